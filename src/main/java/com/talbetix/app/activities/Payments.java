/*
 * Shows the payments screen, where a row of tabs swaps fragments in the middle frame and a
 * floating button starts a wallet deposit. onCreate first checks for a stored login row and, if
 * none exists, hands off to WalkThrough before any view is looked up. Stored preferences decide
 * which of two tab rows is shown ("userType") and which payout-method fragment and minimum deposit
 * apply ("currency"). Each tab tap replaces the frame's fragment, disables its own label and
 * restyles the others. The deposit dialog checks the amount and calls saveDepositDetail, which
 * posts it and either opens TLOrder or shows the server message through open.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.fragments.DepositFragment;
import com.talbetix.app.fragments.InvoicesFragment;
import com.talbetix.app.fragments.PayoutMethod;
import com.talbetix.app.fragments.PayoutMethodIn;
import com.talbetix.app.fragments.PayoutsFragment;
import com.talbetix.app.fragments.TLWalletFragment;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Payments extends AppCompatActivity {

    /**
     * Only one of the two rows is visible: freelancerTabs when the stored userType is "freelancer"
     * in any letter case, clientTabs for any other value.
     */
    HorizontalScrollView clientTabs;
    HorizontalScrollView freelancerTabs;
    TLConstants tlConstants;
    TLAPI tlapi;
    /**
     * Labels of the freelancer row. The label of the fragment on screen is disabled and drawn bold
     * in lightGray, so tapping it again does nothing, while the other labels are enabled and drawn
     * normal in darkGray.
     */
    public TextView tvTLWallet;
    public TextView tvDeposit;
    public TextView tvInvoices;
    public TextView tvPayout;
    public TextView tvPayoutMethods;

    /**
     * Client-row counterparts of the labels above. The client handlers touch only these, and the
     * freelancer handlers only the freelancer set, so the hidden row's labels keep their initial
     * state.
     */
    public TextView tvTLWalletClient;
    public TextView tvDepositClient;
    public TextView tvInvoicesClient;
    public TextView tvPayoutClient;
    public TextView tvPayoutMethodsClient;
    /**
     * Opened on the "PREF_TALBETIX" file in onCreate. It is read for "userType" and "currency",
     * and written through editor with the deposit ids returned by the server.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    FloatingActionButton fab;
    /**
     * Assigned in onCreate and assigned again from the application each time an invoices or
     * payouts event is sent.
     */
    private Tracker mTracker;
    String SCREEN_NAME = "Payments";

    /**
     * These tab fragments are created once per activity instance, and each tap of a tab passes the
     * same object to replace. Returning to a tab therefore shows the instance it showed before,
     * not a new one.
     */
    Fragment tlwallet = new TLWalletFragment();
    Fragment deposits = new DepositFragment();
    Fragment invoices = new InvoicesFragment();
    Fragment payouts = new PayoutsFragment();
    /**
     * Of these two, the payout-methods tab picks payoutMethodIn when the currency is "INR",
     * ignoring case, and payoutMethodUS for any other currency, including an empty one.
     */
    Fragment payoutMethodIn = new PayoutMethodIn();
    Fragment payoutMethodUS = new PayoutMethod();

    /**
     * The steps run in order: login check, view lookup, first fragment, tab row choice, deposit
     * dialog wiring, analytics, and then one click listener per tab label. The early return in the
     * login check skips every later step.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tl_payments);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if the theme gives the activity no action bar. The up arrow
        // enabled here is handled in onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Payments");
        getSupportActionBar().setElevation(10);
        tlConstants = new TLConstants(Payments.this);
        tlapi = new TLAPI (Payments.this);

        DatabaseHandler db = new DatabaseHandler(getApplicationContext());

        // A count of zero or less means no login row is stored. The activity starts WalkThrough,
        // finishes itself and returns, so no view or listener below is set up.
        if (db.getRowCountLoginAuth() <= 0)
        {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), WalkThrough.class);
            startActivity(intent);
            finish();
            // This runs after finish so the left-to-right animation applies to leaving this
            // screen.
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
            return;
        }

        //layouts
        freelancerTabs = findViewById(R.id.freelancer_tabs);
        clientTabs = findViewById(R.id.client_tabs);

        //text views
        tvTLWallet = findViewById(R.id.tvTLWallet);
        tvTLWalletClient = findViewById(R.id.tvTLWalletClient);

        tvDeposit = findViewById(R.id.tvDeposit);
        tvDepositClient= findViewById(R.id.tvDepositClient);

        tvInvoices = findViewById(R.id.tvInvoices);
        tvInvoicesClient= findViewById(R.id.tvInvoicesClient);

        tvPayout = findViewById(R.id.tvPayout);
        tvPayoutClient = findViewById(R.id.tvPayoutClient);

        tvPayoutMethods = findViewById(R.id.tvPayoutMethods);
        tvPayoutMethodsClient  = findViewById(R.id.tvPayoutMethodsClient);

        // The editor taken from this file is kept in a field and reused by
        // saveDepositDetail.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The initial wallet view is a fresh TLWalletFragment that replaces whatever the frame
        // holds, so a fragment restored after recreation does not stay underneath it. It is not
        // the tlwallet field, so the first wallet tab tap swaps in a different instance.
        Fragment myFragment = new TLWalletFragment();
        fragmentTransaction.replace(R.id.flMiddleFrame,myFragment);
        fragmentTransaction.commit();
        // Both wallet labels start disabled to match the wallet fragment just committed. Their
        // color and typeface are left as the layout sets them until a tab is tapped.
        tvTLWallet.setEnabled(false);
        tvTLWalletClient.setEnabled(false);

        fab = findViewById(R.id.btnAddMoney);

        // The default "freelancer" means a missing userType shows the freelancer row.
        if(settings.getString("userType","freelancer").equalsIgnoreCase("freelancer")){
            freelancerTabs.setVisibility(View.VISIBLE);
            clientTabs.setVisibility(View.GONE);

        }else{
            freelancerTabs.setVisibility(View.GONE);
            clientTabs.setVisibility(View.VISIBLE);

        }

        // Each tap builds a new dialog from deposit_layout. The transparent window background lets
        // the layout's own shape show instead of the default dialog frame.
        fab.setOnClickListener(v -> {
            AlertDialog.Builder  dialogBuilder = new AlertDialog.Builder (Payments.this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.deposit_layout, null);
            dialogBuilder.setView(dialogView);

            AlertDialog alertDialog = dialogBuilder.create();
            // getWindow is called on the created dialog before show, so the background is in place
            // when it first appears.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();

            final EditText etDepositAmount = dialogView.findViewById(R.id.etDepositAmount);
            final TextView tvCurrency = dialogView.findViewById(R.id.amountCurrency);
            final Button btnCancel = dialogView.findViewById(R.id.btnCancel);
            final Button btnSubmit = dialogView.findViewById(R.id.btnSubmit);

            // The currency label uses the same stored value that picks the minimum below, and is
            // empty when none is stored.
            tvCurrency.setText(settings.getString("currency",""));

            btnCancel.setOnClickListener(v1 -> alertDialog.dismiss());
            btnSubmit.setOnClickListener(v12 -> {
                // An exactly empty field or text that is not a number is rejected here. The value
                // checked against the minimum is the trimmed text.
                if (etDepositAmount.getText().toString().equalsIgnoreCase("")) {
                    etDepositAmount.setError("field should not be empty.");
                } else if (parseAmount(etDepositAmount.getText().toString().trim()) == null) {
                    etDepositAmount.setError("Please enter a valid amount.");
                } else {
                    // The minimum is chosen by the stored currency. For "INR" in any case, "499.5"
                    // fails and "500" passes. For any other value, including no currency, "9.99"
                    // fails and "10" passes. Text of only spaces passes the empty check, trims to
                    // "" and fails to parse, so it gets the valid-amount error.
                    if(settings.getString("currency","").equalsIgnoreCase("INR")) {
                        if (Float.parseFloat(etDepositAmount.getText().toString().trim()) >= 500) {
                            // The dialog closes before the request is sent, and it is not reopened
                            // if the server rejects the deposit. The trimmed text is sent as
                            // typed, so "500.50" goes out as that string rather than as the parsed
                            // float.
                            alertDialog.dismiss();

                            saveDepositDetail(etDepositAmount.getText().toString().trim());
                        } else {
                            etDepositAmount.setError("Minimum amount should be 500 INR");
                        }
                    }else {
                        // This branch covers every currency other than "INR", including an empty
                        // one.
                        if (Float.parseFloat(etDepositAmount.getText().toString().trim()) >= 10) {
                            alertDialog.dismiss();
                            saveDepositDetail(etDepositAmount.getText().toString().trim());
                        } else {
                            etDepositAmount.setError("Minimum amount should be 10 USD");
                        }
                    }
                }
            });

        });

        // Obtain the shared Tracker instance.
        TLApplication application = (TLApplication) getApplication();
        // The tracker comes from the application object. The screen view is tagged
        // "Screen~Payments" and sent once per onCreate that passes the login check.
        mTracker = application.getDefaultTracker();

        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //Send the pending hit data while the app is in the foreground
        AppForegroundCheck appFGCheck = new AppForegroundCheck();
        // Queued analytics hits are pushed only when the app is in the foreground. The viewed
        // event below is sent either way.
        if(appFGCheck.isAppOnForeground(this)) {
            GoogleAnalytics.getInstance(this).dispatchLocalHits();
        }
        //Event tracking
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("payments")
                .setLabel("viewed")
                .build());

        // The wallet tab shows the tlwallet field fragment, which is a different object from the
        // one committed in onCreate. Every tab commits under the same "fragment" tag. The
        // animations are set before replace so that they apply to this transaction.
        tvTLWallet.setOnClickListener(v -> {
            fab.setVisibility(View.VISIBLE);
            FragmentManager fragmentManager1 = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
            fragmentTransaction1.setCustomAnimations(R.anim.pull_in_from_bottom,R.anim.push_out_to_top);
            fragmentTransaction1.replace(R.id.flMiddleFrame, tlwallet, "fragment");
            fragmentTransaction1.commit();

            tvTLWallet.setEnabled(false);
            tvDeposit.setEnabled(true);
            tvInvoices.setEnabled(true);
            tvPayout.setEnabled(true);

            tvPayoutMethods.setEnabled(true);


            tvTLWallet.setTextColor(getResources().getColor(R.color.lightGray));
            tvTLWallet.setTypeface(null, Typeface.BOLD);

            tvDeposit.setTextColor(getResources().getColor(R.color.darkGray));
            tvDeposit.setTypeface(null, Typeface.NORMAL);

            tvInvoices.setTextColor(getResources().getColor(R.color.darkGray));
            tvInvoices.setTypeface(null, Typeface.NORMAL);

            tvPayoutMethods.setTextColor(getResources().getColor(R.color.darkGray));
            tvPayoutMethods.setTypeface(null, Typeface.NORMAL);

            tvPayout.setTextColor(getResources().getColor(R.color.darkGray));
            tvPayout.setTypeface(null, Typeface.NORMAL);

        });

        // Mirrors the freelancer wallet handler on the client labels. The floating deposit button
        // is shown again here because the invoices, payouts and payout-methods tabs hide it.
        tvTLWalletClient.setOnClickListener(v -> {
            fab.setVisibility(View.VISIBLE);
            FragmentManager fragmentManager1 = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
            fragmentTransaction1.setCustomAnimations(R.anim.pull_in_from_bottom,R.anim.push_out_to_top);
            fragmentTransaction1.replace(R.id.flMiddleFrame, tlwallet, "fragment");
            fragmentTransaction1.commit();

            tvTLWalletClient.setEnabled(false);
            tvDepositClient.setEnabled(true);
            tvInvoicesClient.setEnabled(true);
            tvPayoutClient.setEnabled(true);
            tvPayoutMethodsClient.setEnabled(true);


            tvTLWalletClient.setTextColor(getResources().getColor(R.color.lightGray));
            tvTLWalletClient.setTypeface(null, Typeface.BOLD);

            tvDepositClient.setTextColor(getResources().getColor(R.color.darkGray));
            tvDepositClient.setTypeface(null, Typeface.NORMAL);

            tvInvoicesClient.setTextColor(getResources().getColor(R.color.darkGray));
            tvInvoicesClient.setTypeface(null, Typeface.NORMAL);

            tvPayoutMethodsClient.setTextColor(getResources().getColor(R.color.darkGray));
            tvPayoutMethodsClient.setTypeface(null, Typeface.NORMAL);

            tvPayoutClient.setTextColor(getResources().getColor(R.color.darkGray));
            tvPayoutClient.setTypeface(null, Typeface.NORMAL);

        });

        // The currency is read again on every tap, so a change to the stored "currency" between
        // taps switches which payout-method fragment appears. The deposit button is hidden on this
        // tab.
        tvPayoutMethods.setOnClickListener(v -> {
            fab.setVisibility(View.GONE);
            FragmentManager fragmentManager12 = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction12 = fragmentManager12.beginTransaction();
            fragmentTransaction12.setCustomAnimations(R.anim.pull_in_from_bottom, R.anim.push_out_to_top);
            if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                fragmentTransaction12.replace(R.id.flMiddleFrame, payoutMethodIn, "fragment");
            } else {
                fragmentTransaction12.replace(R.id.flMiddleFrame, payoutMethodUS, "fragment");
            }
            fragmentTransaction12.commit();

            tvTLWallet.setEnabled(true);
            tvDeposit.setEnabled(true);
            tvInvoices.setEnabled(true);
            tvPayout.setEnabled(true);
            tvPayoutMethods.setEnabled(false);

            tvPayoutMethods.setTextColor(getResources().getColor(R.color.lightGray));
            tvPayoutMethods.setTypeface(null, Typeface.BOLD);

            tvDeposit.setTextColor(getResources().getColor(R.color.darkGray));
            tvDeposit.setTypeface(null, Typeface.NORMAL);

            tvTLWallet.setTextColor(getResources().getColor(R.color.darkGray));
            tvTLWallet.setTypeface(null, Typeface.NORMAL);

            tvPayout.setTextColor(getResources().getColor(R.color.darkGray));
            tvPayout.setTypeface(null, Typeface.NORMAL);

            tvInvoices.setTextColor(getResources().getColor(R.color.darkGray));
            tvInvoices.setTypeface(null, Typeface.NORMAL);
        });

        // Client version of the payout-methods tab, using the same currency rule and updating only
        // the client labels.
        tvPayoutMethodsClient.setOnClickListener(v -> {
            fab.setVisibility(View.GONE);
            FragmentManager fragmentManager12 = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction12 = fragmentManager12.beginTransaction();
            fragmentTransaction12.setCustomAnimations(R.anim.pull_in_from_bottom, R.anim.push_out_to_top);

                if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                    fragmentTransaction12.replace(R.id.flMiddleFrame, payoutMethodIn, "fragment");
                } else {
                    fragmentTransaction12.replace(R.id.flMiddleFrame, payoutMethodUS, "fragment");
                }

                fragmentTransaction12.commit();

                tvTLWalletClient.setEnabled(true);
                tvDepositClient.setEnabled(true);
                tvInvoicesClient.setEnabled(true);
                tvPayoutClient.setEnabled(true);
                tvPayoutMethodsClient.setEnabled(false);

                tvPayoutMethodsClient.setTextColor(getResources().getColor(R.color.lightGray));
                tvPayoutMethodsClient.setTypeface(null, Typeface.BOLD);

                tvDepositClient.setTextColor(getResources().getColor(R.color.darkGray));
                tvDepositClient.setTypeface(null, Typeface.NORMAL);

                tvTLWalletClient.setTextColor(getResources().getColor(R.color.darkGray));
                tvTLWalletClient.setTypeface(null, Typeface.NORMAL);

                tvPayoutClient.setTextColor(getResources().getColor(R.color.darkGray));
                tvPayoutClient.setTypeface(null, Typeface.NORMAL);

                tvInvoicesClient.setTextColor(getResources().getColor(R.color.darkGray));
                tvInvoicesClient.setTypeface(null, Typeface.NORMAL);

        });
        // The deposits tab keeps the deposit button visible, like the wallet tab.
        tvDeposit.setOnClickListener(v -> {
            fab.setVisibility(View.VISIBLE);
            FragmentManager fragmentManager13 = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction13 = fragmentManager13.beginTransaction();
            fragmentTransaction13.setCustomAnimations(R.anim.pull_in_from_bottom,R.anim.push_out_to_top);
            fragmentTransaction13.replace(R.id.flMiddleFrame, deposits, "fragment");
            fragmentTransaction13.commit();

            tvTLWallet.setEnabled(true);
            tvDeposit.setEnabled(false);
            tvInvoices.setEnabled(true);
            tvPayout.setEnabled(true);
            tvPayoutMethods.setEnabled(true);

            tvTLWallet.setTextColor(getResources().getColor(R.color.darkGray));
            tvTLWallet.setTypeface(null, Typeface.NORMAL);

            tvDeposit.setTextColor(getResources().getColor(R.color.lightGray));
            tvDeposit.setTypeface(null, Typeface.BOLD);

            tvInvoices.setTextColor(getResources().getColor(R.color.darkGray));
            tvInvoices.setTypeface(null, Typeface.NORMAL);

            tvPayout.setTextColor(getResources().getColor(R.color.darkGray));
            tvPayout.setTypeface(null, Typeface.NORMAL);

            tvPayoutMethods.setTextColor(getResources().getColor(R.color.darkGray));
            tvPayoutMethods.setTypeface(null, Typeface.NORMAL);

        });

        // Client version of the deposits tab, updating only the client labels.
        tvDepositClient.setOnClickListener(v -> {
            fab.setVisibility(View.VISIBLE);
            FragmentManager fragmentManager13 = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction13 = fragmentManager13.beginTransaction();
            fragmentTransaction13.setCustomAnimations(R.anim.pull_in_from_bottom,R.anim.push_out_to_top);
            fragmentTransaction13.replace(R.id.flMiddleFrame, deposits, "fragment");
            fragmentTransaction13.commit();

            tvTLWalletClient.setEnabled(true);
            tvDepositClient.setEnabled(false);
            tvInvoicesClient.setEnabled(true);
            tvPayoutClient.setEnabled(true);
            tvPayoutMethodsClient.setEnabled(true);

            tvTLWalletClient.setTextColor(getResources().getColor(R.color.darkGray));
            tvTLWalletClient.setTypeface(null, Typeface.NORMAL);

            tvDepositClient.setTextColor(getResources().getColor(R.color.lightGray));
            tvDepositClient.setTypeface(null, Typeface.BOLD);

            tvInvoicesClient.setTextColor(getResources().getColor(R.color.darkGray));
            tvInvoicesClient.setTypeface(null, Typeface.NORMAL);

            tvPayoutClient.setTextColor(getResources().getColor(R.color.darkGray));
            tvPayoutClient.setTypeface(null, Typeface.NORMAL);

            tvPayoutMethodsClient.setTextColor(getResources().getColor(R.color.darkGray));
            tvPayoutMethodsClient.setTypeface(null, Typeface.NORMAL);

        });

        // Each tap sends a "viewed_invoices" event before the fragment swap, so repeated visits
        // are counted every time. Only the already selected label, being disabled, does not fire.
        tvInvoices.setOnClickListener(v -> {
            TLApplication application1 = (TLApplication) getApplicationContext();
            mTracker = application1.getDefaultTracker();
            //Event tracking
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("payments")
                    .setLabel("viewed_invoices")
                    .build());

            fab.setVisibility(View.GONE);
            FragmentManager fragmentManager14 = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction14 = fragmentManager14.beginTransaction();
            fragmentTransaction14.setCustomAnimations(R.anim.pull_in_from_bottom,R.anim.push_out_to_top);
            fragmentTransaction14.replace(R.id.flMiddleFrame, invoices, "fragment");
            fragmentTransaction14.commit();

            tvTLWallet.setEnabled(true);
            tvDeposit.setEnabled(true);
            tvInvoices.setEnabled(false);
            tvPayout.setEnabled(true);
            tvPayoutMethods.setEnabled(true);

            tvTLWallet.setTextColor(getResources().getColor(R.color.darkGray));
            tvTLWallet.setTypeface(null, Typeface.NORMAL);

            tvDeposit.setTextColor(getResources().getColor(R.color.darkGray));
            tvDeposit.setTypeface(null, Typeface.NORMAL);

            tvInvoices.setTextColor(getResources().getColor(R.color.lightGray));
            tvInvoices.setTypeface(null, Typeface.BOLD);

            tvPayout.setTextColor(getResources().getColor(R.color.darkGray));
            tvPayout.setTypeface(null, Typeface.NORMAL);

            tvPayoutMethods.setTextColor(getResources().getColor(R.color.darkGray));
            tvPayoutMethods.setTypeface(null, Typeface.NORMAL);

        });

        // Client version of the invoices tab. It sends the same "viewed_invoices" event, so the
        // two rows cannot be told apart in analytics.
        tvInvoicesClient.setOnClickListener(v -> {
            TLApplication application1 = (TLApplication) getApplicationContext();
            mTracker = application1.getDefaultTracker();
            //Event tracking
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("payments")
                    .setLabel("viewed_invoices")
                    .build());

            fab.setVisibility(View.GONE);
            FragmentManager fragmentManager14 = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction14 = fragmentManager14.beginTransaction();
            fragmentTransaction14.setCustomAnimations(R.anim.pull_in_from_bottom,R.anim.push_out_to_top);
            fragmentTransaction14.replace(R.id.flMiddleFrame, invoices, "fragment");
            fragmentTransaction14.commit();

            tvTLWalletClient.setEnabled(true);
            tvDepositClient.setEnabled(true);
            tvInvoicesClient.setEnabled(false);
            tvPayoutClient.setEnabled(true);
            tvPayoutMethodsClient.setEnabled(true);

            tvTLWalletClient.setTextColor(getResources().getColor(R.color.darkGray));
            tvTLWalletClient.setTypeface(null, Typeface.NORMAL);

            tvDepositClient.setTextColor(getResources().getColor(R.color.darkGray));
            tvDepositClient.setTypeface(null, Typeface.NORMAL);

            tvInvoicesClient.setTextColor(getResources().getColor(R.color.lightGray));
            tvInvoicesClient.setTypeface(null, Typeface.BOLD);

            tvPayoutClient.setTextColor(getResources().getColor(R.color.darkGray));
            tvPayoutClient.setTypeface(null, Typeface.NORMAL);

            tvPayoutMethodsClient.setTextColor(getResources().getColor(R.color.darkGray));
            tvPayoutMethodsClient.setTypeface(null, Typeface.NORMAL);

        });

        // The freelancer payouts tab delegates to gotoPayouts. The client handler below repeats
        // those steps inline, but against the client labels.
        tvPayout.setOnClickListener(view -> gotoPayouts());

        // Sends the same "viewed_payouts" event as gotoPayouts, then shows the shared payouts
        // fragment and marks the client payout label as selected.
        tvPayoutClient.setOnClickListener(v -> {
            TLApplication application1 = (TLApplication) getApplicationContext();
            mTracker = application1.getDefaultTracker();
            //Event tracking
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("payments")
                    .setLabel("viewed_payouts")
                    .build());

            fab.setVisibility(View.GONE);
            FragmentManager fragmentManager15 = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction15 = fragmentManager15.beginTransaction();
            fragmentTransaction15.setCustomAnimations(R.anim.pull_in_from_bottom,R.anim.push_out_to_top);
            fragmentTransaction15.replace(R.id.flMiddleFrame, payouts, "fragment");
            fragmentTransaction15.commit();

            tvTLWalletClient.setEnabled(true);
            tvDepositClient.setEnabled(true);
            tvInvoicesClient.setEnabled(true);
            tvPayoutClient.setEnabled(false);
            tvPayoutMethodsClient.setEnabled(true);

            tvTLWalletClient.setTextColor(getResources().getColor(R.color.darkGray));
            tvTLWalletClient.setTypeface(null, Typeface.NORMAL);

            tvDepositClient.setTextColor(getResources().getColor(R.color.darkGray));
            tvDepositClient.setTypeface(null, Typeface.NORMAL);

            tvInvoicesClient.setTextColor(getResources().getColor(R.color.darkGray));
            tvInvoicesClient.setTypeface(null, Typeface.NORMAL);

            tvPayoutClient.setTextColor(getResources().getColor(R.color.lightGray));
            tvPayoutClient.setTypeface(null, Typeface.BOLD);

            tvPayoutMethodsClient.setTextColor(getResources().getColor(R.color.darkGray));
            tvPayoutMethodsClient.setTypeface(null, Typeface.NORMAL);

        });
    }

    /**
     * Public, so it can be called from outside the tab label. It reads fab and the freelancer
     * labels, which are assigned only once onCreate has passed the login check. It updates only
     * the freelancer row.
     */
    public void gotoPayouts(){
        TLApplication application1 = (TLApplication) getApplicationContext();
        mTracker = application1.getDefaultTracker();
        //Event tracking
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("payments")
                .setLabel("viewed_payouts")
                .build());

        // The deposit button is hidden on payouts and is shown again only by the wallet or
        // deposits tab.
        fab.setVisibility(View.GONE);
        FragmentManager fragmentManager15 = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction15 = fragmentManager15.beginTransaction();
        fragmentTransaction15.setCustomAnimations(R.anim.pull_in_from_bottom,R.anim.push_out_to_top);
        fragmentTransaction15.replace(R.id.flMiddleFrame, payouts, "fragment");
        fragmentTransaction15.commit();

        tvTLWallet.setEnabled(true);
        tvDeposit.setEnabled(true);
        tvInvoices.setEnabled(true);
        tvPayout.setEnabled(false);
        tvPayoutMethods.setEnabled(true);

        tvTLWallet.setTextColor(getResources().getColor(R.color.darkGray));
        tvTLWallet.setTypeface(null, Typeface.NORMAL);

        tvDeposit.setTextColor(getResources().getColor(R.color.darkGray));
        tvDeposit.setTypeface(null, Typeface.NORMAL);

        tvInvoices.setTextColor(getResources().getColor(R.color.darkGray));
        tvInvoices.setTypeface(null, Typeface.NORMAL);

        tvPayout.setTextColor(getResources().getColor(R.color.lightGray));
        tvPayout.setTypeface(null, Typeface.BOLD);

        tvPayoutMethods.setTextColor(getResources().getColor(R.color.darkGray));
        tvPayoutMethods.setTypeface(null, Typeface.NORMAL);

    }

    /**
     * These locals shadow the fields of the same names and are built on the application context.
     * The access token comes from the stored login row and is sent as the "authorization" header.
     * The amount is sent as the string the dialog passed in. The result arrives in the callback,
     * which this method does not wait for.
     */
    public void saveDepositDetail(String amount){
        TLConstants tlConstants = new TLConstants(getApplicationContext());
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        TLAPI tlapi = new TLAPI(getApplicationContext());

        String url = tlConstants.depositTLWallet;
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", db.getUserLoginAuthDetails().get("accesstoken"));
        params.put("amount", amount);

        Log.d("Request Params",params.toString());

        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT",response);
            try {
                JSONObject jSONObject = new JSONObject(response);
                // A reply without "status" or "userdepositid" throws JSONException, which is only
                // logged. In that case no dialog appears and TLOrder is not started.
                if (jSONObject.getInt("status") == 1) {

                    // The same deposit id is stored under both "userdepositid" and "actionID",
                    // with order type "depositrequest". apply runs before TLOrder is started, so
                    // the values are already in the preferences object when it opens.
                    editor.putString("userdepositid", jSONObject.getString("userdepositid"));
                    editor.putString("actionID", jSONObject.getString("userdepositid"));
                    editor.putString("ordertype", "depositrequest");
                    editor.apply();

                    Intent intent2 = new Intent(Payments.this, TLOrder.class);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.push_out_to_top);

                } else {
                    // Any status other than 1 shows the server's "message" text. A reply lacking
                    // "message" falls into the catch below.
                    open(jSONObject.getString("message"));
                }

            }catch (JSONException e){
                Log.d("Exception",e.toString());
            }
        },url,params,headers);
    }

    /**
     * Uses the framework AlertDialog, written out in full because the appcompat AlertDialog is the
     * one imported. The OK listener is empty, and the button simply closes the dialog.
     */
    public void open(String message) {

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder (this);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", (arg0, arg1) -> {
        });

        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Returns null instead of throwing, so the deposit check can test whether the text is a
     * number. For example, "12.5" gives 12.5 and "abc" gives null. The caller discards the value
     * and parses the text again for the minimum check.
     */
    private static Float parseAmount(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the options menu from the quickfix resource show in the toolbar.
        getMenuInflater().inflate(R.menu.quickfix, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home id is the up arrow enabled in onCreate, so tapping it behaves like the back
        // button. Other items go to the superclass.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
       }
        return super.onOptionsItemSelected(item);
    }
}
