/*
 * Drives MyGcmListenerService with data messages shaped as the push service delivers them, then
 * follows each resulting notification through HandleNotificationButton to the screen it starts.
 * push builds one message and hands it to the service. tapOnlyNotification finds the single
 * notification, replays its saved intent into HandleNotificationButton and returns what that
 * starts, and open ties both together and checks the target class. Values carried by a push are
 * checked in the shared preferences the target screens read. Each tap must leave no notification
 * behind, so pushes within one test follow one another without counting earlier ones.
 */
package com.talbetix.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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
import com.talbetix.app.services.MyGcmListenerService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A push of each type posts a notification, and tapping it opens the screen its type names. */
public class PushMessageTest extends AppTest {
    /**
     * Created fresh before each test by startService.
     */
    private MyGcmListenerService service;
    /**
     * The shadow of the system notification manager, used to count and read posted notifications.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void startService() {
        service = Robolectric.setupService(MyGcmListenerService.class);
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** A data message as FCM hands it to the service: the notification block and the action JSON. */
    private void push(String type, String typeId, String targetLink) throws Exception {
        JSONObject action = new JSONObject().put("type", type).put("type_id", typeId);
        if (targetLink != null) action.put("target_link", targetLink);
        // The title and body go in the gcm.notification extras and the action JSON in its own
        // extra, which is the layout the service reads from a received message.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm.notification.title", "Talbetix")
                .putExtra("gcm.notification.body", "Something new: " + type)
                .putExtra("action", action.toString());
        service.handleIntent(message);
        // Idling the main looper lets any posting queued on the main thread finish before
        // notifications are counted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the one notification on show (an open-link one opens at once, through its full-screen
     * intent); returns what HandleNotificationButton starts.
     */
    private Intent tapOnlyNotification() {
        List<Notification> shown = notifications.getAllNotifications();
        // Exactly one notification is required, so a type that posts twice or not at all fails
        // here.
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        // Most notifications open through their content intent; an open-link one has only a
        // full-screen intent, so that one is used instead.
        PendingIntent tap = notification.contentIntent != null ? notification.contentIntent : notification.fullScreenIntent;
        Intent tapped = shadowOf(tap).getSavedIntent();
        // Only create() is run: the handler does its routing while being created, and the screen
        // it starts is read from its shadow.
        HandleNotificationButton handler = Robolectric.buildActivity(HandleNotificationButton.class, tapped).create().get();
        // Handling the tap must clear the notification, which also lets the next push in the same
        // test start from none.
        assertEquals(0, notifications.size());
        return shadowOf(handler).getNextStartedActivity();
    }

