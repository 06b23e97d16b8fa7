/*
 * Shows a paged list of freelancers fetched from the remote API, with sort tabs, a text search,
 * filters kept in SharedPreferences, pull-to-refresh and load-more on scroll. initializeData
 * resets the page counter, bumps a generation number, swaps in a fresh persons list and requests
 * page 1. initializeAdapter must run right after it so that the adapter wraps that same list,
 * which later responses append to in place. Each response drops itself if its generation is no
 * longer current, then appends the parsed people, advances pageNumber and asks the API which of
 * them are online. Pusher "user-join" and "user-left" events update those online flags on the main
 * thread.
 */
package com.talbetix.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.PusherEvent;
import com.pusher.client.channel.SubscriptionEventListener;
import com.talbetix.app.R;
import com.talbetix.app.adapters.RVAdapter;
import com.talbetix.app.bottomsheet.VerifiedBottomSheet;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.FreePerson;
import com.talbetix.app.utility.AppIndexConstants;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.utility.TalbetixClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFreelancer extends AppCompatActivity implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener mListener;
    GestureDetector mGestureDetector;

    /**
     * The list the current adapter displays. initializeData replaces it with a new empty list,
     * page responses append to it, and presence updates replace entries in place by index, so the
     * adapter only sees these changes if it was built after the latest replacement.
     */
    private List<FreePerson> persons;
    private RecyclerView rv;
    RVAdapter adapter;

    private SwipeRefreshLayout swipeContainer;

    private Tracker mTracker;

    EditText etSearchFreelancer;
    ImageButton btnSearch;
    TextView tvBestRated, tvNewFreelancers, tvTrending;
    Button btnBrowse;
    TextView tvMessage, tvFilterMsg;

    //Session management
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    private GoogleApiClient mClient;
    private Uri mUrl;
    private String mTitle;
    private String mDescription;

    //Database Handler
    DatabaseHandler databaseHandler;
    ProgressDialog dialog;
    TLAPI tlapi;
    TLConstants tlConstants;
    HashMap<String, String> databaseUserMap;

    /**
     * Ids of every freelancer parsed since the activity started. This class only adds to it, so
     * each online-status request carries ids from earlier pages and earlier sorts as well.
     */
    ArrayList<String> usersList = new ArrayList<String>();

    private Pusher pusher;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        // Dispatch a click when the gesture detector recognises a tap on a child view;
        // the touch event itself is never intercepted.
        View view = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (view != null && mListener != null && mGestureDetector.onTouchEvent(motionEvent)) {
            mListener.onItemClick(view, recyclerView.getChildAdapterPosition(view));
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }


    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    //An interface for creating a clicklistener.
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    //Scroll listener variables
    private boolean loading=true;
    /**
     * Scroll metrics read from llm on each downward scroll. The loading flag above is cleared when
     * a load-more request is sent and set again only after a page parses successfully, so one
     * request is sent per reach of the bottom.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * The next page to request, not the last one loaded: it is reset to 1 by initializeData and
     * incremented after each successful page, so after two pages it holds 3.
     */
    int pageNumber = 1;
    /**
     * Incremented on every reset. Each request captures the value at send time, and its response
     * is ignored if the value has changed since.
     */
    private int listGeneration = 0;
    /**
     * Set just before the Filter screen is opened from the menu and cleared on every onResume, so
     * only a return from that screen can trigger a reload.
     */
    private boolean reloadOnResume = false;
    /**
     * Sent as the "sort" parameter: "trending" at start, "new" and "br" from the tabs and the
     * search button, and an empty string after the browse button.
     */
    String sort = "trending";
    /**
     * Search text sent as "q". Only the search button sets a non-empty value; the browse button,
     * pull-to-refresh and the new and trending tabs reset it, and the best-rated tab leaves it
     * unchanged.
     */
    String q = "";


    String SCREEN_NAME = "Freelancer List";

    /**
     * Shared with the scroll listener, which reads child count, item count and first visible
     * position from it to detect the end of the list.
     */
    LinearLayoutManager llm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Apps indexing and tracking
        AppIndexConstants appIndexConstants = new AppIndexConstants();

        // Connected in onStart and disconnected in onStop, where the app-indexing view action
        // built by getAction is started and ended.
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        mUrl = appIndexConstants.freelancerList;
        mTitle = appIndexConstants.freelancerTitle;
        mDescription = appIndexConstants.freelancerDescription;

        setContentView(R.layout.activity_find_freelancer);

        Toolbar toolbar = findViewById(R.id.toolbar);

        rv = findViewById(R.id.find_freelancer_cardlist);
        etSearchFreelancer = findViewById(R.id.etSearchFreelancer);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Find Freelancers");


        // Obtain the shared Tracker instance.
        TLApplication application = (TLApplication) getApplication();
        // The tracker is taken from the application object so screen views, tab clicks, scroll
        // events and filter clicks from this screen go to one shared instance.
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);

        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Dispatch queued hits right away.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();



        etSearchFreelancer.clearFocus();

        //Initialize Freelancer API class
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());

        //Session Management
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        //Database handler
        databaseHandler = new DatabaseHandler(getApplicationContext());

        //Redirect to walk through if login auth is not present in the database
        if(databaseHandler.getRowCountLoginAuth()<=0) {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();

            Intent walkThrough = new Intent(getApplicationContext(), WalkThrough.class);
            startActivity(walkThrough);

            // finish() only schedules the close; the rest of onCreate, including the first list
            // request, still runs after it.
            finish();
            overridePendingTransition(R.anim.activity_pause, R.anim.slide_down_back);
        }


        // The list size changes as pages load, but setHasFixedSize only concerns the
        // RecyclerView's own bounds, not its item count.
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);


        //Declare tabs
        tvBestRated = findViewById(R.id.tvBestRated);
        tvMessage = findViewById(R.id.tvMessage);
        tvNewFreelancers = findViewById(R.id.tvNewFreelancers);
        tvTrending = findViewById(R.id.tvTrending);
        swipeContainer = findViewById(R.id.swipeContainer);
        btnSearch = findViewById(R.id.btnSearch);
        btnBrowse = findViewById(R.id.btnBrowse);

        tvFilterMsg = findViewById(R.id.tvFilterMsg);

        // Clearing search box
        etSearchFreelancer.setText("");

        // The filter notice follows the stored "filterApplied" flag, which the search button sets
        // to "1" and the browse button and pull-to-refresh clear. initializeData re-checks it on
        // every reload.
        if(settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
        } else {
            tvFilterMsg.setVisibility(View.GONE);
        }

        etSearchFreelancer.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Enter is consumed on both key down and key up, but the search click fires only
                // on ACTION_DOWN, so one press runs one search and no newline reaches the field.
                if (keyCode==event.KEYCODE_ENTER)
                {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        btnSearch.callOnClick();
                    }
                    return true;
                }
                return false;
            }
        });


        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box does nothing. A box holding only spaces passes this check, yet
                // trimming gives q = "", so the search then reloads best-rated with no query.
                if(etSearchFreelancer.getText().length()>0) {

                    editor.putString("filterApplied", "1");
                    editor.apply();

                    sort = "br";
                    q = etSearchFreelancer.getText().toString().trim();
                    tvBestRated.setTextColor(getResources().getColor(R.color.colorAccent));
                    tvNewFreelancers.setTextColor(getResources().getColor(R.color.tlBlack));
                    tvTrending.setTextColor(getResources().getColor(R.color.tlBlack));
                    // This order matters: initializeData swaps in a new persons list, and
                    // initializeAdapter then builds an adapter around that list. Reversing the
                    // calls would leave the adapter showing the old list while responses fill the
                    // new one.
                    initializeData();
                    initializeAdapter();
                }
            }
        });


        //Hook click listeners to the tabs
        tvNewFreelancers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tab click sends a "clicked_sort" event labelled with the chosen sort before
                // the list reloads.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_freelancers")
                        .setLabel("new")
                        .setAction("clicked_sort")
                        .build());

                tvBestRated.setTextColor(getResources().getColor(R.color.tlBlack));
                tvNewFreelancers.setTextColor(getResources().getColor(R.color.colorAccent));
                tvTrending.setTextColor(getResources().getColor(R.color.tlBlack));

                //Clear Search box
                etSearchFreelancer.setText("");

                //Set sort variable
                sort = "new";
                //Set query to empty
                q = "";
                initializeData();
                initializeAdapter();
            }
        });


        tvTrending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_freelancers")
                        .setLabel("trending")
                        .setAction("clicked_sort")
                        .build());

                tvBestRated.setTextColor(getResources().getColor(R.color.tlBlack));
                tvNewFreelancers.setTextColor(getResources().getColor(R.color.tlBlack));
                tvTrending.setTextColor(getResources().getColor(R.color.colorAccent));

                //Clear Search box
                etSearchFreelancer.setText("");

                //Set sort variable
                sort = "trending";
                q = "";
                initializeData();
                initializeAdapter();
            }
        });


        btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Clear Search box
                etSearchFreelancer.setText("");

                // Browse is shown only when page 1 returned no results, so this restores the list
                // view before clearing every stored filter.
                btnBrowse.setVisibility(View.GONE);
                tvMessage.setVisibility(View.GONE);

                swipeContainer.setVisibility(View.VISIBLE);

                // Clear filters
                editor.putString("freeFilterCountry", "");
                editor.putString("freeFilterSkills", "");
                editor.putString("freeFilterMaxVal", "");
                editor.putString("filterApplied", "");
                editor.putString("freeFilterMinVal", "");
                editor.apply();

                //Set sort variable
                sort = "";
                //Set query to empty
                q = "";
                // With sort set to "", the request still sends a "sort" parameter, just an empty
                // one, together with an empty q and no filter parameters.
                initializeData();
                initializeAdapter();
            }
        });


        //Hook click listener to best rated tab
        tvBestRated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_freelancers")
                        .setLabel("best")
                        .setAction("clicked_sort")
                        .build());

                tvBestRated.setTextColor(getResources().getColor(R.color.colorAccent));
                tvNewFreelancers.setTextColor(getResources().getColor(R.color.tlBlack));
                tvTrending.setTextColor(getResources().getColor(R.color.tlBlack));

                //Set sort variable
                sort = "br";
                initializeData();
                initializeAdapter();
            }
        });




        //Swipe container listener
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //Clear Search box
                etSearchFreelancer.setText("");

                // Clear filters
                editor.putString("freeFilterCountry", "");
                editor.putString("freeFilterSkills", "");
                editor.putString("filterApplied", "");
                editor.putString("freeFilterMaxVal", "");
                editor.putString("freeFilterMinVal", "");
                editor.apply();
                //Set query to empty
                q = "";
                // Refresh clears the query and every stored filter but keeps the current sort. The
                // spinner is stopped only in the success handler of the matching request.
                initializeData();
                initializeAdapter();
            }
        });

        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        //Implementing the scroll listener
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Analytics service scrolled
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("service")
                        .setAction("scrolled")
                        .build());

                // Only downward scrolls are checked, so scrolling up never triggers a load. The
                // analytics event above is sent on every scroll callback, in either direction.
                if (dy>0) {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    Log.d("Visible Item Count", visibleItemCount+"");
                    Log.d("Total Item Count", totalItemCount+"");
                    Log.d("Past Item Count", pastVisiblesItems+"");
                    if(loading)
                    {
                        // The end is reached when the first visible position plus the visible
                        // count covers every item. For example, 5 visible from position 15 of 20
                        // items gives 20 >= 20, which triggers the next page.
                        if ( (visibleItemCount+pastVisiblesItems) >= totalItemCount)
                        {
                            Log.v("...", "Scrolling");
                            // Cleared before the request so further scroll callbacks are ignored
                            // until a page parses successfully and sets it back to true.
                            loading = false;
                            Log.v("...", "Last Item Wow !");

                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            // Dispatch queued hits right away.
                            GoogleAnalytics.getInstance(getApplicationContext()).dispatchLocalHits();


                            //Call the API for a load more
                            String curPage = String.valueOf(pageNumber);
                            // pageNumber already points past the last loaded page, so passing it
                            // asks for the next page, using the current sort. The request also
                            // reads q and the stored filters.
                            getFreeLancersList(curPage, sort);
                        }
                    }
                }
            }
        });


        // The cluster and app key come from TalbetixClient. The client connects once per activity
        // instance and is disconnected in onDestroy.
        PusherOptions options = new PusherOptions();
        TalbetixClient talbetixClient = new TalbetixClient();
        options.setCluster(talbetixClient.pusher_app_cluster);

        pusher = new Pusher(talbetixClient.pusher_app_key, options);
        pusher.connect();
        Channel channel;
        // Reuses an existing "general" subscription on this client if there is one, instead of
        // subscribing twice.
        if (pusher.getChannel("general") != null) {
            channel = pusher.getChannel("general");
        } else {
            channel = pusher.subscribe("general");
        }
        channel.bind("user-join", new SubscriptionEventListener() {
            @Override
            public void onEvent(PusherEvent event) {
                try {
                    // The payload must be a JSON object with a "userId" string. Malformed data is
                    // only logged, and nothing is posted.
                    JSONObject obj = new JSONObject(event.getData());
                    String userId = obj.getString("userId");
                    ArrayList<String> ulist = new ArrayList<>();

                    ulist.add(userId);
                    // Pusher delivers events on its own thread. The update is posted to the main
                    // looper because it reads persons and notifies the adapter. A join sends only
                    // this one id to the online lookup.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            getOnlineUsers(ulist);
                        }
                    });

                } catch (JSONException e) {
                    Log.d("TAG", "onEvent: "+e);
                }

            }
        });

        // A leave needs no API call: the matching entries are marked offline locally.
        channel.bind("user-left", new SubscriptionEventListener() {
            @Override
            public void onEvent(PusherEvent event) {
                try {
                    JSONObject obj = new JSONObject(event.getData());
                    String userId = obj.getString("userId");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            setUserOffline(userId);
                        }
                    });
                } catch (JSONException e) {
                    Log.d("TAG", "onEvent: "+e);
                }
            }
        });


        initializeData();
        initializeAdapter();

    }


    /**
     * Scans every entry and replaces each one whose freelancer_id equals the parsed userId with a
     * copy marked offline. The adapter is notified even when nothing matched.
     */
    private void setUserOffline(String userId) {
        for(int i=0; i<persons.size(); i++) {
            String name = persons.get(i).name;
            String protitle = persons.get(i).protitle;
            String countryname = persons.get(i).countryname;
            String countryflag = persons.get(i).countryflag;
            int rating = persons.get(i).rating;
            String feedbacks = persons.get(i).feedbacks;
            String photourl = persons.get(i).photourl;
            int freelancer_id = persons.get(i).freelancer_id;
            int indcomp = persons.get(i).indcomp;
            Boolean is_online = persons.get(i).online;
            Boolean is_verified = persons.get(i).verified;
            // userId is parsed on each pass, so it must be a decimal int. With an empty list, no
            // parsing happens at all.
            if(Integer.parseInt(userId) == freelancer_id) {
                is_online = false;
                // The rebuilt entry copies the eleven known fields but always passes "", false and
                // "null" as the last three constructor arguments, whatever the old entry held.
                persons.set(i, new FreePerson(name, protitle, countryname, countryflag, rating, feedbacks, photourl, freelancer_id, indcomp, is_online, is_verified, "", false, "null"));
            }
        }
        notifyAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 after the Filter screen opened from the menu, when a filter is
        // flagged as applied, so stored filter values changed since the last load take effect.
        if(reloadOnResume && settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
            initializeData();
            initializeAdapter();
        }
        reloadOnResume = false;
    }

    /**
     * Resets paging and starts a new list generation. It does not rebuild the adapter, so callers
     * must follow it with initializeAdapter.
     */
    private void initializeData() {


        if(settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
        } else {
            tvFilterMsg.setVisibility(View.GONE);
        }

        pageNumber = 1;
        // Bumping the generation before the request means any response still in flight for the old
        // list is discarded when it arrives.
        listGeneration++;
        persons = new ArrayList<>();
        String curPage = String.valueOf(pageNumber);
        getFreeLancersList(curPage, sort);

    }


    /**
     * Sends the ids as a JSON array and expects back a JSON array of online ids as strings. Each
     * returned id is matched against the persons list current at response time.
     */
    private void getOnlineUsers(ArrayList<String> ulist) {
        JSONArray jsonArray = new JSONArray(ulist);
        tlapi.makeAPICallforOnlineUsers(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONArray obj = new JSONArray(result);
                    for (int i = 0; i < obj.length(); i++) {
                        // Each returned id must parse as an int, or parseInt throws and the
                        // remaining ids are skipped.
                        int online_user_id = Integer.parseInt(obj.getString(i));
                        int len  = persons.size();
                        for(int j=0; j<len; j++) {
                            String name = persons.get(j).name;
                            String protitle = persons.get(j).protitle;
                            String countryname = persons.get(j).countryname;
                            String countryflag = persons.get(j).countryflag;
                            int rating = persons.get(j).rating;
                            String feedbacks = persons.get(j).feedbacks;
                            String photourl = persons.get(j).photourl;
                            int freelancer_id = persons.get(j).freelancer_id;
                            int indcomp = persons.get(j).indcomp;
                            Boolean is_online = persons.get(j).online;
                            Boolean is_verified = persons.get(j).verified;
                            // Both branches rebuild the entry. Only a match forces online to true;
                            // others keep their flag, so an id missing from the reply does not
                            // mark anyone offline. Every rebuild resets the last three fields as
                            // in setUserOffline.
                            if(online_user_id == freelancer_id) {
                                is_online = true;
                                persons.set(j, new FreePerson(name, protitle, countryname, countryflag, rating, feedbacks, photourl, freelancer_id, indcomp, is_online, is_verified, "", false, "null"));
                            } else {
                                persons.set(j, new FreePerson(name, protitle, countryname, countryflag, rating, feedbacks, photourl, freelancer_id, indcomp, is_online, is_verified, "", false, "null"));
                            }
                        }
                        // Notifies once per returned id, after all entries have been checked
                        // against it.
                        notifyAdapter();
                    }
                } catch (JSONException e) {
                    Log.d("TAG", "JSON Error: "+e);
                }


            }
        }, jsonArray);
        Log.d("TAG", "online users onSuccess: "+jsonArray);
    }

    private void initializeAdapter() {
        // The callback opens the verified-user bottom sheet when RVAdapter invokes it.
        adapter = new RVAdapter(persons, () -> new VerifiedBottomSheet().show(getSupportFragmentManager(), "verified_user"));
        rv.setAdapter(adapter);
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a completed VIEW action for app indexing from the title, description and URL set in
     * onCreate. onStart and onStop each call it, building a new action every time.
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
     * Posts one page request with the access token in an "authorization" header. On success it
     * appends to persons, or shows the empty message when page 1 has no results.
     */
    private void getFreeLancersList(final String page, final String sort) {


        final String freelancer_list = tlConstants.freelancerList;
        // Captured now so the callback can compare it with listGeneration when it runs.
        final int generation = listGeneration;



        //Send with params
        HashMap<String, String> params = new HashMap<String, String>();

        // Getting user details from SQLite
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> user = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();

        //Headers with auth token

        HashMap<String, String> headers = new HashMap<>();
        // The token is read from the local login table on every request, using a new
        // DatabaseHandler instance.
        headers.put("authorization", user.get("accesstoken"));


        //Request params
        params.put("sort", sort);
        // The sort comes from the argument, but q is read from the field at send time.
        params.put("page", page);
        params.put("q", q);


        //Checking for applied filters;
        if(settings.getString("freeFilterCountry", "").length()>0) {
            // Each stored filter is sent only when non-empty: country list as "clist", skills as
            // "slist", price range as "pmax" and "pmin", plus "currency".
            params.put("clist", settings.getString("freeFilterCountry", ""));
        }

        if(settings.getString("freeFilterSkills", "").length()>0) {
            params.put("slist", settings.getString("freeFilterSkills", ""));
        }

        if(settings.getString("freeFilterMaxVal", "").length()>0) {
            params.put("pmax", settings.getString("freeFilterMaxVal", ""));
        }

        if(settings.getString("freeFilterMinVal", "").length()>0) {
            params.put("pmin", settings.getString("freeFilterMinVal", ""));
        }

        if(settings.getString("currency", "").length()>0) {
            params.put("currency",settings.getString("currency", ""));
        }

        // Every request, including load-more, clears these two stored lists, as the filter menu
        // item also does before opening the Filter screen.
        editor.putString("skillslist", "");
        editor.putString("countrylist", "");
        editor.apply();


        Log.d("freelancer-list params", params.toString());

        tlapi.makeAPIcallWithHeaders(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                // A response from an earlier generation returns before any UI change, so it
                // neither stops the refresh spinner nor appends to the current list.
                if (generation != listGeneration) {
                    return;
                }

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }


                Log.d("freelancer-list RESULT", result);
                // The spinner stops for any current response, whether it succeeds, returns no
                // results or fails to parse.
                swipeContainer.setRefreshing(false);
                try {
                    JSONObject obj = new JSONObject(result);

                    //Received a success response
                    if(obj.getInt("status") == 1) {
                        // Only status 1 is treated as success. Any other status is handled in the
                        // else branch as "no results".
                        JSONObject user_object = obj.getJSONObject("users");
                        JSONArray users_array = user_object.getJSONArray("data");

                        for(int i=0; i<users_array.length(); i++) {
                            JSONObject user_obj = users_array.getJSONObject(i);
                            JSONObject country_obj = user_obj.getJSONObject("country");
                            JSONObject freelancing_type_obj = user_obj.getJSONObject("freelancing_type");

                            String name = user_obj.getString("shortName");
                            String photourl = user_obj.getString("picturename");
                            int rating = user_obj.getInt("avg_rating");
                            // The feedback count is preformatted for display; 12 feedbacks becomes
                            // "/ 12 Feedbacks".
                            String total_feedbacks = "/ "+user_obj.getInt("total_feedbacks")+" Feedbacks";
                            String protitle = user_obj.getString("headline");
                            // The freelancing type id arrives as a string and must be numeric.
                            int indcomp = Integer.parseInt(freelancing_type_obj.getString("id"));
                            String str_verified = user_obj.getString("verified");
                            str_verified = str_verified.trim();

                            int user_id = user_obj.getInt("id");

                            // The id is recorded before the country fields are read, so if parsing
                            // fails later in this item, its id is still kept for presence lookups.
                            usersList.add(String.valueOf(user_id));
                            String countryname = country_obj.getString("name");
                            String countryflag = country_obj.getString("flag");

                            Boolean is_online = false;
                            Boolean is_verified = false;

                            // Only "yes", in any case and after trimming, marks a freelancer
                            // verified. Every new entry starts offline until the presence lookup
                            // answers.
                            if(str_verified.equalsIgnoreCase("yes")) {
                                is_verified = true;
                            }
                            persons.add(new FreePerson(name, protitle, countryname, countryflag, rating, total_feedbacks, photourl, user_id, indcomp, is_online, is_verified, "", false, "null"));
                        }

                        //Set online users for added persons
                        getOnlineUsers(usersList);

                        Log.d("Person Length", persons.size()+"");

                        // Re-enables load-more only after a page parsed successfully, so a failed
                        // page stops further scroll loads until one succeeds.
                        loading = true;

                        //incrementing page Number.
                        pageNumber = pageNumber+1;

                        //notify Adapter
                        notifyAdapter();

                        btnBrowse.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.GONE);
                        swipeContainer.setVisibility(View.VISIBLE);
                    } else {


                        // No results on the first page
                        if(pageNumber<=1) {
                            // pageNumber is still 1 only when nothing has loaded in this
                            // generation, so the server message and Browse replace the list only
                            // for an empty first page. A failing later page leaves the loaded list
                            // visible.
                            tvMessage.setVisibility(View.VISIBLE);
                            tvMessage.setText(obj.getString("message"));
                            btnBrowse.setVisibility(View.VISIBLE);
                            swipeContainer.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error stops the loop. People already added stay in persons, but the
                    // page number, the loading flag and the adapter are not updated.
                    Log.d("Exception", e.toString());
                }
            }
        }, freelancer_list, params, headers);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before the view action starts, matching the end-then-disconnect
        // order in onStop.
        mClient.connect();
        AppIndex.AppIndexApi.start(mClient, getAction());
    }

    @Override
    protected void onStop() {
        // The action is ended while the client is still connected, and only then disconnected.
        AppIndex.AppIndexApi.end(mClient, getAction());
        mClient.disconnect();

        super.onStop();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Disconnecting stops the realtime events whose handlers post updates to this activity's
        // list.
        if (pusher != null) {
            pusher.disconnect();
        }
        super.onDestroy();
    }

    //Filter

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu item with id "help" opens the Filter screen; see onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_find_freelancer, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                // The custom transition runs after the up button finishes this screen through
                // onBackPressed.
                overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                return true;

            case R.id.help:


                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("service")
                        .setAction("clicked_filter")
                        .build());

                // The stored skill and country lists are cleared before the Filter screen opens.
                editor.putString("skillslist", "");
                editor.putString("countrylist", "");
                editor.apply();

                Intent filter = new Intent(FindFreelancer.this, Filter.class);
                // Set before starting Filter so the next onResume reloads page 1 if a filter is
                // flagged as applied.
                reloadOnResume = true;
                startActivity(filter);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
