/*
 * Handles each start on a worker thread to record the messaging token and device details in
 * PREF_TALBETIX and to subscribe the device to a shared topic. onHandleIntent reads the stored
 * "GCM_ID", starts the Read task and subscribes to the topic. It then records in the default
 * preferences whether those steps ran without an exception and finishes with a local
 * "registrationComplete" broadcast. Read writes the token back together with a device id, the
 * product name and the OS release.
 */
package com.talbetix.app;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.UUID;

public class RegistrationIntentService extends IntentService {

    /**
     * Static, so it holds the last token read by any instance; the inner Read task has its own
     * token field that shadows it.
     */
    public static  String token ;

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    /**
     * From Android O the service is started with startForegroundService, so it has to show a
     * notification of its own at once.
     */
    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("my_channel_01", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            // startForeground needs a nonzero notification id, hence 1; the notification has an
            // empty title and text.
            startForeground(1, new NotificationCompat.Builder(this, "my_channel_01").setContentTitle("").setContentText("").build());
        }
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try{
            SharedPreferences settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
            // The token is read from "GCM_ID" in PREF_TALBETIX and is "" when nothing is stored.
            token = settings.getString("GCM_ID", "");

            Log.d("RegIntentService", "Refreshed token: " + token);
            Log.i("RegIntentService", "FCM Registration Token: " + token);

            sendRegistrationToServer(token);
            // Subscribe to topic channels
            subscribeTopics(token);
            // Set only when both calls return without throwing; the broadcast below is sent on
            // success and on failure alike.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e){
            Log.d("RegIntentService", "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Notify UI that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * The token argument is not passed on; the Read task reads "GCM_ID" from preferences itself.
     */
    private void sendRegistrationToServer(String token) {
        new Read().execute("data");
    }

    /**
     * Subscribes to the topic shared by all Android devices.
     */
    private void subscribeTopics(String token) throws IOException {
        FirebaseMessaging pubSub = FirebaseMessaging.getInstance();
        String TOPIC = "ANDROID-ALL";
        pubSub.subscribeToTopic(TOPIC);
    }

    public class Read extends AsyncTask<String, Integer, String> {

        SharedPreferences settings;
        SharedPreferences.Editor editor;
        String token;

        /**
         * onPreExecute runs on the thread that called execute, loading preferences before
         * doInBackground needs them.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
            editor = settings.edit();
        }

        @Override
        protected void onPostExecute(String s) {
            String model = Build.PRODUCT;
            String version = Build.VERSION.RELEASE;
            Log.d("GCM ID", s);
            editor.putString("GCM_ID", s);

            // A device id is generated only when none is stored or the stored one is empty, so it
            // stays stable across later runs; the else branch writes back the same value.
            if (settings.getString("device_id", "").equalsIgnoreCase("")) {
                editor.putString("device_id", UUID.randomUUID().toString());
                Log.d("==================", "RegisterIntentService: " + UUID.randomUUID().toString());
                // Model and OS release are refreshed on every run, in both branches.
                editor.putString("DEVICE_MODEL", model);
                editor.putString("DEVICE_OS", version);
                editor.apply();
            } else {
                editor.putString("device_id", settings.getString("device_id", ""));
                Log.d("==================", "RegisterIntentService: " + settings.getString("device_id", ""));
                editor.putString("DEVICE_MODEL", model);
                editor.putString("DEVICE_OS", version);
                editor.apply();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // "Not Found!" is returned only if reading preferences throws; a missing key yields ""
            // instead.
            token = "Not Found!";
            try {
                token = settings.getString("GCM_ID", "");
                Log.d("RegistrationIService", "Refreshed token: " + token);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return token;
        }
    }
}
