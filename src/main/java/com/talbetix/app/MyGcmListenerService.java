/*
 * Receives Firebase Cloud Messaging callbacks: a refreshed token is saved to the "PREF_TALBETIX"
 * preferences and a registration service is started, and each data message becomes a system
 * notification. onMessageReceived reads title, message, image URL and button text from the data
 * map, and parses the JSON "action" value into the fields type, type_id and target_link.
 * sendNotification then reads those fields. It turns type into a screen index and that index into
 * an activity class, writing type_id or target_link into the preferences for screens that need
 * them. The tap always goes to HandleNotificationButton, carrying either the link or the chosen
 * class together with a random notification id.
 */
package com.talbetix.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MyGcmListenerService extends FirebaseMessagingService {

    /**
     * Reassigned from the same preferences file in both onNewToken and sendNotification, so
     * neither depends on the other having run.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Filled from the action JSON in onMessageReceived and read by sendNotification; as instance
     * fields, a key absent from a later action leaves the value from an earlier message in place.
     */
    String type_id;
    String type;
    String target_link;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("MyGcmListenerService", "onNewToken: "+s);
        // The token is kept in "PREF_TALBETIX" under "GCM_ID". apply() updates the in-memory
        // copy at once and writes to disk in the background, so RegistrationIntentService, started
        // next, can already read the new value.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        // Update gcm id locally
        editor.putString("GCM_ID", s);
        editor.apply();

        // From Android O a start from the background has to be a foreground start;
        // RegistrationIntentService then shows its notification in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // startForegroundService lets a component with no visible UI launch the service on
            // Android O and later, where a plain startService from the background is refused.
            startForegroundService(new Intent(this, RegistrationIntentService.class));
        } else {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage RemoteMessage) {
        String from = RemoteMessage.getFrom();
        // getData holds only the data payload; the keys read below are title, message, image,
        // buttonText and action, each optional.
        Map<String, String> params = RemoteMessage.getData();
        Log.d("Notification Data", ""+params);
        // Parse all the parameters
        String message;
        String title;
        String button ;
        String imageUrl;
        // A missing title falls back to "Talbetix" and a missing message to an empty string, so
        // the builder never gets a null text from these two.
        if(params.containsKey("title")){
            title = params.get("title");
        } else {
            title = "Talbetix";
        }
        if(params.containsKey("message")){
            message = params.get("message");
        } else {
            message = "";
        }

        // Stays null when there is no "image" key or the download fails; sendNotification then
        // keeps the big-text style.
        Bitmap myBitmap =null;

        if(params.containsKey("image")){
            imageUrl = params.get("image");
            // The download blocks this callback until the image has been read or the request has
            // failed.
            myBitmap = getBitmapFromUrl(imageUrl);
            Log.d("My Bitmap url", imageUrl);
        }

        // Null here means sendNotification adds no action button.
        button = null;
        if(params.containsKey("buttonText")){
            button = params.get("buttonText");
        }

        // The action value is itself a JSON object in a string, e.g.
        // {"type":"projectdetail","type_id":"42"}, which sets type and type_id and leaves
        // target_link as it was.
        if(params.containsKey("action")){
            String action = params.get("action");
            Log.d("action", ""+action);
            try {
                JSONObject jObject = new JSONObject(action);
                if(jObject.has("target_link")) {
                    target_link = jObject.getString("target_link");
                    Log.d("target_link", target_link);
                }
                if(jObject.has("type_id")) {
                    type_id = jObject.getString("type_id");
                    Log.d("type_id", type_id);
                }
                if(jObject.has("type")) {
                    type = jObject.getString("type");
                    Log.d("type", type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }




        sendNotification(message, title, myBitmap, button);


    }

    /**
     * Opens a connection to the URL and decodes the response body into a bitmap; any exception
     * gives null, and decodeStream also yields null when the bytes are not an image.
     */
    private Bitmap getBitmapFromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Chooses the screen, builds the tap intent and posts the notification; the first switch maps
     * type to an index and the second maps the index to an activity and its preference keys.
     */
    private void sendNotification(String message, String title, Bitmap myBitmap, String button) {

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();


        Class<?> activityClass;



        // -1 remains for any type with no case, including "openlink", and reaches the default
        // branch, SplashActivity.
        int screenTo = -1;
        // Matching is case-sensitive, e.g. "projectdetail" gives 13, which the next switch turns
        // into ProjectDetails with project_id set to type_id.
        switch(type){
                case "dashboard" : screenTo = 0;break;
                case "walkthrough" : screenTo = 1;break;
                case "login" : screenTo = 2;break;
                case "signup" : screenTo = 3;break;
                case "chooserole" : screenTo = 4;break;
                case "mobileverify" : screenTo = 5;break;
                case "mobilenumrequest" : screenTo = 6;break;
                case "basicprofile" : screenTo = 7;break;
                case "editprofile" : screenTo = 8;break;
                case "freelancers" : screenTo = 9;break;
                case "freelancerprofile" : screenTo = 10;break;
                case "userreviews" : screenTo = 11;break;
                case "projectlist" : screenTo = 12;break;
                case "projectdetail" : screenTo = 13;break;
                case "servicelist" : screenTo = 14;break;
                case "servicedetail" : screenTo = 15;break;
                case "projectinvitations" : screenTo = 16;break;
                case "myprojects" : screenTo = 17;break;
                case "proposalsent" : screenTo = 18;break;
                case "payments" : screenTo = 19;break;
                case "referandearn" : screenTo = 20;break;
                case "notifications" : screenTo = 21;break;
                case "servicefeedback" : screenTo = 22;break;
                case "workstream" : screenTo = 23;break;
                case "workstreamchat" : screenTo = 24;break;
                case "order" : screenTo = 25;break;
                case "ordersummary" : screenTo = 26;break;
                case "postproject" : screenTo = 27;break;
                case "webview" : screenTo = 28;break;
                case "membership" : screenTo = 29;break;
                case "buyproposals" : screenTo = 30;break;

        }

        // Cases that carry an id write it to the preferences before the notification is built, so
        // the key is already stored when the target screen opens.
        switch (screenTo){
            case 0:
                activityClass = MainActivity.class;
                break;
            case 1:
                activityClass = WalkThrough.class;
                break;
            case 2:
                activityClass = Login.class;
                break;
            case 3:
                activityClass = Signup.class;
                break;
            case 4:
                activityClass = ChooseRole.class;
                break;
            case 5:
                activityClass = MobileVerify.class;
                break;
            case 6:
                activityClass = MobileNumberReq.class;
                break;
            case 7:
                activityClass = Profile.class;
                break;
            case 8:
                activityClass = EditProfile.class;
                break;
            case 9:
                activityClass = FindFreelancer.class;
                break;
            case 10:
                editor.putString("freelancer_id", type_id);
                editor.apply();
                activityClass = ProfileDetail.class;
                break;
            case 11:
                editor.putString("freelancer_id", type_id);
                editor.apply();
                activityClass = Reviews.class;
                break;
            case 12:
                activityClass = ProjectList.class;
                break;
            case 13:
                editor.putString("project_id", type_id);
                editor.apply();
                activityClass = ProjectDetails.class;
                break;
            case 14:
                // Example: type_id "  " trims to length 0, so only servicefilterApplied "0" is
                // written and the category keys keep their earlier values.
                if(type_id != null && type_id.trim().length() > 0 ) {
                    editor.putString("sub_category_id", type_id);
                    editor.putString("selectedCategoryID", type_id);
                    editor.putString("fromdashboard", "1");
                    editor.putString("servicefilterApplied", "1");
                    editor.apply();
                } else {
                    editor.putString("servicefilterApplied", "0");
                    editor.apply();
                }
                activityClass = ServiceList.class;
                break;
            case 15:
                editor.putString("service_id", type_id);
                editor.apply();
                activityClass = ServiceDetail.class;
                break;
            case 16:
                activityClass = ProjectInvitations.class;
                break;
            case 17:
                activityClass = MyProjects.class;
                break;
            case 18:
                activityClass = ProposalSent.class;
                break;
            case 19:
                activityClass = Payments.class;
                break;

            case 20:
                activityClass = ReferAndEarn.class;
                break;

            case 21:
                activityClass = NotificationActivity.class;
                break;
            case 22:
                editor.putString("service_id", type_id);
                editor.apply();
                activityClass = ServiceFeedback.class;
                break;
            case 23:
                activityClass = Workstream.class;
                break;
            case 24:
                editor.putString("work_id", type_id);
                editor.apply();
                activityClass = WorkstreamChat.class;
                break;
            case 25:
                // The order case reuses target_link as the order type, next to type_id as
                // actionID.
                editor.putString("actionID", type_id);
                editor.putString("ordertype", target_link);
                editor.apply();
                activityClass = TLOrder.class;
                break;
            case 26:
                editor.putString("oid", type_id);
                editor.apply();
                activityClass = OrderSummary.class;
                break;

            case 27:
                editor.putString("isBack", "0");
                editor.apply();
                activityClass = PostProjectBasics.class;
                break;
            case 28:
                editor.putString("URL", target_link);
                editor.apply();
                activityClass = BlogWebView.class;
                break;
            case 29:
                activityClass = MembershipPlan.class;
                break;
            case 30:
                activityClass = BuyProposals.class;
                break;
            default:
                activityClass = SplashActivity.class;
                break;
        }

        Random rand = new Random();
        // n is between 1 and 200 and serves as both the PendingIntent request code and the
        // notification id.
        int n = rand.nextInt(200) + 1;
        Intent cancel = new Intent(this, HandleNotificationButton.class);
        cancel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The id travels with the tap so the receiving activity knows which notification was
        // opened.
        cancel.putExtra("notification_id", n);


        PendingIntent intent ;
        // Compared ignoring case, unlike the screen switch above; for "openlink" the chosen
        // activityClass is not sent.
        if(type.equalsIgnoreCase("openlink")){
            Log.d("type_openlink", ""+target_link);
            cancel.putExtra("target_link", target_link);
            // FLAG_ONE_SHOT lets the PendingIntent fire once; the request code n keeps it apart
            // from other notifications' intents, whose extras alone would not distinguish them.
            intent = PendingIntent.getActivity(this, n, cancel, PendingIntent.FLAG_ONE_SHOT);
        } else {

            Log.d("type_others", "Opened the app");
            Bundle bundle = new Bundle();
            // Class implements Serializable, so the activity class itself can ride in the bundle
            // for HandleNotificationButton to open.
            bundle.putSerializable("EXTRA_NEXT_ACTIVITY_CLASS", activityClass);
            cancel.putExtra("bundle_extra",bundle);
            intent = PendingIntent.getActivity(this, n, cancel, PendingIntent.FLAG_ONE_SHOT);

        }



        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.notification_small)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message))
                .setSound(defaultSoundUri)
                .setContentIntent(intent);


        // Setting a second style replaces the BigTextStyle chosen above, so an image hides the
        // long text in the expanded view; bigLargeIcon(null) drops the large icon there.
        if(myBitmap != null) {
            notificationBuilder
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(myBitmap)
                            .bigLargeIcon(null));
        }

        // The action button fires the same one-shot PendingIntent as a tap on the notification
        // body.
        if(button != null){
            notificationBuilder.addAction(R.drawable.ic_play_arrow_black_24dp,
                    button, intent);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification needs a channel; creating channel "1" again on each
        // message leaves an existing channel's user settings unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "1";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "Talbetix",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(channelId);
        }

        // Using n as the id means a later notification that draws the same n replaces the earlier
        // one.
        notificationManager.notify(n , notificationBuilder.build());
    }







}
