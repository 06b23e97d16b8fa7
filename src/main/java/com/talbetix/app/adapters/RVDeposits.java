/*
 * Shows deposit records as cards with status, date, relative time and amount, plus a colour strip
 * tinted from each row's colour string. The adapter has no context of its own. The view holder
 * constructor supplies the context that onBindViewHolder needs to load the entry animation.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.models.DepositGetSet;

import java.util.List;

public class RVDeposits extends RecyclerView.Adapter<RVDeposits.PersonViewHolder> {

    List<DepositGetSet> persons;

    /**
     * The list reference is stored directly, and getItemCount reports its current size.
     */
    public RVDeposits(List<DepositGetSet> persons){
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public PersonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.person_layout_deposits, viewGroup, false);
        return new PersonViewHolder(v);
    }
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, @SuppressLint("RecyclerView") int i) {
        personViewHolder.tvStatus.setText(persons.get(i).tvStatus);
        personViewHolder.tvDate.setText(persons.get(i).tvDate);
        personViewHolder.tvTimeAgo.setText(persons.get(i).tvTimeAgo);
        personViewHolder.tvAmount.setText(persons.get(i).tvAmount);
        // Color.parseColor accepts forms such as "#4CAF50" and throws IllegalArgumentException for
        // a string it cannot parse, which aborts the bind.
        personViewHolder.view.setBackgroundColor(Color.parseColor(persons.get(i).viewColor));
        // context is non-null here because a holder must exist before it can be bound, and its
        // constructor sets context.
        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;

    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    /**
     * This starts at -1, so the first bind, at position 0, uses the slide-up animation.
     */
    int lastPosition = -1;
    Context context;
    public class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView tvStatus;
        TextView tvDate;
        TextView tvTimeAgo;
        TextView tvAmount;
        View view;

        PersonViewHolder(View itemView) {
            super(itemView);

            cv = itemView.findViewById(R.id.card_view);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTimeAgo = itemView.findViewById(R.id.tvTimeAgo);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            // The view with id online_status_users is used here as the colour strip filled in
            // onBindViewHolder.
            view = itemView.findViewById(R.id.online_status_users);
            context=itemView.getContext();
        }
    }
}
