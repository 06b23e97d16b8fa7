package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.models.ActiveWorkstreamGetSet;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Lists active workstreams with title, name, country, unread count, online dot, flag, and either a
 * photo or an initial.
 */
public class RVAllWorkstream extends RecyclerView.Adapter<RVAllWorkstream.PersonViewHolder> {

    List<ActiveWorkstreamGetSet> persons;
    Context context;

    public RVAllWorkstream(List<ActiveWorkstreamGetSet> persons){
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public PersonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.person_layout_active_workstream, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @SuppressLint({"SetTextI18n", "RecyclerView"})
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {
        personViewHolder.tvTitle.setText(persons.get(i).tvTitle);
        personViewHolder.tvName.setText(persons.get(i).tvName);
        personViewHolder.tvCountry.setText(persons.get(i).tvCountry);

        // Text is set only when the count is anything other than the exact string "0", so "3"
        // shows "3 unread". unreadMsg must not be null.
        if(!persons.get(i).unreadMsg.equals("0"))
            personViewHolder.tvUnread.setText(persons.get(i).unreadMsg+" unread");
        if(persons.get(i).isOnline){
            personViewHolder.view.setVisibility(View.VISIBLE);
            personViewHolder.view.setBackgroundResource(R.drawable.circle_green);
        }else{
            personViewHolder.view.setVisibility(View.GONE);
        }
        Picasso.get().load(persons.get(i).ivFlag).into(personViewHolder.ivFlag);

        // The URL is trimmed only for the emptiness test; the untrimmed value is what gets loaded.
        if (persons.get(i).profilePic.trim().length() > 0) {
            personViewHolder.tvOverlay.setVisibility(View.GONE);
            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            Picasso.get().load(persons.get(i).profilePic).into(personViewHolder.profilePic);
        } else {
            // Only the first character is shown, and tvName is not trimmed. It must be non-empty
            // or charAt(0) throws, and a leading space gives a blank overlay.
            String name = persons.get(i).tvName;
            String nameOverlay = "";
            nameOverlay = nameOverlay + name.charAt(0);
            personViewHolder.tvOverlay.setVisibility(View.VISIBLE);
            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.tvOverlay.setText(nameOverlay);
        }

        // A higher position than the last one bound slides up from the bottom, and a lower one
        // slides down from the top. After 4, binding 5 uses up_from_bottom and binding 2 uses
        // down_from_top.
        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;

    }

    int lastPosition = -1;
    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView tvUnread;
        TextView tvTitle;
        TextView tvName;
        TextView tvCountry;
        TextView tvOverlay;
        ImageView ivFlag;
        CircleImageView profilePic;
        View view;

        PersonViewHolder(View itemView) {
            super(itemView);

            cv = itemView.findViewById(R.id.card_view);
            tvUnread = itemView.findViewById(R.id.tvUnread);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvName = itemView.findViewById(R.id.tvName);
            view = itemView.findViewById(R.id.online_status_users);
            tvCountry = itemView.findViewById(R.id.tvCountry);
            tvOverlay = itemView.findViewById(R.id.tvOverlay);
            ivFlag = itemView.findViewById(R.id.ivFlag);
            profilePic = itemView.findViewById(R.id.profile_pic);
            // This sets the adapter-wide context that onBindViewHolder needs for animations.
            // Holders are always created before any bind.
            context=itemView.getContext();
        }
    }
}
