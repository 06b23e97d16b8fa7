/*
 * Tests the workstream list's tabs and their online dots, and that tapping a row opens that
 * workstream's chat. The list of a tab is found by walking the screen's view tree for an
 * RVAllWorkstream list that holds a given title. The main looper is advanced on each poll, so that
 * the pager's scroll reaches the tab.
 */
package com.talbetix.app;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.adapters.RVAllWorkstream;
import com.talbetix.app.fragments.MessageListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkstreamListTest extends WorkstreamScreens {

    /**
     * The shown list of the current tab, once it holds the row with this title. The pager scrolls
     * to a tab frame by frame: the frames' time is let pass.
     */
    static RecyclerView listWith(View screen, String title) {
        // A one-element array is used because the lambda may only capture effectively final
        // locals, yet it must hand the list it finds back to the caller.
        RecyclerView[] found = new RecyclerView[1];
        waitFor(() -> {
            // Each poll advances the main looper clock by 100 ms, so the pager's scroll frames run
            // and the newly selected tab's list gets laid out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            found[0] = find(screen, title);
            return found[0] != null;
        });
        return found[0];
    }

    private static RecyclerView find(View view, String title) {
        // Only lists with an RVAllWorkstream adapter count, so any other RecyclerView on the
        // screen is skipped. A workstream list without that title gives null, and the search goes
        // on.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof RVAllWorkstream) {
            return row((RecyclerView) view, title) != null ? (RecyclerView) view : null;
        }
        if (view instanceof ViewGroup) {
            // Depth-first search, where the first list holding the title wins. If the same title
            // were in two tabs' lists, the first one in tree order would be returned.
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(n), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int dot(View screen, String title) {
        // Returns the visibility of that row's online dot, VISIBLE or GONE.
        return row(listWith(screen, title), title).findViewById(R.id.online_status_users).getVisibility();
    }

    @Test
    public void tabsListTheWorkstreamsOfEachStateWithOnlineDots() {
        logIn("neha@example.com");
        // what a "workstream" push message leaves before it opens the main screen
        prefs().edit().putString("navigateTo", "workstreamList").commit();
        // Built with no intent: the navigateTo pref set above is what makes the main screen show
        // the workstream list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment shown = MainScreenTest.shown(main);
        assertTrue(shown instanceof MessageListFragment);
        View screen = shown.requireView();

        assertEquals(View.GONE, dot(screen, "Newsletter templates"));

        TabLayout tabs = screen.findViewById(R.id.workstream_tab_layout);
        tabs.getTabAt(1).select();
        // The dot is waited for, because a row may show before its user's online state does.
        waitFor(() -> dot(screen, "Company website redesign") == View.VISIBLE);
        assertEquals(View.GONE, dot(screen, "Product photos for an online shop"));

        tabs.getTabAt(2).select();
        RecyclerView completed = listWith(screen, "Logo for a tea brand");
        // A touch sequence rather than performClick, because the list reacts through an item-touch
        // listener.
        tap(completed, row(completed, "Logo for a tea brand"));
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Skips any other started activities until the chat's intent. The loop also stops when
        // none is left, which gives null.
        while (opened != null && !opened.getComponent().getClassName().equals(WorkstreamChat.class.getName())) {
            opened = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(WorkstreamChat.class.getName(), opened.getComponent().getClassName());
        // Opening a row leaves that workstream's id, 704, in work_id, where the chat reads it.
        assertEquals("704", prefs().getString("work_id", ""));
    }
}
