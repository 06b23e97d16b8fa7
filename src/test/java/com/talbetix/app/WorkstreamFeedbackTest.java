/*
 * Tests rating a completed workstream from the dashboard's pending-feedback banner. The banner
 * opens the pending list, a row there opens the chat, and the chat's "Rate now" button opens a
 * rating dialog. Each next screen is built by hand from the intent the previous one started, since
 * Robolectric records started activities but does not launch them. Submitting without stars must
 * keep the dialog open; with stars the feedback is stored and is no longer pending.
 */
package com.talbetix.app;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.talbetix.app.activities.IncreaseRatingActivity;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.WorkstreamChat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkstreamFeedbackTest extends WorkstreamScreens {

    /** The dashboard's pending-feedback banner, once the dashboard has its reply. */
    private static View feedbackBanner(MainActivity main) {
        View dashboard = MainScreenTest.shown(main).requireView();
        // A click listener on the banner is taken as the sign that the dashboard has its reply.
        // The banner view itself may already exist before the reply arrives.
        waitFor(() -> dashboard.findViewById(R.id.feedBackLayout).hasOnClickListeners());
        return dashboard.findViewById(R.id.feedBackLayout);
    }

    @Test
    public void ratingACompletedWorkstreamStoresItAndItIsNoLongerPending() {
        logIn("neha@example.com");
        MainActivity main = MainScreenTest.openMain();
        View banner = feedbackBanner(main);
        // Before rating, the dashboard counts exactly one pending feedback for this user.
        assertEquals("You have 1 pending feedbacks.", ((TextView) main.findViewById(R.id.pendingTexts)).getText().toString());
        banner.performClick();
        IncreaseRatingActivity pending = Robolectric.buildActivity(IncreaseRatingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = pending.findViewById(R.id.pendingFeedRecycler);
        // The row is found by the workstream's title; its own add-feedback button starts the chat.
        row(rows, "Logo for a tea brand").findViewById(R.id.addFeedbackBtn).performClick();
        Intent open = shadowOf(pending).getNextStartedActivity();
        // The list's adapter writes work_id through the Facebook SDK's context: in one process the
        // same application, under Robolectric the first test's; here it is carried over.
        prefs().edit().putString("work_id", FacebookSdk.getApplicationContext()
                .getSharedPreferences("PREF_TALBETIX", 0).getString("work_id", "")).commit();
        // The chat is built from the adapter's intent and reads the work_id copied just above.
        WorkstreamChat chat = Robolectric.buildActivity(WorkstreamChat.class, open).setup().get();
        RecyclerView chatRows = chat.findViewById(R.id.rvChat);
        waitFor(() -> row(chatRows, "Rate now") != null);
        button(row(chatRows, "Rate now"), "Rate now").performClick();
        Dialog rating = dialogTitled("Rate your experience");

        // Only a comment is entered, with no stars, so the submit below must be refused.
        rating.<EditText>findViewById(R.id.etFeedback).setText("A clean logo, delivered on time.");
        rating.findViewById(R.id.btnSubmitRating).performClick();
        waitFor(() -> "Choose a rating from 1 to 5 stars.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The refusal is a toast, and the dialog stays open so that stars can still be chosen.
        assertTrue(rating.isShowing());

        rating.<RatingBar>findViewById(R.id.rbWorkstreamRating).setRating(4);
        rating.findViewById(R.id.btnSubmitRating).performClick();
        // After a valid submit, the chat shows the comment in quotes and no longer offers "Rate
        // now".
        waitFor(() -> row(chatRows, "\"A clean logo, delivered on time.\"") != null);
        assertNull(row(chatRows, "Rate now"));
        // The stored feedback for workstream 704 keeps the rating as the string "4", with to_id
        // 151 and feedbackType "freelancer".
        JsonObject stored = server.store.findBy("feedbacks", "workstream_id", "704");
        assertEquals("4", stored.get("rating").getAsString());
        assertEquals(151, stored.get("to_id").getAsInt());
        assertEquals("freelancer", stored.get("feedbackType").getAsString());

        // A freshly opened dashboard hides the banner, since nothing is pending any more.
        assertEquals(View.GONE, feedbackBanner(MainScreenTest.openMain()).getVisibility());
    }
}
