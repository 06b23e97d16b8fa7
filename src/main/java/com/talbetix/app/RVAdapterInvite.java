/*
 * Binds a list of InviteFreePerson rows into invite cards in a RecyclerView, where the user can
 * invite a freelancer or open their profile. Each new view holder stores its view's context, the
 * PREF_TALBETIX preferences and an editor in adapter fields, so these are set before the first
 * bind uses them. onBindViewHolder fills the card, picks the button's look from the row's invited
 * flag and wires two click handlers. Tapping Invite calls invite, which posts through TLAPI and,
 * on a status of 1, marks the row invited in the list so later binds keep it. Tapping the card
 * saves the freelancer id in preferences, not in the intent, then starts ProfileDetail.
 */
package com.talbetix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.talbetix.app.imageutils.ImageLoader;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RVAdapterInvite extends RecyclerView.Adapter<RVAdapterInvite.PersonViewHolder> {
    /**
     * Preferences file where a card tap stores "freelancer_id" before the profile screen opens.
     */
    final String PREFS_NAME = "PREF_TALBETIX";
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Set by every PersonViewHolder constructor from its item view, not by the adapter
     * constructor. Binding, the click handlers and invite all read it.
     */
    Context context;
    List<InviteFreePerson> persons;
    /**
     * Position of the last bound row. It starts at -1, so the first bind counts as scrolling down
     * and chooses the entrance animation.
     */
    int lastPosition=-1;

    /**
     * Keeps the caller's list itself, so invite's changes to a row's invited flag happen in that
     * same list.
     */
    RVAdapterInvite(List<InviteFreePerson> persons){
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_invite_free_freelancer, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int position) {
        ImageLoader imageLoader = new ImageLoader(context);
        personViewHolder.personName.setText(persons.get(position).name);
        personViewHolder.personTitle.setText(persons.get(position).protitle);
        personViewHolder.countryName.setText(persons.get(position).countryname);
        personViewHolder.ratingBar.setRating(persons.get(position).rating);
        personViewHolder.feedBacks.setText(persons.get(position).feedbacks);

        if(persons.get(position).isOnline) {
            personViewHolder.online.setVisibility(View.VISIBLE);
        }
        else {
            personViewHolder.online.setVisibility(View.GONE);
        }

        // Both branches set the text, background and enabled state, because a recycled holder may
        // still show the button from its previous row.
        if(persons.get(position).invited) {
            personViewHolder.btnInvite.setText("Invited");
            personViewHolder.btnInvite.setBackground(context.getResources().getDrawable(R.drawable.shape_rounded_gradient_invited));
            personViewHolder.btnInvite.setEnabled(false);
        }
        else {
            personViewHolder.btnInvite.setText("Invite");
            personViewHolder.btnInvite.setBackground(context.getResources().getDrawable(R.drawable.shape_rounded_gradient));
            personViewHolder.btnInvite.setEnabled(true);
        }

        personViewHolder.btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label changes at once to show progress. Only a status of 1 in invite's
                // response replaces it.
                personViewHolder.btnInvite.setText("Inviting..");
                // position was captured at bind time, so the ids sent belong to the row this
                // holder showed when it was bound.
                invite(personViewHolder, persons.get(position).projectID, persons.get(position).freelancer_id);
            }
        });


        // An indcomp of 1 shows the crown icon. Any other value shows the blue check.
        if(persons.get(position).indcomp == 1) {
            personViewHolder.ivIndiComp.setImageResource(R.drawable.ic_crown);
        }
        else {
            personViewHolder.ivIndiComp.setImageResource(R.drawable.ic_check_blue);
        }

        // With a non-blank photo URL the initials overlay is hidden and Picasso loads the photo.
        // Otherwise the overlay shows initials built from the trimmed name.
        if(persons.get(position).photourl.toString().trim().length() > 0) {
            personViewHolder.tvOverlay.setVisibility(View.GONE);
            Picasso.get().load(persons.get(position).photourl).into(personViewHolder.personPhoto);
        }
        else {
            String str = persons.get(position).name.toString().trim();
            String first = "";
            // A single word gives one initial. Otherwise the first letter is joined to the letter
            // after the first space, so "Ana Maria Lopez" gives "AM". The name must not be blank,
            // since charAt(0) would throw.
            if (str.indexOf(" ") == -1) {
                first = first + (str.charAt(0));
            }
            else {
                first = first + (str.charAt(0));
                int myIndex = str.indexOf(" ");
                first = first + (str.charAt(myIndex + 1));
            }
            personViewHolder.tvOverlay.setVisibility(View.VISIBLE);
            personViewHolder.tvOverlay.setText(first);
        }

        // A flag loads only when its URL is longer than one character. Otherwise the flag image is
        // left as it was.
        if(persons.get(position).countryflag.length() > 1) {
            Picasso.get().load(persons.get(position).countryflag).into(personViewHolder.countryFlag);
        }

        personViewHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, ProfileDetail.class);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.putString("freelancer_id", persons.get(position).freelancer_id);
                editor.apply();
                context.startActivity(in);
                ((Activity)context).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_left);
            }
        });


        // Rows bound at a higher position than the last one slide in from the bottom, and others
        // from the top. After row 5, binding row 6 uses enter_from_bottom and binding row 4 uses
        // enter_from_top.
        Animation animation = AnimationUtils.loadAnimation(
                context,
                (position > lastPosition)
                        ? R.anim.enter_from_bottom
                        : R.anim.enter_from_top);
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    /**
     * The project id goes into the URL and the map carries the token and the freelancer id as
     * user_id. Only a status of 1 marks the freelancer's row invited and shows it as "Invited". Any
     * other status or an unparseable response leaves it showing "Inviting.." and enabled.
     */
    public void invite(PersonViewHolder personViewHolder, String projectID, String freelancer_id) {

        TLConstants tlConstants = new TLConstants(this.context);
        DatabaseHandler db = new DatabaseHandler(this.context);
        HashMap<String, String> details = new HashMap<>();
        HashMap<String, String> userDetails = new HashMap<>();
        TLAPI tlapi = new TLAPI(this.context);
        // The endpoint URL is built from the project id. The freelancer is identified only by the
        // user_id entry in the map.
        String url = tlConstants.inviteFreelancer(projectID);

        HashMap<String, String> map = new HashMap<String, String>();
        db = new DatabaseHandler(this.context);
        // The access token comes from the stored login details and goes into every invite request.
        userDetails = db.getUserLoginAuthDetails();
        map.put("access_token", userDetails.get("accesstoken"));
        map.put("user_id", freelancer_id);

        Log.d("Request Params", "user_id=" + freelancer_id);

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result); //writing volley's response in console's log
                JSONObject obj = null; //response is in json format, this is the created object
                try {
                    obj = new JSONObject(result);

                    if (obj.getInt("status") == 1) {
                        // The row keeps the invite, so a later bind shows Invited too. The holder
                        // is changed only while it still shows that row; a recycled holder shows
                        // another row, and the invited row is bound again instead.
                        for (int row = 0; row < persons.size(); row++) {
                            // Every row with this freelancer id is marked, so if the list holds
                            // duplicates of one freelancer, all of them show Invited.
                            if (persons.get(row).freelancer_id.equals(freelancer_id)) {
                                persons.get(row).invited = true;
                                if (personViewHolder.getLayoutPosition() == row) {
                                    personViewHolder.btnInvite.setText("Invited");
                                    personViewHolder.btnInvite.setEnabled(false);
                                    personViewHolder.btnInvite.setBackground(context.getResources().getDrawable(R.drawable.shape_rounded_gradient_invited));
                                } else {
                                    notifyItemChanged(row);
                                }
                            }
                        }
                        Log.d("Invite Freelancer", "Success");

                    }

                }
                catch (JSONException e) {
                    // A response that is not JSON or has no integer status ends here and changes
                    // no row.
                    e.printStackTrace();
                }
            }
        }, url, map);
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    /**
     * Looks up a card's views once for each inflated card. Its constructor also overwrites the
     * adapter's context, settings and editor with values from this holder's view.
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView personName;
        TextView personTitle;
        ImageView personPhoto;
        ImageView ivIndiComp;
        TextView countryName;
        TextView tvOverlay;
        ImageView countryFlag;
        RatingBar ratingBar;
        TextView feedBacks;
        Button btnInvite;
        View online;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv);
            personName = (TextView)itemView.findViewById(2131296876);
            personTitle = (TextView)itemView.findViewById(R.id.tvProTitle);
            personPhoto = (ImageView)itemView.findViewById(2131296877);
            ivIndiComp = (ImageView)itemView.findViewById(R.id.ivIndiComp);
            countryName = (TextView)itemView.findViewById(R.id.tvCountry);
            tvOverlay = (TextView)itemView.findViewById(R.id.tvOverlap);
            countryFlag = (ImageView)itemView.findViewById(2131296705);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            feedBacks = (TextView) itemView.findViewById(R.id.tvFeedback);
            btnInvite = (Button) itemView.findViewById(R.id.btnInvite);
            online = (View) itemView.findViewById(R.id.viewOnlineOffline);

            context = itemView.getContext();
            settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            editor = settings.edit();
        }
    }
}
