/*
 * Shows a screen with three tabs whose click handlers swap one of three fragments into a single
 * frame layout. onCreate runs in a fixed order. It resets work_page_number in the PREF_TALBETIX
 * preferences, sets up the toolbar, and leaves for WalkThrough if the local login table is empty.
 * Only after that check does it send the analytics screen view and event and attach the active
 * fragment. The tab listeners share the fragment manager and the three fragment fields, and keep
 * the tabs in step: the chosen tab is disabled and green, and the other two are enabled and grey.
 * onResume clears work_id in the same preferences each time the screen comes back.
 */
package com.talbetix.app.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.fragments.ActiveWorkstreamFragment;
import com.talbetix.app.fragments.CompletedWorkstream;
import com.talbetix.app.fragments.CurrentlyWorkFragment;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.Objects;

public class Workstream extends AppCompatActivity {
    FrameLayout workStreamLayout;
    TextView activeTab, ongoingTab, completedTab;
    /**
     * The three fragments are created once in onCreate and reused on every tab switch, so going
     * back to a tab shows the same fragment object again rather than a fresh one.
     */
    ActiveWorkstreamFragment activeFragment;
    CurrentlyWorkFragment ongoingFragment;
    CompletedWorkstream completedWorkstream;

    SharedPreferences settings;
    SharedPreferences.Editor editor;

    TLAPI tlapi;
    TLConstants tlConstants;

    String SCREEN_NAME = "Workstream List";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workstream);
        workStreamLayout = findViewById(R.id.workstream_frame_layout);
        activeTab = findViewById(R.id.active_workstream_tab);
        ongoingTab = findViewById(R.id.ongoing_workstream_tab);
        completedTab = findViewById(R.id.completed_workstream_tab);

        // The editor is kept in a field because onResume writes through it later. It must be set
        // before the login check, because onCreate can return early.
        settings = getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();
        // Every creation of this screen sets work_page_number back to 1, before any fragment is
        // attached.
        editor.putInt("work_page_number", 1);
        editor.apply();

        tlapi = new TLAPI(Workstream.this);
        tlConstants = new TLConstants(Workstream.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if the activity has no action bar, so the next two
        // getSupportActionBar calls only run on a non-null bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Workstreams");
        getSupportActionBar().setElevation(10);

        // login check
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        // A row count of zero or less means no stored login. The screen shows a toast, opens
        // WalkThrough and finishes. The return stops analytics, fragments and listeners from being
        // set up for an activity that is already finishing.
        if((db.getRowCountLoginAuth()) <= 0)
        {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            finish();
            // Called right after finish, this makes the exit use the slide-to-bottom animations.
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
            return;
        }

        Tracker t = ((TLApplication) Workstream.this.getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        t.setScreenName("Screen~" + SCREEN_NAME);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        AppForegroundCheck appForegroundCheck = new AppForegroundCheck();
        // Queued analytics hits are sent right away only when AppForegroundCheck reports the app
        // in the foreground; otherwise they stay queued.
        if (appForegroundCheck.isAppOnForeground(Workstream.this)){
            GoogleAnalytics.getInstance(Workstream.this).dispatchLocalHits();

        }

        activeFragment = new ActiveWorkstreamFragment();
        ongoingFragment = new CurrentlyWorkFragment();
        completedWorkstream = new CompletedWorkstream();

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The active fragment is shown first. No tab colours or enabled flags are set here, so
        // until a tab is clicked they keep the values from the layout.
        fragmentTransaction.replace(R.id.workstream_frame_layout, activeFragment);
        fragmentTransaction.commit();

        // Analytics
        t.send(new HitBuilders.EventBuilder()
                .setCategory("workstream")
                .setLabel("dashboard")
                .setAction("viewed_list")
                .build()
        );


        // All three listeners follow the same pattern. Each replaces the frame content, disables
        // its own tab so a second tap does not run the replace again, re-enables the other two
        // tabs, and colours its own text green and the others grey.
        activeTab.setOnClickListener( view -> {
            FragmentTransaction fr = fragmentManager.beginTransaction();
            fr.replace(R.id.workstream_frame_layout, activeFragment);
            fr.commit();

            activeTab.setEnabled(false);
            completedTab.setEnabled(true);
            ongoingTab.setEnabled(true);


            activeTab.setTextColor(getResources().getColor(R.color.fontGreen));
            ongoingTab.setTextColor(getResources().getColor(R.color.fontGrey));
            completedTab.setTextColor(getResources().getColor(R.color.fontGrey));


        });

        ongoingTab.setOnClickListener( view -> {
            FragmentTransaction fr = fragmentManager.beginTransaction();
            fr.replace(R.id.workstream_frame_layout, ongoingFragment);
            fr.commit();

            ongoingTab.setEnabled(false);
            completedTab.setEnabled(true);
            activeTab.setEnabled(true);

            ongoingTab.setTextColor(getResources().getColor(R.color.fontGreen));
            activeTab.setTextColor(getResources().getColor(R.color.fontGrey));
            completedTab.setTextColor(getResources().getColor(R.color.fontGrey));

        });

        completedTab.setOnClickListener( view -> {
            FragmentTransaction fr = fragmentManager.beginTransaction();
            fr.replace(R.id.workstream_frame_layout, completedWorkstream);
            fr.commit();

            ongoingTab.setEnabled(true);
            activeTab.setEnabled(true);
            completedTab.setEnabled(false);

            completedTab.setTextColor(getResources().getColor(R.color.fontGreen));
            ongoingTab.setTextColor(getResources().getColor(R.color.fontGrey));
            activeTab.setTextColor(getResources().getColor(R.color.fontGrey));
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.disable_pen_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The up arrow starts MainActivity without calling finish, so this screen is not
            // closed here.
            startActivity(new Intent(Workstream.this, MainActivity.class));
            return  true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // work_id is set to an empty string on every resume, including the first one after
        // onCreate.
        editor.putString("work_id", "");
        editor.apply();
    }
}
