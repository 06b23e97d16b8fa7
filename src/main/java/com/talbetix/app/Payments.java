/*
 * Runs a payments screen with five tabs that swap fragments in one frame, plus a floating button
 * that opens a deposit dialog. A valid deposit goes to saveDepositDetail, which posts the method
 * code and amount to the server and acts on the reply by the same code: it opens a web view,
 * Stripe or bank or PayPal instructions, or Razorpay checkout. The Razorpay path needs a set call
 * order: saveDepositDetail fills the prefill fields and stores "oid", startPayment opens checkout,
 * and onPaymentSuccess passes the payment id and stored "oid" to captureRazor, which opens the
 * order summary on success. The "PREF_TALBETIX" preferences hold state across steps: "currency"
 * picks the methods and minimums, and the order keys pass data to the screens started from here.
 */
package com.talbetix.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaymentResultListener so Razorpay Checkout, opened with this activity in
 * startPayment, reports its outcome back through onPaymentSuccess and onPaymentError.
 */
public class Payments extends AppCompatActivity implements PaymentResultListener {
    /**
     * Tab labels; each click handler restyles all five so only the picked tab is bold in the
     * primary color.
     */
    TextView tvTLWallet, tvDeposit, tvInvoices, tvPayout, tvPayoutMethods;
    FloatingActionButton fab;

    /**
     * Read for "currency" and "oid" and written through editor by the deposit callbacks; the
     * app-wide preference file lets other screens read what is stored here.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    private Tracker mTracker;
    String SCREEN_NAME = "Payments";

    /**
     * Each tab fragment is created once per activity instance and reused on every tap, so
     * switching back shows the same object, not a new one.
     */
    Fragment tlwallet = new TLWalletFragment();
    Fragment deposits = new DepositFragment();
    Fragment invoices = new InvoicesFragment();
    Fragment payouts = new PayoutsFragment();
    Fragment payoutMethodIn = new PayoutMethodIn();
    Fragment payoutMethodUS = new PayoutMethod();

    /**
     * captureRazor uses these fields, so it relies on onCreate having set them; saveDepositDetail
     * builds its own local copies.
     */
    TLConstants tlConstants;
    TLAPI tlapi;

    /**
     * Filled by the type "8" reply in saveDepositDetail and read by startPayment. If a reply lacks
     * "razorpay", the prefill values keep what an earlier deposit in this activity set, or stay
     * empty.
     */
    String email = "", name = "", contact = "", depAmount = "", oid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Payments");
        getSupportActionBar().setElevation(10);

        tlConstants = new TLConstants(this);
        tlapi = new TLAPI(this);

        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        int count = db.getRowCountLoginAuth();

        // No stored login row means there is no access token for the API calls, so the user is
        // sent to WalkThrough and this activity is finished.
        if (count <= 0) {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            finish();
            overridePendingTransition(R.anim.hold, R.anim.exit_to_bottom);
        }

        tvTLWallet = findViewById(R.id.tvTLWallet);
        tvDeposit = findViewById(R.id.tvDeposit);
        tvInvoices = findViewById(R.id.tvInvoices);
        tvPayout = findViewById(R.id.tvPayout);
        tvPayoutMethods = findViewById(R.id.tvPayoutMethods);

        // MODE_PRIVATE keeps the file readable only by this app; the single editor is shared by
        // every deposit callback, each of which calls apply after its puts.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        FragmentManager fragmentManagerMain = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManagerMain.beginTransaction();
        // The first wallet view is a fresh instance, separate from the tlwallet field. It replaces
        // whatever the frame holds, so a fragment restored after recreation does not stay under
        // it. Tapping the wallet tab later replaces it with tlwallet.
        fragmentTransaction.replace(R.id.body, new TLWalletFragment());
        fragmentTransaction.commit();

        // The wallet tab starts disabled because its fragment is already showing, so tapping it
        // cannot rerun the same replacement.
        tvTLWallet.setEnabled(false);

        fab = findViewById(R.id.fab);

        // The button opens the deposit dialog. Its layout is inflated each time, so earlier input
        // and errors do not carry over to the next opening.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog.Builder alert = new AlertDialog.Builder(Payments.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View dialogLayout = inflater.inflate(R.layout.new_deposit_modal, null);
                alert.setView(dialogLayout);

