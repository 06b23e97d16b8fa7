/*
 * Loads a pending order from the server, offers the payment options the response enables, and
 * keeps a fee-inclusive amount on the pay button as the user switches options. When the user pays,
 * it creates the order and hands off to whichever gateway flow the server names. The order id and
 * type reach requestOrder and createOrder only through the preference keys actionID and ordertype,
 * which onNewIntent writes from a view link before requestOrder runs. requestOrder saves each
 * gateway's fee rate to preferences; the checkbox listeners and calculateFeeAndReturnPayableAmount
 * read those rates back, together with actualAmount, mainWalletBalance and hasSuffMoney. Razorpay
 * payments stay in this activity: startPayment opens the checkout, and onPaymentSuccess passes the
 * payment id to captureRazor, which confirms it with the server before showing the order summary.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.Person;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.ReadWriteJSONfromFile;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaymentResultListener so that the checkout opened by startPayment reports its outcome
 * to onPaymentSuccess or onPaymentError on this activity.
 */
public class TLOrder extends AppCompatActivity implements PaymentResultListener {
    final String SCREEN_NAME = "Order";
    /**
     * Rows of the layout. requestOrder makes a gateway row visible only for options the server
     * lists. The card and net-banking listeners test the visibility of each other's rows to tell
     * which set of options is on show.
     */
    LinearLayout llWalletPay, llDebitCredit,llCountry,  llNetBanking, llPayU, llPayPal, llPayTM, llTLCash, llContestSafe, llCoupon, llCouponApply, llCouponForm;
    LinearLayout virtualAccountLayout;
    TextView tvType, tvCost, tvWalletBalance, tvDiscountMsg, tvHaveCoupon, tvTlCashBalance, tvTlCashDiscount, tvContestFee;
    /**
     * Fee labels filled from each option's feeValue text in the response; the numeric rate behind
     * each is kept in preferences instead.
     */
    TextView payuTransactFee, paytmTransactFee, razorTranctFee, tvGst;
    /**
     * Links for the virtual account: one opens the stored account details, the other asks the
     * server to create an account.
     */
    TextView activate_virtual_account, virtualAccountView;
    CheckBox chkWallet, chkDebitCredit,chkDCNet, chkPayU, chkPayPal, chkPaytm;
    EditText etCouponCode;
    Button btnApplyCoupon, btnPay;
    ImageButton ibNoCoupon, ibEditCoupon;
    /**
     * actualAmount is the server's amount before the cash-credit deduction and any coupon, and it
     * is the base most fee sums use. amountPay starts as the amount after the cash-credit
     * deduction and is later replaced by the netPayment the server returns for the created order.
     * wallet is the useWallet flag sent to createOrder, "1" or "0". email, name and contact come
     * from the Razorpay part of the createOrder response and prefill the checkout.
     */
    String cCode = "", method = "", currency, amountPay, actualAmount = "0", wallet = "0", showWallet = "", email = "", name = "", contact = "", description = "",accountnumber, ifsc_num;
    TLAPI tlapi;
    /**
     * Set only when the server accepts a coupon; createOrder sends couponcode only while this is
     * true.
     */
    Boolean isCouponApplied = false;
    ProgressDialog dialog;
    /**
     * Fee settings as the server sends them, kept as strings: a rate multiplied by the amount plus
     * a fixed fee, with separate US and GLOBAL sets for card and PayPal.
     * calculateFeeAndReturnPayableAmount reloads them from preferences before using them.
     */
    String type = "", stripeusfee = "0", stripeusfeeValue="0", stripeglobalfee = "0", stripeglobalfeeValue = "0", paypalglobalfee = "0", paypalusfee = "0";
    String paypalglobalfeeValue = "0",paypalusfeeValue = "0", stripeusfixedFee = "0", stripeglobalfixedFee = "0", paypalusfixedFee = "0", paypalglobalfixedFee = "0";
    DatabaseHandler db;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * hasSuffMoney is 1 when the wallet balance covers amountPay, 2 for an award entry paid from
     * the contest safe, and 0 otherwise; the listeners only let the wallet pay alone when it is 1.
     * countryPos indexes countrylist and starts at 0, the first country shown in the dropdown.
     */
    int hasSuffMoney = 0, countryPos = 0;
    /**
     * Wallet balance from the order request; it is subtracted from the amount before fees whenever
     * the wallet checkbox is ticked alongside a gateway.
     */
    double mainWalletBalance;
    String selectedCode = "";

    /**
     * Shows the chosen country's name; its text is matched back against countrylist on each pick.
     */
    AutoCompleteTextView countryEditText;
    /**
     * Filled once by countryDropDown from the countries file. The value read from an entry's email
     * field is what gets saved as country_card_code.
     */
    ArrayList<Person> countrylist;
    TextView selectCountryTxt;
    TLConstants tlConstants;

    /**
     * Builds the screen, reads any launch link, then requests the order. Every listener below is
     * registered after the request is sent, and the order data fills the views only when its
     * callback runs.
     */
    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Order");
        getSupportActionBar().setElevation(10);
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        // Preferences carry the order id and type, amounts, fee rates, the card country code and
        // the created order's id, both between the methods here and for the screens opened after
        // an order is created.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        // The editor must exist before onNewIntent runs a few steps on, because that method writes
        // the link's values through it.
        editor = settings.edit();
        // One progress dialog is reused by every request in this activity.
        dialog = new ProgressDialog(this);

        // Called by hand with the launch intent so that a view link that started the activity
        // stores actionID and ordertype before requestOrder reads them. Without a matching link,
        // the values already in preferences are used.
        onNewIntent(getIntent());

        // The handler supplies the access token that every request here puts in its authorization
        // header, so it has to exist before requestOrder runs.
        db = new DatabaseHandler(getApplicationContext());
        chkWallet = findViewById(R.id.chkWallet);
        chkDebitCredit = findViewById(R.id.chkDebitCreditCard);
        chkDCNet = findViewById(R.id.chkDebitCreditNet);
        chkPayU = findViewById(R.id.chkPayU);
        chkPaytm = findViewById(R.id.chkPaytm);
        chkPayPal = findViewById(R.id.chkPayPal);
        countryEditText = findViewById(R.id.countryEditText);
        tvType = findViewById(R.id.tvType);
        tvCost = findViewById(R.id.tvCost);
        tvWalletBalance = findViewById(R.id.tvWalletBalance);
        tvGst = findViewById(R.id.tvGst);
        virtualAccountView = findViewById(R.id.view_virtual_account);
        tvHaveCoupon = findViewById(R.id.tvHaveCoupon);
        selectCountryTxt = findViewById(R.id.select_country_txt);
        btnPay = findViewById(R.id.btnPay);
        llWalletPay = findViewById(R.id.llWalletPay);
        llDebitCredit = findViewById(R.id.llDebitCreditCard);
        llCountry=findViewById(R.id.llCountry);
        llNetBanking = findViewById(R.id.llDebitCreditNet);
        llPayU = findViewById(R.id.llPayU);
        llPayTM = findViewById(R.id.llPayTM);
        llPayPal = findViewById(R.id.llPayPal);
        llCoupon = findViewById(R.id.llCoupon);
        llCouponApply = findViewById(R.id.llCouponApply);
        llCouponForm = findViewById(R.id.llCouponForm);
        tvDiscountMsg = findViewById(R.id.tvDiscountMsg);
        ibEditCoupon = findViewById(R.id.btnEditCoupon);
        ibNoCoupon = findViewById(R.id.btnNoCoupon);
        etCouponCode = findViewById(R.id.etCouponCode);
        btnApplyCoupon = findViewById(R.id.btnApplyCoupon);
        llTLCash = findViewById(R.id.llTLCash);
        tvTlCashBalance = findViewById(R.id.tvTLCashBalance);
        payuTransactFee = findViewById(R.id.payuTransactFee);
        paytmTransactFee = findViewById(R.id.paytmTransactFee);
        razorTranctFee = findViewById(R.id.razorTranctFee);
        tvContestFee = findViewById(R.id.tvContestFee);
        tvTlCashDiscount = findViewById(R.id.tvTLCashDiscount);
        activate_virtual_account = findViewById(R.id.activate_virtual_account);
        virtualAccountLayout = findViewById(R.id.llactivate);
        llContestSafe = findViewById(R.id.llContestSafe);

