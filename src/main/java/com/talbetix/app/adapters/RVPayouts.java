/*
 * Shows a list of payout entries as cards, each with an id, title, date and amount. One colour
 * string from the model tints the amount text, the status label background and a side strip. The
 * holder constructor copies the item view's context into the adapter field, and binding later uses
 * that field to load the entry animation. lastPosition is shared across all binds and picks the
 * animation direction.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.models.PayoutsGetSet;

import java.util.List;

public class RVPayouts extends RecyclerView.Adapter<RVPayouts.PersonViewHolder> {

    List<PayoutsGetSet> persons;
    Context context;

    /**
     * Index of the most recently bound row. Starting at -1 means the first bind of row 0 counts as
     * moving downward.
     */
    int lastPosition = -1;

    public RVPayouts(List<PayoutsGetSet> persons) {
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_payouts, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {

        personViewHolder.tvID.setText(persons.get(i).tvIDText);
        personViewHolder.tvTitle.setText(persons.get(i).tvTitleText);
        personViewHolder.tvDate.setText(persons.get(i).tvDateText);
        personViewHolder.tvAmount.setText(persons.get(i).tvAmountText);
        // Color.parseColor throws IllegalArgumentException when colorUsed is not a colour string
        // it accepts, such as #RRGGBB, and the exception propagates out of the bind.
        personViewHolder.tvAmount.setTextColor(Color.parseColor(persons.get(i).colorUsed));
        personViewHolder.tvStatus.setText(persons.get(i).tvCrDrText);
        personViewHolder.tvStatus.setBackgroundColor(Color.parseColor(persons.get(i).colorUsed));
        personViewHolder.sideView.setBackgroundColor(Color.parseColor(persons.get(i).colorUsed));

        // Here you apply the animation when the view is bound

        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? R.anim.up_from_bottom
                : R.anim.down_from_top);

        // A row bound at a higher index than the last one slides up from the bottom, and a lower
        // one drops from the top. After binding row 5, row 6 gets up_from_bottom and row 4 gets
        // down_from_top.
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView tvID, tvTitle, tvDate, tvAmount, tvStatus;
        CardView cv;
        View sideView;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            tvID = itemView.findViewById(R.id.tvId);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            sideView = itemView.findViewById(R.id.side_view);
            context = itemView.getContext();
        }
    }
}
