/*
 * Shows a web page inside a WebView and reports a screen view to Google Analytics once the view
 * exists. onViewCreated sends the analytics hit, configures the WebView and installs a
 * WebViewClient whose callbacks show a cancelable progress dialog when a page starts loading and
 * dismiss it when loading finishes. The dialog field is shared by those callbacks and onStop. If
 * the dialog is showing, onStop dismisses it and sets the field to null, after which the null
 * check in onPageStarted stops any further dialog.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;

public class TalbetixBlogFragment extends Fragment {
    String theUrl;
    WebView webView;
    ProgressDialog progressDialog;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Used in the log line and, prefixed with "Screen~", as the tracker's screen name, so the hit
     * is recorded as "Screen~Web View".
     */
    String SCREEN_NAME = "Web View";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_talbetix_blog, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        // The cast requires the application class to be TLApplication; any other application class
        // throws ClassCastException here.
        Tracker tracker = ((TLApplication) requireActivity().getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        tracker.setScreenName("Screen~" + SCREEN_NAME);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Pushes queued hits now rather than waiting for the periodic dispatch, so this screen
        // view is sent straight away.
        GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
        webView = view.findViewById(R.id.talbetixBlog);
        progressDialog = new ProgressDialog(requireActivity());

        theUrl = "https://blog.jobsite.example";

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl(theUrl);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The callback can arrive after the fragment is detached, where requireActivity
                // would throw IllegalStateException; isAdded guards that case.
                if (isAdded() && !requireActivity().isFinishing())
                    requireActivity().runOnUiThread(() -> {
                        if (progressDialog != null) {
                            progressDialog.setMessage("Loading...");
                            progressDialog.setCancelable(true);
                            // Checked again inside the posted runnable because the activity may
                            // start finishing between posting and running, and a dialog should not
                            // be shown over a finishing activity.
                            if (!requireActivity().isFinishing()) {
                                progressDialog.show();
                            }
                        }
                    });
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismissing only when showing keeps repeated finish callbacks, such as redirects,
                // harmless.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // The field is cleared only when the dialog was showing; a dialog that is not showing is
        // kept and can be shown again on the next page start.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
