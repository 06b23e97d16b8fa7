/*
 * Binds a list of wallet entries to card rows in a RecyclerView. Each new holder looks up its
 * row's views and stores the row's Context in the adapter. onBindViewHolder copies an entry's
 * texts and color into those views, shows or hides its download link and plays an entry animation.
 * The shared Context and lastPosition are adapter state that every bind reads.
 */
package com.talbetix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.List;

public class RVTLWallet extends RecyclerView.Adapter<RVTLWallet.PersonViewHolder> {

    /**
     * Its constructor also sets the adapter's context field, which the download click and the
     * animation read, so a holder must exist before either runs.
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tvID, tvTitle, tvDate, tvDownload, tvAmount, tvCreditDebit;
        View sideView;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cardView);
            tvID = (TextView) itemView.findViewById(R.id.tvID);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvDownload = (TextView) itemView.findViewById(R.id.tvDownload);
            tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
            tvCreditDebit = (TextView) itemView.findViewById(R.id.tvCreditDebit);
            sideView = itemView.findViewById(R.id.sideView);
            context = itemView.getContext();
        }
    }

    List<TLWalletGetSet> persons;
    Context context;
    /**
     * Starts at -1 so that position 0 on the first bind counts as moving forward.
     */
    int lastPosition = -1;


    RVTLWallet(List<TLWalletGetSet> persons) {
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tlwallet_single_item_inc, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, final int position) {
        holder.tvID.setText(persons.get(position).tvIDText);
        holder.tvTitle.setText(persons.get(position).tvTitleText);
        holder.tvDate.setText(persons.get(position).tvDateText);
        holder.tvAmount.setText(persons.get(position).tvAmountText);
        // colorUsed must be a string Color.parseColor accepts, such as "#2E7D32", or this throws
        // IllegalArgumentException; the same value tints the amount, the credit/debit label and
        // the side bar.
        holder.tvAmount.setTextColor(Color.parseColor(persons.get(position).colorUsed));
        holder.tvCreditDebit.setText(persons.get(position).tvCrDrText);
        holder.tvCreditDebit.setTextColor(Color.parseColor(persons.get(position).colorUsed));
        holder.sideView.setBackgroundColor(Color.parseColor(persons.get(position).colorUsed));

        // Only "0", in any letter case, hides the link; any other text shows it, and a null value
        // throws here.
        if (persons.get(position).tvDownloadShowHide.equalsIgnoreCase("0"))
            holder.tvDownload.setVisibility(View.GONE);
        else
            holder.tvDownload.setVisibility(View.VISIBLE);

        holder.tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(persons.get(position).tvDownloadLink));
                // The next line casts context to Activity, so the list must be hosted by an
                // Activity for the transition call to work.
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_in);
            }
        });

        // Animate in from below when scrolling down, out otherwise
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.anim_bottom_in : R.anim.anim_bottom_out);
        // Binding 3 then 4 slides row 4 in from below; binding 2 after 7 uses anim_bottom_out,
        // because lastPosition holds the last bound row, not the highest one.
        holder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }


}
