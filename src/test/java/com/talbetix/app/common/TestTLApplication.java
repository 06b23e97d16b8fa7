/*
 * Makes one Play-services bind fail before the app's own start-up runs.
 */
package com.talbetix.app.common;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the app with this test-prefixed Application: a device without Google Play's
 * advertising-id service, so the Facebook SDK's wait for that service ends at once instead of
 * holding a thread of the shared AsyncTask pool for ever.
 */
public class TestTLApplication extends TLApplication {

    @Override
    public void onCreate() {
        // Declared ahead of super.onCreate, so that a bind tried during the app's start-up already
        // fails.
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
