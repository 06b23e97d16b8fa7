/*
 * Tests of the contests list on the main screen: the first page as the server sends it, the sort
 * and filter dialogs, the prize range bar, and paging. openContests logs in, opens the main screen
 * on the contests tab, and waits for four contests in the adapter and more than one laid-out row.
 * The adapter count can be reached before any rows exist, which is why both are checked. Each
 * dialog is taken as the latest shown dialog right after the click that opens it.
 */
package com.talbetix.app;

import android.app.Dialog;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appyvet.materialrangebar.RangeBar;
import com.talbetix.app.activities.ContestDetail;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.fragments.BrowseContestsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseContestsTest extends AppTest {

    /** The server's live contests, newest first; sorting by popularity and filtering by category reorder and narrow them. */
    @Test
    public void browseSortAndFilterContests() {
        MainActivity main = openContests();
        RecyclerView rows = contests(main);
        assertEquals("Illustration for a children's book cover", title(rows, 0));
        // Row 1 is a closed contest, so it shows its closing date in place of the days left.
        assertEquals("Closed on: 15 Mar 2025", ((TextView) rows.getChildAt(1).findViewById(R.id.tvDaysLeft)).getText().toString());
        assertEquals("2 Entries", ((TextView) rows.getChildAt(1).findViewById(R.id.tvEntries)).getText().toString());

        main.findViewById(R.id.layoutSort).performClick();
        // Read right after the click, the latest dialog is the sort dialog just opened.
        Dialog sort = ShadowDialog.getLatestDialog();
        ((RadioButton) sort.findViewById(R.id.radioPopular)).setChecked(true);
        sort.findViewById(R.id.btnApply).performClick();
        // Sorting keeps the count at four, so the wait also needs rows laid out before their
        // titles are read.
        waitFor(() -> rows.getAdapter().getItemCount() == 4 && rows.getChildCount() > 1);
        assertEquals("App design for a delivery service", title(rows, 0));
        assertEquals("Logo for a tea brand", title(rows, 1));

        main.findViewById(R.id.layoutFilter).performClick();
        // Position 1 of the category spinner is then selected. With the seeded contests, that
        // leaves a single one.
        Dialog filter = ShadowDialog.getLatestDialog();
        ((Spinner) filter.findViewById(R.id.spCategories)).setSelection(1);
        filter.findViewById(R.id.btnApply).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        assertEquals("Logo for a tea brand", title(rows, 0));
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.tvFilterMsg).getVisibility());
        rows.getChildAt(0).findViewById(R.id.btnView).performClick();
        assertEquals(ContestDetail.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening a contest stores its id in the contest_id preference, which ContestDetail reads.
        assertEquals("1", prefs().getString("contest_id", ""));
    }

    /** The prize bar outside USD: the right pin dragged to 20000 INR shows, stores and narrows by 20000. */
    @Test
    public void thePrizePinNarrowsByThePrizeItShows() {
        MainActivity main = openContests();
        RecyclerView rows = contests(main);
        main.findViewById(R.id.layoutFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out, so the bar has a width before the pin positions are
        // worked out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RangeBar bar = filter.findViewById(R.id.rangebar);
        // The track runs from the left padding to the width minus the right padding, and the
        // target is 20/300 of the way along it. For a track starting at 30 that is 600 px long, to
        // = 30 + 600 * 20 / 300 = 70.
        float left = bar.getPaddingLeft(), right = bar.getWidth() - bar.getPaddingRight(), to = left + (right - left) * 20 / 300, y = bar.getHeight() / 2f;
        // The touch starts on the right pin at the end of the track, moves to the target and lifts
        // there, the same sequence a real drag sends.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, right, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, y, 0));
        // The label shows the dragged value. The preference checked below must hold that same
        // number, not a different scale of it.
        assertEquals("0 INR-20000 INR", ((TextView) filter.findViewById(R.id.tvBudget)).getText().toString());
        filter.findViewById(R.id.btnApply).performClick();
        // Three of the four contests fit within the new prize range.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("20000", prefs().getString("contestFilterMaxVal", ""));
    }

    /** Scrolling past the first page asks for the next one, so the first page's contests are not listed twice. */
    @Test
    public void scrollingToTheEndListsNoContestTwice() {
        RecyclerView rows = contests(openContests());
        // A large scroll reaches the end of the list, which makes the fragment ask for the next
        // page and show a progress dialog.
        rows.scrollBy(0, 100000);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        // The count stays at four: the next page adds no contest that is already listed.
        assertEquals(4, rows.getAdapter().getItemCount());
    }

    /** Asha's main screen on the contests tab, with the first page listed. */
    private MainActivity openContests() {
        logIn("asha@example.com");
        MainActivity main = MainScreenTest.openMain();
        main.findViewById(R.id.llContests).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView rows = contests(main);
        waitFor(() -> rows.getAdapter().getItemCount() == 4 && rows.getChildCount() > 1);
        return main;
    }

    static RecyclerView contests(MainActivity main) {
        // MainScreenTest.shown gives the fragment on screen. requireView throws if that fragment
        // has no view yet.
        return ((BrowseContestsFragment) MainScreenTest.shown(main)).requireView().findViewById(R.id.rv);
    }

    static String title(RecyclerView rows, int row) {
        // The index is a position among laid-out children, not in the adapter, so only rows on
        // screen can be read.
        return ((TextView) rows.getChildAt(row).findViewById(R.id.tvContestTitle)).getText().toString();
    }
}
