/*
 * Follows the video-call screen through three ways in: an incoming call that rings until answered,
 * joining from the chat's Join Call button, and starting a call from the chat menu. incomingCall()
 * builds the screen from the extras an incoming call carries. ringsStarted() and ringsStopped()
 * drain Robolectric's queues of started and stopped services and count only
 * AudioNotificationService. Each answer therefore covers only the calls since it was last asked.
 * Chat rows and buttons are found through the WorkstreamScreens helpers.
 */
package com.talbetix.app;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.activities.VideoCall;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.services.AudioNotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoCallTest extends WorkstreamScreens {

    /** The call screen as the video-call event starts it (TLApplication). */
    private static VideoCall incomingCall() {
        Application app = RuntimeEnvironment.getApplication();
        Intent call = new Intent(app, VideoCall.class)
                .putExtra("callerName", "Neha S.").putExtra("call_image", "")
                .putExtra("jobTitle", "Company website redesign").putExtra("meeting_id", "tl-ws-701")
                .putExtra("workstreamId", "701").putExtra("callStart", false).putExtra("joinVC", "notificationCall");
        return Robolectric.buildActivity(VideoCall.class, call).setup().get();
    }

    /**
     * A service intent without a component never counts as ringing.
     */
    private static boolean isRinging(Intent service) {
        return service != null && service.getComponent() != null
                && service.getComponent().getClassName().equals(AudioNotificationService.class.getName());
    }

    /** How many times the ringing has started since last asked. */
    private static int ringsStarted() {
        int count = 0;
        // Each get removes the intent from the queue, so asking twice in a row gives 0 the second
        // time.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (isRinging(next)) count++;
        }
        return count;
    }

    /** How many times the ringing has stopped since last asked. */
    private static int ringsStopped() {
        int count = 0;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            if (isRinging(next)) count++;
        }
        return count;
    }

    @Test
    public void anIncomingCallRingsUntilItIsAcceptedOrDeclined() {
        logIn("kiran@example.com");
        VideoCall call = incomingCall();
        assertEquals("Neha S.", call.<TextView>findViewById(R.id.tvCallerName).getText().toString());
        assertEquals("Company website redesign", call.<TextView>findViewById(R.id.tvJobTitle).getText().toString());
        assertEquals(1, ringsStarted());
        call.findViewById(R.id.btnAccept).performClick();
        // Accepting stops the ring once and shows the meeting id in the call state.
        assertEquals(1, ringsStopped());
        assertEquals("In call · meeting tl-ws-701", call.<TextView>findViewById(R.id.tvCallState).getText().toString());

        VideoCall declined = incomingCall();
        // The first call's ring was already drained, so this 1 is the new call alone.
        assertEquals(1, ringsStarted());
        declined.findViewById(R.id.btnDecline).performClick();
        assertEquals(1, ringsStopped());
        assertTrue(declined.isFinishing());

        // joining the call that the chat shows does not ring
        WorkstreamChat chat = openChat("702", "Kiran started a video call.");
        RecyclerView rows = chat.findViewById(R.id.rvChat);
        button(row(rows, "Kiran started a video call."), "Join Call").performClick();
        Intent join = shadowOf(chat).getNextStartedActivity();
        // Joining sets joinVC to join. The meeting id is tl-ws- plus the workstream id, as 702
        // gives tl-ws-702.
        assertEquals("join", join.getStringExtra("joinVC"));
        assertEquals("tl-ws-702", join.getStringExtra("meeting_id"));
        Robolectric.buildActivity(VideoCall.class, join).setup();
        // Setting up the joined call starts no ringing service.
        assertEquals(0, ringsStarted());

        // a call started from the chat's menu: the other side finds it in the chat
        shadowOf(chat).clickMenuItem(R.id.action_video_call);
        Intent[] started = new Intent[1];
        // The started intent is taken inside the wait, because the menu call opens the screen only
        // later, and it is kept for the checks below.
        waitFor(() -> (started[0] = shadowOf(chat).getNextStartedActivity()) != null);
        // A call started from the menu sets callStart true and names Neha S. as the caller.
        assertTrue(started[0].getBooleanExtra("callStart", false));
        assertEquals("Neha S.", started[0].getStringExtra("callerName"));
        switchTo("neha@example.com");
        RecyclerView otherRows = openChat("702", "Kiran started a video call.").findViewById(R.id.rvChat);
        row(otherRows, "Kiran started a video call.");
        int calls = 0;
        for (int n = 0; n < otherRows.getChildCount(); n++) {
            if (texts(otherRows.getChildAt(n)).contains("Kiran started a video call.")) calls++;
        }
        // The other side sees two such rows in workstream 702: the one the chat opened with and
        // the one the menu call added.
        assertEquals(2, calls);
    }
}
