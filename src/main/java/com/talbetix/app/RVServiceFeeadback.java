/*
 * Shows service feedback cards that pair a client with a freelancer, each with name, country,
 * time, feedback text, an avatar and a flag image. The holder stores its item view's Context in
 * the adapter for the entry animation. All four images load through Picasso, which shows the error
 * drawable when a download or decode fails. Each load is also wrapped in its own try block. If
 * building or starting a request throws, the catch loads the bundled placeholder drawable directly
 * into the same view.
 */
package com.talbetix.app;

import android.content.Context;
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

public class RVServiceFeeadback extends RecyclerView.Adapter<RVServiceFeeadback.PersonViewHolder> {

    /**
     * Last bound position, initially -1 so the first card animates up from the bottom.
     */
    int lastPosition = -1;
    /**
     * Set when a holder is created; needed only for loading the entry animation.
     */
    Context context;

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView clientName, freelancerName, clientCountry, freelancerCountry, clientTime, freelancerTime, clientFeedback, freelancerFeedback;
        RoundedImageView clientImage, freelancerImage;
        ImageView clientFlag, freelancerFlag;
        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv);
            clientName = (TextView)itemView.findViewById(R.id.client_name);
            freelancerName = (TextView)itemView.findViewById(R.id.freelancer_name);
            clientCountry = (TextView)itemView.findViewById(R.id.client_country);
            freelancerCountry = (TextView)itemView.findViewById(R.id.freelancer_country);
            clientTime = (TextView)itemView.findViewById(R.id.client_time);
            freelancerTime = (TextView)itemView.findViewById(R.id.freelancer_time);
            clientFeedback = (TextView)itemView.findViewById(R.id.client_feedback);
            freelancerFeedback = (TextView)itemView.findViewById(R.id.freelancer_feedback);
            clientImage = (RoundedImageView) itemView.findViewById(R.id.client_image);
            freelancerImage = (RoundedImageView) itemView.findViewById(R.id.freelancer_image);
            clientFlag = (ImageView) itemView.findViewById(R.id.client_flag);
            freelancerFlag = (ImageView) itemView.findViewById(R.id.freelancer_flag);

            context = itemView.getContext();
        }
    }

    List<ServiceFeedbackGetSet> persons;

    RVServiceFeeadback(List<ServiceFeedbackGetSet> persons){
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.service_feedback_item, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }


    /**
     * Text is bound first, then the four images, so a failure in one image load can't leave the
     * text unset. Each image has its own fallback.
     */
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int position) {
        personViewHolder.clientName.setText(persons.get(position).clientName);
        personViewHolder.freelancerName.setText(persons.get(position).freelancerName);
        personViewHolder.clientCountry.setText(persons.get(position).clientCountry);
        personViewHolder.freelancerCountry.setText(persons.get(position).freelancerCountry);
        personViewHolder.clientTime.setText(persons.get(position).clientTime);
        personViewHolder.freelancerTime.setText(persons.get(position).freelancerTime);
        personViewHolder.clientFeedback.setText(persons.get(position).clientFeedback);
        personViewHolder.freelancerFeedback.setText(persons.get(position).freelancerFeedback);

        // There are two fallback layers. error(R.drawable.user) handles failures Picasso reports
        // asynchronously after the request starts. The catch handles exceptions thrown
        // synchronously while the request is built, and in that case loads the user drawable
        // resource directly.
        try {
            Picasso.get()
                    .load(persons.get(position).clientImage)
                    .error(R.drawable.user)
                    .into(personViewHolder.clientImage);
        } catch (Exception e) {
            Picasso.get()
                    .load(R.drawable.user)
                    .error(R.drawable.user)
                    .into(personViewHolder.clientImage);
        }

        // Same two-layer fallback for the freelancer avatar, again ending on the user drawable.
        try {
            Picasso.get()
                    .load(persons.get(position).freelancerImage)
                    .error(R.drawable.user)
                    .into(personViewHolder.freelancerImage);
        } catch (Exception e) {
            Picasso.get()
                    .load(R.drawable.user)
                    .error(R.drawable.user)
                    .into(personViewHolder.freelancerImage);
        }


        // Flags use the flag drawable as both the async error image and the synchronous fallback,
        // rather than the user placeholder.
        try {
            Picasso.get()
                    .load(persons.get(position).clientFlag)
                    .error(R.drawable.flag)
                    .into(personViewHolder.clientFlag);
        } catch (Exception e) {
            Picasso.get()
                    .load(R.drawable.flag)
                    .error(R.drawable.flag)
                    .into(personViewHolder.clientFlag);
        }


        // Same flag fallback for the freelancer side, so each card always ends up with some image
        // in both flag views.
        try {
            Picasso.get()
                    .load(persons.get(position).freelancerFlag)
                    .error(R.drawable.flag)
                    .into(personViewHolder.freelancerFlag);
        } catch (Exception e) {
            Picasso.get()
                    .load(R.drawable.flag)
                    .error(R.drawable.flag)
                    .into(personViewHolder.freelancerFlag);
        }

        // set animation
        Animation animation = AnimationUtils.loadAnimation(context,
                (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
        // The direction comes from comparing this position with the previous bind: moving down the
        // list slides up from the bottom, and moving back up slides down from the top.
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = position;
    }


    /**
     * Count is the list size; an empty list shows no cards.
     */
    @Override
    public int getItemCount() {
        return persons.size();
    }
}
