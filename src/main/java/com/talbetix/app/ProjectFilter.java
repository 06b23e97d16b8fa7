/*
 * Lets the user narrow the job list by category, subcategory, budget range and a matching-skills
 * checkbox, saving the choices in PREF_TALBETIX and returning to ProjectList. onCreate fills the
 * category spinner from a string array and sizes the range bar by currency. When a filter was
 * applied, it restores the saved budget, pins and checkbox, then loads subcategories for the
 * chosen category from a JSON file. The range bar listener keeps pMin and pMax in full currency
 * units. Apply writes them together with the category choices, while Clear writes defaults.
 * Category and subcategory IDs sit in lists index-aligned with their spinners, so a spinner
 * position maps straight to an ID.
 */
package com.talbetix.app;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter screen for the job list. Choices are saved to PREF_TALBETIX and read back here when the
 * screen reopens.
 */
public class ProjectFilter extends AppCompatActivity {

    RangeBar rangeBar;
    TextView tvBudget;
    Spinner spinCategory, spinSubCategory;
    CheckBox chkMatchingSkills;
    /**
     * catID/catName and subcatID/subcatName are parallel lists: index i holds the ID and label for
     * spinner position i. They are rebuilt each time that spinner's adapter is replaced.
     */
    ArrayList<String> catName,catID,subcatID,subcatName;
    /**
     * selectedCategoryID "0" means no category; subCategoryID "0" means all subcategories of the
     * chosen category.
     */
    String selectedCategoryID,subCategoryID,isMatchingSkill,pMax,pMin;
    Button btnApply,btnClear;

