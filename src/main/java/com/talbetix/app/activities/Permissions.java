/*
 * Shows the screen that asks the user to grant the app's permissions, after logging a screen view
 * with the shared analytics tracker. One button restarts SplashActivity and finishes this screen
 * so the startup checks run again. The other opens the system details page for this app's package,
 * where permissions can be changed by hand.
 */
package com.talbetix.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.AppForegroundCheck;

public class Permissions extends AppCompatActivity {

    Button btnTryAgain;
    Button btnPermission;
    String SCREEN_NAME = "Permission Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_layout);

        // Obtain the shared Tracker instance.
        TLApplication application = (TLApplication) getApplication();
        // The tracker is a local here, unlike Payments, because no handler in this screen sends
        // events later.
        Tracker mTracker = application.getDefaultTracker();

        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //Send the pending hit data while the app is in the foreground
        AppForegroundCheck appFGCheck = new AppForegroundCheck();
        if(appFGCheck.isAppOnForeground(this)) {
            GoogleAnalytics.getInstance(this).dispatchLocalHits();
        }

        btnTryAgain = findViewById(R.id.btnTryAgain);
        btnPermission = findViewById(R.id.btnPermission);

        // finish removes this screen so that it is not left under SplashActivity, which can show
        // it again if permissions are still missing.
        btnTryAgain.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
        });

        // The "package" URI built from this app's name makes the settings screen open on this
        // app's own page. This screen stays open underneath.
        btnPermission.setOnClickListener(view -> {
             Intent intent = new Intent();
             intent.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
             Uri uri = Uri.fromParts("package", getPackageName(), null);
             intent.setData(uri);
             startActivity(intent);
        });



    }

}
