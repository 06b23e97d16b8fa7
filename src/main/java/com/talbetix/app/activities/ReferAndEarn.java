/*
 * Shows the signed-in user's referral totals and lets them share an invite message. onCreate
 * checks for a stored login, binds the views and calls getData, which fetches the totals with the
 * access token as an authorization header, fills four text views and builds shareBody. The share
 * button logs an analytics event and opens a chooser with request code 11. onActivityResult reacts
 * to that code by calling increaseCount, which posts the token as a body parameter and refreshes
 * the same four views from the reply. Until getData's reply parses, shareBody is still empty, so
 * an early share sends empty text.
 */
package com.talbetix.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferAndEarn extends AppCompatActivity {

    //ProgressDialog
    ProgressDialog dialog;

    TLAPI tlapi;
    TLConstants tlConstants;

    DatabaseHandler databaseHandler;

    /**
     * Preferences file "PREF_TALBETIX"; this screen reads "id" as the analytics label and "userID"
     * as the referral suffix in shareBody.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    Button btnShare;
    TextView tvTotalPoints,tvAvailablePoints,tvSignups,tvTotalShares;

    /**
     * Written only inside getData's success callback and read by the share click listener.
     */
    String shareBody = "";

    private Tracker mTracker;
    /**
     * Used as the toolbar title and, prefixed with "Screen~", as the analytics screen name.
     */
    String SCREEN_NAME = "Refer and Earn";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(SCREEN_NAME);
        getSupportActionBar().setElevation(10);

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());

        settings = getApplicationContext().getSharedPreferences ("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit ();

        databaseHandler = new DatabaseHandler(getApplicationContext());

        // Zero or fewer rows in the login table means there is no session, so the user is told to
        // log in, sent to WalkThrough and this activity is finished with a slide-up transition.
        int loginAuthCount = databaseHandler.getRowCountLoginAuth();
        if (loginAuthCount <= 0) {
            Toast.makeText(getApplicationContext(),"Please login",Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            finish();
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }

        btnShare = findViewById(R.id.btn_share);

        tvTotalPoints = findViewById(R.id.tv_total_points);
        tvAvailablePoints = findViewById(R.id.tv_available_points);
        tvTotalShares = findViewById(R.id.tv_total_shares);
        tvSignups = findViewById(R.id.tv_total_signups);

        // Asynchronous: the counters and shareBody are only set when the callback runs, after
        // onCreate has returned.
        getData();

        //General Analytics
        mTracker = ((TLApplication) getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Pushes queued hits, including the screen view just sent, right away instead of waiting
        // for the next scheduled dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // "try_share" is logged on every tap, before it is known whether a share happens;
                // the matching "s_share" is sent from onActivityResult. The label is the stored
                // "id", or empty if none is stored.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("refer_earn")
                        .setLabel(settings.getString ("id",""))
                        .setAction("try_share")
                        .build());

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Join the Asia's largest freelancing marketplace and start earning today!");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // Request code 11 is the value onActivityResult checks to tell this share flow
                // apart from any other result.
                startActivityForResult(Intent.createChooser(sharingIntent, "Share Talbetix App"), 11);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == 11){
            // A completed share bumps the server-side share count and sends the "s_share" event;
            // the chooser for a send action reports RESULT_CANCELED after a completed share too.
            if(resultCode == RESULT_OK || resultCode == RESULT_CANCELED){
                increaseCount();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("refer_earn")
                        .setLabel(settings.getString ("id",""))
                        .setAction("s_share")
                        .build());
            }else{
                Log.d("Share","Sharing cancelled");
            }
        }else {
            // Results for any other request code are only logged.
            Log.d("Share","Returned Code" + requestCode);
        }
    }

    /**
     * Sends the token as the "access_token" body parameter, unlike getData, which sends it as an
     * "authorization" header. The reply's "points" object uses the same four keys as getData's
     * "refer" object, so the counters are replaced with the server's new values.
     */
    private void increaseCount(){

        String URL = tlConstants.increaseShareCount;
        HashMap<String, String> params = new HashMap<>();

        params.put("access_token", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                Log.d("RESULT",result);
                JSONObject jsonObject;
                JSONObject pointsObject;
                try {
                    jsonObject = new JSONObject(result);
                    // Any status other than 1 leaves the views unchanged and shows no toast; for
                    // example, status 0 produces only the log line above.
                    if (jsonObject.getInt("status") == 1) {
                        pointsObject = jsonObject.getJSONObject("points");
                        String totalShares, totalSignups, totalPoints, availablePoints;
                        totalShares = pointsObject.getString("total_share");
                        totalSignups = pointsObject.getString("total_signup");
                        totalPoints = pointsObject.getString("total_credit_gained");
                        availablePoints = pointsObject.getString("current_credit");

                        tvTotalShares.setText(totalShares);
                        tvSignups.setText(totalSignups);
                        tvTotalPoints.setText(totalPoints);
                        tvAvailablePoints.setText(availablePoints);

                        // The toast text comes from the server's "message" field, and it is only
                        // shown after all four counters have been set.
                        String resMessage = jsonObject.getString("message");
                        Toast.makeText(getApplicationContext(), resMessage, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A missing key or malformed body ends up here; counters already set before
                    // the failing read stay as they are.
                    Log.d("JSON Exception",e.toString());
                }
            }
        },URL,params);
    }

    /**
     * Unlike increaseCount, this reply is not checked for a status field; the totals are read
     * straight from the "refer" object.
     */
    private void getData(){

        String URL = tlConstants.referandearn;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headerparams = new HashMap<>();
        headerparams.put("authorization", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));

        tlapi.makeAPIcallWithHeaders(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                Log.d("RESULT",result);
                JSONObject jsonObject;
                JSONObject pointsObject;
                try {
                    jsonObject = new JSONObject(result);
                    // If "refer" or any of its four keys is missing, JSONException skips the rest,
                    // so shareBody is never built and the views are not updated.
                    pointsObject = jsonObject.getJSONObject("refer");
                    String totalShares,totalSignups,totalPoints,availablePoints;
                    totalShares = pointsObject.getString("total_share");
                    totalSignups = pointsObject.getString("total_signup");
                    totalPoints = pointsObject.getString("total_credit_gained");
                    availablePoints = pointsObject.getString("current_credit");

                    // Built only after all four reads succeed; the referral suffix is the stored
                    // "userID", or a fixed fallback id when that key is absent.
                    shareBody = "I am using Talbetix to Find Jobs & Hire Freelancers. TRY IT NOW https://play.google.com/store/apps/details?id=com.talbetix.app&referrer=utm_source=barelink&utm_medium=sharing&utm_campaign=share-tl&tl_referral=" + settings.getString("userID", "101448");

                    tvTotalShares.setText(totalShares);
                    tvSignups.setText(totalSignups);
                    tvTotalPoints.setText(totalPoints);
                    tvAvailablePoints.setText(availablePoints);

                } catch (JSONException e) {
                    Log.d("JSON Exception",e.toString());
                }
            }
        },URL,params,headerparams);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_filter_menu, menu);
        // Returning true makes the inflated menu show in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(dialog != null) {
            if(dialog.isShowing()){
                dialog.dismiss();
                dialog = null;
            }
        }
    }
}
