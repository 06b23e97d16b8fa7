package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.WorkstreamChatGetSet;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the workstream chat list.
 */
public class RVWorkstreamChat extends RecyclerView.Adapter<RVWorkstreamChat.PersonViewHolder> {

    /**
     * Context, settings, editor and tracker are set by the view holder constructor, not by the
     * adapter. The request methods below read context and settings, so at least one holder must
     * have been created before any of them is called.
     */
    Context context;
    ProgressDialog dialog;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    private Tracker mTracker;

    List<WorkstreamChatGetSet> chatInteractions;

/**
 * This is an inner (non-static) class so each holder can write the adapter's shared fields. Every
 * new holder overwrites them with values taken from its own item view.
 */
public class PersonViewHolder extends RecyclerView.ViewHolder {

        /**
         * The editor is opened here but never committed or applied, which is the lint warning this
         * annotation silences.
         */
        @SuppressLint("CommitPrefEdits")
        PersonViewHolder(View itemView) {
            super(itemView);

            btnButtonLeft = (Button) itemView
                    .findViewById(R.id.btn_btn1_left);
            btnButtonRight = (Button) itemView
                    .findViewById(R.id.btn_btn1_right);
            profilePic = (CircleImageView) itemView
                    .findViewById(R.id.profile_image);
            profilePicOther = (CircleImageView) itemView
                    .findViewById(R.id.profile_image_other);
            tvSelfTime = (TextView) itemView.findViewById(R.id.timestamp_self);
            tvOtherTime = (TextView) itemView.findViewById(R.id.timestamp_other);
            tvHeading = (TextView) itemView
                    .findViewById(R.id.tv_typeheader);
            tvMsg = (TextView) itemView
                    .findViewById(R.id.txtMessage);
            tvOneLeft = (TextView) itemView
                    .findViewById(R.id.tv_proposal_description_left_msg);
            tvOneRight = (TextView) itemView.findViewById(R.id.tv_proposal_description_right_msg);
            tvTwoLeft = (TextView) itemView
                    .findViewById(R.id.tv_proposal_pubdate_left_msg);
            tvTwoRight = (TextView) itemView.findViewById(R.id.tv_proposal_pubdate_right_msg);
            tvThreeLeft = (TextView) itemView
                    .findViewById(R.id.tv_proposal_amount_left_msg);
            tvThreeRight = (TextView) itemView.findViewById(R.id.tv_proposal_amount_right_msg);
            tvFourLeft = (TextView) itemView
                    .findViewById(R.id.tv_proposal_availability_left_msg);
            tvCreatedAt = (TextView) itemView
                    .findViewById(R.id.timestamp);
            tvFourRight = (TextView) itemView.findViewById(R.id.tv_proposal_availability_right_msg);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rb_rating);
            ratingLayout = (LinearLayout) itemView.findViewById(R.id.ll_ratingcontainer);
            send = (Button) itemView.findViewById(R.id.sendButton);
            tvProposalDepositValue = (TextView) itemView
                    .findViewById(R.id.tv_proposal_fixed_deposit);
            tvProposalAmountValue = (TextView) itemView
                    .findViewById(R.id.tv_proposal_amount_deposit);
            tvProposalRateValue = (TextView) itemView
                    .findViewById(R.id.tv_proposal_hourly_deposit);
            tvProposalHourValue = (TextView) itemView
                    .findViewById(R.id.tv_proposal_workinghour_deposit);
            tvProposalDepositLabel = (TextView) itemView
                    .findViewById(R.id.tv_proposal_fixed_deposit_label);
            tvProposalAmountLabel = (TextView) itemView
                    .findViewById(R.id.tv_proposal_amount_deposit_label);
            tvProposalRateLabel = (TextView) itemView
                    .findViewById(R.id.tv_proposal_hourly_deposit_label);
            tvProposalHourLabel = (TextView) itemView
                    .findViewById(R.id.tv_proposal_workinghour_deposit_label);
            llRating = (LinearLayout) itemView.findViewById(R.id.ll_rating);
            llLineOne = (LinearLayout) itemView.findViewById(R.id.ll_one_line);
            llLineTwo = (LinearLayout) itemView.findViewById(R.id.ll_two_line);
            llLineThree = (LinearLayout) itemView.findViewById(R.id.ll_three_line);
            llLineFour = (LinearLayout) itemView.findViewById(R.id.ll_four_line);
            llButtonLayout = (LinearLayout) itemView.findViewById(R.id.ll_button_layout);
            llBottom = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
            llProposalAmount = (LinearLayout) itemView.findViewById(R.id.ll_proposal_amount);
            llProposalFixed = (LinearLayout) itemView.findViewById(R.id.ll_proposal_fixed);
            llProposalHour = (LinearLayout) itemView.findViewById(R.id.ll_proposal_hour);
            llFile = (LinearLayout) itemView.findViewById(R.id.ll_file_layout);
            llFileWhole = (LinearLayout) itemView.findViewById(R.id.ll_file_container);
            context = itemView.getContext();
            settings = context.getSharedPreferences("PREF_TALBETIX", 0); //0 - for private mode
            editor = settings.edit();
            // Obtain the shared Tracker instance.
            TLApplication application = (TLApplication) context.getApplicationContext();
            mTracker = application.getDefaultTracker();
        }

