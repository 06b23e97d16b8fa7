/*
 * Drives the order checkout screen, from a deep link or saved preferences through to a payment
 * gateway. onNewIntent saves the order id and type from a view intent into the shared preferences,
 * and getData posts them to the create-order endpoint. getData's response fills the price, the
 * wallet and TL cash rows, the shown gateways and the default check boxes. The pay button picks
 * one gateway code and calls sendData, whose response opens the order summary, the Stripe screen,
 * the Razorpay checkout in this activity or the web view. Razorpay success returns through
 * onPaymentSuccess to captureRazor, which confirms the payment with the server before showing the
 * summary.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public class TLOrder extends AppCompatActivity implements PaymentResultListener {

    /**
     * Payment choice boxes. The listeners below keep at most one gateway box checked beside the
     * wallet box. When the wallet alone covers the price, a checked wallet box clears every
     * gateway box.
     */
    CheckBox chkWallet, chkDebitCredit, chkDCNet, chkPayU, chkPaytm, chkPayPal;
    TextView tvDescription,tvType,tvCost,tvWalletBalance,tvHaveCoupon;
    LinearLayout llWalletPay,llDebitCredit,llNetBanking,llPayU,llPayTM,llPayPal,llCoupon,llCouponApply,llCouponForm;
    LinearLayout llTLCash;
    TextView tvTlCashBalance,tvTlCashDiscount;
    TextView tvDiscountMsg;
    ImageButton ibEditCoupon,ibNoCoupon;
    EditText etCouponCode;
    Button btnApplyCoupon;
    Button btnPay;
    /**
     * amountPay is the amount shown on the pay button, after any TL cash discount or coupon.
     * actualAmount keeps the server's payable_amount from before either one and is the base that
     * coupons are applied to.
     */
    String amountPay,actualAmount;
    /**
     * Coupon code sent with the order. It is set when Apply is pressed and cleared when the coupon
     * is removed or edited, so sendData adds couponcode only while this is non-blank.
     */
    String cCode = "";
    String currency;
    /**
     * 1 when the wallet balance is at least amountPay, as worked out in getData, else 0. Every
     * check-box listener reads it to decide whether the wallet can pay the whole order alone.
     */
    int hasSuffMoney = 0;
    Boolean isCouponApplied = false;
    /**
     * Gateway codes read from the create-order response and sent back as the method parameter. The
     * debit/credit row sends stripe_code and the net-banking row sends razor_pay_code.
     * credit_card_code is the fallback when only the wallet box is checked.
     */
    String credit_card_code = "";
    String debit_card_code = "";
    String razor_pay_code = "";
    String net_banking_code = "";
    String payu_code = "";
    String paytm_code = "";
    String stripe_code = "";
    String paypal_code = "";
    /**
     * "1" or "0", sent as the wallet parameter. The pay handler sets it to "1" only when the
     * wallet box is checked and showWallet is "1".
     */
    String wallet = "0";
    /**
     * Gateway code picked by the pay handler. sendData's callback compares it with stripe_code and
     * razor_pay_code to choose the next screen.
     */
    String method = "";
    /**
     * showwallet value from the create-order response. "1" shows the wallet row and lets the
     * wallet flag be sent.
     */
    String showWallet = "";
    /**
     * Razorpay prefill values taken from the process-order response. They keep their last values
     * when a later response leaves them out.
     */
    String email="";
    String name="";
    String contact="";
    String description = "";
    String amount = "";

    /**
     * Order type returned by create-order. It is sent again to process-order, and "service" is the
     * only type that shows the coupon row.
     */
    String type = "";

    TLConstants tlConstants;
    TLAPI tlapi;
    /**
     * Preferences file shared with the other screens. This screen reads and writes actionID,
     * ordertype and oid, reads work_id, and writes the values the Stripe and web-view screens
     * read: stripe_email, orderAmount, orderCurrency, URL and responseURL.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * dialog covers the create-order and process-order calls; progressDialog covers only the
     * coupon call.
     */
    ProgressDialog dialog,progressDialog;
    DatabaseHandler databaseHandler;




    /**
     * Screen name sent to Analytics with a "Screen~" prefix.
     */
    String SCREEN_NAME = "Order";
    private Tracker mTracker;

    /**
     * Builds the screen and loads the order. settings and editor must exist before onNewIntent
     * runs, because it writes the deep-link values through editor. onNewIntent must also run
     * before getData, which reads those values from settings. Every click and check listener is
     * attached after getData is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tl_order);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Order");
        ab.setElevation(10f);

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();

        onNewIntent(getIntent());

        databaseHandler = new DatabaseHandler(getApplicationContext());

        chkWallet = (CheckBox) findViewById(R.id.chkBoxWallet);
        chkDebitCredit = (CheckBox) findViewById(R.id.chk_debit_credit);
        chkDCNet = (CheckBox) findViewById(R.id.chk_dc_net);
        chkPayU = (CheckBox) findViewById(R.id.chk_payu);
        chkPaytm = (CheckBox) findViewById(R.id.chk_paytm);
        chkPayPal = (CheckBox) findViewById(R.id.chk_paypal);

        tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvType = (TextView) findViewById(R.id.tvType);
        tvCost = (TextView) findViewById(R.id.tvCost);
        tvWalletBalance = (TextView) findViewById(R.id.tvWalletBalance);
        tvHaveCoupon = (TextView) findViewById(R.id.tvHaveCoupon);

        btnPay = (Button) findViewById(R.id.btnPay);

        llWalletPay = (LinearLayout) findViewById(R.id.llWalletPay);
        llDebitCredit = (LinearLayout) findViewById(R.id.llayoutDebitCredit);
        llNetBanking = (LinearLayout) findViewById(R.id.llayoutDCNet);
        llPayU = (LinearLayout) findViewById(R.id.llayoutPayU);
        llPayTM = (LinearLayout) findViewById(R.id.llayoutPaytm);
        llPayPal = (LinearLayout) findViewById(R.id.llayoutPayPal);
        llCoupon = (LinearLayout) findViewById(R.id.llCoupon);
        llCouponApply = (LinearLayout) findViewById(R.id.llCouponApply);
        llCouponForm = (LinearLayout) findViewById(R.id.llCouponForm);


        tvDiscountMsg = (TextView) findViewById(R.id.tvDiscountMsg);
        ibEditCoupon = (ImageButton) findViewById(R.id.ibEditCoupon);
        ibNoCoupon = (ImageButton) findViewById(R.id.ibNoCoupon);
        etCouponCode = (EditText) findViewById(R.id.etCouponCode);
        btnApplyCoupon = (Button) findViewById(R.id.btnApplyCoupon);

        llTLCash = (LinearLayout) findViewById(R.id.llTLCash);
        tvTlCashBalance = (TextView) findViewById(R.id.tvTlCashBalance);
        tvTlCashDiscount = (TextView) findViewById(R.id.tvTlCashDiscount);

        getData();

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // The application object must be AnalyticsApplication, or this cast throws
        // ClassCastException.
        mTracker = application.getDefaultTracker();

        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Asks Analytics to send the queued hits now instead of waiting for the next dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        // The event category is the saved ordertype, so it reflects the deep link just handled, or
        // the last saved type when there was none.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(settings.getString("ordertype", ""))
                .setAction("try_pay")
                .build());

        // Removes an applied coupon. The amount goes back to the pre-discount total, the coupon
        // code is cleared and the form is hidden.
        ibNoCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountPay = actualAmount;
                isCouponApplied = false;
                cCode = "";
                String payableAmtNoWalletBalance = currency + " " + actualAmount;
                btnPay.setText("PAY " + payableAmtNoWalletBalance);
                llCouponForm.setVisibility(View.GONE);
                tvHaveCoupon.setVisibility(View.VISIBLE);
            }
        });

        // Reveals the coupon entry form and hides the prompt.
        tvHaveCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llCouponForm.setVisibility(View.VISIBLE);
                tvHaveCoupon.setVisibility(View.GONE);
            }
        });

        // Lets the user change an applied coupon. The price is reset the same way as removing it,
        // but the entry form stays open and the applied-coupon row is hidden.
        ibEditCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountPay = actualAmount;
                isCouponApplied = false;
                cCode = "";
                String payableAmtNoWalletBalance = currency + " " + actualAmount;
                btnPay.setText("PAY " + payableAmtNoWalletBalance);
                llCouponForm.setVisibility(View.VISIBLE);
                tvHaveCoupon.setVisibility(View.GONE);
                llCouponApply.setVisibility(View.GONE);
            }
        });

        // Checks the coupon code, closes the keyboard and sends the code for validation. A blank
        // or whitespace-only code only shows an error on the field.
        btnApplyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(etCouponCode.getText().toString().trim().length()>0){
                    View viewEmt = TLOrder.this.getCurrentFocus();
                    if (viewEmt != null) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(viewEmt.getWindowToken(), 0);
                    }

                    // Saved before the server replies, so a rejected code stays in cCode and is
                    // still sent with the order unless the coupon is removed or edited.
                    cCode = etCouponCode.getText().toString().trim();
                    // Always checks the coupon against actualAmount, so a second coupon replaces
                    // the first and does not stack on it.
                    applyCoupon(etCouponCode.getText().toString().trim(), actualAmount);
                }else{
                    etCouponCode.setError("Enter Coupon Code");
                }
            }
        });


        // Debit/credit (Stripe) box. Calling setChecked from inside these listeners fires the
        // other boxes' listeners only when a box's state actually changes, which is why the chains
        // settle instead of looping.
        chkDebitCredit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Clears the other gateways only while the net-banking row is hidden. With that
                // row visible, checking this box goes straight to the wallet check below and
                // leaves the other boxes as they are.
                if (llNetBanking.getVisibility() == View.GONE && chkDebitCredit.isChecked()) {
                    chkPayU.setChecked(false);
                    chkDCNet.setChecked(false);
                    chkPayPal.setChecked(false);
                    chkPaytm.setChecked(false);
                    if (hasSuffMoney == 1) {
                        if (chkWallet.isChecked() == false) {
                            chkDebitCredit.setChecked(true);
                        } else {
                            chkDebitCredit.setChecked(false);
                        }
                    }
                } else if(!isChecked) {
                    // Unchecking is undone when no other gateway is checked, so one gateway stays
                    // selected. With both wallet and gateway boxes checked and hasSuffMoney 1, the
                    // block below clears it again.
                    if ((chkPayU.isChecked()) || (chkDCNet.isChecked() == true)  || (chkPayPal.isChecked()) || (chkPaytm.isChecked())){

                    } else {
                        chkDebitCredit.setChecked(true);
                    }
                }
                // A wallet that covers the whole amount takes priority. Every gateway box is
                // cleared whenever the wallet box is checked.
                if (hasSuffMoney == 1) {
                    if (chkWallet.isChecked() == true) {
                        chkDCNet.setChecked(false);
                        chkDebitCredit.setChecked(false);
                        chkPayU.setChecked(false);
                        chkPaytm.setChecked(false);
                        chkPayPal.setChecked(false);
                    }
                }
            }
        });

        // Net-banking (Razorpay) box. It mirrors the debit/credit listener with the roles swapped.
        chkDCNet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Clears the other gateways only while the debit/credit row is hidden.
                if ((chkDCNet.isChecked() == true)  && llDebitCredit.getVisibility() == View.GONE) {
                    chkPayU.setChecked(false);
                    chkDebitCredit.setChecked(false);
                    chkPayPal.setChecked(false);
                    chkPaytm.setChecked(false);
                    if (hasSuffMoney == 1) {
                        if (chkWallet.isChecked() == false) {
                            chkDCNet.setChecked(true);
                        } else {
                            chkDCNet.setChecked(false);
                        }
                    }
                } else if(!isChecked) {
                    // Re-checks this box when it would otherwise leave no gateway selected.
                    if ((chkPayU.isChecked()) || (chkDebitCredit.isChecked() == true)    || (chkPayPal.isChecked()) || (chkPaytm.isChecked())) {

                    } else {
                        chkDCNet.setChecked(true);
                    }
                }
                // Same wallet override as the other gateway listeners.
                if (hasSuffMoney == 1) {
                    if (chkWallet.isChecked() == true) {
                        chkDCNet.setChecked(false);
                        chkDebitCredit.setChecked(false);
                        chkPayU.setChecked(false);
                        chkPaytm.setChecked(false);
                        chkPayPal.setChecked(false);
                    }
                }
            }
        });

        // PayU box. Unlike the two card boxes, it clears the other gateways whenever it is
        // checked, whatever rows are visible.
        chkPayU.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (chkPayU.isChecked()) {
                    chkDCNet.setChecked(false);
                    chkDebitCredit.setChecked(false);
                    chkPayPal.setChecked(false);
                    chkPaytm.setChecked(false);

                    if (hasSuffMoney == 1) {
                        if (chkWallet.isChecked() == false) {
                            chkPayU.setChecked(true);
                        } else {
                            chkPayU.setChecked(false);
                        }
                    }
                } else if(!isChecked) {
                    // Keeps PayU checked when unchecking it would leave no gateway selected.
                    if ((chkDebitCredit.isChecked()) || (chkDCNet.isChecked() == true)  || (chkPayPal.isChecked()) || (chkPaytm.isChecked())) {

                    } else {
                        chkPayU.setChecked(true);
                    }
                }
                // A checked wallet that covers the amount clears all gateways, PayU included.
                if (hasSuffMoney == 1) {
                    if (chkWallet.isChecked() == true) {
                        chkDCNet.setChecked(false);
                        chkDebitCredit.setChecked(false);
                        chkPayU.setChecked(false);
                        chkPaytm.setChecked(false);
                        chkPayPal.setChecked(false);
                    }
                }
            }
        });

        // Paytm box. It follows the same pattern as PayU: it clears the other gateways when
        // checked and cannot be the last gateway unchecked.
        chkPaytm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (chkPaytm.isChecked()) {
                    chkDCNet.setChecked(false);
                    chkDebitCredit.setChecked(false);
                    chkPayPal.setChecked(false);
                    chkPayU.setChecked(false);

                    if (hasSuffMoney == 1) {
                        if (chkWallet.isChecked() == false) {
                            chkPaytm.setChecked(true);
                        } else {
                            chkPaytm.setChecked(false);
                        }
                    }
                } else if(!isChecked) {
                    if ((chkPayU.isChecked()) || (chkDCNet.isChecked() == true)  || (chkDebitCredit.isChecked()) || (chkPayPal.isChecked())) {

                    } else {
                        chkPaytm.setChecked(true);
                    }
                }
                // Wallet override, as in the other gateway listeners.
                if (hasSuffMoney == 1) {
                    if (chkWallet.isChecked() == true) {
                        chkDCNet.setChecked(false);
                        chkDebitCredit.setChecked(false);
                        chkPayU.setChecked(false);
                        chkPaytm.setChecked(false);
                        chkPayPal.setChecked(false);
                    }
                }
            }
        });

        // PayPal box. It follows the same single-selection pattern as PayU and Paytm.
        chkPayPal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (chkPayPal.isChecked()) {
                    chkDCNet.setChecked(false);
                    chkDebitCredit.setChecked(false);
                    chkPayU.setChecked(false);
                    chkPaytm.setChecked(false);

                    if (hasSuffMoney == 1) {
                        if (chkWallet.isChecked() == false) {
                            chkPayPal.setChecked(true);
                        } else {
                            chkPayPal.setChecked(false);
                        }
                    }
                } else if(!isChecked) {
                    if ((chkPayU.isChecked()) || (chkDCNet.isChecked() == true)  || (chkPaytm.isChecked()) || (chkDebitCredit.isChecked())) {

                    } else {
                        chkPayPal.setChecked(true);
                    }
                }
                // Wallet override, as in the other gateway listeners.
                if (hasSuffMoney == 1) {
                    if (chkWallet.isChecked() == true) {
                        chkDCNet.setChecked(false);
                        chkDebitCredit.setChecked(false);
                        chkPayU.setChecked(false);
                        chkPaytm.setChecked(false);
                        chkPayPal.setChecked(false);
                    }
                }
            }
        });



        // Checking the wallet clears every gateway only when the balance covers the amount. With a
        // smaller balance, the wallet and one gateway stay checked together. Unchecking the wallet
        // re-checks no gateway.
        chkWallet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (hasSuffMoney == 1) {
                    if (isChecked) {
                        chkDCNet.setChecked(false);
                        chkDebitCredit.setChecked(false);
                        chkPayU.setChecked(false);
                        chkPaytm.setChecked(false);
                        chkPayPal.setChecked(false);

                    }
                }
            }
        });

        // Places the order. At least one box must be checked. The button is disabled and
        // relabelled while the request runs, and it is re-enabled only by a failed process-order
        // status or a Razorpay error.
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(chkDebitCredit.isChecked() || chkDCNet.isChecked() || chkWallet.isChecked() || chkPayPal.isChecked() || chkPayU.isChecked() || chkPaytm.isChecked()) {

                    btnPay.setText("Processing...");
                    btnPay.setEnabled(false);

                    // For example, with the wallet checked but showwallet "0", the wallet flag is
                    // sent as "0".
                    if(chkWallet.isChecked() && showWallet.equalsIgnoreCase("1")){
                        wallet = "1";
                    }else{
                        wallet = "0";
                    }

                    // When more than one box is checked, the first match in this order wins: PayU,
                    // then Stripe, Razorpay, Paytm and PayPal. If only the wallet is checked,
                    // method falls to credit_card_code.
                    if (chkPayU.isChecked()) {
                        method = payu_code;
                    } else if (chkDebitCredit.isChecked() == true) {
                        method = stripe_code;
                    } else if (chkDCNet.isChecked() == true) {
                        method = razor_pay_code;
                    } else if(chkPaytm.isChecked()){
                        method = paytm_code;
                    } else if(chkPayPal.isChecked()){
                        method = paypal_code;
                    } else {
                        method = credit_card_code;
                    }

                    // type is the value from the create-order response, not the saved ordertype
                    // preference.
                    sendData(type, wallet, method);

                }else {
                    Toast.makeText(getApplicationContext(),"Select any payment gateway.",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Validates a coupon against the given amount on the server. On success it shows the
     * applied-coupon row and replaces amountPay with the server's payable figure. A rejected code
     * opens a dialog with the server message. An unparsable reply is only logged.
     */
    private void applyCoupon(String couponCode, String amount) {
        progressDialog = ProgressDialog.show(TLOrder.this, "", "Please Wait...", true);

        String url = tlConstants.applyCoupon;

        HashMap<String, String> params = new HashMap<String, String>();
        // The access token comes from the login row in the local database. Each endpoint on this
        // screen sends the same token.
        params.put("access_token", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        params.put("code", couponCode);
        params.put("amount", amount);

        tlapi.makeAPIcall(new TLAPI.VolleyCallback(){
            @Override
            public void onSuccess(String result){
                Log.d("RESULT", result);

                // The loading dialog is dismissed before parsing, so it closes even when the reply
                // fails to parse.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                try{
                    JSONObject obj = new JSONObject(result);
                    // Status 1 means the coupon was accepted. Any other status means rejection,
                    // and the price and coupon state stay as they were.
                    if(obj.getInt("status")==1){

                        // Coupon Code is Correct
                        llCouponForm.setVisibility(View.GONE);
                        tvHaveCoupon.setVisibility(View.GONE);
                        llCouponApply.setVisibility(View.VISIBLE);
                        // The new amount is taken as the server's string. For example, payable
                        // "405" with currency symbol ₹ makes the button read "PAY ₹ 405".
                        amountPay = String.valueOf(obj.getString("payable"));
                        String payableAmt = currency + " " + amountPay;
                        // The server message is shown in brackets after "Coupon Applied".
                        String couponCode = obj.getString("message");
                        isCouponApplied = true;
                        btnPay.setText("PAY " + payableAmt);
                        tvDiscountMsg.setText("Coupon Applied (" + couponCode + ")");
                    }else{
                        // Invalid Coupon
                        open(obj.getString("message"));
                    }
                }catch(JSONException e){
                    Log.d("JSON Exception", e.toString());
                }
            }
        }
        , url, params);

    }

    /**
     * Shows a message in a dialog whose OK button only closes it.
     */
    public void open(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(TLOrder.this);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    /**
     * Takes the order id and type from a view intent whose data ends in "/<id>&<type>" and saves
     * them to preferences for getData and sendData. onCreate also calls it with the launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent){
        String action = intent.getAction();
        String data = intent.getDataString();

        // For example, data ending in "/17&service" has '&' after the last '/', so actionID
        // becomes "17" and ordertype becomes "service".
        if(Intent.ACTION_VIEW.equals(action) && data != null && data.lastIndexOf("&") > data.lastIndexOf("/")){

            //Action Id processing
            int lastIndex = data.lastIndexOf("/");
            int nextLastIndex = data.lastIndexOf("&");
            // The check above makes sure '&' comes after the last '/'. Other links are ignored and
            // the saved values are used.
            String actionID = data.substring(lastIndex+1,nextLastIndex);

            //Order Type Processing
            int idx = data.lastIndexOf("&");
            String subStr = data.substring(idx+1);

            // apply() updates the in-memory preferences at once, so getData's reads later in
            // onCreate already see these values.
            editor.putString("actionID",actionID);
            editor.putString("ordertype",subStr);
            editor.apply();
        }
    }

    /**
     * Fetches the order details for the saved ordertype and actionID and sets up the whole screen
     * from them: the price, the TL cash discount, the wallet balance, the visible gateways and the
     * default selection. A status other than 1, or a parse failure, is only logged, and the screen
     * keeps its layout defaults.
     */
    private void getData(){

        dialog = ProgressDialog.show(TLOrder.this, "", "Please Wait...", true);

        String url = tlConstants.createOrder;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        // Empty strings are sent when no deep link has ever saved these keys.
        params.put("type", settings.getString("ordertype",""));
        params.put("type_id", settings.getString("actionID",""));

        Log.d("Params", String.valueOf(params));

        tlapi.makeAPIcall(new TLAPI.VolleyCallback(){
            @Override
            public void onSuccess(String result){
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.d("RESULT", result);

                try{
                    JSONObject obj = new JSONObject(result);

                    // A status other than 1 skips all setup. The gateway codes stay empty and the
                    // box listeners keep their default hasSuffMoney of 0.
                    if(obj.getInt("status")==1){

                        Log.d("JSON getData() result","JSON Extracted successfully");

                        JSONObject json = obj.getJSONObject("order_request");

                        currency = json.getString("currency");
                        // The currency code is swapped for the symbol that tlConstants maps it to.
                        // That symbol is used in every price label and is saved for the Stripe
                        // screen.
                        currency = tlConstants.currencySymbol(currency);

                        amountPay = String.valueOf(json.getString("payable_amount"));

                        // Copied before the TL cash discount, so actualAmount stays the
                        // undiscounted total used for tvCost and for coupon checks.
                        actualAmount = amountPay;

                        //TL Cash details visiblity
                        if(json.getBoolean("showtlcash")){
                            // This branch needs payable_amount to be a whole-number string,
                            // because it is parsed with Integer.parseInt. NumberFormatException is
                            // not a JSONException, so the catch below would not handle a decimal
                            // value.
                            llTLCash.setVisibility(View.VISIBLE);
                            int cashBalance = json.getInt("tlcash_balance");
                            String tlCashBalance = "Available Balance: " + cashBalance + " " + json.getString("wallet_currency");
                            tvTlCashBalance.setText(tlCashBalance);

                            // The discount is a tenth of the payable amount, rounded down by
                            // integer division and capped at the TL cash balance. For example,
                            // payable 450 gives 45. With a balance of 30 the discount becomes 30
                            // and the new payable is 420. With a balance of 100 it stays 45 and
                            // the new payable is 405.
                            int discount = Integer.parseInt(amountPay)/10;
                            // A balance greater than the discount leaves the discount as it is. A
                            // balance equal to or below it becomes the discount.
                            if(cashBalance>discount){

                            }else{
                                discount = cashBalance;
                            }

                            int newPayableAmt = Integer.parseInt(amountPay) - discount;

                            amountPay = String.valueOf(newPayableAmt);
                            tvTlCashDiscount.setText("-"+discount);

                        }else{
                            llTLCash.setVisibility(View.GONE);
                        }
                        // The button shows the discounted amount, while tvCost below shows the
                        // undiscounted actualAmount.
                        String payableAmt = currency + " " + amountPay;

                        String availableBal = "Available Balance: " + json.getInt("wallet_balance") + " " + json.getString("wallet_currency");
                        // Wallet balance and the showwallet flag. wallet_balance must be an
                        // integer in the reply, because getInt is used on it here and again in the
                        // sufficiency check.
                        showWallet = json.getString("showwallet");

                        JSONObject creditCard = json.getJSONObject("credit_card");
                        JSONObject debitCard = json.getJSONObject("debit_card");
                        JSONObject netBanking = json.getJSONObject("net_banking");
                        JSONObject payu = json.getJSONObject("payu");
                        JSONObject paytm = json.getJSONObject("paytm");
                        JSONObject stripe = json.getJSONObject("stripe");
                        JSONObject paypal = json.getJSONObject("paypal");
                        JSONObject razorpay = json.getJSONObject("razorpay");
                        // getJSONObject throws if any of these eight gateway entries is missing,
                        // and the whole setup then stops in the catch block.
                        type = json.getString("type");

                        String title = "";
                        // The description is used only when a title is present too. Otherwise the
                        // description is blank and the title stays an empty string.
                        if(json.has("description") && json.has("title")){
                            description = json.getString("description");
                            title = json.getString("title");
                        }else{
                            description = "";
                        }

                        String creditCardChk = creditCard.getString("value");
                        String debitCardChk = debitCard.getString("value");
                        String netBankingChk = netBanking.getString("value");
                        String payuChk = payu.getString("value");
                        String paytmChk = paytm.getString("value");
                        String stripeChk = stripe.getString("value");
                        String paypalChk = paypal.getString("value");
                        String razorpayChk = razorpay.getString("value");

                        // Stored in fields because the pay handler and sendData's callback read
                        // them after this callback has returned.
                        credit_card_code = creditCard.getString("gatewaycode");
                        debit_card_code = debitCard.getString("gatewaycode");
                        net_banking_code = netBanking.getString("gatewaycode");
                        payu_code = payu.getString("gatewaycode");
                        paytm_code = paytm.getString("gatewaycode");
                        stripe_code = stripe.getString("gatewaycode");
                        paypal_code = paypal.getString("gatewaycode");
                        razor_pay_code = razorpay.getString("gatewaycode");

                        // The cost line shows the price before TL cash. The wallet balance,
                        // description and title labels are filled here.
                        String payableAmtNoWalletBalance = currency + " " + actualAmount;

                        tvCost.setText(payableAmtNoWalletBalance);
                        tvWalletBalance.setText(availableBal);
                        tvDescription.setText(description);
                        tvType.setText(title);
                        btnPay.setText("PAY " + payableAmt);

                        // Compares the post-discount amountPay with the integer wallet balance.
                        // For example, 405 against 500 gives 1, and 420 against 400 gives 0. This
                        // runs before any box is checked below, so the listeners fired by those
                        // setChecked calls already see the final value.
                        if (Double.parseDouble(amountPay) <= json.getInt("wallet_balance")) {
                            hasSuffMoney = 1;
                            hasSuffMoney = 1;
                        } else {
                            hasSuffMoney = 0;
                        }

                        // The credit card, debit card or Razorpay, and net banking flags all set
                        // the visibility of the one net-banking row, and the later checks
                        // overwrite the earlier ones. The net-banking box is checked whenever any
                        // of these flags is "true".
                        if(creditCardChk.equalsIgnoreCase("true")){
                            llNetBanking.setVisibility(View.VISIBLE);
                            chkDCNet.setChecked(true);
                        }else{
                            llNetBanking.setVisibility(View.GONE);
                        }

                        if(debitCardChk.equalsIgnoreCase("true")||razorpayChk.equalsIgnoreCase("true")){
                            llNetBanking.setVisibility(View.VISIBLE);
                            chkDCNet.setChecked(true);
                        }else{
                            llNetBanking.setVisibility(View.GONE);
                        }

                        if(netBankingChk.equalsIgnoreCase("true")){
                            llNetBanking.setVisibility(View.VISIBLE);
                            chkDCNet.setChecked(true);
                        }else{
                            llNetBanking.setVisibility(View.GONE);
                        }

                        if(payuChk.equalsIgnoreCase("true")){
                            llPayU.setVisibility(View.VISIBLE);
                        }else{
                            llPayU.setVisibility(View.GONE);
                        }

                        if(paytmChk.equalsIgnoreCase("true")){
                            llPayTM.setVisibility(View.VISIBLE);
                        }else{
                            llPayTM.setVisibility(View.GONE);
                        }

                        // Stripe drives the debit/credit row. Its box is checked by default only
                        // when no net-banking flag already checked the Razorpay box.
                        if(stripeChk.equalsIgnoreCase("true")){
                            llDebitCredit.setVisibility(View.VISIBLE);
                            // A single if without braces. Only the setChecked line on the next
                            // line is conditional.
                            if (chkDCNet.isChecked() == false)
                                chkDebitCredit.setChecked(true);
                        }else{
                            llDebitCredit.setVisibility(View.GONE);
                        }

                        if(paypalChk.equalsIgnoreCase("true")){
                            llPayPal.setVisibility(View.VISIBLE);
                        }else{
                            llPayPal.setVisibility(View.GONE);
                        }

                        // The wallet row is shown and pre-checked only when showwallet is "1".
                        if (showWallet.equalsIgnoreCase("1")) {
                            llWalletPay.setVisibility(View.VISIBLE);
                            chkWallet.setChecked(true);
                        } else {
                            llWalletPay.setVisibility(View.GONE);
                            chkWallet.setChecked(false);
                        }

                        // Final default selection. A covering wallet is checked alone, and the
                        // wallet listener also clears every gateway. Otherwise one card gateway is
                        // checked, with Stripe preferred over Razorpay.
                        if (hasSuffMoney == 1) {
                            chkWallet.setChecked(true);
                            chkDebitCredit.setChecked(false);
                            chkDCNet.setChecked(false);
                        } else if (hasSuffMoney == 0 && showWallet.equalsIgnoreCase("1")) {
                            // Wallet shown but too small: the wallet stays checked beside one
                            // gateway, which sends wallet "1" together with that gateway.
                            chkWallet.setChecked(true);
                            if(stripeChk.equalsIgnoreCase("true")){
                                chkDebitCredit.setChecked(true);
                                chkDCNet.setChecked(false);
                            }else{
                                chkDebitCredit.setChecked(false);
                                chkDCNet.setChecked(true);
                            }

                        } else {
                            // The wallet is unavailable, so only a card gateway is pre-selected.
                            chkWallet.setChecked(false);
                            if(stripeChk.equalsIgnoreCase("true")){
                                chkDebitCredit.setChecked(true);
                                chkDCNet.setChecked(false);
                            }else{
                                chkDebitCredit.setChecked(false);
                                chkDCNet.setChecked(true);
                            }
                        }

                        // The coupon row is shown only for orders of type "service", compared
                        // without regard to case.
                        if(type.equalsIgnoreCase("service")){
                            llCoupon.setVisibility(View.VISIBLE);
                        }else{
                            llCoupon.setVisibility(View.GONE);
                        }

                    }else{

                        // Failure status: the server message goes only to the log, and the user
                        // sees no message.
                        Log.d("Message",obj.getString("message"));
                    }

                }catch(JSONException e){
                    Log.d("JSON Exception", e.toString());
                }

            }
        }
                , url, params);

    }

    /**
     * Closes the create or process loading dialog when the screen stops and drops the reference,
     * so a later call starts a fresh one. The coupon's progressDialog is not touched here.
     */
    @Override
    protected void onStop() {

        super.onStop();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Places the order with the chosen wallet flag and gateway method. The server's order_status
     * and the chosen method decide the next step. Status 2 goes to the order summary. Stripe goes
     * to its own screen, with the amount and currency saved in preferences. Razorpay opens
     * checkout in this activity. Any other gateway opens the web view on the returned URL.
     */
    private void sendData(String type, String wallet, String method) {
        //send data to server
        dialog = ProgressDialog.show(TLOrder.this, "", "Please Wait...", true);
        String url = tlConstants.processOrder;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        params.put("type", type);
        // The work id is sent as wid only when a non-empty value has been saved to preferences.
        if(settings.getString("work_id","").length()>0){
            params.put("wid", settings.getString("work_id",""));
        }
        params.put("id", settings.getString("actionID",""));
        params.put("wallet", wallet);
        params.put("method", method);

        // The coupon is sent only when one has been entered and not since removed.
        if (cCode.trim().length() > 0) {
            params.put("couponcode", cCode);
        }

        Log.d("Params", String.valueOf(params));

        tlapi.makeAPIcall(new TLAPI.VolleyCallback(){
            @Override
            public void onSuccess(String result){
                Log.d("RESULT", result);

                try{
                    JSONObject obj = new JSONObject(result);

                    // A status other than 1 restores a plain "Pay" label and re-enables the button
                    // so the user can try again.
                    if(obj.getInt("status")==1){

                        Log.d("JSON getData() result","JSON Extracted successfully");

                        // targeturl, responseurl, oid and amount must all be in a success reply,
                        // or getString throws and the button stays disabled.
                        String targetURL = obj.getString("targeturl");
                        String responseURL = obj.getString("responseurl");
                        String oid = obj.getString("oid");
                        amount = obj.getString("amount");
                        // Prefill details for Razorpay are taken only when the reply has a
                        // razorpay block. The email is also saved as stripe_email for later
                        // screens.
                        if(obj.has("razorpay")){
                            JSONObject json = obj.getJSONObject("razorpay");
                            if(json.has("email")){
                                email = json.getString("email");
                                editor.putString("stripe_email",email);
                                editor.apply();
                            }
                            if(json.has("name")){
                                name = json.getString("name");
                            }
                            if(json.has("contact")){
                                contact = json.getString("contact");
                            }
                        }

                        // Status 2 goes straight to the summary and skips the gateways, whatever
                        // method was sent. finish() removes this screen from the back stack before
                        // the next one starts.
                        if(obj.getInt("order_status") == 2) {
                            Intent i= new Intent(getApplicationContext(),OrderSummary.class);
                            editor.putString("oid", oid);
                            editor.apply();
                            finish();
                            startActivity(i);
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }else if(method.equalsIgnoreCase(stripe_code)) {
                            editor.putString("oid", oid);
                            editor.putString("orderAmount", amount);
                            editor.putString("orderCurrency", currency);
                            editor.apply();
                            Intent i = new Intent(getApplicationContext(), StripePayment.class);
                            finish();
                            startActivity(i);
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }else if(method.equalsIgnoreCase(razor_pay_code)){
                            editor.putString("oid", oid);
                            editor.apply();
                            amountPay = amount;
                            startPayment();
                        }else{
                            // Any other gateway is finished in the web view, which gets its start
                            // URL and the response URL to watch for through preferences.
                            Intent i= new Intent(getApplicationContext(),TalbetixWebView.class);
                            editor.putString("URL", targetURL);
                            editor.putString("responseURL", responseURL);
                            editor.putString("oid", oid);
                            editor.apply();
                            finish();
                            startActivity(i);
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }
                    }else{
                        // "Pay" here has no amount, unlike the label set by getData.
                        btnPay.setText("Pay");
                        btnPay.setEnabled(true);
                        Log.d("Message",obj.getString("message"));
                    }

                }catch(JSONException e){
                    Log.d("JSON Exception", e.toString());
                }
            }
        }
                , url, params);

        // The dialog is checked and dismissed right after makeAPIcall returns, not inside the
        // callback.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Opens Razorpay checkout for the current amountPay. The order description comes from the oid
     * saved by sendData, and the prefill uses the email, contact and name from the same response.
     * Results arrive in onPaymentSuccess or onPaymentError.
     */
    public void startPayment() {

        final Activity activity = this;

        // The key is set on each Checkout instance before open is called.
        final Checkout co = new Checkout();
        co.setPublicKey("RAZORPAY_KEY_ID");
        co.setImage(R.drawable.app_icon);

        try {
            // Built from a JSON string that uses single quotes and unquoted keys, which org.json
            // accepts. The currency is fixed to INR whatever the order currency is.
            JSONObject options = new JSONObject(
                    "{" +
                            "description: 'Order ID: #" + settings.getString("oid", "") + "',"+
                            "currency: 'INR'" +
                            "}");

            //Razorpay expects the amount in paise
            float payment = Float.parseFloat(amountPay);
            // The cast truncates toward zero. For example, amount "450.5" gives 45050.
            payment = payment*100;
            int rupee = (int) payment;

            // The amount is sent as a string of whole paise.
            options.put("amount", ""+rupee);
            options.put("name", "Talbetix");

            // Prefill fields are sent as they are, which is empty strings when no razorpay block
            // has been received yet.
            JSONObject prefill = new JSONObject();
            prefill.put("email", email);
            prefill.put("contact", contact);
            prefill.put("name", name);
            options.put("prefill", prefill);

            // Any failure while building or opening checkout is printed and swallowed, and the pay
            // button stays disabled.
            co.open(activity, options);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports a completed Razorpay payment to the server with its payment id and order id. Status
     * 1 saves the oid and replaces this screen with the order summary. Any other status shows the
     * server message in a toast and leaves the user here.
     */
    public void captureRazor(String razId,String oid){
        String url = tlConstants.captureRazorpay;

        HashMap<String, String> params = new HashMap<String, String>();
        // This builds a separate DatabaseHandler to read the access token instead of using the
        // databaseHandler field.
        params.put("access_token", new DatabaseHandler(getApplicationContext()).getUserLoginAuthDetails().get("accesstoken"));
        params.put("razorpay_id", razId);
        params.put("orderId", oid);

        Log.d("RazorParams",""+params);

        tlapi.makeAPIcall(new TLAPI.VolleyCallback(){
            @Override
            public void onSuccess(String result){
                Log.d("RESULTTLORDER", result);
                try{
                    JSONObject obj = new JSONObject(result);
                    Log.d("RazorResponseServer",""+obj);
                    // The oid is written again before the summary opens, so the summary gets the
                    // same order even if another value was stored in between.
                    if(obj.getInt("status")==1){
                        Intent i= new Intent(getApplicationContext(),OrderSummary.class);
                        editor.putString("oid", oid);
                        editor.apply();
                        finish();
                        startActivity(i);
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    }else{
                        Toast.makeText(getApplicationContext(),obj.getString("message"),Toast.LENGTH_LONG).show();
                    }
                }catch(JSONException e){
                    Log.d("JSON Exception", e.toString());
                }
            }
        }
                , url, params);

    }

    /**
     * Razorpay success callback. It passes the payment id, together with the oid saved in sendData
     * before checkout, to captureRazor. Exceptions are logged and not rethrown.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            Log.d("RazorID",razorpayPaymentID);
            Log.d("Oid",settings.getString("oid",""));
            captureRazor(razorpayPaymentID,settings.getString("oid",""));
        } catch (Exception e) {
            Log.e("com.merchant", e.getMessage(), e);
        }
    }

    /**
     * Razorpay failure callback. It shows the error code and response in a short toast and
     * re-enables the pay button so the user can choose again.
     */
    @Override
    public void onPaymentError(int code, String response) {
        try {
            Toast.makeText(this, "Payment failed: " + Integer.toString(code) + " " + response, Toast.LENGTH_SHORT).show();
            btnPay.setText("Pay");
            btnPay.setEnabled(true);
        } catch (Exception e) {
            Log.e("com.merchant", e.getMessage(), e);
        }
    }

    /**
     * Inflates the action bar menu for this screen and returns true so it is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_only_increment_orange, menu);
        return true;
    }

    /**
     * Only the toolbar's up arrow is handled here. It acts like the back button and plays a
     * slide-out animation. Other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
