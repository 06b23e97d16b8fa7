/*
 * Binds a list of contest entries into cards and opens an entry's full view when its View button
 * is tapped. onCreateViewHolder inflates the card and its holder collects the child views. Each
 * holder also stores its view's context in the adapter-wide context field, which onBindViewHolder
 * and showEntry then use. onBindViewHolder fills the texts, rating and badges, loads two images
 * with Picasso, wires the button to showEntry and plays an entry animation. The animation depends
 * on the position of the previous bind, which is kept in lastPosition.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.activities.ShowEntry;
import com.talbetix.app.fragments.ContestEntriesFragment;
import com.talbetix.app.models.EntriesReceivedGetSet;
import com.talbetix.app.utility.DatabaseHandler;

import java.util.List;

public class RVEnteriesAdapter extends RecyclerView.Adapter<RVEnteriesAdapter.PersonViewHolder> {

    DatabaseHandler databaseHandler;
    /**
     * Position of the most recently bound row, starting at -1 so the first bind always counts as
     * moving forward.
     */
    int lastPosition = -1;

    /**
     * Set by each PersonViewHolder constructor, so it holds the context of the most recently
     * created holder; it is null until the first holder exists.
     */
    public Context context;

    SharedPreferences settings;
    SharedPreferences.Editor editor;

    List<EntriesReceivedGetSet> persons;
    ContestEntriesFragment fragment;

    /**
     * Stores the caller's list as given, so getItemCount and every bind read the caller's current
     * contents.
     */
    public RVEnteriesAdapter(List<EntriesReceivedGetSet> persons, ContestEntriesFragment fragment) {
        this.persons = persons;
        this.fragment = fragment;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RVEnteriesAdapter.PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.entrycount_layout, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @Override
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    public void onBindViewHolder(PersonViewHolder personViewHolder, @SuppressLint("RecyclerView") final int i) {

        // id and uploads are read when the row is bound and captured for the click handler; the
        // other values passed to showEntry are read from the list when the button is clicked.
        final String id = persons.get(i).ID;
        final String uploads = persons.get(i).uploads;

        personViewHolder.tvEntryID.setText("Entry ID: #" + persons.get(i).ID);
        personViewHolder.tvName.setText(persons.get(i).name);
        personViewHolder.tvCountry.setText(persons.get(i).countryname);
        // rating is a string parsed twice, here and for the RatingBar; for example "3.456" is
        // shown as "3.5". The format uses the default locale, so the decimal separator follows the
        // device setting, and a non-numeric string throws NumberFormatException.
        personViewHolder.tvRating.setText(String.format("%.1f", Float.parseFloat(persons.get(i).rating)));
        personViewHolder.tvUpvotes.setText(persons.get(i).upvotes);

        // Loads the entry picture and the flag asynchronously into views that may be reused by
        // another row.
        Picasso.get().load(persons.get(i).picURL).into(personViewHolder.ivEntry);
        Picasso.get().load(persons.get(i).countryflag).into(personViewHolder.ivCountryFlag);

        // setting rating
        personViewHolder.ratingBar.setRating(Float.parseFloat(persons.get(i).rating));

        // showing shortlisted badge
        if (persons.get(i).shortlisted) {
            personViewHolder.ivShortlisted.setVisibility(View.VISIBLE);
        } else {
            personViewHolder.ivShortlisted.setVisibility(View.GONE);
        }

        // isawarded is a boolean sent as the string "true" or "false", while appreciate and
        // shortlisted stay Boolean extras.
        personViewHolder.btnView.setOnClickListener(v -> showEntry(id, uploads, persons.get(i).appreciate, persons.get(i).isself, String.valueOf(persons.get(i).isawarded), persons.get(i).shortlisted));

        // setting *AWARDED* image
        if (persons.get(i).isawarded) {
            personViewHolder.ivAwarded.setVisibility(View.VISIBLE);
        } else {
            personViewHolder.ivAwarded.setVisibility(View.GONE);
        }

        //animation
        int selectAnim = i > lastPosition ? R.anim.swipe_up_listitem : R.anim.fade_in_listitem;
        // Binding a higher position than the last one, such as 0, 1, 2 while scrolling down,
        // slides the row up; binding 3 after 7 fades it in.
        Animation animation = AnimationUtils.loadAnimation(context, selectAnim);
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;

    }

    /**
     * Passes the row's values to ShowEntry as intent extras under fixed keys, including the
     * uploads string as "ImageArray"; it needs context to be set by a holder first.
     */
    public void showEntry(String id, String imageArray, Boolean appreciate, String isself, String awarded, Boolean shortlisted) {

        Intent intent = new Intent(context, ShowEntry.class);

        intent.putExtra("ID", id);
        intent.putExtra("ImageArray", imageArray);
        intent.putExtra("appreciate", appreciate);
        intent.putExtra("isself", isself);
        intent.putExtra("shortlisted", shortlisted);
        intent.putExtra("awarded", awarded);

        context.startActivity(intent);

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        if (persons != null) {
            return persons.size();
        } else {
            return 0;
        }
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tvEntryID, tvName, tvCountry, tvRating, tvUpvotes;
        ImageView ivEntry, ivAwarded, ivShortlisted, ivCountryFlag;
        Button btnView;
        RatingBar ratingBar;

        @SuppressLint("CommitPrefEdits")
        PersonViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            tvEntryID = itemView.findViewById(R.id.tv_entry_id);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCountry = itemView.findViewById(R.id.tv_country_name);
            tvRating = itemView.findViewById(R.id.tv_rating);
            tvUpvotes = itemView.findViewById(R.id.tv_upvotes);
            ivEntry = itemView.findViewById(R.id.iv_entry);
            ivAwarded = itemView.findViewById(R.id.iv_awarded);
            ivShortlisted = itemView.findViewById(R.id.iv_shortlisted);
            ivCountryFlag = itemView.findViewById(R.id.iv_country_flag);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            btnView = itemView.findViewById(R.id.btn_view);

            // Stores this view's context in the shared adapter field; a new holder overwrites it.
            context = itemView.getContext();

            databaseHandler = new DatabaseHandler(context);
            settings = context.getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
            editor = settings.edit();
        }
    }
}
