/*
 * Shows a paged, searchable and sortable list of projects fetched from a remote endpoint, and
 * opens a project's details when a row is tapped. onViewCreated binds the views, resets several
 * filter values in shared preferences, and wires up search, the sort tabs, browse,
 * swipe-to-refresh and an end-of-list scroll listener. The search, sort, browse and refresh
 * handlers each end by calling initializeData and then initializeAdapter, so a new empty list is
 * requested from page 1 and a new adapter is built over it. getList's callback parses each page
 * into that list, advances pageNumber and notifies the adapter. The fields q, sort, pageNumber and
 * loading, together with preference keys such as filterApplied and the projectFilter values, are
 * shared by the listeners and getList and decide what the next request asks for.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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
import com.talbetix.app.R;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.activities.ProjectFilter;
import com.talbetix.app.activities.WalkThrough;
import com.talbetix.app.adapters.ProjectListRVAdapter;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.ProjectGetSet;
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

public class FindJobsFragment extends Fragment {
    TLConstants tlConstants;
    DatabaseHandler databaseHandler;
    TLAPI tlapi;
    /**
     * Search text sent as the "q" parameter; set from the search box on a non-empty search and
     * cleared only by swipe-to-refresh.
     */
    String q = "";
    /**
     * Value sent as the "sort" parameter: "" for the latest tab, or "popular", "desc", "featured"
     * or "ending" as set by the tab listeners.
     */
    String sort = "";
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    private RecyclerView rv;
    EditText etSearch;
    ProjectListRVAdapter adapter;
    TextView tvLatest;
    TextView tvPopular;
    TextView tvBudget;
    ImageButton btnSearch;
    TextView tvEnding;
    TextView tvFeatured;
    TextView tvMessage;
    Button btnBrowse;
    TextView tvFilterMsg;
    /**
     * Overwritten with each row's id while getList parses a page, so after parsing it holds the id
     * of the last row read.
     */
    String id;
    /**
     * Rows backing the adapter; getList's callback appends to it, and initializeData replaces it
     * with a new list.
     */
    private List<ProjectGetSet> persons;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Scroll metrics refreshed on every downward scroll and compared to decide whether the end of
     * the list has been reached.
     */
    int pastVisiblesItems;
    int visibleItemCount;
    int totalItemCount;
    LinearLayoutManager llm;
    /**
     * True means the next page may be requested. The scroll listener sets it false before calling
     * getList, and only a status 1 reply sets it back to true, so at most one next-page request is
     * outstanding.
     */
    private boolean loading = true;
    /**
     * Next page to request; starts at 1, is reset by initializeData and is incremented after each
     * successful page.
     */
    int pageNumber = 1;
    private Tracker mTracker;
    String SCREEN_NAME = "Project List";
    /**
     * Client, URL, title and description used for app indexing; they are filled in onCreate and
     * read by getAction.
     */
    private GoogleApiClient mClient;
    private Uri mUrl;
    private String mTitle;
    private String mDescription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the filter menu item appears.
        setHasOptionsMenu(true);
        AppIndexConstants constants = new AppIndexConstants();
        // Built once here; it is connected in onStart and disconnected in onStop.
        mClient = new GoogleApiClient.Builder(requireActivity()).addApi(AppIndex.API).build();
        mUrl = constants.jobList;
        mTitle = constants.joblistTitle;
        mDescription = constants.joblistDescription;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_jobs, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv = view.findViewById(R.id.rv);
        etSearch = view.findViewById(R.id.etSearch);
        etSearch.clearFocus();
        tlapi = new TLAPI(requireActivity());
        tlConstants = new TLConstants(requireActivity());
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(requireActivity());

        // With no stored login row, shows a toast and starts WalkThrough; setup below still runs
        // either way.
        if (databaseHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(requireActivity(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(requireActivity(), WalkThrough.class));
            requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        rv.setHasFixedSize(true);
        // Kept as a field because the scroll listener reads child counts and positions from it.
        llm = new LinearLayoutManager(requireActivity());
        rv.setLayoutManager(llm);

        tvLatest = view.findViewById(R.id.tvLatest);
        tvPopular = view.findViewById(R.id.tvPopular);
        tvBudget = view.findViewById(R.id.tvBudget);
        btnSearch = view.findViewById(R.id.btnSearch);
        tvEnding = view.findViewById(R.id.tvEnding);
        tvFeatured = view.findViewById(R.id.tvFeatured);
        tvMessage = view.findViewById(R.id.tvMessage);
        tvFilterMsg = view.findViewById(R.id.tvFilterMsg);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        btnBrowse = view.findViewById(R.id.btnBrowse);

        etSearch.setText("");

        // The tracker comes from the application object; the screen name is set before the screen
        // view hit, so the hit carries that name.
        mTracker = ((TLApplication) requireActivity().getApplication())
                .getDefaultTracker();
        //Setting page / screen name
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        AppForegroundCheck appForegroundCheck = new AppForegroundCheck();
        // Queued analytics hits are dispatched only while the app is in the foreground.
        if (appForegroundCheck.isAppOnForeground(requireActivity())) {
            GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
        }

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("find_jobs")
                .setAction("viewed")
                .build());

        // Runs on every view creation and overwrites these keys. The max value depends on the
        // stored currency: "INR" gives 300000 and any other value gives 5000. filterApplied is not
        // reset here, so an earlier filter still counts below.
        editor.putString("isMyProposal", "0");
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
        editor.putString("selectedCategoryID", "");
        editor.apply();

        // Shows the filter notice only when filterApplied is exactly "1", compared without regard
        // to case.
        if (settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
        } else {
            tvFilterMsg.setVisibility(View.GONE);
        }

        // Enter on key-down with a non-empty box marks a filter as applied, stores the query and
        // reloads from page 1. Both the down and up events of Enter are consumed, even when the
        // box is empty; other keys pass through.
        etSearch.setOnKeyListener((v, keyCode, event) -> {
            // If the event is on the "enter" button
            if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                // Perform action on key press
                if (event.getAction() == KeyEvent.ACTION_DOWN && etSearch.getText().length() > 0) {
                    editor.putString("filterApplied", "1");
                    editor.apply();
                    q = etSearch.getText().toString();
                    initializeData();
                    initializeAdapter();
                }
                return true;
            }
            return false;
        });

        // Same action as Enter; a click with an empty box does nothing, so it never clears q.
        btnSearch.setOnClickListener(view1 -> {
            if (etSearch.getText().length() > 0) {
                editor.putString("filterApplied", "1");
                editor.apply();
                q = etSearch.getText().toString();
                initializeData();
                initializeAdapter();
            }
        });

        // Each sort tab sends an analytics event, colours itself with tvLinkActive and the other
        // four with tvLink, sets sort and reloads from page 1. q and the stored filters are kept
        // as they are.
        tvPopular.setOnClickListener(view12 -> {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("find_jobs")
                    .setLabel("popular")
                    .setAction("viewed")
                    .build());
            // Exactly one of the five tabs ends up highlighted; every tab listener sets all five
            // colours.
            tvLatest.setTextColor(getResources().getColor(R.color.tvLink));
            tvBudget.setTextColor(getResources().getColor(R.color.tvLink));
            tvEnding.setTextColor(getResources().getColor(R.color.tvLink));
            tvFeatured.setTextColor(getResources().getColor(R.color.tvLink));
            tvPopular.setTextColor(getResources().getColor(R.color.tvLinkActive));
            sort = "popular";
            initializeData();
            initializeAdapter();
        });

        tvBudget.setOnClickListener(view13 -> {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("find_jobs")
                    .setLabel("desc")
                    .setAction("viewed")
                    .build());
            tvLatest.setTextColor(getResources().getColor(R.color.tvLink));
            tvBudget.setTextColor(getResources().getColor(R.color.tvLinkActive));
            tvEnding.setTextColor(getResources().getColor(R.color.tvLink));
            tvFeatured.setTextColor(getResources().getColor(R.color.tvLink));
            tvPopular.setTextColor(getResources().getColor(R.color.tvLink));
            // Budget tab requests sort "desc".
            sort = "desc";
            initializeData();
            initializeAdapter();
        });

        tvFeatured.setOnClickListener(view14 -> {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("find_jobs")
                    .setLabel("desc")
                    .setAction("viewed")
                    .build());
            tvLatest.setTextColor(getResources().getColor(R.color.tvLink));
            tvPopular.setTextColor(getResources().getColor(R.color.tvLink));
            tvBudget.setTextColor(getResources().getColor(R.color.tvLink));
            tvEnding.setTextColor(getResources().getColor(R.color.tvLink));
            tvFeatured.setTextColor(getResources().getColor(R.color.tvLinkActive));
            // Featured tab requests sort "featured".
            sort = "featured";
            initializeData();
            initializeAdapter();
        });

        tvEnding.setOnClickListener(view15 -> {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("find_jobs")
                    .setLabel("desc")
                    .setAction("viewed")
                    .build());
            tvLatest.setTextColor(getResources().getColor(R.color.tvLink));
            tvPopular.setTextColor(getResources().getColor(R.color.tvLink));
            tvBudget.setTextColor(getResources().getColor(R.color.tvLink));
            tvEnding.setTextColor(getResources().getColor(R.color.tvLinkActive));
            tvFeatured.setTextColor(getResources().getColor(R.color.tvLink));
            // Ending tab requests sort "ending".
            sort = "ending";
            initializeData();
            initializeAdapter();
        });

        // Browse hides the empty-result message and shows the list again. It clears the skill
        // filter and filterApplied and resets min and max, then reloads. q, sort and category are
        // left unchanged.
        btnBrowse.setOnClickListener(view16 -> {
            btnBrowse.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            swipeContainer.setVisibility(View.VISIBLE);

            editor.putString("projectFilterSkills", "");
            // Same currency rule as above: "INR" gives 300000, anything else gives 5000.
            if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                editor.putString("projectFilterMaxVal", "300000");
            } else {
                editor.putString("projectFilterMaxVal", "5000");
            }
            editor.putString("projectFilterMinVal", "0");
            editor.putString("filterApplied", "");
            editor.apply();

            initializeData();
            initializeAdapter();
        });

        tvLatest.setOnClickListener(view17 -> {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("find_jobs")
                    .setLabel("latest")
                    .setAction("viewed")
                    .build());
            tvLatest.setTextColor(getResources().getColor(R.color.tvLinkActive));
            tvPopular.setTextColor(getResources().getColor(R.color.tvLink));
            tvBudget.setTextColor(getResources().getColor(R.color.tvLink));
            tvEnding.setTextColor(getResources().getColor(R.color.tvLink));
            tvFeatured.setTextColor(getResources().getColor(R.color.tvLink));
            sort = "";
            initializeData();
            initializeAdapter();
        });

        // Refresh clears more than browse does: the search text, q, category, subcategory and
        // selected category are also emptied. The spinner is stopped in getList's callback, not
        // here.
        swipeContainer.setOnRefreshListener(() -> {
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
            editor.putString("selectedCategoryID", "");
            editor.apply();

            initializeData();
            initializeAdapter();
        });

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Loads the next page when a downward scroll reaches the end. For example, with 10
        // children visible, first visible position 40 and 50 items, 10 + 40 >= 50 triggers a
        // request for pageNumber. Upward scrolls (dy <= 0) are ignored.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) { //check for scroll down
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    Log.d("Visible Item Count", "" + visibleItemCount);
                    Log.d("Total Item Count", "" + totalItemCount);
                    Log.d("Past Item Count", "" + pastVisiblesItems);
                    // While a request is pending, loading is false, so further scrolling does not
                    // send duplicate requests.
                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Each next-page fetch also sends a screen view hit and dispatches
                            // queued hits.
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
                            Log.v("...", "Scrolling");
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            String pagination = String.valueOf(pageNumber);
                            getList(pagination);
                        }
                    }
                }
            }
        });

        // Initial load with the default sort and whatever filters are stored.
        initializeData();
        initializeAdapter();

    }

    //Find Jobs
    private void initializeAdapter() {
        // Must run after initializeData so the adapter wraps the list that the pending request
        // will fill; an adapter built over an older list would miss the new rows.
        adapter = new ProjectListRVAdapter(persons);
        rv.setAdapter(adapter);

        // Both branches store the tapped row's id plus isProposal "0" and isProposalSent "0" in
        // preferences, then open ProjectDetails. A position of 0 or below uses the first row.
        adapter.setOnItemClickListener(position -> {
            if (position > 0) {
                editor.putString("project_id", persons.get(position).id);
                editor.putString("isProposal", "0");
                editor.putString("isProposalSent", "0");
                editor.apply();
                startActivity(new Intent(requireActivity(), ProjectDetails.class));
            } else {
                editor.putString("project_id", persons.get(0).id);
                editor.putString("isProposal", "0");
                editor.putString("isProposalSent", "0");
                editor.apply();
                startActivity(new Intent(requireActivity(), ProjectDetails.class));
            }
            requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

    }

    private void initializeData() {
        // Syncs the filter notice with the stored flag and undoes any empty-result state from an
        // earlier reply before the new request.
        if (settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
        } else {
            tvFilterMsg.setVisibility(View.GONE);
        }
        tvMessage.setVisibility(View.GONE);
        rv.setVisibility(View.VISIBLE);
        // A new list replaces the old one; a response meant for a list that has since been
        // replaced is dropped. Callers run initializeAdapter right after, so the adapter is
        // built over this new list and not the previous one.
        persons = new ArrayList<>();
        // A fresh list starts again from the first page
        pageNumber = 1;
        getList("1");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects first so the start call below has a client to use; onStop ends with the
        // matching end call.
        mClient.connect();
        AppIndex.AppIndexApi.start(mClient, getAction());
    }

    @Override
    public void onResume() {
        super.onResume();
        // When filterApplied is "1" on return (for example from ProjectFilter), resets to the
        // latest tab and reloads page 1. Otherwise only visibility is reset and the current list
        // is kept.
        if (settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
            tvLatest.setTextColor(getResources().getColor(R.color.tvLinkActive));
            tvPopular.setTextColor(getResources().getColor(R.color.tvLink));
            tvBudget.setTextColor(getResources().getColor(R.color.tvLink));
            tvEnding.setTextColor(getResources().getColor(R.color.tvLink));
            tvFeatured.setTextColor(getResources().getColor(R.color.tvLink));
            sort = "";
            pageNumber = 1;
            initializeData();
            initializeAdapter();
        } else {
            tvFilterMsg.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        }

        // For an "employer" user the host is cast to MainActivity to clear the bottom navigation
        // selection; this requires the fragment to be hosted there.
        if (settings.getString("userType", "").equalsIgnoreCase("employer")) {
            ((MainActivity) requireActivity()).unselectBottomNav();
        }
    }

    /**
     * Builds a completed view action for this screen from the title, description and URL set in
     * onCreate; a new but identical action is built for the start and end calls.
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
    public void onStop() {
        // Ends indexing before disconnecting, the reverse of onStart.
        AppIndex.AppIndexApi.end(mClient, getAction());
        mClient.disconnect();
        super.onStop();
    }

    /**
     * Sends one page request using the current q, sort and stored filters. pagination is the page
     * number as text; for example, "1" comes from initializeData and String.valueOf(pageNumber)
     * from scrolling.
     */
    private void getList(String pagination) {

        final String url = tlConstants.projectList;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        final DatabaseHandler db = new DatabaseHandler(requireActivity());
        // The access token comes from the stored login row and is sent as the authorization
        // header.
        headers.put("authorization", db.getUserLoginAuthDetails().get("accesstoken"));
        params.put("page", pagination);
        params.put("q", q);
        params.put("sort", sort);
        params.put("skill_matching", settings.getString("projectFilterSkills", ""));
        // A missing projectFilterMaxVal falls back to the currency default: 300000 for "INR", 5000
        // otherwise. pmin falls back to an empty string.
        if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
            params.put("pmax", settings.getString("projectFilterMaxVal", "300000"));
        } else {
            params.put("pmax", settings.getString("projectFilterMaxVal", "5000"));
        }
        params.put("pmin", settings.getString("projectFilterMinVal", ""));
        params.put("category", settings.getString("projectFilterCategory", ""));
        params.put("currency", settings.getString("currency", ""));
        Log.d("Request Params", params.toString());
        // Captures which list this request belongs to so that the callback can spot a reply for a
        // list that has since been replaced.
        final List<ProjectGetSet> requestList = persons;
        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT", response);
            // A screen left before the reply has no activity to show it in.
            if (requestList != persons || !isAdded()) return;
            // Stops the refresh spinner for every reply that passes the check above, whether it
            // succeeds or not.
            swipeContainer.setRefreshing(false);
            try {
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.getInt("status");

                // Status 1 means projects.data holds rows; any other status is treated as no data.
                if (status == 1) {
                    JSONObject projectsObject = jsonObject.getJSONObject("projects");
                    JSONArray jsonArray = projectsObject.getJSONArray("data");

                    // A JSONException from a missing key ends parsing at that item. Rows already
                    // added stay in the list, but loading, pageNumber and the adapter are not
                    // updated for this page.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objects = jsonArray.getJSONObject(i);
                        JSONObject displayjobtype = objects.getJSONObject("displayjobtype");
                        String name = objects.getString("title");
                        id = objects.getString("id");
                        Log.d("ID", id);
                        String currency = objects.getString("currency");
                        String price = tlConstants.amountSymbol(objects.getString("budget"), currency);
                        // An actualvalue of "3" marks the budget as an hourly rate, so "/Hr" is
                        // appended to the formatted amount.
                        if (displayjobtype.getString("actualvalue").equalsIgnoreCase("3")) {
                            price = tlConstants.amountSymbol(objects.getString("budget"), currency) + "/Hr";
                        }
                        String numOfApplicants = objects.getString("total_proposals");
                        String featured = objects.getString("featured");
                        String projectNDA = objects.getString("addon_nda");
                        String recruiter = objects.getString("addon_recruiter");
                        String priv = objects.getString("addon_private");
                        String urgent = objects.getString("addon_urgent");
                        // Builds a display string, for example tags "web_design" and "php" give
                        // "Skills: web design, php". With no tags it stays "Skills: ".
                        String skills = "Skills: ";
                        JSONArray skillsArray = objects.getJSONArray("skills");
                        for (int j = 0; j < skillsArray.length(); j++) {
                            JSONObject object = skillsArray.getJSONObject(j);
                            String skillName = object.getString("tag");
                            skillName = skillName.replace("_", " ");
                            skills = skills + skillName + ", ";
                        }
                        // The regex removes only the final ", " left by the loop.
                        skills = skills.replaceAll(", $", "");
                        persons.add(new ProjectGetSet(name, price, numOfApplicants, skills, id, featured, projectNDA, priv, recruiter, urgent));
                    }

                    Log.d("Person Length", "" + persons.size());
                    // Re-enables scroll loading and moves to the next page before the list is
                    // refreshed on screen.
                    loading = true;
                    pageNumber++;
                    notifyAdapter();
                } else {
                    // After at least one successful page, a non-1 status only shows a toast and
                    // leaves the list in place. On the first page it replaces the list with the
                    // server's message.
                    if (pageNumber > 1) {
                        Toast.makeText(requireActivity(), "No more data", Toast.LENGTH_SHORT).show();
                    } else {
                        rv.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(jsonObject.getString("message"));
                    }
                }

            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, url, params, headers);
    }

    /**
     * Redraws the whole list after a page is appended; the lint warning about full refreshes is
     * suppressed.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Adds the project list menu, which includes the filter item handled below.
        inflater.inflate(R.menu.menu_projectlist, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Opens ProjectFilter; CLEAR_TOP with SINGLE_TOP reuses an existing instance at the top
        // instead of stacking another. Other items go to the default handling.
        if (item.getItemId() == R.id.menu_filter) {
            Intent intent = new Intent(requireActivity(), ProjectFilter.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
