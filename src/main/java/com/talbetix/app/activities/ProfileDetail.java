/*
 * Shows one user's profile and lets the viewer follow, favourite, add to a board, hire or invite
 * that user. onCreate resolves the profile id from the "my_profile_id" extra or the stored
 * "freelancer_id" (which onNewIntent may have just written from a link). It then starts three
 * asynchronous requests: getData for the profile itself, getStatus for the online dot, and
 * getUserProjects for the viewer's relationship to the user (skipped on the viewer's own profile).
 * A Pusher "general" channel re-runs getStatus when that id joins or leaves. Click handlers depend
 * on state those responses leave behind: button labels, boardsList and resultJSON.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.talbetix.app.R;
import com.talbetix.app.adapters.ProfileViewPagerAdapter;
import com.talbetix.app.bottomsheet.VerifiedBottomSheet;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.fragments.SellerStats;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.ConvertLocalTime;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.DateFormatHelper;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.utility.TalbetixClient;
import com.talbetix.app.utility.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a stored login: without one, onCreate redirects to WalkThrough and returns before any view
 * is bound, listener set or Pusher client created.
 */
public class ProfileDetail extends AppCompatActivity {
    TextView tvProMember, tvTitle, person_name, tvRatings, tvTalent, tvProfessionalTitle, tvHourlyRate, tvLastActive,
            tvAvailable, tvAvailibilityTxt, tvSkills, addExperience_btn, tvCountry;
    DatabaseHandler databaseHandler;
    private ImageLoader mImageLoader;
    private ViewPager2 v2;
    private TabLayout tabLayout;
    CardView cv;
    View view;
    Button hireOrEditProfileBtn, addCloudBtn, hireAgainBtn, followBtn, favoriteBtn;
    /**
     * Null until getData succeeds; the share menu item checks it for null or empty before sending
     * it.
     */
    String publicProfile;
    ImageView ivVerified,ivIndiComp;
    /**
     * Profile user id shown on this screen, set once in onCreate. It is the user_id in the follow,
     * favourite and board requests and the label of every analytics event sent here.
     */
    int id;
    ArrayAdapter<String> adapter;
    Spinner spinList;
    DateFormatHelper dateFormatHelper;
    /**
     * Spinner labels for the invite dialog, rebuilt on each getProjectsForInvite call: "Post a
     * project" first, then the project titles.
     */
    List<String> list;
    RatingBar ratingBar;
    LinearLayout connective_section,hire_again_layout;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    GridLayout llSkills;
    NetworkImageView proficPic,ivFlag;
    /**
     * Project ids matching the titles in list, without the leading "Post a project" entry. When
     * projects exist it is one shorter than list.
     */
    List<String> spinnerID;
    /**
     * Progress dialog used by getData only when it is non-null. onStop dismisses it and sets it
     * back to null.
     */
    ProgressDialog dialog;
    @SuppressLint("StaticFieldLeak")
    private static ProfileDetail mInstance;
    /**
     * Application context kept statically by setAppContext and returned by getAppContext. It stays
     * null if onCreate left early for a missing login.
     */
    private static Context mAppContext;
    private Pusher pusher;
    TLConstants tlConstants;
    TLAPI tlapi;
    String SCREEN_NAME = "Profile Detail";
    private Tracker mTracker;
    LinearLayout col_id;
    /**
     * Whole response of the last getUserProjects call, stored before its status is checked. It
     * stays null on the viewer's own profile, because getUserProjects is not called there.
     */
    JSONObject resultJSON;

