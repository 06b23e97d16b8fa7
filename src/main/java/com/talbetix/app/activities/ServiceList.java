/*
 * Lists purchasable services page by page from a web service, with sort labels, category tiles
 * that open ServiceFilter, pull-to-refresh and deep-link entry. onCreate wires the views and
 * listeners. Each reload runs initializeData, which swaps in an empty persons list and calls
 * getList for page 1, then initializeAdapter, which binds a fresh adapter to that same list.
 * getList's callback appends parsed rows to persons, advances pageNumber and redraws, and the
 * scroll listener asks for the next page. Filter keys in the shared preferences are written by
 * tile taps, refresh, browse and onNewIntent, and are read by getList and the resume hooks.
 */
package com.talbetix.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.talbetix.app.R;
import com.talbetix.app.adapters.ServiceListRVAdapter;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.ServiceGetSet;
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
 * Service list screen with category tiles, sort labels, paged loading on scroll and swipe refresh.
 * The filter state lives in the PREF_TALBETIX preferences, which this screen shares with
 * ServiceFilter, the dashboard and deep links.
 */
public class ServiceList extends AppCompatActivity implements RecyclerView.OnItemTouchListener {
    /**
     * Rows currently shown. initializeData replaces it with a new empty list, and
     * initializeAdapter hands that same object to the adapter, so rows appended by getList's
     * callback appear after notifyAdapter without rebinding. Item taps read ids from it by adapter
     * position, so it must stay the list the adapter holds.
     */
    private List<ServiceGetSet> persons;
    /**
     * The list view; its layout manager llm also supplies the scroll counts that decide when to
     * fetch the next page.
     */
    private RecyclerView rv;
    /**
     * Supplies the service-list endpoint URL and the currency symbol placed in front of each price
     * in getList.
     */
    TLConstants tlConstants;
    /**
     * Sends the authorized list request in getList and hands the response body to a callback.
     */
    TLAPI tlapi;
    /**
     * Progress dialog shown by each getList call. The response callback dismisses it, and onStop
     * dismisses and clears it if it is still showing; both check for null first.
     */
    ProgressDialog dialog;
    /**
     * PREF_TALBETIX preferences, opened in onCreate before onNewIntent runs. The editor writes
     * with apply(), which updates the in-memory values at once, so a key put here is seen by the
     * next getString in this process, as when refresh writes and initializeData then reads.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Used in onCreate only for the login check; getList opens its own handler to read the token.
     */
    DatabaseHandler databaseHandler;
    /**
     * Filled with the user's basic details on every getList call.
     */
    HashMap<String, String> databaseUserMap;
    /**
     * Replaced on every reload by initializeAdapter; notifyAdapter redraws whichever adapter is
     * current.
     */
    ServiceListRVAdapter adapter;
    LinearLayoutManager llm;
    /**
     * Snapshot taken on each downward scroll: the children on screen, the total items held by the
     * adapter, and the first visible position. The threshold check in the scroll listener combines
     * them.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    /**
     * Gate for scroll paging. It is cleared as soon as a next-page request is fired, so the scroll
     * events that follow cannot stack requests, and it is set back to true only when a response
     * with status 1 arrives. After a non-1 status or a parse error it stays false, so scrolling
     * fetches nothing until a later successful load.
     */
    private boolean loading = true;
    /**
     * Next page to request. initializeData sets it to 1 and asks for page "1" directly, and each
     * successful response adds one. After the first page loads it is 2, so the next
     * scroll-triggered call asks for "2". getList also reads it to tell a failed first page from a
     * failed later page.
     */
    int pageNumber = 1;
    /**
     * Sort key sent as the sort parameter. The labels set popular, latest, featured, sale, asc or
     * desc; refresh and the browse button set it to an empty string.
     */
    String sort="popular";
    /**
     * Sort labels, where white text marks the active one and black_default the rest. tvMessages
     * shows the server's message when the first page fails, and tvFilterMsg shows whether a filter
     * is active.
     */
    TextView tvPopular, tvLatest, tvFeatured, tvSale, tvPriceLH, tvPriceHL, tvMessages, tvFilterMsg;
    /**
     * Category tiles. Each writes its category ID when tapped, and the tile matching
     * selectedCategoryID gets colorPrimary while the rest are white. Program through Mobile use
     * IDs 1 to 9 in declaration order, Music uses 145 and Other uses 10.
     */
    LinearLayout llCatProgram, llCatGraphic, llCatContent, llCatDataEntry, llCatFinance, llCatSales, llCatCusSup, llCatSEO, llCatMobile, llCatMusic, llCatOther;
    /**
     * Hidden in favour of tvMessages and btnBrowse when the first page fails, and shown again by
     * initializeData. Its refresh spinner is stopped in getList's callback.
     */
    private SwipeRefreshLayout swipeContainer;
    /**
     * Shown when a successful response leaves persons empty.
     */
    TextView dataValidate;
    /**
     * Shown with tvMessages when the first page returns a non-1 status. Tapping it clears the
     * category and user filters and reloads.
     */
    Button btnBrowse;
    /**
     * Shared analytics tracker from the application. It sends the screen view, a hit for each page
     * load, taps on the Popular, Latest and Featured labels, item views and filter-menu taps.
     */
    private Tracker mTracker;
    GestureDetector mGestureDetector;
    /**
     * Both are read in onInterceptTouchEvent, and a click is passed on only when each is non-null.
     */
    private OnItemClickListener mListener;
    /**
     * Used in the log line and as the "Screen~Service List" screen name.
     */
    String SCREEN_NAME = "Service List";

