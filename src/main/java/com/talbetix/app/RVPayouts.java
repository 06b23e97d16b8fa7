/*
 * Binds payout entries to cards that show an id, title, date, amount and status label, and tints
 * the amount text, the label background and the side strip with one color from each entry. A row
 * slides up when it is bound at a higher position than the previous bind; the context used to load
 * the animations comes from the holder constructor.
 */
package com.talbetix.app;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.List;

public class RVPayouts extends RecyclerView.Adapter<RVPayouts.PersonViewHolder> {

    List<PayoutsGetSet> persons;

    Context context;
    int lastPosition = -1;

    RVPayouts(List<PayoutsGetSet> persons) {
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_payouts, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);

        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, final int position) {

        holder.tvID.setText(persons.get(position).tvIDText);
        holder.tvTitle.setText(persons.get(position).tvTitleText);
        holder.tvDate.setText(persons.get(position).tvDateText);
        holder.tvAmount.setText(persons.get(position).tvAmountText);
        // colorUsed is parsed three times per bind; it must be a string that Color.parseColor
        // accepts, such as #RRGGBB, or binding throws IllegalArgumentException.
        holder.tvAmount.setTextColor(Color.parseColor(persons.get(position).colorUsed));
        holder.tvStatus.setText(persons.get(position).tvCrDrText);
        holder.tvStatus.setBackgroundColor(Color.parseColor(persons.get(position).colorUsed));
        holder.sideView.setBackgroundColor(Color.parseColor(persons.get(position).colorUsed));

        // After row 2 is bound, row 3 slides up, while row 1 gets the none animation.
        Animation animation = AnimationUtils.loadAnimation(context, (position >
                lastPosition) ? R.anim.slide_up
                : R.anim.none);
        holder.itemView.startAnimation(animation);
        // Records the last row bound rather than the furthest one, so scrolling back and forth
        // replays the slide.
        lastPosition = position;

    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView tvID;
        TextView tvTitle;
        TextView tvDate;
        TextView tvAmount;
        TextView tvStatus;
        View sideView;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            tvID = (TextView) itemView.findViewById(R.id.tvID);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            sideView = (View) itemView.findViewById(R.id.sideView);

            // Sets the adapter's context field, which onBindViewHolder needs to load animations;
            // every new holder overwrites it.
            context = itemView.getContext();
        }
    }
}
