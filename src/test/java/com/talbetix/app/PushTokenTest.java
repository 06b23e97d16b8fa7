/*
 * Feeds the messaging service a new-token intent, checks that the token lands in shared
 * preferences, then runs the registration service that the token handling started and waits for
 * its completion broadcast and the device fields it stores. The two services are linked only
 * through the started-service queue, which the test drains in between.
 */
package com.talbetix.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talbetix.app.services.MyGcmListenerService;
import com.talbetix.app.services.RegistrationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A new push token is stored, and RegistrationIntentService subscribes and reports back. */
public class PushTokenTest extends AppTest {

    @Test
    public void newTokenIsStoredAndRegistrationCompletes() {
        Application app = RuntimeEnvironment.getApplication();
        MyGcmListenerService service = Robolectric.setupService(MyGcmListenerService.class);
        // handleIntent takes the intent the way the messaging library would deliver it, and the
        // token is stored by the time it returns, so the check can follow at once.
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1"));
        assertEquals("token-1", prefs().getString("GCM_ID", ""));

        // Firebase's own service starts (to Google Play services) come first.
        Intent registration;
        // Started-service intents without a component are implicit ones; the loop skips them until
        // the first explicit start, which must be the registration service.
        do {
            registration = shadowOf(app).getNextStartedService();
        } while (registration != null && registration.getComponent() == null);
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        AtomicInteger completed = new AtomicInteger();
        // The receiver is registered before the service runs because a local broadcast reaches
        // only receivers registered when it is sent; registering later would leave the count at
        // zero.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.incrementAndGet();
            }
        }, new IntentFilter("registrationComplete"));
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();

        // The wait needs both the single broadcast and a non-empty device_id; the token is then
        // checked again to show that registration left it as it was.
        waitFor(() -> completed.get() == 1 && !prefs().getString("device_id", "").isEmpty());
        assertEquals("token-1", prefs().getString("GCM_ID", ""));
        assertFalse(prefs().getString("DEVICE_MODEL", "").isEmpty());
    }
}
