/*
 * Shows the signed-in user's jobs in a paged RecyclerView, filtered by All, Active or Completed
 * tabs. Each tap on a tab calls initializeData, which resets persons and pageNumber and requests
 * page 1 through getList, and then initializeAdapter binds a new RVMyProjects to that same list.
 * getList appends each page's rows, advances pageNumber and refreshes the adapter. The scroll
 * listener asks for the next page when the last row comes into view and current_page is below
 * last_page, and the loading flag stops repeat triggers while a page is pending. When the Active
 * filter returns nothing on its first page, the screen switches to the All filter.
 */
package com.talbetix.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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
import com.talbetix.app.adapters.RVMyProjects;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.MyProjectsGetSet;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProjects extends AppCompatActivity implements RecyclerView.OnItemTouchListener {

    GestureDetector mGestureDetector;

    LinearLayoutManager llm;
    RVMyProjects adapter;

    /**
     * Scroll gate: set false when a next-page load is triggered, and set back to true only after a
     * page arrives with status 1. Repeated scroll events at the bottom therefore trigger one
     * request.
     */
    private boolean loading = true;

    private RecyclerView rv;
    private List<MyProjectsGetSet> persons;
    RelativeLayout rlPost;
    TextView tvMessage;
    Button btnPostProject;
    ProgressDialog dialog;

    TLAPI tlapi;
    TLConstants tlConstants;

    DatabaseHandler databaseHandler;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    HashMap<String, String> databaseUserMap;

    /**
     * current_page and last_page from the latest response. The scroll listener fetches more only
     * while current < total; for example, current 2 and total 3 allows one more page.
     */
    int total, current;
    /**
     * Page to request next. initializeData resets it to 1 and each successful page increments it,
     * so after page 1 loads it holds 2.
     */
    int pageNumber = 1;
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    /**
     * Filter sent with each request and reused when paging. It starts as "active", matching the
     * Active tab that onCreate disables.
     */
    String appliedFilter = "active";
    private Tracker mTracker;
    String SCREEN_NAME = "My Jobs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_projects);

        // The screen view is reported once on create and again each time the list reaches its end;
        // dispatchLocalHits sends queued hits immediately.
        mTracker = ((TLApplication) this.getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        Toolbar toolbar = findViewById(R.id.toolbar);
        rv = findViewById(R.id.rv);
        rlPost = findViewById(R.id.rl_post);
        tvMessage = findViewById(R.id.tv_message);
        btnPostProject = findViewById(R.id.btn_post);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Jobs");
        getSupportActionBar().setElevation(10f);

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        databaseHandler = new DatabaseHandler(getApplicationContext());

        // isMyProposal is reset to "0" every time this screen is created.
        editor.putString("isMyProposal", "0");
        editor.apply();

        // With no stored login row, the user is sent to WalkThrough. finish does not end onCreate,
        // so the remaining setup and the first request still run.
        if (databaseHandler.getRowCountLoginAuth() > 0) {
        } else {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class)
            );
            finish();
            overridePendingTransition(R.anim.push_out, R.anim.push_out_below);
        }

        // A fixed size lets RecyclerView skip re-measuring itself when its contents change.
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);

        myAllJobs = findViewById(R.id.my_all_jobs);
        myActiveJobs = findViewById(R.id.my_active_jobs);
        myCompletedJobs = findViewById(R.id.my_completed_jobs);

        btnPostProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every edit_* value, isEdit and free_id before opening PostProjectBasics,
                // so no value stored by an earlier edit carries over.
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
                editor.apply();
                Intent intent = new Intent(getApplicationContext(), PostProjectBasics.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can reach the end of the list, so upward scrolls are
                // ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    Log.d("Visible Item Count", visibleItemCount + "");
                    Log.d("Total Item Count", totalItemCount + "");
                    Log.d("Past Item Count", pastVisiblesItems + "");

                    if (loading) {
                        // The end is reached when the first visible position plus the visible row
                        // count covers every item; for example, 10 items, first visible 6 and 4
                        // visible gives 10 >= 10.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Scrolling");
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            GoogleAnalytics.getInstance(getApplicationContext()).dispatchLocalHits();
                            // loading is cleared even on the last page, so once current equals
                            // total, later scrolls to the bottom start no load.
                            if (current < total) {
                                getList(appliedFilter);
                            }
                        }
                    }
                }
            }
        });

        // A disabled tab marks the selected filter; Active starts selected, matching
        // appliedFilter.
        myActiveJobs.setEnabled(false);

        myAllJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab sets the filter and restarts from page 1 with a new list and adapter.
                // It then disables itself and turns accent and bold, while the other two tabs
                // return to normal style.
                appliedFilter = "all";
                initializeData(appliedFilter);
                initializeAdapter();
                myAllJobs.setEnabled(false);
                myActiveJobs.setEnabled(true);
                myCompletedJobs.setEnabled(true);
                myAllJobs.setTextColor(getResources().getColor(R.color.colorAccent));
                myAllJobs.setTypeface(null, Typeface.BOLD);
                myActiveJobs.setTextColor(getResources().getColor(R.color.tv12));
                myActiveJobs.setTypeface(null, Typeface.NORMAL);
                myCompletedJobs.setTextColor(getResources().getColor(R.color.tv12));
                myCompletedJobs.setTypeface(null, Typeface.NORMAL);
            }
        });

        myActiveJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reset as the All tab, with Active as the selected tab.
                appliedFilter = "active";
                initializeData(appliedFilter);
                initializeAdapter();
                myAllJobs.setEnabled(true);
                myActiveJobs.setEnabled(false);
                myCompletedJobs.setEnabled(true);
                myAllJobs.setTextColor(getResources().getColor(R.color.tv12));
                myAllJobs.setTypeface(null, Typeface.NORMAL);
                myActiveJobs.setTextColor(getResources().getColor(R.color.colorAccent));
                myActiveJobs.setTypeface(null, Typeface.BOLD);
                myCompletedJobs.setTextColor(getResources().getColor(R.color.tv12));
                myCompletedJobs.setTypeface(null, Typeface.NORMAL);
            }
        });

        myCompletedJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reset, with Completed as the selected tab.
                appliedFilter = "completed";
                initializeData(appliedFilter);
                initializeAdapter();
                myAllJobs.setEnabled(true);
                myActiveJobs.setEnabled(true);
                myCompletedJobs.setEnabled(false);
                myAllJobs.setTextColor(getResources().getColor(R.color.tv12));
                myAllJobs.setTypeface(null, Typeface.NORMAL);
                myActiveJobs.setTextColor(getResources().getColor(R.color.tv12));
                myActiveJobs.setTypeface(null, Typeface.NORMAL);
                myCompletedJobs.setTextColor(getResources().getColor(R.color.colorAccent));
                myCompletedJobs.setTypeface(null, Typeface.BOLD);
            }
        });

        // The first load uses the default "active" filter.
        initializeData(appliedFilter);
        initializeAdapter();
    }

    /**
     * Shows the list, hides the empty-state views, resets to page 1 and creates a new persons
     * list. getList fills that list asynchronously, so initializeAdapter must bind it right after
     * this call.
     */
    public void initializeData(String jobType) {
        rv.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);
        rlPost.setVisibility(View.GONE);
        btnPostProject.setVisibility(View.GONE);
        pageNumber = 1;
        persons = new ArrayList<>();
        getList(jobType);
    }

    public void initializeAdapter() {
        // The adapter wraps the same persons instance that initializeData created, so getList only
        // has to append to persons and call notifyAdapter.
        adapter = new RVMyProjects(persons);
        rv.setAdapter(adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(motionEvent)) {
            mListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
        }
        // Returning false in every case leaves the touch to RecyclerView and its rows.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }

    private void notifyAdapter(){
        // Full refresh after a page is appended; it relies on adapter already existing from
        // initializeAdapter.
        adapter.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mListener;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_post_project, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow acts like back, with the zoom-back transition.
        if (id == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public TextView myAllJobs, myActiveJobs, myCompletedJobs;

    private void getList(final String jobType) {
        // A progress dialog is shown for every page request, scroll loads included, and closed
        // when the response arrives or in onStop.
        dialog = ProgressDialog.show(this, "", "Please Wait...", true);

        String url = tlConstants.myProject;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> mapHeader = new HashMap<>();

        DatabaseHandler handler = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> queryValues = handler.getUserLoginAuthDetails();
        databaseUserMap = handler.getUserBasicDetails();

        // The token from the stored login record authorizes the call; filter and page select which
        // slice of the user's jobs comes back.
        mapHeader.put("authorization", queryValues.get("accesstoken"));
        params.put("filter", jobType);
        params.put("page", String.valueOf(pageNumber));

        Log.d("Request Params", "Role param " + params.toString());

        tlapi.makeAPIcallWithHeaders(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", "Role param " + result);

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getInt("status") == 1) {
                        JSONObject projectsObject = jsonObject.getJSONObject("projects");
                        // The paging numbers are read as strings and parsed into current and total
                        // for the scroll check.
                        current = Integer.parseInt(projectsObject.getString("current_page"));
                        total = Integer.parseInt(projectsObject.getString("last_page"));
                        JSONArray jsonArray = projectsObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            JSONObject jobstatusObject = object.getJSONObject("jobstatus");
                            String actualvalue = jobstatusObject.getString("actualvalue");
                            String displayvalue = jobstatusObject.getString("displayvalue");

                            String projectname = object.getString("title");
                            // The proposal count becomes a display label; for example, 5 becomes
                            // "5 Proposals".
                            String projectproposals = object.getString("total_proposals") + " Proposals";
                            String projectid = object.getString("id");
                            String createdAt = object.getString("created_at");

                            boolean canEdit = object.getBoolean("canEdit");
                            boolean canDelete = object.getBoolean("canDelete");
                            boolean canClose = object.getBoolean("canClose");
                            boolean viewProposal = object.getBoolean("viewProposal");

                            String status;

                            // On the Active filter the status label is left blank; other filters
                            // show the server's displayvalue.
                            if (jobType.equalsIgnoreCase("active"))
                                status = "";
                            else {
                                status = displayvalue;
                            }

                            // Each row gets a white colour string, the job's status fields and the
                            // four permission flags from the server.
                            persons.add(new MyProjectsGetSet(status, "#ffffff", projectname, projectproposals, createdAt, projectid, actualvalue, object.getString("status"), canEdit, canDelete, canClose, viewProposal));
                        }

                        Log.d("Person Length", persons.size() + "");

                        // Reopen the scroll gate and move to the next page before refreshing the
                        // list.
                        loading = true;
                        pageNumber++;
                        notifyAdapter();

                    } else {
                        //For no result found
                        if (pageNumber <= 1) {
                            // A non-success answer for page 1 means the filter has no jobs, so the
                            // list is hidden and the server message and post button are shown.
                            rv.setVisibility(View.GONE);
                            tvMessage.setVisibility(View.VISIBLE);
                            btnPostProject.setVisibility(View.VISIBLE);
                            rlPost.setVisibility(View.VISIBLE);
                            tvMessage.setText(jsonObject.getString("message"));

                            if (jobType.equalsIgnoreCase("active")) {
                                // An empty Active filter falls back to All, restarting from page 1
                                // and styling the tabs as if All had been tapped. initializeData
                                // hides the message views again while that request runs.
                                appliedFilter = "all";
                                initializeData(appliedFilter);
                                initializeAdapter();

                                myAllJobs.setEnabled(false);
                                myActiveJobs.setEnabled(true);
                                myCompletedJobs.setEnabled(true);
                                myAllJobs.setTextColor(getResources().getColor(R.color.colorAccent));
                                myAllJobs.setTypeface(null, Typeface.BOLD);
                                myActiveJobs.setTextColor(getResources().getColor(R.color.tv12));
                                myActiveJobs.setTypeface(null, Typeface.NORMAL);
                                myCompletedJobs.setTextColor(getResources().getColor(R.color.tv12));
                                myCompletedJobs.setTypeface(null, Typeface.NORMAL);
                            }

                        } else {
                            //Toast that - No more data
                            Toast.makeText(MyProjects.this, "No More Data", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the dialog has already been dismissed and
                    // loading is not reset here.
                    Log.d("Exception", e.toString());
                }
            }
        }, url, params, mapHeader);

    }


    @Override
    protected void onStop() {
        super.onStop();

        // Dismiss and drop any dialog still showing when the screen leaves view, so it does not
        // stay attached to a stopped activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
