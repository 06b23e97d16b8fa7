/*
 * Runs the hiring side of ProjectDetails against the test server. The owner opens a project's
 * proposals from the main screen and acts on them through dialogs and the ProposalFilter screen,
 * and the results are checked on the list and in the store's proposal and workstream records.
 * dialogWith and text read the dialogs that list rows open, and openProposalsOfTheFirstProject
 * gives the common starting point of a project page with its two proposals loaded. Tests that
 * switch users do so before opening each screen, since every screen reads the signed-in account.
 */
package com.talbetix.app;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.appyvet.materialrangebar.RangeBar;
import com.google.gson.JsonObject;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.activities.ProposalFilter;
import com.talbetix.app.activities.TLOrder;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.utility.TLConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hiring: the proposals received on a project (list, filter, shortlist, reject, view,
 * message); and a freelancer's own proposal on the same tab, withdrawn or given add-ons.
 */
public class ProposalsReceivedTest extends HiringTest {

    /** The latest dialog once it holds this view (a progress dialog may come first). */
    static Dialog dialogWith(int viewId) {
        // A dismissed dialog stays the latest one until another is shown, so being shown is
        // checked alongside holding the view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        // Dialog views are not part of the activity's hierarchy, so they are looked up on the
        // dialog itself.
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theOwnerListsFiltersShortlistsRejectsViewsAndMessagesProposals() {
        MainActivity main = openClientMainOn(R.id.nav_my_projects).get();
        RecyclerView mine = main.findViewById(R.id.rvMyProjects);
        inRow(mine, 0, R.id.btnProposals).performClick();
        ActivityController<ProjectDetails> page = next(main, ProjectDetails.class);
        RecyclerView list = page.get().findViewById(R.id.proposalRecyclerView);
        waitFor(() -> rows(list) == 2);
        // The list order is fixed here, and the second row is the one viewed, shortlisted and
        // messaged later.
        assertEquals(List.of("Vikram P.", "Maria L."), column(list, R.id.person_name));
        assertEquals("All Proposals (2)", text(page.get(), R.id.tvAllProposal));
        assertEquals(View.VISIBLE, bound(list, 0, R.id.tvElite).getVisibility());
        assertEquals(View.VISIBLE, bound(list, 0, R.id.tvPreWorked).getVisibility());

        bound(list, 1, R.id.btnView).performClick();
        Dialog view = dialogWith(R.id.tvProposalTitle);
        assertEquals("Maria L.'s Proposal", text(view, R.id.tvProposalTitle));
        // The hours show as a decimal, "120.0", while the amount has no decimals.
        assertEquals("₹ 96000", text(view, R.id.tvProposalAmount));
        assertEquals("120.0", text(view, R.id.tvHours));
        view.findViewById(R.id.btnShortlist).performClick();
        // Shortlisting writes through to proposal record 1 first, and the list then redraws with
        // the badge on the second row.
        waitFor(() -> server.store.find("proposals", 1).get("shortlisted").getAsBoolean());
        waitFor(() -> rows(list) == 2 && bound(list, 1, R.id.tvShortlist).getVisibility() == View.VISIBLE);

        page.get().findViewById(R.id.proposal_btnApplyFilter).performClick();
        // The page is paused while the filter screen covers it and resumed after Apply, as on a
        // device. The filtered list is awaited only after the resume.
        page.pause();
        ProposalFilter filter = nextScreen(page.get(), ProposalFilter.class);
        ((Switch) filter.findViewById(R.id.swShortlisted)).setChecked(true);
        ((Spinner) filter.findViewById(R.id.spinnerSort)).setSelection(3);
        // Sort position 3 with the shortlisted switch on leaves only the shortlisted proposal.
        filter.findViewById(R.id.btnApply).performClick();
        page.resume();
        waitFor(() -> rows(list) == 1);
        assertEquals(List.of("Maria L."), column(list, R.id.person_name));
        // A message shows while a filter is active; tapping it clears the filter and both
        // proposals come back.
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.proposal_filter_msg).getVisibility());
        page.get().findViewById(R.id.proposal_filter_msg).performClick();
        waitFor(() -> rows(list) == 2);

