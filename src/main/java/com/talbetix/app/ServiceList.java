/*
 * Shows a paged list of services from the server, with sort tabs, category tiles, pull-to-refresh
 * and next-page loading at the bottom of the scroll. Each full reload is initializeData, which
 * empties the row list and requests page 1, then initializeAdapter, which binds a new adapter to
 * that list; getList's callback appends parsed rows, advances pageNumber and notifies the adapter.
 * The category, user and filter flags sent with each request live in shared preferences, so
 * onNewIntent, the tile, browse and refresh handlers and the resume hooks all steer the list
 * through the same keys. Lifecycle hooks also drive App Indexing and Analytics.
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
import android.widget.LinearLayout;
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
 * Lists services for purchase, with sort tabs, category tiles, pull-to-refresh and
 * scroll-triggered paging. Filter state lives in the "PREF_TALBETIX" preferences, where
 * ServiceFilter, this screen and category links all read and write it.
 */
public class ServiceList extends AppCompatActivity implements RecyclerView.OnItemTouchListener {

    /**
     * Analytics tracker fetched from the application object in onCreate. The scroll, item and sort
     * handlers send hits through it, so it is assigned before any listener that uses it is
     * registered.
     */
    private Tracker mTracker;
    /**
     * Source of every request parameter except the access token, and of the filter flags checked
     * on create, resume and post-resume. Keys used here include sub_category_id,
     * selectedCategoryID, servicefilterApplied, fromdashboard, projectFilterSubCategory, user_id,
     * currency and service_id.
     */
    SharedPreferences settings;
    /**
     * Single editor reused for every write in this class; each batch of puts ends with apply,
     * which updates the in-memory values at once, so a read through settings straight afterwards
     * already sees them.
     */
    SharedPreferences.Editor editor;
    /**
     * Only consulted for the login check in onCreate; getList builds its own DatabaseHandler for
     * each request.
     */
    DatabaseHandler databaseHandler;
    private RecyclerView rv;
    /**
     * Rows backing the adapter. initializeData swaps in a new empty list and initializeAdapter
     * gives that same instance to a new adapter, which is why getList can append to persons and
     * then only call notifyAdapter.
     */
    private List<ServiceGetSet> persons;
    /**
     * Progress dialog of the most recent getList call. Each call overwrites the reference with a
     * new dialog; the success callback and onStop dismiss whichever one it points to at that
     * moment.
     */
    ProgressDialog dialog;
    HashMap<String, String> databaseUserMap;
    /**
     * Helpers built from the application context in onCreate: tlapi sends the list request, and
     * tlConstants supplies the list URL and turns the stored currency code into the symbol shown
     * with each price.
     */
    TLAPI tlapi;
    TLConstants tlConstants;
    /**
     * Wraps the list. It is hidden when page 1 comes back with a status other than 1 and shown
     * again by initializeData and the browse button; its spinner is stopped in getList's success
     * callback.
     */
    private SwipeRefreshLayout swipeContainer;
    /**
     * The sort tabs mark the active one white and the rest colorLightBlueText; tvMessages holds
     * the server message for an empty first page, and tvFilterMsg is visible only while
     * servicefilterApplied reads 1.
     */
    TextView tvPopular, tvLatest, tvFeatured, tvSale, tvPriceHL, tvPriceLH, tvMessages, tvFilterMsg;
    /**
     * Shown together with tvMessages when page 1 returns a status other than 1; tapping it drops
     * the category and user parameters and reloads.
     */
    Button btnBrowse;
    /**
     * Category tiles; the one matching selectedCategoryID is painted colorLightBlue and the others
     * white. Their ids follow field order from 1 to 9, then llCatMusic uses 145 and llCatOther
     * uses 10.
     */
    LinearLayout llCatProgram, llCatGraphic, llCatContent, llCatDataEntry, llCatFinance, llCatSales, llCatCusSup, llCatSEO, llCatMobile, llCatMusic, llCatOther;

