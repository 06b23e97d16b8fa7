/*
 * Shows the signed-in user's contests in a paged list split into six status tabs (active, closed,
 * awarded, expired, completed and pending), and opens the contest posting flow. Each tab click
 * stores its filter in appliedFilter, resets the list and page counter through initializeData,
 * rebuilds the adapter, and restyles the tabs so only the chosen one is orange and bold. getList
 * sends the filter and page number with the stored access token. It parses the returned page into
 * MyContestGetSet items, appends them to the shared persons list and advances pageNumber. A scroll
 * listener asks for the next page when the last row comes into view, and the loading flag makes
 * scrolling start at most one page request until a successful response re-arms it.
 */
package com.talbetix.app.activities;

import android.app.ProgressDialog;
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
import com.talbetix.app.adapters.RVMyContest;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.MyContestGetSet;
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
 * Activity listing the user's own contests by status. It also implements
 * RecyclerView.OnItemTouchListener so that row taps can be reported to an OnItemClickListener.
 */
public class MyContest extends AppCompatActivity implements RecyclerView.OnItemTouchListener {

    private RecyclerView rv;
    /**
     * The list that the adapter displays and the getList callback appends to. initializeData
     * replaces it with a new empty list on every filter change.
     */
    private List<MyContestGetSet> persons;
    RVMyContest adapter;
    LinearLayoutManager llm;
    RelativeLayout rlPost;
    TextView tvMessage, tvActive, tvclosed, tvAwarded, tvExpired, tvCompleted, tvPending;
    Button btnPostProject;
    ProgressDialog dialog;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TLAPI tlapi;
    HashMap<String, String> databaseUserMap;
    TLConstants tlConstants;
    /**
     * Paging values copied from each successful response: total is the overall count, current is
     * the page just returned, and lastPage is the highest page. The scroll listener compares
     * current against lastPage.
     */
    int total, current, lastPage;
    /**
     * Gate for the scroll listener. It is cleared when the end of the list is reached and set
     * again only after a successful page response, so repeated scroll events near the bottom do
     * not each start a request.
     */
    private boolean loading = true;
    /**
     * Scratch values the scroll listener reads from the layout manager on each downward scroll.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    GestureDetector mGestureDetector;

    DatabaseHandler databaseHandler;

    /**
     * The next page to request, starting at 1. initializeData resets it and each successful
     * response increments it, so after page 1 loads it holds 2.
     */
    int pageNumber = 1;
    /**
     * The status filter sent as the "filter" parameter; one of the six tab values, with "active"
     * by default and on first load.
     */
    String appliedFilter = "active";
    private Tracker mTracker;
    String SCREEN_NAME = "My Contest";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_contest);

        // The tracker comes from the application object; a screen view hit is sent once here and
        // again each time scrolling reaches the end of the list.
        mTracker = ((TLApplication) getApplication()).getDefaultTracker();

        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Sends hits queued on the device now, rather than waiting for the next automatic
        // dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        Toolbar toolbar = findViewById(R.id.toolbar);
        rv = findViewById(R.id.rvcontestlist);
        rlPost = findViewById(R.id.rlpostcontest);
        tvMessage = findViewById(R.id.label_nodata);
        btnPostProject = findViewById(R.id.btnPostProject);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Contest");
        getSupportActionBar().setElevation(10);

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());

        // The same preference file is used by the contest posting screens
        // through the keys cleared below.
        settings = getApplicationContext().getSharedPreferences(
                "PREF_TALBETIX", MODE_PRIVATE);
        // This editor writes the draft keys that the post button blanks before opening the posting
        // flow.
        editor = settings.edit();

        // Send the user to the walkthrough when no login is stored
        databaseHandler = new DatabaseHandler(getApplicationContext());

        // A count of zero or less means no stored login row, so there is no access token for
        // getList to send.
        int rowCount = databaseHandler.getRowCountLoginAuth();

        if (rowCount <= 0)
        {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(
                    getApplicationContext(),
                    WalkThrough.class);
            startActivity(intent);
            // Finishing removes this activity from the back stack, so pressing back from the
            // walkthrough does not return to the contest list.
            finish();
            overridePendingTransition(R.anim.enter_from_right,
                    R.anim.exit_to_left);
        }

        // Item changes do not alter the RecyclerView's own size, so it can skip measuring itself
        // again when the adapter is notified.
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);

        tvActive = findViewById(R.id.contest_activetab);
        tvclosed = findViewById(R.id.contest_closedtab);
        tvAwarded = findViewById(R.id.contest_awardedtab);
        tvExpired = findViewById(R.id.contest_expiredtab);
        tvCompleted = findViewById(R.id.contest_completedtab);
        tvPending = findViewById(R.id.contest_pendingtab);

        btnPostProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each draft key is blanked so the posting flow starts empty rather than showing
                // values left from an earlier post or edit. apply() writes in the background, and
                // the in-memory values are already updated before the next screen reads them.
                editor.putString("contest_category_detail", "");
                editor.putString("contest_category_des", "");
                editor.putString("contest_category_id", "");
                editor.putString("contest_editid", "");
                editor.putString("contest_visibility", "");
                editor.putString("contest_end_date", "");
                editor.putString("contest_files", "");
                editor.putString("contestpost[prize]", "");
                editor.putString("contestpost[prize_guaranteed]", "");
                editor.putString("contestpost[is_featured]", "");
                editor.putString("contestpost[is_sealed]", "");
                editor.putString("contestpost[is_topcontest]", "");
                editor.apply();


                Intent intent = new Intent(
                        MyContest.this,
                        PostContestFirst.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in,
                        R.anim.fade_out);
            }
        });

        // Infinite scroll: when the last row becomes visible during a downward scroll, the next
        // page for the current filter is requested.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    Log.d("Visible Item Count", "" + visibleItemCount);
                    Log.d("Total Item Count", "" + totalItemCount);
                    Log.d("Past Item Count", "" + pastVisiblesItems);

                    if (loading) {
                        // The end is reached when the visible rows plus the rows scrolled past
                        // cover the whole list. For example, with 4 visible, first visible
                        // position 6 and 10 items, 4 + 6 = 10 >= 10, so a load is triggered.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Scrolling");
                            // Clearing the flag here stops further triggers until getList's
                            // success path sets it back to true.
                            loading = false;
                            Log.v("...", "Last Item Wow !");

                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            GoogleAnalytics.getInstance(getApplicationContext()).dispatchLocalHits();

                            // With current 1 and lastPage 3, page 2 is fetched. Once current
                            // equals lastPage nothing is requested and loading stays false, so no
                            // more requests are made for this filter.
                            if (current < lastPage)
                                getList(appliedFilter);
                        }
                    }
                }
            }
        });

        // The starting highlight matches the default appliedFilter of "active"; the other five
        // tabs start black and normal.
        tvActive.setTextColor(getResources().getColor(R.color.orange));
        tvActive.setTypeface(null, Typeface.BOLD);
        tvclosed.setTextColor(getResources().getColor(R.color.black));
        tvclosed.setTypeface(null, Typeface.NORMAL);
        tvAwarded.setTextColor(getResources().getColor(R.color.black));
        tvAwarded.setTypeface(null, Typeface.NORMAL);
        tvExpired.setTextColor(getResources().getColor(R.color.black));
        tvExpired.setTypeface(null, Typeface.NORMAL);
        tvCompleted.setTextColor(getResources().getColor(R.color.black));
        tvCompleted.setTypeface(null, Typeface.NORMAL);
        tvPending.setTextColor(getResources().getColor(R.color.black));
        tvPending.setTypeface(null, Typeface.NORMAL);

        // Each tab listener follows the same pattern: store the filter, reload from page 1, then
        // disable the chosen tab so tapping it again does not reload. The chosen tab is styled
        // orange and bold and the other five black and normal.
        tvActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appliedFilter = "active";
                // initializeData must run before initializeAdapter so that the new adapter is
                // built on the fresh empty list that getList's callback will fill.
                initializeData(appliedFilter);
                initializeAdapter();

                tvActive.setEnabled(false);
                tvclosed.setEnabled(true);
                tvAwarded.setEnabled(true);
                tvExpired.setEnabled(true);
                tvCompleted.setEnabled(true);
                tvPending.setEnabled(true);


                tvActive.setTextColor(getResources().getColor(R.color.orange));
                tvActive.setTypeface(null, Typeface.BOLD);
                tvclosed.setTextColor(getResources().getColor(R.color.black));
                tvclosed.setTypeface(null, Typeface.NORMAL);
                tvAwarded.setTextColor(getResources().getColor(R.color.black));
                tvAwarded.setTypeface(null, Typeface.NORMAL);
                tvExpired.setTextColor(getResources().getColor(R.color.black));
                tvExpired.setTypeface(null, Typeface.NORMAL);
                tvCompleted.setTextColor(getResources().getColor(R.color.black));
                tvCompleted.setTypeface(null, Typeface.NORMAL);
                tvPending.setTextColor(getResources().getColor(R.color.black));
                tvPending.setTypeface(null, Typeface.NORMAL);
            }
        });

        tvAwarded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appliedFilter = "awarded";
                initializeData(appliedFilter);
                initializeAdapter();

                tvActive.setEnabled(true);
                tvclosed.setEnabled(true);
                tvAwarded.setEnabled(false);
                tvExpired.setEnabled(true);
                tvCompleted.setEnabled(true);
                tvPending.setEnabled(true);


                tvAwarded.setTextColor(getResources().getColor(R.color.orange));
                tvAwarded.setTypeface(null, Typeface.BOLD);
                tvclosed.setTextColor(getResources().getColor(R.color.black));
                tvclosed.setTypeface(null, Typeface.NORMAL);
                tvActive.setTextColor(getResources().getColor(R.color.black));
                tvActive.setTypeface(null, Typeface.NORMAL);
                tvExpired.setTextColor(getResources().getColor(R.color.black));
                tvExpired.setTypeface(null, Typeface.NORMAL);
                tvCompleted.setTextColor(getResources().getColor(R.color.black));
                tvCompleted.setTypeface(null, Typeface.NORMAL);
                tvPending.setTextColor(getResources().getColor(R.color.black));
                tvPending.setTypeface(null, Typeface.NORMAL);
            }
        });

        tvExpired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appliedFilter = "expired";
                initializeData(appliedFilter);
                initializeAdapter();

                tvActive.setEnabled(true);
                tvclosed.setEnabled(true);
                tvAwarded.setEnabled(true);
                tvExpired.setEnabled(false);
                tvCompleted.setEnabled(true);
                tvPending.setEnabled(true);


                tvExpired.setTextColor(getResources().getColor(R.color.orange));
                tvExpired.setTypeface(null, Typeface.BOLD);
                tvclosed.setTextColor(getResources().getColor(R.color.black));
                tvclosed.setTypeface(null, Typeface.NORMAL);
                tvAwarded.setTextColor(getResources().getColor(R.color.black));
                tvAwarded.setTypeface(null, Typeface.NORMAL);
                tvActive.setTextColor(getResources().getColor(R.color.black));
                tvActive.setTypeface(null, Typeface.NORMAL);
                tvCompleted.setTextColor(getResources().getColor(R.color.black));
                tvCompleted.setTypeface(null, Typeface.NORMAL);
                tvPending.setTextColor(getResources().getColor(R.color.black));
                tvPending.setTypeface(null, Typeface.NORMAL);
            }
        });

        tvCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appliedFilter = "completed";
                initializeData(appliedFilter);
                initializeAdapter();

                tvActive.setEnabled(true);
                tvclosed.setEnabled(true);
                tvAwarded.setEnabled(true);
                tvExpired.setEnabled(true);
                tvCompleted.setEnabled(false);
                tvPending.setEnabled(true);


                tvCompleted.setTextColor(getResources().getColor(R.color.orange));
                tvCompleted.setTypeface(null, Typeface.BOLD);
                tvclosed.setTextColor(getResources().getColor(R.color.black));
                tvclosed.setTypeface(null, Typeface.NORMAL);
                tvAwarded.setTextColor(getResources().getColor(R.color.black));
                tvAwarded.setTypeface(null, Typeface.NORMAL);
                tvExpired.setTextColor(getResources().getColor(R.color.black));
                tvExpired.setTypeface(null, Typeface.NORMAL);
                tvActive.setTextColor(getResources().getColor(R.color.black));
                tvActive.setTypeface(null, Typeface.NORMAL);
                tvPending.setTextColor(getResources().getColor(R.color.black));
                tvPending.setTypeface(null, Typeface.NORMAL);
            }
        });

        tvPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appliedFilter = "pending";
                initializeData(appliedFilter);
                initializeAdapter();

                tvActive.setEnabled(true);
                tvclosed.setEnabled(true);
                tvAwarded.setEnabled(true);
                tvExpired.setEnabled(true);
                tvCompleted.setEnabled(true);
                tvPending.setEnabled(false);


                tvPending.setTextColor(getResources().getColor(R.color.orange));
                tvPending.setTypeface(null, Typeface.BOLD);
                tvclosed.setTextColor(getResources().getColor(R.color.black));
                tvclosed.setTypeface(null, Typeface.NORMAL);
                tvAwarded.setTextColor(getResources().getColor(R.color.black));
                tvAwarded.setTypeface(null, Typeface.NORMAL);
                tvExpired.setTextColor(getResources().getColor(R.color.black));
                tvExpired.setTypeface(null, Typeface.NORMAL);
                tvCompleted.setTextColor(getResources().getColor(R.color.black));
                tvCompleted.setTypeface(null, Typeface.NORMAL);
                tvActive.setTextColor(getResources().getColor(R.color.black));
                tvActive.setTypeface(null, Typeface.NORMAL);
            }
        });

        tvclosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appliedFilter = "closed";
                initializeData(appliedFilter);
                initializeAdapter();

                tvActive.setEnabled(true);
                tvclosed.setEnabled(false);
                tvAwarded.setEnabled(true);
                tvExpired.setEnabled(true);
                tvCompleted.setEnabled(true);
                tvPending.setEnabled(true);


                tvclosed.setTextColor(getResources().getColor(R.color.orange));
                tvclosed.setTypeface(null, Typeface.BOLD);
                tvActive.setTextColor(getResources().getColor(R.color.black));
                tvActive.setTypeface(null, Typeface.NORMAL);
                tvAwarded.setTextColor(getResources().getColor(R.color.black));
                tvAwarded.setTypeface(null, Typeface.NORMAL);
                tvExpired.setTextColor(getResources().getColor(R.color.black));
                tvExpired.setTypeface(null, Typeface.NORMAL);
                tvCompleted.setTextColor(getResources().getColor(R.color.black));
                tvCompleted.setTypeface(null, Typeface.NORMAL);
                tvPending.setTextColor(getResources().getColor(R.color.black));
                tvPending.setTypeface(null, Typeface.NORMAL);
            }
        });

        // First load uses the "active" filter, starting from page 1.
        initializeData(appliedFilter);
        initializeAdapter();

    }

    /**
     * Starts a fresh load for a filter. It puts the list back into view, hides the empty message
     * and the post prompt that a previous filter may have shown, resets paging to page 1, and then
     * calls getList.
     */
    public void initializeData(String filter) {
        rv.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);
        rlPost.setVisibility(View.GONE);
        btnPostProject.setVisibility(View.GONE);
        pageNumber = 1;
        // A new list rather than a cleared one. The previous adapter keeps its old list, and
        // initializeAdapter must be called afterwards so the RecyclerView shows this one.
        persons = new ArrayList<>();
        getList(filter);
    }

    /**
     * Builds a new adapter around the current persons list. Because getList's callback appends to
     * that same list object, later pages appear once notifyAdapter is called.
     */
    public void initializeAdapter(){
        adapter = new RVMyContest(persons);
        rv.setAdapter(adapter);
    }

    /**
     * Called after a page is appended in place to persons. It redraws the whole list because the
     * number of new items is not tracked.
     */
    private void notifyAdapter()
    {
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_contest, menu);
        return true;
    }

    /**
     * The toolbar's up arrow acts as back and plays the reverse of the enter animation used when
     * opening screens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            overridePendingTransition(R.anim.exit_to_right,
                    R.anim.enter_from_left);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one page of contests for the filter, using the current pageNumber. On status 1 it
     * appends the items and advances paging; on any other status it shows the server message on
     * page 1, or a "No More Data" toast on later pages.
     */
    private void getList(final String filter) {
        // An indeterminate, modal progress dialog. It is dismissed at the start of a successful
        // callback or in onStop.
        dialog = ProgressDialog.show(MyContest.this, "",
                "Please Wait...", true);
        String url = tlConstants.myContest;

        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();


        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());

        HashMap<String, String> loginuserDetails = databaseHandler.getUserLoginAuthDetails();
        databaseUserMap = databaseHandler.getUserBasicDetails();

        // The access token stored at login is sent as the authorization header on every list
        // request.
        headers.put("authorization", loginuserDetails.get("accesstoken"));

        params.put("filter", filter);
        // The page is sent as a string, so the first request after a filter change sends "1".
        params.put("page", String.valueOf(pageNumber));

        Log.d("Request Params", "Request Params" + params.toString());

        tlapi.makeAPIcallWithHeaders(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                // The dialog may already have been dismissed and set to null by onStop if the user
                // left the screen before the response arrived.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                try {
                    JSONObject jObj = new JSONObject(result);

                    int status_value = jObj.getInt("status");

                    if (status_value == 1) // Success Case
                    {
                        JSONObject jobjcontests = jObj.getJSONObject("contests");
                        // The paging numbers are read as strings and then parsed, so the server's
                        // "total", "current_page" and "last_page" values must be integer text.
                        total = Integer.parseInt(jobjcontests.getString("total"));
                        current = Integer.parseInt(jobjcontests.getString("current_page"));
                        lastPage = Integer.parseInt(jobjcontests.getString("last_page"));

                        JSONArray jarraycontestlist = jobjcontests.getJSONArray("data");

                        // A successful response with a total of 0 shows the layout's no-data label
                        // in place of the list. The post button stays hidden here, unlike the
                        // non-success branch below.
                        if (total == 0){
                            rv.setVisibility(View.GONE);
                            tvMessage.setVisibility(View.VISIBLE);
                        } else {
                            for (int i = 0; i < jarraycontestlist.length(); i++) {
                                try {
                                    JSONObject jobjinternallist = jarraycontestlist.getJSONObject(i);
                                    // The results of this call and of the created_at read below
                                    // are discarded, but both throw if their key is missing, which
                                    // sends the item to the catch.
                                    jobjinternallist.getJSONObject("conteststatus");

                                    String timeRemaining = jobjinternallist.getString("end_date");
                                    // Counts come back as text and get a label appended; for
                                    // example, total_views 12 becomes "12 Views" and total_entries
                                    // 3 becomes "3 Entries".
                                    String views = jobjinternallist.getString("total_views") + " Views";
                                    String contestTitle = jobjinternallist.getString("title");
                                    String entry = jobjinternallist.getString("total_entries") + " Entries";
                                    String contestId = jobjinternallist.getString("id");
                                    jobjinternallist.getString("created_at");
                                    String prize = jobjinternallist.getString("prize");
                                    String prize_guaranteed = jobjinternallist.getString("prize_guaranteed");
                                    String is_featured = jobjinternallist.getString("is_featured");
                                    String is_sealed = jobjinternallist.getString("is_sealed");
                                    String catsubcat = "catsubcat";
                                    String desc = "desc";
                                    String status_des = jobjinternallist.getString("status");
                                    String is_topcontest = jobjinternallist.getString("is_topcontest");
                                    String is_close = "N/A";
                                    String visibility = "visibility";

                                    // These flags must be JSON booleans; the adapter receives them
                                    // with each item.
                                    boolean canClose = jobjinternallist.getBoolean("canClose");
                                    boolean canDelete = jobjinternallist.getBoolean("canDelete");
                                    boolean canEdit = jobjinternallist.getBoolean("canEdit");

                                    persons.add(new MyContestGetSet(views, "#ffffff", contestTitle, entry, timeRemaining, contestId, "1", catsubcat, desc, prize , prize_guaranteed,  is_featured,  is_sealed, is_topcontest, is_close, visibility, status_des, canEdit, canDelete, canClose));

                                } catch (JSONException e) {
                                    Log.d("Exception", e.toString());
                                    // Leaving onSuccess here keeps any items already added but
                                    // skips the re-arm of loading, the pageNumber increment and
                                    // the adapter refresh. The added rows therefore appear only on
                                    // a later notify, and scrolling does not request again.
                                    return;
                                }
                            }
                        }

                    } else {
                        // A non-success status on page 1 means the filter has no contests at all.
                        // The server's message is shown along with the post prompt, while on a
                        // later page it only means the list has ended.
                        if (pageNumber <= 1) {
                            rv.setVisibility(View.GONE);
                            tvMessage.setVisibility(View.VISIBLE);
                            btnPostProject.setVisibility(View.VISIBLE);
                            rlPost.setVisibility(View.VISIBLE);
                            tvMessage.setText(jObj.getString("message"));

                            // For the active filter, when another filter is applied, the list is
                            // reset and page 1 is requested again. The reset hides the message
                            // and post views just shown, and the active tab is marked as selected.
                            if (filter.equalsIgnoreCase("active") && !appliedFilter.equalsIgnoreCase("active")) {
                                appliedFilter = "active";
                                initializeData("active");
                                initializeAdapter();

                                tvActive.setEnabled(false);
                                tvclosed.setEnabled(true);

                                tvActive.setTextColor(getResources().getColor(R.color.orange));
                                tvActive.setTypeface(null, Typeface.BOLD);
                                tvclosed.setTextColor(getResources().getColor(R.color.black));
                                tvclosed.setTypeface(null, Typeface.NORMAL);
                            }
                        } else {
                            Toast.makeText(MyContest.this, "No More Data", Toast.LENGTH_SHORT).show();
                        }
                        // Returning here leaves loading false and pageNumber unchanged, so after
                        // "No More Data" further scrolling does not request again until a tab is
                        // selected.
                        return;
                    }

                    Log.d("Person Length", "" + persons.size());

                    // Re-arming loading and advancing the page happen only after a parse that
                    // reaches this point, so the next scroll to the end asks for the following
                    // page.
                    loading = true;
                    pageNumber++;

                    // The items were appended to the list the adapter already holds, so a refresh
                    // is enough and no new adapter is needed.
                    notifyAdapter();

                } catch (JSONException e) {
                    Log.d("Exception", e.toString());
                }
            }
        }, url, params, headers);

    }

    /**
     * Closes a progress dialog still on screen when the activity stops, so it is not left attached
     * to a window that is going away. It is set to null so the success callback's check skips it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Finds the row under the touch and reports a tap to mListener when the gesture detector
     * recognizes one. It always returns false, so the RecyclerView keeps handling scrolling and
     * the rows still get their own touches.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        View child = rv.findChildViewUnder(e.getX(), e.getY());

        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(child, rv.getChildAdapterPosition(child));
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    /**
     * Callback for row taps, receiving the tapped row's view and its adapter position as found in
     * onInterceptTouchEvent.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Receiver for row taps. onInterceptTouchEvent checks it for null before calling it.
     */
    private OnItemClickListener mListener;

}
