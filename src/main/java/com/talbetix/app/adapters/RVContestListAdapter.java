/*
 * Shows contests as cards with title, end or close date, prize, entry count and up to four badges.
 * Tapping the title or the View button saves the contest id in shared preferences and opens
 * ContestDetail. The context, settings and editor the adapter uses are assigned by each view
 * holder's constructor. Entry animations depend on whether the list is being bound downward or
 * upward.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.talbetix.app.activities.ContestDetail;
import com.talbetix.app.models.ContestGetSet;
import com.talbetix.app.utility.DateFormatHelper;

import java.util.List;

public class RVContestListAdapter extends RecyclerView.Adapter<RVContestListAdapter.PersonViewHolder> {

    /**
     * Rows are read by bind position, and each click listener keeps the position it was bound
     * with.
     */
    List<ContestGetSet> persons;

    SharedPreferences settings;
    SharedPreferences.Editor editor;
    final String PREFS_NAME = "PREF_TALBETIX";
    Context context;

    public RVContestListAdapter(List<ContestGetSet> persons){
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public PersonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.person_layout_contest_list, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PersonViewHolder personViewHolder, @SuppressLint("RecyclerView") int i) {
        personViewHolder.tvContestTitle.setText(persons.get(i).title);
        // After formatting, every hyphen becomes a space, so a value such as "a-b-c" shows as "a b
        // c".
        String days = new DateFormatHelper().setDateFormat(persons.get(i).daysLeft);
        days = days.replace("-", " ");
        // Only an "Active" status, in any letter case, reads "Ends on"; every other status reads
        // "Closed on".
        if(persons.get(i).contestStatus.equalsIgnoreCase("Active")) {
            personViewHolder.tvDaysLeft.setText("Ends on: " + days);
        }else{
            personViewHolder.tvDaysLeft.setText("Closed on: " + days);
        }
        personViewHolder.tvPrizeAmount.setText(persons.get(i).prize);
        // entries is concatenated as-is, so an entries value of 12 shows "12 Entries".
        personViewHolder.tvEntries.setText(persons.get(i).entries + " Entries");
        // For each badge, only the string "2" makes it visible; any other value hides it, which
        // also clears state left by a reused holder.
        if(persons.get(i).guranteed.equalsIgnoreCase("2")){
            personViewHolder.tvGuranteed.setVisibility(View.VISIBLE);
        } else {
            personViewHolder.tvGuranteed.setVisibility(View.GONE);
        }
        if(persons.get(i).featured.equalsIgnoreCase("2")){
            personViewHolder.tvFeatured.setVisibility(View.VISIBLE);
        } else {
            personViewHolder.tvFeatured.setVisibility(View.GONE);
        }

        if(persons.get(i).topContest.equalsIgnoreCase("2")){
            personViewHolder.tvTopContest.setVisibility(View.VISIBLE);
        } else {
            personViewHolder.tvTopContest.setVisibility(View.GONE);
        }

        if(persons.get(i).sealed.equalsIgnoreCase("2")){
            personViewHolder.tvSealed.setVisibility(View.VISIBLE);
        } else {
            personViewHolder.tvSealed.setVisibility(View.GONE);
        }

        // The button and the title run the same steps: write contest_id with apply(), then start
        // ContestDetail. The Activity cast needs the holder's context to be an Activity.
        personViewHolder.btnView.setOnClickListener(view -> {
            Intent inte = new Intent(context, ContestDetail.class);
            editor.putString("contest_id", persons.get(i).id);
            editor.apply();
            context.startActivity(inte);
            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        });

        personViewHolder.tvContestTitle.setOnClickListener(view -> {
            Intent inte = new Intent(context, ContestDetail.class);
            editor.putString("contest_id", persons.get(i).id);
            editor.apply();
            context.startActivity(inte);
            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        });

        // Positions above the last bound one slide up from the bottom, others drop from the top.
        // lastPosition starts at -1, so position 0 slides up.
        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;

    }

    int lastPosition = -1;
    @Override
    public int getItemCount() {
        return persons.size();
    }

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

        @SuppressLint("CommitPrefEdits")
        PersonViewHolder(View itemView) {
            super(itemView);

            cv = itemView.findViewById(R.id.card_view);
            tvContestTitle = itemView.findViewById(R.id.tvContestTitle);
            tvDaysLeft = itemView.findViewById(R.id.tvDaysLeft);
            tvPrizeAmount = itemView.findViewById(R.id.tvPrizeAmount);
            tvGuranteed = itemView.findViewById(R.id.tvGuranteed);
            tvFeatured = itemView.findViewById(R.id.tvFeatured);
            tvTopContest = itemView.findViewById(R.id.tvTopContest);
            tvSealed = itemView.findViewById(R.id.tvSealed);
            tvEntries = itemView.findViewById(R.id.tvEntries);
            btnView = itemView.findViewById(R.id.btnView);

            // These assignments fill adapter-wide fields, so the most recently created holder
            // decides the context every click uses.
            context=itemView.getContext();
            settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            editor = settings.edit();
        }
    }

}
