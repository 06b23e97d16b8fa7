/*
 * Shows one contest in two tabs, details and entries, by swapping two fragment instances into
 * flContestDetail and recolouring the tab buttons to mark the active one. The contest id comes
 * from a view intent's data string and is saved to shared preferences under contest_id rather than
 * passed to the fragments directly. The screen requires a stored login and otherwise sends the
 * user to WalkThrough. Back navigation may open MainActivity instead, depending on the navToDash
 * preference.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.fragments.ContestDetailFragment;
import com.talbetix.app.fragments.ContestEntriesFragment;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;

import java.util.Objects;

public class ContestDetail extends AppCompatActivity {
    /**
     * Both fragments are created once and reused on every tab switch, so each replace shows the
     * same instance again.
     */
    Fragment fragment = new ContestEntriesFragment();
    Fragment fragmentnext = new ContestDetailFragment();
    TLAPI tlapi;
    SharedPreferences settings;
    private SharedPreferences.Editor editor;
    TextView btnEntries, btnDetails;
    DatabaseHandler db;
    /**
     * Analytics screen name, sent with a "Screen~" prefix.
     */
    String SCREEN_NAME = "Contest Detail Screen";

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_detail);

        TLApplication application = (TLApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Pending hits are dispatched at once only while the app is in the foreground.
        if (new AppForegroundCheck().isAppOnForeground(ContestDetail.this)) {
            // App is in foreground: dispatch any pending hits
            GoogleAnalytics ga = GoogleAnalytics.getInstance(ContestDetail.this);
            ga.dispatchLocalHits();
        }
        btnEntries = findViewById(R.id.btnEntries);
        btnDetails = findViewById(R.id.btnDetails);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Contest Detail");
        getSupportActionBar().setElevation(10.0f);
        tlapi = new TLAPI(getApplicationContext());
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        // Called by hand so the launch intent is handled the same way as later ones. It must come
        // after editor is set, because it writes the contest id.
        onNewIntent(this.getIntent());

        db = new DatabaseHandler(getApplicationContext());
        // With no stored login rows the user is sent to WalkThrough, and onCreate returns before
        // any tab or fragment is set up.
        if (db.getRowCountLoginAuth() <= 0) {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            Intent upd = new Intent(getApplicationContext(), WalkThrough.class);
            startActivity(upd);
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            return;
        }

        // The initial colours mark details as the active tab, matching the fragment added below.
        btnEntries.setBackgroundColor(getResources().getColor(R.color.white));
        btnEntries.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnDetails.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btnDetails.setTextColor(getResources().getColor(R.color.white));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_right);
        transaction.replace(R.id.flContestDetail, fragmentnext);
        transaction.commit();

        // Switching to entries swaps the colours and slides the entries fragment in from below.
        btnEntries.setOnClickListener(v -> {
            btnEntries.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnEntries.setTextColor(getResources().getColor(R.color.white));
            btnDetails.setBackgroundColor(getResources().getColor(R.color.white));
            btnDetails.setTextColor(getResources().getColor(R.color.colorPrimary));

            FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
            transaction1.setCustomAnimations(R.anim.slide_in_up,
                    R.anim.slide_out_up);
            transaction1.replace(R.id.flContestDetail, fragment);
            transaction1.commit();
        });

        // Switching back to details restores the initial colours and the slide-from-left
        // animation.
        btnDetails.setOnClickListener(v -> {
            btnEntries.setBackgroundColor(getResources().getColor(R.color.white));
            btnEntries.setTextColor(getResources().getColor(R.color.colorPrimary));
            btnDetails.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnDetails.setTextColor(getResources().getColor(R.color.white));

            FragmentTransaction transaction12 = getSupportFragmentManager().beginTransaction();
            transaction12.setCustomAnimations(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            transaction12.replace(R.id.flContestDetail, fragmentnext);
            transaction12.commit();
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            // Takes the text after the last slash. A data string ending in /42 gives 42, one with
            // no slash gives the whole string, and a trailing slash gives an empty id.
            String cid = data.substring(data.lastIndexOf("/") + 1);
            editor.putString("contest_id", cid);
            editor.apply();
        }
        super.onNewIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_contest_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When navToDash is "1", back opens MainActivity instead of the previous screen, and this
        // activity is not finished in that case.
        if( settings.getString("navToDash", "").equalsIgnoreCase("1")) {
            Intent intent = new Intent(ContestDetail.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }else{
            super.onBackPressed();
        }
    }
}
