/*
 * Shows notification cards with a detail text, a time and an optional action button, animating
 * each card in as it is bound. The button routes by the item's btnType: it writes btnLink to the
 * "PREF_TALBETIX" preferences under "project_id", "freelancer_id" or "work_id" and opens
 * ProjectDetails, ProfileDetail or WorkstreamChat. The context, preferences and editor fields are
 * filled by the view holder constructor, so binding depends on a holder having been created first,
 * which RecyclerView's create-then-bind order provides.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.activities.ProfileDetail;
import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.models.NotificationGetSet;

import java.util.List;

public class RVNotification extends RecyclerView.Adapter<RVNotification.PersonViewHolder> {

    List<NotificationGetSet> persons;
    /**
     * Index of the last bound row, -1 before any bind; it picks the animation direction.
     */
    int lastPosition = -1;
    /**
     * These three are set in PersonViewHolder's constructor, not in the adapter's constructor, and
     * each new holder overwrites them.
     */
    Context context;
    SharedPreferences.Editor editor;
    SharedPreferences settings;

    public RVNotification(List<NotificationGetSet> persons) {
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @NonNull
    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_card, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {
        personViewHolder.tvDetails.setText(persons.get(i).details);
        personViewHolder.tvTime.setText(persons.get(i).time);
        personViewHolder.btnAction.setText(persons.get(i).btnText);

        // An empty link hides the button, so no click can route with an empty target.
        if (persons.get(i).btnLink.length() == 0){
            personViewHolder.btnAction.setVisibility(View.GONE);
        } else {
            personViewHolder.btnAction.setVisibility(View.VISIBLE);
        }

        personViewHolder.btnAction.setOnClickListener(view -> {
            // Types "2", "3" and "38" open a project; "1", "4", "14", "26", "27", "28", "32" and
            // "34" open a freelancer profile; every other type is treated as a workstream id.
            if (persons.get(i).btnType.equalsIgnoreCase("2") || persons.get(i).btnType.equalsIgnoreCase("3")
            || persons.get(i).btnType.equalsIgnoreCase("38")){

                editor.putString("project_id", persons.get(i).btnLink);
                editor.putString("isProposal", "0");
                editor.apply();
                Intent intent = new Intent(context.getApplicationContext(), ProjectDetails.class);
                context.startActivity(intent);

            } else if (persons.get(i).btnType.equalsIgnoreCase("1") || persons.get(i).btnType.equalsIgnoreCase("4")
            || persons.get(i).btnType.equalsIgnoreCase("14") || persons.get(i).btnType.equalsIgnoreCase("26")
            || persons.get(i).btnType.equalsIgnoreCase("27") || persons.get(i).btnType.equalsIgnoreCase("28")
            || persons.get(i).btnType.equalsIgnoreCase("32") || persons.get(i).btnType.equalsIgnoreCase("34")){

                // The profile link is stored as an int; a non-numeric btnLink makes
                // Integer.parseInt throw NumberFormatException.
                editor.putInt("freelancer_id", Integer.parseInt(persons.get(i).btnLink));
                editor.apply();
                Intent intent = new Intent(context.getApplicationContext(), ProfileDetail.class);
                context.startActivity(intent);

            } else {
                editor.putString("work_id", persons.get(i).btnLink);
                editor.apply();
                Intent intent = new Intent(context.getApplicationContext(), WorkstreamChat.class);
                context.startActivity(intent);
            }

        });

        // Example: after row 5 is bound, binding row 6 slides up from the bottom, while rebinding
        // row 3 when scrolling back uses down_from_top.
        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;
    }


    @Override
    public int getItemCount() {
        return persons.size();
    }


    public class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tvDetails, tvTime;
        Button btnAction;


        /**
         * The editor is created here but applied only inside the click handler, which is why the
         * lint warning is suppressed.
         */
        @SuppressLint("CommitPrefEdits")
        PersonViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            tvDetails = itemView.findViewById(R.id.tvDetails);
            tvTime = itemView.findViewById(R.id.tvTime);
            btnAction = itemView.findViewById(R.id.btnAction);

            context = itemView.getContext();
            settings = context.getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
            editor = settings.edit();

        }
    }
}
