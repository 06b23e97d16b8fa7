/*
 * Shows invoice rows with status, amount and date, and each row has a download button. Each holder
 * stores its view's context in the shared context field and looks up the application's analytics
 * tracker. onBindViewHolder fills the texts and wires the button. A tap sends a "payments"
 * analytics event, opens the invoice link with an ACTION_VIEW intent and sets a slide transition.
 * Rows animate according to whether their position is higher than the last one bound.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.InvoicesGetSet;

import java.util.List;

public class RVInvoices extends RecyclerView.Adapter<RVInvoices.PersonViewHolder> {

    /**
     * Starts at -1 so the first bound row always gets the slide-up animation.
     */
    int lastPosition = -1;
    List<InvoicesGetSet> persons;
    Context context;
    /**
     * Set in every holder constructor from TLApplication, so the application class must be
     * TLApplication or holder creation throws ClassCastException.
     */
    private Tracker mTracker;

    public RVInvoices(List<InvoicesGetSet> persons) {
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.invoices_layout, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, @SuppressLint("RecyclerView") final int i) {

        personViewHolder.tvStatus.setText(persons.get(i).tvStatus);
        personViewHolder.tvAmount.setText(persons.get(i).tvAmount);
        personViewHolder.tvDate.setText(persons.get(i).tvDate);

        //download button
        personViewHolder.btnDownload.setOnClickListener(v -> {

            // The event goes out before the link is opened, so it is recorded even if no app can
            // handle the link.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("payments")
                    .setLabel("down_invoice")
                    .build());

            // Opens downloadLink in whatever app handles it; the transition cast below requires
            // context to be an Activity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(persons.get(i).downloadLink));
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        });

        //animation
        int selectAnim = i > lastPosition ? R.anim.swipe_up_listitem : R.anim.fade_in_listitem;
        // A forward bind, for example position 5 after 4, slides up; a backward one, for example 2
        // after 9, fades in. Each bind then becomes the new reference.
        Animation animation = AnimationUtils.loadAnimation(context, selectAnim);
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;

    }

    @Override
    public int getItemCount() {
        // Throws if the list passed to the constructor was null.
        return persons.size();
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView tvStatus, tvDate, tvAmount;
        Button btnDownload;

        PersonViewHolder(View itemView) {

            super(itemView);

            cv = itemView.findViewById(R.id.cv);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvDate = itemView.findViewById(R.id.tv_payment_date);
            tvAmount = itemView.findViewById(R.id.tv_payment_amount);
            btnDownload = itemView.findViewById(R.id.btn_download);

            // The context comes from the inflated view, so it is the hosting activity's context,
            // which the Activity cast in the click handler depends on.
            context = itemView.getContext();

            // Google analytics
            mTracker = ((TLApplication) context.getApplicationContext()).getDefaultTracker();

        }
    }
}