    /**
     * Filled by the scroll listener from the layout manager on each downward scroll and compared
     * to decide whether the last loaded row is on screen.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Gate for scroll paging. The scroll listener clears it when it asks for the next page, and
     * only a response with status 1 sets it back to true, so scrolling has at most one page
     * request pending, and after a reply with any other status scrolling requests nothing until a
     * later request gets status 1.
     */
    private boolean loading = true;
    /**
     * Next page to request. It starts at 1 and grows only after a status-1 response, so it is 2
     * once page 1 has loaded; getList also reads a value above 1 as a list that already has rows.
     */
    int pageNumber = 1;
    /**
     * Sort value sent with every request: empty for tvPopular, or latest, featured, sale, asc for
     * tvPriceLH and desc for tvPriceHL, set by the tab handlers in onCreate.
     */
    String sort = "";
    /**
     * Vertical layout manager of rv; the scroll listener asks it for the child count, the item
     * count and the first visible position.
     */
    LinearLayoutManager llm;
    /**
     * Recreated by initializeAdapter on every reload; notifyAdapter refreshes it after a page of
     * rows is appended.
     */
    ServiceListRVAdapter adapter;
    /**
     * Prefixed with Screen~ when set on the tracker, so Analytics records the screen as
     * Screen~Service List.
     */
    String SCREEN_NAME = "Service List";
    /**
     * Used only by onInterceptTouchEvent below; taps on the list rows reach the ProjectList
     * listener added in onCreate instead.
     */
    GestureDetector mGestureDetector;
    private OnItemClickListener mListener;

    /**
     * Looks up the row under the touch point and reports its adapter position to mListener when a
     * row is hit, a listener is set and mGestureDetector accepts the event. The two null checks
     * are evaluated before the gesture detector is consulted. It returns false in every case, so
     * the RecyclerView keeps the event and scrolling is unaffected.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        View childView = rv.findChildViewUnder(event.getX(), event.getY());
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(event)) {
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        return false;
    }

    /**
     * Nothing to do: onInterceptTouchEvent never claims a gesture, so the RecyclerView routes no
     * follow-up events to this listener.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {

    }

    /**
     * Ignored, as this listener keeps no gesture state that a parent's request would need to
     * reset.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Callback for row taps detected by onInterceptTouchEvent, given the tapped child view and its
     * adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * App Indexing client plus the name, description and URI of the indexed view. onCreate copies
     * the three values from AppIndexConstants; getAction reads them.
     */
    private GoogleApiClient mClient;
    private Uri mUrl;
    private String mTitle;
    private String mDescription;

