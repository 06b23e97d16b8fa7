/*
 * Checks the no-internet and permissions screens: each shows its content, its settings button
 * opens the matching system settings, and try again returns to the splash and finishes the screen.
 * The second test first removes the active network, and then try again on the no-internet screen
 * starts nothing and the screen stays open.
 */
package com.talbetix.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import com.talbetix.app.activities.NoInternet;
import com.talbetix.app.activities.Permissions;
import com.talbetix.app.activities.SplashActivity;
import com.talbetix.app.widgets.PlayGifView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The no-internet and permissions screens open, and their buttons act. */
public class NoInternetAndPermissionsTest extends AppTest {

    @Test
    public void screensOpenAndTheirButtonsAct() {
        NoInternet noNet = Robolectric.buildActivity(NoInternet.class).setup().get();
        assertEquals(View.VISIBLE, noNet.<PlayGifView>findViewById(R.id.no_net_gif_view).getVisibility());
        noNet.findViewById(R.id.btn_open_settings).performClick();
        // The settings screen is started for a result, so it is read from the for-result queue,
        // not the plain one.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(noNet).getNextStartedActivityForResult().intent.getAction());
        noNet.findViewById(R.id.btn_try_again).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(noNet).getNextStartedActivity().getComponent().getClassName());
        // Leaving for the splash also finishes this screen, so back does not return to it.
        assertTrue(noNet.isFinishing());

        Permissions permissions = Robolectric.buildActivity(Permissions.class).setup().get();
        permissions.findViewById(R.id.btnPermission).performClick();
        Intent details = shadowOf(permissions).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The app details screen is opened for this package through a package: URI, and the
        // permissions screen stays open behind it.
        assertEquals("package:com.talbetix.app", details.getDataString());
        assertFalse(permissions.isFinishing());
        permissions.findViewById(R.id.btnTryAgain).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(permissions).getNextStartedActivity().getComponent().getClassName());
        assertTrue(permissions.isFinishing());
    }

    @Test
    public void tryAgainWithoutANetworkStaysOnTheScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, try again has nowhere to go.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NoInternet noNet = Robolectric.buildActivity(NoInternet.class).setup().get();
        noNet.findViewById(R.id.btn_try_again).performClick();
        assertNull(shadowOf(noNet).getNextStartedActivity());
        assertFalse(noNet.isFinishing());
    }
}
