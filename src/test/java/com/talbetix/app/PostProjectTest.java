/*
 * Posts a project through the client's steps under Robolectric. The title and skill go on
 * PostProjectFragment in MainActivity; the later steps are PostProjectFirst to PostProjectFour and
 * PostProjectAddOn, each reached with nextScreen from the activity the previous step started.
 * openSkills, also used by titleAndSkill, opens the SkillSelectionBottomSheet, found by tag
 * post_project in the fragment's child manager. attach feeds a cache-dir file through the picker's
 * result. Three more tests probe the sheet: a search that fails while the server is stopped, a
 * pick made while a search is pending, and a screen recreation.
 */
package com.talbetix.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonObject;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.PostProjectAddOn;
import com.talbetix.app.activities.PostProjectFirst;
import com.talbetix.app.activities.PostProjectFour;
import com.talbetix.app.activities.PostProjectSecond;
import com.talbetix.app.activities.PostProjectThree;
import com.talbetix.app.activities.TLOrder;
import com.talbetix.app.bottomsheet.SkillSelectionBottomSheet;
import com.talbetix.app.fragments.PostProjectFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hiring: posting a project through its steps. */
public class PostProjectTest extends HiringTest {
    /**
     * Used both to type the title and to find the stored project and the list rows.
     */
    static final String TITLE = "Kotlin app for a neighbourhood library";

    /** The first step on the main screen: the title, and a skill picked in the sheet by a search. */
    static PostProjectFragment titleAndSkill(String title, String search) {
        // get() gives the MainActivity opened on the post-project tab, and shown gives the
        // fragment it displays.
        MainActivity main = openClientMainOn(R.id.nav_postProject).get();
        PostProjectFragment post = (PostProjectFragment) shown(main);
        ((EditText) post.requireView().findViewById(R.id.etProjectTitle)).setText(title);
        post.requireView().findViewById(R.id.skillsCompletionView).performClick();
        // Idling runs the sheet's pending fragment transaction, so the tag lookup finds the sheet.
        shadowOf(Looper.getMainLooper()).idle();
        SkillSelectionBottomSheet sheet = (SkillSelectionBottomSheet) post.getChildFragmentManager().findFragmentByTag("post_project");
        RecyclerView skills = sheet.requireView().findViewById(R.id.timezoneRecycler);
        ((EditText) sheet.requireView().findViewById(R.id.searchSkillEdt)).setText(search);
        // The search must narrow the list to exactly one skill before clickRow picks row 0, so
        // callers pass a specific query.
        waitFor(() -> rows(skills) == 1);
        clickRow(skills, 0);
        return post;
    }

    @Test
    public void aProjectPostedStepByStepIsStoredListedAndItsAddOnOpensTheCheckout() throws Exception {
        // The query kotl narrows the list to one skill, which the stored project later holds in
        // skills as [2].
        PostProjectFragment post = titleAndSkill(TITLE, "kotl");
        assertEquals(1, ((ChipGroup) post.requireView().findViewById(R.id.skillsGroup)).getChildCount());
        post.requireView().findViewById(R.id.tvNext).performClick();

        PostProjectFirst categories = nextScreen(post.requireActivity(), PostProjectFirst.class);
        categories.findViewById(R.id.llMobileApp).performClick();
        PostProjectSecond subcategories = nextScreen(categories, PostProjectSecond.class);
        RecyclerView list = subcategories.findViewById(R.id.rv);
        // The mobile-app category leads to three subcategories; tapping row 0 picks Android Apps.
        assertEquals(List.of("Android Apps", "iOS Apps", "Cross-platform Apps"), column(list, R.id.tvSubCat));
        tap(list, 0);

        PostProjectThree budget = nextScreen(subcategories, PostProjectThree.class);
        assertEquals("INR", text(budget, R.id.userCurrency));
        // A budget of 200 keeps the screen in place with no next activity started. 20000 moves on
        // and is stored unchanged.
        type(budget, R.id.etBudget, "200");
        budget.findViewById(R.id.tvNext).performClick();
        assertNull(shadowOf(budget).getNextStartedActivity());
        type(budget, R.id.etBudget, "20000");
        budget.findViewById(R.id.tvNext).performClick();

        PostProjectFour details = nextScreen(budget, PostProjectFour.class);
        details.findViewById(R.id.tvNext).performClick();
        // Next with an empty description sets an error on the field and starts nothing.
        assertEquals("Describe what the project is about.", ((EditText) details.findViewById(R.id.etDescription)).getError().toString());
        assertNull(shadowOf(details).getNextStartedActivity());
        type(details, R.id.etDescription, "Members borrow and reserve books; the librarian sees what is due back.");
        attach(details, "catalogue.csv");
        details.findViewById(R.id.tvNext).performClick();

        PostProjectAddOn addOns = nextScreen(details, PostProjectAddOn.class);
        ((CheckBox) addOns.findViewById(R.id.projectFeaturedCheckbox)).setChecked(true);
        // Checking featured puts the add-on price of 500 on the pay button, and the same amount is
        // stored as addon_amount.
        assertEquals("PAY ₹500", text(addOns, R.id.doneBtn));
        addOns.findViewById(R.id.doneBtn).performClick();
        // The wait covers both the stored project and the add-on screen finishing, because
        // checkout starts after the save.
        waitFor(() -> server.store.findBy("projects", "title", TITLE) != null && addOns.isFinishing());

        JsonObject project = server.store.findBy("projects", "title", TITLE);
        assertEquals("230", project.get("category_id").getAsString());
        assertEquals(20000, project.get("budget").getAsInt());
        assertEquals("[2]", project.get("skills").toString());
        // attachments holds upload ids, and the first one resolves to the file that attach
        // uploaded.
        assertEquals("catalogue.csv", server.store.find("uploads", project.getAsJsonArray("attachments").get(0).getAsInt())
                .get("fileName").getAsString());
        assertEquals(500, project.get("addon_amount").getAsInt());
        // Checkout learns what to charge through ordertype and actionID, here the project's id.
        // TLOrder shows the cost once its own reply arrives.
        assertEquals("projectaddon", prefs().getString("ordertype", ""));
        assertEquals(project.get("id").getAsString(), prefs().getString("actionID", ""));
        TLOrder checkout = nextScreen(addOns, TLOrder.class);
        waitFor(() -> text(checkout, R.id.tvCost).length() > 0);
        assertEquals("₹ 500", text(checkout, R.id.tvCost));

        // The new project heads the client's own list, and after switching users it heads the
        // browse-jobs list too.
        RecyclerView mine = openClientMainOn(R.id.nav_my_projects).get().findViewById(R.id.rvMyProjects);
        waitFor(() -> rows(mine) > 0);
        assertEquals(TITLE, column(mine, R.id.tvTitle).get(0));
        switchTo("asha@example.com");
        RecyclerView jobs = openMainOn(R.id.nav_browse_jobs).get().findViewById(R.id.rv);
        waitFor(() -> rows(jobs) > 0);
        assertEquals(TITLE, column(jobs, R.id.project_name_list).get(0));
    }

