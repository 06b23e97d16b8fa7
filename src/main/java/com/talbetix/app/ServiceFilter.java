/*
 * Builds a two-level category filter screen: the category spinner is filled from a string resource
 * of "id,name" entries, and the sub-category spinner is filled from the categories JSON file for
 * whichever category is chosen. Each spinner has parallel id and name lists whose positions match
 * its adapter, so a selected position is turned back into an id by indexing the id list. Both
 * spinners restore their selection from saved preferences, and the category listener rebuilds the
 * sub-category list on every change. Apply and Clear write the result through one shared
 * preferences editor and then close the screen.
 */
package com.talbetix.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick a category and sub-category. The choice is handed back only through the
 * PREF_TALBETIX shared preferences, never as an activity result.
 */
public class ServiceFilter extends AppCompatActivity {

    Spinner spinCategory;
    Spinner spinSubCategory;

    SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * Id of the chosen category; "0" means no category, which Apply stores as an empty
     * sub_category_id.
     */
    String selectedCategoryID;
    /**
     * catID and catName are index-aligned with the category adapter and are filled only by
     * addCategoryOnSpinner.
     */
    ArrayList<String> catID;
    ArrayList<String> catName;

    /**
     * Index-aligned with the sub-category adapter and replaced on every category change; Apply
     * reads the id at the spinner's current position, so these lists must always be rebuilt
     * together with the adapter.
     */
    ArrayList<String> subcatID;
    ArrayList<String> subcatName;

    String subCategoryID;

    /**
     * Used only inside Apply as temporaries while copying the other filter values back.
     */
    String pMin;
    String pMax;
    String isMatchingSkill;

    Button btnApply;
    Button btnClear;

    private Tracker mTracker;
    String SCREEN_NAME = "Service Filter";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_filter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Filter");
        getSupportActionBar().setElevation(10);

        // One editor is reused by Apply, Clear and onNewIntent, and nothing is written until
        // apply() is called.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        spinCategory = (Spinner) findViewById(R.id.spinnerProject);
        spinSubCategory = (Spinner) findViewById(R.id.spinnerProjectSub);

        btnApply = (Button) findViewById(R.id.buttonApply);
        btnClear = (Button) findViewById(R.id.buttonClear);

        // Google Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // Reports a screen view for this screen and asks the library to dispatch locally queued
        // hits right away.
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        // Google Analytics

        addCategoryOnSpinner();

        // Must run after addCategoryOnSpinner, which restored the saved selection; position 0 is
        // forced to "0" here instead of reading catID, while a saved id found at position 3 picks
        // catID at index 3.
        if (spinCategory.getSelectedItemPosition() > 0) {
            // A category other than the first entry is selected
            selectedCategoryID = catID.get(spinCategory.getSelectedItemPosition());
        } else selectedCategoryID = "0";

