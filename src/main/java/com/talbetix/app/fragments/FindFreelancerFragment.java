/*
 * Shows a paged, sortable list of freelancers fetched from the server, with a free-text search and
 * stored filters, and marks which of them are online. Sort taps, search, swipe-to-refresh and a
 * return from the Filter screen all go through initializeData, which starts an empty list and
 * requests page 1, and then initializeAdapter, which binds a fresh adapter to that new list.
 * Scrolling to the end of the list asks for the next page. After each page, the collected user ids
 * go to a second endpoint to learn who is online. Pusher join and leave events on a shared channel
 * also flip single rows online or offline on the main thread. Filter choices live in shared
 * preferences, so each request reads them afresh.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.talbetix.app.R;
import com.talbetix.app.activities.Filter;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.WalkThrough;
import com.talbetix.app.adapters.RVAdapter;
import com.talbetix.app.bottomsheet.VerifiedBottomSheet;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.listeners.FreelancerClickListener;
import com.talbetix.app.models.FreePerson;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.AppIndexConstants;
import com.talbetix.app.utility.ConvertLocalTime;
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

/**
 * Receives badge taps from the adapter through FreelancerClickListener, since each adapter is
 * built with this fragment as its listener.
 */
public class FindFreelancerFragment extends Fragment implements FreelancerClickListener {

    private SwipeRefreshLayout swipeContainer;
    private RecyclerView rv;
    private List<FreePerson> persons;
    /**
     * Scratch values for the scroll listener, rewritten on every downward scroll.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    TextView tvTrending,tvBestRated,tvNewFreelancers, tvMessage,tvFilterMsg;
    LinearLayoutManager llm;
    RVAdapter adapter; ProgressDialog dialog;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TLAPI tlapi;
    TLConstants tlConstants;
    DatabaseHandler databaseHandler;
    HashMap<String, String> databaseUserMap;
    /**
     * Ids of every freelancer parsed from any successful page; the whole list is what
     * getOnlineUsers is given after each page.
     */
    ArrayList<String> usersList = new ArrayList<>();

    /**
     * Gate for pagination: the scroll listener clears it when it asks for a page, and only a
     * successful page reply sets it again. A reply that is not status 1, fails to parse or is
     * dropped as stale leaves it false, so scrolling stops paging until a later page succeeds.
     */
    private boolean loading = true;
    /**
     * Next page to request. initializeData resets it to 1 and only a successful reply raises it:
     * if page 1 succeeds it becomes 2, and the next end-of-list scroll asks for "2".
     */
    int pageNumber = 1;
    /**
     * Sort key sent as "sort": "trending" or "new" from the tabs, "br" from the best-rated tab and
     * from search, or "" after Browse; swipe refresh keeps whatever is set.
     */
    String sort = "trending";
    /**
     * Search text sent as "q". Only the search button sets it; the trending and new tabs, Browse
     * and swipe refresh clear it, while the best-rated tab keeps it.
     */
    String q = "";

        EditText etSearchFreelancer;
    ImageButton btnSearch;
    Button btnBrowse;
    String SCREEN_NAME = "Freelancer List";
    private Tracker mTracker;
    private GoogleApiClient mClient;
    private Uri mUrl;
    private String mTitle;
    private String mDescription;
    private Pusher pusher;
    /**
     * Set when the Filter screen is opened from the menu and cleared on every resume, so only the
     * first resume after that visit can reload.
     */
    private boolean reloadOnResume = false;

