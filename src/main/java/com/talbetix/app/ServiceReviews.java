/*
 * Shows a reviews screen: onCreate reports a screen view to Google Analytics, sets up the toolbar
 * with an up button, and wires a RecyclerView to an RVReviews adapter over a list that
 * initializeData creates empty. The same class also serves as a RecyclerView touch listener: the
 * two-argument constructor builds a GestureDetector, and onInterceptTouchEvent reports single taps
 * on a child row to the supplied OnItemClickListener. The activity instance itself comes from the
 * no-argument constructor and registers a separate two-argument instance on its list.
 */
package com.talbetix.app;

import android.content.Context;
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

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class ServiceReviews extends AppCompatActivity implements RecyclerView.OnItemTouchListener {
    private RecyclerView rv;
    private List<ReviewsGetSet> persons;
    private Tracker mTracker;
    String SCREEN_NAME = "Service Reviews";
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    GestureDetector mGestureDetector;

    /**
     * No-argument constructor used when the system creates the activity; the gesture detector and
     * listener stay null in this instance.
     */
    public ServiceReviews(){ }

    public ServiceReviews(Context context, OnItemClickListener mListener){

        this.mListener = mListener;
        // Returning true from onSingleTapUp makes the detector's onTouchEvent report a completed
        // tap, the only case that triggers a click.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {

        View childView = view.findChildViewUnder(e.getX(), e.getY());

        // Fires only when the touch lands on a row, a listener exists and the detector reports a
        // tap; the position is the adapter position of that row.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));

        }

        // Returning false never claims the gesture, so scrolling and the rows' own touch handling
        // keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_reviews);

        // [START shared_tracker]
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // [END shared_tracker]

        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        // The screen name is sent with a "Screen~" prefix; dispatchLocalHits pushes queued hits
        // right away instead of waiting for the periodic dispatch.
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_feedbacks);

        rv = (RecyclerView)findViewById(R.id.rv);

        setSupportActionBar(toolbar); //Set toolbar as actionbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Feedbacks");
        getSupportActionBar().setElevation(10);

        rv.setHasFixedSize(true);
        // The click callback is empty, so taps are detected but do nothing.
        rv.addOnItemTouchListener((RecyclerView.OnItemTouchListener) new ServiceReviews(getApplicationContext(), new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        }));
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);

        // The list must exist before initializeAdapter, which hands it to the adapter.
        initializeData();
        initializeAdapter();


    }

    private void initializeData(){
        persons = new ArrayList<>();
    }

    private void initializeAdapter(){
        RVReviews adapter = new RVReviews(persons);
        rv.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_feedbacks, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
