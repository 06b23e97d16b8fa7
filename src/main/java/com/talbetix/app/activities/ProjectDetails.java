/*
 * Shows one job with two tabs, a proposals list and a details view, by swapping two fragment
 * instances in a single container. onCreate logs a screen view, sets up the toolbar and stores any
 * project id carried by a view intent. It sends the user to WalkThrough when the local database
 * holds no login row. The stored "isProposal" flag picks the first tab, and the two tab buttons
 * then switch fragments and reset "isProposalSent". The back key and the toolbar home button both
 * go through onBackPressed, which opens MainActivity instead when "navToDash" is "1".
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.fragments.ProjectDetailFragment;
import com.talbetix.app.fragments.ProposalReceivedFragment;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;

import java.util.Objects;

public class ProjectDetails extends AppCompatActivity {

    TLAPI tlapi;
    /**
     * Both fragments are built once with the activity, and the same two instances are passed to
     * replace on every tab switch rather than new ones.
     */
    Fragment fragment = new ProposalReceivedFragment();
    Fragment fragmentnext = new ProjectDetailFragment();
    TextView btnProposals, btnDetails;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    /**
     * Sent to the analytics tracker with a "Screen~" prefix as this screen's name.
     */
    String SCREEN_NAME = "Login Screen";

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_project_details);

        Tracker tracker = ((TLApplication) this.getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        tracker.setScreenName("Screen~" + SCREEN_NAME);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        AppForegroundCheck appForegroundCheck = new AppForegroundCheck();
        // Queued analytics hits are dispatched at once only when the app is in the foreground.
        if(appForegroundCheck.isAppOnForeground(this)){
            GoogleAnalytics.getInstance(this).dispatchLocalHits();
        }

        btnProposals = findViewById(R.id.btnProposalReceived);
        btnDetails = findViewById(R.id.btnProjectDetails);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if the theme provides no action bar; the two calls after it reuse
        // getSupportActionBar without a check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Job Detail");
        getSupportActionBar().setElevation(10);

        tlapi = new TLAPI(this.getApplicationContext());
        settings = this.getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        // Runs the launch intent through the same handling as later intents. It must come after
        // the editor assignment because onNewIntent writes "project_id" through editor.
        onNewIntent(getIntent());

        databaseHandler = new DatabaseHandler(this.getApplicationContext());
        int loginRCount = databaseHandler.getRowCountLoginAuth();
        // A count of zero or less means no stored login, so the user is sent to WalkThrough and
        // this activity is finished.
        if(loginRCount <= 0){
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            Intent i = new Intent(getApplicationContext(), WalkThrough.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }

        // The "isProposal" preference picks the opening tab. "1" highlights the proposals button
        // and shows the proposals fragment, while any other value or a missing key shows the
        // details fragment. commitNow applies the swap before onCreate returns.
        if (settings.getString("isProposal", "").equalsIgnoreCase("1")) {
            btnProposals.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnProposals.setTextColor(getResources().getColor(R.color.white));
            btnDetails.setBackgroundColor(getResources().getColor(R.color.white));
            btnDetails.setTextColor(getResources().getColor(R.color.colorPrimary));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            fragmentTransaction.replace(R.id.fragment_frameLayout, fragment, "fragment");
            fragmentTransaction.commitNow();
        } else {
            btnProposals.setBackgroundColor(getResources().getColor(R.color.white));
            btnProposals.setTextColor(getResources().getColor(R.color.colorPrimary));
            btnDetails.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnDetails.setTextColor(getResources().getColor(R.color.white));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The slide direction mirrors the proposals case, so details slides in from the left.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            fragmentTransaction.replace(R.id.fragment_frameLayout, fragmentnext, "fragment");
            fragmentTransaction.commitNow();
        }

        // Tab clicks repeat the highlight and swap of the opening branch and also reset
        // "isProposalSent" to "0", whichever tab is chosen.
        btnProposals.setOnClickListener(v -> {
            btnProposals.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnProposals.setTextColor(getResources().getColor(R.color.white));
            btnDetails.setBackgroundColor(getResources().getColor(R.color.white));
            btnDetails.setTextColor(getResources().getColor(R.color.colorPrimary));
            editor.putString("isProposalSent", "0");
            editor.apply();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            fragmentTransaction.replace(R.id.fragment_frameLayout, fragment, "fragment");
            fragmentTransaction.commitNow();
        });

        btnDetails.setOnClickListener(v -> {
            btnProposals.setBackgroundColor(getResources().getColor(R.color.white));
            btnProposals.setTextColor(getResources().getColor(R.color.colorPrimary));
            btnDetails.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnDetails.setTextColor(getResources().getColor(R.color.white));
            editor.putString("isProposalSent", "0");
            editor.apply();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            fragmentTransaction.replace(R.id.fragment_frameLayout, fragmentnext, "fragment");
            fragmentTransaction.commitNow();
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only a view intent with a data string sets the project id, and the text after the last
        // "/" is stored. Data ending in "/jobs/42" stores "42", and data with no "/" is stored
        // whole because lastIndexOf returns -1.
        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String recipeId = data.substring(data.lastIndexOf("/") + 1);
            editor.putString("project_id", recipeId);
            editor.apply();
        }
        super.onNewIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) button is handled. It is routed through onBackPressed, so it obeys
        // the same "navToDash" rule as the system back key.
        switch (item.getItemId()) {

            case (android.R.id.home): {
                onBackPressed();
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With "navToDash" set to "1", back opens MainActivity with a slide animation and skips
        // the default back handling, so this activity is not finished here.
        if (settings.getString("navToDash", "").equalsIgnoreCase("1")) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        } else {
            super.onBackPressed();
        }
    }

}
