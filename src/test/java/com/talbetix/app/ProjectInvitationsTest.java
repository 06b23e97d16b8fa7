/*
 * Tests the project invitations screen, always reached through the main activity's drawer entry
 * after a log-in. Rejecting an invitation goes through a confirm dialog and is checked twice: in
 * the server's store, where the record's status turns to "-1", and on the screen's list. Opening
 * an invitation is followed into the project details screen. The last test marks every invitation
 * rejected and leaves a stored filter behind, to reach the empty message and its button to the
 * project list.
 */
package com.talbetix.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProjectInvitationsTest extends FindWorkTest {

    /**
     * Opens the invitations entry and returns its list once at least one row is bound, so callers
     * can read rows at once; the empty case in the last test calls openMainOn itself instead.
     */
    private static RecyclerView invitations() {
        RecyclerView list = openMainOn(R.id.nav_project_invitation).get().findViewById(R.id.rvInvitations);
        waitFor(() -> rows(list) > 0);
        return list;
    }

    @Test
    public void invitationsListRejectingOneRemovesItAndOpeningOneShowsTheProject() {
        logIn("asha@example.com");
        RecyclerView list = invitations();
        assertEquals(List.of("Node.js API for an inventory system", "Python scraper for property listings"),
                column(list, R.id.tvTitle));
        assertEquals(List.of("₹60000", "₹1200"), column(list, R.id.tvAmount));

        // Row 1 is the second invitation, stored with id 2; the request is only made once the
        // dialog's yes button is pressed, so the wait below checks that record's status becoming
        // "-1".
        inRow(list, 1, R.id.btnReject).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_accept_action_yes).performClick();
        waitFor(() -> server.store.find("invitations", 2).get("status").getAsString().equals("-1"));
        // Opening the entry again loads the list anew, so the one remaining row shows the server
        // kept the rejection, not just the adapter.
        RecyclerView again = invitations();
        assertEquals(List.of("Node.js API for an inventory system"), column(again, R.id.tvTitle));

        inRow(again, 0, R.id.btnView).performClick();
        // The View button starts the details screen from the list's own activity; the title fills
        // in after setup, hence the wait before comparing it.
        ProjectDetails page = next((android.app.Activity) again.getContext(), ProjectDetails.class).get();
        waitFor(() -> !text(page, R.id.tvProjectTitle).isEmpty());
        assertEquals("Node.js API for an inventory system", text(page, R.id.tvProjectTitle));
    }

    /** The rejected invitation leaves the list that is on the screen, without opening it again. */
    @Test
    public void aRejectedInvitationLeavesTheShownList() {
        logIn("asha@example.com");
        RecyclerView list = invitations();
        inRow(list, 1, R.id.btnReject).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_accept_action_yes).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals(List.of("Node.js API for an inventory system"), column(list, R.id.tvTitle));
    }

    @Test
    public void withNoInvitationsBrowsingOpensTheWholeProjectListAndDeclinedPrivateProjectsStayClosed() {
        logIn("asha@example.com");
        // a filter that matches nothing, left from earlier browsing
        prefs().edit().putString("filterApplied", "1").putString("projectFilterCategory", "7").commit();
        // Marking both stored invitations rejected leaves nothing to list, which is what brings up
        // the empty message.
        server.store.find("invitations", 1).addProperty("status", "-1");
        server.store.find("invitations", 2).addProperty("status", "-1");
        MainActivity screen = openMainOn(R.id.nav_project_invitation).get();
        waitFor(() -> screen.findViewById(R.id.tvMessageInvitations).getVisibility() == View.VISIBLE);
        assertEquals("You have no project invitations.", text(screen, R.id.tvMessageInvitations));

        screen.findViewById(R.id.btnProjectList).performClick();
        // Ten rows coming back shows that the stored filter, which matches nothing, was not
        // applied to this browse.
        waitFor(() -> rows(screen.findViewById(R.id.rv)) == 10);

        // A project link built straight into the details screen: the screen answers with the
        // not-available alert and leaves its title empty.
        ActivityController<ProjectDetails> closed = Robolectric.buildActivity(ProjectDetails.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gigmarket.example/project/14"))).setup();
        waitFor(() -> "This project is not available.".equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("", text(closed.get(), R.id.tvProjectTitle));
    }
}
