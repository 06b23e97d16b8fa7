/*
 * Binds review cards showing the reviewer name, a rating as one-decimal text and as a rating bar,
 * details, category, time and an optional avatar. Each bind reloads the preferences file to decide
 * whether the row offers a share button. That button opens FeedbackShareOnSocial with the review's
 * feedback_id. The rating arrives as a string in tvReviews and is parsed separately for the text,
 * for the share rule and for the bar.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.activities.FeedbackShareOnSocial;
import com.talbetix.app.imageutils.ImageLoader;
import com.talbetix.app.models.ReviewsGetSet;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RVReviews extends RecyclerView.Adapter<RVReviews.PersonViewHolder> {

    List<ReviewsGetSet> persons;
    Context context;
    ImageLoader imageLoader;

    SharedPreferences settings;
    SharedPreferences.Editor editor;

    int lastPosition = -1;

    public RVReviews(List<ReviewsGetSet> persons) {
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_review, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @SuppressLint({"CommitPrefEdits", "RecyclerView"})
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {

        personViewHolder.personName.setText(persons.get(i).name);
        String numberStr = persons.get(i).tvReviews;
        // %.1f rounds half up in the default locale: "4.25" shows as 4.3 and "4" as 4.0, and some
        // locales print a comma instead of a dot. A null or non-numeric tvReviews throws from
        // parseDouble.
        String formatednumberStr = String.format("%.1f", Double.parseDouble(numberStr));
        // Reopened on every bind from the application context, replacing the settings and editor
        // fields.
        settings = context.getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        personViewHolder.tvReviews.setText(formatednumberStr);
        personViewHolder.tvDetails.setText(persons.get(i).tvDetails);
        personViewHolder.timeAgo.setText(persons.get(i).timeAgo);
        personViewHolder.tvCategory.setText(persons.get(i).category);
        String url = persons.get(i).imageURL;
        // Sharing is offered only on own freelancer feedback rated above 3
        if(persons.get(i).feedbackType.equalsIgnoreCase("freelancer") && Float.parseFloat(persons.get(i).tvReviews) > 3 && settings.getInt("my_profile_id",0) == settings.getInt("freelancer_id",0)){
            personViewHolder.tvShareOnSocial.setVisibility(View.VISIBLE);
        }else{
            // Both branches set visibility because holders are recycled and may carry the previous
            // row's state. A rating of "3" or "3.0" hides the button, while "3.5" shows it if the
            // other conditions hold. getInt returns 0 when a key is absent.
            personViewHolder.tvShareOnSocial.setVisibility(View.GONE);
        }
        // An empty URL hides the avatar, and a null imageURL throws on length().
        if (url.length() > 0) {
            personViewHolder.userImage.setVisibility(View.VISIBLE);
            imageLoader = new ImageLoader(context);
            imageLoader.DisplayImage(persons.get(i).imageURL, personViewHolder.userImage);
        } else {
            personViewHolder.userImage.setVisibility(View.GONE);
        }
        // The bar gets the unrounded parsed value, not the one-decimal text.
        personViewHolder.ratingBar.setRating(Float.parseFloat(persons.get(i).tvReviews));

        personViewHolder.tvShareOnSocial.setOnClickListener(view -> {
            Intent intent = new Intent(context, FeedbackShareOnSocial.class);
            // feedback_id is read at click time, using the position captured at bind time.
            intent.putExtra("feedback_id",persons.get(i).feedback_id);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        });

        // Here you apply the animation when the view is bound

        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? R.anim.up_from_bottom
                : R.anim.down_from_top);

        // Same direction rule as the other lists: an index higher than the last bound row slides
        // up, otherwise the row drops down.
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView personName, tvCategory, tvDetails, timeAgo, tvReviews, tvShareOnSocial;
        CircleImageView userImage;
        RatingBar ratingBar;
        CardView cv;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            personName = itemView.findViewById(R.id.personName);
            tvReviews = itemView.findViewById(R.id.tvReviews);
            tvShareOnSocial = itemView.findViewById(R.id.tvShareOnSocial);
            ratingBar = itemView.findViewById(R.id.ratingbar);
            tvCategory = itemView.findViewById(R.id.tvCategory);
            tvDetails = itemView.findViewById(R.id.tvDetails);
            timeAgo = itemView.findViewById(R.id.timeAgo);
            userImage = itemView.findViewById(R.id.userImage);
            context = itemView.getContext();
        }
    }
}
