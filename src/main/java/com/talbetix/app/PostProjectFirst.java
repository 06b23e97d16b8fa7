/*
 * Shows the category picker for posting a project and remembers the choice in the "PREF_TALBETIX"
 * preferences file. onCreate binds the rows, reports a screen view and a step event to Google
 * Analytics, then reads colored_layout to tint the row picked on an earlier visit. Tapping a row
 * starts PostProjectSecond, closes this screen, and stores the row key as colored_layout and a
 * numeric category_id, both as strings, for later screens. Back and the toolbar up arrow share one
 * path: it sets isBack, copies the saved title and skills into edit_ keys, and returns to
 * PostProjectBasics.
 */
package com.talbetix.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * One screen of the post-project flow, reached from PostProjectBasics and leading to
 * PostProjectSecond. Its only persistent output is the set of preference keys it writes, so any
 * screen that consumes the category must read those keys rather than expect extras on the Intent.
 */
public class PostProjectFirst extends AppCompatActivity {

    /**
     * Clickable category rows bound once in onCreate. Each must be non-null before the switch and
     * the listeners run, so every id used below has to exist in activity_post_project.
     */
    LinearLayout llITProgramming, llGraphicMul, llContentWriting, llDataEntry, llFinance, llSales,
            llCustSupport, llSEO, llMobileApp, llOthers, llCatMusic;
    /**
     * Both handles are created once in onCreate and reused by every click handler and by
     * onBackPressed; the single editor accumulates puts until each apply call.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * Shown to Analytics with a "Screen~" prefix, so reports list this screen as "Screen~Post
     * Project 2", not as the bare string.
     */
    String SCREEN_NAME = "Post Project 2";

    /**
     * Shared tracker obtained from the application object, so hits from this screen go through the
     * same tracker as the rest of the app.
     */
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById call below, otherwise every row
        // lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_project);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installing the toolbar as the support action bar is what makes getSupportActionBar
        // return it on the next lines; the up arrow enabled here arrives in onOptionsItemSelected
        // as android.R.id.home.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Category");
        getSupportActionBar().setElevation(10);


        llITProgramming = (LinearLayout) findViewById(R.id.llITProgramming);
        llGraphicMul = (LinearLayout) findViewById(R.id.llITGraphicMul);
        // The content writing row is the view with id llReversejb; the field name and the id
        // differ, so search by the id when editing the layout.
        llContentWriting = (LinearLayout) findViewById(R.id.llReversejb);
        llDataEntry = (LinearLayout) findViewById(R.id.llDataEntry);
        llFinance = (LinearLayout) findViewById(R.id.llFinanceAccounting);
        llSales = (LinearLayout) findViewById(R.id.llSales);
        llCustSupport = (LinearLayout) findViewById(R.id.llCustomerSupport);
        llSEO = (LinearLayout) findViewById(R.id.llSEOSMM);
        llMobileApp = (LinearLayout) findViewById(R.id.llMobileApp);
        llOthers = (LinearLayout) findViewById(R.id.llOther);
        llCatMusic = (LinearLayout)findViewById(R.id.llAudioMusic);

        // Mode 0 is MODE_PRIVATE. Any screen that reads colored_layout or category_id must open
        // the same "PREF_TALBETIX" file.
        settings = getSharedPreferences("PREF_TALBETIX", 0);
        // The editor is taken once and kept for the activity's life; the click handlers and
        // onBackPressed all write through it and publish with apply.
        editor = settings.edit();

