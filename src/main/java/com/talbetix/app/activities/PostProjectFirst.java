/*
 * Category picker for one step of posting a project, with all state kept in the "PREF_TALBETIX"
 * preferences file. onCreate builds the toolbar and sends analytics hits. It then reads the stored
 * "colored_layout" key to highlight the last chosen tile, and wires each tile so a tap opens
 * PostProjectSecond, closes this screen and records the tile key and a category id. Leaving by the
 * hardware back key or the toolbar up arrow goes through onBackPressed. That method sets "isBack"
 * and copies the saved title and skills into "edit_" keys before the default back handling runs.
 */
package com.talbetix.app.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.AppForegroundCheck;

import java.util.Objects;

public class PostProjectFirst extends AppCompatActivity {
    /**
     * Logged as is and sent to the tracker with a "Screen~" prefix, so the screen shows up as
     * "Screen~Post Project 2".
     */
    String SCREEN_NAME = "Post Project 2";
    /**
     * One tappable row per category, looked up in onCreate. Each row's listener writes its own
     * "colored_layout" value and "category_id".
     */
    LinearLayout llITProgramming, llGraphicMul, llContentWriting, llDataEntry,llFinance, llSales, llCustSupport, llSEO, llMobileApp,llOthers, llCatMusic;

    /**
     * Created once in onCreate and shared by every click listener and by onBackPressed. Each of
     * them queues its puts on this same editor and then calls apply to write them.
     */
    SharedPreferences.Editor editor;
    /**
     * Source of the previous selection ("colored_layout") and of the title and skills values that
     * onBackPressed copies.
     */
    SharedPreferences settings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup returns null
        // and the later setBackgroundColor and setOnClickListener calls fail.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talbetix_category);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // After setSupportActionBar the action bar is the toolbar, so requireNonNull only throws
        // if the toolbar lookup failed. The up arrow shown here is handled in
        // onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Category");
        getSupportActionBar().setElevation(10);

        llITProgramming = findViewById(R.id.llITProgramming);
        llGraphicMul = findViewById(R.id.llGraphicMul);
        llContentWriting = findViewById(R.id.llContentWriting);
        llDataEntry = findViewById(R.id.llDataEntry);
        llFinance = findViewById(R.id.llFinance);
        llSales = findViewById(R.id.llSales);
        llCustSupport = findViewById(R.id.llCustSupport);
        llSEO = findViewById(R.id.llSEO);
        llMobileApp = findViewById(R.id.llMobileApp);
        llOthers = findViewById(R.id.llOthers);
        llCatMusic = findViewById(R.id.llCatMusic);

        // The started Intent carries no extras, so the keys written to
        // this file ("colored_layout", "category_id", "isBack" and the "edit_" keys) are the only
        // state this screen hands on.
        settings = getSharedPreferences("PREF_TALBETIX",MODE_PRIVATE);
        // The editor is taken after settings is assigned because it comes from that same
        // preferences object.
        editor = settings.edit();

