package com.talbetix.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class PayoneerWebView extends AppCompatActivity {

    boolean returnVal = false;
    WebView wv;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    String theUrl;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        setContentView(R.layout.activity_payoneer_webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(10);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        wv = (WebView) findViewById(R.id.wvPayoneer);
        // The page address comes from the shared "URL" preference, not from the intent.
        theUrl = settings.getString("URL", "");

        //Enable JS
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.loadUrl(theUrl);

        wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onLoadResource(WebView view, String url) {
                // onLoadResource fires for every resource, so the null check keeps only one
                // dialog.
                if(progressDialog == null){
                    progressDialog = new ProgressDialog(PayoneerWebView.this);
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
        Button OK = (Button) dialogView.findViewById(R.id.btnOK);
        Button cancel = (Button) dialogView.findViewById(R.id.btnCancel);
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
