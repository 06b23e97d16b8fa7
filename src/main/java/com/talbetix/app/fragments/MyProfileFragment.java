/*
 * Shows the signed-in user's own profile. It fetches the profile-detail JSON for the id stored
 * under "my_profile_id", fills the header views, saves buyer and seller statistics to shared
 * preferences, and sets up a SellerStats child fragment plus a tabbed ViewPager2. onViewCreated
 * does the setup in a fixed order: it builds helpers, checks the login table, binds views and
 * resolves the id, then starts the online-status lookup and the profile request. A Pusher
 * subscription to the "general" channel re-runs getStatus when this user joins or leaves, and
 * onDestroyView disconnects it. A dialog posts a typed board name to the add-to-board endpoint,
 * and an app-bar listener swaps titles as the header collapses.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.activities.EditProfile;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.WalkThrough;
import com.talbetix.app.adapters.ProfileViewPagerAdapter;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.ConvertLocalTime;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.DateFormatHelper;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.utility.TalbetixClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment must be nested inside another fragment and hosted by MainActivity. getData reaches
 * getParentFragment().getChildFragmentManager(), and onResume and the app-bar listener cast the
 * host activity to MainActivity.
 */
public class MyProfileFragment extends Fragment {
    // declarations
    int id;
    /**
     * Supplies endpoint URLs (addTlCloud, profileDetail) and the currency-symbol lookup used while
     * parsing the profile.
     */
    TLConstants tlConstants;
    // Database Handler
    DatabaseHandler databaseHandler;
    /**
     * Progress dialog shown by getData while the profile request runs and dismissed in its
     * callback.
     */
    ProgressDialog dialog;
    TLAPI tlapi;
    DateFormatHelper dateFormatHelper;
    Button hireOrEditProfileBtn, followBtn, hireAgainBtn, addCloudBtn, favoriteBtn;
    @SuppressLint("StaticFieldLeak")
    CircleImageView proficPic;
    private ViewPager2 pager2;
    private TabLayout tabLayout;
    /**
     * Single editor taken from settings and reused. Each batch of puts ends with apply(), which
     * writes asynchronously.
     */
    SharedPreferences.Editor editor;
    SharedPreferences settings;
    RatingBar ratingBar;
    /**
     * Holds "Public profile link: " plus the server's publicProfileLink. It stays null until a
     * successful profile response arrives.
     */
    String publicProfile;
    // last active
    TextView tvLastActive;
    //Texts
    TextView addExperience_btn, tvProMember, tvRatings, tvHourlyRate, tvCountry, tvSkills,
            tvAvailable, tvProfessionalTitle, tvTitle, tvTalent, tvAvailibilityTxt;

    ImageView ivFlag, ivIndiComp, ivVerified;
    TextView person_name;
    // Linear Layout
    LinearLayout col_id, hire_again_layout, connective_section;
    GridLayout llSkills;

    // online status indicator
    View views;

    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;

    //CardView
    CardView cv;

    String SCREEN_NAME = "Profile Detail";
    /**
     * Backing list for adapter. The board field in the add-to-board dialog suggests from whatever
     * this list holds when the dialog is open.
     */
    ArrayList<String> boardsList = new ArrayList<>();
    ArrayAdapter<String> adapter;
    /**
     * Created in onViewCreated and disconnected and cleared in onDestroyView, so each view
     * lifetime gets its own connection.
     */
    private Pusher pusher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Declares that this fragment contributes to the host's options menu.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_profile, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Helpers are built against the host activity each time the view is created.
        // requireActivity() throws if the fragment is not attached.
        tlapi = new TLAPI(requireActivity());
        dateFormatHelper = new DateFormatHelper();
        tlConstants = new TLConstants(requireActivity());
        // Private preferences file shared with the rest of the app. Both the reads below and every
        // editor write go through it.
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(requireActivity());
        dateFormatHelper = new DateFormatHelper();
        dialog = new ProgressDialog(requireActivity());

