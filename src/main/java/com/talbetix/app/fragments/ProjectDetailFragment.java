/*
 * Displays one job posting and the actions open to the viewer. onCreateView reads the job id from
 * the PREF_TALBETIX preferences and calls getBiddingData; its handler records the bidding flags
 * and only then calls getData, so those flags are set before getData decides which action button
 * to show. getData fills the views, copies job facts such as type, budget, currency and ownership
 * into shared preferences, and starts getClientStatus for the client's initial online state. A
 * realtime channel then keeps that online indicator current. onResume shows a bottom sheet of
 * skill-matched projects whenever the isProposalSent preference is "1".
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.activities.EditProfile;
import com.talbetix.app.activities.InviteFreelancer;
import com.talbetix.app.activities.MembershipPlan;
import com.talbetix.app.activities.SendHourlyProposal;
import com.talbetix.app.activities.SendProposal;
import com.talbetix.app.adapters.ProjectListRVAdapter;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.ProjectGetSet;
import com.talbetix.app.utility.ColorsUtils;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.DateFormatHelper;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.utility.TalbetixClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailFragment extends Fragment {

   Button btnSendProposal,btnUpgradeNow;
    TextView tvProjectTitle, tvStatusMsg, tvSkills, tvProposals, tvViiews, tvStatus, tvDescription,
            tvTopClient, tvCountry, tvProojectsPosted, tvProjectsPaid, tvServicesPurchased, tvTotalSpent,
            tvMemberSince, totalFeedback, tvClientType, tvRatingNum, tvFeedbacks,
            tvFeaturedTag, tvNDATag, tvRecruiterTag, tvPrivateTag, tvUrgentTag, tvCost, tvEstimatedHours,textStatus,
            biddingNotAllowedTextView;

    GridLayout llSkills;
    RatingBar ratingBar;
    CardView cvFiles;
    RelativeLayout warningLayout;
    LinearLayout llFiles, llAboutPerson;
    ImageView ivFlag,ivIndividualCompany;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    ProgressDialog dialog;
    /**
     * id holds the job id read from preferences in onCreateView. clientId stays null until getData
     * parses the job's user object; until then the realtime join and leave handlers never match,
     * because equalsIgnoreCase(null) returns false.
     */
    String id,clientId;
    View onlineStatus;
    com.pusher.client.Pusher pusher;

    /**
     * isBiddingAllowed and already_sentProposal come from getBiddingData; isSelf, isElite and
     * isFeatured come from getData. isSelf is false until the detail response arrives, so a tap on
     * the action button before then takes the proposal path.
     */
    Boolean isSelf = false, isElite = false, isFeatured = false, isBiddingAllowed = false, already_sentProposal = false;
    /**
     * Per-job add-on flags read in getData; each one shows or hides its matching tag view.
     */
    Boolean featured= false, urgent = false, recruiter= false, nda= false, privates= false;
    private String pcategory_id;
    TLAPI tlapi;
    TLConstants tlConstants;
    DateFormatHelper dateFormatHelper;

    public ProjectDetailFragment() { }

    /**
     * Message shown under the bidding warning; getBiddingData sets it to an empty string when the
     * response has no message key.
     */
    String bidding_message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private Tracker mTracker;

    /**
     * Taken from the bidding response only when the editProfile key is present, otherwise it keeps
     * its earlier value (false at start). In getData it chooses between the Edit Profile and
     * Upgrade Now labels, and that label then decides where btnUpgradeNow navigates.
     */
    private boolean editProfile = false;
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_project_detail, container, false);

        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        dateFormatHelper = new DateFormatHelper();

        // Every read and write in this class goes through this one private preferences file, which
        // also passes job data to the screens opened from here.
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        databaseHandler = new DatabaseHandler(getActivity());
        dialog = new ProgressDialog(requireActivity());

        // Falls back to an empty string when no project_id was stored; that value is still sent to
        // both requests as the job id.
        id = settings.getString("project_id", "");
        // Blanks isEdit and every edit_* key in a single batch; apply() updates the in-memory
        // preferences at once and writes them to disk in the background.
        editor.putString("isEdit", "");
        editor.putString("edit_projecttitle","");
        editor.putString("edit_projectcategory","");
        editor.putString("edit_projectsubcat","");
        editor.putString("edit_projectID","");
        editor.putString("edit_projectBudget","");
        editor.putString("edit_projectCurrency","");
        editor.putString("edit_projectjobtype","");
        editor.putString("edit_projectDescription","");
        editor.putString("edit_projectWorkHours","");
        editor.apply();

        // Starts the request chain before the views below are looked up. The chain ends in
        // getData, which writes to those views, so every findViewById assignment here must be done
        // by the time the bidding response handler runs.
        getBiddingData(id);

        btnSendProposal = view.findViewById(R.id.btnSendProposal);
        tvProjectTitle = view.findViewById(R.id.tvProjectTitle);
        tvStatusMsg = view.findViewById(R.id.tvWarningMsg);
        tvSkills = view.findViewById(R.id.tvSkills);
        tvProposals = view.findViewById(R.id.no_proposals);
        tvViiews = view.findViewById(R.id.no_views);
        tvStatus = view.findViewById(R.id.status);
        tvDescription = view.findViewById(R.id.description);
        tvTopClient = view.findViewById(R.id.txt_top_clinet);
        tvCountry = view.findViewById(R.id.country);
        tvProojectsPosted = view.findViewById(R.id.projectsposted);
        tvProjectsPaid = view.findViewById(R.id.projectspaid);
        tvServicesPurchased = view.findViewById(R.id.servicespurchased);
        tvTotalSpent = view.findViewById(R.id.totalspent);
        tvMemberSince = view.findViewById(R.id.membersince);
        totalFeedback = view.findViewById(R.id.totalfeedback);
        tvClientType = view.findViewById(R.id.client_type);
        tvRatingNum = view.findViewById(R.id.ratingNumber);
        tvFeedbacks = view.findViewById(R.id.feedBacknumber);
        tvFeaturedTag = view.findViewById(R.id.featuredDetail);
        tvNDATag = view.findViewById(R.id.nda_detail);
        tvRecruiterTag = view.findViewById(R.id.recruiterDetail);
        tvPrivateTag = view.findViewById(R.id.privateDetail);
        tvUrgentTag = view.findViewById(R.id.urgentDetail);
        tvCost = view.findViewById(R.id.cost);
        tvEstimatedHours = view.findViewById(R.id.estimated);
        llSkills = view.findViewById(R.id.llSkills);
        llFiles = view.findViewById(R.id.ll_files);
        llAboutPerson = view.findViewById(R.id.ll_about);
        ratingBar = view.findViewById(R.id.ratingRate);
        warningLayout = view.findViewById(R.id.warning_layout);
        ivFlag = view.findViewById(R.id.flag);
        ivIndividualCompany = view.findViewById(R.id.individual_company);
        cvFiles = view.findViewById(R.id.cv_files);
        btnUpgradeNow = view.findViewById(R.id.btnUpgradeNow);
        onlineStatus = view.findViewById(R.id.green_dot);
        textStatus = view.findViewById(R.id.text_status);
        biddingNotAllowedTextView = view.findViewById(R.id.bidding_not_allowed);



        // Obtain the shared Tracker instance.
        TLApplication application = (TLApplication) requireActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // Records one find_jobs / viewed_details analytics event per view creation, labelled with
        // the job id.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("find_jobs")
                .setLabel(id)
                .setAction("viewed_details")
                .build());

        // isSelf splits the button into two roles: a viewer who is not the owner goes to a
        // proposal screen, while the job owner goes to the freelancer invite screen.
        btnSendProposal.setOnClickListener(v -> {
            if(!isSelf){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_jobs")
                        .setLabel(id)
                        .setAction("try_proposalSend")
                        .build());
                // Stores the current job type before launching, so the proposal screen can read it
                // from preferences; by this point getData may already have written the same value.
                editor.putString("jobType", jobType);
                editor.apply();

                // "3" marks an hourly job and opens the hourly proposal screen; any other value,
                // including the default "2", opens the fixed-price screen.
                Intent intent = jobType.equalsIgnoreCase("3") ? new Intent(getActivity(), SendHourlyProposal.class)
                        : new Intent(getActivity(), SendProposal.class);

                startActivity(intent);

            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("post_project")
                        .setLabel(id)
                        .setAction("try_inviteF")
                        .build());

                // Resets every freelancer filter and sets the group to all and the type to job, so
                // the invite screen opens unfiltered for this job.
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
                editor.putString("type", "job");
                editor.apply();
                startActivity(new Intent(getActivity(), InviteFreelancer.class));
            }
            // Runs after either startActivity call, so both branches get the same slide-in
            // transition.
            requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
        });

        // Each view creation opens its own connection, closed again in onDestroyView, and binds
        // listeners for "user-join" and "user-left" on the "general" channel.
        PusherOptions options = new PusherOptions();
        TalbetixClient talbetixClient = new TalbetixClient();

        // Cluster and app key come from TalbetixClient; connect() is paired with disconnect() in
        // onDestroyView.
        options.setCluster(talbetixClient.pusher_app_cluster);
        pusher = new com.pusher.client.Pusher(talbetixClient.pusher_app_key, options);
        pusher.connect();

        Channel channel;

        // Reuses the general channel if this client already holds it and subscribes only
        // otherwise, so the channel is never subscribed twice on the same connection.
        if (pusher.getChannel("general") != null) {
            channel = pusher.getChannel("general");
        } else {
            channel = pusher.subscribe("general");
        }

        // Pusher event callbacks can arrive off the main thread, so the payload is parsed here and
        // the view change is posted to the main looper, where Android requires UI updates to
        // happen.
        channel.bind("user-join", event -> {

            try {

                JSONObject myData = new JSONObject(event.getData());
                final String userId = myData.getString("userId");
                android.os.Handler myHandler = new android.os.Handler(Looper.getMainLooper());
                myHandler.post(() -> {
                    // Only events for this job's client change the indicator; the comparison
                    // ignores case, and join events switch it to the green dot with the text
                    // Online.
                    if(userId.equalsIgnoreCase(clientId)){
                        onlineStatus.setBackgroundResource(R.drawable.ic_dot);
                        textStatus.setVisibility(View.VISIBLE);
                        textStatus.setText("Online");
                    }
                });
            } catch (JSONException e) {
                // A payload that is not JSON or lacks userId is logged and dropped, and the
                // indicator keeps its current state.
                Log.d("TAG", "onEvent: " + e);
            }
        });

        // Mirror of the join handler: a matching user id switches the dot to grey and the text to
        // Offline.
        channel.bind("user-left", event -> {

            try {

                JSONObject myData = new JSONObject(event.getData());
                final String userId = myData.getString("userId");
                Handler myHandler = new Handler(Looper.getMainLooper());
                myHandler.post(() -> {
                    if(userId.equalsIgnoreCase(clientId)){
                        onlineStatus.setBackgroundResource(R.drawable.ic_grey_dot);
                        textStatus.setVisibility(View.VISIBLE);
                        textStatus.setText("Offline");
                    }
                });

            } catch (JSONException e) {
                Log.d("TAG", "onEvent: " + e);
            }
        });

        // The destination follows the label getData put on the button: exactly "Edit Profile"
        // (ignoring case) opens profile editing, and any other label opens the membership plans.
        btnUpgradeNow.setOnClickListener(v -> {

            if(btnUpgradeNow.getText().toString().equalsIgnoreCase("Edit Profile")){
                startActivity(new Intent(requireActivity(), EditProfile.class));
            } else {
                startActivity(new Intent(getContext(), MembershipPlan.class));
            }

        });

        return view;
    }

    /**
     * Sends the job id with the stored access token as the authorization header. The response must
     * contain data.bidding.isBiddingAllowed and data.already_proposal_sent; if either is missing,
     * getBoolean throws, the error is logged, and getData is never reached, so the job details
     * stay empty.
     */
    private void getBiddingData(String projectId) {

        String url = tlConstants.jobDetailExtraInfo;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        params.put("jobId", projectId);

        tlapi.makeAPIcallWithHeaders(result -> {
            try {
                Log.d("TAG", "Extra info result: " + result);

                JSONObject response = new JSONObject(result);
                JSONObject data = response.getJSONObject("data");
                JSONObject biddingData = data.getJSONObject("bidding");

                isBiddingAllowed = biddingData.getBoolean("isBiddingAllowed");
                already_sentProposal = data.getBoolean("already_proposal_sent");

                // editProfile and message are optional keys; the required ones above are read
                // first, so a missing required key stops parsing before these are touched.
                if(biddingData.has("editProfile")){
                    editProfile = biddingData.getBoolean("editProfile");
                }

                if(biddingData.has("message")){
                    bidding_message = biddingData.getString("message");
                } else {
                    bidding_message = "";
                }

                // Goes on to the detail request only while the fragment is still attached to an
                // activity, so no views are filled after it has been removed.
                if(getActivity() != null){
                    getData(projectId);
                }

            } catch (JSONException e){
                Log.d("TAG", "JSon error: " + e);
            }
        }, url, params, headers);
    }

    /**
     * Job type code used by the action button: "2" for fixed price (the default) and "3" for
     * hourly. getData sets it through this.jobType, because a local variable of the same name
     * there holds the display text.
     */
    String jobType = "2";

    /**
     * Shows a cancellable progress dialog, requests projectDetail with the job id appended, and
     * dismisses the dialog as soon as any response arrives. On status 1 it fills every section and
     * sets the buttons; for any other status it shows the server's message in a dialog. A
     * JSONException at any point stops the rest of the filling and is only logged.
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    private void getData(String id) {

        if (dialog != null) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        String url = tlConstants.projectDetail + id;

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        tlapi.makeAPIcallWithHeaders(result -> {

            //Dismiss it here
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            Log.d("RESULT_PROJECT_DETAILS", result);
            try {
                JSONObject response = new JSONObject(result);
                    int status = response.getInt("status");

                JSONObject jobJsonObject;
                // Only status 1 means success; any other value goes to the else branch, which
                // needs a message key in the response.
                if (status == 1) {

                    jobJsonObject = response.getJSONObject("job");
                        JSONObject jobStatus = jobJsonObject.getJSONObject("jobstatus");
                    JSONObject proposalsDetailsObject = jobJsonObject.getJSONObject("proposal_details");
                    JSONObject userJsonObject = jobJsonObject.getJSONObject("user");

                    //if top client
                    Boolean topClient = userJsonObject.getBoolean("topClient");
                    // The top-client badge follows the boolean exactly, so it is hidden again when
                    // the flag is false.
                    if(topClient) tvTopClient.setVisibility(View.VISIBLE); else tvTopClient.setVisibility(View.GONE);

                    clientId = userJsonObject.getString("id");
                    String totalfeedback = userJsonObject.getString("total_feedbacks");
                    totalFeedback.setText(totalfeedback);

                    boolean isIndividual = userJsonObject.getBoolean("isIndividual");
                    boolean isAgency = userJsonObject.getBoolean("isAgency");
                    double avg_rating = userJsonObject.getDouble("avg_rating");

                    // These checks are independent: if both flags are true, Company wins because
                    // it is set last; if neither is true, the layout's default text stays.
                    if(isIndividual) tvClientType.setText("Individual");
                    if(isAgency) tvClientType.setText("Company");
                    tvRatingNum.setText(String.valueOf(avg_rating));

                    // The same average drives both the number label and the rating bar; for
                    // example 4.5 shows "4.5" and four and a half stars.
                    ratingBar.setRating((float) avg_rating);
                    // Needs the clientId assigned just above; it starts the one-off online check,
                    // and later changes come from the realtime handlers.
                    getClientStatus(clientId);

                    isElite = jobJsonObject.getBoolean("iselite");
                    isFeatured = jobJsonObject.getBoolean("isfeatured");
                    featured = jobJsonObject.getBoolean("featured");
                    nda = jobJsonObject.getBoolean("addon_nda");
                    urgent = jobJsonObject.getBoolean("addon_urgent");
                    recruiter = jobJsonObject.getBoolean("addon_recruiter");
                    privates = jobJsonObject.getBoolean("addon_private");

                    // isElite and isFeatured are both stored in preferences under the same names.
                    editor.putBoolean("isElite", isElite);
                    editor.putBoolean("isFeatured", isFeatured);
                    editor.apply();

                    pcategory_id = jobJsonObject.getString("category_id");
                    editor.putString("pCategory_id", pcategory_id);
                    editor.apply();

                    JSONObject countryObject = userJsonObject.getJSONObject("country");
                    String title = jobJsonObject.getString("title");

                    //Self bid
                    isSelf = jobJsonObject.getBoolean("self");
                    editor.putBoolean("isSelf", isSelf);
                    // isMyProposal holds the inverse of isSelf as a string: "0" when the viewer
                    // owns the job and "1" otherwise.
                    if (isSelf) editor.putString("isMyProposal", "0"); else  editor.putString("isMyProposal", "1");
                    editor.apply();

                       // Each add-on tag shows only when its flag is true and is explicitly hidden
                       // otherwise.
                       if(featured){
                        tvFeaturedTag.setVisibility(View.VISIBLE);
                    }else{
                        tvFeaturedTag.setVisibility(View.GONE);
                    }
                    if(urgent){
                        tvUrgentTag.setVisibility(View.VISIBLE);
                    }else{
                        tvUrgentTag.setVisibility(View.GONE);
                    }
                    if(privates){
                        tvPrivateTag.setVisibility(View.VISIBLE);
                    }else{
                        tvPrivateTag.setVisibility(View.GONE);
                    }
                    if(recruiter){
                        tvRecruiterTag.setVisibility(View.VISIBLE);
                    }else{
                        tvRecruiterTag.setVisibility(View.GONE);
                    }
                    if(nda){
                        tvNDATag.setVisibility(View.VISIBLE);
                    }else{
                        tvNDATag.setVisibility(View.GONE);
                    }


                    String description = jobJsonObject.getString("description");
                    String total_views = jobJsonObject.getString("total_views");
                    String status1 = jobStatus.getString("displayvalue");
                    String labelName = jobStatus.getString("label");
                    // The proposal count is turned into a string here and parsed back with
                    // Integer.parseInt in the bidding branch below.
                    String no_proposals1 = String.valueOf(proposalsDetailsObject.getInt("received"));
                    String country = countryObject.getString("name");
                    String flag = countryObject.getString("flag");
                    String postedjobs = userJsonObject.getString("total_jobsposted");
                    // Whatever the date helper returns has every hyphen replaced by a space before
                    // the Member Since prefix is added.
                    String member_since = "Member Since: " + dateFormatHelper.setDateFormat(userJsonObject.getString("created_at")).replaceAll("-", " ");
                    String paidJobs = userJsonObject.getString("total_jobspaid");
                    // spent is read as an int and formatted by amountSymbol with the job's
                    // currency code, which is also used for the budget below.
                    String spent = tlConstants.amountSymbol(String.valueOf(userJsonObject.getInt("spent")), jobJsonObject.getString("currency"));
                    JSONArray attachmentsArray = jobJsonObject.getJSONArray("attachments");

                    // An empty attachments array hides the Files card. Otherwise each file becomes
                    // a clickable label with an attachment icon in llFiles, and labels are added
                    // without clearing existing children.
                    if (attachmentsArray.length() > 0) {
                        cvFiles.setVisibility(View.VISIBLE);
                        for (int j = 0; j < attachmentsArray.length(); j++) {
                            JSONObject file = attachmentsArray.getJSONObject(j);
                                String downloadPath = file.getString("download_link");
                            String filename = file.getString("filename");

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);

                            if (getActivity() != null) {
                                TextView attachedFileName = new TextView(getActivity());
                                attachedFileName.setLayoutParams(layoutParams);
                                // setPadding takes raw pixels, so these gaps do not scale with
                                // screen density.
                                attachedFileName.setPadding(0, 7, 7, 0);

                                attachedFileName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attachment, 0, 0, 0);

                                attachedFileName.setCompoundDrawablePadding(3);
                                attachedFileName.setTextColor(requireActivity().getResources().getColor(R.color.colorPrimary));
                                // downloadPath is captured per file, so each label opens its own
                                // link through an ACTION_VIEW intent in whatever app handles the
                                // URI.
                                attachedFileName.setOnClickListener(v -> {
                                    Intent i1 = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(downloadPath));
                                    requireActivity().startActivity(i1);
                                    requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
                                });
                                attachedFileName.setText(filename);
                                llFiles.addView(attachedFileName);
                            }

                        }
                    } else {
                        cvFiles.setVisibility(View.GONE);
                    }

                    // Adds a percent sign to the server value, for example 92 becomes "92%".
                    String feedback_percent = userJsonObject.getString("feedback_percent") + "%";
                    String cost = tlConstants.amountSymbol(String.valueOf(jobJsonObject.getInt("budget")), jobJsonObject.getString("currency"));
                    String jobType = jobJsonObject.getJSONObject("displayjobtype").getString("displayvalue");

                    // Budget is stored as an int and currency as a string next to the job type, so
                    // a proposal screen can read all of the job's terms from preferences.
                    editor.putInt("budget", jobJsonObject.getInt("budget"));
                    editor.putString("job_currency", jobJsonObject.getString("currency"));
                    editor.apply();

                    // Hourly jobs are detected from the display text, ignoring case. For example,
                    // work_hours 40 shows "Approx. 40 Hours", the cost gets a /Hr suffix, and hrs
                    // is stored as "40". Any other text is treated as fixed price.
                    if (jobType.equalsIgnoreCase("hourly")) {
                        this.jobType = "3";
                        editor.putString("jobType", "3");
                        editor.apply();
                        tvEstimatedHours.setText("Approx. " + jobJsonObject.getString("work_hours") + " Hours");
                        cost = cost + "/Hr";
                        editor.putString("hrs", jobJsonObject.getString("work_hours"));
                        editor.apply();
                    } else {
                        this.jobType = "2";
                        editor.putString("jobType", "2");
                        editor.apply();
                        tvEstimatedHours.setText("Fixed");
                    }


                    //Skills loop
                    JSONArray skillsArray = jobJsonObject.getJSONArray("skills");
                    Log.d("SkillsArray", skillsArray.toString());

                    // Each skill becomes a tag-styled, single-line, ellipsized TextView, with
                    // underscores turned into spaces. Tags are added only while the fragment is
                    // attached, because requireActivity would throw otherwise.
                    if (skillsArray.length() > 0) {
                        for (int j = 0; j < skillsArray.length(); j++) {
                            JSONObject skillObject = skillsArray.getJSONObject(j);

                            if (getActivity() != null) {
                                if (isAdded()) {
                                    TextView textView = new TextView(requireActivity());

                                    textView.setPadding(5, 3, 5, 3);
                                    textView.setSingleLine(true);
                                    textView.setEllipsize(TextUtils.TruncateAt.END);
                                    textView.setGravity(4);
                                    textView.setBackground(requireActivity()
                                            .getResources().getDrawable(R.drawable.other_tags_background));

                                    String skill = skillObject.getString("tag");

                                    skill = skill.replace("_", " ");
                                    textView.setTextColor(requireActivity().getResources().getColor(R.color.steel));

                                    textView.setText(skill);

                                    // The column span depends on the length of the display text:
                                    // longer than 10 spans 5 columns, exactly 9 spans 4, 7 spans
                                    // 3, 5 spans 2, and every other length spans 1. For example,
                                    // "web design" has 10 characters and gets 1, while "machine
                                    // learning" has 16 and gets 5.
                                    if (skill.length() > 10) {
                                        GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                        param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 5);
                                        textView.setLayoutParams(param);
                                        llSkills.addView(textView);
                                    } else if (skill.length() == 9) {
                                        GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                        param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 4);
                                        textView.setLayoutParams(param);
                                        llSkills.addView(textView);
                                    } else if (skill.length() == 7) {
                                        GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                        param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 3);
                                        textView.setLayoutParams(param);
                                        llSkills.addView(textView);
                                    } else if (skill.length() == 5) {
                                        GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                        param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 2);
                                        textView.setLayoutParams(param);
                                        llSkills.addView(textView);
                                    } else {
                                        GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                        param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1);
                                        textView.setLayoutParams(param);
                                        llSkills.addView(textView);
                                    }
                                }
                            }

                        }
                    }

                    Log.d("TAG", "is bidding allowed getData: " + isBiddingAllowed);

                    // A viewer who may not bid and does not own the job sees the warning and
                    // Upgrade Now or Edit Profile instead of the proposal button.
                    if (!isBiddingAllowed && !isSelf) {

                        warningLayout.setVisibility(View.VISIBLE);
                        btnUpgradeNow.setVisibility(View.VISIBLE);
                        btnSendProposal.setVisibility(View.GONE);

                        // Label and colour are chosen together. The label also sets what the
                        // button opens, so changing one text here without changing the click
                        // handler's check changes where the button goes.
                        if (isAdded()) {
                            if (editProfile) {
                                btnUpgradeNow.setText("Edit Profile");
                                btnUpgradeNow.setBackgroundColor(requireActivity().getResources().getColor(R.color.slateGrey));
                            } else {
                                btnUpgradeNow.setText("Upgrade Now");
                                btnUpgradeNow.setBackgroundColor(requireActivity().getResources().getColor(R.color.orange));
                            }
                        }

                        // More than 100 received proposals also hides the upgrade button. For
                        // example, with 150 proposals neither action button is visible and only
                        // the warning with the bidding message remains.
                        if (Integer.parseInt(no_proposals1) > 100) {
                            btnUpgradeNow.setVisibility(View.GONE);
                        }

                        biddingNotAllowedTextView.setText(bidding_message);

                    } else {

                        // Bidding is allowed or the viewer owns the job; the proposal button is
                        // hidden again if this viewer has already sent one.
                        warningLayout.setVisibility(View.GONE);
                        btnSendProposal.setVisibility(View.VISIBLE);
                        btnUpgradeNow.setVisibility(View.GONE);

                        if (already_sentProposal) {
                            btnSendProposal.setVisibility(View.GONE);
                        }

                    }

                    // Runs after the branch above and overrides it for the owner, even if that
                    // branch hid the button because a proposal was already sent. The button
                    // becomes an enabled Invite Freelancers action, which the click handler routes
                    // to the invite screen because isSelf is true.
                    if (isSelf) {
                        if(isAdded()){
                            if (!requireActivity().isFinishing()) {
                                warningLayout.setVisibility(View.GONE);
                                btnUpgradeNow.setVisibility(View.GONE);
                                btnSendProposal.setVisibility(View.VISIBLE);
                                btnSendProposal.setText("Invite Freelancers");
                                btnSendProposal.setEnabled(true);
                                btnSendProposal.setBackgroundColor(requireActivity().getResources().getColor(R.color.colorAccent));
                            }
                        }

                    }

                    tvProjectTitle.setText(title);
                    tvProposals.setText(no_proposals1);
                    tvViiews.setText(total_views);
                    tvStatus.setText(status1);
                    // The status text colour comes from the job-status label through ColorsUtils,
                    // which must return a string that Color.parseColor accepts.
                    tvStatus.setTextColor(Color.parseColor(ColorsUtils.getHexColor(labelName)));

                    // The description is rendered as HTML, so server markup such as paragraphs and
                    // bold shows as formatting rather than as tags.
                    tvDescription.setText(Html.fromHtml(description));
                    tvCountry.setText(country);
                    tvProojectsPosted.setText(postedjobs);
                    tvProjectsPaid.setText(paidJobs);
                    tvTotalSpent.setText(spent);
                    tvFeedbacks.setText(feedback_percent);
                    tvCost.setText(cost);
                    tvMemberSince.setText(member_since);
                    // Picasso loads the flag image from its URL in the background and places it in
                    // ivFlag when it arrives.
                    Picasso.get().load(flag).into(ivFlag);

                } else {
                    String message = response.getString("message");
                    open(message);
                }
            } catch (JSONException e) {
                Log.d("JSON Exception", e.toString());
            }

        }, url, params, headers);

    }

    /**
     * Hides the dot and status text first, so nothing shows until an answer arrives. It sends a
     * one-element JSON array holding the client id and expects a JSON array of online user ids in
     * return.
     */
    @SuppressLint("SetTextI18n")
    private void getClientStatus(String id) {
        onlineStatus.setVisibility(View.GONE);
        textStatus.setVisibility(View.GONE);

        //Convert it into array
        List<String> arrayJSON = new ArrayList<>();
        arrayJSON.add(id);

        JSONArray jsonArray = new JSONArray(arrayJSON);

        tlapi.makeAPICallforOnlineUsers(result -> {
            try {

                JSONArray json_array = new JSONArray(result);

                // A match shows the about section with the green dot and Online. A non-matching
                // entry hides the about section, and since each entry is checked in turn, the last
                // entry decides whether it ends up visible.
                for (int i = 0; i < json_array.length(); i++) {
                    if (json_array.getString(i).equalsIgnoreCase(id)) {
                        llAboutPerson.setVisibility(View.VISIBLE);
                        onlineStatus.setVisibility(View.VISIBLE);
                        onlineStatus.setBackgroundResource(R.drawable.ic_dot);
                        textStatus.setVisibility(View.VISIBLE);
                        textStatus.setText("Online");
                    } else {
                            llAboutPerson.setVisibility(View.GONE);
                    }

                }

            } catch (JSONException e) {
                Log.d("TAG", "JSON Error: " + e);
            }

        }, jsonArray);

    }

    /**
     * Shows a plain message dialog with an OK button, only while the host activity exists and is
     * not finishing, because a dialog needs a live window.
     */
    public void open(String message) {
        if(getActivity() != null && !getActivity().isFinishing()){
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(getActivity());
            alertDlg.setMessage(message);
            alertDlg.setPositiveButton("OK", (dialogInterface, i) -> dialogInterface.dismiss());
            final AlertDialog alert = alertDlg.create();
            alert.show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /*BOTTOM SHEET*/
    @SuppressLint("NotifyDataSetChanged")
    private void showBottomSheet() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireActivity());
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_layout);
        RecyclerView recyclerView = bottomSheetDialog.findViewById(R.id.rv_projects);
        TextView noLatestMatch = bottomSheetDialog.findViewById(R.id.no_matches_found);

        List<ProjectGetSet> projectGetSetList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setHasFixedSize(true);

        ProjectListRVAdapter rvAdapter = new ProjectListRVAdapter(projectGetSetList);
        recyclerView.setAdapter(rvAdapter);

        String url = tlConstants.projectList;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", new DatabaseHandler(requireActivity()).getUserLoginAuthDetails().get("accesstoken"));
        params.put("page", "1");
        params.put("q", "");
        params.put("sort", "");
        params.put("skill_matching", "1");

        // The pmax default depends on the stored currency: with INR and no saved maximum it is
        // 300000, otherwise 5000. A saved projectFilterMaxVal always takes precedence.
        if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
            params.put("pmax", settings.getString("projectFilterMaxVal", "300000"));
        } else {
            params.put("pmax", settings.getString("projectFilterMaxVal", "5000"));
        }

        params.put("pmin", settings.getString("projectFilterMinVal", ""));
        params.put("category", settings.getString("projectFilterCategory", ""));
        params.put("currency", settings.getString("currency", ""));
        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT", result);
            // Shares the progress dialog with getData and closes it if it is still open when this
            // response arrives.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            try {
                JSONObject response = new JSONObject(result);
                int status = response.getInt("status");
                if (status == 1) {
                    JSONObject projectsObject = response.getJSONObject("projects");
                    JSONArray jsonArray = projectsObject.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        noLatestMatch.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject projectObject = jsonArray.getJSONObject(i);
                            JSONObject displayobject = projectObject.getJSONObject("displayjobtype");
                            String title = projectObject.getString("title");
                            String id = projectObject.getString("id");
                            Log.d("ID", id);
                            String currency = projectObject.getString("currency");
                            String budget = tlConstants.amountSymbol(projectObject.getString("budget"), currency);
                            // actualvalue "3" marks an hourly project, which gets the /Hr suffix;
                            // any other value keeps the plain formatted budget.
                            budget = displayobject.getString("actualvalue").equalsIgnoreCase("3") ?
                                    tlConstants.amountSymbol(projectObject.getString("budget"), currency) + "/Hr" : budget;
                            String proposalCount = projectObject.getString("total_proposals");

                            String featured = projectObject.getString("featured");
                            String nda = projectObject.getString("addon_nda");
                            String recruiter = projectObject.getString("addon_recruiter");
                            String privates = projectObject.getString("addon_private");
                            String urgent = projectObject.getString("addon_urgent");

                            JSONArray skillsArray = projectObject.getJSONArray("skills");
                            // Joins the tags after a "Skills: " prefix and strips the trailing
                            // comma and space. For example, web_design and php give "Skills: web
                            // design, php"; with no skills the text stays "Skills: ", because the
                            // regex needs a trailing ", " to match.
                            String skills = "Skills: ";
                            for (int j = 0; j < skillsArray.length(); j++) {
                                JSONObject skillObject = skillsArray.getJSONObject(j);
                                skills += skillObject.getString("tag").replace("_", " ") + ", ";
                            }
                            skills = skills.replaceAll(", $", "");
                            projectGetSetList.add(new ProjectGetSet(title, budget, proposalCount, skills, id, featured, nda, privates, recruiter, urgent));
                        }
                        // Rows are added to the list the adapter already holds, so one full
                        // refresh after the loop shows them all.
                        rvAdapter.notifyDataSetChanged();
                    } else {
                        noLatestMatch.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, url, params, headers);
        bottomSheetDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the bottom sheet on every resume while isProposalSent is "1"; nothing in this
        // fragment resets that flag.
        if (settings.getString("isProposalSent", "").equalsIgnoreCase("1")) {
            showBottomSheet();
        }

    }

    /**
     * Closes the connection opened in onCreateView, so each created view holds exactly one
     * connection and handlers stop touching the views once they are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pusher != null) {
            pusher.disconnect();
        }
    }
}
