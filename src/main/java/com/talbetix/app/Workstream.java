/*
 * Shows a workstream screen whose centre holds one of three list fragments, switched by three text
 * tabs. onCreate sets up the toolbar and adds a starting fragment. If DatabaseHandler reports no
 * login-auth rows, it sends the user to WalkThrough. It then records a screen view and a list-view
 * event through the application's Tracker. Each tab listener logs a clicked_sort event, swaps the
 * fragment in frameActiveWorkstream, disables and bolds the tapped tab, and resets the other two.
 */
package com.talbetix.app;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.utility.DatabaseHandler;

public class Workstream extends AppCompatActivity {

    /**
     * Tab views; each click handler below picks which of the three fragment fields fills
     * frameActiveWorkstream.
     */
    TextView tvAllWorkStream, tvDeposit, tvInvoices;
    /**
     * Created once per activity instance and reused, so repeated tab switches reattach the same
     * object rather than a new one; tvAllWorkStream shows this one.
     */
    Fragment allWorkstream = new AllWorkstreamFragment();
    /**
     * Shown when tvDeposit is tapped.
     */
    Fragment activeWorkstream = new ActiveWorkstreamFragment();
    /**
     * Shown when tvInvoices is tapped; it is a different instance from the CurrentlyWorkFragment
     * added in onCreate, so the first tap on tvInvoices replaces that one with this.
     */
    Fragment currentlyWorkWorkstream = new CurrentlyWorkFragment();

    /**
     * Set in onCreate before any listener is attached, so the tab handlers always find it
     * non-null.
     */
    private Tracker mTracker;
    /**
     * Sent with a "Screen~" prefix, giving "Screen~Workstream List".
     */
    String SCREEN_NAME = "Workstream List";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492957);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow shown here reaches onOptionsItemSelected as android.R.id.home and becomes a
        // back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Workstreams");
        getSupportActionBar().setElevation(10);

        tvAllWorkStream = (TextView) findViewById(R.id.tvAllWorkStream);
        tvDeposit = (TextView) findViewById(R.id.tvDeposit);
        tvInvoices = (TextView) findViewById(R.id.tvInvoices);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A fresh fragment, added without a tag; the first tab tap replaces it, because replace
        // removes everything in the container.
        fragmentTransaction.add(R.id.frameActiveWorkstream, new CurrentlyWorkFragment());
        fragmentTransaction.commit();

        DatabaseHandler dbHandler = new DatabaseHandler(getApplicationContext());

        // A count of zero (or below) means no stored login, so the user is sent to WalkThrough and
        // this activity finishes. finish() does not return early, so the analytics and listener
        // setup below still run on the finishing activity.
        if (dbHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            finish();
            // Called after startActivity and finish so this animation pair replaces the default
            // transition.
            overridePendingTransition(2130771987, 2130771988);
        }

        // The cast needs the app's Application class to be AnalyticsApplication; any other class
        // throws ClassCastException here.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // Set screen name.
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        // The screen name stays set on the tracker, so later hits, including the tab events, carry
        // it too.
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Dispatch any locally queued hits right away.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        // Marks one load of the list; the tab events share the "workstream" category and differ by
        // label.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("workstream")
                .setLabel("dashboard")
                .setAction("viewed_list")
                .build());

        tvAllWorkStream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every tab sends action clicked_sort with its own label; this tab uses "active".
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("workstream")
                        .setLabel("active")
                        .setAction("clicked_sort")
                        .build());

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(2130771995, 2130771996);
                // replace drops whatever fragment the container holds, and commit only schedules
                // the change, so it runs after this handler returns.
                fragmentTransaction.replace(R.id.frameActiveWorkstream, allWorkstream, "fragment");
                fragmentTransaction.commit();

                // A disabled view gets no clicks, so tapping the current tab again sends no event
                // and starts no transaction until another tab is picked.
                tvAllWorkStream.setEnabled(false);
                tvDeposit.setEnabled(true);
                tvInvoices.setEnabled(true);

                // The selected tab gets one colour and bold, the others the second colour and
                // normal weight; every listener writes all three tabs, so the result is right
                // whichever tab was selected before.
                tvAllWorkStream.setTextColor(getResources().getColor(2131100105));
                tvAllWorkStream.setTypeface(null,Typeface.BOLD);

                tvDeposit.setTextColor(getResources().getColor(2131099881));
                tvDeposit.setTypeface(null,Typeface.NORMAL);

                tvInvoices.setTextColor(getResources().getColor(2131099881));
                tvInvoices.setTypeface(null,Typeface.NORMAL);

            }
        });

        tvDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This tab's label is "currently_working".
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("workstream")
                        .setLabel("currently_working")
                        .setAction("clicked_sort")
                        .build());

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(2130771995, 2130771996);
                // Same replace-and-tag pattern as the other tabs, here showing activeWorkstream.
                fragmentTransaction.replace(R.id.frameActiveWorkstream, activeWorkstream, "fragment");
                fragmentTransaction.commit();

                tvAllWorkStream.setEnabled(true);
                tvDeposit.setEnabled(false);
                tvInvoices.setEnabled(true);

                tvAllWorkStream.setTextColor(getResources().getColor(2131099881));
                tvAllWorkStream.setTypeface(null,Typeface.NORMAL);

                tvDeposit.setTextColor(getResources().getColor(2131100105));
                tvDeposit.setTypeface(null,Typeface.BOLD);

                tvInvoices.setTextColor(getResources().getColor(2131099881));
                tvInvoices.setTypeface(null,Typeface.NORMAL);
            }
        });

        tvInvoices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This tab's label is "all".
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("workstream")
                        .setLabel("all")
                        .setAction("clicked_sort")
                        .build());

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(2130771995, 2130771996);
                // Shows currentlyWorkWorkstream, the field instance, not the one added in
                // onCreate.
                fragmentTransaction.replace(R.id.frameActiveWorkstream, currentlyWorkWorkstream, "fragment");
                fragmentTransaction.commit();

                tvAllWorkStream.setEnabled(true);
                tvDeposit.setEnabled(true);
                tvInvoices.setEnabled(false);

                tvAllWorkStream.setTextColor(getResources().getColor(2131099881));
                tvAllWorkStream.setTypeface(null,Typeface.NORMAL);

                tvDeposit.setTextColor(getResources().getColor(2131099881));
                tvDeposit.setTypeface(null,Typeface.NORMAL);

                tvInvoices.setTextColor(getResources().getColor(2131100105));
                tvInvoices.setTypeface(null,Typeface.BOLD);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(2131558412, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow acts like back; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
