/*
 * Shows the details of one contest, fetched from the server, and lets the viewer act on it.
 * onCreateView reads the contest id from shared preferences and starts getData, whose callback
 * fills every view and records ownerId and isSelf. The main button branches on isSelf: the contest
 * owner opens the freelancer-invite screen, and anyone else commits an entry through commitEntry.
 * A Pusher connection opened in onCreateView listens for users joining or leaving and calls
 * getClientStatus again when that user is the contest owner; onDestroyView closes the connection.
 * Analytics events are sent when the screen is shown and when the button is tapped.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.activities.InviteFreelancer;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.common.TLApplication;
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

/**
 * Fragment holding the contest detail screen; its view fields are looked up once in onCreateView
 * and then written by the network callbacks.
 */
public class ContestDetailFragment extends Fragment {

    Button btnSendProposal;
    TextView tvEntryText;
    ImageView ivEntryImage;

    TextView tvContestTitle, tvPrizeMoney, tvCView, tvEstimatedHours;
    CardView cardWinning;

    TextView tvMemberSince;
    LinearLayout llAboutPerson;
    TextView tvDaysLeftBottom, tvStatusMsg, tvTopClient, tvSkills, tvPendingEnteries, tvDaysLeft, tvStatus, tvDescription;
    TextView tvCountry, tvRatingNum, tvProojectsPosted, tvProjectsPaid, tvServicesPurchased, tvTotalSpent;
    TextView tvGuranteed, tvFeatured, tvTopContest, tvSealed, tvEntries, tvFeedbacks, clientStatus;
    TextView tvClientType;
    TextView totalFeedback;
    GridLayout llSkills;
    ImageView ivFlag;
    RatingBar ratingBar;
    LinearLayout llFiles;
    CardView cvFiles;
    Button btnWorkstream;

    SharedPreferences settings;
    SharedPreferences.Editor editor;

    TLAPI tlapi;
    TLConstants tlConstants;
    /**
     * Progress spinner shared by getData and commitEntry; each request replaces it and its
     * callback dismisses whichever one is current.
     */
    ProgressDialog dialog;
    DatabaseHandler databaseHandler;
    DateFormatHelper dateFormatHelper;


    /**
     * Starts as true and is overwritten with the server's self flag in getData, so a tap before
     * the response arrives takes the invite-freelancers branch.
     */
    Boolean isSelf = true;
    String id;
    View onlineStatus;
    Pusher pusher;
    /**
     * Id of the contest's owner, null until getData's response arrives; presence events are only
     * acted on when their userId matches it.
     */
    String ownerId;

    private Tracker mTracker;

