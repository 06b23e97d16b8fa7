/*
 * Shows a fixed set of job categories, stores the user's choice in shared preferences and then
 * opens the subcategory screen. On creation it reads the last choice back from the same
 * preferences to color that row. Each row's click handler writes a row key and a category number,
 * then opens ServiceFilterSubCat, which reads that number. The preferences file is the only state
 * passed between the two screens, since the Intent carries no extras. The activity finishes itself
 * whenever it is paused, so it does not stay behind the screen it opens, and the toolbar's up
 * arrow leads to ServiceList.
 */
package com.talbetix.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One Editor is shared by all ten click handlers, and each handler ends with its own apply() call
 * so that its two puts take effect together.
 */
public class ServiceFilterCategory extends AppCompatActivity {
    SharedPreferences settings;
    /**
     * Created once in onCreate from settings and kept in a field so the click listeners, which run
     * later, can write through it.
     */
    SharedPreferences.Editor editor;

    /**
     * One clickable row per category. The field name of each row is also the string saved under
     * "colored_layout", which is how the highlight switch finds the row again on the next visit.
     */
    LinearLayout llITProgramming, llGraphicMul, llContentWriting, llDataEntry, llFinance, llSales, llCustSupport, llSEO, llMobileApp, llOthers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below. findViewById returns null for a
        // missing id, and the first setBackgroundColor or setOnClickListener call on that row
        // would then throw.
        setContentView(R.layout.service_filter_category);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar relies on the toolbar having just been installed as the action bar
        // on the previous line, so these calls must stay after setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Category");
        // ActionBar.setElevation takes pixels, not dp, so the shadow depth changes with screen
        // density.
        getSupportActionBar().setElevation(10);

        llITProgramming = findViewById(R.id.llITProgramming);
        llGraphicMul = findViewById(R.id.llGraphicMul);
        llContentWriting = findViewById(R.id.llContentWriting);
        llDataEntry = findViewById(R.id.llDataEntry);
        llFinance = findViewById(R.id.llFinance);
        llSales = findViewById(R.id.llSales);
        // The layout id is llCustomSup, while the field and its saved key are llCustSupport. The
        // key written in this row's click handler must match the case label, not the id.
        llCustSupport = findViewById(R.id.llCustomSup);
        llSEO = findViewById(R.id.llSEO);
        llMobileApp = findViewById(R.id.llMobileApp);
        llOthers = findViewById(R.id.llOthers);

        // Mode 0 is MODE_PRIVATE. ServiceFilterSubCat opens the same "PREF_TALBETIX" file and
        // reads "category_id" from it, so the key names written below must stay in step with that
        // class.
        settings = getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();

        // The empty default covers a first visit, when nothing has been saved yet. It matches no
        // case, so control falls to default and no row is highlighted.
        String coloredLayout = settings.getString("colored_layout", "");