    /**
     * Builds the screen in a fixed order: app-indexing values, layout and toolbar, API helpers and
     * preferences, deep-link handling, analytics, then a login check that may leave early. Only
     * after that check come the remaining view lookups, the listeners and the first load.
     * Everything below the login check assumes a login row exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppIndexConstants appIndexConstants = new AppIndexConstants();
        // The client, and the URL, title and description set here, are read by getAction in
        // onStart and onStop, so they must be set before the activity starts.
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        mUrl = appIndexConstants.serviceList;
        mTitle = appIndexConstants.servicelistTitle;
        mDescription = appIndexConstants.servicelistDescription;
        setContentView(R.layout.service_list);
        Toolbar toolbar = findViewById(R.id.toolbar_servicelist);
        rv = findViewById(R.id.servicelistrv);
        dataValidate = findViewById(R.id.error_serviceList);
        setSupportActionBar(toolbar);
        // The up arrow is routed through onOptionsItemSelected to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Buy Services");
        getSupportActionBar().setElevation(10.0f);
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        // The preferences and editor must exist before the onNewIntent call below, which writes
        // the deep-link filter keys through editor.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();
        // onNewIntent runs next, before the login check, so its preference writes happen even when
        // the user is then sent to log in.
        databaseHandler = new DatabaseHandler(getApplicationContext());
        // Checking whether it has url as data
        onNewIntent(getIntent());

        // Obtain the shared Tracker instance.
        TLApplication application = (TLApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        // The screen view is sent, and queued hits are dispatched at once with dispatchLocalHits.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        // Logged in or not
        if (databaseHandler.getRowCountLoginAuth()<=0){
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            finish();
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
            return;
        }


        // Looked up only after the login check; initializeData and the resume hooks use these
        // fields.
        swipeContainer = findViewById(R.id.swipeContainerServiceList);
        tvPopular = findViewById(R.id.tvPopular);
        tvLatest = findViewById(R.id.tvLatest);
        tvFeatured = findViewById(R.id.tvFeatured);
        tvSale = findViewById(R.id.tvSale);
        tvPriceLH = findViewById(R.id.tvPriceLH);
        tvPriceHL = findViewById(R.id.tvPriceHL);
        tvMessages = findViewById(R.id.tvMessages);
        btnBrowse = findViewById(R.id.btnBrowse);
        tvFilterMsg = findViewById(R.id.tvFilterMsg);

        llCatProgram = findViewById(R.id.catProgram);
        llCatGraphic = findViewById(R.id.catGraphic);
        llCatContent = findViewById(R.id.catContent);
        llCatDataEntry = findViewById(R.id.catDataEntry);
        llCatFinance = findViewById(R.id.catFinance);
        llCatSales = findViewById(R.id.catSales);
        llCatCusSup = findViewById(R.id.catCusSupport);
        llCatSEO = findViewById(R.id.catSEO);
        llCatMobile = findViewById(R.id.catMobile);
        llCatMusic = findViewById(R.id.catMusic);
        llCatOther = findViewById(R.id.catOther);

        // Tells RecyclerView that adapter changes do not alter the list view's own size, so it can
        // skip a full layout pass when rows change.
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Infinite scroll: only downward scrolls (positive dy) can trigger a request, and only
            // while loading is true.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    if (loading) {
                        // Last-item test: visible children plus the first visible position reach
                        // the item count. Example: with 20 items, first visible position 15 and 5
                        // children on screen, 15 + 5 = 20 >= 20, so the next page is fetched. With
                        // first visible position 12 the sum is 17 and nothing happens.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so that further scroll events arriving
                            // before the response fail the loading test.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            // ANALYTICS
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            // Each page load also counts as a screen view, dispatched at once.
                            GoogleAnalytics.getInstance(getApplicationContext()).dispatchLocalHits();
                            // Do pagination.. i.e. fetch new data
                            String mPage = String.valueOf(pageNumber);
                            // pageNumber already holds the next page because each successful
                            // response advanced it; a successful response also sets loading back
                            // to true.
                            getList(mPage);

                        }
                    }
                }
            }
        });

        // Restores the tile highlight on creation when a filter is applied. The tile whose ID
        // equals selectedCategoryID gets colorPrimary and all others white. The same switch
        // appears in onResume and onPostResume, so a new category needs a case in all three.
        if (settings.getString("servicefilterApplied", "0").equalsIgnoreCase("1")){
            switch (settings.getString("selectedCategoryID", "0")){
                case "1":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    break;
                // ID 145 belongs to the Music tile.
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
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                // Any unlisted ID, such as "0" or an empty string, leaves every tile white.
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

        // Each tile writes its ID to sub_category_id, the value getList sends, and to
        // selectedCategoryID, the value the highlight switches read, then opens ServiceFilter. It
        // does not set servicefilterApplied or reload. The list changes only when onResume sees
        // the applied flag after this screen comes back to the front.
        llCatProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "1");
                editor.putString("selectedCategoryID", "1");
                editor.apply();

                Intent servicefilterActivity = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(servicefilterActivity);
            }
        });

        llCatGraphic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "2");
                editor.putString("selectedCategoryID", "2");
                editor.apply();
                Intent servicefilterActivity = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(servicefilterActivity);
            }
        });

        llCatContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "3");
                editor.putString("selectedCategoryID", "3");
                editor.apply();
                Intent servicefilterActivity = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(servicefilterActivity);
            }
        });

        llCatDataEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "4");
                editor.putString("selectedCategoryID", "4");
                editor.apply();
                Intent servicefilterActivity = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(servicefilterActivity);
            }
        });

        llCatFinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "5");
                editor.putString("selectedCategoryID", "5");
                editor.apply();
                Intent servicefilterActivity = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(servicefilterActivity);
            }
        });

        llCatSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "6");
                editor.putString("selectedCategoryID", "6");
                editor.apply();

                Intent servicefilterActivity = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(servicefilterActivity);
            }
        });

        llCatCusSup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "7");
                editor.putString("selectedCategoryID", "7");
                editor.apply();

                Intent servicefilterActivity = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(servicefilterActivity);
            }
        });

        llCatSEO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "8");
                editor.putString("selectedCategoryID", "8");
                editor.apply();

                Intent servicefilterActivity = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(servicefilterActivity);
            }
        });

        llCatMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "9");
                editor.putString("selectedCategoryID", "9");
                editor.apply();

                Intent servicefilterActivity = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(servicefilterActivity);
            }
        });

        llCatMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Music sends 145, while the Other tile below sends 10.
                editor.putString("sub_category_id", "145");
                editor.putString("selectedCategoryID", "145");
                editor.apply();

                Intent servicefilterActivity = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(servicefilterActivity);
            }
        });

        llCatOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "10");
                editor.putString("selectedCategoryID", "10");
                editor.apply();

                Intent servicefilterActivity = new Intent(getApplicationContext(), ServiceFilter.class);
                startActivity(servicefilterActivity);
            }
        });


        // Recovery from a failed first page. It restores the list container and marks Popular,
        // sends an empty sort, and clears sub_category_id and user_id, so getList falls back to
        // category "1" with no user filter. servicefilterApplied and selectedCategoryID are left
        // unchanged.
        btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeContainer.setVisibility(View.VISIBLE);
                tvMessages.setVisibility(View.GONE);
                btnBrowse.setVisibility(View.GONE);
                tvPopular.setTextColor(getResources().getColor(R.color.white));
                tvFeatured.setTextColor(getResources().getColor(R.color.black_default));
                tvSale.setTextColor(getResources().getColor(R.color.black_default));
                tvPriceHL.setTextColor(getResources().getColor(R.color.black_default));
                tvPriceLH.setTextColor(getResources().getColor(R.color.black_default));
                tvLatest.setTextColor(getResources().getColor(R.color.black_default));
                sort = "";
                editor.putString("sub_category_id", "");
                editor.putString("user_id", "");
                editor.apply();
                // initializeData must run first because it creates the new persons list that
                // initializeAdapter then binds.
                initializeData();
                initializeAdapter();

            }
        });

        // SwipeRefreshLayout
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Pull-to-refresh resets the filter keys to "0" or empty strings. initializeData then
            // hides the filter notice and whitens all tiles, and getList asks for category "1"
            // with an empty sort. The spinner keeps turning until getList's callback calls
            // setRefreshing(false).
            @Override
            public void onRefresh(){
                tvPopular.setTextColor(getResources().getColor(R.color.white));
                tvFeatured.setTextColor(getResources().getColor(R.color.black_default));
                tvSale.setTextColor(getResources().getColor(R.color.black_default));
                tvPriceHL.setTextColor(getResources().getColor(R.color.black_default));
                tvPriceLH.setTextColor(getResources().getColor(R.color.black_default));
                tvLatest.setTextColor(getResources().getColor(R.color.black_default));
                sort = "";
                // Reset all filters
                editor.putString("user_id", "");
                editor.putString("servicefilterApplied", "0");
                editor.putString("sub_category_id", "");
                editor.putString("projectFilterSubCategory", "0");
                editor.putString("selectedCategoryID", "0");
                // With fromdashboard cleared, onResume reloads once servicefilterApplied becomes
                // "1" again.
                editor.putString("fromdashboard", "0");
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

        // Recyclerview item click
        rv.addOnItemTouchListener(new ProjectList(getApplicationContext(), new ProjectList.OnItemClickListener() {
            // Taps reach this callback through a ProjectList touch listener, with the tapped
            // adapter position. The id at that position in persons is logged as a viewed-service
            // event and stored under service_id before ServiceDetail starts. The Intent carries no
            // extras, so the id travels only through that preference.
            @Override
            public void onItemClick(View view, int position) {
                // analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("service")
                        .setLabel(persons.get(position).id)
                        .setAction("viewed")
                        .build());
                Intent serviceDetail = new Intent(getApplicationContext(), ServiceDetail.class);
                // apply() updates the in-memory preferences at once, so the key is set before
                // ServiceDetail is started.
                editor.putString("service_id", persons.get(position).id);
                editor.apply();
                startActivity(serviceDetail);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        }));

        // On creation the filter notice follows servicefilterApplied, which onNewIntent has
        // already set or cleared; initializeData applies the same rule on each reload.
        if (settings.getString("servicefilterApplied", "").equalsIgnoreCase("1")){
            tvFilterMsg.setVisibility(View.VISIBLE);
        } else {
            tvFilterMsg.setVisibility(View.GONE);
        }

        // Each sort label highlights itself, stores its sort key, resets pageNumber and reloads
        // page 1 into a new list and adapter. Popular, Latest and Featured also send a
        // clicked_sort event; Sale and the two price labels send none.
        tvPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("service")
                        .setLabel("popular")
                        .setAction("clicked_sort")
                        .build());
                tvPopular.setTextColor(getResources().getColor(R.color.white));
                tvFeatured.setTextColor(getResources().getColor(R.color.black_default));
                tvSale.setTextColor(getResources().getColor(R.color.black_default));
                tvPriceHL.setTextColor(getResources().getColor(R.color.black_default));
                tvPriceLH.setTextColor(getResources().getColor(R.color.black_default));
                tvLatest.setTextColor(getResources().getColor(R.color.black_default));
                sort = "popular";
                pageNumber = 1;
                initializeData();
                initializeAdapter();
            }
        });
        tvLatest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("service")
                        .setLabel("latest")
                        .setAction("clicked_sort")
                        .build());
                tvPopular.setTextColor(getResources().getColor(R.color.black_default));
                tvFeatured.setTextColor(getResources().getColor(R.color.black_default));
                tvSale.setTextColor(getResources().getColor(R.color.black_default));
                tvPriceHL.setTextColor(getResources().getColor(R.color.black_default));
                tvPriceLH.setTextColor(getResources().getColor(R.color.black_default));
                tvLatest.setTextColor(getResources().getColor(R.color.white));
                sort = "latest";
                pageNumber = 1;
                initializeData();
                initializeAdapter();
            }
        });

        tvFeatured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("service")
                        .setLabel("featured")
                        .setAction("clicked_sort")
                        .build());
                tvPopular.setTextColor(getResources().getColor(R.color.black_default));
                tvFeatured.setTextColor(getResources().getColor(R.color.white));
                tvSale.setTextColor(getResources().getColor(R.color.black_default));
                tvPriceHL.setTextColor(getResources().getColor(R.color.black_default));
                tvPriceLH.setTextColor(getResources().getColor(R.color.black_default));
                tvLatest.setTextColor(getResources().getColor(R.color.black_default));
                sort = "featured";
                pageNumber = 1;
                initializeData();
                initializeAdapter();
            }
        });

        // Sale sends the sort key "sale", with no analytics event.
        tvSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPopular.setTextColor(getResources().getColor(R.color.black_default));
                tvFeatured.setTextColor(getResources().getColor(R.color.black_default));
                tvSale.setTextColor(getResources().getColor(R.color.white));
                tvPriceHL.setTextColor(getResources().getColor(R.color.black_default));
                tvPriceLH.setTextColor(getResources().getColor(R.color.black_default));
                tvLatest.setTextColor(getResources().getColor(R.color.black_default));
                sort = "sale";
                pageNumber = 1;
                initializeData();
                initializeAdapter();
            }
        });

        // Price low-to-high sends "asc".
        tvPriceLH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPopular.setTextColor(getResources().getColor(R.color.black_default));
                tvFeatured.setTextColor(getResources().getColor(R.color.black_default));
                tvSale.setTextColor(getResources().getColor(R.color.black_default));
                tvPriceHL.setTextColor(getResources().getColor(R.color.black_default));
                tvPriceLH.setTextColor(getResources().getColor(R.color.white));
                tvLatest.setTextColor(getResources().getColor(R.color.black_default));
                sort = "asc";
                pageNumber = 1;
                initializeData();
                initializeAdapter();
            }
        });

        // Price high-to-low sends "desc".
        tvPriceHL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPopular.setTextColor(getResources().getColor(R.color.black_default));
                tvFeatured.setTextColor(getResources().getColor(R.color.black_default));
                tvSale.setTextColor(getResources().getColor(R.color.black_default));
                tvPriceHL.setTextColor(getResources().getColor(R.color.white));
                tvPriceLH.setTextColor(getResources().getColor(R.color.black_default));
                tvLatest.setTextColor(getResources().getColor(R.color.black_default));
                sort = "desc";
                pageNumber = 1;
                initializeData();
                initializeAdapter();
            }
        });

        // initial call
        initializeData();
        // Bound after initializeData so the adapter shares the list that getList's callback
        // appends to.
        initializeAdapter();
    }

    /**
     * Reloads page 1 when a filter is applied that did not come from the dashboard or a deep link;
     * those filters are loaded by onCreate's own call. Coming back from ServiceFilter passes
     * through here, so a filter applied while away takes effect now. A missing fromdashboard
     * defaults to an empty string, which does not equal "1".
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (settings.getString("servicefilterApplied", "0").equalsIgnoreCase("1") && !settings.getString("fromdashboard", "").equalsIgnoreCase("1")){
            switch (settings.getString("selectedCategoryID", "0")){
                case "1":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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

            // Reloads only inside the filter branch. Without an applied filter, a resume keeps the
            // current rows and page.
            initializeData();
            initializeAdapter();
        }
    }

    /**
     * Called for touch events before the list handles them. A click is reported only when a child
     * is under the touch point, a listener and a gesture detector are both set, and the detector
     * accepts the event; the reported position is the child's adapter position. Returning false
     * leaves scrolling and child clicks to the RecyclerView. The rv parameter hides the field of
     * the same name.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if(childView != null && mListener!=null && mGestureDetector.onTouchEvent(e)){
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        return false;
    }

    /**
     * Has no work to do because onInterceptTouchEvent never returns true, so no gesture is claimed
     * here.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    /**
     * No state here depends on a child disallowing interception.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Callback shape used by onInterceptTouchEvent: the tapped child view and its adapter
     * position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    // App Indexing
    private GoogleApiClient mClient;

    /**
     * Page URL, title and description for app indexing, set in onCreate from AppIndexConstants.
     */
    private Uri mUrl;
    private String mTitle;
    private String mDescription;

