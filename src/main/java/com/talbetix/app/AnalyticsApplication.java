/*
 * Application class that starts before any screen. It initialises Firebase, the API, constants and
 * database helpers, and the PREF_TALBETIX preferences, then starts two endless background threads.
 * Each thread sleeps, then posts work through mHandler, so the network calls start on the main
 * thread. One loop renews the login tokens with a refresh-token grant. The other polls every ten
 * minutes for notification and message counts and stores them in preferences. getDefaultTracker
 * builds one analytics tracker on first use.
 */
package com.talbetix.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.utility.TalbetixClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsApplication extends MultiDexApplication {

    /**
     * Created on first call to getDefaultTracker and reused afterwards.
     */
    private Tracker mTracker;
    Handler mHandler;
    TLConstants tlConstants;
    TLAPI tlapi;
    ProgressDialog dialog;
    String serverEmailJSON = "";
    DatabaseHandler databaseHandler;
    SharedPreferences.Editor editor;
    SharedPreferences settings;
    TalbetixClient client;

    public AnalyticsApplication(){
        // A Handler made with no looper argument binds to the constructing thread, the main thread
        // for an Application, so posted work runs there.
        mHandler = new Handler();
    }

    /**
     * Gets the default {@link Tracker} for this {@link AnalyticsApplication}.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // Because the method is synchronized, concurrent first calls create only one tracker.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase is initialised explicitly before the other helpers and threads start.
        FirebaseApp.initializeApp(this);
        tlapi=new TLAPI(getApplicationContext());
        tlConstants=new TLConstants(getApplicationContext());
        databaseHandler=new DatabaseHandler(getApplicationContext());

        settings= getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        client = new TalbetixClient();
        // One editor is shared by both periodic callbacks.
        editor = settings.edit();

        //START THREADS
        Thread refreshToken = new Thread(new Runnable() {
            public void run() {
                // The loop runs for the life of the process, and the first refresh comes only
                // after a full sleep, not at startup.
                while (true) {
                    try {
                        Thread.sleep(110000000); // 110000000 ms => about 30.5 hours
                        // The thread only waits; refreshToken itself is posted to the main thread.
                        mHandler.post(new Runnable() {
                            public void run() {
                                refreshToken();
                                System.out.println("Refresh running");
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        });
        refreshToken.start();

        // Same pattern as the refresh loop: sleep on this thread, then run getData on the main
        // thread.
        Thread checkData = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    // Any exception, including an interrupt, is swallowed and the loop continues.
                    try {
                        Thread.sleep(600000); // 600000 => 10mins
                        mHandler.post(new Runnable() {
                            public void run() {
                                getData();
                                System.out.println("Talbetix running");
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        });
        checkData.start();
    }

    private void getData(){
        String REQUEST_URL=tlConstants.updatenotifications;

        HashMap<String, String> params = new HashMap<>();
        // The token is read from the database on each poll, so a token saved by refreshToken is
        // used on the next poll.
        HashMap<String, String> userDetails = databaseHandler.getUserLoginAuthDetails();
        params.put("access_token",userDetails.get("accesstoken"));

        TLAPI.VolleyCallback callback = new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                try {
                    JSONObject resultJSON = new JSONObject(result);
                    // Counts are read only when status is 1; other responses change nothing.
                    if (resultJSON.getInt("status") == 1) {
                        JSONObject data = resultJSON.getJSONObject("data");
                        // Counts arrive as strings. For example, notificationcount "3" and
                        // messagecount "0" give one toast, and "3" and "0" are then both stored.
                        if(Integer.parseInt(data.getString("notificationcount"))>0){
                            editor.putString("notificationcount",data.getString("notificationcount"));
                            editor.apply();
                            Toast.makeText(getApplicationContext(), "You have a new notiification", Toast.LENGTH_SHORT).show();
                        }
                        if(Integer.parseInt(data.getString("messagecount"))>0){
                            editor.putString("messagecount",data.getString("messagecount"));
                            editor.apply();
                            Toast.makeText(getApplicationContext(), "You have a new message", Toast.LENGTH_SHORT).show();
                        }
                        // Both counts are stored unconditionally, so a zero also overwrites an
                        // earlier non-zero value.
                        editor.putString("notificationcount",data.getString("notificationcount"));
                        editor.putString("messagecount",data.getString("messagecount"));
                        editor.apply();
                        Log.d("JSON getData() result", "JSON Extracted successfully");
                    }
                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        };

        tlapi.makeAPIcall(callback, REQUEST_URL,params);
    }
    private void refreshToken() {

        // The refresh is sent to the login endpoint as a refresh_token grant with the client
        // credentials from TalbetixClient.
        String REQUEST_URL=tlConstants.login;
        HashMap<String, String> params = new HashMap<>();

        HashMap<String, String> userDetails = databaseHandler.getUserLoginAuthDetails();
        params.put("grant_type", "refresh_token");
        params.put("client_id",client.client_id);
        params.put("client_secret", client.client_secret);
        // Uses the refresh token saved at login or by the previous refresh.
        params.put("refresh_token", userDetails.get("refreshtoken"));

        Log.d("LoginParams", params.keySet()+"");

        TLAPI.VolleyCallback callback = new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", "token refresh response received");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        JSONObject accessToken = object.getJSONObject("access_token");
                        // The response's access_token object carries both new tokens, and both
                        // replace the stored pair, so the next refresh uses the new refresh token.
                        databaseHandler.updateLoginAuthentication(accessToken.getString("access_token"),accessToken.getString("refresh_token"));
                    }
                } catch (JSONException e) {
                    // On a parse error the stored tokens are left unchanged.
                    Log.d("Exception", e.toString());
                }
            }
        };

        //CALL VOLLEY API
        tlapi.makeAPIcall(callback, REQUEST_URL,params);
    }
}
