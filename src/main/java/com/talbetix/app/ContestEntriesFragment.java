/*
 * Shows the entries submitted to one contest in a RecyclerView, using the contest id stored under
 * "contest_id". Each load goes through initializeData, which resets the stored entry-filter
 * preferences to their defaults, starts a new empty list and calls getList. initializeAdapter must
 * then bind that same list, because the getList reply appends entries to persons and calls
 * notifyAdapter. The reply's "is_self" flag is kept in isself and decides what the shared bottom
 * button does: commit an entry through commitEntry, or open the freelancer invite screen. Filters
 * chosen in EntriesFilter are picked up in onResume through the "filterAppliedEntries" preference.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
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

public class ContestEntriesFragment extends Fragment implements RecyclerView.OnItemTouchListener {

    private RecyclerView rv;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Backing list of the current adapter; it is replaced by a new empty list before each load and
     * filled by the getList reply.
     */
    private List<EntriesReceivedGetSet> persons;
    TextView tvProposalReceived, tvFilterMsg, tvProposalShortlisted, tvProposalRejected, tvMessage, tvActiveProposal;
    RelativeLayout rlInvite;
    Button btnApplyFilter, btnInvite, btnCommitEntry;
    /**
     * Contest id read once in onCreateView and sent as the "id" parameter of both requests; an
     * empty string if no contest id was stored.
     */
    String id;
    DatabaseHandler databaseHandler;
    TLAPI tlapi;
    LinearLayoutManager llm;
    RVEnteriesAdapter adapter;
    /**
     * Shared by getList and commitEntry; each request overwrites it with a new progress dialog,
     * and the reply dismisses whatever this field holds at that time.
     */
    ProgressDialog dialog;
    TLConstants tlConstants;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    HashMap<String, String> databaseUserMap;
    /**
     * "1" when the last successful list reply said the user owns the contest, otherwise "0"; it
     * stays "0" until the first reply arrives, so an early tap on the commit button tries to
     * commit.
     */
    String isself = "0";
    GestureDetector mGestureDetector;
    private boolean loading = true;
    private Tracker mTracker;

    /**
     * Callback for a tap on a list row, given the row view and its adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    private OnItemClickListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_entries_received, container, false);
        rv = (RecyclerView) v.findViewById(R.id.rventeriesreceived);
        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        // Every filter key read and written in this class lives in this private preferences file;
        // the one editor is reused by all handlers, and each batch of writes ends with apply().
        settings = getActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getActivity());
        id = settings.getString("contest_id", "");
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        tvProposalReceived = (TextView) v.findViewById(R.id.tvProposalsReceived);
        tvActiveProposal = (TextView) v.findViewById(R.id.tvActiveProposal);
        tvProposalShortlisted = (TextView) v.findViewById(R.id.tvProposalShortlisted);
        tvProposalRejected = (TextView) v.findViewById(R.id.tvProposalRejected);
        tvMessage = (TextView) v.findViewById(R.id.tvMessage);
        btnApplyFilter = (Button) v.findViewById(R.id.btnApplyFilter);
        btnInvite = (Button) v.findViewById(R.id.btnInvite);
        rlInvite = (RelativeLayout) v.findViewById(R.id.rlInvite);
        tvFilterMsg = (TextView) v.findViewById(R.id.tvFilterMsg);
        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        btnCommitEntry = (Button) v.findViewById(R.id.btnCommitEntry);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        // The application object must be an AnalyticsApplication, or this cast fails when the view
        // is created.
        mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("find_contest")
                .setLabel(id)
                .setAction("viewed_entriessTab")
                .build());

        // This reflects the stored flag only at creation; initializeData at the end of this method
        // clears the flag and hides the notice again before the first load.
        if (settings.getString("filterAppliedEntries", "").equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
        } else {
            tvFilterMsg.setVisibility(View.GONE);
        }

        // Pull-to-refresh drops any filter: it stores the same defaults initializeData writes
        // (rating 0 to 5, all groups, rejected entries hidden, shortlisted off), then rebuilds and
        // rebinds the list; the getList reply stops the spinner.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                tvFilterMsg.setVisibility(View.GONE);
                editor.putString("entriesshortlisted", "0");
                editor.putString("entriesshow", "all");
                editor.putString("entriesdontshowreject", "1");
                editor.putString("entriesFilterMaxValRating", "5");
                editor.putString("entriesFilterMinValRating", "0");
                editor.putString("filterAppliedEntries", "");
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

        // The filter notice doubles as a clear-filter control: tapping it resets the view and the
        // filter keys like a refresh and reloads the list.
        tvFilterMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rlInvite.setVisibility(View.GONE);
                tvMessage.setVisibility(View.GONE);
                swipeContainer.setVisibility(View.VISIBLE);
                btnApplyFilter.setVisibility(View.VISIBLE);
                tvFilterMsg.setVisibility(View.GONE);
                editor.putString("entriesshortlisted", "0");
                editor.putString("entriesshow", "all");
                editor.putString("entriesdontshowreject", "1");
                editor.putString("entriesFilterMaxValRating", "5");
                editor.putString("entriesFilterMinValRating", "0");
                editor.putString("filterAppliedEntries", "");
                editor.apply();
                initializeData();
                initializeAdapter();
            }
        });

        // The action follows isself from the latest list reply: "0" commits an entry for this
        // contest, "1" clears the freelancer-search filter keys, setting the group to "all", and
        // opens the invite screen with a scale transition.
        btnCommitEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isself.equals("0")) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("contest_detail")
                            .setLabel(id)
                            .setAction("try_commitEntry")
                            .build());
                    commitEntry(id);
                } else {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("post_project")
                            .setLabel(id)
                            .setAction("try_inviteF")
                            .build());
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
                    editor.apply();
                    Intent i = new Intent(getActivity(), InviteFreelancer.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.cpf_scale, R.anim.cpt_scale);
                }
            }
        });

        // Opens the filter screen; when "filterAppliedEntries" is "1" on return, onResume reloads
        // the list with the stored filters.
        btnApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), EntriesFilter.class);
                startActivity(i);
            }
        });

        // Same as the owner branch of the commit button, but without the analytics event or the
        // transition animation.
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                editor.apply();
                Intent i = new Intent(getActivity(), InviteFreelancer.class);
                startActivity(i);
            }
        });

        initializeData();
        initializeAdapter();
        return v;
    }

    /**
     * Posts the contest id with the stored access token; on status 1 the button becomes a grey,
     * disabled "Commited" marker, otherwise the server's message is shown in a dialog.
     */
    private void commitEntry(String id) {
        dialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String url = tlConstants.commitEntry;
        HashMap<String, String> parms = new HashMap<>();
        HashMap<String, String> userLoginAuthDetails = databaseHandler.getUserLoginAuthDetails();
        parms.put("access_token", userLoginAuthDetails.get("accesstoken"));
        parms.put("id", id);

        // Log the request without the access token
        HashMap<String, String> logParms = new HashMap<>(parms);
        logParms.remove("access_token");
        Log.d("Params", logParms + "");

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed before the isAdded check, so it does not stay on screen
                // after the fragment has left.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.d("RESULT", result);
                // A screen left before the reply has no activity to show it in.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    // getInt throws when "status" is missing; the exception is only logged,
                    // leaving the button unchanged and showing no message.
                    int status = object.getInt("status");
                    if (status != 1) {
                        String message = object.getString("message");
                        open(message);
                    } else {
                        btnCommitEntry.setText("Commited");
                        btnCommitEntry.setBackgroundColor(btnCommitEntry.getResources().getColor(R.color.gray));
                        btnCommitEntry.setEnabled(false);
                    }
                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, url, parms);
    }

    /**
     * Resets the screen to the plain list state and every entry filter key to its default, so each
     * call loads the unfiltered list. persons is replaced before getList so earlier entries are
     * not kept, and callers must call initializeAdapter afterwards so the adapter wraps the new
     * list.
     */
    public void initializeData() {
        rlInvite.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);
        swipeContainer.setVisibility(View.VISIBLE);
        btnApplyFilter.setVisibility(View.VISIBLE);
        tvFilterMsg.setVisibility(View.GONE);
        editor.putString("entriesshortlisted", "0");
        editor.putString("entriesshow", "all");
        editor.putString("entriesdontshowreject", "1");
        editor.putString("entriesFilterMaxValRating", "5");
        editor.putString("entriesFilterMinValRating", "0");
        editor.putString("filterAppliedEntries", "");
        editor.apply();
        persons = new ArrayList<>();
        getList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when a filter has been applied. initializeData is not used here because it
        // would overwrite the filter keys that getList is about to read.
        if (settings.getString("filterAppliedEntries", "").equalsIgnoreCase("1")) {
            tvFilterMsg.setVisibility(View.VISIBLE);
            persons = new ArrayList<>();
            getList();
            initializeAdapter();
        }
    }

    /**
     * Binds a new adapter over the current persons list, passing this fragment as its second
     * argument.
     */
    public void initializeAdapter() {
        adapter = new RVEnteriesAdapter(persons, this);
        rv.setAdapter(adapter);
    }

    /**
     * Called from the getList reply, so adapter must already be set; pairing each load with
     * initializeAdapter ensures that.
     */
    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the contest's entries using the filters stored in preferences, with defaults for
     * missing keys, and appends each returned entry to persons.
     */
    private void getList() {
        dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage("Please wait...");
        if (!dialog.isShowing() && dialog != null) {
            dialog.show();
        }
        String url = tlConstants.entriesList;
        HashMap<String, String> parms = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(getActivity());
        HashMap<String, String> userLoginAuthDetails = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();
        parms.put("access_token", userLoginAuthDetails.get("accesstoken"));
        parms.put("id", id);
        // Preference keys map onto request fields: "entriesshow" becomes freelancerGroup, and the
        // rating bounds become ratingMax and ratingMin, "5" and "0" unless a filter changed them.
        parms.put("dontshowreject", settings.getString("entriesdontshowreject", "0"));
        parms.put("shortlisted", settings.getString("entriesshortlisted", "0"));
        parms.put("freelancerGroup", settings.getString("entriesshow", "all"));
        parms.put("ratingMax", settings.getString("entriesFilterMaxValRating", "5"));
        parms.put("ratingMin", settings.getString("entriesFilterMinValRating", "0"));

        // Log the request without the access token
        HashMap<String, String> logParms = new HashMap<>(parms);
        logParms.remove("access_token");
        Log.d("Request Params", logParms.toString());

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Stops the pull-to-refresh spinner for any reply. A reply with a status other
                // than 1 changes nothing else on screen.
                swipeContainer.setRefreshing(false);
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    if (status == 1) {
                        // Ownership from the reply sets isself, which each new entry also receives
                        // and which the commit button reads.
                        boolean isSelf = object.getBoolean("is_self");
                        if (isSelf) {
                            btnApplyFilter.setVisibility(View.VISIBLE);
                            isself = "1";
                        } else {
                            btnApplyFilter.setVisibility(View.GONE);
                            isself = "0";
                        }
                        Log.d("result", result);
                        JSONArray proposalsJsonArray = object.getJSONArray("entries");
                        // Every field read here must be present. getString throws on a missing
                        // one, which ends the loop, skips the later entries and never reaches
                        // notifyAdapter.
                        for (int i = 0; i < proposalsJsonArray.length(); i++) {
                            JSONObject obj = proposalsJsonArray.getJSONObject(i);
                            String idE = obj.getString("id");
                            String senderId = obj.getString("senderid");
                            String name = obj.getString("name");
                            String picture = obj.getString("picture");
                            String headline = obj.getString("headline");
                            String country = obj.getString("country");
                            String flag = obj.getString("flag");
                            String ratings = obj.getString("ratings");
                            String feedbacks = obj.getString("feedbacks");
                            String online = obj.getString("online");
                            String verified = obj.getString("verified");
                            String uservice_status = obj.getString("uservice_status");
                            String proposalstatus = obj.getString("proposalstatus");
                            String shortlisted = obj.getString("shortlisted");
                            String recommended = obj.getString("recommended");
                            String entryImage = obj.getString("entryimage");
                            String upvotes = obj.getString("upvotes");
                            String uploads = obj.getString("uploads");
                            String appreciate = obj.getString("appreciate");
                            // Boolean.parseBoolean gives true only for "true" in any letter case,
                            // so a value such as "1" counts as false; shortlisted is parsed the
                            // same way.
                            Boolean is_awarded = Boolean.parseBoolean(obj.getString("is_awarded"));
                            EntriesReceivedGetSet erg;
                            // Fields this screen does not receive are filled with empty strings
                            // and true; the last two arguments carry the ownership flag and the
                            // award state.
                            persons.add(erg = new EntriesReceivedGetSet(idE, name, entryImage, headline, country, flag, feedbacks, "", "", "", "", "",
                                    ratings, true, true, true, "", "", "", true, "", true, "", Boolean.parseBoolean
                                    (shortlisted), true, upvotes, uploads, appreciate, isself, is_awarded));
                        }
                        notifyAdapter();
                        // An owner with no entries sees the invite panel and message instead of
                        // the filter and commit buttons; in every other case the panel is hidden
                        // and both buttons are shown.
                        if ((persons.size() == 0) && (isself.equals("1"))) {

                            Log.d("det:", isself + " " + persons.size());
                            rlInvite.setVisibility(View.VISIBLE);
                            btnApplyFilter.setVisibility(View.GONE);
                            tvMessage.setVisibility(View.VISIBLE);
                            btnCommitEntry.setVisibility(View.GONE);
                        } else {
                            rlInvite.setVisibility(View.GONE);
                            btnApplyFilter.setVisibility(View.VISIBLE);
                            tvMessage.setVisibility(View.GONE);
                            btnCommitEntry.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (JSONException e) {
                    Log.d("Exception", e.toString());
                }
            }
        }, url, parms);
    }

    /**
     * Shows msg in a simple alert whose OK button only closes it.
     */
    public void open(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // set dialog message
        alertDialog.setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // create alert dialog
        AlertDialog alertD = alertDialog.create();
        // show it
        alertD.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Hands a tap to mListener with the row's adapter position only when a row lies under the
     * touch, a listener is set and mGestureDetector accepts the event. Returning false leaves the
     * event to the RecyclerView's normal handling.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