        bound(list, 0, R.id.btnReject).performClick();
        Dialog reject = dialogWith(R.id.reasonSpin);
        ((Spinner) reject.findViewById(R.id.reasonSpin)).setSelection(2);
        // Reason position 2 is stored as reject_type 3 on the rejected record, as asserted below.
        reject.findViewById(R.id.btnReject).performClick();
        waitFor(() -> server.store.find("proposals", 601).get("status").getAsString().equals("-1"));
        assertEquals(3, server.store.find("proposals", 601).get("reject_type").getAsInt());
        waitFor(() -> rows(list) == 1 && column(list, R.id.person_name).equals(List.of("Maria L.")));
        // The rejected proposal leaves the main tab and shows only under Archived, and All
        // Proposals then shows the other one again.
        page.get().findViewById(R.id.tvArchived).performClick();
        waitFor(() -> rows(list) == 1 && column(list, R.id.person_name).equals(List.of("Vikram P.")));
        page.get().findViewById(R.id.tvAllProposal).performClick();
        waitFor(() -> rows(list) == 1 && column(list, R.id.person_name).equals(List.of("Maria L.")));

        bound(list, 0, R.id.btnMessage).performClick();
        // The started screen is polled for, because it appears only some time after the tap.
        waitFor(() -> shadowOf(page.get()).peekNextStartedActivity() != null);
        assertEquals(WorkstreamChat.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
        // work_id is left in preferences by the message action, and the workstream it names must
        // join client 102 with freelancer 103.
        JsonObject workstream = server.store.find("workstreams", Integer.parseInt(prefs().getString("work_id", "0")));
        assertEquals(102, workstream.get("client_id").getAsInt());
        assertEquals(103, workstream.get("freelancer_id").getAsInt());
    }

    @Test
    public void theSortChosenInTheFilterOrdersTheProposals() {
        ActivityController<ProjectDetails> page = openProposalsOfTheFirstProject();
        RecyclerView list = page.get().findViewById(R.id.proposalRecyclerView);
        page.get().findViewById(R.id.proposal_btnApplyFilter).performClick();
        page.pause();
        ProposalFilter filter = nextScreen(page.get(), ProposalFilter.class);
        ((Spinner) filter.findViewById(R.id.spinnerSort)).setSelection(2);
        filter.findViewById(R.id.btnApply).performClick();
        page.resume();
        // Sort position 2 reverses the default order of the two proposals.
        waitFor(() -> rows(list) == 2 && column(list, R.id.person_name).equals(List.of("Maria L.", "Vikram P.")));
    }

    @Test
    public void aFilterAppliedAgainUntouchedKeepsItsBudgetAndRejectedChoice() {
        ActivityController<ProjectDetails> page = openProposalsOfTheFirstProject();
        RecyclerView list = page.get().findViewById(R.id.proposalRecyclerView);
        page.get().findViewById(R.id.proposal_btnApplyFilter).performClick();
        page.pause();
        ProposalFilter filter = nextScreen(page.get(), ProposalFilter.class);
        // the budget from 80000 INR: Maria's 96000, not Vikram's 72000
        RangeBar bar = filter.findViewById(R.id.rangebarBudget);
        // The drag runs from the track's left edge to 80/300 of the track's width between
        // paddings; with a 300-pixel track, x is left plus 80.
        float left = bar.getPaddingLeft(), x = left + (bar.getWidth() - left - bar.getPaddingRight()) * 80 / 300, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
        ((CheckBox) filter.findViewById(R.id.chkRejected)).setChecked(false);
        // With Rejected unchecked, "0" is saved under dontshowreject, which is checked at the end.
        filter.findViewById(R.id.btnApply).performClick();
        page.resume();
        waitFor(() -> rows(list) == 1);
        assertEquals(List.of("Maria L."), column(list, R.id.person_name));

        page.get().findViewById(R.id.proposal_btnApplyFilter).performClick();
        page.pause();
        // Pressing Apply on an untouched filter must keep the budget and the rejected choice, so
        // the same single proposal remains and the saved values stay as they were.
        nextScreen(page.get(), ProposalFilter.class).findViewById(R.id.btnApply).performClick();
        page.resume();
        waitFor(() -> rows(list) > 0);
        assertEquals(List.of("Maria L."), column(list, R.id.person_name));
        assertEquals("80000", prefs().getString("proposalFilterMinVal", ""));
        assertEquals("0", prefs().getString("dontshowreject", ""));
    }

    @Test
    public void aPriceWithPaiseShowsInFullWhenTheOwnerViewsTheProposal() {
        switchTo("asha@example.com");
        // A price with paise, "12000.50", is sent so the owner's view can be checked: it shows "₹
        // 12000.5", with only the trailing zero dropped.
        sendFixedProposal(2, "12000.50", "4000");
        switchTo("rahul@example.com");
        ActivityController<ProjectDetails> page = openProject(2);
        page.get().findViewById(R.id.btnProposalReceived).performClick();
        RecyclerView list = page.get().findViewById(R.id.proposalRecyclerView);
        waitFor(() -> rows(list) == 1);
        bound(list, 0, R.id.btnView).performClick();
        Dialog view = dialogWith(R.id.tvProposalTitle);
        assertEquals("₹ 12000.5", text(view, R.id.tvProposalAmount));
    }

