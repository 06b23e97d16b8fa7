/*
 * Shows a freelancer's received feedback as three summary figures and a paged list of reviews.
 * onCreate resolves the freelancer id, either from the last path segment of a VIEW intent or from
 * the stored "freelancer_id" preference, and then requests page 1. FeedbackCallback parses each
 * response, appends rows to the shared persons list and refreshes the adapter.
 * FeedbackScrollListener asks for the next page when the bottom of the list is reached. The
 * loading flag and pageNumber are shared by the listener and the callback, and they stop scrolling
 * from starting a second request before the previous one succeeds.
 */
package com.talbetix.app;

import android.app.ProgressDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reviews extends AppCompatActivity implements RecyclerView.OnItemTouchListener {
    RVReviews adapter;
    DatabaseHandler databaseHandler;
    HashMap<String, String> databaseUserMap;
    ProgressDialog dialog;
    SharedPreferences.Editor editor;
    String id;
    LinearLayoutManager llm;
    GestureDetector mGestureDetector;
    private OnItemClickListener mListener;
    private Tracker mTracker;
    int pastVisiblesItems;
    /**
     * Holds the rows of every page loaded so far, in arrival order. It is created in
     * initializeData and is only ever appended to.
     */
    private List<ReviewsGetSet> persons;
    private RecyclerView rv;
    SharedPreferences settings;
    TLConstants tlConstants;
    TLAPI tlapi;
    int totalItemCount;
    TextView tvAvgFeedback;
    TextView tvMessage;
    TextView tvRating;
    TextView tvTotalFeedback;
    int visibleItemCount;
    String SCREEN_NAME = "Freelancer Feedbacks";
    /**
     * Set to true while a scroll may trigger the next request. It is cleared when a scroll starts
     * a request and set again only after a response with status 1.
     */
    private boolean loading = true;
    /**
     * Holds the page to request next. It starts at 1 and grows by one after each page that loads
     * with status 1. onSuccess also uses it to tell a first-page failure from running out of
     * pages.
     */
    int pageNumber = 1;

    // Requests the next page once the list is scrolled down to its last item.
    class FeedbackScrollListener extends RecyclerView.OnScrollListener {
        FeedbackScrollListener() {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Upward scrolls, and callbacks with no downward movement, never trigger a load.
            if (dy > 0) {
                Reviews.this.visibleItemCount = Reviews.this.llm.getChildCount();
                Reviews.this.totalItemCount = Reviews.this.llm.getItemCount();
                Reviews.this.pastVisiblesItems = Reviews.this.llm.findFirstVisibleItemPosition();
                // Fires when the visible rows reach the end of the list. For example, 4 visible
                // rows starting at position 6 in 10 items gives 4 + 6 >= 10, so page pageNumber is
                // requested.
                if (Reviews.this.loading && Reviews.this.visibleItemCount + Reviews.this.pastVisiblesItems >= Reviews.this.totalItemCount) {
                    Reviews.this.loading = false;
                    Log.v("...", "Last Item Wow !");
                    Reviews.this.getList(String.valueOf(Reviews.this.pageNumber));
                }
            }
        }
    }

    /**
     * Handles each response to getList. It dismisses the progress dialog, then applies the result
     * to the summary views and the list.
     */
    class FeedbackCallback implements TLAPI.VolleyCallback {
        FeedbackCallback() {
        }

        public void onSuccess(String result) {
            Log.d("RESULT", result);
            // The dialog may already be dismissed and set to null by onStop, hence the check.
            if (Reviews.this.dialog != null && Reviews.this.dialog.isShowing()) {
                Reviews.this.dialog.dismiss();
            }
            try {
                JSONObject response = new JSONObject(result);
                // Status 1 means a page of feedback arrived. Any other status counts as no data.
                if (response.getInt("status") == 1) {
                    JSONObject feedbacks = response.getJSONObject("feedbacks");
                    // The summary views are overwritten on every page, so they show the figures
                    // from the latest response.
                    Reviews.this.tvTotalFeedback.setText(String.valueOf(feedbacks.getInt("total_feedbacks")));
                    // average_star is read with getInt, so the rating shown is a whole number. A
                    // fractional value such as 4.5 shows as 4.
                    Reviews.this.tvRating.setText(String.valueOf(feedbacks.getInt("average_star")));
                    Reviews.this.tvAvgFeedback.setText(feedbacks.getString("feedback_percent") + "%");
                    JSONArray data = feedbacks.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        // The arguments map in order to name, tvReviews, tvDetails, timeAgo and
                        // imageURL. Rows from later pages go after earlier ones.
                        Reviews.this.persons.add(new ReviewsGetSet(item.getString("name"), item.getString("rating"), item.getString("feedback"), item.getString("created_at"), item.getString("picture")));
                    }
                    Log.d("Person Length", "" + Reviews.this.persons.size());
                    // Paging is re-armed and the page advanced only after the rows are in, so the
                    // next scroll asks for the following page.
                    Reviews.this.loading = true;
                    Reviews.this.pageNumber = Reviews.this.pageNumber + 1;
                    Reviews.this.notifyAdapter();
                } else if (Reviews.this.pageNumber <= 1) {
                    Reviews.this.rv.setVisibility(8);
                    Reviews.this.tvMessage.setVisibility(0);
                    Reviews.this.tvMessage.setGravity(17);
                    Reviews.this.tvMessage.setText(response.getString("message"));
                } else {
                    Toast.makeText(Reviews.this.getApplicationContext(), "No more data", 0).show();
                }
            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    public void onRequestDisallowInterceptTouchEvent(boolean z) {
    }

    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    /**
     * Forwards a tap to mListener only when a row lies under the touch, a listener is set and the
     * gesture detector reports the event. It always returns false, so scrolling and other touch
     * handling stay with the RecyclerView.
     */
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View findChildViewUnder = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (!(findChildViewUnder == null || this.mListener == null || !this.mGestureDetector.onTouchEvent(motionEvent))) {
            this.mListener.onItemClick(findChildViewUnder, recyclerView.getChildAdapterPosition(findChildViewUnder));
        }
        return false;
    }

    /**
     * The order of steps matters. settings and editor must exist before onNewIntent stores an id
     * from a link. That id must be stored before it is read into this.id and before getList reads
     * the preference.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_service_feadback);
        this.mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + this.SCREEN_NAME);
        this.mTracker.setScreenName("Screen~" + this.SCREEN_NAME);
        this.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.rv = (RecyclerView) findViewById(R.id.fragment_general_rv);
        this.tvMessage = (TextView) findViewById(R.id.tv_message);
        this.tvTotalFeedback = (TextView) findViewById(R.id.tv_total_feedback);
        this.tvRating = (TextView) findViewById(R.id.tv_rating);
        this.tvAvgFeedback = (TextView) findViewById(R.id.tv_avg_feedback);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Feedbacks");
        getSupportActionBar().setElevation(10.0f);
        this.tlapi = new TLAPI(getApplicationContext());
        this.tlConstants = new TLConstants(getApplicationContext());
        this.settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
        this.editor = this.settings.edit();
        // Handles the launching intent too, since the platform calls onNewIntent only for intents
        // delivered later.
        onNewIntent(getIntent());
        this.databaseHandler = new DatabaseHandler(getApplicationContext());
        // With no stored login row, the user is asked to log in and WalkThrough is opened.
        if (this.databaseHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(getApplicationContext(), "Please login", 1).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            overridePendingTransition(2130771987, R.anim.base_slide_right_out);
        }
        // Read after onNewIntent, so an id from a link takes precedence over one stored earlier.
        this.id = this.settings.getString("freelancer_id", "");
        this.rv.setHasFixedSize(true);
        this.llm = new LinearLayoutManager(getApplicationContext());
        this.rv.setLayoutManager(this.llm);
        this.rv.addOnScrollListener(new FeedbackScrollListener());
        initializeData();
        initializeAdapter();
    }

    /**
     * For a VIEW intent, the text after the last slash is saved as "freelancer_id". A data string
     * ending in "/profile/42" stores "42". A string with no slash is stored whole, because
     * lastIndexOf returns -1. apply updates the in-memory preferences at once, so later getString
     * calls already see the value.
     */
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String dataString = intent.getDataString();
        if ("android.intent.action.VIEW".equals(action) && dataString != null) {
            dataString = dataString.substring(dataString.lastIndexOf("/") + 1);
            this.editor.putString("freelancer_id", dataString);
            this.editor.apply();
        }
    }

    /**
     * The list must exist before getList runs, because the callback appends to it.
     */
    private void initializeData() {
        this.persons = new ArrayList();
        getList("1");
    }

    private void initializeAdapter() {
        // The adapter wraps the same list instance that the callback appends to, so notifyAdapter
        // alone is enough to show new rows.
        this.adapter = new RVReviews(this.persons);
        this.rv.setAdapter(this.adapter);
    }

    private void notifyAdapter() {
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Each call opens a new progress dialog, which the callback dismisses. The userid parameter is
     * read from preferences on every call, not from this.id.
     */
    private void getList(String page) {
        this.dialog = ProgressDialog.show(this, "", "Please Wait...", true);
        String url = this.tlConstants.userReviews;
        HashMap hashMap = new HashMap();
        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
        HashMap loginAuthDetails = databaseHandler.getUserLoginAuthDetails();
        this.databaseUserMap = databaseHandler.getUserBasicDetails();
        hashMap.put("access_token", loginAuthDetails.get("accesstoken"));
        hashMap.put("userid", this.settings.getString("freelancer_id", ""));
        hashMap.put("page", page);
        // The access token is left out of the logged parameters.
        HashMap logParams = new HashMap(hashMap);
        logParams.remove("access_token");
        Log.d("Request Params", logParams.toString());
        this.tlapi.makeAPIcall(new FeedbackCallback(), url, hashMap);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    /**
     * A matching item id behaves like the back key. Any other item falls through to the default
     * handling.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Dismisses a dialog still open when the screen stops and clears the field. A later callback
     * then finds null and skips the dismiss.
     */
    protected void onStop() {
        super.onStop();
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
