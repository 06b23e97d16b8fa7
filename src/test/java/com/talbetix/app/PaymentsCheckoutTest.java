/*
 * Checks the checkout screen (TLOrder), the PayU and Stripe screens it hands off to, and the order
 * summary, against the test server's stored data. Each test logs a buyer in, opens TLOrder from a
 * checkout link, taps through it, and follows each started activity by building the next screen
 * itself. Results are checked both on screen and in `server.store`, mostly the order status and
 * the buyer's wallet entries. The helpers here wait for asynchronous loads, because screens fill
 * in only after the server answers.
 */
package com.talbetix.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talbetix.app.activities.OrderSummary;
import com.talbetix.app.activities.Payments;
import com.talbetix.app.activities.StripePayment;
import com.talbetix.app.activities.TLOrder;
import com.talbetix.app.activities.TalbetixWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout (TLOrder), the gateways' screens and the order summary. */
public class PaymentsCheckoutTest extends AppTest {

    /** Opens a checkout link, as a push or a web page would, and waits for the order to show. */
    private TLOrder checkout(String actionId, String type) {
        // The action id and the order type go into the path joined by "&", so checkout("3",
        // "membership") opens .../checkout/3&membership.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gigmarket.example/checkout/" + actionId + "&" + type));
        TLOrder order = Robolectric.buildActivity(TLOrder.class, link).setup().get();
        // The cost field is empty until the order has loaded, so the tests treat any text in it as
        // the point where the screen is ready.
        waitFor(() -> ((TextView) order.findViewById(R.id.tvCost)).getText().length() > 0);
        return order;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity) {
        // A one-slot array lets the lambda keep the intent it finds; getNextStartedActivity
        // removes the intent it returns, so each call takes the next started screen only once.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private double balance(String email) {
        // Finds the user's id by email, then sums the signed amounts of that user's wallet
        // entries, so withdrawals and payments lower the total.
        int user = server.store.findBy("users", "email", email).get("id").getAsInt();
        return server.store.where("wallet_entries", e -> e.get("user_id").getAsInt() == user).stream()
                .mapToDouble(e -> e.get("amount").getAsDouble()).sum();
    }

