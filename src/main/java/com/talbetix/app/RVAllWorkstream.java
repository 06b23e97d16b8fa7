/*
 * Shows ActiveWorkstreamGetSet rows as workstream cards with status, title, name, time, country,
 * flag and either a photo or an initial. Each view holder's constructor sets the adapter's context
 * field, which onBindViewHolder uses to load the entrance animation. lastPosition makes rows slide
 * in from the bottom when scrolling down and from the top when scrolling up.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class RVAllWorkstream extends RecyclerView.Adapter<RVAllWorkstream.PersonViewHolder> {
    /**
     * Set by each view holder's constructor and read only in onBindViewHolder.
     */
    Context context;
    List<ActiveWorkstreamGetSet> persons;
    /**
     * Last bound position. It starts at -1, so the first row animates as if scrolling down.
     */
    int lastPosition=-1;

    RVAllWorkstream(List<ActiveWorkstreamGetSet> persons){
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_active_all_workstream, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int position) {

        personViewHolder.tvStatus.setText(persons.get(position).tvStatus);
        personViewHolder.tvTitle.setText(persons.get(position).tvTitle);
        personViewHolder.tvName.setText(persons.get(position).tvName);
        personViewHolder.tvTime.setText(persons.get(position).tvTime);
        personViewHolder.tvCountry.setText(persons.get(position).tvCountry);
        // statusColor must be a string that Color.parseColor accepts, such as "#FF9800". Any other
        // text throws IllegalArgumentException while binding.
        personViewHolder.tvStatus.setBackgroundColor(Color.parseColor(persons.get(position).statusColor));

        // The flag URL is handed to Picasso for every row, while the profile photo is checked for
        // blank first.
        Picasso.get().load(persons.get(position).ivFlag).into(personViewHolder.ivFlag);

        // Both branches set the visibility of the overlay and the photo, so a recycled card never
        // shows both.
        if(persons.get(position).profilePic.toString().trim().length()>0) {
            personViewHolder.tvOverlay.setVisibility(View.GONE);
            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            Picasso.get().load(persons.get(position).profilePic).into(personViewHolder.profilePic);
        }
        else {
            // The fallback is only the first character of the untrimmed name, so "Ravi Shah" shows
            // "R". An empty name would make charAt(0) throw.
            String str = persons.get(position).tvName.toString();
            String first = "";
            first = first + (str.charAt(0));
            personViewHolder.tvOverlay.setVisibility(View.VISIBLE);
            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.tvOverlay.setText(first);
        }

        // A position above lastPosition means scrolling down and gives enter_from_bottom.
        // Otherwise enter_from_top is used.
        Animation animation = AnimationUtils.loadAnimation(
                context,
                (position > lastPosition)
                        ? R.anim.enter_from_bottom
                        : R.anim.enter_from_top);
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    /**
     * Holds a card's views. Its constructor also stores the item view's context in the adapter for
     * binding.
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tvStatus;
        TextView tvTitle;
        TextView tvName;
        TextView tvTime;
        TextView tvCountry;
        TextView tvOverlay;
        ImageView ivFlag;
        RoundedImageView profilePic;
        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv);
            tvStatus = (TextView)itemView.findViewById(R.id.tvStatus);
            tvTitle = (TextView)itemView.findViewById(2131297342);
            tvName = (TextView)itemView.findViewById(2131297233);
            tvTime = (TextView)itemView.findViewById(2131297338);
            tvCountry = (TextView)itemView.findViewById(R.id.tvCountry);
            tvOverlay = (TextView)itemView.findViewById(R.id.tvOverlap);
            ivFlag = (ImageView)itemView.findViewById(2131296715);
            profilePic = (RoundedImageView)itemView.findViewById(2131296891);
            context = itemView.getContext();
        }
    }
}
