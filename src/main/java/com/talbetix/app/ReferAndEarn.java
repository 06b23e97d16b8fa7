/*
 * Shows the signed-in user's referral counters and lets them share an invitation text through any
 * app that accepts plain text. onCreate sends users without a stored login to the walkthrough,
 * looks up the views, and getData loads the four counters and builds the share text. Tapping share
 * opens a chooser with request code 11, and its result leads to increaseCount, which reports the
 * share and refreshes the same counters. Both requests send the access token from the local login
 * store, and screen and share events go to the analytics tracker.
 */
package com.talbetix.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferAndEarn extends AppCompatActivity {

    TextView tvTotalPoints, tvAvailablePoints, tvTotalShares, tvSignups;
    Button btnShare;
    DatabaseHandler databaseHandler;
    TLAPI tlapi;
    TLConstants tlConstants;
    /**
     * shareBody stays empty until getData succeeds, so a share made before then sends an empty
     * text.
     */
    String SCREEN_NAME = "Refer and Earn", shareBody = "";
    private Tracker mTracker;
    ProgressDialog dialog;
    SharedPreferences.Editor editor;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);

        // Set the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Refer and Earn");
        getSupportActionBar().setElevation(10);

        // Initialize the variables
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        // These preferences supply the "id" used as the analytics label and the "userID" put into
        // the referral link.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getApplicationContext());

        // finish() does not end onCreate, so the view lookups, the data request and analytics
        // below still run once for a user with no login row.
        if (databaseHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            Intent i1 = new Intent(getApplicationContext(), WalkThrough.class);
            startActivity(i1);
            this.finish();
            overridePendingTransition(R.anim.anim_left_out, R.anim.anim_right_out);
        }

        // Initialize the views
        btnShare = (Button) findViewById(R.id.shareButton);
        tvTotalPoints = (TextView) findViewById(R.id.totalPoints);
        tvAvailablePoints = (TextView) findViewById(R.id.availablePoints);
        tvTotalShares = (TextView) findViewById(R.id.totalShares);
        tvSignups = (TextView) findViewById(R.id.signups);

        // Runs after the views are looked up because its callback writes into them.
        getData();

        // Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Sends queued hits right away instead of waiting for the next scheduled dispatch.
        GoogleAnalytics.getInstance(ReferAndEarn.this).dispatchLocalHits();

        // On click for share button
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label falls back to an empty string when no "id" is stored.
                mTracker.send(new HitBuilders.EventBuilder().setCategory("refer_earn").setLabel(settings.getString("id", "")).setAction("try_share").build());

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Join the Asia's largest freelancing marketplace and start earning today!");
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // Request code 11 is what onActivityResult matches to treat the return as a share.
                startActivityForResult(Intent.createChooser(intent, "Share " + "Talbetix App"), 11);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11) {
            // RESULT_OK or RESULT_CANCELED counts as a share and triggers the server-side increment:
            // the chooser for a send action reports RESULT_CANCELED after a completed share too.
            if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                increaseCount();
                mTracker.send(new HitBuilders.EventBuilder().setCategory("refer_earn").setLabel(settings.getString("id", "")).setAction("s_share").build());
            } else {
                // Reached only for result codes other than OK and CANCELED, so the server count is
                // left unchanged.
                Log.d("Share", "Sharing cancelled");
            }
        } else {
            Log.d("Share", "Returned Code" + requestCode);
        }
    }

    /**
     * Posts the access token to the share-count endpoint. When "status" is 1, the response's
     * "points" object carries the same four counters as getData's "refer" object, and the server's
     * message is shown as a toast. Any other status is ignored. Every field is read before any
     * view is set, so a missing field ends in the JSONException handler with all four views
     * unchanged.
     */
    private void increaseCount() {
        String url = tlConstants.increaseShareCount;

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("access_token", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    int statusCode = jsonObject.getInt("status");

                    if (statusCode == 1) {
                        JSONObject object = jsonObject.getJSONObject("points");
                        String totalShares = object.getString("total_share");
                        String signups = object.getString("total_signup");
                        String totalPoints = object.getString("total_credit_gained");
                        String availablePoints = object.getString("current_credit");

                        // Show the data to the user
                        tvTotalShares.setText(totalShares);
                        tvSignups.setText(signups);
                        tvTotalPoints.setText(totalPoints);
                        tvAvailablePoints.setText(availablePoints);

                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, url, hashMap);
    }

    /**
     * Unlike increaseCount, this does not check "status" and reads the "refer" object directly, so
     * a response without it leaves the views blank and shareBody empty. On success it also builds
     * shareBody from a fixed text plus the stored "userID", with a fixed fallback id when that key
     * is absent.
     */
    private void getData() {
        String url = tlConstants.referandearn;

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("access_token", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    JSONObject object = jsonObject.getJSONObject("refer");

                    String totalShares = object.getString("total_share");
                    String signups = object.getString("total_signup");
                    String totalPoints = object.getString("total_credit_gained");
                    String availablePoints = object.getString("current_credit");

                    // Share text
                    shareBody = "I am using Talbetix to Find Jobs & Hire Freelancers. TRY IT NOW https://play.google.com/store/apps/details?id=com.talbetix.app&referrer=utm_source=barelink&utm_medium=sharing&utm_campaign=share-tl&tl_referral=" + settings.getString("userID", "101448");

                    // Show the data to the user
                    tvTotalShares.setText(totalShares);
                    tvSignups.setText(signups);
                    tvTotalPoints.setText(totalPoints);
                    tvAvailablePoints.setText(availablePoints);

                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, url, hashMap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_refer_earn, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow arrives as android.R.id.home and is handled as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // dialog is cleared after dismissal so a later onStop does not dismiss it again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