    /**
     * Builds a completed VIEW action on a Thing carrying mTitle, mDescription and mUrl. onStart
     * and onStop each build their own instance, and since the fields are set once in onCreate,
     * both describe the same view, which lets the end call match the start call.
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
     * Builds the screen in a fixed order: indexing data, layout and toolbar, helpers and
     * preferences, intent handling, analytics, login check, view lookups, listeners, and finally
     * the first load of page 1. The tile highlight and the filter message are set from preferences
     * only after onNewIntent has rewritten them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppIndexConstants appIndexConstants = new AppIndexConstants();
        // The client is only built here; onStart connects it and onStop disconnects it.
        mClient = new GoogleApiClient.Builder(ServiceList.this).addApi(AppIndex.API).build();
        mUrl = appIndexConstants.serviceList;
        mTitle = appIndexConstants.servicelistTitle;
        mDescription = appIndexConstants.servicelistDescription;
        // The layout has to be set before any findViewById call below, or the lookups find no
        // views.
        setContentView(R.layout.activity_servicelist);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        rv = (RecyclerView) findViewById(R.id.rv);
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the bar created from mToolbar by the previous line, which is
        // why the two calls keep this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Buy Services");
        getSupportActionBar().setElevation(10);
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        // MODE_PRIVATE keeps the file to this app; the editor is taken once here and reused by
        // every handler in the class.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        // settings and editor must exist before the onNewIntent call below, since it writes the
        // category and filter flags through them; the highlight switch later in onCreate then
        // reads what it stored.
        databaseHandler = new DatabaseHandler(getApplicationContext());

        //do stuff with intent
        onNewIntent(getIntent());

        // The cast succeeds only when the running application object is an AnalyticsApplication.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // Set screen name.
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        // Hits sent after this carry the screen name Screen~Service List until another name is set
        // on the tracker.
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Pushes queued hits out now instead of waiting for the next automatic dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        // With no login row stored, the user is told to log in, sent to WalkThrough and this
        // activity is finished, with a custom transition.
        if (databaseHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }

        // View lookups; every listener and highlight switch below works on these fields.
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        tvPopular = (TextView) findViewById(R.id.tvPopular);
        tvLatest = (TextView) findViewById(R.id.tvLatest);
        tvFeatured = (TextView) findViewById(R.id.tvFeatured);
        tvSale = (TextView) findViewById(R.id.tvSale);
        tvPriceLH = (TextView) findViewById(R.id.tvPriceLH);
        tvPriceHL = (TextView) findViewById(R.id.tvPriceHL);
        tvMessages = (TextView) findViewById(R.id.tvMessages);
        btnBrowse = (Button) findViewById(R.id.btnBrowse);
        tvFilterMsg = (TextView) findViewById(R.id.tvFilterMsg);

        llCatProgram = (LinearLayout) findViewById(R.id.llCatProgram);
        llCatGraphic = (LinearLayout) findViewById(R.id.llCatGraphic);
        llCatContent = (LinearLayout) findViewById(R.id.llCatContent);
        llCatDataEntry = (LinearLayout) findViewById(R.id.llCatDataEntry);
        llCatFinance = (LinearLayout) findViewById(R.id.llCatFinance);
        llCatSales = (LinearLayout) findViewById(R.id.llCatSales);
        llCatCusSup = (LinearLayout) findViewById(R.id.llCatCusSup);
        llCatSEO = (LinearLayout) findViewById(R.id.llCatSEO);
        llCatMobile = (LinearLayout) findViewById(R.id.llCatMobile);
        llCatMusic = (LinearLayout) findViewById(R.id.llCatMusic);
        llCatOther = (LinearLayout) findViewById(R.id.llCatOther);

        // Tells the RecyclerView that adapter changes do not alter its own size, so appending a
        // page does not force a relayout of its parent.
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);

        // Infinite scroll: when a downward scroll brings the last loaded row into view, the page
        // held in pageNumber is requested.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Upward scrolls and the zero-delta call made after a layout pass are skipped, so
                // paging needs an actual downward move.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    if (loading) {
                        // Worked example: with 20 rows loaded, 6 on screen and the first visible
                        // at position 14, 6 + 14 = 20 reaches the total and paging fires; with the
                        // first visible at 13 the sum is 19 and nothing happens.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so further scroll events cannot ask for
                            // the same page again while the reply is outstanding.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            GoogleAnalytics.getInstance(getApplicationContext()).dispatchLocalHits();
                            // pageNumber only advances on a status-1 reply, so this asks for the
                            // page after the last one that loaded, for example 2 right after the
                            // first load.
                            String pageN = String.valueOf(pageNumber);
                            getList(pageN);
                        }
                    }
                }
            }
        });

        // Restores the tile highlight from preferences. Because onNewIntent ran above, the flag is
        // 1 here only after a view link or when fromdashboard and the filter flag were both
        // already 1; otherwise the flag was just cleared and this block is skipped.
        if (settings.getString("servicefilterApplied", "0").equalsIgnoreCase("1")) {
            // The default of 0 matches no case, so a missing id falls through to the default
            // branch and leaves every tile white.
            String selectedCategoryID = settings.getString("selectedCategoryID", "0");
            switch (selectedCategoryID) {
                // Each case paints one tile colorLightBlue and the other ten white, so at most one
                // tile is highlighted. The same table is repeated in onResume and onPostResume, so
                // a new tile or id has to be added to all three switches.
                case "1":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "2":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "3":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "4":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "5":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "6":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "7":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "8":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "9":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                // Id 10 highlights llCatOther, and 145 below highlights llCatMusic; these two are
                // the only ids that break field order.
                case "10":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    break;
                case "145":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                // Any other id, including an empty string or 0, clears all highlights.
                default:
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
            }
        }

        // A tile tap stores the tile's id both as sub_category_id, which getList sends as the
        // category parameter, and as selectedCategoryID, which drives the highlight, then opens
        // ServiceFilter. servicefilterApplied is not set here, so this screen reloads on return
        // only if that flag reads 1 by then.
        llCatProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "1");
                editor.putString("selectedCategoryID", "1");
                editor.apply();
                Intent catFilter = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(catFilter);
            }
        });

        llCatGraphic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "2");
                editor.putString("selectedCategoryID", "2");
                editor.apply();
                Intent catFilter = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(catFilter);
            }
        });

        llCatContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "3");
                editor.putString("selectedCategoryID", "3");
                editor.apply();
                Intent catFilter = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(catFilter);
            }
        });

        llCatDataEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "4");
                editor.putString("selectedCategoryID", "4");
                editor.apply();
                Intent catFilter = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(catFilter);
            }
        });

        llCatFinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "5");
                editor.putString("selectedCategoryID", "5");
                editor.apply();
                Intent catFilter = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(catFilter);
            }
        });

        llCatSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "6");
                editor.putString("selectedCategoryID", "6");
                editor.apply();
                Intent catFilter = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(catFilter);
            }
        });

        llCatCusSup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "7");
                editor.putString("selectedCategoryID", "7");
                editor.apply();
                Intent catFilter = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(catFilter);
            }
        });

        llCatSEO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "8");
                editor.putString("selectedCategoryID", "8");
                editor.apply();
                Intent catFilter = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(catFilter);
            }
        });

        llCatMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "9");
                editor.putString("selectedCategoryID", "9");
                editor.apply();
                Intent catFilter = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(catFilter);
            }
        });

        // Music uses id 145, matching the 145 case of the highlight switches.
        llCatMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "145");
                editor.putString("selectedCategoryID", "145");
                editor.apply();
                Intent catFilter = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(catFilter);
            }
        });

        // Other uses id 10; it must stay in step with case 10 of the highlight switches.
        llCatOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "10");
                editor.putString("selectedCategoryID", "10");
                editor.apply();
                Intent catFilter = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(catFilter);
            }
        });


        // Only reachable after page 1 came back empty, when this button replaces the list. It
        // shows the list again, selects the Popular tab, clears the category and user parameters
        // and reloads page 1; servicefilterApplied and selectedCategoryID stay as they are, so
        // initializeData still shows the filter message when that flag is 1.
        btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeContainer.setVisibility(View.VISIBLE);
                tvMessages.setVisibility(View.GONE);
                btnBrowse.setVisibility(View.GONE);
                tvPopular.setTextColor(getResources().getColor(R.color.white));
                tvFeatured.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvSale.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvPriceHL.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvPriceLH.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvLatest.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                // Empty sort selects Popular, matching the white Popular tab set above.
                sort = "";
                editor.putString("sub_category_id", "");
                editor.putString("user_id", "");
                editor.apply();
                initializeData();
                initializeAdapter();
            }
        });

        // Pull-to-refresh resets every filter: Popular tab and empty sort, empty user and
        // category, and 0 for servicefilterApplied, projectFilterSubCategory, selectedCategoryID
        // and fromdashboard. With the flag at 0, initializeData hides the filter message and
        // whitens all tiles before requesting page 1.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                tvPopular.setTextColor(getResources().getColor(R.color.white));
                tvFeatured.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvSale.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvPriceHL.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvPriceLH.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvLatest.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                sort = "";
                editor.putString("user_id", "");
                editor.putString("servicefilterApplied", "0");
                editor.putString("sub_category_id", "");
                editor.putString("projectFilterSubCategory", "0");
                editor.putString("selectedCategoryID", "0");
                editor.putString("fromdashboard", "0");
                // apply has to happen before initializeData, because getList reads user_id and
                // sub_category_id back from settings when it builds the request.
                editor.apply();
                initializeData();
                initializeAdapter();
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Row taps arrive through a ProjectList touch listener with the adapter position of the
        // tapped row, which indexes persons directly because the adapter is built on that same
        // list.
        rv.addOnItemTouchListener(new ProjectList(getApplicationContext(), new ProjectList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Logs a viewed event labelled with the tapped service's id.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("service")
                        .setLabel(persons.get(position).id)
                        .setAction("viewed")
                        .build());
                // The service id reaches ServiceDetail only through the service_id preference, not
                // as an intent extra, so it is applied before the activity starts.
                Intent project = new Intent(getApplicationContext(), ServiceDetail.class);
                editor.putString("service_id", persons.get(position).id);
                editor.apply();
                startActivity(project);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }));

        // Sets the filter message for the state left by onNewIntent; initializeData repeats the
        // same check on every reload.
        if (settings.getString("servicefilterApplied", "").equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
        } else {
            tvFilterMsg.setVisibility(View.GONE);
        }

        // Sort tabs share one pattern: send a clicked_sort event (only Popular, Latest and
        // Featured do), whiten the chosen tab and tint the others, set sort and reload from page
        // 1. Category and user parameters in preferences are kept, so a sort applies within the
        // current filter.
        tvPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("service")
                        .setLabel("popular")
                        .setAction("clicked_sort")
                        .build());
                tvPopular.setTextColor(getResources().getColor(R.color.white));
                tvFeatured.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvSale.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvPriceHL.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvPriceLH.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvLatest.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                // Popular sends an empty sort value.
                sort = "";
                pageNumber = 1;
                // initializeData runs before initializeAdapter so the new adapter is built on the
                // fresh empty list rather than on the previous rows.
                initializeData();
                initializeAdapter();
            }
        });

        tvLatest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("service")
                        .setLabel("latest")
                        .setAction("clicked_sort")
                        .build());
                tvPopular.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvFeatured.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvLatest.setTextColor(getResources().getColor(R.color.white));
                tvSale.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvPriceHL.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvPriceLH.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                // latest is sent as the sort parameter.
                sort = "latest";
                pageNumber = 1;
                initializeData();
                initializeAdapter();
            }
        });

        tvFeatured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("service")
                        .setLabel("featured")
                        .setAction("clicked_sort")
                        .build());
                tvPopular.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvFeatured.setTextColor(getResources().getColor(R.color.white));
                tvSale.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvPriceHL.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvPriceLH.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvLatest.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                // featured is sent as the sort parameter.
                sort = "featured";
                pageNumber = 1;
                initializeData();
                initializeAdapter();
            }
        });

        // The tvSale, tvPriceLH and tvPriceHL tabs reload the same way but send no Analytics
        // event.
        tvSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPopular.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvFeatured.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvSale.setTextColor(getResources().getColor(R.color.white));
                tvPriceHL.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvPriceLH.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvLatest.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                // sale is sent as the sort parameter.
                sort = "sale";
                pageNumber = 1;
                initializeData();
                initializeAdapter();
            }
        });

        tvPriceLH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPopular.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvFeatured.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvSale.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvPriceHL.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvPriceLH.setTextColor(getResources().getColor(R.color.white));
                tvLatest.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                // tvPriceLH sends sort asc.
                sort = "asc";
                pageNumber = 1;
                initializeData();
                initializeAdapter();
            }
        });

        tvPriceHL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPopular.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvFeatured.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvSale.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvPriceHL.setTextColor(getResources().getColor(R.color.white));
                tvPriceLH.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                tvLatest.setTextColor(getResources().getColor(R.color.colorLightBlueText));
                // tvPriceHL sends sort desc.
                sort = "desc";
                pageNumber = 1;
                initializeData();
                initializeAdapter();
            }
        });

        // First load: page 1 with the empty Popular sort and whatever category and user values
        // onNewIntent left in preferences.
        initializeData();
        initializeAdapter();
    }

    /**
     * Reloads when the screen comes back with servicefilterApplied at 1 and fromdashboard anything
     * but 1. The tile highlight is repainted from selectedCategoryID first, then page 1 is
     * requested with the stored category.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Example: after a view link, onNewIntent has set fromdashboard to 1, so this block is
        // skipped and the category list onCreate loaded is not requested a second time on the
        // first resume.
        if (settings.getString("servicefilterApplied", "0").equalsIgnoreCase("1") && !settings.getString("fromdashboard", "").equalsIgnoreCase("1")) {
            String selectedCategoryID = settings.getString("selectedCategoryID", "0");
            switch (selectedCategoryID) {
                case "1":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "2":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "3":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "4":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "5":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "6":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "7":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "8":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "9":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "10":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    break;
                case "145":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                default:
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
            }
            // Reload after the repaint; initializeData leaves these colours in place because the
            // flag is 1.
            initializeData();
            initializeAdapter();
        }
    }

    /**
     * Connects the indexing client and reports the view as started each time the screen becomes
     * visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        mClient.connect();
        AppIndex.AppIndexApi.start(mClient, getAction());
    }

    /**
     * Ends the view action before disconnecting the client it was started on, then dismisses a
     * progress dialog that is still showing.
     */
    @Override
    protected void onStop() {
        AppIndex.AppIndexApi.end(mClient, getAction());
        mClient.disconnect();
        super.onStop();
        // dialog is cleared only when it was showing; an already dismissed dialog keeps its
        // reference until the next getList replaces it.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * Turns an intent into category filter state. It runs from onCreate with the launch intent as
     * well as for later intents delivered to this activity. A VIEW link stores its last path
     * segment as the category and sets both flags to 1; existing fromdashboard and filter flags of
     * 1 are kept; anything else clears the category and both flags.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();

        // Counts slashes in the data string; the :// after the scheme already gives two, so a
        // count above two means at least one more slash before the last segment.
        int count = 0;
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            for (int i = 0; i < data.length(); i++) {
                if (data.charAt(i) == '/') {
                    count++;
                }
            }
        }

