/*
 * Drives the requests that appear in a workstream chat (completion, refund, partial payment,
 * deposit and proposal) and checks the test server's store afterwards. A request waiting on the
 * user shows in a dialog; listOf() finds its list, and the WorkstreamScreens helpers pick a row
 * and press its button. When the safe deposit covers the amount, the server moves money at once.
 * Otherwise the chat opens the TLOrder checkout, the test pays from the wallet, and the chat is
 * cycled so it reloads. wallet() gives a balance as the sum of a user's wallet entries.
 */
package com.talbetix.app;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talbetix.app.activities.TLOrder;
import com.talbetix.app.activities.WorkstreamChat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkstreamActionsTest extends WorkstreamScreens {

    /** The list of requests in the dialog that shows them. */
    static RecyclerView listOf(Dialog dialog) {
        return find(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first RecyclerView under the view, or null when there is
     * none.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(n));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A balance is the sum of the amount field over every wallet_entries row with that user_id;
     * with no rows it is 0.
     */
    private double wallet(int userId) {
        return server.store.where("wallet_entries", e -> e.get("user_id").getAsInt() == userId).stream()
                .mapToDouble(e -> e.get("amount").getAsDouble()).sum();
    }

    @Test
    public void approvingACompletionPaysTheFreelancerFromTheSafeOrOpensTheCheckout() {
        logIn("neha@example.com");
        // The balance is taken first so the check below measures only what this approval adds.
        double before = wallet(151);
        WorkstreamChat chat = openChat("701", "All pages are live. Please review and release the payment.");
        Dialog waiting = dialogTitled("A request waits for your answer");
        View request = row(listOf(waiting), "Job Completion Request Pending");
        button(request, "Approve").performClick();

        RecyclerView rows = chat.findViewById(R.id.rvChat);
        waitFor(() -> row(rows, "Job Completion Request Approved") != null);
        // The waiting dialog closes once its request is answered.
        assertFalse(waiting.isShowing());
        JsonObject workstream = server.store.find("workstreams", 701);
        // After approval the safe keeps 10000, 20000 is marked paid, the workstream is completed,
        // and user 151's wallet grows by the same 20000.
        assertEquals(10000, workstream.get("in_deposit").getAsDouble(), 0);
        assertEquals(20000, workstream.get("paid").getAsDouble(), 0);
        assertEquals("completed", workstream.get("status").getAsString());
        assertEquals(before + 20000, wallet(151), 0);

        // the safe of this one holds less than the completion asks: the client pays at the checkout
        WorkstreamChat shortChat = openChat("703", "All 40 photos are delivered.");
        // Workstream 703 has two requests waiting, so the dialog title counts them.
        View completion = row(listOf(dialogTitled("2 requests wait for your answer")), "All 40 photos are delivered.");
        button(completion, "Approve").performClick();
        // peek leaves the intent queued, so the get below still finds it.
        waitFor(() -> shadowOf(shortChat).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(shortChat).getNextStartedActivity();
        assertEquals(TLOrder.class.getName(), checkout.getComponent().getClassName());
        // The order type and the request id the checkout acts on are read back from preferences.
        assertEquals("jobcompletion", prefs().getString("ordertype", ""));
        assertEquals("7008", prefs().getString("actionID", ""));
        // Opening the checkout moves nothing: the safe of 703 still holds 5000.
        assertEquals(5000, server.store.find("workstreams", 703).get("in_deposit").getAsDouble(), 0);
    }

    /** A completion that the safe covers in part: the checkout asks what the safe lacks, and paying it releases the request. */
    @Test
    public void theCheckoutOfACompletionAsksWhatTheSafeLacks() {
        // Raising the safe to 20000 makes it cover part of a completion of 25000. The checkout
        // then asks for the 5000 that is missing, and the freelancer later receives all 25000.
        server.store.find("workstreams", 703).addProperty("in_deposit", 20000);
        logIn("neha@example.com");
        double before = wallet(153);
        ActivityController<WorkstreamChat> screen = chatScreen("703", "All 40 photos are delivered.");
        WorkstreamChat chat = screen.get();
        button(row(listOf(dialogTitled("2 requests wait for your answer")), "All 40 photos are delivered."), "Approve").performClick();
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        TLOrder order = Robolectric.buildActivity(TLOrder.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // The test waits until the wallet box is checked, so the payment below is made from the
        // wallet.
        waitFor(() -> ((CheckBox) order.findViewById(R.id.chkWallet)).isChecked());
        assertEquals("₹ 5000", ((TextView) order.findViewById(R.id.tvCost)).getText().toString());
        order.findViewById(R.id.btnPay).performClick();
        // The payment counts as done once the checkout starts another screen.
        waitFor(() -> shadowOf(order).getNextStartedActivity() != null);

        // The chat is taken through stop and restart so it reloads on resume and shows the
        // approved row.
        screen.pause().stop().restart().start().resume();
        waitFor(() -> row(chat.findViewById(R.id.rvChat), "Job Completion Request Approved") != null);
        // The safe is emptied: its 20000 plus the paid 5000 make the 25000 that user 153's wallet
        // gains.
        assertEquals(0, server.store.find("workstreams", 703).get("in_deposit").getAsDouble(), 0);
        assertEquals(before + 25000, wallet(153), 0);
    }

    @Test
    public void refundsAndPartialPaymentsMoveMoneyOnlyWhenApprovedAndCovered() {
        logIn("kiran@example.com");
        // User 152 receives the refund and user 151 the payments, so both balances are taken
        // first.
        double clientBefore = wallet(152), freelancerBefore = wallet(151);
        WorkstreamChat chat = openChat("702", "The crash fixes are done; please pay for this part.");
        RecyclerView rows = chat.findViewById(R.id.rvChat);
        View refund = row(listOf(dialogTitled("A request waits for your answer")), "Refund Request Pending");
        button(refund, "Approve").performClick();
        waitFor(() -> row(rows, "Refund Request Approved") != null);
        // Approving the refund of 4000 takes it from the safe, leaving 8000, and credits 152's
        // wallet.
        assertEquals(8000, server.store.find("workstreams", 702).get("in_deposit").getAsDouble(), 0);
        assertEquals(clientBefore + 4000, wallet(152), 0);

        // one's own request can be taken back, and then no one can answer it
        button(row(rows, "Partial Payment Request Pending"), "Cancel Request").performClick();
        waitFor(() -> row(rows, "Partial Payment Request Cancelled") != null);
        assertEquals("cancelled", server.store.find("interactions", 7004).get("status").getAsString());

        // a new request for more than the safe holds: approving it moves nothing, rejecting it answers it
        JsonObject more = new JsonObject();
        more.addProperty("workstream_id", 702);
        more.addProperty("user_id", 151);
        more.addProperty("kind", "partialpayment");
        more.addProperty("message", "The second milestone is done.");
        more.addProperty("amount", 9000);
        more.addProperty("hours_worked", "12 Hrs");
        more.addProperty("status", "pending");
        more.addProperty("created_at", "2025-05-01 10:00:00");
        // insert returns the stored row, whose generated id is used to look the request up later.
        int id = server.store.insert("interactions", more).get("id").getAsInt();
        switchTo("neha@example.com");
        WorkstreamChat client = openChat("702", "The second milestone is done.");
        RecyclerView clientRows = client.findViewById(R.id.rvChat);
        Dialog waiting = dialogTitled("A request waits for your answer");
        button(row(listOf(waiting), "The second milestone is done."), "Approve").performClick();
        // The latest dialog is the wait dialog the approval opens; once it closes, the server has
        // answered.
        Dialog pleaseWait = ShadowDialog.getLatestDialog();
        waitFor(() -> !pleaseWait.isShowing());
        // An approval the safe cannot cover leaves the request pending, the waiting dialog open
        // and the safe at 8000.
        assertTrue(waiting.isShowing());
        assertEquals("pending", server.store.find("interactions", id).get("status").getAsString());
        assertEquals(8000, server.store.find("workstreams", 702).get("in_deposit").getAsDouble(), 0);
        button(row(clientRows, "The second milestone is done."), "Reject").performClick();
        waitFor(() -> row(clientRows, "Partial Payment Request Rejected") != null);
        // After the refund, the cancel and the rejection, user 151 has received nothing.
        assertEquals(freelancerBefore, wallet(151), 0);
    }

    @Test
    public void aDepositPaidAtTheCheckoutGoesIntoTheSafe() {
        logIn("neha@example.com");
        ActivityController<WorkstreamChat> screen = chatScreen("703", "Please add the rest of the budget to the safe deposit.");
        WorkstreamChat chat = screen.get();
        View request = row(listOf(dialogTitled("2 requests wait for your answer")), "Please add the rest of the budget to the safe deposit.");
        button(request, "Deposit").performClick();
        // Deposit opens the checkout directly with order type depositmore, so the intent is read
        // without waiting.
        Intent checkout = shadowOf(chat).getNextStartedActivity();
        assertEquals(TLOrder.class.getName(), checkout.getComponent().getClassName());
        assertEquals("depositmore", prefs().getString("ordertype", ""));

        TLOrder order = Robolectric.buildActivity(TLOrder.class, checkout).setup().get();
        waitFor(() -> ((CheckBox) order.findViewById(R.id.chkWallet)).isChecked());
        order.findViewById(R.id.btnPay).performClick();
        waitFor(() -> shadowOf(order).getNextStartedActivity() != null);

        screen.pause().stop().restart().start().resume();
        RecyclerView rows = chat.findViewById(R.id.rvChat);
        waitFor(() -> row(rows, "Deposit Request Paid") != null);
        // After paying, the safe of 703 holds 20000 and user 152's wallet holds 5000.
        assertEquals(20000, server.store.find("workstreams", 703).get("in_deposit").getAsDouble(), 0);
        assertEquals(5000, wallet(152), 0);
    }

    /** A proposal of the freelancer on the client's project, from which the workstream grew. */
    JsonObject proposalIn(int workId) {
        JsonObject proposal = new JsonObject();
        proposal.addProperty("job_id", 0);
        proposal.addProperty("freelancer_id", 153);
        proposal.addProperty("receiver_id", 152);
        proposal.addProperty("details", "Four templates in your brand colours, in a week.");
        proposal.addProperty("currency", "INR");
        // The tests expect this amount of 12000 in the safe after hiring, not the 3000 deposit
        // field.
        proposal.addProperty("amount", 12000);
        proposal.addProperty("rate_hourly", 0);
        proposal.addProperty("deposit", 3000);
        proposal.addProperty("working_hours", 0);
        // A new proposal starts at status 0; the tests watch it become -1 when rejected and -2
        // when withdrawn.
        proposal.addProperty("status", "0");
        proposal.addProperty("created_at", "2025-05-02 08:10:00");
        // insert puts the generated id on this same object, which is read next to link the
        // proposal to the workstream.
        server.store.insert("proposals", proposal);
        server.store.find("workstreams", workId).addProperty("proposal_id", proposal.get("id").getAsInt());
        return proposal;
    }

    @Test
    public void acceptingTheProposalInTheChatAndPayingItHiresTheFreelancer() {
        int proposal = proposalIn(705).get("id").getAsInt();
        logIn("neha@example.com");
        ActivityController<WorkstreamChat> screen = chatScreen("705", "Hello Neha, how many templates do you need?");
        WorkstreamChat chat = screen.get();
        View card = row(listOf(dialogTitled("A request waits for your answer")), "Proposal Request Active");
        // The card shows the proposal amount with the rupee sign that its INR currency gives.
        assertTrue(texts(card).contains("₹ 12000"));
        button(card, "Accept").performClick();
        Intent checkout = shadowOf(chat).getNextStartedActivity();
        assertEquals(TLOrder.class.getName(), checkout.getComponent().getClassName());
        // Accepting starts the checkout with order type proposal and the proposal's id as the
        // action id.
        assertEquals("proposal", prefs().getString("ordertype", ""));
        assertEquals(String.valueOf(proposal), prefs().getString("actionID", ""));

        TLOrder order = Robolectric.buildActivity(TLOrder.class, checkout).setup().get();
        waitFor(() -> ((CheckBox) order.findViewById(R.id.chkWallet)).isChecked());
        order.findViewById(R.id.btnPay).performClick();
        waitFor(() -> shadowOf(order).getNextStartedActivity() != null);
        screen.pause().stop().restart().start().resume();
        waitFor(() -> row(chat.findViewById(R.id.rvChat), "Proposal Request Accepted") != null);
        JsonObject hired = server.store.find("workstreams", 705);
        // Paying hires the freelancer: the workstream turns ongoing and the safe holds the full
        // 12000.
        assertEquals("ongoing", hired.get("status").getAsString());
        assertEquals(12000, hired.get("in_deposit").getAsDouble(), 0);
    }

    @Test
    public void theFreelancerWithdrawsTheProposalFromTheChat() {
        JsonObject proposal = proposalIn(705);
        logIn("omar@example.com");
        WorkstreamChat chat = openChat("705", "Proposal Request Active");
        button(row(chat.findViewById(R.id.rvChat), "Proposal Request Active"), "Withdraw").performClick();
        // Withdrawing first asks for confirmation, and its send button makes the request.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_send_alert).performClick();
        // The wait reads the inserted object itself, so the server's change to the stored proposal
        // shows on it.
        waitFor(() -> proposal.get("status").getAsString().equals("-2"));
        openChat("705", "Proposal Request Withdrawn");
    }

    @Test
    public void theClientRejectsTheProposalFromTheChatWithAReason() {
        JsonObject proposal = proposalIn(705);
        logIn("neha@example.com");
        WorkstreamChat chat = openChat("705", "Hello Neha, how many templates do you need?");
        View card = row(listOf(dialogTitled("A request waits for your answer")), "Proposal Request Active");
        button(card, "Reject").performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        Spinner reason = reasons.findViewById(R.id.reject_spinner);
        // The store records spinner position 4 as reject_type 5, one above the position.
        reason.setSelection(4);
        // With no comment typed, this first send leaves the dialog open.
        reasons.findViewById(R.id.btn_send_alert_rj).performClick();
        // "Other" needs a comment
        assertTrue(reasons.isShowing());
        reasons.<EditText>findViewById(R.id.et_comment).setText("We will do it in house.");
        reasons.findViewById(R.id.btn_send_alert_rj).performClick();
        waitFor(() -> proposal.get("status").getAsString().equals("-1"));
        assertEquals(5, proposal.get("reject_type").getAsInt());
        assertEquals("We will do it in house.", proposal.get("reject_description").getAsString());
        // Reopening the chat finds the rejected card.
        openChat("705", "Proposal Request Rejected");
    }
}