        // Records a screen view under the name Screen~Order; queued hits are dispatched at once
        // only when the app is in the foreground. The event sent next is filed under the current
        // ordertype.
        Tracker t = ((TLApplication) getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        t.setScreenName("Screen~" + SCREEN_NAME);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        if (new AppForegroundCheck().isAppOnForeground(this))
            GoogleAnalytics.getInstance(this).dispatchLocalHits();

        //tracker
        t.send(new HitBuilders.EventBuilder()
                .setCategory(settings.getString("ordertype", ""))
                .setAction("try_pay")
                .build());

        // Sends the order request now; the views, fee rates, initial tick state and price are set
        // only once its response arrives in the callback.
        requestOrder();


        // Drops a coupon: the price returns to actualAmount, the code and flag are cleared so
        // createOrder stops sending couponcode, and the prompt replaces the form. actualAmount
        // does not include the cash-credit deduction, so the button shows the full price.
        ibNoCoupon.setOnClickListener(view -> {
            amountPay = actualAmount;
            isCouponApplied = false;
            cCode = "";
            String a = currency + " " + actualAmount;
            btnPay.setText("PAY " + a);
            llCouponForm.setVisibility(View.GONE);
            tvHaveCoupon.setVisibility(View.VISIBLE);
        });

        // Only reveals the coupon form; no amount or flag is reset here.
        tvHaveCoupon.setOnClickListener(view -> {
            llCouponForm.setVisibility(View.VISIBLE);
            tvHaveCoupon.setVisibility(View.GONE);
        });

        // Same reset as dropping a coupon, but the form stays open and the applied-coupon row is
        // hidden so a different code can be entered.
        ibEditCoupon.setOnClickListener(view -> {
            amountPay = actualAmount;
            isCouponApplied = false;
            cCode = "";
            String a = currency + " " + actualAmount;
            btnPay.setText("PAY " + a);
            llCouponForm.setVisibility(View.VISIBLE);
            tvHaveCoupon.setVisibility(View.GONE);
            llCouponApply.setVisibility(View.GONE);
        });

        // A blank code only sets an error on the field. Otherwise the keyboard is hidden and the
        // trimmed code goes to applyCoupon.
        btnApplyCoupon.setOnClickListener(view -> {
            if (etCouponCode.getText().toString().trim().length() > 0) {
                View view1 = this.getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
                // cCode keeps the code, but createOrder reads the code from the field again when
                // isCouponApplied is set.
                cCode = etCouponCode.getText().toString().trim();
                applyCoupon(etCouponCode.getText().toString().trim());
            } else {
                etCouponCode.setError("Enter Coupon Code");
            }
        });
        // Must run before any listener below reads countrylist; it also puts the first country's
        // name in the field.
        countryDropDown();
        // Picking a country finds its index by a case-insensitive name match against the field
        // text; the last match wins, and if nothing matches, countryPos keeps its previous value.
        // The entry's code is saved as country_card_code for createOrder. The price is then
        // recomputed at PayPal rates when that box is ticked, and at card rates otherwise.
        countryEditText.setOnItemClickListener((parent, view, position, id) -> {
            InputMethodManager imm  = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            for(int i=0; i<countrylist.size(); i++){
                if (countrylist.get(i).name.equalsIgnoreCase(countryEditText.getText().toString())){
                    countryPos=i;
                }
            }
            String selectedCountry = countrylist.get(countryPos).email;
            String selectedCountryName = countrylist.get(countryPos).name;

            editor.putString("country_card_code", selectedCountry);
            editor.apply();
            selectCountryTxt.setText(("Select Card Country"));
            String method = "stripe";
            if (chkPayPal.isChecked()){
                selectCountryTxt.setText(("Select Paypal Country"));
                method = "paypal";
            }
            String amount = calculateFeeAndReturnPayableAmount(selectedCountryName, method);
            btnPay.setText(String.format("Pay $%s", amount));
        });
        // The gateway listeners share one pattern. Ticking a box clears the other gateways, and
        // unticking the last ticked gateway ticks it again so that one stays chosen. When the
        // wallet covers the order and is ticked, the closing block clears every gateway so the
        // wallet pays alone. Setting a box to the state it already has does not call its listener
        // again, which keeps these nested setChecked calls from looping.
        chkDebitCredit.setOnCheckedChangeListener((compoundButton, b) -> {
            // The card branch runs only while the net-banking row is hidden, as it is when
            // requestOrder took the dollar path.
            if (llNetBanking.getVisibility() == View.GONE && chkDebitCredit.isChecked()) {
                chkPayU.setChecked(false);
                chkDCNet.setChecked(false);
                chkPayPal.setChecked(false);
                chkPaytm.setChecked(false);
                selectCountryTxt.setText(("Select Card Country"));
                // With a wallet that covers the order, the card stays ticked only if the wallet is
                // not ticked; otherwise the card is unticked and the wallet pays alone.
                if(hasSuffMoney == 1){
                    if(!chkWallet.isChecked()){
                        chkDebitCredit.setChecked(true);
                        // Prices the country picked last, or the first in the list if none was
                        // picked, at the card rates.
                        String amount = calculateFeeAndReturnPayableAmount(countrylist.get(countryPos).name, "stripe");
                        btnPay.setText(String.format("Pay $%s", amount));
                    } else {
                        chkDebitCredit.setChecked(false);
                    }
                } else {
                    chkDebitCredit.setChecked(true);
                    selectCountryTxt.setText(("Select Card Country"));
                    String amount = calculateFeeAndReturnPayableAmount(countrylist.get(countryPos).name, "stripe");
                    btnPay.setText(String.format("Pay $%s", amount));
                }
            } else if (!b && !chkPayU.isChecked() && !chkDCNet.isChecked() && !chkPayPal.isChecked() && !chkPaytm.isChecked()) {
                chkDebitCredit.setChecked(true);
            }
            if(hasSuffMoney == 1){
                if(chkWallet.isChecked()){
                    chkDCNet.setChecked(false);
                    chkDebitCredit.setChecked(false);
                    chkPayU.setChecked(false);
                    chkPaytm.setChecked(false);
                    chkPayPal.setChecked(false);
                }
            }
        });

        // Net banking is handled only while the card row is hidden. Its price is actualAmount plus
        // the saved razorfee rate times actualAmount, so 500 at a rate of 0.02 gives 500 + 10 =
        // 510.0. When the wallet does not cover the order, calculateAmountWithWalletPayments
        // prices only what the wallet leaves.
        chkDCNet.setOnCheckedChangeListener((compoundButton, b) -> {
            if (chkDCNet.isChecked() && llDebitCredit.getVisibility() == View.GONE) {
                chkPayU.setChecked(false);
                chkDebitCredit.setChecked(false);
                chkPayPal.setChecked(false);
                chkPaytm.setChecked(false);
                if(hasSuffMoney == 1){
                    if(!chkWallet.isChecked()){
                        chkDCNet.setChecked(true);
                        double razorPayFee = (Double.parseDouble(settings.getString("razorfee", "")) * Double.parseDouble(actualAmount));
                        double total = Double.parseDouble(actualAmount) + razorPayFee;
                        // Multiplying by 100, rounding and dividing back keeps two decimals:
                        // 510.126 becomes 51012.6, then 51013, then 510.13.
                        total = Math.round(total * 100.0) / 100.0;
                        btnPay.setText("PAY "+total);
                    } else {
                        chkDCNet.setChecked(false);
                    }
                } else {
                    chkDCNet.setChecked(true);
                    calculateAmountWithWalletPayments();
                }
            } else if (!b && !chkPayU.isChecked() && !chkDebitCredit.isChecked() && !chkPayPal.isChecked() && !chkPaytm.isChecked()) {
                chkDCNet.setChecked(true);
                double razorPayFee = (Double.parseDouble(settings.getString("razorfee", "")) * Double.parseDouble(actualAmount));
                double total = Double.parseDouble(actualAmount) + razorPayFee;
                total = Math.round(total * 100.0) / 100.0;
                btnPay.setText("PAY "+total);
            }
            if(hasSuffMoney == 1){
                if(chkWallet.isChecked()){
                    chkDCNet.setChecked(false);
                    chkDebitCredit.setChecked(false);
                    chkPayU.setChecked(false);
                    chkPaytm.setChecked(false);
                    chkPayPal.setChecked(false);
                }
            }
        });

        // PayU follows the same pattern but is not tied to either row's visibility. Its fee rate
        // is the saved payufee. When the wallet cannot cover the order, the price comes from
        // calculateAmountWithWalletPayments, which charges the fee only on the part the wallet
        // leaves.
        chkPayU.setOnCheckedChangeListener((compoundButton, b) -> {
                if (chkPayU.isChecked()) {
                    chkDCNet.setChecked(false);
                    chkDebitCredit.setChecked(false);
                    chkPayPal.setChecked(false);
                    chkPaytm.setChecked(false);
                    if(hasSuffMoney == 1){
                        if(!chkWallet.isChecked()){
                            chkPayU.setChecked(true);
                            double payuFee = (Double.parseDouble(settings.getString("payufee", "")) * Double.parseDouble(actualAmount));
                            double total = Double.parseDouble(actualAmount) + payuFee;
                            total = Math.round(total * 100.0) / 100.0;
                            btnPay.setText("PAY "+total);
                        } else {
                            chkPayU.setChecked(false);
                        }
                    } else {
                        chkPayU.setChecked(true);
                        calculateAmountWithWalletPayments();
                    }
                } else if (!b && !chkDebitCredit.isChecked() && !chkDCNet.isChecked() && !chkPayPal.isChecked() && !chkPaytm.isChecked()) {
                    chkPayU.setChecked(true);
                    double payuFee = (Double.parseDouble(settings.getString("payufee", "")) * Double.parseDouble(actualAmount));
                    double total = Double.parseDouble(actualAmount) + payuFee;
                    total = Math.round(total * 100.0) / 100.0;
                    btnPay.setText("PAY "+total);
                }
            if(hasSuffMoney == 1){
                if(chkWallet.isChecked()){
                    chkDCNet.setChecked(false);
                    chkDebitCredit.setChecked(false);
                    chkPayU.setChecked(false);
                    chkPaytm.setChecked(false);
                    chkPayPal.setChecked(false);
                }
            }


        });

        // Paytm follows the same pattern, but every branch prices the full actualAmount plus the
        // saved paytmfee rate times it, without subtracting the wallet balance.
        chkPaytm.setOnCheckedChangeListener((compoundButton, b) -> {
                if (chkPaytm.isChecked()) {
                    chkDCNet.setChecked(false);
                    chkDebitCredit.setChecked(false);
                    chkPayPal.setChecked(false);
                    chkPayU.setChecked(false);
                    if(hasSuffMoney == 1){
                        if(!chkWallet.isChecked()){
                            chkPaytm.setChecked(true);
                            double paytmFee = (Double.parseDouble(settings.getString("paytmfee", "")) * Double.parseDouble(actualAmount));
                            double total = Double.parseDouble(actualAmount) + paytmFee;
                            total = Math.round(total * 100.0) / 100.0;
                            btnPay.setText("PAY "+total);
                        } else {
                            chkPaytm.setChecked(false);
                        }
                    } else {
                        chkPaytm.setChecked(true);
                        double paytmFee = (Double.parseDouble(settings.getString("paytmfee", "")) * Double.parseDouble(actualAmount));
                        double total = Double.parseDouble(actualAmount) + paytmFee;
                        total = Math.round(total * 100.0) / 100.0;
                        btnPay.setText("PAY "+total);
                    }

                } else if (!b && !chkPayU.isChecked() && !chkDCNet.isChecked() && !chkPayPal.isChecked() && !chkDebitCredit.isChecked()) {
                    chkPaytm.setChecked(true);
                    double paytmFee = (Double.parseDouble(settings.getString("paytmfee", "")) * Double.parseDouble(actualAmount));
                    double total = Double.parseDouble(actualAmount) + paytmFee;
                    total = Math.round(total * 100.0) / 100.0;
                    btnPay.setText("PAY "+total);
                }

            if(hasSuffMoney == 1){
                if(chkWallet.isChecked()){
                    chkDCNet.setChecked(false);
                    chkDebitCredit.setChecked(false);
                    chkPayU.setChecked(false);
                    chkPaytm.setChecked(false);
                    chkPayPal.setChecked(false);
                }
            }
        });

        // PayPal follows the card pattern. It relabels the country prompt and prices through
        // calculateFeeAndReturnPayableAmount at PayPal rates for the selected country. Re-ticking
        // it after an untick only restores the prompt, not the price.
        chkPayPal.setOnCheckedChangeListener((compoundButton, b) -> {
            if (chkPayPal.isChecked()) {
                chkDCNet.setChecked(false);
                chkDebitCredit.setChecked(false);
                chkPayU.setChecked(false);
                chkPaytm.setChecked(false);
                selectCountryTxt.setText(("Select Paypal Country"));
                if(hasSuffMoney == 1){
                    if (!chkWallet.isChecked()){
                        chkPayPal.setChecked(true);
                        String amount = calculateFeeAndReturnPayableAmount(countrylist.get(countryPos).name, "paypal");
                        btnPay.setText(String.format("Pay $%s", amount));
                    } else {
                        chkPayPal.setChecked(false);
                    }
                } else {
                    chkPayPal.setChecked(true);
                    String amount = calculateFeeAndReturnPayableAmount(countrylist.get(countryPos).name, "paypal");
                    btnPay.setText(String.format("Pay $%s", amount));
                }
            } else if (!b && !chkPayU.isChecked() && !chkDCNet.isChecked() && !chkPaytm.isChecked() && !chkDebitCredit.isChecked()) {
                chkPayPal.setChecked(true);
                selectCountryTxt.setText(("Select Paypal Country"));
            }

            if(hasSuffMoney == 1){
                if(chkWallet.isChecked()){
                    chkDCNet.setChecked(false);
                    chkDebitCredit.setChecked(false);
                    chkPayU.setChecked(false);
                    chkPaytm.setChecked(false);
                    chkPayPal.setChecked(false);
                }
            }
        });

        // Ticking the wallet when it covers the order clears every gateway and shows actualAmount.
        // Any other change, including unticking, reprices the ticked gateway through
        // calculateAmountWithWalletPayments.
        chkWallet.setOnCheckedChangeListener((compoundButton, b) -> {
            if(hasSuffMoney == 1 && b){
                chkDCNet.setChecked(false);
                chkDebitCredit.setChecked(false);
                chkPayU.setChecked(false);
                chkPaytm.setChecked(false);
                chkPayPal.setChecked(false);
                btnPay.setText("PAY "+actualAmount);
            } else {
                calculateAmountWithWalletPayments();
            }
        });

        virtualAccountView.setOnClickListener(v -> viewVirtualAccountData());

        activate_virtual_account.setOnClickListener(v -> activateVirtualAccount());

        // Turns the ticked boxes into a method name and wallet flag, then hands them to
        // createOrder.
        btnPay.setOnClickListener(view -> {

            // Award entries skip every checkbox and go straight to createOrder with the
            // contest-safe method and no wallet.
            if(type.equalsIgnoreCase("awardentry")){
                createOrder("0", "contestsafe");
                return;
            }
            // With nothing ticked, only a toast is shown and the button stays enabled.
            if (!chkDebitCredit.isChecked() && !chkDCNet.isChecked() && !chkWallet.isChecked() && !chkPayPal.isChecked() && !chkPayU.isChecked()
            && !chkPaytm.isChecked()) {
                Toast.makeText(getApplicationContext(), "Select any payment gateway.", Toast.LENGTH_SHORT).show();
            } else {

                // The first ticked gateway in this order decides the method: PayU, card, net
                // banking, Paytm, PayPal. The wallet-only branch is reached only when no gateway
                // is ticked.
                if (chkPayU.isChecked()) {
                    method = "payumoney";
                } else if(chkDebitCredit.isChecked()) {
                    // Card and PayPal need a country; the check compares the field with the text
                    // Select Country, ignoring case.
                    if(countryEditText.getText().toString().equalsIgnoreCase("Select Country")){
                        countryEditText.setError("Select your country");
                        return;
                    }
                    method = "stripe";
                } else if (chkDCNet.isChecked()) {
                    method = "razorpay";
                } else if (chkPaytm.isChecked()) {
                    method = "paytm";
                } else if(chkPayPal.isChecked()){
                    if(countryEditText.getText().toString().equalsIgnoreCase("Select Country")){
                        countryEditText.setError("Select your country");
                        return;
                    }
                    method = "paypal";
                } else {
                    // With only the wallet ticked, the method becomes wallet when the saved
                    // showWallet flag reads true; otherwise only the flag is set to 0 here.
                    if (settings.getString("showWallet", "0").equalsIgnoreCase("true")) {
                        wallet = "1";
                        method = "wallet";
                    } else {
                        wallet = "0";
                    }
                }
                // The button stays disabled until createOrder's callback re-enables it on failure,
                // so a second tap cannot start another order while one is pending.
                btnPay.setText("Creating Order...");
                btnPay.setEnabled(false);
                // A ticked wallet sends useWallet 1 together with whichever gateway method was
                // chosen above.
                if (chkWallet.isChecked()) {
                    wallet = "1";
                }
                createOrder(wallet, method);
            }
        });
    }

