/*
 * Robolectric tests of the home area, each run against the fake server that AppTest provides as
 * server. Each test logs in with logIn, edits rows in server.store where it needs other data, and
 * only then opens MainActivity through MainScreenTest.openMain, because the dashboard reads its
 * figures as the screen loads. Server replies arrive asynchronously, so tests poll with waitFor or
 * idle the main looper before reading views, pager arguments or the latest dialog. The purchase
 * tests follow the data from the buy sheet into a pending proposal_purchases row and the
 * preferences, then through a TLOrder checkout back to a higher bid count.
 */
package com.talbetix.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.talbetix.app.activities.IncreaseRatingActivity;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.TLOrder;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.adapters.MyPageAdapter;
import com.talbetix.app.fragments.CashbackEligibleBottomSheet;
import com.talbetix.app.fragments.ExploreGigsFragment;
import com.talbetix.app.fragments.JobTemplatesFragment;
import com.talbetix.app.fragments.MyFragment;
import com.talbetix.app.fragments.PopularJobsFragment;
import com.talbetix.app.fragments.TopMatchingJobsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home area: the dashboard, buying proposal credits, pending feedback. */
public class DashboardTest extends AppTest {

    /**
     * The fragment MainScreenTest.shown reports for the activity is treated as the dashboard;
     * callers call requireView on it, so its view must already exist.
     */
    private static Fragment dashboard(MainActivity main) {
        return MainScreenTest.shown(main);
    }

