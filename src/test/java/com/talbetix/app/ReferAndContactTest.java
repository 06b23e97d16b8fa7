/*
 * Checks the home-area screens reached from the main activity's drawer, reading the shown fragment
 * after idling the main looper so the navigation has run. The referral test seeds the store so its
 * counters have known values, then completes each share by handing the activity a cancelled
 * chooser result, checking the share count on screen and in the store. The contact and blog test
 * checks started intents and the loaded address instead of any reply. Both tests also build the
 * older standalone activities and check that they behave the same way.
 */
package com.talbetix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.talbetix.app.activities.ContactUs;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.ReferAndEarn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home area: refer and earn, contact us and the blog. */
public class ReferAndContactTest extends AppTest {

    /**
     * Reads a view's text by id under a root; it casts, so the id must belong to a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void referralCountsShowAndACompletedShareRaisesThem() throws Exception {
        logIn("asha@example.com");
        // two proposals this month beyond her plan's limit use two of the credits that the referral earned
        server.store.find("membership_plans", 1).addProperty("proposals", "0");
        // Each proposal is stamped with the current UTC time in the store's date-time form so it
        // counts as this month's, and belongs to user 101, whose share count is checked below.
        for (int i = 0; i < 2; i++) {
            JsonObject proposal = new JsonObject();
            proposal.addProperty("freelancer_id", 101);
            proposal.addProperty("job_id", 3);
            proposal.addProperty("created_at", LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            server.store.insert("proposals", proposal);
        }
        MainActivity main = MainScreenTest.openMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_referral, 0);
        // Idling runs the drawer's navigation so that shown() returns the referral fragment.
        shadowOf(Looper.getMainLooper()).idle();
        View view = MainScreenTest.shown(main).requireView();
        // The signups count is awaited as the sign the stats have loaded; available points are the
        // 5 earned less the 2 proposals seeded above, giving 3.
        waitFor(() -> text(view, R.id.tvSignups).equals("1"));
        assertEquals("3", text(view, R.id.tvTotalShares));
        assertEquals("5", text(view, R.id.tvTotalPoints));
        assertEquals("3", text(view, R.id.tvAvailablePoints));

        view.findViewById(R.id.btnShare).performClick();
        // The share button starts a chooser whose EXTRA_INTENT holds the text; its link must end
        // with this user's referral parameter.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("&tl_referral=101"));
        // Android's chooser reports RESULT_CANCELED after the chosen app has sent the text too
        shadowOf(main).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // After the cancelled result the count goes from 3 to 4, both on the screen and in the
        // stored user record.
        waitFor(() -> text(view, R.id.tvTotalShares).equals("4"));
        assertEquals("Thank you for sharing!", ShadowToast.getTextOfLatestToast());
        assertEquals(4, server.store.find("users", 101).get("share_count").getAsInt());

        // the screen turns before the next share's count comes back
        view.findViewById(R.id.btnShare).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // Recreating the activity before the reply lands checks that the request is not lost: once
        // replies are done the stored count is 5 though the old view is gone.
        main.recreate();
        waitForReplies();
        assertEquals(5, server.store.find("users", 101).get("share_count").getAsInt());

        // The older drawer's refer screen, joined as an activity, counts a share the same way.
        ReferAndEarn refer = Robolectric.buildActivity(ReferAndEarn.class).setup().get();
        // The same share path on the standalone activity moves the stored count from 5 to 6.
        refer.findViewById(R.id.btn_share).performClick();
        shadowOf(refer).receiveResult(shadowOf(refer).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        waitFor(() -> server.store.find("users", 101).get("share_count").getAsInt() == 6);
    }

    @Test
    public void contactUsAndTheBlogOpenFromTheDrawer() {
        logIn("rahul@example.com");
        MainActivity main = MainScreenTest.openMain();
        // Contact and blog are drawer views outside the menu, so they are clicked directly and the
        // looper is idled before reading the fragment.
        main.findViewById(R.id.tv_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View contact = MainScreenTest.shown(main).requireView();
        assertEquals("Version - 2.0.0.22", text(contact, R.id.textViewVersion));
        contact.findViewById(R.id.textViewSkype).performClick();
        // The row with the Skype address starts an intent whose data is a skype: URI.
        assertEquals("skype:example.support", shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.tv_blog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment blog = MainScreenTest.shown(main);
        WebView page = blog.requireView().findViewById(R.id.talbetixBlog);
        // The blog's WebView is checked through the address it was last asked to load; nothing is
        // fetched.
        assertEquals("https://blog.jobsite.example", shadowOf(page).getLastLoadedUrl());

        // The older drawer's contact screen, joined as an activity.
        ContactUs screen = Robolectric.buildActivity(ContactUs.class).setup().get();
        assertEquals("Contact", screen.getSupportActionBar().getTitle().toString());
        // The version label must read the same as on the drawer's contact fragment.
        assertEquals("Version - 2.0.0.22", text(screen.getWindow().getDecorView(), R.id.tv_version));
    }
}
