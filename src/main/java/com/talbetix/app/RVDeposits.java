/*
 * Shows DepositGetSet rows as deposit cards with status, date, time ago, amount and a colored
 * view. Each view holder's constructor sets the adapter's context, which onBindViewHolder uses to
 * load the entrance animation. lastPosition makes cards slide in from the bottom when moving to a
 * higher position and from the top otherwise.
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

public class RVDeposits extends RecyclerView.Adapter<RVDeposits.PersonViewHolder> {
    Context context;
    List<DepositGetSet> persons;
    /**
     * Last bound position. It starts at -1, so the first card slides in from the bottom.
     */
    int lastPosition=-1;

    RVDeposits(List<DepositGetSet> persons){
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_deposits, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {

        personViewHolder.tvStatus.setText(persons.get(i).tvStatus);
        personViewHolder.tvDate.setText(persons.get(i).tvDate);
        personViewHolder.tvTimeAgo.setText(persons.get(i).tvTimeAgo);
        personViewHolder.tvAmount.setText(persons.get(i).tvAmount);
        // viewColor goes through Color.parseColor, so it must be in a form like "#4CAF50". Other
        // text throws while binding.
        personViewHolder.view.setBackgroundColor(Color.parseColor(persons.get(i).viewColor));

        // Binding row 3 after row 2 uses enter_from_bottom, and binding row 1 after row 2 uses
        // enter_from_top.
        Animation animation = AnimationUtils.loadAnimation(
                context,
                (i > lastPosition)
                        ? R.anim.enter_from_bottom
                        : R.anim.enter_from_top);
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    /**
     * Holds a card's views. Its constructor also stores the item view's context in the adapter for
     * the animation.
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tvStatus;
        TextView tvDate;
        TextView tvTimeAgo;
        TextView tvAmount;
        View view;
        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv);
            tvStatus = (TextView)itemView.findViewById(R.id.tvStatus);
            tvDate = (TextView)itemView.findViewById(R.id.tvDate);
            tvTimeAgo = (TextView)itemView.findViewById(2131297339);
            tvAmount = (TextView)itemView.findViewById(R.id.tvAmount);
            // The colored view is found by the viewOnlineOffline id and gets its color from
            // viewColor on each bind.
            view = (View)itemView.findViewById(R.id.viewOnlineOffline);
            context = itemView.getContext();
        }
    }
}
