/*
 * Shows a fixed list of category rows, highlights the row picked on an earlier visit, and on a tap
 * records the choice and opens ServiceFilterSubCat. The two screens share no objects, only the
 * PREF_TALBETIX preferences file. onCreate reads "colored_layout" there to choose the highlighted
 * row. Each row's click listener writes "colored_layout" and "category_id" for the next screen to
 * read. The activity finishes itself whenever it is paused, so each visit builds a fresh layout
 * and reloads the saved highlight.
 */
package com.talbetix.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talbetix.app.R;

import java.util.Objects;

/**
 * Category picker for the service filter. The choice is kept in the "PREF_TALBETIX" preferences
 * as "colored_layout", the row to highlight, and "category_id", the key ServiceFilterSubCat looks
 * up. The sub-category screen is then opened.
 */
public class ServiceFilterCategory extends AppCompatActivity {

    /**
     * Ten tappable category rows. Each listener below pairs one row with one fixed category_id
     * string. A new row therefore needs a view id, a lookup, a listener and, if it is to be
     * highlighted, a switch case.
     */
    LinearLayout llITProgramming, llGraphicMul, llContentWriting, llDataEntry, llFinance, llSales,
            llCustSupport, llSEO, llMobileApp, llOthers;
    /**
     * One editor is created in onCreate and reused by every row listener. Each listener queues its
     * two keys and calls apply, so the values from the most recent tap are the ones kept.
     */
    SharedPreferences.Editor editor;
    /**
     * Read once in onCreate for the highlight; the listeners write through the editor instead.
     */
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_filter_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws at once if there is no action bar. After setSupportActionBar with
        // the toolbar one exists, and the next two calls rely on that without checking again.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Category");

        // ActionBar.setElevation takes pixels, so this is a 10 px shadow, not 10 dp.
        getSupportActionBar().setElevation(10);

