/*
 * Shows the signed-in user's project invitations in a paged list. onViewCreated sends analytics,
 * sends users with no stored login to WalkThrough, then wires an end-of-list scroll listener and
 * loads page 1. getList sends the page number with the stored access token, appends each returned
 * invitation to persons and advances pageNumber. The loading flag and the currentPage/lastPage
 * values from the last response gate further requests. On a non-success status the list is
 * replaced by the server's message and a button that resets the stored project filters and opens
 * the job list in MainActivity.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.talbetix.app.adapters.RVProjectInvitation;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.ProjectInvitationsGetSet;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectInviteFragment extends Fragment {

    RVProjectInvitation adapter;
    Button btnProjectList;
    DatabaseHandler databaseHandler;
    /**
     * Copied from each successful response; both stay 0 until the first page arrives.
     */
    int currentPage;
    int lastPage;
    LinearLayoutManager llm;
    int pastVisiblesItems;
    int visibleItemCount;
    int totalItemCount;
    TextView tvMessage;
    RelativeLayout rlButton;
    String SCREEN_NAME = "Login Screen";
    ProgressDialog dialog;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TLConstants tlConstants;
    HashMap<String, String> databaseUserMap;
    private List<ProjectInvitationsGetSet> persons;
    private RecyclerView rv;
    /**
     * True while another page may be requested; the scroll listener clears it on trigger and only
     * a successful status-1 response sets it back, so after a parse error or other status no
     * further pages load on scroll.
     */
    private boolean loading = true;
    /**
     * Next page to request: reset to 1 by initializeData and incremented after each successful
     * page.
     */
    int pageNumber = 1;
    TLAPI tlapi;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_invitations, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TLApplication application = (TLApplication) requireActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        dialog = new ProgressDialog(requireActivity());
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        AppForegroundCheck check = new AppForegroundCheck();

        if (check.isAppOnForeground(requireActivity())) {
            GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
        }

        rv = view.findViewById(R.id.rvInvitations);
        tvMessage = view.findViewById(R.id.tvMessageInvitations);
        btnProjectList = view.findViewById(R.id.btnProjectList);
        rlButton = view.findViewById(R.id.rlButton);

        tlapi = new TLAPI(requireActivity());
        tlConstants = new TLConstants(requireActivity());

        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(requireActivity());
        // With no stored login row this opens WalkThrough and finishes the activity, and the rest
        // of this method is skipped.
        if (databaseHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(requireActivity(), "Please login", Toast.LENGTH_LONG).show();
            Intent walkThrough = new Intent(requireActivity(), WalkThrough.class);
            startActivity(walkThrough);
            requireActivity().finish();
            requireActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            return;
        }

        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(requireActivity());
        rv.setLayoutManager(llm);

        // Clears the skill, category and filterApplied keys and sets the min and max values to 0
        // and 300000 before switching MainActivity to the job list.
        btnProjectList.setOnClickListener(v -> {
            editor.putString("projectFilterSkills", "");
            editor.putString("projectFilterMaxVal", "300000");
            editor.putString("projectFilterMinVal", "0");
            editor.putString("filterApplied", "");
            editor.putString("projectFilterCategory", "");
            editor.apply();
            ((MainActivity) requireActivity()).gotoJobList();
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Only downward scrolls can trigger a load.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    if (loading) {
                        // True once the last row is on screen, e.g. 5 visible children starting at
                        // position 15 of 20 items gives 20 >= 20.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            // On the last page no request is made, and loading stays false from
                            // here on.
                            if (currentPage != lastPage) {
                                getList();
                            }
                        }
                    }
                }
            }
        });

        // initializeData replaces persons, so the adapter must be created after it to hold the
        // same list that getList appends to.
        initializeData();
        initializeAdapter();
    }

    /**
     * Puts the views back into list mode and restarts from page 1 with an empty list.
     */
    public void initializeData() {
        tvMessage.setVisibility(View.GONE);
        rv.setVisibility(View.VISIBLE);
        btnProjectList.setVisibility(View.GONE);
        rlButton.setVisibility(View.GONE);
        persons = new ArrayList<>();
        pageNumber = 1;
        getList();
    }

    public void initializeAdapter() {
        adapter = new RVProjectInvitation(persons);
        rv.setAdapter(adapter);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void getList() {

        // Shown only when not already visible and the activity is not finishing.
        if (dialog != null && !dialog.isShowing() && !requireActivity().isFinishing()) {
            dialog.setMessage("Please wait...");
            dialog.show();
        }

        String params = tlConstants.projectInvitations;
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("page", String.valueOf(pageNumber));
        HashMap<String, String> headerParams = new HashMap<>();

        // Try-with-resources closes the handler after the access token is read; the token is sent
        // as the authorization header.
        try (DatabaseHandler db = new DatabaseHandler(requireActivity())) {
            HashMap<String, String> maps = db.getUserLoginAuthDetails();
            databaseUserMap = db.getUserLoginAuthDetails();
            String accessToken = maps.get("accesstoken");
            headerParams.put("authorization", accessToken);
        }

        Log.d("Request Params", requestParams.toString());

        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT", result);
            // Dismissed before parsing so the dialog closes for success, error status and
            // malformed JSON alike.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");

                // Status 1 is the only success case; any other value shows the response's message
                // instead of the list.
                if (status == 1) {
                    JSONObject invitations = jsonObject.getJSONObject("invitations");

                    JSONArray invitationsData = invitations.getJSONArray("data");
                    currentPage = invitations.getInt("current_page");
                    lastPage = invitations.getInt("last_page");

                    for (int i = 0; i < invitationsData.length(); i++) {

                        JSONObject jobObject = invitationsData.getJSONObject(i);

                        // created_at is an object whose time_ago text gets " ago" appended; the
                        // amount is formatted with its currency by amountSymbol.
                        JSONObject createdAt = jobObject.getJSONObject("created_at");
                        String title = jobObject.getString("title");
                        String budget = jobObject.getString("amount");
                        String currency = jobObject.getString("currency");
                        budget = tlConstants.amountSymbol(budget, currency);
                        String description = "";
                        String timeAgo = createdAt.getString("time_ago");
                        timeAgo = timeAgo + " ago";
                        String actionId = jobObject.getString("action_id");
                        String jobId = jobObject.getString("job_id");
                        // Description is always passed as an empty string; jobId comes before
                        // actionId in the constructor.
                        persons.add(new ProjectInvitationsGetSet(title, budget, description, timeAgo, jobId, actionId));
                    }

                    Log.d("Person Length", "" + persons.size());
                    // Re-arms the scroll trigger and advances to the next page before refreshing
                    // the list.
                    loading = true;
                    pageNumber++;
                    notifyAdapter();
                } else {
                    // Hides the list and shows the message with the job-list button.
                    tvMessage.setVisibility(View.VISIBLE);
                    String error = jsonObject.getString("message");
                    tvMessage.setText(error);
                    rv.setVisibility(View.GONE);
                    btnProjectList.setVisibility(View.VISIBLE);
                    rlButton.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, params, requestParams, headerParams);
    }
}
