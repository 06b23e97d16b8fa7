/*
 * Shows the feedback exchanged on one service as a paged list, where each row pairs the client's
 * side with the freelancer's. onCreate resolves the service id from a VIEW intent or from the
 * "service_id" preference. It then logs a screen view and a "viewed_feedbacks" event and requests
 * page 1. FeedbackCallback turns each response into ServiceFeedbackGetSet rows appended to the
 * shared persons list. FeedbackScrollListener requests the next page at the bottom of the list.
 * The loading flag and pageNumber, shared by both, stop scrolling from starting a request until
 * the previous one succeeds.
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

public class ServiceFeedback extends AppCompatActivity implements RecyclerView.OnItemTouchListener {
    RVServiceFeeadback adapter;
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
     * Holds the rows of every loaded page in arrival order. The adapter wraps this same list.
     */
    private List<ServiceFeedbackGetSet> persons;
    private RecyclerView rv;
    SharedPreferences settings;
    TLConstants tlConstants;
    TLAPI tlapi;
    int totalItemCount;
    TextView tvMessage;
    int visibleItemCount;
    /**
     * Cleared when a scroll starts a request and set again only after a status-1 response. A
     * failed page therefore stops loading by scrolling.
     */
    private boolean loading = true;
    /**
     * Holds the next page to request. It starts at 1 and grows only after a page loads with status
     * 1.
     */
    int pageNumber = 1;
    String SCREEN_NAME = "Service Feedback";

    // Requests the next page once the list is scrolled down to its last item.
    class FeedbackScrollListener extends RecyclerView.OnScrollListener {
        FeedbackScrollListener() {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls are considered.
            if (dy > 0) {
                ServiceFeedback.this.visibleItemCount = ServiceFeedback.this.llm.getChildCount();
                ServiceFeedback.this.totalItemCount = ServiceFeedback.this.llm.getItemCount();
                ServiceFeedback.this.pastVisiblesItems = ServiceFeedback.this.llm.findFirstVisibleItemPosition();
                // Fires when the visible rows reach the end of the list. For example, 5 visible
                // rows starting at position 15 in 20 items gives 5 + 15 >= 20, so page pageNumber
                // is requested.
                if (ServiceFeedback.this.loading && ServiceFeedback.this.visibleItemCount + ServiceFeedback.this.pastVisiblesItems >= ServiceFeedback.this.totalItemCount) {
                    ServiceFeedback.this.loading = false;
                    Log.v("...", "Last Item Wow !");
                    ServiceFeedback.this.getList(String.valueOf(ServiceFeedback.this.pageNumber));
                }
            }
        }
    }

    class FeedbackCallback implements TLAPI.VolleyCallback {
        FeedbackCallback() {
        }

        /**
         * Called with each response body from getList. It dismisses the dialog, if still showing,
         * before parsing.
         */
        public void onSuccess(String result) {
            Log.d("RESULT", result);
            if (ServiceFeedback.this.dialog != null && ServiceFeedback.this.dialog.isShowing()) {
                ServiceFeedback.this.dialog.dismiss();
            }
            try {
                JSONObject response = new JSONObject(result);
                // Any status other than 1 hides the list and shows the message, on the first page
                // and on later pages alike. Rows loaded earlier are hidden along with the list.
                if (response.getInt("status") == 1) {
                    // Rows sit under jobfeedbacks.data. Each row needs nested created_at,
                    // updated_at, client and freelancer objects, and a country object inside
                    // client and freelancer; otherwise a JSONException ends the loop.
                    JSONArray data = response.getJSONObject("jobfeedbacks").getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        JSONObject createdAt = item.getJSONObject("created_at");
                        JSONObject updatedAt = item.getJSONObject("updated_at");
                        JSONObject client = item.getJSONObject("client");
                        JSONObject clientCountry = client.getJSONObject("country");
                        // The two rating values are read and then dropped. getString still throws
                        // when either key is missing, so both keys are required.
                        item.getString("freelancer_rating");
                        String freelancerFeedback = item.getString("freelancer_feedback");
                        item.getString("client_rating");
                        String clientFeedback = item.getString("client_feedback");
                        // Only the time_ago text of each timestamp is kept.
                        String createdTimeAgo = createdAt.getString("time_ago");
                        String updatedTimeAgo = updatedAt.getString("time_ago");
                        String clientName = client.getString("fname");
                        String clientPicture = client.getString("picturename");
                        String clientCountryName = clientCountry.getString("name");
                        String clientFlag = clientCountry.getString("flag");
                        JSONObject freelancer = item.getJSONObject("freelancer");
                        String freelancerName = freelancer.getString("fname");
                        String freelancerPicture = freelancer.getString("picturename");
                        JSONObject freelancerCountry = freelancer.getJSONObject("country");
                        String freelancerCountryName = freelancerCountry.getString("name");
                        String freelancerFlag = freelancerCountry.getString("flag");
                        // The argument order puts the client before the freelancer in each pair:
                        // pictures, flags, names and country names. Created and updated times
                        // follow, then the client's and the freelancer's feedback.
                        ServiceFeedback.this.persons.add(new ServiceFeedbackGetSet(clientPicture, freelancerPicture, clientFlag,
                                freelancerFlag, clientName, freelancerName, clientCountryName, freelancerCountryName,
                                createdTimeAgo, updatedTimeAgo, clientFeedback, freelancerFeedback));
                    }
                    Log.d("Person Length", "" + ServiceFeedback.this.persons.size());
                    // Paging is re-armed and moved to the next page only after this page's rows
                    // are added.
                    ServiceFeedback.this.loading = true;
                    ServiceFeedback.this.pageNumber = ServiceFeedback.this.pageNumber + 1;
                    ServiceFeedback.this.notifyAdapter();
                } else {
                    ServiceFeedback.this.rv.setVisibility(8);
                    ServiceFeedback.this.tvMessage.setVisibility(0);
                    ServiceFeedback.this.tvMessage.setText(response.getString("message"));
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
     * gesture detector reports the event. It always returns false, so the RecyclerView keeps
     * handling the touch.
     */
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View findChildViewUnder = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (!(findChildViewUnder == null || this.mListener == null || !this.mGestureDetector.onTouchEvent(motionEvent))) {
            this.mListener.onItemClick(findChildViewUnder, recyclerView.getChildAdapterPosition(findChildViewUnder));
        }
        return false;
    }

    /**
     * The order of steps matters. The editor must exist before onNewIntent stores a linked id, and
     * that id must be stored before this.id is read. this.id must be set before the analytics
     * event and the first request use it.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_reviews);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.rv = (RecyclerView) findViewById(R.id.fragment_general_rv);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Feedbacks");
        getSupportActionBar().setElevation(10.0f);
        this.tlapi = new TLAPI(getApplicationContext());
        this.tlConstants = new TLConstants(getApplicationContext());
        this.settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
        this.editor = this.settings.edit();
        this.databaseHandler = new DatabaseHandler(getApplicationContext());
        this.tvMessage = (TextView) findViewById(R.id.tv_message);
        // Also handles the launching intent, since the platform calls onNewIntent only for intents
        // delivered later.
        onNewIntent(getIntent());
        // Without a stored login row, the user is sent to WalkThrough and this screen is finished.
        if (this.databaseHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(getApplicationContext(), "Please login", 1).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            finish();
            overridePendingTransition(2130771987, R.anim.base_slide_right_out);
        }
        // this.id is read once here and goes into every request URL. A later onNewIntent changes
        // the preference but not this.id.
        this.id = this.settings.getString("service_id", "");
        this.llm = new LinearLayoutManager(getApplicationContext());
        this.rv.setLayoutManager(this.llm);
        this.rv.setHasFixedSize(true);
        // The scroll listener reads this.llm, which is the manager last set on rv.
        this.llm = new LinearLayoutManager(getApplicationContext());
        this.rv.setLayoutManager(this.llm);
        this.mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + this.SCREEN_NAME);
        this.mTracker.setScreenName("Screen~" + this.SCREEN_NAME);
        this.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        // The event is labelled with the service id, so it has to come after this.id is read.
        this.mTracker.send(new HitBuilders.EventBuilder().setCategory("service").setLabel(this.id).setAction("viewed_feedbacks").build());
        this.rv.addOnScrollListener(new FeedbackScrollListener());
        initializeData();
        initializeAdapter();
    }

    /**
     * Stores the text after the last slash of a VIEW intent's data as "service_id". A data string
     * ending in "/service/17" stores "17", and one with no slash is stored whole. apply makes the
     * value visible to the next getString at once.
     */
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String dataString = intent.getDataString();
        if ("android.intent.action.VIEW".equals(action) && dataString != null) {
            dataString = dataString.substring(dataString.lastIndexOf("/") + 1);
            this.editor.putString("service_id", dataString);
            this.editor.apply();
        }
    }

    private void initializeData() {
        "PHP,Node.JS,HTML,Android".split(",");
        // persons must exist before getList runs, because the callback appends to it.
        this.persons = new ArrayList();
        getList("1");
    }

    private void initializeAdapter() {
        // The adapter wraps the same list instance, so notifyAdapter alone shows appended rows.
        this.adapter = new RVServiceFeeadback(this.persons);
        this.rv.setAdapter(this.adapter);
    }

    private void notifyAdapter() {
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Builds the URL as serviceDetail, then the service id, then serviceFeedback. Only the token
     * and the page are sent as parameters. Each call opens a new dialog, which the callback
     * dismisses.
     */
    private void getList(String page) {
        this.dialog = ProgressDialog.show(this, "", "Please Wait...", true);
        String url = this.tlConstants.serviceDetail + this.id + this.tlConstants.serviceFeedback;
        HashMap hashMap = new HashMap();
        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
        HashMap loginAuthDetails = databaseHandler.getUserLoginAuthDetails();
        this.databaseUserMap = databaseHandler.getUserBasicDetails();
        hashMap.put("access_token", loginAuthDetails.get("accesstoken"));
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
     * A matching item id behaves like the back key. Other items use the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Dismisses a dialog left open when the screen stops and clears the field. A later callback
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
