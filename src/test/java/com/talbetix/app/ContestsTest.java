package com.talbetix.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;
import com.talbetix.app.activities.ContestDetail;
import com.talbetix.app.activities.InviteFreelancer;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.fragments.MyContestsFragment;
import com.talbetix.app.activities.ShowEntry;
import com.talbetix.app.activities.WorkstreamChat;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContestsTest extends AppTest {

    /** Android creates the manifest's providers at start; Robolectric leaves that to the test. */
    @Before
    public void startPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Job 3: a freelancer opens a contest, enters it, and finds the entry under My Entries. */
    @Test
    public void freelancerViewsContestAndEntersIt() {
        logIn("asha@example.com");
        prefs().edit().putString("contest_id", "1").commit();
        ContestDetail detail = Robolectric.buildActivity(ContestDetail.class).setup().get();
        TextView title = detail.findViewById(R.id.tvContestTitle);
        waitFor(() -> title.getText().toString().equals("Logo for a tea brand"));
        assertEquals("₹15000", ((TextView) detail.findViewById(R.id.tvPrizeMoney)).getText().toString());
        Button commit = detail.findViewById(R.id.btnSendProposal);
        assertEquals("COMMIT ENTRY", commit.getText().toString());

        commit.performClick();
        waitFor(() -> commit.getText().toString().equals("Commited"));
        assertFalse(commit.isEnabled());

        detail.findViewById(R.id.btnEntries).performClick();
        TextView mine = waitForView(detail, R.id.tvMyEntries);
        waitFor(() -> mine.getText().toString().equals("My Entries (1)"));
        mine.performClick();
        RecyclerView list = detail.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        TextView entryId = list.getChildAt(0).findViewById(R.id.tv_entry_id);
        JsonObject stored = server.store.where("entries", e -> e.get("contest_id").getAsInt() == 1
                && e.get("freelancer_id").getAsInt() == 101).get(0);
        assertEquals("Entry ID: #" + stored.get("id").getAsInt(), entryId.getText().toString());
    }

    /** A link to a contest opens it; a contest that is not live is refused to others and the screen closes. */
    @Test
    public void deepLinkOpensContestAndUnpaidContestIsRefused() {
        logIn("asha@example.com");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gigmarket.example/contests/2"));
        assertEquals(ContestDetail.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ContestDetail detail = Robolectric.buildActivity(ContestDetail.class, link).setup().get();
        TextView title = detail.findViewById(R.id.tvContestTitle);
        waitFor(() -> title.getText().toString().equals("Banner ad for a summer sale"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvSealed).getVisibility());

        prefs().edit().putString("contest_id", "4").commit();
        ContestDetail unpaid = Robolectric.buildActivity(ContestDetail.class).setup().get();
        waitFor(unpaid::isFinishing);
        assertEquals("This contest is not available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Job 4: the holder lists the entries, opens one with its images, shortlists it and messages its freelancer. */
    @Test
    public void holderReviewsShortlistsAndMessagesAnEntry() {
        logIn("rahul@example.com");
        prefs().edit().putString("contest_id", "1").commit();
        ContestDetail detail = Robolectric.buildActivity(ContestDetail.class).setup().get();
        detail.findViewById(R.id.btnEntries).performClick();
        TextView all = waitForView(detail, R.id.tvAllOwner);
        waitFor(() -> all.getText().toString().equals("ALL (1)"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ownerll).getVisibility());
        RecyclerView list = detail.findViewById(R.id.rv);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Maria L.", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.btn_view).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals("5001", open.getStringExtra("ID"));

        ShowEntry entry = Robolectric.buildActivity(ShowEntry.class, open).setup().get();
        androidx.viewpager.widget.ViewPager pager = entry.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        Button shortlist = entry.findViewById(R.id.btnShortlist);
        assertEquals(View.VISIBLE, shortlist.getVisibility());
        shortlist.performClick();
        waitFor(() -> shortlist.getText().toString().equals("Shortlisted"));
        assertEquals("The entry is shortlisted.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.store.find("entries", 5001).get("shortlisted").getAsBoolean());

        ShowEntry again = Robolectric.buildActivity(ShowEntry.class, open).setup().get();
        Button message = again.findViewById(R.id.btnVote);
        assertEquals("Message", message.getText().toString());
        message.performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(WorkstreamChat.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        JsonObject workstream = server.store.find("workstreams", Integer.parseInt(prefs().getString("work_id", "0")));
        assertEquals("contest", workstream.get("type").getAsString());
        assertEquals(103, workstream.get("freelancer_id").getAsInt());
        assertEquals(102, workstream.get("client_id").getAsInt());
    }

    /** Job 5: the status tabs; closing moves a contest to Closed, deleting an unpaid one removes it. */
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
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.tvDelete).getVisibility());
        rows.getChildAt(0).findViewById(R.id.tvClose).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnYes).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        assertEquals("Logo for a tea brand", ((TextView) rows.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        mine.requireView().findViewById(R.id.tvClosed).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        assertEquals("Banner ad for a summer sale", ((TextView) rows.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        mine.requireView().findViewById(R.id.tvPending).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.tvDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnYes).performClick();
        TextView empty = mine.requireView().findViewById(R.id.tvMessage);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(null, server.store.find("contests", 4));
    }

    /** Ownership comes from the server: the holder invites instead of entering, and sees the winner's workstream. */
    @Test
    public void holderInvitesAndOpensTheWinnersWorkstream() {
        logIn("rahul@example.com");
        prefs().edit().putString("contest_id", "1").commit();
        ContestDetail own = Robolectric.buildActivity(ContestDetail.class).setup().get();
        Button invite = own.findViewById(R.id.btnSendProposal);
        waitFor(() -> invite.getText().toString().equals("INVITE FREELANCERS"));
        invite.performClick();
        assertEquals(InviteFreelancer.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
        assertEquals("contest", prefs().getString("type", ""));
        assertEquals("1", prefs().getString("project_id", ""));

        prefs().edit().putString("contest_id", "3").commit();
        ContestDetail awarded = Robolectric.buildActivity(ContestDetail.class).setup().get();
        TextView winner = awarded.findViewById(R.id.tvEntryText);
        waitFor(() -> winner.getText().toString().equals("Awarded to Asha V. for entry #5002"));
        assertEquals(View.VISIBLE, awarded.findViewById(R.id.cardWinning).getVisibility());
        assertEquals(View.GONE, awarded.findViewById(R.id.btnSendProposal).getVisibility());
        awarded.findViewById(R.id.btnWorkstream).performClick();
        assertEquals(WorkstreamChat.class.getName(), shadowOf(awarded).getNextStartedActivity().getComponent().getClassName());
        assertEquals("8001", prefs().getString("work_id", ""));
    }

    /** A sealed contest hides other freelancers' entries; a freelancer takes back a like. */
    @Test
    public void sealedEntriesStayHiddenAndLikesCanBeTakenBack() {
        server.store.insert("entries", entry(2, 103));
        logIn("asha@example.com");
        prefs().edit().putString("contest_id", "2").commit();
        ContestDetail sealed = Robolectric.buildActivity(ContestDetail.class).setup().get();
        sealed.findViewById(R.id.btnEntries).performClick();
        TextView all = waitForView(sealed, R.id.tvALL);
        waitFor(() -> all.getText().toString().equals("ALL (1)"));
        assertEquals(0, ((RecyclerView) sealed.findViewById(R.id.rv)).getAdapter().getItemCount());

        prefs().edit().putString("contest_id", "1").commit();
        ContestDetail open = Robolectric.buildActivity(ContestDetail.class).setup().get();
        open.findViewById(R.id.btnEntries).performClick();
        RecyclerView list = waitForView(open, R.id.rv);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btn_view).performClick();
        ShowEntry entry = Robolectric.buildActivity(ShowEntry.class, shadowOf(open).getNextStartedActivity()).setup().get();
        Button vote = entry.findViewById(R.id.btnVote);
        assertEquals("UnLike", vote.getText().toString());
        assertEquals(View.GONE, entry.findViewById(R.id.btnShortlist).getVisibility());
        vote.performClick();
        waitFor(() -> vote.getText().toString().equals("Like"));
        assertEquals("You no longer like this entry.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, server.store.find("entries", 5001).get("upvotes").getAsInt());
    }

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

    static <T extends View> T waitForView(android.app.Activity activity, int id) {
        waitFor(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }
}
