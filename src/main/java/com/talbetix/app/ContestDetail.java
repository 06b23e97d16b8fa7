/*
 * Shows a contest screen that swaps a details fragment and an entries fragment in one container,
 * with the details fragment shown first. On creation it records an analytics screen view and sets
 * up the toolbar with an up arrow. Any contest id passed in through a view intent is stored in
 * shared preferences. When the local database holds no login row, the user is sent to the
 * walkthrough. Two tab-like text views switch the container and invert their colours, so the
 * selected tab is drawn white with grey text.
 */
package com.talbetix.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.talbetix.app.utility.TLAPI;

public class ContestDetail extends AppCompatActivity {

    TextView btnEntries, btnDetails;
    DatabaseHandler databaseHandler;
    TLAPI tlapi;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * Both fragments are created once with the activity and reused on every tab switch, so each
     * replace puts back the same instance rather than a new one.
     */
    Fragment fragment = new ContestEntriesFragment();
    Fragment fragmentnext = new ContestDetailFragment();

    private Tracker mTracker;
    String SCREEN_NAME = "Contest Detail Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contest_detail);

        mTracker = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        // The name sent carries a prefix, so this screen reports as Screen~Contest Detail.
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Pushes queued hits to the analytics service now instead of waiting for the next
        // scheduled dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        btnEntries = (TextView) findViewById(R.id.btn_entries);
        btnDetails = (TextView) findViewById(R.id.btn_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Contest Detail");
        getSupportActionBar().setElevation(10);

        tlapi = new TLAPI(getApplicationContext());

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        // The editor must exist before onNewIntent below, since that method writes the contest id
        // through it.
        editor = settings.edit();

        // Passes the launch intent through the same handler used for later intents, so a link that
        // started the activity is stored too.
        onNewIntent(getIntent());

        databaseHandler = new DatabaseHandler(getApplicationContext());
        // A count of zero or less means no login is stored, so the walkthrough starts with a fade
        // and this activity finishes.
        if (databaseHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            Intent i = new Intent(getApplicationContext(), WalkThrough.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        }

        // Starting colours mark the details tab as selected, matching the fragment committed just
        // below.
        btnEntries.setBackgroundColor(getResources().getColor(R.color.dull_grey));
        btnEntries.setTextColor(getResources().getColor(R.color.white));
        btnDetails.setBackgroundColor(getResources().getColor(R.color.white));
        btnDetails.setTextColor(getResources().getColor(R.color.dull_grey));

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
        // Both tabs use the same tag, so whichever fragment is in the container can be found by
        // that one tag.
        trans.replace(R.id.container, fragmentnext, "fragment");
        trans.commit();

        btnEntries.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                btnEntries.setBackgroundColor(getResources().getColor(R.color.white));
                btnEntries.setTextColor(getResources().getColor(R.color.dull_grey));
                btnDetails.setBackgroundColor(getResources().getColor(R.color.dull_grey));
                btnDetails.setTextColor(getResources().getColor(R.color.white));

                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.setCustomAnimations(R.anim.fadein_slide_left, R.anim.fadeout_slide_right);
                trans.replace(R.id.container, fragment, "fragment");
                // commitAllowingStateLoss does not throw when the activity state has already been
                // saved.
                trans.commitAllowingStateLoss();
            }
        });

        btnDetails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                btnEntries.setBackgroundColor(getResources().getColor(R.color.dull_grey));
                btnEntries.setTextColor(getResources().getColor(R.color.white));
                btnDetails.setBackgroundColor(getResources().getColor(R.color.white));
                btnDetails.setTextColor(getResources().getColor(R.color.dull_grey));

                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
                trans.replace(R.id.container, fragmentnext, "fragment");
                trans.commit();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            // Keeps the text after the last slash, so a data string ending in /42 stores 42; with
            // no slash, lastIndexOf gives -1 and the whole string is kept.
            String recipeId = data.substring(data.lastIndexOf("/") + 1);
            editor.putString("contest_id", recipeId);
            // apply saves the value without blocking the UI thread.
            editor.apply();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            // The home item is the up arrow enabled in onCreate, and it behaves like the back key.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
