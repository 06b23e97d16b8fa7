/*
 * Second step of the post-project flow: it lists the subcategories of the category chosen earlier,
 * and a tap on one stores its id and opens PostProjectThree. onCreate sets up the toolbar and
 * list, registers the tap handler, sends analytics, then fills the list from the locally saved
 * tlcategories.json using category_id from PREF_TALBETIX. The screen finishes whenever it is
 * paused, and Back explicitly restarts PostProjectFirst.
 */
package com.talbetix.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.adapters.RVSubcategory;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.SubcategoryGetSet;
import com.talbetix.app.utility.ReadWriteJSONfromFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the item-touch callbacks, only onInterceptTouchEvent does any work; the other two are empty.
 */
public class PostProjectSecond extends AppCompatActivity implements RecyclerView.OnItemTouchListener{

    private RecyclerView rv;
    private List<SubcategoryGetSet> persons;
    GestureDetector mGestureDetector;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    private OnItemClickListener mListener;
    private Tracker mTracker;
    String SCREEN_NAME = "Post Project 2";

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * For each touch over the list, finds the row under the point. It calls mListener with that
     * row's adapter position only when a row is there, a listener is set and mGestureDetector
     * accepts the event. Returning false leaves the touch to the RecyclerView.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(),e.getY());
        if(childView != null && mListener != null && mGestureDetector.onTouchEvent(e)){
            mListener.onItemClick(childView,rv.getChildAdapterPosition(childView));
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_project_second);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        rv=findViewById(R.id.rv);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Sub Category");
        getSupportActionBar().setElevation(10);
        rv.setHasFixedSize(true);
        settings =  getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        // The ProjectList listener gives the adapter position of the tapped row. The handler
        // stores that row's id as sub_category_id in PREF_TALBETIX and moves on to step three.
        rv.addOnItemTouchListener(new ProjectList(getApplicationContext(), new ProjectList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // persons is filled at the end of onCreate, before any tap can arrive, so the
                // position refers to a row already in the list.
                editor.putString("sub_category_id",persons.get(position).id);
                editor.apply();
                Intent i = new Intent(getApplicationContext(), PostProjectThree.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }));

        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);

        // Analytics codes
        TLApplication application = (TLApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        // mtracker is global tracker object used to track any event / send screen details to servers
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("post_project")
                .setAction("com_step2_1")
                .build());

        // initializeData must run first: it creates persons, and initializeAdapter hands that same
        // list to the adapter.
        initializeData();
        initializeAdapter();
    }

    /**
     * Finishing on pause means this screen is rebuilt and its list read again from the file on
     * each visit.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    private void initializeData(){
        persons = new ArrayList<>();
        // The parent category id saved by the previous step is read from PREF_TALBETIX.
        displaySubCat(settings.getString("category_id",""));
    }

    private void initializeAdapter(){
        RVSubcategory adapter = new RVSubcategory(persons);
        rv.setAdapter(adapter);
    }

    public void displaySubCat(String getParentCategory)
    {
        ReadWriteJSONfromFile readWriteJSONfromFile = new ReadWriteJSONfromFile(getApplicationContext());
        String s=readWriteJSONfromFile.readFromFile("tlcategories.json"); //read from saved Json file
        try
        {
            // Expects {"categories": {<category id>: {"child": [{"id": ..., "name": ...}, ...]}}}.
            // A missing key or malformed text throws JSONException, which is only logged, so the
            // list keeps the rows added before the failure and none if the parent category is
            // absent.
            JSONObject jsonObjectParent = new JSONObject(s);
            JSONObject jsonCategories=jsonObjectParent.getJSONObject("categories");
            JSONObject jsonParentCategory=jsonCategories.getJSONObject(getParentCategory);
            JSONArray jsonChildArray=jsonParentCategory.getJSONArray("child");
            for (int i=0;i<jsonChildArray.length();i++)
            {
                JSONObject jsonChildCategory=jsonChildArray.getJSONObject(i);
                String categoryId=jsonChildCategory.getString("id");
                String categoryName=jsonChildCategory.getString("name");
                // SubcategoryGetSet takes the name first and the id second.
                persons.add(new SubcategoryGetSet(categoryName,categoryId)); //all required datas returned in the arraylist
            }
        } catch (JSONException e)
        {
            Log.d("CategoriesJSONException",e.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // After super.onBackPressed finishes this activity, PostProjectFirst is started
        // explicitly.
        super.onBackPressed();
        startActivity(new Intent(this, PostProjectFirst.class));
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home/Up in the action bar behaves like the back button
        int id = item.getItemId();

        // The Up arrow goes through onBackPressed, so both lead back to PostProjectFirst.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
