/*
 * Binds FreePerson rows into freelancer_1 cards. Each card shows name, title, country and flag, a
 * star rating with a one-decimal average, feedback text, a company or individual icon, online and
 * verified markers, and a photo or initials. Tapping a card writes the freelancer id to shared
 * preferences and opens ProfileDetail. The view holder constructor sets the adapter's context and
 * preferences editor, which the bind and click code rely on.
 */
package com.talbetix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class RVAdapter extends RecyclerView.Adapter<RVAdapter.PersonViewHolder> {
    List<FreePerson> persons;
    Context context;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    final String PREFS_NAME = "PREF_TALBETIX";
    /**
     * Position of the last bound row, starting at -1 so the first bind animates as forward motion.
     */
    int lastPosition = -1;

    RVAdapter(List<FreePerson> persons){
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.freelancer_1, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {
        personViewHolder.personName.setText(persons.get(i).name);
        personViewHolder.personTitle.setText(persons.get(i).protitle);
        personViewHolder.countryName.setText(persons.get(i).countryname);
        personViewHolder.ratingBar.setRating(persons.get(i).rating);
        personViewHolder.feedBacks.setText(persons.get(i).feedbacks);
        // The rating goes through String.valueOf and parseDouble, then %.1f rounds it half up to
        // one decimal, so 4.25 is shown as 4.3.
        String avgRating = String.format("%.1f", Double.parseDouble(String.valueOf(persons.get(i).rating)));
        personViewHolder.tvAvgRating.setText(avgRating);
        // indcomp 1 shows the company icon; every other value shows the check circle.
        if(persons.get(i).indcomp == 1){
            personViewHolder.ivIndiComp.setImageResource(R.drawable.company);
        }else {
            personViewHolder.ivIndiComp.setImageResource(R.drawable.check_circle);
        }
        if(persons.get(i).online){
            personViewHolder.view.setVisibility(View.VISIBLE);
        }else {
            personViewHolder.view.setVisibility(View.GONE);
        }
        if(persons.get(i).verified){
            personViewHolder.verified.setVisibility(View.VISIBLE);
        }else {
            personViewHolder.verified.setVisibility(View.GONE);
        }

        // A blank photo URL shows initials instead: the first letter of the trimmed name plus the
        // letter after its first space. "Jane Doe" gives "JD" and "Jane" gives "J"; an empty name
        // throws on charAt(0).
        if(persons.get(i).photourl.toString().trim().length() > 0){
            personViewHolder.tvOverlay.setVisibility(View.GONE);
            Picasso.get().load(persons.get(i).photourl).into(personViewHolder.personPhoto);
        }else {
            String name = persons.get(i).name.trim();
            String initials;
            if(name.indexOf(" ") == -1){
                initials = name.charAt(0) + "";
            }else {
                initials = name.charAt(0) + "" + name.charAt((name.indexOf(" ")+1));
            }
            personViewHolder.tvOverlay.setVisibility(View.VISIBLE);
            personViewHolder.tvOverlay.setText(initials);
        }
        Picasso.get().load(persons.get(i).countryflag).into(personViewHolder.countryFlag);
        // Copied into a final local so the click listener opens the row that was bound here.
        final int position = i;
        personViewHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The freelancer id is handed over through shared preferences, not Intent extras,
                // and apply() runs before startActivity. The cast requires the context captured by
                // the holder to be an Activity.
                Intent i = new Intent(context, ProfileDetail.class);
                editor.putString("freelancer_id", persons.get(position).freelancer_id);
                editor.apply();
                context.startActivity(i);
                ((Activity)context).overridePendingTransition(R.anim.enterleft, R.anim.exitleft);

            }
        });

        // Here you apply the animation when the view is bound
        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition)? R.anim.slide_in_down : R.anim.slide_out_up);
        // Uses the same direction rule as the workstream adapter: a position above lastPosition
        // slides in downward, and any other slides out upward.
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;
    }


    @Override
    public int getItemCount() {
        return persons.size();
    }


    public class PersonViewHolder extends RecyclerView.ViewHolder{
        CardView cv;
        TextView personName;
        TextView personTitle;
        ImageView personPhoto;
        ImageView verified;
        ImageView ivIndiComp;
        TextView countryName;
        ImageView countryFlag;
        RatingBar ratingBar;
        TextView feedBacks;
        TextView tvAvgRating;
        TextView tvOverlay;
        View view;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.fCardView);
            personName = (TextView)itemView.findViewById(R.id.tvName);
            personTitle = (TextView)itemView.findViewById(R.id.tvProTitle);
            personPhoto = (ImageView)itemView.findViewById(R.id.ivFetPhoto);
            verified = itemView.findViewById(R.id.ivFTverified);
            ivIndiComp = itemView.findViewById(R.id.ivIndiComp);
            countryName = (TextView)itemView.findViewById(R.id.tvFTCountry);
            countryFlag = (ImageView)itemView.findViewById(R.id.ivFTCountry);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            feedBacks = itemView.findViewById(R.id.tvFeedbacks);
            tvAvgRating = itemView.findViewById(R.id.tvAvgRating);
            tvOverlay = itemView.findViewById(R.id.tvOverlay);
            view = itemView.findViewById(R.id.viewOnline);
            // context, settings and editor belong to the adapter and are overwritten by each new
            // holder. All of them point at the same "PREF_TALBETIX" file.
            context = itemView.getContext();
            settings = context.getSharedPreferences(PREFS_NAME, 0); // 0 - for private mode
            editor = settings.edit();
        }
    }
}
