/*
 * Lists sent proposals as cards with two coloured status labels, a title, elapsed time, and a
 * button that opens the project. Creating a holder stores the Context and a preferences editor in
 * adapter fields. The button uses them to write the row's project ID and an isProposal flag of "1"
 * to PREF_TALBETIX before starting ProjectDetails. These are the same keys the invitation list
 * writes with "0", so the last screen used decides the flag's value.
 */
package com.talbetix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

public class RVSentProposals extends RecyclerView.Adapter<RVSentProposals.PersonViewHolder> {

    /**
     * Last bound position, starting at -1; it drives the entry animation direction.
     */
    int lastPosition = -1;
    Context context;
    SharedPreferences settings;
    /**
     * Reassigned by every holder constructor. It always edits the PREF_TALBETIX file, so sharing
     * one field across holders still targets the same storage.
     */
    SharedPreferences.Editor editor;

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView statusTextTop, statusTextDown, title, timeAgo, tvProposals;
        Button btnViewProposal;
        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv);
            statusTextTop = (TextView)itemView.findViewById(R.id.tv_status_top);
            statusTextDown = (TextView)itemView.findViewById(R.id.tv_status_down);
            title = (TextView)itemView.findViewById(R.id.tv_title);
            timeAgo = (TextView)itemView.findViewById(R.id.tv_time_ago);
            btnViewProposal = (Button) itemView.findViewById(R.id.btn_accept);
            tvProposals = (TextView) itemView.findViewById(R.id.tv_proposals);

            context = itemView.getContext();
            settings = context.getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
            editor = settings.edit();
        }
    }

    List<ProposalSentGetSet> persons;

    RVSentProposals(List<ProposalSentGetSet> persons){
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sent_proposal_item, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }


    /**
     * Sets the text and background colours of both status labels from the row, then attaches the
     * view-proposal handler for this position.
     */
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int position) {
        personViewHolder.statusTextTop.setText(persons.get(position).statusTextTop);
        personViewHolder.statusTextDown.setText(persons.get(position).statusTextDown);
        personViewHolder.title.setText(persons.get(position).title);
        personViewHolder.timeAgo.setText(persons.get(position).timeAgo);

        // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a named colour. Any
        // other string, including an empty one, throws IllegalArgumentException and aborts the
        // bind.
        personViewHolder.statusTextTop.setBackgroundColor(Color.parseColor(persons.get(position).statusColorTop));
        personViewHolder.statusTextDown.setBackgroundColor(Color.parseColor(persons.get(position).statusColorDown));

        // apply() makes isProposal and project_id visible in memory immediately, so ProjectDetails
        // started next can read them. The transition call needs context to be an Activity.
        personViewHolder.btnViewProposal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProjectDetails.class);
                editor.putString("isProposal", "1");
                editor.putString("project_id", persons.get(position).projectID);
                editor.apply();
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        // set animation
        Animation animation = AnimationUtils.loadAnimation(context,
                (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
        // For example, position 4 after 3 slides up from the bottom, while position 0 after 4
        // slides down from the top. lastPosition then records 4 or 0 respectively.
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = position;
    }


    /**
     * Size of the backing list; zero rows yields an empty list.
     */
    @Override
    public int getItemCount() {
        return persons.size();
    }
}
