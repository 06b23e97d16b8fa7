/*
 * Drives the Payments screen under Robolectric against the test server's store. Each test logs a
 * user in, sets the country in preferences and opens the screen. It then clicks, types or scrolls
 * while waitFor polls until the expected text, dialog or row count appears. The static helpers
 * read what is on screen: texts walks the view tree, dialogWith and shown search the dialogs that
 * ShadowDialog recorded, and rows counts adapter items. addRows seeds the store before the screen
 * opens, so the screen's first load already includes those rows. Checks cover both what is
 * displayed and what the store or preferences hold afterwards.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talbetix.app.activities.Payments;
import com.talbetix.app.activities.TLOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Payments screen: wallet, billing information, deposits, the virtual account and invoices. */
public class PaymentsWalletTest extends AppTest {

    /**
     * Stores the country before the activity is built, because setup() runs create, start and
     * resume in one go. Returns the resumed activity.
     */
    static Payments openPayments(String country) {
        prefs().edit().putString("country", country).commit();
        return Robolectric.buildActivity(Payments.class).setup().get();
    }

    /** Every text shown under the view, one per line. */
    static String texts(View view) {
        // A TextView ends the walk and is reported whatever its own visibility. Only visible
        // groups are descended, so text inside a hidden or gone container is left out. Each text
        // ends with its own newline, so contains() can match one label at a time.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The latest dialog shown that holds a view with this id, or null. */
    static Dialog dialogWith(int id) {
        Dialog found = null;
        // ShadowDialog keeps dialogs in the order they were shown, so overwriting found on each
        // match keeps the last one. Dismissed dialogs stay in that list, which is why a caller
        // that needs a live dialog also checks isShowing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.findViewById(id) != null) found = dialog;
        return found;
    }

    /** Whether an alert with this message was shown (progress dialogs, alerts too, come and go around it). */
    static boolean shown(String message) {
        // Any matching alert in the history counts, even one already dismissed. String.valueOf
        // turns a null message into the text null, which no expected message equals.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Adds rows of the user's to a table of the server, dated in December, one a day. */
    void addRows(String table, int userId, int count, String... fields) {
        // Row i gets amount 100 × i and day i of the month, zero-padded by %02d. For count 10 the
        // amounts are 100 to 1000 and add up to 5500. Extra fields must come as name, value pairs
        // and are set after the defaults, so a pair named amount would replace the default.
        for (int i = 1; i <= count; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", userId);
            row.addProperty("amount", 100 * i);
            row.addProperty("currency", "INR");
            row.addProperty("created_at", String.format("2026-12-%02d 10:00:00", i));
            for (int f = 0; f < fields.length; f += 2) row.addProperty(fields[f], fields[f + 1]);
            server.store.insert(table, row);
        }
    }

    static int rows(RecyclerView list) {
        // A list with no adapter yet counts as zero rows, so waitFor can poll a list before its
        // first reply has arrived.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void walletShowsBalanceKeepsBillingInformationAndDepositOpensCheckout() {
        logIn("asha@example.com");
        Payments payments = openPayments("India");
        View screen = payments.findViewById(R.id.flMiddleFrame);
        // The balance comes from a server reply after setup, hence the poll. The compared text
        // includes the currency sign and the space.
        waitFor(() -> text(screen, R.id.tvWallet).equals("₹ 6500"));
        assertTrue(texts(screen).contains("Payment released for Logo design"));
        assertTrue(texts(screen).contains("₹1500"));

        // With no billing information saved, this click opens the editable form, whose tax label
        // for India reads PAN No. After saving, the same click opens the details view instead.
        payments.findViewById(R.id.tvInvoice).performClick();
        waitFor(() -> dialogWith(R.id.invoiceLegalName) != null);
        View form = dialogWith(R.id.invoiceLegalName).getWindow().getDecorView();
        assertEquals("PAN No.", text(form, R.id.textViewTax));
        ((EditText) form.findViewById(R.id.invoiceLegalName)).setText("Asha Verma");
        ((EditText) form.findViewById(R.id.invoiceBillingAddress)).setText("14 FC Road, Pune");
        form.findViewById(R.id.saveInvoice).performClick();
        waitFor(() -> shown("Your billing information is saved."));

        payments.findViewById(R.id.tvInvoice).performClick();
        waitFor(() -> dialogWith(R.id.tvDetailName) != null);
        View details = dialogWith(R.id.tvDetailName).getWindow().getDecorView();
        assertEquals("Legal Name: Asha Verma", text(details, R.id.tvDetailName));
        assertEquals("Address: \n14 FC Road, Pune", text(details, R.id.tvDetailAddress));

        payments.findViewById(R.id.btnAddMoney).performClick();
        // The deposit dialog is looked up right after the click with no wait, so it must already
        // be showing. An amount of 400 is rejected by an error on the field that states a 500 INR
        // minimum; 1000 passes and leads to checkout.
        Dialog deposit = dialogWith(R.id.etDepositAmount);
        EditText amount = deposit.findViewById(R.id.etDepositAmount);
        amount.setText("400");
        deposit.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Minimum amount should be 500 INR", String.valueOf(amount.getError()));
        amount.setText("1000");
        deposit.findViewById(R.id.btnSubmit).performClick();
        // A one-slot array carries the intent out of the lambda, which can only capture
        // effectively final locals. getNextStartedActivity consumes each intent it returns, so the
        // one found is kept on the poll that finds it.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(payments).getNextStartedActivity()) != null);
        assertEquals(TLOrder.class.getName(), started[0].getComponent().getClassName());
        // The screen hands the order over through preferences: ordertype names the kind of order,
        // and actionID holds the id of the deposit row created in the store. That row's amount is
        // compared as a double within 0.001.
        assertEquals("depositrequest", prefs().getString("ordertype", ""));
        assertEquals(1000, server.store.find("deposits", Integer.parseInt(prefs().getString("actionID", "")))
                .get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void theBillingFormOpensForACountryOutsideTheList() {
        // The stored user's country code is switched to CH before logging in, and the country
        // preference is set to one outside the list. The test only asks that the form be found and
        // still showing.
        server.store.findBy("users", "email", "asha@example.com").addProperty("countrycode", "CH");
        logIn("asha@example.com");
        Payments payments = openPayments("Switzerland");
        payments.findViewById(R.id.tvInvoice).performClick();
        waitFor(() -> dialogWith(R.id.invoiceLegalName) != null && dialogWith(R.id.invoiceLegalName).isShowing());
    }

    /**
     * Leaving the wallet (its billing details asked for), then the invoices, before their rupee
     * replies arrive, or leaving right after saving billing information, keeps the app running.
     */
    @Test
    public void leavingPaymentsBeforeItsRepliesArriveKeepsTheAppRunning() throws Exception {
        logIn("rahul@example.com");
        prefs().edit().putString("country", "India").commit();
        // create().start() stops short of resume. Both requests are started by clicks before stop
        // and destroy run, and waitForReplies then lets their replies arrive at a destroyed
        // activity.
        ActivityController<Payments> screen = Robolectric.buildActivity(Payments.class).create().start();
        screen.get().findViewById(R.id.tvInvoice).performClick();
        screen.get().findViewById(R.id.tvInvoicesClient).performClick();
        screen.stop().destroy();
        waitForReplies();

        // Deleting billing row 1 makes the next invoice click open the empty form again rather
        // than the saved details, as the following wait expects.
        server.store.delete("invoice_info", 1);
        ActivityController<Payments> saving = Robolectric.buildActivity(Payments.class).setup();
        saving.get().findViewById(R.id.tvInvoice).performClick();
        waitFor(() -> dialogWith(R.id.invoiceLegalName) != null);
        View form = dialogWith(R.id.invoiceLegalName).getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.invoiceLegalName)).setText("Mehta Traders");
        ((EditText) form.findViewById(R.id.invoiceBillingAddress)).setText("12 Marine Drive, Mumbai");
        form.findViewById(R.id.saveInvoice).performClick();
        // The activity is torn down right after Save, before the save's reply. The store check
        // after waitForReplies shows that the save still reached the server for user 102.
        saving.pause().stop().destroy();
        waitForReplies();
        assertEquals("Mehta Traders", server.store.where("invoice_info", i -> i.get("user_id").getAsInt() == 102).get(0).get("legal_name").getAsString());
    }

    @Test
    public void depositsListAndCreatingTheVirtualAccountShowsItsDetails() {
        logIn("rahul@example.com");
        Payments payments = openPayments("India");
        payments.findViewById(R.id.tvDepositClient).performClick();
        // vba_layout, the prompt to activate a virtual account, is awaited on the deposits tab.
        // After activation it is gone and vbaView is visible in its place.
        waitFor(() -> payments.findViewById(R.id.vba_layout) != null
                && payments.findViewById(R.id.vba_layout).getVisibility() == View.VISIBLE);
        View screen = payments.findViewById(R.id.flMiddleFrame);
        waitFor(() -> texts(screen).contains("Added to your wallet"));
        assertTrue(texts(screen).contains("₹3000"));

        payments.findViewById(R.id.btn_virtualAccountActivate).performClick();
        waitFor(() -> payments.findViewById(R.id.vbaView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, payments.findViewById(R.id.vba_layout).getVisibility());
        payments.findViewById(R.id.vbaView).performClick();
        // Tapping vbaView opens a dialog that prefixes labels to the account number and the IFSC
        // code.
        Dialog sheet = dialogWith(R.id.vba_accNo);
        assertEquals("Account No.: 222333000000102", ((TextView) sheet.findViewById(R.id.vba_accNo)).getText().toString());
        assertEquals("IFSC No.: TLBX0000001", ((TextView) sheet.findViewById(R.id.vba_ifsc)).getText().toString());
    }

    @Test
    public void invoicesListShows() {
        logIn("rahul@example.com");
        Payments payments = openPayments("India");
        payments.findViewById(R.id.tvInvoicesClient).performClick();
        waitFor(() -> payments.findViewById(R.id.rv_invoices) != null && texts(payments.findViewById(R.id.flMiddleFrame))
                .contains("Order #1: Deposit to wallet"));
        // Invoice amounts are shown with one decimal place, while the deposits list shows whole
        // rupees.
        assertTrue(texts(payments.findViewById(R.id.flMiddleFrame)).contains("₹3000.0"));
    }

    @Test
    public void aRefusedLaterWalletPageKeepsTheTransactionsAndBalancesShown() {
        logIn("asha@example.com");
        // Ten cashback rows add 5500 to the balance, so it goes from 6500 to 12000. With the entry
        // already there, the user has eleven entries, but the first load shows ten, so a further
        // page is left to ask for.
        addRows("wallet_entries", 101, 10, "detail", "Cashback", "link", "");
        Payments payments = openPayments("India");
        View screen = payments.findViewById(R.id.flMiddleFrame);
        RecyclerView rv = screen.findViewById(R.id.rv1);
        waitFor(() -> rows(rv) == 10);
        assertEquals("₹ 12000", text(screen, R.id.tvWallet));

        // the session ends elsewhere before the next page is asked for
        for (JsonObject row : server.store.where("tokens", t -> true)) server.store.delete("tokens", row.get("id").getAsInt());
        // Scrolling far past the end reaches the last row and asks for the next page. Waiting
        // until the latest dialog closes lets the refused reply be handled before the list, its
        // ten rows and the balance are checked as unchanged.
        rv.scrollBy(0, 100000);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(10, rows(rv));
        assertEquals("₹ 12000", text(screen, R.id.tvWallet));
    }

    @Test
    public void theInvoicesStayShownWhenTheNextPageIsRefused() {
        logIn("rahul@example.com");
        // Nine added to the invoice already listed make the ten rows that the wait expects.
        addRows("invoices", 102, 9, "detail", "Order: Deposit to wallet");
        Payments payments = openPayments("India");
        payments.findViewById(R.id.tvInvoicesClient).performClick();
        waitFor(() -> payments.findViewById(R.id.rv_invoices) != null && rows(payments.findViewById(R.id.rv_invoices)) == 10);
        RecyclerView rv = payments.findViewById(R.id.rv_invoices);

        // Scrolling to the end asks for another page. Once the progress dialog has closed, the
        // list must still be visible with its ten rows.
        rv.scrollBy(0, 100000);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(10, rows(rv));
    }

    @Test
    public void depositsPageOnWithoutRepeatsAndKeepTheirRowsAtTheEnd() {
        logIn("rahul@example.com");
        // Eleven pending deposits plus the one already stored make twelve. The first page shows
        // ten, one scroll brings the other two, and a second scroll must add nothing, so no row is
        // repeated.
        addRows("deposits", 102, 11, "status", "pending");
        Payments payments = openPayments("India");
        payments.findViewById(R.id.tvDepositClient).performClick();
        waitFor(() -> payments.findViewById(R.id.vba_layout) != null);
        // The lookup is limited to flMiddleFrame, the content area of the selected tab.
        RecyclerView rv = payments.findViewById(R.id.flMiddleFrame).findViewById(R.id.rv);
        waitFor(() -> rows(rv) >= 10);
        assertEquals(10, rows(rv));

        rv.scrollBy(0, 100000);
        waitFor(() -> rows(rv) > 10);
        assertEquals(12, rows(rv));

        rv.scrollBy(0, 100000);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(12, rows(rv));
    }
}
