/*
 * Shows one marketplace service and the actions a buyer can take on it. onCreate sets up views and
 * analytics, then calls onNewIntent so a launching deep link can store the service id, and reads
 * that id back from the shared preferences. If a stored login exists, it calls getData, whose
 * callback fills the screen, builds the image pager and the three-tab ViewPager2, and records the
 * seller id. The Pusher "general" channel handlers and getFreelancerStatus use that seller id to
 * drive the online dot. Favourite, contact and buy actions either post to the server or pass
 * values to other screens through the PREF_TALBETIX preferences. The dialog field is shared by the
 * two progress dialogs and is dismissed in callbacks and in onStop.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.adapters.MyPageAdapter;
import com.talbetix.app.adapters.ServicePagerAdapter;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.fragments.MyFragmentServiceImage;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.ConvertLocalTime;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.utility.TalbetixClient;
import com.talbetix.app.widgets.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ViewPager.OnPageChangeListener so it can recolour the circle indicator while the
 * image pager scrolls; only onPageScrolled does any work.
 */
public class ServiceDetail extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Sent to the analytics tracker as "Screen~Service Detail" in onCreate.
     */
    String SCREEN_NAME = "Service Detail";
    /**
     * Private PREF_TALBETIX file: service_id comes in through it, and order, chat, featured and
     * sale values go out through it.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Service id read from the service_id preference; used in the detail, favourite and contact
     * requests and as the try_buy analytics label.
     */
    String id;
    /**
     * Empty until getData stores the service's plink, so a share sent before the response carries
     * only the message text.
     */
    String shareURL = "";
    /**
     * Online-status dot; getFreelancerStatus shows it only while the seller's id is in the
     * server's online list.
     */
    View view;
    DatabaseHandler databaseHandler;
    TLConstants tlConstants;
    TextView tvTitle, tvBuyers, tvViews, tvRatings,
            tvNumFeedbacks, tvCost, tvCountryName, tvDelivery
            , tvFreelancerFeedbacks, tvFreelancerName
            , tvServicesOffered, tvServicesDelivered, tvProjectsDelivered, tvTotalEarnings, tvLastAccess, tvSellerType;
    ImageView countryFlag, ivVerified;
    Button btnBuy, btnContactSeller;
    /**
     * One slot shared by getData and contactSeller for their progress dialogs; a later request
     * replaces the reference, and each callback and onStop dismiss whatever it holds.
     */
    ProgressDialog dialog;
    LinearLayout llFeedbacks;
    RatingBar ratingBar;
    TextView tvRatingsUser;
    RatingBar ratingBarPerson;
    TLAPI tlapi;
    private Tracker mTracker;
    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    ImageView favServiceBtn, unFavoriteBtn;
    LinearLayout llRateReviews;
    LinearLayout llFavorite;
    ViewPager pager;
    MyPageAdapter pageAdapter;
    List<Fragment> fragments;
    CirclePageIndicator titleIndicator;
    /**
     * Image fragments, one per uploaded image, appended in getData and handed to the pager adapter
     * through getFragments.
     */
    List<Fragment> fList = new ArrayList<Fragment>();
    /**
     * Indicator colours indexed like fList; null until getData builds it with one orange entry per
     * image.
     */
    private ArrayList<Integer> colorsForSkipText;
    /**
     * Equal to 1 marks the viewer's own service: the buy click then does nothing and the button
     * reads View Orders.
     */
    int isMyService;
    private Pusher pusher;
    /**
     * Seller id from the detail response; it is null before that arrives, and
     * String.equalsIgnoreCase(null) returns false, so earlier Pusher events refresh nothing.
     */
    String sellerId;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainnew_servicedetail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // requireNonNull fails at once if the layout's toolbar gave no action bar; the title is
        // blanked here and set to the category once data arrives.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(10.0f);

        tvTitle = findViewById(R.id.tvTitle);
        tvBuyers = findViewById(R.id.tvBuyers);
        tvViews = findViewById(R.id.tvViews);
        tvRatings = findViewById(R.id.tvRatings);
        tabLayout = findViewById(R.id.tabs);
        viewPager2 = findViewById(R.id.pager1);
        tvNumFeedbacks = findViewById(R.id.tvFeedbacksSmall);
        tvCost = findViewById(R.id.tvCost);
        countryFlag = findViewById(R.id.countryFlag);
        tvDelivery = findViewById(R.id.tvDelivery);
        tvCountryName = findViewById(R.id.tvCountryName);
        tvFreelancerFeedbacks = findViewById(R.id.tvFreelancerFeedbacks);
        tvFreelancerName = findViewById(R.id.tvFreelancerName);
        tvServicesOffered = findViewById(R.id.tvServicesOffered);
        tvServicesDelivered = findViewById(R.id.tvServicesDelivered);
        tvProjectsDelivered = findViewById(R.id.tvProjectsDelivered);
        tvTotalEarnings = findViewById(R.id.tvTotalEarnings);
        tvLastAccess = findViewById(R.id.tvLastAccess);
        tvSellerType = findViewById(R.id.tvSellerType);
        btnBuy = findViewById(R.id.btnBuy);
        llFeedbacks = findViewById(R.id.llFeedbacks);
        ratingBar = findViewById(R.id.ratingBar1);
        ratingBarPerson = findViewById(R.id.ratingBarPerson);
        btnContactSeller = findViewById(R.id.btnContactSeller);
        ivVerified = findViewById(R.id.ivVerified);
        favServiceBtn = findViewById(R.id.favServiceBtn);
        unFavoriteBtn = findViewById(R.id.unFavoriteBtn);
        view = findViewById(R.id.onlineStatus);
        tvRatingsUser = findViewById(R.id.tvRatingsUser);
        llRateReviews = findViewById(R.id.llrateReviews);
        llFavorite = findViewById(R.id.llFavorite);
        pager = findViewById(R.id.pager_home_service);

        // Records a screen view each time the activity is created; queued hits are dispatched
        // right away only while the app is in the foreground.
        mTracker = ((TLApplication) getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        AppForegroundCheck appForegroundCheckUtil = new AppForegroundCheck();

        if (appForegroundCheckUtil.isAppOnForeground(ServiceDetail.this)) {
            GoogleAnalytics.getInstance(ServiceDetail.this).dispatchLocalHits();
        }
        // The helpers and the editor must exist before onNewIntent runs, because it writes through
        // editor.
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        // Called directly because the platform calls onNewIntent only for later intents; this lets
        // a deep link that started the activity store its service id before it is read below.
        onNewIntent(getIntent());

        databaseHandler = new DatabaseHandler(getApplicationContext());
        // Without a stored login row, the user is sent to WalkThrough and the method returns.
        // getData, Pusher and the click listeners are then never set up, and pusher stays null,
        // which onDestroy checks.
        if (databaseHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }

        // Empty when no id was ever stored; the request URL is then just the serviceDetail prefix.
        id = settings.getString("service_id", "");
        getData();

        // Pusher keys and cluster come from TalbetixClient; the connection lasts until onDestroy
        // disconnects it.
        PusherOptions options = new PusherOptions();
        TalbetixClient talbetixClient = new TalbetixClient();
        options.setCluster(talbetixClient.pusher_app_cluster);
        pusher = new Pusher(talbetixClient.pusher_app_key, options);
        pusher.connect();

        // Join and leave events are both used only as triggers: each one asks the server again,
        // instead of taking the event itself as the seller's status.
        Channel channel = pusher.subscribe("general");
        // Pusher delivers events off the main thread. The status lookup touches a view, so it is
        // posted to the main looper. Only events for the seller refresh the seller's status.
        channel.bind("user-join", event -> {
            try {
                // A payload that isn't JSON or lacks userId throws JSONException, which is only
                // logged, so the dot keeps its last state.
                JSONObject object = new JSONObject(event.getData());
                String userId = object.getString("userId");
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    if (userId.equalsIgnoreCase(sellerId)) {
                        getFreelancerStatus(sellerId);
                    }
                });
            } catch (JSONException e) {
                Log.d("TAG", "onEvent: " + e);
            }
        });
        // Same handling as user-join: a leave event alone doesn't hide the dot; the status request
        // decides.
        channel.bind("user-left", event -> {
            try {
                JSONObject object = new JSONObject(event.getData());
                String userId = object.getString("userId");
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    if (userId.equalsIgnoreCase(sellerId)) {
                        getFreelancerStatus(sellerId);
                    }
                });
            } catch (JSONException e) {
                Log.d("TAG", "onEvent: " + e);
            }
        });

        // The buy flow runs only when isMyService isn't 1. It records a try_buy event and writes
        // the order context to the preferences before TLOrder starts.
        btnBuy.setOnClickListener(v -> {
            if (isMyService != 1) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("service")
                        .setLabel(id)
                        .setAction("try_buy")
                        .build());
                editor.putString("actionID", id);
                editor.putString("ordertype", "service");
                editor.apply();
                // work_id is blanked so that a chat id stored earlier by contactSeller is no
                // longer in the preferences when the order screen opens.
                editor.putString("work_id", "");
                editor.apply();
                editor.putString("throwDialog", "1");
                editor.apply();
                startActivity(new Intent(getApplicationContext(), TLOrder.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // favServiceBtn is visible while the service is a favourite, so tapping it removes the
        // favourite; unFavoriteBtn does the reverse.
        favServiceBtn.setOnClickListener(v -> unFavoriteService());

        unFavoriteBtn.setOnClickListener(v -> setFavoriteService());

        // Opens a message dialog with a transparent window background, titled with the service
        // title shown on screen.
        btnContactSeller.setOnClickListener(v -> {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ServiceDetail.this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.message_alert, null);
            dialogBuilder.setView(dialogView);
            AlertDialog dialog = dialogBuilder.create();
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            Button send = dialogView.findViewById(R.id.send);
            EditText message = dialogView.findViewById(R.id.etMessage);
            TextView title = dialogView.findViewById(R.id.tvTitle);
            title.setText(tvTitle.getText().toString());

            send.setOnClickListener(v12 -> {
                // A message that is empty after trimming gets an inline error. Otherwise the
                // dialog closes and the untrimmed text is sent.
                if (message.getText().toString().trim().length() > 0) {
                    dialog.dismiss();
                    contactSeller(id, message.getText().toString());
                } else {
                    message.setError("Enter a message");
                }
            });
        });
        llFeedbacks.setOnClickListener(v -> {
            // This click opens feedback and comments details
            startActivity(new Intent(getApplicationContext(), ServiceFeedback.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });
    }

    /**
     * Posts the service id to the unfavourite endpoint with the stored access token. Only status 1
     * swaps the two buttons, but the server's message is toasted either way.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void unFavoriteService() {
        String url = tlConstants.serviceUnFavorite;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        params.put("jobid", id);

        tlapi.makeAPIcallWithHeaders(result1 -> {
            try {
                JSONObject jsonObject = new JSONObject(result1);
                if (jsonObject.getInt("status") == 1) {
                    unFavoriteBtn.setVisibility(View.VISIBLE);
                    favServiceBtn.setVisibility(View.GONE);
                }
                Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            } catch (JSONException ex) {
                Log.d("SERVICE_DETAILS", "Exception: " + ex);
            }
        }, url, params, headers);
    }

    /**
     * Mirror of unFavoriteService: status 1 shows favServiceBtn and hides unFavoriteBtn, and the
     * server message is toasted regardless.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setFavoriteService() {
        String url = tlConstants.serviceFavorite;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        params.put("jobid", id);

        tlapi.makeAPIcallWithHeaders(result1 -> {
            try {
                JSONObject jsonObject = new JSONObject(result1);
                if (jsonObject.getInt("status") == 1) {
                    unFavoriteBtn.setVisibility(View.GONE);
                    favServiceBtn.setVisibility(View.VISIBLE);
                }
                Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            } catch (JSONException ex) {
                Log.d("SERVICE_DETAILS", "Exception: " + ex);
            }
        }, url, params, headers);
    }

    /**
     * Sends the message for the service id. A status of 1 carries a workstreamid, which is saved
     * as work_id before WorkstreamChat opens; any other status shows the server message in an
     * alert.
     */
    private void contactSeller(String id, String message) {
        dialog = ProgressDialog.show(ServiceDetail.this, "", "Please Wait...", true);
        // Local helpers shadow the fields of the same names and are built from the same
        // application context.
        TLConstants tlConstants = new TLConstants(getApplicationContext());
        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
        TLAPI tlapi = new TLAPI(getApplicationContext());
        String url = tlConstants.contactSeller;
        final HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        params.put("jobid", id);
        params.put("message", message);
        Log.d("Request Params", params.toString());
        tlapi.makeAPIcallWithHeaders(result1 -> {
            Log.d("RESULT", result1);
            // The progress dialog closes before parsing, so it goes away even when the body isn't
            // valid JSON.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(result1);
                if (jsonObject.getInt("status") == 1) {
                    String work_id = jsonObject.getString("workstreamid");
                    // Saved before the chat screen starts, so the id is already in the preferences
                    // when that screen opens.
                    editor.putString("work_id", work_id);
                    editor.apply();
                    Intent intent1 = new Intent(getApplicationContext(), WorkstreamChat.class);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    startActivity(intent1);
                } else {
                    open(jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, url, params, headers);
    }

    /**
     * For an ACTION_VIEW intent with data, the text after the last slash becomes service_id. Data
     * ending in "/service/42" stores "42"; a string with no slash is stored whole, because
     * lastIndexOf returns -1 and the substring starts at 0.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String recipeId = data.substring(data.lastIndexOf("/") + 1);
            editor.putString("service_id", recipeId);
            editor.apply();
        }
        super.onNewIntent(intent);
    }

    /**
     * Returns the live fList rather than a copy, so the adapter holds the same list getData
     * appended to.
     */
    private List<Fragment> getFragments() {
        return fList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Fill and stroke get the same blended colour, computed twice from identical arguments.
        titleIndicator.setFillColor(getNewColor(position, positionOffset, colorsForSkipText));
        titleIndicator.setStrokeColor(getNewColor(position, positionOffset, colorsForSkipText));
    }

    /**
     * Picks a neighbour index. While scrolling forward (offset above 0), it is position+1, held at
     * position from 7 on; at rest it is position-1, or 0 on the first page. For position 2 and
     * offset 0.25, index 3 is weighted 25% and index 2 is weighted 75%. At offset 0 the ratio is
     * 0, so the page's own colour is used whatever the neighbour. With every entry orange, the
     * result is orange.
     */
    private int getNewColor(int position, float positionOffset, ArrayList<Integer> colorsForSkipText) {
        return (blendColors(colorsForSkipText.get(positionOffset > 0 ? position < 7 ? position + 1 : position : position > 0 ? position - 1 : 0), colorsForSkipText.get(position), positionOffset));
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Linear mix of each channel: ratio weights color1 and 1-ratio weights color2, and the int
     * cast truncates each float. Opaque red mixed with opaque blue at 0.25 gives red 63, green 0,
     * blue 191 and alpha 255.
     */
    public int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        float a = (Color.alpha(color1) * ratio) + (Color.alpha(color2) * inverseRatio);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    /**
     * Returning true makes the inflated menu, including action_share, appear in the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.service_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // hits copies the menu item id and is used only as the analytics label.
        int id = item.getItemId();
        int hits = id;

        // The up arrow acts like Back, so it also goes through onBackPressed and clears the sale
        // keys.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // Sends try_shared, opens the system chooser with the title as subject and the plink in
        // the body, then sends shared. The second event marks that the chooser was launched, not
        // that a share was completed.
        if (id == R.id.action_share) {
            // Build and send an Event.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("service")
                    .setLabel(String.valueOf(hits))
                    .setAction("try_shared")
                    .build());
            String shareBody = "Check out this awesome service on Talbetix:\n" + shareURL;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, tvTitle.getText());
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Share Gig"));
            // Build and send an Event.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("service")
                    .setLabel(String.valueOf(hits))
                    .setAction("shared")
                    .build());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the service with the access token as the authorization header, and the callback
     * closes the progress dialog first. Status 1 fills the screen; any other status shows the
     * server message. A malformed body or a missing required key raises JSONException, which is
     * logged, and every view after that point stays unfilled.
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n", "DefaultLocale"})
    private void getData() {
        dialog = ProgressDialog.show(ServiceDetail.this, "", "Please Wait...", true);
        String url = tlConstants.serviceDetail + id;
        final HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));

        tlapi.makeAPIcallWithHeaders(result -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.d("service_detail RESULT", "service_detail RESULT" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("status") == 1) {
                    JSONObject orderDetails = jsonObject.getJSONObject("service");
                    JSONObject userDetails = orderDetails.getJSONObject("user");
                    JSONObject countryDetails = userDetails.getJSONObject("country");
                    // isfavourite true shows favServiceBtn, matching the state that the two click
                    // handlers toggle.
                    if (orderDetails.getBoolean("isfavourite")) {
                        unFavoriteBtn.setVisibility(View.GONE);
                        favServiceBtn.setVisibility(View.VISIBLE);
                    } else {
                        unFavoriteBtn.setVisibility(View.VISIBLE);
                        favServiceBtn.setVisibility(View.GONE);
                    }
                    String freelancerId = userDetails.getString("id");
                    // Kept in a field so that later Pusher events can be compared against this
                    // seller.
                    sellerId = freelancerId;
                    String tvLastAccessValue = userDetails.getString("last_access");
                    ConvertLocalTime convertLocalTime = new ConvertLocalTime();
                    // Last access is converted with the stored tvTimeZone, and everything from the
                    // word "Local" onward is cut, so only the text before it shows.
                    String getTimeDifference = convertLocalTime.getTimeDifference(convertLocalTime.convertTime(tvLastAccessValue, settings.getString("tvTimeZone", "")));
                    if (getTimeDifference.contains("Local")) {
                        getTimeDifference = getTimeDifference.split("Local")[0];
                    }
                    tvLastAccess.setText(getTimeDifference);
                    getFreelancerStatus(freelancerId);
                    boolean isAgent = false;
                    boolean isIndividual = false;
                    boolean isVerified = false;
                    // Each flag stays false when its key is missing; verified counts only when it
                    // is the string yes, in any letter case.
                    if (userDetails.has("verified")) {
                        isVerified = userDetails.getString("verified").equalsIgnoreCase("yes") ? true : false;
                    }
                    if (userDetails.has("isIndividual")) {
                        isIndividual = userDetails.getBoolean("isIndividual");
                    }
                    if (userDetails.has("isAgent")) {
                        isAgent = userDetails.getBoolean("isAgent");
                    }
                    // When both flags are true, the later check wins and the label reads
                    // Individual; when neither is true, the label keeps its layout text.
                    if (isAgent) {
                        // company, individual
                        tvSellerType.setText("Company");
                    }
                    if (isIndividual) {
                        tvSellerType.setText("Individual");
                    }
                    // featured and salepercent are read with getString, so a missing key throws
                    // and stops the rest of the screen from filling.
                    editor.putString("service_featured", orderDetails.getString("featured"));
                    editor.putString("salepercent", orderDetails.getString("salepercent"));
                    // sale is skipped when it is absent or JSON null, which getString reports as
                    // "null". A sale percent of 20 stores "20% OFF". These keys are blanked again
                    // in onBackPressed.
                    if (orderDetails.has("sale") && !orderDetails.getString("sale").equalsIgnoreCase("null")) {
                        JSONObject saleDetails = orderDetails.getJSONObject("sale");
                        editor.putString("sale_offer", saleDetails.getString("percent") + "% OFF");
                    }
                    Log.d("SERVICE_DETAILS", "onCreateView getData: " + orderDetails.getString("salepercent"));
                    editor.apply();

                    // Image
                    if (!orderDetails.getString("activeimageuploads").equalsIgnoreCase("null")) {
                        // The list is read only when the value isn't JSON null; a present but
                        // empty array hides the image pager instead.
                        JSONObject mainImagePath = orderDetails.getJSONArray("activeimageuploads").optJSONObject(0);
                        JSONArray imageArray = orderDetails.getJSONArray("activeimageuploads");
                        colorsForSkipText = new ArrayList<>();
                        if (imageArray.length() > 0) {
                            // Each image adds one fragment built from its medium link, json and
                            // fileType, plus one indicator colour, which keeps both lists the same
                            // length.
                            for (int l = 0; l < imageArray.length(); l++) {
                                JSONObject jsonObject1 = imageArray.getJSONObject(l);
                                String img_original = jsonObject1.getString("link_medium");
                                String jsonImage = jsonObject1.getString("json");
                                String type = jsonObject1.getString("fileType");
                                fList.add(MyFragmentServiceImage.newInstance(img_original, jsonImage, type));
                                // Setting the text colors in an array to change indicator color according xml
                                colorsForSkipText.add(getResources().getColor(R.color.orange));
                            }
                            Log.d("Person Length", "" + fList.size());
                            fragments = getFragments();
                            pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);
                            // The indicator is bound after the adapter is set, and this activity
                            // becomes its page listener, so onPageScrolled recolours it.
                            pager.setAdapter(pageAdapter);
                            //Bind the title indicator to the adapter
                            titleIndicator = findViewById(R.id.titles);
                            titleIndicator.setViewPager(pager);
                            titleIndicator.setOnPageChangeListener(this);
                        } else {
                            Log.d("SERVICE_DETAILS", "getData: ");
                            pager.setVisibility(View.GONE);
                        }
                    }
                    String flag_url = countryDetails.getString("flag");
                    String country_name = countryDetails.getString("name");
                    String seller_name = userDetails.getString("shortName");
                    String title = orderDetails.getString("title");
                    String description = orderDetails.getString("description");
                    String total_views = String.valueOf(orderDetails.getInt("total_views"));
                    String total_sold = String.valueOf(orderDetails.getInt("total_sold"));
                    String numFeedbacks = String.valueOf(orderDetails.getInt("totalfeedbacks"));
                    // avg_rating belongs to the seller and drives ratingBar and tvRatings.
                    float avg_rating = (float) userDetails.getDouble("avg_rating");
                    String delivery = orderDetails.getString("duration");
                    String self = orderDetails.getString("self");
                    // On the viewer's own service, the buy, contact and favourite controls are
                    // hidden.
                    if (self.equalsIgnoreCase("yes")) {
                        btnBuy.setVisibility(View.GONE);
                        btnContactSeller.setVisibility(View.GONE);
                        llFavorite.setVisibility(View.GONE);
                    }
                    if (isVerified) {
                        ivVerified.setVisibility(View.VISIBLE);
                    } else {
                        ivVerified.setVisibility(View.GONE);
                    }
                    ratingBar.setRating(avg_rating);
                    tvDelivery.setText(delivery);
                    JSONObject categoryDetails = orderDetails.getJSONObject("category");
                    String category = categoryDetails.getString("name");
                    String curr = tlConstants.currencySymbol(orderDetails.getString("currency"));
                    // String.valueOf gives text such as "4.67", which the next lines parse back
                    // into a float and a formatted string.
                    String avgRatings = String.valueOf(orderDetails.optDouble("avgrating", 0));
                    String categoryId = orderDetails.getString("category_id");
                    // The service's "avgrating" (0 when null or empty) feeds the person rating
                    // bar. The seller's avg_rating feeds the other bar.
                    float person_rating = Float.parseFloat(avgRatings);
                    ratingBarPerson.setRating(person_rating);
                    // %.1f rounds half up to one decimal, so 4.67 shows as 4.7; it uses the
                    // default locale, which can print a comma as the separator.
                    String formatted_person_rating = String.format("%.1f", Double.parseDouble(avgRatings));
                    tvRatingsUser.setText("" + formatted_person_rating);
                    // getInt truncates a fractional price, so 25.9 becomes 25. With the symbol $
                    // the text is $25, and the button later reads Buy ($25).
                    String price = orderDetails.getInt("price") + "";
                    String requirements = orderDetails.getString("requirements");
                    shareURL = orderDetails.getString("plink");
                    price = curr + "" + price;
                    String formatted_avg_rating = String.format("%.1f", avg_rating);
                    tvRatings.setText(formatted_avg_rating + "");
                    tvTitle.setText(title);
                    tvBuyers.setText(total_sold + " Sold");
                    tvViews.setText(total_views);
                    tvNumFeedbacks.setText(numFeedbacks);
                    tvCost.setText(price);
                    // A name longer than 15 characters is cut to the text before its first space,
                    // so a 20-character two-word name shows only its first word; a 12-character
                    // name shows whole.
                    String[] splitName = seller_name.split(" ");
                    if (seller_name.length() > 15) {
                        seller_name = splitName[0];
                    }
                    tvFreelancerName.setText(seller_name);
                    // Picasso loads the flag image asynchronously into countryFlag.
                    Picasso.get().load(flag_url).into(countryFlag);
                    tvCountryName.setText(country_name);
                    tvServicesOffered.setText("Services Offered: " + "");
                    tvServicesDelivered.setText("Services Delivered: " + "");
                    tvProjectsDelivered.setText("Projects Delivered: " + "");
                    tvTotalEarnings.setText("Total Earnings: " + "");
                    tvFreelancerFeedbacks.setText("Feedbacks: " + "" + "%");
                    // The toolbar title, blank since onCreate, becomes the category name.
                    Objects.requireNonNull(getSupportActionBar()).setTitle(category);
                    FragmentManager mFragmentManager = getSupportFragmentManager();
                    // ServicePagerAdapter gets the description, requirements and category id; the
                    // tabs added below are matched to its pages by position.
                    ServicePagerAdapter adapter = new ServicePagerAdapter(mFragmentManager, getLifecycle(), description, requirements, categoryId);
                    viewPager2.setAdapter(adapter);

                    tabLayout.addTab(tabLayout.newTab().setText("Overviews"));
                    tabLayout.addTab(tabLayout.newTab().setText("Reviews"));
                    tabLayout.addTab(tabLayout.newTab().setText("Similar Services"));

                    // The tab listener and page callback keep each other in step: picking a tab
                    // moves the pager, and a swipe selects the tab. Selecting the tab that is
                    // already selected fires only onTabReselected, and moving to the current item
                    // fires no page change, so the pair stops after one round.
                    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            viewPager2.setCurrentItem(tab.getPosition());
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                        }
                    });

                    viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                        @Override
                        public void onPageSelected(int position) {
                            tabLayout.selectTab(tabLayout.getTabAt(position));
                            super.onPageSelected(position);
                        }
                    });

                    // Only isMyService equal to 1 gives View Orders; otherwise the label includes
                    // the formatted price.
                    if (isMyService == 1) {
                        // Changed "Buy" text to "View Orders"
                        btnBuy.setText("View Orders");
                    } else {
                        // Show the price on the buy button
                        btnBuy.setText("Buy" + " (" + price + ")");
                    }
                    Log.d("JSON getData() result", "JSON Extracted successfully");
                } else {
                    open(jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                Log.d("JSON Exception", e.toString());
            }
        }, url, params, headers);
    }

    /**
     * Sends a one-element JSON array with the seller id and expects a JSON array of online ids
     * back. A match in any letter case shows the dot with the green border and stops the scan; an
     * empty array or no match leaves the dot hidden.
     */
    private void getFreelancerStatus(String freelancerId) {
        // Hidden first, so the dot shows only after a reply that lists the seller.
        view.setVisibility(View.GONE);
        ArrayList<String> freelancerIds = new ArrayList<>();
        freelancerIds.add(freelancerId);
        JSONArray userIds = new JSONArray(freelancerIds);
        tlapi.makeAPICallforOnlineUsers(userStatus -> {
            try {
                JSONArray objects = new JSONArray(userStatus);
                for (int i = 0; i < objects.length(); i++) {
                    if (objects.getString(i).equalsIgnoreCase(freelancerId)) {
                        view.setVisibility(View.VISIBLE);
                        view.setBackgroundResource(R.drawable.green_circle_border);
                        break;
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                Log.d("TAG", "JSON Error: " + e);
            }
        }, userIds);
    }

    /**
     * Plain platform alert used for server messages; the OK button only closes it.
     */
    public void open(String msg) {
        android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(ServiceDetail.this);
        ad.setMessage(msg);
        ad.setPositiveButton("OK", (dialog1, arg1) -> {
        });
        ad.create().show();
    }

    @Override
    protected void onStop() {
        // Setting the field to null means a callback that arrives later finds no dialog and skips
        // dismissing.
        super.onStop();

        // Dismiss the progress dialog so the window is not leaked
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // pusher is null when onCreate returned early for a missing login, which is why it is
        // checked.
        if (pusher != null) {
            pusher.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // editor is set in onCreate before the login check, so it exists here even if that check
        // sent the user away.
        super.onBackPressed();
        editor.putString("service_featured", "");
        editor.putString("salepercent", "");
        editor.putString("sale_offer", "");
        editor.apply();
    }
}