                final AlertDialog d = alert.create();
                // A transparent window background lets only the inflated layout's own drawing
                // show, not the default dialog frame.
                d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                d.show();

                final EditText etAmount = dialogLayout.findViewById(R.id.etAmount);
                final TextView tvCurrency = dialogLayout.findViewById(R.id.tvCurrency);
                final Button btnCancel = dialogLayout.findViewById(R.id.btnCancel);
                final Button btnDeposit = dialogLayout.findViewById(R.id.btnDeposit);
                final RadioButton radioOnline = dialogLayout.findViewById(R.id.radioOnline);
                final RadioButton radioPaypal = dialogLayout.findViewById(R.id.radioPaypal);
                final RadioButton radioPayTM = dialogLayout.findViewById(R.id.radioPayTM);
                final RadioButton radioPayU = dialogLayout.findViewById(R.id.radioPayU);
                final RadioButton radioBank = dialogLayout.findViewById(R.id.radioBank);

                // Read when the dialog opens. Only "USD", in any letter case, shows PayPal alone.
                // Any other value, including the empty default, shows PayTM, PayU and bank
                // transfer.
                final String currency = settings.getString("currency", "");

                tvCurrency.setText(currency);

                if (currency.equalsIgnoreCase("USD")) {
                    radioPaypal.setVisibility(View.VISIBLE);
                    radioPayTM.setVisibility(View.GONE);
                    radioPayU.setVisibility(View.GONE);
                    radioBank.setVisibility(View.GONE);
                }
                else {
                    radioPaypal.setVisibility(View.GONE);
                    radioPayTM.setVisibility(View.VISIBLE);
                    radioPayU.setVisibility(View.VISIBLE);
                    radioBank.setVisibility(View.VISIBLE);
                }

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });

                // Maps the checked radio to a method code, checks the amount against the
                // currency's minimum, and only on success closes the dialog and starts the server
                // request.
                btnDeposit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String type = "";

                        // The online option gives "4" for USD and "8" otherwise, so that code
                        // decides which branch of the saveDepositDetail reply handling runs.
                        if (radioOnline.isChecked()) {
                            if (currency.equalsIgnoreCase("USD")) {
                                type = "4";
                            }
                            else {
                                type = "8";
                            }
                        }
                        else if (radioBank.isChecked()) {
                            type = "2";
                        }
                        else if (radioPaypal.isChecked()) {
                            type = "3";
                        }
                        else if (radioPayTM.isChecked() && radioPayTM.getVisibility() == View.VISIBLE) {
                            type = "6";
                        }
                        else if (radioPayU.isChecked() && radioPayU.getVisibility() == View.VISIBLE) {
                            type = "5";
                        }

                        // Both a missing method choice and a blank amount end here, and both set
                        // the error on the amount field; the dialog stays open.
                        if (type.equalsIgnoreCase("") || etAmount.getText().toString().trim().length() <= 0) {
                            etAmount.setError("Please enter an amount");
                        }
                        else {
                            boolean success = false;

                            String currency = settings.getString("currency", "");

                            try {
                                // The parse only checks the text is a number; on failure the
                                // method returns before any minimum check, so nothing is sent.
                                Float.parseFloat(etAmount.getText().toString().trim());
                            } catch (NumberFormatException e) {
                                etAmount.setError("Please enter an amount");
                                return;
                            }

                            // INR minimums depend on the method, with the bounds inclusive. 499 by
                            // PayTM fails with the 500 message, 500 passes; 4999 by bank fails
                            // with the 5000 message, 5000 passes.
                            if (currency.equalsIgnoreCase("INR")) {
                                if (Float.parseFloat(etAmount.getText().toString().trim()) >= 500 && !radioBank.isChecked()) {
                                    success = true;
                                } else if (Float.parseFloat(etAmount.getText().toString().trim()) >= 5000 && radioBank.isChecked()) {
                                    success = true;
                                } else {
                                    if (!radioBank.isChecked()) {
                                        etAmount.setError("Minimum amount should be 500 INR");
                                    } else {
                                        etAmount.setError("Minimum amount should be 5000 INR");
                                    }
                                    success = false;
                                }
                            }
                            else {
                                // Every currency other than INR, including an empty one, uses a
                                // minimum of 2; for example 1.5 fails and 2 passes.
                                if (Float.parseFloat(etAmount.getText().toString().trim()) >= 2) {
                                    success = true;
                                }
                                else {
                                    etAmount.setError("Minimum amount should be 2 USD");
                                    success = false;
                                }
                            }

                            if (success) {
                                // The dialog closes before the request starts, so a server refusal
                                // appears later as its own dialog through open.
                                d.dismiss();
                                // The trimmed text, not the parsed float, is sent, so the server
                                // gets exactly what was typed, for example "500.50".
                                saveDepositDetail(type, etAmount.getText().toString().trim());
                            }
                        }
                    }
                });
            }
        });

        // Get a Tracker
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("payments")
                .setLabel("viewed")
                .build());

        tvTLWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.setVisibility(View.VISIBLE);
                FragmentManager fragmentManagerMain = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManagerMain.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.body, tlwallet, "fragment");
                fragmentTransaction.commit();

                tvTLWallet.setEnabled(false);
                tvDeposit.setEnabled(true);
                tvInvoices.setEnabled(true);

                tvTLWallet.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvTLWallet.setTypeface(null, Typeface.BOLD);
                tvDeposit.setTextColor(getResources().getColor(R.color.lightgray));
                tvDeposit.setTypeface(null, Typeface.NORMAL);
                tvInvoices.setTextColor(getResources().getColor(R.color.lightgray));
                tvInvoices.setTypeface(null, Typeface.NORMAL);
                tvPayoutMethods.setTextColor(getResources().getColor(R.color.lightgray));
                tvPayoutMethods.setTypeface(null, Typeface.NORMAL);
                tvPayout.setTextColor(getResources().getColor(R.color.lightgray));
                tvPayout.setTypeface(null, Typeface.NORMAL);
            }
        });

        tvPayoutMethods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.setVisibility(View.GONE);
                FragmentManager fragmentManagerMain = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManagerMain.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);

                String currency = settings.getString("currency", "");

                if (currency.equalsIgnoreCase("INR")) {
                    fragmentTransaction.replace(R.id.body, payoutMethodIn, "fragment");
                }
                else {
                    fragmentTransaction.replace(R.id.body, payoutMethodUS, "fragment");
                }

                fragmentTransaction.commit();

                tvTLWallet.setEnabled(true);
                tvDeposit.setEnabled(true);
                tvInvoices.setEnabled(true);

                tvPayoutMethods.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvPayoutMethods.setTypeface(null, Typeface.BOLD);
                tvDeposit.setTextColor(getResources().getColor(R.color.lightgray));
                tvDeposit.setTypeface(null, Typeface.NORMAL);
                tvTLWallet.setTextColor(getResources().getColor(R.color.lightgray));
                tvTLWallet.setTypeface(null, Typeface.NORMAL);
                tvPayout.setTextColor(getResources().getColor(R.color.lightgray));
                tvPayout.setTypeface(null, Typeface.NORMAL);
                tvInvoices.setTextColor(getResources().getColor(R.color.lightgray));
                tvInvoices.setTypeface(null, Typeface.NORMAL);
            }
        });

        tvDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.setVisibility(View.VISIBLE);
                FragmentManager fragmentManagerMain = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManagerMain.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.body, deposits, "fragment");
                fragmentTransaction.commit();

                tvTLWallet.setEnabled(true);
                tvDeposit.setEnabled(false);
                tvInvoices.setEnabled(true);

                tvTLWallet.setTextColor(getResources().getColor(R.color.lightgray));
                tvTLWallet.setTypeface(null, Typeface.NORMAL);
                tvDeposit.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvDeposit.setTypeface(null, Typeface.BOLD);
                tvInvoices.setTextColor(getResources().getColor(R.color.lightgray));
                tvInvoices.setTypeface(null, Typeface.NORMAL);
                tvPayout.setTextColor(getResources().getColor(R.color.lightgray));
                tvPayout.setTypeface(null, Typeface.NORMAL);
                tvPayoutMethods.setTextColor(getResources().getColor(R.color.lightgray));
                tvPayoutMethods.setTypeface(null, Typeface.NORMAL);
            }
        });

        tvInvoices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
                mTracker = application.getDefaultTracker();

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("payments")
                        .setLabel("viewed_invoices")
                        .build());

                fab.setVisibility(View.GONE);
                FragmentManager fragmentManagerMain = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManagerMain.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.body, invoices, "fragment");
                fragmentTransaction.commit();

                tvTLWallet.setEnabled(true);
                tvDeposit.setEnabled(true);
                tvInvoices.setEnabled(false);

                tvTLWallet.setTextColor(getResources().getColor(R.color.lightgray));
                tvTLWallet.setTypeface(null, Typeface.NORMAL);
                tvDeposit.setTextColor(getResources().getColor(R.color.lightgray));
                tvDeposit.setTypeface(null, Typeface.NORMAL);
                tvInvoices.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvInvoices.setTypeface(null, Typeface.BOLD);
                tvPayout.setTextColor(getResources().getColor(R.color.lightgray));
                tvPayout.setTypeface(null, Typeface.NORMAL);
                tvPayoutMethods.setTextColor(getResources().getColor(R.color.lightgray));
                tvPayoutMethods.setTypeface(null, Typeface.NORMAL);
            }
        });

        tvPayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
                mTracker = application.getDefaultTracker();

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("payments")
                        .setLabel("viewed_payouts")
                        .build());

                fab.setVisibility(View.GONE);
                FragmentManager fragmentManagerMain = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManagerMain.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.body, payouts, "fragment");
                fragmentTransaction.commit();

                tvTLWallet.setEnabled(true);
                tvDeposit.setEnabled(true);
                tvInvoices.setEnabled(true);

                tvTLWallet.setTextColor(getResources().getColor(R.color.lightgray));
                tvTLWallet.setTypeface(null, Typeface.NORMAL);
                tvDeposit.setTextColor(getResources().getColor(R.color.lightgray));
                tvDeposit.setTypeface(null, Typeface.NORMAL);
                tvInvoices.setTextColor(getResources().getColor(R.color.lightgray));
                tvInvoices.setTypeface(null, Typeface.NORMAL);
                tvPayout.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvPayout.setTypeface(null, Typeface.BOLD);
                tvPayoutMethods.setTextColor(getResources().getColor(R.color.lightgray));
                tvPayoutMethods.setTypeface(null, Typeface.NORMAL);
            }
        });
    }

    /**
     * Posts the access token, method code and amount to the deposit endpoint and, when the reply
     * has status 1, starts the flow for that code. The callback runs after the request returns, so
     * this method returns at once and all follow-up happens inside onSuccess.
     */
    public void saveDepositDetail(final String type, final String amount) {
        final TLConstants tlConstants;
        DatabaseHandler db;
        final HashMap<String, String> request = new HashMap<String, String>();
        HashMap<String, String> userDetails = new HashMap<String, String>();
        tlConstants = new TLConstants(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());

        TLAPI tlapi = new TLAPI(getApplicationContext());
        String URL = tlConstants.depositTLWallet;

        Log.d("URL", URL);
        HashMap<String, String> depositDetail = new HashMap<String, String>();
        DatabaseHandler db1 = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> userDetail = db1.getUserLoginAuthDetails();
        // The token comes from the stored login row under "accesstoken"; the request is sent with
        // this map, not the copy made for logging.
        depositDetail.put("access_token", userDetail.get("accesstoken"));
        depositDetail.put("type", type);
        depositDetail.put("amount", amount);
        // Keep the access token out of the log
        HashMap<String, String> loggedDetail = new HashMap<String, String>(depositDetail);
        loggedDetail.remove("access_token");
        Log.d("Request Params", loggedDetail.toString());

        // TLAPI is given the callback, the endpoint from TLConstants and the parameter map; only
        // onSuccess is handled here, and it reads the reply as a JSON object with an integer
        // "status".
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                try {
                    JSONObject jRoot = new JSONObject(result);
                    int status = jRoot.getInt("status");

                    if (status == 1) {
                        // Types "1", "5" and "6" store the target URL, order id and response URL,
                        // then start TalbetixWebView. The intent carries no extras, so these
                        // values pass only through the preference keys.
                        if (type.equalsIgnoreCase("1")) {
                            editor.putString("URL", jRoot.getString("targeturl"));
                            editor.putString("oid", jRoot.getString("oid"));
                            editor.putString("responseURL", jRoot.getString("responseurl"));
                            editor.apply();

                            Intent intent = new Intent(Payments.this, TalbetixWebView.class);
                            startActivity(intent);
                        }
                        else if (type.equalsIgnoreCase("2")) {
                            //Bank Transfer payment
                            String currency = jRoot.getString("currency");

                            // Built from the server's reply, not from the typed amount, so the
                            // amount, currency and reference shown are the ones the server
                            // recorded.
                            String message = "Login to your eBanking Account or contact your Bank, " +
                                    "and transfer " + jRoot.getString("amount") + " " + currency +
                                    " to our account details below, quoting reference " + jRoot.getString("referenceid");

                            final AlertDialog.Builder alert = new AlertDialog.Builder(Payments.this);
                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            View dialogLayout = inflater.inflate(R.layout.bank_account_modal, null);
                            alert.setView(dialogLayout);

                            final AlertDialog d = alert.create();
                            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            d.show();

                            final Button btnOK = dialogLayout.findViewById(R.id.btnOK);
                            final TextView tvBAMessage = dialogLayout.findViewById(R.id.tvBAMessage);

                            tvBAMessage.setText(message);

                            btnOK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    d.dismiss();
                                }
                            });
                        }
                        else if (type.equalsIgnoreCase("3")) {
                            //Paypal payment

                            String message = "";

                            // The PayPal instructions come as HTML in "order"."detail" and are
                            // rendered with Html.fromHtml; a missing key throws JSONException and
                            // no dialog appears.
                            JSONObject jPaypal = jRoot.getJSONObject("order");
                            message = jPaypal.getString("detail");

                            final AlertDialog.Builder alert = new AlertDialog.Builder(Payments.this);
                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            View dialogLayout = inflater.inflate(R.layout.paypal_modal, null);
                            alert.setView(dialogLayout);

                            final AlertDialog d = alert.create();
                            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            d.show();

                            final Button btnOK = dialogLayout.findViewById(R.id.btnOK);
                            final TextView tvPaypalMessage = dialogLayout.findViewById(R.id.tvBAMessage);

                            tvPaypalMessage.setText(Html.fromHtml(message));

                            btnOK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    d.dismiss();
                                }
                            });
                        }
                        else if (type.equalsIgnoreCase("4")) {
                            //Stripe payment
                            editor.putString("oid", jRoot.getString("oid"));
                            editor.putString("orderAmount", jRoot.getString("amount"));
                            editor.putString("orderCurrency", jRoot.getString("currency"));
                            editor.putString("stripe_email", jRoot.getString("stripe_email"));
                            editor.apply();

                            // As with the web view types, StripePayment gets no extras and must
                            // read the order id, amount, currency and email stored just above.
                            Intent intent = new Intent(Payments.this, StripePayment.class);
                            startActivity(intent);
                        }

                        // These blocks are separate ifs rather than else-ifs, but type holds a
                        // single code, so at most one branch of the whole chain runs.
                        if (type.equalsIgnoreCase("5")) {
                            //PayU payment
                            editor.putString("URL", jRoot.getString("targeturl"));
                            editor.putString("oid", jRoot.getString("oid"));
                            editor.putString("responseURL", jRoot.getString("responseurl"));
                            editor.apply();

                            Intent intent = new Intent(Payments.this, TalbetixWebView.class);
                            startActivity(intent);
                        }

                        if (type.equalsIgnoreCase("6")) {
                            //PayTM payment
                            editor.putString("URL", jRoot.getString("targeturl"));
                            editor.putString("oid", jRoot.getString("oid"));
                            editor.putString("responseURL", jRoot.getString("responseurl"));
                            editor.apply();

                            Intent intent = new Intent(Payments.this, TalbetixWebView.class);
                            startActivity(intent);
                        }

                        if (type.equalsIgnoreCase("8")) {
                            //RazorPay payment

                            if (jRoot.has("razorpay")) {
                                // The optional "razorpay" object supplies the checkout prefill;
                                // any of its three keys missing throws JSONException and stops
                                // before startPayment.
                                JSONObject jRazor = jRoot.getJSONObject("razorpay");
                                email = jRazor.getString("email");
                                name = jRazor.getString("name");
                                contact = jRazor.getString("contact");
                            }

                            // onPaymentSuccess reads this "oid" back from preferences. The key is
                            // shared with the other types, so it holds the id from the latest
                            // deposit reply.
                            editor.putString("oid", jRoot.getString("oid"));
                            editor.apply();

                            // The server's "payable" amount takes precedence over the typed
                            // amount; startPayment converts whichever is kept to subunits.
                            if (jRoot.has("payable")) {
                                depAmount = jRoot.getString("payable");
                            }
                            else {
                                depAmount = amount;
                            }

                            startPayment();
                        }
                    }
                    else {
                        // Any status other than 1 shows the server's "message" in a plain dialog;
                        // if that key is missing the JSONException is only logged.
                        String message = jRoot.getString("message");
                        open(message);
                    }
                } catch (JSONException e) {
                    // Parse failures are logged only, so the user sees no change after the deposit
                    // dialog closes.
                    Log.d("Exception", e.toString());
                }
            }
        }, URL, depositDetail);
    }

    /**
     * Shows a message with one OK button; the empty listener is enough, because a platform
     * AlertDialog dismisses itself when a button is pressed.
     */
    public void open(String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.finance_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow enabled in onCreate acts like the back button, so leaving by either path
        // behaves the same.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens Razorpay Checkout for the amount in depAmount, prefilled with the email, contact and
     * name from the last type "8" reply, so it must run after saveDepositDetail has set those
     * fields.
     */
    public void startPayment() {
        Checkout checkout = new Checkout();
        checkout.setPublicKey("YOUR_RAZORPAY_KEY_ID");
        checkout.setImage(R.drawable.logo_top_new);

        try {
            // org.json accepts unquoted keys and single-quoted strings, so this literal parses.
            // The currency is fixed to INR whatever the stored preference says.
            JSONObject options = new JSONObject("{description: 'Deposit Money in TL Wallet',currency: 'INR'}");
            // The amount goes in subunits, truncated by the int cast. For example "750.5" becomes
            // 750.5 × 100 = 75050, and "500" becomes 50000.
            int amountInSubunits = (int) (Float.parseFloat(depAmount) * 100);
            options.put("amount", "" + amountInSubunits);//pass amount in currency subunits
            options.put("name", "Talbetix");
            JSONObject preFill = new JSONObject();
            preFill.put("email", email);
            preFill.put("contact", contact);
            preFill.put("name", name);
            options.put("prefill", preFill);
            // The outcome returns through this activity's PaymentResultListener methods. Any
            // exception here, including a depAmount that does not parse, is only printed, so no
            // checkout opens and the user sees nothing.
            checkout.open(this, options);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            Log.d("PaymentRazorID", razorpayPaymentID);
            String orderId = settings.getString("oid", "");
            captureRazor(razorpayPaymentID, orderId);
        } catch (Exception e) {
            Log.e("com.merchant", e.getMessage(), e);
        }
    }

    @Override
    public void onPaymentError(int code, String response) {
        try {
            Toast.makeText(this, "Payment failed: " + Integer.toString(code) + " " + response, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("com.merchant", e.getMessage(), e);
        }
    }

    /**
     * Posts the token, Razorpay payment id and order id to the capture endpoint, then moves to the
     * order summary or shows the server's message. It uses the tlapi and tlConstants fields, so it
     * works only after onCreate has run.
     */
    public void captureRazor(final String razorID, final String orderID) {
        String URL = tlConstants.captureRazorpay;

        HashMap<String, String> request = new HashMap<String, String>();

        DatabaseHandler db1 = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> userDetails = db1.getUserLoginAuthDetails();

        // The key names, including the mixed-case "orderId", must match what the capture endpoint
        // reads; the logged copy leaves out the token.
        request.put("access_token", userDetails.get("accesstoken"));
        request.put("razorpay_id", razorID);
        request.put("orderId", orderID);

        // Keep the access token out of the log
        HashMap<String, String> loggedRequest = new HashMap<String, String>(request);
        loggedRequest.remove("access_token");
        Log.d("RazorParams", "" + loggedRequest);

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                try {
                    JSONObject jRoot = new JSONObject(result);
                    Log.d("RazorResponseServer", "" + jRoot);
                    int status = jRoot.getInt("status");
                    // Status 1 opens OrderSummary with no extras and a slide animation; this
                    // activity stays on the back stack.
                    if (status == 1) {
                        Intent intent = new Intent(getApplicationContext(), OrderSummary.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                    else {
                        // Any other status shows the server's "message" in a long toast; a reply
                        // without that key throws JSONException, which is only logged.
                        Toast.makeText(getApplicationContext(), jRoot.getString("message"),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, URL, request);
    }
}
