/*
 * Shows the logged-in user's notifications in a RecyclerView and loads further pages from the
 * server as the user scrolls. onCreate records a screen view and sends users with no login row to
 * WalkThrough before setting up the list. initializeData starts an empty persons list and requests
 * page 1, and initializeAdapter binds that same list to an RVNotification adapter. getList appends
 * each page's rows and refreshes the adapter. The scroll listener and getList share pageNumber and
 * loading: the listener sets loading false before asking for a page, and only a status-1 reply
 * sets it true again and advances pageNumber.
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

public class NotificationActivity extends AppCompatActivity implements RecyclerView.OnItemTouchListener {

    private RecyclerView rv;
    TextView tvMessage;
    private List<NotificationGetSet> persons;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    ProgressDialog dialog;
    TLAPI tlapi;
    TLConstants tlConstants;
    LinearLayoutManager llm;
    /**
     * Scroll-position snapshot, refreshed on every downward scroll and read only by the
     * end-of-list check.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    /**
     * Paging gate: true means another page may be requested. It stays false after a
     * scroll-triggered reply whose status is not 1, so further scrolling requests nothing more.
     */
    private boolean loading = true;
    /**
     * The next page to request. It starts at 1 and the first request also asks for page 1, so
     * after that first status-1 reply it becomes 2.
     */
    int pageNumber = 1;
    HashMap<String, String> databaseUserMap;
    private Tracker mTracker;
    String SCREEN_NAME = "Notification Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        // The screen name is sent with a "Screen~" prefix just before the screen-view hit.
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Asks Analytics to send its queued hits now rather than on its own schedule.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        rv = (RecyclerView) findViewById(R.id.rv);
        tvMessage = (TextView) findViewById(R.id.tvMessage);

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        // Mode 0 is MODE_PRIVATE.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();

        // Check if user is logged in
        DatabaseHandler db = new DatabaseHandler(
                getApplicationContext());

        // Without a stored login row there is no access token for the requests, so the user is
        // sent to WalkThrough and onCreate returns before the toolbar and list are set up.
        if (db.getRowCountLoginAuth() <= 0) {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            return;
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notification");
        getSupportActionBar().setElevation(10);
        rv.setHasFixedSize(true);

        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls (positive dy) can trigger the next page.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    Log.d("Visible Item Count", "" + visibleItemCount);
                    Log.d("Total Item Count", "" + totalItemCount);
                    Log.d("Past Item Count", "" + pastVisiblesItems);

                    if (loading) {
                        // True once the last item is on screen. For example, 5 visible children
                        // starting at position 15 with 20 items gives 15 + 5 = 20, which is at
                        // least 20, so the next page is fetched.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Scrolling");
                            // Cleared before the request so that further scroll events do not ask
                            // for the same page while it is still pending.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            // Fetch the next page
                            String page = String.valueOf(pageNumber);
                            getList(page);
                        }
                    }
                }
            }
        });

        // initializeData must run first because it creates persons, the list the adapter is built
        // over.
        initializeData();
        initializeAdapter();
    }

    private void initializeData() {
        rv.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);
        persons = new ArrayList<>();

        // The first request always asks for page 1, whatever pageNumber holds.
        String page = String.valueOf(1);
        getList(page);
    }

    /**
     * Requests one page with the stored access token. On status 1, each entry's text, time, button
     * link and button type are appended to persons. On any other status, the list is replaced by
     * the server's message only when no rows are loaded yet. JSON errors are only logged.
     */
    private void getList(String page) {

        // A spinner is shown for every page, including pages loaded by scrolling.
        dialog = ProgressDialog.show(NotificationActivity.this, "", "Please Wait...", true);

        String URL = tlConstants.notification;
        HashMap<String, String> param = new HashMap<>();

        DatabaseHandler db = new DatabaseHandler(
                getApplicationContext());
        HashMap<String, String> userLoginAuth;
        userLoginAuth = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();

        param.put("access_token", userLoginAuth.get("accesstoken"));
        param.put("page", page);

        Log.d("Request Params", param.toString());

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(final String result) {
                Log.d("RESULT", result);

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                try {
                    JSONObject jobj = new JSONObject(result);

                    int resultStatus = jobj.getInt("status");

                    if (resultStatus == 1) {
                        JSONObject data = jobj.getJSONObject("data");
                        String details, time, btnText, btnType, btnLink;

                        JSONArray jsonarray = data.getJSONArray("data");

                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jobjj = jsonarray.getJSONObject(i);

                            JSONObject notification_details = jobjj.getJSONObject("detail");

                            details = notification_details.getString("text");
                            time = jobjj.getString("time");
                            // The server's time text gets an " ago" suffix, for example "5
                            // minutes" becomes "5 minutes ago".
                            time = time + " ago";
                            // Every row gets the fixed button label "View"; the link and type come
                            // from the entry's detail object.
                            btnText = "View";
                            btnLink = notification_details.getString("btnlink");
                            btnType = notification_details.getString("btntype");

                            persons.add(new NotificationGetSet(details, time, btnText, btnLink, btnType));
                        }

                        Log.d("Person Length", "" + persons.size());

                        // Paging is reopened and the page advanced only after a successful reply.
                        // An empty data array still advances the page.
                        loading = true;
                        pageNumber = pageNumber + 1;
                        notifyAdapter();
                    } else if (persons.isEmpty()) {
                        rv.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(jobj.getString("message"));
                    }

                } catch (JSONException e) {
                    // If this request came from scrolling, loading stays false, so no further page
                    // is requested.
                    Log.d("Exception", e.toString());
                }
            }
        }, URL, param);
    }

    /**
     * Built over persons, so rows appended later appear once notifyAdapter runs.
     */
    RVNotification adapter;

    private void initializeAdapter() {
        adapter = new RVNotification(persons);
        rv.setAdapter(adapter);
    }

    private void notifyAdapter() {
        // Redraws the whole list after a page has been appended.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_generic, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            // Applies a slide animation after going back.
            overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_left_out_activity);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * onInterceptTouchEvent reports a row click only when this listener is set and
     * mGestureDetector accepts the event.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    GestureDetector mGestureDetector;

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView view, MotionEvent e) {

        // Finds the row under the touch point, or null if the touch is between rows.
        View childView = view.findChildViewUnder(e.getX(), e.getY());

        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // Returns false so touches still reach the rows and scrolling; this method only observes
        // them.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }
}
