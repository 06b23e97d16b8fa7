/*
 * Shows reviews as cards with the reviewer's name, a numeric rating, details, elapsed time, and
 * either a photo or the name's first letter, plus up to five star icons. The view holder stores
 * its item view's Context in the adapter. onBindViewHolder uses that Context for the ImageLoader
 * and the entry animation. The raw rating string serves two purposes: it is formatted to one
 * decimal for display, and it is matched exactly against "1" to "5" to choose how many stars to
 * show. Any other value hides the rating label and all five stars.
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

import com.pkmmte.view.CircularImageView;
import com.talbetix.app.imageutils.ImageLoader;

import java.util.List;

public class RVReviews extends RecyclerView.Adapter<RVReviews.PersonViewHolder> {

    /**
     * Index of the last bound row, starting at -1 so the first bind animates upward from the
     * bottom.
     */
    int lastPosition = -1;
    /**
     * Set by each holder constructor; binding needs it to build the ImageLoader and load
     * animations.
     */
    Context context;
    /**
     * A new ImageLoader is assigned on every bind whose row has a photo URL.
     */
    ImageLoader imageLoader;

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView personName, tvReviews, tvOverlay, tvDetails, timeAgo;
        CircularImageView userImage;
        ImageView starOne, starTwo, starThree, starFour, starFive;
        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv);
            personName = (TextView)itemView.findViewById(R.id.person_name);
            tvReviews = (TextView)itemView.findViewById(R.id.tv_reviews);
            tvOverlay = (TextView)itemView.findViewById(R.id.tv_overlay);
            tvDetails = (TextView)itemView.findViewById(R.id.tv_details);
            timeAgo = (TextView)itemView.findViewById(R.id.tv_time_ago);
            userImage = (CircularImageView) itemView.findViewById(R.id.person_photo);
            starOne = (ImageView) itemView.findViewById(R.id.star_one);
            starTwo = (ImageView) itemView.findViewById(R.id.star_two);
            starThree = (ImageView) itemView.findViewById(R.id.star_three);
            starFour = (ImageView) itemView.findViewById(R.id.star_four);
            starFive = (ImageView) itemView.findViewById(R.id.star_five);

            context = itemView.getContext();
        }
    }

    /**
     * Rows as supplied by the caller. Each row's name and tvReviews must be non-null strings for
     * binding to succeed.
     */
    List<ReviewsGetSet> persons;

    RVReviews(List<ReviewsGetSet> persons){
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.reviews_item, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }


    /**
     * Views are recycled, so every branch below sets the visibility of each toggled view
     * explicitly. Otherwise a recycled card could keep stars or a photo from an earlier row.
     */
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int position) {
        personViewHolder.personName.setText(persons.get(position).name);
        // Parses the rating as a double and prints one decimal; for example "4" becomes "4.0". The
        // default locale is used, so some locales show "4,0". A non-numeric rating throws
        // NumberFormatException here.
        String rating = String.format("%.1f", Double.parseDouble(persons.get(position).tvReviews));
        personViewHolder.tvReviews.setText(rating + "");
        personViewHolder.tvDetails.setText(persons.get(position).tvDetails);
        personViewHolder.timeAgo.setText(persons.get(position).timeAgo);
        // The name's first character becomes the placeholder letter. The name must be non-empty,
        // or charAt throws.
        String text = "" + persons.get(position).name.charAt(0);

        // A non-empty URL shows the photo and hides the letter overlay; an empty URL does the
        // reverse.
        if(persons.get(position).imageURL.length() > 0){
            personViewHolder.tvOverlay.setVisibility(View.GONE);
            personViewHolder.userImage.setVisibility(View.VISIBLE);
            imageLoader=new ImageLoader(context);
            imageLoader.DisplayImage(persons.get(position).imageURL, personViewHolder.userImage);
        } else {
            personViewHolder.tvOverlay.setVisibility(View.VISIBLE);
            personViewHolder.userImage.setVisibility(View.GONE);
            personViewHolder.tvOverlay.setText(text);
        }
        // Matching is on the raw string, not the parsed number. "4" shows four stars, but "4.0" or
        // "4.5" fall through to the default case even though the label above formats them as
        // numbers.
        switch (persons.get(position).tvReviews){
            case "5":
                personViewHolder.tvReviews.setVisibility(View.VISIBLE);
                personViewHolder.starOne.setVisibility(View.VISIBLE);
                personViewHolder.starTwo.setVisibility(View.VISIBLE);
                personViewHolder.starThree.setVisibility(View.VISIBLE);
                personViewHolder.starFour.setVisibility(View.VISIBLE);
                personViewHolder.starFive.setVisibility(View.VISIBLE);
                break;
            case "4":
                personViewHolder.tvReviews.setVisibility(View.VISIBLE);
                personViewHolder.starOne.setVisibility(View.VISIBLE);
                personViewHolder.starTwo.setVisibility(View.VISIBLE);
                personViewHolder.starThree.setVisibility(View.VISIBLE);
                personViewHolder.starFour.setVisibility(View.VISIBLE);
                personViewHolder.starFive.setVisibility(View.GONE);
                break;
            case "3":
                personViewHolder.tvReviews.setVisibility(View.VISIBLE);
                personViewHolder.starOne.setVisibility(View.VISIBLE);
                personViewHolder.starTwo.setVisibility(View.VISIBLE);
                personViewHolder.starThree.setVisibility(View.VISIBLE);
                personViewHolder.starFour.setVisibility(View.GONE);
                personViewHolder.starFive.setVisibility(View.GONE);
                break;
            case "2":
                personViewHolder.tvReviews.setVisibility(View.VISIBLE);
                personViewHolder.starOne.setVisibility(View.VISIBLE);
                personViewHolder.starTwo.setVisibility(View.VISIBLE);
                personViewHolder.starThree.setVisibility(View.GONE);
                personViewHolder.starFour.setVisibility(View.GONE);
                personViewHolder.starFive.setVisibility(View.GONE);
                break;
            case "1":
                personViewHolder.tvReviews.setVisibility(View.VISIBLE);
                personViewHolder.starOne.setVisibility(View.VISIBLE);
                personViewHolder.starTwo.setVisibility(View.GONE);
                personViewHolder.starThree.setVisibility(View.GONE);
                personViewHolder.starFour.setVisibility(View.GONE);
                personViewHolder.starFive.setVisibility(View.GONE);
                break;
            // Any unmatched rating, including "0" or an empty string, hides the numeric label
            // along with every star.
            default:
                personViewHolder.tvReviews.setVisibility(View.GONE);
                personViewHolder.starOne.setVisibility(View.GONE);
                personViewHolder.starTwo.setVisibility(View.GONE);
                personViewHolder.starThree.setVisibility(View.GONE);
                personViewHolder.starFour.setVisibility(View.GONE);
                personViewHolder.starFive.setVisibility(View.GONE);
                break;
        }
        // set animation
        Animation animation = AnimationUtils.loadAnimation(context,
                (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
        // The animation is chosen by comparing against the previous bind: moving from position 5
        // to 6 loads up_from_bottom, and moving from 6 back to 2 loads down_from_top.
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    /**
     * Count equals the list size; an empty list renders nothing.
     */
    @Override
    public int getItemCount() {
        return persons.size();
    }
}
