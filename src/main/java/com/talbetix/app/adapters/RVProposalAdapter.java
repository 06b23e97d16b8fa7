/*
 * Shows each received proposal as a card in a RecyclerView and ties the card's buttons to server
 * calls that withdraw, reject, shortlist, view or message about that proposal. Each call puts the
 * access token from DatabaseHandler into an "authorization" header and sends its request through
 * TLAPI. On status 1, withdraw, shortlist and reject ask the owning fragment to reload its data
 * and rebuild the adapter, while messaging saves a workstream id in shared preferences and opens
 * WorkstreamChat. The adapter-wide context, settings and editor are set only when a view holder is
 * built, so every action method needs at least one holder to exist before it is called.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.fragments.ProposalReceivedFragment;
import com.talbetix.app.models.ProjectProposalList;
import com.talbetix.app.utility.ColorsUtils;
import com.talbetix.app.utility.ConvertLocalTime;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds one ProjectProposalList per row, with the adapter position used directly as the index into
 * persons.
 */
public class RVProposalAdapter extends RecyclerView.Adapter<RVProposalAdapter.PersonViewHolder>{
    /**
     * Caches every view of the proposal_received_cards layout so binding does no lookups. As a
     * non-static inner class, its constructor also writes the outer adapter's context, settings
     * and editor, and each new holder overwrites them.
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView person_name;
        TextView person_title, tvProjectsCompleted, tvTotalFeedbacks, tvFeedbackPercent;
        TextView personLastAccess, personLastActive, tvCountry, tvFeedbacks, tvUnreadTwo, tvProMember;
        TextView tvUnreadOne, tvRecommended;
        TextView tvDeliveryPercent, tvAvgRating, tvOverlay, tvStatus,tvShortlisted;
        ImageView ivCompInd, ivVerified;
        View view;
        Button btnWithdraw,btnMessageFree;
        TextView tvFeatured;
        TextView tvPreWorked, tvElite;
        LinearLayout llButtonLayout;
        RatingBar ratingBar;
        ImageView ivFlag, person_photo;
        Button btnReject, btnView, btnViewFreelancer, btnMessage;

        /**
         * The editor is only obtained here. It is applied or committed later, by the card click
         * and message callbacks.
         */
        @SuppressLint("CommitPrefEdits")
        PersonViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            person_name = itemView.findViewById(R.id.person_name);
            person_title = itemView.findViewById(R.id.person_title);
            personLastAccess = itemView.findViewById(R.id.tvLast_access);
            personLastActive = itemView.findViewById(R.id.tvLast_active);
            tvCountry = itemView.findViewById(R.id.tvCountry);
            tvFeedbacks = itemView.findViewById(R.id.tvFeedbacks);
            tvProjectsCompleted = itemView.findViewById(R.id.tvProjectsCompleted);
            tvTotalFeedbacks = itemView.findViewById(R.id.tvTotalFeedbacks);
            tvFeedbackPercent = itemView.findViewById(R.id.tvFeedbackPercent);
            tvUnreadTwo = itemView.findViewById(R.id.tvUnreadTwo);
            tvProMember = itemView.findViewById(R.id.tvProMember);
            tvUnreadOne = itemView.findViewById(R.id.tvUnreadOne);
            tvRecommended = itemView.findViewById(R.id.tvRecommended);
            tvDeliveryPercent = itemView.findViewById(R.id.tvDeliveryPercent);
            tvAvgRating = itemView.findViewById(R.id.tvAvgRating);
            tvOverlay = itemView.findViewById(R.id.tvOverlay);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvShortlisted = itemView.findViewById(R.id.tvShortlist);
            ivCompInd = itemView.findViewById(R.id.ivTopInd);
            ivVerified = itemView.findViewById(R.id.ivVerified);
            view = itemView.findViewById(R.id.view);
            btnWithdraw = itemView.findViewById(R.id.btnWithdraw);
            btnMessageFree = itemView.findViewById(R.id.btnMessageFree);
            tvFeatured = itemView.findViewById(R.id.tvFeatured);
            tvPreWorked = itemView.findViewById(R.id.tvPreWorked);
            tvElite = itemView.findViewById(R.id.tvElite);
            llButtonLayout = itemView.findViewById(R.id.llButtonsLayout);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            ivFlag = itemView.findViewById(R.id.ivFlag);
            person_photo = itemView.findViewById(R.id.person_photo);
            btnReject = itemView.findViewById(R.id.btnReject);
            btnView = itemView.findViewById(R.id.btnView);
            btnViewFreelancer = itemView.findViewById(R.id.btnViewFreelancer);
            btnMessage = itemView.findViewById(R.id.btnMessage);

