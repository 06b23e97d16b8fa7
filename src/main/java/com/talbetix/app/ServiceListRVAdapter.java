/*
 * Binds a list of ServiceGetSet records to service cards in a RecyclerView. onCreateViewHolder
 * inflates services_card and builds a ProjectViewHolder, whose constructor also stores the item's
 * Context in the adapter's shared context field; onBindViewHolder later needs that field to load
 * the entry animation. Each bind copies the text fields, toggles the featured banner and sale
 * label, turns the rating text into whole stars, starts an image load and plays a slide-in
 * animation whose direction follows the scroll direction.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ServiceListRVAdapter extends RecyclerView.Adapter<ServiceListRVAdapter.ProjectViewHolder> {

    /**
     * The caller's list is kept as given; getItemCount and every bind read it by position.
     */
    List<ServiceGetSet> persons;
    Context context;

    /**
     * Position of the most recently bound row; starting at -1 makes the first bound row always
     * count as moving down.
     */
    int lastPosition = -1;

    public class ProjectViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tvServiceName;
        ImageView ivCoverImage;
        TextView tvBuyers;
        Button btnBuy;
        RatingBar ratingBar;
        TextView ratings;
        TextView tvSale;
        ImageView ivFeaturedBanner;

        //Constructor of ViewHolder that initializes the controls
        //View itemView is view of the layout (services_card.xml)
        ProjectViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv);
            tvServiceName = (TextView)itemView.findViewById(R.id.freelancer_name);
            ratings = (TextView)itemView.findViewById(R.id.person_rating);
            tvBuyers = (TextView)itemView.findViewById(R.id.person_age);
            ivCoverImage = (ImageView)itemView.findViewById(R.id.person_photo);
            btnBuy = (Button)itemView.findViewById(R.id.btnBuy);
            ratingBar = (RatingBar)itemView.findViewById(R.id.ratings);
            tvSale = (TextView)itemView.findViewById(R.id.tvSale);
            ivFeaturedBanner = (ImageView)itemView.findViewById(R.id.ivFeaturedBanner);

            //Initialize context here
            context = itemView.getContext();
        }
    }

    //Service RecyclerView Adapter Constructor
    ServiceListRVAdapter(List<ServiceGetSet> persons){
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.services_card, viewGroup, false);
        ProjectViewHolder pvh = new ProjectViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder projectViewHolder, int i) {

        String serviceId = persons.get(i).id;

        projectViewHolder.tvServiceName.setText(persons.get(i).projectName);
        projectViewHolder.tvBuyers.setText(persons.get(i).tvBuyers);
        projectViewHolder.btnBuy.setText(persons.get(i).cost); //Buy Button
        projectViewHolder.ratings.setText(persons.get(i).ratings);

        // Any isFeatured value other than "0" shows the banner; both branches are needed because
        // recycled holders may still carry the banner state of an earlier row.
        if (persons.get(i).isFeatured.toString().equalsIgnoreCase("0")){
            projectViewHolder.ivFeaturedBanner.setVisibility(View.GONE);
        }
        else {
            projectViewHolder.ivFeaturedBanner.setVisibility(View.VISIBLE);
        }

        // A blank or whitespace-only discount hides the sale label; otherwise the discount text
        // itself is shown.
        if(persons.get(i).activeDiscount.toString().trim().length() > 0) {
            projectViewHolder.tvSale.setVisibility(View.VISIBLE);
            projectViewHolder.tvSale.setText(persons.get(i).activeDiscount);
        }
        else {
            projectViewHolder.tvSale.setVisibility(View.GONE);
        }

        //Convert rating string to double
        String stringRating = persons.get(i).ratings.toString();
        // Ratings may arrive with a comma as decimal separator; swapping it lets
        // Double.parseDouble read the value, e.g. "4,7" becomes "4.7".
        if (stringRating.contains(",")){
            stringRating = stringRating.replace(",",".");
        }
        // intValue truncates, so 4.7 fills 4 stars on the bar while the text view keeps the
        // original rating text.
        Double dRatings = Double.parseDouble(stringRating);
        //Set rating for rating bar
        projectViewHolder.ratingBar.setRating(dRatings.intValue());

        // Picasso loads the cover image asynchronously into the holder's ImageView.
        Picasso.get().load(persons.get(i).imageURL).into(projectViewHolder.ivCoverImage);

        //Animations
        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ?
                R.anim.bottom_from_left : R.anim.top_from_left);
        // Rows above the last bound position (scrolling down) slide in with bottom_from_left, all
        // others with top_from_left.
        projectViewHolder.itemView.startAnimation(animation);
        // Recording the position after choosing the animation is what the next bind compares
        // against.
        lastPosition = i;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }
}
