/*
 * Binds a list of InviteFreePerson rows into freelancer cards. Each card shows name, title,
 * country, rating, feedback count, an online dot, a completeness icon, a photo or name initials,
 * and a flag. The Invite button posts an invite through TLAPI for the project id saved in shared
 * preferences. On a success status the matching rows are marked invited, so any later bind shows
 * the disabled Invited state. Tapping a card saves the freelancer_id and opens ProfileDetail. The
 * context, settings and editor fields are filled by each view holder's constructor, so binding and
 * inviting depend on a holder having been created first.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.activities.ProfileDetail;
import com.talbetix.app.models.InviteFreePerson;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RVAdapterInvite extends RecyclerView.Adapter<RVAdapterInvite.PersonViewHolder> {

    /**
     * Rows are read by position when binding and scanned by freelancer_id in invite, which sets
     * their invited flag in place.
     */
    List<InviteFreePerson> persons;

    /**
     * These three fields are not set by the adapter's constructor. Each new PersonViewHolder
     * assigns them from its own view's context, and a later holder overwrites the earlier values.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    final String PREFS_NAME = "PREF_TALBETIX";
    Context context;

    /**
     * The list reference is kept as given, so later changes made by the caller show up after the
     * adapter is notified.
     */
    public RVAdapterInvite(List<InviteFreePerson> persons){
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public PersonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.person_layout_invite_user, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n", "RecyclerView"})
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {

        personViewHolder.personName.setText(persons.get(i).name);
        personViewHolder.personTitle.setText(persons.get(i).protitle);
        personViewHolder.countryName.setText(persons.get(i).countryname);
        personViewHolder.ratingBar.setRating(persons.get(i).rating);
        personViewHolder.feedBacks.setText(persons.get(i).feedbacks);

        if(persons.get(i).isOnline) {
            personViewHolder.online.setVisibility(View.VISIBLE);
        } else {
            personViewHolder.online.setVisibility(View.GONE);
        }

        // Both branches set text, background and enabled state, so a reused holder never keeps
        // another row's button look.
        if(persons.get(i).invited){
            personViewHolder.btnInvite.setText("Invited");
            personViewHolder.btnInvite.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_invited));
            personViewHolder.btnInvite.setEnabled(false);
        } else {
            personViewHolder.btnInvite.setText("Invite");
            personViewHolder.btnInvite.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_login));
            personViewHolder.btnInvite.setEnabled(true);
        }

        // The lambda captures the bind-time position i. The "Inviting.." text stays unless the
        // response reports status 1.
        personViewHolder.btnInvite.setOnClickListener(view -> {
            personViewHolder.btnInvite.setText("Inviting..");
            invite(personViewHolder, persons.get(i).projectID, String.valueOf(persons.get(i).freelancer_id));
        });

        // Only an indcomp of 1 shows the incomplete icon; any other value shows the complete one.
        if (persons.get(i).indcomp == 1) {
            personViewHolder.ivIndiComp.setImageResource(R.drawable.ic_incomplete);
        } else {
            personViewHolder.ivIndiComp.setImageResource(R.drawable.ic_complete);
        }

        // A photo URL that is blank after trimming falls back to an initials overlay. Otherwise
        // the overlay is hidden and Picasso loads the photo.
        if (persons.get(i).photourl.trim().length() > 0) {
            personViewHolder.tvOverlay.setVisibility(View.GONE);
            Picasso.get().load(persons.get(i).photourl).into(personViewHolder.personPhoto);
        } else {
            // The initials come from the trimmed name. "Ana" gives "A", and "Mary Ann Lee" gives
            // "MA", because only the first space is used.
            String name = persons.get(i).name.trim();
            String nameOverlay = "";
            if (!name.contains(" ")) {
                nameOverlay = nameOverlay + name.charAt(0);
            } else {
                nameOverlay = nameOverlay + name.charAt(0) + name.charAt(name.indexOf(" ") + 1);
            }
            personViewHolder.tvOverlay.setVisibility(View.VISIBLE);
            personViewHolder.tvOverlay.setText(nameOverlay);
        }

        // A flag URL of zero or one character is skipped, leaving the ImageView unchanged.
        if (persons.get(i).countryflag.length() > 1) {
            Picasso.get().load(persons.get(i).countryflag).into(personViewHolder.countryFlag);
        }
        // The id is written with apply(), which updates the in-memory preferences at once, before
        // ProfileDetail starts. The cast below needs context to be an Activity.
        personViewHolder.cv.setOnClickListener(view -> {
            Intent profileIntent = new Intent(context, ProfileDetail.class);
            editor.putInt("freelancer_id", persons.get(i).freelancer_id);
            editor.apply();
            context.startActivity(profileIntent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        });
        // A position above the last bound one slides up from the bottom, otherwise down from the
        // top. Binding 5 then 6 slides up; binding 6 then 3 slides down.
        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;
    }

    /**
     * This starts at -1, so the first bind at position 0 counts as moving down the list.
     */
    int lastPosition = -1;

    @Override
    public int getItemCount() {
        return persons.size();
    }

    /**
     * The holder is an inner class so its constructor can fill the adapter's context, settings and
     * editor fields.
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView personName,personTitle,countryName,feedBacks,tvOverlay;
        ImageView personPhoto,countryFlag,ivIndiComp;
        RatingBar ratingBar;
        Button btnInvite;
        View online;

        @SuppressLint("CommitPrefEdits")
        PersonViewHolder(View itemView) {
            super(itemView);

            cv = itemView.findViewById(R.id.card_view);
            personName = itemView.findViewById(R.id.tv_personName);
            personTitle = itemView.findViewById(R.id.tv_personTitle);
            personPhoto = itemView.findViewById(R.id.person_photo);
            ivIndiComp = itemView.findViewById(R.id.ivIndiComp);
            countryName = itemView.findViewById(R.id.tv_personCountry);
            tvOverlay = itemView.findViewById(R.id.tvOverlay);
            countryFlag = itemView.findViewById(R.id.iv_country_flag);
            ratingBar = itemView.findViewById(R.id.personRatingBar);
            feedBacks = itemView.findViewById(R.id.tv_feedbacks);
            btnInvite = itemView.findViewById(R.id.btnInvite);
            online = itemView.findViewById(R.id.online_status_users);

            // This overwrites the adapter-wide context that onBindViewHolder and invite use for
            // resources, animations and starting activities.
            context=itemView.getContext();
            settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            editor = settings.edit();
        }
    }


    /**
     * Sends the invite and, on a status of 1, marks the freelancer's row invited and shows it in
     * the disabled Invited state. Any other status, or a response that is not JSON, leaves the
     * button text and enabled state as they were.
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    public void invite(PersonViewHolder vh, String projectID, String freeId){
        TLConstants constants = new TLConstants(context);
        String endUrl = constants.inviteContest;
        // The contest or job id comes from preferences, not from the projectID argument, and is
        // empty when the key is absent.
        String competId = settings.getString("project_id", "");
        DatabaseHandler db = new DatabaseHandler(context);
        TLAPI api = new TLAPI(context);
        HashMap<String, String> params = new HashMap<>();
        String type;
        // A saved type of "job", in any letter case, switches both the id key and the endpoint.
        // Any other value, including a missing key, uses contest_id and inviteContest.
        if(settings.getString("type", "").equalsIgnoreCase("job")){
            type = "job_id";
            endUrl = constants.inviteForProject;
        }else {
            type = "contest_id";
        }
        // The access token stored for the logged-in user goes into params under authorization,
        // while post carries the request fields.
        HashMap<String, String> user = db.getUserLoginAuthDetails();
        params.put("authorization", user.get("accesstoken"));
        HashMap<String, String> post = new HashMap<>();
        post.put("user_id", freeId);
        post.put(type, competId);
        Log.d("Request Params", post.toString());
        // The callback gets the raw response text, and only a JSON status of exactly 1 counts as
        // success.
        api.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT",result);
            try {
                JSONObject mainObj = new JSONObject(result);
                if(mainObj.getInt("status") == 1) {
                    // The row keeps the invite, so a later bind shows Invited too. vh is changed
                    // only while it still shows that row; a recycled vh shows another row, and the
                    // invited row is bound again instead.
                    for (int row = 0; row < persons.size(); row++) {
                        // freeId was built with String.valueOf, so comparing string forms matches
                        // the row's int id. The loop does not stop at the first match, so every
                        // row with that id is marked.
                        if (String.valueOf(persons.get(row).freelancer_id).equals(freeId)) {
                            persons.get(row).invited = true;
                            if (vh.getLayoutPosition() == row) {
                                vh.btnInvite.setText("Invited");
                                vh.btnInvite.setEnabled(false);
                                vh.btnInvite.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_invited));
                            } else {
                                notifyItemChanged(row);
                            }
                        }
                    }
                    Log.d("Invite Freelancer", "Success");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, endUrl, post, params);
    }
}
