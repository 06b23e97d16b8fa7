/*
 * Lets the user set a job search filter of category, subcategory, budget range and a
 * matching-skills flag, and saves it in the "PREF_TALBETIX" preferences. onCreate fills the
 * category spinner from a string array, configures the budget range bar by currency and restores a
 * previously applied filter. It also loads subcategories for the chosen category from the
 * tlcategories.json file. The range bar listener keeps pending budget values in pMin and pMax.
 * Apply writes every filter key and sets "filterApplied" to "1", Clear writes defaults and "0",
 * and both buttons end by going back.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appyvet.materialrangebar.RangeBar;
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

public class ProjectFilter extends AppCompatActivity {

    TextView tvBudget;
    RangeBar rangeBar;
    Spinner spinCategory, spinSubCategory;
    /**
     * Each id list and name list is filled in the same order as its spinner adapter, so a spinner
     * position indexes the id list directly.
     */
    ArrayList<String> catName, catID, subcatName, subcatID;
    /**
     * pMin and pMax hold the budget chosen on the range bar as strings, already scaled for
     * storage, and they remain null until the bar reports a change.
     */
    String selectedCategoryID, pMax, pMin, subCategoryID, isMatchingSkill;
    Button btnApply, btnClear;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    CheckBox chkMatchingSkills;
    String SCREEN_NAME = "Project Filter";

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_project_filter);

        Tracker tracker = ((TLApplication) this.getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        tracker.setScreenName("Screen~" + SCREEN_NAME);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        AppForegroundCheck appForegroundCheck = new AppForegroundCheck();
        if(appForegroundCheck.isAppOnForeground(this)){
            GoogleAnalytics.getInstance(this).dispatchLocalHits();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Filter");
        getSupportActionBar().setElevation(10);

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        tvBudget = findViewById(R.id.tvBudgetFilter);
        rangeBar = findViewById(R.id.rangebar);
        spinCategory = findViewById(R.id.spinCategory);
        spinSubCategory = findViewById(R.id.spinSubCategory);
        btnApply = findViewById(R.id.btnApply);
        btnClear = findViewById(R.id.btnClear);
        chkMatchingSkills = findViewById(R.id.chkMatchingSkills);

        // This runs before selectedCategoryID is read below, because it builds catID and sets the
        // spinner selection that the next block reads.
        addCategoryOnSpinner();

        // With INR the ticks are 1 apart up to 300, and each tick stands for 1000, giving up to
        // 300000. Other currencies use ticks 10 apart up to 5000, stored without scaling.
        if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
            rangeBar.setTickInterval(1);
            rangeBar.setTickEnd(300);
        } else {
            rangeBar.setTickInterval(10);
            rangeBar.setTickEnd(5000);
        }

        // Position 0 is always mapped to "0", meaning no category, whatever id the first array
        // entry holds.
        if (spinCategory.getSelectedItemPosition() > 0) {
            selectedCategoryID = catID.get(spinCategory.getSelectedItemPosition());
        } else {
            selectedCategoryID = "0";
        }

        // The label is first drawn from the stored budget, falling back to 0 and to the currency's
        // top value when nothing is saved.
        if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
            Log.d("tvBudget", settings.getString("currency", ""));
            tvBudget.setText("Budget: " + settings.getString("projectFilterMinVal", "0") + " " + settings.getString("currency", "") + "-" + settings.getString("projectFilterMaxVal", "300") + " " + settings.getString("currency", ""));
        } else {
            Log.d("tvBudgetElse", settings.getString("currency", ""));
            tvBudget.setText("Budget: " + settings.getString("projectFilterMinVal", "0") + " " + settings.getString("currency", "") + "-" + settings.getString("projectFilterMaxVal", "5000") + " " + settings.getString("currency", ""));
        }

        // A saved filter is restored only after Apply has been used; after Clear, "filterApplied"
        // is "0" and the bar keeps its initial range.
        if (settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
            Log.d("Here", "1");
            if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                tvBudget.setText("Budget: " + settings.getString("projectFilterMinVal", "0") + " " + settings.getString("currency", "") + "-" + settings.getString("projectFilterMaxVal", "300") + " " + settings.getString("currency", ""));
                Log.d("Here", "2");
                // If either stored bound is empty, the pins are left alone and the label shows the
                // max with "000" appended, matching the thousands scale.
                if (settings.getString("projectFilterMaxVal", "300").equalsIgnoreCase("") || settings.getString("projectFilterMinVal", "").equalsIgnoreCase("")) {
                    tvBudget.setText("Budget: " + settings.getString("projectFilterMinVal", "0") + " " + settings.getString("currency", "") + "-" + settings.getString("projectFilterMaxVal", "300") + "000 " + settings.getString("currency", ""));
                } else {
                    Log.d("Here", "3");
                    // Stored INR values are in units and the bar is in thousands, so a stored max
                    // of "150000" becomes pin value 150. Both stored strings must parse as numbers
                    // here.
                    float maxVal = Float.parseFloat(settings.getString("projectFilterMaxVal", "300")) / 1000;
                    float minVal = Float.parseFloat(settings.getString("projectFilterMinVal", "0")) / 1000;
                    rangeBar.setRangePinsByValue(minVal, maxVal);
                }
            } else {
                tvBudget.setText("Budget: " + settings.getString("projectFilterMinVal", "0") + " " + settings.getString("currency", "") + "-" + settings.getString("projectFilterMaxVal", "5000") + " " + settings.getString("currency", ""));
                // Outside INR the stored values are the pin values themselves, and the pins move
                // only when both values are non-empty.
                if (!settings.getString("projectFilterMaxVal", "5000").equalsIgnoreCase("") && !settings.getString("projectFilterMinVal", "").equalsIgnoreCase("")) {
                    float maxVal = Float.parseFloat(settings.getString("projectFilterMaxVal", "5000"));
                    float minVal = Float.parseFloat(settings.getString("projectFilterMinVal", ""));
                    rangeBar.setRangePinsByValue(minVal, maxVal);
                }
            }
            // Restoring the category here does not change selectedCategoryID, which still holds
            // the value read from the spinner earlier.
            if (!settings.getString("projectFilterCategory", "").equalsIgnoreCase("")) {
                Log.d("TAG", "onCreate:1234 " + settings.getString("projectFilterCategory", ""));
                // The stored value is a category id; its position is looked up in catID.
                spinCategory.setSelection(catID.indexOf(settings.getString("projectFilterCategory", "")));
            }
            // The skills box is checked only for a stored "1"; Clear stores an empty string, which
            // leaves it unchecked.
            chkMatchingSkills.setChecked(settings.getString("projectFilterSkills", "").equalsIgnoreCase("1"));
        }

        // With no category, the subcategory spinner gets a single "All" entry with id "0" instead
        // of reading the JSON file.
        if (selectedCategoryID.equalsIgnoreCase("0")) {
            subcatID = new ArrayList<>();
            subcatName = new ArrayList<>();
            subcatID.add("0");
            subcatName.add("All");
            ArrayAdapter<String> subcategoryAdapter = new ArrayAdapter<>(
                    this.getApplicationContext(), R.layout.spinner_selected_item, subcatName);
            subcategoryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinSubCategory.setAdapter(subcategoryAdapter);
        } else {
            addSubCategoryOnSpinner(selectedCategoryID);
        }

        spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each category change rebuilds the subcategory list and its adapter. A previously
                // chosen subcategory position is therefore not kept unless addSubCategoryOnSpinner
                // restores it from preferences.
                selectedCategoryID = catID.get(spinCategory.getSelectedItemPosition());
                if (selectedCategoryID.equalsIgnoreCase("0")) {
                    subcatID = new ArrayList<>();
                    subcatName = new ArrayList<>();
                    subcatID.add("0");
                    subcatName.add("All");
                    ArrayAdapter<String> subcategoryAdapter = new ArrayAdapter<>(
                            getApplicationContext(), R.layout.spinner_selected_item, subcatName);
                    subcategoryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    spinSubCategory.setAdapter(subcategoryAdapter);
                } else {
                    addSubCategoryOnSpinner(selectedCategoryID);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Nothing happens on subcategory selection; the choice is read from the spinner position
        // only when Apply is pressed.
        spinSubCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Handle changed range values
                if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                    // Pins show thousands in INR: a left pin of "25" and a right pin of "120" give
                    // pMin "25000", pMax "120000" and a label from 25000 to 120000.
                    int minVal = Integer.parseInt(leftPinValue) * 1000;
                    int maxVal = Integer.parseInt(rightPinValue) * 1000;
                    pMax = String.valueOf(maxVal);
                    pMin = String.valueOf(minVal);
                    tvBudget.setText("Budget: " + minVal + " " + settings.getString("currency", "") + "-" + maxVal + " " + settings.getString("currency", ""));
                } else {
                    tvBudget.setText("Budget: " + leftPinValue + " " + settings.getString("currency", "") + "-" + rightPinValue + " " + settings.getString("currency", ""));
                    // pMax and pMin stay null until the bar is moved. Apply then keeps the saved
                    // budget.
                    pMax = rightPinValue;
                    pMin = leftPinValue;
                }
            }

            @Override
            public void onTouchStarted(RangeBar rangeBar) {
            }

            @Override
            public void onTouchEnded(RangeBar rangeBar) {
            }
        });

        btnApply.setOnClickListener(v -> {
            if (chkMatchingSkills.isChecked()) {
                isMatchingSkill = "1";
            } else {
                isMatchingSkill = "0";
            }
            // The subcategory id is taken from the spinner's current position, which indexes
            // subcatID because both lists are built together.
            subCategoryID = subcatID.get(spinSubCategory.getSelectedItemPosition());
            editor.putString("selectedCategoryID", selectedCategoryID);
            editor.putString("projectFilterSubCategory", subCategoryID);
            // Choosing no category stores an empty category but keeps the subcategory id, which is
            // then the "0" placeholder. With a category chosen, a "0" subcategory is stored as
            // empty, so only a real subcategory id is saved.
            if (selectedCategoryID.equalsIgnoreCase("0")) {
                editor.putString("projectFilterCategory", "");
            } else {
                editor.putString("projectFilterCategory", selectedCategoryID);
                if (subCategoryID.equalsIgnoreCase("0")) {
                    editor.putString("projectFilterSubCategory", "");
                } else {
                    editor.putString("projectFilterSubCategory", subCategoryID);
                }
            }
            editor.putString("projectFilterSkills", isMatchingSkill);
            if (pMax != null) editor.putString("projectFilterMaxVal", pMax);
            if (pMin != null) editor.putString("projectFilterMinVal", pMin);
            // All keys go into one editor batch, which apply commits to the in-memory preferences
            // before the screen is left.
            editor.putString("filterApplied", "1");
            editor.apply();
            onBackPressed();
        });

        // Clear resets to the widest range for the currency and sets every category key back to
        // none. That range is 0 to 300000 for INR (300 ticks of 1000) or 0 to 5000 otherwise.
        btnClear.setOnClickListener(v -> {
            editor.putString("projectFilterSkills", "");
            if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                editor.putString("projectFilterMaxVal", "300000");
            } else {
                editor.putString("projectFilterMaxVal", "5000");
            }
            editor.putString("projectFilterMinVal", "0");
            editor.putString("filterApplied", "0");
            editor.putString("projectFilterCategory", "");
            editor.putString("projectFilterSubCategory", "0");
            editor.putString("selectedCategoryID", "0");
            editor.apply();
            onBackPressed();
        });

    }

    /**
     * Each array entry is split on commas into id and name, so an entry such as "5,Design" yields
     * id "5" and name "Design". Parts after the second are ignored, and an entry without a comma
     * throws ArrayIndexOutOfBoundsException.
     */
    public void addCategoryOnSpinner() {
        catID = new ArrayList<>();
        catName = new ArrayList<>();
        String[] Categories = getResources().getStringArray(R.array.categories_array);
        for (String category : Categories) {
            String[] array = category.split(",");
            String id = array[0];
            String name = array[1];
            catID.add(id);
            catName.add(name);
        }
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(
                this.getApplicationContext(), R.layout.spinner_selected_item, catName);
        categoryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinCategory.setAdapter(categoryAdapter);
        // The initial selection comes from the "selectedCategoryID" preference, defaulting to "0";
        // both Apply and Clear write this key.
        int catSelectedPos = catID.indexOf(settings.getString("selectedCategoryID", "0"));
        Log.d("catSel", catSelectedPos + "");
        spinCategory.setSelection(catSelectedPos);
    }

    /**
     * The catID parameter hides the field of the same name, so within this method it is the
     * selected category id string, used as a key into the JSON.
     */
    public void addSubCategoryOnSpinner(String catID) {
        subcatID = new ArrayList<>();
        subcatName = new ArrayList<>();
        String fileName = "tlcategories.json";
        ReadWriteJSONfromFile readWriteJSONfromFile = new ReadWriteJSONfromFile(getApplicationContext());
        // The file's "categories" object maps each category id to an object whose "child" array
        // lists subcategories with "id" and "name"; "All" with id "0" is placed first.
        String jsonString = readWriteJSONfromFile.readFromFile(fileName);
        JSONObject reader;
        try {
            reader = new JSONObject(jsonString);
            JSONObject catObj = reader.getJSONObject("categories");
            JSONObject mainObj = catObj.getJSONObject(catID);
            JSONArray subcatArray = mainObj.getJSONArray("child");
            subcatID.add("0");
            subcatName.add("All");
            for (int i = 0; i < subcatArray.length(); i++) {
                JSONObject object = subcatArray.getJSONObject(i);
                String id = object.getString("id");
                String name = object.getString("name");
                subcatID.add(id);
                subcatName.add(name);
            }
        } catch (JSONException e) {
            Log.d("CategoriesJSONException", e.toString());
        }
        ArrayAdapter<String> subcategoryAdapter = new ArrayAdapter<>(
                this.getApplicationContext(), R.layout.spinner_selected_item, subcatName);
        subcategoryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinSubCategory.setAdapter(subcategoryAdapter);
        // The saved subcategory is restored only when it is non-empty. If it is not in the list,
        // "All" is selected.
        if (!settings.getString("projectFilterSubCategory", "").equalsIgnoreCase("")) {
            int subcatSelectedPos = subcatID.indexOf(settings.getString("projectFilterSubCategory", ""));
            Log.d("SubCatSel", subcatSelectedPos + "");
            spinSubCategory.setSelection(Math.max(subcatSelectedPos, 0));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The home (up) button is handled as a plain back press, which leaves without saving.
            case (android.R.id.home): {
                onBackPressed();
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }
}
