package com.talbetix.app;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.talbetix.app.activities.ChooseRole;
import com.talbetix.app.activities.MobileNumberReq;
import com.talbetix.app.activities.Signup;
import com.talbetix.app.utility.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SignupTest extends AccountScreens {

    private ChooseRole chooseRole(String name, String email, String password) {
        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        click(signup, R.id.btnSignUp);
        type(signup, R.id.etName, name);
        type(signup, R.id.etEmail, email);
        type(signup, R.id.etPass, password);
        click(signup, R.id.btnSignUp);
        Intent next = nextScreen(signup);
        assertEquals(ChooseRole.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChooseRole.class, next).setup().get();
    }

    @Test
    public void signUpWithEmailStoresTheUserAndGoesOnToTheMobileNumber() {
        ChooseRole role = chooseRole("Nina Rao", "nina@example.com", "nina-pass");
        click(role, R.id.btnFreelancer);
        click(role, R.id.companyRadio);
        click(role, R.id.btnContinue);
        assertEquals(MobileNumberReq.class.getName(), nextScreen(role).getComponent().getClassName());

        JsonObject user = server.store.findBy("users", "email", "nina@example.com");
        assertEquals("freelancer", user.get("role").getAsString());
        assertEquals("company", user.get("organization").getAsString());
        assertEquals("Rao", user.get("lname").getAsString());
        assertEquals(user.get("id").getAsInt(), prefs().getInt("userId", 0));
        assertTrue(new DatabaseHandler(RuntimeEnvironment.getApplication()).getRowCountLoginAuth() > 0);
    }

    @Test
    public void aTakenEmailIsRefusedWithTheServersMessageAndAnEmptyFieldOnTheForm() {
        ChooseRole role = chooseRole("Asha Again", "asha@example.com", "another1");
        click(role, R.id.btnEmployer);
        click(role, R.id.btnContinue);
        waitFor(() -> "An account with this email already exists. Please log in.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(org.robolectric.Shadows.shadowOf(role).getNextStartedActivity());

        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        click(signup, R.id.btnSignUp);
        type(signup, R.id.etName, "Nina Rao");
        type(signup, R.id.etPass, "nina-pass");
        click(signup, R.id.btnSignUp);
        assertEquals("Ah! It seems you missed something..", ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(signup).getNextStartedActivity());
    }
}
