/*
 * Shows a paged, sortable and filterable list of contests from the server, and only for a user
 * with a stored login. onCreate wires the sort and filter dialogs, pull-to-refresh, the browse
 * button and an endless-scroll listener. Each of these ends either in initializeData plus
 * initializeAdapter, which reload page 1, or in getList for the next page. Filter state (applied
 * flag, category, min and max prize) and the currency live in shared preferences, which getList
 * reads when it builds the request, while sort, query and page count live in fields. getList
 * appends the parsed contests to the persons list that the adapter wraps, then notifies the
 * adapter.
 */
package com.talbetix.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appyvet.rangebar.RangeBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.talbetix.app.R;
import com.talbetix.app.adapters.RVContestListAdapter;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.ContestGetSet;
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
 * Implements RecyclerView.OnItemTouchListener, but only onInterceptTouchEvent does any work; the
 * other two callbacks are empty.
 */
public class BrowseContest extends AppCompatActivity implements RecyclerView.OnItemTouchListener {
    private RecyclerView rv;
    /**
     * Backing list for the adapter. initializeData replaces it with a fresh list and each
     * successful getList response appends to it, so initializeAdapter must run after each
     * replacement for the adapter to see the new list.
     */
    private List<ContestGetSet> persons;
    RVContestListAdapter adapter;
    /**
     * Gate for endless scroll. It is set false when a next-page request is fired and set true
     * again only after a response with status 1, so a burst of scroll callbacks near the end sends
     * a single request. After a response that is not status 1 it stays false, and scrolling
     * requests no more pages until a later successful response.
     */
    private boolean loading = true;
    LinearLayoutManager llm;
    ProgressDialog dialog;
    EditText etSearchFreelancer;
    TLAPI tlapi;
    TLConstants tlConstants;
    DatabaseHandler databaseHandler;
    HashMap<String, String> databaseUserMap;
    GestureDetector mGestureDetector;
    private OnItemClickListener mListener;


    /**
     * Handle on the PREF_TALBETIX preferences, which hold the filter flag, category, price range
     * and the user's currency; editor is shared by every handler in this class.
     */
    SharedPreferences settings;
    //google analytics
    private Tracker mTracker;

    private SwipeRefreshLayout swipeContainer;

    /**
     * Sort key sent as the sort parameter, where empty means no sort; showSort and its radio
     * listener set it and the browse button clears it.
     */
    String sort = "";
    /**
     * Search text sent as the q parameter; in this class it is only ever assigned the empty
     * string.
     */
    String q = "";
    /**
     * View id of the checked sort radio button, passed back to showSort so the dialog reopens with
     * the same choice; its initial 0 falls into showSort's default branch.
     */
    int radioCheckedID;

    TextView tvBestRated, tvNewFreelancers, tvTrending, tvMessage, tvFilterMsg;
    /**
     * pageNumber counts the pages loaded since the last initializeData: it is reset to 0 there and
     * incremented after each successful page, so the scroll listener asks for pageNumber + 1; the
     * other three are scratch values for the scroll check.
     */
    int pageNumber, visibleItemCount, totalItemCount, pastVisiblesItems;
    Button btnBrowse;
    SharedPreferences.Editor editor;
    CardView cardWinning;


    /**
     * Sent to analytics as "Screen~Contest List".
     */
    String SCREEN_NAME = "Contest List";

    /**
     * App indexing client plus the URL, title and description of the indexed screen, all filled in
     * onCreate and read by getAction.
     */
    private GoogleApiClient mClient;
    private Uri mUrl;
    private String mTitle;
    private String mDescription;
    /**
     * Lets onResume skip the reload on the resume that directly follows onCreate.
     */
    private boolean firstResume = true;

