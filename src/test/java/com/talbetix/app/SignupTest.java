/*
 * Drives the sign-up screens with the helpers inherited from AccountScreens, then checks which
 * screen each step starts and what the server's store, the app's preferences and the local
 * database hold afterwards. One private helper fills in the sign-up form and opens the role screen
 * from the intent that sign-up started. Each test picks a role from there and continues the flow
 * or checks a refusal.
 */
package com.talbetix.app;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.talbetix.app.activities.ChooseRole;
import com.talbetix.app.activities.MobileNumberReq;
import com.talbetix.app.activities.MobileVerifySMS;
import com.talbetix.app.activities.Profile;
import com.talbetix.app.activities.Signup;
import com.talbetix.app.utility.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SignupTest extends AccountScreens {

    /**
     * Clicks sign-up once before typing and once after, and only the second click is expected to
     * start the role screen; the test fails here if that screen is not ChooseRole.
     */
    private ChooseRole chooseRole(String name, String email, String password) {
        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        click(signup, R.id.btnSignUp);
        type(signup, R.id.etName, name);
        type(signup, R.id.etEmail, email);
        type(signup, R.id.etPass, password);
        click(signup, R.id.btnSignUp);
        Intent next = nextScreen(signup);
        assertEquals(ChooseRole.class.getName(), next.getComponent().getClassName());
        // The role screen is built from the started intent, so it receives whatever sign-up put
        // into it.
        return Robolectric.buildActivity(ChooseRole.class, next).setup().get();
    }

    @Test
    public void signUpWithEmailStoresTheUserAndGoesOnToTheMobileNumber() {
        ChooseRole role = chooseRole("Nina Rao", "nina@example.com", "nina-pass");
        click(role, R.id.btnFreelancer);
        click(role, R.id.companyRadio);
        click(role, R.id.btnContinue);
        Intent numberScreen = nextScreen(role);
        assertEquals(MobileNumberReq.class.getName(), numberScreen.getComponent().getClassName());

        JsonObject user = server.store.findBy("users", "email", "nina@example.com");
        assertEquals("freelancer", user.get("role").getAsString());
        assertEquals("company", user.get("organization").getAsString());
        // Only the last word of the typed name is expected as the last name.
        assertEquals("Rao", user.get("lname").getAsString());
        // The default 0 makes a missing userId fail the check unless the stored id is itself 0.
        assertEquals(user.get("id").getAsInt(), prefs().getInt("userId", 0));
        assertTrue(new DatabaseHandler(RuntimeEnvironment.getApplication()).getRowCountLoginAuth() > 0);

        // Once the number is verified, the new freelancer completes the basic profile.
        MobileNumberReq req = Robolectric.buildActivity(MobileNumberReq.class, numberScreen).setup().get();
        type(req, R.id.etMobile, "9812345678");
        click(req, R.id.btnSendSms);
        MobileVerifySMS verify = Robolectric.buildActivity(MobileVerifySMS.class, nextScreen(req)).setup().get();
        // The code is read from the verification row the server stored for this number, not from a
        // message.
        type(verify, R.id.lastOTPET, server.store.findBy("mobile_verifications", "mobile", "9812345678").get("code").getAsString());
        click(verify, R.id.btnVerifyFoneVerify);
        assertEquals(Profile.class.getName(), nextScreen(verify).getComponent().getClassName());
    }

    @Test
    public void thePasswordReachesTheServerButIsNotKeptInThePreferences() {
        ChooseRole role = chooseRole("Nina Rao", "nina@example.com", "nina-pass");
        // Checked both after the form and after the role is sent, since either step could write
        // the password to the preferences.
        assertFalse(prefs().getAll().containsValue("nina-pass"));
        click(role, R.id.btnEmployer);
        click(role, R.id.btnContinue);
        assertEquals(MobileNumberReq.class.getName(), nextScreen(role).getComponent().getClassName());
        assertEquals("nina-pass", server.store.findBy("users", "email", "nina@example.com").get("password").getAsString());
        assertFalse(prefs().getAll().containsValue("nina-pass"));
    }

    @Test
    public void aDeviceWhoseZoneIsNamedByLettersSignsUpWithItsOwnOffset() {
        TimeZone device = TimeZone.getDefault();
        // The expected "-5" is New York's offset in hours without daylight saving, so the check
        // holds all year only if that offset is what reaches the server.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            ChooseRole role = chooseRole("Nina Rao", "nina@example.com", "nina-pass");
            click(role, R.id.btnEmployer);
            click(role, R.id.btnContinue);
            assertEquals(MobileNumberReq.class.getName(), nextScreen(role).getComponent().getClassName());
            assertEquals("-5", server.store.findBy("users", "email", "nina@example.com").get("timezone").getAsString());
        } finally {
            // Restores the JVM-wide default so later tests see the device's zone again.
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void aTakenEmailIsRefusedWithTheServersMessageAndAnEmptyFieldOnTheForm() {
        // The test expects this email to be present already in the store's starting data.
        ChooseRole role = chooseRole("Asha Again", "asha@example.com", "another1");
        click(role, R.id.btnEmployer);
        click(role, R.id.btnContinue);
        waitFor(() -> "An account with this email already exists. Please log in.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-up must leave the user on the role screen.
        assertNull(org.robolectric.Shadows.shadowOf(role).getNextStartedActivity());

        // The email field is left empty here, and the form's own check is expected to refuse it
        // before any next screen is started.
        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        click(signup, R.id.btnSignUp);
        type(signup, R.id.etName, "Nina Rao");
        type(signup, R.id.etPass, "nina-pass");
        click(signup, R.id.btnSignUp);
        assertEquals("Ah! It seems you missed something..", ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(signup).getNextStartedActivity());
    }
}
