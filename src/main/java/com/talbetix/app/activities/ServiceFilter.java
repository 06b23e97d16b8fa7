/*
 * Lets the user choose a category and subcategory, restoring the last choice from "PREF_TALBETIX"
 * when the screen opens. Categories come from a resource string array of "id,name" entries.
 * Subcategories are rebuilt from the stored tlcategories.json each time the category changes, with
 * a category id of "0" giving a single All entry. Apply turns the selection into sub_category_id
 * and sets servicefilterApplied to "1". Clear resets the category keys and sets the flag to "0".
 * Both buttons close the screen.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.ReadWriteJSONfromFile;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick a category and subcategory and stores the choice in "PREF_TALBETIX" for
 * another screen to read. At both levels, id "0" means All.
 */
public class ServiceFilter extends AppCompatActivity {

    Spinner spinCategory;
    Spinner spinSubCategory;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Parallel lists: position i in the id list matches position i in the name list and the
     * spinner, so they must always be rebuilt together.
     */
    ArrayList<String> catID, catName, subcatID, subcatName;
    Button btnApply, btnClear;

    /**
     * isMatchingSkill, pMin and pMax only carry existing preference values through the Apply
     * commit.
     */
    String selectedCategoryID, subCategoryID, isMatchingSkill, pMin, pMax;

