/*
 * Shows the signed-in user's jobs as a paged list, filtered by one of three tabs that send the
 * status "all", "active" or "closed". onCreate checks for a stored login, records an analytics
 * screen view, and wires the toolbar, list, tabs and post-job button before loading the "active"
 * filter. Every load runs initializeData (reset page and list), then initializeAdapter (bind that
 * list), while getList posts the token, status and page and appends parsed rows when the reply
 * arrives. The scroll listener and the reply callback share the loading flag, pageNumber, current
 * and total to fetch later pages one request at a time. An empty first page of "active" falls back
 * to "all".
 */
package com.talbetix.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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

/**
 * The Class MyProjects is responsible for showing the projects .
 */
public class MyProjects extends AppCompatActivity implements RecyclerView.OnItemTouchListener {
    /**
     * The database handler.
     */
    DatabaseHandler databaseHandler;

    /**
     * The Button btnPostProject.
     */
    Button btnPostProject;

    /**
     * The TextView tvAllWorkStream.
     */
    TextView tvAllWorkStream;

    /**
     * The TextView tvDeposit.
     */
    TextView tvDeposit;

    /**
     * The TextView tvInvoices.
     */
    TextView tvInvoices;

    /**
     * The TLConstants tlConstants.
     */
    TLConstants tlConstants;

    /**
     * The TLAPI tlapi.
     */
    TLAPI tlapi;


    /**
     * The SharedPreferences settings.
     */
    SharedPreferences settings;

    /**
     * The ProgressDialog dialog.
     */
    ProgressDialog dialog;

    /**
     * Rows shown by the adapter; replaced with a new list on every filter change, and the adapter
     * must be rebuilt to see the new list.
     */
    private List<MyProjectsGetSet> persons;
    private RecyclerView rv;
    RVMyProjects adapter;
    LinearLayoutManager llm;
    /**
     * True when another page may be requested; the scroll listener clears it before a request and
     * a successful reply sets it again, so one scroll burst asks for at most one page.
     */
    private boolean loading = true;
    HashMap<String,String> databaseUserMap;
    /**
     * Parsed from the reply's "total" and "current_page" fields; the scroll listener asks for more
     * only while current is below total.
     */
    int total,current;
    /**
     * The SharedPreferences.Editor editor.
     */
    SharedPreferences.Editor editor;
    /**
     * Page to request next; reset to 1 by initializeData and advanced after each successful reply,
     * so a value above 1 means at least one page has loaded.
     */
    int pageNumber = 1;
    /**
     * The selected filter on the projects.
     */
    String appliedFilter = "active";
    String SCREEN_NAME = "My Jobs";
    /**
     * The Relative Layout for post project button.
     */
    RelativeLayout rlPost;

    /**
     * The Text View
     */
    TextView tvMessage;

    /**
     * The number of visible project items.
     */
    int visibleItemCount;
    /**
     * The total number of project items.
     */
    int totalItemCount;

    /**
     * The position of the first visible project item.
     */
    int pastVisiblesItems;

    /**
     * The Mechanism for listening click on recycler View.
     */
    GestureDetector mGestureDetector;

    /**
     * The Listener for Recycler View Item.
     */

    private OnItemClickListener mListener;

    /**
     * The Tracker object used to track screen views.
     */
    private Tracker mTracker;


    /**
     * Interface to click listener
     */
    public interface OnItemClickListener {
        /**
         * Receives the tapped row view and its adapter position.
         */
        void onItemClick(View view, int position);
    }


