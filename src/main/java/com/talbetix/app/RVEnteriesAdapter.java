/*
 * Binds a list of contest entries to cards in a RecyclerView, showing each entry's ID, name,
 * country, rating, upvote count, images and awarded or shortlisted badges, and opens the ShowEntry
 * screen when a card's view button is pressed. The list is held by reference and getItemCount
 * reads its size, so the caller owns any change to it. The context used for animations and for
 * starting the activity is not passed in; each view holder sets it as it is created, so it is set
 * before any bind runs.
 */
package com.talbetix.app;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talbetix.app.utility.DatabaseHandler;

import java.util.List;

public class RVEnteriesAdapter extends RecyclerView.Adapter<RVEnteriesAdapter.PersonViewHolder> {

    List<EntriesReceivedGetSet> persons;
    /**
     * Filled in by PersonViewHolder from its item view rather than by the constructor, and read by
     * onBindViewHolder and showEntry.
     */
    public Context context;
    /**
     * Highest position bound so far; starting at -1 makes position 0 count as moving down on the
     * first bind.
     */
    int lastPosition = -1;
    ContestEntriesFragment fragment;

    DatabaseHandler databaseHandler;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    RVEnteriesAdapter(List<EntriesReceivedGetSet> persons, ContestEntriesFragment context) {
        this.persons = persons;
        this.fragment = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_entries_received, viewGroup, false);

        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder holder, final int position) {

        // Captured for the click listener below; uploads is passed on unchanged as the ShowEntry
        // image array extra.
        final String ID = persons.get(position).ID;
        final String uploads = persons.get(position).uploads;

        holder.tvEntryID.setText("Entry ID: #"+persons.get(position).ID);
        holder.tvName.setText(persons.get(position).name);
        holder.tvCountry.setText(persons.get(position).countryname);
        // The rating string is parsed to a float and shown with one decimal in the default locale,
        // e.g. "3.76" becomes "3.8"; a non-numeric rating throws NumberFormatException here.
        holder.tvRating.setText(String.format("%.1f", Float.parseFloat(persons.get(position).rating)));
        holder.tvUpvotes.setText(persons.get(position).upvotes);
        Picasso.get().load(persons.get(position).picURL).into(holder.ivEntry);
        Picasso.get().load(persons.get(position).countryflag).into(holder.ivCountryFlag);
        holder.ratingBar.setRating(Float.parseFloat(persons.get(position).rating));

        // Visibility is set in both branches because holders are recycled, so a badge left visible
        // by an earlier row would otherwise stay shown.
        if (persons.get(position).shortlisted){
            holder.ivShortlisted.setVisibility(View.VISIBLE);
        }else {
            holder.ivShortlisted.setVisibility(View.GONE);
        }

        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // awarded is sent as the text "true" or "false".
                showEntry(ID, uploads, persons.get(position).appreciate, persons.get(position).isself, String.valueOf(persons.get(position).isawarded));
            }
        });

        if (persons.get(position).isawarded == true){
            holder.ivAwarded.setVisibility(View.VISIBLE);
        }else {
            holder.ivAwarded.setVisibility(View.GONE);
        }

        // Rows reached by scrolling down (position above lastPosition) slide up from the bottom
        // and all others fade in: after binding 5, binding 6 slides while binding 4 fades.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.fade_in);
        holder.itemView.startAnimation(animation);
        lastPosition = position;

    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tvName, tvEntryID, tvCountry, tvRating, tvUpvotes;
        RatingBar ratingBar;
        ImageView ivEntry, ivCountryFlag, ivAwarded, ivShortlisted;
        Button btnView;


        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            tvEntryID = (TextView)itemView.findViewById(R.id.tvEntryID);
            tvName = (TextView)itemView.findViewById(R.id.tvName);
            tvCountry = (TextView)itemView.findViewById(R.id.tvCountry);
            tvRating = (TextView)itemView.findViewById(R.id.tvRating);
            tvUpvotes = (TextView)itemView.findViewById(R.id.tvUpvotes);
            ivEntry = (ImageView) itemView.findViewById(R.id.ivEntry);
            ivAwarded = (ImageView) itemView.findViewById(R.id.ivAwarded);
            ivShortlisted = (ImageView) itemView.findViewById(R.id.ivShortlisted);
            ivCountryFlag = (ImageView) itemView.findViewById(R.id.ivCountryFlag);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            btnView = (Button)itemView.findViewById(R.id.btnView);

            // Each new holder overwrites the adapter-wide context, database handler and
            // preferences editor with those of its own item view.
            context = itemView.getContext();
            databaseHandler = new DatabaseHandler(context);

            settings = context.getSharedPreferences("PREF_TALBETIX", 0);
            editor = settings.edit();
        }
    }

    /**
     * Packs the entry fields into extras keyed ID, ImageArray, appreciate, isself and awarded and
     * starts ShowEntry from the stored context.
     */
    public void showEntry(String entryID, String imageArray, String appreciate, String isself, String awarded) {

        Intent i = new Intent(context, ShowEntry.class);
        i.putExtra("ID", entryID);
        i.putExtra("ImageArray", imageArray);
        i.putExtra("appreciate", appreciate);
        i.putExtra("isself", isself);
        i.putExtra("awarded", awarded);
        context.startActivity(i);
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }
}
