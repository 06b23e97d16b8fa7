/*
 * Shows one freelancer's public profile. The freelancer id comes from preferences, or from a VIEW
 * intent's data string. The profile is fetched through TLAPI, and the JSON reply fills the header,
 * rating, skill chips and an expandable About text. Buyer and seller stats go into the
 * "PREF_TALBETIX" preferences before a SellerStats fragment is added, and two tab buttons swap
 * BuyerStats and SellerStats in the same container. The contact button loads the projects returned
 * for the stored access token into a dialog that either starts a new project or sends an
 * invitation for a chosen one. getData and getUserProjects each show a progress dialog held in one
 * shared field, which their callbacks and onStop dismiss.
 */
package com.talbetix.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.utility.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all screen state in instance fields. The two stat fragments are created once with the
 * activity and reused by every tab click, and a static context field set in onCreate backs
 * getAppContext, which the skill chips use.
 */
@SuppressWarnings("deprecation")
public class ProfileDetail extends AppCompatActivity {

    /**
     * Local login data plus preference reads and writes; the editor is created once in onCreate
     * and shared by every method that stores values.
     */
    DatabaseHandler databaseHandler;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Image loader from the Volley singleton, used for both the profile picture and the country
     * flag.
     */
    private ImageLoader mImageLoader;
    /**
     * Freelancer id read from "freelancer_id" in onCreate. It is the argument for the profile URL
     * and the label of the analytics events, and it is stored as "user_id" and "free_id" for the
     * screens opened from here.
     */
    String id;

    TLAPI tlapi;
    TLConstants tlConstants;

    /**
     * A single progress dialog slot shared by getData and getUserProjects; a second request
     * replaces the reference held here.
     */
    ProgressDialog dialog;
    TextView person_name, tvHourlyRate,tvHourlyRateHead, tvRatings, tvReviews, tvCountry, tvLastActive, tvSkills, tvTitle, tvAbout, tvOverlay;
    ImageView ivIndiComp, ivVerified;
    CardView cv;
    View view;
    RatingBar ratingBar;
    NetworkImageView proficPic, ivFlag;
    TextView btnReviews, btnServices, btnBuyerStat, btnSellerStat;
    /**
     * Created once here and handed to replace on each tab click, so the same fragment instances
     * are reused rather than rebuilt.
     */
    Fragment fragment = new BuyerStats();
    Fragment fragmentnext = new SellerStats();
    FloatingActionButton fab;

    /**
     * Shared tracker from the application class, assigned in onCreate before any click listener or
     * network callback can use it.
     */
    private Tracker mTracker;
    String SCREEN_NAME = "Profile Detail";

    /**
     * Contact dialog spinner and its parallel lists, null until getUserProjects runs. list holds
     * labels with "Post a project" at index 0, while spinnerID holds only project ids, so a
     * spinner position p maps to spinnerID index p - 1.
     */
    Spinner spinList;
    List<String> list = null;
    List<String> spinnerID = null;

    /**
     * Static fields overwritten by each onCreate, so they refer to the most recently created
     * screen and its application context.
     */
    private static Context mAppContext;
    LinearLayout llRateReviews;
    GridLayout llSkills;

