package com.talbetix.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.talbetix.app.utility.TLConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the install referrer's campaign and referral values are kept for the sign-up. */
public class InstallReferrerTest extends AppTest {

    private static void install(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void referrerValuesAreStoredForTheAcquisitionSource() throws Exception {
        install("utm_source=google&utm_medium=cpc&utm_campaign=spring%20launch&tl_referral=ASHA101&gclid=abc");

        SharedPreferences ref = RuntimeEnvironment.getApplication().getSharedPreferences("REF", Context.MODE_PRIVATE);
        assertEquals("spring launch", ref.getString("utm_campaign", ""));
        assertFalse(ref.contains("gclid"));
        JSONObject source = new JSONObject(new TLConstants(RuntimeEnvironment.getApplication()).GetAcquisitionSource());
        assertEquals("google", source.getString("utm_source"));
        assertEquals("cpc", source.getString("utm_medium"));
        assertEquals("ASHA101", source.getString("tl_referral"));
        assertEquals(4, source.length());
    }
}
