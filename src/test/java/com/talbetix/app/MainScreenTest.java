/*
 * Checks the main screen after login for each role: which bottom menu and drawer items show, that
 * taps move the navigation host to the right fragment, that logout ends the session but keeps the
 * push and device ids, and when a reported location is saved on the server. openMain builds the
 * activity, waits for its first data and empties the started-intent queue, and shown reads the
 * fragment the navigation host currently shows. Taps are followed by idling the main looper, so
 * that fragment changes posted to it have run before the screen is read.
 */
package com.talbetix.app;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.SplashActivity;
import com.talbetix.app.activities.WalkThrough;
import com.talbetix.app.fragments.BrowseContestsFragment;
import com.talbetix.app.fragments.ContactUsFragment;
import com.talbetix.app.fragments.DashboardFragment;
import com.talbetix.app.fragments.MessageListFragment;
import com.talbetix.app.fragments.MyProjectsFragment;
import com.talbetix.app.fragments.ReferAndEarnFragment;
import com.talbetix.app.fragments.TalbetixBlogFragment;
import com.talbetix.app.utility.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home area: the main screen, logging out, and the location report. */
public class MainScreenTest extends AppTest {

    static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the bids text view has content, so the screen's first data is in place
        // before a test taps anything.
        waitFor(() -> ((TextView) main.findViewById(R.id.tvBids)).length() > 0);
        // What the screen started by itself (the location permission request) is not the user's doing.
        Intent started;
        // getNextStartedActivity removes each intent it returns, so looping until it gives null
        // leaves the queue empty and a later call sees only what the test itself started.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (started != null);
        return main;
    }

    static Fragment shown(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_content_main);
        // The navigation host's child manager marks the fragment of the current destination as
        // primary, so this reads the screen the user sees.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void freelancerGetsTheDashboardDrawerAndBottomNavigation() {
        logIn("asha@example.com");
        MainActivity main = openMain();
        assertTrue(shown(main) instanceof DashboardFragment);
        BottomNavigationView freelancerNav = main.findViewById(R.id.bottom_nav_menu);
        assertEquals(View.VISIBLE, freelancerNav.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.client_bottom_nav_menu).getVisibility());
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // A freelancer's drawer hides this browse item and shows the post-project item, and the
        // employer test below checks the reverse.
        assertFalse(drawer.getMenu().findItem(R.id.nav_browse_jobs).isVisible());
        assertTrue(drawer.getMenu().findItem(R.id.nav_postProject).isVisible());
        assertEquals("Asha", ((TextView) drawer.getHeaderView(0).findViewById(R.id.tvName)).getText().toString());

        // performIdentifierAction runs the drawer's item listener as a tap would.
        drawer.getMenu().performIdentifierAction(R.id.nav_referral, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof ReferAndEarnFragment);
        assertEquals("Refer and Earn", main.getSupportActionBar().getTitle().toString());
        main.findViewById(R.id.tv_contact).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof ContactUsFragment);
        main.findViewById(R.id.tv_blog).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof TalbetixBlogFragment);
        freelancerNav.findViewById(R.id.nav_dashboard).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof DashboardFragment);
    }

    @Test
    public void employerGetsTheClientNavigationAndOtherAreasItemsStillInflate() {
        logIn("rahul@example.com");
        MainActivity main = openMain();
        assertEquals(View.GONE, main.findViewById(R.id.bottom_nav_menu).getVisibility());
        BottomNavigationView clientNav = main.findViewById(R.id.client_bottom_nav_menu);
        assertEquals(View.VISIBLE, clientNav.getVisibility());
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertFalse(drawer.getMenu().findItem(R.id.nav_postProject).isVisible());
        assertTrue(drawer.getMenu().findItem(R.id.nav_browse_contest).isVisible());
        clientNav.findViewById(R.id.nav_my_projects).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof MyProjectsFragment);
        // Items from the other role's drawer still open their screen for this role, here the
        // contest list.
        drawer.getMenu().performIdentifierAction(R.id.nav_browse_contest, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof BrowseContestsFragment);
    }

    @Test
    public void eachRolesBottomMenuOpensTheWorkstreams() {
        String[] emails = {"asha@example.com", "rahul@example.com"};
        int[] menus = {R.id.bottom_nav_menu, R.id.client_bottom_nav_menu};
        // Both roles run in one test, so the local database is reset before each login;
        // nav_my_workstreams is an id in both bottom menus and must open the message list from
        // each.
        for (int n = 0; n < 2; n++) {
            new DatabaseHandler(RuntimeEnvironment.getApplication()).resetTables();
            logIn(emails[n]);
            MainActivity main = openMain();
            main.findViewById(menus[n]).findViewById(R.id.nav_my_workstreams).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(shown(main) instanceof MessageListFragment);
        }
    }

    @Test
    public void backLeavesAScreenOpenedAfterMyFavorites() {
        logIn("asha@example.com");
        MainActivity main = openMain();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_favourites, 0);
        // Favourites is given time to finish its load, marked by the no_data_service preference
        // turning "0", before the next item is chosen.
        waitFor(() -> "0".equals(prefs().getString("no_data_service", "")));
        drawer.getMenu().performIdentifierAction(R.id.nav_referral, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof ReferAndEarnFragment);
        // Back from the referral screen must land on the dashboard rather than on the favourites
        // screen that was opened before it.
        main.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof DashboardFragment);
    }

    @Test
    public void logOutClearsTheSessionAndReturnsToTheWalkthrough() {
        logIn("asha@example.com");
        // The push token and device id are set before logout so the checks below can prove logout
        // keeps them while it removes the account keys.
        prefs().edit().putString("GCM_ID", "fcm-token").putString("device_id", "device-1").commit();
        MainActivity main = openMain();
        androidx.appcompat.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_logout, 0);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.clicklogout).performClick();

        assertTrue(main.isFinishing());
        assertEquals(0, new DatabaseHandler(main).getRowCountLoginAuth());
        assertEquals("fcm-token", prefs().getString("GCM_ID", ""));
        assertEquals("device-1", prefs().getString("device_id", ""));
        assertFalse(prefs().contains("userId") || prefs().contains("userType") || prefs().contains("my_profile_id"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The splash is started from the intent that logout sent and given two seconds of
        // main-looper time, and with no session left it must go to the walkthrough.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(WalkThrough.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The fused location client gives no position under Robolectric, so the position it would
     * hand to MainActivity goes in where that callback puts it.
     */
    private static void lastLocation(MainActivity main, double latitude, double longitude) throws Exception {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // getDeclaredMethod finds the private handler and setAccessible lets the test call it; an
        // exception thrown inside arrives wrapped in InvocationTargetException, which is why these
        // methods declare throws Exception.
        Method handler = MainActivity.class.getDeclaredMethod("getAddressFromLocation", Location.class);
        handler.setAccessible(true);
        handler.invoke(main, location);
    }

    private List<JsonObject> savedLocations() {
        // Reads the server's user_locations rows for user 101, the id that LoginTest sees stored
        // for the freelancer account these tests log in with.
        return server.store.where("user_locations", row -> row.get("user_id").getAsInt() == 101);
    }

    @Test
    public void aMoveOfMoreThanFiveMilesIsSavedOnTheServer() throws Exception {
        logIn("asha@example.com");
        // Where the walkthrough found the device (Pune).
        prefs().edit().putString("LATITUDE", "18.5204").putString("LONGITUDE", "73.8567").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = openMain();

        lastLocation(main, 19.0760, 72.8777); // Mumbai, about 75 miles away
        // The save is waited for before the stored position is checked, and LATITUDE is rewritten
        // as Double.toString of 19.0760, which drops the trailing zero and gives "19.076".
        waitFor(() -> savedLocations().size() == 1);
        assertEquals(19.0760, savedLocations().get(0).get("latitude").getAsDouble(), 1e-9);
        assertEquals("19.076", prefs().getString("LATITUDE", ""));
    }

    @Test
    public void aSmallMoveOrNoKnownPlaceSendsNothing() throws Exception {
        logIn("asha@example.com");
        prefs().edit().putString("LATITUDE", "18.5204").putString("LONGITUDE", "73.8567").commit();
        MainActivity main = openMain();
        // About 0.01 degree north and 0.003 degree east of the stored point is under a mile, so
        // the stored latitude keeps its old text.
        lastLocation(main, 18.5300, 73.8600); // under a mile
        assertEquals("18.5204", prefs().getString("LATITUDE", ""));
        // With the stored latitude removed there is no known place to measure from, so even the
        // long move writes nothing to preferences.
        prefs().edit().remove("LATITUDE").commit();
        lastLocation(main, 19.0760, 72.8777);
        assertFalse(prefs().contains("LATITUDE"));

        // Only the latitude is put back, and the longitude stored above is still present, so the
        // long move now counts.
        prefs().edit().putString("LATITUDE", "18.5204").commit();
        lastLocation(main, 19.0760, 72.8777);
        waitFor(() -> !savedLocations().isEmpty());
        // Once the first save arrives, the pause gives any extra save time to land, so a count of
        // exactly one shows that the three calls sent one row in all.
        Thread.sleep(300);
        assertEquals(1, savedLocations().size());
    }
}
