/*
 * Shows a paged, sortable list of services loaded from a server, with category tiles, sort labels,
 * pull-to-refresh and a search menu entry that open or reload the list. Filter and selection state
 * is shared through the "PREF_TALBETIX" preferences: tile clicks, the browse button and refresh
 * write it, and onViewCreated, onResume, initializeData and getList read it back. A reload is
 * always initializeData followed by initializeAdapter: the first swaps in a new persons list,
 * resets the page and requests page "1", and the second binds a fresh adapter to that list. The
 * getList callback appends parsed items to persons, advances pageNumber and re-arms the loading
 * flag that the scroll listener checks before asking for the next page. onStart and onStop bracket
 * an app-index view action around connecting and disconnecting the GoogleApiClient built in
 * onCreate.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.ServiceDetail;
import com.talbetix.app.activities.ServiceFilter;
import com.talbetix.app.activities.WalkThrough;
import com.talbetix.app.adapters.ServiceListRVAdapter;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.ServiceGetSet;
import com.talbetix.app.utility.AppForegroundCheck;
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

public class BuyServicesFragment extends Fragment {

    /**
     * Scratch counters that the scroll listener overwrites on every downward scroll; nothing else
     * reads them.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    private RecyclerView rv;
    /**
     * The list the current adapter displays. initializeData replaces it with a new instance on
     * each reload and the getList callback appends to it; getList also compares its identity to
     * drop responses meant for an older list.
     */
    private List<ServiceGetSet> persons;
    /**
     * Gate for scroll-triggered paging: the scroll listener clears it before requesting a page,
     * and a successful response sets it back only when no user_id is stored.
     */
    private boolean loading = true;
    /**
     * Opened in onViewCreated, so every method that reads settings or editor assumes the view has
     * been created.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Created in onViewCreated and set to null in onStop when it was showing; getList checks for
     * null, so no progress dialog appears until onViewCreated creates a new one.
     */
    ProgressDialog dialog;
    ServiceListRVAdapter adapter;
    /**
     * dataValidate is shown when a successful response leaves the list empty; tvMessages carries
     * the server message when the first page fails; tvFilterMsg is visible only while
     * servicefilterApplied is "1".
     */
    TextView dataValidate, tvMessages, tvFilterMsg;
    TLAPI tlapi;
    TLConstants tlConstants;
    HashMap<String, String> databaseUserMap;
    TextView tvPopular, tvLatest, tvPriceHL, tvPriceLH, tvFeatured, tvSale;
    Button btnBrowse;
    DatabaseHandler databaseHandler;
    LinearLayoutManager llm;
    LinearLayout llCatProgram, llCatGraphic, llCatContent, llCatDataEntry, llCatFinance, llCatSales, llCatCusSup, llCatSEO, llCatMobile, llCatMusic, llCatOther;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Number of the next page to request. initializeData and the sort clicks reset it to 1, and
     * each response with status 1 adds one, so after page 1 parses it is 2 and the next scroll
     * asks for "2".
     */
    int pageNumber = 1;
    /**
     * Sort key sent as "sort" in the request body; the sort labels set it to popular, latest,
     * featured, sale, asc or desc, while refresh and the browse button set it to an empty string.
     */
    String sort = "popular";
    private Tracker mTracker;
    /**
     * Used both in the log line and, prefixed with "Screen~", as the analytics screen name.
     */
    String SCREEN_NAME = "Service List";

    //GoogleAppIndex
    private Uri mUrl;
    /**
     * Title and description of the app-index entity built in getAction, filled in onCreate
     * together with mUrl.
     */
    private String mTitle;
    private String mDescription;

    /**
     * Built in onCreate; onStart connects it and onStop disconnects it, so getAction's action is
     * started and ended only while it is connected.
     */
    private GoogleApiClient client;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public BuyServicesFragment() {
    }

    /**
     * Builds a VIEW action with status COMPLETED whose object carries the URL, title and
     * description set in onCreate. onStart and onStop each call it, so each gets a new Action
     * holding the same values.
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
     * Inflates the layout without attaching it to the container, because the fragment manager adds
     * the returned view itself; all view lookups happen later in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_list, container, false);
    }

    /**
     * Runs before onViewCreated and onStart, so the API client and index values exist by the time
     * onStart uses them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked for this fragment.
        setHasOptionsMenu(true);

        AppIndexConstants aIC = new AppIndexConstants();
        // The client only registers the app-index API here; it does not connect until onStart.
        client = new GoogleApiClient.Builder(requireActivity()).addApi(AppIndex.API).build();
        mUrl = aIC.serviceList;
        mTitle = aIC.servicelistTitle;
        mDescription = aIC.servicelistDescription;

    }

    /**
     * Wires every view, listener and flag, then starts the first load. The view lookups must come
     * before the switch, the listeners and initializeData, since all of them touch the tile and
     * label fields.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rv = view.findViewById(R.id.rv);
        dataValidate = view.findViewById(R.id.dataValidate);

        // tlapi sends the list request in getList, and tlConstants supplies the endpoint and the
        // currency symbols.
        tlapi = new TLAPI(requireActivity());
        tlConstants = new TLConstants(requireActivity());
        // The filter, category and selection keys used throughout
        // this class live in this file.
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        // One editor is shared by every listener; each writes its keys and then calls apply, which
        // commits to memory at once and writes to disk in the background.
        editor = settings.edit();


        // Used only for the login row count below; getList opens its own DatabaseHandler for each
        // request.
        databaseHandler = new DatabaseHandler(requireActivity());

        dialog = new ProgressDialog(requireActivity());

        /*GA Initialisation*/
        TLApplication application = (TLApplication) requireActivity().getApplication();
        // The tracker comes from the application object, so the cast requires the app's
        // Application class to be TLApplication.
        mTracker = application.getDefaultTracker();

        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        // Sends one screen-view hit for this screen each time the view is created.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        AppForegroundCheck appForegroundCheck = new AppForegroundCheck();
        boolean isAppOnForeground = appForegroundCheck.isAppOnForeground(requireActivity());
        // Pending analytics hits are flushed at once only while the app is in the foreground;
        // otherwise they stay queued for the library's normal dispatch.
        if (isAppOnForeground) {
            GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
        }

        int loginCheckCount = databaseHandler.getRowCountLoginAuth();

        // With no stored login row the user is sent to WalkThrough and the host activity is
        // finished; setup below still runs on this pass because nothing returns here.
        if (loginCheckCount <= 0) {
            Toast.makeText(requireActivity(), "Please login", Toast.LENGTH_LONG).show();
            Intent intentWalkThroughActivity = new Intent(requireActivity(), WalkThrough.class);
            startActivity(intentWalkThroughActivity);
            requireActivity().finish();
            // Called right after finish so the given animations apply to the activity that is
            // closing.
            requireActivity().overridePendingTransition(R.anim.from_middle, R.anim.to_out);
        }

        swipeContainer = view.findViewById(R.id.swiper);

        tvPopular = view.findViewById(R.id.label_popular);
        tvLatest = view.findViewById(R.id.label_latest);
        tvFeatured = view.findViewById(R.id.label_featured);
        tvSale = view.findViewById(R.id.label_sale);
        tvPriceLH = view.findViewById(R.id.label_l_to_h);
        tvPriceHL = view.findViewById(R.id.label_h_to_l);
        tvMessages = view.findViewById(R.id.tvMessages);
        btnBrowse = view.findViewById(R.id.btnBrowse);

        tvFilterMsg = view.findViewById(R.id.label_currentfilter);

        llCatProgram = view.findViewById(R.id.ll_cat_program);
        llCatGraphic = view.findViewById(R.id.ll_cat_graphic);
        llCatContent = view.findViewById(R.id.ll_cat_content);
        llCatDataEntry = view.findViewById(R.id.ll_cat_data_entry);
        llCatFinance = view.findViewById(R.id.ll_cat_finance);
        llCatSales = view.findViewById(R.id.ll_cat_sales);
        llCatCusSup = view.findViewById(R.id.ll_cat_customer_support);
        llCatSEO = view.findViewById(R.id.ll_cat_seo);
        llCatMobile = view.findViewById(R.id.ll_cat_mobile);
        llCatMusic = view.findViewById(R.id.ll_cat_music);
        llCatOther = view.findViewById(R.id.ll_cat_other);

        // Tells the RecyclerView that changes in adapter content do not change its own size, which
        // saves layout passes.
        rv.setHasFixedSize(true);

        // Kept in a field because the scroll listener reads its child count and first visible
        // position.
        llm = new LinearLayoutManager(requireActivity());
        rv.setLayoutManager(llm);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger paging, so scrolling back up never requests
                // more pages.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    if (loading) {
                        // Fires when the last item is on screen. Example: first visible position
                        // 15 plus 5 visible rows is 20, which is not less than a total of 20
                        // items, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so the many scroll events that follow do
                            // not request the same page again before its response arrives.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
                            // Uses the field value, which the last successful response advanced,
                            // so it is the page after the one last loaded.
                            String current_page_number = String.valueOf(pageNumber);
                            getList(current_page_number);
                        }
                    }
                }
            }
        });

        // Restores the highlight for a filter already applied when the view is created: the tile
        // matching selectedCategoryID gets green_50 and the other ten get white.
        if (settings.getString("servicefilterApplied", "0").equalsIgnoreCase("1")) {

            String cat_id = settings.getString("selectedCategoryID", "0");

            // The ids match those the tile click listeners store: "1" to "9" for the first nine
            // tiles, "145" for the music tile and "10" for the other tile; any other value,
            // including the "0" default, whitens every tile.
            switch (cat_id) {
                case "1":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.green_50));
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
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.green_50));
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
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.green_50));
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
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.green_50));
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
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.green_50));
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
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.green_50));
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
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.green_50));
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
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.green_50));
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
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.green_50));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));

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
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.green_50));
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
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.green_50));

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


        // Each tile click stores its id under both sub_category_id and selectedCategoryID and
        // opens ServiceFilter without reloading here; onResume reloads only if
        // servicefilterApplied is "1" when the fragment resumes.
        llCatProgram.setOnClickListener(v -> {
            editor.putString("sub_category_id", "1");
            editor.putString("selectedCategoryID", "1");
            editor.apply();
            Intent intentServiceFilter = new Intent(requireActivity(), ServiceFilter.class);
            startActivity(intentServiceFilter);
        });

        llCatGraphic.setOnClickListener(v -> {
            editor.putString("sub_category_id", "2");
            editor.putString("selectedCategoryID", "2");
            editor.apply();
            Intent intentServiceFilter = new Intent(requireActivity(), ServiceFilter.class);
            startActivity(intentServiceFilter);
        });

        llCatContent.setOnClickListener(v -> {
            editor.putString("sub_category_id", "3");
            editor.putString("selectedCategoryID", "3");
            editor.apply();
            Intent intentServiceFilter = new Intent(requireActivity(), ServiceFilter.class);
            startActivity(intentServiceFilter);
        });

        llCatDataEntry.setOnClickListener(v -> {
            editor.putString("sub_category_id", "4");
            editor.putString("selectedCategoryID", "4");
            editor.apply();
            Intent intentServiceFilter = new Intent(requireActivity(), ServiceFilter.class);
            startActivity(intentServiceFilter);
        });

        llCatFinance.setOnClickListener(v -> {
            editor.putString("sub_category_id", "5");
            editor.putString("selectedCategoryID", "5");
            editor.apply();
            Intent intentServiceFilter = new Intent(requireActivity(), ServiceFilter.class);
            startActivity(intentServiceFilter);
        });

        llCatSales.setOnClickListener(v -> {
            editor.putString("sub_category_id", "6");
            editor.putString("selectedCategoryID", "6");
            editor.apply();
            Intent intentServiceFilter = new Intent(requireActivity(), ServiceFilter.class);
            startActivity(intentServiceFilter);
        });

        llCatCusSup.setOnClickListener(v -> {
            editor.putString("sub_category_id", "7");
            editor.putString("selectedCategoryID", "7");
            editor.apply();
            Intent intentServiceFilter = new Intent(requireActivity(), ServiceFilter.class);
            startActivity(intentServiceFilter);
        });

        llCatSEO.setOnClickListener(v -> {
            editor.putString("sub_category_id", "8");
            editor.putString("selectedCategoryID", "8");
            editor.apply();
            Intent intentServiceFilter = new Intent(requireActivity(), ServiceFilter.class);
            startActivity(intentServiceFilter);
        });

        llCatMobile.setOnClickListener(v -> {
            editor.putString("sub_category_id", "9");
            editor.putString("selectedCategoryID", "9");
            editor.apply();
            Intent intentServiceFilter = new Intent(requireActivity(), ServiceFilter.class);
            startActivity(intentServiceFilter);
        });

        llCatMusic.setOnClickListener(v -> {
            // The music tile uses id "145" rather than continuing the sequence; the switches in
            // onViewCreated and onResume rely on the same value.
            editor.putString("sub_category_id", "145");
            editor.putString("selectedCategoryID", "145");
            editor.apply();
            Intent intentServiceFilter = new Intent(requireActivity(), ServiceFilter.class);
            startActivity(intentServiceFilter);
        });

        llCatOther.setOnClickListener(v -> {
            // The other tile uses "10", which is also what the "10" case of each switch
            // highlights.
            editor.putString("sub_category_id", "10");
            editor.putString("selectedCategoryID", "10");
            editor.apply();
            Intent intentServiceFilter = new Intent(requireActivity(), ServiceFilter.class);
            startActivity(intentServiceFilter);
        });

        // The browse button is visible only after a first page fails; this restores the list
        // views, marks the popular label, clears the sort, sub_category_id and user_id, and
        // reloads.
        btnBrowse.setOnClickListener(v -> {
            swipeContainer.setVisibility(View.VISIBLE);
            tvMessages.setVisibility(View.GONE);
            btnBrowse.setVisibility(View.GONE);

            tvPopular.setTextColor(getResources().getColor(R.color.white));
            tvFeatured.setTextColor(getResources().getColor(R.color.black));
            tvSale.setTextColor(getResources().getColor(R.color.black));
            tvPriceHL.setTextColor(getResources().getColor(R.color.black));
            tvPriceLH.setTextColor(getResources().getColor(R.color.black));
            tvLatest.setTextColor(getResources().getColor(R.color.black));

            // With sub_category_id cleared as well, getList sends an empty sort and falls back to
            // category "1".
            sort = "";

            editor.putString("sub_category_id", "");
            editor.putString("user_id", "");
            editor.apply();
            initializeData();
            initializeAdapter();
        });

        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(() -> {

            tvPopular.setTextColor(getResources().getColor(R.color.white));
            tvFeatured.setTextColor(getResources().getColor(R.color.black));
            tvSale.setTextColor(getResources().getColor(R.color.black));
            tvPriceHL.setTextColor(getResources().getColor(R.color.black));
            tvPriceLH.setTextColor(getResources().getColor(R.color.black));
            tvLatest.setTextColor(getResources().getColor(R.color.black));

            sort = "";
            editor.putString("user_id", "");
            // Setting this to "0" also keeps onResume from reloading on its next run until a
            // filter is applied again.
            editor.putString("servicefilterApplied", "0");
            editor.putString("sub_category_id", "");
            editor.putString("projectFilterSubCategory", "0");
            editor.putString("selectedCategoryID", "0");
            editor.putString("fromdashboard", "0");
            editor.apply();

            // The spinner started by the swipe is stopped in getList's callback through
            // setRefreshing(false), not here.
            initializeData();
            initializeAdapter();

        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Any value other than "1", including the missing-key default "", hides the filter
        // message; initializeData applies the same rule on every reload.
        if (settings.getString("servicefilterApplied", "").equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
        } else {
            tvFilterMsg.setVisibility(View.GONE);
        }

        // Each sort label marks itself with white text and the rest with black, stores its sort
        // key, resets the page and reloads; only popular, latest and featured also send a
        // clicked_sort analytics event.
        tvPopular.setOnClickListener(v -> {

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("service")
                    .setLabel("popular")
                    .setAction("clicked_sort")
                    .build());
            tvPopular.setTextColor(getResources().getColor(R.color.white));
            tvFeatured.setTextColor(getResources().getColor(R.color.black));
            tvSale.setTextColor(getResources().getColor(R.color.black));
            tvPriceHL.setTextColor(getResources().getColor(R.color.black));
            tvPriceLH.setTextColor(getResources().getColor(R.color.black));
            tvLatest.setTextColor(getResources().getColor(R.color.black));

            sort = "popular";
            // Resetting the field here matters only until initializeData runs, which sets it to 1
            // as well.
            pageNumber = 1;
            initializeData();
            initializeAdapter();
        });
        tvLatest.setOnClickListener(v -> {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("service")
                    .setLabel("latest")
                    .setAction("clicked_sort")
                    .build());
            tvPopular.setTextColor(getResources().getColor(R.color.black));
            tvFeatured.setTextColor(getResources().getColor(R.color.black));
            tvLatest.setTextColor(getResources().getColor(R.color.white));
            tvSale.setTextColor(getResources().getColor(R.color.black));
            tvPriceHL.setTextColor(getResources().getColor(R.color.black));
            tvPriceLH.setTextColor(getResources().getColor(R.color.black));

            sort = "latest";
            pageNumber = 1;
            initializeData();
            initializeAdapter();
        });
        tvFeatured.setOnClickListener(v -> {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("service")
                    .setLabel("featured")
                    .setAction("clicked_sort")
                    .build());
            tvPopular.setTextColor(getResources().getColor(R.color.black));
            tvFeatured.setTextColor(getResources().getColor(R.color.white));
            tvSale.setTextColor(getResources().getColor(R.color.black));
            tvPriceHL.setTextColor(getResources().getColor(R.color.black));
            tvPriceLH.setTextColor(getResources().getColor(R.color.black));
            tvLatest.setTextColor(getResources().getColor(R.color.black));

            sort = "featured";
            pageNumber = 1;
            initializeData();
            initializeAdapter();
        });
        // The sale label sends no analytics event, unlike popular, latest and featured.
        tvSale.setOnClickListener(v -> {
            tvPopular.setTextColor(getResources().getColor(R.color.black));
            tvFeatured.setTextColor(getResources().getColor(R.color.black));
            tvSale.setTextColor(getResources().getColor(R.color.white));
            tvPriceHL.setTextColor(getResources().getColor(R.color.black));
            tvPriceLH.setTextColor(getResources().getColor(R.color.black));
            tvLatest.setTextColor(getResources().getColor(R.color.black));

            sort = "sale";
            pageNumber = 1;
            initializeData();
            initializeAdapter();
        });
        tvPriceLH.setOnClickListener(v -> {
            tvPopular.setTextColor(getResources().getColor(R.color.black));
            tvFeatured.setTextColor(getResources().getColor(R.color.black));
            tvSale.setTextColor(getResources().getColor(R.color.black));
            tvPriceHL.setTextColor(getResources().getColor(R.color.black));
            tvPriceLH.setTextColor(getResources().getColor(R.color.white));
            tvLatest.setTextColor(getResources().getColor(R.color.black));

            // The label bound to label_l_to_h sends "asc", and the one bound to label_h_to_l below
            // sends "desc".
            sort = "asc";
            pageNumber = 1;
            initializeData();
            initializeAdapter();
        });
        tvPriceHL.setOnClickListener(v -> {
            tvPopular.setTextColor(getResources().getColor(R.color.black));
            tvFeatured.setTextColor(getResources().getColor(R.color.black));
            tvSale.setTextColor(getResources().getColor(R.color.black));
            tvPriceHL.setTextColor(getResources().getColor(R.color.white));
            tvPriceLH.setTextColor(getResources().getColor(R.color.black));
            tvLatest.setTextColor(getResources().getColor(R.color.black));

            sort = "desc";
            pageNumber = 1;
            initializeData();
            initializeAdapter();
        });

        // First load for this view. If onResume's condition also holds, a second reload follows at
        // once; the identity check in getList drops the first response because persons has been
        // replaced by then.
        initializeData();
        initializeAdapter();

    }

    /**
     * Reloads with the stored category highlighted only when a filter is applied and fromdashboard
     * is not "1"; in every case it then asks MainActivity to clear its bottom navigation
     * selection.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The fromdashboard default here is "", so a missing key counts as not coming from the
        // dashboard.
        if (settings.getString("servicefilterApplied", "0").equalsIgnoreCase("1") && !settings.getString("fromdashboard", "").equalsIgnoreCase("1")) {
            String cat_id = settings.getString("selectedCategoryID", "0");

            // Same id-to-tile mapping as the switch in onViewCreated; keep the two in step when a
            // category is added.
            switch (cat_id) {
                case "1":
                    llCatProgram.setBackgroundColor(getResources().getColor(R.color.green_50));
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
                    llCatGraphic.setBackgroundColor(getResources().getColor(R.color.green_50));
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
                    llCatContent.setBackgroundColor(getResources().getColor(R.color.green_50));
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
                    llCatDataEntry.setBackgroundColor(getResources().getColor(R.color.green_50));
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
                    llCatFinance.setBackgroundColor(getResources().getColor(R.color.green_50));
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
                    llCatSales.setBackgroundColor(getResources().getColor(R.color.green_50));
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
                    llCatCusSup.setBackgroundColor(getResources().getColor(R.color.green_50));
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
                    llCatSEO.setBackgroundColor(getResources().getColor(R.color.green_50));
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
                    llCatMobile.setBackgroundColor(getResources().getColor(R.color.green_50));
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.white));
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.white));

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
                    llCatMusic.setBackgroundColor(getResources().getColor(R.color.green_50));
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
                    llCatOther.setBackgroundColor(getResources().getColor(R.color.green_50));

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

            // Reloads from page 1 with the current preferences each time the fragment resumes
            // under this condition, discarding whatever pages were loaded before.
            initializeData();
            initializeAdapter();
        }

        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        MainActivity mainActivity = (MainActivity) requireActivity();

        mainActivity.unselectBottomNav();
    }

    /**
     * Connects the client and then starts the view action, so indexing spans the time the fragment
     * is visible.
     */
    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        AppIndex.AppIndexApi.start(client, getAction());
    }

    @Override
    public void onStop() {

        // The action is ended before disconnecting because the end call needs the client that the
        // start call used.
        AppIndex.AppIndexApi.end(client, getAction());
        client.disconnect();

        super.onStop();
        // The dialog is dismissed only if showing and then dropped, so a dialog that was not
        // showing stays in the field.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Starts a fresh load: syncs the filter message and tiles with the filter flag, replaces
     * persons with a new empty list, resets the page to 1, shows the list area and requests page
     * "1".
     */
    private void initializeData() {

        if (settings.getString("servicefilterApplied", "").equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
        } else {
            // Without an applied filter every tile is whitened; with one, the tiles keep the
            // highlight set by the switch in onViewCreated or onResume.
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


        // A new instance rather than clear(), so the adapter still bound to the old list is
        // unaffected and getList's identity check can discard responses meant for the old list.
        persons = new ArrayList<>();
        pageNumber = 1;

        swipeContainer.setVisibility(View.VISIBLE);
        tvMessages.setVisibility(View.GONE);
        btnBrowse.setVisibility(View.GONE);

        // Passes the literal "1" rather than the field, matching the page reset just above.
        getList("1");
    }

    /**
     * Wraps the current persons in a new adapter, so it must run after initializeData has swapped
     * the list in; otherwise the adapter shows the old list while responses fill the new one.
     */
    private void initializeAdapter() {
        adapter = new ServiceListRVAdapter(persons);
        rv.setAdapter(adapter);

        // The click handler reads the persons field at click time, so it indexes the list this
        // adapter was built on as long as no later reload has replaced it.
        adapter.setOnItemClickListener(position -> {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("service")
                    .setLabel(persons.get(position).id)
                    .setAction("viewed")
                    .build());
            Intent intent = new Intent(requireActivity(), ServiceDetail.class);
            // The chosen service id goes into preferences under service_id before ServiceDetail
            // starts, with no intent extra.
            editor.putString("service_id", persons.get(position).id);
            editor.apply();
            startActivity(intent);
            requireActivity().overridePendingTransition(R.anim.from_right, R.anim.to_left);
        });
    }

    /**
     * Rebinds every row, since getList appends a whole page at once without tracking which
     * positions changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void notifyAdapter(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates the search menu, which onOptionsItemSelected handles; this only runs because
     * onCreate enabled the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_service_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Requests one page of services and appends the parsed items to persons in the callback. The
     * parameter shadows the field, so the request uses the parameter while the callback reads and
     * updates this.pageNumber.
     */
    @SuppressLint("DefaultLocale")
    private void getList(String pageNumber) {
        // The dialog is shown only while the fragment is attached, the host is not finishing, the
        // dialog exists and it is not already showing.
        if (isAdded() && !requireActivity().isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.setMessage("Please wait...");
                dialog.show();
            }
        }

        String console = tlConstants.serviceList;
        HashMap<String, String> postData = new HashMap<>();
        HashMap<String, String> header = new HashMap<>();

        // A new handler is opened for each request to read the stored access token and user
        // details.
        DatabaseHandler db = new DatabaseHandler(requireActivity());
        HashMap<String, String> loginAuthDetails = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();

        // If no accesstoken entry exists, get returns null and the header is put with a null
        // value.
        header.put("authorization", loginAuthDetails.get("accesstoken"));

        // With a user_id stored, only userid is sent, with no page, sort, currency or category;
        // the callback then leaves loading false, so scrolling does not page this list.
        if (settings.getString("user_id", "").length() > 0) {
            postData.put("userid", settings.getString("user_id", ""));
        } else {
            postData.put("currency", settings.getString("currency", ""));
            postData.put("sort", sort);
            postData.put("page", pageNumber);
            postData.put("userid", settings.getString("user_id", ""));

            String sub_category_id = settings.getString("sub_category_id", "");

            // An empty category falls back to "1", so after refresh or browse the request asks for
            // category "1".
            if (sub_category_id.equalsIgnoreCase(""))
                sub_category_id = "1";

            postData.put("category", sub_category_id);

        }


        // Captures the list this request belongs to; if persons is replaced before the response,
        // the callback returns at once without touching the views.
        List<ServiceGetSet> requestList = persons;
        Log.d("ServiceList", "Service List : " + postData);

        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT", response);
            // A response for a list that a later reload has replaced is ignored.
            if (requestList != persons) return;

            if (isAdded() && !requireActivity().isFinishing()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            // Stops the pull-to-refresh spinner for any response to the current list, before
            // parsing, so a parse failure still clears it.
            swipeContainer.setRefreshing(false);

            try {
                JSONObject jsonObject = new JSONObject(response);

                // getInt throws JSONException when status is missing or not numeric, and the catch
                // below only logs it.
                if (jsonObject.getInt("status") == 1) {


                    JSONObject jsonObjectServies = jsonObject.getJSONObject("services");

                    JSONArray jsonArray = jsonObjectServies.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObjectInner = jsonArray.getJSONObject(i);

                        // The id arrives as an integer and is kept as a string for the model and
                        // for the service_id preference.
                        String id = String.valueOf(jsonObjectInner.getInt("id"));
                        String title = jsonObjectInner.getString("title");
                        String flag = jsonObjectInner.getString("featured");
                        // Builds the sold label, for example a total_sold of 12 gives "12 Sold".
                        String socialStatus = jsonObjectInner.getString("total_sold") + " Sold";
                        // A missing or non-numeric avgrating becomes 0 and shows "0.0"; a rating
                        // of 3.46 shows "3.5", formatted with the device's default locale.
                        String ratings = String.format("%.1f", jsonObjectInner.optDouble("avgrating", 0));
                        String tlprice = jsonObjectInner.getString("price");

                        String coupon = "";

                        // A null or missing activediscount leaves the coupon empty; a percent of
                        // 20 gives "20% OFF".
                        if (!jsonObjectInner.isNull("activediscount")) {
                            coupon = jsonObjectInner.getJSONObject("activediscount").getString("percent") + "% OFF";
                        }

                        // get throws JSONException when the image key is absent, ending the whole
                        // parse in the catch below with the items read so far already appended.
                        Log.d("JSON Null Check", jsonObjectInner.get("image").toString());

                        String imgLink = null;
                        // An image that is JSON null leaves imgLink null, and the model receives
                        // null.
                        if (!jsonObjectInner.isNull("image"))
                            imgLink = jsonObjectInner.getJSONObject("image").getString("link_medium");

                        String currSymbol = settings.getString("currency", "");
                        // The stored currency code is turned into a symbol once per item and
                        // prefixed to the price, so a symbol "$" and price "25" display as "$ 25".
                        currSymbol = tlConstants.currencySymbol(currSymbol);

                        persons.add(new ServiceGetSet(title, socialStatus, ratings, currSymbol + " " + tlprice, imgLink,
                                id, coupon, flag));

                    }


                    // The empty-list label shows only when no items exist after a successful
                    // response, including all earlier pages of this list.
                    if (persons.size() <= 0)
                        dataValidate.setVisibility(View.VISIBLE);
                    else
                        dataValidate.setVisibility(View.GONE);
                    Log.d("Person Length", "" + persons.size());
                    // This re-arms the scroll trigger only after a page with status 1 has parsed
                    // fully, and only when no user_id is set, since that request has no page. A
                    // status other than 1, or a JSONException, leaves loading false, so
                    // scrolling requests no further pages after such a response.
                    loading = settings.getString("user_id", "").length() == 0;

                    // Only a response with status 1 advances the page, so a failed page is not
                    // skipped; the next scroll asks for the same number again if loading is
                    // re-armed.
                    this.pageNumber = this.pageNumber + 1;
                    notifyAdapter();
                } else if (this.pageNumber <= 1) {
                    swipeContainer.setVisibility(View.GONE);
                    tvMessages.setVisibility(View.VISIBLE);
                    btnBrowse.setVisibility(View.VISIBLE);
                    tvMessages.setText(jsonObject.getString("message"));
                } else if (isAdded()) {
                    Toast.makeText(requireActivity(), "No more data", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                // Only logs; the dialog and spinner were already cleared above, and items added
                // before the failing entry stay in the list without a notifyAdapter call.
                Log.d("Exception", e.toString());
            }


        }, console, postData, header);
    }

    /**
     * The search item logs a clicked_filters event and opens ServiceFilter, returning true to mark
     * it handled; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("service")
                    .setAction("clicked_filters")
                    .build());
            Intent intentServiceFilter = new Intent(requireActivity(), ServiceFilter.class);
            startActivity(intentServiceFilter);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
