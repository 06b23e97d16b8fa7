/*
 * Shows the details of one service fetched from the server and lets the user buy it, message its
 * seller, share it or open its feedback. onCreate binds the views, logs an analytics screen view
 * and stores any deep-link service id in shared preferences through onNewIntent. It then checks
 * that a login exists, reads the id back and calls getData. getData fills every view from the JSON
 * response and builds the image pager, whose scroll callbacks tint the page indicator through
 * getNewColor and blendColors. The Buy and contact actions hand data to later screens through the
 * same preferences file, and getData, contactSeller and onStop share one progress-dialog field.
 */
package com.talbetix.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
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

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.widgets.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetail extends AppCompatActivity implements ViewPager.OnPageChangeListener{

    /**
     * Sent to analytics with a "Screen~" prefix, giving the screen name "Screen~Service Detail".
     */
    String SCREEN_NAME = "Service Detail";
    private Tracker mTracker;

    TLAPI tlapi;
    TLConstants tlConstants;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    /**
     * Service id read from the "service_id" preference in onCreate; it becomes the URL suffix in
     * getData, the "jobid" in contactSeller, the order's "actionID" and the analytics event label.
     */
    String id;

    TextView tvTitle;
    TextView tvPostedBy;
    TextView tvBuyers;
    TextView tvViews;
    TextView tvRatings;
    TextView tvNumFeedbacks;
    TextView tvCost;
    ImageView countryFlag;
    TextView tvDelivery;
    TextView tvCountryName;
    TextView tvSale;
    TextView tvFreelancerFeedbacks;
    TextView tvFreelancerName;
    TextView tvServicesOffered;
    TextView tvServicesDelivered;
    TextView tvProjectsDelivered;
    TextView tvTotalEarnings;
    TextView tvWillGetHead;
    TextView tvWillGetDetails;
    TextView tvNeedStartWorkHead;
    TextView tvNeedStartWorkDetail;
    TextView tvFeedbacks;
    TextView tvRatingsUser;
    Button btnBuy;
    LinearLayout llFeedbacks;
    RatingBar ratingBar;
    RatingBar ratingBarPerson;
    View view;
    ImageView ivVerified;
    ImageView ivIndiComp;
    ImageView ivFeaturedBanner;
    /**
     * One progress dialog shared by getData and contactSeller; each reassigns it, and onStop
     * dismisses and clears it if it is still showing.
     */
    ProgressDialog dialog;
    LinearLayout llRateReviews;
    /**
     * Assigned only when the response contains at least one image, and it is the listener source
     * for onPageScrolled.
     */
    CirclePageIndicator titleIndicator;

    MyPageAdapter pageAdapter;
    /**
     * Holds the same list object as fList, because getFragments returns the field itself.
     */
    List<Fragment> fragments;
    ViewPager pager;

    /**
     * Gets one entry per image, and every entry is gray_500, so blending between any two pages
     * yields that same gray.
     */
    private ArrayList<Integer> colorsForSkipText;

    /**
     * Track which detail section is open: flag is 1 while the "will get" text shows and flag2 is 1
     * while the "need to start" text shows. Both start at 0, matching the two sections that are
     * hidden in onCreate.
     */
    int flag = 0, flag2 = 0;
    /**
     * Set to 1 when the response's "self" field is "yes". Until a response is parsed it stays 0,
     * so Buy behaves as a normal purchase.
     */
    int isMyService;
    Button btnContactSeller;

    /**
     * Filled from the response's "plink" field; before that, a share sends the body text with an
     * empty link.
     */
    String shareURL = "";

    /**
     * Binds the views, runs the login gate, loads the service and wires every click handler; an
     * early return skips loading when no login is stored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home and is routed to onBackPressed in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(10.0f);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvPostedBy = (TextView) findViewById(R.id.tvPostedBy);
        tvBuyers = (TextView) findViewById(R.id.tvBuyers);
        tvViews = (TextView) findViewById(R.id.tvViews);
        tvRatings = (TextView) findViewById(R.id.tvRatings);
        tvNumFeedbacks = (TextView) findViewById(R.id.tvNumFeedbacks);
        tvCost = (TextView) findViewById(R.id.tvCost);
        countryFlag = (ImageView) findViewById(R.id.countryFlag);
        tvDelivery = (TextView) findViewById(R.id.tvDelivery);
        tvCountryName = (TextView) findViewById(R.id.tvCountryName);
        tvSale = (TextView) findViewById(R.id.tvSale);

        tvFreelancerFeedbacks = (TextView) findViewById(R.id.tvFreelancerFeedbacks);
        tvFreelancerName = (TextView) findViewById(R.id.tvFreelancerName);
        tvServicesOffered = (TextView) findViewById(R.id.tvServicesOffered);
        tvServicesDelivered = (TextView) findViewById(R.id.tvServicesDelivered);
        tvProjectsDelivered = (TextView) findViewById(R.id.tvProjectsDelivered);
        tvTotalEarnings = (TextView) findViewById(R.id.tvTotalEarnings);
        tvWillGetHead = (TextView) findViewById(R.id.tvWillGetHead);
        tvWillGetDetails = (TextView) findViewById(R.id.tvWillGetDetails);
        tvNeedStartWorkHead = (TextView) findViewById(R.id.tvSartWorkHead);
        tvNeedStartWorkDetail = (TextView) findViewById(R.id.tvSartWorkDetail);
        tvFeedbacks = (TextView) findViewById(R.id.tvFeedbacks);

        btnBuy = (Button) findViewById(R.id.btnBuy);
        llFeedbacks = (LinearLayout) findViewById(R.id.llFeedbacks);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        ratingBarPerson = (RatingBar) findViewById(R.id.ratingBarPerson);
        btnContactSeller = (Button) findViewById(R.id.btnContactSeller);
        ivVerified = (ImageView) findViewById(R.id.ivVerified);
        ivIndiComp = (ImageView) findViewById(R.id.ivIndiComp);
        ivFeaturedBanner = (ImageView) findViewById(R.id.ivFeaturedBanner);
        view = findViewById(R.id.view);
        tvRatingsUser = (TextView) findViewById(R.id.tvFreelancerRatings);
        llRateReviews = (LinearLayout) findViewById(R.id.llRateReviews);

        pager = (ViewPager) findViewById(R.id.my_pager);

        // Both detail texts start hidden under outlined headers; the header click handlers below
        // swap the filled and outlined backgrounds as they open one section.
        tvWillGetDetails.setVisibility(View.GONE);
        tvNeedStartWorkDetail.setVisibility(View.GONE);
        tvWillGetHead.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_green));
        tvNeedStartWorkHead.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_green));

        // The cast requires the application object to be an AnalyticsApplication.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Asks the analytics library to send its queued hits now instead of waiting for its next
        // scheduled dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        // Private preferences file through which this screen hands values such as service_id,
        // actionID, ordertype, work_id and throwDialog to other screens.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();
        // Runs the launch intent through onNewIntent so that a deep-link id is stored before it is
        // read below. This call must come after editor is assigned, because onNewIntent writes
        // through it.
        onNewIntent(getIntent());
        databaseHandler = new DatabaseHandler(getApplicationContext());

        //get user login authentication details
        int count = databaseHandler.getRowCountLoginAuth();
        // A row count of zero means no stored login. The user is sent to WalkThrough and this
        // activity finishes, and the return stops getData, which needs an access token from that
        // row.
        if(count <= 0){
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            return;
        }

        // Defaults to an empty string when no id was stored, and the detail URL is then the bare
        // base address.
        id = settings.getString("service_id","");


        // The request is asynchronous, so the views stay unfilled and isMyService stays 0 until
        // onSuccess runs.
        getData();

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For the viewer's own service the click does nothing here, although the button
                // label reads "View Orders".
                if(isMyService != 1) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("service").setLabel(id).setAction("try_buy").build());
                // Records the order context for TLOrder: the service id, type "service", a cleared
                // work_id and throwDialog "1". Each apply persists asynchronously, and the
                // in-memory values are visible at once.
                editor.putString("actionID", id);
                editor.putString("ordertype", "service");
                editor.apply();
                editor.putString("work_id","");
                editor.apply();
                editor.putString("throwDialog","1");
                editor.apply();
                Intent intent = new Intent(getApplicationContext(), TLOrder.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            }
        });

        btnContactSeller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ServiceDetail.this);
                // Inflated with no parent, because the AlertDialog window becomes its container
                // through setView.
                final View customLayout = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_contact_all, null);
                builder.setView(customLayout);
                final AlertDialog alertDialog = builder.create();
                // A transparent window background lets the custom layout's own shape show instead
                // of the default dialog frame.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                Button btnSubmitBid = (Button) customLayout.findViewById(R.id.btnSubmitBid);
                final EditText etMessage = (EditText) customLayout.findViewById(R.id.etMessage);
                TextView tvTitle = (TextView) customLayout.findViewById(R.id.tvTitle);
                // The qualifier picks the activity's title view, because the local tvTitle of the
                // same name refers to the dialog's view.
                tvTitle.setText(ServiceDetail.this.tvTitle.getText().toString());

                btnSubmitBid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Trimming rejects messages made only of whitespace, but the untrimmed
                        // text is what gets sent.
                        if(etMessage.getText().toString().trim().length() > 0){
                            alertDialog.dismiss();
                            contactSeller(id,etMessage.getText().toString());
                        }
                        else{
                            etMessage.setError("Enter a message");
                        }
                    }
                });

            }
        });

        // Opens the feedback screen with no extras, the same as the tvFeedbacks handler further
        // down.
        llFeedbacks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),ServiceFeedback.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        tvWillGetHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("service").setLabel(id).setAction("viewed_detail1").build());
                // First tap from the start state (flag 0): opens "will get", closes the other
                // section and sets flag to 1. A second tap takes the else branch and switches to
                // "need to start", so repeated taps on one header alternate between the sections
                // and never close both.
                if(flag == 0) {
                    tvWillGetDetails.setVisibility(View.VISIBLE);
                    tvWillGetHead.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_green_filled));
                    tvNeedStartWorkDetail.setVisibility(View.GONE);
                    tvNeedStartWorkHead.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_green));
                    flag = 1;
                    flag2 = 0;
                }
                else{
                    tvWillGetDetails.setVisibility(View.GONE);
                    tvNeedStartWorkDetail.setVisibility(View.VISIBLE);
                    tvWillGetHead.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_green));
                    tvNeedStartWorkHead.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_green_filled));
                    flag = 0;
                    flag2 = 1;
                }
            }
        });

        // Mirror of the previous handler, driven by flag2: a tap opens "need to start" when flag2
        // is 0 and otherwise switches back to "will get", and both flags are always updated
        // together.
        tvNeedStartWorkHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("service").setLabel(id).setAction("viewed_detail2").build());
                if(flag2 == 0){
                    tvWillGetDetails.setVisibility(View.GONE);
                    tvNeedStartWorkDetail.setVisibility(View.VISIBLE);
                    tvWillGetHead.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_green));
                    tvNeedStartWorkHead.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_green_filled));
                    flag = 0;
                    flag2 = 1;
                }
                else{
                    tvWillGetDetails.setVisibility(View.VISIBLE);
                    tvNeedStartWorkDetail.setVisibility(View.GONE);
                tvWillGetHead.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_green_filled));
                tvNeedStartWorkHead.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_green));
                    flag = 1;
                    flag2 = 0;
                }
            }
        });

        tvFeedbacks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),ServiceFeedback.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

    } // end of OnCreate

    /**
     * Posts the access token, the service id as "jobid" and the message. It builds its own
     * TLConstants, DatabaseHandler and TLAPI objects, and the parameter id shadows the field of
     * the same name.
     */
    private void contactSeller(final String id, String message) {
        dialog = ProgressDialog.show(ServiceDetail.this, "", "Please Wait...", true);
        TLConstants tlConstants = new TLConstants(getApplicationContext());
        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        TLAPI tlapi = new TLAPI(getApplicationContext());

        String url = tlConstants.contactSeller;
        Log.d("URL", url);
        params = new HashMap<>();
        // The token comes from the stored login row under the key "accesstoken".
        params.put("access_token", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        params.put("jobid", id);
        params.put("message", message);
        Log.d("Request Params", params.toString());
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // The dialog is dismissed before parsing, so it closes even when the JSON turns
                // out to be malformed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // Status 1 stores the returned workstreamid as "work_id" and opens
                    // WorkstreamChat. Any other status shows the server's message in open().
                    if (status == 1) {
                        final String workstreamId = jsonObject.getString("workstreamid");
                        editor.putString("work_id", workstreamId);
                        editor.apply();
                        Intent intent = new Intent(getApplicationContext(), WorkstreamChat.class);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        startActivity(intent);

                    } else {
                        open(jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    // Parse failures are only logged, and the user sees no feedback beyond the
                    // closed dialog.
                    Log.d("Exception", e.toString());
                }
            }
        }, url, params);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String path = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && path != null) {
            // Example: ".../service/123" yields "123". A path with no slash gives index -1 + 1 =
            // 0, so the whole string is used, and a trailing slash gives an empty id.
            String service_id = path.substring(path.lastIndexOf("/") + 1);
            editor.putString("service_id", service_id);
            editor.apply();
        }
    }

    /**
     * Returns the field list itself, so the adapter sees later additions to fList.
     */
    private List<Fragment> getFragments() {
        return fList;
    }

    /**
     * Field initializers run at construction, so this list exists before getData appends one
     * fragment per image to it.
     */
    List<Fragment> fList = new ArrayList<>();

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int blendedColor = getNewColor(position, positionOffset, colorsForSkipText);
        titleIndicator.setFillColor(blendedColor);
        titleIndicator.setStrokeColor(blendedColor);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * When the offset is positive, the current page is rightColor and the next page is leftColor,
     * with the next index used only below 7. Otherwise the previous page is used, or index 0 at
     * the first page. Example: position 2 at offset 0.25 mixes 25% of color 3 with 75% of color 2.
     * At offset 0 the result is exactly the current page's color.
     */
    private int getNewColor(int position, float positionOffset, ArrayList<Integer> colorsForSkipText) {
        int leftColor, rightColor;
        if (positionOffset > 0) {
            rightColor = colorsForSkipText.get(position);
            leftColor = position < 7
                    ? colorsForSkipText.get(position + 1)
                    : colorsForSkipText.get(position);
        } else {
            rightColor = colorsForSkipText.get(position);
            leftColor = position > 0
                    ? colorsForSkipText.get(position - 1)
                    : colorsForSkipText.get(0);
        }
        return blendColors(leftColor, rightColor, positionOffset);
    }

    /**
     * Mixes each ARGB channel linearly, weighting color1 by ratio and color2 by 1 - ratio.
     * Example: reds 200 and 100 at ratio 0.25 give 50 + 75 = 125. The int casts truncate
     * fractions.
     */
    public int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        float a = (Color.alpha(color1) * ratio) + (Color.alpha(color2) * inverseRatio);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.service_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // This local id hides the service-id field, so both share events below are labelled with
        // the menu item's numeric id.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.action_share) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("service").setLabel(String.valueOf(id)).setAction("try_shared").build());
            // Plain-text body followed by the service link loaded from "plink"; the title view's
            // text becomes the subject.
            String body = "Check out this awesome service on Gigsphere:" + "\n" + shareURL;
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, tvTitle.getText());
            share.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(Intent.createChooser(share, "Share Gig"));
            // Sent right after the chooser opens, whether or not the user picks a target.
            mTracker.send(new HitBuilders.EventBuilder().setCategory("service").setLabel(String.valueOf(id)).setAction("shared").build());
            return true;
        }

        // Any other item falls back to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the service with the stored access token, then fills the whole screen from the
     * "service" object. On a non-1 status it shows the server's message instead.
     */
    private void getData() {
        //show dialog
        dialog = ProgressDialog.show(ServiceDetail.this, "", "Please Wait...", true);

        // The id is appended directly to the base address with no separator added, e.g. id "123"
        // gives serviceDetail + "123".
        String url = tlConstants.serviceDetail + this.id;

        Map<String, String> params = new HashMap<>();
        //create params while sending to server
        params.put("access_token", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                //dismiss dialog
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                Log.d("RESULT", result);
                //get json object
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);

                    // Only status 1 is treated as success, and getInt throws into the catch block
                    // if the key is missing.
                    int status = jsonObject.getInt("status");

                    if (status == 1) {

                        JSONObject jsonObjectTemp = jsonObject.getJSONObject("service");

                        JSONObject jsonObjectUser = jsonObjectTemp.getJSONObject("user");
                        JSONObject jsonObjectCountry = jsonObjectUser.getJSONObject("country");
                        Boolean isUserOnline = jsonObjectUser.getBoolean("online");
                        // Only the text "yes", in any letter case, counts as verified.
                        Boolean isUserVerified = jsonObjectUser.getString("verified").equalsIgnoreCase("yes") ? true : false;
                        JSONObject jsonObjectUserService = jsonObjectUser.getJSONObject("uservice_status");
                        // A uservice_status id of "1" shows the individual badge, and every other
                        // id shows the company badge.
                        if(jsonObjectUserService.getString("id").equalsIgnoreCase("1")){
                            ivIndiComp.setImageDrawable(getResources().getDrawable(R.drawable.badge_individual));
                        }
                        else{
                            ivIndiComp.setImageDrawable(getResources().getDrawable(R.drawable.badge_company));
                        }
                        if(jsonObjectTemp.getString("featured").equalsIgnoreCase("1")){
                            ivFeaturedBanner.setVisibility(View.VISIBLE);
                        }
                        else{
                            ivFeaturedBanner.setVisibility(View.GONE);
                        }
                        // A sale value of "0" hides the tag. Otherwise salepercent "20" is shown
                        // as "20% OFF".
                        if(jsonObjectTemp.getString("sale").equalsIgnoreCase("0")){
                            tvSale.setVisibility(View.GONE);
                        }
                        else{
                            tvSale.setVisibility(View.VISIBLE);
                            tvSale.setText(jsonObjectTemp.getString("salepercent") + "% OFF");
                        }
                        String countryFlagUrl = jsonObjectCountry.getString("flag");
                        String countryName = jsonObjectCountry.getString("name");

                        JSONObject jsonObjectProfile = jsonObjectUser.getJSONObject("profile");
                        // These profile counts are shown as received, each behind a fixed label
                        // further down.
                        String numServicesOffered = jsonObjectProfile.getString("total_servicesposted");
                        String numServicesDelivered = jsonObjectProfile.getString("total_servicescompleted");
                        String numProjectsDelivered = jsonObjectProfile.getString("total_jobscompleted");
                        String totalEarnings = jsonObjectProfile.getString("total_jobspaid");

                        String freelancerFeedbacks = jsonObjectProfile.getString("freelancerFeedbacks");
                        String freelancerName = jsonObjectUser.getString("fname");

                        String title = jsonObjectTemp.getString("title");
                        String description = jsonObjectTemp.getString("description");
                        // Numeric fields are read with getInt, so a missing or non-numeric value
                        // aborts the rest of the parse.
                        String views = String.valueOf(jsonObjectTemp.getInt("total_views"));
                        String sold = String.valueOf(jsonObjectTemp.getInt("total_sold"));
                        String rating = String.valueOf(jsonObjectTemp.getInt("totalfeedbacks"));
                        // The profile's integer average drives ratingBar and tvRatings; e.g. 4
                        // shows as "4.0".
                        int avg = jsonObjectProfile.getInt("avgrating");
                        String deliveryTime = jsonObjectTemp.getString("duration");

                        if (isUserOnline) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                        if (isUserVerified) {
                            ivVerified.setVisibility(View.VISIBLE);
                        } else {
                            ivVerified.setVisibility(View.GONE);
                        }

                        ratingBar.setRating(avg);
                        tvDelivery.setText(deliveryTime);

                        JSONObject jsonObjectTemp1 = jsonObjectTemp.getJSONObject("category");
                        String category = jsonObjectTemp1.getString("name");
                        String currency = tlConstants.currencySymbol(jsonObjectTemp.getString("currency"));
                        // The service's own average defaults to 0 when absent. For example 4.5
                        // sets ratingBarPerson to 4.5 and the text to "4.5", formatted in the
                        // device's default locale.
                        String averageRatingUser = String.valueOf(jsonObjectTemp.optDouble("avgrating", 0));
                        Float rating1 = Float.valueOf(averageRatingUser);
                        int rating2 = Math.round(rating1);

                        ratingBarPerson.setRating(rating1);

                        double s = Double.parseDouble(averageRatingUser);
                        String rate = String.valueOf(String.format("%.1f", s));
                        tvRatingsUser.setText(rate);

                        // Example: currency symbol "$" and price 25 give "$ 25", which is reused
                        // in the Buy label as "Buy ($ 25)".
                        String cost = currency + " " + jsonObjectTemp.getInt("price");
                        String toKnow = jsonObjectTemp.getString("requirements");
                        shareURL = jsonObjectTemp.getString("plink");

                        // With no images the pager is hidden, and the indicator and adapter are
                        // never set up.
                        org.json.JSONArray jsonArray = jsonObjectTemp.getJSONArray("activeimageuploads");
                        colorsForSkipText = new ArrayList<>();
                        if(jsonArray.length() <=0){
                            pager.setVisibility(View.GONE);
                        }
                        else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String link = jsonObject1.getString("link_medium");
                                String json = jsonObject1.getString("json");

                                // Each image becomes a fragment built from its medium link and its
                                // "json" string, with a matching entry in the color list.
                                fList.add(MyFragmentServiceImage.newInstance(link, json));
                                colorsForSkipText.add(getResources().getColor(R.color.gray_500));
                            }

                            Log.d("Person Length", "" + fList.size());

                            //set pager
                            fragments = getFragments();

                            pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);

                            // The adapter wraps fList, and the indicator is attached to the pager
                            // and set as the scroll listener, so onPageScrolled can tint it.
                            pager.setAdapter(pageAdapter);
                            titleIndicator = (CirclePageIndicator) findViewById(R.id.title_page_indicator);
                            titleIndicator.setViewPager(pager);
                            titleIndicator.setOnPageChangeListener(ServiceDetail.this);
                        }
                        double s2 = (double) avg;
                        String rate2 = String.valueOf(String.format("%.1f", s2));

                        tvRatings.setText(rate2);
                        tvTitle.setText(title);
                        // The description is rendered as HTML, while the requirements text below
                        // is set as plain text.
                        tvWillGetDetails.setText(Html.fromHtml(description));
                        tvPostedBy.setText(freelancerName);
                        tvBuyers.setText(sold + " Sold");
                        tvViews.setText(views);
                        tvNumFeedbacks.setText(rating);
                        tvCost.setText(cost);
                        tvNeedStartWorkDetail.setText(toKnow);


                        tvFreelancerName.setText(freelancerName);
                        Picasso.get().load(countryFlagUrl)
                                .into(countryFlag);
                        tvCountryName.setText(countryName);
                        tvServicesOffered.setText("Services Offered: " + numServicesOffered);
                        tvServicesDelivered.setText("Services Delivered: " + numServicesDelivered);
                        tvProjectsDelivered.setText("Projects Delivered: " + numProjectsDelivered);
                        tvTotalEarnings.setText("Total Earnings: " + totalEarnings);
                        tvFreelancerFeedbacks.setText("Feedbacks: " + freelancerFeedbacks + "%");

                        // The action bar title becomes the service's category name, replacing the
                        // empty title set in onCreate.
                        getSupportActionBar().setTitle(category);
                        // The server marks the viewer's own service with self "yes".
                        isMyService = jsonObjectTemp.optString("self").equalsIgnoreCase("yes") ? 1 : 0;
                        // The Buy label switches to "View Orders" for the viewer's own service and
                        // otherwise shows the price.
                        if(isMyService == 1){
                            btnBuy.setText("View Orders");
                        }
                        else{
                            btnBuy.setText("Buy (" + cost + ")");
                        }
                        Log.d("JSON getData() result", "JSON Extracted successfully");
                    } else {
                        // A non-1 status shows the server's "message" field in a dialog.
                        open(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, url, params);
    }

    /**
     * Shows a plain message dialog whose OK button only closes it.
     */
    public void open(String message){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(message);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

}