    /**
     * Turns on the options menu and builds the App Indexing client with this page's title,
     * description and URL; onStart connects the client and starts the view action.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        AppIndexConstants appIndexConstants = new AppIndexConstants();

        mClient = new GoogleApiClient.Builder(requireActivity()).addApi(AppIndex.API).build();
        mUrl = appIndexConstants.freelancerList;
        mTitle = appIndexConstants.freelancerTitle;
        mDescription = appIndexConstants.freelancerDescription;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_freelancer, container, false);
    }

    /**
     * Wires the views, analytics, login check, sort and search controls, paging and the Pusher
     * presence feed, then loads page 1. A new Pusher connection is made each time the view is
     * created, and onDestroyView closes it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv = view.findViewById(R.id.rv);
        etSearchFreelancer = view.findViewById(R.id.etSearchFreelancer);
        TLApplication application = (TLApplication) requireActivity().getApplication();
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        AppForegroundCheck foregroundCheck = new AppForegroundCheck();
        // Queued analytics hits are dispatched at once only while the app is in the foreground.
        if (foregroundCheck.isAppOnForeground(requireActivity())) {
            GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
        }
        dialog = new ProgressDialog(requireActivity());
        tlapi = new TLAPI(requireActivity());
        tlConstants = new TLConstants(requireActivity());
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(requireActivity());

        // With no stored login row, the user is sent to WalkThrough and this activity is finished.
        if (databaseHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(requireActivity(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(requireActivity(), WalkThrough.class));
            requireActivity().finish();
            requireActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(requireActivity());
        rv.setLayoutManager(llm);
        tvBestRated = view.findViewById(R.id.tvBestRated);
        tvMessage = view.findViewById(R.id.tvMessage);
        tvNewFreelancers = view.findViewById(R.id.tvNewFreelancers);
        tvTrending = view.findViewById(R.id.tvTrending);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        btnSearch = view.findViewById(R.id.btnSearch);
        btnBrowse = view.findViewById(R.id.btnBrowse);
        tvFilterMsg = view.findViewById(R.id.tvFilterMsg);
        etSearchFreelancer.setText("");

        // The filter notice reflects the stored flag before any load; initializeData sets it again
        // on each reload.
        if (settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
        } else {
            tvFilterMsg.setVisibility(View.GONE);
        }

        // Enter runs the same path as the search button, and Back is passed to the activity.
        // Both act on key up only, and only these two keys are consumed.
        etSearchFreelancer.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                btnSearch.callOnClick();
            }
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                requireActivity().onBackPressed();
            }
            return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK;
        });

        // An empty box does nothing. Otherwise the search marks a filter as applied, switches to
        // best-rated order with the trimmed text as the query, highlights that tab and reloads
        // from page 1.
        btnSearch.setOnClickListener(v -> {

            if (etSearchFreelancer.getText().length() > 0) {
                editor.putString("filterApplied", "1");
                editor.apply();
                sort = "br";
                q = etSearchFreelancer.getText().toString().trim();

                tvBestRated.setTextColor(getResources().getColor(R.color.material_filterbtn));
                tvNewFreelancers.setTextColor(getResources().getColor(R.color.share_color));
                tvTrending.setTextColor(getResources().getColor(R.color.share_color));
                initializeData();
                initializeAdapter();
            }
        });

        // Each sort tab logs an analytics event, highlights itself, sets the sort key and reloads
        // from page 1; this tab and trending also clear the search.
        tvNewFreelancers.setOnClickListener(v -> {
            mTracker.send(
                    new HitBuilders.EventBuilder()
                            .setCategory("find_freelancers")
                            .setLabel("new")
                            .setAction("clicked_sort")
                            .build());

            tvBestRated.setTextColor(getResources().getColor(R.color.share_color));
            tvNewFreelancers.setTextColor(getResources().getColor(R.color.material_filterbtn));
            tvTrending.setTextColor(getResources().getColor(R.color.share_color));
            etSearchFreelancer.setText("");
            q = "";
            sort = "new";
            initializeData();
            initializeAdapter();
        });
        tvTrending.setOnClickListener(v -> {
            mTracker.send(
                    new HitBuilders.EventBuilder()
                            .setCategory("find_freelancers")
                            .setLabel("trending")
                            .setAction("clicked_sort")
                            .build());
            tvBestRated.setTextColor(getResources().getColor(R.color.share_color));
            tvNewFreelancers.setTextColor(getResources().getColor(R.color.share_color));
            tvTrending.setTextColor(getResources().getColor(R.color.material_filterbtn));
            etSearchFreelancer.setText("");
            q = "";
            sort = "trending";
            initializeData();
            initializeAdapter();
        });

        // Clears the search and every stored filter, sends an empty sort, and shows the list again
        // in place of the no-results message.
        btnBrowse.setOnClickListener(v -> {
            etSearchFreelancer.setText("");
            btnBrowse.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            swipeContainer.setVisibility(View.VISIBLE);
            editor.putString("freeFilterCountry", "");
            editor.putString("freeFilterSkills", "");
            editor.putString("freeFilterMaxVal", "");
            editor.putString("filterApplied", "");
            editor.putString("freeFilterMinVal", "");
            editor.apply();
            sort = "";
            q = "";
            initializeData();
            initializeAdapter();
        });
        // Unlike the other tabs, best-rated leaves the search box and q as they are, so a search
        // stays applied under this order.
        tvBestRated.setOnClickListener(v -> {
            mTracker.send(
                    new HitBuilders.EventBuilder()
                            .setCategory("find_freelancers")
                            .setLabel("best")
                            .setAction("clicked_sort")
                            .build());
            tvBestRated.setTextColor(getResources().getColor(R.color.material_filterbtn));
            tvNewFreelancers.setTextColor(getResources().getColor(R.color.share_color));
            tvTrending.setTextColor(getResources().getColor(R.color.share_color));
            sort = "br";
            initializeData();
            initializeAdapter();
        });

        // Pull-to-refresh clears the search and the stored filters but keeps the current sort; the
        // spinner stops when the page-1 reply arrives.
        swipeContainer.setOnRefreshListener(() -> {
            etSearchFreelancer.setText("");
            editor.putString("freeFilterCountry", "");
            editor.putString("freeFilterSkills", "");
            editor.putString("filterApplied", "");
            editor.putString("freeFilterMaxVal", "");
            editor.putString("freeFilterMinVal", "");
            editor.apply();
            q = "";
            initializeData();
            initializeAdapter();
        });

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Requests the next page when a downward scroll reaches the last item. For example, with
        // 20 items loaded, 5 rows visible and the first visible at position 15, 5 + 15 >= 20
        // triggers a fetch of pageNumber. Every scroll event, in either direction, also sends an
        // analytics event.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mTracker.send(new HitBuilders
                        .EventBuilder()
                        .setCategory("service")
                        .setAction("scrolled")
                        .build());
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Scrolling");
                            // Clearing the flag before the call keeps later scroll events from
                            // requesting the same page again while this one is pending.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
                            getFreeLancersList(String.valueOf(pageNumber), sort);
                        }
                    }
                }
            }
        });

        // Connects with the app key and cluster held by TalbetixClient.
        PusherOptions options = new PusherOptions();
        TalbetixClient client = new TalbetixClient();
        options.setCluster(client.pusher_app_cluster);
        pusher = new Pusher(client.pusher_app_key, options);
        pusher.connect();

        Channel channel;

        // Reuses the general channel if this client already holds it, and otherwise subscribes to
        // it.
        if (pusher.getChannel("general") != null) {
            channel = pusher.getChannel("general");
        } else {
            channel = pusher.subscribe("general");
        }

        // A joining user's id is wrapped in a one-item list and checked through getOnlineUsers.
        // The work is posted to the main looper so that the list and adapter are changed only on
        // the main thread. A payload without userId is logged and ignored.
        channel.bind("user-join", event -> {
            try {
                JSONObject jsonObject = new JSONObject(event.getData());
                String onlineUserId = jsonObject.getString("userId");

                ArrayList<String> tempList = new ArrayList<>();
                tempList.add(onlineUserId);

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> getOnlineUsers(tempList));

            } catch (JSONException e) {
                Log.d("TAG", "onEvent: " + e);
            }
        });

        // A leaving user is marked offline directly, without asking the server, and this work also
        // runs on the main thread.
        channel.bind("user-left", event -> {
            try {
                JSONObject jsonObject = new JSONObject(event.getData());
                String offlineUserId = jsonObject.getString("userId");

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> setUserOffline(offlineUserId));

            } catch (JSONException e) {
                Log.d("TAG", "onEvent: " + e);
            }
        });


        // initializeData must run first, so that the new adapter wraps the same list that the
        // page-1 reply fills.
        initializeData();
        initializeAdapter();

    }

    /**
     * Marks the freelancer whose id matches offlineUser as offline by replacing that row with a
     * copy whose online flag is false and whose other fields are unchanged; rows with other ids
     * are left as they are. One full adapter refresh follows the scan.
     */
    private void setUserOffline(String offlineUser) {
        for (int i = 0, personsSize = persons.size(); i < personsSize; i++) {
            String name = persons.get(i).name;
            String protitle = persons.get(i).protitle;
            String countryname = persons.get(i).countryname;
            String countryflag = persons.get(i).countryflag;
            String last_access = persons.get(i).last_access;
            int rating = persons.get(i).rating;
            String feedbacks = persons.get(i).feedbacks;
            String photourl = persons.get(i).photourl;
            String badge = persons.get(i).badge;
            int freelancer_id = persons.get(i).freelancer_id;
            int indcomp = persons.get(i).indcomp;
            Boolean isVerified = persons.get(i).verified;
            Boolean isPro = persons.get(i).isPro;

            if (Integer.parseInt(offlineUser) == freelancer_id) {
                persons.set(i, new FreePerson(name, protitle,countryname, countryflag, rating, feedbacks, photourl, freelancer_id, indcomp, false, isVerified, last_access, isPro,badge));
            }
        }
        notifyAdapter();
    }

