package com.talbetix.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.activities.FeedbackShareOnSocial;
import com.talbetix.app.activities.Reviews;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReviewsTest extends ProfileAreaTest {

    static Reviews openReviewsLink(int userId) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gigmarket.example/reviews/" + userId));
        return Robolectric.buildActivity(Reviews.class, link).setup().get();
    }

    @Test
    public void ownReviewsListAndSharingOneOnSocialNetworks() {
        logIn("asha@example.com");
        // the own profile id, as the dashboard stores it
        prefs().edit().putInt("my_profile_id", 101).commit();
        Reviews reviews = openReviewsLink(101);
        RecyclerView list = reviews.findViewById(R.id.rv);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("2", text(reviews.findViewById(R.id.tvTotalFeedback)));
        View best = list.getChildAt(0);
        assertEquals("Asha delivered the app ahead of time and kept us posted every day.", text(best.findViewById(R.id.tvDetails)));
        assertEquals("12 Mar 2024", text(best.findViewById(R.id.timeAgo)));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tvShareOnSocial).getVisibility());
        best.findViewById(R.id.tvShareOnSocial).performClick();
        Intent share = shadowOf(reviews).getNextStartedActivity();
        assertEquals(FeedbackShareOnSocial.class.getName(), share.getComponent().getClassName());

        FeedbackShareOnSocial screen = Robolectric.buildActivity(FeedbackShareOnSocial.class, share).setup().get();
        waitFor(() -> {
            screen.findViewById(R.id.shareLinkedin).performClick();
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        Intent linkedin = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, linkedin.getAction());
        assertTrue(linkedin.getDataString(), linkedin.getDataString().startsWith("https://www.linkedin.com/")
                && linkedin.getDataString().contains("freelancers%2F101%2Ffeedback%2F1"));
        screen.findViewById(R.id.shareTwitter).performClick();
        String tweet = shadowOf(screen).getNextStartedActivity().getDataString();
        assertTrue(tweet, Uri.parse(tweet).getQueryParameter("text").contains("rated my work 5/5"));
    }

    @Test
    public void aUserWithoutReviewsGetsTheServersMessage() {
        logIn("asha@example.com");
        Reviews reviews = openReviewsLink(103);
        waitFor(() -> reviews.findViewById(R.id.tvMessage).getVisibility() == View.VISIBLE);
        assertEquals("No feedback yet.", text(reviews.findViewById(R.id.tvMessage)));
        assertEquals(View.GONE, reviews.findViewById(R.id.rv).getVisibility());
    }
}
