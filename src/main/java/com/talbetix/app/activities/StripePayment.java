/*
 * Reads the order id, amount, currency and PaymentIntent client secret from shared preferences,
 * labels the pay button, and checks the card fields on tap before confirming with Stripe. The
 * confirm call runs on a worker thread and reports back through runOnUiThread: success opens
 * OrderSummary, and any other outcome re-enables the button with its pay label. Text watchers move
 * focus from card to month to year to CVC to the button as each field reaches its full length. The
 * activity finishes on every pause and ignores Back, while the Up button opens a confirm/cancel
 * dialog.
 */
package com.talbetix.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.stripe.android.Stripe;
import com.stripe.android.model.CardParams;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.Calendar;

/**
 * Card entry for one order whose id, amount, currency and Stripe PaymentIntent come from the
 * preferences that TLOrder sets; Stripe confirms the PaymentIntent with the card, and the order
 * summary then shows what the server recorded.
 */
public class StripePayment extends AppCompatActivity {

    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TLAPI tlapi;

    Button btnPay;
    EditText etCard,etMonth,etYear,etCVC;
    TLConstants tlConstants;
    ProgressDialog dialog;

    TextView tvOrderID;
    String SCREEN_NAME="Stripe Payment";
    private Tracker mTracker;
    boolean returnVal = false;
    /**
     * These initial values are overwritten in onCreate, where a missing preference yields an empty
     * string rather than these defaults.
     */
    String orderID="0";
    String orderAmount="0";
    String orderCurrency="INR";
    String clientSecret="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stripe_payment);

        // Obtain the shared Tracker instance.
        TLApplication application = (TLApplication) getApplication();
        mTracker = application.getDefaultTracker();

        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Sends queued analytics hits now instead of waiting for the next scheduled dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setElevation(10);
        getSupportActionBar().setTitle("Make Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settings = getApplicationContext().getSharedPreferences(
                "PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        tlapi = new TLAPI(getApplicationContext());
        tlConstants=new TLConstants(getApplicationContext());
        btnPay=findViewById(R.id.btnPay);
        etCard=findViewById(R.id.etCard);
        etMonth=findViewById(R.id.etMonth);
        etYear=findViewById(R.id.etYear);
        etCVC=findViewById(R.id.etCVC);
        tvOrderID=findViewById(R.id.tvOrderID);
        orderID=settings.getString("oid", "");
        orderAmount=settings.getString("netPayment","");
        orderCurrency=settings.getString("order_currency","");
        // The client secret identifies the PaymentIntent to confirm; if "stripe_intent" is
        // missing, the empty string is passed to Stripe as it is.
        clientSecret=settings.getString("stripe_intent","");

        // Only sets the order label and the pay button text; no network call happens until the
        // button is tapped.
        stripePay(orderID,orderAmount,orderCurrency);

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);

