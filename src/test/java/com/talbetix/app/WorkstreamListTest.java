package com.talbetix.app;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.activities.Workstream;
import com.talbetix.app.activities.WorkstreamChat;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WorkstreamListTest extends WorkstreamScreens {

    private static View shownRow(Workstream screen, String title) {
        View[] found = new View[1];
        waitFor(() -> {
            for (int id : new int[]{R.id.rv, R.id.rvActiveWork}) {
                RecyclerView rv = screen.findViewById(id);
                if (rv != null && rv.isShown() && row(rv, title) != null) found[0] = row(rv, title);
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void tabsListTheWorkstreamsOfEachStateWithOnlineDots() {
        logIn("neha@example.com");
        Workstream screen = Robolectric.buildActivity(Workstream.class).setup().get();

        View hiring = shownRow(screen, "Newsletter templates");
        assertEquals(View.GONE, hiring.findViewById(R.id.online_status_users).getVisibility());

        screen.findViewById(R.id.ongoing_workstream_tab).performClick();
        waitFor(() -> shownRow(screen, "Company website redesign").findViewById(R.id.online_status_users).getVisibility() == View.VISIBLE);
        View maria = shownRow(screen, "Product photos for an online shop");
        assertEquals(View.GONE, maria.findViewById(R.id.online_status_users).getVisibility());

        screen.findViewById(R.id.completed_workstream_tab).performClick();
        View done = shownRow(screen, "Logo for a tea brand");
        RecyclerView completed = screen.findViewById(R.id.rvActiveWork);
        tap(completed, done);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WorkstreamChat.class.getName(), opened.getComponent().getClassName());
        assertEquals("704", prefs().getString("work_id", ""));
    }
}
