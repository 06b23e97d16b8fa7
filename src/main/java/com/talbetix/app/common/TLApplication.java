/*
 * Process-wide setup for the app. On creation it starts Firebase and the Facebook SDK, builds the
 * API, constant and database helpers, opens the "PREF_TALBETIX" preferences and prepares one
 * Pusher client from the cluster and key held by TalbetixClient. It registers itself with the
 * process lifecycle. Each time the app as a whole comes to the foreground, connectListener
 * connects Pusher and, for a stored non-zero userId, subscribes to a per-user channel and the
 * "general" channel. Each time the app goes to the background, disconnectListener unsubscribes and
 * disconnects. Message and video-call events are parsed in the event callback, then handed to the
 * main thread, which writes flags to the preferences and raises a notification or opens the call
 * screen.
 */
package com.talbetix.app.common;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.talbetix.app.R;
import com.talbetix.app.activities.VideoCall;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.utility.TalbetixClient;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class TLApplication extends MultiDexApplication implements LifecycleObserver {

    /**
     * Created lazily by getDefaultTracker and then reused for the life of the process.
     */
    private Tracker mTracker;
    TLAPI tlapi;
    DatabaseHandler databaseHandler;
    /**
     * Starts as the literal "GCM_ID" and is replaced in onCreate with the stored "GCM_ID"
     * preference, or "" when none is stored; being static, it is readable without an instance once
     * onCreate has run.
     */
    public static String GCM_ID = "GCM_ID";
    /**
     * Read by onCreate and by the Pusher callbacks; the single editor field is reused for every
     * write, and each write path in this class ends with apply().
     */
    SharedPreferences settings;
    TLConstants tlConstants;
    TalbetixClient client;
    PusherOptions options;
    /**
     * Built once in onCreate and reused: each resume reconnects this same instance and each pause
     * disconnects it.
     */
    Pusher pusher;
    SharedPreferences.Editor editor;
    /**
     * User id as a string; "0" means no stored user, which makes pusherInitialize skip all channel
     * subscriptions.
     */
    private String mSessionUserId;

    /**
     * synchronized so two first calls cannot each create a tracker; the tracker is configured from
     * the R.xml.global_tracker resource.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    /**
     * Only sets the in-memory id; pusherInitialize overwrites it from the stored "userId"
     * preference on every resume, so the channel name is always taken from the preference rather
     * than from this value.
     */
    public void putSessionUserId(String sessionUserId) {
        this.mSessionUserId = sessionUserId;
        Log.d("mSessionId recieved", "Socket UserId :" + mSessionUserId);
    }


    /**
     * The editor created here is kept in a field and only applied later inside the Pusher event
     * handlers, which is why the commit lint check is suppressed.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate() {
        super.onCreate();

        // This registration is what makes connectListener and disconnectListener run on
        // process-wide ON_RESUME and ON_PAUSE; without it Pusher would never connect.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        FirebaseApp.initializeApp(this);

        // The client token is set before sdkInitialize; auto-logged app events are turned off
        // while advertiser-id collection stays on, and activateApp then records the app
        // activation.
        FacebookSdk.setClientToken(getString(R.string.facebook_client_token));
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);


        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        databaseHandler = new DatabaseHandler(getApplicationContext());

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX",
                Context.MODE_PRIVATE);
        client = new TalbetixClient();
        editor = settings.edit();
        // userId is stored as an int, so a missing value defaults to 0 and becomes "0", the
        // no-user marker checked in pusherInitialize.
        mSessionUserId = String.valueOf(settings.getInt("userId", 0));

        // Pusher is only constructed here, not connected; connecting waits for the first
        // ON_RESUME.
        options = new PusherOptions();
        options.setCluster(client.pusher_app_cluster);
        pusher = new Pusher(client.pusher_app_key, options);
        GCM_ID = settings.getString("GCM_ID", "");

    }

    /**
     * Runs on every foreground transition, so it must cope with channels left from an earlier
     * call; it reuses existing channel objects instead of subscribing again.
     */
    private void pusherInitialize() {

        // ConnectionState.ALL makes the listener log every state transition, not only connects and
        // disconnects.
        pusher.connect(new ConnectionEventListener() {
            @Override
            public void onConnectionStateChange(ConnectionStateChange change) {
                Log.i("Pusher", "State changed from " + change.getPreviousState() +
                        " to " + change.getCurrentState());
            }

            @Override
            public void onError(String message, String code, Exception e) {
                Log.i("Pusher", "There was a problem connecting! " +
                        "\ncode: " + code +
                        "\nmessage: " + message +
                        "\nException: " + e
                );
            }
        }, ConnectionState.ALL);

        // Re-read on each call so a user who logs in after onCreate is picked up; for example
        // userId 42 gives channel "user-42", while 0 skips every subscription below.
        mSessionUserId = String.valueOf(settings.getInt("userId", 0));
        if (!mSessionUserId.equalsIgnoreCase("0")) {
            Channel channel;
            Channel generalChannel;
            String channelName = "user-" + mSessionUserId;

            // getChannel returns null when the name is not subscribed; otherwise the existing
            // channel is reused, so the same name is never subscribed twice.
            if (pusher.getChannel(channelName) != null) {
                channel = pusher.getChannel(channelName);
            } else {
                channel = pusher.subscribe(channelName);
            }

            if (pusher.getChannel("general") != null) {
                generalChannel = pusher.getChannel("general");
            } else {
                generalChannel = pusher.subscribe("general");
            }
            // user-join and user-left events on the general channel are only logged.
            generalChannel.bind("user-join", event ->
                    Log.i("Pusher", "Received event with data: " + event.toString()));

            generalChannel.bind("user-left", event ->
                    Log.i("Pusher", "Received event with data: " + event.toString()));

            // getString throws JSONException when wid, wiid or interaction_type is missing or the
            // data is not JSON; the catch below only logs it and no notification is shown.
            channel.bind("interaction-received", event -> {
                // Print the data that received from the server
                Log.i("Pusher", "Received event with data: " + event.getData());
                try {
                    JSONObject obj = new JSONObject(event.getData());
                    String wid = obj.getString("wid");
                    String workStreamId = obj.getString("wiid");
                    String interaction_type = obj.getString("interaction_type");
                    Log.d("TAG", "pusherInitialize: " + event.getData());

                    // Notifies only for type "message" (any case) whose wid differs from the
                    // stored work_id; because that wid is then stored, later messages with the
                    // same wid raise nothing until a different wid arrives.
                    if (interaction_type.equalsIgnoreCase("message")
                            && !wid.equalsIgnoreCase(settings.getString("work_id", ""))) {
                        // Written before the notification is posted; apply updates the in-memory
                        // preferences at once and saves to disk in the background.
                        editor.putString("work_id", wid);
                        editor.putString("notification_redirect", "1");
                        editor.apply();

                        // post a runnable to the handler
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> {
                            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            Random random = new Random();
                            // nextInt(200) yields 0 to 199, so ids run from 1 to 200; for example
                            // 0 gives id 1. Posting again with an id already showing replaces that
                            // notification.
                            int m = random.nextInt(200) + 1;
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(TLApplication.this, "1");
                            builder.setContentTitle("Message");
                            builder.setContentText("You have received new message.");
                            builder.setSmallIcon(R.mipmap.app_icon);
                            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                            builder.setSound(soundUri);
                            builder.setAutoCancel(true);
                            Intent intent = new Intent(TLApplication.this, WorkstreamChat.class);
                            PendingIntent pendingIntent;
                            // Both PendingIntent branches use request code 123, as does the
                            // video-call path; the target activities differ, so the two kinds of
                            // PendingIntent stay distinct.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                pendingIntent = PendingIntent.getActivity(TLApplication.this, 123, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            } else pendingIntent = PendingIntent.getActivity(TLApplication.this, 123, intent, PendingIntent.FLAG_MUTABLE);
                            builder.setContentIntent(pendingIntent);
                            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            // From Android O a notification needs a channel; creating channel "1"
                            // on each notification is allowed and keeps the existing channel when
                            // it already exists.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel channel1 = new NotificationChannel("1",
                                        "Talbetix", NotificationManager.IMPORTANCE_HIGH);
                                channel1.enableLights(true);
                                notificationManager.createNotificationChannel(channel1);
                                builder.setChannelId("1");
                            }
                            notificationManager.notify(m, builder.build());
                        });
                        Log.d("TAG", workStreamId + "onEvent: " + wid);
                    }
                } catch (JSONException e) {
                    Log.d("TAG", "onEvent: " + e);
                }
            });

            // All five fields must be present; otherwise the JSONException is caught and logged,
            // and neither notification nor call screen appears.
            channel.bind("video-call", event -> {
                try {
                    JSONObject obj = new JSONObject(event.getData());
                    String meeting_id = obj.getString("meetingId");
                    String callerName = obj.getString("userName");
                    String call_image = obj.getString("userImage");
                    String jobTitle = obj.getString("jobTitle");
                    String workstreamId = obj.getString("workstreamId");

                    Log.d("TAG", "pusherInitialize: video call " + event.getData());

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        // joinVC is written, then read back into the intent extra; since apply
                        // updates the in-memory value at once, the extra is "notificationCall".
                        editor.putString("joinVC", "notificationCall");
                        editor.apply();
                        Intent intent = new Intent(TLApplication.this, VideoCall.class);
                        intent.putExtra("callerName", callerName);
                        intent.putExtra("call_image", call_image);
                        intent.putExtra("jobTitle", jobTitle);
                        intent.putExtra("meeting_id", meeting_id);
                        intent.putExtra("workstreamId", workstreamId);
                        intent.putExtra("callStart", false);
                        intent.putExtra("joinVC", settings.getString("joinVC", ""));
                        PendingIntent pendingIntent;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            pendingIntent = PendingIntent.getActivity(TLApplication.this, 123, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        } else pendingIntent = PendingIntent.getActivity(TLApplication.this, 123, intent, PendingIntent.FLAG_MUTABLE);

                        Random random = new Random();
                        int m = random.nextInt(200) + 1;
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(TLApplication.this, "1");
                        builder.setContentTitle("Video Call");
                        builder.setContentText(callerName + " calling...");
                        builder.setSmallIcon(R.mipmap.app_icon);
                        builder.setCategory(NotificationCompat.CATEGORY_CALL);
                        builder.setAutoCancel(true);
                        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                        // The pending intent serves as the full-screen intent, not as a content
                        // intent, so tapping is not the only way it opens VideoCall.
                        builder.setFullScreenIntent(pendingIntent, true);
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel channel1 = new NotificationChannel("1",
                                    "Talbetix", NotificationManager.IMPORTANCE_HIGH);
                            channel1.enableLights(true);
                            notificationManager.createNotificationChannel(channel1);
                            builder.setChannelId("1");
                        }
                        // From Android Q the call screen is started directly with
                        // FLAG_ACTIVITY_NEW_TASK, which starting an activity from an application
                        // context requires, and the built notification is not posted; below Q only
                        // the notification is posted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            notificationManager.notify(m, builder.build());
                        }
                    });
                } catch (JSONException e) {
                    Log.d("TAG", "pusherInitialize: " + e);
                }
            });
            // proposal-received is parsed only for logging; a missing jobId or type ends in the
            // logged JSONException.
            channel.bind("proposal-received", event -> {
                try {
                    JSONObject obj = new JSONObject(event.getData());
                    String jobId = obj.getString("jobId");
                    String type = obj.getString("type");
                    Log.d("TAG", "job id: " + jobId + " job type" + type);
                } catch (JSONException e) {
                    Log.d("TAG", "onEvent: " + e);
                }
            });
        }
    }

    /**
     * Runs on process ON_RESUME, which ProcessLifecycleOwner sends when the first activity of the
     * app resumes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void connectListener() {
        pusherInitialize();
    }

    /**
     * Runs on process ON_PAUSE, which ProcessLifecycleOwner sends a short delay after the last
     * activity pauses.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void disconnectListener() {
        client = new TalbetixClient();
        new PusherOptions().setCluster(client.pusher_app_cluster);
        // Unsubscribes by name, rebuilding the user channel name from the userId stored now, then
        // disconnects the shared Pusher instance so the next resume reconnects it.
        pusher.unsubscribe("general");
        pusher.unsubscribe("user-" + settings.getInt("userId", 0));
        pusher.disconnect();
        Log.d("TAG", "disconnectListener: " + settings.getInt("userId", 0));
    }

}