    /**
     * The cast throws ClassCastException if the id is not a TextView, and a missing id gives a
     * NullPointerException rather than a failed assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void freelancerDashboardShowsTheServersFigures() {
        logIn("asha@example.com");
        MainActivity main = MainScreenTest.openMain();
        View view = dashboard(main).requireView();
        assertEquals("Asha", text(view, R.id.tvName));
        assertEquals("Free Plan", text(view, R.id.tvMembershipType));
        // the free plan's 10 and the 5 that Maria's sign-up through her referral link earned
        assertEquals("15 bids left.", text(view, R.id.tvBids));
        ViewPager pager = view.findViewById(R.id.myfragmentpager);
        // A freelancer gets four summary pages, against the employer's three checked further down.
        assertEquals(4, pager.getAdapter().getCount());
        // Page 2 holds the workstream summary; its count is passed as a string argument, not an
        // int.
        MyFragment workstreams = (MyFragment) ((com.talbetix.app.adapters.MyPageAdapter) pager.getAdapter()).getItem(2);
        assertEquals("Ongoing Workstreams", workstreams.getArguments().getString("EXTRA_MESSAGE"));
        assertEquals("1", workstreams.getArguments().getString("EXTRA_NUMBER"));
        List<Fragment> parts = dashboard(main).getChildFragmentManager().getFragments();
        Fragment top = parts.stream().filter(f -> f instanceof TopMatchingJobsFragment).findFirst().get();
        RecyclerView matching = top.requireView().findViewById(R.id.recyclerViewTopJobs);
        // Rows exist only after the adapter is set and the reply has filled it, so the test polls
        // for both before reading the first row.
        waitFor(() -> matching.getAdapter() != null && matching.getChildCount() > 0);
        assertFalse(text(matching.getChildAt(0), R.id.title_tv).isEmpty());
        assertTrue(parts.stream().anyMatch(f -> f instanceof PopularJobsFragment));
        assertTrue(parts.stream().anyMatch(f -> f instanceof ExploreGigsFragment));
        // The cashback progress block belongs to the employer's dashboard and stays hidden here.
        assertEquals(View.GONE, view.findViewById(R.id.cashbackProgramLayout).getVisibility());
    }

    @Test
    public void figuresCountTheirOwnDatesAndThePlanIsThePaidMembership() {
        logIn("asha@example.com");
        // the payment released to her wallet and a proposal sent, both in an earlier month
        String earlier = LocalDateTime.now(ZoneOffset.UTC).minusDays(40).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        server.store.find("wallet_entries", 1).addProperty("created_at", earlier);
        JsonObject proposal = new JsonObject();
        proposal.addProperty("freelancer_id", 101);
        proposal.addProperty("job_id", 3);
        proposal.addProperty("created_at", earlier);
        server.store.insert("proposals", proposal);
        // her Plus membership paid, and her workstream's project due in 3 days
        server.store.find("orders", 3).addProperty("status", "Paid");
        // A far future end date keeps the paid membership active, so the plan label switches from
        // the free one.
        server.store.find("orders", 3).addProperty("end_date", "2099-01-01 00:00:00");
        server.store.find("workstreams", 401).addProperty("type_id", 2);
        server.store.find("projects", 2).addProperty("enddate", LocalDate.now(ZoneOffset.UTC).plusDays(3).toString());

        View view = dashboard(MainScreenTest.openMain()).requireView();
        assertEquals("Plus Plan", text(view, R.id.tvMembershipType));
        assertEquals("45 bids left.", text(view, R.id.tvBids));
        MyPageAdapter pages = (MyPageAdapter) ((ViewPager) view.findViewById(R.id.myfragmentpager)).getAdapter();
        // The released payment still counts toward the total of ₹ 8000, but with its date moved
        // back the month figure below drops to ₹ 0.
        assertEquals("₹ 8000", pages.getItem(0).getArguments().getString("EXTRA_NUMBER"));
        assertEquals("₹ 0", pages.getItem(0).getArguments().getString("EXTRA_MONTH_NUM"));
        assertEquals("0", pages.getItem(1).getArguments().getString("EXTRA_NUMBER"));
        assertEquals("1", pages.getItem(2).getArguments().getString("EXTRA_MONTH_NUM"));
    }

    @Test
    public void employerSeesTemplatesAndTheCashbackProgress() {
        logIn("rahul@example.com");
        // what he has paid out: the seed's payment released from his workstream's safe
        MainActivity main = MainScreenTest.openMain();
        Fragment dashboard = dashboard(main);
        // The comment above the open explains the ₹ 8000 in the message below: it is the payment
        // the employer released.
        View view = dashboard.requireView();
        assertTrue(dashboard.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof JobTemplatesFragment));
        assertEquals(3, ((ViewPager) view.findViewById(R.id.myfragmentpager)).getAdapter().getCount());
        assertEquals("₹ 8000 of ₹ 50000 spent so far", text(view, R.id.tvCashBackMsg));
        // The bar holds a whole percentage: 8000 × 100 / 50000 = 16.
        assertEquals(16, ((android.widget.ProgressBar) view.findViewById(R.id.cashbackProgressBar)).getProgress());

        view.findViewById(R.id.checkEligibilityBtn).performClick();
        // The sheet is shown through the child fragment manager, so the looper is idled before
        // looking it up there.
        shadowOf(Looper.getMainLooper()).idle();
        CashbackEligibleBottomSheet sheet = (CashbackEligibleBottomSheet) dashboard.getChildFragmentManager()
                .getFragments().stream().filter(f -> f instanceof CashbackEligibleBottomSheet).findFirst().get();
        assertEquals("Minimum ₹50000 in total spent.\n₹10000 or above in monthly spend.", text(sheet.requireView(), R.id.eligibleTxt));
        assertEquals("₹ 8000 of ₹ 50000 spent so far", text(sheet.requireView(), R.id.tvProgressMessage));
    }

    @Test
    public void theCashbackSheetOpenWhenTheScreenTurnsShowsTheSameThresholds() {
        logIn("rahul@example.com");
        // A controller is built here instead of using openMain, because the test needs recreate to
        // rebuild the activity as on a screen turn.
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Clicking before the dashboard's reply has filled the bid count would open the sheet
        // without the figures it shows.
        waitFor(() -> ((TextView) main.get().findViewById(R.id.tvBids)).length() > 0);
        dashboard(main.get()).requireView().findViewById(R.id.checkEligibilityBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the fragment manager restores the sheet, so it must rebuild the
        // thresholds and progress text without a fresh click.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        CashbackEligibleBottomSheet sheet = (CashbackEligibleBottomSheet) dashboard(main.get()).getChildFragmentManager()
                .getFragments().stream().filter(f -> f instanceof CashbackEligibleBottomSheet).findFirst().get();
        assertEquals("Minimum ₹50000 in total spent.\n₹10000 or above in monthly spend.", text(sheet.requireView(), R.id.eligibleTxt));
        assertEquals("₹ 8000 of ₹ 50000 spent so far", text(sheet.requireView(), R.id.tvProgressMessage));
    }

    /**
     * Fires the toolbar's buy action as a menu tap would; the returned dialog is simply the most
     * recently shown one, so nothing else may open in between.
     */
    private static Dialog openBuySheet(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_buy, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void buyingCreditsCreatesThePurchaseAndOpensTheCheckout() {
        logIn("asha@example.com");
        MainActivity main = MainScreenTest.openMain();
        Dialog sheet = openBuySheet(main);
        Spinner packs = sheet.findViewById(R.id.spinProposalNum);
        waitFor(() -> packs.getAdapter() != null);
        // Three packs load, and the first one, ₹299, is selected until the spinner changes.
        assertEquals(3, packs.getAdapter().getCount());
        assertEquals("₹299", text(sheet.getWindow().getDecorView(), R.id.tvAmount));
        packs.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("₹649", text(sheet.getWindow().getDecorView(), R.id.tvAmount));

        // Tapping buy creates a pending purchase on the server and saves its id and order type in
        // the preferences before the checkout starts.
        sheet.findViewById(R.id.llBuy).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(TLOrder.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        JsonObject purchase = server.store.findBy("proposal_purchases", "user_id", "101");
        assertEquals(25, purchase.get("credit").getAsInt());
        assertEquals("pending", purchase.get("status").getAsString());
        assertEquals(purchase.get("id").getAsString(), prefs().getString("actionID", ""));
        assertEquals("proposalpurchase", prefs().getString("ordertype", ""));

        // Paid from the wallet at the checkout, the 25 credits join the bids left.
        String before = ((TextView) main.findViewById(R.id.tvBids)).getText().toString();
        // The checkout is started with an intent that carries no extras, so the order it pays
        // comes from the actionID and ordertype preferences asserted above.
        TLOrder order = Robolectric.buildActivity(TLOrder.class, new Intent(main, TLOrder.class)).setup().get();
        waitFor(() -> ((TextView) order.findViewById(R.id.tvCost)).getText().length() > 0);
        order.findViewById(R.id.btnPay).performClick();
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        MainActivity again = MainScreenTest.openMain();
        // The count is the number before the first space: "15 bids left." gives 15, so paying for
        // 25 credits must show 40.
        assertEquals(Integer.parseInt(before.split(" ")[0]) + 25,
                Integer.parseInt(((TextView) again.findViewById(R.id.tvBids)).getText().toString().split(" ")[0]));
    }

    @Test
    public void aPackWhosePriceChangedIsNotSold() {
        logIn("asha@example.com");
        MainActivity main = MainScreenTest.openMain();
        Dialog sheet = openBuySheet(main);
        waitFor(() -> ((Spinner) sheet.findViewById(R.id.spinProposalNum)).getAdapter() != null);
        // The price is changed on the server after the sheet has loaded, so the price the sheet
        // sends no longer matches the stored pack.
        server.store.find("proposal_packs", 1).getAsJsonObject("prices").addProperty("INR", 349);

        sheet.findViewById(R.id.llBuy).performClick();
        // The progress dialog shown during the request is skipped, leaving only the alert that
        // reports the changed price.
        waitFor(() -> ShadowDialog.getLatestDialog() != sheet && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("The price of this pack has changed. Please choose it again.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // No purchase row at all may be written when the price check fails.
        assertTrue(server.store.where("proposal_purchases", p -> true).isEmpty());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theBuyProposalsPushOpensTheSheetOnce() {
        logIn("asha@example.com");
        // What a "buyproposals" push leaves before it opens MainActivity.
        prefs().edit().putString("navigateTo", "dashBoardBProposal").commit();
        MainScreenTest.openMain();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing() && sheet.findViewById(R.id.spinProposalNum) != null);
        // The key is cleared once the sheet is shown, so a later start of the screen does not open
        // it again.
        assertEquals("", prefs().getString("navigateTo", ""));
    }

    @Test
    public void theSheetThePushOpensBuysThePackChosen() {
        logIn("asha@example.com");
        prefs().edit().putString("navigateTo", "dashBoardBProposal").commit();
        MainActivity main = MainScreenTest.openMain();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Spinner packs = sheet.findViewById(R.id.spinProposalNum);
        waitFor(() -> packs.getAdapter() != null);
        packs.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet opened by the push must price and buy packs the same way as the one opened
        // from the toolbar.
        assertEquals("₹649", text(sheet.getWindow().getDecorView(), R.id.tvAmount));
        sheet.findViewById(R.id.llBuy).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(25, server.store.findBy("proposal_purchases", "user_id", "101").get("credit").getAsInt());
    }

    @Test
    public void pendingFeedbackListsTheWorkstreamsAwaitingIt() {
        logIn("asha@example.com");
        MainActivity main = MainScreenTest.openMain();
        View view = dashboard(main).requireView();
        // The banner only turns visible once the pending-feedback reply has arrived.
        waitFor(() -> view.findViewById(R.id.feedBackLayout).getVisibility() == View.VISIBLE);
        assertEquals("You have 1 pending feedbacks.", text(view, R.id.pendingTexts));
        view.findViewById(R.id.feedBackLayout).performClick();
        Intent pending = shadowOf(main).getNextStartedActivity();
        assertEquals(IncreaseRatingActivity.class.getName(), pending.getComponent().getClassName());

        IncreaseRatingActivity list = Robolectric.buildActivity(IncreaseRatingActivity.class, pending).setup().get();
        RecyclerView rows = list.findViewById(R.id.pendingFeedRecycler);
        // A RecyclerView creates no child rows until it has been measured and laid out, so without
        // these calls getChildAt(0) would be null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals("Logo design", text(rows.getChildAt(0), R.id.titleTxt));
        // The row's button opens the workstream chat and saves the workstream's id for it under
        // work_id.
        rows.getChildAt(0).findViewById(R.id.addFeedbackBtn).performClick();
        assertEquals(WorkstreamChat.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The adapter writes through the Facebook SDK's context: in one process the same application,
        // under Robolectric the first test's application, whose preferences are read here.
        assertEquals("402", com.facebook.FacebookSdk.getApplicationContext()
                .getSharedPreferences("PREF_TALBETIX", 0).getString("work_id", ""));
    }

    @Test
    public void feedbackAlreadyLeftIsNotPending() {
        logIn("asha@example.com");
        JsonObject feedback = new JsonObject();
        feedback.addProperty("workstream_id", 402);
        feedback.addProperty("from_id", 101);
        feedback.addProperty("to_id", 102);
        // A feedback on workstream 402 sent from 101 to 102 marks the only pending workstream as
        // done, leaving a count of zero.
        server.store.insert("feedbacks", feedback);
        MainActivity main = MainScreenTest.openMain();
        View view = dashboard(main).requireView();
        // The reply's handler sets the banner's click listener whatever the count.
        waitFor(() -> view.findViewById(R.id.feedBackLayout).hasOnClickListeners());
        assertEquals(View.GONE, view.findViewById(R.id.feedBackLayout).getVisibility());
    }
}