    /**
     * Sets up analytics, app indexing, preferences and views, and returns early to the walkthrough
     * when no login is stored. Otherwise it attaches all list and dialog listeners and requests
     * page 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The index entry uses the freelancerList URL, freelancerTitle and freelancerDescription
        // values of AppIndexConstants.
        AppIndexConstants appIndexConstants = new AppIndexConstants();
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        mUrl = appIndexConstants.freelancerList;
        mTitle = appIndexConstants.freelancerTitle;
        mDescription = appIndexConstants.freelancerDescription;

        setContentView(R.layout.activity_browse_contest);
        Toolbar toolbar = findViewById(R.id.toolbar);

        rv = findViewById(R.id.rv);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Browse Contest");

        // Get tracker.
        mTracker = ((TLApplication) getApplication()).getDefaultTracker();

        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Dispatches queued analytics hits now instead of waiting for the next scheduled dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();


        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());

        // Each batch of puts below is committed with apply, which updates the in-memory values at
        // once, so a getList call made right afterwards already reads them.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        RelativeLayout layoutSort = findViewById(R.id.layoutSort);
        RelativeLayout layoutFilter = findViewById(R.id.layoutFilter);

        databaseHandler = new DatabaseHandler(getApplicationContext());

        // With no login row the user goes to the walkthrough and the activity finishes. The return
        // skips the rest of setup, so none of the views, listeners or the first request below
        // exist in that case.
        if (databaseHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            return;
        }


        // Tells the RecyclerView that its own size does not depend on the adapter contents.
        rv.setHasFixedSize(true);

        // Kept in a field because the scroll listener reads its child and item counts.
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);

        tvBestRated = findViewById(R.id.tvBestRated);
        tvMessage = findViewById(R.id.tvMessage);
        tvNewFreelancers = findViewById(R.id.tvNewFreelancers);
        tvTrending = findViewById(R.id.tvTrending);
        swipeContainer = findViewById(R.id.swipeContainer);
        btnBrowse = findViewById(R.id.btnBrowse);
        tvFilterMsg = findViewById(R.id.tvFilterMsg);
        cardWinning = findViewById(R.id.cardWinning);


        // The banner shows only when the stored flag equals "1", ignoring case; an unset flag
        // reads as empty and hides it.
        if (settings.getString("filterAppliedContest", "").equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
        } else {
            tvFilterMsg.setVisibility(View.GONE);
        }


        layoutSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSort(radioCheckedID);
            }
        });

        layoutFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An applied filter reopens with its saved range. Otherwise the range starts at
                // the currency default: 0 to 5000 for USD, and 0 to 300000 for any other or unset
                // currency.
                if (settings.getString("filterAppliedContest", "").equalsIgnoreCase("1")) {

                    showFilter(settings.getString("contestFilterMinVal", ""),
                            settings.getString("contestFilterMaxVal", ""));

                } else {
                    //default min max value
                    if (settings.getString("currency", "").equalsIgnoreCase("USD")) {
                        showFilter("0", "5000");
                    } else {
                        showFilter("0", "300000");
                    }

                }

            }
        });


        // The button is shown only when the first page came back without results. Pressing it
        // clears the sort and query, swaps the message back for the list and reloads page 1,
        // leaving the filter preferences untouched.
        btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etSearchFreelancer != null) {
                    etSearchFreelancer.setText("");
                }
                btnBrowse.setVisibility(View.GONE);
                tvMessage.setVisibility(View.GONE);
                swipeContainer.setVisibility(View.VISIBLE);
                sort = "";
                q = "";
                initializeData();
                initializeAdapter();
            }
        });

        // Pull-to-refresh clears the applied flag and category and restores the currency default
        // range before reloading, so a refresh shows the unfiltered list with the current sort
        // kept. The spinner stops when getList's success callback runs.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                editor.putString("filterAppliedContest", "");
                editor.putString("contestFilterCategory", "");

                if (settings.getString("currency", "").equalsIgnoreCase("USD")) {
                    editor.putString("contestFilterMaxVal", "5000");
                    editor.putString("contestFilterMinVal", "0");
                } else {
                    editor.putString("contestFilterMaxVal", "300000");
                    editor.putString("contestFilterMinVal", "0");
                }

                editor.apply();

                q = "";

                initializeData();
                initializeAdapter();
            }
        });
// Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // Drives endless scrolling; requests go out only on downward scrolls and only while
        // loading is true.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // This event is sent on every onScrolled call, in either direction and with or
                // without a page request.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("contest")
                        .setAction("scrolled")
                        .build());

                if (dy > 0) //check for scroll down
                {

                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    if (loading) {
                        // Example: with 10 items loaded, 4 rows on screen and the first visible at
                        // position 6, 6 + 4 >= 10, so the next page is requested; with the first
                        // visible at 5 the sum is 9 and nothing happens.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Scrolling");
                            // Cleared before the request so that further scroll callbacks do not
                            // send duplicates while this one is in flight.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data


                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            GoogleAnalytics.getInstance(getApplicationContext()).dispatchLocalHits();


                            // Once page 1 has loaded pageNumber is 1, so this asks for page 2 with
                            // the current sort.
                            String pageNum = String.valueOf(pageNumber + 1);
                            Log.d("main_page_num", pageNum);


                            getList(pageNum, sort);

                        }
                    }
                }


            }
        });

        // First load of page 1 with empty sort and query and whatever filter values are stored.
        initializeData();
        initializeAdapter();

    }

    /**
     * Opens the filter dialog, seeding the category spinner and the budget range bar from minVal
     * and maxVal, which are parsed as floats and so must be numeric strings. The starting pair is
     * saved at once and each pin move saves the new pair. Only Apply sets the applied flag and the
     * category and reloads, so closing the dialog another way keeps the moved range in preferences
     * but leaves the flag as it was.
     */
    public void showFilter(String minVal, String maxVal) {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(BrowseContest.this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewInflated = inflater.inflate(R.layout.filter_contest, null);


        builderSingle.setView(viewInflated);

        // Views are looked up through the dialog after show(), once the inflated layout has been
        // installed in it.
        final AlertDialog alertDialog = builderSingle.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();

        final Spinner spinList = alertDialog.findViewById(R.id.spinList);
        final TextView tvBudget = alertDialog.findViewById(R.id.tvBudget);
        final RangeBar rangebar1 = alertDialog.findViewById(R.id.rangebar1);
        Button btnApply = alertDialog.findViewById(R.id.btnApply);

        rangebar1.setTickStart(Float.parseFloat(minVal));
        rangebar1.setTickEnd(Float.parseFloat(maxVal));
        rangebar1.setRangePinsByValue(Float.parseFloat(minVal), Float.parseFloat(maxVal));
        // Label format is min, currency, dash, max, currency, e.g. "0 USD-5000 USD".
        tvBudget.setText(minVal + " " + settings.getString("currency", "") + "-" + maxVal + " " + settings.getString("currency", ""));

        final String[] catSelected = getResources().getStringArray(R.array.contest_categories);


        editor.putString("contestFilterMinVal", minVal);
        editor.putString("contestFilterMaxVal", maxVal);
        editor.apply();

        // When a filter is applied the tick range widens to the full currency default so the pins
        // can move past the saved range. Example: USD with a saved 100 to 2000 gives ticks 0 to
        // 5000 with the pins at 100 and 2000.
        if (settings.getString("filterAppliedContest", "").equalsIgnoreCase("1")) {

            if (settings.getString("currency", "").equalsIgnoreCase("USD")) {
                rangebar1.setTickStart(0f);
                rangebar1.setTickEnd(5000f);
                tvBudget.setText(minVal + " " + settings.getString("currency", "") + "-" +
                        maxVal + " " + settings.getString("currency", ""));
            } else {
                rangebar1.setTickStart(0f);
                rangebar1.setTickEnd(300000f);
                tvBudget.setText(minVal + " " + settings.getString("currency", "") + "-" +
                        maxVal + " " + settings.getString("currency", ""));
            }

            // Keeps the last contest_categories entry that matches the saved category, ignoring
            // case; with no match the spinner stays at index 0.
            int index = 0;
            for (int i = 0; i < catSelected.length; i++) {
                if (catSelected[i].equalsIgnoreCase(settings.getString("contestFilterCategory", ""))) {
                    index = i;
                }
            }

            spinList.setSelection(index);
            rangebar1.setRangePinsByValue(Float.parseFloat(settings.getString("contestFilterMinVal", "")),
                    Float.parseFloat(settings.getString("contestFilterMaxVal", "5000")));


        } else {
            spinList.setSelection(0);
        }


        // Every pin move relabels the budget and stores both pin strings as the new min and max,
        // even when the dialog is later closed without Apply.
        rangebar1.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {

                if (settings.getString("currency", "").equalsIgnoreCase("USD")) {
                    tvBudget.setText(leftPinValue + " " + settings.getString("currency", "") + "-" + rightPinValue
                            + " " + settings.getString("currency", ""));

                    editor.putString("contestFilterMinVal", leftPinValue);
                    editor.putString("contestFilterMaxVal", rightPinValue);
                    editor.apply();
                } else {
                    tvBudget.setText(leftPinValue + " " + settings.getString("currency", "") + "-" + rightPinValue
                            + " " + settings.getString("currency", ""));

                    editor.putString("contestFilterMinVal", leftPinValue);
                    // Both the min and the max are shown and stored as the pins show them.
                    editor.putString("contestFilterMaxVal", rightPinValue);
                    editor.apply();
                }


            }

        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

                editor.putString("filterAppliedContest", "1");
                // The category is taken from contest_categories by spinner position, so the
                // spinner's entries must follow that array's order.
                editor.putString("contestFilterCategory", catSelected[spinList.getSelectedItemPosition()]);
                editor.apply();

                // Reloads page 1 with the new flag, category and range that getList reads from
                // preferences.
                initializeData();
                initializeAdapter();
                alertDialog.dismiss();

            }
        });
    }


    /**
     * Opens the sort dialog with the radio preset from radioCheckedId and sets sort to match right
     * away, so pressing Apply without a change keeps the current choice. A radio change updates
     * sort and radioCheckedID immediately, so it takes effect on the next request even if the
     * dialog is closed without Apply.
     */
    public void showSort(int radioCheckedId) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(BrowseContest.this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewInflated = inflater.inflate(R.layout.sort_projects, null);


        builderSingle.setView(viewInflated);

        final AlertDialog alertDialog = builderSingle.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
        RadioGroup radioGroupSort = viewInflated.findViewById(R.id.radioGroupSort);
        final Button btnApply = viewInflated.findViewById(R.id.btnApply);

        // Each case checks its button, sets radioCheckedID again and sets the matching sort key;
        // the listener is attached only afterwards, so these setChecked calls do not reach it.
        switch (radioCheckedId) {
            case R.id.rbTopContest:
                RadioButton radioTopProjects = viewInflated.findViewById(R.id.rbTopContest);
                radioTopProjects.setChecked(true);
                radioCheckedID = R.id.rbTopContest;
                sort = "topcontest";

                break;
            case R.id.rbPopular:
                RadioButton radioPopular = viewInflated.findViewById(R.id.rbPopular);
                radioPopular.setChecked(true);
                radioCheckedID = R.id.rbPopular;
                sort = "popular";

                break;

            case R.id.rbRecentContest:
                RadioButton radioRecentProjects = viewInflated.findViewById(R.id.rbRecentContest);
                radioRecentProjects.setChecked(true);
                radioCheckedID = R.id.rbRecentContest;
                sort = "desc";

                break;
            case R.id.rbLastDayContest:
                RadioButton radioClosing = viewInflated.findViewById(R.id.rbLastDayContest);
                radioClosing.setChecked(true);
                radioCheckedID = R.id.rbLastDayContest;
                sort = "ended";

                break;
            case R.id.rbGauranteed:
                RadioButton radioGauranteed = viewInflated.findViewById(R.id.rbGauranteed);
                radioGauranteed.setChecked(true);
                radioCheckedID = R.id.rbGauranteed;
                sort = "guranteed";

                break;
            case R.id.rbFeatured:
                RadioButton radioFeatured = viewInflated.findViewById(R.id.rbFeatured);
                radioFeatured.setChecked(true);
                radioCheckedID = R.id.rbFeatured;
                sort = "featured";

                break;
            default:
                // Any id without a case, including the initial 0, clears the group and the sort.
                radioGroupSort.clearCheck();
                sort = "";
                break;
        }


        radioGroupSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rbTopContest:
                        sort = "topcontest";
                        radioCheckedID = R.id.rbTopContest;
                        break;
                    case R.id.rbPopular:
                        sort = "popular";
                        radioCheckedID = R.id.rbPopular;
                        break;

                    case R.id.rbRecentContest:
                        sort = "desc";
                        radioCheckedID = R.id.rbRecentContest;
                        break;
                    case R.id.rbLastDayContest:
                        sort = "ended";
                        radioCheckedID = R.id.rbLastDayContest;
                        break;
                    case R.id.rbGauranteed:
                        sort = "guranteed";
                        radioCheckedID = R.id.rbGauranteed;
                        break;
                    case R.id.rbFeatured:
                        sort = "featured";
                        radioCheckedID = R.id.rbFeatured;
                        break;
                    default:
                        // An unmatched id, such as the one reported when the group is cleared,
                        // stores 1 and empties sort; 1 then falls into showSort's default branch
                        // next time.
                        radioCheckedID = 1;
                        sort = "";
                        break;
                }


            }
        });

        // Apply reloads page 1 with whatever sort the radio currently selects.
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("Sort", sort);
                initializeData();
                initializeAdapter();

                alertDialog.dismiss();
            }
        });

    }

    /**
     * Later resumes reload page 1 only while a filter is applied; otherwise the list already shown
     * is kept.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, which already requests the first page, so the first
        // resume does not reload.
        if (!firstResume && settings.getString("filterAppliedContest", "").equalsIgnoreCase("1")) {
            initializeData();
            initializeAdapter();

        }
        firstResume = false;

    }

    /**
     * Finds the row under the touch and, when the row exists, a listener is set and the gesture
     * detector reports the event, passes the row and its adapter position to mListener. Returns
     * false in every case, so the RecyclerView keeps handling the touch and scrolling itself.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(motionEvent)) {
            mListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
            return false;
        }

        return false;
    }

    /**
     * Never reached with events, since onInterceptTouchEvent never claims a gesture.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }


    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Callback for a tapped row, given the row's view and its adapter position.
     */
    public interface OnItemClickListener {

        public void onItemClick(View view, int position);
    }

    /**
     * Starts a fresh load: updates the filter banner, swaps in a new empty persons list, resets
     * pageNumber to 0 and requests page 1 with the current sort. Callers pair it with
     * initializeAdapter so that a new adapter wraps the list that getList's callback fills.
     */
    private void initializeData() {


        if (settings.getString("filterAppliedContest", "").equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
        } else {
            tvFilterMsg.setVisibility(View.GONE);
        }
        persons = new ArrayList<>();
        pageNumber = 0;

        getList("1", sort);


    }


    /**
     * Builds a new adapter over the current persons list and attaches it in place of the previous
     * one.
     */
    private void initializeAdapter() {
        adapter = new RVContestListAdapter(persons);
        rv.setAdapter(adapter);

    }


    /**
     * Redraws every row after getList has appended a page to persons.
     */
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Describes this screen as a completed view action built from mTitle, mDescription and mUrl.
     * onStart and onStop both call it, so starting and ending the index entry name the same thing.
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


    /**
     * Sends one contest-list request for the given page and sort, which shadows the field of the
     * same name. The authorization header carries the access token from the local login table. On
     * status 1 each contest in contests.data is appended to persons, loading is re-armed,
     * pageNumber goes up and the adapter redraws; any other status shows the server message only
     * if no page has loaded yet.
     */
    private void getList(String page, String sort) {


        // Each request opens its own progress dialog, closing any earlier one first; only the
        // latest one is held in the field, and it is closed either in the response callback or in onStop.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = ProgressDialog.show(BrowseContest.this, "", "Please Wait...", true);
        String url = tlConstants.contestList;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        // Reads the stored login details again on every request to get the current access token.
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> user = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();

        headers.put("authorization", user.get("accesstoken"));

        params.put("sort", sort);

        params.put("page", page);
        params.put("q", q);
        // Category and range are read from preferences whether or not a filter is applied, so
        // after a refresh the currency default range is still sent, and with no stored values
        // empty strings are sent.
        params.put("category", settings.getString("contestFilterCategory", ""));
        params.put("pmax", settings.getString("contestFilterMaxVal", ""));
        params.put("pmin", settings.getString("contestFilterMinVal", ""));
        params.put("currency", settings.getString("currency", ""));


        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeaders(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {


                Log.d("RESULT", result);

                // The progress dialog and the refresh spinner are closed for every response that
                // reaches onSuccess, before parsing and whatever its status.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                swipeContainer.setRefreshing(false);

                try {


                    // A missing key anywhere throws JSONException. Contests added before that
                    // point stay in persons, but loading, pageNumber and the adapter are not
                    // updated for that page.
                    JSONObject objJson = new JSONObject(result);

                    if (objJson.getInt("status") == 1) {
                        // Parsing json array response
                        // loop through each json object
                        JSONObject contests = objJson.getJSONObject("contests");

                        JSONArray dataArr = contests.getJSONArray("data");


                        for (int i = 0; i < dataArr.length(); i++) {


                            JSONObject bidsObj = dataArr.getJSONObject(i);

                            String contestId = bidsObj.getString("id");
                            String title = bidsObj.getString("title");
                            // bidAmount is the prize formatted by amountSymbol from sprize and
                            // scurrency; the raw currency code is kept separately in scurrency.
                            String bidAmount = tlConstants.amountSymbol(bidsObj.getString("sprize"), bidsObj.getString("scurrency"));
                            String scurrency = bidsObj.getString("scurrency");
                            String prizeGuaranteed = bidsObj.getString("prize_guaranteed");
                            String isFeatured = bidsObj.getString("is_featured");
                            String isTopcontest = bidsObj.getString("is_topcontest");
                            String totalEntries = bidsObj.getString("total_entries");
                            String isSealed = bidsObj.getString("is_sealed");
                            String endDate = bidsObj.getString("end_date");

                            // The status text for each contest comes from
                            // conteststatus.displayvalue.
                            persons.add(new ContestGetSet(contestId, title, scurrency, bidAmount,
                                    prizeGuaranteed, isFeatured, isTopcontest, isSealed,"", endDate, totalEntries,
                                    bidsObj.getJSONObject("conteststatus").getString("displayvalue")));


                        }

                        Log.d("Person Length", persons.size() + "");

                        loading = true;
                        pageNumber++;
                        Log.d("page_number", pageNumber + "");

                        notifyAdapter();
                    } else {
                        // no results on the first page
                        if (pageNumber < 1) {
                            tvMessage.setVisibility(View.VISIBLE);
                            tvMessage.setText(objJson.getString("message"));
                            btnBrowse.setVisibility(View.VISIBLE);
                            swipeContainer.setVisibility(View.GONE);
                        }
                    }


                } catch (JSONException e) {

                    // Parse errors are only logged; the user sees no message.
                    Log.d("Exception", e.toString());
                }


            }
        }, url, params, headers);
    }


    /**
     * Connects the indexing client before starting the index entry for this screen.
     */
    @Override
    public void onStart() {
        super.onStart();

        mClient.connect();
        AppIndex.AppIndexApi.start(mClient, getAction());
    }

    /**
     * Ends the index entry and disconnects before stopping. It then dismisses any open progress
     * dialog and clears the field, so a response that arrives later finds no dialog to close.
     */
    @Override
    protected void onStop() {

        AppIndex.AppIndexApi.end(mClient, getAction());
        mClient.disconnect();
        super.onStop();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Inflates center_menu_items into the toolbar; returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.center_menu_items, menu);
        return true;
    }

    /**
     * The toolbar's up arrow acts like Back and plays the slide animation; every other item is
     * passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
