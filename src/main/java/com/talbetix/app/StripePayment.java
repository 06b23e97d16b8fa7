package com.talbetix.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card entry for one order whose id, amount and currency come from preferences; the card is
 * tokenized with Stripe, and the server then charges the token.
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
    String orderID="0";
    String orderAmount="0";
    String orderCurrency="INR";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stripe_payment);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setElevation(10);
        getSupportActionBar().setTitle("Make Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settings = getApplicationContext().getSharedPreferences(
                "PREF_TALBETIX", 0);
        editor = settings.edit();
        tlapi = new TLAPI(getApplicationContext());
        tlConstants=new TLConstants(getApplicationContext());
        btnPay=(Button)findViewById(R.id.btnPay);
        etCard=(EditText)findViewById(R.id.etCard);
        etMonth=(EditText)findViewById(R.id.etMonth);
        etYear=(EditText)findViewById(R.id.etYear);
        etCVC=(EditText)findViewById(R.id.etCVC);
        tvOrderID=(TextView)findViewById(R.id.tvOrderID);
        // Missing keys yield empty strings, so the label and order id show empty parts rather than
        // the field defaults.
        orderID=settings.getString("oid", "");
        orderAmount=settings.getString("orderAmount","");
        orderCurrency=settings.getString("orderCurrency","");

        // Only fills the labels and enables the button; no network call happens here.
        stripePay(orderID,orderAmount,orderCurrency);

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);

                try {
                    // Month must be 1 to 12 and at least two characters, so "01" passes and "1"
                    // fails. Empty or non-numeric text throws and is caught below with no field
                    // error.
                    if (Integer.parseInt(etMonth.getText().toString())<=12 && Integer.parseInt(etMonth.getText().toString())>=1 && etMonth.getText().toString().length()>=2) {
                        // Year needs four or more digits and must not be before the current year;
                        // the month is not compared with the current month.
                        if (Integer.parseInt(etYear.getText().toString())>=year && etYear.getText().toString().length()>=4) {
                            // Both bounds together mean exactly three characters.
                            if(etCVC.getText().toString().length()>=3 && etCVC.getText().toString().length()<=3){
                                // Only the length is checked: exactly 16 characters.
                                if(etCard.getText().toString().length()!=16){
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
                    e.printStackTrace();
                }
            }
        });

        // Each watcher moves focus forward once its field reaches full length: card 16, month 2,
        // year 4, CVC 3.
        etCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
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
                if(etCVC.getText().toString().length()==3){
                    btnPay.requestFocus();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen for any reason finishes it, including when OrderSummary is started on
        // success.
        this.finish();
    }

    public void stripePay(String orderID,String orderAmount, String orderCurrency){
        tvOrderID.setText("Order ID: #"+orderID);
        btnPay.setEnabled(true);
        btnPay.setText("Pay "+orderAmount+" "+orderCurrency);
    }

    public void processStripe(final String orderID) {

        // The button stays disabled while the token and charge are pending; each failure path
        // restores it with the original "Pay amount currency" label.
        btnPay.setText("Processing...");
        btnPay.setEnabled(false);

        try {

            String cardNumber=etCard.getText().toString();
            int i_expiryMonth=Integer.valueOf(etMonth.getText().toString());
            int i_expiryYear=Integer.valueOf(etYear.getText().toString());
            String cvc=etCVC.getText().toString();

            Card card =new Card(cardNumber,i_expiryMonth,i_expiryYear,cvc);

            // The card holder name is taken from the "stripe_email" preference.
            card.setName(settings.getString("stripe_email", ""));

            Stripe stripe = new Stripe("YOUR_STRIPE_PUBLISHABLE_KEY");
            // On success the token id and order id go to the server; on error the message is shown
            // and the button restored.
            stripe.createToken(card, new TokenCallback() {
                @Override
                public void onSuccess(Token token) {
                    // Process token and request a charge.
                    String cardType = token.getCard().getType();
                    String tokenID = token.getId();

                    Log.d("Token Type", ""+cardType);
                    chargeStripe(tokenID, orderID);
                }
                @Override
                public void onError(Exception error) {
                    // Show localized error message
                    Toast.makeText(getApplicationContext(),
                            error.toString(),
                            Toast.LENGTH_LONG
                    ).show();

                    btnPay.setEnabled(true);
                    btnPay.setText("Pay "+orderAmount + " "+orderCurrency);

                }
            });

        } catch (Exception e) {
            btnPay.setEnabled(true);
            btnPay.setText("Pay "+orderAmount + " "+orderCurrency);
            Log.d("Stripe Expection", ""+e.toString());
        }

    }


    public void chargeStripe(final String token, final String orderID) {

        String url = tlConstants.chargeStripe;

        // Post params to be sent to the server
        HashMap<String, String> params = new HashMap<String, String>();
        // Access token is read from the stored login row under "accesstoken".
        params.put("access_token",
                new DatabaseHandler(this.getApplicationContext())
                        .getUserLoginAuthDetails().get("accesstoken"));
        params.put("stripeToken", token);
        params.put("orderId", orderID);

        Log.d("StripeParams", "orderId="+orderID);
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                  try{
                     JSONObject jsonObject = new JSONObject(result);
                     Log.d("StripeResponseServer", ""+ jsonObject);

                     // Status 1 opens OrderSummary; the button stays disabled because this screen
                     // finishes on pause.
                     if(jsonObject.getInt("status") == 1){
                        Intent i = new Intent(getApplicationContext(), OrderSummary.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.left_to_center, R.anim.center_to_right);

                     }else{
                        // getString throws if "message" is absent, which lands in the catch below.
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        btnPay.setEnabled(true);
                        btnPay.setText("Pay "+orderAmount + " "+orderCurrency);
                     }
                  }catch (JSONException e){
                      Log.d("JSON Exception", e.toString());
                  }

            }
        }, url, params);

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
          return openDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * show() returns without waiting for a click; confirm dismisses the dialog and finishes this
     * screen with a top/bottom animation, cancel only dismisses it.
     */
    public boolean openDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View paymentStatusDialogView = inflater.inflate(R.layout.payment_status_dailog,null);

        final Button confirmButton=(Button)paymentStatusDialogView.findViewById(R.id.confirm);
        final Button cancelButton=(Button)paymentStatusDialogView.findViewById(R.id.cancel);

        builder.setView(paymentStatusDialogView);
        // Create the AlertDialog
        final AlertDialog alertDialog = builder.create();
        // Color 0 is fully transparent, so only the inflated layout's own background shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        alertDialog.show();

        confirmButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // Close the Dialog
             alertDialog.dismiss();
             returnVal=true;
             finish();
             overridePendingTransition(R.anim.center_to_top, R.anim.center_to_bottom);
          }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
             alertDialog.dismiss();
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

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
