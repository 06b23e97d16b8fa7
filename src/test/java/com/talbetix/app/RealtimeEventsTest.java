/*
 * Drives the app's realtime user channel without a server: after logging in and connecting, the
 * test takes the channel from the application's own client and pushes event messages into it, then
 * checks what the app does. A message event posts a notification whose intent opens the chat, and
 * a call event starts the call screen with the caller's details. userChannel must run before
 * deliver, because the channel is looked up only after connectListener has run.
 */
package com.talbetix.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.pusher.client.Pusher;
import com.pusher.client.channel.impl.InternalChannel;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.VideoCall;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.common.TLApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class RealtimeEventsTest extends WorkstreamScreens {

    /**
     * The app comes to the foreground in the logged-in state (what the process lifecycle's
     * ON_RESUME calls: it subscribes the user's Pusher channel); returns that channel of the app's
     * own client. Pusher's servers can't be reached: the test hands events to the channel as the
     * client does when one arrives.
     */
    private InternalChannel userChannel(String email) throws ReflectiveOperationException {
        logIn(email);
        TLApplication app = (TLApplication) RuntimeEnvironment.getApplication();
        app.connectListener();
        // The client sits in a private field, so reflection reads it; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        Field client = TLApplication.class.getDeclaredField("pusher");
        client.setAccessible(true);
        Pusher pusher = (Pusher) client.get(app);
        // The channel name joins the user prefix to the stored userId, with 0 used when no id is
        // stored.
        return (InternalChannel) pusher.getChannel("user-" + prefs().getInt("userId", 0));
    }

    /** What the client does with a message from Pusher's server: the channel hands it to the listeners bound to its event. */
    private static void deliver(InternalChannel channel, String event, String data) {
        // The envelope repeats the event and channel names beside data, and data stays a JSON
        // string rather than a nested object.
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        message.addProperty("channel", channel.getName());
        message.addProperty("data", data);
        channel.onMessage(event, message.toString());
    }

    @Test
    public void aNewMessageEventPostsTheNotificationThatOpensItsChat() throws ReflectiveOperationException {
        InternalChannel channel = userChannel("neha@example.com");
        deliver(channel, "interaction-received", "{\"wid\":\"705\",\"wiid\":\"7010\",\"interaction_type\":\"message\"}");
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification appears only some time after the event, so the test waits for the first
        // one before reading it.
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("You have received new message.", shadowOf(posted).getContentText().toString());
        // getSavedIntent gives the intent wrapped in the notification's pending intent, which then
        // launches the chat as a tap would.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(WorkstreamChat.class.getName(), open.getComponent().getClassName());

        WorkstreamChat chat = Robolectric.buildActivity(WorkstreamChat.class, open).setup().get();
        waitFor(() -> row(chat.findViewById(R.id.rvChat), "Hello Neha, how many templates do you need?") != null);
        // Leaving a chat that was opened from a notification starts the main screen instead of
        // only closing the chat.
        chat.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // a further message of the same workstream adds no notification; one of another does
        deliver(channel, "interaction-received", "{\"wid\":\"705\",\"wiid\":\"7011\",\"interaction_type\":\"message\"}");
        deliver(channel, "interaction-received", "{\"wid\":\"701\",\"wiid\":\"7012\",\"interaction_type\":\"message\"}");
        // (the client hands events over one at a time, in order)
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() >= 2);
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        // work_id ends up holding the workstream of the last notifying message, 701.
        assertEquals("701", prefs().getString("work_id", ""));
    }

    @Test
    public void aVideoCallEventStartsTheCallScreen() throws ReflectiveOperationException {
        InternalChannel channel = userChannel("kiran@example.com");
        deliver(channel, "video-call", "{\"meetingId\":\"tl-ws-701\",\"userName\":\"Neha S.\",\"userImage\":\"\","
                + "\"jobTitle\":\"Company website redesign\",\"workstreamId\":\"701\"}");
        Application app = RuntimeEnvironment.getApplication();
        Intent[] call = new Intent[1];
        // Started activities are taken off the queue until the call screen appears, and any others
        // started meanwhile are dropped. The one-element array carries the result out of the
        // lambda, which can capture only effectively final locals.
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(VideoCall.class.getName())) call[0] = next;
            return call[0] != null;
        });
        assertEquals("Neha S.", call[0].getStringExtra("callerName"));
        assertEquals("tl-ws-701", call[0].getStringExtra("meeting_id"));
        assertEquals("notificationCall", call[0].getStringExtra("joinVC"));
        // With a default of true, this passes only if callStart was put as false.
        assertFalse(call[0].getBooleanExtra("callStart", true));
    }
}
