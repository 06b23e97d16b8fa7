/*
 * Follows a sent proposal from the main screen's sent list to the project's page, where the
 * proposals tab holds the user's own proposal. From there, add-ons lead to the checkout, and
 * withdrawing leaves the sent list empty. The proposal is created by sendFixedProposal, so the
 * list has exactly one row until the withdrawal.
 */
package com.talbetix.app;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.TLOrder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SentProposalsTest extends FindWorkTest {

    /** On the project's page the proposals tab lists one's own proposal (ProposalReceivedFragment, through RVMyProposalAdapter). */
    private static RecyclerView myProposal(ProjectDetails page) {
        // Opens the proposals tab and waits for exactly one row; a second stored proposal would
        // never satisfy the wait.
        page.findViewById(R.id.btnProposalReceived).performClick();
        RecyclerView list = page.findViewById(R.id.proposalRecyclerView);
        waitFor(() -> rows(list) == 1);
        return list;
    }

    @Test
    public void sentProposalsListWithdrawRemovesOneAndAddOnsOpenTheCheckout() {
        logIn("asha@example.com");
        // The time zone is stored as the start screen would store it, because the list shows times
        // in that zone.
        prefs().edit().putString("tvTimeZone", "IST Asia/Kolkata").commit();
        sendFixedProposal(2, "12000", "3000");
        MainActivity main = openMainOn(R.id.nav_proposal_sent).get();
        RecyclerView list = main.findViewById(R.id.list);
        waitFor(() -> rows(list) == 1);
        assertEquals(List.of("Logo for an organic tea brand"), column(list, R.id.tvTitle));
        assertEquals(List.of("Open"), column(list, R.id.tvOngoing));
        assertEquals(List.of("Active"), column(list, R.id.statusTextDown));

        inRow(list, 0, R.id.btnViewProposal).performClick();
        ProjectDetails page = next(main, ProjectDetails.class).get();
        // Opening the proposal stores its project id, 2, as a string.
        assertEquals("2", prefs().getString("project_id", ""));
        // The stored row is kept so its id can be compared with the checkout's and its status
        // watched after withdrawal.
        JsonObject row = server.store.where("proposals", r -> r.get("freelancer_id").getAsInt() == 101).get(0);
        RecyclerView mine = myProposal(page);

        inRow(mine, 0, R.id.upgradeProposal).performClick();
        Dialog addOns = ShadowDialog.getLatestDialog();
        ((CheckBox) addOns.findViewById(R.id.addOnSponsored)).setChecked(true);
        addOns.findViewById(R.id.btnSaveAddOns).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(TLOrder.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("proposaladdon", prefs().getString("ordertype", ""));
        // The checkout is keyed by the order type and the proposal's id, both read from
        // preferences.
        assertEquals(row.get("id").getAsString(), prefs().getString("actionID", ""));

        inRow(mine, 0, R.id.withdrawBtn).performClick();
        // The confirm button sits in a second dialog and uses the same id as the row's withdraw
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.withdrawBtn).performClick();
        waitFor(() -> row.get("status").getAsString().equals("-2"));
        MainActivity after = openMainOn(R.id.nav_proposal_sent).get();
        waitFor(() -> after.findViewById(R.id.tvMessage).getVisibility() == View.VISIBLE);
        assertEquals("You have not sent any proposals yet.", text(after, R.id.tvMessage));
        after.findViewById(R.id.btnProjectList).performClick();
        // The empty state's button leads to the project list, which shows its first 10 rows.
        waitFor(() -> rows(after.findViewById(R.id.rv)) == 10);
    }
}
