/*
 * Builds a project detail screen inside a support Fragment. onCreateView resets edit-related
 * preferences, starts one request for the project id stored in PREF_TALBETIX, binds the views and
 * wires the two buttons. getData's callback parses the JSON reply, adds attachment links and skill
 * chips at runtime, sets tag, status and button visibility, and writes several parsed values back
 * to the same preferences. The fields isSelf and jobType are shared between that callback and the
 * main button's click handler, so where a click leads depends on whether a reply has been parsed
 * yet.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one project, whose id is read from the PREF_TALBETIX preferences. It fills the screen
 * from a single API response and routes the main button either to sending a proposal or, for the
 * poster's own project, to inviting freelancers.
 */
public class ProjectDetailFragment extends Fragment {

    TextView tvProjectTitle, tvFeaturedTag, tvPrivateTag, tvNDATag, tvUrgentTag, tvRecruiterTag;
    TextView tvProposals, tvViiews;
    TextView tvStatus, tvStatusMsg, tvDescription, tvSkills, tvPersonName, tvCountry;
    TextView tvCost, tvEstimatedHours, tvProojectsPosted, tvProjectsPaid, tvServicesPurchased, tvTotalSpent, tvFeedbacks;
    GridLayout llSkills;
    ImageView ivFlag, ivIndividualCompany;
    RelativeLayout warningLayout;

    LinearLayout llFiles;
    CardView cvFiles;
    /**
     * Category id taken from the reply's "pcategory" field and also stored under "pCategory_id".
     */
    String pcategory_id;

    TLConstants tlConstants;
    TLAPI tlapi;
    /**
     * Progress dialog opened by getData and dismissed at the start of its success callback.
     */
    ProgressDialog dialog;

