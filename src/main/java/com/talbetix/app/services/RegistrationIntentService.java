/*
 * For each start request, reads the saved FCM token from the PREF_TALBETIX preferences into the
 * static token field. It then starts the Read task, which writes that token back to the same file
 * with a persistent device ID and the device model and OS, and subscribes to the ANDROID-ALL
 * topic. It records the outcome in the default preferences and broadcasts registrationComplete
 * locally. On Android O and later, onCreate puts the service in the foreground with a bare
 * notification before any intent is handled.
 */
package com.talbetix.app.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.UUID;

public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";
    /**
     * Process-wide copy of the last token read in onHandleIntent; it is null until the first
     * intent runs and an empty string when no GCM_ID has been saved.
     */
    public static String token;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The success flag lives in the default preferences file, which is separate from the
        // PREF_TALBETIX file that holds the token.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            SharedPreferences settings = getApplicationContext().getSharedPreferences(
                    "PREF_TALBETIX", MODE_PRIVATE);
            // An absent key gives an empty string here, not null.
            token = settings.getString("GCM_ID", "");

            String refreshedToken = token;

            Log.d(TAG, "Refreshed token: " + refreshedToken);

            Log.i(TAG, "FCM Registration Token: " + token);

            // Returns as soon as the Read task is started, so the preference writes it makes may
            // land after this method and after the broadcast below.
            sendRegistrationToServer();
            subscribeTopics();

            // Store a boolean that indicates whether the token has been handled.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // Any exception from the steps above lands here, so the flag is stored as false and
            // the broadcast below still goes out.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Notify that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        // Sent on both the success and the failure path, so listeners must read sentTokenToServer
        // to tell them apart.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }

    @Override
    public void onCreate() {
        // Notification channels and this use of startForeground exist only from API 26, so older
        // versions go straight to super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "my_channel_01";
            String channelName = "Channel human readable title";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder.setContentTitle("")
                    .setContentText("")
                    .build();
            // Uses notification ID 1 with empty title and text, and keeps the service in the
            // foreground for its lifetime.
            startForeground(1, notification);
        }
        super.onCreate();
    }

    /**
     * Stores the registration token and device details in the preferences.
     */
    private void sendRegistrationToServer() {
        new Read().execute("data");
    }

    /**
     * Subscribes to the ANDROID-ALL topic.
     */
    private void subscribeTopics() {
        FirebaseMessaging.getInstance().subscribeToTopic("ANDROID-ALL");
    }

    /**
     * onPreExecute runs on the thread that calls execute, here the IntentService worker thread;
     * doInBackground runs on the AsyncTask executor and onPostExecute on the main thread. The
     * editor opened first is the one applied last.
     */
    @SuppressLint("StaticFieldLeak")
    public class Read extends AsyncTask<String, Integer, String> {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        /**
         * Separate from the outer static token field, which it shadows inside this class.
         */
        String token;

        @SuppressLint("CommitPrefEdits")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            settings = RegistrationIntentService.this.getApplicationContext().getSharedPreferences(
                    "PREF_TALBETIX", MODE_PRIVATE);
            editor = settings.edit();
        }

        @Override
        protected void onPostExecute(String result) {
            String model = Build.PRODUCT;
            String os = Build.VERSION.RELEASE;
            Log.d("GCM ID", result);
            editor.putString("GCM_ID", result);
            // A device ID is created once: when device_id is missing or empty a new random UUID is
            // stored, otherwise the existing value is written back unchanged, so it stays the same
            // across later runs.
            if (settings.getString("device_id", "").equalsIgnoreCase("")) {
                String deviceId = UUID.randomUUID().toString();
                editor.putString("device_id", deviceId);
                Log.d("==================", "RegisterIntentService: " + deviceId);
            } else {
                editor.putString("device_id", settings.getString("device_id", ""));
                Log.d("==================", "RegisterIntentService: " + settings.getString("device_id", ""));
            }

            editor.putString("DEVICE_MODEL", model);
            editor.putString("DEVICE_OS", os);
            // apply updates the in-memory preferences at once and saves to disk in the background,
            // so the new values can be read right after this call.
            editor.apply();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays Not Found! only if the read throws; an absent key yields an empty string
            // instead.
            token = "Not Found!";
            try {
                String refreshedToken = settings.getString("GCM_ID", "");

                Log.d("RegistrationIService", "Refreshed token: " + refreshedToken);
                token = refreshedToken;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return token;
        }
    }
}
