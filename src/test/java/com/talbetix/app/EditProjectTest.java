/*
 * Drives a client through editing a posted project end to end: from the My projects list, through
 * the title and skills form, the category screen, the budget screen, the description screen and
 * the add-on screen. Each screen is pre-filled from the stored project and hands over to the next
 * through a started activity. One test then checks the server's stored record and the reopened
 * project page, so an edit must reach the server, not just the local screens.
 */
package com.talbetix.app;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonObject;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.PostProjectAddOn;
import com.talbetix.app.activities.PostProjectFirstEdit;
import com.talbetix.app.activities.PostProjectFour;
import com.talbetix.app.activities.PostProjectThree;
import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.fragments.PostProjectFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Hiring: editing a posted project from My projects. */
public class EditProjectTest extends HiringTest {

    @Test
    public void aProjectEditedFromMyProjectsShowsItsChanges() {
        MainActivity main = openClientMainOn(R.id.nav_my_projects).get();
        RecyclerView mine = main.findViewById(R.id.rvMyProjects);
        // The seed gives this client exactly ten projects, and the first row is the one stored
        // with id 1, which is checked at the end.
        waitFor(() -> rows(mine) == 10);
        assertEquals("Android app for a food delivery startup", column(mine, R.id.tvTitle).get(0));
        // The edit link does not start an activity; it swaps the main screen's fragment, which is
        // why the wait below checks the shown fragment rather than a started intent.
        inRow(mine, 0, R.id.tvEdit).performClick();
        waitFor(() -> shown(main) instanceof PostProjectFragment);

        PostProjectFragment post = (PostProjectFragment) shown(main);
        EditText title = post.requireView().findViewById(R.id.etProjectTitle);
        assertEquals("Android app for a food delivery startup", title.getText().toString());
        // Three skill chips prove the form loaded the project's skills as well as its title.
        assertEquals(3, ((ChipGroup) post.requireView().findViewById(R.id.skillsGroup)).getChildCount());
        title.setText("Android app for a cloud kitchen startup");
        post.requireView().findViewById(R.id.tvNext).performClick();

        PostProjectFirstEdit category = nextScreen(main, PostProjectFirstEdit.class);
        // Idling runs the main-thread work that is still queued, so both spinners have their
        // selections before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mobile Apps", ((Spinner) category.findViewById(R.id.spinner_category)).getSelectedItem());
        assertEquals("Android Apps", ((Spinner) category.findViewById(R.id.sub_spinner_category)).getSelectedItem());
        category.findViewById(R.id.btn_apply).performClick();

        PostProjectThree budget = nextScreen(category, PostProjectThree.class);
        assertEquals("Hourly", text(budget, R.id.tvFixedHourly));
        assertEquals("120", text(budget, R.id.etEstimatedHours));
        assertEquals("800", text(budget, R.id.etBudget));
        // Only the budget changes here; the 120 hours must pass through unchanged, and the saved
        // record checks that.
        type(budget, R.id.etBudget, "950");
        budget.findViewById(R.id.tvNext).performClick();

        PostProjectFour details = nextScreen(budget, PostProjectFour.class);
        assertEquals("<p>We need an Android app where customers order from nearby kitchens and track the rider on a map."
                + " Kotlin preferred; the backend API is ready.</p>", text(details, R.id.etDescription));
        details.findViewById(R.id.tvNext).performClick();
        PostProjectAddOn addOns = nextScreen(details, PostProjectAddOn.class);
        addOns.findViewById(R.id.doneBtn).performClick();
        // The add-on screen finishes once the edit is saved, so waiting for this means the server
        // already holds the new values.
        waitFor(addOns::isFinishing);

        JsonObject project = server.store.find("projects", 1);
        assertEquals("Android app for a cloud kitchen startup", project.get("title").getAsString());
        // The category is read as a string, so it matches whether the store keeps it as text or as
        // a number; the expected 230 is the category the spinners showed as kept.
        assertEquals("230", project.get("category_id").getAsString());
        assertEquals(950, project.get("budget").getAsInt());
        assertEquals(120, project.get("work_hours").getAsInt());
        assertEquals(ProjectDetails.class.getName(), shadowOf(addOns).getNextStartedActivity().getComponent().getClassName());
        // Reopening the project by its link reads it again from the server, so a title that only
        // changed on the local screens would fail here.
        ProjectDetails page = openProject(1).get();
        assertEquals("Android app for a cloud kitchen startup", text(page, R.id.tvProjectTitle));
    }
}
