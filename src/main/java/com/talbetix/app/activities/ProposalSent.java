/*
 * Lists the proposals the signed-in user has sent, loading them one page at a time from the
 * server. onCreate logs an analytics screen view and sends a user with no stored login to
 * WalkThrough. Otherwise it sets up the list, a button that resets the project filters and opens
 * ProjectList, and a scroll listener that requests the next page at the bottom. getList posts the
 * page with the stored access token, appends each proposal to the persons list the adapter wraps,
 * and refreshes it. The end of the data is known only from a response whose status is not 1, after
 * which loading stays false.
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
import com.talbetix.app.adapters.RVSentProposals;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.ProposalSentGetSet;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProposalSent extends AppCompatActivity implements RecyclerView.OnItemTouchListener {

    /**
     * Sent to analytics as "Screen~Proposal Sent".
     */
    String SCREEN_NAME = "Proposal Sent";
    private Tracker mTracker;
    private RecyclerView rv;
    TextView tvMessage;
    /**
     * Rows for the adapter. The list is created empty in initializeData and only appended to
     * afterwards.
     */
    private List<ProposalSentGetSet> persons;
    private OnItemClickListener mListener;
    GestureDetector mGestureDetector;
    ProgressDialog dialog;
    RVSentProposals adapter;
    TLAPI tlapi;
    DatabaseHandler databaseHandler;
    TLConstants tlConstants;
    Button btnProjectList;
    RelativeLayout rlButton;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    LinearLayoutManager llm;
    /**
     * Layout metrics captured on each downward scroll and logged before the end-of-list test.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Guards against a second scroll-driven request. It is cleared when the bottom is reached and
     * set again only when a status-1 page is parsed.
     */
    private boolean loading = true;
    /**
     * Page for the next scroll request; the first request sends "1" directly, and its success
     * advances this to 2. It also tells an empty first page apart from running out of pages later.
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
        // A row touch goes to mListener only when one is set and the gesture detector reports the
        // event. Both branches return false, so the RecyclerView keeps handling scrolling and its
        // rows keep their touches.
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
        setContentView(R.layout.activity_proposal_sent);
        // The application is cast to TLApplication to get its analytics tracker. The hit is sent
        // and dispatched at once.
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
        // below must come after it.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Proposals Sent");
        getSupportActionBar().setElevation(10);
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        // Preference file whose project filter keys the browse button resets; the editor is kept
        // for that handler.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getApplicationContext());
        // finish() does not return from onCreate, so onCreate returns right after it when no
        // login row exists.
        if (databaseHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            Intent walkthroughIntent = new Intent(getApplicationContext(), WalkThrough.class);
            startActivity(walkthroughIntent);
            finish();
            overridePendingTransition(R.anim.new_anim_slideinleft, R.anim.new_anim_slideoutright);
            return;
        }
        // Everything from here on is set up only for a logged-in user.
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);
        btnProjectList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the project list filters and resets the budget range to 0..300000 in the
                // "PREF_TALBETIX" preference file before opening ProjectList.
                editor.putString("projectFilterSkills", "");
                editor.putString("projectFilterMaxVal", "300000");
                editor.putString("projectFilterMinVal", "0");
                editor.putString("filterApplied", "");
                editor.putString("projectFilterCategory", "");
                editor.apply();
                Intent projectListIntent = new Intent(ProposalSent.this, ProjectList.class);
                startActivity(projectListIntent);
                overridePendingTransition(R.anim.new_fade_in, R.anim.new_fade_out);
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward or sideways scrolls, where dy <= 0, never trigger loading.
                if (dy > 0) {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    Log.d("Visible Item Count", "" + visibleItemCount);
                    Log.d("Total Item Count", "" + totalItemCount);
                    Log.d("Past Item Count", "" + pastVisiblesItems);
                    if (loading) {
                        // Example: with 20 rows loaded, first visible position 14 and 6 rows on
                        // screen, 6 + 14 >= 20, so page pageNumber is requested. With no page
                        // count to check, a request goes out at each bottom reach while loading is
                        // true.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Scrolling");
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            String pageNo = String.valueOf(pageNumber);
                            getList(pageNo);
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
     * Shows the list, hides the empty-state views, and starts a new, empty list before requesting
     * page 1.
     */
    private void initializeData() {
        rv.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);
        btnProjectList.setVisibility(View.GONE);
        rlButton.setVisibility(View.GONE);
        persons = new ArrayList<>();
        getList("1");
    }

    /**
     * The adapter keeps the persons list, so later appends show after notifyAdapter.
     */
    private void initializeAdapter() {
        adapter = new RVSentProposals(persons);
        rv.setAdapter(adapter);
    }

    /**
     * Full refresh after each appended page.
     */
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a blocking progress dialog, then posts page to the sent-proposals URL with the stored
     * access token as the authorization header. onSuccess handles the reply.
     */
    private void getList(final String page) {
        dialog = ProgressDialog.show(ProposalSent.this, "", "Please Wait...", true);
        String url = tlConstants.sentProposals;
        HashMap<String, String> postParams = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> headers = db.getUserLoginAuthDetails();
        HashMap<String, String> requestHeaders = new HashMap<>();
        // The token is read from the login row that onCreate required.
        String accesstoken = headers.get("accesstoken");
        requestHeaders.put("authorization", accesstoken);
        postParams.put("page", page);
        Log.d("Request Params", postParams.toString());
        tlapi.makeAPIcallWithHeaders(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // The dialog closes before parsing, so malformed JSON does not leave it open. The
                // null check covers onStop having cleared it.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // Status 1 carries a page of proposals under "proposals"."data".
                    if (status == 1) {
                        JSONArray array = jsonObject.getJSONObject("proposals").getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // Each entry nests the job under "type", with the job's own status
                            // inside it, and the proposal's status under "proposalstatus". Each
                            // status gives a display value and a label.
                            JSONObject allJobs = object.getJSONObject("type");
                            JSONObject jobsStatus = allJobs.getJSONObject("status");
                            JSONObject typestatus = object.getJSONObject("proposalstatus");
                            String jobStatusDisplayValue = jobsStatus.getString("displayvalue");
                            String jobStatusLabelValue = jobsStatus.getString("label");
                            String typestatusValue = typestatus.getString("displayvalue");
                            String typestatusLabel = typestatus.getString("label");
                            String title = allJobs.getString("title");
                            String sentDate = object.getString("sentdate");
                            // The id comes from the nested job object.
                            String id = allJobs.getString("id");
                            persons.add(new ProposalSentGetSet(jobStatusDisplayValue, jobStatusLabelValue, typestatusValue, typestatusLabel, title, sentDate, id));
                        }
                        Log.d("Person Length", "" + persons.size());
                        // Scroll loading is re-armed and the page advanced only after a successful
                        // parse.
                        loading = true;
                        pageNumber++;
                        notifyAdapter();
                    } else {
                        // A non-1 status while pageNumber is still 1 means nothing was loaded, so
                        // the message and browse button replace the list. On a later page only a
                        // "No more data" toast appears, and loading stays false, so further
                        // scrolls request nothing.
                        if (pageNumber <= 1) {
                            rv.setVisibility(View.GONE);
                            tvMessage.setVisibility(View.VISIBLE);
                            tvMessage.setText(jsonObject.getString("message"));
                            btnProjectList.setVisibility(View.VISIBLE);
                            rlButton.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(getApplicationContext(), "No more data", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged. After a scroll-started request, loading stays
                    // false and no more pages are fetched by scrolling.
                    Log.d("Exception", e.toString());
                }
            }
        }, url, postParams, requestHeaders);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_progress; returning true shows it.
        getMenuInflater().inflate(R.menu.menu_progress, menu);
        return true;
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
}