    int flag = 0;
    private static ProfileDetail mInstance;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_detail);

        // The toolbar becomes the action bar with the up arrow shown and no title, because the
        // collapsing toolbar sets the person's name itself once the app bar is fully collapsed.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarProfileImage);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setElevation(10f);

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        // Preferences "PREF_TALBETIX" in private mode (0); the editor must exist before the
        // onNewIntent call below, which writes through it.
        settings = getApplicationContext().getSharedPreferences(
                "PREF_TALBETIX", 0);
        editor = settings.edit();
        // Called by hand because the system only calls onNewIntent for later intents. This stores
        // an id from the launching intent before "freelancer_id" is read further down.
        onNewIntent(getIntent());
        databaseHandler = new DatabaseHandler(getApplicationContext());

        if ((databaseHandler.getRowCountLoginAuth() <= 0))
        {


            // User's basic details database is empty. So, redirect to login
            // page.

            Toast.makeText(getApplicationContext(), "Please login",
                    Toast.LENGTH_LONG).show();

            // finish() only schedules the close, so the statements after this block still run on
            // this activity.
            Intent intent = new Intent(getApplicationContext(), WalkThrough.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }

        // Publishes this instance and its application context to the static fields before any
        // network callback can read them through getAppContext.
        mInstance = this;
        setAppContext(getApplicationContext());
        mImageLoader = VolleySingleton.getInstance().getImageLoader();

        // These lookups must follow setContentView, since the views exist only after the layout is
        // inflated.
        btnBuyerStat = findViewById(R.id.btnBuyerStats);
        btnSellerStat = findViewById(R.id.btnSellerStats);
        btnReviews = findViewById(R.id.btnReviews);
        btnServices = findViewById(R.id.btnServices);
        tvTitle = findViewById(R.id.title);
        tvOverlay = findViewById(R.id.tvOverlay);
        person_name = findViewById(R.id.person_name);
        tvRatings = findViewById(R.id.reviewText);
        tvReviews = findViewById(R.id.reviews);
        tvHourlyRate =  findViewById(R.id.tvHourlyRate);
        tvHourlyRateHead =  findViewById(R.id.tvHourlyRateHead);
        tvLastActive =  findViewById(R.id.tvLastActive);
        tvSkills =  findViewById(R.id.skill);
        tvAbout =  findViewById(R.id.tvAbout);
        cv = findViewById(R.id.card_view);
        view =  findViewById(R.id.viewOnline);
        ratingBar =  findViewById(R.id.rtStars);
        ivVerified = findViewById(R.id.civVerified);
        ivIndiComp = findViewById(R.id.ivIndiCom);
        tvCountry =  findViewById(R.id.tvUserCountry);
        fab =  findViewById(R.id.fab);

        llRateReviews =  findViewById(R.id.llRatingReviews);
        llSkills = findViewById(R.id.llSkills);

        proficPic = findViewById(R.id.profilePic);
        ivFlag = findViewById(R.id.ivFlag);

        // Empty string when no id was ever stored; getData is then called with that empty value.
        id = settings.getString("freelancer_id", "");

        //get data from server
        getData(id);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // The cast requires the application object to be an AnalyticsApplication; any other class
        // throws ClassCastException here.
        mTracker = application.getDefaultTracker();

        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Asks Google Analytics to send the queued screen hit now instead of waiting for its
        // dispatch period.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        //Sending Event data
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("find_freelancer")
                .setAction("viewed_profile")
                .setLabel(id)
                .build());

        // Opens Reviews with no extras after recording the same viewed_profile event that onCreate
        // records.
        btnReviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Sending Event data
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_freelancer")
                        .setAction("viewed_profile")
                        .setLabel(id)
                        .build());

                Intent intent = new Intent(getApplicationContext(),Reviews.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.lefttoright);
            }
        });

        btnServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores the viewed freelancer as "user_id", clears the sub category and sets
                // "servicefilterApplied" to "0". apply() updates the in-memory preferences at
                // once, so ServiceList sees these values when it starts.
                editor.putString("user_id", id);
                editor.putString("sub_category_id", "");
                editor.putString("servicefilterApplied", "0");
                editor.apply();

                Intent intent = new Intent(getApplicationContext(),ServiceList.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.lefttoright);
            }
        });

        btnBuyerStat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Sending Event data
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_freelancer")
                        .setAction("viewed_detail1")
                        .setLabel(id)
                        .build());

                // Highlights the buyer tab (primary background, white text) and inverts the seller
                // tab; the seller listener does the mirror image.
                btnBuyerStat.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnBuyerStat.setTextColor(getResources().getColor(R.color.colorWhite));

                btnSellerStat.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                btnSellerStat.setTextColor(getResources().getColor(R.color.colorPrimary));

                FragmentManager fm2 = getSupportFragmentManager();
                FragmentTransaction ft2 = fm2.beginTransaction();
                ft2.setCustomAnimations(R.anim.slide_up, R.anim.lefttoright);
                // Replaces whatever is in statContainer, including the SellerStats added after
                // loading, under the tag "fragment"; the seller listener uses the same tag.
                ft2.replace(R.id.statContainer, fragment, "fragment");
                ft2.commit();
            }
        });

        btnSellerStat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Sending Event data
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_freelancer")
                        .setAction("viewed_detail2")
                        .setLabel(id)
                        .build());

                btnBuyerStat.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                btnBuyerStat.setTextColor(getResources().getColor(R.color.colorPrimary));

                btnSellerStat.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnSellerStat.setTextColor(getResources().getColor(R.color.colorWhite));

                FragmentManager fm2 = getSupportFragmentManager();
                FragmentTransaction ft2 = fm2.beginTransaction();
                // The seller tab uses zoom animations, while the buyer tab uses slide ones.
                ft2.setCustomAnimations(R.anim.zoom_enter, R.anim.zoom_exit);
                ft2.replace(R.id.statContainer, fragmentnext, "fragment");
                ft2.commit();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Sending Event data
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_freelancer")
                        .setAction("clicked_contact")
                        .setLabel(id)
                        .build());

                // Only starts the project request; the contact dialog is built when that reply
                // arrives.
                getUserProjects();
            }
        });

    }

    /**
     * Truncates tv to maxLine lines and appends expandText as a clickable link; with maxLine -1 it
     * keeps the whole text and appends the link after it. The text as it is on the first call is
     * cached in the view's tag, and each toggle restores from there. The work waits for the next
     * global layout, because getLayout and the line count are only ready once the view has been
     * measured.
     */
    public static void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener removes itself first so it runs once per call; otherwise the
                // setText calls below would cause another layout pass and rerun the truncation.
                obs.removeGlobalOnLayoutListener(this);
                // maxLine 0 keeps only the first line.
                if (maxLine == 0) {
                    int lineEndIndex = tv.getLayout().getLineEnd(0);
                    // Trims expandText.length() - 1 characters off the line end to make room for
                    // the link, then appends HTML breaks, tab padding and the bold link text. The
                    // result is parsed by Html.fromHtml, so HTML characters in the kept text are
                    // interpreted too.
                    String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1)+ " "
                            + "<br><br><b>"+"\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t"+expandText+"<b>";
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText,
                                    viewMore), TextView.BufferType.SPANNABLE);
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    // Reached when the text has at least maxLine lines. Example: with maxLine 4, a
                    // fourth line ending at index 200 and expandText "View More" (9 chars),
                    // subSequence(0, 192) is kept.
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " +
                            "<br><br><b>"+"\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t"+expandText+"<b>";
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText,
                                    viewMore), TextView.BufferType.SPANNABLE);
                } else {
                    // Covers maxLine -1 (the expanded view) and any text shorter than maxLine
                    // lines. The text is kept up to the end of its last line and the link is
                    // appended without cutting anything.
                    int lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    String text = tv.getText().subSequence(0, lineEndIndex) + " " +
                            "<br><br><b>"+"\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t"+expandText+"<b>";
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, lineEndIndex, expandText,
                                    viewMore), TextView.BufferType.SPANNABLE);
                }
            }
        });

    }


    /**
     * Wraps the first occurrence of spanableText in a ClickableSpan; if the text does not contain
     * it, the builder is returned without a span. A click restores the tagged text and calls
     * makeTextViewResizable in the opposite mode, so "View More" leads to (-1, "View Less") and
     * "View Less" leads back to (4, "View More").
     */
    private static SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                            final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        // The search runs on the plain string of the parsed HTML, so the indexOf positions match
        // the character positions in ssb.
        if (str.contains(spanableText)) {


            ssb.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    if (viewMore) {
                        // Reassigning the same layout params requests a new layout, so the
                        // listener registered by the next makeTextViewResizable call gets its
                        // global layout callback.
                        tv.setLayoutParams(tv.getLayoutParams());
                        // The tag is only set when it was null, so it still holds the text from
                        // the first call and not a truncated version.
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        makeTextViewResizable(tv, -1, "View Less", false);
                    } else {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        makeTextViewResizable(tv, 4, "View More", true);
                    }

                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }
        return ssb;

    }



    /**
     * Returns the context last stored by setAppContext; it is null before any onCreate has run.
     */
    public static Context getAppContext() {
        return mAppContext;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Only ACTION_VIEW intents with data change the stored id; any other intent leaves
        // "freelancer_id" as it was.
        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            // Keeps everything after the last slash, so a data string ending in "/123" stores
            // "123" and one ending in "/" stores an empty id.
            String recipeId = data.substring(data.lastIndexOf("/") + 1);

            //Setting current id
            editor.putString("freelancer_id", recipeId);
            editor.apply();
        }
    }

    public void setAppContext(Context mAppContext) {
        // Writes the static field through the instance, so every ProfileDetail shares the value.
        this.mAppContext = mAppContext;
    }

    //get details from server
    private void getData(String id) {

        // Indeterminate dialog stored in the shared field so the reply callback and onStop can
        // dismiss it.
        dialog = ProgressDialog.show(this, "",
                "Please Wait...", true);

        String myUrl = tlConstants.profileDetail(id);

        HashMap<String, String> params = new HashMap<String, String>();
        // Only the access token is sent as a parameter; the profile id travels in the URL built by
        // profileDetail.
        params.put("access_token", (String) databaseHandler.getUserLoginAuthDetails().get("accesstoken"));

       tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                     // Dismissed before parsing, so a malformed reply still closes the dialog.
                     if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                 }

                Log.d("RESULT", result);

                // Parsing json
                try {
                    JSONObject res = new JSONObject(result);
                    // A reply without a numeric "status" throws JSONException, which is only
                    // logged.
                    int status = res.getInt("status");

                    // Any status other than 1 shows the server's "message" in an alert.
                    if (status == 1) {
                        //success result

                        JSONObject jobj = res.getJSONObject("profile");
                        // last_access, skills, member_since, active_role and uservice_status are
                        // required. If any of them is missing, the catch below drops the whole
                        // reply and no views are filled.
                        JSONObject lastActiveObj = jobj.getJSONObject("last_access");
                        JSONArray jarraySkill = jobj.getJSONArray("skills");
                        JSONObject jmem = jobj.getJSONObject("member_since");

                        String name = "";
                        // Stays "." when "lname" is missing
                        String correctName = ".";

                        // Example: lname "Silva" gives "S" and the name "Ana S.". An empty lname
                        // first sets correctName to "", and then substring throws, giving "Ana .".
                        try {
                            correctName = jobj.getString("lname");
                            correctName = correctName.substring(0, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        name = jobj.getString("fname") + " " + correctName + ".";
                        String pictureName = jobj.getString("picturename");
                        String avgrating  = jobj.getString("avgrating");
                        String totalfeedbacks  = String.valueOf(jobj.getInt("total_feedbacks"));
                        // Read as ints and turned back into strings, so a rate of 0 becomes the
                        // string "0" tested further down.
                        String rate = String.valueOf(jobj.getInt("rate"));
                        String currency = jobj.getString("currency");
                        String self = jobj.getString("self");
                        JSONObject treason = jobj.getJSONObject("active_role");

                        // The contact button is removed when "self" is "yes" or when the
                        // active_role id is "2".
                        if (self.equalsIgnoreCase("yes") || treason.getString("id").equalsIgnoreCase("2")) {
                            // Clearing the behavior and anchor takes the button out of
                            // CoordinatorLayout's handling, so the GONE set below stays in effect.
                            CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                            p.setBehavior(null); //should disable default animations
                            p.setAnchorId(View.NO_ID);
                            fab.setLayoutParams(p);
                            fab.setVisibility(View.GONE);

                            Log.d("Test", "inside if");
                        }

                        JSONObject jStatus = jobj.getJSONObject("uservice_status");
                        int userservice_status = jStatus.getInt("id");

                        String currencysymbol = tlConstants.currencySymbol(currency);

                        String lastActive = lastActiveObj.getString("date");

                        String about = jobj.getString("bio");
                        String headline = jobj.getString("headline");
                        String flag = jobj.getString("flag");
                        String countryname = jobj.getString("countryname");

                        // getBoolean accepts true/false or the strings "true"/"false"; any other
                        // value throws JSONException.
                        Boolean completed = jobj.getBoolean("online");
                        String verified = (jobj.getString("verified")).trim();

                        //store data in shared preferences
                        String totalEarnings = currencysymbol+ " " +jobj.getString("total_earning");
                        String projectscompleted = jobj.getString("total_jobscompleted");
                        String servicesdelivered = jobj.getString("total_servicescompleted");
                        String totalBuyerWorkedWith = jobj.getString("total_buyers");
                        String freeFeedbacks = String.valueOf(jobj.getInt("client_feedbacks"));
                        String freeFollowers = jobj.getString("total_followers");
                        String totalRefund = jobj.getString("total_refund");

                        String memDate = "Member Since: " + jmem.getString("date");

                        String totalspent = currencysymbol+ " " + jobj.getString("total_spent");
                        String projectposted = jobj.getString("total_jobsposted");
                        String projectpaid = jobj.getString("total_jobspaid");
                        String purchased = jobj.getString("total_servicespurchased");
                        String sellers = jobj.getString("total_sellers");
                        String sellerfeedbacks = jobj.getString("freelancer_feedbacks");
                        String sellerfollowers = jobj.getString("total_followers");

                        String Contest_completed = jobj.getString("total_contestcompleted");
                        String Contest_paid = jobj.getString("total_contestpaid");

                        // Defaults to false, so a value is stored even when the reply has no
                        // earning_hide key.
                        Boolean statHide = false;
                        if (jobj.has("earning_hide")) {
                             statHide = jobj.getBoolean("earning_hide");
                        }

                        Log.d("imageURL", pictureName);
                        Log.d("flag", flag);
                        // A non-blank picture URL shows the network image. Otherwise an initials
                        // overlay is shown: for example, "A" from fname "Ana" plus correctName "S"
                        // gives "AS".
                        if (pictureName.toString().trim().length() > 0) {
                            proficPic.setVisibility(View.VISIBLE);
                            tvOverlay.setVisibility(View.GONE);
                            proficPic.setImageUrl(pictureName, mImageLoader);
                        } else {

                            String Fname = jobj.getString("fname");
                            char n = Fname.charAt(0);
                            String ovrlay = String.valueOf(n);
                            String letter = ovrlay + correctName;

                            proficPic.setVisibility(View.GONE);
                            tvOverlay.setVisibility(View.VISIBLE);
                            tvOverlay.setText(letter);
                        }
                        // flag here is the local URL string read above, which shadows the int
                        // field of the same name.
                        ivFlag.setImageUrl(flag, mImageLoader);

                        // Compared as text, so only an exact "0" hides the rate. INVISIBLE keeps
                        // the space the views take in the layout.
                        if (rate.equalsIgnoreCase("0")) {
                            tvHourlyRate.setVisibility(View.INVISIBLE);
                            tvHourlyRateHead.setVisibility(View.INVISIBLE);
                        } else {
                            tvHourlyRate.setVisibility(View.VISIBLE);
                            tvHourlyRateHead.setVisibility(View.VISIBLE);
                        }

                        // Indicating whether individual or company
                        if (userservice_status == 1) {
                            ivIndiComp.setImageDrawable(getResources().getDrawable(R.drawable.indicom));
                        } else {
                            // Any uservice_status id other than 1 gets the company drawable.
                            ivIndiComp.setImageDrawable(getResources().getDrawable(R.drawable.company));
                        }

                        // Indicating whether the client is verified
                        if (verified.equalsIgnoreCase("yes")) {
                            ivVerified.setVisibility(View.VISIBLE);
                        } else {
                            ivVerified.setVisibility(View.GONE);
                        }

                        // Each skill is added to a comma list for tvSkills and also becomes a chip
                        // in the grid. The comma list keeps underscores, while the chips show
                        // spaces.
                        String skill = "";
                        for (int j = 0; j < jarraySkill.length(); j++) {
                            skill = skill + jarraySkill.getString(j) + ",";

                            // Chips are built with the application context returned by
                            // getAppContext.
                            TextView tv = new TextView(getAppContext());
                            tv.setPadding(5, 3, 5, 3);
                            tv.setSingleLine(true);
                            tv.setEllipsize(TextUtils.TruncateAt.END);
                            tv.setGravity(4);
                            tv.setBackground(getResources().getDrawable(R.drawable.rowstyle));
                            String string = jarraySkill.getString(j);
                            string = string.replace("_", " ");
                            tv.setTextColor(getResources().getColor(R.color.colorWhite));
                            tv.setText(string);

                            // Column span grows with label length: over 10 characters spans 5,
                            // length 9 spans 4, length 7 spans 3, length 5 spans 2, and the rest
                            // span 1. Lengths exactly 10, 8 and 6 match none of the ranges and
                            // reach the last branch; for example, "web design" (10 characters)
                            // spans 1.
                            if (string.length() > 10){
                                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 5);
                                tv.setLayoutParams(param);
                                llSkills.addView(tv);

                            } else if (string.length() < 10 && string.length() > 8) {

                                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 4);
                                tv.setLayoutParams(param);
                                llSkills.addView(tv);

                            } else if (string.length() < 8 && string.length() > 6) {

                                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 3);
                                tv.setLayoutParams(param);
                                llSkills.addView(tv);

                            } else if (string.length() < 6 && string.length() > 4) {

                                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 2);
                                tv.setLayoutParams(param);
                                llSkills.addView(tv);

                            } else {
                                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1);
                                tv.setLayoutParams(param);
                                llSkills.addView(tv);
                            }
                        }

                        // Drops the trailing comma: "java,web_design," becomes "java,web_design".
                        // An empty skills array leaves "" untouched.
                        if (skill.length() > 0) {
                            skill = skill.substring(0, skill.length() - 1);
                        }

                        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

                        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

                        // Copied into a final local so the listener below can capture it.
                        final String n=name;
                        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            // Per-listener state: scrollRange is captured on the first callback,
                            // and isShow records whether the name is currently set as the title.
                            boolean isShow = false;
                            int scrollRange = -1;

                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                                if (scrollRange == -1) {
                                    scrollRange = appBarLayout.getTotalScrollRange();
                                }
                                // Fully collapsed when the offset equals minus the range, e.g.
                                // range 300 and offset -300. The title is then the name, and it is
                                // cleared only on the first callback after leaving that position.
                                if (scrollRange + verticalOffset == 0) {
                                    collapsingToolbarLayout.setTitle(n);
                                    isShow = true;
                                } else if (isShow) {
                                    collapsingToolbarLayout.setTitle("");
                                    isShow = false;
                                }
                            }
                        });
                        // Rounded to whole stars: "4.5" gives 5 and "4.4" gives 4, while tvRatings
                        // still shows the raw text.
                        float f = Float.parseFloat(avgrating);

                        int rating = Math.round(f);

                        ratingBar.setRating(rating);
                        // The online dot is only made visible here and never hidden, so offline
                        // users keep the layout's initial visibility.
                        if (completed) {
                            view.setVisibility(View.VISIBLE);
                        }

                        person_name.setText(name);
                        tvRatings.setText(avgrating);
                        tvReviews.setText("/"+totalfeedbacks+" Feedbacks");
                        // Produces text such as "$25/ Hr" when the symbol lookup returns "$".
                        tvHourlyRate.setText(currencysymbol + rate
                                + "/ Hr");
                        tvLastActive.setText("Last Active: "+lastActive);

                        tvSkills.setText(skill);
                        // The card is shown only when the bio, counted as raw HTML, is longer than
                        // 10 characters; shorter bios hide it.
                        if (about.length()>10) {
                            cv.setVisibility(View.VISIBLE);
                            tvAbout.setText(Html.fromHtml(about));
                        } else {
                            cv.setVisibility(View.GONE);
                        }
                        tvTitle.setText(headline);
                        tvCountry.setText(countryname);

                        //Show more less for About
                        makeTextViewResizable(tvAbout, 4, "View More", true);

                        // Both stat groups are written before the fragment is added. apply()
                        // updates the in-memory preferences immediately, so anything reading these
                        // keys afterwards sees the new values.
                        editor.putString("totalspent", totalspent);
                        editor.putString("projectposted", projectposted);
                        editor.putString("projectspaid", projectpaid);
                        editor.putString("servicepurchased", purchased);
                        editor.putString("seller", sellers);
                        editor.putString("sellerfeedbacks", sellerfeedbacks);
                        editor.putString("sellerfollowers", sellerfollowers);

                        editor.putString("totalearnings", totalEarnings);
                        editor.putString("projectscompleted", projectscompleted);
                        editor.putString("servicesdelivered", servicesdelivered);
                        editor.putString("buyerworkedwith", totalBuyerWorkedWith);
                        editor.putString("freefeedbacks", freeFeedbacks);
                        editor.putString("freefollowers", freeFollowers);
                        editor.putString("totalrefund", totalRefund);
                        editor.putString("membersince", memDate);

                        editor.putString("total_contestcompleted", Contest_completed);
                        editor.putString("total_contestpaid", Contest_paid);

                        editor.putBoolean("earning_hide", statHide);
                        editor.apply();

                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        // commitAllowingStateLoss lets the add go through even if the reply
                        // arrives after the activity state was saved, where commit would throw.
                        ft.add(R.id.statContainer, new SellerStats());
                        ft.commitAllowingStateLoss();

                    } else {
                        //error in fetching result
                        open(res.getString("message"));
                    }

                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, myUrl, params);


    }

    private void getUserProjects() {

        dialog = ProgressDialog.show(this, "",
                "Please Wait...", true);
        // A fixed endpoint; only the access token identifies whose projects are returned.
        String myUrl = tlConstants.getUserProjects;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", (String) databaseHandler.getUserLoginAuthDetails().get("accesstoken"));

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                Log.d("RESULT", result);

                try {
                    JSONObject res2 = new JSONObject(result);
                    // Both lists are rebuilt on every call, so labels and ids from an earlier
                    // dialog do not accumulate.
                    list = new ArrayList<>();
                    spinnerID = new ArrayList<>();

                    int status = res2.getInt("status");

                    if (status == 1) { //if it has projects

                        JSONArray jreason = res2.getJSONArray("projects");

                        // Both branches inflate the same contact layout and give its window a
                        // transparent background so the layout's own shape shows.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileDetail.this);
                        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                        View v = inflater.inflate(R.layout.dialogue_contact, null);
                        builder.setView(v);
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        alertDialog.show();

                        final Button dismissDialog = (Button) v.findViewById(R.id.btnSend);
                        spinList = (Spinner) v.findViewById(R.id.spinList);

                        // "Post a project" is always first; each project then adds its title to
                        // list and its id to spinnerID, keeping the offset of one.
                        list.add("Post a project");
                        for (int j = 0; j < jreason.length(); j++)
                        {
                            JSONObject reason = jreason.getJSONObject(j);
                            String string = reason.getString("id");
                            String string1 = reason.getString("title");

                            spinnerID.add(string);
                            list.add(string1);
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                                (getApplicationContext(),
                                        R.layout.spinner_item, list);

                        dataAdapter.setDropDownViewResource(R.layout.spinnerinside);
                        spinList.setAdapter(dataAdapter);
                        spinList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                // The send button's label follows the selection: "Post Now" for
                                // the first entry, "Send Invitation" for any project.
                                if (position == 0) { //first position

                                    dismissDialog.setText("Post Now");

                                } else {
                                    dismissDialog.setText("Send Invitation");

                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        dismissDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (spinList.getSelectedItemPosition() == 0) {
                                    alertDialog.dismiss();

                                    postProject();

                                } else {
                                    alertDialog.dismiss();

                                    // Reads "freelancer_id" fresh from preferences; this local id
                                    // shadows the field.
                                    String id = settings.getString("freelancer_id", "");
                                    // Example: project ids "17" and "42" give list ["Post a
                                    // project", title1, title2], so picking position 2 sends
                                    // spinnerID.get(1), which is "42".
                                    proposalMessageProject(id, spinnerID.get(spinList.getSelectedItemPosition() - 1));

                                }
                            }
                        });

                    } else { //if it has no projects yet

                        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileDetail.this);
                        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                        View v = inflater.inflate(R.layout.dialogue_contact, null);
                        builder.setView(v);
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        alertDialog.show();

                        final Button dismissDialog = (Button) v.findViewById(R.id.btnSend);
                        spinList = (Spinner) v.findViewById(R.id.spinList);

                        // Only the post option exists here, so the selection stays at 0 and the
                        // send button opens the project form.
                        list.add("Post a project");

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                                (getApplicationContext(),
                                        R.layout.spinner_item, list);

                        dataAdapter.setDropDownViewResource(R.layout.spinnerinside);
                        spinList.setAdapter(dataAdapter);
                        spinList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                if (position == 0) { //first position

                                    dismissDialog.setText("Post Now");

                                } else {
                                    dismissDialog.setText("Send Invitation");

                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        dismissDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (spinList.getSelectedItemPosition() == 0) {
                                    alertDialog.dismiss();

                                    postProject();

                                } else {
                                    alertDialog.dismiss();
                                    String id = settings.getString("freelancer_id", "");
                                    proposalMessageProject(id, spinnerID.get(spinList.getSelectedItemPosition() ));

                                }
                            }
                        });
                    }

                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, myUrl, params);

    }

    /**
     * Sets every project-editing key to an empty string and "isBack" to "0", so values from an
     * earlier edit are overwritten. It also stores the viewed freelancer as "free_id" before
     * PostProjectBasics opens.
     */
    public void postProject() {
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
        editor.putString("free_id", id);

        editor.putString("isBack", "0");
        editor.apply();
        Intent intent = new Intent(getApplicationContext(), PostProjectBasics.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.lefttoright);
    }

    /**
     * Sends the access token, freelancer userid and jobid to contactFreelancer and always shows
     * the server message through open, adding an analytics event only on success. It builds its
     * own TLAPI, TLConstants and DatabaseHandler instances instead of using the fields, and shows
     * no progress dialog.
     */
    private void proposalMessageProject(final String userid, final String jobid) {

        TLConstants constants = new TLConstants(getApplicationContext());
        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> paramtrackJobRevision = new HashMap<String, String>();
        HashMap<String, String> paramshowInboxMessages = new HashMap<String, String>();
        TLAPI tlapi = new TLAPI(getApplicationContext());

        String myUrl = constants.contactFreelancer;

        Log.d("URL", myUrl);

        // Post params to be sent to the server
        HashMap<String, String> params = new HashMap<String, String>();

        DatabaseHandler db = new DatabaseHandler(getApplicationContext());

        HashMap<String, String> infoBasic = db.getUserLoginAuthDetails();
        HashMap<String, String> userdetails = db.getUserBasicDetails();

        // The token comes from the local login table, as in getData.
        params.put("access_token", (String) infoBasic.get("accesstoken"));
        params.put("userid", userid);
        params.put("jobid", jobid);

        Log.d("Request Params", params.toString());
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                Log.d("RESULT", result);

                // Parsing json
                try {
                    JSONObject res2 = new JSONObject(result);
                    int status = res2.getInt("status");

                    // The success event is labelled with the id field, which holds the freelancer
                    // id read in onCreate.
                    if (status == 1) {
                        //success result
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("find_freelancer")
                                .setAction("s_contacted")
                                .setLabel(id)
                                .build());

                        open(res2.getString("message"));

                    } else {
                        //error in fetching result
                        open(res2.getString("message"));
                    }

                } catch (JSONException e) {
                    Log.d("Exception", e.toString());
                }
            }
        },myUrl, params);



    }

    /**
     * Shows the given message with an OK button whose listener does nothing beyond the dialog's
     * own dismissal.
     */
    public void open(String string) {
        android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
        adb.setMessage(string);
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        adb.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile_detail, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

         // The toolbar's up arrow behaves like the back key.
         if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Dismissed and cleared when the screen stops. A callback that arrives later finds null
        // and skips the dismissal, although getData's callback still goes on to fill the views.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
