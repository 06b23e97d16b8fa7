/*
 * Tests that a message with an attached file, sent in a workstream chat, is stored on the test
 * server and shows on the other user's side, and that the manifest declares each screen once. The
 * attach helper writes a real file into the app's cache and answers the chat's file chooser with
 * its URI. The first test sends as one user, checks the stored upload, then switches users and
 * reopens the same chat.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talbetix.app.activities.VideoCall;
import com.talbetix.app.activities.WorkstreamChat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkstreamChatTest extends WorkstreamScreens {

    /** Picks a file in the chooser that the attach button opens. */
    static void attach(WorkstreamChat chat, String name, String content) throws IOException {
        // The file's content length is what the upload's stored size is later checked against:
        // "three pages of mock-ups" gives 23.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.writeString(file.toPath(), content);
        chat.findViewById(R.id.btnAttach).performClick();
        // Must follow the click: the click leaves a pending request for a result, and
        // receiveResult answers that same request with RESULT_OK and the file's URI, as a picker
        // would. Without the click there is nothing pending to answer.
        Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void aMessageAndAFileSentInTheChatShowOnTheOtherSidesNextLoad() throws IOException {
        logIn("kiran@example.com");
        // openChat waits for a message already in workstream 701, so the chat has loaded before
        // anything is sent.
        WorkstreamChat chat = openChat("701", "Thanks, I will share the first mock-ups on Friday.");
        RecyclerView rows = chat.findViewById(R.id.rvChat);
        View welcome = row(rows, "Welcome aboard! The brand guide is attached.");
        assertTrue(texts(welcome).contains("brand-guide.pdf"));
        assertEquals("Company website redesign", chat.getSupportActionBar().getTitle().toString());

        attach(chat, "mockups.pdf", "three pages of mock-ups");
        RecyclerView files = chat.findViewById(R.id.rvFileUploads);
        // The file must be in the pending-upload list before the send, because the sent message is
        // expected to carry it.
        waitFor(() -> row(files, "mockups.pdf") != null);
        chat.<EditText>findViewById(R.id.etMessage).setText("The mock-ups are attached.");
        chat.findViewById(R.id.btnSend).performClick();
        waitFor(() -> row(rows, "The mock-ups are attached.") != null);
        assertTrue(texts(row(rows, "The mock-ups are attached.")).contains("mockups.pdf"));
        // After a send the input is emptied and the pending-upload list is hidden.
        assertEquals("", chat.<EditText>findViewById(R.id.etMessage).getText().toString());
        assertEquals(View.GONE, files.getVisibility());
        // The stored upload has the length of the written content as its size and the chat's
        // workstream, 701, as attached_id.
        JsonObject upload = server.store.findBy("uploads", "fileName", "mockups.pdf");
        assertEquals("three pages of mock-ups".length(), upload.get("size").getAsInt());
        assertEquals(701, upload.get("attached_id").getAsInt());

        // Empties the login table first, then logs in as the other party, so the chat below is
        // loaded again from the server.
        switchTo("neha@example.com");
        WorkstreamChat other = openChat("701", "The mock-ups are attached.");
        View sent = row(other.findViewById(R.id.rvChat), "The mock-ups are attached.");
        assertTrue(texts(sent).contains("mockups.pdf"));
        // on the other side the row is the other person's: their picture shows, not one's own
        assertEquals(View.VISIBLE, sent.findViewById(R.id.profile_image_other).getVisibility());
        assertEquals(View.GONE, sent.findViewById(R.id.profile_image).getVisibility());
    }

    @Test
    public void eachScreenIsDeclaredOnceAndTheChatAndTheCallHaveNoActionBar() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Set<String> declared = new HashSet<>();
        // HashSet.add returns false for a name already seen, so a screen declared twice fails with
        // its class name as the message.
        for (ActivityInfo screen : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            assertTrue(screen.name, declared.add(screen.name));
            if (screen.name.equals(WorkstreamChat.class.getName()) || screen.name.equals(VideoCall.class.getName())) {
                // ActivityInfo.theme is the theme set on that screen's manifest entry, and it is 0
                // when none is set there, so these two screens must each name AppTheme_NoActionBar
                // themselves.
                assertEquals(screen.name, R.style.AppTheme_NoActionBar, screen.theme);
            }
        }
    }
}
