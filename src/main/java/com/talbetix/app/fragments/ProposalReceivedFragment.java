/*
 * Shows the proposals on the project whose id is stored under "project_id". It works in one of two
 * modes: a paged, filterable list of every proposal received, or the viewer's own proposal with
 * its send and upgrade controls. Shared preferences carry the state between calls and screens:
 * filters, the selected list tab, the page offset and the size of the last page are written by
 * listeners and read back by getList. onResume picks the mode and starts loading. Pusher events
 * append a newly received proposal or flip a freelancer's online flag, and every loader appends to
 * or rewrites the persons list that the adapter draws.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.talbetix.app.R;
import com.talbetix.app.activities.EditProfile;
import com.talbetix.app.activities.InviteFreelancer;
import com.talbetix.app.activities.MembershipPlan;
import com.talbetix.app.activities.ProposalFilter;
import com.talbetix.app.activities.SendHourlyProposal;
import com.talbetix.app.activities.SendProposal;
import com.talbetix.app.adapters.ProjectListRVAdapter;
import com.talbetix.app.adapters.RVMyProposalAdapter;
import com.talbetix.app.adapters.RVProposalAdapter;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.MyProposalModel;
import com.talbetix.app.models.ProjectGetSet;
import com.talbetix.app.models.ProjectProposalList;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.JSONExtractor;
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
 * Both modes share one RecyclerView. initializeAdapter and initializeMyDataAdapter each set their
 * own adapter on it, so whichever ran last decides which list is drawn.
 */
