/*
 * Shows one job with two tabs, a proposals list and a details view, swapped into a single fragment
 * container. onCreate records an analytics screen view and sets up the toolbar. It passes the
 * launching intent to onNewIntent so the last path segment of a view link is saved as project_id
 * in PREF_TALBETIX, and it sends the user to the walkthrough when no login row exists. The saved
 * isProposal flag picks the first tab. The two text buttons then switch tabs by restyling
 * themselves and replacing the container's fragment.
 */
package com.talbetix.app;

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

public class ProjectDetails extends AppCompatActivity {
    TextView btnProposals,btnDetails;
    /**
     * Both tab fragments are built once per activity instance and reused, so switching tabs swaps
     * these same objects in and out rather than creating new ones.
     */
    Fragment fragment = new ProposalReceivedFragment();
    Fragment fragmentnext = new ProjectDetailFragment();
    int flag =0,xflag=0;
    TLAPI tlapi;
    DatabaseHandler databaseHandler;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    private Tracker mTracker;
    //TODO set this to the value of this activity
    String SCREEN_NAME = "Login Screen";
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_details);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        // The screen name stays set on the shared tracker for its later hits, and this screen view
        // is sent immediately.
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        btnProposals = (TextView) findViewById(R.id.btnProposals);
        btnDetails = (TextView) findViewById(R.id.btnProjectDetails);
        Toolbar toolbarTop = (Toolbar) findViewById(R.id.toolbarTop);
        setSupportActionBar(toolbarTop);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Job Detail");
        getSupportActionBar().setElevation(10);

        tlapi = new TLAPI(getApplicationContext());
        //Shared Preferences
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();
        // Called here directly because the system calls onNewIntent only for intents delivered to
        // an existing instance, so this also handles the launching intent's link; it must come
        // after editor is assigned, since onNewIntent writes through it.
        onNewIntent(this.getIntent());
        databaseHandler = new DatabaseHandler(getApplicationContext());
        // Only the else branch acts: with no stored login row the walkthrough starts and this
        // activity finishes with a fade; finish() does not end onCreate, so the tab setup below
        // still runs.
        if (databaseHandler.getRowCountLoginAuth() > 0) {
        } else {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            finish();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
        // isProposal equal to "1", in any case, opens on the proposals tab; any other or missing
        // value opens the details tab. The active tab gets a primary background with white text,
        // and the other tab the reverse.
        if(settings.getString("isProposal", "").equalsIgnoreCase("1")){
            btnProposals.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnProposals.setTextColor(getResources().getColor(R.color.white));
            btnDetails.setBackgroundColor(getResources().getColor(R.color.white));
            btnDetails.setTextColor(getResources().getColor(R.color.colorPrimary));

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
            // Both tabs use the tag "fragment", and replace removes whatever is in the container
            // first, so only one tab fragment is shown at a time.
            ft.replace(R.id.fragment_container, fragment, "fragment");
            ft.commit();
        }
        else{
            btnProposals.setBackgroundColor(getResources().getColor(R.color.white));
            btnProposals.setTextColor(getResources().getColor(R.color.colorPrimary));
            btnDetails.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnDetails.setTextColor(getResources().getColor(R.color.white));

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.right_slide_in,R.anim.slide_out_right);
            ft.replace(R.id.fragment_container, fragmentnext, "fragment");
            ft.commit();
        }

        // The click handlers repeat the initial styling and replacement, so the button colours and
        // the shown fragment always change together.
        btnProposals.setOnClickListener(new View.OnClickListener() {//Proposal Button
            @Override
            public void onClick(View v) {
                btnProposals.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnProposals.setTextColor(getResources().getColor(R.color.white));
                btnDetails.setBackgroundColor(getResources().getColor(R.color.white));
                btnDetails.setTextColor(getResources().getColor(R.color.colorPrimary));

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_left,R.anim.slide_right);
                ft.replace(R.id.fragment_container, fragment,"fragment");
                /**
                 * Avoids java.lang.IllegalStateException when committing after onSaveInstanceState
                 */
                ft.commitAllowingStateLoss();

            }
        });
        btnDetails.setOnClickListener(new View.OnClickListener() {//Details Button
            @Override
            public void onClick(View v) {
                btnProposals.setBackgroundColor(getResources().getColor(R.color.white));
                btnProposals.setTextColor(getResources().getColor(R.color.colorPrimary));
                btnDetails.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnDetails.setTextColor(getResources().getColor(R.color.white));

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.right_slide_in,R.anim.slide_out_right);
                ft.replace(R.id.fragment_container, fragmentnext, "fragment");
                ft.commit();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();

        // Only VIEW intents that carry a data URI are handled; any other intent leaves the saved
        // project_id as it was.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {

            // Keeps everything after the last '/': data ending in "/project/42" stores "42"; with
            // no '/', lastIndexOf gives -1, so the whole string is kept.
            String pID = data.substring(data.lastIndexOf("/") + 1);
            editor.putString("project_id", pID);
            editor.apply();
        }
    }

   @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_top_project_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        if (item.getItemId() == android.R.id.home) {
            // Up in the toolbar acts like Back and returns to the previous screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