    String SCREEN_NAME="Service Filter";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_filter);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Filter");
        getSupportActionBar().setElevation(10);
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();


        spinCategory = findViewById(R.id.spinnerCategory);
        spinSubCategory = findViewById(R.id.spinnerSubCategory);
        btnApply = findViewById(R.id.btnApply);
        btnClear = findViewById(R.id.btnClear);

        // ANALYTICS TRACKING
        TLApplication application = (TLApplication) getApplication();
        Tracker defaultTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        defaultTracker.setScreenName("Screen~" + SCREEN_NAME);
        defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        addCategoryOnSpinner();
        // Position 0, and a missing selection, are treated as id "0" without looking at catID.
        if (spinCategory.getSelectedItemPosition() > 0)
            selectedCategoryID=catID.get(spinCategory.getSelectedItemPosition());
        else
            selectedCategoryID="0";

        if(selectedCategoryID.equalsIgnoreCase("0")){
            subcatID = new ArrayList<>();
            subcatName = new ArrayList<>();
            subcatID.add("0");
            subcatName.add("All");
            ArrayAdapter<String> subdataAdapter = new ArrayAdapter<>(getApplicationContext(),
                    R.layout.spinner_selected_item, subcatName);
            subdataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinSubCategory.setAdapter(subdataAdapter);
        }else {
            addSubCategoryOnSpinner(selectedCategoryID);
        }

        spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Each category change rebuilds the subcategory spinner, and
                // addSubCategoryOnSpinner then reapplies the stored subcategory if the new list
                // contains it.
                selectedCategoryID=catID.get(spinCategory.getSelectedItemPosition());
                if(selectedCategoryID.equalsIgnoreCase("0")){
                    subcatID = new ArrayList<>();
                    subcatName = new ArrayList<>();
                    subcatID.add("0");
                    subcatName.add("All");
                    ArrayAdapter<String> subdataAdapter = new ArrayAdapter<>(getApplicationContext(),
                            R.layout.spinner_selected_item, subcatName);
                    subdataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    spinSubCategory.setAdapter(subdataAdapter);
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

            // Uses the spinner position as an index into subcatID, which works because both were
            // filled from the same lists.
            subCategoryID = subcatID.get(spinSubCategory.getSelectedItemPosition());

            editor.putString("selectedCategoryID", selectedCategoryID);
            editor.putString("projectFilterSubCategory", subCategoryID);

            // Maps the choice to one stored id. Category "0" stores an empty string. Category "5"
            // with subcategory "0" stores "5". Category "5" with subcategory "12" stores "12".
            if (selectedCategoryID.equalsIgnoreCase("0"))
                editor.putString("sub_category_id", "");
            else {
                if(subCategoryID.equalsIgnoreCase("0"))
                    editor.putString("sub_category_id", selectedCategoryID);
                else
                    editor.putString("sub_category_id", subCategoryID);
            }

            // The skill and price filter values are read and written back unchanged, so they stay
            // in the same apply as the new category values.
            isMatchingSkill = settings.getString("projectFilterSkills", null);
            pMax = settings.getString("projectFilterMaxVal", null);
            pMin = settings.getString("projectFilterMinVal", null);
            editor.putString("projectFilterSkills", isMatchingSkill);
            editor.putString("projectFilterMaxVal", pMax);
            editor.putString("projectFilterMinVal", pMin);
            editor.putString("servicefilterApplied", "1");
            editor.putString("fromdashboard", "0");
            editor.apply();

            finish();
        });

        // Resets the category keys to their All state, but leaves the skill and price keys as they
        // are.
        btnClear.setOnClickListener(view -> {

            editor.putString("servicefilterApplied", "0");

            editor.putString("sub_category_id", "");
            editor.putString("projectFilterSubCategory", "0");
            editor.putString("selectedCategoryID", "0");
            editor.putString("fromdashboard", "0");
            editor.apply();

            finish();
        });

    }
    /**
     * Stores the last path segment of a VIEW link as service_id, the same key ServiceFeedback
     * reads.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null)
        {
            String newID= data.substring(data.lastIndexOf("/") + 1);
            editor.putString("service_id", newID);
            editor.apply();
        }
        super.onNewIntent(intent);
    }


    /**
     * Fills catID and catName from the categories resource array and selects the stored
     * selectedCategoryID.
     */
    public void addCategoryOnSpinner() {

        catID = new ArrayList<>();
        catName = new ArrayList<>();

        String[] category=getResources().getStringArray(R.array.categories_array);
        for(String item : category){
            // Each entry must contain a comma. The id is taken before the first comma and the name
            // after it, and anything after a second comma is dropped.
            String[] itemSplit=item.split(",");
            String cid= itemSplit [0];
            String cname= itemSplit [1];
            catID.add(cid);
            catName.add(cname);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_selected_item, catName);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinCategory.setAdapter(dataAdapter);

        // indexOf gives -1 when the stored id is not in catID, and that value is passed to
        // setSelection as is.
        int catSel= catID.indexOf(settings.getString("selectedCategoryID", "0"));
        Log.d("catSel",""+catSel);
        spinCategory.setSelection(catSel);

    }

    /**
     * Reads categories.<parentCatId>.child[] from the stored tlcategories.json, each child having
     * "id" and "name". If the parent id is absent, the lists hold only "All".
     */
    public void addSubCategoryOnSpinner(String parentCatId) {

        subcatID = new ArrayList<>();
        subcatName = new ArrayList<>();
        ReadWriteJSONfromFile readWriteJSONfromFile = new ReadWriteJSONfromFile(getApplicationContext());

        final String jsonContent = readWriteJSONfromFile.readFromFile("tlcategories.json");

        // All is added before parsing, so it stays at index 0 when the file is missing or
        // malformed. Children added before an exception stay in the lists.
        subcatID.add("0");
        subcatName.add("All");
        try {
            JSONObject dataMainObject = new JSONObject(jsonContent);
            JSONObject categoriesAllObject = dataMainObject.getJSONObject("categories");
            JSONObject parentCategoryObject = categoriesAllObject.getJSONObject(parentCatId);
            JSONArray subCategoriesArray = parentCategoryObject.getJSONArray("child");

            String cidSub, cnameSub;
            for(int j=0; j < subCategoriesArray.length(); j++){
                JSONObject categoryChild=subCategoriesArray.getJSONObject(j);
                cidSub=categoryChild.getString("id");
                cnameSub=categoryChild.getString("name");
                subcatID.add(cidSub);
                subcatName.add(cnameSub);
            }
        } catch (JSONException e) {
            Log.d("CategoriesJSONException", e.toString());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_selected_item, subcatName);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinSubCategory.setAdapter(dataAdapter);

        int subCatSel= subcatID.indexOf(settings.getString("projectFilterSubCategory", "0"));
        Log.d("SubCatSel",""+subCatSel);
        // A stored subcategory not in the new list, for example after switching category, gives
        // -1, which is raised to 0 to select All.
        spinSubCategory.setSelection(Math.max(subCatSel, 0));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }


    /**
     * Only delegates to the default behaviour, which the Up button also reaches through
     * onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; the Home/Up button goes back.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
