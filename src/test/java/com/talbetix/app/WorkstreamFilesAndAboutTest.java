/*
 * Opens a workstream chat and checks its two menu items: one starts the Attachments screen, which
 * lists the chat's shared files, and the other shows a dialog fragment tagged "about" with the
 * project and the other person's details. Each test logs in and sets the tvTimeZone preference
 * before the chat screen is built. The second test checks that the about sheet does not come back
 * when the screen is recreated.
 */
package com.talbetix.app;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.activities.Attachments;
import com.talbetix.app.activities.WorkstreamChat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkstreamFilesAndAboutTest extends WorkstreamScreens {

    @Test
    public void theChatsMenuOpensItsSharedFilesAndItsAboutSheet() {
        logIn("neha@example.com");
        // commit() writes synchronously, so the preference is set before the chat screen is built.
        prefs().edit().putString("tvTimeZone", "IST Asia/Kolkata").commit();
        WorkstreamChat chat = openChat("701", "Welcome aboard! The brand guide is attached.");

        shadowOf(chat).clickMenuItem(R.id.action_attachments);
        Intent files = shadowOf(chat).getNextStartedActivity();
        Attachments shared = Robolectric.buildActivity(Attachments.class, files).setup().get();
        RecyclerView list = shared.findViewById(R.id.attachmentRecycler);
        // The rows fill in later, so the test waits for the file's row before it reads the row's
        // texts.
        waitFor(() -> row(list, "brand-guide.pdf") != null);
        // The second text of the row is expected to carry the upload date in the format checked.
        assertTrue(texts(row(list, "brand-guide.pdf")).get(1).contains("Apr-2025"));

        shadowOf(chat).clickMenuItem(R.id.action_about);
        waitFor(() -> chat.getSupportFragmentManager().findFragmentByTag("about") != null);
        View sheet = ((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("about")).requireView();
        // The person's name is filled in later than the sheet itself, so the test waits for it
        // before reading the other fields.
        waitFor(() -> sheet.<TextView>findViewById(R.id.personName).getText().toString().equals("Kiran R."));
        assertEquals("Company website redesign", sheet.<TextView>findViewById(R.id.tvTitle).getText().toString());
        assertEquals("₹30000", sheet.<TextView>findViewById(R.id.tvProposalAmount).getText().toString());
        // The buy button is expected to be hidden and the view-online link shown for this project.
        assertEquals(View.GONE, sheet.findViewById(R.id.btnBuy).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.viewOnline).getVisibility());
    }

    @Test
    public void theAboutSheetOpenWhenTheScreenTurnsCloses() {
        logIn("neha@example.com");
        prefs().edit().putString("tvTimeZone", "IST Asia/Kolkata").commit();
        ActivityController<WorkstreamChat> chat = chatScreen("701", "Welcome aboard! The brand guide is attached.");
        shadowOf(chat.get()).clickMenuItem(R.id.action_about);
        waitFor(() -> chat.get().getSupportFragmentManager().findFragmentByTag("about") != null);
        // recreate() rebuilds the activity as a configuration change does, and the sheet's
        // fragment must then be gone.
        chat.recreate();
        waitFor(() -> chat.get().getSupportFragmentManager().findFragmentByTag("about") == null);
    }
}
