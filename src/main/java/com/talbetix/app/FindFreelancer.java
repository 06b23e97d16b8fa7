/*
 * Shows a paged, searchable and sortable list of freelancers fetched from the server, and refills
 * it whenever the user changes sort, search or filters, or pulls to refresh. Every reset calls
 * initializeData, which swaps in a fresh persons list, sets pageNumber to 1 and calls getList, and
 * then initializeAdapter, which binds a new adapter to that list. The asynchronous callback in
 * getList later appends parsed FreePerson rows and notifies the adapter. Filters live in the
 * "PREF_TALBETIX" shared preferences, written here or by the Filter screen, and are read back on
 * every request. A scroll listener fetches further pages, and the loading flag stops it from
 * asking again until the current page succeeds.
 */
package com.talbetix.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.talbetix.app.utility.AppIndexConstants;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFreelancer extends AppCompatActivity implements RecyclerView.OnItemTouchListener {

    /**
     * The list the adapter shows and the callback fills. Each reset replaces it rather than
     * clearing it, and getList compares its identity to drop responses that were meant for an
     * earlier list.
     */
    private List<FreePerson> persons;
    private RecyclerView rv;
    TLAPI tlapi;
    LinearLayoutManager llm;
    RVAdapter adapter;
    ProgressDialog dialog;
    TLConstants tlConstants;
    /**
     * True while the scroll listener may ask for the next page. It is cleared when a request is
     * made and set again only after a successful page, so a failed or empty page leaves scroll
     * loading off until the next reset.
     */
    private boolean loading = true;
    /**
     * Next page number to request. initializeData resets it to 1 and each successful response
     * increments it, so after pages 1 and 2 have loaded it is 3.
     */
    int pageNumber = 1;
    DatabaseHandler databaseHandler;
    HashMap<String, String> databaseUserMap;
    EditText etSearchFreelancer;
    Button btnBrowse;
    TextView tvBestRated;
    TextView tvNewFreelancers;
    TextView tvTrending;
    TextView tvFilterMsg;
    TextView tvMessage;
    /**
     * Sort key sent to the server: "trending" at start, "new", or "", which the tab code pairs
     * with the Best Rated highlight.
     */
    String sort = "trending";
    /**
     * Search text sent as q. It stays empty unless the search button has set it.
     */
    String q = "";
    int visibleItemCount,totalItemCount,pastVisiblesItems;
    private SwipeRefreshLayout swipeContainer;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    ImageButton btnSearch;
    private Tracker mTracker;
    String SCREEN_NAME = "Freelancer List";

    GestureDetector mGestureDetector;
    private OnItemClickListener mListener;
    private GoogleApiClient mClient;
    private String mTitle;
    private Uri mUrl;
    private String mDescription;
    /**
     * Set only when the Filter screen is opened from the menu, so that onResume knows whether to
     * reload.
     */
    private boolean reloadOnResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds the app indexing client and sets the page link, title and description that
        // getAction uses in onStart and onStop.
        AppIndexConstants appIndexConstants = new AppIndexConstants();
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        mUrl = appIndexConstants.freelancerList;
        mTitle = appIndexConstants.freelancerTitle;
        mDescription = appIndexConstants.freelancerDescription;

        setContentView(R.layout.activity_find_freelancer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar_find_free);
        rv=(RecyclerView)findViewById(R.id.rvFreelancers);
        etSearchFreelancer = (EditText) findViewById(R.id.etSearchFreelancer);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Find "+"Freelancers");
        // Records this screen view with Analytics, and dispatchLocalHits pushes queued hits out
        // now instead of leaving them queued.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        etSearchFreelancer.clearFocus();
        tlapi  = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
        editor=settings.edit();

        databaseHandler = new DatabaseHandler(getApplicationContext());
        // Without a stored login row the user is sent to the walkthrough and this activity
        // finishes. finish() does not leave onCreate, so the setup below still runs.
        int rowCountLogin = databaseHandler.getRowCountLoginAuth();
        if(rowCountLogin<=0){
            Toast.makeText(getApplicationContext(),"Please login",Toast.LENGTH_LONG).show();

            Intent login = new Intent(getApplicationContext(),WalkThrough.class);
            startActivity(login);
            finish();
            overridePendingTransition(R.anim.slide_up, R.anim.shrink_slide_down);
        }

        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);
        tvBestRated = (TextView)findViewById(R.id.tvBestRated);
        tvMessage = (TextView)findViewById(R.id.tvMessage);
        tvNewFreelancers = (TextView)findViewById(R.id.tvNewFreelancers);
        tvTrending = (TextView)findViewById(R.id.tvTrending);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        btnSearch = (ImageButton)findViewById(R.id.btnSearch);
        btnBrowse = (Button)findViewById(R.id.btnBrowse);
        tvFilterMsg = (TextView)findViewById(R.id.tvFilterMsg);
        etSearchFreelancer.setText("");

        // Shows the filter notice at startup when a filter flag is still stored in preferences
        // from an earlier search or from the Filter screen.
        if(settings.getString("filterApplied","").equalsIgnoreCase("1")){
            tvFilterMsg.setVisibility(View.VISIBLE);
        }
        else {
            tvFilterMsg.setVisibility(View.GONE);
        }

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box does nothing. A search sets the filter flag so the notice appears,
                // sends sort "" and highlights Best Rated, the tab that also uses sort "".
                if(etSearchFreelancer.getText().length()>0) {
                    editor.putString("filterApplied", "1");
                    editor.apply();
                    sort = "";
                    q = etSearchFreelancer.getText().toString();
                    tvBestRated.setTextColor(getResources().getColor(R.color.white));
                    tvNewFreelancers.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tvTrending.setTextColor(getResources().getColor(R.color.colorPrimary));
                    // initializeData must run before initializeAdapter, because it replaces
                    // persons and the adapter must wrap the new list that the pending response
                    // will fill.
                    initializeData();
                    initializeAdapter();
                }
            }
        });

        tvNewFreelancers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Build and send an Event.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_freelancers")
                        .setLabel("new")
                        .setAction("clicked_sort").build());
                tvBestRated.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvNewFreelancers.setTextColor(getResources().getColor(R.color.white));
                tvTrending.setTextColor(getResources().getColor(R.color.colorPrimary));
                // The box and q are cleared here.
                etSearchFreelancer.setText("");
                q = "";
                sort = "new";
                initializeData();
                initializeAdapter();
            }
        });

        tvTrending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Build and send an Event.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_freelancers")
                        .setLabel("trending")
                        .setAction("clicked_sort").build());
                tvBestRated.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvNewFreelancers.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvTrending.setTextColor(getResources().getColor(R.color.white));
                etSearchFreelancer.setText("");
                q = "";
                sort = "trending";
                initializeData();
                initializeAdapter();
            }
        });

        // Clears the search box and all stored filters, brings back the list that the empty-result
        // branch of getList hid, and reloads with no sort and no search.
        btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchFreelancer.setText("");
                btnBrowse.setVisibility(View.GONE);
                tvMessage.setVisibility(View.GONE);
                swipeContainer.setVisibility(View.VISIBLE);
                editor.putString("freeFilterCountry","");
                editor.putString("freeFilterSkills","");
                editor.putString("freeFilterMaxVal","");
                editor.putString("filterApplied","");
                editor.putString("freeFilterMinVal","");
                editor.apply();
                sort = "";
                q = "";
                initializeData();
                initializeAdapter();
            }
        });

        tvBestRated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Build and send an Event.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_freelancers")
                        .setLabel("best")
                        .setAction("clicked_sort").build());
                tvBestRated.setTextColor(getResources().getColor(R.color.white));
                tvNewFreelancers.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvTrending.setTextColor(getResources().getColor(R.color.colorPrimary));
                // Unlike the Trending and New tabs, this one leaves the search box and q as they
                // are, so the current search is kept while switching to sort "".
                sort = "";
                initializeData();
                initializeAdapter();
            }
        });

        // Pull to refresh clears the search and the stored filters but keeps the current sort. The
        // spinner is stopped in the success callback of getList.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                etSearchFreelancer.setText("");
                editor.putString("freeFilterCountry","");
                editor.putString("freeFilterSkills","");
                editor.putString("filterApplied","");
                editor.putString("freeFilterMaxVal","");
                editor.putString("freeFilterMinVal","");
                editor.apply();
                q = "";
                initializeData();
                initializeAdapter();
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Every scroll sends an Analytics event, but paging is checked only for downward scrolls
        // (dy > 0).
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("service")
                        .setAction("scrolled").build());
                if(dy > 0) {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    Log.d("Visible Item Count",visibleItemCount+"");
                    Log.d("Total Item Count",totalItemCount+"");
                    Log.d("Past Item Count",pastVisiblesItems+"");
                    if(loading) {
                        // Fires when the last item is visible. For example, 5 visible rows
                        // starting at position 15 of 20 gives 5 + 15 = 20 >= 20, so page
                        // pageNumber is requested. Clearing loading first keeps the scroll events
                        // that follow from sending the same request again.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Scrolling");
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            GoogleAnalytics.getInstance(getApplicationContext()).dispatchLocalHits();
                            getList(String.valueOf(pageNumber),sort);
                        }
                    }
                }
            }
        });

        // The first load uses sort "trending" together with any filters already stored.
        initializeData();
        initializeAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after the Filter screen opened from the menu, when the filter flag is set.
        if(reloadOnResume && settings.getString("filterApplied","").equalsIgnoreCase("1")){
            initializeData();
            initializeAdapter();
        }
        // Cleared on every resume, so coming back from any other screen does not reload.
        reloadOnResume = false;
    }

    private void initializeData(){
        // Keeps the filter notice in step with the preference flag on every reset.
        if(settings.getString("filterApplied","").equalsIgnoreCase("1")){
            tvFilterMsg.setVisibility(View.VISIBLE);
        }
        else {
            tvFilterMsg.setVisibility(View.GONE);
        }
        // Starting a fresh list here lets the callback in getList tell that older in-flight
        // responses belong to a list that has been replaced.
        pageNumber = 1;
        persons = new ArrayList<>();
        getList("1",sort);
    }

    private void initializeAdapter(){
        // A new adapter is built each time because the list object itself changes on each reset.
        adapter = new RVAdapter(persons);
        rv.setAdapter(adapter);
    }

    private void notifyAdapter(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Describes this screen as a completed view action on the indexed page built from the title,
     * description and link set in onCreate.
     */
    public Action getAction()
    {
        Thing object = new Thing.Builder()
                .setName(mTitle)
                .setDescription(mDescription)
                .setUrl(mUrl)
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * Sends one page request with the current query, sort and filter preferences, and appends the
     * results to persons when the response arrives. A dialog still showing from an earlier call is
     * dismissed first, so only one progress dialog is on screen.
     */
    private void getList(String pagenum,String sort){
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = ProgressDialog.show(this, "", "Please Wait...",
                true);
        String url = tlConstants.freelancerList;
        HashMap<String,String> params = new HashMap<>();
        // The access token and the basic user details are read from the local database on each
        // call.
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> userLoginAuthDetails = db.getUserLoginAuthDetails();
        HashMap<String, String> userBasicDetails = db.getUserBasicDetails();
        databaseUserMap = userBasicDetails;
        params.put("access_token",userLoginAuthDetails.get("accesstoken"));
        params.put("sort", sort);
        params.put("page", pagenum);
        params.put("q", q);

        // Each filter is sent only when its preference is non-empty, so a cleared filter drops out
        // of the request instead of being sent as an empty value.
        if(settings.getString("freeFilterCountry","").length()>0){
            params.put("clist", settings.getString("freeFilterCountry",""));
        }
        if(settings.getString("freeFilterSkills","").length()>0) {
            params.put("slist", settings.getString("freeFilterSkills", ""));
        }
        if(settings.getString("freeFilterMaxVal","").length()>0) {
            params.put("pmax", settings.getString("freeFilterMaxVal", ""));
        }
        if(settings.getString("freeFilterMinVal","").length()>0) {
            params.put("pmin", settings.getString("freeFilterMinVal", ""));
        }
        if(settings.getString("currency","").length()>0){
            params.put("currency", settings.getString("currency",""));
        }
        // Keep the access token out of the log
        HashMap<String,String> logParams = new HashMap<>(params);
        logParams.remove("access_token");
        Log.d("Request Params",logParams.toString());

        // Captures the list this request belongs to. If a reset replaces persons before the reply
        // arrives, the reply is ignored and the newer request's dialog stays up.
        final List<FreePerson> requestPersons = persons;
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT",result);
                if(requestPersons!=persons){
                    return;
                }
                if(dialog!=null){
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
                if(swipeContainer.isRefreshing()){
                    swipeContainer.setRefreshing(false);
                }
                try {
                    JSONObject object = new JSONObject(result);
                    // Status 1 means a page of users under users.data. Each entry must hold every
                    // field read below, because a missing key throws JSONException, which abandons
                    // the rest of the page without notifying the adapter, incrementing pageNumber
                    // or setting loading again.
                    if(object.getInt("status")==1) {
                        JSONArray userArray = object.getJSONObject("users").getJSONArray("data");
                        for(int i=0;i<userArray.length();i++) {
                            JSONObject getEachUser = userArray.getJSONObject(i);
                            JSONObject countryObj = getEachUser.getJSONObject("country");
                            JSONObject usersStatusObj = getEachUser.getJSONObject("uservice_status");
                            String name = getEachUser.getString("fname") + " " + getEachUser.getString("lname");
                            String photourl = getEachUser.getString("picturename");
                            int rating = getEachUser.getInt("avg_rating");
                            // For example, total_feedbacks 12 becomes "/ 12 Feedbacks".
                            String feedbacks = "/ " + getEachUser.getInt("total_feedbacks") + " Feedbacks";
                            String protitle = getEachUser.getString("headline");
                            int indcomp = Integer.parseInt(usersStatusObj.getString("id"));
                            Boolean online = getEachUser.getBoolean("online");
                            // verified is true only for "yes" in any case after trimming. For
                            // example, " Yes " gives true, while "no" or "1" give false.
                            String verifiedStr = getEachUser.getString("verified").trim();
                            String freelancer_id = getEachUser.getString("id");
                            String countryname = countryObj.getString("name");
                            String countryflag = countryObj.getString("flag");
                            Boolean verifiedBool;
                            if (verifiedStr.equalsIgnoreCase("yes")) {
                                verifiedBool = true;
                            } else {
                                verifiedBool = false;
                            }
                            persons.add(new FreePerson(name, protitle, countryname, countryflag, rating, feedbacks, photourl, freelancer_id, indcomp, online, verifiedBool));
                        }
                        Log.d("Person Length",persons.size()+"");
                        // A success turns scroll paging back on, moves to the next page and hides
                        // any empty-state views that an earlier empty result showed.
                        loading = true;
                        pageNumber = pageNumber + 1;
                        tvMessage.setVisibility(View.GONE);
                        btnBrowse.setVisibility(View.GONE);
                        swipeContainer.setVisibility(View.VISIBLE);
                        notifyAdapter();
                    }
                    else {
                        // A non-1 status on the first page shows the server's message and the
                        // Browse button in place of the list. On later pages it is ignored and
                        // loading stays false.
                        if(pageNumber<=1){

                            tvMessage.setVisibility(View.VISIBLE);
                            tvMessage.setText(object.getString("message"));
                            btnBrowse.setVisibility(View.VISIBLE);
                            swipeContainer.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    Log.d("Exception",e.toString());

                }

            }
        },url,params);
    }

    @Override
    public void onStart() {
        super.onStart();
        mClient.connect();
        AppIndex.AppIndexApi.start(mClient, getAction());
    }

    @Override
    protected void onStop() {

        // Ends the indexing view started in onStart while the client is still connected, then
        // drops any progress dialog still showing.
        AppIndex.AppIndexApi.end(mClient, getAction());
        mClient.disconnect();
        super.onStop();
        if(dialog!=null){
            if(dialog.isShowing()){
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        // Reports an item click only when a row lies under the touch, a listener is set and the
        // gesture detector accepts the event. Returning false leaves scrolling and child touches
        // to the RecyclerView.
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.move_current);
            return true;
        }
        else if(id == R.id.actionFilter){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("service")
                    .setAction("clicked_filter").build());
            Intent filter = new Intent(getApplicationContext(),Filter.class);
            // Set before starting Filter, so onResume reloads when the Filter screen has set the
            // filter flag.
            reloadOnResume = true;
            startActivity(filter);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
