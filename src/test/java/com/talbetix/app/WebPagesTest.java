/*
 * Checks that the forgot-password and terms buttons on the login screen, and the policy button on
 * sign-up, each start a screen whose web view loads the expected page. Each started intent is used
 * to build that screen, and the URL is read from the shadow of its web view.
 */
package com.talbetix.app;

import android.content.Intent;
import android.webkit.WebView;

import com.talbetix.app.activities.BlogWebView;
import com.talbetix.app.activities.Login;
import com.talbetix.app.activities.PrivacyPolicyActivity;
import com.talbetix.app.activities.Signup;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends AccountScreens {

    /**
     * Returns the last URL loaded into the webView of the policy screen, which both the terms and
     * the privacy page use.
     */
    private static String pageOf(PrivacyPolicyActivity page) {
        return shadowOf(page.<WebView>findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void forgotPasswordTermsAndPrivacyPolicyOpenInTheirWebViews() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.btnForgot);
        // Forgot password opens the blog web view, whose view is wvAll, not the policy screen.
        BlogWebView forgot = Robolectric.buildActivity(BlogWebView.class, nextScreen(login)).setup().get();
        assertEquals("https://www.freelance-portal.example/password/forgot",
                shadowOf(forgot.<WebView>findViewById(R.id.wvAll)).getLastLoadedUrl());

        click(login, R.id.btnTerms);
        Intent terms = nextScreen(login);
        assertEquals("https://www.freelance-portal.example/legal/terms-service",
                pageOf(Robolectric.buildActivity(PrivacyPolicyActivity.class, terms).setup().get()));

        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        click(signup, R.id.btnPolicy);
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, nextScreen(signup)).setup().get();
        assertEquals("https://www.freelance-portal.example/legal/privacy-policy", pageOf(policy));
    }
}