    /**
     * Board names taken from getUserProjects' response, appended per board. They back the
     * autocomplete in the add-to-board dialog.
     */
    ArrayList<String> boardsList = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_detail);
        setSupportActionBar(findViewById(R.id.toolbar));
        // requireNonNull fails fast if setSupportActionBar left no action bar, rather than failing
        // later at the title calls.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setElevation(10f);

        tlapi = new TLAPI(getApplicationContext());
        dateFormatHelper = new DateFormatHelper();
        tlConstants = new TLConstants(getApplicationContext());

        // Preferences are read for freelancer_id, my_profile_id, tvTimeZone and userID, and
        // written with the profile figures from getData.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        // Called by hand so that an id carried by a launching link is stored under freelancer_id
        // before the id lookup below. It has to run after editor is created, because onNewIntent
        // writes through it.
        onNewIntent(getIntent());

        databaseHandler = new DatabaseHandler(getApplicationContext());
        dateFormatHelper = new DateFormatHelper();
        // Send the user to the walkthrough when no login is stored
        if (databaseHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(getApplicationContext(),"Please login",Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            finish();
            overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_out);
            return;
        }

        // Set only after the login check, so the static fields stay unset when the activity
        // finishes early.
        mInstance = this;
        setAppContext(getApplicationContext());
        mImageLoader = VolleySingleton.getInstance().getImageLoader();
        tvProMember = findViewById(R.id.tvProMember);
        tvAvailable = findViewById(R.id.tvAvailable);
        tvAvailibilityTxt = findViewById(R.id.tvAvailibilityTxt);
        addExperience_btn = findViewById(R.id.addExperience_btn);
        tvTitle = findViewById(R.id.tvTitle);
        person_name = findViewById(R.id.person_name);
        col_id = findViewById(R.id.col_id);
        hire_again_layout = findViewById(R.id.hire_again_layout);
        connective_section = findViewById(R.id.connective_section);
        tvRatings = findViewById(R.id.tvRatings);
        tvTalent = findViewById(R.id.tvTalent);
        tvProfessionalTitle = findViewById(R.id.tvProfessionalTitle);
        tvHourlyRate = findViewById(R.id.tvHourlyRate);
        tvLastActive = findViewById(R.id.tvLastActive);
        hireOrEditProfileBtn = findViewById(R.id.hireAgain_btn);
        hireAgainBtn = findViewById(R.id.hireAgain_btn_101);
        tabLayout = findViewById(R.id.tabLayout);
        v2 = findViewById(R.id.view_pager_2);
        followBtn = findViewById(R.id.btn_follow);
        addCloudBtn = findViewById(R.id.addCloud_btn);
        favoriteBtn = findViewById(R.id.btn_favorite);
        tvSkills = findViewById(R.id.tvSkills);
        cv = findViewById(R.id.cv_onlineplaceholder);
        view = findViewById(R.id.vOnlineOfflineImageView);
        ratingBar = findViewById(R.id.ratingBar);
        ivVerified = findViewById(R.id.ivVerified);
        ivIndiComp = findViewById(R.id.ivIndiComp);
        tvCountry = findViewById(R.id.tvCountry);
        llSkills = findViewById(R.id.llSkills);
        proficPic = findViewById(R.id.proficPic);
        ivFlag = findViewById(R.id.ivFlag);

        // When "my_profile_id" is present it must hold a decimal integer string. Otherwise
        // the last id stored under "freelancer_id" is used, defaulting to 0.
        if(getIntent().getExtras()!=null && getIntent().getExtras().getString("my_profile_id")!=null){
            id = Integer.parseInt(getIntent().getExtras().getString("my_profile_id"));
        }
        else {
            // This also picks up an id that onNewIntent just stored from a link.
            id = settings.getInt("freelancer_id",0);
        }

        // Both reads default to 0. With no extra and neither key stored, id 0 equals 0 and the
        // own-profile branch is taken.
        if(id == settings.getInt("my_profile_id",0)){
            editor.putInt("freelancer_id",settings.getInt("my_profile_id",0));
            editor.apply();
            hire_again_layout.setVisibility(View.GONE);
            connective_section.setVisibility(View.GONE);
            // The label doubles as state: the hire button's click handler and getData's role check
            // both compare it against "Edit Profile" or "Hire Me", so renaming either string
            // changes behaviour.
            hireOrEditProfileBtn.setText("Edit Profile");
        }
        else {
            connective_section.setVisibility(View.VISIBLE);
            // Only another user's profile needs follow, favourite, board and hire data. Its
            // response sets those labels and fills boardsList and resultJSON.
            getUserProjects();
            hireOrEditProfileBtn.setText("Hire Me");
        }

        Log.d("TAG", "getDashboardcheck: "+id);

        // Both requests are asynchronous and their responses may arrive in either order. Each one
        // touches its own views only.
        getStatus(String.valueOf(id));
        getData(id);

        PusherOptions options = new PusherOptions();
        TalbetixClient talbetixClient = new TalbetixClient();
        options.setCluster(talbetixClient.pusher_app_cluster);

        // The key and cluster come from TalbetixClient. onDestroy disconnects this client.
        pusher = new Pusher(talbetixClient.pusher_app_key, options);
        pusher.connect();
        Channel channel;
        // Reuses a channel named general if this client already holds one; otherwise it
        // subscribes.
        if(pusher.getChannel("general") != null){
            channel = pusher.getChannel("general");
        }else {
            channel = pusher.subscribe("general");
        }


        // Events come in off the main thread. The payload's userId is compared as a string with
        // the shown id, and only a match posts getStatus to the main looper, where views may be
        // changed. For example {"userId":"42"} with id 42 refreshes the dot, while "7" is ignored.
        channel.bind("user-join", event -> {
            try {
                JSONObject userJoinData = new JSONObject(event.getData());
                String userJoinID = userJoinData.getString("userId");
                if (!userJoinID.equals(String.valueOf(id))) return;
                new Handler(Looper.getMainLooper())
                        .post(() -> {
                            getStatus(userJoinID);
                        });
            }catch (JSONException e){
                Log.d("TAG", "onEvent: "+e);
            }
        });
        // A leave event also re-queries rather than hiding the dot directly, so the dot always
        // reflects the server's online list.
        channel.bind("user-left", event -> {
            try {
                JSONObject userLeftData = new JSONObject(event.getData());
                String userLeftID = userLeftData.getString("userId");
                if (!userLeftID.equals(String.valueOf(id))) return;
                new Handler(Looper.getMainLooper())
                        .post(() -> {
                            getStatus(userLeftID);
                        });
            }catch (JSONException e){
                Log.d("TAG", "onEvent: "+e);
            }
        });

        // The adapter wraps the boardsList object itself, so names that getUserProjects appends
        // later are what the autocomplete offers.
        adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.dropdown_menu_popup_item, boardsList);
        // Obtain the shared Tracker instance.
        TLApplication application = (TLApplication) getApplication();
        // One screen view is recorded per creation. Queued hits are dispatched at once only while
        // the app is in the foreground.
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        AppForegroundCheck appForegroundCheck = new AppForegroundCheck();
        if (appForegroundCheck.isAppOnForeground(this)) {
            GoogleAnalytics.getInstance(ProfileDetail.this).dispatchLocalHits();
        }
        // Records the profile view with the profile id as its label. The contact and invite events
        // below use the same category and label.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("find_freelancer")
                .setAction("viewed_profile")
                .setLabel(String.valueOf(id))
                .build());

        // Builds the add-to-board dialog in code. AutoCompleteTextView applies a threshold of at
        // least 1, so suggestions start after the first typed character.
        addCloudBtn.setOnClickListener(clickedView -> {

            LinearLayout linearLayout = new LinearLayout(getApplicationContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            TextView tv = new TextView(getApplicationContext());
            tv.setText("Add This Freelancer to your Talent Board");
            tv.setTextSize(18);
            tv.setTextColor(Color.BLACK);
            tv.setPadding(20,50,20,20);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            linearLayout.addView(tv);

            final AutoCompleteTextView autv = new AutoCompleteTextView(getApplicationContext());
            autv.setAdapter(adapter);
            autv.setThreshold(0);


            autv.setPadding(20,50,20,50);
            autv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            autv.setBackgroundColor(Color.WHITE);
            autv.setTextSize(14);
            autv.setHint("Search & Add your Existing boards...");


            linearLayout.addView(autv);

            AlertDialog.Builder alert = new AlertDialog.Builder(ProfileDetail.this);
            alert.setTitle("");
            alert.setView(linearLayout);
            alert.setPositiveButton("Add To Board", (dialogInterface, which) -> {

                // Whatever text was typed is sent as the board name, whether or not it matches a
                // suggestion, and empty text is sent as it is. Only a status of 1 shows the
                // server's message; any other status is only logged.
                String url = tlConstants.addTlCloud;
                HashMap<String, String> userDetails = databaseHandler.getUserLoginAuthDetails();
                String yourUserToken = userDetails.get("accesstoken");

                HashMap<String, String> paramsMap = new HashMap<>();
                HashMap<String, String> paramsMap1 = new HashMap<>();
                paramsMap1.put("authorization", yourUserToken);

                paramsMap.put("user_id", String.valueOf(id));
                paramsMap.put("board", autv.getText().toString());

                tlapi.makeAPIcallWithHeaders(response -> {
                    Log.d("TAG", "onSuccess: "+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("status")==1)
                            Toast.makeText(getApplicationContext(),""+jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Log.d("TAG", "JSONException Error: "+e);
                    }

                },url,paramsMap,paramsMap1);
            });
            alert.setNegativeButton("Cancel", (dialogInterface, which) -> {

            });

            // Only the two buttons close the dialog. Cancel does nothing beyond closing it.
            alert.setCancelable(false);
            alert.show();
        });

        // Branches on the current label, which getUserProjects sets from is_following and the
        // follow calls flip on success. Before that response arrives, the label is whatever the
        // layout gives it.
        followBtn.setOnClickListener(clickedView -> {
            if(followBtn.getText().toString().equalsIgnoreCase("Follow")){
                followUser();
            }
            else {
                unfollowUser();
            }

        });

        // Same label-driven toggle as follow, with the label set from is_favourite.
        favoriteBtn.setOnClickListener(clickedView -> {
            if(favoriteBtn.getText().toString().equalsIgnoreCase("Favourite")){
                favouriteUser();
            }
            else {
                unfavouriteUser();
            }

        });


        // HireAgain is started with no extras. Its row is visible only when getUserProjects
        // reports pasthire value "true".
        hireAgainBtn.setOnClickListener(view -> startActivity(new Intent(ProfileDetail.this, HireAgain.class)));

        // This uses a case-sensitive equals on the label set in onCreate. Any other label records
        // a contact event and opens the invite dialog from resultJSON.
        hireOrEditProfileBtn.setOnClickListener(view -> {
            if(hireOrEditProfileBtn.getText().equals("Edit Profile")){
                startActivity(new Intent(ProfileDetail.this, EditProfile.class));
            }else {
                Log.d("TAG", "user_project_list onClick: "+ id);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_freelancer")
                        .setAction("clicked_contact")
                        .setLabel(String.valueOf(id))
                        .build());
                Log.d("TAG", "checkProjects onClick: "+resultJSON);

                getProjectsForInvite(resultJSON);
            }
        });

    }




    /**
     * Sends the profile id with the stored access token as the authorization header. The label
     * returns to "Favourite" only on status 1, so a failed call leaves it unchanged and the next
     * tap repeats the same request.
     */
    @SuppressLint("SetTextI18n")
    private void unfavouriteUser() {
        String url = tlConstants.userUnFavorite;

        HashMap<String, String> userDetails = databaseHandler.getUserLoginAuthDetails();
        String yourUserToken = userDetails.get("accesstoken");

        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMap1 = new HashMap<>();
        paramsMap1.put("authorization", yourUserToken);

        paramsMap.put("user_id",String.valueOf(id));

        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("TAG", " onSuccess: "+response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("status")==1)
                    favoriteBtn.setText("Favourite");
            } catch (JSONException e) {
                Log.d("TAG", "onSuccess: "+e);
            }
        },url,paramsMap,paramsMap1);
    }

    /**
     * Mirror of unfavouriteUser against userFavorite. Only status 1 switches the label to
     * "Unfavourite", which routes the next tap to unfavouriteUser.
     */
    @SuppressLint("SetTextI18n")
    private void favouriteUser() {
        String url = tlConstants.userFavorite;

        HashMap<String, String> userDetails = databaseHandler.getUserLoginAuthDetails();
        String yourUserToken = userDetails.get("accesstoken");

        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMap1 = new HashMap<>();
        paramsMap1.put("authorization", yourUserToken);

        paramsMap.put("user_id",String.valueOf(id));

        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("TAG", " onSuccess: "+response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("status")==1)
                    favoriteBtn.setText("Unfavourite");
            } catch (JSONException e) {
                Log.d("TAG", "onSuccess: "+e);
            }
        },url,paramsMap,paramsMap1);
    }

    /**
     * Follows the shown user. The label becomes "Unfollow" only on status 1; other statuses and
     * parse errors are logged and leave the label as it was.
     */
    @SuppressLint("SetTextI18n")
    private void followUser() {

        String url = tlConstants.userFollow;
        Log.d("TAG", "onSuccess: "+url);

        HashMap<String, String> userDetails = databaseHandler.getUserLoginAuthDetails();
        String yourUserToken = userDetails.get("accesstoken");

        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMap1 = new HashMap<>();
        paramsMap1.put("authorization", yourUserToken);

        paramsMap.put("user_id",String.valueOf(id));


        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("TAG", " onSuccess: "+response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("status")==1)
                    followBtn.setText("Unfollow");
            } catch (JSONException e) {
                Log.d("TAG", "onSuccess: "+e);
            }
        },url,paramsMap,paramsMap1);
    }

    /**
     * Unfollows the shown user. On status 1 the label goes back to "Follow", so the next tap calls
     * followUser.
     */
    @SuppressLint("SetTextI18n")
    private void unfollowUser() {

        String url = tlConstants.userUnFollow;

        HashMap<String, String> userDetails = databaseHandler.getUserLoginAuthDetails();
        String yourUserToken = userDetails.get("accesstoken");

        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMap1 = new HashMap<>();
        paramsMap1.put("authorization", yourUserToken);

        paramsMap.put("user_id",String.valueOf(id));

        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("TAG", " onSuccess: "+response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("status")==1)
                    followBtn.setText("Follow");
            } catch (JSONException e) {
                Log.d("TAG", "onSuccess: "+e);
            }
        },url,paramsMap,paramsMap1);
    }

    /**
     * Sends a one-element JSON array holding the id and expects back a JSON array of id strings.
     * These are compared case-insensitively with the id: a match shows the dot with the online
     * drawable, and a non-match hides it. Here id is the String parameter, which hides the int
     * field.
     */
    private void getStatus(String id){
        // Hidden before the request, so a stale dot is not kept while waiting. An empty array or a
        // parse error leaves it hidden.
        view.setVisibility(View.GONE);
        ArrayList<String> list = new ArrayList<>();
        list.add(id);
        JSONArray jsonArray = new JSONArray(list);
        tlapi.makeAPICallforOnlineUsers(result -> {
            try {
                JSONArray statusArray = new JSONArray(result);
                for (int i=0; i<statusArray.length(); i++){
                    String status = statusArray.getString(i);
                    if (status.equalsIgnoreCase(id)){
                        view.setVisibility(View.VISIBLE);
                        view.setBackgroundResource(R.drawable.chat_circle_online);
                    }
                    else {
                        view.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                Log.d("TAG", "JSON Error: "+e);
            }

        },jsonArray);
    }

    /**
     * Static accessor for the context stored by setAppContext. It returns null before onCreate
     * gets past the login check.
     */
    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * Only stores the id. It does not call getData, so the profile shown changes only when
     * onCreate runs again and reads freelancer_id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A profile link carries the freelancer id as its last path segment
        String action = intent.getAction();
        String data = intent.getDataString();
        // A data string ending in "/42" stores 42. A trailing slash leaves an empty segment and a
        // non-numeric one fails to parse; both are logged and nothing is stored.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String myID = data.substring(data.lastIndexOf("/") + 1);
            try {
                editor.putInt("freelancer_id",Integer.parseInt(myID));
                editor.apply();
            } catch (NumberFormatException e) {
                Log.d("TAG", "onNewIntent: "+e);
            }
        }
    }

    /**
     * Instance method that writes the static field, called from onCreate with the application
     * context.
     */
    public void setAppContext(Context mAppContext) {
        ProfileDetail.mAppContext = mAppContext;
    }

    /**
     * Fetches profileDetail(id) with the auth header and an empty parameter map. On status 1 it
     * fills the header views, stores buyer and seller figures in preferences, adds SellerStats and
     * sets up the pager and tabs; any other status shows the server message. A JSONException stops
     * the work partway, keeping whatever views were already set.
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    private void getData(int id) {
        if (!isFinishing() && dialog != null && !dialog.isShowing()) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }
        String url = tlConstants.profileDetail(id);
        HashMap<String, String> paramsMap;
        HashMap<String, String> paramsMap1;
        HashMap<String, String> details = databaseHandler.getUserLoginAuthDetails();
        paramsMap = new HashMap<>();
        paramsMap1 = new HashMap<>();
        String accessToken = details.get("accesstoken");
        paramsMap1.put("authorization", accessToken);


        tlapi.makeAPIcallWithHeaders(result -> {

            // Dismissed before parsing, so the dialog clears on the error paths too.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.d(" client_id RESULT",result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");

                if (status == 1) {
                    // Each of these nested objects is required. A missing one throws and skips
                    // everything after it.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONObject userObject = dataObject.getJSONObject("user");
                    JSONObject active_roleObject = userObject.getJSONObject("active_role");

                    // extract data object
                    JSONObject profileObject = dataObject.getJSONObject("profile");
                    JSONObject feedBackSummaryObject = profileObject.getJSONObject("feedbackSummary");
                    JSONObject sellerStatsObject = profileObject.getJSONObject("sellerStats");

                    ConvertLocalTime convertLocalTime = new ConvertLocalTime();

                    // last_access is converted with the timezone string stored under tvTimeZone
                    // (empty when unset), then turned into a relative difference by
                    // ConvertLocalTime.
                    String client_tz = settings.getString("tvTimeZone", "");
                    String converted_ct = convertLocalTime.convertTime(userObject.getString("last_access"), client_tz);
                    String time = convertLocalTime.getTimeDifference(converted_ct);
                    publicProfile = "Public profile link: " +userObject.getString("publicProfileLink");
                    // Keeps only the text before the first "Local". For example "2 hours ago Local
                    // time" becomes "2 hours ago ".
                    if (time.contains("Local")) {
                        String last_access[] = time.split("Local");
                        time = last_access[0];
                    }
                    tvLastActive.setText("Last Active: " + time);

                    String active_role = active_roleObject.getString("id");
                    String shortname = userObject.getString("shortName");
                    String picturename = userObject.getString("picturename");
                    String feedbackobjkey = feedBackSummaryObject.getString("avgrating");
                    // rate is read as an int, so "0" here means a zero rate, which hides the
                    // hourly rate line further down.
                    String rate = String.valueOf(sellerStatsObject.getInt("rate"));
                    String currency = profileObject.getString("currency");
                    String userid = settings.getString("userID", "");
                    String selfviewKey = "no";
                    if (userObject.get("id").equals(userid))
                        selfviewKey = "yes";
                    JSONObject statusObject = userObject.getJSONObject("status");

                    if (selfviewKey.equalsIgnoreCase("yes") ||
                            statusObject.getString("actualvalue").equalsIgnoreCase("2")) {
                        Log.d("Test", "inside if");
                    }
                    int uservice_status = userObject.getInt("uservice_status");
                    String currencySymbol = tlConstants.currencySymbol(currency);

                    String profHead = profileObject.getString("headline");
                    String aval = profileObject.getString("availability");



                    // The text is still set after hiding, so a later visibility change would show
                    // the current value.
                    if (aval.equalsIgnoreCase("Not selected")) {
                        tvAvailable.setVisibility(View.GONE);
                        tvAvailibilityTxt.setVisibility(View.GONE);

                    }

                    tvAvailable.setText(aval);
                    if (profHead.equalsIgnoreCase(""))
                        tvProfessionalTitle.setVisibility(View.GONE);

                    tvProfessionalTitle.setText(profHead);

                    // getString renders a JSON null as the text "null", which hides the badge.
                    // "risingtalent" and "toptalent" set the text, colour and visibility, and any
                    // other value leaves tvTalent as it was.
                    String badge = profileObject.getString("badge");
                    if(badge.equalsIgnoreCase("null"))
                        tvTalent.setVisibility(View.GONE);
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


                    final JSONObject countryObject = userObject.getJSONObject("country");
                    String flag = countryObject.getString("flag");
                    String country_name = countryObject.getString("name");

                    String user_city = userObject.getString("city");
                    boolean isPro  = userObject.getBoolean("isPro");

                    String verified = userObject.getString("verified").trim();

                    // Hidden first so that only an isPro of true shows the pro label.
                    tvProMember.setVisibility(View.GONE);
                    if(isPro)
                        tvProMember.setVisibility(View.VISIBLE);

                    JSONObject sellerStats = profileObject.getJSONObject("sellerStats");
                    JSONObject feedbackSummary = profileObject.getJSONObject("feedbackSummary");
                    // The currency symbol is joined with a space, so symbol S and total_earning
                    // "120" give "S 120". total_spent follows the same pattern.
                    String total_earning = currencySymbol + " " +sellerStats.getString("total_earning");
                    String total_jobscompleted = sellerStats.getString("total_jobscompleted");
                    String total_servicescompleted = sellerStats.getString("total_servicescompleted");
                    String total_buyers = sellerStats.getString("total_buyers");
                    String client_feedbacks = String.valueOf(sellerStats.getInt("client_feedbacks"));
                    String total_refund = sellerStats.getString("total_refund");
                    String total_followers = sellerStats.getString("total_followers");
                    // The formatted date has its dashes replaced by spaces before "Member Since: "
                    // is prepended.
                    String created_at = "Member Since: " + dateFormatHelper.setDateFormat(userObject.getString("created_at")).replaceAll("-", " ");

                    JSONObject buyerStats = profileObject.getJSONObject("buyerStats");
                    String total_spent = currencySymbol + " " +buyerStats.getString("total_spent");
                    String total_jobsposted = buyerStats.getString("total_jobsposted");
                    String total_jobspaid = buyerStats.getString("total_jobspaid");
                    String total_servicespurchased = buyerStats.getString("total_servicespurchased");
                    String total_sellers = buyerStats.getString("total_sellers");
                    String freelancer_feedbacks = buyerStats.getString("freelancer_feedbacks");
                    String total_contest_completed = buyerStats.getString("total_contestposted");
                    String total_contest_paid = buyerStats.getString("total_contestpaid");
                    // This key is optional and counts as false when absent.
                    boolean earning_hide = false;
                    if (userObject.has("earning_hide")) {
                        earning_hide = userObject.getBoolean("earning_hide");
                    }


                    // pass values to sharedpreferences
                    Log.d("imageURL", picturename);
                    Log.d("flag", flag);

                    // Committed on its own, ahead of the batch of figures further down.
                    editor.putString("user_avgrating", feedbackSummary.getString("avgrating")).apply();

                    // A blank or whitespace-only URL hides the picture instead of loading it.
                    if (picturename.trim().length() > 0) {
                        proficPic.setVisibility(View.VISIBLE);
                        proficPic.setImageUrl(picturename, mImageLoader);
                    } else {
                        proficPic.setVisibility(View.GONE);
                    }

                    ivFlag.setImageUrl(flag,mImageLoader);



                    if (rate.equalsIgnoreCase("0"))
                        tvHourlyRate.setVisibility(View.GONE);
                    else
                        tvHourlyRate.setVisibility(View.VISIBLE);

                    // Only 1 selects the individual icon; every other value shows the company
                    // icon.
                    if(uservice_status == 1) {
                        ivIndiComp.setImageDrawable(getResources().getDrawable(R.drawable.ic_individual));
                    }else {
                        ivIndiComp.setImageDrawable(getResources().getDrawable(R.drawable.ic_company));
                    }

                    // Matched after trimming and ignoring case, so " YES " also shows the verified
                    // mark.
                    if(verified.equalsIgnoreCase("yes")){
                        ivVerified.setVisibility(View.VISIBLE);
                    }else {
                        ivVerified.setVisibility(View.GONE);
                    }

                    // Tapping the mark opens VerifiedBottomSheet under the tag "verified_user".
                    ivVerified.setOnClickListener(v-> new VerifiedBottomSheet().show(getSupportFragmentManager(),"verified_user"));

                    // Show the name in the toolbar only while the app bar is fully collapsed
                    CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
                    AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
                    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                        boolean isShow = false;
                        int scrollRange = -1;

                        @Override
                        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                            // The total scroll range is read once on the first callback and reused
                            // after that. verticalOffset runs from 0 (expanded) to minus that
                            // range (collapsed).
                            if (scrollRange == -1)
                            {
                                scrollRange = appBarLayout.getTotalScrollRange();
                            }
                            // With a range of 300, an offset of -300 gives 0 and sets the title.
                            // At -299 the title is cleared once, and isShow keeps it from being
                            // cleared again on every later scroll step.
                            if (scrollRange + verticalOffset == 0)
                            {
                                collapsingToolbarLayout.setTitle(shortname);
                                isShow = true;
                            }
                            else if(isShow)
                            {
                                collapsingToolbarLayout.setTitle("");
                                isShow = false;
                            }

                        }
                    });

                    // The average rating is rounded to whole stars: "4.5" gives 5 and "4.4" gives
                    // 4. tvRatings still shows the raw text.
                    int ratingNum = Math.round(Float.parseFloat(feedbackobjkey));
                    ratingBar.setRating(ratingNum);
                    String displayedName = shortname;
                    person_name.setText(shortname);
                    // A name longer than 11 characters is cut to an initial plus its second word,
                    // so "Abcdefgh Ijklmno" becomes "A Ijklmno" and any later words are dropped. A
                    // single long word is shown in full.
                    if (shortname.length() > 11) {
                        if (shortname.split(" ").length == 0)
                            displayedName = shortname.split(" ")[0];
                        if (shortname.split(" ").length > 1)
                            person_name.setText(displayedName.charAt(0) + " " + shortname.split(" ")[1]);
                        else
                            person_name.setText(displayedName);
                    }

                    tvRatings.setText(feedbackobjkey);
                    // There is no space after the symbol here, so symbol S and rate 25 show "S25/
                    // Hr".
                    tvHourlyRate.setText(currencySymbol + rate + "/ Hr");
                    tvCountry.setText(user_city + ", " + country_name);

                    // pass values to editor
                    editor.putString("totalspent", total_spent);
                    editor.putString("projectposted", total_jobsposted);
                    editor.putString("projectspaid", total_jobspaid);
                    editor.putString("servicepurchased", total_servicespurchased);
                    editor.putString("seller", total_sellers);
                    editor.putString("sellerfeedbacks", freelancer_feedbacks);
                    // total_followers is stored under both sellerfollowers and freefollowers.
                    editor.putString("sellerfollowers", total_followers);

                    editor.putString("totalearnings", total_earning);
                    editor.putString("projectscompleted", total_jobscompleted);
                    editor.putString("servicesdelivered", total_servicescompleted);
                    editor.putString("buyerworkedwith", total_buyers);
                    editor.putString("freefeedbacks", client_feedbacks);
                    editor.putString("freefollowers", total_followers);
                    editor.putString("totalrefund", total_refund);
                    editor.putString("membersince", created_at);
                    editor.putString("total_contestcompleted", total_contest_completed);
                    editor.putString("total_contestpaid", total_contest_paid);
                    editor.putBoolean("earning_hide", earning_hide);
                    // One apply commits every put above. apply updates the in-memory preferences
                    // at once, so reads made after this point, including from the fragment added
                    // next, already see the values.
                    editor.apply();

                    // A SellerStats fragment is added into fl_fragment on each successful
                    // response. commitAllowingStateLoss lets a late response commit after state is
                    // saved without throwing, and nothing is committed while finishing.
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.fl_fragment, new SellerStats());
                    if (!isFinishing())
                        fragmentTransaction.commitAllowingStateLoss();

                    FragmentManager fragmentManager = getSupportFragmentManager();

                    // The pager adapter gets the raw response string and the profile id.
                    ProfileViewPagerAdapter profileViewPagerAdapter = new ProfileViewPagerAdapter(fragmentManager, getLifecycle(),result, id);
                    v2.setAdapter(profileViewPagerAdapter);


                    // Tabs are added by hand rather than linked to the pager, so the two listeners
                    // below keep tab and page in step.
                    tabLayout.addTab(tabLayout.newTab().setText("Overviews"));
                    tabLayout.addTab(tabLayout.newTab().setText("Reviews"));

                    // Role id "2" on another user's profile hides the hire and add-to-board
                    // buttons and sets the weight sum to 2, giving two tabs. In every other case a
                    // third "Services" tab is added.
                    if (active_role.equalsIgnoreCase("2") && hireOrEditProfileBtn.getText().toString().equalsIgnoreCase("Hire Me")) {
                        hireOrEditProfileBtn.setVisibility(View.GONE);
                        addCloudBtn.setVisibility(View.GONE);
                        connective_section.setWeightSum(2f);
                    } else {
                        tabLayout.addTab(tabLayout.newTab().setText("Services"));
                    }



                    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            if (!isFinishing()){
                                v2.setCurrentItem(tab.getPosition());
                            }

                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });

                    v2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                        @Override
                        public void onPageSelected(int position) {
                            tabLayout.selectTab(tabLayout.getTabAt(position));
                            Log.d("TAG", "onPageSelected: "+position);
                        }
                    });

                } else {
                    // A status other than 1 shows the server's message in a plain alert.
                    String message = jsonObject.getString("message");
                    open(message);
                }
            } catch (JSONException e) {
                Log.d("JSON Exception",e.toString());
            }
        }, url, paramsMap, paramsMap1);

    }

    /**
     * Requests the viewer's relationship to this freelancer by sending freelancerId with the auth
     * header. The parsed response is kept in resultJSON whatever its status, so a non-1 status
     * later sends getProjectsForInvite to its post-only dialog.
     */
    @SuppressLint("SetTextI18n")
    private void getUserProjects(){
        String url = tlConstants.getUserActivity;
        HashMap<String, String> paramsMap;
        HashMap<String, String> paramsMap1;
        HashMap<String, String> details = databaseHandler.getUserLoginAuthDetails();
        paramsMap = new HashMap<>();
        paramsMap1 = new HashMap<>();
        String accessToken = details.get("accesstoken");
        paramsMap1.put("authorization", accessToken);
        paramsMap.put("freelancerId", String.valueOf(id));
        Log.d("TAG", "user_project_list getUserProjects: "+id);

        tlapi.makeAPIcallWithHeaders(result -> {

            Log.d("RESULT", "line 1582: " + result);
            try {
                JSONObject jsonObject = new JSONObject(result);

                resultJSON = jsonObject;
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    Log.d("RESULT line 1574: ", result);

                    // These flags are compared with the exact string "true". getString renders a
                    // JSON boolean true that way, so either form matches.
                    JSONObject hire = jsonObject.getJSONObject("pasthire");
                    JSONArray boards = jsonObject.getJSONArray("boards");
                    String hire_again = hire.getString("value");
                    String follow = jsonObject.getString("is_following");
                    String favourite = jsonObject.getString("is_favourite");

                    // Each board contributes its "value" field. Names are appended, not replaced.
                    for(int i=0; i<boards.length(); i++){
                        JSONObject object = boards.getJSONObject(i);
                        String boardsK=object.getString("value");
                        boardsList.add(boardsK);
                    }

                    if(hire_again.equals("true")){
                        hire_again_layout.setVisibility(View.VISIBLE);
                    }
                    else {
                        hire_again_layout.setVisibility(View.GONE);
                    }

                    if(follow.equals("true")){
                        followBtn.setText("Unfollow");
                    }
                    else {
                        followBtn.setText("Follow");
                    }

                    if(favourite.equals("true")){
                        favoriteBtn.setText("Unfavourite");
                    }
                    else {
                        favoriteBtn.setText("Favourite");
                    }


                }
            } catch (JSONException e) {
                Log.d("JSON Exception",e.toString());
            }
        }, url, paramsMap, paramsMap1);

    }


    /**
     * Re-parses the given response. Status 1 offers "Post a project" plus the user's projects; any
     * other status offers only "Post a project". Position 0 goes to postProject, and any other
     * position sends an invitation for the chosen project.
     */
    private void getProjectsForInvite(JSONObject js){
        Log.d("TAG", "checkProjects line 1613: "+js);

        try {
            // A null argument becomes the text "null", which does not parse as an object. The
            // JSONException is logged and no dialog opens.
            JSONObject jsonObject = new JSONObject(String.valueOf(js));
            list = new ArrayList<>();
            spinnerID = new ArrayList<>();


            if(jsonObject.getInt("status")==1){
                JSONArray projects = jsonObject.getJSONArray("projects");

                AlertDialog.Builder builder1 = new AlertDialog.Builder(ProfileDetail.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogLayout = inflater.inflate(R.layout.popup_for_email_verification, null);
                builder1.setView(dialogLayout);
                final AlertDialog dialog = builder1.create();
                // A transparent window lets the inflated layout draw its own background and shape.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                Button hireAgain_btn = dialogLayout.findViewById(R.id.btn_submit);
                spinList = dialogLayout.findViewById(R.id.spinner_contract);

                list.add("Post a project");
                // Projects {id "11", title "A"} and {id "12", title "B"} give list ["Post a
                // project","A","B"] and spinnerID ["11","12"], so choosing "B" at position 2
                // invites for job "12".
                for(int i=0; i<projects.length(); i++){
                    JSONObject object = projects.getJSONObject(i);
                    String jobID=object.getString("id");
                    String jobName=object.getString("title");

                    spinnerID.add(jobID);
                    list.add(jobName);
                }
                // This local adapter hides the board adapter field, which stays unchanged.
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, list);
                adapter.setDropDownViewResource(R.layout.dropdown_menu_popup_item);

                spinList.setAdapter(adapter);
                // The button label follows the selection: "Post Now" at position 0, otherwise
                // "Send Invitation".
                spinList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if(i==0){
                            hireAgain_btn.setText("Post Now");
                        }
                        else {
                            hireAgain_btn.setText("Send Invitation");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });


                hireAgain_btn.setOnClickListener(view1 -> {
                    int jobNumber = spinList.getSelectedItemPosition();

                    // The dialog is closed before either action starts.
                    dialog.dismiss();
                    if(jobNumber==0){
                        postProject();

                    }
                    else {
                        // Position p maps to spinnerID[p - 1]. The invitee id is the id field
                        // of the profile shown.
                        proposalMessageProject(id,spinnerID.get(spinList.getSelectedItemPosition()-1));
                    }

                });
            } else {

                // Here list holds only "Post a project", so the selection is position 0 and the
                // button goes to postProject.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(ProfileDetail.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogLayout = inflater.inflate(R.layout.popup_for_email_verification, null);
                builder1.setView(dialogLayout);
                final AlertDialog dialog = builder1.create();
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                Button hireAgain_btn = dialogLayout.findViewById(R.id.btn_submit);
                spinList = dialogLayout.findViewById(R.id.spinner_contract);

                list.add("Post a project");


                final ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, list);
                adapter.setDropDownViewResource(R.layout.dropdown_menu_popup_item);

                spinList.setAdapter(adapter);
                spinList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if(i==0){
                            hireAgain_btn.setText("Post Now");
                        }
                        else {
                            hireAgain_btn.setText("Send Invitation");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });


                hireAgain_btn.setOnClickListener(view1 -> {
                    int jobNumber = spinList.getSelectedItemPosition();

                    dialog.dismiss();
                    if(jobNumber==0){
                        postProject();

                    }
                    else {
                        proposalMessageProject(settings.getInt("freelancer_id",0),spinnerID.get(spinList.getSelectedItemPosition()));
                    }

                });
            }


        } catch (JSONException e) {
            Log.d("JSON Exception",e.toString());
        }
    }

    /**
     * Resets the project edit keys to empty strings and sets navigateTo to "postProjectBasic",
     * free_id to the profile id and isBack to "0" before starting MainActivity. apply makes these
     * values readable at once.
     */
    public void postProject()
    {
        editor.putString("isEdit", "");
        editor.putString("edit_projecttitle", "");
        editor.putString("edit_projectcategory", "");
        editor.putString("edit_projectsubcat", "");
        editor.putString("postSkills", "");
        editor.putString("edit_projectID", "");
        editor.putString("edit_projectBudget", "");
        editor.putString("edit_projectCurrency", "");
        editor.putString("edit_projectjobtype", "");
        editor.putString("edit_projectDescription", "");
        editor.putString("edit_projectWorkHours", "");
        editor.putString("navigateTo", "postProjectBasic");
        editor.putString("free_id", String.valueOf(id));
        editor.putString("isBack", "0");
        editor.apply();
        startActivity(new Intent(getApplicationContext(),MainActivity.class));
        overridePendingTransition(R.anim.ip_btm_top, R.anim.ip_top_btm);
    }

    /**
     * Creates its own TLConstants, DatabaseHandler and TLAPI rather than using the fields, and
     * sends user_id and job_id to inviteForProject. Status 1 records an "s_contacted" event
     * labelled with the id field, not the userid argument. Both outcomes show the server's
     * message.
     */
    private void proposalMessageProject(int userid, String jobID){
        TLConstants tl = new TLConstants(getApplicationContext());
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        TLAPI tLAPI = new TLAPI(getApplicationContext());
        String authkeyClient = userDetails.get("accesstoken");
        String url = tl.inviteForProject;
        Log.d("URL",url);
        HashMap<String, String> paramsMap;
        HashMap<String, String> paramsMap1;
        paramsMap = new HashMap<>();
        paramsMap1 = new HashMap<>();
        paramsMap1.put("authorization", authkeyClient);
        paramsMap.put("user_id", String.valueOf(userid));
        paramsMap.put("job_id", jobID);


        tLAPI.makeAPIcallWithHeaders(result -> {

            try {
                JSONObject jobj = new JSONObject(result);
                int status = jobj.getInt("status");

                if(status == 1){

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("find_freelancer")
                            .setAction("s_contacted")
                            .setLabel(String.valueOf(id))
                            .build());
                    String message = jobj.getString("message");
                    open(message);
                }else{
                    String message = jobj.getString("message");
                    open(message);

                }

            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, url, paramsMap, paramsMap1);}

    /**
     * Plain framework alert whose OK button only closes it. getData and proposalMessageProject use
     * it to show server messages.
     */
    public void open(String message)
    {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(ProfileDetail.this);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", (dialog, which) -> {

        });

        android.app.AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id holds the menu item id and hides the profile id field.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_share:
                // The shared text includes the "Public profile link: " prefix that getData puts
                // before the link.
                if (publicProfile == null || publicProfile.equalsIgnoreCase("")) {
                    Toast.makeText(this, "Empty Link", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Profile Url");
                    intent.putExtra(Intent.EXTRA_TEXT, publicProfile);
                    startActivity(intent);
                }

                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    @Override
    protected void onStop() {
        // Setting dialog to null afterwards makes getData skip showing a progress dialog from then
        // on.
        super.onStop();
        if (dialog!= null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early return in onCreate, which finishes before a Pusher
        // client exists.
        if (pusher != null) {
            pusher.disconnect();
        }
    }


}
