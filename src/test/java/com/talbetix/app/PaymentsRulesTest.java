/*
 * Calls the payment endpoints directly, the way the screens do, to check the rules the server
 * enforces: what the wallet may pay, minimum amounts, withdrawal limits and Razorpay confirmation.
 * The token returned by logIn authorises the following post and refusal calls, which return the
 * parsed answer or the refusal message. Balances are checked again after the refused calls to show
 * that nothing was charged.
 */
package com.talbetix.app;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.talbetix.app.activities.TLOrder;
import com.talbetix.app.utility.TLConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The server's rules that the payment screens rest on, asked as the app asks them. */
public class PaymentsRulesTest extends AppTest {
    /**
     * Holds the endpoint addresses the app uses, built from the application context.
     */
    private final TLConstants urls = new TLConstants(RuntimeEnvironment.getApplication());

    private double wallet() throws JSONException {
        // The balance is the "wallet" field of the first page of the wallet listing.
        return post(urls.tlWallet, "page", "1").getDouble("wallet");
    }

    @Test
    public void walletPaysOnlyWhatItHoldsOnlyOnceAndNeverADeposit() throws JSONException {
        token = logIn("maria@example.com");
        String yearOfPro = post(urls.membershipsOrder, "packageid", "4", "duration", "12").getString("membershipid");
        // The server reports the order as paid by wallet, and the balance afterwards is 101.
        assertEquals("wallet", post(urls.createOrder, "type", "membership", "typeid", yearOfPro,
                "paymentMethod", "wallet", "useWallet", "1").getString("paymentMethod"));
        assertEquals(101, wallet(), 0);
        // A second wallet payment for the same order is refused.
        assertEquals("This order is paid already.", refusal(urls.createOrder, "type", "membership", "typeid", yearOfPro,
                "paymentMethod", "wallet", "useWallet", "1"));

        String another = post(urls.membershipsOrder, "packageid", "4", "duration", "12").getString("membershipid");
        // The same plan again costs more than the 101 left, so it is refused.
        assertEquals("Your wallet balance is not enough for this order.", refusal(urls.createOrder, "type", "membership",
                "typeid", another, "paymentMethod", "wallet", "useWallet", "1"));

        String deposit = post(urls.depositTLWallet, "amount", "50").getString("userdepositid");
        // Deposit orders hide the wallet option, and paying one from the wallet is refused anyway.
        assertFalse(post(urls.requestOrder, "type", "depositrequest", "type_id", deposit)
                .getJSONObject("order_request").getBoolean("showwallet"));
        assertEquals("This order can't be paid from the wallet.", refusal(urls.createOrder, "type", "depositrequest",
                "typeid", deposit, "paymentMethod", "wallet", "useWallet", "1"));
        // A 5 USD deposit is below the minimum, and the balance is still 101 after all these
        // refusals.
        assertEquals("The minimum deposit is 10 USD.", refusal(urls.depositTLWallet, "amount", "5"));
        assertEquals(101, wallet(), 0);

        // Order 1 is another user's, so for this buyer it is reported as not found.
        assertEquals("This order can't be found.", refusal(urls.orderStatus, "orderid", "1"));
        // WELCOME10 does not apply to a membership order.
        assertEquals("This coupon does not apply to this order.", refusal(urls.applyCoupon, "code", "WELCOME10",
                "requestId", another, "requestType", "membership"));
    }

    @Test
    public void withdrawalsStayWithinTheBalanceAndGoToAMethodOnFile() throws JSONException {
        token = logIn("asha@example.com");
        // 6500.5 is just over the 6500 balance.
        assertEquals("The amount is more than your available balance.",
                refusal(urls.saveWithdrawRequest, "amount", "6500.5", "paymentmode", "1"));
        assertEquals("The minimum withdrawal is 500.", refusal(urls.saveWithdrawRequest, "amount", "100", "paymentmode", "1"));
        // Method 2 is not on file for this user, so the request is refused even though the amount
        // fits.
        assertEquals("Add this payout method before you withdraw to it.",
                refusal(urls.saveWithdrawRequest, "amount", "1000", "paymentmode", "2"));
        // None of the refused requests lowered the balance.
        assertEquals(6500, wallet(), 0);
    }

    @Test
    public void razorpaysSuccessIsNotTakenForAPaymentTheServerCannotConfirm() throws JSONException {
        token = logIn("asha@example.com");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gigmarket.example/checkout/3&membership"));
        TLOrder order = Robolectric.buildActivity(TLOrder.class, link).setup().get();
        waitFor(() -> ((TextView) order.findViewById(R.id.tvCost)).getText().length() > 0);
        // The order that Pay makes for Razorpay before its checkout opens (the checkout itself
        // would try to reach Razorpay, so the test does not open it).
        JSONObject razorpay = post(urls.createOrder, "type", "membership", "typeid", "3", "paymentMethod", "razorpay",
                "useWallet", "0");
        assertEquals("asha@example.com", razorpay.getJSONObject("razorpay").getString("email"));
        // The order id is kept under "oid", where TLOrder looks for the order to confirm.
        prefs().edit().putString("oid", razorpay.getString("orderId")).commit();

        // What Razorpay's checkout reports when the buyer completes it.
        order.onPaymentSuccess("pay_TEST0001");
        waitFor(() -> "The payment could not be confirmed with razorpay.".equals(ShadowToast.getTextOfLatestToast()));
        // The failed confirmation opens no summary, and the order stays Pending.
        assertNull(shadowOf(order).getNextStartedActivity());
        assertEquals("Pending", server.store.find("orders", 3).get("status").getAsString());
    }
}
