/*
 * Checks reviews in three places: the reviews tab of the user's own profile, the screen for
 * sharing one review on social networks, and the standalone reviews screen opened by link.
 * openReviewsLink goes through link(), so each link must be taken by the Reviews intent filter.
 * The share screen's actions are checked through the intents they start. The link tests show that
 * another user's reviews hide sharing, that an empty result shows the server's message, and that a
 * link with no id shows the reviews of the user opened last.
 */
package com.talbetix.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talbetix.app.activities.FeedbackShareOnSocial;
import com.talbetix.app.activities.Reviews;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReviewsTest extends ProfileAreaTest {

    /**
     * Builds Reviews from a link that link() has checked resolves to that activity; the user id is
     * the link's last path segment.
     */
    static Reviews openReviewsLink(int userId) {
        return Robolectric.buildActivity(Reviews.class, link("https://www.gigmarket.example/reviews/" + userId, Reviews.class))
                .setup().get();
    }

    @Test
    public void ownReviewsOnMyProfileAndSharingOneOnSocialNetworks() {
        View overview = openMyProfile("asha@example.com");
        View profile = overview.getRootView();
        ((TabLayout) profile.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The reviews list only exists once its tab has been selected, so the wait checks for the
        // view and for a laid-out row.
        waitFor(() -> profile.findViewById(R.id.list) != null && ((RecyclerView) profile.findViewById(R.id.list)).getChildCount() > 0);
        RecyclerView list = profile.findViewById(R.id.list);
        // Two items match the total feedback label; a row must be scrolled into view before its
        // holder can be read.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2", text(profile.findViewById(R.id.tvTotalFeedback)));
        list.scrollToPosition(1);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // The second review has no share action, while the first, checked below, has one.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvShareOnSocial).getVisibility());
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View best = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Asha delivered the app ahead of time and kept us posted every day.", text(best.findViewById(R.id.tvDetails)));
        assertEquals("12 Mar 2024", text(best.findViewById(R.id.timeAgo)));
        best.findViewById(R.id.tvShareOnSocial).performClick();
        // The share screen is started through the application context, so its intent is read from
        // the application's shadow.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedbackShareOnSocial.class.getName(), share.getComponent().getClassName());

        FeedbackShareOnSocial screen = Robolectric.buildActivity(FeedbackShareOnSocial.class, share).setup().get();
        // The main screen behind may have asked for the location permission meanwhile.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The click is repeated inside the wait until some activity is started, since early clicks
        // may start nothing.
        waitFor(() -> {
            screen.findViewById(R.id.shareLinkedin).performClick();
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        Intent linkedin = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, linkedin.getAction());
        // The feedback's profile path appears URL-encoded inside the LinkedIn share link.
        assertTrue(linkedin.getDataString(), linkedin.getDataString().startsWith("https://www.linkedin.com/")
                && linkedin.getDataString().contains("freelancers%2F101%2Ffeedback%2F1"));
        screen.findViewById(R.id.shareTwitter).performClick();
        String tweet = shadowOf(screen).getNextStartedActivity().getDataString();
        // The tweet's text is read from the link's text query parameter and must carry the 5/5
        // rating.
        assertTrue(tweet, Uri.parse(tweet).getQueryParameter("text").contains("rated my work 5/5"));
    }

    @Test
    public void aUsersReviewsByTheirLinkWithoutSharingAndTheServersMessageWhenThereAreNone() {
        // startApp runs the launcher first so its stored settings are in place before any link
        // opens.
        startApp("rahul@example.com");
        Reviews reviews = openReviewsLink(101);
        RecyclerView list = reviews.findViewById(R.id.rv);
        // User 101's two reviews, seen by another user: the reviewer's name shows and the share
        // action stays hidden.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Rahul M.", text(list.getChildAt(0).findViewById(R.id.personName)));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tvShareOnSocial).getVisibility());

        // User 103 has no reviews, so the server's message replaces the list.
        Reviews none = openReviewsLink(103);
        waitFor(() -> none.findViewById(R.id.tvMessage).getVisibility() == View.VISIBLE);
        assertEquals("No feedback yet.", text(none.findViewById(R.id.tvMessage)));
        assertEquals(View.GONE, none.findViewById(R.id.rv).getVisibility());
    }

    @Test
    public void aReviewsLinkWithoutAUserIdKeepsShowingTheLastUsersReviews() {
        startApp("rahul@example.com");
        // Opening user 101 first gives the link without an id a last user to fall back on.
        openReviewsLink(101);
        Reviews reviews = Robolectric.buildActivity(Reviews.class, link("https://www.gigmarket.example/reviews/", Reviews.class))
                .setup().get();
        RecyclerView list = reviews.findViewById(R.id.rv);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Rahul M.", text(list.getChildAt(0).findViewById(R.id.personName)));
    }
}
