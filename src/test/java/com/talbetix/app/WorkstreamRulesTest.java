/*
 * Tests the chat's guards. A user who is not a party of the workstream sees no rows. A blank
 * message is refused and nothing is stored. Approving a request that the store has meanwhile
 * marked cancelled changes neither the deposit nor the status. A file removed from the pending
 * list is never uploaded. Each test drives the screen and then checks the test server's store
 * directly.
 */
package com.talbetix.app;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.activities.WorkstreamChat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules the chat rests on: whose workstream it is, what may be sent, and that a request is answered once. */
public class WorkstreamRulesTest extends WorkstreamScreens {

    @Test
    public void onlyTheClientAndTheFreelancerSeeAWorkstream() {
        // This user is not a party of workstream 701, so the chat must refuse it.
        logIn("asha@example.com");
        prefs().edit().putString("work_id", "701").commit();
        WorkstreamChat chat = Robolectric.buildActivity(WorkstreamChat.class).setup().get();
        waitFor(() -> "This workstream can't be found.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the refusal the chat's list stays empty.
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.rvChat)).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        logIn("kiran@example.com");
        WorkstreamChat chat = openChat("701", "Thanks, I will share the first mock-ups on Friday.");
        // Counts every interaction, using a predicate that is always true, so that the count can
        // be compared after the send.
        int before = server.store.where("interactions", i -> true).size();
        // Only spaces, which the chat must treat as empty.
        chat.<EditText>findViewById(R.id.etMessage).setText("   ");
        chat.findViewById(R.id.btnSend).performClick();
        // Runs the main looper's pending tasks, so a send would already have reached the store if
        // one had been made.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(chat.<EditText>findViewById(R.id.etMessage).getError());
        assertEquals(before, server.store.where("interactions", i -> true).size());
    }

    @Test
    public void aRequestTakenBackMeanwhileCannotBePaid() {
        logIn("neha@example.com");
        // The deposit is read before opening the chat, so it can be compared after the approval.
        double deposit = server.store.find("workstreams", 702).get("in_deposit").getAsDouble();
        openChat("702", "The crash fixes are done; please pay for this part.");
        Dialog waiting = dialogTitled("A request waits for your answer");
        // the freelancer cancels it from another device while the dialog shows
        server.store.find("interactions", 7004).addProperty("status", "cancelled");
        // Approves the pending partial-payment row in the waiting dialog, although its
        // interaction, 7004, is now cancelled in the store.
        button(row(WorkstreamActionsTest.listOf(waiting), "Partial Payment Request Pending"), "Approve").performClick();
        // The latest dialog is taken to be the progress dialog that the approval opens; its
        // closing marks the end of the server call.
        Dialog pleaseWait = ShadowDialog.getLatestDialog();
        waitFor(() -> !pleaseWait.isShowing());
        // Delta 0: the deposit must be exactly as before.
        assertEquals(deposit, server.store.find("workstreams", 702).get("in_deposit").getAsDouble(), 0);
        assertEquals("cancelled", server.store.find("interactions", 7004).get("status").getAsString());
    }

    @Test
    public void aFileTakenOffBeforeSendingIsNotSent() throws IOException {
        logIn("kiran@example.com");
        WorkstreamChat chat = openChat("701", "Thanks, I will share the first mock-ups on Friday.");
        RecyclerView files = chat.findViewById(R.id.rvFileUploads);
        WorkstreamChatTest.attach(chat, "draft.pdf", "an old draft");
        waitFor(() -> row(files, "draft.pdf") != null);
        WorkstreamChatTest.attach(chat, "final.pdf", "the final pages");
        waitFor(() -> row(files, "final.pdf") != null);
        // The delete icon on draft.pdf's row removes it from the pending list, and no upload of
        // that name may exist afterwards.
        row(files, "draft.pdf").findViewById(R.id.iv_delete).performClick();
        waitFor(() -> row(files, "draft.pdf") == null);
        assertNull(server.store.findBy("uploads", "fileName", "draft.pdf"));

        // Sent with the message field empty: the remaining file alone must be enough for a message
        // row.
        chat.findViewById(R.id.btnSend).performClick();
        RecyclerView rows = chat.findViewById(R.id.rvChat);
        waitFor(() -> row(rows, "final.pdf") != null);
        assertEquals(View.GONE, files.getVisibility());
    }
}
