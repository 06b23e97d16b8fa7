package com.talbetix.app;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.activities.WorkstreamChat;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WorkstreamChatTest extends WorkstreamScreens {

    @Test
    public void aMessageSentInTheChatShowsOnTheOtherSidesNextLoad() {
        logIn("kiran@example.com");
        WorkstreamChat chat = openChat("701", "Thanks, I will share the first mock-ups on Friday.");
        RecyclerView rows = chat.findViewById(R.id.rvChat);
        View welcome = row(rows, "Welcome aboard! The brand guide is attached.");
        assertTrue(texts(welcome).contains("brand-guide.pdf"));
        assertEquals("Company website redesign", chat.getSupportActionBar().getTitle().toString());

        chat.<EditText>findViewById(R.id.etMessage).setText("The mock-ups are in the shared folder.");
        chat.findViewById(R.id.btnSend).performClick();
        waitFor(() -> row(rows, "The mock-ups are in the shared folder.") != null);
        assertEquals("", chat.<EditText>findViewById(R.id.etMessage).getText().toString());

        switchTo("neha@example.com");
        WorkstreamChat other = openChat("701", "The mock-ups are in the shared folder.");
        View sent = row(other.findViewById(R.id.rvChat), "The mock-ups are in the shared folder.");
        // on the other side the row is the other person's: their picture shows, not one's own
        assertEquals(View.VISIBLE, sent.findViewById(R.id.profile_image_other).getVisibility());
        assertEquals(View.GONE, sent.findViewById(R.id.profile_image).getVisibility());
    }
}
