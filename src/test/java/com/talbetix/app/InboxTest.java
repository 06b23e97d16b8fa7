/*
 * Drives the notifications and messages screens against the test server, reaching them from the
 * dashboard's toolbar or building them directly. The list is laid out by hand so holders exist for
 * the rows the test reads or clicks. A row's button opens the next screen; the test reads the
 * started intent and the id left in preferences, which is how the opened screen learns what to
 * show. Switching accounts clears the local tables before logging in again.
 */
package com.talbetix.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.MessagesActivity;
import com.talbetix.app.activities.NotificationActivity;
import com.talbetix.app.activities.ProfileDetail;
import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.utility.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home area: the notifications list and the messages inbox. */
public class InboxTest extends AppTest {

    /** Opens the inbox from the dashboard's toolbar icon, as a user does. */
    private static <T extends Activity> T openFromDashboard(int icon, Class<T> screen) {
        MainActivity main = MainScreenTest.openMain();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The notifications menu item carries a LinearLayout as its action view holding both
        // icons; the icon id chooses which screen opens.
        LinearLayout icons = (LinearLayout) toolbar.getMenu().findItem(R.id.action_notifications).getActionView();
        icons.findViewById(icon).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The started intent, checked against the expected class, is used to build the screen, so
        // it gets whatever extras the dashboard put in.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Waits for the rows, then lays the list out on a screen of this height. */
    private static RecyclerView loaded(Activity screen, int list, int rows, int height) {
        RecyclerView rv = screen.findViewById(list);
        // Only rows that fit in the given height get view holders, so a short height leaves later
        // rows unbound and reachable only by scrolling, which is what triggers paging.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= rows);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, height);
        return rv;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent clickRow(Activity screen, RecyclerView rv, int position, int button) {
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(button).performClick();
        // Returns null when the click started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void notificationsListNewestFirstAndOpenWhatTheyAreAbout() {
        logIn("asha@example.com");
        JsonObject project = new JsonObject();
        project.addProperty("user_id", 101);
        project.addProperty("text", "You are invited to a project.");
        project.addProperty("btnlink", "7");
        project.addProperty("btntype", "2");
        project.addProperty("created_at", "2024-03-15 08:00:00");
        // The inserted notification is the newest for user 101, so it heads the list of four.
        server.store.insert("notifications", project);
        NotificationActivity screen = openFromDashboard(R.id.notificationss, NotificationActivity.class);
        RecyclerView rv = loaded(screen, R.id.rv, 4, 2000);
        assertEquals(4, rv.getAdapter().getItemCount());
        // Row 1 is the newest of the other notifications; its time is shown relative to now.
        View first = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Rahul Mehta sent you a message in Grocery delivery app.", text(first, R.id.tvDetails));
        assertTrue(text(first, R.id.tvTime).endsWith(" ago"));

        // Each button leaves its target id in preferences before starting the screen: project_id
        // from btnlink, work_id for the message row, freelancer_id for the profile row.
        assertEquals(ProjectDetails.class.getName(), clickRow(screen, rv, 0, R.id.btnAction).getComponent().getClassName());
        assertEquals("7", prefs().getString("project_id", ""));
        assertEquals(WorkstreamChat.class.getName(), clickRow(screen, rv, 1, R.id.btnAction).getComponent().getClassName());
        assertEquals("401", prefs().getString("work_id", ""));
        assertEquals(ProfileDetail.class.getName(), clickRow(screen, rv, 2, R.id.btnAction).getComponent().getClassName());
        assertEquals(102, prefs().getInt("freelancer_id", 0));
    }

    @Test
    public void notificationsComeInPagesAndTheListStaysPastTheLast() {
        logIn("maria@example.com");
        // Twelve rows with a page size of ten come back as 10, then 2, then an empty third page.
        for (int i = 1; i <= 12; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", 103);
            row.addProperty("text", "Notification " + i);
            row.addProperty("btnlink", "");
            row.addProperty("btntype", "10");
            row.addProperty("created_at", "2024-03-10 10:00:00"); // all in one second: the newest by id first
            server.store.insert("notifications", row);
        }
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // A 500-pixel list holds only part of the first ten rows, so scrolling past the end asks
        // for the next page.
        RecyclerView rv = loaded(screen, R.id.rv, 10, 500);
        assertEquals(10, rv.getAdapter().getItemCount());
        // btntype 10 with an empty link shows no action button.
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnAction).getVisibility());
        rv.scrollBy(0, 100000);
        loaded(screen, R.id.rv, 12, 500);
        rv.scrollBy(0, 100000);
        // The request for page 3 shows a progress dialog, which its reply dismisses.
        android.app.Dialog third = ShadowDialog.getLatestDialog();
        waitFor(() -> !third.isShowing());
        // The empty third page adds nothing and leaves the list visible rather than switching to
        // the empty message.
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rv.getVisibility());
        // With equal timestamps the order falls to id, newest first, so the first inserted ends
        // last at position 11.
        assertEquals("Notification 1", text(rv.findViewHolderForAdapterPosition(11).itemView, R.id.tvDetails));
    }

    @Test
    public void messagesListTheInboxAndOpenTheWorkstream() {
        logIn("asha@example.com");
        MessagesActivity screen = openFromDashboard(R.id.not_messages, MessagesActivity.class);
        RecyclerView rv = loaded(screen, R.id.messages_rv, 1, 2000);
        assertEquals("Rahul Mehta: Can you share the first build today?", text(rv.getChildAt(0), R.id.tv_detail));
        assertEquals(WorkstreamChat.class.getName(), clickRow(screen, rv, 0, R.id.btn_messages).getComponent().getClassName());
        assertEquals("401", prefs().getString("work_id", ""));
    }

    @Test
    public void aMessageSentInAChatLeadsTheOtherSidesInbox() {
        logIn("asha@example.com");
        // work_id in preferences tells the chat screen which workstream to open, the same key the
        // inbox sets.
        prefs().edit().putString("work_id", "401").commit();
        WorkstreamChat chat = Robolectric.buildActivity(WorkstreamChat.class).setup().get();
        RecyclerView rows = chat.findViewById(R.id.rvChat);
        // Waiting for an existing message makes sure the history has loaded before the new one is
        // sent.
        waitFor(() -> WorkstreamScreens.row(rows, "Can you share the first build today?") != null);
        chat.<EditText>findViewById(R.id.etMessage).setText("The first build is uploaded.");
        chat.findViewById(R.id.btnSend).performClick();
        waitFor(() -> WorkstreamScreens.row(rows, "The first build is uploaded.") != null);
        // sent in the same second as the last message: the newer one, by id, leads
        server.store.where("interactions", i -> i.get("workstream_id").getAsInt() == 401)
                .forEach(i -> i.addProperty("created_at", "2025-06-01 10:00:00"));

        // The other side logs in on clean local tables, and its inbox must show one conversation
        // led by the message just sent.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).resetTables();
        logIn("rahul@example.com");
        MessagesActivity inbox = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        RecyclerView rv = loaded(inbox, R.id.messages_rv, 1, 2000);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Asha Verma: The first build is uploaded.", text(rv.getChildAt(0), R.id.tv_detail));
    }

    @Test
    public void aProposalSentShowsInTheClientsNotifications() {
        logIn("asha@example.com");
        FindWorkTest.sendFixedProposal(2, "12000", "3000");

        new DatabaseHandler(RuntimeEnvironment.getApplication()).resetTables();
        logIn("rahul@example.com");
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView rv = loaded(screen, R.id.rv, 2, 2000);
        // The client's newest notification names the sender and the project, and its button opens
        // project 2.
        assertEquals("Asha Verma sent you a proposal on Logo for an organic tea brand.", text(rv.getChildAt(0), R.id.tvDetails));
        assertEquals(ProjectDetails.class.getName(), clickRow(screen, rv, 0, R.id.btnAction).getComponent().getClassName());
        assertEquals("2", prefs().getString("project_id", ""));
    }

    @Test
    public void anEmptyInboxShowsTheServersMessage() {
        logIn("maria@example.com");
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        TextView none = notifications.findViewById(R.id.tvMessage);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("You have no notifications yet.", none.getText().toString());
        // With nothing to show, the server's message replaces the list, which is set to GONE.
        assertEquals(View.GONE, notifications.findViewById(R.id.rv).getVisibility());

        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        TextView noMessages = messages.findViewById(R.id.noMessages);
        waitFor(() -> noMessages.getVisibility() == View.VISIBLE);
        assertEquals("You have no messages yet.", noMessages.getText().toString());
    }
}
