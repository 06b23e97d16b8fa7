/*
 * Shows a contact screen that records an analytics screen view, sets up a toolbar whose up arrow
 * acts as back, and fills in the installed app version. The version line is hidden if the package
 * lookup fails. Tapping the Skype entry opens a skype: URI in whatever app handles it, with a
 * toast when none does.
 */
package com.talbetix.app.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;

public class ContactUs extends AppCompatActivity {

    TextView tvSupport, tvPayments, tvPress, tvSkype, tvIndia, tvUSA, tvVersion;

    private Tracker mTracker;
    String SCREEN_NAME = "Contact";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_us);

        mTracker = ((TLApplication) this.getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Sends queued analytics hits at once rather than at the next dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Contact");
        getSupportActionBar().setElevation(10);

        tvSupport = findViewById(R.id.tv_support);
        tvPayments = findViewById(R.id.tv_payments);
        tvPress = findViewById(R.id.tv_press);
        tvSkype = findViewById(R.id.tv_skype);
        tvIndia = findViewById(R.id.tv_india);
        tvUSA = findViewById(R.id.tv_usa);
        tvVersion = findViewById(R.id.tv_version);

        try {
            // Reads this app's own package info, and its versionName becomes the text after
            // "Version - ".
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            String version = pInfo.versionName;
            tvVersion.setVisibility(View.VISIBLE);
            tvVersion.setText("Version - " + version);
        } catch (Exception e) {
            // On any failure the version line is removed from the layout rather than left blank.
            tvVersion.setVisibility(View.GONE);
            e.printStackTrace();
        }

        tvSkype.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Any app registered for the skype scheme can take this view intent.
                    i.setData(Uri.parse("skype:sample.helpdesk"));
                    startActivity(i);
                } catch (Exception e) {

                    // startActivity throws when no installed app handles the URI, which lands here
                    // and shows the install hint.
                    Toast.makeText(getApplicationContext(), "Please install Skype app to make a call via this option.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            // The home item is the up arrow enabled in onCreate, so it acts like the back key.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