    /**
     * Asks the server to create a virtual account. On status 1, the returned IFSC and account
     * number are kept for viewVirtualAccountData, the view link appears and the activation row is
     * hidden. Any other status, and any JSON error, changes nothing on screen.
     */
    private void activateVirtualAccount() {
        String URL = tlConstants.virtualAccountCreate;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        String accesstoken = db.getUserLoginAuthDetails().get("accesstoken");
        headers.put("authorization", accesstoken);
        tlapi.makeAPIcallWithHeaders(result -> {
            JSONObject obj;
            try {
                obj = new JSONObject(result);
                if (obj.getInt("status") == 1) {
                    ifsc_num = obj.getString("ifsc");
                    accountnumber = obj.getString("accountnumber");
                    virtualAccountView.setVisibility(View.VISIBLE);
                    virtualAccountLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                Log.d("TAG", "JSON Error onSuccess: " + e);
            }
        }, URL, params, headers);
    }

    /**
     * Reprices the ticked gateway, taking the wallet balance into account. For PayU and net
     * banking with the wallet ticked, the fee is charged only on what the wallet leaves:
     * actualAmount 1000, balance 400 and rate 0.02 give 600 + 12 = 612.0. Card and PayPal delegate
     * to calculateFeeAndReturnPayableAmount. Paytm only sets method and leaves the label
     * unchanged. The wallet-only case sets the wallet flag and method as the pay click does.
     */
    @SuppressLint("SetTextI18n")
    private void calculateAmountWithWalletPayments() {
        if (!chkDebitCredit.isChecked() && !chkDCNet.isChecked() && !chkWallet.isChecked() && !chkPayPal.isChecked() && !chkPayU.isChecked()
                && !chkPaytm.isChecked()) {
            Toast.makeText(getApplicationContext(), "Select any payment gateway.", Toast.LENGTH_SHORT).show();
        } else {
            if (chkPayU.isChecked()) {
                if (chkWallet.isChecked()) {
                    String payufee = settings.getString("payufee", "");
                    Log.d("TL_ORDER", "calculateAmountWithWalletPayments: "+payufee);
                    double uncovered = Double.parseDouble((actualAmount)) - mainWalletBalance;
                    double total = uncovered + (Double.parseDouble(payufee) * uncovered);
                    total = Math.round(total * 100.0) / 100.0;
                    btnPay.setText("PAY "+total+"");
                } else {
                    double payuFee = (Double.parseDouble(settings.getString("payufee", "")) * Double.parseDouble(actualAmount));
                    double total = Double.parseDouble(actualAmount) + payuFee;
                    total = Math.round(total * 100.0) / 100.0;
                    btnPay.setText("PAY "+total);
                }
            } else if(chkDebitCredit.isChecked()){
                String amount = calculateFeeAndReturnPayableAmount(countrylist.get(countryPos).name, "stripe");
                btnPay.setText(String.format("Pay $%s", amount));
            } else if (chkDCNet.isChecked()) {
                if (chkWallet.isChecked()) {
                    String razorfee = settings.getString("razorfee", "");
                    double uncovered = Double.parseDouble((actualAmount)) - mainWalletBalance;
                    double total = uncovered + (Double.parseDouble(razorfee) * uncovered);
                    total = Math.round(total * 100.0) / 100.0;
                    btnPay.setText("PAY "+total);
                } else {
                    double razorPayFee = (Double.parseDouble(settings.getString("razorfee", "")) * Double.parseDouble(actualAmount));
                    double total = Double.parseDouble(actualAmount) + razorPayFee;
                    total = Math.round(total * 100.0) / 100.0;
                    btnPay.setText("PAY "+total);
                }
            } else if(chkPaytm.isChecked()){
                Log.d("TL_ORDER", " Paytm Main Wallet Balance: "+mainWalletBalance);
                method = "paytm";
            } else if(chkPayPal.isChecked()){
                String amount = calculateFeeAndReturnPayableAmount(countrylist.get(countryPos).name,"paypal");
                btnPay.setText(String.format("Pay $%s", amount));
            } else {
                if (settings.getString("showWallet", "0").equalsIgnoreCase("true")) {
                    wallet = "1";
                    method = "wallet";
                } else {
                    wallet = "0";
                }
            }
        }
    }

    /**
     * Shows, in a bottom sheet, the IFSC and account number last stored by activateVirtualAccount
     * or getVirtualAccountDetails.
     */
    @SuppressLint("SetTextI18n")
    private void viewVirtualAccountData() {
        final BottomSheetDialog layout = new BottomSheetDialog(TLOrder.this);
        layout.setContentView(R.layout.virtual_account_dialog);
        TextView account = layout.findViewById(R.id.view_account_no);
        TextView ifsc = layout.findViewById(R.id.view_ifsc_no);
        account.setText("Account No.: " + accountnumber);
        ifsc.setText("IFSC No.: " + ifsc_num);
        layout.show();
    }

    /**
     * Sends the code with the saved actionID and ordertype, and the server returns the discount.
     * On status 1, isCouponApplied is set so createOrder sends the code, and the button shows the
     * discounted price. amountPay is not changed here. A rejected code shows the server message in
     * a dialog and leaves the flag as it was.
     */
    @SuppressLint("SetTextI18n")
    private void applyCoupon(String code) {

        // The progress dialog is shown only while the activity is not finishing and the field is
        // not null; onStop can set it to null.
        if (!isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.setMessage("Please wait...");
                dialog.setCancelable(true);
                dialog.show();
            }
        }

        // The coupon endpoint is read from the constants object, like every endpoint in this
        // class.
        String URL = tlConstants.applyCoupon;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        String accesstoken = db.getUserLoginAuthDetails().get("accesstoken");
        headers.put("authorization", accesstoken);
        params.put("code", code);
        // actionID and ordertype identify the order the coupon is checked against.
        params.put("requestId", settings.getString("actionID", ""));
        params.put("requestType", settings.getString("ordertype", ""));
        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT",response);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            JSONObject obj;
            try {
                obj = new JSONObject(response);
                if (obj.getInt("status") == 1) {
                    llCouponForm.setVisibility(View.GONE);
                    tvHaveCoupon.setVisibility(View.GONE);
                    llCouponApply.setVisibility(View.VISIBLE);
                    double discountedAmount = obj.getDouble("discount");
                    // The discount comes off actualAmount, not off amountPay after the cash
                    // credit: 499 less 50 shows 449.00 after the currency symbol.
                    double amt = Double.parseDouble(actualAmount) - discountedAmount;
                    String a = currency + " " + String.format("%.2f", (amt));
                    String couponCodeValue = obj.getString("message");
                    isCouponApplied = true;
                    btnPay.setText("PAY "+a);
                    // The message field of the reply serves as the coupon's label.
                    tvDiscountMsg.setText("Coupon Applied (" + couponCodeValue + ")");
                } else {
                    open(obj.getString("message"));
                }
            } catch (JSONException e) {
                Log.d("JSON Exception",e.toString());
            }
        }, URL, params, headers);
    }


    /**
     * Plain alert with the given message; its OK button only closes it.
     */
    public void open(String message) {
        AlertDialog.Builder alertadd = new AlertDialog.Builder(TLOrder.this);
        alertadd.setMessage(message);
        alertadd.setPositiveButton("OK", (dialog, which) -> {
        });
        alertadd.show();
    }

    /**
     * Also called from onCreate with the launch intent; only view intents are read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        String dataString = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && dataString != null && dataString.lastIndexOf("&") > dataString.lastIndexOf("/")) {
            // Only a data string with an '&' after its last '/' is read: both cut points come from
            // lastIndexOf, so ".../123&service" stores actionID "123" and ordertype "service".
            // Other links are ignored and the saved values are used.
            String idd = dataString.substring(dataString.lastIndexOf("/") + 1, dataString.lastIndexOf("&"));
            String ordertype = dataString.substring(dataString.lastIndexOf("&") + 1);
            editor.putString("actionID", idd);
            editor.putString("ordertype", ordertype);
            editor.apply();
        }
    }

    /**
     * Loads the order and sets up the whole payment form from the response. It stores the amount,
     * fee rates and wallet flag in preferences, shows only the options the server lists, and
     * applies the cash-credit deduction. It then decides hasSuffMoney, the initial ticks and the
     * price. It runs again after a failed Razorpay payment. A status other than 1, or a JSON
     * error, only logs and leaves the form as it was.
     */
    @SuppressLint("SetTextI18n")
    private void requestOrder() {

        if (!isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.setMessage("Please wait...");
                dialog.setCancelable(true);
                dialog.show();
            }
        }

        String URL = tlConstants.requestOrder;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        String accesstoken = db.getUserLoginAuthDetails().get("accesstoken");
        headers.put("authorization", accesstoken);
        // type and type_id are the values onNewIntent stored, or those left from an earlier order.
        params.put("type", settings.getString("ordertype", ""));
        params.put("type_id", settings.getString("actionID", ""));
        Log.d("Params", "" + params);
        tlapi.makeAPIcallWithHeaders(result -> {

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            Log.d("RESULT", result);
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getInt("status") == 1) {
                    // All order data sits under order_request.
                    JSONObject orderRequestObj = obj.getJSONObject("order_request");
                    // A smartcollect object whose active value is true triggers the
                    // virtual-account lookup.
                    if(orderRequestObj.has("smartcollect")){
                        JSONObject smartcollect = orderRequestObj.getJSONObject("smartcollect");
                        String active = smartcollect.getString("active");
                        if(active.equalsIgnoreCase("true")){
                            getVirtualAccountDetails();
                        }
                    }
                    // currency becomes a symbol through currencySymbol a few steps below, and a
                    // symbol of $ selects the card and PayPal setup in the options loop. The
                    // balance labels read the raw code again from the response.
                    currency = orderRequestObj.getString("currency");
                    String gstvalue = orderRequestObj.getString("gst");
                    // The GST line is shown only when the value is not the string 0.
                    if(!gstvalue.equalsIgnoreCase("0")){
                        tvGst.setVisibility(View.VISIBLE);
                        tvGst.setText("Including 18% GST (₹ "+gstvalue+")");
                    }
                    currency = tlConstants.currencySymbol(currency);
                    amountPay = orderRequestObj.getString("amount");
                    // netPayment is the base calculateFeeAndReturnPayableAmount starts from; it is
                    // written again below once the cash credit is taken off.
                    editor.putString("netPayment", amountPay);
                    editor.apply();
                    // actualAmount keeps the price before any deduction.
                    actualAmount = amountPay;

                    // The cash credit covers at most a tenth of the amount by integer division, so
                    // the amount must be a whole number. For 505 the cap is 50: a balance of 80
                    // takes 50 off, leaving 455, while a balance of 30 takes all 30, leaving 475.
                    // The two tests are opposites, so exactly one of them sets the deduction.
                    if (orderRequestObj.getBoolean("showtlcash")) {
                        llTLCash.setVisibility(View.VISIBLE);
                        int tlcashBalance = orderRequestObj.getInt("tlcash_balance");
                        // This label uses the currency code from the response, not the symbol.
                        String tlcash = "Available Balance: " + tlcashBalance + " " + orderRequestObj.getString("currency");
                        tvTlCashBalance.setText(tlcash);
                        int toBeDeducted = 0;
                        if (tlcashBalance >= (Integer.parseInt(amountPay) / 10))
                            toBeDeducted = (Integer.parseInt(amountPay) / 10);

                        if (tlcashBalance < (Integer.parseInt(amountPay) / 10))
                            toBeDeducted = tlcashBalance;
                        amountPay = String.valueOf((Integer.parseInt(amountPay) - toBeDeducted));
                        editor.putString("netPayment", amountPay);
                        editor.apply();
                        tvTlCashDiscount.setText("-" + toBeDeducted);
                    } else {
                        llTLCash.setVisibility(View.GONE);
                    }

                    // A true showwallet shows the wallet row and ticks it.
                    if (orderRequestObj.getBoolean("showwallet")) {
                        llWalletPay.setVisibility(View.VISIBLE);
                        chkWallet.setChecked(true);
                    } else {
                        llWalletPay.setVisibility(View.GONE);
                    }
                    // The main balance feeds the wallet subtraction elsewhere; cashback is only
                    // shown in the label, and only when positive.
                    mainWalletBalance = orderRequestObj.getDouble("wallet_balance");
                    double cashbackBal = orderRequestObj.getDouble("tlcashback_balance");
                    String balanceText = "Available Balance: " + mainWalletBalance + " " + orderRequestObj.getString("currency");
                    if (cashbackBal > 0) {
                        // With cashback, the label names the cashback amount and puts the main
                        // balance on a second line.
                        balanceText = "Available Balance (including Cashback : " + orderRequestObj.getString("currency") + " " + cashbackBal + "): \n" + orderRequestObj.getString("currency") + " " + mainWalletBalance;
                    }
                    // The same showwallet key is read again as text and saved under showWallet,
                    // the value the pay click and calculateAmountWithWalletPayments compare.
                    showWallet = orderRequestObj.getString("showwallet");
                    if (showWallet.equalsIgnoreCase("1")) {
                        editor.putString("showWallet", showWallet);
                        editor.apply();
                    }
                    editor.putString("showWallet", showWallet);
                    editor.apply();

                    // Each listed option enables its row. For a $ currency, only card, contest
                    // safe and PayPal are handled, and each card or PayPal option carries US and
                    // GLOBAL fee sets that are saved to preferences. For other currencies, each
                    // option has one fee rate and a display text.
                    JSONArray payOpt = orderRequestObj.getJSONArray("paymentOptions");
                    for (int i = 0; i < payOpt.length(); i++) {
                        JSONObject po = payOpt.getJSONObject(i);
                        String key = po.getString("key");
                        if(currency.equalsIgnoreCase("$")){
                            llCountry.setVisibility(View.VISIBLE);
                            if(key.equalsIgnoreCase("stripe") ){
                                llDebitCredit.setVisibility(View.VISIBLE);
                                // Card is ticked by default for dollar orders.
                                chkDebitCredit.setChecked(true);
                                JSONObject data = po.getJSONObject("US");
                                stripeusfee = data.getString("fee");
                                stripeusfeeValue = data.getString("feeValue");
                                stripeusfixedFee = data.getString("fixedFee");
                                editor.putString("stripeUSFixedFee", stripeusfixedFee);
                                editor.putString("stripeUSFee", stripeusfee);
                                editor.apply();
                                data = po.getJSONObject("GLOBAL");
                                stripeglobalfee = data.getString("fee");
                                stripeglobalfeeValue = data.getString("feeValue");
                                stripeglobalfixedFee = data.getString("fixedFee");
                                editor.putString("stripeGlobalFixedFee", stripeglobalfixedFee);
                                editor.putString("stripeGlobalFee", stripeglobalfee);
                                editor.apply();
                            } else if(key.equalsIgnoreCase("contestsafe")){
                                llContestSafe.setVisibility(View.VISIBLE);
                                tvContestFee.setText("Transaction Fee: FREE");
                            } else if(key.equalsIgnoreCase("paypal")) {
                                    llPayPal.setVisibility(View.VISIBLE);
                                    JSONObject data = po.getJSONObject("US");
                                    paypalusfee = data.getString("fee");
                                    paypalusfeeValue = data.getString("feeValue");
                                    paypalusfixedFee = data.getString("fixedFee");
                                    editor.putString("payPalUSFixedFee", paypalusfixedFee);
                                    editor.putString("payPalUSFee", paypalusfee);
                                    editor.apply();
                                    data = po.getJSONObject("GLOBAL");
                                    paypalglobalfee = data.getString("fee");
                                    paypalglobalfeeValue = data.getString("feeValue");
                                    paypalglobalfixedFee = data.getString("fixedFee");
                                    editor.putString("payPalGlobalFixedFee", paypalglobalfixedFee);
                                    editor.putString("payPalGlobalFee", paypalglobalfee);
                                    editor.apply();
                            }
                        } else {
                            String fee = po.getString("fee");
                            String feeValue = po.getString("feeValue");

                            // Net banking is ticked by default and priced as actualAmount plus the
                            // rate times it, so 1000 at 0.02 shows 1020.0. The rate is saved first
                            // so that the listeners can read it later.
                            if (key.equalsIgnoreCase("razorpay")) {
                                razorTranctFee.setText("Transaction Fee: " + feeValue);
                                editor.putString("razorfee", fee);
                                editor.apply();
                                llNetBanking.setVisibility(View.VISIBLE);
                                chkDCNet.setChecked(true);
                                double t = (Double.parseDouble(fee) * Double.parseDouble(actualAmount));
                                double total = Double.parseDouble(actualAmount) + t;
                                total = Math.round(total * 100.0) / 100.0;
                                btnPay.setText("PAY "+total);
                            } else if (key.equalsIgnoreCase("contestsafe")) {
                                llContestSafe.setVisibility(View.VISIBLE);
                                tvContestFee.setText("Transaction Fee: " + feeValue);
                            } else if (key.equalsIgnoreCase("paytm")) {
                                editor.putString("paytmfee", fee);
                                editor.apply();
                                paytmTransactFee.setText("Transaction Fee: " + feeValue);
                                llPayTM.setVisibility(View.VISIBLE);
                            } else if (key.equalsIgnoreCase("payumoney")) {
                                editor.putString("payufee", fee);
                                editor.apply();
                                payuTransactFee.setText("Transaction Fee: " + feeValue);
                                llPayU.setVisibility(View.VISIBLE);
                            } else if(key.equalsIgnoreCase("stripe") ){
                                llDebitCredit.setVisibility(View.VISIBLE);
                            } else if(key.equalsIgnoreCase("paypal")){
                                llPayPal.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // type drives the award-entry, deposit and coupon rules below.
                    type = orderRequestObj.getString("type");
                    String orderName="";
                    // Without a title, the order name label is left empty.
                    if (orderRequestObj.has("title")) {
                        orderName = orderRequestObj.getString("title");
                    }else{
                        description = "";
                    }

                    // The cost line shows the full price, while the pay button shows amountPay,
                    // the price after the cash credit; later steps may replace the button text.
                    String cost = currency + " " + actualAmount;
                    tvCost.setText(cost);
                    tvWalletBalance.setText(balanceText);
                    btnPay.setText("PAY "+currency + " " + amountPay);
                    tvType.setText(orderName);
                    // The balance is read with getInt, which drops the fraction: amountPay 455
                    // against a balance of 455.75 reads 455, so the wallet counts as covering it.
                    if (Double.parseDouble(amountPay) <= orderRequestObj.getInt("wallet_balance"))
                        hasSuffMoney = 1;
                    else
                        hasSuffMoney = 0;

                    // A deposit request is never treated as wallet-covered.
                    if (type.equalsIgnoreCase("depositrequest")) {
                        hasSuffMoney = 0;
                    }

                    // Award entries are paid from the contest safe and the pay click ignores the
                    // checkboxes for them; hasSuffMoney 2 makes the next step untick every box.
                    if(type.equalsIgnoreCase("awardentry")){
                        tvType.setText("Award Entry");
                        btnPay.setText("Pay from Contest Safe");
                        hasSuffMoney = 2;
                    }

                    // Initial choice: the wallet alone when it covers the order, nothing for award
                    // entries, and otherwise net banking, with the wallet ticked as well when
                    // showWallet reads 1.
                    if (hasSuffMoney == 1){
                        chkWallet.setChecked(true);
                        chkDebitCredit.setChecked(false);
                        chkDCNet.setChecked(false);
                    } else if(hasSuffMoney == 2){
                        chkWallet.setChecked(false);
                        chkDebitCredit.setChecked(false);
                        chkDCNet.setChecked(false);
                        chkPayPal.setChecked(false);
                        chkPayU.setChecked(false);
                        chkPaytm.setChecked(false);
                    }
                    else {
                        if(showWallet.equalsIgnoreCase("1")){
                            chkWallet.setChecked(true);
                            chkDebitCredit.setChecked(false);
                            chkDCNet.setChecked(true);
                            // The price is actualAmount plus the razorfee rate times it, without
                            // subtracting the wallet balance.
                            double t = (Double.parseDouble(settings.getString("razorfee", "")) * Double.parseDouble(actualAmount));
                            double total = Double.parseDouble(actualAmount) + t;
                            total = Math.round(total * 100.0) / 100.0;
                            btnPay.setText("PAY "+total);
                        }else {
                            chkWallet.setChecked(false);
                            chkDebitCredit.setChecked(false);
                            chkDCNet.setChecked(true);
                            double t = (Double.parseDouble(settings.getString("razorfee", "0")) * Double.parseDouble(actualAmount));
                            double total = Double.parseDouble(actualAmount) + t;
                            total = Math.round(total * 100.0) / 100.0;
                            btnPay.setText("PAY "+total);
                            // Dollar orders switch to card and are priced for a country name other
                            // than USA, so the GLOBAL card rates apply: netPayment 100, rate 0.03
                            // and fixed fee 0.30 give 103.3.
                            if(currency.equalsIgnoreCase("$")){
                                chkWallet.setChecked(false);
                                chkDebitCredit.setChecked(true);
                                chkDCNet.setChecked(false);
                                String amount =calculateFeeAndReturnPayableAmount("Aland Islands", "stripe");
                                btnPay.setText("PAY "+amount);
                            }
                        }
                    }
                    // Coupons are offered only for service orders.
                    if (type.equalsIgnoreCase("service")) {
                        llCoupon.setVisibility(View.VISIBLE);
                    }
                } else {
                    Log.d("Message", obj.getString("message"));
                }
            } catch (JSONException e) {
                Log.d("JSON Exception","JSON Exception"+e.toString());
            }
        }, URL, params, headers);
    }

    /**
     * Creates the order on the server for the chosen method and branches on the paymentMethod in
     * the reply. Card and PayPal replies are handled under the names stripeus, stripeglobal,
     * paypalus and paypalglobal. Each branch saves the order id as oid, plus whatever the next
     * step needs, then opens the order summary, the web view, the card screen or the Razorpay
     * checkout. On a server error or an unreadable reply, the pay button is enabled again.
     */
    private void createOrder(String useWallet, String paymentMethod) {

        if (!isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.setMessage("Please wait...");
                dialog.setCancelable(true);
                dialog.show();
            }
        }

        String URL = tlConstants.createOrder;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        String accesstoken = db.getUserLoginAuthDetails().get("accesstoken");
        headers.put("authorization", accesstoken);

        params.put("type", settings.getString("ordertype", ""));
        params.put("typeid", settings.getString("actionID", ""));
        params.put("paymentMethod", paymentMethod);
        params.put("useWallet", useWallet);
        // Empty when no country has been picked.
        selectedCode = settings.getString("country_card_code", "");
        params.put("countrycode", selectedCode);
        // The coupon code is read from the field rather than from cCode, and it is sent only while
        // a coupon is applied.
        if (isCouponApplied) {
            params.put("couponcode", etCouponCode.getText().toString().trim());
        }
        Log.d("Params", "" + params);
        tlapi.makeAPIcallWithHeaders(response -> {

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.d("RESULT",response);

            try {

                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("status") == 1) {

                    String payMethod = jsonObject.getString("paymentMethod");

                    // Contest-safe orders are complete at creation: the summary screen opens and
                    // this activity closes.
                    if (payMethod.equalsIgnoreCase("contestsafe")){

                        String oid = jsonObject.getString("orderId");
                        Log.d("TL_ORDER", "wretrytyfgh: "+oid);

                        Intent intent = new Intent(getApplicationContext(), OrderSummary.class);
                        editor.putString("oid", oid);
                        editor.apply();
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.side_in, R.anim.side_out);

                    }

                    // Razorpay is paid inside this activity, so the activity is not finished here.
                    // The prefill details and the server's netPayment are kept for startPayment,
                    // and the oid saved here is what onPaymentSuccess later reads.
                    if (payMethod.equalsIgnoreCase("razorpay") && jsonObject.has("razorpay")) {
                        JSONObject razorPay = jsonObject.getJSONObject("razorpay");
                        String oid = jsonObject.getString("orderId");
                        email = razorPay.getString("email");
                        name = razorPay.getString("name");
                        contact = razorPay.getString("contact");
                        editor.putString("oid", oid);
                        editor.apply();
                        amountPay = jsonObject.getString("netPayment");
                        startPayment();
                    }
                    // Wallet-only orders are complete at creation, so the summary screen opens.
                    if (payMethod.equalsIgnoreCase("wallet")) {
                        String oid = jsonObject.getString("orderId");
                        // display order summary
                        editor.putString("oid", oid);
                        editor.apply();
                        Intent intent = new Intent(getApplicationContext(), OrderSummary.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.side_in, R.anim.side_out);
                    }

                    // Paytm is paid in the web view; isPayuMoney 3 is stored with the gateway URL,
                    // order id, token and merchant id before that screen opens.
                    if (payMethod.equalsIgnoreCase("paytm")) {

                        JSONObject paytmTransaction = jsonObject.getJSONObject("paytm");
                        String url = paytmTransaction.getString("pg_url");
                        amountPay = jsonObject.getString("netPayment");
                        String pg_orderid = paytmTransaction.getString("pg_orderid");
                        String txnToken = paytmTransaction.getString("txnToken");
                        String mid = paytmTransaction.getString("mid");
                        String oid = jsonObject.getString("orderId");
                        editor.putString("oid", oid);
                        editor.putString("pg_orderid", pg_orderid);  // paytm order id
                        editor.putString("pg_txnToken", txnToken);
                        editor.putString("pg_mid", mid);
                        editor.putString("URL", url);
                        editor.putInt("isPayuMoney", 3);
                        editor.apply();
                        startActivity(new Intent(this, TalbetixWebView.class));
                        finish();
                        overridePendingTransition(R.anim.side_in, R.anim.side_out);
                    }

                    // PayU is paid in the web view with isPayuMoney 1. The success and failure
                    // URLs, merchant key, customer details, amount, order id and hash from the
                    // reply are stored before that screen opens.
                    if (payMethod.equalsIgnoreCase("payumoney")) {

                        JSONObject paymentTransaction = jsonObject.getJSONObject("payumoney");
                        String url = paymentTransaction.getString("pg_url");
                        String surl = paymentTransaction.getString("pg_surl");
                        String furl = paymentTransaction.getString("pg_furl");
                        String pg_merchantkey = paymentTransaction.getString("pg_merchantkey");
                        String pg_customername = paymentTransaction.getString("pg_customername");
                        String pg_customeremail = paymentTransaction.getString("pg_customeremail");
                        String pg_mobile = paymentTransaction.getString("pg_mobile");
                        String pg_amount = paymentTransaction.getString("pg_amount");
                        String pg_orderid = paymentTransaction.getString("pg_orderid");
                        String pg_hash = paymentTransaction.getString("pg_hash");
                        amountPay = jsonObject.getString("netPayment");

                        String oid = jsonObject.getString("orderId");
                        editor.putString("oid", oid);

                        editor.putInt("isPayuMoney", 1);
                        editor.putString("responseURL", surl);
                        editor.putString("pg_furl", furl);
                        editor.putString("pg_merchantkey", pg_merchantkey);
                        editor.putString("pg_customername", pg_customername);
                        editor.putString("pg_customeremail", pg_customeremail);
                        editor.putString("pg_mobile", pg_mobile);
                        editor.putString("pg_amount", pg_amount);
                        editor.putString("pg_orderid", pg_orderid);
                        editor.putString("pg_hash", pg_hash);
                        editor.putString("netPayment", amountPay);
                        editor.putString("URL", url);
                        editor.apply();
                        startActivity(new Intent(this, TalbetixWebView.class));
                        finish();
                        overridePendingTransition(R.anim.side_in, R.anim.side_out);

                    }

                    // Card payments open the card screen, with the intent value, currency and net
                    // payment stored in preferences. This activity is not finished, so going back
                    // returns here.
                    if (payMethod.equalsIgnoreCase("stripeglobal")) {

                        JSONObject paymentTransaction = jsonObject.getJSONObject("stripeglobal");
                        String intent = paymentTransaction.getString("intent");
                        String oid = jsonObject.getString("orderId");
                        String currency = jsonObject.getString("currency");
                        amountPay = jsonObject.getString("netPayment");
                        Log.d("qwert", "wretrytyfgh: "+oid);
                        editor.putString("oid", oid);
                        editor.putString("netPayment", amountPay);
                        editor.putString("order_currency", currency);
                        editor.putString("stripe_intent", intent);
                        editor.apply();
                        Intent intent1 = new Intent(TLOrder.this, StripePayment.class);
                        startActivity(intent1);
                        overridePendingTransition(R.anim.side_in, R.anim.side_out);
                    }
                    // Same hand-off as the global card branch, under the US name.
                    if (payMethod.equalsIgnoreCase("stripeus")) {

                        JSONObject paymentTransaction = jsonObject.getJSONObject("stripeus");
                        String intent = paymentTransaction.getString("intent");
                        String oid = jsonObject.getString("orderId");
                        String currency = jsonObject.getString("currency");
                        amountPay = jsonObject.getString("netPayment");
                        editor.putString("oid", oid);
                        editor.putString("netPayment", amountPay);
                        editor.putString("order_currency", currency);
                        editor.putString("stripe_intent", intent);
                        editor.apply();
                        Intent intent1 = new Intent(TLOrder.this, StripePayment.class);
                        startActivity(intent1);
                        overridePendingTransition(R.anim.side_in, R.anim.side_out);
                    }
                    // PayPal opens the returned link in the web view with isPayuMoney 2, the
                    // gateway order id and the amount stored.
                    if (payMethod.equalsIgnoreCase("paypalglobal")) {

                        JSONObject paypalTransaction = jsonObject.getJSONObject("paypalglobal");
                        String amount = paypalTransaction.getString("pg_amount");
                        String oid = jsonObject.getString("orderId");
                        String orderId = paypalTransaction.getString("pg_orderid");
                        String link = paypalTransaction.getString("link");
                        String currency = jsonObject.getString("currency");
                        amountPay = jsonObject.getString("netPayment");
                        editor.putString("oid", oid);
                        editor.putString("netPayment", amountPay);
                        editor.putInt("isPayuMoney", 2);
                        editor.putString("order_currency", currency);
                        editor.putString("pg_orderid", orderId);
                        editor.putString("pg_amount", amount);
                        editor.putString("URL", link);
                        editor.apply();
                        Intent intent1 = new Intent(this, TalbetixWebView.class);
                        startActivity(intent1);
                        finish();
                        overridePendingTransition(R.anim.side_in, R.anim.side_out);
                    }

                    // Same hand-off as the global PayPal branch, under the US name.
                    if(payMethod.equalsIgnoreCase("paypalus")){

                        JSONObject paypalTransaction = jsonObject.getJSONObject("paypalus");
                        String amount = paypalTransaction.getString("pg_amount");
                        String oid = jsonObject.getString("orderId");
                        String currency = jsonObject.getString("currency");
                        String orderId = paypalTransaction.getString("pg_orderid");
                        String link = paypalTransaction.getString("link");
                        amountPay = jsonObject.getString("netPayment");
                        editor.putString("oid", oid);
                        editor.putString("netPayment", amountPay);
                        editor.putInt("isPayuMoney", 2);
                        editor.putString("order_currency", currency);
                        editor.putString("pg_orderid", orderId);
                        editor.putString("pg_amount", amount);
                        editor.putString("URL", link);
                        editor.apply();
                        Intent intent1 = new Intent(this, TalbetixWebView.class);
                        startActivity(intent1);
                        finish();
                        overridePendingTransition(R.anim.side_in, R.anim.side_out);
                    }
                } else {
                    btnPay.setText("Pay");
                    btnPay.setEnabled(true);
                    Log.d("Message",jsonObject.getString("message"));
                    open(jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                btnPay.setText("Pay");
                btnPay.setEnabled(true);
                Log.d("JSON Exception",e.toString());
            }
        }, URL, params, headers);
    }

    /**
     * Looks up an existing virtual account. When one exists, its IFSC and account number are kept,
     * and the view link shows only if the saved country is india, compared ignoring case.
     * Otherwise the activation row shows, again only for india.
     */
    private void getVirtualAccountDetails() {
        String url = tlConstants.virtualAccount;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        String accesstoken = db.getUserLoginAuthDetails().get("accesstoken");
        params.put("authorization", accesstoken);
        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("TAG", "Virtual Account details onSuccess: " + result);
            JSONObject obj;
            try {
                obj = new JSONObject(result);
                if (obj.getInt("status") == 1) {
                    JSONObject jsonObject = obj.getJSONObject("details");
                    ifsc_num = jsonObject.getString("ifsc");
                    accountnumber = jsonObject.getString("accountnumber");
                    String country = settings.getString("country", "");
                    if(country.equalsIgnoreCase("india")){
                        virtualAccountView.setVisibility(View.VISIBLE);
                    } else {
                        virtualAccountView.setVisibility(View.GONE);
                    }
                } else {
                    String country = settings.getString("country", "");
                    if(country.equalsIgnoreCase("india")){
                        virtualAccountLayout.setVisibility(View.VISIBLE);
                    } else {
                        virtualAccountLayout.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                Log.d("TAG", "JSon Error: " + e);
            }
        }, url, headers, params);
    }

    /**
     * Dismisses the progress dialog if it is showing and drops the reference. Every later show and
     * dismiss checks for null, so once that happens no progress dialog appears again for this
     * activity instance.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Opens the Razorpay checkout for amountPay in INR. The amount is sent in paise, amountPay
     * times 100 truncated to an int, so 510.5 becomes 51050. The order id in the description is
     * the oid createOrder saved. Any exception while building the options is printed, and no
     * checkout opens.
     */
    public void startPayment() {
        /**
         * The current activity is passed so that Razorpay can open its checkout screen
         */
        final Checkout co = new Checkout();
        /**
         * Public key from the Razorpay dashboard
         */
        co.setPublicKey("YOUR_RAZORPAY_KEY_ID");
        co.setImage(R.mipmap.new_icon);
        try {
            JSONObject options = new JSONObject();
            options.put("description", "Order ID: #" + settings.getString("oid", ""));
            options.put("currency", "INR");
            options.put("amount", "" + (int) (Float.parseFloat(amountPay) * 100));
            options.put("name", "Talbetix");
            JSONObject preFill = new JSONObject();
            preFill.put("email", email);
            preFill.put("contact", contact);
            preFill.put("name", name);
            options.put("prefill", preFill);
            co.open(this, options);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms a Razorpay payment with the server, sending the payment id, the order id and the
     * gateway name razorpay. On status 1, the order id is saved and the summary opens; otherwise
     * the server message appears in a toast and the user stays on this screen.
     */
    public void captureRazor(String razorPayTranscID, String orderId) {
        if (!isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.setMessage("Please wait...");
                dialog.setCancelable(true);
                dialog.show();
            }
        }
        String URL = tlConstants.processOrder;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        String accesstoken = db.getUserLoginAuthDetails().get("accesstoken");
        headers.put("authorization", accesstoken);
        params.put("razorpay_transactionid", razorPayTranscID);
        params.put("orderid", orderId);
        params.put("gateway", "razorpay");
        Log.d("RazorParams", "" + params);
        tlapi.makeAPIcallWithHeaders(result -> {

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.d("RESULTTLORDER", result);
            try {
                JSONObject obj = new JSONObject(result);
                Log.d("RazorResponseServer", "" + obj);
                if (obj.getInt("status") == 1) {
                    // order placed
                    Intent intent = new Intent(getApplicationContext(), OrderSummary.class);
                    editor.putString("oid", orderId);
                    editor.apply();
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.side_in, R.anim.side_out);
                } else {
                    Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Log.d("JSON Exception", e.toString());
            }
        }, URL, params, headers);
    }

    /**
     * The oid read here is the one the Razorpay branch of createOrder saved.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            Log.d("RazorID", razorpayPaymentID);
            Log.d("Oid", settings.getString("oid", ""));
            captureRazor(razorpayPaymentID, settings.getString("oid", ""));
        } catch (Exception e) {
            Log.e("com.merchant", e.getMessage(), e);
        }
    }

    /**
     * After a failed payment, the order is loaded again, which resets prices and ticks, and the
     * pay button is re-enabled for another try.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onPaymentError(int code, String response) {
        try {
            Toast.makeText(this, "Payment failed: " + code + " " + response, Toast.LENGTH_SHORT).show();
            requestOrder();
            btnPay.setText("Pay");
            btnPay.setEnabled(true);
        } catch (Exception e) {
            Log.e("com.merchant", e.getMessage(), e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        return true;
    }

    /**
     * The up arrow behaves like back, with a slide animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills countrylist and the dropdown from tlcountries.json, read through
     * ReadWriteJSONfromFile; each entry's name and code build a Person. A JSON error is only
     * logged. The list must still hold at least one country, because the first name is put in the
     * field. The adapter shows each Person by its toString text.
     */
    private void countryDropDown() {
        String jsonData = new ReadWriteJSONfromFile(getApplicationContext()).readFromFile("tlcountries.json");
        JSONObject jsonObject;
        countrylist = new ArrayList<>();
        try{
            jsonObject = new JSONObject(jsonData);
            JSONArray array = jsonObject.getJSONArray("countries");
            for (int i=0; i< array.length(); i++){
                JSONObject countryObject = array.getJSONObject(i);
                String code = countryObject.getString("code");
                String name = countryObject.getString("name");
                Person person = new Person(name, code);
                countrylist.add(person);
            }
        } catch (JSONException e){
            Log.d("CountriesJSONException",e.toString());
        }

        ArrayAdapter<Person> countryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, countrylist);

        countryEditText.setThreshold(0);
        countryEditText.setAdapter(countryAdapter);
        String selectedCountryName = countrylist.get(0).name;
        countryEditText.setText(selectedCountryName);
    }

    /**
     * Prices card or PayPal. It starts from the saved netPayment, takes off the wallet balance
     * when the wallet is ticked, then adds the rate times that amount plus the fixed fee. The US
     * set is used only when the name is exactly USA, and the GLOBAL set otherwise. Any other
     * method leaves the result at 0. Example: 100 with the wallet unticked, at US card rate 0.029
     * and fixed fee 0.30, gives 100 + 2.9 + 0.3 = 103.2.
     */
    private String calculateFeeAndReturnPayableAmount(String selectedCountryName, String method){
        String amount = settings.getString("netPayment", "0.0");
        float payable = 0;
        if(chkWallet.isChecked()){
            // With a balance of 40, 100 becomes 60, which at the US card rates prices as 60 + 1.74
            // + 0.3 = 62.04.
            amount = String.valueOf((float) (Float.parseFloat(amount) - mainWalletBalance));
        }
        if(method.equals("stripe") && selectedCountryName.equals("USA") ){
            stripeusfee = settings.getString("stripeUSFee", "0");
            stripeusfixedFee = settings.getString("stripeUSFixedFee", "0");
            payable = Float.parseFloat(amount) + (Float.parseFloat(amount) * Float.parseFloat(stripeusfee)) + Float.parseFloat(stripeusfixedFee);
        }
        if(method.equals("stripe") && !selectedCountryName.equals("USA")) {
            stripeglobalfee = settings.getString("stripeGlobalFee", "0");
            stripeglobalfixedFee = settings.getString("stripeGlobalFixedFee", "0");
            payable = Float.parseFloat(amount) + (Float.parseFloat(amount) * Float.parseFloat(stripeglobalfee));
            payable = Float.parseFloat(stripeglobalfixedFee)+payable;
        }
        if(method.equals("paypal") && selectedCountryName.equals("USA")) {
            paypalusfee = settings.getString("payPalUSFee", "0");
            paypalusfixedFee = settings.getString("payPalUSFixedFee", "0");
            payable = Float.parseFloat(amount) + (Float.parseFloat(amount) * Float.parseFloat(paypalusfee)) + Float.parseFloat(paypalusfixedFee);
        }
        if(method.equals("paypal") && !selectedCountryName.equals("USA")) {
            paypalglobalfee = settings.getString("payPalGlobalFee", "0");
            paypalglobalfixedFee = settings.getString("payPalGlobalFixedFee", "0");
            payable = Float.parseFloat(amount) + (Float.parseFloat(amount) * Float.parseFloat(paypalglobalfee)) + Float.parseFloat(paypalglobalfixedFee);
        }
        // The float sum is rounded to two decimals and returned as text, such as 103.2.
        return String.valueOf(Math.round(payable * 100.0) / 100.0);
    }
}
