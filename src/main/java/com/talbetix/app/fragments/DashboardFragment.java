/*
 * Android home screen for a signed-in user that shows counters, a cashback panel, a feedback
 * banner, a proposal-purchase sheet and a menu with message and notification badges. onViewCreated
 * builds the views, the child job fragments, a Pusher connection and the click listeners. onStart
 * and onResume then start several HTTP calls through TLAPI. Their callbacks store results in the
 * PREF_TALBETIX shared preferences, and displayHomePageView and getFragments read those
 * preferences back to fill the auto-rotating stats pager. The shared preferences editor, the
 * progress dialog and the timer are fields used across these methods, and onStop and onDestroyView
 * release what the earlier callbacks opened.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.talbetix.app.R;
import com.talbetix.app.activities.AccountSettings;
import com.talbetix.app.activities.IncreaseRatingActivity;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.MembershipPlan;
import com.talbetix.app.activities.MessagesActivity;
import com.talbetix.app.activities.MobileNumberReq;
import com.talbetix.app.activities.NotificationActivity;
import com.talbetix.app.activities.Payments;
import com.talbetix.app.activities.SplashActivity;
import com.talbetix.app.activities.TLOrder;
import com.talbetix.app.adapters.MyPageAdapter;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.AppIndexConstants;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.utility.TalbetixClient;
import com.talbetix.app.widgets.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements ViewPager.OnPageChangeListener, whose onPageScrolled tints the page indicator
 * using colorsForSkipText.
 */
