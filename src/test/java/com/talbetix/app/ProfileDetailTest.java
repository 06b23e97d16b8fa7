/*
 * Tests the public profile screen opened from a web link. It checks the header and stats, the
 * three tabs, follow, favourite and board actions that persist when the screen is reopened,
 * follower counts, and the hire dialog's invite and post-project paths. Each test runs startApp
 * for the viewing user first, so login and the splash's work are done, then opens user 101's
 * profile. invite drives the hire dialog and returns the server's answer shown in an alert.
 */
package com.talbetix.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Browser;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.ProfileDetail;
import com.talbetix.app.fragments.OverviewsFragment;
import com.talbetix.app.fragments.ReviewsFragment;
import com.talbetix.app.fragments.ServicesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileDetailTest extends ProfileAreaTest {

    @Test
    public void aFreelancersProfileWithItsTabsAndStats() {
        // The intent startApp returns is not used; it is called for the login and splash side
        // effects.
        startApp("rahul@example.com");
        ProfileDetail screen = openProfileLink(101);
        assertEquals("Asha V.", text(screen.findViewById(R.id.person_name)));
        assertEquals("Pune, India", text(screen.findViewById(R.id.tvCountry)));
        assertEquals("4.0", text(screen.findViewById(R.id.tvRatings)));
        assertEquals("Hire Me", text(screen.findViewById(R.id.hireAgain_btn)));
        // her seller stats: the payment released to her (the seed's wallet entry) and her users row's date
        View stats = screen.findViewById(R.id.fl_fragment);
        assertEquals("₹ 8000", text(stats.findViewById(R.id.tvTotalEarnings)));
        assertEquals("Member Since: 12 Jun 2023", text(stats.findViewById(R.id.tvMemberSince)));
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // The three tabs are, in order, overview, reviews and services, as the later selections
        // use indexes 1 and 2.
        assertEquals(3, tabs.getTabCount());

        waitFor(() -> page(screen.getSupportFragmentManager(), OverviewsFragment.class) != null);
        View overview = page(screen.getSupportFragmentManager(), OverviewsFragment.class).getView();
        RecyclerView education = overview.findViewById(R.id.education_recycler);
        RecyclerView portfolio = overview.findViewById(R.id.portfolioRecyclerView);
        // Both lists first wait for their single item. The education header is then clicked so the
        // row is laid out and can be read.
        waitFor(() -> education.getAdapter().getItemCount() == 1 && portfolio.getAdapter().getItemCount() == 1);
        overview.findViewById(R.id.education_layout).performClick();
        waitFor(() -> education.getChildCount() == 1);
        assertEquals("University of Pune", text(education.getChildAt(0).findViewById(R.id.educationName)));
        // The viewer does not own this profile, and the education row's delete button is hidden.
        assertEquals(View.GONE, education.getChildAt(0).findViewById(R.id.deleteEducationBtn).getVisibility());
        overview.findViewById(R.id.layout_statBtn).performClick();
        overview.findViewById(R.id.btnBuyerStats).performClick();
        // The buyer stats views exist only after the switch, so findViewById returns null until
        // the stats are shown.
        waitFor(() -> overview.findViewById(R.id.tvProjectPosted) != null);
        assertEquals("0", text(overview.findViewById(R.id.tvProjectPosted)));

        tabs.getTabAt(1).select();
        waitFor(() -> page(screen.getSupportFragmentManager(), ReviewsFragment.class) != null);
        View reviews = page(screen.getSupportFragmentManager(), ReviewsFragment.class).getView();
        // The test waits for two laid-out review rows; the total shown above the list is also 2.
        waitFor(() -> ((RecyclerView) reviews.findViewById(R.id.list)).getChildCount() == 2);
        assertEquals("2", text(reviews.findViewById(R.id.tvTotalFeedback)));
        View first = ((RecyclerView) reviews.findViewById(R.id.list)).getChildAt(0);
        assertEquals("Rahul M.", text(first.findViewById(R.id.personName)));
        assertEquals("5.0", text(first.findViewById(R.id.tvReviews)));
        assertEquals(View.GONE, first.findViewById(R.id.tvShareOnSocial).getVisibility());

        tabs.getTabAt(2).select();
        waitFor(() -> page(screen.getSupportFragmentManager(), ServicesFragment.class) != null);
        RecyclerView services = page(screen.getSupportFragmentManager(), ServicesFragment.class).getView().findViewById(R.id.rvServices);
        waitFor(() -> services.getChildCount() > 0);
        // Every listed service is looked up by its title and must belong to user 101, so the tab
        // shows only this profile's services. The title is the failure message.
        for (int i = 0; i < services.getChildCount(); i++) {
            String title = text(services.getChildAt(i).findViewById(R.id.tv_service_name));
            assertEquals(title, 101, server.store.findBy("services", "title", title).get("user_id").getAsInt());
        }
    }

    @Test
    public void aLinkFromABrowserThatAddsItsOwnExtraOpensTheProfile() {
        startApp("rahul@example.com");
        // An extra added by the sending browser must not stop the same profile from opening.
        Intent link = link("https://www.gigmarket.example/freelancers/101", ProfileDetail.class)
                .putExtra(Browser.EXTRA_APPLICATION_ID, "com.android.chrome");
        ProfileDetail screen = Robolectric.buildActivity(ProfileDetail.class, link).setup().get();
        waitFor(() -> text(screen.findViewById(R.id.person_name)).length() > 0);
        assertEquals("Asha V.", text(screen.findViewById(R.id.person_name)));
    }

    @Test
    public void followFavouriteAndBoardChangeWhatTheServerReturns() {
        startApp("rahul@example.com");
        ProfileDetail screen = openProfileLink(101);
        Button follow = screen.findViewById(R.id.btn_follow);
        Button favourite = screen.findViewById(R.id.btn_favorite);
        // The buttons only read "Follow" and "Favourite" once the server's state has loaded, so
        // clicks come after that.
        waitFor(() -> text(follow).equals("Follow") && text(favourite).equals("Favourite"));
        follow.performClick();
        waitFor(() -> text(follow).equals("Unfollow"));
        favourite.performClick();
        waitFor(() -> text(favourite).equals("Unfavourite"));

        screen.findViewById(R.id.addCloud_btn).performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // The board dialog's field is found by type in its decor view, since the test does not
        // look it up by id.
        find(board.getWindow().getDecorView(), AutoCompleteTextView.class).setText("Designers");
        board.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast names the board, which confirms the server took the new board name.
        waitFor(() -> "Added to Designers".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh screen shows that the follow, favourite and board state come from the server and
        // not from the first screen's views.
        ProfileDetail again = openProfileLink(101);
        Button followAgain = again.findViewById(R.id.btn_follow);
        waitFor(() -> text(followAgain).equals("Unfollow"));
        assertEquals("Unfavourite", text(again.findViewById(R.id.btn_favorite)));
        again.findViewById(R.id.addCloud_btn).performClick();
        Dialog boardAgain = ShadowDialog.getLatestDialog();
        AutoCompleteTextView boards = find(boardAgain.getWindow().getDecorView(), AutoCompleteTextView.class);
        // The board field now offers two entries, the new board second.
        assertTrue(boards.getAdapter().getCount() == 2 && "Designers".equals(boards.getAdapter().getItem(1)));

        again.findViewById(R.id.btn_follow).performClick();
        // Following again toggles the state back on the server, and the label returns to "Follow".
        waitFor(() -> text(followAgain).equals("Follow"));
    }

    @Test
    public void theStatsCountTheUsersFollowers() {
        startApp("rahul@example.com");
        Button follow = openProfileLink(101).findViewById(R.id.btn_follow);
        waitFor(() -> text(follow).equals("Follow"));
        follow.performClick();
        waitFor(() -> text(follow).equals("Unfollow"));
        ProfileDetail again = openProfileLink(101);
        // The reopened header counts the one follower just added.
        assertEquals("1", text(again.findViewById(R.id.fl_fragment).findViewById(R.id.tvFollowers)));
        waitFor(() -> page(again.getSupportFragmentManager(), OverviewsFragment.class) != null);
        View overview = page(again.getSupportFragmentManager(), OverviewsFragment.class).getView();
        overview.findViewById(R.id.btnBuyerStats).performClick();
        waitFor(() -> overview.findViewById(R.id.tvProjectPosted) != null);
        assertEquals("1", text(overview.findViewById(R.id.tvFollowers)));

        // one's own profile counts one's own followers
        View own = openMyProfile("rahul@example.com");
        waitFor(() -> own.findViewById(R.id.tvFollowers) != null);
        // The viewer's own profile counts its own followers, and nobody follows this account, so
        // it shows 0.
        assertEquals("0", text(own.findViewById(R.id.tvFollowers)));
    }

    @Test
    public void invitingToAProjectIsStoredOnceAndPostingOneOpensTheProjectForm() {
        startApp("rahul@example.com");
        ProfileDetail screen = openProfileLink(101);
        waitFor(() -> text(screen.findViewById(R.id.btn_follow)).equals("Follow"));
        assertEquals("Asha V. has been invited to Logo for an organic tea brand.", invite(screen, 2));
        // Inviting to the same project a second time gives a different message, so the server
        // stores the invitation only once.
        assertEquals("Asha V. has been invited already.", invite(screen, 2));

        screen.findViewById(R.id.hireAgain_btn).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // With the spinner left on its first entry, "Post a project", the button reads "Post Now".
        assertEquals("Post Now", text(choice.findViewById(R.id.btn_submit)));
        choice.findViewById(R.id.btn_submit).performClick();
        Intent post = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), post.getComponent().getClassName());
        // Posting starts MainActivity and leaves "postProjectBasic" in preferences as the
        // destination to open.
        assertEquals("postProjectBasic", prefs().getString("navigateTo", ""));
    }

    /** Hire Me, then the project at this place of the list (after "Post a project"); the server's answer. */
    static String invite(ProfileDetail screen, int project) {
        // The current alert is kept so the wait can tell when a new alert, the server's answer,
        // has appeared.
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.hireAgain_btn).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        Spinner projects = choice.findViewById(R.id.spinner_contract);
        assertEquals("Post a project", projects.getAdapter().getItem(0));
        // Index 0 is "Post a project", so index 2 picks the user's second project in the list.
        projects.setSelection(project);
        // Idling lets the spinner's selection callback run, which relabels the button as "Send
        // Invitation".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Send Invitation", text(choice.findViewById(R.id.btn_submit)));
        choice.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // The new alert's message is the server's answer, which the callers compare with the
        // expected text.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
