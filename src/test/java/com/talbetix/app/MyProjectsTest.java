/*
 * Checks the client's My projects screen. Its active, completed and all tabs each load their list
 * from the server ten rows at a time, and closing or deleting a project from a row, after
 * confirming, changes the project's server status and moves it between the lists. confirm presses
 * Yes on the latest AlertDialog, which both actions show.
 */
package com.talbetix.app;

import android.app.AlertDialog;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Hiring: the active, all and completed lists of My projects; closing and deleting. */
public class MyProjectsTest extends HiringTest {

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btnYes).performClick();
    }

    @Test
    public void theListsFollowTheTabsAndClosingOrDeletingChangesThem() {
        MainActivity main = openClientMainOn(R.id.nav_my_projects).get();
        RecyclerView list = main.findViewById(R.id.rvMyProjects);
        waitFor(() -> rows(list) == 10);
        assertEquals("Android app for a food delivery startup", column(list, R.id.tvTitle).get(0));
        assertEquals("2 Proposals", column(list, R.id.tvProposal).get(0));

        main.findViewById(R.id.tvMyCompletedProjects).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals(List.of("Video editing for a cooking channel"), column(list, R.id.tvTitle));
        assertEquals(List.of("Closed"), column(list, R.id.tvStatus));
        main.findViewById(R.id.tvMyAllProjects).performClick();
        waitFor(() -> rows(list) == 10);
        // Scrolling far down loads the next page, and 15 rows are the whole all list.
        list.scrollBy(0, 100000);
        waitFor(() -> rows(list) == 15);

        main.findViewById(R.id.tvMyActiveProjects).performClick();
        waitFor(() -> rows(list) == 10);
        inRow(list, 0, R.id.tvClose).performClick();
        confirm();
        // Closing project 1 sets its server status to 13, and the active list refills to ten rows
        // with another project first.
        waitFor(() -> server.store.find("projects", 1).get("status").getAsInt() == 13);
        waitFor(() -> rows(list) == 10 && column(list, R.id.tvTitle).get(0).equals("Node.js API for an inventory system"));

        // Row 8 is scrolled into view so that its delete button is a laid-out child.
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        String chosen = column(list, R.id.tvTitle).get(8);
        inRow(list, 8, R.id.tvDelete).performClick();
        confirm();
        // Deleting sets the status to -2 and drops the project from the list.
        waitFor(() -> server.store.findBy("projects", "title", chosen).get("status").getAsInt() == -2);
        waitFor(() -> rows(list) == 10 && !column(list, R.id.tvTitle).contains(chosen));

        main.findViewById(R.id.tvMyCompletedProjects).performClick();
        // The closed project now joins the completed list, ahead of the one that was already
        // there.
        waitFor(() -> rows(list) == 2);
        assertEquals(List.of("Android app for a food delivery startup", "Video editing for a cooking channel"),
                column(list, R.id.tvTitle));
        main.findViewById(R.id.tvMyAllProjects).performClick();
        waitFor(() -> rows(list) == 10);
        list.scrollBy(0, 100000);
        // The all list ends at 14 rows: the closed project stays in it and the deleted one is
        // gone.
        waitFor(() -> rows(list) == 14);
        assertFalse(column(list, R.id.tvTitle).contains(chosen));
    }
}
