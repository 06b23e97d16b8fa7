/*
 * Turns a list of proposal entries into RecyclerView cards and connects each card's buttons to
 * server requests and dialogs. onCreateViewHolder inflates a card, and the PersonViewHolder
 * constructor looks up its views. The constructor also writes the adapter's shared context,
 * settings and editor fields, so the request methods and dialogs only work once at least one
 * holder exists. onBindViewHolder copies one entry into the card and attaches click handlers that
 * open confirmation or detail dialogs, which then call proposalWithdraw, proposalReject,
 * proposalShortlist, viewProposal or proposalMessage. Each request method reads the stored access
 * token, posts a parameter map through TLAPI.makeAPIcall and parses the JSON reply. On status 1 it
 * makes the fragment reload its data and rebuild the adapter, or opens the chat screen; on some
 * other statuses it shows the server message through open.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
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

import com.squareup.picasso.Picasso;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>An RVProposalAdapter</h1>
 * This class is opens a the alert dialog to show details of proposals received
 * or rejected
 */

public class RVProposalAdapter extends RecyclerView.Adapter<RVProposalAdapter.PersonViewHolder>{

    /**
     * Backing list for the cards. Every bind and every click handler reads persons.get(position),
     * and getItemCount returns its size.
     */
    List<ProposalReceivedGetSet> persons;
    /**
     * Editor for the preferences opened in the holder constructor. Both message paths use it to
     * store the key work_id before starting WorkstreamChat.
     */
    SharedPreferences.Editor editor;
    SharedPreferences settings;
    /**
     * Fragment that owns the list. The withdraw, reject and shortlist success paths call
     * initializeData and then initializeAdapter on it, always in that order.
     */
    ProposalReceivedFragment fragment;
    /**
     * Progress dialog shared by viewProposal and proposalMessage. Each assigns it before its
     * request, and each success callback dismisses whatever the field holds when the reply
     * arrives.
     */
    ProgressDialog dialog;
    /**
     * Position of the previous bind, used to pick the entry animation. Starting at -1 makes the
     * first bind, at position 0, count as moving downward.
     */
    int lastPosition = -1;
    /**
     * Stays null until the first PersonViewHolder is built. Every dialog, request, Intent and
     * resource lookup below depends on it.
     */
    public Context context;

    /**
     * Keeps the caller's list and fragment references as given. The context is not set here but on
     * holder creation.
     */
    RVProposalAdapter(List<ProposalReceivedGetSet> persons,ProposalReceivedFragment fragment){
        this.persons = persons;
        this.fragment =  fragment;
    }

