/*
 * Shows contest categories parsed from the local tlconcat.json file in a RecyclerView and turns a
 * tap on a row into the next step of posting a contest. onCreate sets up the toolbar, preferences,
 * touch handling and analytics hits, then fills the persons list through initializeData and
 * displayCategory before binding it to an RVCategory adapter. The tap handler reads that same list
 * by row position, writes the chosen id and detail to PREF_TALBETIX, and replaces this screen with
 * PostContestSecond.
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
import com.talbetix.app.adapters.RVCategory;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.ContestCatGetSet;
import com.talbetix.app.utility.ReadWriteJSONfromFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists contest categories read from "tlconcat.json". A tap stores the chosen category id and
 * detail in PREF_TALBETIX and moves on to PostContestSecond.
 */
public class PostContestFirst extends AppCompatActivity implements RecyclerView.OnItemTouchListener {
    private RecyclerView rv;
    /**
     * Backing list shared by the adapter and the tap handler; row positions match list indices
     * because the adapter is built over this very list.
     */
    private List<ContestCatGetSet> persons;
    /**
     * Created once in onCreate from PREF_TALBETIX and reused for every tap.
     */
    SharedPreferences.Editor editor;
    SharedPreferences settings;

    private Tracker mTracker;
    String SCREEN_NAME = "Post Contest First";

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mListener;

    GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_cat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        rv = findViewById(R.id.rv);
        // Setting Toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Choose Contest Category");
        getSupportActionBar().setElevation(10);
        // Setting RecyclerView
        rv.setHasFixedSize(true);
        // Setting recyclerview to handle clicks
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        // The callback goes to a ProjectList touch listener, and the position it passes is used
        // directly as an index into persons.
        rv.addOnItemTouchListener(new ProjectList(getApplicationContext(), new ProjectList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The stored id is the composite string built in displayCategory, so category_id 4
                // with id 12 is saved as "4-12".
                editor.putString("contest_category_id", persons.get(position).id);
                editor.putString("contest_category_detail", persons.get(position).details);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so PostContestSecond can read the values as soon as it starts.
                editor.apply();
                Intent intent = new Intent(getApplicationContext(), PostContestSecond.class);
                // Finishing here drops this screen from the back stack, so going back from
                // PostContestSecond does not return to the category list.
                finish();
                startActivity(intent);
                overridePendingTransition(R.anim.enter_right, R.anim.exit_left);
            }
        }));
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);

        // Obtain the shared Tracker instance.
        TLApplication application = (TLApplication) getApplication();
        mTracker = application.getDefaultTracker();

        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        // The hit is reported under the prefixed name, here "Screen~Post Contest First".
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Asks the analytics library to send queued hits now rather than waiting for its next
        // scheduled dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("post contest")
                .setAction("com_step_1")
                .build());

        // The order matters: initializeData fills persons before initializeAdapter hands the list
        // to the adapter. The file is read on the main thread.
        initializeData();
        initializeAdapter();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initializeData() {
        persons = new ArrayList<>();
        displayCategory();
    }

    private void initializeAdapter() {
        RVCategory adapter = new RVCategory(this, persons);
        rv.setAdapter(adapter);
    }

    /**
     * Appends one ContestCatGetSet per entry of the "categories" array; each entry needs string
     * values for category_id, title, id and detail.
     */
    public void displayCategory() {
        ReadWriteJSONfromFile readWriteJSONfromFile = new ReadWriteJSONfromFile(getApplicationContext());
        String jsonString = readWriteJSONfromFile.readFromFile("tlconcat.json");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("categories");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                String cat_id = jo.getString("category_id");
                String cat_title = jo.getString("title");
                String cat_id_id = jo.getString("id");
                String cat_detail = jo.getString("detail");
                persons.add(new ContestCatGetSet(cat_title, cat_id+"-"+cat_id_id, cat_detail));
            }
        } catch (JSONException e) {
            Log.d("CategoriesJSONException", e.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button does anything; every other item is still reported as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        // Returning false leaves every touch to RecyclerView's normal scrolling and clicks.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
