package com.talbetix.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talbetix.app.R;
import com.talbetix.app.utility.TLConstants;

/**
 * The web pages of the payment gateways and of Payoneer, driven by the preferences that TLOrder
 * and PayoutMethod set: "URL" is the page and "isPayuMoney" the flow (1 PayU and 3 Paytm take the
 * order as a posted form of the pg_* values, 2 PayPal and 4 Payoneer are plain pages). When a
 * gateway sends the buyer back to the server (PayU to responseURL or pg_furl, the others to the
 * order-status address), the order summary shows what the server recorded for order "oid".
 */
public class TalbetixWebView extends AppCompatActivity {

    boolean returnVal = false;
    WebView wv;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    String theUrl;
    ProgressDialog progressDialog;
    int flow;
    TLConstants tlConstants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        setContentView(R.layout.activity_payoneer_webview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(10);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        wv = findViewById(R.id.wvPayoneer);
        // The page address comes from the shared "URL" preference, not from the intent.
        theUrl = settings.getString("URL", "");
        flow = settings.getInt("isPayuMoney", 0);
        tlConstants = new TLConstants(getApplicationContext());

        //Enable JS
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (flow == 1 || flow == 3) {
            wv.loadDataWithBaseURL(theUrl, gatewayForm(), "text/html", "UTF-8", null);
        } else {
            wv.loadUrl(theUrl);
        }

        wv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isReturn(url)) {
                    startActivity(new Intent(TalbetixWebView.this, OrderSummary.class));
                    finish();
                    return true;
                }
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // onLoadResource fires for every resource, so the null check keeps only one
                // dialog.
                if(progressDialog == null){
                    progressDialog = new ProgressDialog(TalbetixWebView.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Remembers the last page that finished loading, which may differ from the first
                // address after redirects.
                theUrl = url;
                String CurrentURL = wv.getUrl();

                // The dialog is dismissed but not cleared, so later resource loads do not show it
                // again. Only onStop resets it to null.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("Current URL", CurrentURL);
            }
        });
    }

    /**
     * A page that posts the gateway's form as soon as it loads: PayU (1) and Paytm (3) take the
     * order this way. PayU's productinfo is "Order #oid", as the server's hash has it.
     */
    private String gatewayForm() {
        String action = theUrl;
        String[][] fields;
        if (flow == 1) {
            fields = new String[][]{{"key", settings.getString("pg_merchantkey", "")},
                    {"txnid", settings.getString("pg_orderid", "")},
                    {"amount", settings.getString("pg_amount", "")},
                    {"productinfo", "Order #" + settings.getString("oid", "")},
                    {"firstname", settings.getString("pg_customername", "")},
                    {"email", settings.getString("pg_customeremail", "")},
                    {"phone", settings.getString("pg_mobile", "")},
                    {"surl", settings.getString("responseURL", "")},
                    {"furl", settings.getString("pg_furl", "")},
                    {"hash", settings.getString("pg_hash", "")}};
        } else {
            action = theUrl + "?mid=" + settings.getString("pg_mid", "") + "&orderId=" + settings.getString("pg_orderid", "");
            fields = new String[][]{{"mid", settings.getString("pg_mid", "")},
                    {"orderId", settings.getString("pg_orderid", "")},
                    {"txnToken", settings.getString("pg_txnToken", "")}};
        }
        StringBuilder form = new StringBuilder("<html><body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\"")
                .append(TextUtils.htmlEncode(action)).append("\">");
        for (String[] field : fields) {
            form.append("<input type=\"hidden\" name=\"").append(field[0]).append("\" value=\"")
                    .append(TextUtils.htmlEncode(field[1])).append("\"/>");
        }
        return form.append("</form></body></html>").toString();
    }

    /** Whether the gateway is sending the buyer back to the server; the Payoneer page never does. */
    private boolean isReturn(String url) {
        if (flow == 1) {
            String success = settings.getString("responseURL", "");
            String failure = settings.getString("pg_furl", "");
            return (!success.isEmpty() && url.startsWith(success)) || (!failure.isEmpty() && url.startsWith(failure));
        }
        return flow != 4 && url.startsWith(tlConstants.orderStatus);
    }

    /**
     * Leaving the foreground ends the web session, so the page and its state are never restored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_paypal_web_view,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            // The Up arrow asks for confirmation first. The screen closes only when OK is pressed.
            return openDialog();
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    public boolean openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.activity_warning, null);

        //Initialisation
        Button OK = dialogView.findViewById(R.id.btnOK);
        Button cancel = dialogView.findViewById(R.id.btnCancel);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // A transparent window lets the shape of the custom layout show instead of the default
        // dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//Removing Alert Dialog background
        alertDialog.show();
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                returnVal = true;
                // Closes the page and plays the same exit animation as other screens that return
                // to a previous one.
                finish();
                overridePendingTransition(R.anim.not_scale_exit_oneshot, R.anim.scale_enter_oneshot);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                returnVal = false;
            }
        });
        return returnVal;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progressDialog!= null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog=null;
        }
    }
}
