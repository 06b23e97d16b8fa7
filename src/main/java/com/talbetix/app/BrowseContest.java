/*
 * Shows a paged list of contests fetched from the server, with a sort dialog, a budget and
 * category filter dialog, pull-to-refresh and a reset button. Every full reload runs
 * initializeData, which empties the list, resets the page counter and requests page 1, and then
 * initializeAdapter, which binds a new adapter to that same list. getList sends the request and,
 * on a good response, appends entries and notifies the adapter. The scroll listener asks for the
 * next page only while `loading` is true. Filter choices live in shared preferences and are sent
 * with every request, while the sort choice lives in the `sort` field.
 */
package com.talbetix.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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

import com.appyvet.rangebar.RangeBar;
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
 * Acts as a RecyclerView item touch listener only to turn touches on rows into item clicks. It
 * never consumes the touch stream.
 */
public class BrowseContest extends AppCompatActivity implements RecyclerView.OnItemTouchListener
{
    private String mTitle,mDescription;
    private Uri mUrl;
    private GoogleApiClient mClient;

    private RecyclerView rv;
    RVContestListAdapter adapter;
    /**
     * Backs the current adapter. initializeData replaces it with a new empty list, and getList
     * appends to whichever list this field holds when a response arrives.
     */
    private List<ContestGetSet> persons;
    LinearLayoutManager llm;

    /**
     * pageNumber counts the pages loaded since the last reset, so it is 0 right after
     * initializeData and 1 after the first good response. The other three are scratch values for
     * the scroll check.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount,pageNumber;
    /**
     * Gates paging. The scroll listener sets it to false when it starts a request, and only a
     * response with status 1 sets it back to true, so a failed page stops further paging requests.
     */
    private boolean loading = true;
    ProgressDialog dialog;
    DatabaseHandler databaseHandler;
    HashMap<String,String> databaseUserMap;
    TLConstants tlConstants;
    TLAPI tlapi;
    TextView tvMessage,tvTrending,tvNewFreelancers,tvBestRated,tvFilterMsg;
    Button btnBrowse;
    CardView cardWinning;
    /**
     * The current sort key and search text, both sent with every request. An empty string means no
     * sort or no query.
     */
    String sort="",q="";
    EditText etSearchFreelancer;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Item click callback, invoked from onInterceptTouchEvent only when it is non-null.
     */
    private OnItemClickListener mListener;
    GestureDetector mGestureDetector;
    private Tracker mTracker;
    /**
     * The radio button id of the last sort choice, used to preselect it when the sort dialog
     * reopens. It starts at 0, which matches no case, so the first dialog opens with nothing
     * checked.
     */
    int radioCheckedID;
    private SwipeRefreshLayout swipeContainer;
    String SCREEN_NAME="Contest List";

