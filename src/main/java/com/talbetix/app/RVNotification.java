/*
 * Shows notifications as cards, each with details, a time and an optional action button, and sends
 * a button tap to the screen that matches the notification's btnType. The target screen gets its
 * id from the PREF_TALBETIX preferences, which are written and applied just before the activity
 * starts; the context and editor fields come from each holder's constructor.
 */
package com.talbetix.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class RVNotification extends RecyclerView.Adapter<RVNotification.PersonViewHolder> {

    List<NotificationGetSet> persons;

    SharedPreferences.Editor editor;
    SharedPreferences settings;

    Context context;

    /**
     * Starts at -1 so the first bind at position 0 counts as forward and slides up.
     */
    int lastPosition = -1;

    RVNotification(List<NotificationGetSet> persons) {
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_notifications, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);

        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, final int position) {

        holder.tvDetails.setText(persons.get(position).details);
        holder.tvTime.setText(persons.get(position).time);
        holder.btnAction.setText(persons.get(position).btnText);
        // btnLink must not be null; an empty link hides the button and any other length shows it,
        // and the else branch restores visibility on a recycled holder.
        int lengthLink = persons.get(position).btnLink.length();

        if (lengthLink == 0) {
            holder.btnAction.setVisibility(View.GONE);
        } else {
            holder.btnAction.setVisibility(View.VISIBLE);
        }

        holder.btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 2, 3 or 38 treats btnLink as a project id and opens ProjectDetails with
                // isProposal set to 0; for example, btnType 38 with btnLink 120 stores project_id
                // 120.
                if (persons.get(position).btnType.toString().equalsIgnoreCase("2") || persons.get(position).btnType.toString().equalsIgnoreCase("3") || persons.get(position).btnType.toString().equalsIgnoreCase("38")) {

                    editor.putString("project_id", persons.get(position).btnLink);
                    editor.putString("isProposal", "0");
                    editor.apply();

                    // Built on the application context but started from the item view's context.
                    Intent projectDetailIntent = new Intent(context.getApplicationContext(), ProjectDetails.class);
                    context.startActivity(projectDetailIntent);

                } else if (
                        persons.get(position).btnType.toString().equalsIgnoreCase("1")

                                || persons.get(position).btnType.toString().equalsIgnoreCase("4")
                                || persons.get(position).btnType.toString().equalsIgnoreCase("14")
                                || persons.get(position).btnType.toString().equalsIgnoreCase("26")
                                || persons.get(position).btnType.toString().equalsIgnoreCase("27")
                                || persons.get(position).btnType.toString().equalsIgnoreCase("28")
                                || persons.get(position).btnType.toString().equalsIgnoreCase("32")
                                || persons.get(position).btnType.toString().equalsIgnoreCase("34")

                        ) {


                    // Types 1, 4, 14, 26, 27, 28, 32 and 34 treat btnLink as a freelancer id for
                    // ProfileDetail.
                    editor.putString("freelancer_id", persons.get(position).btnLink);
                    editor.apply();

                    Intent freelancerDetail = new Intent(context.getApplicationContext(), ProfileDetail.class);
                    context.startActivity(freelancerDetail);


                } else {

                    // Any other type, including an empty or unlisted one, treats btnLink as a work
                    // id and opens WorkstreamChat.
                    editor.putString("work_id", persons.get(position).btnLink);
                    editor.apply();

                    Intent workStreamIntent = new Intent(context.getApplicationContext(), WorkstreamChat.class);
                    context.startActivity(workStreamIntent);


                }


            }
        });

        Animation animation = AnimationUtils.loadAnimation(context, (position >
                lastPosition) ? R.anim.slide_up
                : R.anim.none);
        holder.itemView.startAnimation(animation);
        // Holds the last row bound, not the furthest one, so scrolling back and then forward again
        // replays the slide.
        lastPosition = position;

    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    /**
     * An inner class, so its constructor can set the adapter's context, settings and editor; every
     * new holder overwrites them.
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView tvDetails;
        TextView tvTime;
        Button btnAction;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            tvDetails = (TextView) itemView.findViewById(R.id.tvDetails);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            btnAction = (Button) itemView.findViewById(R.id.btnAction);
            context = itemView.getContext();

            settings = context.getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
            editor = settings.edit();
        }
    }
}