        // Runs when the login table has no rows. It shows a toast, starts the walkthrough screen
        // and finishes the host. overridePendingTransition is called after startActivity and
        // finish so the custom animation applies to that switch.
        if (databaseHandler.getRowCountLoginAuth() <= 0) {

            Toast.makeText(requireActivity(), "Please login", Toast.LENGTH_LONG).show();

            Intent intent3 = new Intent(requireActivity(), WalkThrough.class);
            startActivity(intent3);
            requireActivity().finish();
            requireActivity().overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
        }

        tvProMember = view.findViewById(R.id.tvProMember);
        tvAvailable = view.findViewById(R.id.tvAvailable);
        tvAvailibilityTxt = view.findViewById(R.id.tvAvailibilityTxt);
        addExperience_btn = view.findViewById(R.id.addExperience_btn);
        tvTitle = view.findViewById(R.id.tvTitle);
        person_name = view.findViewById(R.id.person_name);
        // View
        col_id = view.findViewById(R.id.col_id);
        hire_again_layout = view.findViewById(R.id.hire_again_layout);
        // connection section
        connective_section = view.findViewById(R.id.connective_section);

        tvRatings = view.findViewById(R.id.tvRatings);
        tvTalent = view.findViewById(R.id.tvTalent);
        tvProfessionalTitle = view.findViewById(R.id.tvProfessionalTitle);
        tvHourlyRate = view.findViewById(R.id.tvHourlyRate);
        tvLastActive = view.findViewById(R.id.tvLastActive);
        hireOrEditProfileBtn = view.findViewById(R.id.hireOrEditProfileBtn);
        hireAgainBtn = view.findViewById(R.id.hireAgainBtn);
        tabLayout = view.findViewById(R.id.tabLayout);
        pager2 = view.findViewById(R.id.pager);
        followBtn = view.findViewById(R.id.followBtn);
        addCloudBtn = view.findViewById(R.id.addCloudBtn);
        favoriteBtn = view.findViewById(R.id.favoriteBtn);
        tvSkills = view.findViewById(R.id.tvSkills);
        cv = view.findViewById(R.id.cardView);
        views = view.findViewById(R.id.views);
        ratingBar = view.findViewById(R.id.ratingBar);
        ivVerified = view.findViewById(R.id.ivVerified);
        ivIndiComp = view.findViewById(R.id.ivIndiComp);
        tvCountry = view.findViewById(R.id.tvCountry);
        llSkills = view.findViewById(R.id.llSkills);
        proficPic = view.findViewById(R.id.proficPic);
        ivFlag = view.findViewById(R.id.ivFlag);
        collapsingToolbarLayout = view.findViewById(R.id.collapsingToolbarLayout);
        appBarLayout = view.findViewById(R.id.app_bar_layout);


        // The id comes from the same key the comparison reads, so this block copies the user's own
        // id into "freelancer_id". It also hides the connection section, since these controls act
        // on other people's profiles.
        id = settings.getInt("my_profile_id", 0);
        if (id == settings.getInt("my_profile_id", 0)) {
            editor.putInt("freelancer_id", settings.getInt("my_profile_id", 0));
            editor.apply();
            connective_section.setVisibility(View.GONE);
        }

        // The status lookup hides the online dot at once and shows it only if the server lists
        // this id as online.
        getStatus(String.valueOf(id));

        // Call Get Data method
        getData(id);

        // connect to pusher
        PusherOptions options = new PusherOptions();
        // The Pusher key and cluster come from the client class. connect() is asynchronous, so
        // binding events right after it is fine; they fire once the socket is up.
        TalbetixClient client = new TalbetixClient();
        options.setCluster(client.pusher_app_cluster);
        pusher = new Pusher(client.pusher_app_key, options);

        // connect to cloud
        pusher.connect();