public class ProposalReceivedFragment extends Fragment {
    private RecyclerView rv;
    /**
     * Backing list for the received-proposals adapter. getList and updateList append to it, and
     * the online-status callbacks replace entries in place. onResume assigns a fresh list, and
     * after each such assignment initializeAdapter is called so that a new adapter is built over
     * the new reference.
     */
    private List<ProjectProposalList> persons;
    RVProposalAdapter adapter;
    /**
     * Adapter for the own-proposal mode, created by initializeMyDataAdapter over myProposals. It
     * is null until that method runs, which notifyMyAdapter checks.
     */
    RVMyProposalAdapter adapters;
    /**
     * Progress dialog created afresh by every getList call. The response callbacks of getList and
     * showBottomSheet dismiss whichever dialog this field holds when they run.
     */
    ProgressDialog dialog;
    /**
     * Freelancer ids gathered from every proposal that getList or updateList parses. Nothing in
     * this class removes entries. So each status query made from those two methods sends every id
     * seen since the fragment was created, including ids from earlier pages, tabs and refreshes.
     */
    ArrayList<String> clientIdList = new ArrayList<>();
    TLAPI tlapi;
    TLConstants tlConstants;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    HashMap<String, String> databaseUserMap;
    /**
     * id is the project id read once in onCreateView and sent by getList and getMyProposalData.
     * isSelf keeps the "self" flag of the last successful getList response, so updateList can
     * stamp pushed proposals with it.
     */
    String workId, id, isSelf;
    Button btnApplyFilter, btnInvite, btnSendProposal, btnUpgradeNow;
    TextView tvMessage;
    RelativeLayout rlInvite;
    TextView tvFilterMsg;
    private TextView tvAllProposal, tvStatusMsg, tvAllProposalNonOwner, tvArchived, tvMessaged, tvShortlisted, tvMyProposal;
    LinearLayoutManager llm;
    /**
     * Paging gate read by onScrolled. It becomes true once a drag begins or a page has been
     * parsed. It becomes false when scrolling goes idle or a next-page request has just been
     * issued.
     */
    private boolean loading = true;
    /**
     * Scroll metrics, refreshed on each downward scroll and compared to detect that the last row
     * is on screen.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    private SwipeRefreshLayout swipeContainer;
    private HorizontalScrollView hScroll;
    private LinearLayout nonOwnerTab;
    /**
     * Entries for the own-proposal mode. getMyProposalData clears it and adds at most one proposal
     * per response.
     */
    private ArrayList<MyProposalModel> myProposals;
    /**
     * Realtime connection opened in onCreateView and disconnected and cleared in onDestroyView, so
     * each view gets its own connection and bindings.
     */
    private Pusher pusher;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_proposal_received, container, false);
        rv = v.findViewById(R.id.proposalRecyclerView);
        hScroll = v.findViewById(R.id.proposalFilterScroll);
        nonOwnerTab = v.findViewById(R.id.proposalNonOwnerTabs);
        // Both helpers are given the hosting activity, which getActivity only returns once the
        // fragment is attached.
        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        // All filter, tab and paging state for this screen is kept
        // in this preferences file.
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        // One shared editor. Every write to it in this class is followed by apply, which saves in
        // the background without blocking the UI thread.
        editor = settings.edit();
        // used to set up Database
        databaseHandler = new DatabaseHandler(getActivity());
        // Read only here. getList and getMyProposalData keep using this value for the life of the
        // view even if "project_id" is rewritten later. The proposal-received handler, by
        // contrast, rereads the preference on every event.
        id = settings.getString("project_id", "");
        tvMessage = v.findViewById(R.id.tvNoOrZeroProposalMessage);
        btnApplyFilter = v.findViewById(R.id.proposal_btnApplyFilter);
        btnInvite = v.findViewById(R.id.proposal_btn_Invite);
        btnSendProposal = v.findViewById(R.id.proposal_send_btn);
        btnUpgradeNow = v.findViewById(R.id.btn_upgrade_now);
        rlInvite = v.findViewById(R.id.rlProposalInvite);
        tvFilterMsg = v.findViewById(R.id.proposal_filter_msg);
        tvAllProposal = v.findViewById(R.id.tvAllProposal);
        tvStatusMsg = v.findViewById(R.id.tvProposlStatus);
        tvAllProposalNonOwner = v.findViewById(R.id.tvAllProposalNonOwner);
        tvArchived = v.findViewById(R.id.tvArchived);
        tvMessaged = v.findViewById(R.id.tvMessaged);
        tvShortlisted = v.findViewById(R.id.tvShortlisted);
        tvMyProposal = v.findViewById(R.id.tvMyProposalTab);
        swipeContainer = v.findViewById(R.id.swipeContainer);

        // Google Analytics
        ((TLApplication) requireActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("find_jobs")
                .setLabel(id)
                .setAction("viewed_proposalsTab").build());

        // This is recycler view
        persons = new ArrayList<>();
        myProposals = new ArrayList<>();
        // The RecyclerView's own size does not depend on its contents, so adapter notifications do
        // not force it to re-measure its bounds.
        rv.setHasFixedSize(true);
        // use a linear layout manager
        llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);

        // The filter banner follows the stored flag, so a filter saved earlier is still announced
        // when this view is rebuilt. Tapping the banner clears the filter.
        if (settings.getString("filterAppliedProposal", "").
                equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
        } else {
            tvFilterMsg.setVisibility(View.GONE);
        }
        // Pull-to-refresh restarts from offset 0. The list is emptied first because getList only
        // appends; reloading without clearing would duplicate every row.
        swipeContainer.setOnRefreshListener(() -> {
            persons.clear();
            getList(0);
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        //REFRESH WHEN LIST ENDS
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE and 1 is SCROLL_STATE_DRAGGING. Only a
                // finger-driven scroll arms loading, and it is disarmed once scrolling stops.
                if (newState == 0) {
                    loading = false;
                }
                if (newState == 1) {
                    loading = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Upward scrolls never trigger paging.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    // The next offset is the stored one plus the page size of 10 that getList
                    // requests. Example: getList(0) stores 0, so the next request uses 10.
                    // getList(10) stores 10, and the one after uses 20.
                    int pageno = settings.getInt("page_num", 0) + 10;
                    if (loading) {
                        // listLength is the size of the last page parsed. Fewer than 10 rows means
                        // the end was reached, so paging stops. Example: a last page of 7 blocks
                        // further requests until a reload from offset 0 stores a full page again.
                        if (settings.getInt("listLength", 0) >= 10) {
                            // True only when the last adapter row is visible. Example: 10 items,
                            // first visible position 6 and 4 rows on screen give 6 + 4 = 10, equal
                            // to the item count.
                            if ((visibleItemCount + pastVisiblesItems) == totalItemCount) {
                                // Cleared before the request so that later scroll events do not
                                // fire a second one. getList's response, or a new drag, sets it
                                // back to true.
                                loading = false;
                                getList(pageno);

                            }
                        }
                    }
                }
            }
        });

        // Removing the filter resets the filter keys to their defaults and reloads from offset 0
        // through initializeData, which repeats the same preference writes and view changes before
        // fetching.
        tvFilterMsg.setOnClickListener(v13 -> {
            btnInvite.setVisibility(View.GONE);
            rlInvite.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            swipeContainer.setVisibility(View.VISIBLE);
            btnApplyFilter.setVisibility(View.VISIBLE);
            tvFilterMsg.setVisibility(View.GONE);

            // Defaults: list "0", all freelancer types, no sort, rejected proposals hidden, no
            // budget bounds and a rating range of 0 to 5. An empty filterAppliedProposal keeps the
            // banner hidden on later resumes.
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
            // initializeData already calls initializeAdapter after starting getList, so this call
            // binds one more adapter over the same list.
            initializeAdapter();

        });
        // No data is passed in the intent. onResume reloads from the stored filter values when
        // this fragment resumes.
        btnApplyFilter.setOnClickListener(v12 -> {
            Intent intent = new Intent(getActivity(), ProposalFilter.class);
            startActivity(intent);

        });

        tvStatusMsg.setOnClickListener(view12 -> {
            Intent i = new Intent(getContext(), EditProfile.class);
            startActivity(i);
            requireActivity().overridePendingTransition(R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
        });

        // The destination depends on the button label. getMyProposalData sets the label to "Edit
        // Profile" when the server response asks for a profile edit; any other label opens the
        // membership plans.
        btnUpgradeNow.setOnClickListener(view1 -> {
            if (btnUpgradeNow.getText().toString().equalsIgnoreCase("Edit Profile")) {
                Intent i = new Intent(getContext(), EditProfile.class);
                startActivity(i);
            } else {
                Intent i = new Intent(getContext(), MembershipPlan.class);
                startActivity(i);
            }
            requireActivity().overridePendingTransition(R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
        });

        // Job type "3" is treated as hourly, here and in showBottomSheet, where it adds "/Hr" to
        // the budget. Any other value, including an empty one, opens the fixed-price proposal
        // screen.
        btnSendProposal.setOnClickListener(v1 -> {
            String jobType = settings.getString("jobType", "");
            editor.putString("jobType", jobType);
            editor.apply();
            Intent intent;
            if (jobType.equalsIgnoreCase("3")) {
                intent = new Intent(getActivity(), SendHourlyProposal.class);
            } else {
                intent = new Intent(getActivity(), SendProposal.class);
            }
            startActivity(intent);
        });
        // Resets the freelancer search filter keys, leaving group "all" and filterApplied empty,
        // before opening the invite screen.
        btnInvite.setOnClickListener(v14 -> {
            editor.putString("freeFilterCountry", "");
            editor.putString("freeFilterSkills", "");
            editor.putString("freeFilterMaxVal", "");
            editor.putString("freeFilterMinVal", "");
            editor.putString("freeFilterMaxValRating", "");
            editor.putString("freeFilterMaxValFeedback", "");
            editor.putString("freeFilterMinValRating", "");
            editor.putString("freeFilterMinValFeedback", "");
            editor.putString("freeFilterGroup", "all");
            editor.putString("filterApplied", "");
            // InviteFreelancer invites to a project, not a contest, only when "type" says "job".
            editor.putString("type", "job");
            editor.apply();

            Intent intent = new Intent(getActivity(), InviteFreelancer.class);
            startActivity(intent);
        });

        // Pusher Configuration
        PusherOptions options = new PusherOptions();
        TalbetixClient client = new TalbetixClient();
        options.setCluster(client.pusher_app_cluster);
        pusher = new Pusher(client.pusher_app_key, options);
        pusher.connect();

        // Channel name built from the stored user id. With no stored id it becomes "user-0".
        String channelName = "user-" + settings.getInt("userId", 0);
        Channel channel = pusher.getChannel(channelName) != null ? pusher.getChannel(channelName) : pusher.subscribe(channelName);
        Channel channel1 = pusher.getChannel("general") != null ? pusher.getChannel("general") : pusher.subscribe("general");

        // A pushed proposal is applied only when its jobId matches the stored project id, ignoring
        // case. The payload must hold both jobId and latestproposalid; otherwise the JSONException
        // is logged and the event is dropped.
        channel.bind("proposal-received", event -> {
            try {
                String eventData = event.getData();
                JSONObject data = new JSONObject(eventData);
                String createJobId = data.getString("jobId");
                String proposalId = data.getString("latestproposalid");

                String checkJobId = settings.getString("project_id", "");
                if (checkJobId.equalsIgnoreCase(createJobId)) {
                    updateList(proposalId, createJobId);
                }
            } catch (JSONException e) {
                Log.d("TAG", "onEvent: " + e);
            }
        });
        // A joining user is checked against the server rather than marked online directly. The
        // work moves from the Pusher callback onto the main thread, where the adapter updates it
        // leads to belong.
        channel1.bind("user-join", event -> {
            try {
                JSONObject data = new JSONObject(event.getData());
                String userId = data.getString("userId");
                ArrayList<String> getStatusList = new ArrayList<>();
                getStatusList.add(userId);
                new Handler(Looper.getMainLooper()).post(() -> getFreelancerStatus(getStatusList));
            } catch (JSONException e) {
                Log.d("TAG", "onEvent: " + e);
            }
        });
        // Users who leave are marked offline locally, with no server call. This also runs on the
        // main thread because setUsersOffline notifies the adapter.
        channel1.bind("user-left", event -> {
            try {
                JSONObject data = new JSONObject(event.getData());
                String userId = data.getString("userId");
                new Handler(Looper.getMainLooper()).post(() -> setUsersOffline(userId));
            } catch (JSONException e) {
                Log.d("TAG", "onEvent: " + e);
            }
        });

        // Non-owner tab row: the selected tab is highlighted and disabled so it cannot be tapped
        // again, and the other tab is re-enabled. "All Proposals" resets every filter and reloads
        // through initializeData, which also rebinds the received-proposals adapter.
        tvAllProposalNonOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAllProposalNonOwner.setTextColor(getResources().getColor(R.color.orange_1));
                tvAllProposalNonOwner.setTextSize(14);
                tvAllProposalNonOwner.setEnabled(false);
                tvMyProposal.setTextColor(getResources().getColor(R.color.black_60));
                tvMyProposal.setTextSize(13);
                tvMyProposal.setEnabled(true);
                initializeData();
            }
        });
        // Shows only the viewer's own proposal. The request starts first, and the adapter is bound
        // at once over the list the request has just cleared. notifyMyAdapter redraws when the
        // response adds the entry.
        tvMyProposal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvMyProposal.setTextColor(getResources().getColor(R.color.orange_1));
                tvMyProposal.setTextSize(14);
                tvMyProposal.setEnabled(false);
                tvAllProposalNonOwner.setTextColor(getResources().getColor(R.color.black_60));
                tvAllProposalNonOwner.setTextSize(13);
                tvAllProposalNonOwner.setEnabled(true);
                getMyProposalData();
                initializeMyDataAdapter();
            }
        });
        // Owner tab row. The "shortlisted" preference doubles as the list selector that getList
        // sends as "list". These tabs store "all", "shortlisted", "archived" or "messaged", and
        // initializeData stores "0".
        tvAllProposal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAllProposal.setTextColor(getResources().getColor(R.color.orange_1));
                tvAllProposal.setTextSize(14);
                tvAllProposal.setEnabled(false);
                tvArchived.setTextColor(getResources().getColor(R.color.black_60));
                tvArchived.setTextSize(13);
                tvArchived.setEnabled(true);
                tvMessaged.setTextColor(getResources().getColor(R.color.black_60));
                tvMessaged.setTextSize(13);
                tvMessaged.setEnabled(true);
                tvShortlisted.setTextColor(getResources().getColor(R.color.black_60));
                tvShortlisted.setTextSize(13);
                tvShortlisted.setEnabled(true);

                editor.putString("shortlisted", "all");
                editor.apply();
                // Each tab switch starts again from offset 0 on an empty list, since getList
                // appends to whatever the list holds.
                persons.clear();
                getList(0);
            }
        });

        // The Shortlisted, Archived and Messaged tabs follow the same pattern: highlight, store
        // the list name, clear, and fetch from offset 0. Where the clear happens relative to the
        // style changes does not matter, because the request is sent last.
        tvShortlisted.setOnClickListener(v15 -> {
            persons.clear();
            tvShortlisted.setTextColor(getResources().getColor(R.color.orange_1));
            tvShortlisted.setTextSize(14);
            tvShortlisted.setEnabled(false);
            tvArchived.setTextColor(getResources().getColor(R.color.black_60));
            tvArchived.setTextSize(13);
            tvArchived.setEnabled(true);
            tvMessaged.setTextColor(getResources().getColor(R.color.black_60));
            tvMessaged.setTextSize(13);
            tvMessaged.setEnabled(true);
            tvAllProposal.setTextColor(getResources().getColor(R.color.black_60));
            tvAllProposal.setTextSize(13);
            tvAllProposal.setEnabled(true);

            editor.putString("shortlisted", "shortlisted");
            editor.apply();
            getList(0);
        });
        tvArchived.setOnClickListener(v16 -> {
            persons.clear();
            tvArchived.setTextColor(getResources().getColor(R.color.orange_1));
            tvArchived.setTextSize(14);
            tvArchived.setEnabled(false);
            tvShortlisted.setTextColor(getResources().getColor(R.color.black_60));
            tvShortlisted.setTextSize(13);
            tvShortlisted.setEnabled(true);
            tvMessaged.setTextColor(getResources().getColor(R.color.black_60));
            tvMessaged.setTextSize(13);
            tvMessaged.setEnabled(true);
            tvAllProposal.setTextColor(getResources().getColor(R.color.black_60));
            tvAllProposal.setTextSize(13);
            tvAllProposal.setEnabled(true);

            editor.putString("shortlisted", "archived");
            editor.apply();
            getList(0);
        });
        tvMessaged.setOnClickListener(v17 -> {
            tvMessaged.setTextColor(getResources().getColor(R.color.orange_1));
            tvMessaged.setTextSize(14);
            tvMessaged.setEnabled(false);
            tvShortlisted.setTextColor(getResources().getColor(R.color.black_60));
            tvShortlisted.setTextSize(13);
            tvShortlisted.setEnabled(true);
            tvArchived.setTextColor(getResources().getColor(R.color.black_60));
            tvArchived.setTextSize(13);
            tvArchived.setEnabled(true);
            tvAllProposal.setTextColor(getResources().getColor(R.color.black_60));
            tvAllProposal.setTextSize(13);
            tvAllProposal.setEnabled(true);

            editor.putString("shortlisted", "messaged");
            editor.apply();
            persons.clear();
            getList(0);

        });
        return v;
    }

    /**
     * Loads the viewer's own proposal for the project. On status 1 the "bidding" object decides
     * the buttons and the "proposal" object holds the proposal. show_upgrade_pro and editProfile
     * default to false when absent. isBiddingAllowed, message and alreadySent are required: if one
     * is missing, the exception is only logged and the screen keeps what it showed, with
     * myProposals already emptied.
     */
    @SuppressLint("SetTextI18n")
    public void getMyProposalData() {
        // Filters are only sent by getList, so the button is hidden in this mode.
        btnApplyFilter.setVisibility(View.GONE);
        // Cleared up front so that repeated loads, such as one on each resume, never stack a
        // second copy of the proposal.
        myProposals.clear();
        String url = tlConstants.getProjectMyProposal;
        HashMap<String, String> hashMap = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> data = databaseHandler.getUserLoginAuthDetails();
        String authToken = data.get("accesstoken");
        headers.put("authorization", authToken);
        // The body carries only the project id. The viewer is conveyed by the stored access token
        // in the authorization header.
        hashMap.put("jobId", id);
        // Making call to get the user's own proposal
        tlapi.makeAPIcallWithHeaders(result -> {
            JSONObject jsonObject;
            Log.d("TAG", "Result MyProposal: " + result);
            try {
                jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    boolean editProfile;
                    JSONObject proposal = jsonObject.getJSONObject("proposal");
                    JSONObject bidding = jsonObject.getJSONObject("bidding");
                    boolean showUpgradePro = bidding.has("show_upgrade_pro") ? bidding.getBoolean("show_upgrade_pro") : false;
                    boolean isBiddingAllowed = bidding.getBoolean("isBiddingAllowed");
                    editProfile = bidding.has("editProfile")
                            ? bidding.getBoolean("editProfile") : false;
                    boolean alreadySent = proposal.getBoolean("alreadySent");
                    String message = bidding.getString("message");
                    // Already sent: the details object supplies every flag and text field through
                    // strict getters, so any missing key aborts the whole update.
                    if(alreadySent) {
                        // detail of proposal
                        rv.setVisibility(View.VISIBLE);
                        swipeContainer.setVisibility(View.VISIBLE);
                        JSONObject details = proposal.getJSONObject("details");
                        String proposalAddonId = details.getString("id");
                        boolean proposalFeatured = details.getBoolean("isFeatured");
                        boolean proposalSponsored = details.getBoolean("isSponsored");
                        boolean proposalRecommended = details.getBoolean("recommended");
                        boolean proposalMessageButton = details.getBoolean("messagebutton");
                        boolean proposalShortlisted = details.getBoolean("shortlisted");
                        boolean proposalWorkStreamButton = details.getBoolean("workstreambutton");
                        boolean proposalUpgradeButton = details.getBoolean("upgradebutton");
                        String proposalDetails = details.getString("details");
                        String proposalCreatedAt = details.getString("created_at");
                        String proposalCurrency = details.getString("currency");
                        String proposalDeposit = details.getString("deposit");
                        String proposalAmount = details.getString("amount");
                        String proposalRate_hourly = details.getString("rate_hourly");
                        String proposalStatus = details.getString("status");
                        String proposalWorkStreamId;
                        // A positive workstream_id forces the workstream button on and becomes the
                        // id. An absent or non-positive id gives "0" and leaves the server's
                        // workstreambutton flag as it is. Example: 42 gives button true and id
                        // "42"; 0 gives id "0".
                        if(details.has("workstream_id") && details.getInt("workstream_id") > 0) {
                            proposalWorkStreamButton = true;
                            proposalWorkStreamId = details.getString("workstream_id");
                        } else {
                            proposalWorkStreamId = "0";
                        }
                        myProposals.add(new MyProposalModel(showUpgradePro, proposalFeatured,
                                proposalSponsored, proposalRecommended, proposalMessageButton,
                                proposalShortlisted, proposalWorkStreamButton, proposalUpgradeButton,
                                proposalAddonId, proposalWorkStreamId, proposalDetails, proposalCreatedAt,
                                proposalCurrency, proposalDeposit, proposalAmount,proposalRate_hourly,
                                proposalStatus));
                        // The send button shows only when bidding is allowed and the proposal's
                        // status is not "0". Example: allowed with status "0" hides it; allowed
                        // with any other status shows it.
                        if(isBiddingAllowed) {
                            btnSendProposal.setVisibility(View.VISIBLE);
                            if(proposalStatus.equals("0"))
                                btnSendProposal.setVisibility(View.GONE);
                        } else {
                            btnSendProposal.setVisibility(View.GONE);
                        }
                        // Redraws through the own-proposal adapter. notifyMyAdapter does nothing
                        // while that adapter is still null, so initializeMyDataAdapter must have
                        // run.
                        notifyMyAdapter();
                    } else {
                        // No proposal yet: the list area is hidden and the prompt is shown. When
                        // bidding is not allowed, the upgrade button appears in place of the send
                        // button. If the server requests a profile edit, the button is relabelled
                        // "Edit Profile" and the status line shows the server message followed by
                        // "click here".
                        swipeContainer.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        if(isBiddingAllowed) {
                            tvMessage.setText("To Apply to this Project Send your Proposal");
                            btnSendProposal.setVisibility(View.VISIBLE);
                        }  else {
                            if(editProfile) {
                                tvStatusMsg.setVisibility(View.VISIBLE);
                                tvStatusMsg.setText(message + "click here");
                                btnUpgradeNow.setText("Edit Profile");
                            }
                            btnSendProposal.setVisibility(View.GONE);
                            btnUpgradeNow.setVisibility(View.VISIBLE);
                            tvMessage.setText("To Apply to this Project Send your Proposal");
                        }
                        // Checked last, so it overrides the visibility set above. A message
                        // containing this exact, case-sensitive text hides the upgrade button
                        // whether or not bidding is allowed.
                        if(message.contains("maximum proposal limit")) {
                            btnUpgradeNow.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Any other status only shows the server message as a toast; the views keep
                    // their current state.
                    String messages = jsonObject.getString("message");
                    Toast.makeText(getActivity(), "" + messages, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Log.d("TAG", "My Proposal JSON Exception: " + e);
            }
        }, url, hashMap, headers);
    }

    /**
     * Binds a new own-proposal adapter over myProposals, replacing whichever adapter the
     * RecyclerView showed, and hands the fragment itself to it.
     */
    public void initializeMyDataAdapter() {
        adapters = new RVMyProposalAdapter(getActivity(), myProposals, ProposalReceivedFragment.this);
        rv.setAdapter(adapters);
    }

    /**
     * Marks one freelancer offline. It builds a field-by-field copy of each row and stores the
     * copy only where the freelancer id matches userId, ignoring case. Non-matching copies are
     * discarded, so those rows keep their original objects. Every matching row is replaced.
     * Example: rows with ids "5" and "9" and userId "9" replace row 1 with a copy whose online
     * flag is false.
     */
    private void setUsersOffline(String userId) {
        int length = persons.size();
        for (int i = 0; i < length; i++) {
            ProjectProposalList item = new ProjectProposalList();
            item.setSelf(persons.get(i).getSelf());
            item.setListCountTotal(persons.get(i).getListCountTotal());
            item.setListCountActive(persons.get(i).getListCountActive());
            item.setListCountMessaged(persons.get(i).getListCountMessaged());
            item.setListCountShortlisted(persons.get(i).getListCountShortlisted());
            item.setListCountArchived(persons.get(i).getListCountArchived());
            item.setMaxBudget(persons.get(i).getMaxBudget());
            item.setProposalID(persons.get(i).getProposalID());
            item.setProposalReceiverID(persons.get(i).getProposalReceiverID());
            item.setProposalCreatedAt(persons.get(i).getProposalCreatedAt());
            item.setProposalFirstButtonText(persons.get(i).getProposalFirstButtonText());
            item.setProposalWorkID(persons.get(i).getProposalWorkID());
            item.setProposalRejectButton(persons.get(i).getProposalRejectButton());
            item.setProposalWithdrawButton(persons.get(i).getProposalWithdrawButton());
            item.setProposalunreadmessages(persons.get(i).getProposalunreadmessages());
            item.setElite(persons.get(i).getElite());
            item.setFeatured(persons.get(i).getFeatured());
            item.setRecommended(persons.get(i).getRecommended());
            item.setShortlisted(persons.get(i).getShortlisted());
            item.setAcquaintance(persons.get(i).getAcquaintance());
            item.setProMember(persons.get(i).getProMember());
            item.setFreelancerCreated_at(persons.get(i).getFreelancerCreated_at());
            item.setFreelancerDetailProfileLink(persons.get(i).getFreelancerDetailProfileLink());
            item.setFreelancerFullName(persons.get(i).getFreelancerFullName());
            item.setFreelancerId(persons.get(i).getFreelancerId());
            String fId = persons.get(i).getFreelancerId();
            item.setFreelancerIsPro(persons.get(i).getFreelancerIsPro());
            item.setFreelancerLast_access(persons.get(i).getFreelancerLast_access());
            item.setFreelancerPictureName(persons.get(i).getFreelancerPictureName());
            item.setFreelancerPictureThumbURL(persons.get(i).getFreelancerPictureThumbURL());
            item.setFreelancerPublicProfileLink(persons.get(i).getFreelancerPublicProfileLink());
            item.setFreelancerShortName(persons.get(i).getFreelancerShortName());
            item.setFreelancerTimezone(persons.get(i).getFreelancerTimezone());
            item.setFreelancer_U_Service_status(persons.get(i).getFreelancer_U_Service_status());
            item.setFreelancerVerified(persons.get(i).getFreelancerVerified());
            item.setFreelancerCountryCode(persons.get(i).getFreelancerCountryCode());
            item.setGetFreelancerCountryFlag(persons.get(i).getGetFreelancerCountryFlag());
            item.setGetFreelancerCountryName(persons.get(i).getGetFreelancerCountryName());
            item.setProfile_profileavgrating(persons.get(i).getProfile_profileavgrating());
            item.setProfile_badge(persons.get(i).getProfile_badge());
            item.setProfile_clientFeedbackPercent(persons.get(i).getProfile_clientFeedbackPercent());
            item.setProfile_deliveryPercent(persons.get(i).getProfile_deliveryPercent());
            item.setProfile_headline(persons.get(i).getProfile_headline());
            item.setProfile_id(persons.get(i).getProfile_id());
            item.setProfile_totalWork(persons.get(i).getProfile_totalWork());
            item.setProfile_total_feedbacks(persons.get(i).getProfile_total_feedbacks());
            item.setProfile_total_jobsposted(persons.get(i).getProfile_total_jobsposted());
            item.setProfile_total_spent(persons.get(i).getProfile_total_spent());
            item.setProfile_user_id(persons.get(i).getProfile_user_id());
            item.setStatus_actualvalue(persons.get(i).getStatus_actualvalue());
            item.setStatus_displayvalue(persons.get(i).getStatus_displayvalue());
            item.setStatus_label(persons.get(i).getStatus_label());
            item.setSkills_id(persons.get(i).getSkills_id());
            item.setSkills_name(persons.get(i).getSkills_name());
            item.setSkills_tag(persons.get(i).getSkills_tag());
            item.setSkills_userId(persons.get(i).getSkills_userId());
            item.setFreelancerOnline(persons.get(i).getFreelancerOnline());
            // mark the freelancer who left as offline
            if (fId.equalsIgnoreCase(userId)) {
                item.setFreelancerOnline(false);
                persons.set(i, item);
            }
        }
        // The adapter is refreshed only when there are rows; an empty list needs no redraw.
        if (persons.size() > 0) {
            notifyAdapter();
        }
    }

    /**
     * Fetches one newly received proposal announced over Pusher and appends it to the list. isSelf
     * comes from the last getList response. After appending, the adapter is rebuilt and online
     * status is requested for every collected freelancer id.
     */
    private void updateList(String proposalId, String jobId) {
        String url = tlConstants.getLatestProposals;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        databaseUserMap = databaseHandler.getUserLoginAuthDetails();
        String authToken = databaseUserMap.get("accesstoken");
        headers.put("authorization", authToken);
        params.put("jobId", jobId);
        params.put("proposalId", proposalId);
        Log.d("TAG", "latest proposals onSuccess: " + params);
        tlapi.makeAPIcallWithHeaders(result -> {
            try {
                Log.d("TAG", "latest proposals onSuccess: " + result);
                JSONObject response = new JSONObject(result);
                JSONArray data = response.getJSONArray("data");
                // Only the first element of "data" is used. An empty array throws, and the push is
                // dropped after logging.
                JSONObject proposal = data.getJSONObject(0);
                ProjectProposalList item = new ProjectProposalList();
                item.setSelf(isSelf);
                // Fixed values: the counts are "1", maxBudget is 1, the button text is
                // "Workstream", the work id is empty and withdraw is off. getList instead copies
                // the counts and maxBudget from the response.
                item.setListCountTotal("1");
                item.setListCountActive("1");
                item.setListCountMessaged("1");
                item.setListCountShortlisted("1");
                item.setListCountArchived("1");
                item.setMaxBudget(1);
                item.setProposalID(proposal.getString("id"));
                item.setProposalReceiverID(proposal.getString("receiver_id"));
                item.setProposalCreatedAt(proposal.getString("createdAt"));
                item.setProposalFirstButtonText("Workstream");
                item.setProposalWorkID("");
                item.setProposalRejectButton(JSONExtractor.getTLJSONBoolean(proposal, "rejectbutton"));
                item.setProposalWithdrawButton(false);
                item.setProposalunreadmessages(JSONExtractor.getTLJSONString(proposal, "unreadmessages"));
                item.setElite(JSONExtractor.getTLJSONBoolean(proposal, "elite"));
                item.setFeatured(JSONExtractor.getTLJSONBoolean(proposal, "featured"));
                item.setRecommended(JSONExtractor.getTLJSONBoolean(proposal, "recommended"));
                item.setShortlisted(JSONExtractor.getTLJSONBoolean(proposal, "shortlisted"));
                // The freelancer's own fields below use the strict JSONObject getters, so one
                // missing key, such as timezone, aborts the whole update. The other objects are
                // read through JSONExtractor.
                JSONObject freelancer = JSONExtractor.getTLJSONObject(proposal, "freelancer");
                item.setFreelancerCreated_at(freelancer.getString("created_at"));
                item.setFreelancerDetailProfileLink(freelancer.getString("detailProfileLink"));
                item.setFreelancerFullName(freelancer.getString("fullName"));
                item.setFreelancerId(freelancer.getString("id"));
                String clientId = freelancer.getString("id");
                // Added to clientIdList so that the status query below also covers this
                // freelancer.
                clientIdList.add(clientId);
                item.setFreelancerIsPro(freelancer.getBoolean("isPro"));
                item.setFreelancerLast_access(freelancer.getString("last_access"));
                item.setFreelancerOnline(freelancer.getBoolean("online"));
                item.setFreelancerPictureName(freelancer.getString("picturename"));
                item.setFreelancerPictureThumbURL(freelancer.getString("pictureThumbURL"));
                item.setFreelancerPublicProfileLink(freelancer.getString("publicProfileLink"));
                item.setFreelancerShortName(freelancer.getString("shortName"));
                item.setFreelancerTimezone(freelancer.getString("timezone"));
                item.setFreelancer_U_Service_status(freelancer.getString("uservice_status"));
                item.setFreelancerVerified(freelancer.getString("verified"));
                JSONObject freelancerCountry = JSONExtractor.getTLJSONObject(freelancer, "country");
                item.setFreelancerCountryCode(JSONExtractor.getTLJSONString(freelancerCountry, "code"));
                item.setGetFreelancerCountryFlag(JSONExtractor.getTLJSONString(freelancerCountry, "flag"));
                item.setGetFreelancerCountryName(JSONExtractor.getTLJSONString(freelancerCountry, "name"));
                JSONObject profile = JSONExtractor.getTLJSONObject(proposal, "profile");
                item.setProfile_profileavgrating(JSONExtractor.getTLJSONString(profile, "avgrating"));
                item.setProfile_badge(JSONExtractor.getTLJSONString(profile, "badge"));
                item.setProfile_clientFeedbackPercent(JSONExtractor.getTLJSONString(profile, "clientFeedbackPercent"));
                item.setProfile_deliveryPercent(JSONExtractor.getTLJSONString(profile, "deliveryPercent"));
                item.setProfile_headline(JSONExtractor.getTLJSONString(profile, "headline"));
                item.setProfile_id(JSONExtractor.getTLJSONString(profile, "id"));
                item.setProfile_totalWork(JSONExtractor.getTLJSONString(profile, "totalWork"));
                item.setProfile_total_feedbacks(JSONExtractor.getTLJSONString(profile, "total_feedbacks"));
                item.setProfile_total_jobsposted(JSONExtractor.getTLJSONString(profile, "total_jobsposted"));
                item.setProfile_total_spent(JSONExtractor.getTLJSONString(profile, "total_spent"));
                item.setProfile_user_id(JSONExtractor.getTLJSONString(profile, "user_id"));
                JSONObject status = JSONExtractor.getTLJSONObject(proposal, "status");
                item.setStatus_actualvalue(JSONExtractor.getTLJSONString(status, "actualvalue"));
                item.setStatus_displayvalue(JSONExtractor.getTLJSONString(status, "displayvalue"));
                item.setStatus_label(JSONExtractor.getTLJSONString(status, "label"));
                JSONArray skill_array = JSONExtractor.getTLJSONArray(proposal, "skills");
                // Skills are flattened into four parallel strings. Each value is followed by " ,"
                // and the final character is then dropped. Example: tags "java" and "sql" build
                // "java ,sql ," and end as "java ,sql ". With no skills the four fields are left
                // unset.
                if (skill_array.length() > 0) {
                    String temp_skill_id = "";
                    String temp_skill_name = "";
                    String temp_skill_tag = "";
                    String temp_user_id = "";
                    for (int j = 0; j < skill_array.length(); j++) {
                        JSONObject object1 = skill_array.getJSONObject(j);
                        temp_skill_id = temp_skill_id + JSONExtractor.getTLJSONString(object1, "id") + " ,";
                        temp_skill_name = temp_skill_name + JSONExtractor.getTLJSONString(object1, "name") + " ,";
                        temp_skill_tag = temp_skill_tag + JSONExtractor.getTLJSONString(object1, "tag") + " ,";
                        temp_user_id = temp_user_id + JSONExtractor.getTLJSONString(object1, "user_id") + " ,";
                    }
                    temp_skill_id = temp_skill_id.substring(0, temp_skill_id.length() - 1);
                    temp_skill_name = temp_skill_name.substring(0, temp_skill_name.length() - 1);
                    temp_skill_tag = temp_skill_tag.substring(0, temp_skill_tag.length() - 1);
                    temp_user_id = temp_user_id.substring(0, temp_user_id.length() - 1);

                    item.setSkills_id(temp_skill_id);
                    item.setSkills_name(temp_skill_name);
                    item.setSkills_tag(temp_skill_tag);
                    item.setSkills_userId(temp_user_id);
                }
                // Appended at the end, after any page already loaded.
                persons.add(item);
                // A new adapter is built instead of notifying, so the received list is drawn even
                // if the RecyclerView was showing the own-proposal adapter.
                initializeAdapter();
                getFreelancerStatus(clientIdList);
            } catch (JSONException e) {
                Log.d("TAG", "onSuccess: " + e);
            }
        }, url, params, headers);
    }

    /**
     * Asks the server which of the given freelancer ids are online and sets those rows' online
     * flag to true. The reply must be a bare JSON array of user ids. For each id, every row whose
     * freelancer id matches, ignoring case, is replaced by an online copy. Rows are never set
     * offline here. Example: sending ["3","7"] and receiving ["7"] marks the rows of freelancer 7
     * online and leaves row 3's flag as loaded.
     */
    private void getFreelancerStatus(ArrayList<String> freelancerIdList) {
        // The id list is sent as it is, so ids repeated across pages appear more than once.
        JSONArray jsonArray = new JSONArray(freelancerIdList);
        tlapi.makeAPICallforOnlineUsers(result -> {
            try {
                JSONArray jsonArray1 = new JSONArray(result);
                for (int i = 0; i < jsonArray1.length(); i++) {
                    String fId;
                    String user_id = jsonArray1.getString(i);
                    // Every row is copied even though only matches are stored, so each returned id
                    // costs one full pass over the list.
                    int size = persons.size();
                    for (int k = 0; k < size; k++) {
                        ProjectProposalList item = new ProjectProposalList();
                        item.setSelf(persons.get(k).getSelf());
                        item.setListCountTotal(persons.get(k).getListCountTotal());
                        item.setListCountActive(persons.get(k).getListCountActive());
                        item.setListCountMessaged(persons.get(k).getListCountMessaged());
                        item.setListCountShortlisted(persons.get(k).getListCountShortlisted());
                        item.setListCountArchived(persons.get(k).getListCountArchived());
                        item.setMaxBudget(persons.get(k).getMaxBudget());
                        item.setProposalID(persons.get(k).getProposalID());
                        item.setProposalReceiverID(persons.get(k).getProposalReceiverID());
                        item.setProposalCreatedAt(persons.get(k).getProposalCreatedAt());
                        item.setProposalFirstButtonText(persons.get(k).getProposalFirstButtonText());
                        item.setProposalWorkID(persons.get(k).getProposalWorkID());
                        item.setProposalRejectButton(persons.get(k).getProposalRejectButton());
                        item.setProposalWithdrawButton(persons.get(k).getProposalWithdrawButton());
                        item.setProposalunreadmessages(persons.get(k).getProposalunreadmessages());
                        item.setElite(persons.get(k).getElite());
                        item.setFeatured(persons.get(k).getFeatured());
                        item.setRecommended(persons.get(k).getRecommended());
                        item.setShortlisted(persons.get(k).getShortlisted());
                        item.setAcquaintance(persons.get(k).getAcquaintance());
                        item.setProMember(persons.get(k).getProMember());
                        item.setFreelancerCreated_at(persons.get(k).getFreelancerCreated_at());
                        item.setFreelancerDetailProfileLink(persons.get(k).getFreelancerDetailProfileLink());
                        item.setFreelancerFullName(persons.get(k).getFreelancerFullName());
                        item.setFreelancerId(persons.get(k).getFreelancerId());
                        fId = persons.get(k).getFreelancerId();
                        item.setFreelancerIsPro(persons.get(k).getFreelancerIsPro());
                        item.setFreelancerLast_access(persons.get(k).getFreelancerLast_access());
                        item.setFreelancerPictureName(persons.get(k).getFreelancerPictureName());
                        item.setFreelancerPictureThumbURL(persons.get(k).getFreelancerPictureThumbURL());
                        item.setFreelancerPublicProfileLink(persons.get(k).getFreelancerPublicProfileLink());
                        item.setFreelancerShortName(persons.get(k).getFreelancerShortName());
                        item.setFreelancerTimezone(persons.get(k).getFreelancerTimezone());
                        item.setFreelancer_U_Service_status(persons.get(k).getFreelancer_U_Service_status());
                        item.setFreelancerVerified(persons.get(k).getFreelancerVerified());
                        item.setFreelancerCountryCode(persons.get(k).getFreelancerCountryCode());
                        item.setGetFreelancerCountryFlag(persons.get(k).getGetFreelancerCountryFlag());
                        item.setGetFreelancerCountryName(persons.get(k).getGetFreelancerCountryName());
                        item.setProfile_profileavgrating(persons.get(k).getProfile_profileavgrating());
                        item.setProfile_badge(persons.get(k).getProfile_badge());
                        item.setProfile_clientFeedbackPercent(persons.get(k).getProfile_clientFeedbackPercent());
                        item.setProfile_deliveryPercent(persons.get(k).getProfile_deliveryPercent());
                        item.setProfile_headline(persons.get(k).getProfile_headline());
                        item.setProfile_id(persons.get(k).getProfile_id());
                        item.setProfile_totalWork(persons.get(k).getProfile_totalWork());
                        item.setProfile_total_feedbacks(persons.get(k).getProfile_total_feedbacks());
                        item.setProfile_total_jobsposted(persons.get(k).getProfile_total_jobsposted());
                        item.setProfile_total_spent(persons.get(k).getProfile_total_spent());
                        item.setProfile_user_id(persons.get(k).getProfile_user_id());
                        item.setStatus_actualvalue(persons.get(k).getStatus_actualvalue());
                        item.setStatus_displayvalue(persons.get(k).getStatus_displayvalue());
                        item.setStatus_label(persons.get(k).getStatus_label());
                        item.setSkills_id(persons.get(k).getSkills_id());
                        item.setSkills_name(persons.get(k).getSkills_name());
                        item.setSkills_tag(persons.get(k).getSkills_tag());
                        item.setSkills_userId(persons.get(k).getSkills_userId());
                        item.setFreelancerOnline(persons.get(k).getFreelancerOnline());
                        // mark the freelancer reported online
                        if (fId.equalsIgnoreCase(user_id)) {
                            item.setFreelancerOnline(true);
                            persons.set(k, item);
                        }
                    }
                    // Notification sits inside the outer loop, so a reply holding three ids
                    // redraws the list three times.
                    if (persons.size() > 0) {
                        notifyAdapter();
                    }
                }
            } catch (JSONException e) {
                Log.d("TAG", "JSON Error: " + e);
            }
        }, jsonArray);
    }

    /**
     * Resets the received-proposal filters to their defaults and the screen to its list state,
     * then reloads from offset 0. getList only sends the request here. initializeAdapter then
     * binds an adapter over the emptied list, and the response fills the list and calls
     * notifyAdapter.
     */
    public void initializeData() {
        persons.clear();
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
        getList(0);
        initializeAdapter();
    }

    /**
     * Runs on first display and on every return from another screen, and reloads the chosen mode
     * each time. "isMyProposal" equal to "1" selects the own-proposal view; otherwise the received
     * list is rebuilt from offset 0. The two "isProposal" branches differ only in that the filter
     * banner is re-shown when isProposal is "1" and a filter is stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        // what to do when proposal is sent
        if (settings.getString("isProposalSent", "").equalsIgnoreCase("1")) {
            showBottomSheet();
        }
        if (settings.getString("isProposal", "")
                .equalsIgnoreCase("1")) {
            if (settings.getString("isMyProposal", "")
                    .equalsIgnoreCase("1")) {
                nonOwnerTab.setVisibility(View.VISIBLE);
                hScroll.setVisibility(View.GONE);
                getMyProposalData();
                initializeMyDataAdapter();
            } else {
                nonOwnerTab.setVisibility(View.GONE);
                hScroll.setVisibility(View.VISIBLE);
                if (settings.getString("filterAppliedProposal",
                        "").equalsIgnoreCase("1")) {
                    tvFilterMsg.setVisibility(View.VISIBLE);

                }
                // A fresh list, not a cleared one: the earlier adapter keeps its own reference,
                // and initializeAdapter below binds a new adapter over this list. getList's
                // response appends to whatever persons refers to when the response arrives.
                persons = new ArrayList<>();
                getList(0);
                initializeAdapter();
            }
        } else {
            // What to do on on resume when proposal is not created
            if (settings.getString("isMyProposal", "")
                    .equalsIgnoreCase("1")) {
                hScroll.setVisibility(View.GONE);
                nonOwnerTab.setVisibility(View.VISIBLE);
                getMyProposalData();
                initializeMyDataAdapter();
            } else {
                hScroll.setVisibility(View.VISIBLE);
                nonOwnerTab.setVisibility(View.GONE);
                persons = new ArrayList<>();
                getList(0);
                initializeAdapter();
            }
        }
    }

    /**
     * Opens a bottom sheet listing page 1 of skill-matched projects, filtered by the stored
     * project-search budget, category and currency. The sheet is shown at once with an empty list.
     * The response fills the list and notifies the adapter, or shows the no-jobs text when the
     * page is empty. A status other than 1 leaves both views as laid out.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showBottomSheet() {
        List<ProjectGetSet> list = new ArrayList<>();
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(
                requireActivity());
        bottomSheetDialog.setContentView(R.layout.project_search_filter_layout);
        RecyclerView recyclerView = bottomSheetDialog
                .findViewById(R.id.proposalRecyclerView);
        TextView tvNoJobsFound = bottomSheetDialog
                .findViewById(R.id.search_filter_no_job_found);
        recyclerView
                .setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setHasFixedSize(true);
        ProjectListRVAdapter adapter = new ProjectListRVAdapter(list);

        recyclerView.setAdapter(adapter);
        String url = tlConstants.projectList;
        // posting the api call
        HashMap<String, String> hashMap = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        DatabaseHandler databaseHandler = new DatabaseHandler(requireActivity());
        HashMap<String, String> databaseLoginMap = databaseHandler.getUserLoginAuthDetails();
        String authToken = databaseLoginMap.get("accesstoken");
        headers.put("authorization", authToken);

        hashMap.put("page", "1");
        hashMap.put("q", "");
        hashMap.put("sort", "");
        hashMap.put("skill_matching", "1");
        // The maximum budget falls back to a currency-specific default only when none is stored:
        // "INR" in any case gives "300000", anything else gives "5000". Example: currency "USD"
        // with no stored value sends pmax "5000".
        if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
            hashMap.put("pmax", settings.getString(
                    "projectFilterMaxVal", "300000"));
        } else {
            hashMap.put("pmax", settings.getString(
                    "projectFilterMaxVal", "5000"));
        }
        hashMap.put("pmin", settings.getString("projectFilterMinVal", ""));
        hashMap.put("category",
                settings.getString("projectFilterCategory", ""));
        hashMap.put("currency", settings.getString("currency", ""));
        Log.d("Request Params", hashMap.toString());

        // Making call
        tlapi.makeAPIcallWithHeaders(result -> {
            // This method will be executed once the request is successful
            Log.d("RESULT", result);
            // Dismisses any progress dialog still held in the dialog field, such as one left by
            // getList.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            try {
                JSONObject jObj = new JSONObject(result);
                int status = jObj.getInt("status");
                if (status == 1) {
                    JSONObject data = jObj.getJSONObject("projects");
                    JSONArray jArray = data.getJSONArray("data");
                    int listLength = jArray.length();
                    if (listLength > 0) {
                        tvNoJobsFound.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < listLength; i++) {
                            JSONObject projObj = jArray.getJSONObject(i);
                            // displayjobtype, title, id, currency, budget, total_proposals, the
                            // addon fields and skills are all required. One missing key stops the
                            // loop; the projects already added stay in the list, but the adapter
                            // is not notified of them.
                            JSONObject jobType = projObj
                                    .getJSONObject("displayjobtype");
                            String title = projObj.getString("title");
                            String projectId = projObj.getString("id");
                            Log.d("ID", projectId);
                            String currency = projObj.getString("currency");

                            String budget = tlConstants.amountSymbol(
                                    projObj.getString("budget"),
                                    currency);
                            String type = jobType
                                    .getString("actualvalue");

                            // Type "3" appends "/Hr"; the formatted amount itself is the same for
                            // both types.
                            if (type.equalsIgnoreCase("3")) {
                                budget = tlConstants.amountSymbol(
                                        projObj.getString("budget"),
                                        currency) + "/Hr";
                            }

                            String totalbids = projObj
                                    .getString("total_proposals");
                            String featured = projObj
                                    .getString("featured");
                            String addonsNDA = projObj
                                    .getString("addon_nda");
                            String addonRecruiter = projObj
                                    .getString("addon_recruiter");
                            String addonPrivate = projObj
                                    .getString("addon_private");
                            String addonUrgent = projObj
                                    .getString("addon_urgent");
                            // Tags are joined with ", " after underscores become spaces, and the
                            // regex strips the final separator. Example: "web_design" and "php"
                            // give "Skills: web design, php". With no skills the text stays
                            // "Skills: ".
                            String skills = "Skills: ";
                            JSONArray skillsArray = projObj
                                    .getJSONArray("skills");

                            for (int j = 0; j < skillsArray.length(); j++) {
                                JSONObject skillObj = skillsArray.getJSONObject(j);
                                skills = skills + skillObj.getString("tag").
                                        replace("_", " ") + ", ";
                            }
                            skills = skills.replaceAll(", $", "");
                            list.add(new ProjectGetSet(title, budget, totalbids,
                                    skills, projectId, featured, addonsNDA,
                                    addonPrivate, addonRecruiter, addonUrgent));
                        }

                        // One notification after the whole page is added.
                        adapter.notifyDataSetChanged();
                    } else {
                        tvNoJobsFound.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }

            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, url, hashMap, headers);
        bottomSheetDialog.show();
    }

    /**
     * Builds a new received-proposals adapter over the current persons reference and sets it on
     * the RecyclerView. This replaces the own-proposal adapter if that one was shown.
     */
    public void initializeAdapter() {
        adapter = new RVProposalAdapter(persons, ProposalReceivedFragment.this);
        rv.setAdapter(adapter);
    }


    /**
     * Does nothing until initializeAdapter has created an adapter; otherwise it invalidates every
     * row.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyItemRangeChanged(0, persons.size());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Counterpart of notifyAdapter for the own-proposal adapter; does nothing while that adapter
     * is null.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void notifyMyAdapter() {
        if (adapters != null) {
            adapters.notifyItemRangeChanged(0, persons.size());
            adapters.notifyDataSetChanged();
        }
    }

    /**
     * Requests up to 10 received proposals, starting at offset pageNo, with the stored filters,
     * and appends the parsed rows to persons. The offset is saved first so the scroll listener can
     * derive the next one. The page size is saved on success for the end-of-list check. On status
     * 1 it also sets the tab labels and the owner or non-owner tab row, re-arms paging and asks
     * for online status. Otherwise it shows an empty state or an alert.
     */
    @SuppressLint("SetTextI18n")
    private void getList(int pageNo) {
        editor.putInt("page_num", pageNo);
        editor.apply();
        // A new dialog is created on every call, replacing the reference to any previous one.
        dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage("Please wait...");
        if (!dialog.isShowing() && dialog != null) {
            dialog.show();
        }
        String url = tlConstants.getProjectProposal;
        // posting the api call
        HashMap<String, String> hashMap = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
        HashMap<String, String> databaseLoginMap = databaseHandler.getUserLoginAuthDetails();
        databaseUserMap = databaseHandler.getUserBasicDetails();
        String authToken = databaseLoginMap.get("accesstoken");
        headers.put("authorization", authToken);

        hashMap.put("jobId", id);
        // dontshowreject is sent as stored, and is empty if never set.
        hashMap.put("dontshowreject", settings
                .getString("dontshowreject", ""));
        // List "all" and sort "all" are used only when the keys were never written. initializeData
        // writes "0" and "" instead.
        String shortlisted = settings.getString("shortlisted",
                "all");
        String shortVal = settings.getString("sort", "all");
        // Sort values are matched ignoring case: "latest" and "best" are sent in lower case, and
        // "pricehigh" becomes "budgethighlow". Example: a stored "PriceHigh" is sent as
        // "budgethighlow"; an empty sort is sent empty.
        if (shortVal.equalsIgnoreCase("latest")) {
            shortVal = "latest";
        }
        if (shortVal.equalsIgnoreCase("best")) {
            shortVal = "best";
        }
        if (shortVal.equalsIgnoreCase("pricehigh")) {
            shortVal = "budgethighlow";
        }
        // A stored sort of "pricelow" sends "budgetlowhigh"; every other value is sent as mapped above.
        String sort = shortVal.equalsIgnoreCase("pricelow") ? "budgetlowhigh" : shortVal;

        // The "show" preference is sent as freelancerType.
        hashMap.put("freelancerType", settings.getString("show",
                "all"));

        hashMap.put("list", shortlisted);
        hashMap.put("sort", sort);
        hashMap.put("budgetMax", settings.getString("proposalFilterMaxVal",
                ""));
        hashMap.put("budgetMin", settings.getString("proposalFilterMinVal",
                ""));
        hashMap.put("ratingMax", settings.getString(
                "proposalFilterMaxValRating", ""));
        hashMap.put("ratingMin", settings.getString(
                "proposalFilterMinValRating", ""));
        // record is the page size. skip carries the offset exactly as passed, which the scroll
        // listener steps by 10: getList(20) sends skip "20".
        hashMap.put("record", "10");
        String pNo = String.valueOf(pageNo);
        hashMap.put("skip", pNo);

        Log.d("project proposals", "project proposals getList: " + hashMap);
        // Making call
        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT", "project proposals result: " + result);
            // The progress dialog is dismissed only while the fragment is visible and its activity
            // is not finishing; otherwise the dismissal is skipped.
            if (dialog != null && isVisible()) {
                if (dialog.isShowing()) {
                    if(!requireActivity().isFinishing()) {
                        dialog.dismiss();
                    }
                }
            }
            // The pull-to-refresh spinner stops before parsing, so it also stops when parsing
            // fails.
            swipeContainer.setRefreshing(false);
            try {
                JSONObject jObj = new JSONObject(result);
                // Only a status of 1 counts as success.
                int status = JSONExtractor.getTLJSONInteger(jObj, "status");
                if (status == 1) {
                    // A self value of "0" switches to the non-owner tab row and hides the filter
                    // button. Any other value shows the owner's filter tabs and the button.
                    isSelf = JSONExtractor.getTLJSONString(jObj, "self");
                    // setting up the self param
                    if (isSelf.equalsIgnoreCase("0")) {
                        hScroll.setVisibility(View.GONE);
                        nonOwnerTab.setVisibility(View.VISIBLE);
                        btnApplyFilter.setVisibility(View.GONE);
                    } else {
                        hScroll.setVisibility(View.VISIBLE);
                        nonOwnerTab.setVisibility(View.GONE);
                        btnApplyFilter.setVisibility(View.VISIBLE);
                    }
                    // to make the proposals tab visible and invisible according to the proposal
                    if (!settings.getString("isProposal", "")
                            .equalsIgnoreCase("1")) {
                        if (isSelf.equalsIgnoreCase("0")) {
                            hScroll.setVisibility(View.GONE);
                            nonOwnerTab.setVisibility(View.VISIBLE);
                        } else {
                            hScroll.setVisibility(View.VISIBLE);
                            nonOwnerTab.setVisibility(View.GONE);
                        }
                    }
                    /*
                     * setting up the some values
                     */
                    // List Count Details *********
                    JSONObject listCount = jObj.getJSONObject("listcount");
                    String listCountTotal = String.valueOf(JSONExtractor.
                            getTLJSONInteger(listCount, "total"));
                    // Both "All" labels show the total. The shortlisted, messaged and archived
                    // labels show their own counts, while the active count is only copied into
                    // each row.
                    tvAllProposal.setText("All Proposals (" + listCountTotal + ")");
                    tvAllProposalNonOwner.setText("All Proposals (" + listCountTotal + ")");
                    String listCountActive = String.valueOf(JSONExtractor.
                            getTLJSONInteger(listCount, "active"));
                    String listCountShortlisted = String.valueOf(JSONExtractor.
                            getTLJSONInteger(listCount, "shortlisted"));
                    tvShortlisted.setText("Shortlisted (" + listCountShortlisted + ")");
                    String listCountMessaged = String.valueOf(JSONExtractor.
                            getTLJSONInteger(listCount, "messaged"));
                    tvMessaged.setText("Messaged (" + listCountMessaged + ")");
                    String listCountArchived = String.valueOf(JSONExtractor.
                            getTLJSONInteger(listCount, "archived"));
                    tvArchived.setText("Archived (" + listCountArchived + ")");
                    // List details end *******
                    int maxBudget = JSONExtractor.getTLJSONInteger(jObj, "maxBudget");
                    String proposalID, proposalReceiverID,
                            proposalCreatedAt, proposalFirstButtonText, proposalWorkID,
                            proposalunreadmessages;
                    Boolean proposalRejectButton, proposalWithdrawButton,
                            elite, featured, recommended, shortListed;

                    JSONArray jArray = jObj.getJSONArray("proposals");
                    int listLength = jArray.length();
                    // Saved for the scroll listener, which stops paging once a page returns fewer
                    // than 10 rows.
                    editor.putInt("listLength", listLength);
                    editor.apply();
                    // Extract data from json and store into ArrayList as class objects
                    for (int i = 0; i < listLength; i++) {
                        JSONObject proObj = jArray.getJSONObject(i);
                        ProjectProposalList item = new ProjectProposalList();
                        // Every row of the page carries the same list counts and maxBudget from
                        // the top level of the response.
                        item.setSelf(isSelf);
                        item.setListCountTotal(listCountTotal);
                        item.setListCountActive(listCountActive);
                        item.setListCountMessaged(listCountMessaged);
                        item.setListCountShortlisted(listCountShortlisted);
                        item.setListCountArchived(listCountArchived);
                        item.setMaxBudget(maxBudget);
                        workId = JSONExtractor.getTLJSONString(proObj, "work_id");
                        proposalID = JSONExtractor.getTLJSONString(proObj, "id");
                        item.setProposalID(proposalID);
                        proposalReceiverID = JSONExtractor.getTLJSONString(proObj, "receiver_id");
                        item.setProposalReceiverID(proposalReceiverID);
                        proposalCreatedAt = JSONExtractor.getTLJSONString(proObj, "createdAt");
                        item.setProposalCreatedAt(proposalCreatedAt);
                        proposalFirstButtonText = JSONExtractor.getTLJSONString(proObj, "firstbtntext");
                        item.setProposalFirstButtonText(proposalFirstButtonText);
                        proposalWorkID = JSONExtractor.getTLJSONString(proObj, "work_id");
                        item.setProposalWorkID(proposalWorkID);
                        proposalRejectButton = JSONExtractor.getTLJSONBoolean(proObj, "rejectbutton");
                        item.setProposalRejectButton(proposalRejectButton);
                        proposalWithdrawButton = JSONExtractor.getTLJSONBoolean(proObj, "withdrawbutton");
                        item.setProposalWithdrawButton(proposalWithdrawButton);
                        proposalunreadmessages = JSONExtractor.getTLJSONString(proObj, "unreadmessages");
                        item.setProposalunreadmessages(proposalunreadmessages);
                        elite = JSONExtractor.getTLJSONBoolean(proObj, "elite");
                        item.setElite(elite);
                        featured = JSONExtractor.getTLJSONBoolean(proObj, "featured");
                        item.setFeatured(featured);
                        recommended = JSONExtractor.getTLJSONBoolean(proObj, "recommended");
                        item.setRecommended(recommended);
                        shortListed = JSONExtractor.getTLJSONBoolean(proObj, "shortlisted");
                        item.setShortlisted(shortListed);
                        // To check if process is acquainted or not
                        if (proObj.has("acquaintance")) {
                            boolean acquainted = JSONExtractor.
                                    getTLJSONBoolean(proObj, "acquaintance");
                            item.setAcquaintance(acquainted);
                        }
                        // object of freelancer
                        JSONObject freelancer = JSONExtractor.getTLJSONObject(proObj, "freelancer");
                        // checking if the user is pro
                        item.setProMember(JSONExtractor.getTLJSONBoolean(freelancer, "isPro"));
                        item.setFreelancerCreated_at(JSONExtractor.getTLJSONString(freelancer, "created_at"));
                        item.setFreelancerDetailProfileLink(JSONExtractor.getTLJSONString(freelancer, "detailProfileLink"));
                        item.setFreelancerFullName(JSONExtractor.getTLJSONString(freelancer, "fullName"));
                        item.setFreelancerId(JSONExtractor.getTLJSONString(freelancer, "id"));
                        // Each parsed freelancer id joins clientIdList for the status query after
                        // the loop.
                        clientIdList.add(JSONExtractor.getTLJSONString(freelancer, "id"));
                        item.setFreelancerIsPro(JSONExtractor.getTLJSONBoolean(freelancer, "isPro"));
                        item.setFreelancerLast_access(JSONExtractor.getTLJSONString(freelancer, "last_access"));
                        item.setFreelancerOnline(JSONExtractor.getTLJSONBoolean(freelancer, "online"));
                        item.setFreelancerPictureName(JSONExtractor.getTLJSONString(freelancer, "picturename"));
                        item.setFreelancerPictureThumbURL(JSONExtractor.getTLJSONString(freelancer, "pictureThumbURL"));
                        item.setFreelancerPublicProfileLink(JSONExtractor.getTLJSONString(freelancer, "publicProfileLink"));
                        item.setFreelancerShortName(JSONExtractor.getTLJSONString(freelancer, "shortName"));
                        item.setFreelancerTimezone(JSONExtractor.getTLJSONString(freelancer, "timezone"));
                        item.setFreelancer_U_Service_status(JSONExtractor.getTLJSONString(freelancer, "uservice_status"));
                        item.setFreelancerVerified(JSONExtractor.getTLJSONString(freelancer, "verified"));
                        // object of freelancer country
                        JSONObject freelancerCountry = JSONExtractor.getTLJSONObject(freelancer, "country");
                        item.setFreelancerCountryCode(JSONExtractor.getTLJSONString(freelancerCountry, "code"));
                        item.setGetFreelancerCountryFlag(JSONExtractor.getTLJSONString(freelancerCountry, "flag"));
                        item.setGetFreelancerCountryName(JSONExtractor.getTLJSONString(freelancerCountry, "name"));
                        // Profile object
                        JSONObject profile = JSONExtractor.getTLJSONObject(proObj, "profile");
                        item.setProfile_profileavgrating(JSONExtractor.getTLJSONString(profile, "avgrating"));
                        item.setProfile_badge(JSONExtractor.getTLJSONString(profile, "badge"));
                        item.setProfile_clientFeedbackPercent(JSONExtractor.getTLJSONString(profile, "clientFeedbackPercent"));
                        item.setProfile_deliveryPercent(JSONExtractor.getTLJSONString(profile, "deliveryPercent"));
                        item.setProfile_headline(JSONExtractor.getTLJSONString(profile, "headline"));
                        item.setProfile_id(JSONExtractor.getTLJSONString(profile, "id"));
                        item.setProfile_totalWork(JSONExtractor.getTLJSONString(profile, "totalWork"));
                        item.setProfile_total_feedbacks(JSONExtractor.getTLJSONString(profile, "total_feedbacks"));
                        item.setProfile_total_jobsposted(JSONExtractor.getTLJSONString(profile, "total_jobsposted"));
                        item.setProfile_total_spent(JSONExtractor.getTLJSONString(profile, "total_spent"));
                        item.setProfile_user_id(JSONExtractor.getTLJSONString(profile, "user_id"));
                        // Object of status
                        JSONObject statusObject = JSONExtractor.getTLJSONObject(proObj, "status");
                        item.setStatus_actualvalue(JSONExtractor.getTLJSONString(statusObject, "actualvalue"));
                        item.setStatus_displayvalue(JSONExtractor.getTLJSONString(statusObject, "displayvalue"));
                        item.setStatus_label(JSONExtractor.getTLJSONString(statusObject, "label"));
                        JSONArray skill_array = JSONExtractor.getTLJSONArray(proObj, "skills");
                        // Same flattening as in updateList: each value is followed by " ," and the
                        // final character is removed.
                        if (skill_array.length() > 0) {
                            String skillID, skillName, skillTag, skillUserId;
                            String temp_skill_id = "";
                            String temp_skill_name = "";
                            String temp_skill_tag = "";
                            String temp_user_id = "";

                            for (int j = 0; j < skill_array.length(); j++) {
                                JSONObject object1 = skill_array.getJSONObject(j);

                                skillID = JSONExtractor.getTLJSONString(object1, "id");
                                temp_skill_id = temp_skill_id + skillID + " ,";
                                skillName = JSONExtractor.getTLJSONString(object1, "name");
                                temp_skill_name = temp_skill_name + skillName + " ,";
                                skillTag = JSONExtractor.getTLJSONString(object1, "tag");
                                temp_skill_tag = temp_skill_tag + skillTag + " ,";
                                skillUserId = JSONExtractor.getTLJSONString(object1, "user_id");
                                temp_user_id = temp_user_id + skillUserId + " ,";
                            }
                            temp_skill_id = temp_skill_id.substring(0, temp_skill_id.length() - 1);
                            temp_skill_name = temp_skill_name.substring(0, temp_skill_name.length() - 1);
                            temp_skill_tag = temp_skill_tag.substring(0, temp_skill_tag.length() - 1);
                            temp_user_id = temp_user_id.substring(0, temp_user_id.length() - 1);

                            item.setSkills_id(temp_skill_id);
                            item.setSkills_name(temp_skill_name);
                            item.setSkills_tag(temp_skill_tag);
                            item.setSkills_userId(temp_user_id);
                        }
                        // The RecyclerView is made visible only when at least one row is parsed;
                        // an empty page leaves its visibility unchanged.
                        rv.setVisibility(View.VISIBLE);
                        persons.add(item);
                    }
                    Log.d("Person Length", (persons.size() + ""));
                    // Re-arms paging now that the page has been added.
                    loading = true;
                    // The status request is only sent here; its reply later flips matching rows
                    // online. notifyAdapter draws the new rows immediately.
                    getFreelancerStatus(clientIdList);
                    notifyAdapter();
                } else {
                    // A failure that carries a self flag shows the empty-state message and hides
                    // the list and the filter. A non-owner ("0") sees a centred "No Proposals
                    // Found"; anyone else gets the invite button and panel. A failure without self
                    // shows the server message, which must then be present, in an alert.
                    if (jObj.has("self")) {
                        swipeContainer.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        btnApplyFilter.setVisibility(View.GONE);
                        if (jObj.getString("self").equalsIgnoreCase("0")) {
                            btnInvite.setVisibility(View.GONE);
                            rlInvite.setVisibility(View.GONE);
                            tvMessage.setGravity(Gravity.CENTER_HORIZONTAL
                                    | Gravity.CENTER_VERTICAL);
                            tvMessage.setText("No Proposals Found");
                        } else {
                            btnInvite.setVisibility(View.VISIBLE);
                            rlInvite.setVisibility(View.VISIBLE);
                        }
                    } else {
                        String message = jObj.getString("message");
                        open(message);
                    }
                }

            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }

        }, url, hashMap, headers);
    }

    /**
     * Shows a message in a one-button alert; the OK handler does nothing beyond the default
     * dismissal.
     */
    public void open(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton("OK", (dialog, which) -> {

        });
        builder.show();
    }

    /**
     * Disconnects before the view is torn down, so Pusher events stop reaching handlers that touch
     * this view's widgets. The next onCreateView opens a new connection.
     */
    @Override
    public void onDestroyView() {
        if (pusher != null) {
            pusher.disconnect();
            pusher = null;
        }
        super.onDestroyView();
    }
}