        public TextView tvHeading, tvMsg, tvCreatedAt, tvSelfTime,
                tvOneLeft, tvTwoLeft, tvThreeLeft, tvFourLeft,
                tvOneRight, tvTwoRight, tvThreeRight, tvFourRight,
                tvProposalDepositValue, tvProposalAmountValue, tvProposalRateValue, tvProposalHourValue,
                tvProposalDepositLabel, tvProposalAmountLabel, tvProposalRateLabel, tvProposalHourLabel,
                tvOtherTime;

        public Button send, btnButtonLeft, btnButtonRight;

        public CircleImageView profilePic, profilePicOther;

        public RatingBar ratingBar;

        public LinearLayout ratingLayout, llRating, llLineOne, llLineTwo, llLineThree, llLineFour,
                llButtonLayout, llBottom, llProposalFixed, llProposalAmount, llProposalHour,
                llFile, llFileWhole;
    }

    /**
     * Sends a withdraw request for the given proposal id. On success it rebuilds the proposal card
     * in WorkstreamChat from the returned data; when status is not 1 nothing in the chat changes.
     */
    public void proposalWithdraw(String msg1) {

        // The dialog is shown only when one has been set and is not already visible, so a repeated
        // call does not show it twice.
        if (null != dialog && !dialog.isShowing()) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        final TLConstants tlConstants = new TLConstants(context);

        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> user = db.getUserLoginAuthDetails();

        TLAPI tlapi = new TLAPI(context);

        String url = tlConstants.proposalWithraw;

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        // The access token stored for the logged-in user goes in the authorization header; the id
        // is the only body parameter.
        headers.put("authorization", user.get("accesstoken"));
        params.put("id", msg1);

        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeHaders(response -> {
            // The dialog is dismissed before parsing so it closes even when the body is not JSON
            // or lacks a field.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.d("RESULT", "withdraw result" + response);
            // Any missing key or non-JSON body throws JSONException. It is only logged, so the
            // chat is left as it was.
            try {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.getInt("status") == 1) {

                    String type, layout, heading, details, recieverpicture,
                            amount, fixedPrice, hourlyPrice,
                            deposit, currencySymbol, status;

                    int interactionId;
                    JSONObject object = jsonObject.getJSONObject("data");

                    JSONObject jsonObjectProposal = object.getJSONObject("proposalstatus");
                   JSONObject jsonObjectJob = object.getJSONObject("jobtype");

                    // The heading is "Proposal Request " followed by the status display value from
                    // proposalstatus.
                    heading = "Proposal Request "+jsonObjectProposal.getString("displayvalue");
                    // The interaction id is read as an int and passed on as a string.
                    interactionId = object.getInt("interactionId");
                    details = object.getString("details");
                    recieverpicture = object.getString("picture");
                    status = jsonObjectProposal.getString("color");

                    String createdAt = object.getString("createdAt");

                    currencySymbol = tlConstants.currencySymbol(object.getString("currency"));

                    // Symbol and value are joined with one space, e.g. symbol "$" and deposit
                    // "100" give "$ 100".
                    deposit = currencySymbol+" "+object.getString("deposit");
                    amount = currencySymbol+" "+ object.getString("amount");
                    String proposalID = object.getString("proposalid");
                    fixedPrice="";
                    hourlyPrice="";

                    // Any job type other than "fixed" (case ignored) is treated as hourly and
                    // takes type "28"; fixed takes "5".
                    if (!jsonObjectJob.getString("displayvalue").equalsIgnoreCase("fixed")) {
                        type = "28";
                        layout = "proposal-hourly";
                        // fixedPrice carries the working hours here, e.g. "40" gives "40 Hrs", and
                        // hourlyPrice the rate, e.g. "$ 15/Hr". Both stay empty for fixed jobs.
                        fixedPrice = object.getString("working_hours")+" Hrs";
                        hourlyPrice = currencySymbol+" "+object.getString("hourly_rate")+"/Hr";
                    } else {
                        type = "5";
                        layout = "proposal-fixed";

                    }

                    // The update is applied only when the adapter lives in WorkstreamChat. In any
                    // other context the parsed result is dropped.
                    if (context instanceof WorkstreamChat) {
                        ((WorkstreamChat) context).getWorkstreamBasicInfo(0, 0);
                        ((WorkstreamChat) context)
                                .refreshData(String.valueOf(interactionId), type, heading, status, details, createdAt, layout,
                                        recieverpicture, "", "", "", "", "", "", "", "not seen", "", deposit, "",
                                        amount, "", "", "", hourlyPrice, fixedPrice, proposalID);
                        ((WorkstreamChat) context).initializeAdapter();
                        ((WorkstreamChat) context).getPendingActionData();
                        // The pending-actions dialog is closed only when the stored
                        // "pendingStatus" flag is 1. The default 0 leaves it as it is.
                        if (settings.getInt("pendingStatus", 0) == 1)
                            ((WorkstreamChat) context).pendingDialogue.dismiss();
                    }

                }
            } catch (JSONException e) {
                Log.d("TAG", "Proposal withdraw: " + e);
            }
        }, url, params, headers);
    }

    /**
     * Sends a job completion cancel for the given id. It follows the same flow as the withdraw,
     * but reads jcstatus and the final and due amounts.
     */
    public void jobcompleteCancel(String msg2) {

        if (null != dialog && !dialog.isShowing()) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        final TLConstants tlConstants = new TLConstants(context);

        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> user = db.getUserLoginAuthDetails();

        TLAPI tlapi = new TLAPI(context);

        String url = tlConstants.jobcompleteCancel;

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", user.get("accesstoken"));
        params.put("id", msg2);

        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeHaders(response -> {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.d("RESULT", response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.getInt("status") == 1) {

                    String type, layout, heading, details, recieverpicture,
                            amount, fixedPrice, hourlyPrice,
                            deposit, currencySymbol, status;

                    int interactionId;
                    JSONObject object = jsonObject.getJSONObject("data");

                    JSONObject jsonObjectProposal = object.getJSONObject("jcstatus");

                    heading = "Job Completion Request "+jsonObjectProposal.getString("displayvalue");
                    interactionId = object.getInt("interactionId");
                    details = object.getString("details");
                    recieverpicture = object.getString("picture");
                    // Status comes from the "label" field here, where the proposal flow uses
                    // "color".
                    status = jsonObjectProposal.getString("label");

                    String createdAt = object.getString("createdAt");

                    currencySymbol = tlConstants.currencySymbol(object.getString("currency"));

                    deposit = currencySymbol+" "+object.getString("deposit");
                    amount = currencySymbol+" "+ object.getString("finalamount");
                    // The due amount is formatted like the others, e.g. "$ 50", and is cleared
                    // again for hourly work.
                    String due = currencySymbol+" "+ object.getString("dueamount");
                    //Job completion ID
                    String jobId = object.getString("jobcompletionid");
                    fixedPrice="";
                    hourlyPrice="";

                    // Hourly is decided by the rate string. Only exactly "0" selects the fixed
                    // branch, so a value such as "0.00" is taken as hourly.
                    if (!object.getString("hourly_rate").equalsIgnoreCase("0")) {
                        type = "28";
                        layout = "complete-hourly";
                        due="";
                        // fixedPrice holds hours worked, e.g. "12 Hrs". It is passed before
                        // hourlyPrice here, the reverse of the withdraw call.
                        fixedPrice = object.getString("hours_worked")+" Hrs";
                        hourlyPrice = currencySymbol+" "+object.getString("hourly_rate")+"/Hr";
                    } else {
                        type = "5";
                        layout = "complete-fixed";

                    }

                    if (context instanceof WorkstreamChat) {
                        ((WorkstreamChat) context).getWorkstreamBasicInfo(0, 0);
                        ((WorkstreamChat) context)
                                .refreshData(String.valueOf(interactionId), type, heading, status, details, createdAt, layout,
                                        recieverpicture, "", "", "", "", "", "", recieverpicture, "not seen", "", deposit, "",
                                        amount, "", due, "", fixedPrice, hourlyPrice, jobId);
                        ((WorkstreamChat) context).initializeAdapter();
                        ((WorkstreamChat) context).getPendingActionData();
                        if (settings.getInt("pendingStatus", 0) == 1)
                            ((WorkstreamChat) context).pendingDialogue.dismiss();
                    }

                }
            } catch (JSONException e) {
                Log.d("RESULT", "job status: " + e);
            }
        }, url, params, headers);
    }

    /**
     * Sends a job completion reject for the given id. The parsing matches the cancel flow, but it
     * selects type "29" for hourly and "10" for fixed instead of "28" and "5".
     */
    public void jobcompleteReject(String msg3) {

        if (null != dialog && !dialog.isShowing()) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        final TLConstants tlConstants = new TLConstants(context);

        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> user = db.getUserLoginAuthDetails();

        TLAPI tlapi = new TLAPI(context);

        String url = tlConstants.jobcompleteReject;

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", user.get("accesstoken"));
        params.put("id", msg3);

        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeHaders(response -> {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.d("RESULT", response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                // Any status other than 1, including an error status, skips the refresh without
                // telling the user.
                if (jsonObject.getInt("status") == 1) {

                    String type, layout, heading, details, recieverpicture,
                            amount, fixedPrice, hourlyPrice,
                            deposit, currencySymbol, status;

                    int interactionId;
                    JSONObject object = jsonObject.getJSONObject("data");

                    JSONObject jsonObjectProposal = object.getJSONObject("jcstatus");

                    heading = "Job Completion Request "+jsonObjectProposal.getString("displayvalue");
                    interactionId = object.getInt("interactionId");
                    details = object.getString("details");
                    recieverpicture = object.getString("picture");
                    status = jsonObjectProposal.getString("label");

                    String createdAt = object.getString("createdAt");

                    currencySymbol = tlConstants.currencySymbol(object.getString("currency"));

                    deposit = currencySymbol+" "+object.getString("deposit");
                    amount = currencySymbol+" "+ object.getString("finalamount");
                    String due = currencySymbol+" "+ object.getString("dueamount");
                    //Job completion ID
                    String jobId = object.getString("jobcompletionid");
                    fixedPrice="";
                    hourlyPrice="";

                    if (!object.getString("hourly_rate").equalsIgnoreCase("0")) {
                        type = "29";
                        layout = "complete-hourly";
                        due="";
                        fixedPrice = object.getString("hours_worked")+" Hrs";
                        hourlyPrice = currencySymbol+" "+object.getString("hourly_rate")+"/Hr";
                    } else {
                        type = "10";

                        layout = "complete-fixed";

                    }

                    if (context instanceof WorkstreamChat) {
                        ((WorkstreamChat) context).getWorkstreamBasicInfo(0, 0);
                        ((WorkstreamChat) context)
                                .refreshData(String.valueOf(interactionId), type, heading, status, details, createdAt, layout,
                                        recieverpicture, "", "", "", "", "", "", recieverpicture, "not seen", "", deposit, "",
                                        amount, "", due, "", fixedPrice, hourlyPrice, jobId);
                        ((WorkstreamChat) context).initializeAdapter();
                        ((WorkstreamChat) context).getPendingActionData();
                        if (settings.getInt("pendingStatus", 0) == 1)
                            ((WorkstreamChat) context).pendingDialogue.dismiss();
                    }

                }
            } catch (JSONException e) {
                // A parse failure only prints the stack trace; the dialog has already been
                // dismissed above.
                e.printStackTrace();
            }
        }, url, params, headers);
    }

    @Override
    public int getItemCount() {
        // The row count is simply the size of the interaction list.
        return chatInteractions.size();
    }

}
