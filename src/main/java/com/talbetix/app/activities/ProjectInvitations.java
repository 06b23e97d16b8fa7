/*
 * Shows the signed-in user's project invitations in a list that loads one page at a time from the
 * server. onCreate records an analytics screen view and sends a user with no stored login to
 * WalkThrough. Otherwise it sets up the list, a button that resets the project filters and opens
 * ProjectList, and a scroll listener that asks for the next page near the bottom. getList posts
 * the page number with the stored access token, appends each invitation to the persons list that
 * the adapter wraps, and refreshes the adapter. The scroll listener and the response callback
 * share loading, pageNumber, currentPage and lastPage, so scrolling starts no new request until
 * the previous one has succeeded.
 */
package com.talbetix.app.activities;

import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.adapters.RVProjectInvitation;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.ProjectInvitationsGetSet;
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

    /**
     * Sent to analytics as "Screen~Login Screen" in onCreate.
     */
    String SCREEN_NAME = "Login Screen";
    private Tracker mTracker;
    private RecyclerView rv;
    TextView tvMessage;
    /**
     * The adapter is built over this same list, and getList appends to it, so new rows appear once
     * notifyAdapter runs.
     */
    private List<ProjectInvitationsGetSet> persons;
    private OnItemClickListener mListener;
    GestureDetector mGestureDetector;
    ProgressDialog dialog;
    RVProjectInvitation adapter;
    TLAPI tlapi;
    DatabaseHandler databaseHandler;
    HashMap<String, String> databaseUserMap;
    TLConstants tlConstants;
    Button btnProjectList;
    RelativeLayout rlButton;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    LinearLayoutManager llm;
    /**
     * Scroll metrics are read from llm on each downward scroll. currentPage and lastPage hold the
     * last response's page numbers; both start at 0, so the scroll listener sends no request until
     * a response sets them.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems, currentPage, lastPage;
    /**
     * True while a scroll may start the next page request. It is cleared when the bottom is
     * reached and set again only after a successful page response.
     */
    private boolean loading = true;
    /**
     * Next page for the scroll listener to request. The initial request sends "1" directly, and
     * its success moves this to 2.
     */
    int pageNumber = 1;

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // A touch over a row goes to mListener only when one is set and the gesture detector
        // reports the event. Both branches return false, so the RecyclerView still scrolls and its
        // rows still get their touches.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
            return false;
        } else {
            return false;
        }
    }

    /**
     * Callback for a tapped row, given its view and adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_invitations);
        // The application is cast to TLApplication to get its analytics tracker. The screen view
        // is sent and the local hits are dispatched right away.
        TLApplication application = (TLApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen" + "~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        Toolbar mToolBar = findViewById(R.id.toolbar);
        rv = findViewById(R.id.rv);
        tvMessage = findViewById(R.id.textViewMessage);
        btnProjectList = findViewById(R.id.buttonBrowseProjectList);
        rlButton = findViewById(R.id.realativeLayoutButton);
        // getSupportActionBar returns this toolbar only after setSupportActionBar, so the calls
        // below depend on this order.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Project Invitations");
        getSupportActionBar().setElevation(10);
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        // Preference file whose project filter keys the browse button resets; the editor is kept
        // for that handler.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getApplicationContext());
        // With no login row the walkthrough opens and this screen ends without its setup or request.
        if (databaseHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            Intent walkthroughIntent = new Intent(getApplicationContext(), WalkThrough.class);
            startActivity(walkthroughIntent);
            finish();
            overridePendingTransition(R.anim.new_anim_slideinleft, R.anim.new_anim_slideoutright);
            return;
        }
        // Setup from here on runs only for a logged-in user.
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);
        btnProjectList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the project list filters and resets the budget range to 0..300000 before
                // opening ProjectList.
                editor.putString("projectFilterSkills", "");
                editor.putString("projectFilterMaxVal", "300000");
                editor.putString("projectFilterMinVal", "0");
                editor.putString("filterApplied", "");
                editor.putString("projectFilterCategory", "");
                editor.apply();
                Intent projectListIntent = new Intent(ProjectInvitations.this, ProjectList.class);
                startActivity(projectListIntent);
                overridePendingTransition(R.anim.new_fade_in, R.anim.new_fade_out);
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are checked. Example: with 10 rows loaded, first visible
                // position 4 and 6 rows on screen, 6 + 4 >= 10, so the end is reached.
                if (dy > 0) {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            String pageNo = String.valueOf(pageNumber);
                            // Once the server reports the last page, no request is sent and
                            // loading stays false, so later scrolls skip the check.
                            if (currentPage != lastPage) {
                                getList(pageNo);
                            }
                            //Do pagination.. i.e. fetch new data
                        }
                    }
                }
            }
        });
        // initializeData creates persons before initializeAdapter wraps that same list object, so
        // this order must hold.
        initializeData();
        initializeAdapter();
    }

    /**
     * Puts the screen in list mode by hiding the empty-state message and browse button. It then
     * starts a new, empty list and requests page 1.
     */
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

    /**
     * Full refresh after a page is appended, since the adapter reads the persons list it was built
     * with.
     */
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_progress; returning true shows it.
        getMenuInflater().inflate(R.menu.menu_progress, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a blocking progress dialog, then posts page to the invitations URL with the stored
     * access token as the authorization header. onSuccess handles the reply.
     */
    private void getList(final String page) {
        dialog = ProgressDialog.show(ProjectInvitations.this, "", "Please Wait...", true);
        String url = tlConstants.projectInvitations;
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("page", page);
        HashMap<String, String> requestHeaders = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> headers = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserLoginAuthDetails();
        // The token comes from the login row whose presence onCreate checked.
        String accesstoken = headers.get("accesstoken");
        requestHeaders.put("authorization", accesstoken);
        Log.d("Request Params", postParams.toString());
        tlapi.makeAPIcallWithHeaders(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // The dialog is dismissed before parsing, so it closes even on malformed JSON. The
                // null check covers the case where onStop has already cleared it.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // Status 1 carries a page of invitations. Any other status replaces the list
                    // with the server's message and the browse button, whatever page was asked
                    // for.
                    if (status == 1) {
                        jsonObject = jsonObject.getJSONObject("invitations");
                        JSONArray array = jsonObject.getJSONArray("data");
                        // These two values drive the scroll listener's stop condition.
                        currentPage = jsonObject.getInt("current_page");
                        lastPage = jsonObject.getInt("last_page");
                        String title, amount, applyWithin, expiration, id, projectId;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // " ago" is added to created_at.time_ago, so "3 days" becomes "3 days
                            // ago".
                            expiration = object.getJSONObject("created_at").getString("time_ago") + " ago";
                            title = object.getString("title");
                            // The amount text comes from tlConstants.amountSymbol, given the
                            // amount and currency fields.
                            amount = tlConstants.amountSymbol(object.getString("amount"), object.getString("currency"));
                            applyWithin = "";
                            id = object.getString("action_id");
                            projectId = object.getString("job_id");
                            // applyWithin is always empty. job_id is passed as projectId ahead of
                            // action_id as id.
                            persons.add(new ProjectInvitationsGetSet(title, amount, applyWithin, expiration, projectId, id));
                        }
                        Log.d("Person Length", "" + persons.size());
                        // Scroll loading is re-armed and the page advanced only after a successful
                        // parse.
                        loading = true;
                        pageNumber++;
                        notifyAdapter();
                    } else {
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(jsonObject.getString("message"));
                        rv.setVisibility(View.GONE);
                        btnProjectList.setVisibility(View.VISIBLE);
                        rlButton.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged. After a scroll-started request, loading stays
                    // false, so no further pages are requested by scrolling.
                    Log.d("Exception", e.toString());
                }
            }
        }, url, postParams, requestHeaders);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared here so that a response arriving after stop finds it null and skips dismissing
        // it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