    /**
     * Creates the date helper early so it exists before getData's callback formats the owner's
     * join date.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateFormatHelper = new DateFormatHelper();
    }

    /**
     * Inflates the layout, starts loading the contest, binds the views, wires the main button and
     * opens the Pusher presence connection, in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contest_detail, container, false);
        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Activity.MODE_PRIVATE);
        editor = settings.edit();

        databaseHandler = new DatabaseHandler(getActivity());

        // The contest id is stored in preferences rather than in the fragment arguments; an empty
        // string is used when the key is missing.
        id = settings.getString("contest_id", "");

        // The request starts before the views below are looked up, so those fields must all be
        // assigned before its callback runs and writes to them.
        if (getActivity() != null)
            getData(id);

        btnSendProposal = view.findViewById(R.id.btnSendProposal);
        tvContestTitle = view.findViewById(R.id.tvContestTitle);
        tvPrizeMoney = view.findViewById(R.id.tvPrizeMoney);
        tvCView = view.findViewById(R.id.tvCView);
        tvDaysLeftBottom = view.findViewById(R.id.tvDaysLeftBottom);
        tvStatusMsg = view.findViewById(R.id.tvStatusMsg);
        tvTopClient = view.findViewById(R.id.tvTopClient);
        tvSkills = view.findViewById(R.id.tvSkills);
        tvPendingEnteries = view.findViewById(R.id.tvPendingEnteries);
        tvDaysLeft = view.findViewById(R.id.tvDaysLeft);
        tvStatus = view.findViewById(R.id.tvStatus);
        tvDescription = view.findViewById(R.id.tvDescription);
        clientStatus = view.findViewById(R.id.clientStatus);
        tvCountry = view.findViewById(R.id.tvCountry);
        tvProojectsPosted = view.findViewById(R.id.tvProojectsPosted);
        tvProjectsPaid = view.findViewById(R.id.tvProjectsPaid);
        tvServicesPurchased = view.findViewById(R.id.tvServicesPurchased);
        tvTotalSpent = view.findViewById(R.id.tvTotalSpent);
        tvFeedbacks = view.findViewById(R.id.tvFeedbacks);
        tvEntries = view.findViewById(R.id.tvEntries);
        tvEstimatedHours = view.findViewById(R.id.tvEstimatedHours);
        tvMemberSince = view.findViewById(R.id.tvMemberSince);
        totalFeedback = view.findViewById(R.id.totalFeedback);
        tvClientType = view.findViewById(R.id.tvClientType);
        tvRatingNum = view.findViewById(R.id.tvRatingNum);
        ratingBar = view.findViewById(R.id.ratingBar);
        llSkills = view.findViewById(R.id.llSkills);
        llFiles = view.findViewById(R.id.llFiles);
        cardWinning = view.findViewById(R.id.cardWinning);
        tvGuranteed = view.findViewById(R.id.tvGuranteed);
        tvFeatured = view.findViewById(R.id.tvFeatured);
        llAboutPerson = view.findViewById(R.id.llAboutPerson);
        tvTopContest = view.findViewById(R.id.tvTopContest);
        tvSealed = view.findViewById(R.id.tvSealed);
        tvEntries = view.findViewById(R.id.tvEntries);
        ivFlag = view.findViewById(R.id.ivFlag);
        cvFiles = view.findViewById(R.id.cvFiles);
        btnWorkstream = view.findViewById(R.id.btnWorkstream);
        tvEntryText = view.findViewById(R.id.tvEntryText);
        ivEntryImage = view.findViewById(R.id.ivEntryImage);
        onlineStatus = view.findViewById(R.id.onlineStatus);


        // One analytics event labelled with the contest id is sent each time the view is created.
        TLApplication application = (TLApplication) requireActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("contest_detail")
                .setLabel(id)
                .setAction("viewed_details")
                .build());

        // The branch depends on isSelf as last set by getData: non-owners commit an entry, the
        // owner is sent to invite freelancers.
        btnSendProposal.setOnClickListener(v -> {
            if (!isSelf) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("contest_detail")
                        .setLabel(id)
                        .setAction("try_commitEntry")
                        .build());
                commitEntry(id);
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("post_project")
                        .setLabel(id)
                        .setAction("try_inviteF")
                        .build());
                // Before opening the invite screen, every freelancer filter key is cleared, the
                // group filter is set to all, and the contest id is stored as project_id with type
                // set to contest. apply() updates the in-memory preferences at once, so the next
                // activity reading the same file sees these values.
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
                editor.putString("type", "contest");
                editor.putString("project_id", id);
                editor.apply();

                startActivity(new Intent(getActivity(), InviteFreelancer.class));
                requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });

        // The cluster and app key come from the client configuration object; connect() is started
        // here and the connection is closed again in onDestroyView.
        PusherOptions options = new PusherOptions();
        TalbetixClient client = new TalbetixClient();
        options.setCluster(client.pusher_app_cluster);
        pusher = new Pusher(client.pusher_app_key, options);
        pusher.connect();

        Channel channel;
        // Reuses an existing subscription to the general channel, if there is one, instead of
        // subscribing to it a second time.
        if (pusher.getChannel("general") != null) {
            channel = pusher.getChannel("general");
        } else {
            channel = pusher.subscribe("general");
        }

        // A user-join event carries a userId in its JSON payload; the owner's status is fetched
        // again only when that id matches ownerId, ignoring case. Before getData has set ownerId,
        // equalsIgnoreCase against null returns false, so nothing happens. Posting to the main
        // looper makes the view changes in getClientStatus run on the UI thread.
        channel.bind("user-join", event -> {
            try {
                JSONObject obj = new JSONObject(event.getData());
                final String userId = obj.getString("userId");
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (userId.equalsIgnoreCase(ownerId)) getClientStatus(userId);
                });
            } catch (JSONException e) {
                Log.d("TAG", "onEvent: " + e);
            }
        });

        // Same handling as user-join: a departing user who is the owner makes getClientStatus
        // query the server again and redraw the online indicator.
        channel.bind("user-left", event -> {
            try {
                JSONObject obj = new JSONObject(event.getData());
                final String id = obj.getString("userId");
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (id.equalsIgnoreCase(ownerId)) getClientStatus(id);
                });
            } catch (JSONException e) {
                Log.d("TAG", "onEvent: " + e);
            }
        });

        return view;
    }

    /**
     * Sends a commit-entry request for the given contest, with the user's access token as the
     * authorization header and the contest id as contestid.
     */
    @SuppressLint("SetTextI18n")
    private void commitEntry(String contestId) {
        dialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String url = tlConstants.commitEntry;
        HashMap<String, String> postParam = new HashMap<>();
        HashMap<String, String> headerParam = new HashMap<>();

        // The token comes from the locally stored login details under the accesstoken key.
        String auth = databaseHandler.getUserLoginAuthDetails().get("accesstoken");

        headerParam.put("authorization", auth);
        postParam.put("contestid", contestId);
        Log.d("Params", "" + postParam);

        tlapi.makeAPIcallWithHeaders(result -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            Log.d("RESULT", result);
            // A screen left before the reply has no activity to show it in.
            if (!isAdded()) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(result);

                // A status of 1 locks the button as committed so the entry cannot be sent twice
                // from this screen; any other status shows the server's message in a dialog and
                // leaves the button usable. Malformed JSON is only logged.
                if (obj.getInt("status") == 1) {
                    btnSendProposal.setText("Commited");
                    btnSendProposal.setBackgroundColor(btnSendProposal.getResources().getColor(R.color.grey));
                    btnSendProposal.setEnabled(false);
                } else {
                    String msg = obj.getString("message");
                    open(msg);

                }

            } catch (JSONException e) {
                Log.d("JSON Exception", e.toString());
            }
        }, url, postParam, headerParam);

    }

    /**
     * Loads the contest by id and, on a status of 1, fills the whole screen from the contest
     * object and its nested user and country objects. Any missing key throws JSONException, which
     * is logged and ends the update at that point, leaving the views after it unfilled.
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    private void getData(String id) {

        dialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);

        // The contest id is appended directly to the detail endpoint; the request itself sends no
        // body parameters, only the authorization header.
        String url = tlConstants.contestDetail + id;
        HashMap<String, String> postParam = new HashMap<>();
        HashMap<String, String> headerParam = new HashMap<>();

        String auth = databaseHandler.getUserLoginAuthDetails().get("accesstoken");
        headerParam.put("authorization", auth);

        Log.d("Params", "" + postParam);

        tlapi.makeAPIcallWithHeaders(result -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            Log.d("RESULT_CONTESTDETAIL", result);
            // A screen left before the reply has no activity to show it in.
            if (!isAdded()) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(result);


                if (obj.getInt("status") == 1) {

                    JSONObject objContest = obj.getJSONObject("contest");

                    String title = objContest.getString("title");
                    String description = objContest.getString("description");
                    String totalViews = objContest.getString("total_views");
                    String status = objContest.getString("status");
                    String prizeGuranteed = objContest.getString("prize_guaranteed");
                    String isFeatured = objContest.getString("is_featured");
                    String isTopContest = objContest.getString("is_topcontest");
                    String isSealed = objContest.getString("is_sealed");
                    String prize = objContest.getString("prize");
                    String currency = objContest.getString("currency");
                    String totalEntries = objContest.getString("total_entries");
                    String pendingEntries = objContest.getString("pendingentries");
                    // Boolean.parseBoolean gives true only for the text true in any letter case;
                    // every other value, including a missing-looking string such as 0, counts as
                    // not awarded.
                    boolean isAwarded = Boolean.parseBoolean(objContest.getString("is_awarded"));
                    // Builds a string such as 5 Days left, which is split further down into the
                    // number and the label.
                    String daysLeft = objContest.getString("daysLeft") + " Days left";
                    JSONObject objUser = objContest.getJSONObject("user");

                    boolean topClient = objUser.getBoolean("topClient");

                    if (topClient) {
                        tvTopClient.setVisibility(View.VISIBLE);
                    } else {
                        tvTopClient.setVisibility(View.GONE);

                    }

                    // ownerId is set before getClientStatus runs, so presence events that arrive
                    // later can be matched against it.
                    String userId = objUser.getString("id");
                    ownerId = userId;

                    getClientStatus(userId);
                    String feedbackPercent = objUser.getString("feedback_percent");
                    JSONObject objCountry = objUser.getJSONObject("country");
                    String countryName = objCountry.getString("name");
                    String flag = objCountry.getString("flag");
                    boolean self = objContest.getBoolean("self");
                    boolean isCommitted = Boolean.parseBoolean(objContest.getString("is_commited"));
                    String totalFb = objUser.getString("total_feedbacks");
                    totalFeedback.setText(totalFb);
                    boolean isIndividual = objUser.getBoolean("isIndividual");
                    boolean isAgency = objUser.getBoolean("isAgency");
                    double avgRating = objUser.getDouble("avg_rating");

                    // Both flags are checked in turn, so when both are true the label ends as
                    // Company; when neither is true the text from the layout stays.
                    if (isIndividual) {
                        tvClientType.setText("Individual");
                    }

                    if (isAgency) {
                        tvClientType.setText("Company");
                    }

                    tvRatingNum.setText(String.valueOf(avgRating));
                    // The rating is cast to float for the RatingBar; for example an avg_rating of
                    // 4.5 shows four and a half stars and the text 4.5.
                    ratingBar.setRating((float) avgRating);
                    // Stays empty when the awarded entry has no workstreamId, in which case the
                    // workstream button stores an empty work_id.
                    String workstreamId = "";
                    // Only the first element of the awarded array is shown; an empty array throws
                    // JSONException and stops the rest of the update.
                    if (objContest.has("awarded")) {

                        JSONArray arrayAward = objContest.getJSONArray("awarded");
                        JSONObject objAwarded = arrayAward.getJSONObject(0);
                        String entryImage = objAwarded.getString("entryimage");
                        String resultString = objAwarded.getString("firstline") + objAwarded.getString("secondline");

                        if (objAwarded.has("workstreamId")) {

                            workstreamId = objAwarded.getString("workstreamId");

                        }

                        Picasso.get().load(entryImage).into(ivEntryImage);
                        tvEntryText.setText(resultString);
                        if (isSelf) {
                            btnWorkstream.setVisibility(View.VISIBLE);
                        } else {
                            btnWorkstream.setVisibility(View.GONE);

                        }

                        // A separate effectively-final copy is needed because the lambda below
                        // cannot capture workstreamId, which is reassigned above.
                        String finalWorkstreamId = workstreamId;
                        btnWorkstream.setOnClickListener(view -> {

                            // The chat screen is given the workstream id through the work_id
                            // preference rather than through the intent.
                            editor.putString("work_id", finalWorkstreamId);
                            editor.apply();
                            Intent intent = new Intent(getActivity(), WorkstreamChat.class);
                            requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            startActivity(intent);
                        });

                    } else {
                        cardWinning.setVisibility(View.GONE);
                    }

                    // From here on isSelf holds the server's value, which the button handler and
                    // the checks below rely on.
                    isSelf = self;


                    // Non-owners see COMMIT ENTRY or a greyed, disabled ALREADY COMMITED; the
                    // owner sees INVITE FREELANCERS and the workstream button.
                    if (!isSelf) {
                        if (isCommitted) {
                            btnSendProposal.setText("ALREADY COMMITED");
                            btnSendProposal.setBackgroundColor(Color.parseColor("#757575"));
                            btnSendProposal.setEnabled(false);
                        } else {
                            btnSendProposal.setText("COMMIT ENTRY");
                        }

                        btnWorkstream.setVisibility(View.GONE);
                    } else {

                        btnWorkstream.setVisibility(View.VISIBLE);
                        btnSendProposal.setText("INVITE FREELANCERS");
                    }

                    // An awarded contest hides the main button and shows the winning card;
                    // otherwise the button is shown and enabled for the owner always, and for
                    // others only while they have not committed.
                    if (isAwarded) {
                        btnSendProposal.setVisibility(View.GONE);
                        btnSendProposal.setEnabled(false);
                        cardWinning.setVisibility(View.VISIBLE);
                    } else {
                        btnSendProposal.setVisibility(View.VISIBLE);
                        btnSendProposal.setEnabled(isSelf || !isCommitted);
                        cardWinning.setVisibility(View.GONE);

                    }

                    // Each skill becomes a new chip appended to the grid, with underscores in its
                    // tag turned into spaces; an empty array adds nothing.
                    JSONArray arraySkills = objContest.getJSONArray("skills");
                    Log.d("SkillsArray", arraySkills.toString());
                    if (arraySkills.length() > 0) {

                        for (int i = 0; i < arraySkills.length(); i++) {

                            JSONObject objSkills = arraySkills.getJSONObject(i);

                            TextView text = new TextView(requireActivity());
                            text.setPadding(5, 3, 5, 3);
                            text.setSingleLine(true);
                            text.setEllipsize(TextUtils.TruncateAt.END);
                            text.setGravity(0x00000004);
                            // Views are created from the host activity, so this runs only after
                            // the isAdded check above has passed.
                            text.setBackground(requireActivity().getResources().getDrawable(R.drawable.skill_button_background));
                            String skill = objSkills.getString("tag").replace("_",
                                    " ");
                            text.setTextColor(getResources().getColor(R.color.white));
                            text.setText(skill);

                            // Column span of the skill chip depends on the tag length
                            if (skill.length() > 10) {
                                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 5);
                                text.setLayoutParams(param);
                                llSkills.addView(text);
                            } else if (skill.length() == 9) {
                                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 4);
                                text.setLayoutParams(param);
                                llSkills.addView(text);
                            } else if (skill.length() == 7) {
                                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 3);
                                text.setLayoutParams(param);
                                llSkills.addView(text);
                            } else if (skill.length() == 5) {
                                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 2);
                                text.setLayoutParams(param);
                                llSkills.addView(text);
                            } else {
                                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1);
                                text.setLayoutParams(param);
                                llSkills.addView(text);
                            }

                        }

                    }

                    // Each badge is compared as a string and is shown only when its value equals
                    // 2; any other value hides it.
                    if (prizeGuranteed.equalsIgnoreCase("2")) {
                        tvGuranteed.setVisibility(View.VISIBLE);
                    } else {
                        tvGuranteed.setVisibility(View.GONE);
                    }

                    if (isFeatured.equalsIgnoreCase("2")) {
                        tvFeatured.setVisibility(View.VISIBLE);
                    } else {
                        tvFeatured.setVisibility(View.GONE);
                    }

                    if (isTopContest.equalsIgnoreCase("2")) {
                        tvTopContest.setVisibility(View.VISIBLE);
                    } else {
                        tvTopContest.setVisibility(View.GONE);
                    }

                    if (isSealed.equalsIgnoreCase("2")) {
                        tvSealed.setVisibility(View.VISIBLE);
                    } else {
                        tvSealed.setVisibility(View.GONE);
                    }

                    tvContestTitle.setText(title);
                    // Both the prize and the owner's total spent are formatted with the contest's
                    // currency through amountSymbol.
                    tvPrizeMoney.setText(tlConstants.amountSymbol(prize, currency));
                    tvEntries.setText(totalEntries);
                    tvPendingEnteries.setText(pendingEntries);
                    // Splits at the first space: for 5 Days left the counter shows 5, and the
                    // rest, space Days left, loses its leading space and has its first letter
                    // uppercased, giving Days left for the lower label.
                    tvDaysLeft.setText(daysLeft.substring(0, daysLeft.indexOf(" ")));
                    String dayLeftstr = daysLeft.substring(daysLeft.indexOf(" "));
                    dayLeftstr = dayLeftstr.substring(1, 2).toUpperCase() + dayLeftstr.substring(2);
                    tvDaysLeftBottom.setText(dayLeftstr);
                    tvCView.setText(totalViews);
                    tvStatus.setText(status);
                    // The owner's created_at value is formatted by the date helper and every
                    // hyphen in the result is replaced by a space before the Member Since prefix
                    // is added.
                    String date = dateFormatHelper.setDateFormat(objUser.getString("created_at"));
                    date = date.replaceAll("-", " ");
                    String member = "Member Since: " + date;
                    tvMemberSince.setText(member);

                    Picasso.get().load(flag).into(ivFlag);
                    tvCountry.setText(countryName);
                    tvProojectsPosted.setText(objUser.getString("total_jobsposted"));
                    tvProjectsPaid.setText(objUser.getString("total_jobspaid"));
                    tvTotalSpent.setText(tlConstants.amountSymbol(objUser.getString("spent"), currency));
                    tvFeedbacks.setText(feedbackPercent + "%");

                    // The description may contain HTML markup, which is rendered as styled text
                    // instead of being shown as raw tags.
                    tvDescription.setText(Html.fromHtml(description));


                } else {
                    // A non-success status shows the server message and then finishes the host
                    // activity, so the screen closes after an unknown or unavailable contest.
                    String msg = obj.getString("message");
                    open(msg);
                    requireActivity().finish();
                }

            } catch (JSONException e) {
                Log.d("JSON Exception", e.toString());
            }
        }, url, postParam, headerParam);
    }

    /**
     * Asks the online-users endpoint about a single user id and shows the online dot, the Online
     * label and the about panel for each returned entry that matches. The dot and the label are
     * hidden first, so they stay hidden when the reply lists nobody or holds malformed JSON.
     */
    @SuppressLint("SetTextI18n")
    private void getClientStatus(final String id) {
        onlineStatus.setVisibility(View.GONE);
        clientStatus.setVisibility(View.GONE);
        List<String> value = new ArrayList<>();
        value.add(id);
        // The endpoint takes a JSON array of ids; here it always holds one element, the id passed
        // in.
        JSONArray jsonArray = new JSONArray(value);


        tlapi.makeAPICallforOnlineUsers(result -> {
            try {
                JSONArray array = new JSONArray(result);

                // Every non-matching entry hides the about panel, so when the reply lists several
                // users the last one compared decides whether it stays visible.
                for (int i = 0; i < array.length(); i++) {
                    String user = array.getString(i);
                    if (user.equalsIgnoreCase(id)) {
                        llAboutPerson.setVisibility(View.VISIBLE);
                        onlineStatus.setVisibility(View.VISIBLE);
                        onlineStatus.setBackgroundResource(R.drawable.online_dot);
                        clientStatus.setVisibility(View.VISIBLE);
                        clientStatus.setText("Online");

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
     * Shows a message in a plain dialog whose OK button only closes it; it is built from the
     * current activity, so it is called only after isAdded has been checked.
     */
    public void open(String msg) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setMessage(msg);
        builder1.setPositiveButton("OK", (dialog, which) -> { });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Closes the Pusher connection opened in onCreateView, so presence events stop reaching views
     * that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pusher != null) {
            pusher.disconnect();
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

}