            // The network and dialog methods read this field, so they depend on it being an
            // Activity-backed context, because several callbacks cast it to Activity.
            context = itemView.getContext();
            // The editor shared by the whole adapter comes from
            // this file.
            settings = context.getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
            editor = settings.edit();
        }
    }

    /**
     * Starts at -1 so the first bound row (position 0) counts as moving forward and gets the
     * up_from_bottom animation.
     */
    int lastPosition = -1;
    SharedPreferences settings;
    /**
     * One progress dialog shared by viewProposal and proposalMessage. Each call replaces it, and
     * each response dismisses whichever one is current.
     */
    ProgressDialog dialog;
    SharedPreferences.Editor editor;
    /**
     * The adapter keeps the caller's list reference and does not copy it. databaseUserMap is
     * filled only inside proposalMessage.
     */
    List<ProjectProposalList> persons; HashMap<String,String> databaseUserMap;
    public Context context;
    ProposalReceivedFragment fragment;
    /**
     * The fragment is kept so that successful withdraw, shortlist and reject responses can make it
     * reload the list.
     */
    public RVProposalAdapter(List<ProjectProposalList> persons, ProposalReceivedFragment instance) {
        this.persons = persons;
        this.fragment = instance;
    }

    /**
     * Sends the proposal id to the withdraw endpoint. Only status 1 has an effect, which is a
     * fragment reload. Any other status is only logged, with no message shown to the user, and a
     * response that isn't JSON just prints the stack trace.
     */
    public void proposalWithdraw(final String withdrawID){

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        HashMap<String, String> requestHeader = new HashMap<>();
        TLAPI tlapi = new TLAPI(context);

        final String PROPOSALWITHDRAW = tlConstants.proposalWithraw;
        HashMap<String, String> requestParams = new HashMap<>();

        // The token comes from the stored login details under "accesstoken". The same header is
        // built again in every request method of this adapter.
        requestHeader.put("authorization" , databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        requestParams.put("id" , withdrawID);

        Log.d("Request Params", requestParams.toString());

        tlapi.makeAPIcallWithHeaders(Response -> {
            Log.d("RESULT", Response);

            JSONObject receivedProposalResponse;
            int receivedProposalResponseStatus = 0;
            try {
                receivedProposalResponse = new JSONObject(Response);
                receivedProposalResponseStatus = receivedProposalResponse.getInt("status");

                if(receivedProposalResponseStatus == 1){
                        fragment.initializeData();
                        fragment.initializeAdapter();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, PROPOSALWITHDRAW, requestParams, requestHeader);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the parent so the card gets its layout params, but passes false because
        // RecyclerView attaches the view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.proposal_received_cards, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, final int position) {
        setupProposalCardView(holder, position);
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables", "InflateParams", "DefaultLocale"})
    private void setupProposalCardView(PersonViewHolder holder, final int position) {
        String proposalFirstButtonText;
        String proposalID;
        String self, proposalWorkID, proposalCreatedAt;
        String proposalunreadmessages, status_actualvalue, status_displayvalue, status_label;
        Boolean proposalRejectButton, proposalWithdrawButton, elite, featured, proMember, acquaintance, recommended, shortlisted;
        String profile_profileavgrating, profile_clientFeedbackPercent, profile_deliveryPercent, profile_headline, profile_totalWork, profile_total_feedbacks, profile_lastaccess;

        // The ci.get… reads below are unpacked into locals so the click lambdas can capture fixed
        // per-row values, such as proposalID and proposalWorkID, at bind time.
        final ProjectProposalList ci = persons.get(position);


        self = ci.getSelf();
        proposalID = ci.getProposalID();
        proposalCreatedAt = ci.getProposalCreatedAt();
        proposalFirstButtonText = ci.getProposalFirstButtonText();
        proposalWorkID = ci.getProposalWorkID();
        proposalRejectButton = ci.getProposalRejectButton();
        proposalWithdrawButton = ci.getProposalWithdrawButton();
        proposalunreadmessages = ci.getProposalunreadmessages();
        elite = ci.getElite();
        featured = ci.getFeatured();
        proMember = ci.getProMember();
        acquaintance = ci.getAcquaintance();
        recommended = ci.getRecommended();
        shortlisted = ci.getShortlisted();
        Boolean freelancerOnline = ci.getFreelancerOnline();
        String freelancerPictureName = ci.getFreelancerPictureName(),
                freelancerShortName = ci.getFreelancerShortName(),
                freelancerUServiceStatus = ci.getFreelancer_U_Service_status(),
                freelancerVerified = ci.getFreelancerVerified(),
                freelancerCountryFlag = ci.getGetFreelancerCountryFlag(),
                freelancerCountryName = ci.getGetFreelancerCountryName();
        profile_profileavgrating = ci.getProfile_profileavgrating();
        profile_clientFeedbackPercent = ci.getProfile_clientFeedbackPercent();
        profile_deliveryPercent = ci.getProfile_deliveryPercent();
        profile_headline = ci.getProfile_headline();
        profile_totalWork = ci.getProfile_totalWork();
        profile_total_feedbacks = ci.getProfile_total_feedbacks();
        profile_lastaccess = ci.getFreelancerLast_access();

        status_displayvalue = ci.getStatus_displayvalue();
        status_actualvalue = ci.getStatus_actualvalue();
        status_label = ci.getStatus_label();

        holder.person_name.setText(freelancerShortName);
        holder.person_title.setText(profile_headline);
        // The user's time zone is stored under "tvTimeZone". When it is unset, an empty string is
        // passed to convertTime.
        String tvTimeZone = settings.getString("tvTimeZone","");
        ConvertLocalTime localTime = new ConvertLocalTime();
        // Both timestamps are moved into the user's zone, and last access is converted before
        // getTimeDifference measures from it.
        proposalCreatedAt = localTime.convertTime(proposalCreatedAt,tvTimeZone);
        profile_lastaccess = localTime.convertTime(profile_lastaccess, tvTimeZone);
        String reply = localTime.getTimeDifference(profile_lastaccess);
        // Keeps only the text before the first "Local". For example, a reply of "2 hours ago
        // Local" becomes "2 hours ago ".
        if(reply.contains("Local")){
            String[] OnlineArray = reply.split("Local");
            reply = OnlineArray[0];
        }
        holder.personLastActive.setText("Last Active: " + reply);
        holder.personLastAccess.setText("Received: "+proposalCreatedAt);

        holder.tvCountry.setText(freelancerCountryName);
        // Builds the suffix that follows the rating, for example "/12 Feedbacks" when the total is
        // 12.
        holder.tvFeedbacks.setText("/" + profile_total_feedbacks + " Feedbacks");
        holder.tvProjectsCompleted.setText(profile_totalWork);
        holder.tvTotalFeedbacks.setText(profile_total_feedbacks);
        holder.tvFeedbackPercent.setText(profile_clientFeedbackPercent + "%");
        holder.tvDeliveryPercent.setText(profile_deliveryPercent + "%");

        // A delivery rate of exactly "0" replaces the "0%" set just above with "-". A value such
        // as "0.0" would still show as "0.0%".
        if (profile_deliveryPercent.equalsIgnoreCase("0")){
            holder.tvDeliveryPercent.setText("-");
        }

        if(featured)
            holder.tvFeatured.setVisibility(View.VISIBLE);
        else
            holder.tvFeatured.setVisibility(View.GONE);

        // A null proMember flag leaves tvProMember's visibility as the previous binding set it,
        // and the same holds for acquaintance and tvPreWorked below.
        if(ci.getProMember() != null) {
            if (proMember)
                holder.tvProMember.setVisibility(View.VISIBLE);
            else
                holder.tvProMember.setVisibility(View.GONE);
        }

        if(ci.getAcquaintance() != null) {
            if (acquaintance)
                holder.tvPreWorked.setVisibility(View.VISIBLE);
            else
                holder.tvPreWorked.setVisibility(View.GONE);
        }

        if(elite)
            holder.tvElite.setVisibility(View.VISIBLE);
        else
            holder.tvElite.setVisibility(View.GONE);

        if (shortlisted)
            holder.tvShortlisted.setVisibility(View.VISIBLE);
        else
            holder.tvShortlisted.setVisibility(View.GONE);

        if (recommended)
            holder.tvRecommended.setVisibility(View.VISIBLE);
        else
            holder.tvRecommended.setVisibility(View.GONE);

        // Whenever self isn't "1", the final else of the button branch below hides this layout
        // too, so a self of "0" ends hidden either way.
        if (self.equalsIgnoreCase("0"))
            holder.llButtonLayout.setVisibility(View.GONE);


        // The online dot is both shown and given its drawable here, and it is hidden entirely for
        // offline freelancers.
        if(freelancerOnline){
            holder.view.setVisibility(View.VISIBLE);

            holder.view.setBackgroundResource(R.drawable.online_dot); }

        else
            holder.view.setVisibility(View.GONE);

        if (freelancerVerified.equalsIgnoreCase("yes"))
            holder.ivVerified.setVisibility(View.VISIBLE);
        else
            holder.ivVerified.setVisibility(View.GONE);

        // A service status of "1" selects the pink trophy. Every other value, including an empty
        // one, selects the grey badge.
        if (freelancerUServiceStatus.equalsIgnoreCase("1"))
            holder.ivCompInd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_trophy_pink));
        else
            holder.ivCompInd.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_badge_grey));

        if(proposalRejectButton)
            holder.btnReject.setVisibility(View.VISIBLE);
        else
            holder.btnReject.setVisibility(View.GONE);

        // Withdraw and view-freelancer share one flag. The first button branch below can still
        // force btnWithdraw visible afterwards.
        if (proposalWithdrawButton) {
            holder.btnWithdraw.setVisibility(View.VISIBLE);
            holder.btnViewFreelancer.setVisibility(View.VISIBLE);
        }
        else{
            holder.btnWithdraw.setVisibility(View.GONE);
            holder.btnViewFreelancer.setVisibility(View.GONE);
        }

        Log.d("DEBUG", proposalFirstButtonText + self);
        // Three button layouts exist, and all of them need self to be "1". In the first, the
        // button text equals self (so it is "1"): only withdraw stays visible and both message
        // buttons are hidden. In the second, any non-empty text becomes btnMessage's label, with
        // the unread count added. Anything else hides the whole layout. For example, text
        // "Message", self "1" and unread "3" shows btnMessage labelled "Message" with "3" in
        // tvUnreadTwo.
        if (proposalFirstButtonText.equalsIgnoreCase(self) && self.equalsIgnoreCase("1")) {
            holder.btnMessageFree.setVisibility(View.GONE);
            holder.tvUnreadTwo.setVisibility(View.GONE);
            holder.llButtonLayout.setVisibility(View.VISIBLE);
            holder.btnWithdraw.setVisibility(View.VISIBLE);
            holder.btnMessage.setVisibility(View.GONE);
            holder.tvUnreadOne.setVisibility(View.GONE);

            holder.btnMessageFree.setText(proposalFirstButtonText);
        }
        else if (!proposalFirstButtonText.equalsIgnoreCase("") && self.equalsIgnoreCase("1")) {
            holder.btnMessageFree.setVisibility(View.GONE);
            holder.tvUnreadTwo.setVisibility(View.GONE);
            holder.btnMessage.setText(proposalFirstButtonText);
            holder.btnMessage.setVisibility(View.VISIBLE);
            holder.llButtonLayout.setVisibility(View.VISIBLE);

            // An unread count of "0" hides both badges. Any other string is shown as-is in
            // tvUnreadTwo, and tvUnreadOne keeps its earlier state in that case.
            if (proposalunreadmessages.equalsIgnoreCase("0")) {
                holder.tvUnreadOne.setVisibility(View.GONE);
                holder.tvUnreadTwo.setVisibility(View.GONE);
            }
            else {
                holder.tvUnreadTwo.setVisibility(View.VISIBLE);
                holder.tvUnreadTwo.setText(proposalunreadmessages);
            }
        }
        else {
            holder.btnMessageFree.setVisibility(View.GONE);
            holder.tvUnreadTwo.setVisibility(View.GONE);
            holder.llButtonLayout.setVisibility(View.GONE);
        }

        // Saves this row's work id under "work_id" before opening WorkstreamChat. The cast needs
        // context to be an Activity, otherwise it throws ClassCastException.
        holder.btnMessageFree.setOnClickListener(v -> {
            editor.putString("work_id", proposalWorkID);
            editor.apply();

            Intent intent = new Intent(context, WorkstreamChat.class);
            ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            context.startActivity(intent);
        });

        // Withdrawal goes through a confirmation dialog. The dialog is dismissed before the
        // request so it cannot be pressed twice while the call is pending.
        holder.btnWithdraw.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_proposal_withdraw,
                    null);

            Button btnWithdraw = dialogView.findViewById(R.id.btnWithdraw);
            Button btnCancel = dialogView.findViewById(R.id.btnCancel);

            builder.setView(dialogView);

            final AlertDialog alertDialog = builder.create();
            // The window background is made transparent so that only the inflated layout's own
            // background is drawn around the dialog.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();

            btnWithdraw.setOnClickListener(view -> {
                alertDialog.dismiss();
                proposalWithdraw(proposalID);
            });

            btnCancel.setOnClickListener(view -> alertDialog.dismiss());
        });

        // The average rating must be numeric. A string that isn't numeric throws
        // NumberFormatException here and aborts the rest of the binding, including the listeners
        // set below.
        float value = Float.parseFloat(profile_profileavgrating);

        holder.ratingBar.setRating(value);
        // Rounds to one decimal using the default locale, so "4.66" shows as "4.7", or as "4,7" in
        // locales that use a comma.
        String roundValue = String.format("%.1f", Double.parseDouble(profile_profileavgrating));
        holder.tvAvgRating.setText(roundValue);
        holder.tvStatus.setText(status_displayvalue);
        // An actual status of "11" always shows "Completed", whatever the display value says.
        if (status_actualvalue.equalsIgnoreCase("11"))
            holder.tvStatus.setText("Completed");
        // The label is mapped to a hex string that Color.parseColor must accept. An unrecognised
        // colour string throws IllegalArgumentException.
        String setColor = ColorsUtils.getHexColor(status_label);
        holder.tvStatus.setBackgroundColor(Color.parseColor(setColor));


        // Ratings of 1 or below hide the stars, the number and the feedback count, so 1.0 is
        // hidden and 1.2 is shown.
        if (value <= 1) {
            holder.ratingBar.setVisibility(View.GONE);
            holder.tvAvgRating.setVisibility(View.GONE);
            holder.tvFeedbacks.setVisibility(View.GONE);
        }
        else {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.tvAvgRating.setVisibility(View.VISIBLE);
            holder.tvFeedbacks.setVisibility(View.VISIBLE);
        }

        Picasso.get().load(freelancerCountryFlag).into(holder.ivFlag);

        // This uses the display value, so a status shown as "Completed" through the override above
        // is still visible unless the display value itself is "Active".
        if (status_displayvalue.equalsIgnoreCase("Active"))
            holder.tvStatus.setVisibility(View.GONE);
        else
            holder.tvStatus.setVisibility(View.VISIBLE);

        // A blank or whitespace-only picture name shows the overlay view in place of the photo.
        // Otherwise Picasso loads the name as an image path into the photo view.
        if (freelancerPictureName.trim().length() > 0){
            holder.person_photo.setVisibility(View.VISIBLE);
            holder.tvOverlay.setVisibility(View.GONE);
            Picasso.get().load(freelancerPictureName).into(holder.person_photo);
        } else {
            holder.person_photo.setVisibility(View.GONE);
            holder.tvOverlay.setVisibility(View.VISIBLE);
        }

        // Asks the server for this proposal's workstream, then opens the chat. See
        // proposalMessage.
        holder.btnMessage.setOnClickListener(v -> proposalMessage(proposalID));

        // The reject dialog uses the framework AlertDialog rather than the androidx one used for
        // withdraw, and it builds from the clicked view's context.
        holder.btnReject.setOnClickListener(v -> {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(v.getContext());
            LayoutInflater inflater =
                    (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_reject, null);

            Button btnReject = dialogView.findViewById(R.id.btnReject);
            Button btnCancel = dialogView.findViewById(R.id.btnCancel);
            Spinner reasonSpin = dialogView.findViewById(R.id.reasonSpin);
            Button showComment = dialogView.findViewById(R.id.showComment);
            EditText etComment = dialogView.findViewById(R.id.etComment);

            showComment.setOnClickListener(v1 -> {
                showComment.setVisibility(View.GONE);
                etComment.setVisibility(View.VISIBLE);
            });

            // Choosing "Other" (case-insensitive) opens the comment box directly. Any other reason
            // collapses it back to the show-comment button.
            reasonSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String text = reasonSpin.getSelectedItem().toString();
                    Log.d("SelectedReason", text);
                    if (text.equalsIgnoreCase("Other")){
                        showComment.setVisibility(View.GONE);
                        etComment.setVisibility(View.VISIBLE);
                    } else {
                        showComment.setVisibility(View.VISIBLE);
                        etComment.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            builder.setView(dialogView);

            final android.app.AlertDialog alertDialog = builder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();

            // The reject type sent is the spinner index plus one, so the first entry sends "1".
            // "Other" needs a non-blank comment, and without one the dialog stays open with an
            // error on the field. Other reasons send whatever comment text exists, which may be
            // empty.
            btnReject.setOnClickListener(v1 -> {
                String defaultReason = reasonSpin.getSelectedItem().toString();
                if (defaultReason.equalsIgnoreCase("Other")) {
                    if (etComment.getText().toString().trim().length() > 0) {
                        alertDialog.dismiss();
                        proposalReject(proposalID, String.valueOf(reasonSpin.getSelectedItemPosition() + 1), etComment.getText().toString());
                    } else {
                        etComment.setError("You must type a valid reason");
                    }
                } else {
                    alertDialog.dismiss();
                    proposalReject(proposalID, String.valueOf(reasonSpin.getSelectedItemPosition() + 1), etComment.getText().toString());
                }
            });
            btnCancel.setOnClickListener(v12 -> alertDialog.dismiss());
        });

        // Both buttons open the same detail dialog. The view-freelancer variant passes true, which
        // hides the fee section.
        holder.btnView.setOnClickListener(v -> viewProposal(v, proposalID, false));
        holder.btnViewFreelancer.setOnClickListener(v -> viewProposal(v, proposalID, true));

        // Moving to a higher position than the last bound row (for example 5 after 4) slides the
        // card up from the bottom. Going back (for example 3 after 9) fades it in instead.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.fade_in);
        holder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    @SuppressLint("SetTextI18n")
    private void viewProposal(View view, String proposalid, Boolean freelancerOnly) {
        dialog = ProgressDialog.show(context, "", "Please Wait...", true);

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        HashMap<String, String> requestHeader = new HashMap<>();
        TLAPI tlapi = new TLAPI(context);

        String VIEWPROPOSAL = tlConstants.viewProposal;
        HashMap<String, String> requestParams = new HashMap<>();

        requestHeader.put("authorization" , databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        requestParams.put("proposalid", proposalid);

        Log.d("Params", requestParams + "");

        tlapi.makeAPIcallWithHeaders(Response -> {
            // The progress dialog is dismissed before parsing, so a response that isn't JSON still
            // clears it.
            if(dialog!=null && dialog.isShowing())
                dialog.dismiss();

            Log.d("RESULT", Response);

            JSONObject receivedProposalResponse;
            JSONObject receivedProposalPopResponse;
            int receivedProposalResponseStatus = 0;
            try {
                receivedProposalResponse = new JSONObject(Response);
                receivedProposalResponseStatus = receivedProposalResponse.getInt("status");
                if(receivedProposalResponseStatus == 1){

                    receivedProposalPopResponse = receivedProposalResponse.getJSONObject("detail");
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    LayoutInflater inflater =
                            (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_view_proposal, null);

                    ImageButton closeButton = dialogView.findViewById(R.id.closeButton);
                    Button btnShortlist = dialogView.findViewById(R.id.btnShortlist);
                    Button btnMessage = dialogView.findViewById(R.id.btnMessage);
                    LinearLayout attachmentsLayout = dialogView.findViewById(R.id.attachmentsLayout);

                    LinearLayout addProposalFeeLayout = dialogView.findViewById(R.id.addProposalFeeLayout);

                    TextView tvDetail, tvProposalAmount, tvProposalDeposit, tvProposalTitle, tvProposalRate, tvProposalHours;
                    tvProposalAmount = dialogView.findViewById(R.id.tvProposalAmount);
                    tvProposalDeposit = dialogView.findViewById(R.id.tvProposalDeposit);

                    tvDetail = dialogView.findViewById(R.id.tvProposalDetail);
                    tvProposalTitle = dialogView.findViewById(R.id.tvProposalTitle);
                    LinearLayout hourLayout = dialogView.findViewById(R.id.hourLayout);
                    tvProposalRate = dialogView.findViewById(R.id.tvHRate);
                    tvProposalHours = dialogView.findViewById(R.id.tvHours);

                    String attachmentCurrency = receivedProposalPopResponse.getString("currency");
                    JSONArray attachmentTitle = receivedProposalPopResponse.getJSONArray("attachment");

                    // The fee layout is hidden when the dialog is opened from the view-freelancer
                    // button.
                    if (freelancerOnly) {
                        addProposalFeeLayout.setVisibility(View.GONE);
                    }
                    else {
                        addProposalFeeLayout.setVisibility(View.VISIBLE);
                    }

                    String currencySymbol;
                    // Only "INR", after trimming and ignoring case, gets the rupee sign from
                    // resources. Every other currency code is shown with "$".
                    if (attachmentCurrency.trim().equalsIgnoreCase("INR"))
                        currencySymbol = context.getResources().getString(R.string.indian_rupee_sign);
                    else
                        currencySymbol = "$";

                    // The container is cleared first so attachment rows don't pile up. Each
                    // attachment becomes one clickable TextView with an icon, and its download
                    // link is opened through ACTION_VIEW.
                    if (attachmentTitle.length() > 0) {
                        attachmentsLayout.setVisibility(View.VISIBLE);
                        attachmentsLayout.removeAllViews();
                        for (int f = 0; f < attachmentTitle.length(); f++) {
                            JSONObject j1 = attachmentTitle.getJSONObject(f);
                            final String downloadURL = j1.getString("downloadlink");
                            String filename = j1.getString("filename");
                            System.out.println(downloadURL + " :: " + filename);

                            TextView textView = new TextView(context);

                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            textView.setLayoutParams(linearParams);
                            // setPadding and setCompoundDrawablePadding take raw pixels, so these
                            // gaps are not scaled by screen density.
                            textView.setPadding(0, 7, 7, 0);
                            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attachment, 0, 0, 0);
                            textView.setCompoundDrawablePadding(3);

                            textView.setTextColor(context.getResources().getColor(R.color.colorSecond));

                            textView.setOnClickListener(v -> {
                                Intent i = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(downloadURL));
                                context.startActivity(i);
                                ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            });
                            textView.setText(filename);
                            attachmentsLayout.addView(textView);
                        }
                    } else {
                        attachmentsLayout.setVisibility(View.GONE);
                    }

                    // getString keeps fractional JSON numbers, so an amount of 1500.75 shows as
                    // "$ 1500.75".
                    String amount = currencySymbol + " " + receivedProposalPopResponse.getString("amount");
                    String deposit = currencySymbol + " " + receivedProposalPopResponse.getString("deposit");
                    String proposalDetail = receivedProposalPopResponse.getString("detail"),
                            proposalTitle;

                    Boolean isShortlisted = receivedProposalPopResponse.getBoolean("shortlisted");
                    String proposalTitleSender = receivedProposalPopResponse.getString("sender");
                    proposalTitle = proposalTitleSender + "'s Proposal";
                    // The hourly rate is kept as the server's string and is shown only inside the
                    // hours section below.
                    String proposalHourLayoutTitle = receivedProposalPopResponse.getString("hourly_rate");
                    String proposalHoursLayoutHours = receivedProposalPopResponse.getString("working_hours");

                    tvProposalTitle.setText(proposalTitle);
                    tvDetail.setText(proposalDetail);
                    tvProposalDeposit.setText(deposit);
                    tvProposalAmount.setText(amount);

                    // Hours are rounded to the nearest whole number for the check, so "0.4" hides
                    // the section, while "0.5" shows it as "0.5" and "7.26" shows it as "7.3". A
                    // value that isn't numeric is caught and logged, leaving the section as the
                    // layout defines it.
                    try {
                        if (Math.round(Float.parseFloat(proposalHoursLayoutHours)) <= 0) {
                            hourLayout.setVisibility(View.GONE);
                        } else {
                            hourLayout.setVisibility(View.VISIBLE);

                            String roundedWorkingHours = String.format("%.1f", Double.parseDouble(proposalHoursLayoutHours));
                            tvProposalHours.setText(roundedWorkingHours);
                            tvProposalRate.setText(currencySymbol + " " + proposalHourLayoutTitle + "/Hr");
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                    String statusSet;

                    // statusSet is the value to send, which is the opposite of the current state.
                    // A shortlisted proposal sends "false" behind an "Un-Shortlist" label.
                    if (isShortlisted) {
                        statusSet = "false";
                        btnShortlist.setText("Un-Shortlist");
                    }
                    else {
                        statusSet = "true";
                        btnShortlist.setText("Shortlist");
                    }

                    builder.setView(dialogView);

                    final AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();

                    closeButton.setOnClickListener(v -> alertDialog.dismiss());
                    // A final copy is made so the click lambda can capture the value chosen in the
                    // branch above.
                    final String finalStatusSet = statusSet;
                    // The dialog is closed before the request. On success, proposalShortlist
                    // reloads the list, which shows the new state on the next open.
                    btnShortlist.setOnClickListener(v -> {
                        alertDialog.dismiss();
                        proposalShortlist(proposalid, finalStatusSet);
                    });

                    btnMessage.setOnClickListener(v -> {
                        alertDialog.dismiss();
                        proposalMessage(proposalid);
                    });

                }
                else{
                    // A status other than 1 shows the server's "message" text. If that key is
                    // missing, the JSONException is logged and no dialog appears.
                    open(receivedProposalResponse.getString("message"));
                }

            } catch (JSONException e) {
                Log.d("JSON Exception", e.toString());
            }
        }, VIEWPROPOSAL, requestParams, requestHeader);
    }

    /**
     * Sends pid and the wanted shortlist state as the string "true" or "false". Success reloads
     * the fragment's data and adapter, and any other status shows the server's message.
     */
    public void proposalShortlist(String proposalId, String status){

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        HashMap<String, String> requestHeader = new HashMap<>();
        TLAPI tlapi = new TLAPI(context);

        final String PROPOSALSHORTLIST = tlConstants.proposalShortlist;
        HashMap<String, String> requestParams = new HashMap<>();

        requestHeader.put("authorization" , databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        requestParams.put("pid" , proposalId);
        requestParams.put("shortlisted" , status);

        Log.d("Request Params", requestParams.toString());

        tlapi.makeAPIcallWithHeaders(Response -> {
            Log.d("RESULT", Response);

            JSONObject receivedProposalResponse;
            int receivedProposalResponseStatus = 0;
            try {
                receivedProposalResponse = new JSONObject(Response);
                receivedProposalResponseStatus = receivedProposalResponse.getInt("status");

                if(receivedProposalResponseStatus == 1){
                    fragment.initializeData();
                    fragment.initializeAdapter();
                }
                else{
                    open(receivedProposalResponse.getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, PROPOSALSHORTLIST, requestParams, requestHeader);
    }

    /**
     * Sends the proposal id, the position-based reject type and the free-text description. It
     * reloads on success or shows the server's message otherwise.
     */
    public void proposalReject(String proposalId, String reason, String comment){

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        HashMap<String, String> requestHeader = new HashMap<>();
        TLAPI tlapi = new TLAPI(context);

        final String PROPOSALREJECT = tlConstants.proposalReject;
        HashMap<String, String> requestParams = new HashMap<>();

        requestHeader.put("authorization" , databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        requestParams.put("id" , proposalId);
        requestParams.put("reject_type" , reason);
        requestParams.put("reject_description" , comment);

        Log.d("Request Params", requestParams.toString());

        tlapi.makeAPIcallWithHeaders(Response -> {
            Log.d("RESULT", Response);

            JSONObject receivedProposalResponse;
            int receivedProposalResponseStatus = 0;
            try {
                receivedProposalResponse = new JSONObject(Response);
                receivedProposalResponseStatus = receivedProposalResponse.getInt("status");

                if(receivedProposalResponseStatus == 1){
                    fragment.initializeData();
                    fragment.initializeAdapter();
                }
                else{
                    open(receivedProposalResponse.getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, PROPOSALREJECT, requestParams, requestHeader);
    }

    /**
     * The endpoint path is built from the proposal id by proposalSendMessage, and no body
     * parameters are added, so the logged map is always empty. On status 1 the returned workstream
     * id is saved as "work_id" and WorkstreamChat is opened. Otherwise the server's message is
     * shown.
     */
    private void proposalMessage(final String pid){
        TLConstants tlConstants = new TLConstants(context);
        dialog = ProgressDialog.show(context, "", "Please Wait...", true);
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        HashMap<String, String> requestHeader = new HashMap<>();
        TLAPI tlapi = new TLAPI(context);

        final String SENDMESSAGE = tlConstants.proposalSendMessage(pid);
        HashMap<String, String> requestParams = new HashMap<>();

        HashMap<String,String> userLoginAuthDetails = databaseHandler.getUserLoginAuthDetails();
        databaseUserMap = databaseHandler.getUserBasicDetails();

        requestHeader.put("authorization" , userLoginAuthDetails.get("accesstoken"));

        Log.d("Request Params", requestParams.toString());

        tlapi.makeAPIcallWithHeaders(Response -> {
            if(dialog!=null && dialog.isShowing())
                dialog.dismiss();

            Log.d("RESULT", Response);

            JSONObject sendMessageResponse;
            int sendMessageResponseStatus = 0;
            try {
                sendMessageResponse = new JSONObject(Response);
                sendMessageResponseStatus = sendMessageResponse.getInt("status");

                if(sendMessageResponseStatus == 1){

                    // The id is read as an int and stored as its decimal string, for example 42
                    // becomes "42". commit writes synchronously, while the card button above uses
                    // apply.
                    String getWid = String.valueOf(sendMessageResponse.getInt("workstreamid"));
                    editor.putString("work_id", getWid);
                    editor.commit();

                    Intent intent = new Intent(context, WorkstreamChat.class);
                    ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    context.startActivity(intent);
                }
                else{
                    open(sendMessageResponse.getString("message"));
                }

            } catch (JSONException e) {
                Log.d("Exception",e.toString());
            }
        }, SENDMESSAGE, requestParams, requestHeader);
    }

    /**
     * Shows a plain alert on the adapter's context. The OK handler is empty, so pressing it simply
     * closes the dialog.
     */
    public void open(String message){
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(context);
        dialog.setMessage(message);
        dialog.setPositiveButton("OK", (paramDialogInterface, paramInt) -> {

        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows instead of throwing.
        return persons != null ? persons.size() : 0;
    }
}
