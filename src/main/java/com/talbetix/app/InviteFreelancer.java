/*
 * Shows a paged list of freelancers who can be invited to the project stored as "project_id",
 * loaded from the server through TLAPI. The sort tabs, the search button, the browse button and
 * swipe-to-refresh each reset the list: initializeData swaps in a new persons list and requests
 * page 1, then initializeAdapter binds a new adapter to that list. Every request reads its filter
 * values from the "PREF_TALBETIX" preferences, which the refine screen opened from the menu also
 * uses. onResume reloads when "filterApplied" is "1". Scrolling to the bottom fetches the next
 * page, with the loading flag allowing one such request at a time. Successful responses append to
 * persons, and responses for a list that has since been replaced are ignored.
 */
package com.talbetix.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also a RecyclerView item-touch listener that reports taps on list rows to mListener.
 */
public class InviteFreelancer extends AppCompatActivity implements RecyclerView.OnItemTouchListener {
    private RecyclerView rv;
    /**
     * Backing list of the current adapter. initializeData replaces it, and successful responses
     * append to it. getList compares its identity to tell whether a response still belongs to the
     * list on screen.
     */
    private List<InviteFreePerson> persons;
    TLAPI tlapi;
    TLConstants tlConstants;
    ProgressDialog dialog;
    DatabaseHandler databaseHandler;
    HashMap<String, String> databaseUserMap;
    /**
     * Holds the filter values passed between this screen and the filter screen, along with
     * "project_id" and "currency", which every request sends.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    GestureDetector mGestureDetector;
    TextView tvBestRated, tvNewFreelancers, tvTrending, tvMessage;
    private SwipeRefreshLayout swipeContainer;
    RVAdapterInvite adapter;
    LinearLayoutManager llm;
    EditText etSearchFreelancer;
    ImageButton btnSearch;
    Button btnBrowse;

    /**
     * Read from the layout manager on each downward scroll, and used only to detect that the last
     * row is visible.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * True when a next-page request may start. It becomes false when one is sent and true again
     * only after a successful response.
     */
    private boolean loading = true;
    /**
     * Page sent by the next scroll-triggered request. initializeData resets it to 1, and each
     * successful page adds one, so after page 1 loads the next scroll asks for "2".
     */
    int pageNumber = 1;

    /**
     * Sent as "sort": "" for the best-rated tab, "new" or "trending" for the other tabs.
     */
    String sort = "";
    /**
     * Search text sent as "q" with every request, including scroll-triggered pages.
     */
    String q = "";

    private Tracker mTracker;
    String SCREEN_NAME = "Invite Freelancer";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_freelancer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        rv = (RecyclerView) findViewById(R.id.rv);
        etSearchFreelancer = (EditText) findViewById(R.id.etSearchFreelancer);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Find Freelancers");
        etSearchFreelancer.clearFocus();

