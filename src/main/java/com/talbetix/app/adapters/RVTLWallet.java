/*
 * Binds a list of wallet transaction records to cards in a RecyclerView, one card per record. Each
 * PersonViewHolder looks up its views and stores its item's context in the adapter's shared
 * context field, which onBindViewHolder later uses for animations and for opening download links.
 * onBindViewHolder copies text and one color from the record into the card, shows or hides the
 * download link, and plays a slide animation chosen by comparing the position with the one bound
 * before it.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.models.TLWalletGetSet;

import java.util.List;

/**
 *
 * adapter for handling transactions on wallet
 */
public class RVTLWallet extends RecyclerView.Adapter<RVTLWallet.PersonViewHolder> {

    /**
     * Set by each PersonViewHolder constructor, so it is only valid once a holder exists; the
     * download click casts it to Activity, which throws if the views were inflated with a
     * non-Activity context.
     */
    Context context;
    /**
     * Position of the most recently bound row; it starts at -1 so that binding position 0 first
     * counts as moving down the list.
     */
    int lastPosition = -1;

    List<TLWalletGetSet> persons;

    public RVTLWallet(List<TLWalletGetSet> persons) {
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_item_transactions, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {

        personViewHolder.tvID.setText(persons.get(i).tvIDText);
        personViewHolder.tvTitle.setText(persons.get(i).tvTitleText);
        personViewHolder.tvDate.setText(persons.get(i).tvDateText);
        personViewHolder.tvAmount.setText(persons.get(i).tvAmountText);
        // Color.parseColor throws IllegalArgumentException unless colorUsed is a color string such
        // as "#RRGGBB"; the same value tints the amount, the credit/debit label and the side
        // strip.
        personViewHolder.tvAmount.setTextColor(Color.parseColor(persons.get(i).colorUsed));
        personViewHolder.tvCreditDebit.setText(persons.get(i).tvCrDrText);
        personViewHolder.tvCreditDebit.setTextColor(Color.parseColor(persons.get(i).colorUsed));

        personViewHolder.sideView.setBackgroundColor(Color.parseColor(persons.get(i).colorUsed));
        // "0", in any case, hides the download link; every other value shows it.
        if (persons.get(i).tvDownloadShowHide.equalsIgnoreCase("0")) {
            personViewHolder.tvDownload.setVisibility(View.GONE);
        } else {
            personViewHolder.tvDownload.setVisibility(View.VISIBLE);
        }

        personViewHolder.tvDownload.setOnClickListener(view -> {
            // The position i is captured at bind time, and the record's link is read only when
            // tapped.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(persons.get(i).tvDownloadLink));
            context.startActivity(browserIntent);
            ((Activity) context).overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        });
        // A higher position than the last one bound plays slide_up, otherwise slide_down: with
        // lastPosition 4, binding 5 slides up and binding 3 slides down.
        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? R.anim.slide_up
                : R.anim.slide_down);
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tvTitle;
        TextView tvID;
        TextView tvDate;
        TextView tvAmount;
        TextView tvCreditDebit;
        TextView tvDownload;
        View sideView;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            tvID = itemView.findViewById(R.id.tv_id);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvDownload = itemView.findViewById(R.id.tv_download);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvCreditDebit = itemView.findViewById(R.id.tv_credit_debit);
            sideView = itemView.findViewById(R.id.side_view);
            // context used for animation and for starting activities
            context = itemView.getContext();
        }
    }
}
