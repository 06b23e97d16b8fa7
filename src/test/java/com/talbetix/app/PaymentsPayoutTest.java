/*
 * Drives the Payments screen for withdrawals and payout methods against the test server: payout
 * requests within the balance, rupee amounts, saving PayPal and Indian bank details, opening the
 * Payoneer page, and the billing form a method asks for first when no invoice information is
 * stored. The shared helpers come from PaymentsWalletTest, and the local ones open and fill the
 * PayPal or bank forms or reach the billing form. leaveBeforeTheReply holds the store's lock while
 * the screen is destroyed, so the reply comes after the activity is gone. A country outside the
 * list is set up by changing the user's countrycode in the store before logging in.
 */
package com.talbetix.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.talbetix.app.activities.Payments;
import com.talbetix.app.activities.TalbetixWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.talbetix.app.PaymentsWalletTest.dialogWith;
import static com.talbetix.app.PaymentsWalletTest.openPayments;
import static com.talbetix.app.PaymentsWalletTest.shown;
import static com.talbetix.app.PaymentsWalletTest.text;
import static com.talbetix.app.PaymentsWalletTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawing earnings and the payout methods: PayPal, Payoneer and an Indian bank account. */
public class PaymentsPayoutTest extends AppTest {

    /** Picasso shows the payout logos; Android creates its provider, which gives it a context, at start. */
    @Test
    public void withdrawalLowersTheBalanceAndMoreThanTheBalanceIsRefused() {
        logIn("asha@example.com");
        Payments payments = openPayments("India");
        payments.findViewById(R.id.tvPayout).performClick();
        // The payout tab loads asynchronously, so the wait first checks that the amount view
        // exists and then that the balance reads ₹ 6500.
        waitFor(() -> payments.findViewById(R.id.tv_payouts_amount_Value) != null
                && text(payments, R.id.tv_payouts_amount_Value).equals("₹ 6500"));
        assertTrue(texts(payments.findViewById(R.id.flMiddleFrame)).contains("Withdrawal to bank account"));

        payments.findViewById(R.id.btn_payouts_req).performClick();
        waitFor(() -> dialogWith(R.id.spn_send_request_payment_select) != null);
        Dialog request = dialogWith(R.id.spn_send_request_payment_select);
        // The request starts on Bank Transfer, with the full balance of 6500 filled in as the
        // amount.
        assertEquals("Bank Transfer", ((Spinner) request.findViewById(R.id.spn_send_request_payment_select)).getSelectedItem());
        EditText amount = request.findViewById(R.id.et_send_request_payment_amount);
        assertEquals("6500", amount.getText().toString());
        amount.setText("7000");
        // 7000 is above the 6500 balance, so the request is refused with a toast giving the range
        // from 500.0 to 6500.0.
        request.findViewById(R.id.btn_send_request_payment_action).performClick();
        assertEquals("You can request amount between 500.0 and 6500.0", ShadowToast.getTextOfLatestToast());

        amount.setText("2000");
        request.findViewById(R.id.btn_send_request_payment_action).performClick();
        // A 2000 request lowers the shown balance to 4500 and adds a Requested row; the store then
        // holds two payouts for user_id 101, the one listed before and this one, so the refused
        // 7000 was never stored.
        waitFor(() -> text(payments, R.id.tv_payouts_amount_Value).equals("₹ 4500"));
        waitFor(() -> texts(payments.findViewById(R.id.flMiddleFrame)).contains("Requested"));
        assertEquals(2, server.store.where("payouts", p -> p.get("user_id").getAsInt() == 101).size());
    }

    @Test
    public void aWithdrawalAnsweredAfterLeavingPaymentsIsKept() {
        logIn("asha@example.com");
        prefs().edit().putString("country", "India").commit();
        // The activity is built directly, with the country preference set by hand, so its
        // controller can destroy it.
        ActivityController<Payments> screen = Robolectric.buildActivity(Payments.class).setup();
        Payments payments = screen.get();
        payments.findViewById(R.id.tvPayout).performClick();
        waitFor(() -> payments.findViewById(R.id.tv_payouts_amount_Value) != null
                && text(payments, R.id.tv_payouts_amount_Value).equals("₹ 6500"));
        payments.findViewById(R.id.btn_payouts_req).performClick();
        waitFor(() -> dialogWith(R.id.spn_send_request_payment_select) != null);
        Dialog request = dialogWith(R.id.spn_send_request_payment_select);
        ((EditText) request.findViewById(R.id.et_send_request_payment_amount)).setText("2000");
        request.findViewById(R.id.btn_send_request_payment_action).performClick();
        // The latest dialog right after the tap is the one shown while the request is pending.
        Dialog wait = ShadowDialog.getLatestDialog();
        // the user leaves the screen before the request is answered
        screen.pause().stop().destroy();
        // The pending dialog closing shows the reply was handled even though the screen is gone.
        waitFor(() -> !wait.isShowing());

        // A new Payments screen must show the lowered balance of 4500 and two stored payouts, so
        // the request was kept.
        Payments again = openPayments("India");
        again.findViewById(R.id.tvPayout).performClick();
        waitFor(() -> again.findViewById(R.id.tv_payouts_amount_Value) != null
                && text(again, R.id.tv_payouts_amount_Value).equals("₹ 4500"));
        assertEquals(2, server.store.where("payouts", p -> p.get("user_id").getAsInt() == 101).size());
    }

