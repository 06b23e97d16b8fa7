/*
 * Binds feedback-exchange rows that pair a client and a freelancer side by side: names, countries,
 * times, feedback texts, round avatars and flag images. Picasso loads the images. Avatars fall
 * back to a person-outline icon and flags fall back to the app icon, both when a download fails
 * and when starting the request throws. As in the other lists, the holder constructor sets the
 * adapter's context, which binding needs for the entry animation.
 */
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.models.ServiceFeedbackGetSet;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RVServiceFeeadback extends RecyclerView.Adapter<RVServiceFeeadback.PersonViewHolder> {

    List<ServiceFeedbackGetSet> persons;
    Context context;

    /**
     * Index of the last bound row, -1 before any bind. It decides the slide direction of the next
     * row.
     */
    int lastPosition = -1;

    public RVServiceFeeadback(List<ServiceFeedbackGetSet> persons) {
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_item_service_feedback, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {

        personViewHolder.clientName.setText(persons.get(i).clientName);
        personViewHolder.freelancerName.setText(persons.get(i).freelancerName);
        personViewHolder.clientCountry.setText(persons.get(i).clientCountry);
        personViewHolder.freelancerCountry.setText(persons.get(i).freelancerCountry);
        personViewHolder.clientTime.setText(persons.get(i).clientTime);
        personViewHolder.freelancerTime.setText(persons.get(i).freelancerTime);

        personViewHolder.clientFeedback.setText(persons.get(i).clientFeedback);
        personViewHolder.freelancerFeedback.setText(persons.get(i).freelancerFeedback);

        // There are two layers of fallback. error() swaps in the icon when the download or decode
        // fails later. The catch covers exceptions thrown at once by load or into, and loads the
        // icon resource directly.
        try{
            Picasso.get().load(persons.get(i).clientImage).error(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.clientImage);
        }catch(Exception e){
            // Loading the icon resource into the same view replaces any earlier request for it, so
            // a recycled holder does not keep the previous row's image.
            Picasso.get().load(R.drawable.ic_person_outline_black_24dp).error(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.clientImage);
        }
        try{
            Picasso.get().load(persons.get(i).freelancerImage).error(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.freelancerImage);
        }catch(Exception e){
            Picasso.get().load(R.drawable.ic_person_outline_black_24dp).error(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.freelancerImage);
        }
        try{
            // Each of the four loads has its own try, so a failure on one image leaves the others
            // loading.
            Picasso.get().load(persons.get(i).clientFlag).error(R.mipmap.app_icon).into(personViewHolder.clientFlag);
        }catch(Exception e){
            Picasso.get().load(R.mipmap.app_icon).error(R.mipmap.app_icon).into(personViewHolder.clientFlag);
        }
        try{
            Picasso.get().load(persons.get(i).freelancerFlag).error(R.mipmap.app_icon).into(personViewHolder.freelancerFlag);
        }catch(Exception e){
            Picasso.get().load(R.mipmap.app_icon).error(R.mipmap.app_icon).into(personViewHolder.freelancerFlag);
        }

        // Here you apply the animation when the view is bound
        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? R.anim.up_from_bottom
                : R.anim.down_from_top);

        // After binding row 2, binding row 3 slides up from the bottom and binding row 1 drops
        // from the top. lastPosition then holds the new index.
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView clientName, freelancerName, clientCountry, freelancerCountry,
                clientTime, freelancerTime, clientFeedback, freelancerFeedback;
        ImageView clientFlag, freelancerFlag;
        CircleImageView clientImage, freelancerImage;
        CardView cv;

        /**
         * The view lookups happen once per holder, so each bind only sets content. The holder also
         * stores the view's context on the adapter for the animation.
         */
        PersonViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            clientImage = itemView.findViewById(R.id.clientImage);
            freelancerImage = itemView.findViewById(R.id.freelancerImage);
            clientFlag = itemView.findViewById(R.id.flag_small_image_one);
            freelancerFlag = itemView.findViewById(R.id.flag_small_image_two);
            clientName = itemView.findViewById(R.id.clientName);
            freelancerName = itemView.findViewById(R.id.freelancerName);
            clientCountry = itemView.findViewById(R.id.clientCountry);
            freelancerCountry = itemView.findViewById(R.id.freelancerCountry);
            clientTime = itemView.findViewById(R.id.clientTime);
            freelancerTime = itemView.findViewById(R.id.freelancerTime);
            clientFeedback = itemView.findViewById(R.id.clientFeedback);
            freelancerFeedback = itemView.findViewById(R.id.freelancerFeedback);
            context = itemView.getContext();
        }
    }
}
