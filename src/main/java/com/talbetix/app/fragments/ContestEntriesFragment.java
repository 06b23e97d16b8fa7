/*
 * Lists the entries submitted to one contest and lets the viewer switch between entry lists, page
 * through them, commit an entry or invite freelancers; the contest id comes from the PREF_TALBETIX
 * shared preferences. Tab clicks store the chosen list type in preferences. Tab clicks, swipe
 * refresh and resume then call getList, whose reply appends parsed entries to the persons list and
 * notifies the adapter built over that same list. The reply's is_self flag decides whether the
 * owner tab bar or the freelancer tab bar shows, and it later routes btnCommitEntry to either
 * commitEntry or the InviteFreelancer screen. Paging state lives in the page_num preference, which
 * getList writes and the scroll listener reads.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.activities.InviteFreelancer;
import com.talbetix.app.adapters.RVEnteriesAdapter;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.EntriesReceivedGetSet;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContestEntriesFragment extends Fragment {

    private RecyclerView rv;
    /**
     * Backing list shared with the adapter; initializeData replaces it with a new list, tab clicks
     * clear it, and getList's reply appends to it.
     */
    private List<EntriesReceivedGetSet> persons;
    /**
     * Progress dialog shared by getList and commitEntry, so each reply dismisses whichever dialog
     * was assigned most recently.
     */
    ProgressDialog dialog;

    TLAPI tlapi;
    TLConstants tlConstants;
    TextView tvAllEntries,tvAllOwner,tvMessaged,tvArchived,tvShortlisted,tvMyEntries,tvMessage,tvFilterMsg;
    Button btnInvite,btnCommitEntry;
    RVEnteriesAdapter adapter;
    RelativeLayout rlInvite;
    private LinearLayout freelancerll;
    private HorizontalScrollView ownerll;
    LinearLayoutManager llm;
    DatabaseHandler databaseHandler;
    HashMap<String,String> databaseUserMap;
    private Tracker mTracker;
    /**
     * id is the contest id read in onCreateView; isself is "1" when the last list reply said the
     * viewer owns the contest, and "0" otherwise, including before any reply arrives.
     */
    String id,isself="0";

    //Swipe Layout
    private SwipeRefreshLayout swipeContainer;

    //Shared preference
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Gates paging. A drag sets it true and a page request sets it false, so a single drag can
     * start at most one extra page request.
     */
    private boolean loading = true;
    /**
     * Scratch values for the scroll listener's end-of-list test, refreshed on every downward
     * scroll.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates R.layout.row_contest, which holds the list, both tab bars, the invite panel and
        // the filter message looked up below.
        View view = inflater.inflate(R.layout.row_contest, container, false);

        rv=view.findViewById(R.id.rv);
        freelancerll=view.findViewById(R.id.freelancerll);
        ownerll=view.findViewById(R.id.ownerll);
        tlapi =new TLAPI(getActivity());
        tlConstants =new TLConstants(getActivity());
        //Shared Preference
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor=settings.edit();
        databaseHandler = new DatabaseHandler(getActivity());

        //Initializing id
        id=settings.getString("contest_id", "");

        //Initialize linear layout manager
        rv.setHasFixedSize(true);
        // Kept in a field so the scroll listener can query the visible positions.
        llm= new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);

        tvAllEntries=view.findViewById(R.id.tvALL);
        tvAllOwner=view.findViewById(R.id.tvAllOwner);
        tvMessaged=view.findViewById(R.id.tvMessaged);
        tvArchived=view.findViewById(R.id.tvArchived);
        tvShortlisted=view.findViewById(R.id.tvShortlisted);
        tvMyEntries=view.findViewById(R.id.tvMyEntries);
        tvMessage=view.findViewById(R.id.msg);
        btnInvite=view.findViewById(R.id.btnInvite);
        rlInvite=view.findViewById(R.id.rlInvite);
        tvFilterMsg=view.findViewById(R.id.tvFilterMsg);

        //Swipe Layout
        swipeContainer = view.findViewById(R.id.scrollView);

        btnCommitEntry =view.findViewById(R.id.btnCommitEntry);


        TLApplication application = (TLApplication) requireActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // Records one analytics event per view creation, labelled with the contest id.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("find_contest")
                .setLabel(id)
                .setAction("viewed_entriessTab")
                .build());


        // The filter message shows only when filterAppliedEntries equals "1", ignoring case; swipe
        // refresh clears that preference.
        if(settings.getString("filterAppliedEntries", "").equalsIgnoreCase("1")){
            tvFilterMsg.setVisibility(View.VISIBLE);
        }
        else{
            tvFilterMsg.setVisibility(View.GONE);
        }

        //Initializing textviews
        tvAllEntries.setTextSize(16);
        // Both ALL tabs start highlighted (16sp, bold, freelancer_bg colour), matching the
        // "allactive" list type that getList falls back to.
        tvAllOwner.setTextSize(16);
        tvAllEntries.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvAllOwner.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvAllEntries.setTextColor(getResources().getColor(R.color.freelancer_bg));
        tvAllOwner.setTextColor(getResources().getColor(R.color.freelancer_bg));

        // Freelancer tab bar: My Entries and ALL restyle only each other. getList(1) sends no skip
        // parameter, because only pages above 1 add one, so the first page is fetched again into
        // the cleared list.
        tvMyEntries.setOnClickListener(
                v -> {
                    persons.clear();
                    tvAllEntries.setTextSize(14);
                    tvAllEntries.setTypeface(Typeface.DEFAULT);
                    tvAllEntries.setTextColor(getResources().getColor(R.color.tl_primary_text));

                    tvMyEntries.setTextSize(16);
                    tvMyEntries.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tvMyEntries.setTextColor(getResources().getColor(R.color.freelancer_bg));

                    // The list type is saved before the request because getList reads it back from
                    // preferences rather than taking it as an argument.
                    editor.putString("entriesshow","myentries");
                    editor.apply();

                    getList(1);

                }
        );

        tvAllEntries.setOnClickListener(
                v -> {

                    persons.clear();
                    tvMyEntries.setTextSize(14);
                    tvMyEntries.setTypeface(Typeface.DEFAULT);
                    tvMyEntries.setTextColor(getResources().getColor(R.color.tl_primary_text));

                    tvAllEntries.setTextSize(16);
                    tvAllEntries.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tvAllEntries.setTextColor(getResources().getColor(R.color.freelancer_bg));

                    editor.putString("entriesshow","allactive");
                    editor.apply();

                    getList(1);
                }
        );

        // Owner tab bar: each of its four tabs dims the other three and highlights itself. The
        // owner ALL tab sends the same "allactive" type as the freelancer ALL tab.
        tvAllOwner.setOnClickListener(v -> {
            persons.clear();
            tvShortlisted.setTextSize(14);
            tvShortlisted.setTypeface(Typeface.DEFAULT);
            tvShortlisted.setTextColor(getResources().getColor(R.color.tl_primary_text));

            tvMessaged.setTextSize(14);
            tvMessaged.setTypeface(Typeface.DEFAULT);
            tvMessaged.setTextColor(getResources().getColor(R.color.tl_primary_text));

           tvArchived.setTextSize(14);
            tvArchived.setTypeface(Typeface.DEFAULT);
            tvArchived.setTextColor(getResources().getColor(R.color.tl_primary_text));

            tvAllOwner.setTextSize(16);
            tvAllOwner.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvAllOwner.setTextColor(getResources().getColor(R.color.freelancer_bg));

            editor.putString("entriesshow", "allactive");
            editor.apply();

            getList(1);

        });
        tvShortlisted.setOnClickListener(v -> {

            persons.clear();
           tvAllOwner.setTextSize(14);
           tvAllOwner.setTypeface(Typeface.DEFAULT);
           tvAllOwner.setTextColor(getResources().getColor(R.color.tl_primary_text));

          tvMessaged.setTextSize(14);
          tvMessaged.setTypeface(Typeface.DEFAULT);
          tvMessaged.setTextColor(getResources().getColor(R.color.tl_primary_text));

           tvArchived.setTextSize(14);
            tvArchived.setTypeface(Typeface.DEFAULT);
            tvArchived.setTextColor(getResources().getColor(R.color.tl_primary_text));

           tvShortlisted.setTextSize(16);
            tvShortlisted.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvShortlisted.setTextColor(getResources().getColor(R.color.freelancer_bg));

            // The strings "myentries", "allactive", "shortlisted", "messaged" and "archived"
            // become the listType request parameter.
            editor.putString("entriesshow","shortlisted");
            editor.apply();

            getList(1);
        });

        tvMessaged.setOnClickListener(
                v -> {

                    persons.clear();
                   tvAllOwner.setTextSize(14);
                   tvAllOwner.setTypeface(Typeface.DEFAULT);
                   tvAllOwner.setTextColor(getResources().getColor(R.color.tl_primary_text));

                  tvShortlisted.setTextSize(14);
                 tvShortlisted.setTypeface(Typeface.DEFAULT);
                 tvShortlisted.setTextColor(getResources().getColor(R.color.tl_primary_text));

                   tvArchived.setTextSize(14);
                    tvArchived.setTypeface(Typeface.DEFAULT);
                    tvArchived.setTextColor(getResources().getColor(R.color.tl_primary_text));

                   tvMessaged.setTextSize(16);
                    tvMessaged.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tvMessaged.setTextColor(getResources().getColor(R.color.freelancer_bg));

                    editor.putString("entriesshow","messaged");
                    editor.apply();

                    getList(1);
                });

        tvArchived.setOnClickListener(
                v -> {

                    persons.clear();

                   tvAllOwner.setTextSize(14);
                   tvAllOwner.setTypeface(Typeface.DEFAULT);
                  tvAllOwner.setTextColor(getResources().getColor(R.color.tl_primary_text));

                 tvShortlisted.setTextSize(14);
                 tvShortlisted.setTypeface(Typeface.DEFAULT);
                 tvShortlisted.setTextColor(getResources().getColor(R.color.tl_primary_text));

                   tvMessaged.setTextSize(14);
                   tvMessaged.setTypeface(Typeface.DEFAULT);
                    tvMessaged.setTextColor(getResources().getColor(R.color.tl_primary_text));

                   tvArchived.setTextSize(16);
                    tvArchived.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tvArchived.setTextColor(getResources().getColor(R.color.freelancer_bg));

                    editor.putString("entriesshow","archived");
                    editor.apply();

                    getList(1);
                });




        //Swipe Listener
        swipeContainer.setOnRefreshListener(
                () -> {
                    // A pull-to-refresh drops any entries filter: rating bounds return to 10 and 0
                    // and the filter flag is cleared before the list is rebuilt. The spinner is
                    // stopped in getList's reply.
                    tvFilterMsg.setVisibility(View.GONE);
                    editor.putString("entriesFilterMaxValRating", "10");
                    editor.putString("entriesFilterMinValRating", "0");
                    editor.putString("filterAppliedEntries", "");
                    // Shared preference
                    editor.apply();
                    // Order matters here: initializeData creates the new list and starts the
                    // request, and initializeAdapter then binds an adapter to that same list.
                    initializeData();
                    initializeAdapter();
                }
        );


        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A new drag re-arms paging after a previous page request cleared the flag.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    loading = true;
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can reach the end of the list, so upward ones are ignored.
                if(dy > 0) {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    // page_num holds next_skip_count from the last reply, or the page passed to
                    // getList if no reply has overwritten it yet.
                    int pageNumMain=settings.getInt("page_num",0);
                    // Paging starts only once more than 10 entries are loaded, so a short first
                    // page never triggers a second request.
                    if (persons.size() > 10) {
                        if (loading) {
                            // The bottom is reached when the first visible position plus the
                            // visible count equals the item count. For example, 15 + 5 == 20
                            // fires, with page_num 20 giving skip "21".
                            if ((visibleItemCount + pastVisiblesItems) == totalItemCount) {
                                loading = false;
                                pageNumMain++;
                                getList(pageNumMain);
                            }
                        }
                    }
                }
            }
        });

        //Color Scheme
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);



        //Set filter Msg
        tvFilterMsg.setOnClickListener(
                v -> {
                    // Restores the list view and reloads with the rating filter preferences left
                    // as they are, unlike swipe refresh, which resets them.
                    rlInvite.setVisibility(View.GONE);
                    tvMessage.setVisibility(View.GONE);
                    swipeContainer.setVisibility(View.VISIBLE);
                    tvFilterMsg.setVisibility(View.GONE);
                    initializeData();
                    initializeAdapter();
                }
        );

        //Commit an entry, or invite freelancers when the contest is the user's own
        btnCommitEntry.setOnClickListener(v -> {
            // isself is "0" until a list reply marks the viewer as owner, so a click before any
            // reply takes the commit path.
            if(isself.equals("0")){

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("contest_detail")
                        .setLabel(id)
                        .setAction("try_commitEntry")
                        .build());
                // Commits to the contest id field, not to an individual entry.
                commitEntry(id);
            }
            else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("post_project")
                        .setLabel(id)
                        .setAction("try_inviteF")
                        .build());
                // Resets every freelancer-search filter preference so InviteFreelancer starts
                // unfiltered, with the group set to "all".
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
                requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }

        });

        // Same filter reset as the owner branch above, but the screen opens without the slide
        // animation.
        btnInvite.setOnClickListener(v -> {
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

            startActivity(new Intent(getActivity(), InviteFreelancer.class));
        });



        return view;
    }

    @SuppressLint("SetTextI18n")
    private void commitEntry(String id){
        // Shows a blocking indeterminate dialog that the reply dismisses.
        dialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);

        String url= tlConstants.commitEntry;

        //Creating parameters
        Map<String, String> params = new HashMap<>();
        Map<String, String> mHeaderParams = new HashMap<>();
        // The access token comes from the local database and is sent as the authorization header.
        String accessToken= databaseHandler.getUserLoginAuthDetails().get("accesstoken");
        mHeaderParams.put("authorization", accessToken);

        //Adding parameters
        params.put("id",id);
        Log.d("Params",""+params);

        tlapi.makeAPIcallWithHeaders(
                // Success Listener
                response -> {
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    Log.d("RESULT", response);
                    // A screen left before the reply has no activity to show it in.
                    if (!isAdded()) {
                        return;
                    }
                    try {

                        JSONObject jsonObject=new JSONObject(response);
                        // getInt throws JSONException when status is missing; that case, like any
                        // parse failure, is only logged.
                        int status=jsonObject.getInt("status");

                        // Status 1 marks the button as committed and disables it, so the same
                        // session cannot send a second commit. Any other status shows the server's
                        // message in an alert.
                        if(status==1){
                            btnCommitEntry.setText("Commited");
                            btnCommitEntry.setBackgroundColor(btnCommitEntry.getResources().getColor(R.color.grey));
                            btnCommitEntry.setEnabled(false);

                        }
                        else {
                            String message=jsonObject.getString("message");
                            open(message);
                        }
                    } catch (JSONException e) {
                        Log.d("JSON Exception",e.toString());
                    }

                },url,params,mHeaderParams);

    }

    /**
     * Hides the invite panel, empty message and filter message, and shows the list. getList(0)
     * then loads the first page, with no skip parameter, into a fresh list.
     */
    public void initializeData(){
        rlInvite.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);
        swipeContainer.setVisibility(View.VISIBLE);
        tvFilterMsg.setVisibility(View.GONE);

        persons = new ArrayList<>();

        //API
        getList(0);

    }

    @Override
    public void onResume() {
        super.onResume();
        initializeData();
        initializeAdapter();
    }

    public void initializeAdapter(){
        // The adapter receives the fragment itself along with the persons list.
        adapter = new RVEnteriesAdapter(persons,this);
        rv.setAdapter(adapter);

    }

    public void notifyAdapter(){
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    private void getList(int page){

        // Written before the request; a successful reply overwrites it with next_skip_count.
        editor.putInt("page_num",page);
        editor.apply();

        // A fresh dialog is created on every call, so the isShowing check is false and the dialog
        // is always shown.
        dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage("Please wait...");

        if (!dialog.isShowing()) {
            if (null != dialog) {
                dialog.show();
            }
        }

        String url= tlConstants.entriesList;

        //Creating parameters
        Map<String, String> params = new HashMap<>();
        Map<String, String> mHeaderParams = new HashMap<>();


        DatabaseHandler db=new DatabaseHandler(getActivity());
        HashMap<String, String> userLoginAuthDetails = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();
        String accessToken=userLoginAuthDetails.get("accesstoken");
        mHeaderParams.put("authorization", accessToken);

        //Adding parameters
        params.put("id",id);
        // Defaults: list type "allactive", and rating bounds 0 to 10 when no entries filter is
        // stored.
        params.put("listType",settings.getString("entriesshow", "allactive"));
        params.put("ratingMax",settings.getString("entriesFilterMaxValRating", "10"));
        params.put("ratingMin",settings.getString("entriesFilterMinValRating", "0"));

        // Pages 0 and 1 both omit skip and fetch the first page; only a larger value is sent, as
        // is, as the skip count.
        if(page>1)
            params.put("skip",String.valueOf(page));

        Log.d("Request Params",params.toString());

        tlapi.makeAPIcallWithHeaders(
                // Success Listener
                response -> {
                    Log.d("RESULT",response);

                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Stops the pull-to-refresh spinner whether or not the reply parses.
                    swipeContainer.setRefreshing(false);
                    try {

                        JSONObject jsonObject=new JSONObject(response);

                        int status=jsonObject.getInt("status");

                        // Any status other than 1 leaves the list, tabs and counts unchanged; only
                        // the dialog and the spinner are cleared.
                        if(status==1){

                            // An owner gets the four-tab owner bar and no top invite button;
                            // anyone else gets the two-tab freelancer bar.
                            if(jsonObject.getBoolean("is_self")){
                                ownerll.setVisibility(View.VISIBLE);
                                freelancerll.setVisibility(View.GONE);
                                btnInvite.setVisibility(View.GONE);
                                isself="1";
                            }
                            else {
                                ownerll.setVisibility(View.GONE);
                                freelancerll.setVisibility(View.VISIBLE);
                                isself="0";
                            }

                            // Saves the ownership flag as contest_owner in preferences, as the
                            // same "1"/"0" string.
                            editor.putString("contest_owner", isself);
                            editor.apply();
                            Log.d("result",response);

                            String allEntries=jsonObject.getString("totalRecords");
                            String myEntriesCount=jsonObject.getString("myEntriesCount");
                            String shortlisted=jsonObject.getString("shortlistedRecords");
                            String messaged=jsonObject.getString("totalMessaged");
                            String archive=jsonObject.getString("rejectedProposals");
                            // Read as an int, so a missing or non-numeric next_skip_count aborts
                            // the rest of this reply through the JSONException handler.
                            int nextSkip=jsonObject.getInt("next_skip_count");

                            // Both ALL tabs show totalRecords, so the owner and freelancer bars
                            // agree on the count.
                            tvAllEntries.setText("ALL (" + allEntries + ")");
                            tvAllOwner.setText("ALL (" + allEntries + ")");
                            tvMyEntries.setText("My Entries (" + myEntriesCount + ")");
                            tvShortlisted.setText("Shortlisted (" + shortlisted + ")");
                            tvMessaged.setText("Messaged (" + messaged + ")");
                            tvArchived.setText("Archived (" + archive + ")");
                            editor.putInt("page_num", nextSkip);
                            editor.apply();
                            JSONArray jsonArray=jsonObject.getJSONArray("entries");

                            // Each entry needs the freelancer, country and profile objects; a
                            // missing one throws and stops the loop, which is then only logged.
                            for (int i=0;i< jsonArray.length();i++){

                                JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                JSONObject freelancerObj=jsonObject1.getJSONObject("freelancer");
                                JSONObject countryObj=freelancerObj.getJSONObject("country");
                                JSONObject profileObj=jsonObject1.getJSONObject("profile");
                                // This local id is the entry's id and shadows the contest id field
                                // inside the loop.
                                String id=jsonObject1.getString("id");
                                String image=freelancerObj.getString("shortName");
                                String country=countryObj.getString("name");
                                String countryFlag=countryObj.getString("flag");
                                String rating=profileObj.getString("avgrating");
                                Boolean isShortlisted=jsonObject1.getBoolean("shortlisted");

                                String entryimage=jsonObject1.getString("entryimage");
                                String upvote=jsonObject1.getString("upvotes");
                                Boolean appreciate=jsonObject1.getBoolean("appreciate");
                                // is_awarded is read as a string and parsed, so only "true",
                                // ignoring case, gives true; any other value gives false.
                                Boolean isAwarded=Boolean.parseBoolean(jsonObject1.getString("is_awarded"));
                                Log.d("TAG", "vote param onCreate: "+appreciate);


                                // Entry fields not present in the reply are filled with empty
                                // strings or true. entryimage is passed in two positions, and
                                // isself is attached to each row.
                                persons.add(new EntriesReceivedGetSet(id, image, entryimage,"", country,countryFlag,"","","","","","",rating,true,true,true,"","","",true,"",true,"",isShortlisted,true,upvote,entryimage,appreciate,isself,isAwarded));
                            }

                            // Appending to the list the adapter already holds and notifying it
                            // keeps the rows shown so far, so each scroll page is added below the
                            // earlier ones.
                            notifyAdapter();

                            // The invite panel appears only for the owner when no entries came
                            // back. btnCommitEntry is shown only to a non-owner.
                            if(persons.size()==0 && isself.equals("1")) {
                                Log.d("det:", isself + " " + persons.size());
                                rlInvite.setVisibility(View.VISIBLE);
                                tvMessage.setVisibility(View.VISIBLE);
                                btnCommitEntry.setVisibility(View.GONE);
                            }
                            else {
                                rlInvite.setVisibility(View.GONE);
                                btnCommitEntry.setVisibility(View.VISIBLE);
                                tvMessage.setVisibility(View.GONE);
                                if(isself.equalsIgnoreCase("1")){
                                    btnCommitEntry.setVisibility(View.GONE);
                                }
                            }


                        }

                    } catch (JSONException e) {
                        // Parse failures are only logged; the dialog and spinner were already
                        // cleared above.
                        Log.d("Exception",e.toString());
                    }



                },url,params,mHeaderParams);
    }

    //HELPER METHODS

    public void open(String message){

        // Shows the server's message in a dialog with a single OK button whose listener does
        // nothing beyond the dialog's own dismissal.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);

        builder.setPositiveButton(
                "OK",
                (dialog, which) -> {


                });

        AlertDialog alert=builder.create();
        alert.show();

    }//helper method ends




    /**
     * onAttach and onDetach only defer to the superclass; all setup is done in onCreateView and
     * onResume.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }
    @Override
    public void onDetach() {
        super.onDetach();

    }
}