    @Test
    public void aSkillSearchThatFailsDoesNotStopTheNextOnes() throws Exception {
        PostProjectFragment post = (PostProjectFragment) shown(openClientMainOn(R.id.nav_postProject).get());
        SkillSelectionBottomSheet sheet = openSkills(post);
        RecyclerView skills = sheet.requireView().findViewById(R.id.timezoneRecycler);
        EditText search = sheet.requireView().findViewById(R.id.searchSkillEdt);
        // The first, unfiltered load must be in before the server stops, so the failing search is
        // the only request affected.
        waitFor(() -> rows(skills) > 1);
        // With the server stopped, the kot search fails, and waitForReplies lets that failure be
        // handled. The server then restarts on the same port, and kotl must still narrow the list
        // to one.
        server.stop();
        search.setText("kot");
        waitForReplies();
        server.start(server.PORT);
        search.setText("kotl");
        waitFor(() -> rows(skills) == 1);
    }

    @Test
    public void aSkillPickedWhileASearchIsOnItsWayIsTakenAndTheSheetCloses() throws Exception {
        PostProjectFragment post = (PostProjectFragment) shown(openClientMainOn(R.id.nav_postProject).get());
        SkillSelectionBottomSheet sheet = openSkills(post);
        RecyclerView skills = sheet.requireView().findViewById(R.id.timezoneRecycler);
        EditText search = sheet.requireView().findViewById(R.id.searchSkillEdt);
        search.setText("kotl");
        waitFor(() -> rows(skills) == 1);
        // the server is busy, so the next search is answered only after the pick has closed the sheet
        synchronized (server.store) {
            // While the lock is held, the kotli search goes out, row 0 is clicked and the looper
            // idled, so the pick closes the sheet before the reply. The late reply must find the
            // sheet removed and leave the one chip.
            search.setText("kotli");
            skills.findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitForReplies();
        assertTrue(!sheet.isAdded());
        assertEquals(1, ((ChipGroup) post.requireView().findViewById(R.id.skillsGroup)).getChildCount());
    }

    @Test
    public void theSkillSheetOpenWhenTheScreenTurnsCloses() {
        ActivityController<MainActivity> main = openClientMainOn(R.id.nav_postProject);
        openSkills((PostProjectFragment) shown(main.get()));
        // recreate destroys and rebuilds MainActivity, so shown is asked of the new instance. The
        // sheet must not come back under its tag.
        main.recreate();
        waitFor(() -> shown(main.get()).getChildFragmentManager().findFragmentByTag("post_project") == null);
    }

    /** Taps the skills field of the post-project form and returns the skill sheet that it opens. */
    static SkillSelectionBottomSheet openSkills(PostProjectFragment post) {
        // The click shows the sheet through a fragment transaction. Idling the main looper commits
        // it before the tag lookup.
        post.requireView().findViewById(R.id.skillsCompletionView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (SkillSelectionBottomSheet) post.getChildFragmentManager().findFragmentByTag("post_project");
    }

    /** Picks a file in the system's file picker; the step uploads it and lists it. */
    static void attach(Activity screen, String name) throws Exception {
        // The file is written with CSV text in the app's cache directory. The attach button's
        // picker is answered with its Uri, and the step must then list exactly one file with that
        // name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.writeString(file.toPath(), "title,author,shelf");
        screen.findViewById(R.id.btnAttach).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        RecyclerView files = screen.findViewById(R.id.rvFileUploads);
        waitFor(() -> rows(files) == 1);
        assertTrue(column(files, R.id.tv_filename).contains(name));
    }
}