    SharedPreferences settings;
    SharedPreferences.Editor editor;
    private Tracker mTracker;
    String SCREEN_NAME = "Project Filter";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_filter);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        Toolbar toolbarTop = (Toolbar) findViewById(R.id.toolbarTop);
        setSupportActionBar(toolbarTop);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Filter");
        getSupportActionBar().setElevation(10);

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();
        tvBudget = (TextView) findViewById(R.id.tvBudget);
        rangeBar = (RangeBar) findViewById(R.id.rangebar);
        spinCategory = (Spinner) findViewById(R.id.spinProjectFilterCategory);
        spinSubCategory = (Spinner) findViewById(R.id.spinProjectFilterSubCategory);
        btnApply = (Button) findViewById(R.id.btnFilterApply);
        btnClear = (Button) findViewById(R.id.btnFilterClear);
        chkMatchingSkills = (CheckBox) findViewById(R.id.chkFilterSkills);

        // Must run before selectedCategoryID is read below, because it creates catID and restores
        // the saved category selection.
        addCategoryOnSpinner();

        // For INR the bar ends at 300 with ticks 1 apart, and each tick stands for a thousand;
        // other currencies end at 5000 with ticks 10 apart, and their values are used as they are.
        if(settings.getString("currency", "").equalsIgnoreCase("INR")){
            rangeBar.setTickInterval(1f);
            rangeBar.setTickEnd(300);
        }
        else{
            rangeBar.setTickInterval(10f);
            rangeBar.setTickEnd(5000);
        }

        // Position 0 is read as no category ("0"); any other position maps to its ID through
        // catID.
        if (spinCategory.getSelectedItemPosition() > 0)
            selectedCategoryID = catID.get(spinCategory.getSelectedItemPosition());
        else
            selectedCategoryID = "0";

        // Shows the saved bounds with the currency after each, falling back to 0 and the
        // currency's default top (300 or 5000) when none is saved; the filterApplied branch below
        // may overwrite this text.
        if(settings.getString("currency","").equalsIgnoreCase("INR")){
            Log.d("tvBudget", settings.getString("currency",""));
            tvBudget.setText("Budget: "+settings.getString("projectFilterMinVal","0")+" "+settings.getString("currency","")+"-"+settings.getString("projectFilterMaxVal","300")+" "+settings.getString("currency",""));
        }
        else{
            Log.d("tvBudgetElse", settings.getString("currency", ""));
            tvBudget.setText("Budget: "+settings.getString("projectFilterMinVal","0")+" "+settings.getString("currency","")+"-"+settings.getString("projectFilterMaxVal","5000")+" "+settings.getString("currency",""));
        }

        // Pins and the checkbox are restored only while filterApplied is "1", which Apply sets and
        // Clear resets to "0".
        if(settings.getString("filterApplied", "").equalsIgnoreCase("1")){
            Log.d("Here", "1");
            if(settings.getString("currency","").equalsIgnoreCase("INR")) {
                tvBudget.setText("Budget: "+settings.getString("projectFilterMinVal","0")+" "+settings.getString("currency","")+"-"+settings.getString("projectFilterMaxVal","300")+" "+settings.getString("currency",""));
                Log.d("Here", "2");

                // Both saved bounds must be non-empty and parse as floats. Saved INR bounds are
                // full amounts, so dividing by 1000 gives pin values: 120000 puts the pin at 120.
                if((!settings.getString("projectFilterMaxVal","300").equalsIgnoreCase("")) && (!settings.getString("projectFilterMinVal","").equalsIgnoreCase(""))){
                    Log.d("Here", "3");
                    Float maxRange = Float.parseFloat(settings.getString("projectFilterMaxVal","300"))/1000;
                    Float minRange = Float.parseFloat(settings.getString("projectFilterMinVal","0"))/1000;
                    rangeBar.setRangePinsByValue(minRange,maxRange);
                }
                else
                    tvBudget.setText("Budget: "+settings.getString("projectFilterMinVal","0")+" "+settings.getString("currency","")+"-"+settings.getString("projectFilterMaxVal","300")+"000 "+settings.getString("currency",""));
            }


            else {
                tvBudget.setText("Budget: "+settings.getString("projectFilterMinVal","0")+" "+settings.getString("currency","")+"-"+settings.getString("projectFilterMaxVal","5000")+" "+settings.getString("currency",""));
                // Non-INR bounds are stored in the same units as the pins, so saved values such as
                // 500 and 2500 are set directly.
                if((!settings.getString("projectFilterMaxVal","5000").equalsIgnoreCase("")) && (!settings.getString("projectFilterMinVal","").equalsIgnoreCase("")))
                    rangeBar.setRangePinsByValue(Float.parseFloat(settings.getString("projectFilterMinVal","")),Float.parseFloat(settings.getString("projectFilterMaxVal","5000")));
            }

            // Only "1" checks the box; Clear's empty string and any other value leave it
            // unchecked.
            if(settings.getString("projectFilterSkills", "").equalsIgnoreCase("1"))
                chkMatchingSkills.setChecked(true);
            else
                chkMatchingSkills.setChecked(false);
        }

        // With no category, the subcategory spinner gets a single All entry with ID "0", so
        // subcatID still has an entry for position 0 when Apply reads it.
        if(selectedCategoryID.equalsIgnoreCase("0")){
            subcatID = new ArrayList<String>();
            subcatName = new ArrayList<String>();
            subcatID.add("0");
            subcatName.add("All");
            ArrayAdapter adapterSub = new ArrayAdapter(getApplicationContext(),R.layout.spinner_item,subcatName);
            adapterSub.setDropDownViewResource(R.layout.spinner_item_dropdown);
            spinSubCategory.setAdapter(adapterSub);
        }
        else{
            addSubCategoryOnSpinner(selectedCategoryID);
        }

        // Changing the category rebuilds the subcategory spinner. addSubCategoryOnSpinner
        // reselects the saved subcategory if the new list has it, and otherwise selects All.
        spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                selectedCategoryID = catID.get(spinCategory.getSelectedItemPosition());
                        if(selectedCategoryID.equalsIgnoreCase("0")){
                            subcatID = new ArrayList<String>();
                            subcatName = new ArrayList<String>();
                            subcatID.add("0");
                            subcatName.add("All");
                            ArrayAdapter adapterSub = new ArrayAdapter(getApplicationContext(),R.layout.spinner_item,subcatName);
                            adapterSub.setDropDownViewResource(R.layout.spinner_item_dropdown);
                            spinSubCategory.setAdapter(adapterSub);
                        }
                        else
                            addSubCategoryOnSpinner(selectedCategoryID);
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spinSubCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {

                // INR pins count thousands, so values are scaled before display and saving: pins 5
                // and 120 become 5000 and 120000. Pin labels must parse as integers here.
                if(settings.getString("currency","").equalsIgnoreCase("INR")){
                    int min =Integer.parseInt(leftPinValue);
                    int max =Integer.parseInt(rightPinValue);
                    max=max*1000;
                    min=min*1000;
                    // pMax and pMin are only assigned in this listener; Apply saves them only once
                    // set, so an untouched bar keeps the saved budget.
                    pMax = String.valueOf(max);
                    pMin = String.valueOf(min);
                    tvBudget.setText("Budget: "+min+" "+settings.getString("currency","")+"-"+max+" "+settings.getString("currency",""));
                }
                else{
                    // For other currencies the pin labels themselves become the saved strings.
                    tvBudget.setText("Budget: "+leftPinValue+" "+settings.getString("currency","")+"-"+rightPinValue+" "+settings.getString("currency",""));
                    pMax = rightPinValue;
                    pMin = leftPinValue;
                }
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(chkMatchingSkills.isChecked())
                    isMatchingSkill="1";
                else
                    isMatchingSkill="0";

                // The subcategory ID is looked up by spinner position in subcatID, which relies on
                // the adapter having been built from subcatName at the same time as subcatID.
                subCategoryID = subcatID.get(spinSubCategory.getSelectedItemPosition());

                editor.putString("selectedCategoryID",selectedCategoryID);
                editor.putString("projectFilterSubCategory",subCategoryID);

                // projectFilterCategory holds the most specific choice: "" for no category, the
                // category ID when All subcategories is chosen, otherwise the subcategory ID. With
                // category 12 and subcategory 34 it stores 34; with category 12 and All it stores
                // 12.
                if(selectedCategoryID.equalsIgnoreCase("0")){
                    editor.putString("projectFilterCategory", "");
                }
                else if (subCategoryID.equalsIgnoreCase("0")){
                    editor.putString("projectFilterCategory", selectedCategoryID);
                }
                else{
                    editor.putString("projectFilterCategory",subCategoryID);
                }

                editor.putString("projectFilterSkills", isMatchingSkill);
                if(pMax != null)
                    editor.putString("projectFilterMaxVal",pMax);
                if(pMin != null)
                    editor.putString("projectFilterMinVal",pMin);
                editor.putString("filterApplied", "1");
                editor.apply();
                Intent intent = new Intent(ProjectFilter.this,ProjectList.class);
                // With CLEAR_TOP and SINGLE_TOP, if ProjectList is already in the task, the
                // activities above it, this one included, are removed, and that instance receives
                // the intent in onNewIntent instead of a new copy being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putString("projectFilterSkills", "");
                // Resets to the full range: 300000 for INR matches the top pin of 300 times 1000,
                // and 5000 for other currencies. filterApplied "0" stops onCreate restoring the
                // pins and checkbox next time.
                if(settings.getString("currency", "").equalsIgnoreCase("INR"))
                    editor.putString("projectFilterMaxVal","300000");
                else
                    editor.putString("projectFilterMaxVal","5000");
                editor.putString("projectFilterMinVal","0");
                editor.putString("filterApplied", "0");
                editor.putString("projectFilterCategory", "");
                editor.putString("projectFilterSubCategory","0");
                editor.putString("selectedCategoryID","0");
                editor.apply();
                Intent intent = new Intent(ProjectFilter.this,ProjectList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Each entry of the category string array must read "id,name"; text after a second comma is
     * dropped, and an entry without a comma throws. The saved selectedCategoryID is looked up in
     * catID to choose the starting position.
     */
    public void addCategoryOnSpinner() {
        catID = new ArrayList<String>();
        catName = new ArrayList<String>();
        String[] catSpinner = getResources().getStringArray(R.array.category);
        for(int i = 0; i < catSpinner.length; i++){
            String items = catSpinner[i];
            String[] stringsplit = items.split(",");
            String id = stringsplit[0];
            String value = stringsplit[1];
            catID.add(id);
            catName.add(value);
        }
        ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(),R.layout.spinner_item,catName);
        adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        spinCategory.setAdapter(adapter);

        int catSel=catID.indexOf(settings.getString("selectedCategoryID", "0"));
        Log.d("catSel",""+catSel);
        spinCategory.setSelection(catSel);
    }

    /**
     * Expects tlcategories.json to hold categories, then the selected category's ID, then child,
     * an array of objects with id and name; it builds All (ID "0") followed by the children. A
     * JSONException is only logged. The lists are left empty if it happens before All is added, or
     * partly filled if it happens inside the loop.
     */
    public void addSubCategoryOnSpinner(String selectedCategory) {
        subcatID = new ArrayList<String>();
        subcatName = new ArrayList<String>();

        ReadWriteJSONfromFile categoriesJSONfromFile = new ReadWriteJSONfromFile(getApplicationContext());
        String JSONOutput = categoriesJSONfromFile.readFromFile("tlcategories.json");
        try {
            JSONObject jsonObject = new JSONObject(JSONOutput);
            JSONArray childSubArray = jsonObject.getJSONObject("categories").getJSONObject(selectedCategory).getJSONArray("child");

            subcatID.add("0");
            subcatName.add("All");
            for(int j = 0; j < childSubArray.length(); j++){
                JSONObject childSub = childSubArray.getJSONObject(j);
                String childSubID = childSub.getString("id");
                String childSubName = childSub.getString("name");
                subcatID.add(childSubID);
                subcatName.add(childSubName);
            }
        }catch (JSONException jse){
            Log.d("CategoriesJSONException", jse.toString());
        }

        ArrayAdapter adapterSub = new ArrayAdapter(getApplicationContext(),R.layout.spinner_item,subcatName);
        adapterSub.setDropDownViewResource(R.layout.spinner_item_dropdown);
        spinSubCategory.setAdapter(adapterSub);

        // The saved subcategory is selected when this list contains it; otherwise indexOf gives
        // -1, which falls back to position 0, All.
        int subCatSel = subcatID.indexOf(settings.getString("projectFilterSubCategory", "0"));
        Log.d("SubCatSel", "" + subCatSel);
        spinSubCategory.setSelection(subCatSel < 0 ? 0 : subCatSel);
    }

    /**
     * Inflates the same toolbar menu resource as the job detail screen.
     */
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
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