        // Google Analytics
        // Get tracker.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // Set screen name.
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);

        // The screen name stays set on the tracker, so both hits sent below, and any later ones
        // from this tracker, carry "Screen~Post Project 2".
        mTracker.setScreenName("Screen~" + SCREEN_NAME);

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Pushes the hits queued so far, so the screen view is sent right away rather than waiting
        // for the next scheduled dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        // The event category "post_project" and action "comp_step1" mark that the user reached
        // this step; it is sent on every onCreate, so a rotation or a return to this screen counts
        // again.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("post_project")
                .setAction("comp_step1")
                .build());


        // Highlight the previously chosen category
        String coloredLayout = settings.getString("colored_layout", "");

        // The stored key decides which single row gets content_background while the rest get snow.
        // Example: after a tap on Sales, colored_layout holds "llSales", so on the next visit
        // llSales is tinted and the other nine rows shown in that branch are snow. On a first
        // visit the default "" matches no case and the default branch runs.
        switch (coloredLayout)
        {
            // Each case sets all ten switch-handled rows explicitly, so a row tinted earlier
            // cannot keep its highlight when the stored key changes.
            case "llITProgramming":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.content_background));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.snow));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.snow));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.snow));
                llFinance.setBackgroundColor(getResources().getColor(R.color.snow));
                llSales.setBackgroundColor(getResources().getColor(R.color.snow));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.snow));
                llSEO.setBackgroundColor(getResources().getColor(R.color.snow));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.snow));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.snow));
                break;

            case "llGraphicMul":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.snow));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.content_background));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.snow));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.snow));
                llFinance.setBackgroundColor(getResources().getColor(R.color.snow));
                llSales.setBackgroundColor(getResources().getColor(R.color.snow));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.snow));
                llSEO.setBackgroundColor(getResources().getColor(R.color.snow));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.snow));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.snow));
                break;

            case "llContentWriting":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.snow));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.snow));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.content_background));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.snow));
                llFinance.setBackgroundColor(getResources().getColor(R.color.snow));
                llSales.setBackgroundColor(getResources().getColor(R.color.snow));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.snow));
                llSEO.setBackgroundColor(getResources().getColor(R.color.snow));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.snow));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.snow));
                break;

            case "llDataEntry":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.snow));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.snow));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.snow));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.content_background));
                llFinance.setBackgroundColor(getResources().getColor(R.color.snow));
                llSales.setBackgroundColor(getResources().getColor(R.color.snow));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.snow));
                llSEO.setBackgroundColor(getResources().getColor(R.color.snow));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.snow));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.snow));
                break;

            case "llFinance":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.snow));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.snow));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.snow));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.snow));
                llFinance.setBackgroundColor(getResources().getColor(R.color.content_background));
                llSales.setBackgroundColor(getResources().getColor(R.color.snow));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.snow));
                llSEO.setBackgroundColor(getResources().getColor(R.color.snow));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.snow));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.snow));
                break;

            case "llSales":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.snow));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.snow));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.snow));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.snow));
                llFinance.setBackgroundColor(getResources().getColor(R.color.snow));
                llSales.setBackgroundColor(getResources().getColor(R.color.content_background));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.snow));
                llSEO.setBackgroundColor(getResources().getColor(R.color.snow));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.snow));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.snow));
                break;

            case "llCustSupport":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.snow));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.snow));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.snow));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.snow));
                llFinance.setBackgroundColor(getResources().getColor(R.color.snow));
                llSales.setBackgroundColor(getResources().getColor(R.color.snow));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.content_background));
                llSEO.setBackgroundColor(getResources().getColor(R.color.snow));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.snow));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.snow));
                break;

            case "llSEO":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.snow));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.snow));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.snow));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.snow));
                llFinance.setBackgroundColor(getResources().getColor(R.color.snow));
                llSales.setBackgroundColor(getResources().getColor(R.color.snow));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.snow));
                llSEO.setBackgroundColor(getResources().getColor(R.color.content_background));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.snow));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.snow));
                break;

            case "llMobileApp":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.snow));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.snow));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.snow));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.snow));
                llFinance.setBackgroundColor(getResources().getColor(R.color.snow));
                llSales.setBackgroundColor(getResources().getColor(R.color.snow));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.snow));
                llSEO.setBackgroundColor(getResources().getColor(R.color.snow));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.content_background));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.snow));
                break;

            // The key here is "llMusic", the string the llCatMusic click handler stores, not the
            // field name llCatMusic; the two must stay in step or the music row will never be
            // tinted.
            case "llMusic":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.snow));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.snow));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.snow));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.snow));
                llFinance.setBackgroundColor(getResources().getColor(R.color.snow));
                llSales.setBackgroundColor(getResources().getColor(R.color.snow));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.snow));
                llSEO.setBackgroundColor(getResources().getColor(R.color.snow));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.snow));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.content_background));
                break;

            // Reached on a first visit (stored value ""), and also for "llOthers", which has no
            // case of its own. This branch sets nine rows to snow and does not touch llCatMusic;
            // llOthers is not recolored in any branch, so it keeps whatever background the layout
            // gives it.
            default:
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.snow));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.snow));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.snow));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.snow));
                llFinance.setBackgroundColor(getResources().getColor(R.color.snow));
                llSales.setBackgroundColor(getResources().getColor(R.color.snow));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.snow));
                llSEO.setBackgroundColor(getResources().getColor(R.color.snow));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.snow));
                break;

        }




        // Every row handler follows the same order: start PostProjectSecond, finish this screen,
        // set the slide animation, then write colored_layout and category_id. The values still
        // reach the next screen because apply updates the in-memory preferences at once, before
        // its onCreate can run on the main thread.
        llITProgramming.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The Intent is built from the application context and carries no extras; the
                // chosen category travels only through the preferences written below.
                Intent in = new Intent(getApplicationContext(), PostProjectSecond.class);
                startActivity(in);
                finish();

                // A transition override has effect only when called right after startActivity or
                // finish, so it has to stay directly after those two calls.
                overridePendingTransition(R.anim.slide_to_left_in, R.anim.slide_to_left_out);

                editor.putString("colored_layout", "llITProgramming");
                // category_id is kept as a string, here "1"; readers must use getString and parse
                // it themselves if they need a number.
                editor.putString("category_id", String.valueOf(1));
                editor.apply();
            }
        });

        llCatMusic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The music row feeds the same next screen as the others; only the stored key and
                // id differ.
                Intent in = new Intent(getApplicationContext(), PostProjectSecond.class);
                startActivity(in);
                finish();

                overridePendingTransition(R.anim.slide_to_left_in, R.anim.slide_to_left_out);

                editor.putString("colored_layout", "llMusic");
                // Music stores category_id "145", the same value the Others row stores, so a later
                // screen can tell the two apart only through colored_layout ("llMusic" versus
                // "llOthers").
                editor.putString("category_id", String.valueOf(145));
                editor.apply();
            }
        });

        // Graphic and multimedia row, stored as key "llGraphicMul" with category_id "2".
        llGraphicMul.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), PostProjectSecond.class);
                startActivity(in);
                finish();

                overridePendingTransition(R.anim.slide_to_left_in, R.anim.slide_to_left_out);
                editor.putString("colored_layout", "llGraphicMul");
                editor.putString("category_id", String.valueOf(2));
                editor.apply();
            }
        });

        // Content writing row, stored as key "llContentWriting" with category_id "3".
        llContentWriting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), PostProjectSecond.class);
                startActivity(in);
                finish();

                overridePendingTransition(R.anim.slide_to_left_in, R.anim.slide_to_left_out);
                editor.putString("colored_layout", "llContentWriting");
                editor.putString("category_id", String.valueOf(3));
                editor.apply();
            }
        });

        // Data entry row, stored as key "llDataEntry" with category_id "4".
        llDataEntry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), PostProjectSecond.class);
                startActivity(in);
                finish();

                overridePendingTransition(R.anim.slide_to_left_in, R.anim.slide_to_left_out);
                editor.putString("colored_layout", "llDataEntry");
                editor.putString("category_id", String.valueOf(4));
                editor.apply();
            }
        });

        // Finance row, stored as key "llFinance" with category_id "5", matching the "llFinance"
        // case in the switch above.
        llFinance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), PostProjectSecond.class);
                startActivity(in);
                finish();

                overridePendingTransition(R.anim.slide_to_left_in, R.anim.slide_to_left_out);
                editor.putString("colored_layout", "llFinance");
                editor.putString("category_id", String.valueOf(5));
                editor.apply();
            }
        });

        // Sales row, stored as key "llSales" with category_id "6".
        llSales.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), PostProjectSecond.class);
                startActivity(in);
                finish();

                overridePendingTransition(R.anim.slide_to_left_in, R.anim.slide_to_left_out);
                editor.putString("colored_layout", "llSales");
                editor.putString("category_id", String.valueOf(6));
                editor.apply();
            }
        });

        // Customer support row, stored as key "llCustSupport" with category_id "7".
        llCustSupport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), PostProjectSecond.class);
                startActivity(in);
                finish();

                overridePendingTransition(R.anim.slide_to_left_in, R.anim.slide_to_left_out);
                editor.putString("colored_layout", "llCustSupport");
                editor.putString("category_id", String.valueOf(7));
                editor.apply();
            }
        });

        // SEO row, stored as key "llSEO" with category_id "8".
        llSEO.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), PostProjectSecond.class);
                startActivity(in);
                finish();
                overridePendingTransition(R.anim.slide_to_left_in, R.anim.slide_to_left_out);
                editor.putString("colored_layout", "llSEO");
                editor.putString("category_id", String.valueOf(8));
                editor.apply();
            }
        });

        // Mobile app row, stored as key "llMobileApp" with category_id "9".
        llMobileApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), PostProjectSecond.class);
                startActivity(in);
                finish();

                overridePendingTransition(R.anim.slide_to_left_in, R.anim.slide_to_left_out);
                editor.putString("colored_layout", "llMobileApp");
                editor.putString("category_id", String.valueOf(9));
                editor.apply();
            }
        });

        // Others row; its key "llOthers" has no case in the switch above, so returning here after
        // choosing it takes the default branch.
        llOthers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), PostProjectSecond.class);
                startActivity(in);
                finish();

                overridePendingTransition(R.anim.slide_to_left_in, R.anim.slide_to_left_out);
                editor.putString("colored_layout", "llOthers");
                // Same id as the music row, "145", so category_id alone does not distinguish these
                // two choices.
                editor.putString("category_id", String.valueOf(145));
                editor.apply();
            }
        });


    }


    /**
     * Returning true makes the menu from menu_post_project appear in the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_post_project, menu);
        return true;
    }

    /**
     * Reached both from the system back key and, through onOptionsItemSelected, from the toolbar
     * up arrow, so the two exits behave the same.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // isBack set to "1" tells PostProjectBasics that the user came back rather than starting a
        // new post.
        editor.putString("isBack", "1");

        // The earlier screen's saved title and skills are copied under the edit_ keys so
        // PostProjectBasics can refill its fields; with nothing saved yet each copy is "".
        editor.putString("edit_projecttitle", settings.getString("etProjectTitle", ""));
        editor.putString("edit_projectSkills", settings.getString("postSkills", ""));
        // One apply publishes isBack and both copies together, before PostProjectBasics is started
        // below and reads them.
        editor.apply();

        // PostProjectBasics is started explicitly instead of relying on the back stack alone,
        // since every forward step in this flow finishes the screen it leaves.
        Intent in = new Intent(this, PostProjectBasics.class);
        startActivity(in);
        finish();

        // The slide goes rightward here, the mirror of the leftward slide used when moving forward
        // to PostProjectSecond.
        overridePendingTransition(R.anim.slide_to_right_in, R.anim.slide_to_right_out);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home; routing it to
        // onBackPressed keeps the preference writes and the return to PostProjectBasics in one
        // place.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Other items from menu_post_project are not handled here and fall through to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }
}
