/*
 * Shows the logged-in user's project invitations as a list that grows page by page. onCreate sends
 * the user to WalkThrough when the local login table is empty. Otherwise it wires the list,
 * initializeData clears persons and requests page 1, and initializeAdapter binds an adapter to
 * that same list. getList posts the stored access token and page number through TLAPI. Its
 * callback either appends parsed rows and refreshes the adapter, or hides the list and shows the
 * server message with a button to the project list. A scroll listener asks for the next page when
 * the last row comes into view.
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
import android.widget.Button;
import android.widget.RelativeLayout;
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

public class ProjectInvitations extends AppCompatActivity implements RecyclerView.OnItemTouchListener {

    RelativeLayout rlButton;
    TextView tvMessage;
    Button btnProjectList;
    SharedPreferences.Editor editor;
    SharedPreferences settings;
    /**
     * Shared with the adapter by reference: getList appends to it and the adapter reads it. Only
     * initializeData assigns it.
     */
    private List<ProjectInvitationsGetSet> persons;
    private RecyclerView rv;
    RVProjectInvitation adapter;
    LinearLayoutManager llm;
    /**
     * Scratch values from the latest downward scroll, used only for the end-of-list check.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Lets one page request start each time the bottom is reached: the scroll listener clears it,
     * and only a fully parsed status 1 response sets it again.
     */
    private boolean loading = true;
    /**
     * Next page to request on scroll. The first request passes "1" directly, so after the first
     * success this is 2 and the next scroll asks for page 2.
     */
    int pageNumber = 1;
    TLConstants tlConstants;
    DatabaseHandler databaseHandler;
    ProgressDialog dialog;
    /**
     * Copied from the last status 1 response. Both stay 0 until then, so reaching the bottom
     * before the first response makes no request.
     */
    int currentPage, lastPage;
    TLAPI tlapi;
    String SCREEN_NAME = "Login Screen";
    HashMap<String, String> databaseUserMap;
    private Tracker mTracker;
    private OnItemClickListener mListener;
    GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_invitations);
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        Toolbar toolbar = findViewById(R.id.toolbar);
        rv = findViewById(R.id.rv);
        tvMessage = findViewById(R.id.tvMessage);
        btnProjectList = findViewById(R.id.btnProjectList);
        rlButton = findViewById(R.id.rlButton);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Project Invitations");
        getSupportActionBar().setElevation(10);
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        settings = getApplicationContext().getSharedPreferences("Project Invitations", 0);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getApplicationContext());
        long rowCount = databaseHandler.getRowCountLoginAuth();
        // With no stored login row there is no access token for the request, so the screen hands
        // over to WalkThrough and returns before any list setup.
        if (rowCount <= 0) {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), WalkThrough.class);
            startActivity(intent);
            finish();
            overridePendingTransition(2130771987, 2130771988);
            return;
        }
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);
        btnProjectList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the project filter keys in this screen's preferences file before opening
                // ProjectList: skills, category and the filter flag become empty, and the budget
                // range becomes 0 to 300000.
                editor.putString("projectFilterSkills", "");
                editor.putString("projectFilterMaxVal", "300000");
                editor.putString("projectFilterMinVal", "0");
                editor.putString("filterApplied", "");
                editor.putString("projectFilterCategory", "");
                editor.apply();
                Intent intent = new Intent(ProjectInvitations.this, ProjectList.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can bring a new last row into view, so upward moves are
                // ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    if (loading) {
                        // True when the last adapter position is on screen. For example, 10 rows,
                        // 5 child views and a first visible index of 5 give 5 + 5 >= 10.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so that further scroll events during the
                            // same fetch don't start a second one.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            String pageNum = String.valueOf(pageNumber);
                            // Stops at the final page. With current_page 3 and last_page 3 no
                            // request is made and loading stays false.
                            if (currentPage != lastPage) {
                                getList(pageNum);
                            }
                        }
                    }
                }
            }
        });
        // initializeData must run first, because it creates the persons list that
        // initializeAdapter hands to the adapter.
        initializeData();
        initializeAdapter();
    }

    public void initializeData() {
        tvMessage.setVisibility(View.GONE);
        rv.setVisibility(View.VISIBLE);
        btnProjectList.setVisibility(View.GONE);
        rlButton.setVisibility(View.GONE);
        persons = new ArrayList<>();
        getList("1");
    }

    public void initializeAdapter() {
        adapter = new RVProjectInvitation(persons);
        rv.setAdapter(adapter);
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_project_invitations, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow behaves like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void getList(final String pageNum) {

        // A new progress dialog is shown for every request and is dismissed in the callback or in
        // onStop.
        dialog = ProgressDialog.show(ProjectInvitations.this, "", "Please Wait...", true);
        String url = tlConstants.projectInvitations;
        HashMap<String, String> params = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        // The access token is read from the local login table on every call.
        HashMap<String, String> user = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserLoginAuthDetails();
        params.put("access_token", user.get("accesstoken"));
        params.put("page", pageNum);
        Log.d("Request Params", params.toString());
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // The dialog may already be null here if onStop dismissed it first.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int successInt = jsonObject.getInt("status");
                    // A status of 1 means invitations came back; any other value leads to the
                    // server message being shown instead of the list.
                    if (successInt == 1) {

                        JSONObject jobs = jsonObject.getJSONObject("invitations");
                        JSONArray data = jobs.getJSONArray("data");

                        // These server page counters drive the scroll listener's stop check.
                        currentPage = jobs.getInt("current_page");
                        lastPage = jobs.getInt("last_page");

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject singleCall = data.getJSONObject(i);
                            JSONObject createdDate = singleCall.getJSONObject("created_at");
                            String tvTitle = singleCall.getString("title");
                            String tvAmount = singleCall.getString("amount");
                            String currency = singleCall.getString("currency");

                            // The display amount comes from tlConstants.amountSymbol, given the
                            // raw amount and its currency.
                            tvAmount = tlConstants.amountSymbol(tvAmount, currency);
                            String tvInvitedBy = singleCall.getString("invited_by");
                            tvInvitedBy = "Invited By: " + tvInvitedBy;
                            String tvAgo = createdDate.getString("time_ago");
                            // For example, a time_ago of "2 days" is shown as "2 days ago".
                            tvAgo = tvAgo + " ago";
                            String actionID = singleCall.getString("action_id");
                            String projectID = singleCall.getString("job_id");

                            // Rows are appended, not replaced, so each page adds to what is
                            // already listed.
                            persons.add(new ProjectInvitationsGetSet(tvTitle, tvAmount, tvInvitedBy, tvAgo, projectID, actionID));
                        }

                        Log.d("Person Length", persons.size() + "");
                        // Re-arms the scroll gate and advances pageNumber only after a page has
                        // parsed fully. A JSONException or a non-1 status leaves both unchanged.
                        loading = true;
                        pageNumber = pageNumber + 1;
                        notifyAdapter();

                    } else {
                        // Hides the list and shows the server message together with the button to
                        // ProjectList.
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(jsonObject.getString("message"));
                        rv.setVisibility(View.GONE);

                        btnProjectList.setVisibility(View.VISIBLE);
                        rlButton.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged. Rows added before the failing item stay in
                    // persons, but the adapter is not refreshed.
                    Log.d("Exception", e.toString());
                }

            }
        }, url, params);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Dismisses a showing progress dialog when the activity stops. The field is set to null
        // only when the dialog was showing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Finds the row under the touch point; the result is null when the touch falls outside
        // every row.
        View childView = rv.findChildViewUnder(e.getX(), e.getY());

        // A click fires only when a row is hit, a listener is present and the gesture detector
        // reports the event.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }

        // Returning false lets the RecyclerView and its rows still receive the touch.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    /**
     * Callback for a tapped row, given its view and adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
