/*
 * Shared steps for the employer's hiring screen tests: each test starts logged in with the time
 * zone preference set, opens the main screen on a bottom-navigation destination, and reaches rows
 * and next screens through these helpers. Every helper that acts on a view ends by idling the main
 * looper, so the work the action posted has run before the test checks anything.
 */
package com.talbetix.app;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.utility.DatabaseHandler;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the hiring tests: the employer's main screen, taps on lists that read touches. */
public abstract class HiringTest extends FindWorkTest {

    /** Rahul, the employer, as the app leaves him after logging in (the start screen set the time zone). */
    @Before
    public void logInTheEmployer() {
        logIn("rahul@example.com");
        prefs().edit().putString("tvTimeZone", "IST Asia/Kolkata").commit();
    }

    /** The main screen, moved by the employer's bottom navigation to one of its destinations. */
    protected static ActivityController<MainActivity> openClientMainOn(int destination) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the screen's content can be found, so the navigation menu exists when it is
        // clicked.
        waitFor(() -> main.get().findViewById(R.id.tvBids) != null);
        // what the screen started by itself (the location permission request) is not the user's doing
        while (shadowOf(main.get()).getNextStartedActivity() != null) continue;
        // The item is clicked inside client_bottom_nav_menu, and the idle lets what the click
        // queued on the main looper run before the controller is returned.
        main.get().findViewById(R.id.client_bottom_nav_menu).findViewById(destination).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Logs in another user, as logging out and in again would leave the app. */
    protected void switchTo(String email) {
        // Clearing the local tables first keeps the previous user's cached rows off the next
        // user's screens.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).resetTables();
        logIn(email);
        prefs().edit().putString("tvTimeZone", "IST Asia/Kolkata").commit();
    }

    /**
     * One view of the row at this position as the list's adapter binds it (its listeners too), for
     * rows that the list has not laid out on the small test screen.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static <V extends View> V bound(RecyclerView list, int position, int viewId) {
        // The wait only makes sure the adapter has the row; the holder made here is new and not
        // attached to the list, so clicks on its views run the adapter's listeners without the row
        // being on screen.
        waitFor(() -> rows(list) > position);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView.findViewById(viewId);
    }

    /** The fragment that the main screen shows. */
    protected static Fragment shown(MainActivity main) {
        return MainScreenTest.shown(main);
    }

    /** A finger's tap on the row at this position, for lists that read touches rather than clicks. */
    protected static void tap(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The tap lands on the row's centre in the list's own coordinates, since getLeft and
        // getTop are relative to the list.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart read as a tap, not a drag, to touch listeners.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click on the row at this position itself. */
    protected static void clickRow(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen that this one started, shown as Android would. */
    protected static <T extends Activity> T nextScreen(Activity from, Class<T> expected) {
        return next(from, expected).get();
    }
}
