/*
 * Shows the result of a payment order and sends the user on to the screen the server names.
 * onCreate first runs onNewIntent, so an order id arriving in a VIEW link is saved under "oid" in
 * the "PREF_TALBETIX" preferences. getData then posts that id, with the stored access token, to
 * the order-status endpoint through TLAPI. When the response has a status of 1, the callback fills
 * the labels, styles the button, records the target screen in btnscreen and stores the server's
 * "btnid" in preferences. The click handler reads btnscreen and copies btnid into whichever
 * preference key the next screen reads.
 */
package com.talbetix.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSummary extends AppCompatActivity {

    SharedPreferences settings;
    TLConstants tlConstants;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    ProgressDialog dialog;
    TLAPI tlapi;
    TextView tvOrderID,tvAmount,tvPaymentStatus,tvDetails;
    Button btnNextScreen;
    /**
     * Sent to analytics with a "Screen~" prefix.
     */
    String SCREEN_NAME="Order Summary";
    /**
     * Stays empty until a successful response sets it, so a click before then matches no branch
     * and is only logged.
     */
    String btnscreen="";

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary);
        Toolbar toolbar1=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar1);
        getSupportActionBar().setTitle("Order Summary");

        getSupportActionBar().setElevation(10);

        tlapi= new TLAPI(getApplicationContext());
        tlConstants= new TLConstants(getApplicationContext());
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();
        databaseHandler= new DatabaseHandler(getApplicationContext());

        onNewIntent(getIntent());

        getData(settings.getString("oid",""));

        btnNextScreen=(Button)findViewById(R.id.btnNextScreen);
        tvOrderID=(TextView)findViewById(R.id.tvOrderID);
        tvAmount=(TextView)findViewById(R.id.tvAmount);
        tvPaymentStatus=(TextView)findViewById(R.id.tvPaymentStatus);
        tvDetails=(TextView)findViewById(R.id.tvDetails);

        //Analytics
        mTracker = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // dispatchLocalHits sends queued hits now instead of waiting for the periodic dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        // A "service"/"s_buy" event is sent each time this screen is created.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("service")
                .setAction("s_buy")
                .build());

        btnNextScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches are case-insensitive. Each branch that needs an id copies the stored
                // "btnid" into the key its target screen reads.
                if(btnscreen.equalsIgnoreCase("Workstream")){
                    Context c = getApplicationContext();
                    Intent i = new Intent(c, WorkstreamChat.class);
                    editor.putString("work_id",settings.getString("btnid",""));
                    editor.apply();
                    startActivity(i);
                    overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_translate);
                }
                else if(btnscreen.equalsIgnoreCase("Payments")){
                    Context c = getApplicationContext();
                    Intent i = new Intent(c, Payments.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_translate);
                }
                else if(btnscreen.equalsIgnoreCase("Dashboard")){
                    // Dashboard, Contest Detail and Project Detail finish this activity here. The
                    // other branches leave it open, though onPause finishes it once the next
                    // screen covers it.
                    Intent intent = new Intent(OrderSummary.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.not_scale_exit_oneshot, R.anim.scale_enter_oneshot);
                }
                else if (btnscreen.equalsIgnoreCase("Proposal Detail")){
                    // Sets isProposal to "1" without touching project_id, so ProjectDetails opens
                    // with whatever project_id is already stored.
                    editor.putString("isProposal","1");
                    editor.apply();
                    Context c = getApplicationContext();
                    Intent i = new Intent(c, ProjectDetails.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_translate);
                }
                else if(btnscreen.equalsIgnoreCase("Contest Detail")){

                    editor.putString("contest_id",settings.getString("btnid",""));
                    editor.apply();
                    Intent intent = new Intent(OrderSummary.this, ContestDetail.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.not_scale_exit_oneshot, R.anim.scale_enter_oneshot);
                }
                else if(btnscreen.equalsIgnoreCase("Project Detail")){
                    editor.putString("project_id",settings.getString("btnid",""));
                    editor.putString("isProposal","0");
                    editor.apply();
                    Context c = getApplicationContext();
                    Intent i = new Intent(c, ProjectDetails.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_translate);
                }
                else{
                    Log.d("Screen", btnscreen);
                }
            }
        });

    }

    /**
     * The empty body swallows the back key, so the button is the only way on from this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            // Keeps the text after the last slash, so data ending in ".../orders/4521" stores
            // "4521". With no slash, lastIndexOf returns -1 and the whole string is kept.
            String oid = data.substring(data.lastIndexOf("/") + 1);
            editor.putString("oid",oid);
            editor.apply();
        }
    }

    /**
     * Builds the POST parameters from the access token in the local login table and the given
     * order id. It then hands them to TLAPI with a callback that updates the views.
     */
    private void getData(final String orderid){
        dialog=ProgressDialog.show(OrderSummary.this, "", "Please Wait...", true);
        String URL=tlConstants.orderStatus;
        HashMap<String, String> map = new HashMap<>();
        map.put("access_token",databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        map.put("orderid", orderid);
        Log.d("Params", ""+map);

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                String theResult;
                Log.d("RESULT", result);
                JSONObject jsonObject, payJson;
                try {
                    jsonObject = new JSONObject(result);
                    // Any status other than 1 only logs the server's message, leaving the labels
                    // at their layout defaults.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Log.d("JSON getData() result", "JSON Extracted successfully");

                        payJson = jsonObject.getJSONObject("order");
                        String id= "ID: #"+payJson.getString("orderid");
                        String currency=payJson.getString("currency");
                        // For example, amount "250" and currency "USD" give "Amount Processed: 250
                        // USD".
                        String amount= "Amount Processed: "+payJson.getString("amount")+" "+currency;
                        String paymentStatus= "Payment Status: "+payJson.getString("status");
                        String details=payJson.getString("detail");
                        String btnText=payJson.getString("btntxt");
                        String btnColor=payJson.getString("btncolor");
                        String btnID=payJson.getString("btnid");
                        btnscreen=payJson.getString("btnscreen");

                        // Clearing "oid" means a later launch without a link sends an empty order
                        // id rather than repeating this one.
                        editor.putString("oid", "");
                        editor.putString("btnid", btnID);
                        editor.apply();

                        btnNextScreen.setText(btnText);
                        // Color.parseColor expects a form such as "#RRGGBB" or a named color like
                        // "red".
                        btnNextScreen.setBackgroundColor(Color.parseColor(btnColor));
                        tvOrderID.setText(id);
                        tvAmount.setText(amount);
                        tvPaymentStatus.setText(paymentStatus);
                        tvDetails.setText(details);

                    } else {
                        theResult = jsonObject.getString("message");
                        Log.d("Message", theResult);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key lands here and is only logged. The screen
                    // keeps whatever was set before the failure.
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, URL, map);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is set to null after dismissing so that later checks do not act on a closed
        // window.
        if (dialog!= null && dialog.isShowing()) {
            dialog.dismiss();
            dialog=null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means the screen never survives being left. Coming back needs a
        // new launch, which fetches the order again.
        finish();

    }
}
