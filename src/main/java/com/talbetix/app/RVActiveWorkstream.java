/*
 * Binds ActiveWorkstreamGetSet rows into active_workstream_1 cards. Each card gets text fields, a
 * status label coloured from the row but kept invisible, a country flag, and either a profile
 * picture or a one-letter initial. Each bind also plays a slide animation chosen by scroll
 * direction, using the context captured when a view holder is created.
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

public class RVActiveWorkstream extends RecyclerView.Adapter<RVActiveWorkstream.PersonViewHolder> {
    List<ActiveWorkstreamGetSet> persons;
    Context context;
    /**
     * Position of the last bound row. It starts at -1 so the first bind always counts as moving
     * forward.
     */
    int lastPosition = -1;

    RVActiveWorkstream(List<ActiveWorkstreamGetSet> persons){
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.active_workstream_1, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {
        personViewHolder.tvStatus.setText(persons.get(i).tvStatus);
        personViewHolder.tvTitle.setText(persons.get(i).tvTitle);
        personViewHolder.tvName.setText(persons.get(i).tvName);
        personViewHolder.tvTime.setText(persons.get(i).tvTime);
        personViewHolder.tvCountry.setText(persons.get(i).tvCountry);
        // The status label gets its text and colour but stays invisible, still taking up its space
        // in the layout.
        personViewHolder.tvStatus.setVisibility(View.INVISIBLE);
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse,
        // such as an empty one.
        personViewHolder.tvStatus.setBackgroundColor(Color.parseColor(persons.get(i).statusColor));
        Picasso.get().load(persons.get(i).ivFlag).into(personViewHolder.ivFlag);

        Picasso.get().load(persons.get(i).ivFlag).into(personViewHolder.ivFlag);

        // A non-blank profilePic URL shows the picture. Otherwise the first character of tvName is
        // shown on the overlay, which needs a non-empty name because charAt(0) throws on an empty
        // string.
        if(persons.get(i).profilePic.toString().trim().length() > 0){
            personViewHolder.tvOverlay.setVisibility(View.GONE);
            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            Picasso.get().load(persons.get(i).profilePic).into(personViewHolder.profilePic);
        }else {
            String name = persons.get(i).tvName.toString();
            char ch = name.charAt(0);
            String initials = ch + "";
            personViewHolder.tvOverlay.setVisibility(View.VISIBLE);
            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.tvOverlay.setText(initials);
        }

        // Here you apply the animation when the view is bound
        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition)? R.anim.slide_in_down : R.anim.slide_out_up);
        // A row bound at a higher position than the previous bind slides in downward; any other
        // row slides out upward. Binding 3 then 4 uses slide_in_down, and binding 2 after that
        // uses slide_out_up.
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;

    }


    @Override
    public int getItemCount() {
        return persons.size();
    }


    public class PersonViewHolder extends RecyclerView.ViewHolder{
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
            cv = (CardView)itemView.findViewById(R.id.awCardView);
            tvStatus = itemView.findViewById(R.id.tvAWStatus);
            tvTitle = itemView.findViewById(R.id.tvAWTitle);
            tvName = itemView.findViewById(R.id.tvAWName);
            tvTime = itemView.findViewById(R.id.tvAWTime);
            tvCountry = itemView.findViewById(R.id.tvCTCountry);
            tvOverlay = itemView.findViewById(R.id.tvOverlay);
            ivFlag = itemView.findViewById(R.id.ivAwFlag);
            profilePic = itemView.findViewById(R.id.profile_image);
            // Sets the adapter's context, which onBindViewHolder passes to AnimationUtils. A
            // holder is created before it is bound, so the context is set by the first bind.
            context = itemView.getContext();
        }
    }
}
