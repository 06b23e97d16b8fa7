/*
 * Lists sent proposals with a title, a time, and two status labels whose background colours come
 * from codes passed through ColorsUtils.getHexColor. Tapping the view button stores isProposal and
 * isMyProposal as "1", plus the project id, in the shared preferences, then opens ProjectDetails.
 * The invitation list opens the same screen with isProposal "0". Each holder's constructor sets
 * context, settings and editor, so they are ready before any bind or click.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.models.ProposalSentGetSet;
import com.talbetix.app.utility.ColorsUtils;

import java.util.List;

public class RVSentProposals extends RecyclerView.Adapter<RVSentProposals.PersonViewHolder> {

    List<ProposalSentGetSet> persons;
    Context context;
    int lastPosition = -1;

    SharedPreferences settings;
    SharedPreferences.Editor editor;

    public RVSentProposals(List<ProposalSentGetSet> persons) {
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sent_proposal, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {

        personViewHolder.statusTextTop.setText(persons.get(i).statusTextTop);
        personViewHolder.statusTextDown.setText(persons.get(i).statusTextDown);
        personViewHolder.title.setText(persons.get(i).title);
        personViewHolder.timeAgo.setText(persons.get(i).timeAgo);

        // The colour code goes through ColorsUtils.getHexColor before Color.parseColor, which
        // throws IllegalArgumentException if the result is not a colour string it accepts.
        personViewHolder.statusTextTop.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(persons.get(i).statusColorTop)));
        personViewHolder.statusTextDown.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(persons.get(i).statusColorDown)));

        personViewHolder.btnViewProposal.setOnClickListener(view -> {

            Intent intentOne = new Intent(context, ProjectDetails.class);
            // All three keys are written before startActivity, and apply makes them visible in
            // memory at once to readers of these preferences in this process.
            editor.putString("isProposal", "1");
            editor.putString("isMyProposal", "1");
            editor.putString("project_id", persons.get(i).projectID);
            editor.apply();
            // The overridePendingTransition cast that follows needs the holder's context to be an
            // Activity.
            context.startActivity(intentOne);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        });

        // Here you apply the animation when the view is bound

        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? R.anim.up_from_bottom
                : R.anim.down_from_top);

        // A row bound at a higher index than the last one slides up, otherwise it drops from the
        // top. lastPosition then records this index.
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView statusTextTop, statusTextDown, title, timeAgo, tvProposals;
        CardView cv;
        Button btnViewProposal;

        @SuppressLint("CommitPrefEdits")
        PersonViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            statusTextTop = itemView.findViewById(R.id.tvOngoing);
            statusTextDown = itemView.findViewById(R.id.statusTextDown);
            title = itemView.findViewById(R.id.tvTitle);
            timeAgo = itemView.findViewById(R.id.timeAgo);
            btnViewProposal = itemView.findViewById(R.id.btnViewProposal);
            tvProposals = itemView.findViewById(R.id.tvProposals);
            context = itemView.getContext();
            // Every new holder reopens the same private preferences file and replaces the
            // adapter's editor, so clicks use the editor from the latest holder.
            settings = context.getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
            editor = settings.edit();
        }
    }
}
