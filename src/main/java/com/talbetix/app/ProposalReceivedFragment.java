/*
 * Shows the proposals a project has received in a swipe-refreshable list, loaded from a remote
 * endpoint using filter values kept in the "PREF_TALBETIX" shared preferences. onCreateView binds
 * views and listeners, then calls initializeData (reset the filter keys to defaults, start a fetch
 * with getList) and initializeAdapter (bind the persons list to a new adapter). getList sends the
 * request asynchronously; its callback fills the four counters, appends one ProposalReceivedGetSet
 * per proposal and calls notifyAdapter. A status other than 1 hides the list and shows a message
 * or the invite controls, and onResume fetches again only when the stored filter flag reads "1".
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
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
 * Fragment for the received-proposals tab; it also acts as its own RecyclerView item touch
 * listener, turning gesture-detector hits into OnItemClickListener callbacks.
 */
public class ProposalReceivedFragment extends Fragment implements RecyclerView.OnItemTouchListener {

    /**
     * Rows shown by the adapter; replaced with a new empty list before each fetch, and the
     * response callback appends to whichever list is current when the reply arrives.
     */
    private List<ProposalReceivedGetSet> persons;
    private RecyclerView rv;
    RVProposalAdapter adapter;
    TLAPI tlapi;
    TLConstants tlConstants;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    HashMap<String, String> databaseUserMap;
    /**
     * Project id read from the "project_id" preference (empty string when absent) and sent as the
     * "id" request parameter.
     */
    String id;
    Button btnApplyFilter, btnInvite;
    /**
     * Replaced with a new ProgressDialog on every getList call and dismissed in the response
     * callback.
     */
    ProgressDialog dialog;
    TextView tvProposalReceived, tvActiveProposal, tvProposalShortlisted, tvProposalRejected;
    TextView tvMessage, tvFilterMsg;
    RelativeLayout rlInvite;
    LinearLayoutManager llm;
    private SwipeRefreshLayout swipeContainer;
    private boolean loading = true;

    private Tracker mTracker;