    /**
     * Builds a completed VIEW action on a Thing with this screen's title, description and URL.
     * onStart passes one to start and onStop one to end. Each call builds a new object from the
     * same three fields, so both describe the same page.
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
     * Connects the client, then reports the start of the view through AppIndexApi with a fresh
     * action.
     */
    @Override
    public void onStart() {
        super.onStart();

        mClient.connect();
        AppIndex.AppIndexApi.start(mClient, getAction());
    }

    /**
     * Ends the action before disconnecting, the reverse of onStart. The dialog is then dismissed
     * so it is not left showing over a stopped activity, and the field is set to null so getList's
     * callback skips its own dismiss.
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
     * Called directly from onCreate with the launch intent, and by Android when a new intent
     * reaches an existing instance. A VIEW intent whose data string has more than two slashes is
     * treated as a category deep link. Any other intent either keeps an existing dashboard filter
     * or clears the filter keys. It only writes preferences and does not reload the list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        final String action = intent.getAction();
        final String data = intent.getDataString();
        // Slashes are counted only for VIEW intents with data; otherwise the count stays 0 and the
        // else branch runs.
        int slashCount = 0;

        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            for (int i = 0; i < data.length(); i++) {

                if (data.charAt(i) == '/') ++slashCount;
            }
        }

        // A scheme's "//" already gives two slashes, so more than two requires a slash in the
        // path. The text after the last slash becomes the category: for a data string ending in
        // /services/7 that is "7". A trailing slash yields an empty ID, which getList sends as
        // "1".
        if (Intent.ACTION_VIEW.equals(action) && data != null && (slashCount > 2)) {

            String subCategoryId = data.substring(data.lastIndexOf("/") + 1);
            // Shows the extracted ID in a toast.
            Toast.makeText(this, subCategoryId, Toast.LENGTH_LONG).show();

            editor.putString("sub_category_id", subCategoryId);
            editor.putString("selectedCategoryID", subCategoryId);
            // fromdashboard "1" stops onResume from reloading for this filter, since onCreate's
            // initial load already uses it.
            editor.putString("fromdashboard","1");
            editor.putString("servicefilterApplied", "1");
            editor.apply();
        } else {
            // A dashboard filter survives this launch only when both flags are "1"; the writes
            // below store the same values again.
            if(settings.getString("fromdashboard","").equalsIgnoreCase("1")
                    && settings.getString("servicefilterApplied","")
                    .equalsIgnoreCase("1")){
                editor.putString("fromdashboard", "1");
                editor.putString("servicefilterApplied", "1");
                editor.apply();
            } else {
            // Any other launch clears the category and filter keys to empty strings, so a plain
            // start shows the unfiltered list and getList falls back to category "1".
            editor.putString("sub_category_id", "");
            editor.putString("selectedCategoryID", "");
            editor.putString("fromdashboard", "");
            editor.putString("servicefilterApplied", "");
            editor.apply();
            }
        }
    }


    /**
     * Resets the list for a fresh page-1 load. With a filter applied it shows the filter notice;
     * without one it hides the notice and whitens all tiles. It then replaces persons, resets
     * pageNumber, brings back the list container and calls getList for page "1". The caller must
     * follow with initializeAdapter, because the old adapter still holds the previous list and
     * would not show the new rows.
     */
    private void initializeData() {
        if (settings.getString("servicefilterApplied", "").equalsIgnoreCase("1")){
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
        // Uses a new object rather than clearing the old one, so the adapter currently bound keeps
        // its old list until initializeAdapter swaps it.
        persons = new ArrayList<>();
        pageNumber = 1;
        swipeContainer.setVisibility(View.VISIBLE);
        tvMessages.setVisibility(View.GONE);
        btnBrowse.setVisibility(View.GONE);
        getList("1");
    }

    /**
     * Binds a new adapter to the current persons object. It must run after initializeData so the
     * adapter gets the list that getList's callback fills.
     */
    private void initializeAdapter(){
        adapter = new ServiceListRVAdapter(persons);
        rv.setAdapter(adapter);
    }
    /**
     * Redraws all rows after a page is appended. This relies on the adapter holding the same list
     * object as persons.
     */
    private void notifyAdapter(){
        adapter.notifyDataSetChanged();
    }
    /**
     * Inflates projects_list_menu; its action_filter item is handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.projects_list_menu, menu);
        return true;
    }

    // Responsible for calling WS and etc.
    private void getList(final String pageNo) {
        // A modal, indeterminate "Please Wait..." dialog covers the screen while the request runs.
        // The field keeps the latest one for the callback and for onStop.
        dialog = ProgressDialog.show(this, "", "Please Wait...", true);
        String url = tlConstants.serviceList;

        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        // Opens its own handler to read the login token and basic user details for this request.
        DatabaseHandler handler = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> user = handler.getUserLoginAuthDetails();
        databaseUserMap = handler.getUserBasicDetails();
        // The access token from the login table goes in the authorization header.
        headers.put("authorization",user.get("accesstoken"));
        // Request parameters: the currency code from preferences, the current sort key, the page
        // passed in, user_id and the category.
        params.put("currency", settings.getString("currency", ""));
        params.put("sort", sort);
        params.put("page", pageNo);
        params.put("userid", settings.getString("user_id", ""));
        String subCategory = settings.getString("sub_category_id", "");
        // An empty sub_category_id becomes "1", so after refresh, browse or a plain launch the
        // request still names a category. A non-empty value, such as "145" from the Music tile, is
        // sent unchanged.
        if(subCategory.equalsIgnoreCase("")) {
            subCategory = "1";
        }
        params.put("category", subCategory);
        // Logs the full parameter map.
        Log.d("ServiceList","Service List : " + params);

        // Only a success callback is supplied, and the whole response is handled inside it.
        tlapi.makeAPIcallWithHeaders(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Scratch values for the loop; name, imgURL, price and items are overwritten for
                // each row.
                String name = "";
                String imgURL = "";
                String price = "";
                String items = "";
                Log.d("RESULT",result);

                // The dialog is dismissed and the refresh spinner stopped before parsing, so both
                // end even when the JSON below is rejected.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                swipeContainer.setRefreshing(false);

                String jsonErrorText="";
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // Status 1 means rows follow under services.data. Any other status takes the
                    // message path, and a missing status key throws and ends in the catch block.
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject jsonObjectServices = jsonObject.getJSONObject("services");
                        JSONArray jsonArrayData = jsonObjectServices.getJSONArray("data");
                        String id = "";
                        // Each array element becomes one row, appended after the rows of earlier
                        // pages.
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            JSONObject obj = jsonArrayData.getJSONObject(i);
                            // The id is read as an integer and turned into a string; a non-numeric
                            // id throws and ends the parse.
                            id = String.valueOf(obj.getInt("id"));
                            name = obj.getString("title");
                            String listFeatured = obj.getString("featured");
                            // The sold count is shown as the number followed by " Sold", so 12
                            // becomes "12 Sold".
                            items = obj.getString("total_sold") + " Sold";
                            // A missing or non-numeric avgrating gives 0, formatted to one
                            // decimal: 0 becomes "0.0" and 4 becomes "4.0". String.format uses the
                            // default locale, so some locales print a comma as the separator.
                            double roundtotalrating = obj.optDouble("avgrating", 0);
                            String ratings = String.valueOf(String.format("%.1f", roundtotalrating));
                            price = obj.getString("price");
                            String activediscount = "";
                            String listDiscountAmount = "";
                            // isNull is true both for a missing key and for JSON null, so services
                            // without a discount keep empty strings. A percent of 20 becomes "20%
                            // OFF".
                            if(!obj.isNull("activediscount")) {
                                JSONObject jsonObjectDiscount = obj.getJSONObject("activediscount");
                                // getJSONObject throws rather than returning null, so this check
                                // passes whenever it is reached.
                                if (jsonObjectDiscount != null) {
                                    activediscount = jsonObjectDiscount.getString("percent");
                                    listDiscountAmount = activediscount + "% OFF";
                                }
                            }
                            // obj.get throws when the image key is absent, which ends the whole
                            // parse in the catch block. Rows already added stay in persons, but
                            // the page counter, the loading flag and the redraw are skipped.
                            Log.d("JSON Null Check",obj.get("image").toString());
                            // Reset for each row so a service without an image gets null rather
                            // than the previous row's link.
                            imgURL = null;
                            if(!obj.isNull("image")){
                                JSONObject jsonObjectImg = obj.getJSONObject("image");
                                // The medium-size link is the one passed to the row.
                                imgURL = jsonObjectImg.getString("link_medium");
                            }

                            // Row fields go into the constructor in this order: name, sold count,
                            // rating, price text, image link, id, discount text, featured flag.
                            String currency = settings.getString("currency", "");
                            // The price text is the currency symbol, a space, then the price
                            // string as the server sent it.
                            String currencySymbol = tlConstants.currencySymbol(currency);
                            //Adding data
                            persons.add(new ServiceGetSet(name, items, ratings, currencySymbol + " " + price, imgURL, id, listDiscountAmount, listFeatured));

                        }
                        // Checks the accumulated list, so the empty-data view appears only when
                        // nothing has loaded since the last reset.
                        if (persons.size()<=0){ dataValidate.setVisibility(View.VISIBLE);}
                        else{ dataValidate.setVisibility(View.GONE);}
                        Log.d("Person Length", ""+persons.size());
                        // Re-arms scroll paging and moves to the next page: after page 1 loads
                        // pageNumber is 2, and after page 2 it is 3.
                        loading = true;
                        pageNumber = pageNumber + 1;
                        // Redraws all rows, old and new.
                        notifyAdapter();

                    } else {
                        // pageNumber still at 1 means nothing has loaded since the last reset, so
                        // the list is replaced by the server's message and the browse button.
                        // After a successful page it is at least 2, and only a toast appears.
                        // Either way loading stays false, so scrolling stops requesting.
                        if (pageNumber <= 1) {
                            swipeContainer.setVisibility(View.GONE);
                            tvMessages.setVisibility(View.VISIBLE);
                            btnBrowse.setVisibility(View.VISIBLE);
                            jsonErrorText = jsonObject.getString("message");
                            tvMessages.setText(jsonErrorText);
                        } else {
                            Toast.makeText(getApplicationContext(), "No more data", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    // Parse errors are only logged; the dialog and spinner were already cleared
                    // above.
                    Log.d("Exception", e.toString());
                }
            }
        }, url, params, headers);
    }

    /**
     * Runs after onResume and repeats its tile highlight without reloading. Here a missing
     * fromdashboard defaults to "0", which, like onResume's empty default, does not equal "1".
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (settings.getString("servicefilterApplied", "0").equalsIgnoreCase("1") && !settings.getString("fromdashboard", "0").equalsIgnoreCase("1")){
            switch (settings.getString("selectedCategoryID", "0")){
                case "1":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
     * Up navigation behaves as Back. The filter icon logs a clicked_filters event and opens
     * ServiceFilter without changing the current preferences. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        final int itemhome = android.R.id.home;
        if (id == itemhome) {
            onBackPressed();
            return true;
        }
        if (id == R.id.action_filter) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("service")
                    .setAction("clicked_filters")
                    .build());
            Intent filter = new Intent(getApplicationContext(), ServiceFilter.class);
            startActivity(filter);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Defers to the default back handling.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }


}
