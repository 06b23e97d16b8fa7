/*
 * Shows a paged, sortable and filterable list of contests fetched from the server. Every reload
 * path (first display, swipe refresh, browse button, filter or sort Apply, resume with a filter
 * set) calls initializeData and then initializeAdapter. Together they start a page-1 request into
 * a fresh list and bind that list to the RecyclerView. The scroll listener asks getList for the
 * page held in pageNumber, and getList appends the parsed contests, advances pageNumber and
 * refreshes the adapter. onStart and onStop open and close an app-indexing session built from
 * getAction.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appyvet.materialrangebar.RangeBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.talbetix.app.R;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.WalkThrough;
import com.talbetix.app.adapters.RVContestListAdapter;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.ContestGetSet;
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

/**
 * Lists contests from tlConstants.contestList one page at a time. Sort is kept in fields, while
 * the filter flag, category and prize bounds live in the "PREF_TALBETIX" preferences and are
 * sent with every request.
 */
public class BrowseContestsFragment extends Fragment {
    private RecyclerView rv;
    private List<ContestGetSet> persons;
    LinearLayoutManager llm;
    DatabaseHandler databaseHandler;
    RVContestListAdapter adapter;
    CardView cardWinning;
    TextView tvTrending,tvBestRated,tvNewFreelancers,tvMessage,tvFilterMsg;
    TLAPI tlapi;
    TLConstants tlConstants;
    ProgressDialog dialog;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    HashMap<String, String> databaseUserMap;
    EditText etSearchFreelancer;
    /**
     * Gate for scroll pagination. The scroll listener clears it when it fires a request, and
     * getList sets it back only on a status-1 reply, so at most one scroll-triggered page request
     * is outstanding at a time.
     */
    private boolean loading = true;
    /**
     * pageNumber is the next page the scroll listener will request. radioCheckedID remembers the
     * last sort option so showSort can pre-check it; it starts at 0, which reaches the default
     * branch of that switch.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount,pageNumber,radioCheckedID;
    /**
     * sort is sent as the "sort" parameter and q as the "q" parameter of every request; both are
     * cleared by the browse button, and only q by swipe refresh.
     */
    String sort="",q = "";
    private GoogleApiClient mClient;
    private Uri mUrl;
    private String mTitle;
    private String mDescription;
    Button btnBrowse;
    private SwipeRefreshLayout swipeContainer;
    String SCREEN_NAME = "Contest List";
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppIndexConstants appIndexConstants = new AppIndexConstants();
        // App-indexing client; it is connected in onStart and disconnected in onStop, around the
        // start and end calls that use getAction.
        mClient = new GoogleApiClient.Builder(requireActivity()).addApi(AppIndex.API).build();
        mUrl = appIndexConstants.freelancerList;
        mTitle = appIndexConstants.freelancerTitle;
        mDescription = appIndexConstants.freelancerDescription;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_contests, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rv=view.findViewById(R.id.rv);
        dialog=new ProgressDialog(requireActivity());

        TLApplication application = (TLApplication) requireActivity().getApplication();
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        AppForegroundCheck appForegroundCheck = new AppForegroundCheck();
        boolean foreground = appForegroundCheck.isAppOnForeground(requireActivity());
        if (foreground == true) {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(requireActivity());
            ga.dispatchLocalHits();
        }