        // Initializers
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        // Mode 0 is Context.MODE_PRIVATE.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getApplicationContext());

        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);


        tvBestRated = (TextView) findViewById(R.id.tvBestRated);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvNewFreelancers = (TextView) findViewById(R.id.tvNewFreelancers);
        tvTrending = (TextView) findViewById(R.id.tvTrending);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        btnBrowse = (Button) findViewById(R.id.btnBrowse);

        etSearchFreelancer.setText("");

        // Google Analytics
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        // Logs an event for reaching this step of posting a project, labelled with the stored
        // project id, or "" if none is stored.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("post_project").setLabel(settings.getString("project_id", "")).setAction("s_inviteF").build());


        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text does nothing. A search resets sort to "" and highlights the
                // best-rated tab, so the query is sent with the default ordering.
                if (etSearchFreelancer.getText().length() > 0) {
                    sort = "";
                    q = etSearchFreelancer.getText().toString();
                    tvBestRated.setTextColor(getResources().getColor(R.color.tl_primary));
                    tvNewFreelancers.setTextColor(getResources().getColor(R.color.colorPrimaryText));
                    tvTrending.setTextColor(getResources().getColor(R.color.colorPrimaryText));

                        /*
                        * Initialize ArrayList
                        * Create Adapter
                        * */
                    initializeData();
                    // Order matters: initializeData must run first so the new adapter wraps the
                    // fresh list that the page-1 response will fill.
                    initializeAdapter();
                }
            }
        });

        tvNewFreelancers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvBestRated.setTextColor(getResources().getColor(R.color.colorPrimaryText));
                tvNewFreelancers.setTextColor(getResources().getColor(R.color.tl_primary));
                tvTrending.setTextColor(getResources().getColor(R.color.colorPrimaryText));
                etSearchFreelancer.setText("");

                // The text box and the query are cleared here. The sort value picks the ordering
                // sent as "sort".
                q = "";
                sort = "new";

                        /*
                        * Initialize ArrayList
                        * Create Adapter
                        * */
                initializeData();
                initializeAdapter();
            }
        });

        tvTrending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvBestRated.setTextColor(getResources().getColor(R.color.colorPrimaryText));
                tvNewFreelancers.setTextColor(getResources().getColor(R.color.colorPrimaryText));
                tvTrending.setTextColor(getResources().getColor(R.color.tl_primary));
                etSearchFreelancer.setText("");
                q = "";
                sort = "trending";
                /*
                        * Initialize ArrayList
                        * Create Adapter
                        * */
                initializeData();
                initializeAdapter();
            }
        });

        btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Browse clears the country, skills and price filters and "filterApplied" to "".
                // The rating, feedback and group filter keys and the current sort are left
                // unchanged.
                etSearchFreelancer.setText("");
                btnBrowse.setVisibility(View.GONE);
                tvMessage.setVisibility(View.GONE);
                swipeContainer.setVisibility(View.VISIBLE);
                editor.putString("freeFilterCountry", "");
                editor.putString("freeFilterSkills", "");
                editor.putString("freeFilterMaxVal", "");
                editor.putString("filterApplied", "");
                editor.putString("freeFilterMinVal", "");
                editor.apply();

                q = "";

                        /*
                        * Initialize ArrayList
                        * Create Adapter
                        * */
                initializeData();
                initializeAdapter();
            }
        });
        tvBestRated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvBestRated.setTextColor(getResources().getColor(R.color.tl_primary));
                tvNewFreelancers.setTextColor(getResources().getColor(R.color.colorPrimaryText));
                tvTrending.setTextColor(getResources().getColor(R.color.colorPrimaryText));

                // Unlike the other tabs, q is not cleared here, so earlier search text is still
                // sent with the best-rated request.
                sort = "";
                    /*
                    * Initialize ArrayList, Create Adapter
                    * */
                initializeData();
                initializeAdapter();
            }
        });


        // Swipe Container Refresher
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                etSearchFreelancer.setText("");
                editor.putString("freeFilterCountry", "");
                editor.putString("freeFilterSkills", "");
                editor.putString("filterApplied", "");
                // Unlike browse, refresh sets the price bounds to "0" and "5000" rather than to
                // empty strings.
                editor.putString("freeFilterMaxVal", "5000");
                editor.putString("freeFilterMinVal", "0");
                editor.apply();

                q = "";

                /*
                * Initialize ArrayList, Create Adapter
                * */
                initializeData();
                initializeAdapter();
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls (dy > 0) can trigger a next-page fetch.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    if (loading) {
                        // Fires once the last row is on screen. For example, 5 visible rows
                        // starting at position 15 of 20 gives 5 + 15 = 20 >= 20.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Scrolling");
                            // Clearing the flag before the request stops later scroll events from
                            // firing duplicate requests for the same page.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            // Do pagination.. i.e. fetch new data
                            getList(String.valueOf(pageNumber), sort);
                        }
                    }
                }
            }
        });


        initializeData();
        initializeAdapter();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A successful load always stores "filterApplied" as "1", so returning to this screen
        // after any successful load reloads from page 1. Browse and refresh clear the value to "".
        String filterStatus = settings.getString("filterApplied", "");
        if (filterStatus.equalsIgnoreCase("1")) {
            initializeData();
            initializeAdapter();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing the dialog and dropping the reference means a response arriving after this
        // finds dialog null and skips its own dismissal.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Finds the row under the touch point. Because of the short-circuit order, the gesture
        // detector is consulted only when a row was hit and a listener is set. Returning false
        // leaves the events to the RecyclerView.
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


    /**
     * A new list is created before the request so the snapshot taken in getList points at it,
     * which makes responses to any earlier request stale.
     */
    private void initializeData() {
        persons = new ArrayList<>();
        getList("1", sort);
        pageNumber = 1;
    }

    /**
     * Each reset binds a new adapter to the current persons list rather than clearing the old
     * adapter.
     */
    private void initializeAdapter() {
        adapter = new RVAdapterInvite(persons);

        rv.setAdapter(adapter);
    }

    /**
     * A full refresh after a page is appended, since the adapter's list is the persons list that
     * was just extended.
     */
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * str is the page number as text. The sort parameter shadows the field, but q is read from the
     * field when the request is built.
     */
    private void getList(final String str, String sort) {
        // Each call dismisses any earlier dialog and replaces the dialog field, so only the most
        // recently shown progress dialog is tracked for dismissal.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = ProgressDialog.show(this, "", "Please Wait...", true);
        String api = tlConstants.inviteFreelancer;
        final Map<String, String> param = new HashMap<>();
        // A local handler shadows the field. The access token and basic user details are read
        // again for every request.
        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> userLoginAuthDetails = databaseHandler.getUserLoginAuthDetails();
        databaseUserMap = databaseHandler.getUserBasicDetails();

        param.put("access_token", userLoginAuthDetails.get("accesstoken"));
        param.put("sort", sort);
        param.put("page", str);
        param.put("q", q);
        // Every filter comes from preferences with a default of "", so a key the filter screen
        // never wrote is sent as an empty string.
        param.put("clist", settings.getString("freeFilterCountry", ""));
        param.put("slist", settings.getString("freeFilterSkills", ""));
        param.put("pmax", settings.getString("freeFilterMaxVal", ""));
        param.put("pmin", settings.getString("freeFilterMinVal", ""));
        param.put("jobid", settings.getString("project_id", ""));
        param.put("ratingMax", settings.getString("freeFilterMaxValRating", ""));
        param.put("feedbackMax", settings.getString("freeFilterMaxValFeedback", ""));
        param.put("ratingMin", settings.getString("freeFilterMinValRating", ""));
        param.put("feedbackMin", settings.getString("freeFilterMinValFeedback", ""));
        param.put("freelancerGroup", settings.getString("freeFilterGroup", ""));
        param.put("currency", settings.getString("currency", ""));

        final String projectID = settings.getString("project_id", "");
        // Snapshot of the list this request fills, checked in the callback to detect that a newer
        // reset replaced it.
        final List<InviteFreePerson> requestList = persons;

        // Log the request without the access token
        Map<String, String> loggedParams = new HashMap<>(param);
        loggedParams.remove("access_token");
        Log.d("Request Params", loggedParams.toString());

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // Comparison is by identity. A stale response leaves the dialog and refresh
                // indicator alone, because the newer request replaced the dialog and owns them.
                if (requestList != persons) {
                    return;
                }
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                swipeContainer.setRefreshing(false);
                JSONObject response;
                try {
                    response = new JSONObject(result);
                    int status = response.getInt("status");
                    if(status == 1) {
                        // "users.data" holds this page of freelancers. "slist" is the skill list
                        // returned by the server.
                        JSONArray projects = response.getJSONObject("users").getJSONArray("data");
                        JSONArray getSkillSet = response.getJSONArray("slist");
                        String selectedSkills = "";
                        // Each skill is put in front of the previous ones, so ["a","b"] becomes
                        // "a," and then "b,a," with a trailing comma.
                        for (int k = 0; k < getSkillSet.length(); k++) {
                            selectedSkills = getSkillSet.getString(k) + "," + selectedSkills;
                        }

                        //Set updated user filter status in app
                        editor.putString("freeFilterSkills", selectedSkills);
                        editor.putString("filterApplied", "1");
                        editor.apply();
                        /*Put all the items in persons list*/
                        for (int i = 0; i < projects.length(); i++) {
                            JSONObject person = projects.getJSONObject(i);
                            // The service type id arrives as a string in "uservice_type" and is
                            // parsed to int for the model.
                            JSONObject userServiceObject = person.getJSONObject("uservice_type");
                            /*Create Variables to put in the model*/
                            String name = person.getString("fname");
                            // The value is discarded, but getString throws JSONException when
                            // "lname" is absent, so the field must still be present.
                            person.getString("lname");
                            String image = person.getString("picturename");
                            Boolean invited = person.getBoolean("invited");
                            int ratings = person.getInt("ratings");
                            // For example, total_feedbacks 12 gives "/ 12 Feedbacks".
                            String feedbacks = "/ " + person.getInt("total_feedbacks") + " Feedbacks";
                            String headline = person.getString("headline");
                            int typeID = Integer.parseInt(userServiceObject.getString("id"));
                            Boolean mOnlineStatus = person.getBoolean("online");
                            String freelancerID = person.getString("id");
                            String country = person.getString("country");
                            String flag = person.getString("flag");
                            persons.add(new InviteFreePerson(name, headline, country, flag, ratings, feedbacks, image, freelancerID, typeID, projectID, invited, mOnlineStatus));
                        }
                        Log.d("Person Length", persons.size() + "");
                        tvMessage.setVisibility(View.GONE);
                        btnBrowse.setVisibility(View.GONE);
                        swipeContainer.setVisibility(View.VISIBLE);
                        // Only a successful page re-enables scroll loading and advances
                        // pageNumber. After a non-1 status or a parse error, scrolling requests
                        // nothing more until a later load succeeds.
                        loading = true;
                        pageNumber++;
                        notifyAdapter();
                    } else {
                        // A status other than 1 swaps the list for the server message and a browse
                        // button. btnBrowse or a later successful load reverses this swap.
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(response.getString("message"));
                        btnBrowse.setVisibility(View.VISIBLE);
                        swipeContainer.setVisibility(View.GONE);
                    }
                }
                catch (JSONException e) {
                    // On a parse error the dialog and refresh indicator are already cleared. Rows
                    // added before the failing item stay in persons, but the adapter is not
                    // notified.
                    Log.d("Exception", e.toString());
                }
            }
        }, api , param);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_invite_freelancer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation behaves like back, with a slide-out-to-the-right transition.
        if(id == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        if (id == R.id.action_refine) {
            // Opens the filter screen. When the user comes back, onResume reloads if
            // "filterApplied" is "1".
            Intent refine =  new Intent(getApplicationContext(), InviteFilter.class);
            startActivity(refine);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback for a tapped row, given its view and adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Read by onInterceptTouchEvent. While it is null, taps are not reported.
     */
    private OnItemClickListener mListener;
}
