/*
 * Shows a paged list of jobs fetched from the job-list API, with sort tabs, a text search,
 * pull-to-refresh and filters that are shared with other screens through the "PREF_TALBETIX"
 * preferences. Each (re)load goes through initializeData, which replaces the backing list and
 * requests page 1, and then initializeAdapter, which binds a new adapter to that list. The network
 * callback appends parsed jobs to the list, advances pageNumber and notifies the adapter.
 * Scrolling to the bottom requests the next page. A response that arrives after the list has been
 * replaced is dropped. The activity class also serves, through its second constructor, as the
 * RecyclerView touch listener that turns single taps into row clicks.
 */
package com.talbetix.app;

import android.app.ProgressDialog;
import android.content.Context;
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

/**
 * Besides being the screen, an instance built with the two-argument constructor is used as a
 * RecyclerView.OnItemTouchListener that reports taps on rows.
 */
public class ProjectList extends AppCompatActivity implements RecyclerView.OnItemTouchListener {
    String SCREEN_NAME = "Project List";
    ProjectListRVAdapter adapter;
    TextView tvMessage, tvLatest, tvPopular, tvFilterMsg, tvBudget, tvEnding, tvFeatured;
    Button btnBrowse;
    ImageButton btnSearch;
    private RecyclerView rv;
    /**
     * Backing list shared with the adapter; initializeData replaces it with a new list, and
     * getList uses its identity to tell current responses from stale ones.
     */
    private List<ProjectGetSet> persons;
    /**
     * Written by the scroll listener to decide when the last row is on screen.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Gate for infinite scroll: cleared when a next-page request starts and set again only when a
     * page is parsed successfully, so one scroll burst sends at most one request.
     */
    private boolean loading = true;
    TLAPI tlapi;
    TLConstants tlConstants;
    SwipeRefreshLayout swipeContainer;
    LinearLayoutManager llm;
    /**
     * q is the search text sent with every request; it stays empty until the search button is used
     * and is cleared again by pull-to-refresh.
     */
    String id, q = "";
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Next page to request; reset to 1 by initializeData and incremented after each successful
     * page.
     */
    int pageNumber = 1;
    DatabaseHandler databaseHandler;
    ProgressDialog dialog;
    EditText etSearch;
    /**
     * Sort key sent to the API: "" for latest, or "popular", "desc", "featured" or "ending"
     * depending on the selected tab.
     */
    String sort = "";

    private Tracker mTracker;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * mListener and mGestureDetector are set only by the two-argument constructor, so they are
     * null on the instance the system creates as the activity.
     */
    private OnItemClickListener mListener;
    GestureDetector mGestureDetector;
    HashMap<String, String> databaseUserMap;

    public ProjectList() {
    }

