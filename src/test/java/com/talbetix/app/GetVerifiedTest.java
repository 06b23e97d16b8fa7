/*
 * Follows the verification upsell from a profile's verified badge. The badge opens a bottom sheet
 * whose button starts the verification offer screen. Its order button creates a yearly membership
 * order on the server and starts the checkout, after storing the order's type and id in the shared
 * preferences.
 */
package com.talbetix.app;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.talbetix.app.activities.GetVerifyActivity;
import com.talbetix.app.activities.ProfileDetail;
import com.talbetix.app.activities.TLOrder;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GetVerifiedTest extends ProfileAreaTest {

    @Test
    public void theVerifiedSheetLeadsToTheOfferAndOrderingItOpensTheCheckout() {
        startApp("rahul@example.com");
        ProfileDetail profile = openProfileLink(171);
        View badge = profile.findViewById(R.id.ivVerified);
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        // The sheet is shown by tag, verified_user, and its dialog is built after the fragment is
        // added, so both waits are needed before its button exists.
        waitFor(() -> profile.getSupportFragmentManager().findFragmentByTag("verified_user") != null);
        DialogFragment sheet = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("verified_user");
        waitFor(() -> sheet.getDialog() != null && sheet.getDialog().findViewById(R.id.btnVerify) != null);
        sheet.getDialog().findViewById(R.id.btnVerify).performClick();
        Intent offer = shadowOf(profile).getNextStartedActivity();
        assertEquals(GetVerifyActivity.class.getName(), offer.getComponent().getClassName());

        GetVerifyActivity screen = Robolectric.buildActivity(GetVerifyActivity.class, offer).setup().get();
        waitFor(() -> text(screen.findViewById(R.id.actualPrice)).equals("\u20b9 9999"));
        screen.findViewById(R.id.verifiedBtn).performClick();
        // The checkout starts only after the server creates the order, so peeking waits without
        // taking the intent that the next line checks.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(TLOrder.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("membership", prefs().getString("ordertype", ""));
        // The order id in the preferences leads to the stored order, whose title shows which
        // membership was ordered.
        assertEquals("Pro membership, 1 year", server.store.find("orders",
                Integer.parseInt(prefs().getString("actionID", "0"))).get("title").getAsString());
    }
}
