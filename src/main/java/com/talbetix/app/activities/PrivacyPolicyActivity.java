/*
 * Shows either the privacy policy or the terms page in a WebView, chosen by the "type" extra of
 * the launching intent. Links tapped inside the page don't navigate, and touches that no view
 * takes are consumed.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talbetix.app.R;

import java.util.Objects;

public class PrivacyPolicyActivity extends AppCompatActivity {
    private WebView webView;
    private String type = "privacy_policy";
    private String privacyUrl = "https://www.freelance-portal.example/legal/privacy-policy";
    private String tncUrl = "https://www.freelance-portal.example/legal/terms-service";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(10);

        toolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
        });

        // The launching intent must carry extras with a "type" string; this always overwrites the
        // field's default.
        type = getIntent().getExtras().getString("type");

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());

        // Only "privacy_policy", in any letter case, picks the privacy page; any other value shows
        // the terms page.
        if (type.equalsIgnoreCase("privacy_policy")) {
            toolbar.setTitle(R.string.privacy_policy_action);
            webView.loadUrl(privacyUrl);
        } else {
            toolbar.setTitle(R.string.tnc_action);
            webView.loadUrl(tncUrl);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the activity itself.
        return true;
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true cancels every link navigation, so the WebView stays on the page it
            // first loaded.
            return true;
        }
    }
}
