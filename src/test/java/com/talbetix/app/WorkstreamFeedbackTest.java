package com.talbetix.app;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talbetix.app.activities.WorkstreamChat;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WorkstreamFeedbackTest extends WorkstreamScreens {

    @Test
    public void theRatingOfACompletedWorkstreamIsStoredOnce() {
        logIn("rahul@example.com");
        WorkstreamChat chat = openChat("704", "Rate now");
        RecyclerView rows = chat.findViewById(R.id.rvChat);
        button(row(rows, "Rate now"), "Rate now").performClick();
        Dialog rating = dialogTitled("Rate your experience");

        rating.<EditText>findViewById(R.id.etFeedback).setText("A clean logo, delivered on time.");
        rating.findViewById(R.id.btnSubmitRating).performClick();
        waitFor(() -> "Choose a rating from 1 to 5 stars.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(rating.isShowing());

        rating.<RatingBar>findViewById(R.id.rbWorkstreamRating).setRating(4);
        rating.findViewById(R.id.btnSubmitRating).performClick();
        waitFor(() -> row(rows, "\"A clean logo, delivered on time.\"") != null);
        assertEquals(null, row(rows, "Rate now"));
        JsonObject stored = server.store.findBy("feedbacks", "workstream_id", "704");
        assertEquals("4", stored.get("rating").getAsString());
        assertEquals(101, stored.get("to_id").getAsInt());
        assertEquals("freelancer", stored.get("feedbackType").getAsString());
    }
}