    private Intent open(String type, String typeId, String targetLink, Class<?> screen) throws Exception {
        push(type, typeId, targetLink);
        Intent next = tapOnlyNotification();
        // The type is the assertion message, so a failure in the loops below names the push type
        // that went to the wrong screen.
        assertEquals(type, screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void eachTypeOpensItsScreenWithItsValues() throws Exception {
        // Types that carry no id, each with the screen it opens; an unknown type falls back to
        // SplashActivity.
        Object[][] screens = {
                {"login", Login.class}, {"signup", Signup.class}, {"editprofile", EditProfile.class},
                {"basicprofile", Profile.class}, {"membership", MembershipPlan.class},
                {"mobilenumrequest", MobileNumberReq.class}, {"mobileverify", MobileVerify.class},
                {"notifications", NotificationActivity.class}, {"payments", Payments.class},
                {"walkthrough", WalkThrough.class}, {"chooserole", ChooseRole.class},
                {"dashboard", MainActivity.class}, {"no_such_type", SplashActivity.class}};
        for (Object[] screen : screens) open((String) screen[0], "", null, (Class<?>) screen[1]);

        // Types with an id or link leave it in preferences under the key the target screen reads.
        // For example, order 55 sets actionID to "55" and sets ordertype to "membership" from its
        // target link.
        open("userreviews", "103", null, Reviews.class);
        assertEquals(103, prefs().getInt("freelancer_id", 0));
        open("freelancerprofile", "101", null, ProfileDetail.class);
        assertEquals(101, prefs().getInt("freelancer_id", 0));
        open("order", "55", "membership", TLOrder.class);
        assertEquals("55", prefs().getString("actionID", ""));
        assertEquals("membership", prefs().getString("ordertype", ""));
        open("workstreamchat", "7", null, WorkstreamChat.class);
        assertEquals("7", prefs().getString("work_id", ""));
        // Opening a chat from a push also sets notification_redirect to "1".
        assertEquals("1", prefs().getString("notification_redirect", ""));
        open("projectdetail", "12", null, ProjectDetails.class);
        assertEquals("12", prefs().getString("project_id", ""));
        open("servicefeedback", "9", null, ServiceFeedback.class);
        assertEquals("9", prefs().getString("service_id", ""));
        open("servicedetail", "8", null, ServiceDetail.class);
        assertEquals("8", prefs().getString("service_id", ""));
        open("ordersummary", "77", null, OrderSummary.class);
        assertEquals("77", prefs().getString("oid", ""));
        open("webview", "", "https://blog.marketplace.example/tips", BlogWebView.class);
        assertEquals("https://blog.marketplace.example/tips", prefs().getString("URL", ""));

        // Screens inside MainActivity: MainActivity opens and reads navigateTo.
        String[][] inMain = {{"workstream", "workstreamList"}, {"projectlist", "projectList"},
                {"myprojects", "myProjects"}, {"projectinvitations", "projectInvitations"},
                {"referandearn", "referAndEarn"}, {"postproject", "postProjectBasic"},
                {"freelancers", "freelancers"}, {"buyproposals", "dashBoardBProposal"},
                {"proposalsent", "proposalSent"}, {"servicelist", "serviceList"}};
        // These types all open MainActivity, which tells them apart by the navigateTo value left
        // in preferences.
        for (String[] screen : inMain) {
            open(screen[0], "", null, MainActivity.class);
            assertEquals(screen[0], screen[1], prefs().getString("navigateTo", ""));
        }
        // A service-list push with a sub-category id also sets the service filter as applied,
        // along with the id.
        open("servicelist", "203", null, MainActivity.class);
        assertEquals("203", prefs().getString("sub_category_id", ""));
        assertEquals("1", prefs().getString("servicefilterApplied", ""));
    }

    @Test
    public void updateAppNotifiesOnlyWhenTheVersionDiffersFromThisOne() throws Exception {
        // The first version is expected to match the running build, so nothing is posted; the
        // second differs, and its notification opens MainActivity.
        push("update_app", "2.0.0.22", null);
        assertEquals(0, notifications.size());

        push("update_app", "2.0.1.0", null);
        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void openLinkViewsTheTargetLink() throws Exception {
        push("openlink", "", "https://www.gigmarket.example/offers");
        Intent next = tapOnlyNotification();
        // The open-link tap starts a plain view intent on the target link rather than a screen of
        // the app.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://www.gigmarket.example/offers", next.getDataString());
    }

    @Test
    public void videoCallRingsOnlyWhileTheAppIsInTheBackground() throws Exception {
        // The app's process is reported to the activity manager as foreground first and as cached
        // afterwards.
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(app));
        JSONObject call = new JSONObject().put("type", "videocall").put("type_id", "7")
                .put("userName", "Rahul Mehta").put("jobTitle", "Logo design").put("meetingId", "m-42");
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("action", call.toString());
        service.handleIntent(message);
        // While the app is in the foreground, the call starts no screen from the service.
        assertNull(shadowOf(service).getNextStartedActivity());

        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        service.handleIntent(message);
        // From Android 10 an app in the background may not start a screen: the call rings through
        // a full-screen notification that opens the call screen.
        assertNull(shadowOf(service).getNextStartedActivity());
        // The call details travel as extras on the full-screen intent: the caller name, the
        // meeting id and the workstream id from the push. joinVC is also set in preferences.
        Intent ring = shadowOf(notifications.getAllNotifications().get(0).fullScreenIntent).getSavedIntent();
        assertEquals(VideoCall.class.getName(), ring.getComponent().getClassName());
        assertEquals("Rahul Mehta", ring.getStringExtra("callerName"));
        assertEquals("m-42", ring.getStringExtra("meeting_id"));
        assertEquals("7", ring.getStringExtra("workstreamId"));
        assertEquals("notificationCall", prefs().getString("joinVC", ""));
    }

    @Test
    public void actionWithoutTypeIdPostsNothing() throws Exception {
        // The action has a type but no type_id, and the service must post no notification for it.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm.notification.title", "Talbetix")
                .putExtra("action", new JSONObject().put("type", "login").toString());
        service.handleIntent(message);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }
}
