/*
 * Walks the add-portfolio flow under Robolectric. AddPortfolio hosts a first fragment, tag first,
 * for the title, skills, tags and file uploads, and a second, tag second, for the rich-text
 * description; saving returns to MainActivity. File picking is simulated in three steps: media
 * permissions are granted, the chooser intent the screen starts for a result is captured, and a
 * temp file's Uri is fed back. Uploads and portfolios are then checked in the test server's store.
 * The last test holds the store's monitor so the save is answered only after going back, and
 * checks that the description step is gone.
 */
package com.talbetix.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.talbetix.app.activities.AddPortfolio;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.fragments.AddPortfolioFirstFragment;
import com.talbetix.app.fragments.AddPortfolioSecondFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;

import jp.wasabeef.richeditor.RichEditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uses openMyProfile, reopenMain and text(View) from ProfileAreaTest.
 */
public class PortfolioTest extends ProfileAreaTest {

    @Test
    public void aPortfolioItemIsAddedInTwoStepsWithAnUploadedFileShownOnTheProfileAndDeleted() throws Exception {
        View overview = openMyProfile("asha@example.com");
        overview.findViewById(R.id.portfolio_layout).performClick();
        overview.findViewById(R.id.add_portfolio).performClick();
        // The add button starts AddPortfolio through the application. The recorded intent is
        // consumed here and used to build the activity, so whatever it carries reaches the screen.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AddPortfolio add = Robolectric.buildActivity(AddPortfolio.class, open).setup().get();
        Fragment first = add.getSupportFragmentManager().findFragmentByTag("first");
        View step1 = first.getView();

        ((EditText) step1.findViewById(R.id.titleEdit)).setText("Recipe app screens");
        step1.findViewById(R.id.skills).performClick();
        // The skill sheet is a DialogFragment added with tag portfolio to the first step's child
        // fragment manager. Its commit runs later on the looper, hence the wait.
        waitFor(() -> first.getChildFragmentManager().findFragmentByTag("portfolio") != null);
        DialogFragment sheet = (DialogFragment) first.getChildFragmentManager().findFragmentByTag("portfolio");
        ((EditText) sheet.getDialog().findViewById(R.id.searchSkillEdt)).setText("ui");
        RecyclerView found = sheet.getDialog().findViewById(R.id.timezoneRecycler);
        // The search reply arrives later, so the wait needs three things: an adapter with items,
        // laid-out rows, and a first row whose title contains the query. Clicking that row adds
        // one chip to skillsGroup.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() > 0 && found.getChildCount() > 0
                && text(found.getChildAt(0).findViewById(R.id.title)).contains("ui"));
        found.getChildAt(0).performClick();
        assertEquals(1, ((ChipGroup) step1.findViewById(R.id.skillsGroup)).getChildCount());
        ((EditText) step1.findViewById(R.id.tags_edt)).setText("food ");
        assertEquals(1, ((ChipGroup) step1.findViewById(R.id.tagsGroup)).getChildCount());