    //Click Listener
    GestureDetector mGestureDetector;
    /**
     * Item click callback; onInterceptTouchEvent does nothing while it is null.
     */
    private OnItemClickListener mListener;

    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        // Finds the row under the touch point; the click fires only when a row is hit, a listener
        // is set and the gesture detector reports the event as a gesture it handles.
        View childView = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(motionEvent)) {
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // Returning false never claims the touch stream, so the RecyclerView keeps scrolling
        // normally whether or not a click was reported.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.project_detail_proposal_received, container, false);
        rv = (RecyclerView) v.findViewById(R.id.proposal_received);
        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        // All filter state lives in this preference file: the listeners below write the keys, and
        // getList reads the same keys back to build the request.
        settings = getActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getActivity());
        id = settings.getString("project_id","");

        // The list's size is declared independent of its content, so RecyclerView can skip
        // relayout of itself when items change.
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        tvProposalReceived = (TextView)v.findViewById(R.id.tvProposalReceived);
        tvActiveProposal = (TextView)v.findViewById(R.id.tvActiveProposal);
        tvProposalShortlisted = (TextView)v.findViewById(R.id.tvProposalShortlisted);
        tvProposalRejected = (TextView)v.findViewById(R.id.tvProposalRejected);
        tvMessage = (TextView)v.findViewById(R.id.tvMessage);
        btnApplyFilter = (Button)v.findViewById(R.id.btnApplyFilter);
        btnInvite = (Button)v.findViewById(R.id.btnInvite);
        rlInvite = (RelativeLayout)v.findViewById(R.id.rlInvite);
        tvFilterMsg = (TextView)v.findViewById(R.id.tvFilterMsg);
        swipeContainer = (SwipeRefreshLayout)v.findViewById(R.id.swipeContainer);

        // Obtain a shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // Records an analytics event for viewing the proposals tab, labelled with the project id.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("find_jobs")
                .setLabel(id)
                .setAction("viewed_proposalsTab")
                .build());

        // The "filter applied" message is shown only when the flag is exactly "1" (ignoring case);
        // an empty or missing value hides it.
        if(settings.getString("filterAppliedProposal","").equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
        }
        else {
            tvFilterMsg.setVisibility(View.GONE);
        }

        // Pull to refresh clears every proposal filter key and reloads; initializeData writes the
        // same defaults again before fetching, so the request always goes out unfiltered.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                tvFilterMsg.setVisibility(View.GONE);
                editor.putString("shortlisted", "0");
                editor.putString("show", "all");
                editor.putString("sort", "");
                editor.putString("dontshowreject", "1");
                editor.putString("proposalFilterMaxVal", "");
                editor.putString("proposalFilterMinVal", "");
                editor.putString("proposalFilterMaxValRating", "5");
                editor.putString("proposalFilterMinValRating", "0");
                editor.putString("filterAppliedProposal", "");
                editor.apply();
                initializeData();
                initializeAdapter();
            }
        });

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Tapping the filter message clears the active filter: it restores the normal list layout,
        // resets the filter keys and reloads.
        tvFilterMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnInvite.setVisibility(View.GONE);
                rlInvite.setVisibility(View.GONE);
                tvMessage.setVisibility(View.GONE);
                swipeContainer.setVisibility(View.VISIBLE);
                btnApplyFilter.setVisibility(View.VISIBLE);
                tvFilterMsg.setVisibility(View.GONE);
                editor.putString("shortlisted", "0");
                editor.putString("show", "all");
                editor.putString("sort", "");
                editor.putString("dontshowreject", "1");
                editor.putString("proposalFilterMaxVal", "");
                editor.putString("proposalFilterMinVal", "");
                editor.putString("proposalFilterMaxValRating", "5");
                editor.putString("proposalFilterMinValRating", "0");
                editor.putString("filterAppliedProposal", "");
                editor.apply();
                initializeData();
                initializeAdapter();
            }
        });

        // Opens ProposalFilter; when this fragment resumes, onResume reloads only if the
        // "filterAppliedProposal" flag has been set to "1".
        btnApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), ProposalFilter.class);
                startActivity(i);
            }
        });

        // Before starting InviteFreelancer, the freeFilter keys are reset: the group becomes "all"
        // and every other value becomes empty, and "filterApplied" is cleared.
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putString("freeFilterCountry","");
                editor.putString("freeFilterSkills","");
                editor.putString("freeFilterMaxVal","");
                editor.putString("freeFilterMinVal","");
                editor.putString("freeFilterMaxValRating","");
                editor.putString("freeFilterMaxValFeedback","");
                editor.putString("freeFilterMinValRating","");
                editor.putString("freeFilterMinValFeedback","");
                editor.putString("freeFilterGroup","all");
                editor.putString("filterApplied", "");
                editor.apply();

                Intent i = new Intent(getActivity(), InviteFreelancer.class);
                startActivity(i);
            }
        });

        // Initial load: start the fetch, then attach an adapter over the new persons list; the
        // callback notifies it once rows arrive.
        initializeData();
        initializeAdapter();

        return v;
    }

    /**
     * Restores the default layout (list and filter button visible, invite, message and filter note
     * hidden), writes the default filter (not shortlisted only, group "all", no sort, rejected
     * hidden, price unbounded, rating 0 to 5, flag cleared), then clears the rows and fetches.
     */
    public void initializeData() {
        btnInvite.setVisibility(View.GONE);
        rlInvite.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);
        swipeContainer.setVisibility(View.VISIBLE);
        btnApplyFilter.setVisibility(View.VISIBLE);
        tvFilterMsg.setVisibility(View.GONE);
        // Proposal Filter
        editor.putString("shortlisted", "0");
        editor.putString("show", "all");
        editor.putString("sort", "");
        editor.putString("dontshowreject", "1");
        editor.putString("proposalFilterMaxVal", "");
        editor.putString("proposalFilterMinVal", "");
        editor.putString("proposalFilterMaxValRating", "5");
        editor.putString("proposalFilterMinValRating", "0");
        editor.putString("filterAppliedProposal", "");
        editor.apply();

        // A new list is required because the callback only appends; reusing the old one would
        // duplicate every row.
        persons = new ArrayList<>();
        getList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only when a filter has been applied, reading the filter values stored
        // in preferences at that moment; otherwise the current rows stay as they are.
        if(settings.getString("filterAppliedProposal","").equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
            // The order matters: the list is replaced, the fetch starts, and the new adapter is
            // built over that list so that the callback's notifyAdapter refreshes it.
            persons = new ArrayList<>();
            getList();
            initializeAdapter();
        }
    }

    /**
     * Creates a fresh adapter over the current persons list each time, so it must run after
     * persons has been replaced.
     */
    public void initializeAdapter() {
        adapter = new RVProposalAdapter(persons, this);
        rv.setAdapter(adapter);
    }

    /**
     * Relies on initializeAdapter having set adapter before the first response arrives.
     */
    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void getList() {
        // The dialog is indeterminate because the request reports no progress; it is dismissed in
        // the callback.
        dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage("Please wait...");
        if (!dialog.isShowing() && dialog != null)
            dialog.show();

        String getGigFavourite = tlConstants.getProjectProposal;

        HashMap<String, String> params = new HashMap<>();
        // The access token comes from the stored login details, and the user's basic details are
        // kept in databaseUserMap.
        DatabaseHandler db = new DatabaseHandler(getActivity());
        HashMap<String, String> user = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();
        params.put("access_token", user.get("accesstoken"));
        params.put("id", id);
        // Every filter value is read from preferences with an empty-string fallback, so a key that
        // was never written is sent as empty.
        params.put("dontshowreject", settings.getString("dontshowreject", ""));
        params.put("shortlisted", settings.getString("shortlisted", ""));
        params.put("freelancerGroup", settings.getString("show", ""));
        params.put("sortfilter", settings.getString("sort", ""));
        params.put("priceMax", settings.getString("proposalFilterMaxVal", ""));
        params.put("priceMin", settings.getString("proposalFilterMinVal", ""));
        params.put("ratingMax", settings.getString("proposalFilterMaxValRating", ""));
        params.put("ratingMin", settings.getString("proposalFilterMinValRating", ""));
        // Log the request without the access token
        HashMap<String, String> loggedParams = new HashMap<>(params);
        // The copy lets the token be dropped from the logged map while params still carries it to
        // the request.
        loggedParams.remove("access_token");
        Log.d("Request Params", loggedParams.toString());

        // The callback runs only on success; the overridden method handles no failure case, so the
        // dialog and refresh spinner are cleared only here.
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                // The dialog and refresh spinner are cleared before parsing, so a malformed reply
                // still stops both indicators.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                swipeContainer.setRefreshing(false);

                try {
                    JSONObject object = new JSONObject(result);
                    // Status 1 means proposals are listed; any other value takes the empty-state
                    // branch below.
                    int status = object.getInt("status");

                    if (status == 1) {
                        // A "self" value of "0" hides the filter button.
                        String self = object.getString("self");
                        if(self.toString().equalsIgnoreCase("0")) {
                            btnApplyFilter.setVisibility(View.GONE);
                        }

                        // Counts are read as ints and shown as text; a missing key throws
                        // JSONException, which skips the rest of this branch, including the
                        // adapter refresh.
                        String totalReceived = String.valueOf(object.getInt("total"));
                        String totalActive = String.valueOf(object.getInt("acitve"));
                        String shortlistTotal = String.valueOf(object.getInt("shortlisted"));
                        String totalRejected = String.valueOf(object.getInt("rejected"));
                        tvProposalReceived.setText(totalReceived);
                        tvActiveProposal.setText(totalActive);
                        tvProposalShortlisted.setText(shortlistTotal);
                        tvProposalRejected.setText(totalRejected);

                        JSONArray proposals = object.getJSONArray("proposals");
                        // Each proposal must contain every key read below except "recommended";
                        // one missing key aborts the loop, so earlier rows are already in persons
                        // but the adapter is not notified.
                        for(int i=0; i<proposals.length(); i++) {
                            JSONObject data = proposals.getJSONObject(i);
                            String userID = data.getString("id");
                            String userName = data.getString("name");
                            String picture = data.getString("picture");
                            String heading = data.getString("headline");
                            String countryName = data.getString("country");
                            String countryFlag = data.getString("flag");
                            String projectcompleted = data.getString("jobscompleted");
                            String servicesdelivered = data.getString("servicesdelivered");
                            String buyers = data.getString("total_buyers");
                            String totalFeedbacks = data.getString("nooffeedbacks");
                            String percentFeedbacks = data.getString("feedbacks");
                            String rating = data.getString("ratings");
                            Boolean online = data.getBoolean("online");
                            String btnText = data.getString("firstbtntext");
                            Boolean rejectBtn = data.getBoolean("rejectbtn");

                            JSONObject statusMsg = data.getJSONObject("proposalstatus");
                            String statusColor = statusMsg.getString("color");
                            String statusText = statusMsg.getString("status_name");

                            String verified = data.getString("verified");
                            String indComp = data.getString("uservice_status");
                            // Reads the same key as btnText, so both fields of the row carry the
                            // same text.
                            String freeMsgBtnTxt = data.getString("firstbtntext");
                            Boolean withrawBtn = data.getBoolean("withdrawbtn");
                            String workID = data.getString("work_id");
                            Boolean shortlisted = data.getBoolean("shortlisted");
                            String unreadinteraction = data.getString("unreadinteraction");


                            Boolean isVerified;
                            // Only "yes" (any case) counts as verified; any other value gives
                            // false.
                            if(verified.equalsIgnoreCase("yes")) {
                                isVerified = true;
                            }
                            else {
                                isVerified = false;
                            }

                            Boolean isIndComp;
                            // Only "1" in "uservice_status" sets the flag; any other value gives
                            // false.
                            if(indComp.equalsIgnoreCase("1")) {
                                isIndComp = true;
                            }
                            else {
                                isIndComp = false;
                            }

                            Log.d("ID",userID);

                            JSONArray skill = data.getJSONArray("skills");
                            String skillName = "";
                            for(int j=0; j<skill.length(); j++) {
                                JSONObject objectSkill = skill.getJSONObject(j);
                                skillName += objectSkill.getString("name") + ",";
                            }
                            if(skillName.length() > 1) {
                                skillName.substring(0, skillName.length() - 1);
                            }

                            Boolean recommend = false;

                            // "recommended" is optional and defaults to false when absent.
                            if(data.has("recommended")) {
                                recommend = data.getBoolean("recommended");
                            }

                            Boolean featured = data.getBoolean("featured");
                            Boolean elite = data.getBoolean("elite");

                            // Arguments follow the constructor order: picture is passed before
                            // heading, and the page-level "self" value is copied into every row.
                            persons.add(new ProposalReceivedGetSet(userID, userName, picture, heading, countryName, countryFlag, totalFeedbacks, projectcompleted, servicesdelivered, buyers, percentFeedbacks, self, rating, online, isVerified, isIndComp, btnText, statusColor, statusText, rejectBtn, freeMsgBtnTxt, withrawBtn, workID, shortlisted, recommend, unreadinteraction, featured, elite));
                        }
                        Log.d("Person Length", persons.size() + "");
                        // The adapter refresh happens after the loop, so the list is redrawn once
                        // with all parsed rows.
                        loading = true;
                        notifyAdapter();

                    }
                    else {
                        // Empty state: the list and filter button are hidden and the message is
                        // shown; its content depends on "self".
                        swipeContainer.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        btnApplyFilter.setVisibility(View.GONE);
                        String self = object.getString("self");
                        // For "self" equal to "0", the invite controls stay hidden and a centered
                        // "No Proposals Found" message is shown; any other value shows the invite
                        // button and its layout instead.
                        if(self.toString().equalsIgnoreCase("0")) {
                            btnInvite.setVisibility(View.GONE);
                            rlInvite.setVisibility(View.GONE);
                            tvMessage.setGravity(Gravity.CENTER);
                            tvMessage.setText("No Proposals Found");
                        }
                        else {
                            btnInvite.setVisibility(View.VISIBLE);
                            rlInvite.setVisibility(View.VISIBLE);
                        }
                    }
                }
                catch (JSONException e) {
                    // A parse failure is only logged, so the screen keeps whatever state it had
                    // reached.
                    Log.d("Exception", e.toString());
                }
            }
        }, getGigFavourite, params);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
