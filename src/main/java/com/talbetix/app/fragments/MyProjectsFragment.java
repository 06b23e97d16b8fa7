/*
 * Shows the signed-in user's own projects in a paged list that can be filtered to all, active or
 * completed, and lets the user delete, close or edit each one. onViewCreated wires the views and
 * the three filter labels, then loads page 1. getList posts the filter and page number with the
 * stored access token, appends the parsed rows to persons (the list the adapter holds) and
 * advances pageNumber, while the scroll listener asks for the next page when the last row comes
 * into view. Delete and close confirm in a popup, drop the row locally, then projectAction tells
 * the server and reloads the selected tab. Edit fetches the project details through getData,
 * stages them in the "PREF_TALBETIX" preferences and opens the job post screen.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.WalkThrough;
import com.talbetix.app.adapters.RVMyProjects;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.MyProjectsGetSet;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.ReadWriteJSONfromFile;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProjectsFragment extends Fragment {
    /**
     * The list handed to the adapter. initializeData replaces it for each new filter and getList's
     * responses append to it, so a response meant for an older list can be detected by identity.
     */
    private List<MyProjectsGetSet> persons;
    private RecyclerView rv;
    /**
     * Gates scroll-driven paging: set false when the end of the list is reached and true again
     * only after a status 1 page response, so one request goes out per reach of the end.
     */
    private boolean loading = true;
    /**
     * Next page to request. initializeData resets it to 1 and each status 1 response adds one, so
     * getList's failure branch reads a value above 1 as a failed later page.
     */
    int pageNumber = 1;
    RVMyProjects adapter;
    LinearLayoutManager llm;
    TextView tvMessage;
    HashMap<String, String> databaseUserMap;
    DatabaseHandler databaseHandler;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    Button btnPostProject;
    RelativeLayout rlPost;
    //Filter Work
    public TextView myAllJobs,myActiveJobs,myCompletedJobs;
    //PAGINATION
    int visibleItemCount, totalItemCount, pastVisiblesItems, current, total;
    TLAPI tlapi;
    TLConstants tlConstants;
    /**
     * Filter string sent with every list request. It starts as "active", each filter label
     * overwrites it, and getList switches it to "all" when page 1 of the active filter returns a
     * status other than 1.
     */
    String appliedFilter = "active";
    /**
     * Progress dialog shared by getList and getData. onStop dismisses and nulls it if it is
     * showing, after which both null checks skip it and nothing here creates it again.
     */
    ProgressDialog dialog;
    private Tracker mTracker;
    /**
     * Sent to the analytics tracker with a "Screen~" prefix.
     */
    String SCREEN_NAME = "My Jobs";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_projects, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A screen view hit is sent each time the view is created, and the scroll listener sends
        // another at every end of list.
        mTracker = ((TLApplication) requireActivity().getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        //sets screen name
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        //send view events also
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        dialog = new ProgressDialog(requireActivity());

        // Queued analytics hits are dispatched at once only when the foreground check passes.
        if (new AppForegroundCheck().isAppOnForeground(requireActivity())) {
            GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
        }
        rv = view.findViewById(R.id.rvMyProjects);
        rlPost = view.findViewById(R.id.rlPostButton);
        tvMessage = view.findViewById(R.id.tvMessage);
        btnPostProject = view.findViewById(R.id.btnPostForProject);
        tlapi = new TLAPI(requireActivity());
        tlConstants = new TLConstants(requireActivity());
        // The same preferences file carries edit values from getData and the new-post reset below
        // to the job post screen.
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        //INITIALIZE DATABASE
        databaseHandler = new DatabaseHandler(requireActivity());
        // Reset on every view creation, before the login check.
        editor.putString("isMyProposal", "0");
        editor.apply();
        // With no stored login rows the user is sent to WalkThrough and the activity finishes. The
        // method does not return here, so the listeners and the first list request below are still
        // set up.
        if(databaseHandler.getRowCountLoginAuth() <= 0){
            Toast.makeText(requireActivity(), "Please login", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(requireActivity(), WalkThrough.class);
            startActivity(intent);
            requireActivity().finish();
            requireActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
        }

        // Row changes do not change the list's own size, so the RecyclerView can skip a full
        // relayout when items are added or removed.
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(requireActivity());
        rv.setLayoutManager(llm);

        myAllJobs = view.findViewById(R.id.tvMyAllProjects);
        myActiveJobs = view.findViewById(R.id.tvMyActiveProjects);
        myCompletedJobs = view.findViewById(R.id.tvMyCompletedProjects);

        //LAYOUT NO DATA FOUND
        btnPostProject.setOnClickListener(view1 -> {
            // Blanking every edit key and leaving "isEdit" empty makes the job post screen open as
            // a new post. getData writes "1" and real values into the same keys for editing.
            editor.putString("isEdit", "");
            editor.putString("edit_projecttitle","");
            editor.putString("edit_projectcategory","");
            editor.putString("edit_projectsubcat", "");
            editor.putString("edit_projectID","");
            editor.putString("edit_projectBudget","");
            editor.putString("edit_projectCurrency","");
            editor.putString("edit_projectjobtype","");
            editor.putString("edit_projectDescription","");
            editor.putString("edit_projectWorkHours","");
            editor.putString("free_id","");
            editor.putString("isBack","0");
            editor.apply();
            ((MainActivity)requireActivity()).gotoJobPost();
        });

        // scroll listener
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can reach a new end of the list, so upward or horizontal
                // scrolls are ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    if (loading) {
                        // End of list test. With 10 rows loaded, 4 on screen and the first visible
                        // at position 6, 4 + 6 = 10 >= 10, so the next page is wanted.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Scrolling");
                            // Cleared before the request so the further scroll events that arrive
                            // while it is pending cannot send duplicates. Only a successful
                            // response sets it back.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
                            //Do pagination.. i.e. fetch new data
                            if (current < total) {
                                // current and total come from the last response's current_page and
                                // last_page. With page 2 of 3 loaded, pageNumber is 3 and that
                                // page is fetched. On the last page no request is sent and loading
                                // stays false.
                                getList(appliedFilter);
                            }
                        }
                    }
                }
            }
        });


        // The disabled label marks the selected tab and matches the starting "active" filter.
        // projectAction reads these enabled states to know which tab to reload.
        myActiveJobs.setEnabled(false);
        //FILTER WORK
        myAllJobs.setOnClickListener(view12 -> {
            // Storing the filter first makes later scroll pages use it, and initializeData must
            // run before initializeAdapter so the new adapter binds to the fresh list that the
            // request fills.
            appliedFilter = "all";
            initializeData("all"); // connects to RV to get the data
            initializeAdapter(); // Links data to UI
            myAllJobs.setEnabled(false);
            myActiveJobs.setEnabled(true);
            myCompletedJobs.setEnabled(true);
            myAllJobs.setTextColor(getResources().getColor(R.color.black));
            myAllJobs.setTypeface(null, Typeface.BOLD);
            myActiveJobs.setTextColor(getResources().getColor(R.color.gray));
            myActiveJobs.setTypeface(null, Typeface.NORMAL);
            myCompletedJobs.setTextColor(getResources().getColor(R.color.gray));
            myCompletedJobs.setTypeface(null, Typeface.NORMAL);
        });
        // Same steps as the all label, with the active label marked as selected.
        myActiveJobs.setOnClickListener(view13 -> {
            appliedFilter = "active";
            initializeData("active");
            initializeAdapter();
            myAllJobs.setEnabled(true);
            myActiveJobs.setEnabled(false);
            myCompletedJobs.setEnabled(true);
            myAllJobs.setTextColor(getResources().getColor(R.color.gray));
            myAllJobs.setTypeface(null, Typeface.NORMAL);
            myActiveJobs.setTextColor(getResources().getColor(R.color.black));
            myActiveJobs.setTypeface(null, Typeface.BOLD);
            myCompletedJobs.setTextColor(getResources().getColor(R.color.gray));
            myCompletedJobs.setTypeface(null, Typeface.NORMAL);
        });
        // Same steps again, with the completed label marked as selected.
        myCompletedJobs.setOnClickListener(view14 -> {
            appliedFilter = "completed";
            initializeData("completed");
            initializeAdapter();
            myAllJobs.setEnabled(true);
            myActiveJobs.setEnabled(true);
            myCompletedJobs.setEnabled(false);
            myAllJobs.setTextColor(getResources().getColor(R.color.gray));
            myAllJobs.setTypeface(null, Typeface.NORMAL);
            myActiveJobs.setTextColor(getResources().getColor(R.color.gray));
            myActiveJobs.setTypeface(null, Typeface.NORMAL);
            myCompletedJobs.setTextColor(getResources().getColor(R.color.black));
            myCompletedJobs.setTypeface(null, Typeface.BOLD);
        });

        // First load uses the starting "active" filter.
        initializeData(appliedFilter); // connects to RV to get the data
        initializeAdapter(); // Links data to UI
    }

    /**
     * Starts a filter from scratch: page 1, an empty list, and a request for it. The response
     * arrives later and appends into this list, which the adapter created right after shares.
     */
    public void initializeData(String filter) {
        pageNumber = 1;
        persons = new ArrayList<>();
        getList(filter);
    }

    /**
     * Builds a new adapter on the current persons list each time it is called and installs the row
     * callbacks. It must follow initializeData, because a response reaching notifyAdapter needs
     * the adapter to exist.
     */
    public void initializeAdapter() {
        adapter = new RVMyProjects(persons); //sets adapter and hands data to it
        rv.setAdapter(adapter); // shows the data
        adapter.setOnClickListener(new RVMyProjects.OnItemClickListener() {
            @SuppressLint({"SetTextI18n", "InflateParams"})
            @Override
            public void deleteProject(int id, int position) {
                //CALL POPUP AND WHEN USER CLICKS ITEM
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
                LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.activity_mpopup, null);
                final Button yesBtn = dialogView.findViewById(R.id.btnYes);
                final Button cnclBtn = dialogView.findViewById(R.id.btnCancel);
                final TextView tv = dialogView.findViewById(R.id.tvMessage);
                tv.setText("Are you sure you want to delete this project?");
                dialogBuilder.setView(dialogView);

                final AlertDialog alertDialog = dialogBuilder.create();
                // A transparent window background leaves only the inflated popup layout visible.
                alertDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                yesBtn.setOnClickListener(view -> {
                    // Deletion goes ahead for any position within the list; a position past its
                    // end shows the toast and keeps the dialog open.
                    if(persons.size()-1 >= position){
                        alertDialog.dismiss();
                        // The row leaves the screen at once, before the server call. When that
                        // call succeeds, projectAction reloads the selected tab from the server.
                        persons.remove(position);
                        notifyAdapter();
                        // Deletion sends status "-2" with the project id.
                        projectAction(String.valueOf(id), "-2");
                    }else{
                        Toast.makeText(requireActivity(), "Something went wrong! Please Try again...", Toast.LENGTH_SHORT).show();
                    }
                });
                cnclBtn.setOnClickListener(view -> {
                    alertDialog.dismiss();
                });
            }

            @SuppressLint({"InflateParams", "SetTextI18n"})
            @Override
            public void closeProject(int id, int position) {
                //CALL POPUP AND WHEN USER CLICKS ITEM
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
                LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.activity_mpopup, null);
                final Button yesBtn = dialogView.findViewById(R.id.btnYes);
                final Button cnclBtn = dialogView.findViewById(R.id.btnCancel);
                final TextView tv = dialogView.findViewById(R.id.tvMessage);
                tv.setText("Are you sure you want to close this project?");
                dialogBuilder.setView(dialogView);

                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                yesBtn.setOnClickListener(view -> {
                    alertDialog.dismiss();
                    // Closing removes the item at position without the bounds check that deletion
                    // uses.
                    persons.remove(position);
                    notifyAdapter();
                    // Closing sends status "13" with the project id.
                    projectAction(String.valueOf(id), "13");
                });
                cnclBtn.setOnClickListener(view -> {
                    alertDialog.dismiss();
                });
            }

            @Override
            public void editProject(int id, int position) {
                // Editing needs the full project record, which getData loads before opening the
                // job post screen.
                getData(String.valueOf(id));
            }

        });

    }

    /**
     * Loads one project's details and, on status 1, stages them as edit values and opens the job
     * post screen. The progress dialog is skipped when the activity is finishing or onStop has
     * nulled it.
     */
    private void getData(String id){
        if (!requireActivity().isFinishing() && dialog != null) {
            if (!dialog.isShowing()) {
                dialog.setMessage("Please wait...");
                dialog.show();
            }
        }

        // The project id is appended directly to the detail endpoint.
        String projectDetailURL = tlConstants.projectDetail + id;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headersMap = new HashMap<>();
        // A fresh handler is opened per call to read the stored access token for the authorization
        // header.
        DatabaseHandler databaseHandler = new DatabaseHandler(requireActivity());

        HashMap<String, String> loginAuthResult = databaseHandler.getUserLoginAuthDetails();
        headersMap.put("authorization", loginAuthResult.get("accesstoken"));
        Log.d("Params", "" + params);
        tlapi.makeAPIcallWithHeaders(
                (String response) -> {

                    // The dialog is dismissed before the isAdded check, so it does not stay up
                    // when the fragment has left its activity.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Log.d("RESULT", response);
                    if (!isAdded()) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        int status = jsonObject.getInt("status");

                        if (status == 1) {
                            JSONObject jsonArray = jsonObject.getJSONObject("job");
                            String title = jsonArray.getString("title");
                            String category_id = jsonArray.getString("category_id");
                            String desc = jsonArray.getString("description");
                            JSONArray jSkillArray = jsonArray.getJSONArray("skills");
                            String skill_ids = "";
                            // Skill ids are joined with commas. For skills with ids 4, 9 and 12
                            // the result is "4,9,12", and an empty skills array gives "".
                            for(int t=0;t<jSkillArray.length();t++){
                                JSONObject lSkillObj = jSkillArray.getJSONObject(t);
                                String idSkill = String.valueOf(lSkillObj.getInt("id"));
                                if(skill_ids.equalsIgnoreCase("")){
                                    skill_ids = idSkill;
                                }else{
                                    skill_ids = skill_ids+","+idSkill;
                                }

                            }
                            editor.putString("isEdit", "1");
                            editor.putString("edit_projecttitle",title);
                            // The category step opens on the category that holds the project's
                            // sub-category, or on the project's own category with "All".
                            editor.putString("selectedCategoryID", category_id);
                            editor.putString("projectFilterSubCategory", "0");
                            // Each key in the categories file is a parent category whose "child"
                            // array lists sub-categories. If project category 17 is a child of key
                            // "5", selectedCategoryID becomes "5" and projectFilterSubCategory
                            // becomes "17". With no match they stay "17" and "0".
                            JSONObject categories = new JSONObject(new ReadWriteJSONfromFile(requireActivity()).readFromFile("tlcategories.json")).getJSONObject("categories");
                            for (Iterator<String> keys = categories.keys(); keys.hasNext(); ) {
                                String key = keys.next();
                                JSONArray children = categories.getJSONObject(key).getJSONArray("child");
                                for (int c = 0; c < children.length(); c++) {
                                    if (children.getJSONObject(c).getString("id").equals(category_id)) {
                                        editor.putString("selectedCategoryID", key);
                                        editor.putString("projectFilterSubCategory", category_id);
                                    }
                                }
                            }
                            // Category "0" is stored as an empty sub-category and any other value
                            // is stored as it is.
                            if(category_id.equalsIgnoreCase("0")){
                                editor.putString("sub_category_id", "");
                            }else{
                                editor.putString("sub_category_id", category_id);
                            }

                            editor.putString("edit_projectID",id);
                            editor.putString("edit_projectSkills",skill_ids);
                            editor.putString("edit_projectBudget",String.valueOf(jsonArray.getInt("budget")));
                            editor.putString("edit_projectCurrency",jsonArray.getString("currency"));
                            editor.putString("edit_projectjobtype",jsonArray.getString("jobtype"));
                            editor.putString("edit_projectDescription",desc);
                            editor.putString("edit_projectWorkHours",jsonArray.getString("work_hours"));
                            // A missing key or a wrong type throws JSONException, and the job
                            // post screen is not opened.
                            JSONArray jsonAttachmentsArray = jsonArray.getJSONArray("attachments");

                            // Attachments are kept as JSON text for the job post screen to parse.
                            editor.putString("edit_projectFiles",jsonAttachmentsArray.toString());
                            editor.putString("free_id","");
                            editor.putString("isBack","0");
                            // One apply commits all staged edit values together, and only after
                            // every field has parsed.
                            editor.apply();

                            MainActivity activity = (MainActivity) requireActivity();
                            activity.gotoJobPost();

                        } else {
                            // A status other than 1 shows the server's message in a plain dialog.
                            open(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        Log.d("JSON Exception", e.toString());
                        // A fresh editor drops the edit values staged above, so no later apply()
                        // commits them.
                        editor = settings.edit();
                        open("Could not load the project details. Please try again.");
                    }
                }, projectDetailURL, params, headersMap);

    }

    /**
     * Full refresh, used after page appends, row removals and action results, since none of them
     * track which rows changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void notifyAdapter() {
        //ADAPTER LISTENS TO DATA CHANGE
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests one page of projects for the filter and appends it to persons. Its callback shows
     * the list or the empty state, advances paging, and for an empty active filter falls back to
     * all.
     */
    private void getList(String filter) {
        if (!requireActivity().isFinishing() && dialog != null) {
            if (!dialog.isShowing()) {
                dialog.setMessage("Please wait...");
                dialog.show();
            }
        }


        String myprojectsURL = tlConstants.myProject;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headersMap = new HashMap<>();
        DatabaseHandler databaseHandler = new DatabaseHandler(requireActivity());
        HashMap<String, String> loginAuthResult = databaseHandler.getUserLoginAuthDetails();
        databaseUserMap = databaseHandler.getUserBasicDetails();
        headersMap.put("authorization", loginAuthResult.get("accesstoken"));
        params.put("filter", filter);
        // pageNumber is read when the request is built, so paging depends on it being advanced
        // only after a successful response.
        params.put("page", String.valueOf(pageNumber));
        Log.d("Request Params", "Role param " + params.toString());
        // Captures the list this request fills. If a filter tap replaces persons while the request
        // is pending (Active page 1 in flight, then Completed tapped), the stale response is
        // dropped instead of mixing rows.
        final List<MyProjectsGetSet> requestList = persons;
        tlapi.makeAPIcallWithHeaders(
                response -> {
                    Log.d("RESULT", "Role param " + response);
                    if (!isAdded() || requestList != persons) {
                        return;
                    }
                    if (isAdded() && !requireActivity().isFinishing() && dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        int status = jsonObject.getInt("status");

                        if (status == 1) {
                            JSONObject jProjects = jsonObject.getJSONObject("projects");
                            // current_page and last_page arrive as strings and are parsed to ints
                            // for the scroll listener's current < total test.
                            current = Integer.parseInt(jProjects.getString("current_page"));
                            total = Integer.parseInt(jProjects.getString("last_page"));
                            JSONArray jProjCat = jProjects.getJSONArray("data");
                            for (int j = 0; j < jProjCat.length(); j++) {
                                String entered = "";
                                JSONObject jPrjCat = jProjCat.getJSONObject(j);

                                JSONObject jCap = jPrjCat.getJSONObject("jobstatus");
                                String status_id = jPrjCat.getString("status");
                                String jobStatus = jCap.getString("actualvalue");
                                String displayValue = jCap.getString("displayvalue");
                                String name = jPrjCat.getString("title");
                                // With total_proposals 3 the row text is "3 Proposals".
                                String proposalsText = jPrjCat.getString("total_proposals")+" Proposals";
                                String project_id = jPrjCat.getString("id");
                                String createdAt = jPrjCat.getString("created_at");

                                boolean canEdit= jPrjCat.getBoolean("canEdit");
                                boolean canDelete= jPrjCat.getBoolean("canDelete");
                                boolean canClose= jPrjCat.getBoolean("canClose");
                                boolean viewProposal= jPrjCat.getBoolean("viewProposal");

                                // the status label is only shown outside the active filter
                                if(!filter.equalsIgnoreCase("active")){
                                    entered = displayValue;
                                }
                                MyProjectsGetSet project = new MyProjectsGetSet(entered, "#ffffff", name, proposalsText, createdAt, project_id, jobStatus, status_id,canEdit,canDelete,canClose,viewProposal);
                                persons.add(project);
                            }
                            Log.d("Person Length", "" + persons.size());
                            // A status 1 response with no rows on page 1 shows the post layout and
                            // button instead of the list, and tvMessage is left as it was.
                            if(persons.size() == 0){
                                //NO DATA
                                rv.setVisibility(View.GONE);
                                rlPost.setVisibility(View.VISIBLE);
                                btnPostProject.setVisibility(View.VISIBLE);
                            }else{
                                rv.setVisibility(View.VISIBLE);
                                tvMessage.setVisibility(View.GONE);
                                rlPost.setVisibility(View.GONE);
                                btnPostProject.setVisibility(View.GONE);
                            }
                            // Re-arms paging and moves to the next page. After page 1 succeeds
                            // pageNumber is 2.
                            loading = true;
                            pageNumber += 1;
                            notifyAdapter();
                        } else {
                            // A failure on a later page only shows a toast and keeps the loaded
                            // rows. On page 1 the server message replaces the list.
                            if(pageNumber > 1){
                                Toast.makeText(requireActivity(), "No More Data", Toast.LENGTH_SHORT).show();
                            }else{
                                rv.setVisibility(View.GONE);
                                tvMessage.setVisibility(View.VISIBLE);
                                btnPostProject.setVisibility(View.VISIBLE);
                                rlPost.setVisibility(View.VISIBLE);
                                tvMessage.setText(jsonObject.getString("message"));
                                // An active filter with nothing to show falls back once to all and
                                // restyles the labels. A failure for all does not repeat this,
                                // because its filter is not "active".
                                if(filter.equalsIgnoreCase("active")){
                                    appliedFilter = "all";
                                    initializeData("all"); // connects to RV to get the data
                                    initializeAdapter(); // Links data to UI
                                    myAllJobs.setEnabled(false);
                                    myActiveJobs.setEnabled(true);
                                    myCompletedJobs.setEnabled(true);
                                    myAllJobs.setTextColor(getResources().getColor(R.color.black));
                                    myAllJobs.setTypeface(null, Typeface.BOLD);
                                    myActiveJobs.setTextColor(getResources().getColor(R.color.gray));
                                    myActiveJobs.setTypeface(null, Typeface.NORMAL);
                                    myCompletedJobs.setTextColor(getResources().getColor(R.color.gray));
                                    myCompletedJobs.setTypeface(null, Typeface.NORMAL);
                                }
                            }


                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged. Rows already loaded remain, and loading
                        // keeps its current value.
                        Log.d("Exception", e.toString());
                    }
                }, myprojectsURL, params, headersMap);
    }

    /**
     * The dialog is released only when it is showing, so a hidden one survives stops and the list
     * and detail calls can still use it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Plain message dialog whose OK button only closes it.
     */
    public void open(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(message);
        builder.setPositiveButton("OK", (dialogInterface, i) -> {

        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends a status change for one project and, on status 1, reloads the selected tab from page
     * 1. The row was already removed locally, so with another status or a parse error the screen
     * keeps that removal.
     */
    public void projectAction(String project_id, String status) {
        // Local instances are created here rather than reusing the fields set in onViewCreated.
        TLConstants tlConstants = new TLConstants(requireActivity());
        TLAPI tlapi = new TLAPI(requireActivity());

        String loginURL = tlConstants.myProjectAction;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headersMap = new HashMap<>();
        DatabaseHandler databaseHandler = new DatabaseHandler(requireActivity());

        HashMap<String, String> loginAuthResult = databaseHandler.getUserLoginAuthDetails();
        headersMap.put("authorization", loginAuthResult.get("accesstoken"));
        params.put("job_id", project_id);
        params.put("status", status);
        Log.d("Request Params", params.toString());
        tlapi.makeAPIcallWithHeaders(
                (String response) -> {

                    Log.d("RESULT", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        int status1 = jsonObject.getInt("status");

                        if (status1 == 1) {
                            // The selected tab is read from the disabled label. When all is
                            // selected it reloads all and leaves active enabled, so the next check
                            // does not reload a second time.
                            if(!myAllJobs.isEnabled()){
                                initializeData("all"); // connects to RV to get the data
                                initializeAdapter(); // Links data to UI
                                myAllJobs.setEnabled(false);
                                myActiveJobs.setEnabled(true);
                                myCompletedJobs.setEnabled(true);
                                myActiveJobs.setTextColor(requireActivity().getResources().getColor(R.color.gray));
                                myActiveJobs.setTypeface(null, Typeface.NORMAL);
                                myAllJobs.setTextColor(requireActivity().getResources().getColor(R.color.black));
                                myAllJobs.setTypeface(null, Typeface.BOLD);
                                myCompletedJobs.setTextColor(requireActivity().getResources().getColor(R.color.gray));
                                myCompletedJobs.setTypeface(null, Typeface.NORMAL);
                            }
                            // When completed is selected, neither branch runs and only the adapter
                            // refresh below happens.
                            if(!myActiveJobs.isEnabled()){
                                initializeData("active"); // connects to RV to get the data
                                initializeAdapter(); // Links data to UI
                                myActiveJobs.setEnabled(false);
                                myAllJobs.setEnabled(true);
                                myCompletedJobs.setEnabled(true);
                                myAllJobs.setTextColor(requireActivity().getResources().getColor(R.color.gray));
                                myAllJobs.setTypeface(null, Typeface.NORMAL);
                                myActiveJobs.setTextColor(requireActivity().getResources().getColor(R.color.black));
                                myActiveJobs.setTypeface(null, Typeface.BOLD);
                                myCompletedJobs.setTextColor(requireActivity().getResources().getColor(R.color.gray));
                                myCompletedJobs.setTypeface(null, Typeface.NORMAL);
                            }
                            notifyAdapter();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, loginURL, params, headersMap);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Users whose stored "userType" is not "employer" get the bottom navigation selection
        // cleared on every resume.
        if(!settings.getString("userType", "").equalsIgnoreCase("employer")){
            ((MainActivity)requireActivity()).unselectBottomNav();
        }
    }
}
