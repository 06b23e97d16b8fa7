/*
 * Binds FreePerson entries into freelancer cards. Each card shows a name shortened when it is
 * long, title, country and flag, rating as stars and as one decimal, feedback count, last access
 * text, talent badge, a badge chosen by indcomp, online dot, verified icon, pro marker and photo.
 * Tapping the card stores the person's freelancer_id in PREF_TALBETIX through the adapter-wide
 * editor and opens ProfileDetail with a slide transition. Tapping the verified icon calls
 * FreelancerClickListener. The context, settings and editor are assigned in the PersonViewHolder
 * constructor, so they exist before any bind.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.activities.ProfileDetail;
import com.talbetix.app.listeners.FreelancerClickListener;
import com.talbetix.app.models.FreePerson;
import com.talbetix.app.utility.ConvertLocalTime;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RVAdapter extends RecyclerView.Adapter<RVAdapter.PersonViewHolder> {

    final String PREFS_NAME = "PREF_TALBETIX";
    /**
     * Starts at -1 so the first bound row, at position 0, slides up from the bottom.
     */
    int lastPosition = -1;
    List<FreePerson> persons;
    Context context;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Called without a null check when the verified icon is tapped, so the constructor must
     * receive a non-null listener.
     */
    private FreelancerClickListener listener;

    public RVAdapter(List<FreePerson> persons,FreelancerClickListener listener){
        this.persons = persons;
        this.listener=listener;
    }
    /**
     * Only calls super and adds no behaviour.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()) .inflate(R.layout.recyclelistview_card_freelancer, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @SuppressLint({"DefaultLocale", "RecyclerView"})
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {
        personViewHolder.personName.setText(persons.get(i).name);
        String tempName=persons.get(i).name;

        personViewHolder.verified.setOnClickListener(view-> {
            listener.onVerifiedBadgeClick();

        });
        // Names over 11 characters are shortened. With more than one space-separated word, the
        // result is the name's first character plus the second word, e.g. "Mary Anne Johnson"
        // becomes "M Anne". A single long word is shown unchanged.
        if(persons.get(i).name.length()>11){
            int splitLenght=persons.get(i).name.split(" ").length;
            if(splitLenght==0){
                tempName=persons.get(i).name.split(" ")[0];
            }

            if(persons.get(i).name.split(" ").length>1){

                String middleName=persons.get(i).name.split(" ")[1];
                char firstCharacter = tempName.charAt(0);
                String  setName=firstCharacter + " "+middleName;
                personViewHolder.personName.setText(setName);

            }else{
                personViewHolder.personName.setText(tempName);
            }


        }

        personViewHolder.personTitle.setText(persons.get(i).protitle);
        personViewHolder.countryName.setText(persons.get(i).countryname);
        personViewHolder.ratingBar.setRating(persons.get(i).rating);
        personViewHolder.feedBacks.setText(persons.get(i).feedbacks);
        // An empty last_access hides the view. Any other value is converted by ConvertLocalTime,
        // and only the text before the first "Local" is shown.
        if(!persons.get(i).last_access.equalsIgnoreCase("")) {
            String lastActive = new ConvertLocalTime().getTimeDifference(persons.get(i).last_access);
            String updatedActive;
            if (lastActive.contains("Local")) {
                updatedActive = lastActive.split("Local")[0];
            } else {
                updatedActive = lastActive;
            }
            personViewHolder.tvLastAccess.setText(updatedActive);
        }else{
            personViewHolder.tvLastAccess.setVisibility(View.GONE);
        }
        // The float rating is printed with one decimal in the device's default locale, e.g. 3.66
        // shows "3.7". Some locales use a comma instead of a point.
        double rating= Double.parseDouble(String.valueOf(persons.get(i).rating));
        String formattedRating=String.format("%.1f",rating);
        personViewHolder.tvAvgRating.setText(formattedRating);
        // Only "risingtalent" and "toptalent", ignoring case, show the talent badge. Each of the
        // two sets its own text, visibility and background colour, and every other value hides the
        // badge.
        if(!persons.get(i).badge.equalsIgnoreCase("risingtalent") && !persons.get(i).badge.equalsIgnoreCase("toptalent")){
            personViewHolder.tvTalent.setVisibility(View.GONE);
        }
        if(persons.get(i).badge.equalsIgnoreCase("risingtalent")){
            personViewHolder.tvTalent.setText("Rising Talent");
            personViewHolder.tvTalent.setVisibility(View.VISIBLE);
            personViewHolder.tvTalent.setBackgroundColor(Color.parseColor("#119ed1"));
        }
        if(persons.get(i).badge.equalsIgnoreCase("toptalent")){
            personViewHolder.tvTalent.setText("Top Talent");
            personViewHolder.tvTalent.setVisibility(View.VISIBLE);
            personViewHolder.tvTalent.setBackgroundColor(Color.parseColor("#1B5E20"));
        }

        // indcomp 1 and 2 choose different drawables, 0 and 4 hide the image, and any other value
        // leaves the view as it was last set.
        if(persons.get(i).indcomp == 1){
            personViewHolder.ivIndiComp.setImageResource(R.drawable.trade_badge1);
        }
        if(persons.get(i).indcomp == 4 || persons.get(i).indcomp == 0){
            personViewHolder.ivIndiComp.setVisibility(View.GONE);
        }
        if(persons.get(i).indcomp == 2){
            personViewHolder.ivIndiComp.setImageResource(R.drawable.ind_badge);
        }

        if(persons.get(i).online){
            personViewHolder.view.setVisibility(View.VISIBLE);
            personViewHolder.view.setBackgroundResource(R.drawable.greendot);
        }else{
            personViewHolder.view.setVisibility(View.GONE);
        }
        if(persons.get(i).verified){
            personViewHolder.verified.setVisibility(View.VISIBLE);

        }else{
            personViewHolder.verified.setVisibility(View.GONE);
        }

        // A non-blank URL is loaded with Picasso. For a blank URL, any pending request on this
        // recycled view is cancelled and the image is cleared, so a late load cannot put the
        // previous row's photo back.
        if(persons.get(i).photourl.trim().length()>0){
            Picasso.get()
                    .load(persons.get(i).photourl)
                    .into(personViewHolder.personPhoto);
        }else{
            Picasso.get().cancelRequest(personViewHolder.personPhoto);
            personViewHolder.personPhoto.setImageDrawable(null);
            String trimmedName = persons.get(i).name.trim();
            String firstCharacter;
            String lastCharacter;
            // Initials are taken from the trimmed name: the first character, and when there is a
            // space, the character just after the first space. For example, "Ann Lee" gives "A"
            // and "L".
            if(!trimmedName.contains(" ")) {

                firstCharacter = String.valueOf(trimmedName.charAt(0));

            }else{
                firstCharacter = String.valueOf(trimmedName.charAt(0));
                lastCharacter = String.valueOf(trimmedName.charAt(trimmedName.indexOf(" ")+1));

            }
        }

        Log.d("TAG",persons.get(i).name+ "onBindViewHolder: "+persons.get(i).isPro);
        if(persons.get(i).isPro){
            personViewHolder.tvProMember.setVisibility(View.VISIBLE);
        }else{
            personViewHolder.tvProMember.setVisibility(View.GONE);
        }
        // The flag is loaded for every row whether or not the photo URL is blank.
        Picasso.get()
                .load(persons.get(i).countryflag)
                .into(personViewHolder.countryFlag);

        // The tap uses the index i captured at bind and the shared editor. apply() runs before
        // startActivity, and the context is cast to Activity for the transition, so the holders
        // must be inflated from an Activity context.
        personViewHolder.cv.setOnClickListener(v -> {
            Intent personIntent=new Intent(context,ProfileDetail.class);
                editor.putInt("freelancer_id",persons.get(i).freelancer_id);
                editor.apply();
            context.startActivity(personIntent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


        });

        //Animation
        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        personViewHolder.itemView.startAnimation(animation);
        // Records this index so the next bind can compare against it and choose the animation
        // direction.
        lastPosition = i;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView personName, personTitle, countryName , feedBacks, tvLastAccess, tvAvgRating, tvTalent, tvProMember;
        CircleImageView personPhoto;
        ImageView countryFlag, verified, ivIndiComp;
        RatingBar ratingBar;
        View view;
        /**
         * edit() is called here, but the editor is only applied later in the card click, so lint's
         * warning about an uncommitted editor is suppressed.
         */
        @SuppressLint("CommitPrefEdits")
        PersonViewHolder(View itemView) {
            super(itemView);
            cv =  itemView.findViewById(R.id.cv);
            personName =  itemView.findViewById(R.id.person_name);
            personTitle =  itemView.findViewById(R.id.person_title);
            tvLastAccess =  itemView.findViewById(R.id.last_access);
            tvProMember =  itemView.findViewById(R.id.pro_member);
            tvTalent =  itemView.findViewById(R.id.talent_badge);
            personPhoto =  itemView.findViewById(R.id.person_photo);
            verified =  itemView.findViewById(R.id.ivverified);
            ivIndiComp =  itemView.findViewById(R.id.ivIndiComp);
            countryName =  itemView.findViewById(R.id.country_name);
            countryFlag =  itemView.findViewById(R.id.country_flag);
            ratingBar =  itemView.findViewById(R.id.ratings_bar);

            feedBacks =  itemView.findViewById(R.id.num_of_reviews);
            tvAvgRating =  itemView.findViewById(R.id.tvAvgRatings);
            view =  itemView.findViewById(R.id.onlineOfflineFreelancer);

            // Each new holder overwrites the adapter-wide context, settings and editor. All of
            // them point at the same PREF_TALBETIX file.
            context = itemView.getContext();
            settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            editor = settings.edit();

        }
    }



}
