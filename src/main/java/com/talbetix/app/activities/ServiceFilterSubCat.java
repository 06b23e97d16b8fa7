/*
 * Lists the sub-categories of the category chosen on the previous screen and saves the one the
 * user taps. onCreate sets up the toolbar and list. initializeData reads "category_id" from the
 * PREF_TALBETIX preferences, and displaySubCat fills persons from that category's "child" array in
 * tlcategories.json. initializeAdapter binds persons to the RecyclerView. A tap stores the row's
 * id as "sub_category_id", sets "servicefilterApplied" to "1" and closes the screen.
 */
package com.talbetix.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.adapters.RVSubcategory;
import com.talbetix.app.models.SubcategoryGetSet;
import com.talbetix.app.utility.ReadWriteJSONfromFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFilterSubCat extends AppCompatActivity implements RecyclerView.OnItemTouchListener {

    private RecyclerView rv;
    private List<SubcategoryGetSet> persons;
    SharedPreferences.Editor editor;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_filter_sub_cat);

        Toolbar toolbar = findViewById(R.id.toolbar);
        rv = findViewById(R.id.rv);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Sub Category");

        getSupportActionBar().setElevation(10);

        // Item changes do not resize the RecyclerView itself, which lets it skip a full layout
        // pass.
        rv.setHasFixedSize(true);
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX",
                Context.MODE_PRIVATE);
        editor = settings.edit();

        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);
        // initializeData must run first, because the adapter is built on the persons list that it
        // fills.
        initializeData();
        initializeAdapter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    private void initializeData() {
        persons = new ArrayList<>();

        displaySubCat(settings.getString("category_id", ""));
    }

    private void initializeAdapter() {
        RVSubcategory adapter = new RVSubcategory(persons);
        rv.setAdapter(adapter);

        adapter.setOnItemClickListener(position -> {
            // position indexes the same persons list the adapter was given, so it maps straight to
            // the tapped row's id.
            editor.putString("sub_category_id", persons.get(position).id);
            editor.putString("servicefilterApplied", "1");
            editor.apply();

            // ServiceFilterCategory has already finished itself on pause, so going back leaves
            // both filter screens.
            onBackPressed();
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, MotionEvent e) {
        rv.findChildViewUnder(e.getX(), e.getY());
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public void displaySubCat(String catid){
        ReadWriteJSONfromFile file = new ReadWriteJSONfromFile(getApplicationContext());
        String filecontents = file.readFromFile("tlcategories.json");

        try {
            JSONObject jsonObject = new JSONObject(filecontents).getJSONObject("categories");
            // If catid is not a key, for example when no category was saved, or the entry has no
            // "child" array, a JSONException is thrown. It is caught below and persons stays
            // empty, so the list shows nothing.
            JSONArray categories = jsonObject.getJSONObject(catid).getJSONArray("child");

            for ( int i=0; i<categories.length(); i++) {
                JSONObject temp = categories.getJSONObject(i);
                String id = temp.getString("id");
                String catname = temp.getString("name");

                SubcategoryGetSet categChild = new SubcategoryGetSet(catname
                        , id);
                persons.add(categChild);
            }

        } catch (JSONException e) {
            Log.d("CategoriesJSONException", e.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            // Unlike the system back button, the up arrow finishes this screen and then reopens
            // the category picker, which is no longer on the back stack. The slide pair mirrors
            // the one used to come here.
            Intent it = new Intent(getApplicationContext(), ServiceFilterCategory.class);
            startActivity(it);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