    @Test
    public void aPayoutInRupeesShowsItsAmountAfterTheRupeeSign() {
        logIn("asha@example.com");
        Payments payments = openPayments("India");
        payments.findViewById(R.id.tvPayout).performClick();
        waitFor(() -> payments.findViewById(R.id.rv_payouts) != null && texts(payments.findViewById(R.id.rv_payouts)).contains("Withdrawal to bank account"));
        // The newlines around the amount require ₹1500, with the sign directly before the digits,
        // to be a whole line of the listed text.
        assertTrue(texts(payments.findViewById(R.id.rv_payouts)).contains("\n₹1500\n"));
    }

    @Test
    public void payPalIsSavedAndPayoneerOpensItsPage() {
        logIn("maria@example.com");
        Payments payments = openPayments("United States");
        payments.findViewById(R.id.tvPayoutMethods).performClick();
        // The methods tab is ready once the billing legal name has loaded into etLegalName.
        waitFor(() -> payments.findViewById(R.id.etLegalName) != null
                && text(payments, R.id.etLegalName).equals("Maria Lopez"));
        payments.findViewById(R.id.btnPayPal).performClick();
        // Tapping PayPal shows the entry fields; the email goes in twice, and the two entries
        // match.
        assertEquals(View.VISIBLE, payments.findViewById(R.id.llSavePaypalField).getVisibility());
        ((EditText) payments.findViewById(R.id.etEmail)).setText("maria.pay@example.com");
        ((EditText) payments.findViewById(R.id.etConEmail)).setText("maria.pay@example.com");
        payments.findViewById(R.id.btnSave).performClick();
        // After saving, the view mode replaces the entry fields and shows the email and the
        // country code US.
        waitFor(() -> payments.findViewById(R.id.llViewPaypal).getVisibility() == View.VISIBLE);
        assertEquals("maria.pay@example.com", text(payments, R.id.tvEmail));
        assertEquals("US", text(payments, R.id.tvCountry));
        assertEquals(View.GONE, payments.findViewById(R.id.llSavePaypalField).getVisibility());

        payments.findViewById(R.id.btnPayoneer).performClick();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; getNextStartedActivity
        // takes the intent off the queue, so it can be read only once.
        waitFor(() -> (started[0] = shadowOf(payments).getNextStartedActivity()) != null);
        assertEquals(TalbetixWebView.class.getName(), started[0].getComponent().getClassName());
        // The web view screen is built again with no intent, and the URL it loads is compared in
        // full.
        TalbetixWebView page = Robolectric.buildActivity(TalbetixWebView.class).setup().get();
        WebView web = page.findViewById(R.id.wvPayoneer);
        assertEquals("https://payouts.payoneer.example/partners/tlbx/register?method=account&payee=103",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aBankAccountWithoutASavingsOrCurrentTypeIsShown() {
        logIn("asha@example.com");
        // Clearing account_type on the stored bank method checks that the bank view still shows,
        // with its account number.
        server.store.findBy("payout_methods", "user_id", "101").addProperty("account_type", "");
        Payments payments = openPayments("India");
        payments.findViewById(R.id.tvPayoutMethods).performClick();
        waitFor(() -> payments.findViewById(R.id.llView) != null && payments.findViewById(R.id.llView).getVisibility() == View.VISIBLE);
        assertEquals("30012345678", text(payments, R.id.tvAccountNum));
    }

    @Test
    public void theBillingFormOpensForACountryOutsideTheList() {
        // A countrycode of CH is a country outside the list; deleting invoice_info 2 removes the
        // billing information, so PayPal asks for it first.
        server.store.findBy("users", "email", "maria@example.com").addProperty("countrycode", "CH");
        server.store.delete("invoice_info", 2);
        logIn("maria@example.com");
        billingFormBeforePayPal(openPayments("Switzerland"));
    }

    @Test
    public void payPalIsSavedForACountryOutsideTheList() {
        // Only the country changes here and the billing information stays, so PayPal saves
        // directly.
        server.store.findBy("users", "email", "maria@example.com").addProperty("countrycode", "CH");
        logIn("maria@example.com");
        Payments payments = openPayments("Switzerland");
        fillPayPal(payments);
        payments.findViewById(R.id.btnSave).performClick();
        waitFor(() -> payments.findViewById(R.id.llViewPaypal).getVisibility() == View.VISIBLE);
        assertEquals("maria.pay@example.com", text(payments, R.id.tvEmail));
    }

    @Test
    public void theBillingFormBeforeABankOpensForACountryOutsideTheList() {
        server.store.findBy("users", "email", "rahul@example.com").addProperty("countrycode", "CH");
        // The same setup on the bank side: the CH country code and no invoice_info 1, so adding a
        // bank asks for billing first.
        server.store.delete("invoice_info", 1);
        logIn("rahul@example.com");
        billingFormBeforeABank(openPayments("Switzerland"));
    }

    @Test
    public void anAccountNumberChangedAfterItsConfirmationIsNotSaved() {
        logIn("rahul@example.com");
        Payments payments = openPayments("India");
        openAndFillBank(payments);
        ((EditText) payments.findViewById(R.id.etAccNum)).setText("50100123456780");
        payments.findViewById(R.id.saveBtn).performClick();
        assertEquals("Ah! It seems you missed something.", ShadowToast.getTextOfLatestToast());
    }

    /** Leaving before the server answers the billing, then the bank details, keeps the app running. */
    @Test
    public void leavingTheBankFormBeforeItsRepliesArriveKeepsTheAppRunning() {
        server.store.delete("invoice_info", 1);
        logIn("rahul@example.com");
        prefs().edit().putString("country", "India").commit();
        ActivityController<Payments> billing = Robolectric.buildActivity(Payments.class).setup();
        // The billing form comes up because invoice_info 1 was deleted; it is filled and saved,
        // and the screen is left before the reply.
        Dialog form = billingFormBeforeABank(billing.get());
        ((EditText) form.findViewById(R.id.legal_name)).setText("Mehta Traders");
        ((EditText) form.findViewById(R.id.address)).setText("12 Marine Drive, Mumbai");
        leaveBeforeTheReply(billing, () -> form.findViewById(R.id.saveBtn).performClick());

        // A new screen then opens the bank form, which waits for the saved beneficiary name, so
        // the billing save was kept; it is left again before the bank save is answered.
        ActivityController<Payments> bank = Robolectric.buildActivity(Payments.class).setup();
        openAndFillBank(bank.get());
        leaveBeforeTheReply(bank, () -> bank.get().findViewById(R.id.saveBtn).performClick());
    }

    /** Leaving before the server answers the billing, a PayPal save or Payoneer keeps the app running. */
    @Test
    public void leavingPayPalAndPayoneerBeforeTheirRepliesArriveKeepsTheAppRunning() {
        server.store.delete("invoice_info", 2);
        logIn("maria@example.com");
        prefs().edit().putString("country", "United States").commit();
        ActivityController<Payments> billing = Robolectric.buildActivity(Payments.class).setup();
        Dialog form = billingFormBeforePayPal(billing.get());
        ((EditText) form.findViewById(R.id.etLegalName)).setText("Maria Lopez");
        ((EditText) form.findViewById(R.id.etAddress)).setText("500 Congress Ave, Austin TX");
        leaveBeforeTheReply(billing, () -> form.findViewById(R.id.btnSave).performClick());

        ActivityController<Payments> payPal = Robolectric.buildActivity(Payments.class).setup();
        fillPayPal(payPal.get());
        leaveBeforeTheReply(payPal, () -> payPal.get().findViewById(R.id.btnSave).performClick());

        ActivityController<Payments> payoneer = Robolectric.buildActivity(Payments.class).setup();
        // The methods tab must show the saved PayPal view before the Payoneer button is tapped.
        payoneer.get().findViewById(R.id.tvPayoutMethods).performClick();
        waitFor(() -> payoneer.get().findViewById(R.id.llViewPaypal) != null
                && payoneer.get().findViewById(R.id.llViewPaypal).getVisibility() == View.VISIBLE);
        leaveBeforeTheReply(payoneer, () -> payoneer.get().findViewById(R.id.btnPayoneer).performClick());
    }

    /** Taps PayPal with no billing information stored and returns the billing form that it asks for first. */
    private static Dialog billingFormBeforePayPal(Payments payments) {
        payments.findViewById(R.id.tvPayoutMethods).performClick();
        // The wait also needs the latest dialog, the one shown while the methods load, to be
        // closed before PayPal is tapped.
        waitFor(() -> payments.findViewById(R.id.btnPayPal) != null && !ShadowDialog.getLatestDialog().isShowing());
        payments.findViewById(R.id.btnPayPal).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the prompt's positive button opens the billing form, which is found by its
        // gstSwitch view.
        waitFor(() -> dialogWith(R.id.gstSwitch) != null && dialogWith(R.id.gstSwitch).isShowing());
        return dialogWith(R.id.gstSwitch);
    }

    /** Taps add bank with no billing information stored and returns the billing form that it asks for first. */
    private static Dialog billingFormBeforeABank(Payments payments) {
        // Bank details are reached through tvPayoutMethodsClient, not tvPayoutMethods.
        payments.findViewById(R.id.tvPayoutMethodsClient).performClick();
        waitFor(() -> payments.findViewById(R.id.addBankView) != null
                && payments.findViewById(R.id.addBankView).getVisibility() == View.VISIBLE);
        payments.findViewById(R.id.addBankBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The bank path's billing form is found by its nogst_number view.
        waitFor(() -> dialogWith(R.id.nogst_number) != null && dialogWith(R.id.nogst_number).isShowing());
        return dialogWith(R.id.nogst_number);
    }

    /** Opens Maria's PayPal form, once her billing information shows, and fills in a confirmed email. */
    private static void fillPayPal(Payments payments) {
        payments.findViewById(R.id.tvPayoutMethods).performClick();
        // Both the loaded billing name and a closed loading dialog are needed before PayPal is
        // tapped.
        waitFor(() -> payments.findViewById(R.id.etLegalName) != null
                && text(payments, R.id.etLegalName).equals("Maria Lopez") && !ShadowDialog.getLatestDialog().isShowing());
        payments.findViewById(R.id.btnPayPal).performClick();
        ((EditText) payments.findViewById(R.id.etEmail)).setText("maria.pay@example.com");
        ((EditText) payments.findViewById(R.id.etConEmail)).setText("maria.pay@example.com");
    }

    /** Opens Rahul's bank form, once his billing information shows, and fills it with a valid Indian account, confirmed. */
    private static void openAndFillBank(Payments payments) {
        payments.findViewById(R.id.tvPayoutMethodsClient).performClick();
        // The beneficiary name comes from the stored billing information, so the form is filled
        // only once it shows.
        waitFor(() -> payments.findViewById(R.id.etBenName) != null
                && text(payments, R.id.etBenName).equals("Mehta Traders"));
        assertEquals(View.VISIBLE, payments.findViewById(R.id.addBankView).getVisibility());
        payments.findViewById(R.id.addBankBtn).performClick();
        ((EditText) payments.findViewById(R.id.etIFSC)).setText("HDFC0001234");
        ((EditText) payments.findViewById(R.id.etBankName)).setText("HDFC Bank");
        ((EditText) payments.findViewById(R.id.etBranchAddress)).setText("Fort, Mumbai");
        ((EditText) payments.findViewById(R.id.etAccNum)).setText("50100123456789");
        ((EditText) payments.findViewById(R.id.etConAccNum)).setText("50100123456789");
    }

    /** Taps, and leaves the screen while the server is still busy; waits until the reply has come. */
    private void leaveBeforeTheReply(ActivityController<Payments> screen, Runnable tap) {
        // wait is set inside the lock, so it is the dialog the tap showed, and the lambda below
        // can use it.
        Dialog wait;
        // While the store's lock is held the server cannot finish the request, so the screen is
        // destroyed before any reply; the wait passes once the reply has closed the dialog.
        synchronized (server.store) {
            tap.run();
            wait = ShadowDialog.getLatestDialog();
            screen.pause().stop().destroy();
        }
        waitFor(() -> !wait.isShowing());
    }

    @Test
    public void indianBankAccountIsSavedOnceItsIfscIsValid() {
        logIn("rahul@example.com");
        Payments payments = openPayments("India");
        openAndFillBank(payments);
        ((EditText) payments.findViewById(R.id.etIFSC)).setText("HDFC123");
        // A 7-character IFSC is refused before saving, with the invalid-code message.
        payments.findViewById(R.id.saveBtn).performClick();
        waitFor(() -> shown("The IFSC code is not valid."));

        ((EditText) payments.findViewById(R.id.etIFSC)).setText("HDFC0001234");
        // With the 11-character code the account is saved, and the view shows the account number,
        // the IFSC and the beneficiary taken from billing.
        payments.findViewById(R.id.saveBtn).performClick();
        waitFor(() -> shown("Your bank account is saved."));
        waitFor(() -> payments.findViewById(R.id.llView).getVisibility() == View.VISIBLE);
        assertEquals("50100123456789", text(payments, R.id.tvAccountNum));
        assertEquals("HDFC0001234", text(payments, R.id.tvIfsc));
        assertEquals("Mehta Traders", text(payments, R.id.tvBeneficiaryName));
    }
}
