/*
 * Lists the subcategories of the category chosen on ServiceFilterCategory and saves the one the
 * user taps. The category number is read from shared preferences and used as a key into a
 * categories JSON file stored on the device. Each child entry becomes a SubcategoryGetSet shown by
 * RVSubcategory. A tap stores the subcategory id and a filter flag, then opens ServiceList. Like
 * the category screen, this activity finishes whenever it is paused.
 */
package com.talbetix.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFilterSubCat extends AppCompatActivity implements RecyclerView.OnItemTouchListener {

    SharedPreferences settings;
    SharedPreferences.Editor editor;

    GestureDetector mGestureDetector;
    private OnItemClickListener mListener;

    private List<SubcategoryGetSet> persons;
    private RecyclerView rv;

    /**
     * Returning false never claims the gesture, so scrolling goes on. A click is reported only
     * when a child lies under the touch, a listener is set and the detector reports the event as
     * handled.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        return false;
    }


    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }


    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_filter_subcat);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        rv = (RecyclerView) findViewById(R.id.rv);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Sub Category");
        getSupportActionBar().setElevation(10);

        rv.setHasFixedSize(true);

        // This must be the same "PREF_TALBETIX" file ServiceFilterCategory writes, or
        // "category_id" will read as empty.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();

        // Taps are handled by ProjectList's listener, which reports an adapter position. That
        // position indexes persons directly, so the list must not change order after the adapter
        // is set.
        rv.addOnItemTouchListener(new ProjectList(getApplicationContext(), new ProjectList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                editor.putString("sub_category_id", persons.get(position).id);
                // The flag is stored as the string "1", not as a boolean.
                editor.putString("servicefilterApplied", "1");
                editor.apply();

                Intent intent = new Intent(getApplicationContext(), ServiceList.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_pull_up_from_bottom_enter, R.anim.activity_fade_exit);
            }
        }));

        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);
        // initializeData must run first: it creates persons, and the adapter keeps the list it is
        // given.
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

        // The value is empty when nothing was saved. That key is then missing from the JSON, and
        // the list stays empty.
        String selected_category = settings.getString("category_id", "");
        displaySubCat(selected_category);
    }

    private void initializeAdapter() {
        RVSubcategory adapter = new RVSubcategory(persons);
        rv.setAdapter(adapter);
    }


    public void displaySubCat(String id) {
        /*
         * Fetching subcategories json from phone's storage
         */
        ReadWriteJSONfromFile readWriteJSONfromFile = new ReadWriteJSONfromFile(getApplicationContext());
        String subcatJSON = readWriteJSONfromFile.readFromFile("tlcategories.json");

        try {
            JSONObject jsonObject = new JSONObject(subcatJSON);

            JSONObject categoriesJSONObject = jsonObject.getJSONObject("categories");
            // Expects {"categories": {"<id>": {"child": [{"id", "name"}]}}}. Example: id "3"
            // selects categories["3"] and walks its child array.
            JSONObject categoryFetched = categoriesJSONObject.getJSONObject(id);

            JSONArray subcatJSONArray = categoryFetched.getJSONArray("child");
            for (int i = 0; i < subcatJSONArray.length(); i++) {
                JSONObject subcatJSONObject = subcatJSONArray.getJSONObject(i);
                String subcatId =subcatJSONObject.getString("id");
                String name = subcatJSONObject.getString("name");
                persons.add(new SubcategoryGetSet(name, subcatId));
            }
        } catch (JSONException e) {
            Log.d("CategoriesJSONException", e.toString());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // ServiceFilterCategory finished itself in onPause when this screen opened, so it is
            // started anew here. It then recolors its rows from the saved key.
            startActivity(new Intent(getApplicationContext(), ServiceFilterCategory.class));
            overridePendingTransition(R.anim.activity_pull_up_from_top_2_enter, R.anim.activity_pull_up_from_top_2_exit);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