    @Test
    public void aFreelancersOwnProposalOnTheTabGetsAddOnsAndIsWithdrawn() {
        switchTo("asha@example.com");
        sendFixedProposal(2, "12000", "3000");
        // This is the proposal just sent, found by freelancer id 101 in the live store, so its
        // later status change is visible here.
        JsonObject proposal = server.store.where("proposals", r -> r.get("freelancer_id").getAsInt() == 101).get(0);
        ActivityController<ProjectDetails> page = openProject(2);
        page.get().findViewById(R.id.btnProposalReceived).performClick();
        RecyclerView list = page.get().findViewById(R.id.proposalRecyclerView);
        waitFor(() -> rows(list) == 1);
        // On a project the freelancer has bid on, the proposals tab shows the non-owner tabs and
        // the freelancer's own row.
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.proposalNonOwnerTabs).getVisibility());
        assertEquals("₹ 12000", ((android.widget.TextView) inRow(list, 0, R.id.amount)).getText().toString());

        inRow(list, 0, R.id.upgradeProposal).performClick();
        Dialog addOns = dialogWith(R.id.btnSaveAddOns);
        ((CheckBox) addOns.findViewById(R.id.addOnFeatured)).setChecked(true);
        addOns.findViewById(R.id.btnSaveAddOns).performClick();
        // Saving add-ons hands over to the order screen, and ordertype and actionID in preferences
        // tell it what is being bought.
        waitFor(() -> shadowOf(page.get()).peekNextStartedActivity() != null);
        assertEquals(TLOrder.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("proposaladdon", prefs().getString("ordertype", ""));
        assertEquals(proposal.get("id").getAsString(), prefs().getString("actionID", ""));

        inRow(list, 0, R.id.withdrawBtn).performClick();
        // The confirm dialog's button has the same id as the row's, so the dialog's copy is found
        // through dialogWith.
        dialogWith(R.id.withdrawBtn).findViewById(R.id.withdrawBtn).performClick();
        // Withdrawing sets status "-2"; the row stays, labelled Withdrawn, and the page offers
        // sending a proposal again.
        waitFor(() -> proposal.get("status").getAsString().equals("-2"));
        waitFor(() -> rows(list) == 1 && "Withdrawn".equals(((android.widget.TextView) inRow(list, 0, R.id.withdrawBtn)).getText().toString()));
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.proposal_send_btn).getVisibility());
    }

    @Test
    public void messagesTheOwnerHasNotReadAreCountedOnTheProposal() throws Exception {
        // Maria writes twice in the workstream of her proposal, as her chat sends it
        switchTo("maria@example.com");
        // Messages are posted straight to the server endpoints rather than through the chat
        // screen. proposalSendMessage("1") returns the id of the workstream the two messages go
        // into.
        TLConstants urls = new TLConstants(RuntimeEnvironment.getApplication());
        String work = post(urls.proposalSendMessage("1")).getString("workstreamid");
        post(urls.workstreamSendMessage, "workstream_id", work, "message", "I can start on Monday.");
        post(urls.workstreamSendMessage, "workstream_id", work, "message", "Shall we talk about the map screens?");

        switchTo("rahul@example.com");
        RecyclerView list = openProposalsOfTheFirstProject().get().findViewById(R.id.proposalRecyclerView);
        assertEquals(List.of("Vikram P.", "Maria L."), column(list, R.id.person_name));
        // The second row counts both messages as unread by the owner.
        assertEquals("2", ((android.widget.TextView) bound(list, 1, R.id.tvUnreadTwo)).getText().toString());
    }

    /** The client's first project's page, with its two proposals listed. */
    private static ActivityController<ProjectDetails> openProposalsOfTheFirstProject() {
        MainActivity main = openClientMainOn(R.id.nav_my_projects).get();
        inRow(main.findViewById(R.id.rvMyProjects), 0, R.id.btnProposals).performClick();
        ActivityController<ProjectDetails> page = next(main, ProjectDetails.class);
        // Both proposals must be listed before callers read or tap rows.
        waitFor(() -> rows(page.get().findViewById(R.id.proposalRecyclerView)) == 2);
        return page;
    }
}