public class DashboardFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Child fragment manager and the one transaction that onViewCreated uses to place the embedded
     * job lists; the transaction is committed once and not reused.
     */
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    ViewPager pager;
    LinearLayout llContests, myContest, llMembershipPlan, llMyFavorites, llPostContest, llBuy;
    MyPageAdapter pageAdapter;
    /**
     * Appended to "Screen~" as the Google Analytics screen name sent from onViewCreated.
     */
    String SCREEN_NAME = "Home Screen";
    /**
     * Bottom sheet for buying proposal credits; it is inflated once in onViewCreated, and
     * showBuySheet re-shows it and rebinds its spinner and buy button.
     */
    BottomSheetDialog bottomSheetDialog;
    Spinner spinProposalNum;
    TextView tvAmount;
    private TextView tvName, tvMembershipType, tvBids;
    private TextView tvUpgrade;
    private NestedScrollView scrollView;
    private ImageButton scrollToTopBtn;
    private DatabaseHandler handler;
    HashMap<String, String> databaseUserMap;
    /**
     * Single progress dialog shared by getDashboardData and buyProposal; buyProposal replaces it
     * with a new one, and onStop dismisses whichever is showing.
     */
    ProgressDialog dialog;
    SharedPreferences.Editor editor;
    SharedPreferences settings;
    /**
     * Written as 0 to the "messagecount" preference when the messages icon is tapped.
     */
    int message_count = 0;
    LinearLayout linearLayouts;
    LinearLayout cashbackProgramLayout;
    private TextView pendingTexts, tvCashBackMsg, tvCashbackEarned, tvMonthlyEligible, cashbackPercentTxt, tvCashbackAmount;
    private ProgressBar cashbackProgressBar;
    private TLConstants tlConstants;
    private TLAPI tlapi;
    Button checkEligibilityBtn;
    CashbackEligibleBottomSheet eligibilityBottomSheetFragment;
    /**
     * Cashback fields start with these defaults and are overwritten by each getDashboardData
     * response; the eligibility sheet opened before the first response gets these defaults.
     */
    String cashbackState = "initial";
    String LifetimeCashbackEligibility = "";
    String MonthlyCashbackEligibility = "";
    String cashback_percent = "";
    String currency = "USD";
    /**
     * selectedProposalIndex is the spinner position last picked in the buy sheet and indexes both
     * numList and priceList; it stays 0 until the user picks.
     */
    int lifeTimeSpent = 0, cashback_earned = 0, selectedProposalIndex = 0;
    TLApplication application;
    /**
     * Parallel lists from the proposal-price response: numList.get(i) is a credit count and
     * priceList.get(i) is its price, so both must always have the same length.
     */
    ArrayList<String> numList, priceList;
    private CirclePageIndicator titleIndicator;
    /**
     * Colours for the page indicator, one per index that getNewColor may read; it is null until
     * displayHomePageView fills it.
     */
    private ArrayList<Integer> colorsForSkipText;
    private String mTitle, mUrl;
    private Pusher pusher;
    /**
     * Drives pager auto-rotation; it is replaced on every displayHomePageView and cancelled in
     * onDestroyView so no task outlives the view.
     */
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the host never calls onCreateOptionsMenu or onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        AppIndexConstants appIndexConstants = new AppIndexConstants();
        // mUrl and mTitle feed getAction, so they must be set before onStart passes the action to
        // Firebase user actions.
        mUrl = appIndexConstants.dashBoard;
        mTitle = appIndexConstants.dashboardTitle;
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    /**
     * Only looks up views; every later method assumes these fields are non-null, so it must run
     * first in onViewCreated.
     */
    private void initViews(View view) {
        llContests = view.findViewById(R.id.llContests);
        myContest = view.findViewById(R.id.myContest);
        llMembershipPlan = view.findViewById(R.id.llMembershipPlan);
        llMyFavorites = view.findViewById(R.id.llMyFavorites);
        llPostContest = view.findViewById(R.id.llPostContest);
        pager = view.findViewById(R.id.myfragmentpager);
        tvName = view.findViewById(R.id.tvName);
        tvMembershipType = view.findViewById(R.id.tvMembershipType);
        tvBids = view.findViewById(R.id.tvBids);
        tvUpgrade = view.findViewById(R.id.tvUpgrade);
        scrollView = view.findViewById(R.id.scroll_view);
        scrollToTopBtn = view.findViewById(R.id.scrollToTopBtn);
        linearLayouts = view.findViewById(R.id.feedBackLayout);
        cashbackProgramLayout = view.findViewById(R.id.cashbackProgramLayout);
        pendingTexts = view.findViewById(R.id.pendingTexts);
        tvCashBackMsg = view.findViewById(R.id.tvCashBackMsg);
        tvCashbackEarned = view.findViewById(R.id.tvCashbackEarned);
        tvCashbackAmount = view.findViewById(R.id.tvCashbackAmount);
        cashbackPercentTxt = view.findViewById(R.id.cashBackPercentTxt);
        tvMonthlyEligible = view.findViewById(R.id.tvMonthlyEligible);
        cashbackProgressBar = view.findViewById(R.id.cashbackProgressBar);
        titleIndicator = view.findViewById(R.id.titles);
        checkEligibilityBtn = view.findViewById(R.id.checkEligibilityBtn);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // Helpers built on the host activity: tlapi sends the HTTP calls, tlConstants supplies
        // endpoint URLs and currency formatting, and handler reads the stored access token.
        tlapi = new TLAPI(requireActivity());
        tlConstants = new TLConstants(requireActivity());
        handler = new DatabaseHandler(requireActivity());
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        // Must run before the next line: pusherCalls is what assigns the application field that
        // getDefaultTracker is called on.
        pusherCalls();

        Tracker mTracker = application.getDefaultTracker();

        fragmentManager = getChildFragmentManager();
        // One transaction collects every replace below and is committed once after the user-type
        // branch.
        fragmentTransaction = fragmentManager.beginTransaction();

        TopMatchingJobsFragment topMatchingJobsFragment = new TopMatchingJobsFragment();
        ExploreGigsFragment exploreGigsFragment = new ExploreGigsFragment();
        PopularJobsFragment popularJobsFragment = new PopularJobsFragment();
        JobTemplatesFragment jobTemplatesFragment = new JobTemplatesFragment();

        // Built once per view; the spinner, amount text and buy button are looked up from it here,
        // and showBuySheet only shows and wires it.
        bottomSheetDialog = new BottomSheetDialog(requireActivity());
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_profile_details);
        dialog = new ProgressDialog(requireActivity());

        spinProposalNum = bottomSheetDialog.findViewById(R.id.spinProposalNum);
        tvAmount = bottomSheetDialog.findViewById(R.id.tvAmount);
        llBuy = bottomSheetDialog.findViewById(R.id.llBuy);


        // A new Pusher connection is opened each time the view is created. Its cluster and key
        // come from TalbetixClient.
        PusherOptions options = new PusherOptions();
        TalbetixClient talbetixClient = new TalbetixClient();
        options.setCluster(talbetixClient.pusher_app_cluster);
        pusher = new Pusher(talbetixClient.pusher_app_key, options);
        pusher.connect();

        Channel channel;
        // Each user gets a private channel named from the stored user id, for example userId 42
        // gives "user-42"; with no stored id the name becomes "user-0".
        String teamChannel = "user-" + settings.getInt("userId", 0);
        // Reuses a channel the client already holds instead of subscribing twice to the same name.
        if(pusher.getChannel(teamChannel) != null) {
            channel = pusher.getChannel(teamChannel);
        } else {
            channel = pusher.subscribe(teamChannel);
        }

        Channel channel1;
        if(pusher.getChannel("general") != null) {
            channel1 = pusher.getChannel("general");
        } else {
            channel1 = pusher.subscribe("general");
        }

        // Handlers are bound by event name on the shared "general" channel and on the user
        // channel; the bodies are empty, so events arrive but change nothing on screen.
        channel1.bind("user-join", event -> { });

        channel1.bind("user-left", event -> { });

        channel.bind("interaction-received", event -> { });

        channel.bind("interaction-updated", event -> { });

        channel.bind("interaction-seen", event -> { });

        //Google Analytics
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        AppForegroundCheck appForegroundCheck = new AppForegroundCheck();
        // Queued analytics hits are pushed right away only while the app is in the foreground;
        // otherwise they wait for the library's normal dispatch.
        if (appForegroundCheck.isAppOnForeground(requireActivity())) {
            GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
        }

        //Set Layouts based on user type
        if(settings.getString("userType", "").equalsIgnoreCase("employer")) {
            llContests.setVisibility(View.GONE);
            llMembershipPlan.setVisibility(View.GONE);
            myContest.setVisibility(View.VISIBLE);
            llMyFavorites.setVisibility(View.VISIBLE);
            llPostContest.setVisibility(View.VISIBLE);
            fragmentTransaction.replace(R.id.jobOne, jobTemplatesFragment);
        } else {
            llContests.setVisibility(View.VISIBLE);
            llMembershipPlan.setVisibility(View.VISIBLE);
            myContest.setVisibility(View.GONE);
            llMyFavorites.setVisibility(View.GONE);
            llPostContest.setVisibility(View.GONE);
            fragmentTransaction.replace(R.id.jobOne, topMatchingJobsFragment);
            fragmentTransaction.replace(R.id.fragPopularJobs, popularJobsFragment);
        }
        // The explore list is placed for every user type, after the branch, and the single commit
        // applies all replacements together.
        fragmentTransaction.replace(R.id.exploreJobFragment, exploreGigsFragment);
        fragmentTransaction.commit();

        llPostContest.setOnClickListener(v -> {
            // Blanks every stored contest-draft key so the contest-post flow begins from empty
            // values and not from a previous draft kept in preferences.
            editor.putString("contest_category_detail", "");
            editor.putString("contest_category_des", "");
            editor.putString("contest_category_id", "");
            editor.putString("contest_editid", "");
            editor.putString("contest_visibility", "");
            editor.putString("contest_end_date", "");
            editor.putString("contest_files", "");
            editor.putString("contestpost[prize]", "");
            editor.putString("contestpost[prize_guaranteed]", "");
            editor.putString("contestpost[is_featured]", "");
            editor.putString("contestpost[is_sealed]", "");
            editor.putString("contestpost[is_topcontest]", "");
            editor.apply();
            // The activity cast is guarded by isAdded, because the click can arrive after the
            // fragment has been detached.
            if(isAdded()){
                ((MainActivity) requireActivity()).gotoContestPost();
            }
        });

        myContest.setOnClickListener(v -> ((MainActivity)requireActivity()).gotoMyContest());

        llMyFavorites.setOnClickListener(view12 -> ((MainActivity)requireActivity()).gotoMyFavorite());

        llContests.setOnClickListener(view13 -> {
            // Resets the contest filter keys so the browse screen opens unfiltered.
            editor.putString("filterAppliedContest","0");
            editor.putString("contestFilterCategory","");
            editor.putString("contestFilterMaxVal","");
            editor.putString("contestFilterMinVal","");
            editor.apply();
            if (isAdded()) {
                ((MainActivity) requireActivity()).gotoBrowseContests();
            }
        });

        scrollToTopBtn.setOnClickListener(v -> scrollView.scrollTo(0,0));

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if(isVisible()) {
                // The button shows only when vertical scroll is past 800 pixels with no horizontal
                // offset: scrollY 801 shows it and scrollY 800 hides it. isVisible skips changes
                // while the fragment is hidden.
                if (scrollX == 0 && scrollY > 800) {
                    scrollToTopBtn.setVisibility(View.VISIBLE);
                } else {
                    scrollToTopBtn.setVisibility(View.GONE);
                }
            }
        });

        // The cast requires the host activity to implement ViewPager.OnPageChangeListener, or this
        // line throws ClassCastException.
        titleIndicator.setOnPageChangeListener((ViewPager.OnPageChangeListener) requireActivity());

        checkEligibilityBtn.setOnClickListener(v -> {
            // The sheet is rebuilt on every tap so it carries the latest cashback fields from
            // getDashboardData.
            eligibilityBottomSheetFragment = CashbackEligibleBottomSheet.newInstance(cashbackState, lifeTimeSpent, LifetimeCashbackEligibility, currency, MonthlyCashbackEligibility, cashback_percent);
            eligibilityBottomSheetFragment.show(getChildFragmentManager(), "");
        });

        tvMonthlyEligible.setOnClickListener(v -> {
            // Same sheet as the eligibility button, opened from the monthly-spend text that the
            // "active" cashback state shows.
            eligibilityBottomSheetFragment = CashbackEligibleBottomSheet.newInstance(cashbackState, lifeTimeSpent, LifetimeCashbackEligibility, currency, MonthlyCashbackEligibility, cashback_percent);
            eligibilityBottomSheetFragment.show(getChildFragmentManager(), "");
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Both requests run on every start, so returning to the screen refreshes the feedback
        // banner and the dashboard counters.
        getPendingFeedbacks();
        getDashboardData();
        // The start here is matched by end in onStop.
        FirebaseUserActions.getInstance(requireActivity()).start(getAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissed here because a dialog still showing after the fragment stops would stay bound
        // to a window that is leaving.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        FirebaseUserActions.getInstance(requireActivity()).end(getAction());
    }

    public Action getAction() {
        // A new Action is built on each call; onStart and onStop each pass one with the same title
        // and URL.
        return Actions.newView(mTitle, mUrl);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the Pusher connection opened in onViewCreated and stops the auto-rotate timer,
        // so neither keeps running against a destroyed view.
        if (pusher != null) {
            pusher.disconnect();
        }
        if (timer != null) {
            timer.cancel();
        }
    }


    @SuppressLint("SetTextI18n")
    private void getPendingFeedbacks() {
        String pendingStreamsURL = tlConstants.pendingFeedback;
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        // Authorization carries the access token stored by DatabaseHandler, and user_id is the
        // stored userId, 0 if none.
        headers.put("authorization", handler.getUserLoginAuthDetails().get("accesstoken"));
        params.put("user_id",String.valueOf(settings.getInt("userId", 0)));
        tlapi.makeAPIcallWithHeaders(responseClient -> {
            try {
                JSONObject MainObject = new JSONObject(responseClient);
                JSONArray jsonArray = MainObject.getJSONArray("workstreams");
                int count = jsonArray.length();

                // Hidden first so a response with zero items, or one after the count drops, leaves
                // no stale banner; a count of 3 shows "You have 3 pending feedbacks."
                linearLayouts.setVisibility(View.GONE);

                if (count > 0) {
                    //set the count
                    pendingTexts.setText("You have " + count + " pending feedbacks.");
                    linearLayouts.setVisibility(View.VISIBLE);
                }
                // The raw response string is handed to IncreaseRatingActivity, so that screen gets
                // the same list the count came from.
                linearLayouts.setOnClickListener(v -> {
                    Intent increaseRatingIntent = new Intent(requireActivity(), IncreaseRatingActivity.class);
                    increaseRatingIntent.putExtra("pendingFeedbackResult", responseClient);
                    startActivity(increaseRatingIntent);
                    requireActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                });
            } catch (JSONException e) {
                // Any missing "workstreams" key or malformed body lands here, after which the
                // banner keeps its previous state.
                Log.d("Dashboard_ACTIVITY", "Json Error: "+e);
            }
        }, pendingStreamsURL, params, headers);
    }

    private void pusherCalls() {
        Log.d("Dashboard_ACTIVITY", "pusherCalls: "+settings.getInt("userId", 0));
        // Assigns the application used for the analytics tracker in onViewCreated.
        application = (TLApplication)requireActivity().getApplication();
    }

    public void getDashboardData() {
        // The dialog is shown only while attached and the activity is not finishing, and a dialog
        // already showing is left as is so repeated calls do not stack dialogs.
        if (dialog != null && isAdded() && !requireActivity().isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.setMessage("Please wait...");
                dialog.setCancelable(true);
                dialog.show();
            }
        }

        String getDashboard = tlConstants.userDashboard;
        String accessToken = handler.getUserLoginAuthDetails().get("accesstoken");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", accessToken);
        HashMap<String, String> params = new HashMap<>();
        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("Dashboard_ACTIVITY", "getDashboardData: "+response);
            try {
                // Dismissed before parsing so a JSON error below still clears the dialog, and only
                // while attached.
                if (isAdded() && !requireActivity().isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                JSONObject MainObject = new JSONObject(response);
                JSONObject jsonObject = MainObject.getJSONObject("data");

                // The cashback values are kept in fields, not preferences, and read by
                // getFragments and the eligibility sheet; cashback_percent becomes a full
                // sentence, so "5" gives "Get 5% Cashback on all your hiring."
                JSONObject object = jsonObject.getJSONObject("cashback_program");
                cashbackState = object.getString("state");
                LifetimeCashbackEligibility = object.getString("LifetimeCashbackEligibility");
                MonthlyCashbackEligibility = object.getString("MonthlyCashbackEligibility");
                lifeTimeSpent = object.getInt("lifeTimeSpent");
                cashback_earned = object.getInt("cashback_earned");
                cashback_percent = "Get " + object.getString("cashback_percent") + "% Cashback on all your hiring.";
                currency = object.getString("currency");

                // Profile id and active role are saved before the verification branch, so they are
                // stored even when the user is sent to mobile verification.
                int id = jsonObject.getInt("id");
                String active_role = jsonObject.getString("active_role");
                editor.putInt("my_profile_id", id);
                editor.putString("active_role", active_role);
                editor.apply();

                // getInt and getString throw JSONException on any missing key, so one absent field
                // skips every write and the page refresh below.
                int thisMonthHired = jsonObject.getInt("thisMonthHired");
                int lifetimeHired = jsonObject.getInt("lifetimeHired");
                int thisMonthPaid = jsonObject.getInt("thisMonthPaid");
                int lifetimePaid = jsonObject.getInt("lifetimePaid");
                int ongoingWorkstreamsDeadline7Days = jsonObject.getInt("ongoingWorkstreamsDeadline7Days");
                String dashboardCurrency = jsonObject.getString("currency");
                int er_current = jsonObject.getInt("er_current");
                int er_lifetime = jsonObject.getInt("er_lifetime");
                int ongoingWorkstreams = jsonObject.getInt("ongoingWorkstreams");
                boolean mobileVer = jsonObject.getBoolean("mobile_verified");
                int emailVer = jsonObject.getInt("email_verified");
                int portfolio_count = jsonObject.getInt("portfolio_count");
                int messagecount = jsonObject.getInt("messagecount");
                int notificationcount = jsonObject.getInt("notificationcount");
                int projectinvite = jsonObject.getInt("projectinvite");
                int projectPosted = jsonObject.getInt("projectPosted");
                // Read without storing the value; it only throws if the key is missing or not a
                // boolean.
                jsonObject.getBoolean("request_whatsapp_permission");
                String onlinePresence = jsonObject.getString("onlinePresence");
                int profileViewsThisMonth = jsonObject.getInt("profileViewsThisMonth");
                int profileViewsLast7Days = jsonObject.getInt("profileViewsLast7Days");
                int projectsappliedthismonth = jsonObject.getInt("projectsappliedthismonth");
                int projectsappliedlast7days = jsonObject.getInt("projectsappliedlast7days");
                String lifeTimeEarning = jsonObject.getString("lifeTimeEarning");
                String thisMonthEarning = jsonObject.getString("thisMonthEarning");

                JSONObject jObject = jsonObject.getJSONObject("membership");
                JSONObject jObject1 = jsonObject.getJSONObject("proposals");

                int limit = jObject1.getInt("limit");
                int sent = jObject1.getInt("sent");
                int left = jObject1.getInt("left");
                String renewDate = jObject1.getString("renewDate");
                int extra_proposal_credit = jObject1.getInt("extra_proposal_credit");
                int monthly_extra_proposal_used = jObject1.getInt("monthly_extra_proposal_used");

                String plan = jObject.getString("plan");
                String expiryDate = jObject.getString("expiryDate");

                // An unverified mobile number opens MobileNumberReq and skips both the preference
                // writes and displayHomePageView, so the pager keeps older data.
                if (!mobileVer) {
                    if (isAdded()) {
                        Intent reqMobVerification = new Intent(requireActivity(), MobileNumberReq.class);
                        startActivity(reqMobVerification);
                        requireActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    }
                } else {
                    // Every value the pager pages and header read is written here; apply updates
                    // the in-memory preferences at once, so displayHomePageView sees them right
                    // away.
                    editor.putString("currency", dashboardCurrency);
                    editor.putInt("thisMonthHired", thisMonthHired);
                    editor.putInt("lifetimeHired", lifetimeHired);
                    editor.putInt("thisMonthPaid", thisMonthPaid);
                    editor.putInt("lifetimePaid", lifetimePaid);
                    editor.putInt("ongoingWorkstreamsDeadline7Days", ongoingWorkstreamsDeadline7Days);
                    editor.putInt("er_current", er_current);
                    editor.putInt("er_lifetime", er_lifetime);
                    editor.putString("active_role", active_role);
                    editor.putInt("ongoingWorkstreams", ongoingWorkstreams);
                    // Stored as true directly, since this branch runs only when mobile_verified
                    // was true.
                    editor.putBoolean("mobile_verified", true);
                    editor.putInt("email_verified", emailVer);
                    editor.putInt("portfolio_count", portfolio_count);
                    editor.putInt("projectPosted", projectPosted);
                    editor.putInt("messagecount", messagecount);
                    editor.putInt("notificationcount", notificationcount);
                    editor.putInt("projectinvite", projectinvite);
                    editor.putInt("profileViewsThisMonth", profileViewsThisMonth);
                    editor.putInt("profileViewsLast7Days", profileViewsLast7Days);
                    editor.putInt("projectsappliedthismonth", projectsappliedthismonth);
                    editor.putInt("projectsappliedlast7days", projectsappliedlast7days);
                    editor.putString("lifeTimeEarning", lifeTimeEarning);
                    editor.putString("thisMonthEarning", thisMonthEarning);
                    editor.putString("onlinePresence", onlinePresence);
                    editor.putInt("proposals_limit", limit);
                    editor.putInt("proposals_sent", sent);
                    editor.putInt("proposals_left", left);
                    editor.putInt("proposals_extra_proposal_credit", extra_proposal_credit);
                    editor.putInt("proposals_monthly_extra_proposal_used", monthly_extra_proposal_used);
                    editor.putString("proposals_renewDate", renewDate);
                    editor.putString("membership_plan", plan);
                    editor.putString("membership_expiryDate", expiryDate);
                    editor.apply();

                    displayHomePageView();
                }
            } catch (JSONException e) {
                Log.d("JSON Exception", "dashboard data: "+e.toString());
            }
        }, getDashboard, params, headers);
    }

    private List<Fragment> getFragments() {
        // Reads the role that getDashboardData has just stored in memory by apply.
        String active_role = settings.getString("active_role", "");
        List<Fragment> fList = new ArrayList<>();

        // The cashback panel is shown only for the employer role; its text depends on
        // cashbackState, and a state other than the three below shows only the percent sentence.
        if (active_role.equalsIgnoreCase("employer")) {

            cashbackProgramLayout.setVisibility(View.VISIBLE);
            cashbackPercentTxt.setText(cashback_percent);

            if (cashbackState.equals("initial")) {
                tvCashBackMsg.setText(R.string.get_upto_5_cashback_on_all_your_hiring);
                checkEligibilityBtn.setVisibility(View.VISIBLE);
                tvCashBackMsg.setVisibility(View.VISIBLE);
            }
            if (cashbackState.equals("progress")) {
                // Example: currency USD, lifeTimeSpent 250 and LifetimeCashbackEligibility "1000"
                // give the symbol from currencySymbol with "250 of" the same symbol "1000 spent so
                // far".
                String cashbackMsg = tlConstants.currencySymbol(currency) + " " + lifeTimeSpent + " of "
                        + tlConstants.currencySymbol(currency) + " " + LifetimeCashbackEligibility + " spent so far";
                // The threshold is a string from the server and is parsed here, so a non-numeric
                // value throws NumberFormatException.
                double totalSpent = Double.parseDouble(LifetimeCashbackEligibility);
                // Division is done in double: 250 / 1000.0 * 100 gives 25.0, cast to progress 25.
                double progress = (lifeTimeSpent / totalSpent) * 100;
                cashbackProgressBar.setProgress((int) progress);
                tvCashBackMsg.setText(cashbackMsg);
                cashbackProgressBar.setVisibility(View.VISIBLE);
                tvCashBackMsg.setVisibility(View.VISIBLE);
                checkEligibilityBtn.setVisibility(View.VISIBLE);
            }
            if (cashbackState.equals("active")) {
                // The active state shows the monthly spend target and the cashback already earned,
                // formatted with the currency symbol.
                String msg = tlConstants.currencySymbol(currency) + " " + MonthlyCashbackEligibility + " or more in monthly spent ";
                String cashbackAmount = tlConstants.currencySymbol(currency) + " " + cashback_earned;
                tvMonthlyEligible.setText(msg);
                tvMonthlyEligible.setVisibility(View.VISIBLE);
                tvCashbackEarned.setVisibility(View.VISIBLE);
                tvCashbackAmount.setText(cashbackAmount);
                tvCashbackAmount.setVisibility(View.VISIBLE);
            }
        } else {
            cashbackProgramLayout.setVisibility(View.GONE);
        }

        // Any role other than "freelancer", including employer or an empty value, gets the
        // three-page set in the else branch.
        String active_role1 = settings.getString("active_role", "");

        if (active_role1.equalsIgnoreCase("freelancer")) {

            String this_month_earning = settings.getString("thisMonthEarning", "");
            String lifetime_earning = settings.getString("lifeTimeEarning", "");
            // This local currency, read from preferences, hides the cashback currency field in
            // this branch.
            String currency = settings.getString("currency", "");
            int profileViewsLast7DaysInt = settings.getInt("profileViewsLast7Days", 0);
            String ongoingWorkstreams = String.valueOf(settings.getInt("ongoingWorkstreams", 0));
            String ongoingWorkstreamsDeadline7DaysStr = String.valueOf(settings.getInt("ongoingWorkstreamsDeadline7Days", 0));
            String profileViewsThisMonthStr = String.valueOf(settings.getInt("profileViewsThisMonth", 0));
            String projectsappliedthismonthStr = String.valueOf(settings.getInt("projectsappliedthismonth", 0));
            String projectsappliedlast7daysStr = String.valueOf(settings.getInt("projectsappliedlast7days", 0));
            String currencySymbol = tlConstants.currencySymbol(currency);
            // "lifetimeEarnings" and "thisMonthEarnings" go under the captions "LifeTime" and
            // "This Month" in the call below.
            String lifetimeEarnings = currencySymbol + " " + lifetime_earning;
            String thisMonthEarnings = currencySymbol + " " + this_month_earning;
            // Four pages in order: earnings, projects applied, ongoing workstreams and profile
            // views; each takes a title and two caption/value pairs.
            fList.add(MyFragment.newInstance("Earnings", "LifeTime", lifetimeEarnings, "This Month", thisMonthEarnings));
            fList.add(MyFragment.newInstance("Projects Applied", "This month", projectsappliedthismonthStr, "Last 7 days", projectsappliedlast7daysStr));
            fList.add(MyFragment.newInstance("Ongoing Workstreams", "Total", ongoingWorkstreams, "Deadline in 7 days", ongoingWorkstreamsDeadline7DaysStr));
            fList.add(MyFragment.newInstance("Profile Views", "This month", profileViewsThisMonthStr, "Last 7 days", String.valueOf(profileViewsLast7DaysInt)));
        } else {
            String ongoingWorkstreamsStr = String.valueOf(settings.getInt("ongoingWorkstreams", 0));
            String ongoingWorkstreamsDeadline7DaysStr = String.valueOf(settings.getInt("ongoingWorkstreamsDeadline7Days", 0));
            int thisMonthHiredInt = settings.getInt("thisMonthHired", 0);
            int lifetimeHiredInt = settings.getInt("lifetimeHired", 0);
            int thisMonthPaidInt = settings.getInt("thisMonthPaid", 0);
            int lifetimePaidInt = settings.getInt("lifetimePaid", 0);
            String currency = settings.getString("currency", "");
            String currencySymbol = tlConstants.currencySymbol(currency);
            // Paid totals are formatted as symbol, a space, then the integer, for example a symbol
            // then " 1200".
            fList.add(MyFragment.newInstance("Projects Paid", "LifeTime", currencySymbol + " " + lifetimePaidInt, "This Month", currencySymbol + " " + thisMonthPaidInt));
            fList.add(MyFragment.newInstance("OnGoing Workstreams", "Total", ongoingWorkstreamsStr, "This Month", ongoingWorkstreamsDeadline7DaysStr));
            fList.add(MyFragment.newInstance("Freelancer's Hired", "LifeTime", "" + lifetimeHiredInt, "This Month", "" + thisMonthHiredInt));
        }
        return fList;
    }

    @SuppressLint("SetTextI18n")
    private void displayHomePageView() {
        // The pages are built, and the cashback views changed, before the attach check below.
        List<Fragment> fragments = getFragments();
        // Returns while detached, because the child fragment manager and getResources below need
        // an attached fragment.
        if (!isAdded()) {
            return;
        }
        pageAdapter = new MyPageAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(pageAdapter);
        titleIndicator.setViewPager(pager);

        colorsForSkipText = new ArrayList<>();
        // Fills 28 entries, all the same colour, so any position getNewColor picks reads a valid
        // entry and the blend returns that colour.
        for (int i = 0; i < 28; i++) {
            colorsForSkipText.add(getResources().getColor(R.color.jordy_blue));
        }

        // This Handler binds to the looper of the calling thread; Timer runs its task on its own
        // background thread, so the task posts Update back here instead of moving the pager
        // directly.
        final Handler handler = new Handler();
        // The previous timer is cancelled so repeated dashboard loads do not stack auto-rotate
        // tasks.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        // Starts on the last page, so the first tick after one second wraps to page 0; with four
        // pages it begins at index 3.
        pager.setCurrentItem(pageAdapter.getCount() - 1);

        // Auto-advance the pager, wrapping around after the last page
        final Runnable Update = () -> {
            if (pager.getCurrentItem() == pageAdapter.getCount() - 1) {
                pager.setCurrentItem(0);
            } else {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        };

        // First run after 1000 ms, then every 10000 ms, until onDestroyView or the next
        // displayHomePageView cancels it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 1000, 10000);

        // A missing plan counts as "Free", which shows the upgrade link.
        String membershipPlan = settings.getString("membership_plan", "Free");

        if(membershipPlan.equalsIgnoreCase("Free")) {
            tvUpgrade.setVisibility(View.VISIBLE);
        } else {
            tvUpgrade.setVisibility(View.GONE);
        }

        tvName.setText(settings.getString("fname", ""));
        tvMembershipType.setText(membershipPlan +" Plan");
        // Shows the stored proposals_left count, for example 7 gives "7 bids left."
        tvBids.setText(settings.getInt("proposals_left", 0) +" bids left.");

        tvUpgrade.setOnClickListener(view -> {
            Intent intent = new Intent(requireActivity(), MembershipPlan.class);
            startActivity(intent);
            requireActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        });
    }

    public int blendColors(int color1, int color2, float ratio) {
        // Linear mix per channel where ratio weights color1 and 1 - ratio weights color2: ratio
        // 0.25 with reds 200 and 100 gives 0.25*200 + 0.75*100 = 125, truncated to int.
        final float inverseRatio = 1 - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        float a = (Color.alpha(color1) * ratio) + (Color.alpha(color2) * inverseRatio);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    private int getNewColor(int position, float positionOffset, ArrayList<Integer> colorsforcurrtext) {
        int position1, position2;
        // A positive offset blends from the current page toward the next, capped at index 7; a
        // zero offset looks at the previous page, floored at 0. For example position 3 at offset
        // 0.4 blends index 4 and 3 with ratio 0.4.
        if (positionOffset > 0) {
            if (position < 7) {
                position1 = position + 1;
            } else {
                position1 = position;
            }
            position2 = position;
        } else {
            if (position > 0) {
                position1 = position - 1;
            } else {
                position1 = 0;
            }
            position2 = position;
        }
        return blendColors(colorsforcurrtext.get(position1), colorsforcurrtext.get(position2), positionOffset);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Depends on colorsForSkipText being filled by displayHomePageView; fill and stroke get
        // the same blended colour.
        titleIndicator.setFillColor(getNewColor(position, positionOffset, colorsForSkipText));
        titleIndicator.setStrokeColor(getNewColor(position, positionOffset, colorsForSkipText));
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_main_menu, menu);

        MenuItem item = menu.findItem(R.id.action_notifications);

        int newMessage = 0;
        int newNotification = 0;

        try {
            // The counts are first read as strings; the dashboard stores them with putInt, and
            // getString then throws ClassCastException, so the catch reads them as ints instead.
            newMessage = Integer.parseInt(settings.getString("messagecount", "0"));
            newNotification = Integer.parseInt(settings.getString("notificationcount", "0"));
        } catch (ClassCastException e) {
            newMessage = settings.getInt("messagecount", 0);
            newNotification = settings.getInt("notificationcount", 0);
        }

        // A custom action view replaces the menu icon so the message and notification icons can
        // each carry a count badge.
        item.setActionView(R.layout.notifications_menu);

        LinearLayout view = (LinearLayout) item.getActionView();

        final TextView messageCount = view.findViewById(R.id.view_alert_count_textview);
        ImageView message = view.findViewById(R.id.not_messages);
        // A badge is hidden when the count is zero or negative and otherwise shows the number, for
        // example 5 gives "5".
        if (newMessage <= 0) {
            messageCount.setVisibility(View.GONE);
        } else {
            messageCount.setVisibility(View.VISIBLE);
            messageCount.setText(String.valueOf(newMessage));
        }

        final TextView textView = view.findViewById(R.id.view_alert_count_textview1);
        ImageView notifications = view.findViewById(R.id.notificationss);
        if (newNotification <= 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(newNotification));
        }

        message.setOnClickListener(v -> {
            // Tapping resets the stored message count to 0 as an int before opening messages, so
            // the badge stays hidden on the next menu build until a dashboard load writes a new
            // count.
            message_count = 0;
            editor.putInt("messagecount", message_count);
            editor.apply();
            messageCount.setVisibility(View.GONE);
            Intent intent = new Intent(requireActivity(), MessagesActivity.class);
            startActivity(intent);
        });

        notifications.setOnClickListener(v -> {
            // Same reset for notifications: the stored count becomes int 0 and the badge is hidden
            // before NotificationActivity opens.
            int notification_count = 0;
            editor.putInt("notificationcount", notification_count);
            editor.apply();
            textView.setVisibility(View.GONE);
            Intent intent = new Intent(requireActivity(), NotificationActivity.class);
            startActivity(intent);
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("InflateParams")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The ids are checked with separate ifs, and every path still returns the superclass
        // result.
        if (id == R.id.action_payment) {
            Intent intent = new Intent(requireActivity(), Payments.class);
            startActivity(intent);
            requireActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
        if (id == R.id.action_buy) {
            showBuySheet();
        }
        if (id == R.id.action_account_settings) {
            Intent intent = new Intent(requireActivity(), AccountSettings.class);
            startActivity(intent);
            requireActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
        if (id == R.id.action_logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.MyAlertDialogTheme);
            LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent because it becomes the dialog's content view, which is why
            // the lint warning is suppressed.
            @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.removepostdialog, null);
            TextView actionLogout = dialogView.findViewById(R.id.clicklogout);
            TextView cancel = dialogView.findViewById(R.id.cancel);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            // A transparent window background leaves only the inflated layout visible.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();

            actionLogout.setOnClickListener(view -> {
                alertDialog.dismiss();
                doLogout();
            });
            cancel.setOnClickListener(view -> alertDialog.dismiss());
        }

        return super.onOptionsItemSelected(item);
    }

    private void addNumbersOnSpinner() {
        String url = tlConstants.getProposal;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        // A fresh DatabaseHandler supplies the access token for the header and also the user basic
        // details kept in databaseUserMap.
        DatabaseHandler db = new DatabaseHandler(requireActivity());
        HashMap<String, String> auth = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();
        headers.put("authorization", auth.get("accesstoken"));

        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT", response);
            // Both lists are replaced before parsing, so a failed or non-1 response leaves them
            // empty instead of keeping older prices.
            numList = new ArrayList<>();
            priceList = new ArrayList<>();
            try {
                JSONObject MainObject = new JSONObject(response);
                int status = MainObject.getInt("status");
                if (status == 1) {
                    JSONArray jsonArray = MainObject.getJSONArray("data");
                    // Each entry adds one credit count and its price at the same index, keeping
                    // the two lists parallel.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String number = obj.getString("number");
                        String price = obj.getString("price");
                        numList.add(number);
                        priceList.add(price);
                    }
                    // Shows the first price because the spinner starts at position 0; an empty
                    // data array makes get(0) throw IndexOutOfBoundsException.
                    tvAmount.setText(tlConstants.amountSymbol("" + priceList.get(0), settings.getString("currency","")));
                    // The adapter is attached only while the fragment is attached and the activity
                    // is still running.
                    if (isAdded() && !requireActivity().isFinishing()) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), R.layout.spinner_list_item, numList);
                        adapter.setDropDownViewResource(R.layout.spinner_list_item);
                        spinProposalNum.setAdapter(adapter);
                    }

                }
            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, url, params, headers);
    }

    /**
     * sno is the spinner position and indexes both parallel lists, sending the matching credit
     * count and price together.
     */
    private void buyProposal(int sno) {
        String url = tlConstants.buyProposal;
        // Replaces the shared dialog field, so onStop and this callback dismiss this new dialog.
        dialog = ProgressDialog.show(requireActivity(), "", "Please Wait...", true);
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(requireActivity());
        HashMap<String, String> auth = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();
        headers.put("authorization", auth.get("accesstoken"));
        params.put("proposal[credit]", numList.get(sno));
        params.put("proposal[amount]", priceList.get(sno));

        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT", response);
            // Both lists are emptied on every response; on failure they are refilled by
            // addNumbersOnSpinner below, and on success by onResume when the user comes back.
            numList = new ArrayList<>();
            priceList = new ArrayList<>();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                JSONObject MainObject = new JSONObject(response);
                int status = MainObject.getInt("status");
                if (status == 1) {
                    // The purchase id and order type are stored in preferences before the TLOrder
                    // screen is started.
                    String selectedproposalID = MainObject.getString("propurchasedid");
                    editor.putString("actionID", selectedproposalID);
                    editor.putString("ordertype", "proposalpurchase");
                    editor.apply();
                    Intent intents = new Intent(requireActivity(), TLOrder.class);
                    startActivity(intents);
                    requireActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                } else {
                    String messages = MainObject.getString("message");
                    // On a non-1 status the server message is shown and the price list is fetched
                    // again so the sheet has data the next time it opens.
                    open(messages);
                    addNumbersOnSpinner();
                }
            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, url, params, headers);
    }

    /**
     * Plain alert with an OK button whose handler does nothing, so tapping it only closes the
     * dialog.
     */
    public void open(String mes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(mes);
        builder.setPositiveButton("OK", (dialogInterface, i) -> { });
        builder.show();
    }

    private void doLogout() {
        Log.d("TAG", "doLogout: "+settings.getInt("userId", 0));
        TLApplication tlApplication = (TLApplication)requireActivity().getApplication();
        // The user id is handed to the application before its listener is disconnected and the
        // local tables are reset.
        tlApplication.putSessionUserId(String.valueOf(settings.getInt("userId", 0)));
        tlApplication.disconnectListener();

        DatabaseHandler handler = new DatabaseHandler(requireActivity());
        handler.resetTables();

        // Both keys are read before the clear so they survive logout. Every other key in
        // PREF_TALBETIX is removed.
        String gcmId = settings.getString("GCM_ID", "");
        String deviceId = settings.getString("device_id", "");
        editor.clear();
        // commit writes the clear synchronously, then the two saved values are written back with
        // apply.
        editor.commit();
        editor.putString("GCM_ID", gcmId);
        editor.putString("device_id", deviceId);
        editor.apply();
        Log.d("==================", "FragmentDrawer: "+settings.getString("device_id", ""));

        Intent logoutIntent = new Intent(requireActivity(), SplashActivity.class);
        // The current activity is finished and SplashActivity started, so back navigation cannot
        // return to the signed-in screens.
        requireActivity().finish();
        startActivity(logoutIntent);
        requireActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * The buy sheet, from the menu's Buy or a push. The listeners are set again each time it opens.
     * The price comes from priceList, which addNumbersOnSpinner fills on each onResume.
     */
    private void showBuySheet() {
        // Re-setting the listener replaces the previous one, and each selection shows the price at
        // that index, which needs priceList to have at least i + 1 items.
        spinProposalNum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedProposalIndex = i;
                tvAmount.setText(tlConstants.amountSymbol("" + priceList.get(i), settings.getString("currency","")));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The sheet is dismissed first, then the purchase is sent with the last selected index, 0
        // if the user never changed the spinner.
        llBuy.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            buyProposal(selectedProposalIndex);
        });
        bottomSheetDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the price request; if the buy sheet opens just below, its spinner and amount fill
        // in when this response arrives.
        addNumbersOnSpinner();
        // Another screen can ask for the buy sheet through the "navigateTo" preference; it is
        // cleared further down, so the sheet opens once per request.
        if ((settings.getString("navigateTo", "")).equalsIgnoreCase("dashBoardBProposal")) {
            showBuySheet();
        }
        // Clears project-edit, filter and navigation keys on every resume so other screens start
        // fresh when opened from the dashboard.
        editor.putString("isEdit", "");
        editor.putString("jobTemplate", "");
        editor.putString("edit_projecttitle", "");
        editor.putString("edit_projectcategory", "");
        editor.putString("edit_projectsubcat", "");
        editor.putString("postSkills", "");
        editor.putString("no_data_service", "2");
        editor.putString("edit_projectID", "");
        editor.putString("edit_projectBudget", "");
        editor.putString("edit_projectCurrency", "");
        editor.putString("edit_projectjobtype", "");
        editor.putString("edit_projectDescription", "");
        editor.putString("edit_projectWorkHours", "");
        editor.putString("free_id", "");
        editor.putString("isBack", "0");
        editor.putString("navigateTo", "");
        editor.putString("filterApplied", "");
        editor.putString("navToDash", "");
        editor.apply();
    }
}