    DatabaseHandler databaseHandler;
    SharedPreferences settings;
    /**
     * Shared editor for PREF_TALBETIX; every write in this class goes through it and is followed
     * by apply(), which saves in the background.
     */
    SharedPreferences.Editor editor;
    TextView biddingNotAllowedTextView;
    Button btnUpgradeNow;
    private Tracker mTracker;
    /**
     * Project id read from the "project_id" preference; also used as the label on every analytics
     * event sent here.
     */
    String id;
    int flag = 0;
    int xflag=0;
    /**
     * isSelf starts as true, so a click on the main button before any reply is parsed takes the
     * invite-freelancers path.
     */
    Boolean isSelf = true, isElite = false, isFeatured=false;
    Button btnSendProposal;
    View onlineStatus;
    ImageView ivVerified;
    /**
     * jobType starts as "2" and becomes "3" only when the reply's display job type is "hourly";
     * bidding_message holds the text shown when bidding is not allowed.
     */
    String jobType = "2",bidding_message;
    public ProjectDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the helpers, clears stale edit state, starts the data request, binds the views,
     * sends a "viewed_details" event and sets both click handlers, in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_project_detail, container, false);
        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        // Mode 0 is Context.MODE_PRIVATE; the same "PREF_TALBETIX" file is read here and written
        // by the callback.
        settings = getActivity().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getActivity());

        // Falls back to an empty string when no project id has been stored.
        id = settings.getString("project_id", "");
        // Sets isEdit and each edit_* key to an empty string, so no earlier edit values are still
        // stored once this screen has opened.
        editor.putString("isEdit", "");
        editor.putString("edit_projecttitle", "");
        editor.putString("edit_projectcategory", "");
        editor.putString("edit_projectsubcat", "");
        editor.putString("edit_projectID", "");
        editor.putString("edit_projectBudget", "");
        editor.putString("edit_projectCurrency", "");
        editor.putString("edit_projectjobtype", "");
        editor.putString("edit_projectDescription", "");
        editor.putString("edit_projectWorkHours", "");
        editor.apply();

        // The request starts before the views below are looked up; the callback writes to those
        // view fields when the reply is handled.
        getData(id);

        btnSendProposal = (Button) view.findViewById(R.id.btnSendProposal);
        tvProjectTitle = (TextView) view.findViewById(R.id.tvProjectTitle);
        tvStatusMsg = (TextView) view.findViewById(R.id.tvStatusMsg);
        tvSkills = (TextView) view.findViewById(R.id.tvSkillsProject);
        tvProposals = (TextView) view.findViewById(R.id.tvProposals);
        tvViiews = (TextView) view.findViewById(R.id.tvViews);
        tvStatus = (TextView) view.findViewById(R.id.tv_status);
        tvDescription = (TextView) view.findViewById(R.id.tv_description);
        tvPersonName = (TextView) view.findViewById(R.id.tvPersonName);
        tvCountry = (TextView) view.findViewById(R.id.tv_countryname);
        tvProojectsPosted = (TextView) view.findViewById(R.id.tvProjectsPosted);
        tvProjectsPaid = (TextView) view.findViewById(R.id.tvProjectsPaid);
        tvServicesPurchased = (TextView) view.findViewById(R.id.tvServicesPurchased);
        tvTotalSpent = (TextView) view.findViewById(R.id.tvTotalSpent);
        tvFeedbacks = (TextView) view.findViewById(R.id.tv_feedbacks);
        tvFeaturedTag = (TextView) view.findViewById(R.id.tvFeaturedTag);
        tvNDATag = (TextView) view.findViewById(R.id.tvNDATag);
        tvRecruiterTag = (TextView) view.findViewById(R.id.tvRecruiterTag);
        tvPrivateTag = (TextView) view.findViewById(R.id.tvPrivateTag);
        tvUrgentTag = (TextView) view.findViewById(R.id.tvUrgentTag);
        tvCost = (TextView) view.findViewById(R.id.tv_cost);
        tvEstimatedHours = (TextView) view.findViewById(R.id.tv_estimatedhours);
        llSkills = (GridLayout) view.findViewById(R.id.skillsLL);
        llFiles = (LinearLayout) view.findViewById(R.id.llFiles);
        ivVerified = (ImageView) view.findViewById(R.id.ivVerified);
        warningLayout = (RelativeLayout) view.findViewById(R.id.warningMsg);
        ivFlag = (ImageView) view.findViewById(R.id.ivFlag);
        ivIndividualCompany = (ImageView) view.findViewById(R.id.ivIndividualCompany);
        cvFiles = (CardView) view.findViewById(R.id.cvFiles);
        btnUpgradeNow=view.findViewById(R.id.btnUpgradeNow);
        onlineStatus = view.findViewById(R.id.onlineStatus);
        biddingNotAllowedTextView=view.findViewById(R.id.biddingNotAllowedTextView);

        // The tracker comes from the application object, so the hosting activity's application
        // must be an AnalyticsApplication or this cast throws.
        mTracker = ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("find_jobs")
                .setLabel(id)
                .setAction("viewed_details")
                .build());

        // The main button has two roles chosen by isSelf at click time: a proposal for someone
        // else's project, or an invite flow for the user's own project.
        btnSendProposal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    if (!isSelf) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("find_jobs")
                                .setLabel(id)
                                .setAction("try_proposalSend")
                                .build());
                        // Stores the current jobType under "jobType" before leaving; with jobType
                        // "3" the hourly proposal screen opens, with any other value the fixed
                        // proposal screen opens.
                        editor.putString("jobType", jobType);
                        editor.apply();
                        if(jobType.equalsIgnoreCase("3")){
                            Intent intent = new Intent(getActivity(), SendHourlyProposal.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            Intent intent = new Intent(getActivity(), SendProposal.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    } else {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("post_project")
                                .setLabel(id)
                                .setAction("try_inviteF")
                                .build());
                        // Clears every freelancer filter key and sets the group filter to "all",
                        // so the invite screen starts with no filters stored.
                        editor.putString("freeFilterCountry", "");
                        editor.putString("freeFilterSkills", "");
                        editor.putString("freeFilterMaxVal", "");
                        editor.putString("freeFilterMinVal", "");
                        editor.putString("freeFilterMaxValRating", "");
                        editor.putString("freeFilterMaxValFeedback", "");
                        editor.putString("freeFilterMinValRating", "");
                        editor.putString("freeFilterMinValFeedback", "");
                        editor.putString("freeFilterGroup", "all");
                        editor.putString("filterApplied", "");
                        editor.apply();
                        Intent intent = new Intent(getActivity(), InviteFreelancer.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
            }
        });

        // Opens the membership plan screen; the button is only made visible when the reply says
        // bidding is not allowed.
        btnUpgradeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(getContext(),MembershipPlan.class);
                startActivity(in);
            }
        });
        return view;
    }

    /**
     * Requests the project with the user's access token and fills the screen from the reply.
     * Status 1 fills the views; any other status shows the server message and finishes the
     * activity. A JSON error is only logged.
     */
    private void getData(String projectid) {
        // The dialog is indeterminate and is dismissed only by the success callback below.
        dialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);

        // The URL is the projectDetail base from TLConstants with the project id appended to it.
        String link = tlConstants.projectDetail + projectid;
        HashMap<String, String> postValues = new HashMap<>();
        // The access token comes from the stored login details under "accesstoken" and is cast to
        // String.
        postValues.put("access_token", (String) databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        Log.d("Params",""+postValues);
        // TLAPI receives the callback, the URL and the post values; only onSuccess is handled
        // here.
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                // Dismissal comes before parsing, so the dialog closes even when the JSON cannot
                // be read.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                Log.d("RESULT",result);

                try {
                    JSONObject parentObject = new JSONObject(result);
                    // getInt throws JSONException when "status" is missing, which skips everything
                    // below to the catch block.
                    int status = parentObject.getInt("status");
                    if (status == 1) {

                        // Each of these getJSONObject calls throws when its key is missing, so a
                        // reply without job, jobstatus, proposal_details or user changes none of
                        // the views.
                        JSONObject result_job = parentObject.getJSONObject("job");
                        JSONObject jobstatus = result_job.getJSONObject("jobstatus");
                        JSONObject proposalDetails = result_job.getJSONObject("proposal_details");
                        JSONObject jobby = result_job.getJSONObject("user");

                        // Read here but only applied at the end, where it has the final say on the
                        // button's visibility.
                        boolean biddingallowed=result_job.getBoolean("biddingallowed");

                        // Both flags are kept in the fields and written under "isElite" and
                        // "isFeatured".
                        isElite = result_job.getBoolean("iselite");
                        isFeatured = result_job.getBoolean("isfeatured");

                        // isElite, isFeatured, pCategory_id, isSelf, budget and hrs are persisted
                        // under PREF_TALBETIX as they are parsed.
                        editor.putBoolean("isElite",isElite);
                        editor.putBoolean("isFeatured",isFeatured);
                        Log.d("Featured:",isFeatured.toString()+isElite.toString());
                        editor.apply();

                        // The bidding message is optional; without it the warning text becomes an
                        // empty string.
                        if(result_job.has("bidding_message"))
                        {
                            bidding_message=result_job.getString("bidding_message");
                        }else {
                            bidding_message="";
                        }

                        pcategory_id = result_job.getString("pcategory");

                        editor.putString("pCategory_id", pcategory_id);
                        editor.apply();

                        JSONObject objCountry = jobby.getJSONObject("country");
                        String projectTitle = result_job.getString("title");
                        // isSelf is updated here and stored under "isSelf"; from now on the click
                        // handler uses the parsed value.
                        isSelf = result_job.getBoolean("self");
                        editor.putBoolean("isSelf",isSelf);
                        editor.apply();
                        // Each tag is shown only when its field is the string "2",
                        // case-insensitively; any other value, including an empty one, hides it.
                        String featuredOrNot = result_job.getString("featured");
                        if (featuredOrNot.equalsIgnoreCase("2")) {
                            tvFeaturedTag.setVisibility(View.VISIBLE);
                        } else {
                            tvFeaturedTag.setVisibility(View.GONE);
                        }
                        String urgent = result_job.getString("addon_urgent");
                        if (urgent.equalsIgnoreCase("2")) {
                            tvUrgentTag.setVisibility(View.VISIBLE);
                        } else {
                            tvUrgentTag.setVisibility(View.GONE);
                        }
                        String privateProject = result_job.getString("addon_private");
                        if (privateProject.equalsIgnoreCase("2")) {
                            tvPrivateTag.setVisibility(View.VISIBLE);
                        } else {
                            tvPrivateTag.setVisibility(View.GONE);
                        }
                        String recruiter = result_job.getString("addon_recruiter");
                        if (recruiter.equalsIgnoreCase("2")) {
                            tvRecruiterTag.setVisibility(View.VISIBLE);
                        } else {
                            tvRecruiterTag.setVisibility(View.GONE);
                        }
                        String nda = result_job.getString("addon_nda");
                        if (nda.equalsIgnoreCase("2")) {
                            tvNDATag.setVisibility(View.VISIBLE);
                        } else {
                            tvNDATag.setVisibility(View.GONE);
                        }
                        String projectDesc = result_job.getString("description");
                        String projectViews = result_job.getString("total_views");
                        String name = jobby.getString("fname") + " " +
                                jobby.getString("lname");
                        String status_ = jobstatus.getString("value");
                        // The received count is read as an int and turned into text for the
                        // proposals view.
                        String proposals = String.valueOf(proposalDetails.getInt("received"));
                        String countryName = objCountry.getString("name");
                        // This local String, a URL later loaded by Picasso, hides the int field
                        // flag inside this method.
                        String flag = objCountry.getString("flag");
                        String proojectsPosted = "Projects Posted: " + jobby.getString("total_jobposted");
                        String projectsPaid = "Projects Paid: " + jobby.getString("total_jobpaid");
                        String servicesPurchased = "Services Purchased: " + jobby.getString("total_servicespurchased");
                        // getInt on a decimal JSON number drops the fraction, so a total of 12.75
                        // shows as the amount for 12, formatted with the job's currency by
                        // amountSymbol.
                        String totalSpent = "Total Spent: " + tlConstants.amountSymbol(String.valueOf(jobby.getInt("total_spent")),result_job.getString("currency"));

                        // Attachment rows are only built while the fragment is attached, because
                        // building them needs getActivity().
                        final JSONArray attachments = result_job.getJSONArray("attachments");
                        if (attachments.length() > 0 && isAdded()) {
                            cvFiles.setVisibility(View.VISIBLE);
                            // Each attachment becomes a TextView with a download icon and its file
                            // name; a click opens its download link with ACTION_VIEW.
                            for (int i = 0; i < attachments.length(); i++) {
                                JSONObject obj = attachments.getJSONObject(i);
                                // Final so the click listener can capture it; each row keeps its
                                // own link.
                                final String download_link = obj.getString("download_link");
                                String filename = obj.getString("filename");

                                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                TextView textView = new TextView(getActivity());
                                textView.setLayoutParams(lparams);
                                textView.setPadding(0, 7, 7, 0);
                                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download, 0, 0, 0);
                                textView.setCompoundDrawablePadding(3);
                                textView.setTextColor(getActivity().getResources().getColor(R.color.projectDetail_downloadAttachmentColor));
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(download_link));
                                        getActivity().startActivity(i);
                                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                });
                                textView.setText(filename);
                                llFiles.addView(textView);
                            }
                        } else {
                            cvFiles.setVisibility(View.GONE);
                        }

                        // tvStatusMsg keeps this result; the button's visibility is set again
                        // below and finally by the biddingallowed check.
                        if (jobstatus.getString("id").equalsIgnoreCase("1") && isSelf) {
                            tvStatusMsg.setVisibility(View.VISIBLE);
                            btnSendProposal.setVisibility(View.GONE);
                        } else {
                            tvStatusMsg.setVisibility(View.GONE);
                            btnSendProposal.setVisibility(View.VISIBLE);
                        }
                        if (isAdded()) {
                            // "0" gives an enabled "Send Proposal" button; any other value, such
                            // as "1", disables it with "Proposal Already Sent". This needs
                            // getResources(), hence the isAdded() guard.
                            if (result_job.getString("already_proposal_sent").equalsIgnoreCase("0")) {
                                btnSendProposal.setVisibility(View.VISIBLE);
                                btnSendProposal.setBackgroundColor(getResources().getColor(R.color.positivebutton));
                                btnSendProposal.setText("Send Proposal");
                                btnSendProposal.setEnabled(true);
                            } else {
                                btnSendProposal.setVisibility(View.VISIBLE);
                                btnSendProposal.setBackgroundColor(getResources().getColor(R.color.alreadyProposalSentBG));
                                btnSendProposal.setText("Proposal Already Sent");
                                btnSendProposal.setEnabled(false);
                            }
                        }
                        String userVerified = jobby.getString("verified");
                        String feedbacks = "Feedbacks: " + jobby.getString("freelancer_feedbacks") + "%";
                        Boolean online = jobby.getBoolean("online");
                        // The budget is also read with getInt, so a decimal budget loses its
                        // fraction before being formatted with the currency.
                        String cost = tlConstants.amountSymbol(String.valueOf(result_job.getInt("budget")),result_job.getString("currency"));
                        JSONObject displayJobType = result_job.getJSONObject("displayjobtype");

                        String job_type = displayJobType.getString("displayvalue");
                        // Stored as an int under "budget" whatever the job type.
                        editor.putInt("budget", result_job.getInt("budget"));
                        editor.apply();
                        // "3" marks an hourly job, "2" a fixed-price one
                        if (job_type.equalsIgnoreCase("hourly")) {
                            // Hourly jobs show the approximate hours, add "/Hr" to the cost and
                            // store work_hours under "hrs"; an amount of 20 with work_hours "10"
                            // shows "Approx. 10 Hours" and the cost for 20 followed by "/Hr".
                            jobType="3";
                            tvEstimatedHours.setText("Approx. " + result_job.getString("work_hours") + " Hours");
                            cost = cost + "/Hr";
                            editor.putString("hrs", result_job.getString("work_hours"));
                            editor.apply();
                        } else {
                            jobType="2";
                            tvEstimatedHours.setText("Fixed");
                        }

                        // Skill chips are added only when attached, since each needs the activity
                        // and its resources.
                        JSONArray skillsArray = result_job.getJSONArray("skills");
                        Log.d("SkillsArray", skillsArray.toString());
                        if (skillsArray.length() > 0 && isAdded()) {
                            for (int i = 0; i < skillsArray.length(); i++) {
                                JSONObject skillObject = skillsArray.getJSONObject(i);
                                TextView tvSkill = new TextView(getActivity());
                                tvSkill.setPadding(5, 3, 5, 3);
                                tvSkill.setSingleLine(true);
                                tvSkill.setEllipsize(TextUtils.TruncateAt.END);
                                tvSkill.setGravity(4);
                                tvSkill.setBackground(getResources().getDrawable(R.drawable.freelancers_tagbg));
                                // Underscores become spaces before the length is measured for the
                                // column span.
                                String skillname = skillObject.getString("tag").replace("_", " ");
                                tvSkill.setTextColor(getResources().getColor(R.color.black_transparent));
                                tvSkill.setText(skillname);
                                // Longer skill names span more grid columns
                                if (skillname.length() > 10) {
                                    // Column span grows with name length: above 10 spans 5, 9 to
                                    // 10 spans 4, 7 to 8 spans 3, 5 to 6 spans 2, and 4 or fewer
                                    // spans 1. For example "web_design" becomes "web design",
                                    // length 10, span 4; "java" has length 4, span 1.
                                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                                    params.columnSpec = GridLayout.spec(
                                            GridLayout.UNDEFINED, 5);
                                    tvSkill.setLayoutParams(params);
                                    llSkills.addView(tvSkill);
                                } else if (skillname.length() <= 10 && skillname.length() > 8) {
                                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                                    params.columnSpec = GridLayout.spec(
                                            GridLayout.UNDEFINED, 4);
                                    tvSkill.setLayoutParams(params);
                                    llSkills.addView(tvSkill);

                                } else if (skillname.length() <= 8 && skillname.length() > 6) {
                                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                                    params.columnSpec = GridLayout.spec(
                                            GridLayout.UNDEFINED, 3);
                                    tvSkill.setLayoutParams(params);
                                    llSkills.addView(tvSkill);

                                } else if (skillname.length() <= 6 && skillname.length() > 4) {
                                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                                    params.columnSpec = GridLayout.spec(
                                            GridLayout.UNDEFINED, 2);
                                    tvSkill.setLayoutParams(params);
                                    llSkills.addView(tvSkill);

                                } else {
                                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                                    params.columnSpec = GridLayout.spec(
                                            GridLayout.UNDEFINED, 1);
                                    tvSkill.setLayoutParams(params);
                                    llSkills.addView(tvSkill);
                                }
                            }
                        }

                        // Only the text changes for the user's own project; the enabled state from
                        // already_proposal_sent is kept.
                        if(isSelf){
                            btnSendProposal.setText("Invite Freelancers");
                        }

                        Log.d("JSON getData() result", "JSON Extracted successfully");

                        // The text views are filled after the tags, files and skills; the
                        // description is rendered from HTML.
                        tvProjectTitle.setText(projectTitle);
                        tvProposals.setText(proposals);
                        tvViiews.setText(projectViews);
                        tvStatus.setText(status_);
                        tvDescription.setText(Html.fromHtml(projectDesc));
                        tvPersonName.setText(name);
                        tvCountry.setText(countryName);
                        tvProojectsPosted.setText(proojectsPosted);
                        tvProjectsPaid.setText(projectsPaid);
                        tvServicesPurchased.setText(servicesPurchased);
                        tvTotalSpent.setText(totalSpent);
                        tvFeedbacks.setText(feedbacks);
                        tvCost.setText(cost);
                        // The name written just above is replaced: "no" hides it along with the
                        // badge, any other value shows "Verified".
                        if(userVerified.equalsIgnoreCase("no")){
                            ivVerified.setVisibility(View.GONE);
                            tvPersonName.setVisibility(View.GONE);
                        } else {
                            ivVerified.setVisibility(View.VISIBLE);
                            tvPersonName.setVisibility(View.VISIBLE);
                            tvPersonName.setText("Verified");
                        }
                        // Picasso loads the country flag from the URL in the reply.
                        Picasso.get().load(flag).into(ivFlag);

                        // This check runs after the verified check and also writes tvPersonName,
                        // so the online state decides what it finally shows; verified "yes" but
                        // offline leaves it hidden, unverified but online shows "Online".
                        if(online){
                            onlineStatus.setVisibility(View.VISIBLE);
                            tvPersonName.setVisibility(View.VISIBLE);
                            tvPersonName.setText("Online");
                        } else {
                            onlineStatus.setVisibility(View.GONE);
                            tvPersonName.setVisibility(View.GONE);
                        }

                        // Runs last, so it decides the main button's visibility: hidden with the
                        // warning and upgrade button when bidding is not allowed, shown otherwise,
                        // whatever the status check set earlier.
                        if(!biddingallowed)
                        {
                            warningLayout.setVisibility(View.VISIBLE);
                            btnSendProposal.setVisibility(View.GONE);
                            btnUpgradeNow.setVisibility(View.VISIBLE);

                            biddingNotAllowedTextView.setText(bidding_message);

                        }else {
                            warningLayout.setVisibility(View.GONE);
                            btnSendProposal.setVisibility(View.VISIBLE);
                            btnUpgradeNow.setVisibility(View.GONE);
                        }

                    } else if (isAdded()) {
                        // The server message is shown in a dialog, and the hosting activity is
                        // then finished; with the fragment detached, neither step happens.
                        open(parentObject.getString("message"));

                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    // Only logged; views already changed before the failing field keep their new
                    // values and the rest stay as they were.
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, link, postValues);
    }

    /**
     * Shows msg in an alert dialog whose OK button does nothing beyond closing it; needs a
     * non-null activity.
     */
    public void open(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Attach and detach add nothing to the superclass; the isAdded() checks in getData's callback
     * are what track attachment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