                try {
                    // Checks run month, year, CVC, card, and only the first failure sets an error;
                    // the month needs two or more characters, so "07" passes and "7" shows Invalid
                    // Month. Empty or non-numeric text makes parseInt throw, and the catch below
                    // handles it with no error shown on any field.
                    if (Integer.parseInt(etMonth.getText().toString())<=12 && Integer.parseInt(etMonth.getText().toString())>=1 && etMonth.getText().toString().length()>=2) {
                        // The year must have at least four digits and not be earlier than the
                        // current calendar year, so a two-digit year such as "27" is rejected.
                        if (Integer.parseInt(etYear.getText().toString())>=year && etYear.getText().toString().length()>=4) {
                            // Both bounds together mean three or four characters.
                            if(etCVC.getText().toString().length()>=3 && etCVC.getText().toString().length()<=4){
                                // Only the length is checked: 15 or 16 characters.
                                if(etCard.getText().toString().length()!=16 && etCard.getText().toString().length()!=15){
                                    etCard.setError("Invalid Card Number");
                                }else {
                                    processStripe(orderID);
                                }
                            }else{
                                etCVC.setError("Enter 3 digit CVC number");
                            }
                        } else {
                            etYear.setError("Invalid Year");
                        }

                    }else {
                        etMonth.setError("Invalid Month");
                    }
                }catch (Exception e){
                    // Reached by NumberFormatException from an empty or non-numeric month or year;
                    // the stack trace is the only record of it.
                    e.printStackTrace();
                }
            }
        });

        // This watcher and the three below act only in afterTextChanged and only at an exact
        // length, so text that jumps past that length, such as a longer paste, leaves focus where
        // it is.
        etCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A 15-digit number passes the check on tap but does not advance focus, since only
                // length 16 does.
                if(etCard.getText().toString().length()==16) {
                    etMonth.requestFocus();
                }
            }
        });

        etMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(etMonth.getText().toString().length()==2) {
                    etYear.requestFocus();
                }
            }
        });

        etYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(etYear.getText().toString().length()==4){
                    etCVC.requestFocus();
                }
            }
        });

        etCVC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Three characters move focus to the button; a four-character CVC is still
                // accepted by the length check on tap.
                if(etCVC.getText().toString().length()==3){
                    btnPay.requestFocus();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, including the one when OrderSummary starts or another app comes forward, ends
        // this activity, so coming back means a fresh start with empty card fields.
        this.finish();
    }

    public void stripePay(String orderID,String orderAmount, String orderCurrency){
        tvOrderID.setText("Order ID: #"+orderID);
        btnPay.setEnabled(true);
        // For example, amount "499" and currency "INR" make the label "Pay 499 INR"; the same text
        // is rebuilt whenever a payment attempt fails.
        btnPay.setText("Pay "+orderAmount+" "+orderCurrency);
    }

    public void processStripe(final String orderID) {

        // The button stays disabled while Stripe confirms the payment; a failure restores it with
        // the original "Pay amount currency" label.
        btnPay.setText("Processing...");
        btnPay.setEnabled(false);

        try {

            String cardNumber=etCard.getText().toString();
            // The fields are parsed again here; a throw here or while building the params lands in
            // the outer catch, which restores the button.
            int i_expiryMonth=Integer.valueOf(etMonth.getText().toString());
            int i_expiryYear=Integer.valueOf(etYear.getText().toString());
            String cvc=etCVC.getText().toString();

            CardParams card = new CardParams(cardNumber,i_expiryMonth,i_expiryYear,cvc);
            // Builds a card PaymentMethod from the entered details and pairs it with the client
            // secret, so one confirm call both attaches the card and confirms the intent.
            ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(
                    PaymentMethodCreateParams.createCard(card), clientSecret);

            // A new Stripe client is made on every tap and captured by the worker thread below.
            Stripe stripe = new Stripe(getApplicationContext(), "YOUR_STRIPE_PUBLISHABLE_KEY");
            // Confirming blocks until Stripe answers, so it runs off the main thread. Once Stripe
            // has confirmed, the server learns of the payment from Stripe, and the order summary
            // shows the order as the server has it.
            new Thread(() -> {
                try {
                    PaymentIntent intent = stripe.confirmPaymentIntentSynchronous(params);
                    // Succeeded and RequiresCapture both count as paid, the latter meaning the
                    // amount is authorized for later capture; any other status, or a null result,
                    // goes to the failure branch.
                    if (intent != null && (intent.getStatus() == StripeIntent.Status.Succeeded
                            || intent.getStatus() == StripeIntent.Status.RequiresCapture)) {
                        // Views and activity starts must run on the main thread, so each outcome
                        // is posted back through runOnUiThread.
                        runOnUiThread(() -> showOrderSummary(orderID));
                    } else {
                        runOnUiThread(() -> {
                            Toast.makeText(getApplicationContext(), "Payment was not completed", Toast.LENGTH_LONG).show();
                            btnPay.setEnabled(true);
                            // The label uses the fields orderAmount and orderCurrency, since only
                            // orderID is passed into this method.
                            btnPay.setText("Pay "+orderAmount + " "+orderCurrency);
                        });
                    }
                } catch (Exception error) {
                    // Show localized error message
                    runOnUiThread(() -> {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                        btnPay.setEnabled(true);
                        btnPay.setText("Pay "+orderAmount + " "+orderCurrency);
                    });
                }
            }).start();

        } catch (Exception e) {
            // Covers failures before the worker starts, such as parsing the month or year; the
            // exception is only logged.
            btnPay.setEnabled(true);
            btnPay.setText("Pay "+orderAmount + " "+orderCurrency);
            Log.d("Stripe Expection", ""+e.toString());
        }

    }


    public void showOrderSummary(final String orderID) {
        // orderID is only logged here; the intent carries no extras.
        Log.d("StripeParams", "orderId="+orderID);
        Intent i = new Intent(getApplicationContext(), OrderSummary.class);
        startActivity(i);
        // Starting OrderSummary pauses this screen, and onPause then finishes it, so Back from the
        // summary does not return to the card form.
        overridePendingTransition(R.anim.left_to_center, R.anim.center_to_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Home/Up button asks for confirmation before leaving the payment.
        int id = item.getItemId();

        if (id == android.R.id.home) {
          // Leaving happens in the dialog's confirm listener, not through this return value.
          return openDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean openDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root because the builder attaches the view; the layout must hold
        // views with the ids confirm and cancel.
        View paymentStatusDialogView = inflater.inflate(R.layout.payment_status_dailog,null);

        final Button confirmButton=paymentStatusDialogView.findViewById(R.id.confirm);
        final Button cancelButton=paymentStatusDialogView.findViewById(R.id.cancel);

        builder.setView(paymentStatusDialogView);
        // Create the AlertDialog
        final AlertDialog alertDialog = builder.create();
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The listeners below are attached during this same main-thread call, before any click can
        // be delivered.
        alertDialog.show();

        confirmButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // Close the Dialog
             alertDialog.dismiss();
             returnVal=true;
             finish();
             // Confirming closes the payment screen and returns to whatever activity is beneath
             // it.
             overridePendingTransition(R.anim.center_to_top, R.anim.center_to_bottom);
          }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
             alertDialog.dismiss();
             // Cancel only closes the dialog; the payment form stays as it was.
             returnVal = false;
          }
       });
        return  returnVal;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * With no call to super, system Back does nothing here; leaving goes through the Up dialog, a
     * successful payment, or a pause.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
