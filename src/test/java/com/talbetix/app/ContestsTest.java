/*
 * Tests of the contest screens: viewing, entering, liking, withdrawing, shortlisting, rejecting
 * and awarding entries, and launching, paying, editing, closing and deleting contests, each run
 * against the replacement server as a freelancer or as the contest's holder. A test picks the
 * contest through the "contest_id" preference or a link, builds the screen with Robolectric and
 * waits with waitFor until the server's reply shows on it. Flows over several screens build each
 * next activity from the intent the previous one started, because Robolectric only records started
 * intents. Results are checked both on the screens and in server.store, which the test can also
 * edit before a screen loads.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talbetix.app.activities.ContestDetail;
import com.talbetix.app.activities.InviteFreelancer;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.OrderSummary;
import com.talbetix.app.activities.PostContestFinal;
import com.talbetix.app.activities.PostContestSecond;
import com.talbetix.app.activities.TLOrder;
import com.talbetix.app.fragments.BrowseContestsFragment;
import com.talbetix.app.fragments.LaunchContestsFragment;
import com.talbetix.app.fragments.MyContestsFragment;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.activities.ShowEntry;
import com.talbetix.app.activities.WorkstreamChat;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test logs in one account first, so the token and the preferences that the screens read are
 * in place before any screen is built.
 */
public class ContestsTest extends AppTest {

    /** Android creates the manifest's providers at start; Robolectric leaves that to the test. */
    /** A freelancer opens a contest, enters it, and finds the entry under My Entries. */
    @Test
    public void freelancerViewsContestAndEntersIt() throws Exception {
        logIn("asha@example.com");
        // The contest screen takes the contest to show from this preference, so it must be written
        // before the activity is created.
        prefs().edit().putString("contest_id", "1").commit();
        ContestDetail detail = Robolectric.buildActivity(ContestDetail.class).setup().get();
        TextView title = detail.findViewById(R.id.tvContestTitle);
        // The title is checked against the server's reply, so the wait ends only when the details
        // have loaded.
        waitFor(() -> title.getText().toString().equals("Logo for a tea brand"));
        assertEquals("₹15000", ((TextView) detail.findViewById(R.id.tvPrizeMoney)).getText().toString());
        Button commit = detail.findViewById(R.id.btnSendProposal);
        assertEquals("COMMIT ENTRY", commit.getText().toString());

        commit.performClick();
        // The button's new label is the screen's sign that the server accepted the entry; it is
        // also disabled so a second entry cannot be sent from it.
        waitFor(() -> commit.getText().toString().equals("Commited"));
        assertFalse(commit.isEnabled());

        detail.findViewById(R.id.btnEntries).performClick();
        // The entries tab's views exist only after the tab has been shown, so the test waits for
        // the view rather than finding it at once.
        TextView mine = waitForView(detail, R.id.tvMyEntries);
        waitFor(() -> mine.getText().toString().equals("My Entries (1)"));
        mine.performClick();
        RecyclerView list = detail.findViewById(R.id.rv);
        // Both counts are checked because the adapter can hold the entry before the list has laid
        // out its row.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        TextView entryId = list.getChildAt(0).findViewById(R.id.tv_entry_id);
        // The expected id is read from the stored entry of contest 1 by user 101, the id the
        // server gave the entry just committed.
        JsonObject stored = server.store.where("entries", e -> e.get("contest_id").getAsInt() == 1
                && e.get("freelancer_id").getAsInt() == 101).get(0);
        assertEquals("Entry ID: #" + stored.get("id").getAsInt(), entryId.getText().toString());
        // an entry without files has no picture to show
        JSONObject listed = post(new TLConstants(RuntimeEnvironment.getApplication()).entriesList, "id", "1", "listType", "myentries");
        assertTrue(listed.getJSONArray("entries").getJSONObject(0).isNull("entryimage"));
    }

    /** A freelancer who has not entered yet commits an entry from the contest's entries tab. */
    @Test
    public void freelancerCommitsAnEntryFromTheEntriesTab() {
        logIn("asha@example.com");
        prefs().edit().putString("contest_id", "1").commit();
        ContestDetail detail = Robolectric.buildActivity(ContestDetail.class).setup().get();
        detail.findViewById(R.id.btnEntries).performClick();
        TextView all = waitForView(detail, R.id.tvALL);
        // ALL (1) counts the entry already in the contest, made before this user commits.
        waitFor(() -> all.getText().toString().equals("ALL (1)"));
        Button commit = detail.findViewById(R.id.btnCommitEntry);
        assertEquals(View.VISIBLE, commit.getVisibility());

        commit.performClick();
        waitFor(() -> commit.getText().toString().equals("Commited"));
        // Exactly one stored entry shows that a single click sends a single entry.
        assertEquals(1, server.store.where("entries", e -> e.get("contest_id").getAsInt() == 1
                && e.get("freelancer_id").getAsInt() == 101).size());
    }