        Channel channel;
        // getChannel returns null when the Pusher instance has no subscription to "general". The
        // existing channel is reused instead of subscribing a second time.
        if (pusher.getChannel("general") != null) {
            channel = pusher.getChannel("general");

        } else {
            channel = pusher.subscribe("general");
        }
        // Event data is a JSON object carrying "userId". Pusher delivers events on its own thread,
        // so the status refresh is posted to the main looper before it touches views. Events for
        // other users are ignored, and malformed payloads are only logged.
        channel.bind("user-join", event -> {
            try {

                JSONObject jsonObject = new JSONObject(event.getData());
                String userId = jsonObject.getString("userId");
                Handler mainHandler = new Handler(Looper.getMainLooper());

                // refresh the online status on the main thread
                Runnable myRunnable = () -> {
                    if (userId.equals(String.valueOf(id))) {
                        getStatus(userId);
                    }
                };
                mainHandler.post(myRunnable);

            } catch (JSONException e) {
                Log.d("TAG", "onEvent: " + e);
            }
        });
        // Mirrors the user-join handler. When this profile's user leaves, getStatus re-queries the
        // server rather than hiding the dot directly.
        channel.bind("user-left", event -> {
            try {

                JSONObject jsonObject = new JSONObject(event.getData());
                String userId = jsonObject.getString("userId");
                Handler mainHandler = new Handler(Looper.getMainLooper());

                // refresh the online status on the main thread
                Runnable myRunnable = () -> {
                    if (userId.equals(String.valueOf(id))) {
                        getStatus(userId);
                    }
                };
                mainHandler.post(myRunnable);

            } catch (JSONException e) {
                Log.d("TAG", "onEvent: " + e);
            }
        });


        // Each suggestion row in the board field is inflated from list_item_service and shows an
        // entry from boardsList.
        adapter = new ArrayAdapter<>(requireActivity(), R.layout.list_item_service, boardsList);

        //Google Analytics
        //Get a Tracker (should auto-report)
        Tracker t = ((TLApplication) requireActivity().getApplication()).getDefaultTracker();

        //Set screen name.
        //Where path is a String representing the screen name.
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        // The screen is reported as "Screen~Profile Detail", and the hit is sent on the next line.
        t.setScreenName("Screen~" + SCREEN_NAME);
        //Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        //Dispatch any queued hits for smaller hits processing.
        //Not necessary in most situations but good for tracking
        //screenviews in Activities. (SHOULD NOT USE OFTEN)
        if ((new AppForegroundCheck()).isAppOnForeground(requireActivity())) {
            GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
        }

        // Records a "viewed_profile" event under "find_freelancer", with the profile id as the
        // label, each time the view is created.
        t.send(new HitBuilders.EventBuilder().setCategory("find_freelancer").setAction("viewed_profile").setLabel(String.valueOf(id)).build());

        // Builds the dialog layout in code on every click: a centred heading above an
        // auto-complete field backed by the shared board adapter.
        addCloudBtn.setOnClickListener(v -> {

            LinearLayout ll = new LinearLayout(requireActivity());

            ll.setOrientation(LinearLayout.VERTICAL);

            TextView t1 = new TextView(requireActivity());

            t1.setText("Add This Freelancer to your Talent Board");
            t1.setTextSize(18);
            t1.setTextColor(Color.BLACK);

            t1.setPadding(20, 50, 20, 20);
            t1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            ll.addView(t1);


            AutoCompleteTextView ed = new AutoCompleteTextView(requireActivity());

            // Set adapter to AutoCompleteTextView
            ed.setAdapter(adapter);
            // Android treats a threshold of 0 or less as 1, so suggestions appear once one
            // character is typed.
            ed.setThreshold(0);
            ed.setPadding(20, 50, 20, 50);
            ed.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            ed.setBackgroundColor(Color.WHITE);
            ed.setTextSize(14);
            ed.setHint("Search & Add your Existing boards...");

            ll.addView(ed);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());

            alertDialogBuilder.setTitle("");
            // set layout to alertdialog builder
            alertDialogBuilder.setView(ll);


            // The lambda's second parameter is named id and shadows the field. That is why the
            // request body below reads this.id to send the profile id rather than the clicked
            // button index.
            alertDialogBuilder.setPositiveButton("Add To Board", (dialog, id) -> {

                // add To Board API

                String url = tlConstants.addTlCloud;

                // The stored access token is sent as-is in the "authorization" header, the same
                // way getData sends it.
                String accesstoken = databaseHandler.getUserLoginAuthDetails().get("accesstoken");

                HashMap<String, String> params = new HashMap<>();
                HashMap<String, String> headers = new HashMap<>();


                headers.put("authorization", accesstoken);

                params.put("user_id", String.valueOf(this.id));
                // The board is whatever text is in the field, typed or picked from suggestions; an
                // empty field is sent as an empty string.
                params.put("board", ed.getText().toString());


                // The reply is parsed as JSON. The server message is toasted only when status is
                // 1; other statuses show nothing, and unparsable replies are only logged.
                tlapi.makeAPIcallWithHeaders(result -> {

                    Log.d("TAG", "onSuccess: " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("status") == 1) {
                            Toast.makeText(requireActivity(), "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        Log.d("TAG", "JSONException Error: " + e);
                    }

                }, url, params, headers);
            });

            // Cancel only closes the dialog. setCancelable(false) stops back presses and outside
            // taps from dismissing it, so one of the two buttons must be used.
            alertDialogBuilder.setNegativeButton("Cancel", (dialog, id) -> {
            }).setCancelable(false);

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        });

