/*
 * Tests of the project browsing screens, run under Robolectric against the replacement server,
 * each starting by logging in a freelancer account. Each test waits on the list's rows with
 * waitFor, which runs the main looper until a condition holds. The filter helper drives the filter
 * screen from the list's menu and then returns to the list, calling the list's lifecycle methods
 * in the order a real return would. Blocks synchronized on server.store hold back every reply
 * until the block ends, so screens can be switched or closed before their data arrives.
 */
package com.talbetix.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appyvet.materialrangebar.RangeBar;
import com.google.gson.JsonObject;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.ProjectFilter;
import com.talbetix.app.activities.ProjectList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseProjectsTest extends FindWorkTest {

    /** Opens the filter from the list's menu, lets the test set it, applies it and returns to the list. */
    private static void filter(ActivityController<? extends Activity> list, int menuItem, Consumer<ProjectFilter> choose) {
        // Pausing and stopping the list before the filter screen is built copies the lifecycle of
        // a screen covered by another; the restart and resume below then run the list's return
        // path, where the chosen filter takes effect.
        shadowOf(list.get()).clickMenuItem(menuItem);
        list.pause().stop();
        // Robolectric only records the intent a screen starts, so the filter activity is built
        // here from the screen the list started.
        ProjectFilter filter = next(list.get(), ProjectFilter.class).get();
        choose.accept(filter);
        filter.findViewById(R.id.btnApply).performClick();
        // A filter screen still open after Apply would mean the choice was refused or not passed
        // back.
        assertTrue(filter.isFinishing());
        list.restart().resume();
    }

    /**
     * Selects every position whose item equals the name, so with duplicates the last one wins; a
     * name not listed leaves the spinner's selection unchanged.
     */
    private static void pickCategory(ProjectFilter filter, String name) {
        Spinner categories = filter.findViewById(R.id.spinCategory);
        for (int i = 0; i < categories.getCount(); i++) {
            if (categories.getItemAtPosition(i).equals(name)) categories.setSelection(i);
        }
        // The spinner reports a new selection through the main looper, so idling here lets the
        // filter screen see the category before Apply is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesOfProjectsThenTheFilterNarrowsThemOrShowsTheEmptyState() {
        logIn("asha@example.com");
        ActivityController<MainActivity> main = openMainOn(R.id.nav_browse_jobs);
        RecyclerView rv = main.get().findViewById(R.id.rv);
        // The first page holds ten projects; the second scroll then fetches a page of three, and
        // the third finds no more and shows a toast.
        waitFor(() -> rows(rv) == 10);
        assertEquals("Android app for a food delivery startup", column(rv, R.id.project_name_list).get(0));
        assertEquals("₹800/Hr", column(rv, R.id.projectBudgetTxt).get(0));

        rv.scrollBy(0, 100000);
        waitFor(() -> rows(rv) == 13);
        rv.scrollBy(0, 100000);
        waitFor(() -> "No more data".equals(ShadowToast.getTextOfLatestToast()));

        // A category narrows the list to two projects and shows the note that a filter is applied.
        filter(main, R.id.menu_filter, f -> pickCategory(f, "Design & Multimedia"));
        waitFor(() -> rows(rv) == 2);
        assertEquals(List.of("Logo for an organic tea brand", "UI design for a travel app"), column(rv, R.id.project_name_list));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.tvFilterMsg).getVisibility());

        // A category with no projects hides the list and shows the empty message instead.
        filter(main, R.id.menu_filter, f -> pickCategory(f, "Customer Support"));
        TextView message = main.get().findViewById(R.id.tvMessage);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("No projects match your search.", message.getText().toString());
        assertEquals(View.GONE, rv.getVisibility());
    }

    /** A list that comes back on screen with a filter applied loads its first page on creation and on resume. */
    @Test
    public void backOnTheFilteredListEachProjectShowsOnceAndTheNextPageFollows() {
        logIn("asha@example.com");
        ActivityController<MainActivity> main = openMainOn(R.id.nav_browse_jobs);
        // An empty choice still applies a filter, which makes the list load its first page both on
        // creation and on resume.
        filter(main, R.id.menu_filter, f -> { });
        main.get().findViewById(R.id.bottom_nav_menu).findViewById(R.id.nav_proposal_sent).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the server is busy, so the list is back on screen before the replies to its two loads arrive
        synchronized (server.store) {
            // Inside the lock the list is recreated and resumed, so both of its first-page
            // requests are sent before either reply arrives.
            main.get().findViewById(R.id.bottom_nav_menu).findViewById(R.id.nav_browse_jobs).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        RecyclerView rv = main.get().findViewById(R.id.rv);
        // Ten rows, not twenty, shows that the two replies for the same page did not both add
        // their projects; the scroll then proves the page count moved on to the next page.
        waitFor(() -> rows(rv) == 10);
        rv.scrollBy(0, 100000);
        waitFor(() -> rows(rv) == 13);
    }

    /**
     * The main screen closed before the dashboard's matching jobs arrive (asha has no skills, so none
     * match), then the job list and the sent proposals each left before their next, empty page arrives.
     */
    @Test
    public void leavingAListBeforeItsReplyArrivesKeepsTheAppRunning() throws Exception {
        logIn("asha@example.com");
        // With the user's skills removed, the dashboard's matching jobs request finds nothing.
        server.store.find("users", 101).remove("skills");
        // the server is busy, so each reply is answered only after its screen has been left
        synchronized (server.store) {
            // Holding the lock, the main screen is set up and destroyed, so the dashboard's reply
            // reaches a screen that is gone.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        MainActivity main = openMainOn(R.id.nav_browse_jobs).get();
        RecyclerView jobs = main.findViewById(R.id.rv);
        waitFor(() -> rows(jobs) == 10);
        jobs.scrollBy(0, 100000);
        waitFor(() -> rows(jobs) == 13);
        synchronized (server.store) {
            // The scroll asks for a later page, which is empty, and the tab switch leaves the job
            // list before that reply is handled.
            jobs.scrollBy(0, 100000);
            main.findViewById(R.id.bottom_nav_menu).findViewById(R.id.nav_proposal_sent).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // ten proposals sent meanwhile, so her sent list has a later page, which is empty
            for (int job = 3; job <= 12; job++) {
                JsonObject proposal = new JsonObject();
                proposal.addProperty("job_id", job);
                proposal.addProperty("freelancer_id", 101);
                proposal.addProperty("status", "0");
                proposal.addProperty("created_at", "2025-06-" + (10 + job) + " 10:00:00");
                server.store.insert("proposals", proposal);
            }
        }
        RecyclerView sent = main.findViewById(R.id.list);
        waitFor(() -> rows(sent) == 10);
        synchronized (server.store) {
            // The sent list asks for its next page and is left for the invitations tab before the
            // reply arrives.
            sent.scrollBy(0, 100000);
            main.findViewById(R.id.bottom_nav_menu).findViewById(R.id.nav_project_invitation).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Runs the looper until no request is left pending, so every late reply is handled before
        // the test ends and any failure in it fails this test.
        waitForReplies();
    }

    /**
     * Presses at fromX, moves to toX and lifts there, all at half the bar's height, so the bar
     * moves the pin it found under the press.
     */
    private static void drag(RangeBar bar, float fromX, float toX) {
        // Half the height puts the touch on the bar's track.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void budgetPinsCountThousandsOfRupeesAndTheFilterKeepsThem() {
        logIn("asha@example.com");
        ActivityController<ProjectList> controller = Robolectric.buildActivity(ProjectList.class).setup();
        RecyclerView rv = controller.get().findViewById(R.id.rv);
        waitFor(() -> rows(rv) == 10);

        filter(controller, R.id.action_filter, f -> {
            RangeBar bar = f.findViewById(R.id.rangebar);
            // Only the width between the paddings maps to the budget range; the pin positions are
            // measured from the left padding.
            float left = bar.getPaddingLeft(), usable = bar.getWidth() - left - bar.getPaddingRight();
            // Dragging the left pin to 20/300 of the usable width makes the label read 20000, so
            // each step of the bar stands for a thousand rupees.
            drag(bar, left, left + usable * 20 / 300);
            assertEquals("Budget: 20000 INR-300000 INR", ((TextView) f.findViewById(R.id.tvBudgetFilter)).getText().toString());
        });
        // 40000 INR, 900 and 1500 USD (80 INR each), 25000 INR; the hourly rates stay below
        waitFor(() -> rows(rv) == 4);
        assertEquals(List.of("WordPress website for a yoga studio", "React dashboard for sales reports",
                "Flutter app for a gym", "UI design for a travel app"), column(rv, R.id.project_name_list));

        // Reopening the filter must show the budget chosen before, not the full range.
        shadowOf(controller.get()).clickMenuItem(R.id.action_filter);
        ProjectFilter again = next(controller.get(), ProjectFilter.class).get();
        assertEquals("Budget: 20000 INR-300000 INR", ((TextView) again.findViewById(R.id.tvBudgetFilter)).getText().toString());
    }

    @Test
    public void applyingTheFilterAgainWithoutMovingTheBarKeepsTheBudget() {
        logIn("asha@example.com");
        ActivityController<ProjectList> controller = Robolectric.buildActivity(ProjectList.class).setup();
        RecyclerView rv = controller.get().findViewById(R.id.rv);
        waitFor(() -> rows(rv) == 10);
        filter(controller, R.id.action_filter, f -> {
            RangeBar bar = f.findViewById(R.id.rangebar);
            float left = bar.getPaddingLeft(), usable = bar.getWidth() - left - bar.getPaddingRight();
            drag(bar, left, left + usable * 20 / 300);
        });
        waitFor(() -> rows(rv) == 4);

        // Applying without touching the bar must keep the earlier budget rather than resetting it
        // to the full range, so the list keeps its four projects.
        filter(controller, R.id.action_filter, f -> { });
        waitFor(() -> rows(rv) == 4);
        shadowOf(controller.get()).clickMenuItem(R.id.action_filter);
        ProjectFilter again = next(controller.get(), ProjectFilter.class).get();
        assertEquals("Budget: 20000 INR-300000 INR", ((TextView) again.findViewById(R.id.tvBudgetFilter)).getText().toString());
    }

    @Test
    public void reopeningTheFilterShowsTheCategoryChosenOthersIncluded() {
        logIn("asha@example.com");
        ActivityController<ProjectList> controller = Robolectric.buildActivity(ProjectList.class).setup();
        RecyclerView rv = controller.get().findViewById(R.id.rv);
        waitFor(() -> rows(rv) == 10);
        // No project is in Others, so the wait below is for the empty message before the filter is
        // reopened.
        filter(controller, R.id.action_filter, f -> pickCategory(f, "Others"));
        waitFor(() -> controller.get().findViewById(R.id.tvMessage).getVisibility() == View.VISIBLE);

        shadowOf(controller.get()).clickMenuItem(R.id.action_filter);
        ProjectFilter again = next(controller.get(), ProjectFilter.class).get();
        assertEquals("Others", ((Spinner) again.findViewById(R.id.spinCategory)).getSelectedItem());
    }

    @Test
    public void aSkillLinkOpensTheProjectsOfThatSkill() {
        logIn("asha@example.com");
        // A view link whose path names a skill must resolve, through the manifest, to the project
        // list.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gigmarket.example/freelance-jobs/android"));
        assertEquals(ProjectList.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        RecyclerView rv = Robolectric.buildActivity(ProjectList.class, link).setup().get().findViewById(R.id.rv);
        // The list holds only the projects that need that skill.
        waitFor(() -> rows(rv) > 0);
        assertEquals(List.of("Android app for a food delivery startup", "Flutter app for a gym"), column(rv, R.id.project_name_list));
    }
}