        // With no category, the sub-category spinner gets a single "All" entry with id "0" instead
        // of a lookup in the JSON file.
        if (selectedCategoryID.equalsIgnoreCase("0")) {
            subcatID = new ArrayList<>();
            subcatName = new ArrayList<>();
            subcatID.add("0");
            subcatName.add("All");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout, subcatName);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
            spinSubCategory.setAdapter(dataAdapter);
        } else {
            addSubCategoryOnSpinner(selectedCategoryID);
        }

        spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Unlike the initial setup, position 0 is looked up in catID here rather than
                // forced to "0".
                selectedCategoryID = catID.get(spinCategory.getSelectedItemPosition());
                if (selectedCategoryID.equalsIgnoreCase("0")) {
                    subcatID = new ArrayList<>();
                    subcatName = new ArrayList<>();
                    subcatID.add("0");
                    subcatName.add("All");
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout, subcatName);
                    dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                    spinSubCategory.setAdapter(dataAdapter);
                } else {
                    addSubCategoryOnSpinner(selectedCategoryID);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinSubCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads subcatID from the most recent rebuild, which matches the adapter currently
                // on the spinner.
                subCategoryID = subcatID.get(spinSubCategory.getSelectedItemPosition());

                editor.putString("selectedCategoryID", selectedCategoryID);
                editor.putString("projectFilterSubCategory", subCategoryID);

                // sub_category_id holds the most specific id chosen: category "5" with "All" (id
                // "0") stores "5", category "5" with sub-category "12" stores "12", and no
                // category stores an empty string.
                if (selectedCategoryID.equalsIgnoreCase("0")) {
                    editor.putString("sub_category_id", "");
                } else {
                    if (subCategoryID.equalsIgnoreCase("0")) {
                        editor.putString("sub_category_id", selectedCategoryID);
                    } else {
                        editor.putString("sub_category_id", subCategoryID);
                    }
                }

                // Copies the other filter values back unchanged; a missing key reads as null, and
                // putting null removes the key, so absent values stay absent.
                isMatchingSkill = settings.getString("projectFilterSkills", null);
                pMax = settings.getString("projectFilterMaxVal", null);
                pMin = settings.getString("projectFilterMinVal", null);
                editor.putString("projectFilterSkills", isMatchingSkill);
                editor.putString("projectFilterMaxVal", pMax);
                editor.putString("projectFilterMinVal", pMin);
                // As at this point we are sure that the filter is applied
                editor.putString("servicefilterApplied", "1");
                editor.putString("fromdashboard", "0");
                // apply() updates memory at once and writes to disk asynchronously, so finish()
                // does not wait for the write.
                editor.apply();
                finish();
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear filter btn selected
                editor.putString("servicefilterApplied", "0");
                editor.putString("sub_category_id", "");
                editor.putString("projectFilterSubCategory", "0");
                editor.putString("selectedCategoryID", "0");
                editor.putString("fromdashboard", "0");
                editor.apply();
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();
        // A VIEW intent with data takes the last path segment as the service id, so
        // ".../service/42" gives "42"; with no "/", lastIndexOf gives -1 and the whole string is
        // kept.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String service_id = data.substring(data.lastIndexOf("/") + 1);
            editor.putString("service_id", service_id);
            editor.apply();
        }
    }

    /**
     * CALL ON CREATE
     * to add category to spinner from xml
     */
    public void addCategoryOnSpinner() {

        catID = new ArrayList<>();
        catName = new ArrayList<>();

        Resources resources = getResources();
        String[] tree = resources.getStringArray(R.array.category_array);

        // Each array entry must look like "id,name"; an entry without a comma throws on
        // singleCat[1], and any text after a second comma is dropped.
        for (int i = 0; i < tree.length; i++) {
            String cat = tree[i];
            String[] singleCat = cat.split(",");
            String id = singleCat[0];
            String name = singleCat[1];
            catID.add(id);
            catName.add(name);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout, catName);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spinCategory.setAdapter(dataAdapter);

        // Reselects the saved category; indexOf gives -1 when the saved id is not in the array.
        int catSel = catID.indexOf(settings.getString("selectedCategoryID", "0"));
        Log.d("catSel", "" + catSel);
        spinCategory.setSelection(catSel);
    }

    /**
     * CALL FROM ONCREATE AND ONITEM SELECT
     * add sub category according to category selected in spinner from the categories JSON file
     * @param categoryID The category id
     */
    public void addSubCategoryOnSpinner(String categoryID) {

        // Fresh lists replace the old ones rather than clearing them.
        subcatID = new ArrayList<>();
        subcatName = new ArrayList<>();

        ReadWriteJSONfromFile readWriteJSONfromFile = new ReadWriteJSONfromFile(getApplicationContext());
        String jsonRead = readWriteJSONfromFile.readFromFile("tlcategories.json");
        // "All" sits at position 0 with id "0", which Apply maps to the parent category. It is
        // added before the lookups, so a parse failure still leaves "All" to choose.
        subcatID.add("0");
        subcatName.add("All");
        try {
            // Expects categories, then the given category id, then a child array whose items each
            // hold id and name; a missing key throws JSONException, leaving "All" plus any
            // children added before the failure.
            JSONObject jsonObject = new JSONObject(jsonRead);
            JSONObject categories = jsonObject.getJSONObject("categories");
            JSONObject cat = categories.getJSONObject(categoryID);
            JSONArray child = cat.getJSONArray("child");

            for (int i = 0; i < child.length(); i++) {
                JSONObject subCat = child.getJSONObject(i);
                String id = subCat.getString("id");
                String name = subCat.getString("name");
                subcatID.add(id);
                subcatName.add(name);
            }

        } catch (JSONException e) {
            Log.d("CategoriesJSONException", e.toString());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout, subcatName);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spinSubCategory.setAdapter(dataAdapter);

        // Restores the saved sub-category; an id that is not in this category gives -1, which
        // Math.max turns into position 0, the "All" entry.
        int subCatSel = subcatID.indexOf(settings.getString("projectFilterSubCategory", "0"));
        Log.d("SubCatSel", "" + subCatSel);
        spinSubCategory.setSelection(Math.max(subCatSel, 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_open_profile, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button acts like the back button.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Delegates to the back handling, which closes the screen without writing any
            // preferences.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