        // Opens the EditProfile activity whatever the button's current text says.
        hireOrEditProfileBtn.setOnClickListener(view1 -> {

            Intent intent = new Intent(requireActivity(), EditProfile.class);
            startActivity(intent);
        });

    }

    /**
     * Asks the online-users endpoint whether the given id is online and drives the dot view from
     * the reply. The dot starts hidden so a failed or empty reply leaves it off.
     */
    private void getStatus(String id) {

        views.setVisibility(View.GONE);

        ArrayList<String> keys = new ArrayList<>();
        keys.add(id);

        // The request carries a one-element JSON array of the id as a string, for example ["42"]
        // for id 42.
        JSONArray user_id = new JSONArray(keys);
        tlapi.makeAPICallforOnlineUsers(result -> {
            JSONArray data;
            try {
                data = new JSONArray(result);
                // The reply is parsed as a JSON array of ids, and each entry is compared with the
                // requested id ignoring case. A match shows the green circle; a non-match hides
                // the dot.
                for (int i = 0; i < data.length(); i++) {
                    if (data.getString(i).equalsIgnoreCase(id)) {
                        views.setVisibility(View.VISIBLE);
                        views.setBackgroundResource(R.drawable.green_circle);
                    } else {
                        views.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                Log.d("TAG", "JSON Error: " + e);
            }
        }, user_id);
    }

    /**
     * Loads the profile for the given id and drives nearly all of the screen from the reply:
     * header texts and images, the preference-stored stats, the SellerStats child, the tabs and
     * pager, and the app-bar title behaviour.
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    private void getData(int id) {
        //progress
        if (isAdded() && !requireActivity().isFinishing()) {
            // Shown only while attached to a live activity, and only if not already showing, so
            // overlapping calls don't stack dialogs.
            if (dialog != null && !dialog.isShowing()) {
                dialog.setMessage("Please wait...");
                dialog.show();
            }
        }
        // Get GET URL
        String url = tlConstants.profileDetail(id);
        // Get saved auth from DB
        HashMap<String, String> auth = databaseHandler.getUserLoginAuthDetails();
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        // Only an authorization header is sent; params stays empty for this GET-style profile
        // request.
        String getaccessData = auth.get("accesstoken");

        headers.put("authorization", getaccessData);
        // API CALL
        tlapi.makeAPIcallWithHeaders(results -> {
            JSONObject obj;
            String result = results;
            // The dialog is dismissed only while the fragment is attached. Past the next check, a
            // detached fragment returns early, because requireActivity and getResources would
            // throw.
            if (isAdded() && !requireActivity().isFinishing()) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            if (!isAdded()) {
                return;
            }
            Log.d(" client_id RESULT", result);
            // JSON Parse
            try {
                obj = new JSONObject(result);

                // Status 1 carries the profile under "data". Any other status shows the server's
                // message in an alert through open().
                if (obj.getInt("status") == 1) {
                    JSONObject mainObj = obj.getJSONObject("data");//main obj
                    // User Object

                    JSONObject userObj = mainObj.getJSONObject("user");

                    // The active role's id is read later to decide between the hire layout and the
                    // Services tab.
                    JSONObject user_active_role = userObj.getJSONObject("active_role");
                    // Profile Object
                    JSONObject profileObj = mainObj.getJSONObject("profile");
                    // Feedback Summary Object
                    JSONObject feedbackSummary = profileObj.getJSONObject("feedbackSummary");
                    // Country Object
                    JSONObject countryObj;

                    // SellerStats Object
                    JSONObject sellerObj = profileObj.getJSONObject("sellerStats");

                    // Convert Date

                    ConvertLocalTime convertLocalTime = new ConvertLocalTime();
                    // The saved time zone (default empty) converts last_access to local time, and
                    // getTimeDifference then turns it into relative text for the last-active
                    // label.
                    String LocatedZone = settings.getString("tvTimeZone", "");
                    String sDate = userObj.getString("last_access");
                    String convertedTime = convertLocalTime.convertTime(sDate, LocatedZone);
                    String result_date = convertLocalTime.getTimeDifference(convertedTime);

                    publicProfile = "Public profile link: " + userObj.getString("publicProfileLink");

                    // Keeps only the text before the first "Local", so "X Local Y" is shown as "X
                    // ".
                    if (result_date.contains("Local")) {
                        result_date = result_date.split("Local")[0];
                    }
                    tvLastActive.setText("Last Active: " + result_date);
                    @SuppressLint("SetTextI18n") String roleId = user_active_role.getString("id");
                    String name = userObj.getString("shortName");
                    String photo = userObj.getString("picturename");
                    String userAvgRating = feedbackSummary.getString("avgrating");
                    // Rate is read as an int and turned into text. "0" later hides the hourly-rate
                    // view.
                    int userPayPerHour = sellerObj.getInt("rate");
                    String servicePayPerHour = String.valueOf(userPayPerHour);

                    String countryCode = profileObj.getString("currency");
                    String user_login_id = settings.getString("userID", "");
                    // "yes" when the user's id equals the "userID" preference. It and the status's
                    // actualvalue are only used to choose a log line below.
                    String profileId = userObj.get("id").equals(user_login_id) ? "yes" : "no";

                    JSONObject statusObje = userObj.getJSONObject("status");

                    if (profileId.equalsIgnoreCase("yes") || statusObje.getString("actualvalue").equalsIgnoreCase("2")) {
                        Log.d("Test", "inside if");
                    }

                    // A value of 1 selects the individual icon; any other value selects the
                    // company icon.
                    int uservice_status = userObj.getInt("uservice_status");

                    // Converts the profile's currency code into the symbol shown before earnings,
                    // spend and the hourly rate.
                    String currency = tlConstants.currencySymbol(countryCode);

                    String headline = profileObj.getString("headline");

                    String abailability = profileObj.getString("availability");

                    // "Not selected" hides both the availability value and its label; other values
                    // stay visible as laid out.
                    if (abailability.equalsIgnoreCase("Not selected")) {
                        tvAvailable.setVisibility(View.GONE);
                        tvAvailibilityTxt.setVisibility(View.GONE);
                    }
                    tvAvailable.setText(abailability);

                    // An empty headline hides the professional-title view; the text is set either
                    // way.
                    if (headline.equalsIgnoreCase("")) {
                        tvProfessionalTitle.setVisibility(View.GONE);
                    }
                    tvProfessionalTitle.setText(headline);

                    String badge = profileObj.getString("badge");

                    // A JSON null badge reads back here as the text "null" and hides the badge
                    // view. "risingtalent" and "toptalent" show it with their own text and colour,
                    // and any other value leaves the view as laid out.
                    if (badge.equalsIgnoreCase("null")) {
                        tvTalent.setVisibility(View.GONE);
                    }

                    if (badge.equalsIgnoreCase("risingtalent")) {
                        tvTalent.setText("Rising Talent");
                        tvTalent.setVisibility(View.VISIBLE);
                        tvTalent.setBackgroundColor(Color.parseColor("#5A11D1"));
                    }
                    if (badge.equalsIgnoreCase("toptalent")) {
                        tvTalent.setText("Top Talent");
                        tvTalent.setVisibility(View.VISIBLE);
                        tvTalent.setBackgroundColor(Color.parseColor("#1B5E20"));
                    }

                    // The country object provides the flag image URL and country name, and the
                    // city comes from the user object, giving "city, country" in tvCountry.
                    countryObj = userObj.getJSONObject("country");

                    String flag = countryObj.getString("flag");
                    String country = countryObj.getString("name");
                    String area = userObj.getString("city");

                    boolean isPro = userObj.getBoolean("isPro");

                    String verified = userObj.getString("verified");
                    verified = verified.trim();
                    // The pro label is hidden first and shown only when isPro is true, so a reload
                    // clears a stale label.
                    tvProMember.setVisibility(View.GONE);

                    if (isPro) {
                        tvProMember.setVisibility(View.VISIBLE);
                    }

                    // seller-Seller Stats
                    JSONObject sellerStats = profileObj.getJSONObject("sellerStats");
                    JSONObject freelancerFeedbackSummary = profileObj.getJSONObject("feedbackSummary");

                    // Symbol, a space, then the server's amount; for symbol "$" and "120" this
                    // gives "$ 120".
                    String total_earning = currency + " " + sellerStats.getString("total_earning");

                    String total_jobsCompleted = sellerStats.getString("total_jobscompleted");

                    String total_servicesCompleted = sellerStats.getString("total_servicescompleted");

                    String total_buyers = sellerStats.getString("total_buyers");

                    // client_feedbacks is read as an int, so a non-numeric value throws
                    // JSONException and abandons the rest of the fill.
                    String total_clientFeedback = String.valueOf(sellerStats.getInt("client_feedbacks"));


                    String total_refund = sellerStats.getString("total_refund");
                    String total_followers = sellerStats.getString("total_followers");

                    // The formatted creation date has its dashes replaced by spaces before the
                    // "Member Since: " prefix.
                    String membersince =
                            "Member Since: " + dateFormatHelper.setDateFormat(userObj.getString("created_at")).replaceAll("-", " ");

                    // Buyer Stats
                    JSONObject buyerStats = profileObj.getJSONObject("buyerStats");

                    String total_spent = currency + " " + buyerStats.getString("total_spent");

                    String total_jobsPosted = buyerStats.getString("total_jobsposted");

                    String total_projectspaid = buyerStats.getString("total_jobspaid");

                    String total_servicepurchased = buyerStats.getString("total_servicespurchased");

                    String total_sellers = buyerStats.getString("total_sellers");

                    String feedbackOnFreelancer = buyerStats.getString("freelancer_feedbacks");

                    String total_contestcompleted = buyerStats.getString("total_contestposted");

                    String total_contestpaid = buyerStats.getString("total_contestpaid");
                    /*my earning setting*/
                    boolean earning_hide = false;
                    // Defaults to false when the server omits earning_hide.
                    if (userObj.has("earning_hide"))
                        earning_hide = userObj.getBoolean("earning_hide");

                    // user Image
                    Log.d("imageURL", photo);
                    Log.d("flag", flag);

                    // The average rating is saved on its own under "user_avgrating", apart from
                    // the later stats batch.
                    editor.putString("user_avgrating", freelancerFeedbackSummary.getString("avgrating"));
                    editor.apply();

                    // A non-blank photo URL is loaded by Picasso with the logo as placeholder; a
                    // blank one hides the avatar.
                    if (photo.trim().length() > 0) {
                        proficPic.setVisibility(View.VISIBLE);
                        // user image
                        Picasso.get()
                                .load(photo)
                                .placeholder(R.drawable.logo)
                                .into(proficPic);

                    } else {
                        proficPic.setVisibility(View.GONE);
                    }

                    // Country Flag
                    Picasso.get()
                            .load(flag)
                            .placeholder(R.drawable.earth)
                            .into(ivFlag);

                    if (servicePayPerHour.equalsIgnoreCase("0"))
                        tvHourlyRate.setVisibility(View.GONE);
                    else
                        tvHourlyRate.setVisibility(View.VISIBLE);

                    // The role icon is set only while the fragment is visible, so a reply arriving
                    // while hidden leaves the previous icon.
                    if (isVisible()) {
                        if (uservice_status == 1)
                            ivIndiComp.setImageDrawable(getResources().getDrawable(R.drawable.individual));
                        else
                            ivIndiComp.setImageDrawable(getResources().getDrawable(R.drawable.company));
                    }

                    // Compared after trimming, so " yes " also shows the verified icon.
                    if (verified.equalsIgnoreCase("yes")) {
                        ivVerified.setVisibility(View.VISIBLE);
                    } else {
                        ivVerified.setVisibility(View.GONE);
                    }

                    // A new listener is added on every successful load. Each one keeps its own
                    // scrollRange and isShow state.
                    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                        boolean isShow = false;
                        int scrollRange = -1;

                        @Override
                        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                            // The total scroll range is read once, on the first callback, when
                            // layout has measured the app bar, and is cached afterwards.
                            if (scrollRange == -1) {
                                scrollRange = appBarLayout.getTotalScrollRange();
                            }
                            // verticalOffset runs from 0 down to minus the range. With a range of
                            // 600, an offset of -600 gives 0, so the collapsed toolbar shows the
                            // name. Any later offset clears it once, through isShow.
                            if (scrollRange + verticalOffset == 0) {
                                collapsingToolbarLayout.setTitle(name);
                                isShow = true;
                            } else if (isShow) {
                                collapsingToolbarLayout.setTitle("");
                                isShow = false;
                            }
                            // The action-bar title follows a fixed threshold: an offset of -520
                            // shows the user's name, and -480 shows "My Profile".
                            if (verticalOffset < -500) {
                                Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(name);

                            } else {

                                Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle("My Profile");

                            }

                            Log.d("TAG", scrollRange + verticalOffset + "onOffsetChanged: " + verticalOffset);
                        }
                    });

                    // text populate
                    float rating = Float.parseFloat(userAvgRating);// rating
                    // The rating bar gets the rounded average: "4.6" rounds to 5 and "4.4" rounds
                    // to 4. The text view shows the raw string.
                    int avg = Math.round(rating);

                    ratingBar.setRating(avg);
                    String vn_m = name;
                    person_name.setText(vn_m);

                    // shorten long names to the first initial and the second word
                    if (name.length() > 11) {

                        String n = name;
                        String m = "";
                        if (n.split(" ").length == 0) {
                            m = n.split(" ")[0];
                        } else {
                            m = n;
                        }
                        // Names longer than 11 characters with at least two words become the first
                        // letter plus the second word, so "Abcdef Ghijklm" (14 chars) shows "A
                        // Ghijklm". A single long word is shown unchanged.
                        if (vn_m.split(" ").length > 1) {
                            vn_m = m.charAt(0) + " " + vn_m.split(" ")[1];
                            person_name.setText(vn_m);
                        } else {
                            person_name.setText(m);
                        }
                    }

                    tvRatings.setText(userAvgRating);
                    tvHourlyRate.setText(currency + servicePayPerHour + "/ Hr");
                    tvCountry.setText(area + ", " + country);

                    // Buyer and seller totals are stored under fixed keys in one batch.
                    // total_followers is written under both "sellerfollowers" and "freefollowers".
                    editor.putString("totalspent", total_spent);
                    editor.putString("projectposted", total_jobsPosted);
                    editor.putString("projectspaid", total_projectspaid);
                    editor.putString("servicepurchased", total_servicepurchased);
                    editor.putString("seller", total_sellers);
                    editor.putString("sellerfeedbacks", feedbackOnFreelancer);
                    editor.putString("sellerfollowers", total_followers);
                    editor.putString("totalearnings", total_earning);
                    editor.putString("projectscompleted", total_jobsCompleted);
                    editor.putString("servicesdelivered", total_servicesCompleted);
                    editor.putString("buyerworkedwith", total_buyers);
                    editor.putString("freefeedbacks", total_clientFeedback);
                    editor.putString("freefollowers", total_followers);
                    editor.putString("totalrefund", total_refund);
                    editor.putString("membersince", membersince);
                    editor.putString("total_contestcompleted", total_contestcompleted);
                    editor.putString("total_contestpaid", total_contestpaid);
                    editor.putBoolean("earning_hide", earning_hide);
                    editor.apply();

                    // The SellerStats child goes into R.id.servicerList through the parent
                    // fragment's child manager. It is committed only while resumed, allowing state
                    // loss, so a reply that arrives in another state adds nothing.
                    FragmentManager fm = getParentFragment().getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.add
                            (R.id.servicerList, new SellerStats());
                    if (isResumed())
                        fragmentTransaction.commitAllowingStateLoss();

                    FragmentManager fragmentManager = getParentFragment().getChildFragmentManager(); // main fragment activty
                    // The pager adapter receives the whole response string and the profile id, and
                    // builds its pages from them.
                    ProfileViewPagerAdapter pagerAdapter = new ProfileViewPagerAdapter(fragmentManager, getLifecycle(), result, id);

                    pager2.setAdapter(pagerAdapter);
                    // Overviews and Reviews are always added first, so their positions 0 and 1
                    // line up with the pager pages.
                    tabLayout.addTab(tabLayout.newTab().setText("Overviews"));
                    tabLayout.addTab(tabLayout.newTab().setText("Reviews"));
                    // With role "2" and the button reading "Hire Me", the hire and add-to-board
                    // buttons are hidden and the section's weight sum drops to 2. Otherwise a
                    // third Services tab is added.
                    if (roleId.equalsIgnoreCase("2") && hireOrEditProfileBtn.getText().toString().equalsIgnoreCase("Hire Me")) {

                        hireOrEditProfileBtn.setVisibility(View.GONE);
                        addCloudBtn.setVisibility(View.GONE);
                        connective_section.setWeightSum(2f);

                    } else {
                        // Services Tab
                        tabLayout.addTab(tabLayout.newTab().setText("Services"));
                    }

                    // TabLayout. OnTabSelectedListener
                    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            // A tab tap moves the pager to the same position.
                            pager2.setCurrentItem(tab.getPosition());
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                        }

                    }
                    );
                    pager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                        @Override
                        public void onPageSelected(int position) {
                            // A pager swipe selects the matching tab. Selecting the already
                            // selected tab only reaches the empty onTabReselected, so the two
                            // listeners don't loop.
                            tabLayout.selectTab(tabLayout.getTabAt(position));
                            Log.d("TAG", "onPageSelected: " + position);
                        }
                    });
                } else {
                    // On a non-success status, the server's message is shown in a modal alert and
                    // no views are filled.
                    String error = obj.getString("message");
                    open(error);
                }
                if (isAdded() && !requireActivity().isFinishing()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            } catch (JSONException e) {
                // A parse failure is only logged, and any views filled before the failing key keep
                // their new values.
                Log.d("JSON Exception", e.toString());

            }
        }, url, params, headers);
    }

    /**
     * Method to display alerts
     */
    public void open(String string) {
        // Uses the framework AlertDialog, not the AppCompat one used for the board dialog. OK just
        // closes it.
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(requireActivity());
        alertDialogBuilder.setMessage(string);
        alertDialogBuilder.setPositiveButton("OK",
                (dialogInterface, which) -> {
                });
        android.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, it clears the host's bottom-navigation selection. The
        // cast fails if the host is not MainActivity.
        MainActivity mainActivity = (MainActivity) requireActivity();
        mainActivity.unselectBottomNav();
    }

    @Override
    public void onDestroyView() {
        // Closes the socket along with the view; clearing the field makes a second call skip the
        // disconnect.
        if (pusher != null) {
            pusher.disconnect();
            pusher = null;
        }
        super.onDestroyView();
    }
}