        // Highlight the previously selected category
        switch (coloredLayout) {
            // Each case paints its own row with bid_col and the other eight tested rows with
            // background, so at most one of them stands out. Example: a saved value of "llFinance"
            // reaches the fifth case, and only llFinance gets bid_col.
            case "llITProgramming":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.bid_col));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.background));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.background));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.background));
                llFinance.setBackgroundColor(getResources().getColor(R.color.background));
                llSales.setBackgroundColor(getResources().getColor(R.color.background));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.background));
                llSEO.setBackgroundColor(getResources().getColor(R.color.background));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.background));
                break;
            case "llGraphicMul":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.background));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.bid_col));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.background));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.background));
                llFinance.setBackgroundColor(getResources().getColor(R.color.background));
                llSales.setBackgroundColor(getResources().getColor(R.color.background));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.background));
                llSEO.setBackgroundColor(getResources().getColor(R.color.background));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.background));
                break;
            case "llContentWriting":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.background));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.background));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.bid_col));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.background));
                llFinance.setBackgroundColor(getResources().getColor(R.color.background));
                llSales.setBackgroundColor(getResources().getColor(R.color.background));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.background));
                llSEO.setBackgroundColor(getResources().getColor(R.color.background));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.background));
                break;
            case "llDataEntry":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.background));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.background));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.background));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.bid_col));
                llFinance.setBackgroundColor(getResources().getColor(R.color.background));
                llSales.setBackgroundColor(getResources().getColor(R.color.background));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.background));
                llSEO.setBackgroundColor(getResources().getColor(R.color.background));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.background));
                break;
            case "llFinance":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.background));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.background));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.background));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.background));
                llFinance.setBackgroundColor(getResources().getColor(R.color.bid_col));
                llSales.setBackgroundColor(getResources().getColor(R.color.background));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.background));
                llSEO.setBackgroundColor(getResources().getColor(R.color.background));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.background));
                break;
            case "llSales":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.background));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.background));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.background));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.background));
                llFinance.setBackgroundColor(getResources().getColor(R.color.background));
                llSales.setBackgroundColor(getResources().getColor(R.color.bid_col));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.background));
                llSEO.setBackgroundColor(getResources().getColor(R.color.background));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.background));
                break;
            case "llCustSupport":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.background));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.background));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.background));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.background));
                llFinance.setBackgroundColor(getResources().getColor(R.color.background));
                llSales.setBackgroundColor(getResources().getColor(R.color.background));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.bid_col));
                llSEO.setBackgroundColor(getResources().getColor(R.color.background));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.background));
                break;
            case "llSEO":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.background));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.background));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.background));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.background));
                llFinance.setBackgroundColor(getResources().getColor(R.color.background));
                llSales.setBackgroundColor(getResources().getColor(R.color.background));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.background));
                llSEO.setBackgroundColor(getResources().getColor(R.color.bid_col));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.background));
                break;
            case "llMobileApp":
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.background));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.background));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.background));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.background));
                llFinance.setBackgroundColor(getResources().getColor(R.color.background));
                llSales.setBackgroundColor(getResources().getColor(R.color.background));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.background));
                llSEO.setBackgroundColor(getResources().getColor(R.color.background));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.bid_col));
                break;
            // Reached for the empty default and for any saved string that has no case of its own.
            // Every listed row is reset to background.
            default:
                llITProgramming.setBackgroundColor(getResources().getColor(R.color.background));
                llGraphicMul.setBackgroundColor(getResources().getColor(R.color.background));
                llContentWriting.setBackgroundColor(getResources().getColor(R.color.background));
                llDataEntry.setBackgroundColor(getResources().getColor(R.color.background));
                llFinance.setBackgroundColor(getResources().getColor(R.color.background));
                llSales.setBackgroundColor(getResources().getColor(R.color.background));
                llCustSupport.setBackgroundColor(getResources().getColor(R.color.background));
                llSEO.setBackgroundColor(getResources().getColor(R.color.background));
                llMobileApp.setBackgroundColor(getResources().getColor(R.color.background));
                break;
        }

        // All ten listeners follow the same steps: open ServiceFilterSubCat, set the slide
        // animation, then save the row key and its category number.
        llITProgramming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Intent carries no extras, so ServiceFilterSubCat learns the choice only from
                // "category_id" in the preferences.
                Intent intent = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
                startActivity(intent);
                // Called directly after startActivity so that the system applies this enter/exit
                // pair to that transition instead of the default one.
                overridePendingTransition(R.anim.activity_pull_up_from_bottom_enter, R.anim.activity_fade_exit);
                // Saving after the launch call still works. startActivity only queues the new
                // screen, and its onCreate runs after this handler returns. apply() updates the
                // in-memory preferences at once and writes to disk in the background.
                editor.putString("colored_layout", "llITProgramming");
                // The category number is stored as a string. ServiceFilterSubCat uses it as the
                // key into the "categories" object of its JSON file, so it must match a key there.
                // Example: tapping this row makes it look up categories["1"].
                editor.putString("category_id", "1");
                editor.apply();
            }
        });
        // Same pattern as the row above, with its own key and number. The key must equal a case
        // label in the switch for the highlight to come back on the next visit.
        llGraphicMul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_pull_up_from_bottom_enter, R.anim.activity_fade_exit);
                editor.putString("colored_layout", "llGraphicMul");
                editor.putString("category_id", "2");
                editor.apply();
            }
        });
        llContentWriting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_pull_up_from_bottom_enter, R.anim.activity_fade_exit);
                editor.putString("colored_layout", "llContentWriting");
                editor.putString("category_id", "3");
                editor.apply();
            }
        });
        llDataEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_pull_up_from_bottom_enter, R.anim.activity_fade_exit);
                editor.putString("colored_layout", "llDataEntry");
                editor.putString("category_id", "4");
                editor.apply();
            }
        });
        llFinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_pull_up_from_bottom_enter, R.anim.activity_fade_exit);
                editor.putString("colored_layout", "llFinance");
                editor.putString("category_id", "5");
                editor.apply();
            }
        });
        llSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_pull_up_from_bottom_enter, R.anim.activity_fade_exit);
                editor.putString("colored_layout", "llSales");
                editor.putString("category_id", "6");
                editor.apply();
            }
        });
        llCustSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_pull_up_from_bottom_enter, R.anim.activity_fade_exit);
                editor.putString("colored_layout", "llCustSupport");
                editor.putString("category_id", "7");
                editor.apply();
            }
        });
        llSEO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_pull_up_from_bottom_enter, R.anim.activity_fade_exit);
                editor.putString("colored_layout", "llSEO");
                editor.putString("category_id", "8");

                editor.apply();
            }
        });
        llMobileApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_pull_up_from_bottom_enter, R.anim.activity_fade_exit);
                editor.putString("colored_layout", "llMobileApp");
                editor.putString("category_id", "9");
                editor.apply();
            }
        });
        llOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ServiceFilterSubCat.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_pull_up_from_bottom_enter, R.anim.activity_fade_exit);
                editor.putString("colored_layout", "llOthers");
                // This row's number does not follow the sequence of the rows above. Whatever is
                // stored here must exist as a key in the categories JSON, or the subcategory list
                // comes out empty.
                editor.putString("category_id", "145");
                editor.apply();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause removes this screen as soon as another activity covers it or
        // the app goes to the background. A later visit starts fresh and rebuilds the highlight
        // from preferences.
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the shared menu resource to the toolbar. Returning true makes the menu appear.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // android.R.id.home is the up arrow enabled in onCreate. onBackPressed finishes this
            // screen, and ServiceList is then started explicitly with a custom closing animation
            // pair.
            onBackPressed();
            startActivity(new Intent(getApplicationContext(), ServiceList.class));
            overridePendingTransition(R.anim.activity_pull_up_from_top_2_enter, R.anim.activity_pull_up_from_top_2_exit);
            return true;
        }
        // Any other item, such as one from the inflated menu, is left to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
