/*
 * Shows a screen that records an analytics screen view when it opens and offers two buttons. One
 * opens this app's details page in the system settings and leaves this screen open. The other
 * restarts SplashActivity and closes this screen.
 */
package com.talbetix.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Permissions extends AppCompatActivity {
    Button btnPermission,btnTryAgain;
    private Tracker mTracker;
    String SCREEN_NAME = "Permission Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Sends queued analytics hits right away instead of waiting for the next scheduled
        // dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        btnTryAgain = (Button) findViewById(R.id.btnTryAgain);
        btnPermission = (Button) findViewById(R.id.btnPermission);
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                startActivity(i);
                // finish removes this screen from the back stack, and the transition is overridden
                // after it so that the zoom animations replace the default ones.
                finish();
                overridePendingTransition(R.anim.zoom_in_anim, R.anim.zoom_out_anim);
            }
        });
        btnPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", getPackageName(), null));
                // This activity is not finished, so returning from settings lands back here, where
                // Try Again can restart the app flow.
                startActivity(i);
            }
        });
    }
}