    /**
     * Reloads after a Filter visit only when a filter is still flagged as applied. For users whose
     * stored type is not employer, it tells the host to clear its bottom-navigation selection, and
     * the cast means the host must be MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 after the Filter screen opened from the menu, while filterApplied is
        // "1", so the list matches the stored filters.
        if (reloadOnResume && settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
            initializeData();
            initializeAdapter();
        }
        reloadOnResume = false;
        if (!settings.getString("userType", "").equalsIgnoreCase("employer")) {
            ((MainActivity) requireActivity()).unselectBottomNav();

        }
    }

    /**
     * Shows or hides the filter notice from the stored flag, then starts a fresh list at page 1.
     * Because persons becomes a new list, any older adapter still holds the previous one, so
     * initializeAdapter has to follow.
     */
    private void initializeData() {
        if (settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
        } else {
            tvFilterMsg.setVisibility(View.GONE);
        }
        pageNumber = 1;
        persons = new ArrayList<>();
        getFreeLancersList("1", sort);
    }


    /**
     * Sends the given ids as a JSON array to the online-users endpoint, whose reply is parsed as a
     * JSON array of ids. For each returned id, every row is rebuilt, and a row whose freelancer id
     * matches gets its online flag set to true; no row is set offline here.
     */
    private void getOnlineUsers(ArrayList<String> tempList) {
        JSONArray jsonArray = new JSONArray(tempList);

        tlapi.makeAPICallforOnlineUsers(response -> {
            try {

                JSONArray jsonArray12 = new JSONArray(response);

                for (int j = 0; j < jsonArray12.length(); j++) {
                    int jsonUserId = Integer.parseInt(jsonArray12.getString(j));
                    for (int i = 0, personsSize = persons.size(); i < personsSize; i++) {
                        String name = persons.get(i).name;
                        String protitle = persons.get(i).protitle;
                        String countryname = persons.get(i).countryname;
                        String countryflag = persons.get(i).countryflag;
                        String last_access = persons.get(i).last_access;
                        int rating = persons.get(i).rating;
                        String feedbacks = persons.get(i).feedbacks;
                        String photourl = persons.get(i).photourl;
                        int freelancer_id = persons.get(i).freelancer_id;
                        int indcomp = persons.get(i).indcomp;
                        Boolean isOnline = persons.get(i).online;
                        Boolean isPro = persons.get(i).isPro;
                        String badge = persons.get(i).badge;

                        // A row keeps its previous online flag unless its id matches, so online
                        // flags set by earlier ids survive.
                        if (jsonUserId == freelancer_id) {
                            isOnline = true;
                        }
                        persons.set(i, new FreePerson(name, protitle, countryname, countryflag, rating, feedbacks, photourl, freelancer_id, indcomp, isOnline, persons.get(i).verified, last_access,isPro,badge));
                    }
                    // The adapter is refreshed once per returned id, so a reply with 3 ids
                    // triggers 3 full refreshes.
                    notifyAdapter();

                }
            } catch (JSONException e) {
                Log.d("TAG", "JSON Error: " + e);
            }
        }, jsonArray);
        // Logs the ids that were sent, not the reply.
        Log.d("TAG", "online users onSuccess: " + jsonArray);
    }