        // Every lookup has to return a view before the switch and listeners run, because both use
        // these fields without null checks.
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
        // The file name must match the one ServiceFilterSubCat opens, since that screen reads
        // category_id from it. MODE_PRIVATE keeps the file to this app.
        settings = getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        // Highlight the previously selected category; R.color.category_highlight is the highlight colour, R.color.white the normal one
        String coloredLinearLayout = settings.getString("colored_layout", "");
        // The value stored is a row's field name as plain text. When the key is missing the empty
        // string comes back, matches no case, and falls to default. Example: after a tap on the
        // Finance row the saved value is "llFinance", so on the next visit the "llFinance" case
        // runs and only that row gets the highlight colour.
        switch (coloredLinearLayout) {
            case "llITProgramming":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.category_highlight));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.white));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.white));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                llFinance.setBackgroundColor(getResources().getColor(R.color.white));
                llSales.setBackgroundColor(getResources().getColor(R.color.white));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.white));
                llSEO.setBackgroundColor(getResources().getColor(R.color.white));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case "llGraphicMul":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.white));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.category_highlight));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.white));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                llFinance.setBackgroundColor(getResources().getColor(R.color.white));
                llSales.setBackgroundColor(getResources().getColor(R.color.white));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.white));
                llSEO.setBackgroundColor(getResources().getColor(R.color.white));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case "llContentWriting":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.white));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.white));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.category_highlight));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                llFinance.setBackgroundColor(getResources().getColor(R.color.white));
                llSales.setBackgroundColor(getResources().getColor(R.color.white));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.white));
                llSEO.setBackgroundColor(getResources().getColor(R.color.white));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case "llDataEntry":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.white));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.white));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.white));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.category_highlight));
                llFinance.setBackgroundColor(getResources().getColor(R.color.white));
                llSales.setBackgroundColor(getResources().getColor(R.color.white));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.white));
                llSEO.setBackgroundColor(getResources().getColor(R.color.white));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case "llFinance":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.white));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.white));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.white));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                llFinance.setBackgroundColor(getResources().getColor(R.color.category_highlight));
                llSales.setBackgroundColor(getResources().getColor(R.color.white));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.white));
                llSEO.setBackgroundColor(getResources().getColor(R.color.white));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case "llSales":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.white));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.white));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.white));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                llFinance.setBackgroundColor(getResources().getColor(R.color.white));
                llSales.setBackgroundColor(getResources().getColor(R.color.category_highlight));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.white));
                llSEO.setBackgroundColor(getResources().getColor(R.color.white));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case "llCustSupport":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.white));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.white));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.white));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                llFinance.setBackgroundColor(getResources().getColor(R.color.white));
                llSales.setBackgroundColor(getResources().getColor(R.color.white));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.category_highlight));
                llSEO.setBackgroundColor(getResources().getColor(R.color.white));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case "llSEO":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.white));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.white));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.white));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                llFinance.setBackgroundColor(getResources().getColor(R.color.white));
                llSales.setBackgroundColor(getResources().getColor(R.color.white));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.white));
                llSEO.setBackgroundColor(getResources().getColor(R.color.category_highlight));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.white));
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
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.category_highlight));
                break;
            // Also reached by any stored text that does not exactly match one of the case labels
            // above.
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

        // Each listener starts ServiceFilterSubCat first and writes the preferences afterwards.
        // This order still works because apply updates the in-memory preferences at once, and the
        // new activity's onCreate runs only after this click handler returns on the main thread.
        // Example: a tap here stores category_id "1", and ServiceFilterSubCat then looks up key
        // "1" in the categories JSON.
        llITProgramming.setOnClickListener(view -> {
            Intent it = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
            startActivity(it);
            // Slides the new screen in from the right. ServiceFilterSubCat uses the mirrored pair
            // when its up arrow reopens this picker.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            // This text must equal one of the switch labels above for the row to be highlighted on
            // a later visit.
            editor.putString("colored_layout", "llITProgramming");
            editor.putString("category_id", "1");
            // apply writes to disk in the background and reports no failure; a commit would block
            // the click handler until the write finished.
            editor.apply();
        });

        llGraphicMul.setOnClickListener(view -> {
            Intent it = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
            startActivity(it);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            editor.putString("colored_layout", "llGraphicMul");
            editor.putString("category_id", "2");
            editor.apply();
        });

        llContentWriting.setOnClickListener(view -> {
            Intent it = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
            startActivity(it);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            editor.putString("colored_layout", "llContentWriting");
            editor.putString("category_id", "3");
            editor.apply();
        });

        llDataEntry.setOnClickListener(view -> {
            Intent it = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
            startActivity(it);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            editor.putString("colored_layout", "llDataEntry");
            editor.putString("category_id", "4");
            editor.apply();
        });

        llFinance.setOnClickListener(view -> {
            Intent it = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
            startActivity(it);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            editor.putString("colored_layout", "llFinance");
            editor.putString("category_id", "5");
            editor.apply();
        });

        llSales.setOnClickListener(view -> {
            Intent it = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
            startActivity(it);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            editor.putString("colored_layout", "llSales");
            editor.putString("category_id", "6");
            editor.apply();
        });

        llCustSupport.setOnClickListener(view -> {
            Intent it = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
            startActivity(it);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            editor.putString("colored_layout", "llCustSupport");
            editor.putString("category_id", "7");
            editor.apply();
        });

        llSEO.setOnClickListener(view -> {
            Intent it = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
            startActivity(it);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            editor.putString("colored_layout", "llSEO");
            editor.putString("category_id", "8");
            editor.apply();
        });

        llMobileApp.setOnClickListener(view -> {
            Intent it = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
            startActivity(it);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            editor.putString("colored_layout", "llMobileApp");
            editor.putString("category_id", "9");
            editor.apply();
        });

        // Same flow as the rows above. The stored category_id must exist as a key in the
        // categories JSON, or the sub-category list opens empty.
        llOthers.setOnClickListener(view -> {
            Intent it = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
            startActivity(it);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            editor.putString("colored_layout", "llOthers");
            editor.putString("category_id", "145");
            editor.apply();
        });
    }

    /**
     * Finishing on every pause keeps this screen off the back stack. Opening ServiceFilterSubCat
     * pauses it and so ends it, which means backing out of the sub-category list does not land
     * here. Each new visit runs onCreate again and reloads the highlight.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    /**
     * Inflates menu_blank and returns true so the menu is shown; the only action handled below is
     * the up arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the up arrow enabled in onCreate. It acts like the back button, and
        // returning true stops further handling of the item.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