        tlapi=new TLAPI(requireActivity());
        tlConstants=new TLConstants(requireActivity());
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        RelativeLayout layoutSort = view.findViewById(R.id.layoutSort);
        RelativeLayout layoutFilter = view.findViewById(R.id.layoutFilter);
        databaseHandler=new DatabaseHandler(requireActivity());
        // A login-auth row count of zero or less means no stored session, so the user is sent to
        // the walkthrough screen and the host activity is finished.
        if(databaseHandler.getRowCountLoginAuth()<=0){
            Toast.makeText(requireActivity(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(requireActivity(), WalkThrough.class));
            requireActivity().finish();
            requireActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay);

        }

        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(requireActivity());
        rv.setLayoutManager(llm);
        tvBestRated=view.findViewById(R.id.tvBestRated);
        tvMessage=view.findViewById(R.id.tvMessage);
        tvNewFreelancers=view.findViewById(R.id.tvNewFreelancers);
        tvTrending=view.findViewById(R.id.tvTrending);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        btnBrowse = view.findViewById(R.id.btnBrowse);
        tvFilterMsg = view.findViewById(R.id.tvFilterMsg);
        cardWinning = view.findViewById(R.id.cardWinning);
        // The filter notice follows the stored flag; initializeData re-evaluates it on each
        // reload.
        if(settings.getString("filterAppliedContest", "").equalsIgnoreCase("1")){
            tvFilterMsg.setVisibility(View.VISIBLE);
        }else{
            tvFilterMsg.setVisibility(View.GONE);
        }
        layoutSort.setOnClickListener(view12 -> showSort(radioCheckedID));
        layoutFilter.setOnClickListener(view1 -> {
                // With a filter applied, the dialog opens on the stored bounds; otherwise it opens
                // on the full default range for the currency, 0 to 5000 for USD and 0 to 300000
                // for anything else.
                if(settings.getString("filterAppliedContest", "").equalsIgnoreCase("1")){
                    showFilter(settings.getString("contestFilterMinVal", ""), settings.getString("contestFilterMaxVal", ""));
            }else{
                if(settings.getString("currency","").equalsIgnoreCase("USD")){
                    showFilter("0",  "5000");
                }else{
                    showFilter("0",  "300000");
                }
                }
        });
        // Resets sort and query and restores the list view that getList hides when the first load
        // fails; the filter preferences are left as they are.
        btnBrowse.setOnClickListener(v -> {
            if (etSearchFreelancer != null) {
                etSearchFreelancer.setText("");
            }
            btnBrowse.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            swipeContainer.setVisibility(View.VISIBLE);

            sort = "";
            q ="";
            initializeData();
            initializeAdapter();
        });
        // Swipe refresh clears the filter flag and category and restores the default prize bounds
        // for the currency, so the reload is unfiltered; the chosen sort is kept.
        swipeContainer.setOnRefreshListener(() -> {
            pageNumber=1;
            editor.putString("filterAppliedContest", "");
            editor.putString("contestFilterCategory", "");
            if(settings.getString("currency","").equalsIgnoreCase("USD")){
                editor.putString("contestFilterMaxVal", "5000");
            }else{
                editor.putString("contestFilterMaxVal", "300000");
            }
            editor.putString("contestFilterMinVal", "0");
            editor.apply();
            q = "";
            initializeData();
            initializeAdapter();
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A tracking event is sent on every scroll callback, in either direction, before
                // the pagination check.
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

                            // The end of the list is reached when the first visible position plus
                            // the number of visible rows covers every item. For example, with 20
                            // items, first visible 14 and 6 rows on screen, 14 + 6 >= 20 triggers
                            // the next page.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                                Log.v("...", "Scrolling");
                                loading = false;
                                Log.v("...", "Last Item Wow !");
                                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                                GoogleAnalytics ga = GoogleAnalytics.getInstance(requireActivity());
                                ga.dispatchLocalHits();
                                //Do pagination.. i.e. fetch new data
                                String page_num = String.valueOf(pageNumber);
                                Log.d("main_page_num", page_num);
                                // Uses the field pageNumber, which getList advanced after the
                                // previous successful page.
                                getList(page_num, sort);
                            }
                        }
                    }
                }

        });
        initializeData();
        initializeAdapter();
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    public void showFilter(String minVal, String maxVal) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.filter_dialog, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // The transparent window background lets the dialog layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        final Spinner spCategories = dialog.findViewById(R.id.spCategories);
        final TextView tvBudget = dialog.findViewById(R.id.tvBudget);
        final RangeBar rangeBar = dialog.findViewById(R.id.rangebar);
        final Button btnApply = dialog.findViewById(R.id.btnApply);
        // Float.parseFloat throws NumberFormatException on an empty or non-numeric bound, so both
        // arguments must be numeric strings.
        rangeBar.setTickStart(Float.parseFloat(minVal));
        rangeBar.setTickEnd(Float.parseFloat(maxVal));
        rangeBar.setRangePinsByValue(Float.parseFloat(minVal), Float.parseFloat(maxVal));
        tvBudget.setText(minVal + " " + settings.getString("currency", "") + "-" + maxVal + " " + settings.getString("currency", ""));
        String[] categories = getResources().getStringArray(R.array.contest_categories);
        // The bounds passed in are written back at once, so they are what getList sends as
        // pmin/pmax even if the dialog is closed without Apply.
        editor.putString("contestFilterMinVal", minVal);
        editor.putString("contestFilterMaxVal", maxVal);
        editor.apply();
        // When a filter is already applied, the tick range is widened back to the full currency
        // range, so the pins can be moved beyond the stored bounds. The pins are then placed from
        // the stored values.
        if (settings.getString("filterAppliedContest", "").equalsIgnoreCase("1")) {
            if(settings.getString("currency","").equalsIgnoreCase("USD")){
                rangeBar.setTickStart(0);
                rangeBar.setTickEnd(5000);
                tvBudget.setText(minVal + " " + settings.getString("currency", "") + "-" + maxVal + " " + settings.getString("currency", ""));
            }else{
                rangeBar.setTickStart(0);
                rangeBar.setTickEnd(300000);
                tvBudget.setText(minVal + " " + settings.getString("currency", "") + "-" + maxVal + " " + settings.getString("currency", ""));
            }

            int index = 0;
            // The last category matching the stored one (case-insensitive) wins; with no match the
            // spinner stays on index 0.
            for (int i = 0; i < categories.length; i++) {
                if (categories[i].equalsIgnoreCase(settings.getString("contestFilterCategory", ""))) {
                    index = i;
                }
            }
            spCategories.setSelection(index);
            rangeBar.setRangePinsByValue(Float.parseFloat(settings.getString("contestFilterMinVal", "")), Float.parseFloat(settings.getString("contestFilterMaxVal", "5000")));

        } else {
            spCategories.setSelection(0);
        }
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onTouchStarted(RangeBar rangeBar) {

            }

            @Override
            public void onTouchEnded(RangeBar rangeBar) {

            }

            // Each pin move is saved straight to preferences; both branches store the same values,
            // and only the label uses the currency string.
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                if (settings.getString("currency", "").equalsIgnoreCase("USD")) {
                    tvBudget.setText(leftPinValue + " " + settings.getString("currency", "") + "-" + rightPinValue + " " + settings.getString("currency", ""));
                    editor.putString("contestFilterMinVal", leftPinValue);
                    editor.putString("contestFilterMaxVal", rightPinValue);

                } else {
                    tvBudget.setText(leftPinValue + " " + settings.getString("currency", "") + "-" + rightPinValue + " " + settings.getString("currency", ""));
                    editor.putString("contestFilterMinVal", leftPinValue);
                    editor.putString("contestFilterMaxVal", rightPinValue);
                }
                editor.apply();
            }
        });
        // Apply only sets the flag and category; the bounds were already saved by the range
        // listener. pageNumber is reset so that pagination after this reload starts from page 2
        // once page 1 arrives.
        btnApply.setOnClickListener(v -> {
            pageNumber = 1;
            dialog.dismiss();
            editor.putString("filterAppliedContest", "1");
            editor.putString("contestFilterCategory", categories[spCategories.getSelectedItemPosition()]);

            editor.apply();

            initializeData();
            initializeAdapter();
            dialog.dismiss();
        });

    }
    @SuppressLint({"InflateParams", "NonConstantResourceId"})
    public void showSort(int checkedItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.sort_contest, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
        final Button btnApply = dialogView.findViewById(R.id.btnApply);
        // Pre-checks the remembered option and sets sort to match it, so opening the dialog alone
        // restores sort to the remembered choice; an unknown ID, including the initial 0, clears
        // the selection and sort.
        switch (checkedItem) {
            case R.id.radioFree:
                RadioButton radioButtonFree = dialogView.findViewById(R.id.radioFree);
                radioButtonFree.setChecked(true);
                radioCheckedID = R.id.radioFree;
                sort = "ended";
                break;
            case R.id.radioFeatured:
                RadioButton radioButtonFeatured = dialogView.findViewById(R.id.radioFeatured);
                radioButtonFeatured.setChecked(true);
                radioCheckedID = R.id.radioFeatured;
                sort = "featured";
                break;
            case R.id.radioGuranteed:
                RadioButton radioButtonGuranteed = dialogView.findViewById(R.id.radioGuranteed);
                radioButtonGuranteed.setChecked(true);
                radioCheckedID = R.id.radioGuranteed;
                sort = "guranteed";
                break;
            case R.id.radioPrize:
                RadioButton radioButtonPrize = dialogView.findViewById(R.id.radioPrize);
                radioButtonPrize.setChecked(true);
                radioCheckedID = R.id.radioPrize;
                sort = "desc";
                break;
            case R.id.radioPopular:
                RadioButton radioButtonPopular = dialogView.findViewById(R.id.radioPopular);
                radioButtonPopular.setChecked(true);
                radioCheckedID = R.id.radioPopular;
                sort = "popular";
                break;
            case R.id.radioTrending:
                RadioButton radioButtonTranding = dialogView.findViewById(R.id.radioTrending);
                radioButtonTranding.setChecked(true);
                radioCheckedID = R.id.radioTrending;
                sort = "topcontest";
                break;
            default:
                radioGroup.clearCheck();
                sort = "";
                break;
        }
        // sort changes as soon as an option is checked, not on Apply. If the dialog is dismissed
        // without Apply, the next scroll page is still requested with the new sort.
        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
            switch (i) {
                case R.id.radioFree:
                    sort = "ended";
                    radioCheckedID = R.id.radioFree;
                    break;
                case R.id.radioFeatured:
                    sort = "featured";
                    radioCheckedID = R.id.radioFeatured;
                    break;
                case R.id.radioGuranteed:
                    sort = "guranteed";
                    radioCheckedID = R.id.radioGuranteed;
                    break;
                case R.id.radioPrize:
                    sort = "desc";
                    radioCheckedID = R.id.radioPrize;
                    break;
                case R.id.radioPopular:
                    sort = "popular";
                    radioCheckedID = R.id.radioPopular;
                    break;
                case R.id.radioTrending:
                    sort = "topcontest";
                    radioCheckedID = R.id.radioTrending;
                    break;
                default:
                    // Any unmatched ID stores 1, which is passed back into the switch above on the
                    // next opening of the dialog.
                    radioCheckedID = 1;
                    sort = "";
                    break;
            }
        });
        btnApply.setOnClickListener(v -> {
            Log.d("Sort", sort);
            initializeData();
            initializeAdapter();
            dialog.dismiss();
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while a filter is applied. On first display this second load replaces the
        // list made in onViewCreated, so the earlier response is dropped by the check in getList.
        if(settings.getString("filterAppliedContest", "").equalsIgnoreCase("1")){
            initializeData();
            initializeAdapter();
        }
        ((MainActivity)requireActivity()).unselectBottomNav();
    }

    private void initializeData() {
        if(settings.getString("filterAppliedContest", "").equalsIgnoreCase("1")){
            tvFilterMsg.setVisibility(View.VISIBLE);
        }else{
            tvFilterMsg.setVisibility(View.GONE);
        }
        // A new list is created before initializeAdapter wraps it, and a response is used only
        // if this field still holds the list it was requested for. Calling them in the other
        // order leaves the adapter on the old list.
        persons = new ArrayList<>();
        getList("1", sort);
    }
    private void initializeAdapter(){
        // The adapter wraps the list by reference; getList appends to that same list and then
        // calls notifyAdapter.
        adapter = new RVContestListAdapter(persons);
        rv.setAdapter(adapter);
    }
    @SuppressLint("NotifyDataSetChanged")
    private void notifyAdapter(){
        // Refreshes every row rather than just the appended range, which is simplest because pages
        // are added in bulk.
        adapter.notifyDataSetChanged();
    }
    /**
     * Describes the screen for app indexing using the title, description and URL read in onCreate;
     * a new Action is built for each start and end call.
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
     * The pageNumber parameter shadows the field, so the field is reached through this.pageNumber
     * below.
     */
    private void getList(String pageNumber, String sort) {
        // The progress dialog is shown only while the activity is not finishing and only if it is
        // not already up. After onStop sets dialog to null, no progress dialog is shown again
        // until the view is recreated.
        if(!requireActivity().isFinishing()){
            if(dialog!=null && !dialog.isShowing()){
                dialog.setMessage("Please wait...");
                dialog.setCancelable(true);
                dialog.show();
            }
        }
        String url = tlConstants.contestList;
        final HashMap<String, String> params = new HashMap<String, String>();
        final HashMap<String, String> headers = new HashMap<String, String>();
        DatabaseHandler db = new DatabaseHandler(requireActivity());
        // The access token from the local login table is sent as the authorization header.
        HashMap<String, String> databaseAuthMap = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();
        headers.put("authorization", databaseAuthMap.get("accesstoken"));
        params.put("sort",sort);
        params.put("page",pageNumber);
        params.put("q",q);
        // Category and prize bounds come from preferences on every request, whether or not the
        // filter flag is set.
        params.put("category",settings.getString("contestFilterCategory",""));
        params.put("pmax",settings.getString("contestFilterMaxVal",""));
        params.put("pmin",settings.getString("contestFilterMinVal",""));
        params.put("currency",settings.getString("currency",""));
        Log.d("Request Params", params.toString());
        final List<ContestGetSet> requestList = persons;
        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT", result);
            // The progress dialog and refresh spinner are cleared before the staleness check, so
            // even a discarded response ends the loading indicators.
            if(dialog!=null && dialog.isShowing()){
                dialog.dismiss();
            }
            swipeContainer.setRefreshing(false);
            if (requestList != persons) {
                return;
            }
            try {
                JSONObject jsonObjectMain = new JSONObject(result);
                int status = jsonObjectMain.getInt("status");
                if (status == 1) {
                    JSONObject jsonObjectContestsData = jsonObjectMain.getJSONObject("contests");
                    JSONArray jsonArrayData = jsonObjectContestsData.getJSONArray("data");
                    // getString throws JSONException for any missing key. Contests parsed before
                    // the failing one stay in the list, but the adapter is not notified and
                    // loading is not reset, which halts scroll pagination.
                    for (int i = 0; i<jsonArrayData.length(); i++){
                        JSONObject objectContest = jsonArrayData.getJSONObject(i);
                        JSONObject objectContestStatus = objectContest.getJSONObject("conteststatus");
                        String strContestId = objectContest.getString("id");
                        String strTitle = objectContest.getString("title");
                        String strAmount = objectContest.getString("sprize");
                        String strCurrency = objectContest.getString("scurrency");
                        String strPrizeGuranteed = objectContest.getString("prize_guaranteed");
                        String strFeatured = objectContest.getString("is_featured");
                        String strPrivate = objectContest.getString("is_topcontest");
                        String strEntries = objectContest.getString("total_entries");
                        String strStatus = objectContest.getString("is_sealed");
                        String strEndDate = objectContest.getString("end_date");
                        String strGuranteed = "";
                        String strDisplayValue = objectContestStatus.getString("displayvalue");

                        // The prize is formatted with its own currency symbol from the response,
                        // not the user's currency preference.
                        String amountFormatted =tlConstants.amountSymbol(strAmount, strCurrency);
                        persons.add(new ContestGetSet(strContestId, strTitle, strCurrency, amountFormatted, strPrizeGuranteed, strFeatured, strPrivate, strStatus, strGuranteed, strEndDate, strEntries, strDisplayValue));

                    }

                    Log.d("Person Length",(String.valueOf(persons.size())));
                    loading = true;
                    // For example, a successful reply to page "3" sets the next page to 4 for the
                    // following scroll request.
                    this.pageNumber = Integer.parseInt(pageNumber) + 1;
                    Log.d("page_number", String.valueOf(this.pageNumber));
                    notifyAdapter();
                } else {
                    // The empty-state message replaces the list only while pageNumber is below 1,
                    // that is, before any page succeeded and before a refresh or filter Apply set
                    // it to 1. A failed later page leaves the list as it is.
                    if(this.pageNumber<1){
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(jsonObjectMain.getString("message"));
                        btnBrowse.setVisibility(View.VISIBLE);
                        swipeContainer.setVisibility(View.GONE);
                    }
                }

            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }

        }, url, params, headers);
    }
    @Override
    public void onStart() {
        super.onStart();

        mClient.connect();
        AppIndex.AppIndexApi.start(mClient, getAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // End is reported before disconnecting, mirroring the order in onStart.
        AppIndex.AppIndexApi.end(mClient, getAction());
        mClient.disconnect();

        super.onStop();
        // The dialog is dismissed so it does not outlive the stopped screen, and it is cleared so
        // getList's null check skips it from then on.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
