/*
 * Sends the install-referrer broadcast to the app, checks what its receiver keeps in the REF
 * preferences and what TLConstants builds from them, then signs up a new employer and checks that
 * the server stored the referral. The broadcast is handled before the sign-up, since its values
 * travel with it.
 */
package com.talbetix.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.talbetix.app.activities.ChooseRole;
import com.talbetix.app.activities.Signup;
import com.talbetix.app.utility.TLConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The install referrer's campaign and referral values are kept and go with the sign-up. */
public class InstallReferrerTest extends AccountScreens {

    @Test
    public void referrerValuesAreStoredAndReachTheServerWithTheSignUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app, and the referrer extra is a URL-encoded
        // query string; idling the main looper delivers it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=google&utm_medium=cpc&utm_campaign=spring%20launch&tl_referral=101&gclid=abc"));
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences ref = app.getSharedPreferences("REF", Context.MODE_PRIVATE);
        // The campaign is stored URL-decoded, and gclid is not kept.
        assertEquals("spring launch", ref.getString("utm_campaign", ""));
        assertFalse(ref.contains("gclid"));
        JSONObject source = new JSONObject(new TLConstants(app).GetAcquisitionSource());
        assertEquals("google", source.getString("utm_source"));
        assertEquals("cpc", source.getString("utm_medium"));
        assertEquals("101", source.getString("tl_referral"));
        // Four keys in all, three of them checked here.
        assertEquals(4, source.length());

        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        click(signup, R.id.btnSignUp);
        type(signup, R.id.etName, "Nina Rao");
        type(signup, R.id.etEmail, "nina@example.com");
        type(signup, R.id.etPass, "nina-pass");
        click(signup, R.id.btnSignUp);
        ChooseRole role = Robolectric.buildActivity(ChooseRole.class, nextScreen(signup)).setup().get();
        click(role, R.id.btnEmployer);
        click(role, R.id.btnContinue);
        nextScreen(role);
        // tl_referral 101 from the referrer becomes the new user's referred_by.
        assertEquals(101, server.store.findBy("users", "email", "nina@example.com").get("referred_by").getAsInt());
    }
}