        // Example: a data string of scheme, ://, host, / and 5 has three slashes and stores 5. A
        // string ending in a slash yields an empty segment, which is stored as the category with
        // the filter flag still 1.
        if (Intent.ACTION_VIEW.equals(action) && data != null && count > 2) {
            String s2 = data.substring(data.lastIndexOf("/") + 1);
            // Shows the extracted segment to the user.
            Toast.makeText(this, s2, Toast.LENGTH_LONG).show();
            editor.putString("sub_category_id", s2);
            editor.putString("selectedCategoryID", s2);
            // fromdashboard at 1 makes onResume and onPostResume skip their repaint and reload, so
            // the list onCreate loads for this category is left as it is.
            editor.putString("fromdashboard", "1");
            editor.putString("servicefilterApplied", "1");
            editor.apply();
        } else if (settings.getString("fromdashboard", "").equalsIgnoreCase("1") && settings.getString("servicefilterApplied", "").equalsIgnoreCase("1")) {
            editor.putString("fromdashboard", "1");
            editor.putString("servicefilterApplied", "1");
            editor.apply();
        } else {
            // Plain launches land here: category and flags become empty, so the first load is
            // unfiltered and the highlight switch in onCreate is skipped.
            editor.putString("sub_category_id", "");
            editor.putString("selectedCategoryID", "");
            editor.putString("fromdashboard", "");
            editor.putString("servicefilterApplied", "");
            editor.apply();
        }
    }

    /**
     * Starts a fresh load of page 1: syncs the filter message and tile colours with
     * servicefilterApplied, replaces persons with an empty list, resets paging and shows the list
     * area, then calls getList. Callers follow it with initializeAdapter so the adapter shows the
     * new list.
     */
    private void initializeData() {
        // With the flag at 1 the tiles keep the colours the caller painted; otherwise every tile
        // is whitened.
        if (settings.getString("servicefilterApplied", "").equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
        } else {
            tvFilterMsg.setVisibility(View.GONE);
            llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
            llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
            llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
            llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
            llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
            llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
            llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
            llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
            llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
            llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
            llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // A new list rather than clearing the old one; the adapter keeps pointing at the old list
        // until initializeAdapter runs.
        persons = new ArrayList<>();
        // Page 1 is requested below, and a status-1 reply moves pageNumber to 2.
        pageNumber = 1;

        // Undoes the empty-first-page state in case the previous load ended there.
        swipeContainer.setVisibility(View.VISIBLE);
        tvMessages.setVisibility(View.GONE);
        btnBrowse.setVisibility(View.GONE);

        getList("1");

    }

    /**
     * Binds a new adapter to the current persons; it has to run after initializeData has replaced
     * the list, otherwise the adapter would keep showing the previous rows.
     */
    private void initializeAdapter() {
        adapter = new ServiceListRVAdapter(persons);
        rv.setAdapter(adapter);

    }

    /**
     * Redraws all rows after getList has appended a page.
     */
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates menu_account, whose action_filter item opens ServiceFilter in
     * onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account, menu);
        return true;
    }

    /**
     * Repaints the tile highlight from selectedCategoryID under the same condition as onResume,
     * without reloading the list. A missing fromdashboard defaults to 0 here and to an empty
     * string in onResume; both differ from 1, so the two checks agree.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (settings.getString("servicefilterApplied", "0").equalsIgnoreCase("1") && !settings.getString("fromdashboard", "0").equalsIgnoreCase("1")) {
            String selectedCategoryID = settings.getString("selectedCategoryID", "0");
            switch (selectedCategoryID) {
                case "1":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "2":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "3":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "4":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "5":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "6":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "7":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "8":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "9":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case "10":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    break;
                case "145":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.colorLightBlue));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                default:
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
            }
        }
    }

    /**
     * The filter item logs clicked_filters and opens ServiceFilter; the up arrow behaves like the
     * back button; any other item goes to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        switch (id) {
            case R.id.action_filter:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("service").setAction("clicked_filters").build());
                Intent catFilter = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(catFilter);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Plain back navigation; the up arrow in onOptionsItemSelected also ends here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Requests one page and appends its rows to persons. Parameters come from preferences and the
     * current sort field, and the callback updates the loading gate, pageNumber and the
     * empty-state views. It never resets persons itself; initializeData does that before asking
     * for page 1.
     */
    private void getList(String page) {
        // Showing progress dialog before making http request
        dialog = ProgressDialog.show(ServiceList.this, "", "Please Wait...", true);

        // List endpoint URL supplied by TLConstants.
        String url = tlConstants.serviceList;

        // Request body: the access token from the stored login, then currency, sort, page, userid
        // and category. userid and category come from user_id and sub_category_id, which stay
        // empty unless a tile, a link or another screen has set them.
        HashMap<String, String> postParams = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        // A new handler per call reads the login row; its accesstoken entry becomes the
        // access_token parameter below.
        HashMap<String, String> databaseLoginMap = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();
        postParams.put("access_token", databaseLoginMap.get("accesstoken"));
        postParams.put("currency", settings.getString("currency", ""));
        postParams.put("sort", sort);
        postParams.put("page", page);
        postParams.put("userid", settings.getString("user_id", ""));
        postParams.put("category", settings.getString("sub_category_id", ""));
        Log.d("Request Params", postParams.toString());

        // The callback is where the dialog, the refresh spinner, loading and pageNumber are
        // updated once a reply arrives.
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // The dialog and spinner are stopped before parsing, so a malformed reply still
                // leaves the screen usable.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                swipeContainer.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException when status is missing; the catch at the end
                    // then only logs it, and loading stays false.
                    int status = jsonObject.getInt("status");
                    // Status 1 carries rows under services.data; any other status is treated as
                    // having no rows.
                    if (status == 1) {
                        JSONObject objServices = jsonObject.getJSONObject("services");
                        JSONArray arrayPjDetails = objServices.getJSONArray("data");
                        // An exception on any row ends the loop: rows added before it stay in
                        // persons, but notifyAdapter is not called and pageNumber does not
                        // advance.
                        for (int i = 0; i < arrayPjDetails.length(); i++) {
                            JSONObject objChild = arrayPjDetails.getJSONObject(i);

                            // id is read as an int and turned back into text, so 12 sent as a
                            // number or as the string "12" both become "12".
                            String serviceId = String.valueOf(objChild.getInt("id"));
                            String serviceTitle = objChild.getString("title");
                            String featured = objChild.getString("featured");
                            // Example: total_sold 12 gives the label 12 Sold.
                            String sold = objChild.getString("total_sold") + " Sold";
                            // avgrating is accepted whether the server sends it quoted or as a
                            // number; a null or empty rating reads as 0.
                            Double rating = objChild.optDouble("avgrating", 0);
                            // One decimal in the device's default locale: 3.96 becomes 4.0, the 0
                            // fallback becomes 0.0, and a comma-decimal locale prints 4,0.
                            String serviceRating = String.valueOf(String.format("%.1f", rating));
                            // The price text is shown after the currency symbol and a space, so a
                            // price of 15 appears as the symbol, a space and 15.
                            String servicePrice = objChild.getString("price");
                            String discount;
                            // An absent or JSON-null activediscount gives an empty discount label;
                            // otherwise a percent of 20 becomes 20% OFF.
                            if (!objChild.isNull("activediscount")) {
                                JSONObject objDiscount = objChild.getJSONObject("activediscount");
                                if (objDiscount != null) {
                                    discount = objDiscount.getString("percent") + "% OFF";
                                } else {
                                    discount = "";
                                }
                            } else {
                                discount = "";
                            }
                            String serviceImage;
                            Log.d("JSON Null Check", objChild.get("image").toString());
                            // An absent or null image gives a null image link; otherwise the
                            // link_medium value of the image object is used.
                            if (!objChild.isNull("image")) {
                                JSONObject objImage = objChild.getJSONObject("image");
                                serviceImage = objImage.getString("link_medium");
                            } else {
                                serviceImage = null;
                            }

                            // The symbol is looked up per row from the currency stored in
                            // preferences, the same code sent as the currency parameter.
                            String currency = settings
                                    .getString("currency", "");
                            String currencysymbol = tlConstants.currencySymbol(currency);

                            // Rows are appended after any already loaded, in the order the server
                            // sent them, so page 2 follows page 1.
                            persons.add(new ServiceGetSet(serviceTitle, sold, serviceRating, currencysymbol + " " + servicePrice, serviceImage, serviceId, discount, featured));
                        }
                        Log.d("Person Length", persons.size() + "");
                        // Reopens the scroll gate and points pageNumber at the following page;
                        // after page 1 it becomes 2.
                        loading = true;
                        pageNumber = pageNumber + 1;
                        notifyAdapter();
                    } else {
                        // pageNumber above 1 means this list already loaded at least one page, so
                        // a status other than 1 only marks the end and the existing rows stay on
                        // screen.
                        if (pageNumber > 1) {
                            Toast.makeText(getApplicationContext(), "No more data", Toast.LENGTH_SHORT).show();
                        } else {
                            // On page 1, a status other than 1 replaces the list with the server's
                            // message and the browse button.
                            swipeContainer.setVisibility(View.GONE);
                            tvMessages.setVisibility(View.VISIBLE);
                            btnBrowse.setVisibility(View.VISIBLE);
                            tvMessages.setText(jsonObject.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged; nothing on screen reports them.
                    Log.d("Exception", e.toString());
                }
            }
        }, url, postParams);
    }
}
