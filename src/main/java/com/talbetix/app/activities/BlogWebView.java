/*
 * Shows the web page stored under "URL" in PREF_TALBETIX in a WebView with JavaScript, DOM storage
 * and file access enabled. onCreate sets up the toolbar, reports a screen view to Google Analytics
 * and sends stored hits while the app is in the foreground, then loads the URL. The WebViewClient
 * shows one non-cancelable progress dialog when resources start loading and dismisses it when a
 * page finishes. onStop dismisses the dialog and clears the field, so the next load creates a new
 * one.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.AppForegroundCheck;

import java.util.Objects;

public class BlogWebView extends AppCompatActivity {

    WebView wv;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    String theUrl;
    /**
     * Sent to Analytics as "Screen~Web View".
     */
    String SCREEN_NAME = "Web View";
    ProgressDialog progressDialog;

    @SuppressLint({"CommitPrefEdits", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setElevation(10);
        getSupportActionBar().setTitle("Worklane");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        //Google Analytics Track Screen Name.
        Tracker t = ((TLApplication) getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        t.setScreenName("Screen~" + SCREEN_NAME);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // check if app is in background or Foreground
        AppForegroundCheck foreground = new AppForegroundCheck();
        if (foreground.isAppOnForeground(BlogWebView.this)) {
            // Dispatch locally stored analytics hits.
            GoogleAnalytics.getInstance(BlogWebView.this).dispatchLocalHits();
        }

        // Load the stored URL in the web view.
        wv = findViewById(com.talbetix.app.R.id.wvAll);
        // An empty string is loaded if no URL has been stored.
        theUrl = settings.getString("URL", "");
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setAllowFileAccess(true);
        wv.loadUrl(theUrl);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // onLoadResource fires once per resource, but a dialog is built only while the
                // field is null, so one page load shows a single dialog; isFinishing prevents
                // showing it on a closing activity.
                runOnUiThread(() -> {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(BlogWebView.this);
                        progressDialog.setMessage("Loading...");
                        progressDialog.setCancelable(false);
                        if (!isFinishing())
                            progressDialog.show();
                    }
                });
            }

            @SuppressWarnings("All")
            @Override
            public void onPageFinished(WebView view, String url) {
                // theUrl is updated to the page that actually finished, which can differ from the
                // stored URL after redirects or navigation.
                theUrl = url;
                String currentUrl = wv.getUrl();
                // The dialog is dismissed but the field is not cleared, so later navigations show
                // no dialog until onStop sets it to null.
                if (progressDialog != null && !isFinishing())
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                Log.d("Current URL", currentUrl);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the field lets onLoadResource create a new dialog when the activity is shown
        // again.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Unlike Attachments, this calls onBackPressed and then still passes the event to super
        // instead of returning true.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