        // Casts the Application object, so the app's manifest must name TLApplication as its
        // application class or this throws ClassCastException.
        Tracker t = ((TLApplication) this.getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        t.setScreenName("Screen~" + SCREEN_NAME);
        t.send(new HitBuilders.ScreenViewBuilder().build());


        // When AppForegroundCheck reports the app in the foreground, the queued hits, including
        // the screen view just sent, are dispatched now rather than left in the local queue.
        if ((new AppForegroundCheck()).isAppOnForeground(this)) {
            GoogleAnalytics.getInstance(this).dispatchLocalHits();
        }

        // Sent on every onCreate, so a configuration change that recreates the activity logs
        // "comp_step1" again.
        t.send(new HitBuilders.EventBuilder()
                .setCategory("post_project")
                .setAction("comp_step1")
                .build());


        // Highlight the previously selected category
        switch (settings.getString("colored_layout","")) {
            // Every case paints its own tile colorblue and the other nine listed tiles white. The
            // value "llMusic" matches what the llCatMusic listener stores, not the field name.
            case "llMusic":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.white));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.white));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.white));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                llFinance.setBackgroundColor(getResources().getColor(R.color.white));
                llSales.setBackgroundColor(getResources().getColor(R.color.white));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.white));
                llSEO.setBackgroundColor(getResources().getColor(R.color.white));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.white));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.colorblue));
                break;
            case "llSEO":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.white));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.white));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.white));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                llFinance.setBackgroundColor(getResources().getColor(R.color.white));
                llSales.setBackgroundColor(getResources().getColor(R.color.white));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.white));
                llSEO.setBackgroundColor(getResources().getColor(R.color.colorblue));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.white));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case "llMobileApp":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.white));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.white));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.white));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                llFinance.setBackgroundColor(getResources().getColor(R.color.white));
                llSales.setBackgroundColor(getResources().getColor(R.color.white));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.white));
                llSEO.setBackgroundColor(getResources().getColor(R.color.white));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.colorblue));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case "llCustSupport":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.white));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.white));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.white));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                llFinance.setBackgroundColor(getResources().getColor(R.color.white));
                llSales.setBackgroundColor(getResources().getColor(R.color.white));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.colorblue));
                llSEO.setBackgroundColor(getResources().getColor(R.color.white));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.white));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case "llSales":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.white));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.white));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.white));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                llFinance.setBackgroundColor(getResources().getColor(R.color.white));
                llSales.setBackgroundColor(getResources().getColor(R.color.colorblue));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.white));
                llSEO.setBackgroundColor(getResources().getColor(R.color.white));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.white));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case "llFinance":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.white));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.white));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.white));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                llFinance.setBackgroundColor(getResources().getColor(R.color.colorblue));
                llSales.setBackgroundColor(getResources().getColor(R.color.white));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.white));
                llSEO.setBackgroundColor(getResources().getColor(R.color.white));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.white));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case "llDataEntry":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.white));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.white));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.white));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.colorblue));
                llFinance.setBackgroundColor(getResources().getColor(R.color.white));
                llSales.setBackgroundColor(getResources().getColor(R.color.white));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.white));
                llSEO.setBackgroundColor(getResources().getColor(R.color.white));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.white));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case "llContentWriting":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.white));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.white));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.colorblue));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                llFinance.setBackgroundColor(getResources().getColor(R.color.white));
                llSales.setBackgroundColor(getResources().getColor(R.color.white));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.white));
                llSEO.setBackgroundColor(getResources().getColor(R.color.white));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.white));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case "llGraphicMul":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.white));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.colorblue));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.white));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                llFinance.setBackgroundColor(getResources().getColor(R.color.white));
                llSales.setBackgroundColor(getResources().getColor(R.color.white));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.white));
                llSEO.setBackgroundColor(getResources().getColor(R.color.white));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.white));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case "llITProgramming":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.colorblue));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.white));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.white));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                llFinance.setBackgroundColor(getResources().getColor(R.color.white));
                llSales.setBackgroundColor(getResources().getColor(R.color.white));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.white));
                llSEO.setBackgroundColor(getResources().getColor(R.color.white));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.white));
                llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            // Reached for an empty or missing key and for "llOthers", since no case matches
            // either. It paints nine tiles white and leaves llCatMusic and llOthers with their
            // layout backgrounds.
            default:
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.white));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.white));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.white));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                llFinance.setBackgroundColor(getResources().getColor(R.color.white));
                llSales.setBackgroundColor(getResources().getColor(R.color.white));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.white));
                llSEO.setBackgroundColor(getResources().getColor(R.color.white));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.white));
                break;
        }

        // Each listener follows the same order: start the next step, finish this screen, set the
        // slide animation, then store the choice. PostProjectSecond's onCreate runs on the main
        // thread only after this handler returns. Because apply updates the in-memory preferences
        // at once, the new screen reading the same file sees the new values.
        llITProgramming.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), PostProjectSecond.class));
            // finish removes this screen from the back stack, so backing out of PostProjectSecond
            // does not land here again.
            finish();
            // Must follow startActivity or finish to override the transition they trigger; here
            // the next screen slides in from the right.
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_from_toleft);
            editor.putString("colored_layout","llITProgramming");
            // Ids are stored as strings: IT programming is "1", then up to mobile apps at "9".
            // Both the music tile and the others tile store "145", so "colored_layout" is the only
            // key that tells those two apart.
            editor.putString("category_id","1");
            editor.apply();
        });

        llCatMusic.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), PostProjectSecond.class));
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_from_toleft);
            editor.putString("colored_layout","llMusic");
            // Same id as llOthers. A reader that checks "category_id" alone treats music and
            // others as one category.
            editor.putString("category_id","145");
            editor.apply();
        });

        llGraphicMul.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), PostProjectSecond.class));
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_from_toleft);
            editor.putString("colored_layout","llGraphicMul");
            editor.putString("category_id","2");
            editor.apply();
        });

        llContentWriting.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), PostProjectSecond.class));
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_from_toleft);
            editor.putString("colored_layout","llContentWriting");
            editor.putString("category_id","3");
            editor.apply();
        });

        llDataEntry.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), PostProjectSecond.class));
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_from_toleft);
            editor.putString("colored_layout","llDataEntry");
            editor.putString("category_id","4");
            editor.apply();
        });

        llFinance.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), PostProjectSecond.class));
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_from_toleft);
            editor.putString("colored_layout","llFinance");
            editor.putString("category_id","5");
            editor.apply();
        });

        llSales.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), PostProjectSecond.class));
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_from_toleft);
            editor.putString("colored_layout","llSales");
            editor.putString("category_id","6");
            editor.apply();
        });

        llCustSupport.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), PostProjectSecond.class));
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_from_toleft);
            editor.putString("colored_layout","llCustSupport");
            editor.putString("category_id","7");
            editor.apply();
        });

        llSEO.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), PostProjectSecond.class));
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_from_toleft);
            editor.putString("colored_layout","llSEO");
            editor.putString("category_id","8");
            editor.apply();
        });

        llMobileApp.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), PostProjectSecond.class));
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_from_toleft);
            editor.putString("colored_layout","llMobileApp");
            editor.putString("category_id","9");
            editor.apply();
        });

        llOthers.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), PostProjectSecond.class));
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_from_toleft);
            editor.putString("colored_layout","llOthers");
            // Choosing "llOthers" stores a "colored_layout" value that the highlight switch in
            // onCreate never matches.
            editor.putString("category_id","145");
            editor.apply();
        });
    }

    /**
     * Returning true makes the inflated menu visible in the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_post_project_first, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // A string flag, "1", rather than a boolean, so whatever reads it must compare it with
        // getString.
        editor.putString("isBack","1");
        // Copies the title saved under "etProjectTitle" into the "edit_" key. An empty string is
        // written when no title was ever saved, so the target key is always overwritten.
        editor.putString("edit_projecttitle",settings.getString("etProjectTitle",""));
        // The skills value under "postSkills" is copied into "edit_projectSkills" in the same way,
        // with the same empty-string default.
        editor.putString("edit_projectSkills",settings.getString("postSkills",""));
        // Applied before the super call finishes the activity, so the flags are in the in-memory
        // preferences before the previous screen resumes.
        editor.apply();

        // Default handling finishes this activity and returns to whatever started it.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow is sent through onBackPressed so that it writes the same
            // "isBack" and "edit_" keys as the hardware back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                // Any other item, including those from menu_post_project_first, falls through to
                // the default handling, which returns false unless a fragment consumes it.
                return super.onOptionsItemSelected(item);
        }
    }
}
