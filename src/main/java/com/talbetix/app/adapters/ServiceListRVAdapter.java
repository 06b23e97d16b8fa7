/*
 * Shows services as cards, and when a card is tapped it records an analytics event and opens the
 * service detail screen. Each ProjectViewHolder, when created, fills the adapter's shared context,
 * tracker and preferences editor, which onBindViewHolder then relies on. onBindViewHolder fills
 * the card from the service record, toggles the featured banner and sale badge, loads the cover
 * image, installs the tap handler and plays a slide animation based on the previously bound
 * position. The service id reaches the detail screen through the PREF_TALBETIX shared preferences,
 * not through the intent.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.activities.ServiceDetail;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.ServiceGetSet;

import java.util.List;

/**
 * adapter for handling a list of services.
 */
public class ServiceListRVAdapter extends RecyclerView.Adapter<ServiceListRVAdapter.ProjectViewHolder> {

    /**
     * Overwritten by each holder constructor; every holder takes them from the same application
     * and preference file, so they stay equivalent.
     */
    Context context;
    private Tracker mTracker;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Position last bound; it starts at -1 so that the first row slides up.
     */
    int lastPosition = -1;
    List<ServiceGetSet> persons;
    /**
     * Holds the position most recently bound, not the position of the row that is tapped.
     */
    int pos;
    OnItemClickListener listener;

    public ServiceListRVAdapter(List<ServiceGetSet> persons) {
        this.persons = persons;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * Must be called before holders are created, because the listener is handed to each holder at
     * construction.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_item_services_list, viewGroup, false);
        return new ProjectViewHolder(v, listener);
    }

    @SuppressLint({"SetTextI18n", "RecyclerView"})
    @Override
    public void onBindViewHolder(ProjectViewHolder personViewHolder, int pos) {

        String serviceId = persons.get(pos).id;

        personViewHolder.tvServiceName.setText(persons.get(pos).projectName);
        // The buyer count is wrapped in parentheses: "12" is shown as "(12)".
        personViewHolder.tvBuyers.setText("(" + persons.get(pos).tvBuyers + ")");
        personViewHolder.btnBuy.setText(persons.get(pos).cost);
        personViewHolder.ratings.setText(persons.get(pos).ratings);

        //if this featured service then show FEATURED corner
        if (persons.get(pos).isFeatured.equalsIgnoreCase("0")) {
            personViewHolder.ivFeaturedBanner.setVisibility(View.GONE);
        } else {
            personViewHolder.ivFeaturedBanner.setVisibility(View.VISIBLE);
        }

        //if this specific service is discounted then shot SALE badge
        if (persons.get(pos).activeDiscount.trim().length() > 0) {
            // Reached only when activeDiscount has non-whitespace text; the untrimmed value is
            // shown as the badge.
            personViewHolder.tvSale.setVisibility(View.VISIBLE);
            personViewHolder.tvSale.setText(persons.get(pos).activeDiscount);
        } else {
            personViewHolder.tvSale.setVisibility(View.GONE);
        }

        this.pos = pos;
        String ratings = persons.get(pos).ratings;
        if (ratings.contains(",")) {
            ratings.replace(",", ".");
        }
        // The id is captured per row, so each card stores and reports its own service even after
        // other rows are bound.
        personViewHolder.itemView.setOnClickListener(v -> {
            //track with google analytics
            mTracker.send(new HitBuilders.EventBuilder().setCategory("service").setLabel(serviceId).setAction("viewed").build());
            //go to service detail page, params are sent through shared pref
            Intent menuToService = new Intent(context.getApplicationContext(), ServiceDetail.class);
            // apply() updates the in-memory preferences at once and writes to disk later, so the
            // id is stored before the detail screen is started.
            editor.putString("service_id", serviceId);
            editor.apply();
            context.startActivity(menuToService);
        });

        // Picasso fetches the image asynchronously and sets it on the cover view when it arrives.
        Picasso.get()
                .load(persons.get(pos).imageURL)
                .into(personViewHolder.ivCoverImage);
        // With lastPosition 4, binding 5 plays slide_up and binding 3 plays slide_down.
        Animation animation = AnimationUtils.loadAnimation(context, (pos > lastPosition) ? R.anim.slide_up
                : R.anim.slide_down);
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = pos;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class ProjectViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        ImageView ivCoverImage;
        TextView tvServiceName;
        TextView ratings;
        TextView tvBuyers;
        TextView tvSale;
        TextView btnBuy;
        ImageView ivFeaturedBanner;

        @SuppressLint("CommitPrefEdits")
        ProjectViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            tvServiceName = itemView.findViewById(R.id.tv_service_name);
            ratings = itemView.findViewById(R.id.ratings);
            tvBuyers = itemView.findViewById(R.id.tv_buyers);
            ivCoverImage = itemView.findViewById(R.id.iv_cover_image);
            btnBuy = itemView.findViewById(R.id.btn_buy);

            tvSale = itemView.findViewById(R.id.tv_sale);
            ivFeaturedBanner = itemView.findViewById(R.id.iv_featured_banner);

            context = itemView.getContext();
            // Obtain the shared Tracker instance.
            TLApplication application = (TLApplication) context.getApplicationContext();
            mTracker = application.getDefaultTracker();
            settings = context.getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
            editor = settings.edit();


            // Passes the adapter's pos field to the listener; whenever the row is bound,
            // onBindViewHolder sets its own click listener on this same itemView, and that one
            // replaces this one.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(pos);
                }
            });
        }
    }
}