    /**
     * Passes item taps to the click listener; never intercepts the touch.
     */

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        // Null when the touch falls between rows, in which case no click is reported.
        View childView = rv.findChildViewUnder(event.getX(), event.getY());
        // A click is passed on only when a listener is set and the gesture detector accepts the
        // event as a tap.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(event)) {
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        // Returning false leaves scrolling and child touches to the RecyclerView itself.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_projects);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // The same Tracker is used again in the scroll listener to record a screen view whenever
        // the end of the list is reached.
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Sends queued hits now instead of waiting for the next scheduled dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarMyProjects);
        rv = (RecyclerView) findViewById(R.id.rvMyProjects);
        rlPost = (RelativeLayout) findViewById(R.id.rlPostJob);
        tvMessage = (TextView) findViewById(R.id.tvPostDescription);
        btnPostProject = (Button) findViewById(R.id.btnPostJob);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Jobs");
        getSupportActionBar().setElevation(10.0f);
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getApplicationContext());
        // No stored login row means no access token for getList, so the user is sent to the
        // walkthrough and this screen is finished.
        if (databaseHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(getApplicationContext(), "Please login",
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(),
                    WalkThrough.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        // Lets the RecyclerView skip re-measuring itself when the adapter content changes.
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);


        tvAllWorkStream = (TextView) findViewById(R.id.tvAllWorkStream);
        tvDeposit = (TextView) findViewById(R.id.tvDeposit);
        tvInvoices = (TextView) findViewById(R.id.tvInvoices);

        btnPostProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every edit_* key, isEdit and free_id are blanked and isBack set to "0" before
                // PostProjectBasics opens, so no values saved by an earlier edit remain in the
                // shared preferences.
                editor.putString("isEdit", "");
                editor.putString("edit_projecttitle", "");
                editor.putString("edit_projectcategory", "");
                editor.putString("edit_projectsubcat", "");
                editor.putString("edit_projectID", "");
                editor.putString("edit_projectBudget", "");
                editor.putString("edit_projectCurrency", "");
                editor.putString("edit_projectjobtype", "");
                editor.putString("edit_projectDescription", "");
                editor.putString("edit_projectWorkHours", "");
                editor.putString("free_id", "");
                editor.putString("isBack", "0");
                // apply() writes asynchronously; the in-memory values are already updated when the
                // next activity starts.
                editor.apply();
                Intent intent = new Intent(getApplicationContext(), PostProjectBasics.class);
                startActivity(intent);
                overridePendingTransition(R.anim.float_up_in, R.anim.fade_out);
            }
        });
        final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Upward scrolls (dy <= 0) never trigger paging.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    Log.d("Visible Item Count", visibleItemCount + "");
                    Log.d("Total Item Count", totalItemCount + "");
                    Log.d("Past Item Count", pastVisiblesItems + "");

                    if (loading) {
                        // The last row is on screen when first visible position plus visible count
                        // reaches the item count; for example 4 visible rows starting at position
                        // 6 of 10 gives 10 >= 10.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Scrolling");

                            // Cleared before the current < total test, so if no request is sent
                            // the flag stays false until a later successful reply sets it again.
                            loading = false;

                            Log.v("...", "Last Item Wow !");
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            GoogleAnalytics.getInstance(getApplicationContext()).dispatchLocalHits();
                            if(current < total) {
                                getList(appliedFilter);
                            }
                        }
                    }
                }


            }
        };

        rv.addOnScrollListener(onScrollListener);

        // Starts disabled because "active" is the initial filter; the disabled tab always marks
        // the current one, so tapping it again does not reload.
        tvDeposit.setEnabled(false);

        // Each of the three tab listeners sets the filter, restarts loading from page 1, rebuilds
        // the adapter, disables the chosen tab and styles it orange and bold while the others turn
        // gray and normal.
        tvAllWorkStream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "All" tab uses the filter value "all".
                appliedFilter = "all";
                initializeData(appliedFilter);
                initializeAdapter();

                tvAllWorkStream.setEnabled(false);
                tvDeposit.setEnabled(true);
                tvInvoices.setEnabled(true);

                tvAllWorkStream.setTextColor(getResources().getColor(R.color.orange));
                tvAllWorkStream.setTypeface(null, Typeface.BOLD);

                tvDeposit.setTextColor(getResources().getColor(R.color.gray));
                tvDeposit.setTypeface(null, Typeface.NORMAL);

                tvInvoices.setTextColor(getResources().getColor(R.color.gray));
                tvInvoices.setTypeface(null, Typeface.NORMAL);
            }
        });

        tvDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The deposit tab maps to the "active" filter.
                appliedFilter = "active";
                initializeData(appliedFilter);
                initializeAdapter();
                tvAllWorkStream.setEnabled(true);
                tvDeposit.setEnabled(false);
                tvInvoices.setEnabled(true);

                tvAllWorkStream.setTextColor(getResources().getColor(R.color.gray));
                tvAllWorkStream.setTypeface(null, Typeface.NORMAL);

                tvDeposit.setTextColor(getResources().getColor(R.color.orange));
                tvDeposit.setTypeface(null, Typeface.BOLD);

                tvInvoices.setTextColor(getResources().getColor(R.color.gray));
                tvInvoices.setTypeface(null, Typeface.NORMAL);

            }
        });

        tvInvoices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The invoices tab maps to the "closed" filter.
                appliedFilter = "closed";
                initializeData(appliedFilter);
                initializeAdapter();
                tvAllWorkStream.setEnabled(true);
                tvDeposit.setEnabled(true);
                tvInvoices.setEnabled(false);

                tvAllWorkStream.setTextColor(getResources().getColor(R.color.gray));
                tvAllWorkStream.setTypeface(null, Typeface.NORMAL);

                tvDeposit.setTextColor(getResources().getColor(R.color.gray));
                tvDeposit.setTypeface(null, Typeface.NORMAL);

                tvInvoices.setTextColor(getResources().getColor(R.color.orange));
                tvInvoices.setTypeface(null, Typeface.BOLD);

            }
        });

        // initializeData must run first: it creates the new persons list, which initializeAdapter
        // then wraps; the asynchronous reply later fills that same list and calls notifyAdapter.
        initializeData(appliedFilter);
        initializeAdapter();

    }

    /**
     * Resets paging state and the empty-state views, then starts the first-page request for the
     * given status.
     */
    public void initializeData(String filters) {
        rv.setVisibility(View.VISIBLE);
        // Hides the "no jobs" message and post button that a previous empty reply may have shown.
        tvMessage.setVisibility(View.GONE);
        rlPost.setVisibility(View.GONE);
        btnPostProject.setVisibility(View.GONE);
        pageNumber = 1;
        persons = new ArrayList<>();
        getList(filters);
    }

    public void initializeAdapter() {
        // Wraps the current persons list; any later replacement of persons needs another call
        // here.
        adapter = new RVMyProjects(persons);
        rv.setAdapter(adapter);
    }

    /**
     * Refreshes the whole list after a page of rows has been appended.
     */
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_myprojects, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like the back button, with a slide animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method to fetch the projects from the server
     * @param filterBy the project status to fetch
     */
    private void getList(final String filterBy) {
        // A modal progress dialog covers each request; the reply callback and onStop dismiss it.
        dialog = ProgressDialog.show(this, "", "Please Wait...", true);
        String URL = tlConstants.myProject;
        HashMap<String, String> requestParams = new HashMap<>();
        // A local handler shadows the field; it reads the login token and stores basic user
        // details in databaseUserMap.
        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> databaseLoginMap = databaseHandler.getUserLoginAuthDetails();
        databaseUserMap = databaseHandler.getUserBasicDetails();
        requestParams.put("access_token", databaseLoginMap.get("accesstoken"));
        requestParams.put("status", filterBy);
        // Sends the current pageNumber; it only advances after a reply with status 1.
        requestParams.put("page", String.valueOf(pageNumber));
        Log.d("Request Params", "status=" + filterBy + ", page=" + pageNumber);
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // The dialog is dismissed before parsing, so a JSON error does not leave it
                // showing.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                JSONObject JOResult;
                try {
                    JOResult = new JSONObject(result);
                    // A status of 1 means the reply holds a page of projects; any other value is
                    // handled as an empty or final page.
                    if (JOResult.getInt("status") == 1) {
                        JSONObject JOProjects = JOResult.getJSONObject("projects");
                        total = Integer.parseInt(JOProjects.getString("total"));
                        current = Integer.parseInt(JOProjects.getString("current_page"));
                        JSONArray JAData = JOProjects.getJSONArray("data");
                        for (int i = 0; i < JAData.length(); i++) {
                            JSONObject JO = JAData.getJSONObject(i);
                            JSONObject JOJobStatus = JO.getJSONObject("jobstatus");
                            JSONObject JOCreatedAT = JO.getJSONObject("created_at");
                            JSONObject JOJob = JO.getJSONObject("job");
                            String jobStatus = JOJobStatus.getString("id");
                            String status = JOJobStatus.getString("value");
                            String status_color = JOJobStatus.getString("color");


                            String title = JO.getString("title");
                            // Suffixes are added here, so a count of 3 becomes "3 Proposals" and a
                            // time_ago of "2 days" becomes "2 days ago".
                            String proposals = JOJob.getString("total_proposals")+" Proposals";
                            String projectID = JO.getString("id");
                            String time_ago = JOCreatedAT.getString("time_ago")+" ago";
                            // On the "active" tab the status label is blanked and its color set to
                            // white.
                            if (filterBy.equalsIgnoreCase("active")) {
                                status_color = "#ffffff";
                                status = "";
                            }
                            persons.add(new MyProjectsGetSet(status, status_color, title, proposals, time_ago,projectID,jobStatus));



                        }
                        Log.d("Person Length",persons.size()+"");

                        // Reopens paging and moves to the next page; e.g. after page 1 loads,
                        // pageNumber becomes 2 for the next scroll-triggered request.
                        loading = true;
                        pageNumber++;
                        notifyAdapter();

                    } else {
                        // pageNumber is still 1 only when the first page failed, so the empty
                        // state with the server message and post button is shown; later failures
                        // just show a toast.
                        if (pageNumber <= 1) {
                            rv.setVisibility(View.GONE);
                            tvMessage.setVisibility(View.VISIBLE);
                            btnPostProject.setVisibility(View.VISIBLE);
                            rlPost.setVisibility(View.VISIBLE);
                            tvMessage.setText(JOResult.getString("message"));
                            // With no active jobs the screen switches itself to the "all" tab,
                            // styled as if the user had tapped it, and requests its first page.
                            if (filterBy.equalsIgnoreCase("active")) {
                                appliedFilter = "all";
                                initializeData(appliedFilter);
                                initializeAdapter();

                                tvAllWorkStream.setEnabled(false);
                                tvDeposit.setEnabled(true);
                                tvInvoices.setEnabled(true);

                                tvAllWorkStream.setTextColor(getResources().getColor(R.color.orange));
                                tvAllWorkStream.setTypeface(null, Typeface.BOLD);

                                tvDeposit.setTextColor(getResources().getColor(R.color.gray));
                                tvDeposit.setTypeface(null, Typeface.NORMAL);

                                tvInvoices.setTextColor(getResources().getColor(R.color.gray));
                                tvInvoices.setTypeface(null, Typeface.NORMAL);
                            }
                        } else {
                            Toast.makeText(MyProjects.this, "No More Data", Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (JSONException e) {
                    // Malformed replies are only logged; the list keeps whatever rows it already
                    // had.
                    Log.d("Exception", e.toString());
                }
            }
        }, URL, requestParams);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses any dialog still open when the activity stops and drops the reference so a
        // later reply's isShowing check sees null.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