    /**
     * Builds the tap-detecting helper: the gesture detector reports true only on a single tap up,
     * which lets onInterceptTouchEvent tell taps apart from scrolls and flings.
     */
    public ProjectList(Context context, final OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector =
                new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }

                });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // A row is reported only when the touch lies over a child view, a listener is set and the
        // detector recognises a completed single tap.
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        // Returning false never takes over the gesture, so the RecyclerView still scrolls
        // normally.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private GoogleApiClient mClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final AppIndexConstants appIndexTalbetix = new AppIndexConstants();
        // The app-indexing client and the title, description and URL set here feed getAction,
        // which onStart and onStop report.
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        mUrl = appIndexTalbetix.jobList;
        mTitle = appIndexTalbetix.joblistTitle;
        mDescription = appIndexTalbetix.joblistDescription;

        setContentView(R.layout.activity_project_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.myToolbar);
        rv = (RecyclerView) findViewById(R.id.rv);
        etSearch = (EditText) findViewById(R.id.etSearch);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Find Jobs");
        etSearch.clearFocus();

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();

        // Receive Data Through Deep linking
        onNewIntent(getIntent());
        databaseHandler = new DatabaseHandler(getApplicationContext());
        /**
         * Checking if User is loggedin or not
         */
        if (databaseHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);
        tvLatest = (TextView) findViewById(R.id.tvLatest);
        tvPopular = (TextView) findViewById(R.id.tvPopular);
        tvBudget = (TextView) findViewById(R.id.tvBudget);
        btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        tvEnding = (TextView) findViewById(R.id.tvEnding);
        tvFeatured = (TextView) findViewById(R.id.tvFeatured);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvFilterMsg = (TextView) findViewById(R.id.tvFilterMsg);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        btnBrowse = (Button) findViewById(R.id.btnBrowse);

        etSearch.setText("");

        // Setting Google Analytics For Screentracking
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        // Event Tracker

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("find_jobs")
                .setAction("viewed")
                .build());


        // Resets the proposal and project filters to defaults on each creation; the price ceiling
        // depends on the stored currency, 300000 for INR and 5000 otherwise.
        editor.putString("shortlisted", "0");
        editor.putString("show", "all");
        editor.putString("sort", "");
        editor.putString("dontshowreject", "1");
        if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
            editor.putString("proposalFilterMinVal", "0");
            editor.putString("projectFilterMaxVal", "300000");
        } else {
            editor.putString("proposalFilterMinVal", "0");
            editor.putString("projectFilterMaxVal", "5000");
        }
        editor.putString("proposalFilterMaxValRating", "5");
        editor.putString("proposalFilterMinValRating", "0");
        editor.putString("filterAppliedProposal", "");
        editor.putString("projectFilterSubCategory", "");
        // The puts above are only staged in the shared editor; this apply writes them all
        // together.
        editor.putString("selectedCategoryID", "").apply();

        if (settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
        } else {
            tvFilterMsg.setVisibility(View.GONE);
        }


        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches only when the box holds text; marking filterApplied as "1" makes
                // initializeData show the filter notice.
                if (etSearch.getText().length() > 0) {
                    editor.putString("filterApplied", "1").apply();
                    q = etSearch.getText().toString();
                    initializeData();
                    initializeAdapter();
                }
            }
        });

        tvPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event Tracker
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_jobs")
                        .setLabel("popular")
                        .setAction("viewed")
                        .build());
                // Each sort tab greys the other four labels, highlights itself, sets sort and
                // reloads from page 1.
                tvLatest.setTextColor(getResources().getColor(R.color.grey500));
                tvBudget.setTextColor(getResources().getColor(R.color.grey500));
                tvEnding.setTextColor(getResources().getColor(R.color.grey500));
                tvFeatured.setTextColor(getResources().getColor(R.color.grey500));
                tvPopular.setTextColor(getResources().getColor(R.color.talbetix_color));
                sort = "popular";
                initializeData();
                initializeAdapter();
            }
        });

        tvBudget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event Tracker
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_jobs")
                        .setLabel("desc")
                        .setAction("viewed")
                        .build());
                tvLatest.setTextColor(getResources().getColor(R.color.grey500));
                tvBudget.setTextColor(getResources().getColor(R.color.talbetix_color));
                tvEnding.setTextColor(getResources().getColor(R.color.grey500));
                tvFeatured.setTextColor(getResources().getColor(R.color.grey500));
                tvPopular.setTextColor(getResources().getColor(R.color.grey500));
                sort = "desc";
                initializeData();
                initializeAdapter();
            }
        });

        tvFeatured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event Tracker
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_jobs")
                        .setLabel("desc")
                        .setAction("viewed")
                        .build());
                tvLatest.setTextColor(getResources().getColor(R.color.grey500));
                tvPopular.setTextColor(getResources().getColor(R.color.grey500));
                tvBudget.setTextColor(getResources().getColor(R.color.grey500));
                tvEnding.setTextColor(getResources().getColor(R.color.grey500));
                tvFeatured.setTextColor(getResources().getColor(R.color.talbetix_color));
                sort = "featured";
                initializeData();
                initializeAdapter();
            }
        });

        tvEnding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event Tracker
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_jobs")
                        .setLabel("desc")
                        .setAction("viewed")
                        .build());
                tvLatest.setTextColor(getResources().getColor(R.color.grey500));
                tvPopular.setTextColor(getResources().getColor(R.color.grey500));
                tvBudget.setTextColor(getResources().getColor(R.color.grey500));
                tvEnding.setTextColor(getResources().getColor(R.color.talbetix_color));
                tvFeatured.setTextColor(getResources().getColor(R.color.grey500));
                sort = "ending";
                initializeData();
                initializeAdapter();
            }
        });

        // Clears the skill and price filters and the applied flag, hides the empty-state message
        // and button, then reloads the full list.
        btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBrowse.setVisibility(View.GONE);
                tvMessage.setVisibility(View.GONE);
                swipeContainer.setVisibility(View.VISIBLE);
                editor.putString("projectFilterSkills", "");
                if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                    editor.putString("projectFilterMaxVal", "300000");
                } else {
                    editor.putString("projectFilterMaxVal", "5000");
                }
                editor.putString("projectFilterMinVal", "0");
                editor.putString("filterApplied", "").apply();
                initializeData();
                initializeAdapter();
            }
        });

        tvLatest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Event Tracker
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_jobs")
                        .setLabel("latest")
                        .setAction("viewed")
                        .build());


                tvBudget.setTextColor(getResources().getColor(R.color.grey500));
                tvEnding.setTextColor(getResources().getColor(R.color.grey500));
                tvFeatured.setTextColor(getResources().getColor(R.color.grey500));
                tvPopular.setTextColor(getResources().getColor(R.color.grey500));
                tvLatest.setTextColor(getResources().getColor(R.color.talbetix_color));
                sort = "";
                initializeData();
                initializeAdapter();
            }
        });

        // Pull-to-refresh drops the search text, skills, price range and category filters before
        // reloading; the spinner is stopped in the callback of the current request.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                tvFilterMsg.setVisibility(View.GONE);
                etSearch.setText("");
                q = "";
                editor.putString("projectFilterSkills", "");
                if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                    editor.putString("projectFilterMaxVal", "300000");
                } else {
                    editor.putString("projectFilterMaxVal", "5000");
                }
                editor.putString("projectFilterMinVal", "0");
                editor.putString("filterApplied", "");
                editor.putString("projectFilterCategory", "");
                editor.putString("projectFilterSubCategory", "");
                editor.putString("selectedCategoryID", "").apply();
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

                //check for scroll down
                if (dy > 0) {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    Log.d("Visible Item Count", "" + visibleItemCount);
                    Log.d("Total Item Count", "" + totalItemCount);
                    Log.d("Past Item Count", "" + pastVisiblesItems);

                    if (loading) {
                        // The last row is visible when the first visible position plus the number
                        // of visible rows reaches the item count; for example, with 10 items,
                        // first visible 6 and 4 visible, 6 + 4 = 10 triggers a request for
                        // pageNumber.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            GoogleAnalytics.getInstance(getApplicationContext()).dispatchLocalHits();
                            Log.v("...", "Scrolling");
                            // Cleared before the request so further scroll events do not send
                            // duplicates; it stays false after a failed or empty page, so
                            // scrolling does not request again until a later page loads
                            // successfully.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            String pNum = String.valueOf(pageNumber);
                            getList(pNum);
                        }
                    }
                }
            }
        });

        // Row taps store the tapped job's id and mark the view as not a proposal in preferences,
        // then open ProjectDetails, which receives the id only through that preference.
        rv.addOnItemTouchListener(
                new ProjectList(getApplicationContext(), new ProjectList.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        editor.putString("project_id", persons.get(position).id);
                        editor.putString("isProposal", "0").apply();
                        Intent intent = new Intent(getApplicationContext(), ProjectDetails.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    }
                })
        );
        // First load; initializeData must come before initializeAdapter so the adapter wraps the
        // list that the callback will fill.
        initializeData();
        initializeAdapter();

    }

    private String mTitle;
    @SuppressWarnings("FieldCanBeLocal")
    private String mDescription;
    private Uri mUrl;

    /**
     * Describes this screen for app indexing as a completed view of the title, description and URL
     * loaded in onCreate.
     */
    public Action getAction() {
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

    @Override
    public void onStart() {
        super.onStart();
        mClient.connect();
        AppIndex.AppIndexApi.start(mClient, getAction());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Coming back with filterApplied "1" (for example after the filter screen or a search)
        // resets the tabs to latest and reloads; "0" reloads with the current sort; any other
        // value only shows the list again without a request.
        if (settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
            tvLatest.setTextColor(getResources().getColor(R.color.talbetix_color));
            tvPopular.setTextColor(getResources().getColor(R.color.grey500));
            tvBudget.setTextColor(getResources().getColor(R.color.grey500));
            tvEnding.setTextColor(getResources().getColor(R.color.grey500));
            tvFeatured.setTextColor(getResources().getColor(R.color.grey500));
            sort = "";
            pageNumber = 1;
            initializeData();
            initializeAdapter();
        } else if (settings.getString("filterApplied", "").equalsIgnoreCase("0")) {
            initializeData();
            initializeAdapter();
        } else {
            tvFilterMsg.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a fresh list: the new ArrayList gives in-flight requests for the old list a different
     * identity, so their responses are ignored.
     */
    private void initializeData() {
        if (settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
        } else {
            tvFilterMsg.setVisibility(View.GONE);
        }

        tvMessage.setVisibility(View.GONE);
        rv.setVisibility(View.VISIBLE);

        persons = new ArrayList<>();
        // A fresh list starts again from the first page
        pageNumber = 1;
        String pNum = "1";
        getList(pNum);
    }

    private void initializeAdapter() {
        // A new adapter is created each time, so it must be called after initializeData to pick up
        // the replaced list.
        adapter = new ProjectListRVAdapter(persons);
        rv.setAdapter(adapter);
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends one page request with the current search, sort and preference filters; the callback
     * appends to the list that was current when the request started.
     */
    private void getList(String pNum) {

        // Only one progress dialog is kept: any open one is dismissed before the next is shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = ProgressDialog.show(ProjectList.this, "", "Please Wait...", true);
        // Captured so the callback can detect that initializeData replaced the list while this
        // request was pending.
        final List<ProjectGetSet> requestList = persons;

        // * To Handle String URL
        String URL = tlConstants.projectList;
        // * To handle POST Request Parameter
        HashMap<String, String> dataMap = new HashMap<>();
        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
        final HashMap<String, String> loginMap = databaseHandler.getUserLoginAuthDetails();
        databaseUserMap = databaseHandler.getUserBasicDetails();
        // The access token comes from the stored login details; every other parameter is rebuilt
        // from the fields and preferences on each call.
        dataMap.put("access_token", loginMap.get("accesstoken"));
        dataMap.put("page", pNum);
        dataMap.put("q", q);
        dataMap.put("sort", sort);
        dataMap.put("skill_matching", settings.getString("projectFilterSkills", ""));
        // The fallback price ceiling follows the currency as in onCreate; pmin falls back to an
        // empty string.
        if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
            dataMap.put("pmax", settings.getString("projectFilterMaxVal", "300000"));
        } else {
            dataMap.put("pmax", settings.getString("projectFilterMaxVal", "5000"));
        }
        dataMap.put("pmin", settings.getString("projectFilterMinVal", ""));
        dataMap.put("category", settings.getString("projectFilterCategory", ""));
        dataMap.put("currency", settings.getString("currency", ""));
        Log.d("Request Params", dataMap.toString());
        // * Calling Volley Call Back
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // A stale response returns before touching the dialog or spinner; the newer
                // request's own callback dismisses them.
                if (requestList != persons) {
                    return;
                }
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                swipeContainer.setRefreshing(false);
                // To handle The Result
                try {
                    JSONObject jsonObjectContents = new JSONObject(result);
                    String budget, totalproposals, ndaEnabled, recruiterEnabled, privateEnabled, urgentEnabled, featured;
                    int status = jsonObjectContents.getInt("status");
                    // Status 1 means the "projects.data" array holds this page's jobs.
                    if (status == 1) {
                        JSONObject jsonObject = jsonObjectContents.getJSONObject("projects");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectContent = jsonArray.getJSONObject(i);
                            JSONObject jsonObjectdisplayType = jsonObjectContent.getJSONObject("displayjobtype");
                            String title = jsonObjectContent.getString("title");
                            // id is a field, so after the loop it holds the id of the last job
                            // parsed.
                            id = jsonObjectContent.getString("id");
                            Log.d("ID", id);
                            String cur = jsonObjectContent.getString("currency");
                            budget = jsonObjectContent.getString("budget");
                            budget = tlConstants.amountSymbol(budget, cur);
                            // Jobs whose displayjobtype actualvalue is "3" get "/Hr" appended to
                            // their formatted budget.
                            if (jsonObjectdisplayType.getString("actualvalue").equalsIgnoreCase("3")) {
                                budget = tlConstants.amountSymbol(jsonObjectContent.getString("budget"), cur) + "/Hr";
                            }
                            totalproposals = jsonObjectContent.getString("total_proposals");
                            featured = jsonObjectContent.getString("featured");
                            ndaEnabled = jsonObjectContent.getString("addon_nda");
                            recruiterEnabled = jsonObjectContent.getString("addon_recruiter");
                            privateEnabled = jsonObjectContent.getString("addon_private");
                            urgentEnabled = jsonObjectContent.getString("addon_urgent");
                            JSONArray jsonArrayskill = jsonObjectContent.getJSONArray("skills");
                            // Builds the skills line: tags such as "web_design" and "php" give
                            // "Skills: web design, php" once the regex removes the trailing ", ";
                            // with no tags the text stays "Skills: ".
                            String skill = "Skills: ";
                            for (int j = 0; j < jsonArrayskill.length(); j++) {
                                JSONObject jsonObject1 = jsonArrayskill.getJSONObject(j);
                                String tagone = jsonObject1.getString("tag").replace("_", " ");
                                skill += tagone + ", ";
                            }
                            skill = skill.replaceAll(", $", "");
                            persons.add(new ProjectGetSet(title, budget, totalproposals, skill, id, featured, ndaEnabled, privateEnabled, recruiterEnabled, urgentEnabled));
                        }
                        Log.d("Person Length", persons.size() + "");
                        // Only a successful page re-arms scrolling and advances the page number,
                        // so the first page moves pageNumber from 1 to 2.
                        loading = true;
                        pageNumber++;
                        notifyAdapter();
                    } else if (pageNumber > 1) {
                        Toast.makeText(getApplicationContext(), "No more data", Toast.LENGTH_SHORT).show();
                    } else {
                        rv.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(jsonObjectContents.getString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the dialog and spinner have already
                    // been dismissed above, and loading stays false.
                    Log.d("Exception", e.toString());
                }
            }
        }, URL, dataMap);
    }

    @Override
    protected void onStop() {
        // Ends the app-indexing view begun in onStart before the client is disconnected.
        AppIndex.AppIndexApi.end(mClient, getAction());
        mClient.disconnect();


        super.onStop();
        // The dialog is dismissed and cleared so a callback arriving later finds it null or not
        // showing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_project_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed(); // handles up navigation
                return true;
            case R.id.menuFIlter:
                // Event Tracker
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_jobs")
                        .setAction("clicked_filter")
                        .build());

                Intent intent = new Intent(getApplicationContext(), ProjectFilter.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing filter screen instead of stacking a
                // new one; its result reaches this screen through preferences read in onResume.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Also called directly from onCreate with the launch intent. A VIEW intent with data stores
     * the last path segment as the skill filter, so a path ending in "/android" stores "android";
     * the next request sends it as skill_matching.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String skill = data.substring(data.lastIndexOf("/") + 1);
            editor.putString("projectFilterSkills", skill).apply();
        }
    }
}