        // the user picks a file in the system's picker
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        // With the media permissions granted above, the select button goes on to the picker. The
        // temp file holds five bytes, so the stored upload's size can be checked as 5.
        File picked = File.createTempFile("screens", ".png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3, 4, 5});
        step1.findViewById(R.id.fileSelect).performClick();
        // getNextStartedActivityForResult returns the chooser the screen started. receiveResult
        // answers it with RESULT_OK and the file's Uri, as if the user had picked the file.
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        RecyclerView files = step1.findViewById(R.id.rvFileUploads);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        assertEquals(5, server.store.findBy("uploads", "fileName", picked.getName()).get("size").getAsInt());

        // Submit opens the second step. The wait also requires that step's view, so its editor can
        // be found.
        step1.findViewById(R.id.btnSubmit1).performClick();
        waitFor(() -> add.getSupportFragmentManager().findFragmentByTag("second") != null
                && add.getSupportFragmentManager().findFragmentByTag("second").getView() != null);
        View step2 = add.getSupportFragmentManager().findFragmentByTag("second").getView();
        ((RichEditor) step2.findViewById(R.id.editor)).setHtml("<p>Twelve screens for a recipe app.</p>");
        step2.findViewById(R.id.save_portfolio_btn).performClick();
        // Saving finishes AddPortfolio and starts MainActivity. That intent is passed to
        // reopenMain to show the profile again.
        waitFor(add::isFinishing);
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // the main screen opens My Profile, whose portfolio now has the item with its file
        View profile = reopenMain(back);
        RecyclerView portfolio = profile.findViewById(R.id.portfolioRecyclerView);
        // The profile already holds one portfolio item, so two are expected, with the new one
        // second.
        waitFor(() -> portfolio.getAdapter().getItemCount() == 2);
        // The adapter count alone gives no child views. Clicking the section header and waiting
        // for two children makes the rows readable.
        profile.findViewById(R.id.portfolio_layout).performClick();
        waitFor(() -> portfolio.getChildCount() == 2);
        View item = portfolio.getChildAt(1);
        assertEquals("Recipe app screens", text(item.findViewById(R.id.tvTitle)));
        assertTrue(text(item.findViewById(R.id.skillstxt)).startsWith("Skills: ui design"));
        // its picture's link serves the uploaded bytes, and showing it leaves the upload as it was
        String link = server.store.findBy("portfolios", "title", "Recipe app screens").get("thumbnail").getAsString();
        URLConnection picture = new URL(link).openConnection();
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, picture.getInputStream().readAllBytes());
        assertEquals("image/png", picture.getContentType());
        assertEquals(5, server.store.findBy("uploads", "fileName", picked.getName()).get("size").getAsInt());
        // Deleting the new item brings the adapter back to the one item the profile started with.
        item.findViewById(R.id.deleteBtn).performClick();
        waitFor(() -> portfolio.getAdapter().getItemCount() == 1);
    }

    @Test
    public void removingTheFirstOfTwoUploadedFilesKeepsTheSecond() throws Exception {
        logIn("asha@example.com");
        // Built without an intent, AddPortfolio still opens the first step, which is all the
        // upload list needs.
        AddPortfolio add = Robolectric.buildActivity(AddPortfolio.class).setup().get();
        View step1 = add.getSupportFragmentManager().findFragmentByTag("first").getView();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        RecyclerView files = step1.findViewById(R.id.rvFileUploads);
        File[] picked = {File.createTempFile("brief", ".png"), File.createTempFile("mockup", ".png")};
        for (int i = 0; i < picked.length; i++) {
            Files.write(picked[i].toPath(), new byte[]{1, 2, 3});
            step1.findViewById(R.id.fileSelect).performClick();
            Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
            shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked[i])));
            // count copies i so the lambda can capture it. Waiting on the child count too ensures
            // each new row is laid out before the next pick or the delete.
            int count = i + 1;
            waitFor(() -> files.getAdapter().getItemCount() == count && files.getChildCount() == count);
        }

        // Removing row 0 must remove the first upload from the store. The second row, its file
        // name and its three-byte upload must stay.
        files.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        waitFor(() -> files.getAdapter().getItemCount() == 1 && files.getChildCount() == 1);
        assertEquals(picked[1].getName(), text(files.getChildAt(0).findViewById(R.id.tv_filename)));
        assertEquals(null, server.store.findBy("uploads", "fileName", picked[0].getName()));
        assertEquals(3, server.store.findBy("uploads", "fileName", picked[1].getName()).get("size").getAsInt());
    }

    @Test
    public void goingBackFromTheDescriptionBeforeTheSaveIsAnsweredKeepsTheAppRunning() throws Exception {
        logIn("asha@example.com");
        AddPortfolio add = Robolectric.buildActivity(AddPortfolio.class).setup().get();
        // The second step gets the first step's values directly as arguments, with skills as the
        // string 1, and is loaded with tag second. Idling the main looper runs that transaction,
        // so requireView works.
        Bundle firstStep = new Bundle();
        firstStep.putString("title", "Recipe app screens");
        firstStep.putString("skills", "1");
        firstStep.putString("tags", "food");
        Fragment second = new AddPortfolioSecondFragment();
        second.setArguments(firstStep);
        add.loadFragment(second, "second");
        shadowOf(Looper.getMainLooper()).idle();
        ((RichEditor) second.requireView().findViewById(R.id.editor)).setHtml("<p>Twelve screens for a recipe app.</p>");
        // the server is busy, so the save is answered only after the user has gone back
        synchronized (server.store) {
            // The test relies on the server's handling waiting for this monitor. Save, back and a
            // looper idle all run while it is held, so the fragment is removed before any reply.
            second.requireView().findViewById(R.id.save_portfolio_btn).performClick();
            add.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The portfolio row appears once the lock is released. waitForReplies then delivers the
        // late reply, and the fragment must no longer be added.
        waitFor(() -> server.store.findBy("portfolios", "title", "Recipe app screens") != null);
        waitForReplies();
        assertTrue(!second.isAdded());
    }
}