    private static String sha512(String text) throws NoSuchAlgorithmException {
        // A SHA-512 digest is 64 bytes, or 128 hex digits. BigInteger with signum 1 reads it as
        // positive, and %0128x puts back any leading zeros the number would drop.
        return String.format("%0128x", new BigInteger(1, MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void walletPaysTheOrderWhenItCoversIt() {
        logIn("asha@example.com");
        TLOrder order = checkout("3", "membership");
        assertEquals("Plus membership, 1 month", text(order, R.id.tvType));
        assertEquals("₹ 499", text(order, R.id.tvCost));
        assertTrue(text(order, R.id.tvWalletBalance).contains("6500"));
        // With 6500 covering 499, the wallet box starts out ticked, so Pay charges the wallet
        // without any gateway.
        assertTrue(((CheckBox) order.findViewById(R.id.chkWallet)).isChecked());

        order.findViewById(R.id.btnPay).performClick();
        assertEquals(OrderSummary.class.getName(), next(order).getComponent().getClassName());
        assertEquals("Paid", server.store.find("orders", 3).get("status").getAsString());
        // 6500 less the 499 membership leaves 6001.
        assertEquals(6001, balance("asha@example.com"), 0.001);
    }

    @Test
    public void couponAppliesAndAWrongCodeIsRefused() {
        logIn("asha@example.com");
        JsonObject service = new JsonObject();
        service.addProperty("id", 901);
        // The service is a separate seller's (user 103), so the logged-in buyer can order it.
        service.addProperty("user_id", 103);
        service.addProperty("title", "Logo design");
        service.addProperty("price", 1000);
        service.addProperty("currency", "INR");
        server.store.insert("services", service);
        TLOrder order = checkout("901", "service");
        // The coupon field is hidden until "have a coupon" is tapped.
        order.findViewById(R.id.tvHaveCoupon).performClick();
        EditText code = order.findViewById(R.id.etCouponCode);

        code.setText("NOSUCHCODE");
        order.findViewById(R.id.btnApplyCoupon).performClick();
        waitFor(() -> PaymentsWalletTest.shown("This coupon code is not valid."));

        // Lower-case input is accepted, and the message shows the code in upper case.
        code.setText("welcome10");
        order.findViewById(R.id.btnApplyCoupon).performClick();
        waitFor(() -> text(order, R.id.tvDiscountMsg).length() > 0);
        assertEquals("Coupon Applied (WELCOME10: 10% off)", text(order, R.id.tvDiscountMsg));
        // 10% off 1000 gives 900.00, which the wallet then pays.
        assertEquals("PAY ₹ 900.00", text(order, R.id.btnPay));

        order.findViewById(R.id.btnPay).performClick();
        next(order);
        // 6500 less the discounted 900 leaves 5600.
        assertEquals(5600, balance("asha@example.com"), 0.001);
    }

    @Test
    public void aGatewayOpensItsPageAndNeverReportsPaid() throws NoSuchAlgorithmException {
        logIn("asha@example.com");
        TLOrder order = checkout("3", "membership");
        // Unticking the wallet first makes PayU pay the whole order.
        order.findViewById(R.id.chkWallet).performClick();
        order.findViewById(R.id.chkPayU).performClick();
        // The gateway amount, 508.98, is above the 499 cost, and it is the same figure that is
        // posted to PayU below.
        assertEquals("PAY 508.98", text(order, R.id.btnPay));
        order.findViewById(R.id.btnPay).performClick();
        assertEquals(TalbetixWebView.class.getName(), next(order).getComponent().getClassName());

        // The page is built without the intent TLOrder started, so the form it loads comes from
        // state kept outside that intent.
        TalbetixWebView page = Robolectric.buildActivity(TalbetixWebView.class).setup().get();
        WebView web = page.findViewById(R.id.wvPayoneer);
        String form = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(form.contains("action=\"https://secure.payu.example/_payment\""));
        assertTrue(form.contains("name=\"amount\" value=\"508.98\""));
        // PayU checks the hash over the fields that the page posts
        Map<String, String> posted = new HashMap<>();
        // Collects every name/value pair in the form; a name that appears twice keeps its last
        // value.
        Matcher field = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(form);
        while (field.find()) posted.put(field.group(1), field.group(2));
        // Pipe-joins key, txnid, amount, productinfo, firstname and email, then ten empty fields
        // and the salt, and compares the SHA-512 of that string with the posted hash.
        assertEquals(sha512(String.join("|", posted.get("key"), posted.get("txnid"), posted.get("amount"), posted.get("productinfo"),
                posted.get("firstname"), posted.get("email"), "", "", "", "", "", "", "", "", "", "", "tlbxsalt")), posted.get("hash"));
        // The gateway sends the buyer back to the server; the summary shows what the server has.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, prefs().getString("responseURL", ""));
        assertEquals(OrderSummary.class.getName(), next(page).getComponent().getClassName());

        OrderSummary summary = Robolectric.buildActivity(OrderSummary.class).setup().get();
        // The gateway never told the server the order was paid, so the summary shows Pending and
        // offers a retry.
        waitFor(() -> text(summary, R.id.tvPaymentStatus).contains("Pending"));
        assertEquals("Retry", text(summary, R.id.btnNextScreen));
        summary.findViewById(R.id.btnNextScreen).performClick();
        assertEquals(TLOrder.class.getName(), next(summary).getComponent().getClassName());
        // The wallet was unticked, so the balance is still 6500.
        assertEquals(6500, balance("asha@example.com"), 0.001);
    }

    @Test
    public void stripeCardPaymentFailsWithoutStripeAndTheOrderStaysUnpaid() {
        logIn("maria@example.com");
        TLOrder order = checkout("4", "membership");
        assertEquals("$ 19.99", text(order, R.id.tvCost));
        order.findViewById(R.id.chkWallet).performClick();
        order.findViewById(R.id.chkDebitCreditCard).performClick();
        order.findViewById(R.id.btnPay).performClick();
        assertEquals(StripePayment.class.getName(), next(order).getComponent().getClassName());

        StripePayment card = Robolectric.buildActivity(StripePayment.class).setup().get();
        assertEquals("Order ID: #4", text(card, R.id.tvOrderID));
        // The card screen charges 21.17 USD for the 19.99 order.
        assertEquals("Pay 21.17 USD", text(card, R.id.btnPay));
        ((EditText) card.findViewById(R.id.etCard)).setText("4242424242424242");
        ((EditText) card.findViewById(R.id.etMonth)).setText("12");
        ((EditText) card.findViewById(R.id.etYear)).setText(String.valueOf(java.time.Year.now().getValue() + 3));
        ((EditText) card.findViewById(R.id.etCVC)).setText("123");
        card.findViewById(R.id.btnPay).performClick();
        // The Pay button is re-enabled only once the attempt has ended, which is how the test
        // knows the failure has been reported.
        waitFor(() -> ((Button) card.findViewById(R.id.btnPay)).isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Could not connect to Stripe"));
        assertNull(shadowOf(card).getNextStartedActivity());
        // No screen follows and the order stays Pending, because the card was never charged.
        assertEquals("Pending", server.store.find("orders", 4).get("status").getAsString());
    }

    @Test
    public void aFifteenDigitCardWithAFourDigitCodeGoesToStripe() {
        logIn("maria@example.com");
        TLOrder order = checkout("4", "membership");
        order.findViewById(R.id.chkWallet).performClick();
        order.findViewById(R.id.chkDebitCreditCard).performClick();
        order.findViewById(R.id.btnPay).performClick();
        next(order);

        StripePayment card = Robolectric.buildActivity(StripePayment.class).setup().get();
        ((EditText) card.findViewById(R.id.etCard)).setText("378282246310005");
        ((EditText) card.findViewById(R.id.etMonth)).setText("12");
        ((EditText) card.findViewById(R.id.etYear)).setText(String.valueOf(java.time.Year.now().getValue() + 3));
        ((EditText) card.findViewById(R.id.etCVC)).setText("1234");
        // The CVC field keeps all four digits, so its limit allows a four-digit code.
        assertEquals("1234", text(card, R.id.etCVC));
        card.findViewById(R.id.btnPay).performClick();
        // The label changes as soon as the button is tapped, before any answer comes back.
        assertEquals("Processing...", text(card, R.id.btnPay));
        waitFor(() -> ((Button) card.findViewById(R.id.btnPay)).isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Could not connect to Stripe"));
    }

    @Test
    public void aRefusedOrderLetsTheBuyerPayAnotherWay() {
        logIn("asha@example.com");
        TLOrder order = checkout("3", "membership");
        assertTrue(((CheckBox) order.findViewById(R.id.chkWallet)).isChecked());
        // meanwhile most of the wallet is withdrawn from another device
        JsonObject withdrawal = new JsonObject();
        // User 101 is the logged-in buyer, so the wallet drops from 6500 to 400, below the 499
        // order, while the screen still shows the old balance.
        withdrawal.addProperty("user_id", 101);
        withdrawal.addProperty("amount", -6100);
        withdrawal.addProperty("currency", "INR");
        withdrawal.addProperty("detail", "Withdrawal to bank account");
        server.store.insert("wallet_entries", withdrawal);

        order.findViewById(R.id.btnPay).performClick();
        // The server refuses the payment, not the screen, which still has the wallet ticked.
        waitFor(() -> PaymentsWalletTest.shown("Your wallet balance is not enough for this order."));
        // Pay is usable again after the refusal, so the buyer can pick another method.
        assertTrue(order.findViewById(R.id.btnPay).isEnabled());
        order.findViewById(R.id.chkWallet).performClick();
        order.findViewById(R.id.chkPayU).performClick();
        order.findViewById(R.id.btnPay).performClick();
        assertEquals(TalbetixWebView.class.getName(), next(order).getComponent().getClassName());
        // Opening PayU does not pay the order, so it stays Pending.
        assertEquals("Pending", server.store.find("orders", 3).get("status").getAsString());
    }

    @Test
    public void orderSummaryLinkShowsTheStatusAndOpensTheScreenTheServerNames() {
        logIn("rahul@example.com");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gigmarket.example/order-summary/1"));
        OrderSummary summary = Robolectric.buildActivity(OrderSummary.class, link).setup().get();
        // The id only shows once the summary has loaded from the link's order id.
        waitFor(() -> text(summary, R.id.tvOrderID).equals("ID: #1"));
        assertEquals("Amount Processed: 3000 INR", text(summary, R.id.tvAmount));
        assertEquals("Payment Status: Paid", text(summary, R.id.tvPaymentStatus));
        assertEquals("View Wallet", text(summary, R.id.btnNextScreen));
        summary.findViewById(R.id.btnNextScreen).performClick();
        // For this paid order the server names the wallet as the next screen, and the button opens
        // Payments.
        assertEquals(Payments.class.getName(), next(summary).getComponent().getClassName());
    }
}
