/*
 * Shows invoices as cards with status, amount and date, and opens each invoice's download link in
 * an external viewer when its button is pressed, logging an analytics event first. The context and
 * analytics tracker are taken from each view holder's item view as it is created, so both are set
 * before any bind or click uses them.
 */
package com.talbetix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class RVInvoices extends RecyclerView.Adapter<RVInvoices.PersonViewHolder> {

    List<InvoicesGetSet> persons;
    int lastPosition = -1;
    Context context;
    /**
     * Default tracker from the application object; the cast in the holder requires the application
     * class to be AnalyticsApplication.
     */
    private Tracker mTracker;

    RVInvoices(List<InvoicesGetSet> persons) {
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RVInvoices.PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_invoices, viewGroup, false);

        RVInvoices.PersonViewHolder pvh = new RVInvoices.PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final RVInvoices.PersonViewHolder holder, final int position) {

        holder.tvStatus.setText(persons.get(position).tvStatus);
        holder.tvAmount.setText(persons.get(position).tvAmount);
        holder.tvDate.setText(persons.get(position).tvDate);

        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an event with category payments and label down_invoice and no action.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("payments")
                        .setLabel("down_invoice")
                        .build());
                // An ACTION_VIEW intent on the link lets the system choose an app to open it;
                // Uri.parse does not check the link, and if no app handles it startActivity throws
                // ActivityNotFoundException.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(persons.get(position).downloadLink));
                // The cast to Activity for the slide transition needs the inflating context to be
                // an Activity, otherwise it throws ClassCastException.
                context.startActivity(browserIntent);
                ((Activity) context).overridePendingTransition(R.anim.right_in_activity,
                        R.anim.right_out_activity);
            }
        });

        // A position above the last bound one slides up from the bottom, e.g. 3 after 2, while 2
        // after 3 fades in.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.fade_in);
        holder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tvStatus, tvDate, tvAmount;
        Button btnDownload;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            tvStatus = (TextView)itemView.findViewById(R.id.tvStatus);
            tvDate = (TextView)itemView.findViewById(R.id.tvDate);
            tvAmount = (TextView)itemView.findViewById(R.id.tvAmount);
            btnDownload = (Button)itemView.findViewById(R.id.btnDownload);

            context = itemView.getContext();
            mTracker = ((AnalyticsApplication) context.getApplicationContext()).getDefaultTracker();
        }
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }
}