    /**
     * Binds a new adapter to the current persons list, with this fragment as the badge listener.
     */
    private void initializeAdapter() {
        adapter = new RVAdapter(persons, this);
        rv.setAdapter(adapter);

    }

    /**
     * Refreshes every row, since the callers replace rows in place and do not report which ones
     * changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Describes this screen as a completed view action for App Indexing; onStart and onStop pass
     * the same description to start and to end.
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
     * Loads one page for the given page number and sort, adds the parsed freelancers to persons
     * and advances pageNumber. The query text and stored filters come from fields and preferences,
     * not from the arguments.
     */
    private void getFreeLancersList(String pageNumber, String sort) {

        // The progress dialog is shown only while the activity is not finishing and the dialog
        // still exists, because onStop may have set it to null.
        if (!requireActivity().isFinishing()) {
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.setMessage("Please wait...");
                    dialog.show();
                    dialog.setCancelable(true);
                }
            }
        }
        String URL = tlConstants.freelancerList;
        HashMap<String, String> params = new HashMap<>();
        DatabaseHandler da = new DatabaseHandler(requireActivity());
        HashMap<String, String> userDetails = da.getUserLoginAuthDetails();
        databaseUserMap = da.getUserBasicDetails();

        HashMap<String, String> mHeaders = new HashMap<>();
        // The access token from the login table goes in the authorization header.
        mHeaders.put("authorization", userDetails.get("accesstoken"));
        params.put("sort", sort);
        params.put("page", pageNumber);
        params.put("q", q);

        // Each stored filter and the currency are sent only when non-empty, so an empty preference
        // leaves its parameter out instead of sending "".
        if (settings.getString("freeFilterCountry", "").length() > 0) {
            params.put("clist", settings.getString("freeFilterCountry", ""));
        }
        if (settings.getString("freeFilterSkills", "").length() > 0) {
            params.put("slist", settings.getString("freeFilterSkills", ""));
        }
        if (settings.getString("freeFilterMaxVal", "").length() > 0) {
            params.put("pmax", settings.getString("freeFilterMaxVal", ""));
        }
        if (settings.getString("freeFilterMinVal", "").length() > 0) {
            params.put("pmin", settings.getString("freeFilterMinVal", ""));
        }
        if (settings.getString("currency", "").length() > 0) {
            params.put("currency", settings.getString("currency", ""));
        }
        // The stored skill and country lists are cleared on every request.
        editor.putString("skillslist", "");
        editor.putString("countrylist", "");
        editor.apply();
        Log.d("params", "freelancer-list param : " + params.toString());
        // Captures the list this request belongs to, so that the reply can tell whether
        // initializeData has replaced it since.
        final List<FreePerson> target = persons;

        tlapi.makeAPIcallWithHeaders(response -> {
            // A reply for a list that initializeData has since replaced is dropped.
            if (target != persons) {
                return;
            }
            // The dialog is touched only while the fragment is still attached, since
            // requireActivity throws otherwise.
            if (isAdded()) {
                if (!requireActivity().isFinishing()) {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }
            Log.d("freelancer-list RESULT", response);
            // Stops the pull-to-refresh spinner whether or not the reply has results.
            swipeContainer.setRefreshing(false);

            try {
                JSONObject jsonObject = new JSONObject(response);

                int status = jsonObject.getInt("status");
                // Status 1 means users.data holds this page's freelancers; any other status is
                // handled as no results.
                if (status == 1) {
                    JSONObject result = jsonObject.getJSONObject("users");
                    JSONArray userArray = result.getJSONArray("data");
                    for (int i = 0; i < userArray.length(); i++) {
                        JSONObject userObject = userArray.getJSONObject(i);
                        JSONObject contry = userObject .getJSONObject("country");
                        String username = userObject.getString("shortName");
                        String userCity = userObject.getString("city");
                        String last_access = userObject.getString("last_access");
                        // last_access is converted using the time zone stored in preferences.
                        String convertTime = new ConvertLocalTime().convertTime(last_access,settings.getString("tvTimeZone", ""));
                        String userPhoto = userObject.getString("picturename");
                        int userRating = userObject.getInt("avg_rating");
                        // Builds the feedback label: for example, 12 feedbacks gives "/ 12
                        // Feedbacks".
                        String userFeedback = "/ " + userObject.getInt("total_feedbacks") + " Feedbacks";
                        String prTitle = userObject.getString("headline");
                        // uservice_status arrives as a string and must parse as an int.
                        int indcomp = Integer.parseInt(userObject.getString("uservice_status"));
                        String verified = userObject.getString("verified").trim();
                        int userId = userObject.getInt("id");
                        usersList.add(String.valueOf(userId));
                        String address = userCity + ", " + contry.getString("name");
                        String flag = contry.getString("flag");
                        String badge = userObject.getString("badge");
                        // Only the text "yes", in any case and after trimming, counts as verified.
                        boolean isVerified = verified.equalsIgnoreCase("yes");
                        boolean isPro = userObject.getBoolean("isPro");
                        // Every new row starts offline, and getOnlineUsers then sets the online
                        // ones.
                        persons.add(new FreePerson(username, prTitle, address, flag, userRating, userFeedback, userPhoto, userId,indcomp, false, isVerified, convertTime, isPro,badge));
                    }
                    getOnlineUsers(usersList);
                    Log.d("Person Length", persons.size() + "");
                    // Paging resumes only after a fully parsed page: loading is set again and
                    // pageNumber moves on, for example from 1 to 2.
                    loading = true;
                    FindFreelancerFragment.this.pageNumber++;
                    notifyAdapter();
                    btnBrowse.setVisibility(View.GONE);
                    tvMessage.setVisibility(View.GONE);
                    swipeContainer.setVisibility(View.VISIBLE);

                } else {
                    // Only an empty first page shows the message and the browse button
                    if (FindFreelancerFragment.this.pageNumber <= 1) {
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(jsonObject.getString("message"));
                        btnBrowse.setVisibility(View.VISIBLE);
                        swipeContainer.setVisibility(View.GONE);
                    }

                }
            } catch (JSONException e) {
                // A missing or mistyped field ends the parse. Rows added before it stay in the
                // list, but the online check, the paging update and the adapter refresh after the
                // loop are skipped.
                Log.d("Exception", e.toString());
            }
        }, URL, params, mHeaders);
    }

    /**
     * Connects the App Indexing client and reports the view as started.
     */
    @Override
    public void onStart() {
        super.onStart();

        mClient.connect();
        AppIndex.AppIndexApi.start(mClient, getAction());
    }

    /**
     * Ends the App Indexing view and disconnects the client, then dismisses any open progress
     * dialog.
     */
    @Override
    public void onStop() {
        AppIndex.AppIndexApi.end(mClient, getAction());
        mClient.disconnect();
        super.onStop();
        // The dialog is set to null only when it was showing, and it stays null until
        // onViewCreated builds a new one, so loads in between show no dialog.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * Closes the Pusher connection opened in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pusher != null) {
            pusher.disconnect();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Opens the Filter screen and flags a reload for the next resume; other items go to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            Intent filter = new Intent(requireActivity(), Filter.class);
            filter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            reloadOnResume = true;
            startActivity(filter);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the verified-user bottom sheet in this fragment's child fragment manager under the tag
     * "verified_user".
     */
    @Override
    public void onVerifiedBadgeClick() {
        VerifiedBottomSheet sheet = new VerifiedBottomSheet();
        sheet.show(getChildFragmentManager(), "verified_user");
    }
}