    /**
     * Asks the server to withdraw the proposal with the given ID, sending the access token as
     * access_token and the ID as id. Only a reply whose status is 1 has any visible effect, namely
     * a fragment reload. Any other status is only logged in the raw result, and a reply that is
     * not valid JSON, or that has no numeric status, only prints a stack trace.
     */
    public void proposalWithdraw(String ID){

        // A new TLConstants is built on each call, and only its withdraw URL field is read from
        // it.
        TLConstants tlc = new TLConstants(context);

        DatabaseHandler db;
        Map<String, String> userdetails;
        TLAPI api;

        db = new DatabaseHandler(context);

        api = new TLAPI(context);

        String insturl = tlc.proposalWithraw;

        HashMap<String, String> data = new HashMap<String, String>();


        // The login map must hold the key accesstoken. If it does not, the value put below is
        // null.
        userdetails = db.getUserLoginAuthDetails();
        db.getUserBasicDetails();

        data.put("access_token", userdetails.get("accesstoken"));
        data.put("id", ID);

        // only the parameter names are logged, the access token stays out of the log
        Log.d("Request Params", data.keySet().toString());

        // The callback only handles success. Its result string is parsed as a JSON object.
        api.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT",result);
                JSONObject jObj;

                try {
                    jObj = new JSONObject(result);
                    // getInt throws JSONException when status is missing or not numeric. The catch
                    // below then swallows it, so nothing refreshes.
                    if(jObj.getInt("status")==1){

                        fragment.initializeData();
                        fragment.initializeAdapter();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },insturl,data);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Caches the view references of one card so that each bind does not repeat the lookups.
     * Building a holder also overwrites the adapter's context, settings and editor with this
     * card's context, so the most recently created holder decides which context the adapter uses.
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView person_name;
        TextView person_title;
        TextView tvCountry;
        TextView tvFeedbacks;
        TextView tvProjectsCompleted;
        TextView tvServicesDelivered;
        TextView tvBuyersWorked;
        TextView tvUnreadTwo;
        TextView tvUnreadOne;
        TextView tvRecommended;
        TextView tvFeedbacksPercent;
        TextView tvAvgRating;
        TextView tvOverlay;
        TextView tvStatus;
        TextView tvShortlisted;
        TextView tvFeatured;
        TextView tvElite;

        RatingBar ratingBar;

        ImageView person_photo;
        ImageView ivFlag;
        ImageView ivVerified;
        ImageView ivCompInd;
        Button btnWithdraw;
        Button btnReject;
        Button btnViewFreelancer;
        Button btnView;
        Button btnMessageFree;
        Button btnMessage;
        LinearLayout llButtonLayout;
        View view;


        PersonViewHolder(View itemView) {
            super(itemView);

            // Each lookup is cast to its widget type. An id that is missing from rv_proposal_item
            // leaves the field null, and the first bind that touches that field then fails.
            cv = (CardView)itemView.findViewById(R.id.cv);
            person_name = (TextView)itemView.findViewById(R.id.person_name);
            person_title = (TextView)itemView.findViewById(R.id.person_title);
            tvCountry = (TextView)itemView.findViewById(R.id.tvCountry);
            tvFeedbacks = (TextView)itemView.findViewById(R.id.tvFeedbacks);
            tvProjectsCompleted = (TextView)itemView.findViewById(R.id.tvProjectsCompleted);
            tvServicesDelivered = (TextView)itemView.findViewById(R.id.tvServicesDelivered);
            tvBuyersWorked = (TextView)itemView.findViewById(R.id.tvBuyersWorked);
            tvUnreadTwo = (TextView)itemView.findViewById(R.id.tvUnreadTwo);
            tvUnreadOne = (TextView)itemView.findViewById(R.id.tvUnreadOne);
            tvRecommended = (TextView)itemView.findViewById(R.id.tvRecommended);
            tvFeedbacksPercent = (TextView)itemView.findViewById(R.id.tvFeedbacksPercent);
            tvAvgRating = (TextView)itemView.findViewById(R.id.tvAvgRating);
            tvOverlay = (TextView)itemView.findViewById(R.id.tvOverlay);
            tvStatus = (TextView)itemView.findViewById(R.id.tvStatus);
            tvShortlisted = (TextView)itemView.findViewById(R.id.tvShortlisted);

            ivCompInd = (ImageView) itemView.findViewById(R.id.ivCompInd);
            ivVerified = (ImageView) itemView.findViewById(R.id.ivVerified);
            view = (View)itemView.findViewById(R.id.view);

            btnWithdraw = (Button)itemView.findViewById(R.id.btnWithdraw);
            btnMessageFree = (Button)itemView.findViewById(R.id.btnMessageFree);

            tvFeatured = (TextView)itemView.findViewById(R.id.tvFeatured);
            tvElite = (TextView)itemView.findViewById(R.id.tvElite);
            llButtonLayout = (LinearLayout)itemView.findViewById(R.id.llButtonLayout);


            ratingBar = (RatingBar)itemView.findViewById(R.id.ratingBar);

            ivFlag = (ImageView)itemView.findViewById(R.id.ivFlag);
            person_photo = (ImageView)itemView.findViewById(R.id.person_photo);

            btnReject = (Button)itemView.findViewById(R.id.btnReject);
            btnView = (Button)itemView.findViewById(R.id.btnView);
            btnViewFreelancer = (Button)itemView.findViewById(R.id.btnViewFreelancer);
            btnMessage = (Button)itemView.findViewById(R.id.btnMessage);

            // Sets the outer adapter's context field rather than a holder field. The adapter has
            // no other place where context is assigned.
            context = itemView.getContext();

            // Opens the preference file in private mode and keeps one editor for it. Both chat
            // launches write work_id through this editor.
            settings = context.getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
            editor = settings.edit();

        }
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates against the parent so layout params apply, but with attachToRoot false, because
        // RecyclerView attaches the view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_proposal_item, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder,final int position) {

        // Captured as final so the message and view listeners below can send this entry's ID.
        final String ID  = persons.get(position).ID;

        holder.person_name.setText(persons.get(position).name);
        holder.person_title.setText(persons.get(position).protitle);
        holder.tvCountry.setText(persons.get(position).countryname);

        // Builds the feedback count as a suffix after the average shown beside it. For example,
        // feedbacks "12" gives the text "/12 Feedbacks".
        holder.tvFeedbacks.setText("/"+persons.get(position).feedbacks+" Feedbacks");
        holder.tvProjectsCompleted.setText(persons.get(position).projectsCompleted);
        holder.tvServicesDelivered.setText(persons.get(position).servicesDelivered);
        holder.tvBuyersWorked.setText(persons.get(position).buyersWorked);
        holder.tvFeedbacksPercent.setText(persons.get(position).feedbacksPercent);

        if(persons.get(position).featured)
            holder.tvFeatured.setVisibility(View.VISIBLE);
        else
            holder.tvFeatured.setVisibility(View.GONE);

        if(persons.get(position).elite)
            holder.tvElite.setVisibility(View.VISIBLE);
        else
            holder.tvElite.setVisibility(View.GONE);

        if(persons.get(position).shortlisted)
            holder.tvShortlisted.setVisibility(View.VISIBLE);
        else
            holder.tvShortlisted.setVisibility(View.GONE);

        // isSelf is compared as text. "0" hides the whole button row, and the branch chain further
        // down hides it again for any value other than "1".
        if(persons.get(position).isSelf.toString().equalsIgnoreCase("0"))
            holder.llButtonLayout.setVisibility(View.GONE);

        if(persons.get(position).isOnline){

            holder.view.setVisibility(View.VISIBLE);
        }

        if (persons.get(position).isVerified) {

            holder.ivVerified.setVisibility(View.VISIBLE);
        } else {

            holder.ivVerified.setVisibility(View.GONE);
        }

        if (persons.get(position).recommend) {

            holder.tvRecommended.setVisibility(View.VISIBLE);
        } else {

            holder.tvRecommended.setVisibility(View.GONE);
        }

        if (persons.get(position).indComp) {

            holder.ivCompInd.setImageDrawable(context.getResources().getDrawable(R.drawable.star_on));
        } else {

            holder.ivCompInd.setImageDrawable(context.getResources().getDrawable(R.drawable.star_off));
        }

        if (persons.get(position).showReject) {

            holder.btnReject.setVisibility(View.VISIBLE);
        } else {

            holder.btnReject.setVisibility(View.GONE);
        }

        // One flag controls both the withdraw button and the view-freelancer button.
        if (persons.get(position).showWithraw) {

            holder.btnWithdraw.setVisibility(View.VISIBLE);
            holder.btnViewFreelancer.setVisibility(View.VISIBLE);
        } else {

            holder.btnWithdraw.setVisibility(View.GONE);
            holder.btnViewFreelancer.setVisibility(View.GONE);
        }

        // freeMsgBtnTxt and isSelf must be non-null, because the string comparisons below would
        // throw and the bind would fail.
        Log.d("DEBUG", persons.get(position).freeMsgBtnTxt + persons.get(position).isSelf.toString());

        // Chooses the button row from the message text and isSelf. With empty text and isSelf "1",
        // the row shows only the withdraw button, overriding showWithraw. With non-empty text and
        // isSelf "1", btnMessage carries the text and the unread badges appear. Any other isSelf
        // hides the row. btnMessageFree is hidden in every case.
        if (persons.get(position).freeMsgBtnTxt.equalsIgnoreCase("")
                && persons.get(position).isSelf.toString().equalsIgnoreCase("1")) {

            holder.btnMessageFree.setVisibility(View.GONE);
            holder.tvUnreadTwo.setVisibility(View.GONE);

            holder.llButtonLayout.setVisibility(View.VISIBLE);
            holder.btnWithdraw.setVisibility(View.VISIBLE);
            holder.btnMessage.setVisibility(View.GONE);
            holder.tvUnreadOne.setVisibility(View.GONE);
            holder.btnMessageFree.setText(persons.get(position).freeMsgBtnTxt);
        } else if (!persons.get(position).freeMsgBtnTxt.equalsIgnoreCase("")
                && persons.get(position).isSelf.toString().equalsIgnoreCase("1")) {

            holder.btnMessageFree.setVisibility(View.GONE);
            holder.tvUnreadTwo.setVisibility(View.GONE);
            holder.btnMessage.setText(persons.get(position).freeMsgBtnTxt);
            holder.btnMessage.setVisibility(View.VISIBLE);

            holder.llButtonLayout.setVisibility(View.VISIBLE);

            // A count of "0" hides both badges. Any other value is shown as is, so
            // unreadinteraction "3" puts "3" in both badges.
            if(persons.get(position).unreadinteraction.equalsIgnoreCase("0")){

                holder.tvUnreadOne.setVisibility(View.GONE);
                holder.tvUnreadTwo.setVisibility(View.GONE);

            } else {

                holder.tvUnreadOne.setVisibility(View.VISIBLE);
                holder.tvUnreadTwo.setVisibility(View.VISIBLE);

                holder.tvUnreadOne.setText(persons.get(position).unreadinteraction);
                holder.tvUnreadTwo.setText(persons.get(position).unreadinteraction);
            }

        } else {

            holder.btnMessageFree.setVisibility(View.GONE);
            holder.tvUnreadTwo.setVisibility(View.GONE);
            holder.llButtonLayout.setVisibility(View.GONE);
        }

        // Saves this entry's workID under work_id with apply, then opens WorkstreamChat. The cast
        // requires context to be an Activity, otherwise it throws ClassCastException.
        holder.btnMessageFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String workID  = persons.get(position).workID;
                editor.putString("work_id", workID);
                editor.apply();

                Intent i = new Intent(context, WorkstreamChat.class);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                context.startActivity(i);
            }
        });

        // Withdrawal asks for confirmation first. Only the confirm button in
        // alert_dialogue_delete_file, whose id is btnWithdraw, dismisses the dialog and calls
        // proposalWithdraw.
        holder.btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final AlertDialog.Builder viewDetail = new AlertDialog.Builder(context);
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = li.inflate(R.layout.alert_dialogue_delete_file,null);

                Button btnDelete = (Button)v.findViewById(R.id.btnWithdraw);
                Button btnCancel = (Button)v.findViewById(R.id.btnCancel);

                viewDetail.setView(v);

                final AlertDialog alert = viewDetail.create();
                // getWindow is used after create() so that the window exists. A transparent
                // background lets the inflated layout define the visible shape.
                alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alert.show();

                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alert.dismiss();
                        proposalWithdraw(persons.get(position).ID);
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alert.dismiss();
                    }
                });
            }
        });

        // rating must be a numeric string. A null value or non-numeric text throws here and aborts
        // the rest of the bind.
        Float rating = Float.parseFloat(persons.get(position).rating);
        holder.ratingBar.setRating(rating);

        // Formats to one decimal place in the default locale, using half-up rounding. For example,
        // "4.25" becomes "4.3" and "3" becomes "3.0".
        String avg = String.valueOf(String.format("%.1f", Double.parseDouble(String.valueOf(persons.get(position).rating))));
        holder.tvAvgRating.setText(avg);

        holder.tvStatus.setText(persons.get(position).statusText);

        // Color.parseColor accepts forms like "#RRGGBB" or a known color name. Anything else
        // throws IllegalArgumentException.
        holder.tvStatus.setBackgroundColor(Color.parseColor(persons.get(position).statusColor));

        // A rating of 1 or less hides the stars, the average and the feedback count together. For
        // example, 1.0 hides them and 1.5 shows them.
        if(rating <= 1){

            holder.ratingBar.setVisibility(View.GONE);
            holder.tvAvgRating.setVisibility(View.GONE);
            holder.tvFeedbacks.setVisibility(View.GONE);
        } else {

            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.tvAvgRating.setVisibility(View.VISIBLE);
            holder.tvFeedbacks.setVisibility(View.VISIBLE);
        }

        // Picasso loads the flag image into the view on its own schedule. The bind does not wait
        // for it.
        Picasso.get()
                .load(persons.get(position).countryflag)
                .into(holder.ivFlag);

        // The status badge is hidden only for "Active", compared without case. Every other status
        // stays visible with the color set above.
        if(persons.get(position).statusText.equalsIgnoreCase("Active")){

            holder.tvStatus.setVisibility(View.GONE);
        } else {

            holder.tvStatus.setVisibility(View.VISIBLE);
        }


        // A picture URL that is blank after trimming switches to a one-letter overlay. For
        // example, the name "abc" shows "a". The name must then be non-empty, because charAt(0)
        // throws on an empty string.
        if(persons.get(position).picURL.toString().trim().length() > 0){

            holder.person_photo.setVisibility(View.VISIBLE);
            holder.tvOverlay.setVisibility(View.GONE);
            Picasso.get()
                    .load(persons.get(position).picURL)
                    .into(holder.person_photo);
        } else {

            String overlay = ""+ persons.get(position).name.toString().charAt(0);
            holder.person_photo.setVisibility(View.GONE);
            holder.tvOverlay.setVisibility(View.VISIBLE);
            holder.tvOverlay.setText(overlay);
        }

        holder.btnMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                proposalMessage(ID);
            }
        });

        // Rejection opens a dialog with a reason spinner and an optional comment. The comment
        // field is revealed either by the showComment button or by choosing "Other".
        holder.btnReject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                final AlertDialog.Builder viewDetail = new AlertDialog.Builder(view.getContext());
                LayoutInflater li = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = li.inflate(R.layout.alert_dialogue_proposal_reject,null);

                Button btnDelete = (Button)v.findViewById(R.id.btnReject);
                Button btnCancel = (Button)v.findViewById(R.id.btnCancel);

                final Spinner reasonSpin = (Spinner)v.findViewById(R.id.spinner);

                final Button showComment = (Button)v.findViewById(R.id.showComment);
                final EditText etComment = (EditText)v.findViewById(R.id.etComment);

                showComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        showComment.setVisibility(View.GONE);
                        etComment.setVisibility(View.VISIBLE);
                    }
                });

                reasonSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                        String mySelection = reasonSpin.getSelectedItem().toString();
                        Log.d("SelectedReason", mySelection);

                        // "Other" shows the comment box at once. Any other reason hides it again
                        // and brings back the showComment button.
                        if(mySelection.equalsIgnoreCase("Other")) {

                            showComment.setVisibility(View.GONE);
                            etComment.setVisibility(View.VISIBLE);
                        } else {

                            showComment.setVisibility(View.VISIBLE);
                            etComment.setVisibility(View.GONE);
                        }


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                viewDetail.setView(v);

                final AlertDialog alert = viewDetail.create();
                alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alert.show();



                // The reject type sent is the spinner index plus one, so the third reason, at
                // index 2, is sent as "3". "Other" needs a comment that is not blank after
                // trimming. setError keeps the dialog open until one is typed. Other reasons send
                // the comment exactly as typed, which may be empty.
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(reasonSpin.getSelectedItem().toString().equalsIgnoreCase("Other")) {

                            if(etComment.getText().toString().trim().length() > 0){

                                alert.dismiss();
                                proposalReject(persons.get(position).ID,String.valueOf(reasonSpin.getSelectedItemPosition()+1),etComment.getText().toString());
                            }else {

                                etComment.setError("You must type a valid reason");
                            }
                        } else {

                            alert.dismiss();
                            proposalReject(persons.get(position).ID,String.valueOf(reasonSpin.getSelectedItemPosition()+1),etComment.getText().toString());
                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alert.dismiss();
                    }
                });
            }
        });


        // The show flag is false here, so the detail dialog keeps its shortlist and message action
        // row.
        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                viewProposal(view,ID,false);
            }
        });

        // The show flag is true here, so the detail dialog hides its action row.
        holder.btnViewFreelancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                viewProposal(view,ID,true);
            }
        });

        /* code added to applying animation
         */
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        // A position above the previous one plays up_from_bottom, and a lower one plays
        // down_from_top. For example, with lastPosition 4, binding 3 plays down_from_top and then
        // lastPosition becomes 3.
        holder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    /**
     * Shows a progress dialog and requests the details of one proposal, sending the token as
     * access_token and the id as proposalid. In the success callback the progress dialog is
     * dismissed before parsing, whatever the status is. Only status 1 builds and shows a detail
     * dialog from the "detail" object. Any missing key makes a JSONException that is logged, and
     * then no dialog appears.
     */
    private void viewProposal(final View v, String id, final Boolean show) {

        dialog = ProgressDialog.show(context, "",
                "Please Wait...", true);

        TLConstants tlc = new TLConstants(context);

        DatabaseHandler db;
        Map<String, String> userdetails;
        TLAPI api;

        db = new DatabaseHandler(context);

        api = new TLAPI(context);

        String insturl = tlc.viewProposal;

        HashMap<String, String> data = new HashMap<String, String>();

        userdetails = db.getUserLoginAuthDetails();
        db.getUserBasicDetails();

        final String accessToken = userdetails.get("accesstoken");

        data.put("access_token", accessToken);
        final String ID = id;
        data.put("proposalid",ID);

        // only the parameter names are logged, the access token stays out of the log
        Log.d("Params", data.keySet()+"");

        api.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                Log.d("RESULT",result);
                JSONObject jObj;


                try {
                    jObj = new JSONObject(result);
                    if(jObj.getInt("status")==1){

                        // jObj is replaced by the nested "detail" object, so every later key is
                        // read from that object.
                        jObj = jObj.getJSONObject("detail");

                        android.support.v7.app.AlertDialog.Builder viewDetail = new android.support.v7.app.AlertDialog.Builder(v.getContext());
                        LayoutInflater li = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dv = li.inflate(R.layout.lay_dialog_detail,null);

                        ImageButton ImgBtn = (ImageButton)dv.findViewById(R.id.imgBtnClose);
                        Button btnShortlist = (Button)dv.findViewById(R.id.btnShortlist);
                        final Button btnMessage = (Button)dv.findViewById(R.id.btnMessage);

                        final LinearLayout llAttachments = (LinearLayout)dv.findViewById(R.id.llAttachments);
                        final LinearLayout llActionLayoyut = (LinearLayout)dv.findViewById(R.id.llActionLayout);

                        TextView tvBid = (TextView)dv.findViewById(R.id.tvBid);
                        TextView tvDeposit = (TextView)dv.findViewById(R.id.tvDeposit);
                        TextView tvDetail = (TextView)dv.findViewById(R.id.tvDetail);
                        TextView title = (TextView) dv.findViewById(R.id.tvTitle);
                        LinearLayout llRate = (LinearLayout) dv.findViewById(R.id.llRate);
                        TextView tvRate = (TextView) dv.findViewById(R.id.tvRate);
                        TextView tvHours = (TextView) dv.findViewById(R.id.tvHours);

                        // The default symbol is "$". Only a currency of "INR", compared without
                        // case after trimming, switches to the string resource Rs.
                        String currencySymbol = "$";

                        String currency = jObj.getString("currency");
                        JSONArray attachments = jObj.getJSONArray("attachment");

                        if(show) {

                            llActionLayoyut.setVisibility(View.GONE);
                        } else {
                            llActionLayoyut.setVisibility(View.VISIBLE);
                        }

                        if(currency.trim().equalsIgnoreCase("INR")) {

                            currencySymbol = context.getResources().getString(R.string.Rs);
                        }

                        if (attachments.length() > 0) {

                            LinearLayout.LayoutParams params;

                            llAttachments.setVisibility(View.VISIBLE);
                            llAttachments.removeAllViews();

                            // Each attachment becomes a clickable TextView with a file icon in
                            // front of its filename. The padding values are raw pixels: 7 on top
                            // and on the right.
                            for (int i = 0; i < attachments.length(); i++) {

                                JSONObject attacObj = attachments.getJSONObject(i);

                                final String downloadLink = attacObj.getString("downloadlink");
                                String fileName = attacObj.getString("filename");

                                System.out.println(downloadLink.toString() + " :: " + fileName.toString());

                                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);

                                final TextView firstName = new TextView(context);
                                firstName.setLayoutParams(params);
                                firstName.setPadding(0, 7, 7, 0);
                                firstName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file, 0, 0, 0);
                                firstName.setCompoundDrawablePadding(3);
                                firstName.setTextColor(context.getResources().getColor(R.color.Black));
                                firstName.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Opens the download link with ACTION_VIEW, leaving it to
                                        // whichever app handles that URI.
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadLink));
                                        context.startActivity(browserIntent);
                                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                });

                                firstName.setText(fileName.toString());
                                llAttachments.addView(firstName);
                            }
                        }
                        else
                        {

                            llAttachments.setVisibility(View.GONE);
                        }

                        // getString keeps decimals, e.g. an amount of 1500 shows "$ 1500" and
                        // 99.9 shows "$ 99.9".
                        String bidAmount = currencySymbol + " " + jObj.getString("amount");
                        String depoAmt = currencySymbol+" "+jObj.getString("deposit");
                        String detailAmt = jObj.getString("detail");
                        // getBoolean also accepts the strings "true" and "false". The result is
                        // turned back into text for the comparison below.
                        String bidFlag = String.valueOf(jObj.getBoolean("shortlisted"));
                        String postername = jObj.getString("sender")+"'s Proposal";

                        String hourly_rate = jObj.getString("hourly_rate");
                        String working_hours = jObj.getString("working_hours");

                        title.setText(postername);
                        tvDetail.setText(detailAmt);
                        tvDeposit.setText(depoAmt);
                        tvBid.setText(bidAmount);

                        try {

                            // working_hours is rounded to decide whether to show the rate row.
                            // "0.4" rounds to 0 and hides it, while "0.5" rounds to 1 and shows
                            // "0.5". Non-numeric text throws, and the catch leaves the row in its
                            // layout state.
                            Float hrs = Float.valueOf(working_hours);

                            Integer whrs = Math.round(hrs);

                            if(whrs <= 0){

                                llRate.setVisibility(View.GONE);

                            } else {

                                llRate.setVisibility(View.VISIBLE);

                                String wkhrs = String.format("%.1f", Double.valueOf(working_hours));
                                tvHours.setText(wkhrs);

                                // The rate line joins the currency symbol, the raw hourly_rate and
                                // "/Hr". For example, "$" and "20" give "$ 20/Hr".
                                tvRate.setText(currencySymbol + " " + hourly_rate + "/Hr");
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        // The flag to send is the opposite of the current state. A proposal that
                        // is already shortlisted shows "Un-Shortlist" and sends "false", and an
                        // unlisted one shows "Shortlist" and sends "true".
                        String todoFlag = "";
                        if (bidFlag.equalsIgnoreCase("true")) {

                            todoFlag = "false";
                            btnShortlist.setText("Un-Shortlist");

                        } else {

                            todoFlag = "true";
                            btnShortlist.setText("Shortlist");
                        }

                        viewDetail.setView(dv);

                        // This dialog uses the support library AlertDialog, while the other
                        // dialogs in this class use the platform one.
                        final android.support.v7.app.AlertDialog alert = viewDetail.create();
                        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alert.show();

                        ImgBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                alert.dismiss();
                            }
                        });

                        // The flag is copied into a final local so that the anonymous listener can
                        // capture it.
                        final String finalTodoFlag11 = todoFlag;
                        btnShortlist.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                alert.dismiss();

                                proposalShortlist(ID, finalTodoFlag11);
                            }
                        });

                        btnMessage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                alert.dismiss();

                                proposalMessage(ID);
                            }
                        });

                    }
                } catch (JSONException jEx) {
                    Log.d("JSON Exception", jEx.toString());
                }
            }
        }, insturl, data);
    }


    /**
     * Sets the shortlist state of a proposal, sending pid and shortlisted ("true" or "false")
     * together with the token. Status 1 reloads the fragment. Any other status shows the reply's
     * message through open, and a JSON error only prints its stack trace.
     */
    public void proposalShortlist(String ID,String status){

        TLConstants tlc = new TLConstants(context);

        DatabaseHandler db;
        Map<String, String> userdetails;
        TLAPI api;

        db = new DatabaseHandler(context);

        api = new TLAPI(context);

        String insturl = tlc.proposalShortlist;

        HashMap<String, String> data = new HashMap<String, String>();

        userdetails = db.getUserLoginAuthDetails();
        db.getUserBasicDetails();

        data.put("access_token", userdetails.get("accesstoken"));
        data.put("pid", ID);
        data.put("shortlisted", status);

        // only the parameter names are logged, the access token stays out of the log
        Log.d("Request Params", data.keySet().toString());

        api.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT",result);
                JSONObject jObj;

                try {
                    jObj = new JSONObject(result);
                    if(jObj.getInt("status")==1){

                        fragment.initializeData();
                        fragment.initializeAdapter();

                    }else {

                        // The reply must carry a message key, otherwise getString throws and the
                        // catch only prints the trace.
                        open(jObj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },insturl,data);

    }

    /**
     * Rejects a proposal, sending the ID as id, the one-based reason index as reject_type and the
     * comment as reject_description. Status 1 reloads the fragment, and any other status shows the
     * server message.
     */
    public void proposalReject(String ID,String type,String des){

        TLConstants tlc = new TLConstants(context);

        DatabaseHandler db;
        Map<String, String> userdetails;
        TLAPI api;

        db = new DatabaseHandler(context);

        api = new TLAPI(context);

        String insturl = tlc.proposalReject;

        HashMap<String, String> data = new HashMap<String, String>();

        userdetails = db.getUserLoginAuthDetails();
        db.getUserBasicDetails();

        data.put("access_token", userdetails.get("accesstoken"));
        data.put("id", ID);
        data.put("reject_type", type);
        data.put("reject_description", des);

        // only the parameter names are logged, the access token stays out of the log
        Log.d("Request Params", data.keySet().toString());

        api.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT",result);
                JSONObject jObj;

                try {
                    jObj = new JSONObject(result);
                    if(jObj.getInt("status")==1){

                        fragment.initializeData();
                        fragment.initializeAdapter();
                    }else {

                        open(jObj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },insturl,data);
    }

    /**
     * Opens or reuses a message thread for a proposal. The proposal id goes into the URL built by
     * proposalSendMessage, so the body holds only the token. On status 1 the returned workstream
     * id is stored as work_id and the chat screen starts. Otherwise the message is shown. The
     * progress dialog is dismissed first in either case.
     */
    private void proposalMessage(String id) {

        TLConstants tlc = new TLConstants(context);

        dialog = ProgressDialog.show(context, "",
                "Please Wait...", true);

        DatabaseHandler db;
        Map<String, String> userdetails;
        TLAPI api;

        db = new DatabaseHandler(context);

        api = new TLAPI(context);

        final String ID = id;

        String insturl = tlc.proposalSendMessage(ID);
        Log.d("URL", insturl);

        HashMap<String, String> data = new HashMap<String, String>();


        userdetails = db.getUserLoginAuthDetails();
        db.getUserBasicDetails();

        data.put("access_token", userdetails.get("accesstoken"));

        // only the parameter names are logged, the access token stays out of the log
        Log.d("Request Params", data.keySet().toString());

        api.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                Log.d("RESULT",result);
                JSONObject jObj;


                try {
                    jObj = new JSONObject(result);
                    if(jObj.getInt("status")==1){

                        // getInt accepts a number or numeric text. For example, 42 is stored as
                        // "42".
                        String WID = String.valueOf(jObj.getInt("workstreamid"));

                        editor.putString("work_id", WID);
                        // commit writes to disk synchronously, so the value is saved before
                        // WorkstreamChat is started.
                        editor.commit();

                        Intent i = new Intent(context, WorkstreamChat.class);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        context.startActivity(i);

                    }else{

                        open(jObj.getString("message"));
                    }
                } catch (JSONException jEx) {
                    Log.d("Exception", jEx.toString());
                }
            }
        }, insturl, data);
    }

    // shows the server's error message
    public void open(String message) {

        // Builds the dialog on the adapter's context, so context must already be set. The OK
        // listener does nothing of its own, and pressing the button dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(message);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();


    }

    @Override
    public int getItemCount() {
        // Reports the current size of the shared list. This count has to match the list that
        // onBindViewHolder indexes into.
        return persons.size();
    }

}
