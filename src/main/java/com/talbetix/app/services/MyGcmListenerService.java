/*
 * Turns Firebase Cloud Messaging traffic into app notifications and screen handoffs. onNewToken
 * stores the token under GCM_ID in PREF_TALBETIX and starts RegistrationIntentService.
 * handleIntent takes raw delivery intents: it passes token intents to the superclass, and
 * otherwise parses the "action" JSON extra and calls sendNotification itself. onMessageReceived
 * reads notification and data fields, downloads an optional image, and parses its action JSON into
 * the type, type_id and target_link fields before calling sendNotification. sendNotification
 * writes screen ids to PREF_TALBETIX and posts a notification, or starts the video call screen
 * directly. Notifications with no type go through sendFCMNotification, which always opens
 * MainActivity.
 */
package com.talbetix.app.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talbetix.app.R;
import com.talbetix.app.activities.BlogWebView;
import com.talbetix.app.activities.ChooseRole;
import com.talbetix.app.activities.EditProfile;
import com.talbetix.app.activities.HandleNotificationButton;
import com.talbetix.app.activities.Login;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.MembershipPlan;
import com.talbetix.app.activities.MobileNumberReq;
import com.talbetix.app.activities.MobileVerify;
import com.talbetix.app.activities.NotificationActivity;
import com.talbetix.app.activities.OrderSummary;
import com.talbetix.app.activities.Payments;
import com.talbetix.app.activities.Profile;
import com.talbetix.app.activities.ProfileDetail;
import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.activities.Reviews;
import com.talbetix.app.activities.ServiceDetail;
import com.talbetix.app.activities.ServiceFeedback;
import com.talbetix.app.activities.Signup;
import com.talbetix.app.activities.SplashActivity;
import com.talbetix.app.activities.TLOrder;
import com.talbetix.app.activities.VideoCall;
import com.talbetix.app.activities.WalkThrough;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.utility.AppForegroundCheck;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends FirebaseMessagingService {

    /**
     * settings and editor are reassigned from PREF_TALBETIX at the start of onNewToken,
     * handleIntent and sendNotification, so no call depends on an editor opened by another.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * type, type_id and target_link live on the service instance and keep their values between
     * messages. onMessageReceived only overwrites a field when the action JSON has that key.
     * sendNotification reads target_link from the field, not from a parameter.
     */
    String type;
    String type_id;
    String target_link;


    @Override
    public void onNewToken(String s) {
        Log.d("MyGcmListenerService", "onNewToken: " + s);
        // The token is saved before RegistrationIntentService starts, so that service can read
        // GCM_ID from the same preferences file.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("GCM_ID", s);
        editor.apply();
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // From API 26 a background app must start the service with startForegroundService. That
        // service then has to call startForeground within the system time limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        super.onNewToken(s);
    }

    /**
     * Handles raw delivery intents. A new token goes on to onNewToken. Nothing is shown unless
     * the action extra holds JSON. type and type_id are required there; if either is missing, the
     * JSONException is logged and no notification is posted. The other fields default to "".
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public void handleIntent(Intent intent) {
        // Token intents go to the superclass, which calls onNewToken. Every other intent is
        // handled here and does not reach the superclass.
        if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
            super.handleIntent(intent);
            return;
        }
        Bundle bundledata = intent.getExtras();
        // message holds the notification title and alert holds the body. The call below passes
        // alert first and message second, which matches sendNotification's (message, title) order.
        String message = bundledata.getString("gcm.notification.title", "");
        String alert = bundledata.getString("gcm.notification.body", "");
        String action = bundledata.getString("action", "");
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        Log.d("MyGcmListenerService", "handleIntent: " + bundledata);
        if (!action.equalsIgnoreCase("")) {
            try {
                JSONObject jsonArray = new JSONObject(action);
                // target_link goes into the field rather than an argument, because
                // sendNotification reads the field for the order, webview and openlink types.
                target_link = (jsonArray.has("target_link")) ? jsonArray.getString("target_link") : "";
                // userName, userImage, jobTitle and meetingId are read only by the videocall
                // branch. No image or button text is passed from this path.
                sendNotification(alert, message, null, "", jsonArray.getString("type"), jsonArray.getString("type_id"), (jsonArray.has("userName")) ? jsonArray.getString("userName") : "", (jsonArray.has("userImage")) ? jsonArray.getString("userImage") : "", (jsonArray.has("jobTitle")) ? jsonArray.getString("jobTitle") : "", (jsonArray.has("meetingId")) ? jsonArray.getString("meetingId") : "");
            } catch (JSONException e) {
                Log.d("MyGcmListenerService", "handleIntent: " + e);
            }
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d("MyGcmListenerService", message.getData() + "onMessageReceived: " + message.getNotification());
        Map<String, String> data = message.getData();

        // requireNonNull throws NullPointerException when the message has no notification payload,
        // so a data-only message stops here and nothing is posted.
        String title = Objects.requireNonNull(message.getNotification()).getTitle();  //get title
        String alert = message.getNotification().getBody();      //get message
        Bitmap myBitmap = null;

        // Data keys "title" and "message" override the notification's title and body when present.
        if (data.containsKey("title")) {
            title = data.get("title");
        }

        if (data.containsKey("message")) {
            alert = data.get("message");
        }

        if (data.containsKey("image")) {
            // The image is downloaded only for a non-empty URL. A failed download yields null, and
            // the notification is built without a picture.
            if (data.get("image") != null && !Objects.equals(data.get("image"), "")) {
                String url = data.get("image");
                myBitmap = getBitmapFromUrl(url);  //get image and convert it to bitmap
                Log.d("My Bitmap url", url);
            }
        }

        String button_text = null;      //get button text

        if (data.containsKey("buttonText")) {
            // An empty buttonText counts as absent; button_text stays null and no action button is
            // added.
            if (data.get("buttonText") != null && !Objects.equals(data.get("buttonText"), "")) {
                button_text = data.get("buttonText");
            }
        }

        if (data.containsKey("action")) {       //get type id, type, target link

            String action = data.get("action");
            Log.d("action", "" + action);
            JSONObject action_String = null;
            // Invalid JSON is printed and skipped. Any field whose key is missing or unparsed
            // keeps the value from an earlier message on this instance.
            try {
                action_String = new JSONObject(action);
                if (action_String.has("target_link")) {
                    target_link = action_String.getString("target_link");
                    Log.d("target_link", target_link);
                }

                if (action_String.has("type_id")) {
                    type_id = action_String.getString("type_id");
                    Log.d("type_id", type_id);

                }

                if (action_String.has("type")) {
                    type = action_String.getString("type");
                    Log.d("type", type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The four video call extras are null on this path, so a videocall type sent here puts
        // null caller extras on the VideoCall intent.
        sendNotification(alert, title, myBitmap, button_text, type, type_id, null, null, null, null);
        super.onMessageReceived(message);
    }

    /**
     * Opens the URL with HttpURLConnection and decodes the response stream into a Bitmap, blocking
     * the calling thread until it finishes. Any exception, such as a malformed URL or a network
     * error, is printed and gives null. BitmapFactory also returns null for data it cannot decode.
     */
    private Bitmap getBitmapFromUrl(String url) {
        try {
            URL imgUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) imgUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();

            return BitmapFactory.decodeStream(connection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * type selects the target activity. Ids go into PREF_TALBETIX for the opened screen. A null
     * type posts a plain notification that opens MainActivity.
     */
    private void sendNotification(String message, String title, Bitmap image, String button_text, String type, String type_id, String userName, String userImage, String jobTitle, String meetingId) {
        Log.d("MyGcmListenerService", "sendNotification: message: " + message);
        Log.d("MyGcmListenerService", "sendNotification: title: " + title);
        Log.d("MyGcmListenerService", "sendNotification: image: " + image);
        Log.d("MyGcmListenerService", "sendNotification: button_text: " + button_text);
        Log.d("MyGcmListenerService", "sendNotification: type: " + type);
        Log.d("MyGcmListenerService", "sendNotification: typeid: " + type_id);
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        if (type != null) {
            // Cases that set only navigateTo, such as workstream or projectlist, leave
            // MainActivity as the target. That screen is expected to read navigateTo from
            // PREF_TALBETIX.
            Class<?> activityClass = MainActivity.class;
            switch (type) {
                case "userreviews":
                    activityClass = Reviews.class;
                    // type_id must be a decimal integer string here. Otherwise parseInt throws
                    // NumberFormatException, which neither this method nor handleIntent's
                    // JSONException catch handles.
                    editor.putInt("freelancer_id", Integer.parseInt(type_id));
                    editor.apply();
                    break;
                case "order":
                    activityClass = TLOrder.class;
                    editor.putString("actionID", type_id);
                    // ordertype is the target_link field, which may be left over from an earlier
                    // message if this one carried none.
                    editor.putString("ordertype", target_link);
                    editor.apply();
                    break;
                case "workstream":
                    editor.putString("navigateTo", "workstreamList");
                    editor.apply();
                    break;
                case "workstreamchat":
                    editor.putString("work_id", type_id);
                    editor.putString("notification_redirect", "1");
                    editor.apply();
                    activityClass = WorkstreamChat.class;
                    break;
                case "projectlist":
                    editor.putString("navigateTo", "projectList");
                    editor.apply();
                    break;
                case "myprojects":
                    editor.putString("navigateTo", "myProjects");
                    editor.apply();
                    break;
                case "projectdetail":
                    editor.putString("project_id", type_id);
                    editor.apply();
                    activityClass = ProjectDetails.class;
                    break;
                case "projectinvitations":
                    editor.putString("navigateTo", "projectInvitations");
                    editor.apply();
                    break;
                case "referandearn":
                    editor.putString("navigateTo", "referAndEarn");
                    editor.apply();
                    break;
                case "postproject":
                    editor.putString("isBack", "0");
                    editor.putString("navigateTo", "postProjectBasic");
                    editor.apply();
                    break;
                case "freelancers":
                    editor.putString("navigateTo", "freelancers");
                    editor.apply();
                    break;
                case "freelancerprofile":
                    editor.putInt("freelancer_id", Integer.parseInt(type_id));
                    editor.apply();
                    activityClass = ProfileDetail.class;
                    break;
                // dashboard writes nothing and keeps MainActivity.
                case "dashboard":
                    break;
                case "buyproposals":
                    editor.putString("navigateTo", "dashBoardBProposal");
                    editor.apply();
                    break;
                case "proposalsent":
                    editor.putString("navigateTo", "proposalSent");
                    editor.apply();
                    break;
                case "login":
                    activityClass = Login.class;
                    break;
                case "signup":
                    activityClass = Signup.class;
                    break;
                case "editprofile":
                    activityClass = EditProfile.class;
                    break;
                case "basicprofile":
                    activityClass = Profile.class;
                    break;
                case "membership":
                    activityClass = MembershipPlan.class;
                    break;
                case "mobilenumrequest":
                    activityClass = MobileNumberReq.class;
                    break;
                case "mobileverify":
                    activityClass = MobileVerify.class;
                    break;
                case "servicefeedback":
                    editor.putString("service_id", type_id);
                    editor.apply();
                    activityClass = ServiceFeedback.class;
                    break;
                case "servicelist":
                    // A blank or whitespace-only type_id, for example "  ", only sets
                    // servicefilterApplied to "0". A value such as "12" sets both category keys to
                    // "12", marks fromdashboard, and sets the filter flag to "1".
                    if (type_id.trim().length() > 0) {
                        editor.putString("sub_category_id", type_id);
                        editor.putString("selectedCategoryID", type_id);
                        editor.putString("fromdashboard", "1");
                        editor.putString("servicefilterApplied", "1");
                    } else {
                        editor.putString("servicefilterApplied", "0");
                    }
                    editor.putString("navigateTo", "serviceList");
                    editor.apply();
                    break;
                case "servicedetail":
                    editor.putString("service_id", type_id);
                    editor.apply();
                    activityClass = ServiceDetail.class;
                    break;
                case "notifications":
                    activityClass = NotificationActivity.class;
                    break;
                case "webview":
                    // The page URL comes from the target_link field, not from type_id.
                    editor.putString("URL", target_link);
                    editor.apply();
                    activityClass = BlogWebView.class;
                    break;
                case "payments":
                    activityClass = Payments.class;
                    break;
                case "ordersummary":
                    editor.putString("oid", type_id);
                    editor.apply();
                    activityClass = OrderSummary.class;
                    break;
                case "walkthrough":
                    activityClass = WalkThrough.class;
                    break;
                case "chooserole":
                    activityClass = ChooseRole.class;
                    break;
                // Unlisted types map to SplashActivity, including update_app, videocall and
                // openlink. Those three take their own branches below and never read
                // activityClass.
                default:
                    activityClass = SplashActivity.class;
                    break;
            }

            // nextInt(200) returns 0..199, so m is 1..200. m is both the notification id and the
            // PendingIntent request code. Two notifications that draw the same m share one id, and
            // the later one replaces the earlier.
            int m = (new Random()).nextInt(200) + 1;

            // notificationIntent is used only by the openlink and other-type branches.
            // HandleNotificationButton gets notification_id so it can refer to the notification
            // that was tapped.
            Intent notificationIntent = new Intent(this, HandleNotificationButton.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("notification_id", m);

            //if type is openlink then put target_link and if type is others put entire activity.class
            Log.d("type_openlink", type);
            // update_app posts the plain notification only when type_id differs from this version
            // string.
            if (type.equalsIgnoreCase("update_app")) {
                if (!"2.0.0.22".equalsIgnoreCase(type_id)) {
                    sendFCMNotification(title, message);
                }
            } else if (type.equalsIgnoreCase("videocall")) {
                Intent notificationIntentVC = new Intent(this, VideoCall.class);
                // The call UI is shown only while the app is not in the foreground. When it is in
                // the foreground, this branch posts nothing and starts nothing.
                if (!new AppForegroundCheck().isAppOnForeground(this)) {
                    // apply updates the in-memory preferences at once, so the read of joinVC a few
                    // lines below already returns "notificationCall".
                    editor.putString("joinVC", "notificationCall");
                    editor.apply();
                    notificationIntentVC.putExtra("callerName", userName);
                    notificationIntentVC.putExtra("call_image", userImage);
                    notificationIntentVC.putExtra("jobTitle", jobTitle);
                    notificationIntentVC.putExtra("meeting_id", meetingId);
                    notificationIntentVC.putExtra("workstreamId", type_id);
                    notificationIntentVC.putExtra("callStart", false);
                    notificationIntentVC.putExtra("joinVC", settings.getString("joinVC", ""));
                    PendingIntent contentIntent = null;
                    // From Android 12 a PendingIntent needs an explicit mutability flag;
                    // FLAG_MUTABLE is used from R onward. Extras do not count when PendingIntents
                    // are matched, so each notification's request code is its own id m.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        contentIntent = PendingIntent.getActivity(this, m, notificationIntentVC, PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        contentIntent = PendingIntent.getActivity(this, m, notificationIntentVC, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1");
                    builder.setContentTitle("Video Call");
                    builder.setContentText(" calling...");
                    builder.setSmallIcon(R.mipmap.ic_launcher);
                    builder.setCategory("call");
                    builder.setAutoCancel(true);
                    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                    // The full-screen intent with category "call" lets the system open VideoCall
                    // over the lock screen instead of only showing a heads-up notification.
                    builder.setFullScreenIntent(contentIntent, true);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel("1", "Talbetix", NotificationManager.IMPORTANCE_HIGH);
                        channel.enableLights(true);
                        // Creating channel "1" again on each message does not change the
                        // importance of an existing channel, so it keeps the settings it was first
                        // created with.
                        notificationManager.createNotificationChannel(channel);
                        builder.setChannelId("1");
                    }
                    // Below API 29 VideoCall starts directly with the caller extras. From API 29,
                    // the full-screen notification opens VideoCall with the same extras.
                    if (Build.VERSION.SDK_INT < 29) {
                        notificationIntentVC.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(notificationIntentVC);
                    } else {
                        notificationManager.notify(m, builder.build());
                    }
                }
            } else if (type.equalsIgnoreCase("openlink")) {
                Log.d("type_openlink", target_link);
                notificationIntent.putExtra("target_link", target_link);
                PendingIntent contentIntent = null;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    // FLAG_ONE_SHOT below R lets this PendingIntent fire only once; a second tap
                    // on the notification or its button does nothing.
                    contentIntent = PendingIntent.getActivity(this, m, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    contentIntent = PendingIntent.getActivity(this, m, notificationIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                }
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // The builder starts with channel id "", and the block below replaces it with "1"
                // from API 26. Below API 26 the channel id is ignored.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "")
                        .setContentTitle(title)
                        .setSmallIcon(R.drawable.ic_tllogonotif)
                        .setFullScreenIntent(contentIntent, true)
                        .setLights(Color.GREEN, 1000, 500)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setSound(defaultSoundUri);

                // The button reuses contentIntent, so pressing it does the same as the
                // notification's own intent.
                if (button_text != null) {
                    builder.addAction(R.drawable.ic_open,
                            button_text,
                            contentIntent);
                }

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("1", "Talbetix", NotificationManager.IMPORTANCE_HIGH);
                    channel.enableLights(true);
                    notificationManager.createNotificationChannel(channel);
                    builder.setChannelId("1");
                }
                notificationManager.notify(m, builder.build());
            } else {
                Log.d("type_others", "Opened the app");
                Bundle bundle = new Bundle();
                // Class is Serializable, so the chosen activity class can travel in the bundle.
                // HandleNotificationButton reads it back under EXTRA_NEXT_ACTIVITY_CLASS from
                // "bundle_extra".
                bundle.putSerializable("EXTRA_NEXT_ACTIVITY_CLASS", activityClass);
                notificationIntent.putExtra("bundle_extra", bundle);
                PendingIntent contentIntent = null;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    contentIntent = PendingIntent.getActivity(this, m, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    contentIntent = PendingIntent.getActivity(this, m, notificationIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                }
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // This builder takes no channel in its constructor. From API 26 it is given
                // channel "1" below, before notify.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                        .setContentTitle(title)
                        .setSmallIcon(R.drawable.ic_tllogonotif)
                        .setContentText(message)
                        .setLights(Color.GREEN, 1000, 500)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);

                if (button_text != null) {
                    builder.addAction(R.drawable.ic_open,
                            button_text,
                            contentIntent);
                }

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("1", "Talbetix", NotificationManager.IMPORTANCE_HIGH);
                    channel.enableLights(true);
                    notificationManager.createNotificationChannel(channel);
                    builder.setChannelId("1");
                }

                notificationManager.notify(m, builder.build());
            }

        } else {
            // A null type always ends here, whatever the type_id or target_link, and the
            // notification opens MainActivity.
            sendFCMNotification(title, message);
        }
    }

    private void sendFCMNotification(String title, String message) {
        // The builder work runs later on the main thread, so this method returns before the
        // notification is posted.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The notification id is drawn on its own in the range 1..200, independent of the m in
            // sendNotification.
            int m = (new Random()).nextInt(200) + 1;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1");
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setAutoCancel(true);
            Intent intent = new Intent(this, MainActivity.class);
            PendingIntent contentIntent;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Every plain notification uses request code 123 with the same extra-free
                // MainActivity intent, so all of them share one PendingIntent. FLAG_UPDATE_CURRENT
                // keeps that shared intent current below R.
                contentIntent = PendingIntent.getActivity(this, 123,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                // From R the flag is FLAG_MUTABLE alone. The shared PendingIntent is then reused
                // as it was first created, which is enough because this intent carries no extras.
                contentIntent = PendingIntent.getActivity(this, 123,
                        intent, PendingIntent.FLAG_MUTABLE);
            }
            builder.setContentIntent(contentIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("1", "Talbetix", NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId("1");
            }
            notificationManager.notify(m, builder.build());
        });
    }
}
