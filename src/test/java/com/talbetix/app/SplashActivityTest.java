/*
 * Checks where the splash screen sends the user. With no login row it goes to the walkthrough.
 * With a login row but the mobile_verified preference unset it goes to the mobile-number screen,
 * and once that preference is true it goes to the main screen. launch() sets up the activity, lets
 * two seconds of main-looper time pass so work the splash posts in that time runs, and returns the
 * intent it started.
 */
package com.talbetix.app;

import android.content.Intent;

import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.MobileNumberReq;
import com.talbetix.app.activities.SplashActivity;
import com.talbetix.app.activities.WalkThrough;
import com.talbetix.app.utility.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTest {

    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutLoginOpensWalkthroughAndStoresDeviceValues() {
        Intent next = launch();
        assertEquals(WalkThrough.class.getName(), next.getComponent().getClassName());
        assertFalse(prefs().getString("device_id", "").isEmpty());
        assertFalse(prefs().getString("tvTimeZone", "").isEmpty());
        String currency = prefs().getString("tvCurrency", "");
        // The stored currency may be either INR or USD, so both pass.
        assertEquals(true, currency.equals("INR") || currency.equals("USD"));
    }

    @Test
    public void loggedInGoesToMainWhenVerifiedElseToMobileNumber() {
        new DatabaseHandler(RuntimeEnvironment.getApplication())
                .addLoginAuthentication("Bearer t", "asha@example.com", "", "", "", "", "");
        assertEquals(MobileNumberReq.class.getName(), launch().getComponent().getClassName());
        // commit() writes at once, so the second launch already reads the flag while the same
        // login row stays in place.
        prefs().edit().putBoolean("mobile_verified", true).commit();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
