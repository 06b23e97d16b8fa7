/*
 * Lets the user pick a project category and subcategory from two linked dropdowns, then saves the
 * choice to shared preferences and opens PostProjectThree. Categories come from a string array
 * resource of comma-separated id and name entries. Subcategories for the chosen category come from
 * the "child" array under that category in tlcategories.json, after a leading "All" entry with id
 * "0". Both dropdowns start at the ids last saved under selectedCategoryID and
 * projectFilterSubCategory. Each id list is kept parallel to its name list, so one spinner
 * position indexes both.
 */
package com.talbetix.app.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.ReadWriteJSONfromFile;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostProjectFirstEdit extends AppCompatActivity {
    Spinner spinCategory, spinSubCategory;
    Button btnApply;
    /**
     * Parallel lists backing the two spinners; the subcategory pair is replaced each time the
     * category changes.
     */
    ArrayList<String> catID,catName, subcatID, subcatName;
    String selectedCategoryID, subCategoryID;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    String SCREEN_NAME = "Edit Project 1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_chooser);

        // Records a screen view; pending analytics hits are only dispatched when the app is in the
        // foreground.
        Tracker mTracker = ((TLApplication) getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        AppForegroundCheck appForegroundCheck = new AppForegroundCheck();
        if (appForegroundCheck.isAppOnForeground(PostProjectFirstEdit.this))
            GoogleAnalytics.getInstance(this).dispatchLocalHits();


        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // Throws NullPointerException if no action bar was set, before the title and elevation
        // calls below use it.
        Objects.requireNonNull(supportActionBar);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Edit Project Category");
        getSupportActionBar().setElevation(10);

        // Other screens share this preference file.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();
        spinCategory = findViewById(R.id.spinner_category);
        spinSubCategory = findViewById(R.id.sub_spinner_category);
        btnApply = findViewById(R.id.btn_apply);


        addCategoryOnSpinner();
        // addCategoryOnSpinner has just selected the saved category. A position above 0 is looked
        // up in catID, while position 0 is taken as id "0" directly.
        if(spinCategory.getSelectedItemPosition()>0) {
            selectedCategoryID = catID.get(spinCategory.getSelectedItemPosition());
        }else{
            selectedCategoryID = "0";
        }
        // Category "0" gets a one-entry subcategory list, "All" with id "0", and the JSON file is
        // not read.
        if(selectedCategoryID.equalsIgnoreCase("0")){
            subcatID = new ArrayList<>();
            subcatName = new ArrayList<>();
            subcatID.add("0");
            subcatName.add("All");
            ArrayAdapter<String> aa = new ArrayAdapter<>(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, subcatName);
            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinSubCategory.setAdapter(aa);

        }else {
            addSubCategoryOnSpinner(selectedCategoryID);
        }

        // Spinner reports its initial selection once laid out, so the subcategory list is rebuilt
        // again on first display with the same saved selection.
        spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Unlike onCreate, position 0 is also looked up in catID here.
                selectedCategoryID = catID.get(spinCategory.getSelectedItemPosition());
                if(selectedCategoryID.equalsIgnoreCase("0")){
                    subcatID = new ArrayList<>();
                    subcatName = new ArrayList<>();
                    subcatID.add("0");
                    subcatName.add("All");
                    ArrayAdapter<String> aa = new ArrayAdapter<>(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, subcatName);
                    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinSubCategory.setAdapter(aa);
                }else {
                    addSubCategoryOnSpinner(selectedCategoryID);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
        spinSubCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        btnApply.setOnClickListener(view -> {
            // Reads the id at the selected position, relying on subcatID staying parallel to the
            // adapter's subcatName.
            subCategoryID = subcatID.get(spinSubCategory.getSelectedItemPosition());
            editor.putString("selectedCategoryID", selectedCategoryID);
            editor.putString("projectFilterSubCategory", subCategoryID);

            // Derives sub_category_id. For category "5" with subcategory "0" ("All"), it stores
            // "5". With subcategory "12", it stores "12". For category "0", it stores an empty
            // string.
            if(selectedCategoryID.equalsIgnoreCase("0")){
                editor.putString("sub_category_id", "");
            }else{
                if(subCategoryID.equalsIgnoreCase("0")){
                    editor.putString("sub_category_id", selectedCategoryID);
                }else {
                    editor.putString("sub_category_id", subCategoryID);
                }
            }
            // apply() writes the edits in the background. finish() removes this screen, so backing
            // out of PostProjectThree does not return here.
            editor.apply();
            startActivity(new Intent(PostProjectFirstEdit.this, PostProjectThree.class));
            PostProjectFirstEdit.this.finish();
        });
    }

    /**
     * Each resource entry is split at commas and only the first two fields are used. An entry
     * without a comma makes split[1] throw ArrayIndexOutOfBoundsException.
     */
    public void addCategoryOnSpinner() {
        catID = new ArrayList<>();
        catName = new ArrayList<>();
        String[] data = getResources().getStringArray(R.array.categories_array);
        for (String item : data) {
            String[] split = item.split(",");

            String strCat_id = split[0];
            String name = split[1];

            catID.add(strCat_id);
            catName.add(name);
        }

        ArrayAdapter<String> aa = new ArrayAdapter<>(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, catName);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinCategory.setAdapter(aa);
        // Selects the saved category id, which defaults to "0" when nothing is saved. indexOf
        // returns -1 when that id is not in the list.
        int catSel = catID.indexOf(settings.getString("selectedCategoryID", "0"));
        Log.d("catSel", catSel + "");
        spinCategory.setSelection(catSel);

    }

    /**
     * Rebuilds subcatID and subcatName for category_id and resets the subcategory spinner's
     * adapter and selection.
     */
    public void addSubCategoryOnSpinner(String category_id) {
        subcatID = new ArrayList<>();
        subcatName = new ArrayList<>();
        String strData = new ReadWriteJSONfromFile(getApplicationContext()).readFromFile("tlcategories.json");
        try {
            JSONObject jsonObject = new JSONObject(strData);

            // Walks categories, then the object keyed by category_id, then its "child" array. A
            // missing key at any step throws JSONException.
            JSONArray arrCategory = jsonObject
                    .getJSONObject("categories")
                    .getJSONObject(category_id)
                    .getJSONArray("child");

            // "All" is added only after the child array is found. If the lookup throws, both lists
            // stay empty. If an item fails mid-loop, the entries read so far are kept.
            subcatID.add(0 + "");
            subcatName.add("All");

            for (int i = 0; i < arrCategory.length(); i++) {
                JSONObject item = arrCategory.getJSONObject(i);

                String strCat_id = item.getString("id");
                String name = item.getString("name");

                subcatID.add(strCat_id);
                subcatName.add(name);
            }
        } catch (JSONException e) {
            Log.d("CategoriesJSONException", e.toString());
        }

        ArrayAdapter<String> aa = new ArrayAdapter<>(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, subcatName);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinSubCategory.setAdapter(aa);
        // Uses the same preference key that btnApply writes, so a reopened screen restores the
        // last subcategory.
        int subCatSel = subcatID.indexOf(settings.getString("projectFilterSubCategory", "0"));
        Log.d("SubCatSel", subCatSel + "");
        // Math.max turns a missing saved id (-1) into position 0, the "All" entry when the lists
        // were filled.
        spinSubCategory.setSelection(Math.max(subCatSel, 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Returning true makes the inflated menu_home items show in the action bar.
        return true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back button.
        // Other items go to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }
}
