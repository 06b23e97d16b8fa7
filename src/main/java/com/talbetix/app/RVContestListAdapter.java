/*
 * Shows ContestGetSet rows as contest cards and opens ContestDetail when the user taps the View
 * button or the title. Each of the four badge strings (guranteed, featured, topContest, sealed)
 * shows its label only when it equals "2". Before opening the detail screen, a tap saves the row's
 * id under "contest_id" in PREF_TALBETIX through the shared editor, not in the intent. Each view
 * holder's constructor sets the context, settings and editor.
 */
package com.talbetix.app;

import android.app.Activity;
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

public class RVContestListAdapter extends RecyclerView.Adapter<RVContestListAdapter.PersonViewHolder> {
    final String PREFS_NAME = "PREF_TALBETIX";
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    Context context;
    List<ContestGetSet> persons;
    /**
     * Last bound position, starting at -1, and used to choose the slide-in direction.
     */
    int lastPosition=-1;

    RVContestListAdapter(List<ContestGetSet> persons){
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_contest_list, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int position) {
        personViewHolder.tvContestTitle.setText(persons.get(position).title);
        personViewHolder.tvDaysLeft.setText(persons.get(position).daysLeft);
        personViewHolder.tvPrizeAmount.setText(persons.get(position).prize);
        // The entry count is joined with " Entries", so 12 shows as "12 Entries".
        personViewHolder.tvEntries.setText(persons.get(position).entries + " Entries");

        // Each badge compares against "2" ignoring case and sets visibility both ways, so a
        // recycled card doesn't keep a badge from another contest.
        if(persons.get(position).guranteed.equalsIgnoreCase("2")) {
            personViewHolder.tvGuranteed.setVisibility(View.VISIBLE);
        }
        else {
            personViewHolder.tvGuranteed.setVisibility(View.GONE);
        }

        if(persons.get(position).featured.equalsIgnoreCase("2")) {
            personViewHolder.tvFeatured.setVisibility(View.VISIBLE);
        }
        else {
            personViewHolder.tvFeatured.setVisibility(View.GONE);
        }

        if(persons.get(position).topContest.equalsIgnoreCase("2")) {
            personViewHolder.tvTopContest.setVisibility(View.VISIBLE);
        }
        else {
            personViewHolder.tvTopContest.setVisibility(View.GONE);
        }

        if(persons.get(position).sealed.equalsIgnoreCase("2")) {
            personViewHolder.tvSealed.setVisibility(View.VISIBLE);
        }
        else {
            personViewHolder.tvSealed.setVisibility(View.GONE);
        }

        // The button and the title run the same steps. position was captured at bind time, so the
        // stored id is the one for the row this holder showed when it was bound.
        personViewHolder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, ContestDetail.class);
                // apply updates the in-memory preferences at once, before the activity is started.
                editor.putString("contest_id", persons.get(position).id);
                editor.apply();
                // The following cast needs the card's context to be an Activity, or it throws
                // ClassCastException.
                context.startActivity(in);
                ((Activity)context).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_left);
            }
        });

        personViewHolder.tvContestTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, ContestDetail.class);
                editor.putString("contest_id", persons.get(position).id);
                editor.apply();
                context.startActivity(in);
                ((Activity)context).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_left);
            }
        });

        // A position above lastPosition gives enter_from_bottom, and any other gives
        // enter_from_top.
        Animation animation = AnimationUtils.loadAnimation(
                context,
                (position > lastPosition)
                        ? R.anim.enter_from_bottom
                        : R.anim.enter_from_top);
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    /**
     * Holds a card's views. Its constructor also overwrites the adapter's context, settings and
     * editor with values from this holder's view.
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tvContestTitle;
        TextView tvDaysLeft;
        TextView tvPrizeAmount;
        TextView tvGuranteed;
        TextView tvFeatured;
        TextView tvTopContest;
        TextView tvSealed;
        TextView tvEntries;
        Button btnView;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv);
            tvContestTitle = (TextView)itemView.findViewById(2131297131);
            tvDaysLeft = (TextView)itemView.findViewById(R.id.tvDaysLeft);
            tvPrizeAmount = (TextView)itemView.findViewById(R.id.tvPrice);
            tvGuranteed = (TextView)itemView.findViewById(R.id.tvGuranteed);
            tvFeatured = (TextView)itemView.findViewById(R.id.tvFeatured);
            tvTopContest = (TextView)itemView.findViewById(R.id.tvTopContest);
            tvSealed = (TextView)itemView.findViewById(R.id.tvSealed);
            tvEntries = (TextView)itemView.findViewById(R.id.tvEntries);
            btnView = (Button)itemView.findViewById(R.id.btnView);

            context = itemView.getContext();
            settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            editor = settings.edit();
        }
    }

}
