/*
 * Shows the outcome of an order: the order ID, from a deep link or already stored under the "oid"
 * preference, is sent with the user's access token to the order-status endpoint when the screen
 * starts, and the reply fills four text views and styles the single action button. The reply also
 * names a target screen and an ID. The button's click handler reads these back from the btnscreen
 * field and the "btnid" preference, opens the matching activity and, for some targets, copies the
 * ID under a screen-specific preference key. The "oid" preference passes the ID from onNewIntent
 * to onStart and is cleared once an order loads.
 */
package com.talbetix.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.ColorsUtils;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSummary extends AppCompatActivity {
    String SCREEN_NAME = "Order Summary";
    Button btnNextScreen;
    TLAPI tlapi;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    TLConstants tlConstants;
    TextView tvOrderID, tvAmount, tvPaymentStatus, tvDetails;
    /**
     * Target screen named by the last successful reply. It starts empty, so before any reply no
     * screen branch of the click handler matches, and it keeps its earlier value when a later
     * reply lacks btnid or btnscreen.
     */
    String btnscreen = "";
    /**
     * Shared by getData, which shows it, the reply callback and onStop, which both dismiss it;
     * onStop also sets it to null.
     */
    ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = this.getSupportActionBar();
        Objects.requireNonNull(ab).setTitle("Order Summary");
        this.getSupportActionBar().setElevation(10);
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        // editor must be assigned before the onNewIntent call below, because that call writes the
        // order ID through it.
        editor = settings.edit();
        // A deep link that starts this screen arrives here, not in onNewIntent; its order ID must
        // be stored before onStart asks for it.
        onNewIntent(getIntent());
        databaseHandler=new DatabaseHandler(getApplicationContext());
        btnNextScreen = findViewById(R.id.btnNextScreen);
        tvOrderID = findViewById(R.id.tvOrderID);
        tvAmount = findViewById(R.id.tvAmount);

        tvPaymentStatus = findViewById(R.id.tvPaymentStatus);
        tvDetails = findViewById(R.id.tvDetails);
        TLApplication application = (TLApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();

        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        // The reported screen name becomes "Screen~Order Summary".
        mTracker.setScreenName("Screen~" +
                SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Queued hits are pushed at once only while the app is in the foreground; otherwise they
        // stay queued.
        if (new AppForegroundCheck().isAppOnForeground(OrderSummary.this)) {
            // App is in foreground
            GoogleAnalytics.getInstance(OrderSummary.this)
                    .dispatchLocalHits();
        }
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("service")
                .setAction("s_buy")
                .build());
        btnNextScreen.setOnClickListener(view -> {
            // Branches compare btnscreen case-insensitively, so "dashboard" matches "Dashboard".
            // Each matching branch finishes this activity, so it does not stay on the back stack.
            if (btnscreen.equalsIgnoreCase("Workstream")) {
                Intent intent = new Intent(getApplicationContext(), WorkstreamChat.class);
                // The stored btnid becomes the workstream's work_id; if none was stored, the
                // default is an empty string.
                editor.putString("work_id", settings.getString("btnid", ""));
                editor.apply();
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_left);
            } else if (btnscreen.equalsIgnoreCase("Payments")) {
                Intent i = new Intent(getApplicationContext(), Payments.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_left);
            } else if (btnscreen.equalsIgnoreCase("Dashboard")) {
                Intent i = new Intent(OrderSummary.this, MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.push_out_to_top);
            } else if (btnscreen.equalsIgnoreCase("Proposal Detail")) {
                // No ID is copied here; the flags are set and project_id is left as it is already
                // stored.
                editor.putString("isProposal", "1");
                editor.putString("isMyProposal", "1");
                editor.apply();
                Intent intent = new Intent(getApplicationContext(), ProjectDetails.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_left);
            } else if (btnscreen.equalsIgnoreCase("Contest Detail")) {
                Intent intent = new Intent(OrderSummary.this, ContestDetail.class);
                editor.putString("contest_id", settings.getString("btnid", ""));
                editor.apply();
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.push_out_to_top);
            } else if (btnscreen.equalsIgnoreCase("Project Detail")) {
                // This opens the same screen as the proposal branch, but sets isProposal to "0"
                // and takes project_id from btnid.
                Intent i = new Intent(getApplicationContext(), ProjectDetails.class);
                editor.putString("project_id", settings.getString("btnid", ""));
                editor.putString("isProposal", "0");
                editor.apply();
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_left);
            } else if (btnNextScreen.getText().toString().equalsIgnoreCase("Retry")) {
                Intent i = new Intent(getApplicationContext(), TLOrder.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_left);
            } else {
                Log.d("Screen", btnscreen);
            }
        });
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String linkurl = intent.getDataString();
        // Only VIEW intents that carry a data URI change the stored order ID; a plain launch
        // leaves any stored oid as it is.
        if (Intent.ACTION_VIEW.equals(action) && linkurl != null) {
            // The order ID is the last path segment of the deep link
            String orderID = linkurl.substring(linkurl.lastIndexOf("/") + 1);
            editor.putString("oid", orderID);
            editor.apply();
        }
        super.onNewIntent(intent);
    }

    /**
     * Shows a progress dialog, sends orderid as a parameter and the stored access token as the
     * authorization header to tlConstants.orderStatus, then handles the reply in the callback
     * passed to makeAPIcallWithHeaders.
     */
    private void getData(String oid) {
        dialog = ProgressDialog.show(OrderSummary.this, "", "Please Wait...", true);
        String subscriptionUrl = tlConstants.orderStatus;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("authorization", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        params.put("orderid", oid);
        Log.d("Params", "" + params);
        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT", result);
            String oidbtnid, amount, orderID, paymentstatus, details, btntitle, btncolor,currency;
            // The dialog is dismissed before parsing, so it closes even when the reply is not
            // valid JSON or reports failure. The null check covers onStop having already cleared
            // it.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                //JSON Parsing of data
                JSONObject rootObj = new JSONObject(result);
                int statuscode = rootObj.getInt("status");
                // Status 1 is the only success code; any other value just logs the server's
                // message and leaves the views unchanged.
                if (statuscode == 1) {
                    Log.d("JSON getData() result","JSON Extracted successfully" + rootObj);
                    JSONObject orderObj = rootObj.getJSONObject("order");
                    orderID = "ID: #" + orderObj.getString("orderid");
                    currency = orderObj.getString("currency");
                    // For example, amount "49.00" with currency "USD" gives "Amount Processed:
                    // 49.00 USD".
                    amount = "Amount Processed: " +orderObj.getString("amount")+" "+currency;
                    paymentstatus = "Payment Status: " + orderObj.getString("status");
                    details = orderObj.getString("detail");
                    btntitle = orderObj.getString("btntxt");
                    btncolor = orderObj.getString("btncolor");

                    // Both keys must be present; otherwise btnid is stored as empty and btnscreen
                    // keeps its earlier value.
                    if (orderObj.has("btnid") && orderObj.has("btnscreen")) {
                        oidbtnid = orderObj.getString("btnid");
                        btnscreen = orderObj.getString("btnscreen");
                    } else {
                        oidbtnid = "";
                    }
                    //Clearing the SharedPref of oid
                    editor.putString("oid", "");
                    editor.putString("btnid", oidbtnid);
                    editor.apply();
                    btnNextScreen.setText(btntitle);
                    // btncolor goes through ColorsUtils.getHexColor before Color.parseColor, which
                    // accepts forms such as "#RRGGBB".
                    btnNextScreen.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(btncolor)));
                    tvOrderID.setText(orderID);
                    tvAmount.setText(amount);
                    tvPaymentStatus.setText(paymentstatus);
                    tvDetails.setText(details);
                } else {
                    String message = rootObj.getString("message");
                    Log.d("Message", message);
                }

            } catch (JSONException e) {
                Log.d("JSON Exception", e.toString());
            }
        }, subscriptionUrl, params, headerParams);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from outliving the window, and setting it to null makes
        // the callback skip its own dismiss.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // The summary screen is closed as soon as it leaves the foreground
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reads the ID stored under "oid". When none is stored, the default empty string is still
        // sent as orderid.
        getData(settings.getString("oid", ""));
    }
}
