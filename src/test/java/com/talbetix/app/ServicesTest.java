/*
 * Exercises the services screens as a user reaches them: startAs runs the launcher so its settings
 * are stored, listOf opens a sub-category's list by link, and open taps a row and builds
 * ServiceDetail from the intent that tap started, as Robolectric only records started activities.
 * Lists are read with texts for the rows laid out on screen, or with allTexts, which binds a fresh
 * holder for each adapter position so rows off screen are read too. Most tests follow one action
 * to the server's store and back to a screen, idling the main looper after each wait so late-bound
 * rows settle before the asserts.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.ServiceDetail;
import com.talbetix.app.activities.ServiceFeedback;
import com.talbetix.app.activities.ServiceFilter;
import com.talbetix.app.activities.ServiceList;
import com.talbetix.app.activities.SplashActivity;
import com.talbetix.app.activities.TLOrder;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.adapters.MyPageAdapter;
import com.talbetix.app.fragments.BuyServicesFragment;
import com.talbetix.app.utility.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The services area: browsing and filtering, a service's screen, favourites, contact, buy, feedback. */
public class ServicesTest extends AppTest {

    /** What Android does at start for the provider in the manifest, from which Picasso takes its context. */
    /**
     * The logged-in state after the app has started: the launcher stores the device's time zone
     * and the rest of its settings, then opens the main screen.
     */
    Intent startAs(String email) {
        logIn(email);
        // Advancing the main looper two seconds runs what the splash screen posted in that time,
        // after which it has started the next screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = shadowOf(splash).getNextStartedActivity();
        // The check fails early here if the launcher started some other screen; callers build
        // MainActivity from the returned intent.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** The texts of the views with this id among the rows on screen, in order. */
    static List<String> texts(RecyclerView list, int id) {
        // Only laid-out children are read, so rows scrolled off screen are missing from the
        // result.
        List<String> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            found.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return found;
    }

    /** The texts of the views with this id in every row of the list, as each row shows when scrolled to. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static List<String> allTexts(RecyclerView list, int id) {
        // A new holder is created and bound for every position outside the layout, so the result
        // covers the whole adapter whatever is scrolled into view.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> found = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            found.add(((TextView) row.itemView.findViewById(id)).getText().toString());
        }
        return found;
    }

    /**
     * Runs everything queued on the main looper; used after a wait so rows posted later are bound
     * before reading.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseServicesPageByPageAndNarrowThemWithTheFilter() {
        startAs("rahul@example.com");
        // The link must resolve to ServiceList through the manifest; its last segment is the
        // sub-category whose services are listed.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gigmarket.example/freelance-services/1"));
        assertEquals(ServiceList.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        ActivityController<ServiceList> controller = Robolectric.buildActivity(ServiceList.class, link).setup();
        ServiceList screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.servicelistrv);
        // The first page brings five items; idling then lets them be laid out before reading the
        // first row.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        idle();
        assertEquals("I will fix bugs in your Java or Android code", texts(list, R.id.tv_service_name).get(0));
        assertEquals("₹ 2500", texts(list, R.id.btn_buy).get(0));

        // Scrolling far past the end asks for the next page, which raises the count from 5 to 7.
        list.scrollBy(0, 5000);
        waitFor(() -> list.getAdapter().getItemCount() == 7);

        screen.findViewById(R.id.catGraphic).performClick();
        // The filter button starts ServiceFilter; the list is paused and stopped so that coming
        // back goes through restart and resume as it would after the filter closes.
        Intent toFilter = shadowOf(screen).getNextStartedActivity();
        assertEquals(ServiceFilter.class.getName(), toFilter.getComponent().getClassName());
        controller.pause().stop();
        ServiceFilter filter = Robolectric.buildActivity(ServiceFilter.class, toFilter).setup().get();
        idle();
        Spinner category = filter.findViewById(R.id.spinnerCategory);
        Spinner subCategory = filter.findViewById(R.id.spinnerSubCategory);
        // The filter opens on the category of the list it came from, and its sub-category spinner
        // lists that category's entries.
        assertEquals("Design & Multimedia", category.getSelectedItem());
        subCategory.setSelection(1);
        assertEquals("Logo Design", subCategory.getSelectedItem());
        filter.findViewById(R.id.btnApply).performClick();
        // Applying finishes the filter; the list picks up the choice when resumed, shrinking to
        // the single matching item.
        assertEquals(true, filter.isFinishing());

        controller.restart().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        idle();
        assertEquals(List.of("I will design a minimal logo for your brand"), texts(list, R.id.tv_service_name));
        // The only match is on sale, and the message that a filter is applied becomes visible.
        assertEquals(List.of("20% OFF"), texts(list, R.id.tv_sale));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvFilterMsg).getVisibility());
    }

    @Test
    public void theFilterTakesAnotherCategoryWholeAndKeepsTheProjectPriceRange() {
        logIn("rahul@example.com");
        // a sub-category of Design applied earlier, and the project filter's price range
        prefs().edit().putString("selectedCategoryID", "2").putString("projectFilterSubCategory", "206")
                .putString("projectFilterMinVal", "100").putString("projectFilterMaxVal", "900").commit();
        // Built without an intent, the filter starts from the stored values, so the stored
        // sub-category is preselected.
        ServiceFilter filter = Robolectric.buildActivity(ServiceFilter.class).setup().get();
        idle();
        Spinner category = filter.findViewById(R.id.spinnerCategory);
        Spinner subCategory = filter.findViewById(R.id.spinnerSubCategory);
        assertEquals("Logo Design", subCategory.getSelectedItem());
        // Picking another category resets the sub-category to All, and Apply then stores that
        // category's id ("3") as sub_category_id while the stored project price range stays as it
        // was.
        category.setSelection(3);
        idle();
        assertEquals("All", subCategory.getSelectedItem());
        filter.findViewById(R.id.btnApply).performClick();
        assertEquals(true, filter.isFinishing());
        assertEquals("3", prefs().getString("sub_category_id", ""));
        assertEquals("100", prefs().getString("projectFilterMinVal", null));
        assertEquals("900", prefs().getString("projectFilterMaxVal", null));
    }

    /** Opens the list of a sub-category by its link, as a user's link would. */
    static ServiceList listOf(String subcategory) {
        // Waits for at least one item, so callers must name a sub-category that has services.
        ServiceList screen = Robolectric.buildActivity(ServiceList.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.gigmarket.example/freelance-services/" + subcategory))).setup().get();
        RecyclerView list = screen.findViewById(R.id.servicelistrv);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        idle();
        return screen;
    }

    /** Taps the row of this service in the list and opens the service's screen as Android would. */
    static ServiceDetail open(ServiceList screen, String title) {
        RecyclerView list = screen.findViewById(R.id.servicelistrv);
        // indexOf gives -1 for a title not on a laid-out row and getChildAt then gives null, so
        // the title must be on screen.
        list.getChildAt(texts(list, R.id.tv_service_name).indexOf(title)).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ServiceDetail.class.getName(), next.getComponent().getClassName());
        ServiceDetail detail = Robolectric.buildActivity(ServiceDetail.class, next).setup().get();
        // The title filling in marks the detail reply as shown; idling after it lets the other
        // fields and the pager settle.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tvTitle)).getText().length() > 0);
        idle();
        return detail;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The fragment of a ViewPager2 page, once the pager has shown it. */
    static Fragment page(ServiceDetail detail, int position) {
        ((TabLayout) detail.findViewById(R.id.tabs)).getTabAt(position).select();
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which by default is
        // the position; the tab is selected first so that page gets made.
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("f" + position) != null);
        return detail.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    @Test
    public void viewAServiceWithItsImagesOverviewReviewsAndSimilarServices() throws IOException {
        startAs("rahul@example.com");
        // WEBSITE is a service of sub-category 201, opened by most tests here.
        String title = WEBSITE;
        ServiceDetail detail = open(listOf("201"), title);
        assertEquals(title, text(detail, R.id.tvTitle));
        assertEquals("₹8000", text(detail, R.id.tvCost));
        assertEquals("Buy (₹8000)", text(detail, R.id.btnBuy));
        // Three feedbacks and a 4.0 rating, matching the three reviews read from the second tab
        // below.
        assertEquals("3", text(detail, R.id.tvFeedbacksSmall));
        assertEquals("4.0", text(detail, R.id.tvRatingsUser));
        assertEquals("38", text(detail, R.id.tvViews));
        assertEquals("Asha V.", text(detail, R.id.tvFreelancerName));
        assertEquals("India", text(detail, R.id.tvCountryName));
        // The online status arrives after the main details, so it is awaited on its own.
        waitFor(() -> detail.findViewById(R.id.onlineStatus).getVisibility() == View.VISIBLE);

        ViewPager images = detail.findViewById(R.id.pager_home_service);
        // The gallery has three items; the third is a file, so its image view is gone and tapping
        // its row starts a view of the file's address.
        assertEquals(3, images.getAdapter().getCount());
        images.setCurrentItem(2, false);
        idle();
        Fragment file = ((MyPageAdapter) images.getAdapter()).getItem(2);
        assertEquals(View.GONE, file.getView().findViewById(R.id.imageView).getVisibility());
        file.getView().findViewById(R.id.ll_file).performClick();
        String brief = shadowOf(detail).getNextStartedActivity().getDataString();
        // The file's address points at the local test server, which the next line reads from.
        assertEquals("http://localhost:8765/files/services/1/brief.pdf", brief);
        // the seeded link serves the file that the seed ships
        assertEquals("%PDF", new String(new URL(brief).openStream().readNBytes(4)));

        // Tab 0 holds the overview, whose text starts with the service's description.
        Fragment overview = page(detail, 0);
        assertEquals(true, ((TextView) overview.getView().findViewById(R.id.tvWillGetDetails)).getText().toString()
                .startsWith("Build a responsive website for your business"));
        RecyclerView reviews = page(detail, 1).getView().findViewById(R.id.jobFeedbackRecyclerView);
        // The reviews tab fills its adapter after the page is made, so both the adapter and its
        // count are awaited.
        waitFor(() -> reviews.getAdapter() != null && reviews.getAdapter().getItemCount() == 3);
        idle();
        assertEquals("Took longer than planned, but the result is fine.", texts(reviews, R.id.clientFeedback).get(0));
        RecyclerView similar = page(detail, 2).getView().findViewById(R.id.rvServices);
        waitFor(() -> similar.getAdapter() != null && similar.getAdapter().getItemCount() == 2);
        idle();
        // allTexts is used since not every similar service may be laid out on screen.
        assertEquals(List.of("I will build a responsive website for your business", "I will make a landing page that converts"),
                allTexts(similar, R.id.tv_service_name));
    }

    /**
     * Must match the title of a row in sub-category 201 exactly, as open() finds the row by it.
     */
    static final String WEBSITE = "I will build a responsive website for your business";

    @Test
    public void theSellerShowsOnlineWhenTheOnlineListNamesOthersAfterHer() {
        // a reply that lists the seller, then another user online: Rahul, who is looking
        server.on("onlineUsers", false, call -> JsonParser.parseString("[\"101\", \"102\"]"));
        // The reply is set before start so the first online check sees it; the status still turns
        // visible though the seller's id is not the last entry.
        startAs("rahul@example.com");
        ServiceDetail detail = open(listOf("201"), WEBSITE);
        waitFor(() -> detail.findViewById(R.id.onlineStatus).getVisibility() == View.VISIBLE);
    }

    @Test
    public void favouriteAndUnfavouriteAService() {
        startAs("rahul@example.com");
        ServiceDetail detail = open(listOf("201"), WEBSITE);
        // A service not yet favoured shows only the add button, the one tapped next.
        assertEquals(View.GONE, detail.findViewById(R.id.favServiceBtn).getVisibility());
        detail.findViewById(R.id.unFavoriteBtn).performClick();
        waitFor(() -> detail.findViewById(R.id.favServiceBtn).getVisibility() == View.VISIBLE);
        assertEquals("Added to your favourites.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.unFavoriteBtn).getVisibility());

        // Opening the service again from a new list shows the favourite came back from the server,
        // not only from the switched buttons.
        ServiceDetail again = open(listOf("201"), WEBSITE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.favServiceBtn).getVisibility());
        again.findViewById(R.id.favServiceBtn).performClick();
        waitFor(() -> again.findViewById(R.id.unFavoriteBtn).getVisibility() == View.VISIBLE);
        assertEquals("Removed from your favourites.", ShadowToast.getTextOfLatestToast());
        // A third opening confirms that the removal was stored too.
        assertEquals(View.VISIBLE, open(listOf("201"), WEBSITE).findViewById(R.id.unFavoriteBtn).getVisibility());
    }

    @Test
    public void contactTheSellerOpensTheWorkstreamOfTheService() {
        startAs("rahul@example.com");
        ServiceDetail detail = open(listOf("201"), WEBSITE);
        // The contact dialog is titled with the service's name; a message of only spaces is
        // refused with a field error and no chat is started.
        detail.findViewById(R.id.btnContactSeller).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(WEBSITE, ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        EditText message = dialog.findViewById(R.id.etMessage);
        message.setText("   ");
        dialog.findViewById(R.id.send).performClick();
        assertEquals("Enter a message", message.getError().toString());
        message.setText("Can you add a blog to the site?");
        dialog.findViewById(R.id.send).performClick();

        // Once sent, the app starts the chat screen, so a started intent marks the request as
        // done.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(WorkstreamChat.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The new workstream is looked up by the work_id the app stored during the send, then its
        // fields and its stored message are checked.
        JsonObject workstream = server.store.find("workstreams", Integer.parseInt(prefs().getString("work_id", "")));
        assertEquals("service", workstream.get("type").getAsString());
        assertEquals(1, workstream.get("type_id").getAsInt());
        assertEquals(102, workstream.get("client_id").getAsInt());
        assertEquals(101, workstream.get("freelancer_id").getAsInt());
        assertEquals("Can you add a blog to the site?", server.store.findBy("interactions", "workstream_id",
                workstream.get("id").getAsString()).get("message").getAsString());
    }

    @Test
    public void buyAServiceOpensTheCheckoutForIt() {
        startAs("rahul@example.com");
        // A leftover work_id is stored first to show that Buy clears it while storing the order
        // type and the service id.
        prefs().edit().putString("work_id", "7").commit();
        ServiceDetail detail = open(listOf("201"), WEBSITE);
        detail.findViewById(R.id.btnBuy).performClick();
        Intent checkout = shadowOf(detail).getNextStartedActivity();
        assertEquals(TLOrder.class.getName(), checkout.getComponent().getClassName());
        assertEquals("service", prefs().getString("ordertype", ""));
        assertEquals("1", prefs().getString("actionID", ""));
        assertEquals("", prefs().getString("work_id", "x"));
        // The checkout fills its cost after loading, so the wait uses that field.
        TLOrder order = Robolectric.buildActivity(TLOrder.class, checkout).setup().get();
        waitFor(() -> text(order, R.id.tvCost).length() > 0);
        assertEquals(WEBSITE, text(order, R.id.tvType));
        assertEquals("₹ 8000", text(order, R.id.tvCost));
    }

    /** A service paid at the checkout is worked on in the workstream of buyer and seller, its money in the safe. */
    @Test
    public void aPaidServiceOpensItsWorkstreamWithTheSeller() {
        startAs("rahul@example.com");
        String title = "I will edit your YouTube video";
        // The video service is opened from its own sub-category list and bought from there.
        ServiceDetail detail = open(listOf("208"), title);
        detail.findViewById(R.id.btnBuy).performClick();
        TLOrder order = Robolectric.buildActivity(TLOrder.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The wallet box getting checked is awaited as the sign the checkout has loaded; Pay then
        // leads on to another screen.
        waitFor(() -> ((CheckBox) order.findViewById(R.id.chkWallet)).isChecked());
        order.findViewById(R.id.btnPay).performClick();
        waitFor(() -> shadowOf(order).getNextStartedActivity() != null);

        // Clearing the local tables and logging in as the seller switches users within the same
        // process; navigateTo has the main screen open on the workstream list.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).resetTables();
        logIn("asha@example.com");
        prefs().edit().putString("navigateTo", "workstreamList").commit();
        View screen = MainScreenTest.shown(Robolectric.buildActivity(MainActivity.class).setup().get()).requireView();
        ((TabLayout) screen.findViewById(R.id.workstream_tab_layout)).getTabAt(1).select();
        // Tab 1 must list the bought service's workstream; the store then shows it ongoing with
        // 1500 held in deposit.
        WorkstreamListTest.listWith(screen, title);
        JsonObject workstream = server.store.findBy("workstreams", "title", title);
        assertEquals(102, workstream.get("client_id").getAsInt());
        assertEquals("ongoing", workstream.get("status").getAsString());
        assertEquals(1500, workstream.get("in_deposit").getAsDouble(), 0);
    }

    /** The buyer's rating of a completed service workstream shows among the service's feedback. */
    @Test
    public void feedbackOnABoughtServiceShowsOnTheService() {
        // A completed service workstream for service 9, between client 102 and freelancer 101, is
        // what makes the chat offer a Rate now action.
        JsonObject bought = new JsonObject();
        bought.addProperty("type", "service");
        bought.addProperty("type_id", 9);
        bought.addProperty("title", "I will edit your YouTube video");
        bought.addProperty("client_id", 102);
        bought.addProperty("freelancer_id", 101);
        bought.addProperty("status", "completed");
        bought.addProperty("currency", "INR");
        bought.addProperty("created_at", "2025-05-01 10:00:00");
        logIn("rahul@example.com");
        // The chat is built without an intent and is given the workstream through work_id, so the
        // inserted record's id is stored first.
        prefs().edit().putString("work_id", String.valueOf(server.store.insert("workstreams", bought).get("id").getAsInt())).commit();
        RecyclerView rows = Robolectric.buildActivity(WorkstreamChat.class).setup().get().findViewById(R.id.rvChat);
        waitFor(() -> WorkstreamScreens.row(rows, "Rate now") != null);
        WorkstreamScreens.button(WorkstreamScreens.row(rows, "Rate now"), "Rate now").performClick();
        Dialog rating = WorkstreamScreens.dialogTitled("Rate your experience");
        rating.<RatingBar>findViewById(R.id.rbWorkstreamRating).setRating(5);
        rating.<EditText>findViewById(R.id.etFeedback).setText("Sharp cuts and good music.");
        rating.findViewById(R.id.btnSubmitRating).performClick();
        // The rating dialog closing marks the feedback as sent.
        waitFor(() -> !rating.isShowing());

        // The feedback page opened by a link for the same service, 9, must list the new feedback
        // as its only item.
        ServiceFeedback feedback = Robolectric.buildActivity(ServiceFeedback.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.gigmarket.example/service-feedback/9"))).setup().get();
        RecyclerView list = feedback.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        idle();
        assertEquals(List.of("Sharp cuts and good music."), allTexts(list, R.id.clientFeedback));
    }

    @Test
    public void feedbackListShowsTheBuyersFeedbackAndTheSellersReplies() {
        startAs("maria@example.com");
        ServiceDetail detail = open(listOf("201"), WEBSITE);
        // The feedback count area opens the service's full feedback list.
        detail.findViewById(R.id.llFeedbacks).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ServiceFeedback.class.getName(), next.getComponent().getClassName());
        ServiceFeedback feedback = Robolectric.buildActivity(ServiceFeedback.class, next).setup().get();
        RecyclerView list = feedback.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        idle();
        // allTexts reads all three items; texts is enough for the seller's reply, as row 0 is on
        // screen.
        assertEquals(List.of("Rahul M.", "Maria L.", "Rahul M."), allTexts(list, R.id.clientName));
        assertEquals(List.of("Took longer than planned, but the result is fine.", "Good work, a few small fixes were needed.",
                "Great site, delivered a day early."), allTexts(list, R.id.clientFeedback));
        assertEquals("Sorry for the delay.", texts(list, R.id.freelancerFeedback).get(0));
        assertEquals("Asha V.", texts(list, R.id.freelancerName).get(0));
    }

    @Test
    public void pricesSortInTheViewersCurrencySaleNarrowsAndTheListEndsWithNoMoreData() {
        startAs("rahul@example.com");
        ServiceList screen = listOf("1");
        RecyclerView list = screen.findViewById(R.id.servicelistrv);
        // Sorting low to high reloads the first page, with prices shown in the viewer's currency.
        screen.findViewById(R.id.tvPriceLH).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        idle();
        assertEquals(List.of("₹ 2500", "₹ 3200", "₹ 4800", "₹ 5000", "₹ 7200"), allTexts(list, R.id.btn_buy));
        // The first scroll loads two more items; the second finds none and shows the end toast.
        list.scrollBy(0, 5000);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        list.scrollBy(0, 5000);
        waitFor(() -> "No more data".equals(ShadowToast.getTextOfLatestToast()));

        // Sale mode keeps only discounted services, two here, each showing its discount.
        screen.findViewById(R.id.tvSale).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        idle();
        assertEquals(List.of("10% OFF", "15% OFF"), allTexts(list, R.id.tv_sale));
    }

    @Test
    public void theSellerSeesNoBuyContactOrFavouriteOnTheirOwnServiceAndAMissingServiceSaysSo() {
        // The seller's own service hides the buy, contact and favourite controls, and the seller's
        // visit leaves the view count at 37, against 38 in the buyer's test above.
        startAs("asha@example.com");
        ServiceDetail own = open(listOf("201"), WEBSITE);
        assertEquals(View.GONE, own.findViewById(R.id.btnBuy).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.btnContactSeller).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.llFavorite).getVisibility());
        assertEquals("37", text(own, R.id.tvViews));

        // A service id with no record brings up the no-longer-available alert.
        ServiceDetail missing = Robolectric.buildActivity(ServiceDetail.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.gigmarket.example/service/999"))).setup().get();
        waitFor(() -> "This service is no longer available.".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void aServiceWithoutFeedbackSaysSoInsteadOfAList() {
        startAs("rahul@example.com");
        // Service 3 has no feedback, so the empty view replaces the list.
        ServiceFeedback feedback = Robolectric.buildActivity(ServiceFeedback.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.gigmarket.example/service-feedback/3"))).setup().get();
        TextView empty = feedback.findViewById(R.id.empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("This service has no feedback yet.", empty.getText().toString());
        assertEquals(View.GONE, feedback.findViewById(R.id.rv).getVisibility());
    }

    @Test
    public void buyServicesFromTheDrawerListsTheServicesAndOpensOne() {
        // Built from the intent startAs returns, so the main screen starts as the launcher asked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, startAs("maria@example.com")).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_service_list, 0);
        idle();
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_content_main);
        // The drawer entry must leave BuyServicesFragment as the host's primary navigation
        // fragment.
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertEquals(BuyServicesFragment.class, shown.getClass());
        RecyclerView list = shown.getView().findViewById(R.id.rv);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        idle();
        // This viewer's prices show in dollars.
        assertEquals("$ 31", allTexts(list, R.id.btn_buy).get(0));

        // Latest reorders the list; its first row is then tapped.
        shown.getView().findViewById(R.id.label_latest).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        idle();
        assertEquals("I will build a REST API for your mobile app", texts(list, R.id.tv_service_name).get(0));
        list.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Other screens may have been started first, so started intents are taken in turn until
        // the one for ServiceDetail, and the tapped service's id is stored as "7".
        while (next != null && !next.getComponent().getClassName().equals(ServiceDetail.class.getName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(ServiceDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("7", prefs().getString("service_id", ""));
    }
}
