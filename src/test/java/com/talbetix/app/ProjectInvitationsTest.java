package com.talbetix.app;

import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.activities.ProjectInvitations;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class ProjectInvitationsTest extends FindWorkTest {

    private static RecyclerView invitations() {
        ProjectInvitations screen = Robolectric.buildActivity(ProjectInvitations.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        waitFor(() -> rows(list) > 0);
        return list;
    }

    @Test
    public void invitationsListRejectingOneRemovesItAndOpeningOneShowsTheProject() {
        logIn("asha@example.com");
        RecyclerView list = invitations();
        assertEquals(List.of("Node.js API for an inventory system", "Python scraper for property listings"),
                column(list, R.id.tvTitle));
        assertEquals(List.of("₹60000", "₹1200"), column(list, R.id.tvAmount));

        inRow(list, 1, R.id.btnReject).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_accept_action_yes).performClick();
        waitFor(() -> server.store.find("invitations", 2).get("status").getAsString().equals("-1"));
        RecyclerView again = invitations();
        assertEquals(List.of("Node.js API for an inventory system"), column(again, R.id.tvTitle));

        inRow(again, 0, R.id.btnView).performClick();
        ProjectDetails page = next((android.app.Activity) again.getContext(), ProjectDetails.class).get();
        waitFor(() -> !text(page, R.id.tvProjectTitle).isEmpty());
        assertEquals("Node.js API for an inventory system", text(page, R.id.tvProjectTitle));
    }
}