    /**
     * Receives the touched row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppIndexConstants appIndexConstants = new AppIndexConstants();
        // App indexing client. It is connected in onStart and disconnected in onStop around the
        // matching start and end calls.
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        mUrl = appIndexConstants.freelancerList;
        mTitle = appIndexConstants.freelancerTitle;
        mDescription = appIndexConstants.freelancerDescription;

        setContentView(R.layout.activity_browse_contest);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        rv = (RecyclerView) findViewById(R.id.rvBrowseContest);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Browse Contest");

        // Records one screen view per creation and pushes queued hits at once rather than waiting
        // for the next dispatch.
        mTracker = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: "+SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0); // 0 - for private mode
        editor = settings.edit();
        RelativeLayout sortLayout = (RelativeLayout)findViewById(R.id.RLsort);
        RelativeLayout filterLayout = (RelativeLayout)findViewById(R.id.RLfilter);


        databaseHandler = new DatabaseHandler(getApplicationContext());
        // An empty login-auth table means no one is signed in, so the user is sent to WalkThrough.
        // finish() does not return from onCreate, so the setup below still runs for this instance.
        if (databaseHandler.getRowCountLoginAuth() > 0)
        {

        } else
        {
            Toast.makeText(getApplicationContext(),"Please login",Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            finish();
            overridePendingTransition(R.anim.from_right_to_left, R.anim.from_left_to_right);
        }

        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);

        tvBestRated = (TextView)findViewById(R.id.tvBestRatedLink);
        tvMessage = (TextView)findViewById(R.id.tvMessage);
        tvNewFreelancers = (TextView)findViewById(R.id.tvNewFreeLancersLink);
        tvTrending = (TextView)findViewById(R.id.tvTrendingLink);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        btnBrowse = (Button)findViewById(R.id.btnBrowse);
        tvFilterMsg=(TextView)findViewById(R.id.tvFilter);
        cardWinning = (CardView)findViewById(R.id.cardPrizeWining);

        // The filter notice follows the stored flag, where "1" means a filter was submitted.
        if(settings.getString("filterAppliedContest","").equalsIgnoreCase("1")){
            tvFilterMsg.setVisibility(View.VISIBLE);
        }
        else
            tvFilterMsg.setVisibility(View.GONE);
        sortLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reopens the sort dialog with the last chosen option preselected.
                showSort(radioCheckedID);

            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With a filter applied, the dialog reopens on the stored bounds. Otherwise it
                // opens on the currency's full range, 0 to 5000 for USD and 0 to 300000 for any
                // other currency.
                if(settings.getString("filterAppliedContest","").equalsIgnoreCase("1")){
                    showFilter(settings.getString("contestFilterMinVal",""), settings.getString("contestFilterMaxVal",""));
                }
                else{
                    if(settings.getString("currency","").equalsIgnoreCase("USD"))
                        showFilter("0", "5000");
                    else
                        showFilter("0", "300000");
                }

            }
        });

        // The button is made visible only when the first page returns a non-success status. It
        // hides the message, restores the list and reloads with sort and query cleared, but leaves
        // the filter preferences untouched.
        btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // the search field is not part of this layout and may be unset
                if (etSearchFreelancer != null)
                    etSearchFreelancer.setText("");
                btnBrowse.setVisibility(View.GONE);
                tvMessage.setVisibility(View.GONE);
                swipeContainer.setVisibility(View.VISIBLE);
                sort="";
                q="";
                initializeData();
                initializeAdapter();



            }
        });

        // Pull-to-refresh clears the filter flag and category and resets the budget bounds to the
        // currency's full range before reloading.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                editor.putString("filterAppliedContest","");
                editor.putString("contestFilterCategory","");
                if(settings.getString("currency","").equalsIgnoreCase("USD")){

                    editor.putString("contestFilterMaxVal","5000");
                    editor.putString("contestFilterMinVal","0");

                }
                else{

                    editor.putString("contestFilterMaxVal","300000");
                    editor.putString("contestFilterMinVal","0");

                }
                editor.apply();

                // Only the query is cleared here, so the current sort survives a refresh.
                q="";
                initializeData();
                initializeAdapter();

            }
        });

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);


         /* Adding page scroll listener */
        rv.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Sends an analytics event on every scroll callback, not just once per gesture.
                mTracker.send(new HitBuilders.EventBuilder().setCategory("contest").setAction("scrolled").build());
                // Paging is only checked on downward scrolls.
                if (dy > 0)
                {
                    //check for scroll down
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    if (loading)
                    {
                        // Triggers when the last item is on screen. For example, 10 items in total
                        // with the first visible at position 4 and 6 children attached gives 4 + 6
                        // >= 10.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            Log.v("...", "Scrolling");
                            // Cleared before the request so that further scroll callbacks do not
                            // send duplicate page requests while this one is pending.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            GoogleAnalytics.getInstance(getApplicationContext()).dispatchLocalHits();

                            // Requests the page after the last one loaded, for example "2" when
                            // pageNumber is 1.
                            String page_number = String.valueOf(pageNumber + 1);
                            Log.d("main_page_num", page_number);
                            getList(page_number,sort);
                        }
                    }
                }
            }
        });
        // With a filter applied, onResume performs the first load.
        if(!settings.getString("filterAppliedContest","").equalsIgnoreCase("1")){
            initializeData();
            initializeAdapter();
        }
    }

    /**
     * Builds the budget and category filter dialog. The bounds are written to preferences as soon
     * as the dialog opens and whenever a pin moves, so they reach later requests as pmin and pmax
     * even if Submit is never pressed. Submit only sets the applied flag and the category, then
     * reloads.
     */
    public void showFilter(String minVal, String maxVal){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View filterView = inflater.inflate(R.layout.filter,null);
        builder.setView(filterView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        final Spinner spinList = (Spinner)alertDialog.findViewById(R.id.spinnerContestList);
        final TextView tvBudget = (TextView)alertDialog.findViewById(R.id.datecategory);
        RangeBar bar = (RangeBar)alertDialog.findViewById(R.id.rangebar1);
        Button btnSubmit = (Button)alertDialog.findViewById(R.id.form_btnSubmit);

        // Both bounds must be numeric strings, because they are parsed as floats for the tick
        // range and the pin positions.
        bar.setTickStart(Float.parseFloat(minVal));
        bar.setTickEnd(Float.parseFloat(maxVal));
        bar.setRangePinsByValue(Float.parseFloat(minVal),Float.parseFloat(maxVal));

        tvBudget.setText(minVal+" "+settings.getString("currency","")+"-"+maxVal+" "+settings.getString("currency",""));
        final String catSelected[]=getResources().getStringArray(R.array.catSelected);

        // Stores the incoming bounds before any user change, so closing the dialog keeps them as
        // the active range.
        editor.putString("contestFilterMinVal", minVal);
        editor.putString("contestFilterMaxVal", maxVal);
        editor.apply();

        // When a filter is already applied, the ticks are widened back to the currency's full
        // range, so the stored bounds appear as pins inside it rather than as the ends of the
        // scale.
        if(settings.getString("filterAppliedContest","").equalsIgnoreCase("1")){

            if(settings.getString("currency","").equalsIgnoreCase("USD"))
            {

                bar.setTickStart(0);
                bar.setTickEnd(5000);
                tvBudget.setText(minVal+" "+settings.getString("currency","")+"-"+maxVal+" "+settings.getString("currency",""));
            }
            else{

                bar.setTickStart(0);
                bar.setTickEnd(300000);
                tvBudget.setText(minVal+" "+settings.getString("currency","")+"-"+maxVal+" "+settings.getString("currency",""));

            }

            // Finds the stored category in the array with a case-insensitive match. The last match
            // wins, and with no match the spinner stays on index 0.
            int selectedCat=0;
            for(int i=0;i<catSelected.length;i++){
                if(catSelected[i].equalsIgnoreCase(settings.getString("contestFilterCategory",""))){
                    selectedCat=i;
                }
            }
            spinList.setSelection(selectedCat);

            // Falls back to "5000" only for a missing max value. A missing min value is an empty
            // string that cannot be parsed.
            bar.setRangePinsByValue(Float.parseFloat(settings.getString("contestFilterMinVal","")),Float.parseFloat(settings.getString("contestFilterMaxVal","5000")));
        }
        else{
            spinList.setSelection(0);
        }
        // Both currency branches show the pin values and store them as the new bounds on every
        // move.
        bar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener()
        {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue)
            {
                if(settings.getString("currency","").equalsIgnoreCase("USD"))
                {
                    tvBudget.setText(leftPinValue+" "+settings.getString("currency","")+"-"+rightPinValue+" "+settings.getString("currency",""));

                    editor.putString("contestFilterMinVal", leftPinValue);
                    editor.putString("contestFilterMaxVal", rightPinValue);
                    editor.apply();

                }

                else{
                    tvBudget.setText(leftPinValue+" "+settings.getString("currency","")+"-"+rightPinValue+" "+settings.getString("currency",""));

                    editor.putString("contestFilterMinVal",leftPinValue);
                    // For non-USD currencies both bounds are shown and stored as the pin values,
                    // so a pin at 2500 is saved as "2500".
                    editor.putString("contestFilterMaxVal",rightPinValue);
                    editor.apply();


                }
            }
        });

        // Marks the filter as applied and stores the category at the spinner's position. The array
        // order must match the spinner's entries.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                editor.putString("filterAppliedContest","1");
                editor.putString("contestFilterCategory",catSelected[spinList.getSelectedItemPosition()]);
                editor.apply();


                // initializeData must run first, so that the new adapter wraps the fresh list that
                // the pending request will fill.
                initializeData();
                initializeAdapter();

                alertDialog.dismiss();

            }
        });
    }

    /**
     * Builds the sort dialog. Picking a radio button updates `sort` and radioCheckedID at once,
     * and Submit only reloads, so a choice made before the dialog is dismissed without Submit
     * still applies to later page requests.
     */
    public void showSort(int id){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View sortView = inflater.inflate(R.layout.sort,null);
        builder.setView(sortView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();





        RadioGroup radioSexGroup = (RadioGroup)sortView.findViewById(R.id.radioSex);
        Button btnSubmit = (Button) sortView.findViewById(R.id.form_btnSubmit);


        // Preselects the stored choice and sets `sort` to match it. The change listener is
        // attached afterwards, so this preselection does not fire it.
        switch(id){
            case R.id.rbNewestFirst:{
                ((RadioButton)sortView.findViewById(R.id.rbNewestFirst)).setChecked(true);
                radioCheckedID=R.id.rbNewestFirst;
                sort="ended";
                break;
            }
            case R.id.rbMostPopular:{
                ((RadioButton)sortView.findViewById(R.id.rbMostPopular)).setChecked(true);
                radioCheckedID=R.id.rbMostPopular;
                sort="popular";
                break;
            }
            case R.id.rbFeaturedFirst:{
                ((RadioButton) sortView.findViewById(R.id.rbFeaturedFirst)).setChecked(true);
                radioCheckedID=R.id.rbFeaturedFirst;
                sort="featured";
                break;

            }
            case R.id.rbtopContest:{
                ((RadioButton) sortView.findViewById(R.id.rbtopContest)).setChecked(true);
                radioCheckedID=R.id.rbtopContest;
                sort="topcontest";
                break;

            }
            case R.id.rbPrizeAssured:{
                ((RadioButton) sortView.findViewById(R.id.rbPrizeAssured)).setChecked(true);
                radioCheckedID=R.id.rbPrizeAssured;
                sort="guranteed";
                break;

            }
            case R.id.rbBudgetHighestFirst:{
                ((RadioButton) sortView.findViewById(R.id.rbBudgetHighestFirst)).setChecked(true);
                radioCheckedID=R.id.rbBudgetHighestFirst;
                sort="desc";
                break;

            }
            // With no recognised stored id, nothing is checked and sorting is off.
            default:
            {
                radioSexGroup.clearCheck();
                sort="";
                break;
            }
        }

        // Maps each radio button to the sort key sent to the server.
        radioSexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup rgp, int checkedId) {


                switch (checkedId) {
                    case R.id.rbNewestFirst: {

                        sort = "ended";
                        radioCheckedID = R.id.rbNewestFirst;
                        break;
                    }
                    case R.id.rbMostPopular: {

                        sort = "popular";
                        radioCheckedID = R.id.rbMostPopular;
                        break;
                    }
                    case R.id.rbFeaturedFirst: {

                        sort = "featured";
                        radioCheckedID = R.id.rbFeaturedFirst;
                        break;

                    }
                    case R.id.rbtopContest: {

                        sort = "topcontest";
                        radioCheckedID = R.id.rbtopContest;
                        break;

                    }
                    case R.id.rbPrizeAssured: {

                        sort = "guranteed";
                        radioCheckedID = R.id.rbPrizeAssured;
                        break;

                    }
                    case R.id.rbBudgetHighestFirst: {

                        sort = "desc";
                        radioCheckedID = R.id.rbBudgetHighestFirst;

                        break;

                    }
                    // Reached when the group reports no checked button, for example after it is
                    // cleared. The id becomes 1, which matches no case, so the next dialog opens
                    // unchecked.
                    default: {
                        radioCheckedID=1;
                        sort="";
                        break;
                    }
                }
            }


        });



        // Reloads from page 1 with the current `sort`.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                Log.d("Sort",sort);
                initializeData();
                initializeAdapter();

                alertDialog.dismiss();


            }
        });
    }

    @Override
    protected void onResume()
    {


        // With a filter applied, every return to this screen reloads from page 1. This is also
        // where the first load happens, since onCreate skips it in that case.
        super.onResume();

        if(settings.getString("filterAppliedContest","").equalsIgnoreCase("1")){

            initializeData();
            initializeAdapter();

        }
    }

    /**
     * Resets the list and paging, then starts an asynchronous request for page 1. The adapter must
     * be rebuilt on the new list afterwards.
     */
    private void initializeData()
    {
        // Keeps the filter notice in step with the flag, which refresh and Submit may have just
        // changed.
        if(settings.getString("filterAppliedContest","").equalsIgnoreCase("1")){
            tvFilterMsg.setVisibility(View.VISIBLE);
        }
        else
            tvFilterMsg.setVisibility(View.GONE);

        persons = new ArrayList<>();
        pageNumber = 0;
        getList("1",sort);
    }

    /**
     * The adapter holds a reference to `persons`, so entries appended later show up after
     * notifyAdapter.
     */
    private void initializeAdapter()
    {
        adapter = new RVContestListAdapter(persons);
        rv.setAdapter(adapter);
    }

    private void notifyAdapter()
    {

        // Refreshes all rows, because a page can append many entries at once.
        adapter.notifyDataSetChanged();

    }


    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean arg0) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // A click is reported only when a row lies under the touch, a listener is set and the
        // gesture detector accepts the event. The null check on mListener comes before the
        // detector is used.
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if(childView!=null && mListener!=null && mGestureDetector.onTouchEvent(e))
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        // Returning false lets the RecyclerView and its rows handle the touch as usual.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    /**
     * Describes this screen as a completed view for app indexing, using the title, description and
     * URL set in onCreate. onStart and onStop pass the same action to start and end.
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
     * Requests one page of contests with the current sort, query and filter preferences. A good
     * response appends that page's entries and advances pageNumber. A non-success status on the
     * first page shows the server's message and the reset button instead of the list.
     */
    private void getList(final String page,String sortType)
    {
        // Each call shows a new blocking progress dialog and keeps only the latest one in
        // `dialog`.
        dialog = ProgressDialog.show(this, "", "Please Wait...", true);
        String url = tlConstants.contestList;

        final HashMap<String, String> params = new HashMap<>();
        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> databaseUserLoginAuthMap = databaseHandler.getUserLoginAuthDetails();
        // Refreshes the stored user details on every request.
        databaseUserMap = databaseHandler.getUserBasicDetails();
        // The access token comes from the login-auth table checked in onCreate.
        params.put("access_token", databaseUserLoginAuthMap.get("accesstoken"));
        params.put("sort",sortType);
        params.put("page",page);
        params.put("q",q);
        params.put("category",settings.getString("contestFilterCategory",""));
        // The bounds are sent whenever they are stored, even when the applied flag is not set.
        params.put("pmax",settings.getString("contestFilterMaxVal",""));
        params.put("pmin",settings.getString("contestFilterMinVal",""));
        params.put("currency",settings.getString("currency",""));

        Log.d("Request Params", params.toString());

        tlapi.makeAPIcall(new TLAPI.VolleyCallback()
        {
            @Override
            public void onSuccess(String result)
            {
                Log.d("RESULT", result);
                if (null != dialog && dialog.isShowing())
                {
                    dialog.dismiss();
                }

                // Stops the pull-to-refresh spinner whether or not this request came from a
                // refresh.
                swipeContainer.setRefreshing(false);


                try
                {
                    JSONObject jsonObject = new JSONObject(result);

                    // Any status other than 1 adds no entries and leaves `loading` false.
                    if (jsonObject.getInt("status") == 1)
                    {
                        JSONObject jsonContest = jsonObject.getJSONObject("contests");
                        JSONArray jsonDataArray = jsonContest.getJSONArray("data");

                        for (int i = 0; i < jsonDataArray.length(); i++)
                        {

                            JSONObject j = jsonDataArray.getJSONObject(i);

                            String contestId = j.getString("id");
                            String contestTitle = j.getString("title");

                            // The prize text combines the prize amount with the contest's currency
                            // symbol through TLConstants. The raw currency is kept separately.
                            String amount = tlConstants.amountSymbol(j.getString("sprize"),j.getString("scurrency"));

                            String currency = j.getString("scurrency");



                            String prizeGuaranteed = j.getString("prize_guaranteed");
                            String isFeatured = j.getString("is_featured");
                            String isTopContest = j.getString("is_topcontest");
                            String total_entries = j.getString("total_entries");
                            String isSealed = j.getString("is_sealed");
                            // The end date is shown as the server's relative "time ago" text.
                            String endDate = j.getJSONObject("end_date").getString("time_ago");

                            // The ninth constructor argument is always passed as an empty string
                            // here.
                            persons.add(new ContestGetSet(contestId, contestTitle,currency,amount, prizeGuaranteed, isFeatured,isTopContest, isSealed,"",endDate,total_entries));
                        }

                        Log.d("Person Length", "" + persons.size());

                        // Paging is re-enabled and the counter advances only after a page has been
                        // parsed in full.
                        loading = true;
                        pageNumber += 1;
                        final String page_number = String.valueOf(pageNumber);
                        Log.d("page_number", page_number);
                        notifyAdapter();
                    }
                    else
                    {
                        // A failure on a later page leaves the current list on screen. Only a
                        // failure before any page has loaded swaps the list for the message and
                        // the reset button.
                        if(pageNumber < 1)
                        {
                            tvMessage.setVisibility(View.VISIBLE);
                            tvMessage.setText(jsonObject.getString("message"));
                            btnBrowse.setVisibility(View.VISIBLE);
                            swipeContainer.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e)
                {
                    Log.d("Exception", e.toString());
                }
            }
        }, url, params);
    }


    @Override
    public void onStart()
    {
        // Starts the app indexing view for this screen each time it becomes visible. onStop ends
        // it.
        super.onStart();
        mClient.connect();
        AppIndex.AppIndexApi.start(mClient, getAction());
    }

    @Override
    protected void onStop()
    {
        // Ends the app indexing view before disconnecting the client that start used.
        AppIndex.AppIndexApi.end(mClient, getAction());
        mClient.disconnect();
        super.onStop();

        // Clearing `dialog` makes a late response skip the dismiss step.
        if (null != dialog && dialog.isShowing())
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_default, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home arrow behaves like Back, using a top-to-bottom exit animation.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(R.anim.from_top, R.anim.to_bottom);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
