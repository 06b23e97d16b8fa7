/*
 * Checks the membership screens: comparing plans and ordering one through checkout, and switching
 * the current plan's auto-renewal on and off. The tests drive MembershipPlan and
 * MembershipInformation, then check the dialogs they show, the shared preferences that pass the
 * new order to TLOrder, and the orders stored on the server.
 */
package com.talbetix.app;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.talbetix.app.activities.MembershipInformation;
import com.talbetix.app.activities.MembershipPlan;
import com.talbetix.app.activities.TLOrder;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.talbetix.app.PaymentsWalletTest.dialogWith;
import static com.talbetix.app.PaymentsWalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Membership plans: compare and order one; the current plan's auto-renewal. */
public class PaymentsMembershipTest extends AppTest {

    @Test
    public void planIsComparedAndOrderedThroughTheCheckout() {
        logIn("asha@example.com");
        MembershipPlan plans = Robolectric.buildActivity(MembershipPlan.class).setup().get();
        ViewPager pager = plans.findViewById(R.id.pager);
        // ViewPager builds only the current page and its neighbours, so the test waits until more
        // than one page exists before it looks for Plus.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 1);
        assertEquals(4, pager.getAdapter().getCount());
        // The pager opens on the last of the four plans.
        assertEquals(3, pager.getCurrentItem());

        View plus = null;
        // Only built pages are children, so the search finds Plus only if it is next to the page
        // the pager opened on.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.my_plan_type).equals("Plus")) plus = pager.getChildAt(i);
        }
        assertNotNull(plus);
        assertEquals("499", text(plus, R.id.price));
        assertEquals("40", text(plus, R.id.proposal_value));
        plus.findViewById(R.id.btn_membership_proceed).performClick();

        Dialog choice = dialogWith(R.id.membership_proceed);
        // Choosing yearly shows the full year's price, 4999, rather than the monthly 499.
        assertEquals("₹4999/Year", text(choice.findViewById(R.id.yearly), R.id.actualprice));
        choice.findViewById(R.id.yearly).performClick();
        choice.findViewById(R.id.membership_proceed).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(plans).getNextStartedActivity()) != null);
        assertEquals(TLOrder.class.getName(), started[0].getComponent().getClassName());
        // The checkout learns what to pay from the "ordertype" and "actionID" preferences, and the
        // test reads the new order's id from there.
        assertEquals("membership", prefs().getString("ordertype", ""));
        JsonObject order = server.store.find("orders", Integer.parseInt(prefs().getString("actionID", "")));
        // The yearly choice is stored as 12 months at 4999.
        assertEquals(12, order.get("duration").getAsInt());
        assertEquals(4999, order.get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void currentPlanAutoRenewsAndIsDiscontinuedWithAReason() {
        logIn("maria@example.com");
        MembershipInformation info = Robolectric.buildActivity(MembershipInformation.class).setup().get();
        Button toggle = info.findViewById(R.id.confirm);
        waitFor(() -> text(info, R.id.membershipTitle).equals("You are on Plus plan."));
        assertEquals("Auto Renewable: NO", text(info, R.id.isRenewableTxt));
        assertEquals("Payment of USD 9.99 will be billed on 01 Jan  2099.", text(info, R.id.billinginfotxt));
        assertEquals("Auto Renew", toggle.getText().toString());

        // Turning renewal on needs no confirmation; the button switches to Discontinue once the
        // server answers.
        toggle.performClick();
        waitFor(() -> toggle.getText().toString().equals("Discontinue"));
        assertEquals("Auto Renewable: YES", text(info, R.id.isRenewableTxt));

        toggle.performClick();
        Dialog ask = dialogWith(R.id.rejectionReason);
        EditText reason = ask.findViewById(R.id.rejectionReason);
        // An empty reason sets the "required" error and sends nothing.
        ask.findViewById(R.id.confirm).performClick();
        assertEquals("required", String.valueOf(reason.getError()));
        reason.setText("Too few projects this month");
        ask.findViewById(R.id.confirm).performClick();
        waitFor(() -> toggle.getText().toString().equals("Auto Renew"));
        // The reason is stored on the plan's order, number 2.
        assertEquals("Too few projects this month", server.store.find("orders", 2).get("cancel_reason").getAsString());
    }
}