    /** A link to a contest opens it; a contest that is not live is refused to others and the screen closes. */
    @Test
    public void deepLinkOpensContestAndUnpaidContestIsRefused() {
        logIn("asha@example.com");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gigmarket.example/contests/2"));
        // The link must resolve to the contest screen through the manifest's link filter; the
        // contest id is taken from the path.
        assertEquals(ContestDetail.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ContestDetail detail = Robolectric.buildActivity(ContestDetail.class, link).setup().get();
        TextView title = detail.findViewById(R.id.tvContestTitle);
        waitFor(() -> title.getText().toString().equals("Banner ad for a summer sale"));
        // Contest 2 is sealed, and the screen marks it as such.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvSealed).getVisibility());

        prefs().edit().putString("contest_id", "4").commit();
        ContestDetail unpaid = Robolectric.buildActivity(ContestDetail.class).setup().get();
        // Contest 4 is not live, so for a user who does not hold it the server refuses the details
        // and the screen closes after the alert.
        waitFor(unpaid::isFinishing);
        assertEquals("This contest is not available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The holder lists the entries, opens one with its images, shortlists it and messages its freelancer. */
    @Test
    public void holderReviewsShortlistsAndMessagesAnEntry() {
        logIn("rahul@example.com");
        prefs().edit().putString("contest_id", "1").commit();
        ContestDetail detail = Robolectric.buildActivity(ContestDetail.class).setup().get();
        detail.findViewById(R.id.btnEntries).performClick();
        // The holder sees the owner's version of the entries tab, with its own counts and row of
        // tabs.
        TextView all = waitForView(detail, R.id.tvAllOwner);
        waitFor(() -> all.getText().toString().equals("ALL (1)"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ownerll).getVisibility());
        RecyclerView list = detail.findViewById(R.id.rv);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Maria L.", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.btn_view).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        // The view button passes the entry's id to the entry screen as a string extra.
        assertEquals("5001", open.getStringExtra("ID"));

        ShowEntry entry = Robolectric.buildActivity(ShowEntry.class, open).setup().get();
        androidx.viewpager.widget.ViewPager pager = entry.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        // The entry has two files, so the pager gets two pages.
        assertEquals(2, pager.getAdapter().getCount());
        Button shortlist = entry.findViewById(R.id.btnShortlist);
        assertEquals(View.VISIBLE, shortlist.getVisibility());
        shortlist.performClick();
        // After the server confirms, the shortlist button's label changes, an alert is shown and
        // the stored entry carries the flag.
        waitFor(() -> shortlist.getText().toString().equals("Shortlisted"));
        assertEquals("The entry is shortlisted.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.store.find("entries", 5001).get("shortlisted").getAsBoolean());

        // A second entry screen built from the same intent shows a shortlisted entry, where the
        // vote button becomes a way to message its freelancer.
        ShowEntry again = Robolectric.buildActivity(ShowEntry.class, open).setup().get();
        Button message = again.findViewById(R.id.btnVote);
        assertEquals("Message", message.getText().toString());
        message.performClick();
        // The chat starts only after the server has made the workstream, whose id the screen keeps
        // in the "work_id" preference.
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(WorkstreamChat.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        JsonObject workstream = server.store.find("workstreams", Integer.parseInt(prefs().getString("work_id", "0")));
        // The workstream ties the contest to the entry's freelancer (103) and the holder (102).
        assertEquals("contest", workstream.get("type").getAsString());
        assertEquals(103, workstream.get("freelancer_id").getAsInt());
        assertEquals(102, workstream.get("client_id").getAsInt());
        // in the workstream's chat the entry waits for the holder: awarding it opens the checkout
        WorkstreamChat chat = Robolectric.buildActivity(WorkstreamChat.class).setup().get();
        // The chat shows the request card for the active entry in a dialog; its Award button opens
        // the checkout.
        View card = WorkstreamScreens.row(WorkstreamActionsTest.listOf(WorkstreamScreens.dialogTitled("A request waits for your answer")),
                "Contest Entry Active");
        WorkstreamScreens.button(card, "Award").performClick();
        assertEquals(TLOrder.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // The checkout learns what it pays for from these two preferences: the order type and the
        // entry's id.
        assertEquals("awardentry", prefs().getString("ordertype", ""));
        assertEquals(workstream.get("entry_id").getAsString(), prefs().getString("actionID", ""));
    }

    /**
     * Category, details with a file, prize and a paid option; an empty title or prize is
     * refused; the checkout opens and, once the wallet pays it, the contest is live in My contests
     * and in the freelancers' list.
     */
    @Test
    public void launchContestWithAFileAndAPaidOption() {
        logIn("rahul@example.com");
        MainActivity main = MainScreenTest.openMain();
        main.findViewById(R.id.llPostContest).performClick();
        // Idling lets the fragment transaction commit before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView categories = ((LaunchContestsFragment) MainScreenTest.shown(main)).requireView().findViewById(R.id.rv);
        waitFor(() -> categories.getChildCount() > 0);
        assertEquals("Logo Design", ((TextView) categories.getChildAt(0).findViewById(R.id.tvSubCat)).getText().toString());
        // Picking a category starts the details step, built below from the intent the main screen
        // started.
        categories.getChildAt(0).performClick();

        PostContestSecond details = Robolectric.buildActivity(PostContestSecond.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText title = details.findViewById(R.id.etContestTitle);
        // The details step starts with a title taken from the chosen category.
        assertEquals("A logo that stands for your brand", title.getText().toString());
        title.setText("");
        details.findViewById(R.id.btnNext).performClick();
        assertEquals("Please give the contest a title.", title.getError().toString());
        // A refused Next starts no screen, so the flow stays on the details step.
        assertNull(shadowOf(details).getNextStartedActivity());
        title.setText("Logo for a yoga studio");
        ((EditText) details.findViewById(R.id.etContestDesc)).setText("Calm colours, a lotus.");
        Uri brief = Uri.parse("content://com.example.files/brief.pdf");
        // The content resolver returns these bytes for the link, so the upload can read the file
        // without a real provider.
        shadowOf(details.getContentResolver()).registerInputStream(brief, new ByteArrayInputStream("%PDF-1.4 brief".getBytes()));
        details.findViewById(R.id.btnAddFiles).performClick();
        // The chooser's result is fed back as if the user had picked the file, which starts its
        // upload.
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(brief));
        RecyclerView files = details.findViewById(R.id.rvFiles);
        waitFor(() -> files.getChildCount() == 1);
        assertEquals("brief.pdf", ((TextView) files.getChildAt(0).findViewById(R.id.tv_filename)).getText().toString());
        details.findViewById(R.id.btnNext).performClick();

        PostContestFinal prize = Robolectric.buildActivity(PostContestFinal.class, shadowOf(details).getNextStartedActivity()).setup().get();
        EditText amount = prize.findViewById(R.id.etPrize);
        amount.setText("");
        prize.findViewById(R.id.done).performClick();
        // An empty prize is refused on the screen, before anything is sent.
        assertEquals("Prize amount connot be empty", amount.getError().toString());
        amount.setText("1000");
        ((CheckBox) prize.findViewById(R.id.checkBox1)).setChecked(true);
        // The file chooser started on the details step is still on the list of started screens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        prize.findViewById(R.id.done).performClick();
        // The checkout starts only once the server has saved the contest, so the wait covers that
        // request.
        waitFor(() -> shadowOf(prize).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(prize).getNextStartedActivity();
        assertEquals(TLOrder.class.getName(), checkout.getComponent().getClassName());
        // The new contest's id is left in the "actionID" preference for the checkout; until paid
        // it is stored as pending, with the uploaded file among its attachments.
        JsonObject stored = server.store.find("contests", Integer.parseInt(prefs().getString("actionID", "0")));
        assertEquals("Logo for a yoga studio", stored.get("title").getAsString());
        assertEquals("pending", stored.get("status").getAsString());
        assertEquals("brief.pdf", server.store.find("uploads", stored.getAsJsonArray("attachments").get(0).getAsInt()).get("fileName").getAsString());

        TLOrder order = Robolectric.buildActivity(TLOrder.class, checkout).setup().get();
        waitFor(() -> ((TextView) order.findViewById(R.id.tvCost)).getText().length() > 0);
        order.findViewById(R.id.btnPay).performClick();
        // The wallet payment is done when the checkout starts its next screen.
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        MainActivity again = MainScreenTest.openMain();
        again.findViewById(R.id.myContest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView mine = ((MyContestsFragment) MainScreenTest.shown(again)).requireView().findViewById(R.id.rv);
        // Three contests: the holder's two and the new one, listed first.
        waitFor(() -> mine.getAdapter().getItemCount() == 3 && mine.getChildCount() > 0);
        assertEquals("active", stored.get("status").getAsString());
        assertEquals("Logo for a yoga studio", ((TextView) mine.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        // Clearing the login table before logging in the freelancer keeps the two sessions from
        // mixing.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).resetTables();
        logIn("asha@example.com");
        MainActivity freelancer = MainScreenTest.openMain();
        freelancer.findViewById(R.id.llContests).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((BrowseContestsFragment) MainScreenTest.shown(freelancer)).requireView().findViewById(R.id.rv);
        waitFor(() -> list.getChildCount() > 0);
        // The new contest is live, so it is offered to freelancers as well.
        assertEquals("Logo for a yoga studio", BrowseContestsTest.title(list, 0));
    }

    /** Two files picked at once both go up, and no upload spinner is left over the details. */
    @Test
    public void twoFilesPickedAtOnceBothUploadAndLeaveNoSpinner() {
        logIn("rahul@example.com");
        PostContestSecond details = Robolectric.buildActivity(PostContestSecond.class).setup().get();
        Uri brief = Uri.parse("content://com.example.files/brief.pdf");
        Uri sketch = Uri.parse("content://com.example.files/sketch.png");
        shadowOf(details.getContentResolver()).registerInputStream(brief, new ByteArrayInputStream("%PDF-1.4 brief".getBytes()));
        shadowOf(details.getContentResolver()).registerInputStream(sketch, new ByteArrayInputStream("PNG sketch".getBytes()));
        // A clip with two links is how a chooser returns several files picked at once.
        ClipData picked = ClipData.newRawUri("files", brief);
        picked.addItem(new ClipData.Item(sketch));
        Intent result = new Intent();
        result.setClipData(picked);
        details.findViewById(R.id.btnAddFiles).performClick();
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        RecyclerView files = details.findViewById(R.id.rvFiles);
        waitFor(() -> files.getChildCount() == 2);
        // Each upload shows a progress dialog; none may still be showing once both files are
        // listed.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown.isShowing());
    }

    /** A contest without a paid option also waits for the checkout of its prize; a live contest's safe pays the award of an entry. */
    @Test
    public void everyNewContestGoesToTheCheckoutAndTheSafePaysTheAward() {
        logIn("rahul@example.com");
        // The prize step reads the contest's category and its text from these preferences, which
        // the earlier steps would have written.
        prefs().edit().putString("contest_category_detail", "Logo for a yoga studio").putString("contest_category_id", "2-1").commit();
        PostContestFinal prize = Robolectric.buildActivity(PostContestFinal.class).setup().get();
        ((EditText) prize.findViewById(R.id.etPrize)).setText("1000");
        prize.findViewById(R.id.done).performClick();
        waitFor(() -> shadowOf(prize).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(prize).getNextStartedActivity();
        assertEquals(TLOrder.class.getName(), checkout.getComponent().getClassName());
        TLOrder order = Robolectric.buildActivity(TLOrder.class, checkout).setup().get();
        TextView cost = order.findViewById(R.id.tvCost);
        waitFor(() -> cost.getText().length() > 0);
        // With no paid option chosen, the cost is only the prize.
        assertEquals("₹ 1000", cost.getText().toString());
        // Until the checkout is paid, the contest stays pending.
        assertEquals("pending", server.store.find("contests", Integer.parseInt(prefs().getString("actionID", "0"))).get("status").getAsString());

        TLOrder award = Robolectric.buildActivity(TLOrder.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.gigmarket.example/checkout/5001&awardentry"))).setup().get();
        Button pay = award.findViewById(R.id.btnPay);
        // For an award the pay button takes the money from the contest's safe; its label changes
        // once the order has loaded.
        waitFor(() -> pay.getText().toString().equals("Pay from Contest Safe"));
        pay.performClick();
        waitFor(() -> shadowOf(award).peekNextStartedActivity() != null);
        assertEquals(OrderSummary.class.getName(), shadowOf(award).getNextStartedActivity().getComponent().getClassName());
        prefs().edit().putString("contest_id", "1").commit();
        TextView winner = Robolectric.buildActivity(ContestDetail.class).setup().get().findViewById(R.id.tvEntryText);
        // After the award, the contest's screen shows the winning entry and its freelancer.
        waitFor(() -> winner.getText().toString().equals("Awarded to Maria L. for entry #5001"));
    }

    /** Editing keeps the paid options and the prize as the floor, and the server then holds the new title and prize. */
    @Test
    public void editContestThroughTheLaunchSteps() {
        logIn("rahul@example.com");
        MainActivity main = MainScreenTest.openMain();
        main.findViewById(R.id.myContest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = ((MyContestsFragment) MainScreenTest.shown(main)).requireView().findViewById(R.id.rv);
        waitFor(() -> rows.getChildCount() == 2);
        // The second row is the contest being edited; its edit button goes back to the launch
        // steps.
        rows.getChildAt(1).findViewById(R.id.tvEdit).performClick();
        waitFor(() -> MainScreenTest.shown(main) instanceof LaunchContestsFragment);
        RecyclerView categories = MainScreenTest.shown(main).requireView().findViewById(R.id.rv);
        waitFor(() -> categories.getChildCount() > 0);
        categories.getChildAt(0).performClick();

        PostContestSecond details = Robolectric.buildActivity(PostContestSecond.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The details step is filled with the saved contest, including its end date.
        assertTrue(((EditText) details.findViewById(R.id.etContestDesc)).getText().toString().contains("Chai Corner"));
        assertEquals("2030-06-30", ((EditText) details.findViewById(R.id.etEndDate)).getText().toString());
        ((EditText) details.findViewById(R.id.etContestTitle)).setText("Logo for a tea room");
        details.findViewById(R.id.btnNext).performClick();

        PostContestFinal prize = Robolectric.buildActivity(PostContestFinal.class, shadowOf(details).getNextStartedActivity()).setup().get();
        EditText amount = prize.findViewById(R.id.etPrize);
        assertEquals("15000", amount.getText().toString());
        CheckBox featured = prize.findViewById(R.id.checkBox1);
        assertTrue(featured.isChecked());
        // A paid option already bought stays checked and cannot be unchecked in the edit.
        assertFalse(featured.isClickable());
        amount.setText("14000");
        prize.findViewById(R.id.done).performClick();
        // The saved prize is the floor of an edit, so 14000 is refused below 15000.
        assertEquals("Prize amount should be between 15000-100000.", amount.getError().toString());
        amount.setText("18000");
        prize.findViewById(R.id.done).performClick();
        waitFor(() -> shadowOf(prize).peekNextStartedActivity() != null);
        // An edit does not go to the checkout; it returns to the contest itself, whose id is
        // written back to "contest_id".
        assertEquals(ContestDetail.class.getName(), shadowOf(prize).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", prefs().getString("contest_id", ""));
        JsonObject stored = server.store.find("contests", 1);
        assertEquals("Logo for a tea room", stored.get("title").getAsString());
        assertEquals(18000, stored.get("prize").getAsInt());
        // The edited contest stays active, with the new title and prize saved.
        assertEquals("active", stored.get("status").getAsString());
    }

    /** Going back from the prize step and returning keeps the options chosen, and an edit whose prize was cleared opens again. */
    @Test
    public void goingBackAndReturningKeepsTheOptionsAndAClearedPrizeOpens() {
        logIn("rahul@example.com");
        PostContestFinal prize = Robolectric.buildActivity(PostContestFinal.class).setup().get();
        ((CheckBox) prize.findViewById(R.id.checkBox1)).setChecked(true);
        // Going back saves the options chosen, so a new prize step reopens with them.
        prize.onBackPressed();
        PostContestFinal again = Robolectric.buildActivity(PostContestFinal.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox1)).isChecked());
        // Only the option checked is kept; the others stay unchecked.
        assertFalse(((CheckBox) again.findViewById(R.id.checkBox3)).isChecked());

        // With an edit id set and the prize cleared, the next prize step must still open with the
        // saved options.
        prefs().edit().putString("contest_editid", "1").commit();
        ((EditText) again.findViewById(R.id.etPrize)).setText("");
        again.onBackPressed();
        PostContestFinal edited = Robolectric.buildActivity(PostContestFinal.class).setup().get();
        assertTrue(((CheckBox) edited.findViewById(R.id.checkBox1)).isChecked());
    }

    /** Editing, the prize slider starts at the saved prize and ends at the top prize. */
    @Test
    public void editingTheSliderRunsFromTheSavedPrizeToTheTopPrize() {
        logIn("rahul@example.com");
        prefs().edit().putString("contest_editid", "1").putString("contestpost[prize]", "15000.00").commit();
        PostContestFinal prize = Robolectric.buildActivity(PostContestFinal.class).setup().get();
        SeekBar bar = prize.findViewById(R.id.sbSeekBar);
        // When editing, the bottom of the slider is the saved prize, so it starts at 0.
        assertEquals(0, bar.getProgress());
        bar.setProgress(bar.getMax());
        // The top of the slider is the highest prize allowed, 100000.
        assertEquals("100000", ((EditText) prize.findViewById(R.id.etPrize)).getText().toString());
    }

    /** The status tabs; closing moves a contest to Closed, deleting an unpaid one removes it. */
    @Test
    public void myContestsCloseAndDelete() {
        logIn("rahul@example.com");
        MainActivity main = MainScreenTest.openMain();
        main.findViewById(R.id.myContest).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MyContestsFragment mine = (MyContestsFragment) MainScreenTest.shown(main);
        RecyclerView rows = mine.requireView().findViewById(R.id.rv);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("Banner ad for a summer sale", ((TextView) rows.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        // The second row has no delete button, since only an unpaid contest can be deleted.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.tvDelete).getVisibility());
        rows.getChildAt(0).findViewById(R.id.tvClose).performClick();
        // The close button asks first; only Yes in the dialog closes the contest.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnYes).performClick();
        // The closed contest leaves the active list, which keeps one row.
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        assertEquals("Logo for a tea brand", ((TextView) rows.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        mine.requireView().findViewById(R.id.tvClosed).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        assertEquals("Banner ad for a summer sale", ((TextView) rows.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        // The pending tab lists only the unpaid contest, whose delete button is shown.
        mine.requireView().findViewById(R.id.tvPending).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.tvDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnYes).performClick();
        TextView empty = mine.requireView().findViewById(R.id.tvMessage);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // Deleting removes the contest from the server as well.
        assertEquals(null, server.store.find("contests", 4));
    }

    /** Leaving a contest before its details, or the refusal of an entry, come back keeps the app running. */
    @Test
    public void leavingAContestBeforeItsRepliesArriveKeepsTheAppRunning() throws Exception {
        logIn("asha@example.com");
        prefs().edit().putString("contest_id", "1").commit();
        // Created and started but not resumed, the screen has only sent its request for details
        // and shown its loading dialog.
        ActivityController<ContestDetail> loading = Robolectric.buildActivity(ContestDetail.class).create().start();
        Dialog details = ShadowDialog.getLatestDialog();
        loading.stop().destroy();
        // The dialog of a destroyed screen must still be dismissed once the reply arrives, rather
        // than fail on the screen that is gone.
        waitFor(() -> !details.isShowing());

        // An entry is sent first so that the commit below is refused by the server.
        post(new TLConstants(RuntimeEnvironment.getApplication()).commitEntry, "contestid", "1");
        ActivityController<ContestDetail> shown = Robolectric.buildActivity(ContestDetail.class).setup();
        shown.get().findViewById(R.id.btnEntries).performClick();
        TextView all = waitForView(shown.get(), R.id.tvALL);
        // ALL (2) shows the earlier entry plus the one just sent.
        waitFor(() -> all.getText().toString().equals("ALL (2)"));
        shown.get().findViewById(R.id.btnCommitEntry).performClick();
        Dialog committing = ShadowDialog.getLatestDialog();
        shown.pause().stop().destroy();
        // The refusal arrives after the screen is destroyed, and its dialog must still be closed.
        waitFor(() -> !committing.isShowing());
    }

    /** Ownership comes from the server: the holder invites instead of entering, and sees the winner with a way to the workstream. */
    @Test
    public void holderInvitesAndSeesTheWinner() {
        logIn("rahul@example.com");
        prefs().edit().putString("contest_id", "1").commit();
        ContestDetail own = Robolectric.buildActivity(ContestDetail.class).setup().get();
        Button invite = own.findViewById(R.id.btnSendProposal);
        // The label is set only after the server's reply shows this user holds the contest; the
        // holder invites instead of entering.
        waitFor(() -> invite.getText().toString().equals("INVITE FREELANCERS"));
        invite.performClick();
        assertEquals(InviteFreelancer.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
        // The invite screen reads the kind of item and its id from these preferences.
        assertEquals("contest", prefs().getString("type", ""));
        assertEquals("1", prefs().getString("project_id", ""));

        prefs().edit().putString("contest_id", "3").commit();
        ContestDetail awarded = Robolectric.buildActivity(ContestDetail.class).setup().get();
        TextView winner = awarded.findViewById(R.id.tvEntryText);
        waitFor(() -> winner.getText().toString().equals("Awarded to Asha V. for entry #5002"));
        assertEquals(View.VISIBLE, awarded.findViewById(R.id.cardWinning).getVisibility());
        // An awarded contest offers no entry or invitation; the winning card and the workstream
        // button take their place.
        assertEquals(View.GONE, awarded.findViewById(R.id.btnSendProposal).getVisibility());
        awarded.findViewById(R.id.btnWorkstream).performClick();
        assertEquals(WorkstreamChat.class.getName(), shadowOf(awarded).getNextStartedActivity().getComponent().getClassName());
    }

    /** A sealed contest hides other freelancers' entries; a freelancer takes back a like. */
    @Test
    public void sealedEntriesStayHiddenAndLikesCanBeTakenBack() {
        // An entry by freelancer 103 in sealed contest 2, id 5203, which the logged-in freelancer
        // must not see.
        server.store.insert("entries", entry(2, 103));
        logIn("asha@example.com");
        prefs().edit().putString("contest_id", "2").commit();
        ContestDetail sealed = Robolectric.buildActivity(ContestDetail.class).setup().get();
        TextView sealedTitle = waitForView(sealed, R.id.tvContestTitle);
        waitFor(() -> sealedTitle.length() > 0);
        sealed.findViewById(R.id.btnEntries).performClick();
        TextView all = waitForView(sealed, R.id.tvALL);
        waitFor(() -> all.getText().toString().equals("ALL (1)"));
        // The count still includes the hidden entry, but the list holds none.
        assertEquals(0, ((RecyclerView) sealed.findViewById(R.id.rv)).getAdapter().getItemCount());

        prefs().edit().putString("contest_id", "1").commit();
        ContestDetail open = Robolectric.buildActivity(ContestDetail.class).setup().get();
        TextView openTitle = waitForView(open, R.id.tvContestTitle);
        waitFor(() -> openTitle.length() > 0);
        open.findViewById(R.id.btnEntries).performClick();
        RecyclerView list = waitForView(open, R.id.rv);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btn_view).performClick();
        ShowEntry entry = Robolectric.buildActivity(ShowEntry.class, shadowOf(open).getNextStartedActivity()).setup().get();
        Button vote = entry.findViewById(R.id.btnVote);
        // The entry in contest 1 is already liked by this user, so the button offers to take the
        // like back.
        assertEquals("UnLike", vote.getText().toString());
        // Shortlisting is for the holder; a freelancer does not see it.
        assertEquals(View.GONE, entry.findViewById(R.id.btnShortlist).getVisibility());
        vote.performClick();
        waitFor(() -> vote.getText().toString().equals("Like"));
        assertEquals("You no longer like this entry.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Taking the like back brings the stored upvotes back to zero.
        assertEquals(0, server.store.find("entries", 5001).get("upvotes").getAsInt());
    }

    /** A freelancer withdraws her own entry (proposalWithraw finds it by its id); it leaves the contest's entries. */
    @Test
    public void freelancerWithdrawsHerEntry() {
        logIn("maria@example.com");
        prefs().edit().putString("contest_id", "1").commit();
        ContestDetail detail = Robolectric.buildActivity(ContestDetail.class).setup().get();
        detail.findViewById(R.id.btnEntries).performClick();
        RecyclerView list = waitForView(detail, R.id.rv);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btn_view).performClick();
        ShowEntry entry = Robolectric.buildActivity(ShowEntry.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        Button withdraw = entry.findViewById(R.id.btnShortlist);
        // For the entry's own freelancer the shortlist button becomes Withdraw Entry, and voting
        // is hidden.
        waitFor(() -> withdraw.getText().toString().equals("Withdraw Entry"));
        assertEquals(View.GONE, entry.findViewById(R.id.btnVote).getVisibility());
        withdraw.performClick();
        waitFor(() -> "Your entry has been withdrawn.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The withdrawn entry stays in the store with a flag, and the count below drops to zero.
        assertTrue(server.store.find("entries", 5001).get("withdrawn").getAsBoolean());

        ContestDetail again = Robolectric.buildActivity(ContestDetail.class).setup().get();
        again.findViewById(R.id.btnEntries).performClick();
        TextView all = waitForView(again, R.id.tvALL);
        waitFor(() -> all.getText().toString().equals("ALL (0)"));
    }

    /** The holder rejects an entry, "Other" needing a comment (proposalReject finds entries too); it moves to Archived. */
    @Test
    public void holderRejectsAnEntry() {
        logIn("rahul@example.com");
        prefs().edit().putString("contest_id", "1").commit();
        ContestDetail detail = Robolectric.buildActivity(ContestDetail.class).setup().get();
        detail.findViewById(R.id.btnEntries).performClick();
        RecyclerView list = waitForView(detail, R.id.rv);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btn_view).performClick();
        ShowEntry entry = Robolectric.buildActivity(ShowEntry.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        entry.findViewById(R.id.btnReject).performClick();
        android.app.Dialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.Spinner) popup.findViewById(R.id.spReject)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        EditText comment = popup.findViewById(R.id.etComment);
        assertEquals(View.VISIBLE, comment.getVisibility());
        popup.findViewById(R.id.btnReject).performClick();
        // With Other, an empty comment is refused on the popup before anything is sent.
        assertEquals("You must type a valid reason", comment.getError().toString());
        comment.setText("Not a logo");
        popup.findViewById(R.id.btnReject).performClick();
        waitFor(() -> "The entry has been rejected.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        JsonObject stored = server.store.find("entries", 5001);
        assertTrue(stored.get("rejected").getAsBoolean());
        // The stored reason is the one the popup sends for Other.
        assertEquals(5, stored.get("reject_type").getAsInt());

        ContestDetail again = Robolectric.buildActivity(ContestDetail.class).setup().get();
        again.findViewById(R.id.btnEntries).performClick();
        TextView archived = waitForView(again, R.id.tvArchived);
        // The rejected entry moves from ALL to the Archived tab.
        waitFor(() -> archived.getText().toString().equals("Archived (1)"));
        assertEquals("ALL (0)", ((TextView) again.findViewById(R.id.tvAllOwner)).getText().toString());
    }

    /** A file taken off the contest before Next is not sent with it. */
    @Test
    public void removedFileIsNotSent() {
        logIn("rahul@example.com");
        PostContestSecond details = Robolectric.buildActivity(PostContestSecond.class).setup().get();
        Uri sketch = Uri.parse("content://com.example.files/sketch.png");
        shadowOf(details.getContentResolver()).registerInputStream(sketch, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        details.findViewById(R.id.btnAddFiles).performClick();
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(sketch));
        RecyclerView files = details.findViewById(R.id.rvFiles);
        waitFor(() -> files.getChildCount() == 1);
        files.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        waitFor(() -> files.getAdapter().getItemCount() == 0);
        // fileList is the step's own list of files; removing the row must empty it as well as the
        // adapter.
        assertTrue(details.fileList.isEmpty());
        ((EditText) details.findViewById(R.id.etContestTitle)).setText("Mascot for a cafe");
        details.findViewById(R.id.btnNext).performClick();
        // The default "x" tells an empty string apart from a missing preference: Next writes ""
        // when no files are left.
        assertEquals("", prefs().getString("contest_files", "x"));
        // The removed file must not have been uploaded.
        assertNull(server.store.findBy("uploads", "fileName", "sketch.png"));
    }

    /**
     * Builds a stored entry with no files and no votes; the id comes only from the freelancer, so
     * it gives one such entry per freelancer, 5203 for freelancer 103.
     */
    static JsonObject entry(int contestId, int freelancerId) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", 5100 + freelancerId);
        entry.addProperty("contest_id", contestId);
        entry.addProperty("freelancer_id", freelancerId);
        entry.add("attachments", new com.google.gson.JsonArray());
        entry.addProperty("upvotes", 0);
        entry.add("voters", new com.google.gson.JsonArray());
        return entry;
    }

    /**
     * Waits until the activity has the view, as with a tab's content shown after a click or a
     * reply, then returns it as the type the caller expects.
     */
    static <T extends View> T waitForView(android.app.Activity activity, int id) {
        waitFor(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }
}
