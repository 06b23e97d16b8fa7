/*
 * Tests social sign-in, taking Facebook and Google each as far as the screen of its SDK. The SDK's
 * answer is then fed back by hand. A cancelled result must leave the login screens usable.
 * Facebook's answer goes in through processFB and leads a new account to the role choice and then
 * the mobile number. Google's answer goes in as an account placed in the result intent and signs
 * an existing user straight in to the main screen.
 */
package com.talbetix.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;
import com.talbetix.app.activities.ChooseRole;
import com.talbetix.app.activities.Login;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.MobileNumberReq;
import com.talbetix.app.activities.Signup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SocialSignInTest extends AccountScreens {

    @Test
    public void facebookAndGoogleRunUpToTheirSdksAndTheServerSignsTheAccountIn() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.btnFBLogin);
        Intent facebook = nextScreen(login);
        // The intent is checked only by the SDK activity's class name, since that screen is never
        // built here.
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // Facebook's servers can't be reached: its screen comes back cancelled and Login stays usable.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        // What the SDK's callback hands on once Facebook has answered: a new account chooses its role.
        login.processFB("Nina", "Rao", "nina@example.com", "facebook-access-token");
        Intent roleScreen = nextScreen(login);
        assertEquals(ChooseRole.class.getName(), roleScreen.getComponent().getClassName());
        ChooseRole role = Robolectric.buildActivity(ChooseRole.class, roleScreen).setup().get();
        click(role, R.id.btnEmployer);
        click(role, R.id.btnContinue);
        assertEquals(MobileNumberReq.class.getName(), nextScreen(role).getComponent().getClassName());
        // The role chosen after the Facebook sign-in is stored on the new user.
        assertEquals("employer", server.store.findBy("users", "email", "nina@example.com").get("role").getAsString());

        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        click(signup, R.id.btnGPLogin);
        Intent google = nextScreen(signup);
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", google.getComponent().getClassName());
        shadowOf(signup).receiveResult(google, Activity.RESULT_CANCELED, null);
        // The social progress bar is hidden again after a cancelled Google sign-in.
        assertEquals(View.GONE, signup.findViewById(R.id.pbLoadingSocial).getVisibility());
        // Google's sign-in screen answering with an existing account: it goes home.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-101\",\"tokenId\":\"google-id-token\","
                + "\"email\":\"asha@example.com\",\"displayName\":\"Asha Verma\",\"expirationTime\":\"4102444800\","
                + "\"obfuscatedIdentifier\":\"g-101\",\"grantedScopes\":[]}");
        // A second tap starts a fresh sign-in intent, which the next line takes with nextScreen
        // and answers.
        click(signup, R.id.btnGPLogin);
        shadowOf(signup).receiveResult(nextScreen(signup), Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertEquals(MainActivity.class.getName(), nextScreen(signup).getComponent().getClassName());
        // The existing account's id 101 is kept as the signed-in user.
        assertEquals(101, prefs().getInt("userId", 0));
    }
}
