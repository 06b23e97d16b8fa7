/*
 * Shows the signed-in user's contests in a paged list that can be switched between six server-side
 * filters: active, closed, awarded, expired, completed and pending. onViewCreated wires the views,
 * the tab listeners and a scroll listener. A tab tap sets appliedFilter and calls initializeData
 * then initializeAdapter; initializeData resets to page 1 and calls getList, which sends the
 * filter, page and stored access token and appends parsed rows to persons. Reaching the list's end
 * asks for the next page while current is below lastPage. Row actions confirm and then call the
 * delete or close endpoint and reload, or load the contest form into shared preferences and open
 * MainActivity's post screen.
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
import com.talbetix.app.adapters.RVMyContest;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.MyContestGetSet;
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

/**
 * Holds paging and filter state across callbacks: pageNumber is the next page to request, current
 * and lastPage come from the latest successful response, and appliedFilter is the filter used when
 * scrolling loads more.
 */
public class MyContestsFragment extends Fragment {
    private RecyclerView rv;
    TextView tvMessage;

    TextView tvActive, tvclosed, tvAwarded, tvExpired, tvCompleted, tvPending;

    /**
     * Backing list for the adapter. initializeData replaces it with a new empty list on every
     * reload, and getList's callback appends each page to it.
     */
    private List<MyContestGetSet> persons;
    RVMyContest adapter;
    LinearLayoutManager llm;
    /**
     * Gate for scroll paging. It starts true, the scroll listener sets it false once the end is
     * reached, and only a status-1 list response sets it back to true. While it is false, further
     * scrolling requests nothing.
     */
    private boolean loading = true;

    /**
     * Progress dialog shown by getList. Each request overwrites it; the response callback or
     * onStop dismisses it.
     */
    ProgressDialog dialog = null;


    TLConstants tlConstants;
    TLAPI tlapi;

    /**
     * Page numbers parsed from the last status-1 list response; the scroll listener compares them
     * to decide whether another page exists.
     */
    int current, lastPage;

    int total;

    HashMap<String, String> databaseUserMap;
    DatabaseHandler databaseHandler;

    int visibleItemCount; // number of items on the screen
    int totalItemCount; // total items in the listview
    int pastVisiblesItems; // number of items scrolled

    /**
     * Next page to request: reset to 1 by initializeData and incremented after each successful
     * response, so it stays one ahead of the page last loaded.
     */
    int pageNumber = 1;
    String appliedFilter = "active";

    RelativeLayout rlPost;
    Button btnPostProject;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    String SCREEN_NAME = "My Contest";


    private Tracker mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_contests, container, false);
    }

    /**
     * Sets up analytics, views, the login guard, the tab and scroll listeners, then loads the
     * first page of the active filter.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TLApplication application = (TLApplication) requireActivity().getApplication();
        // Sends one screen-view hit each time the view is created. Queued hits are dispatched only
        // while the app is in the foreground.
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        AppForegroundCheck appForegroundCheck = new AppForegroundCheck();
        if (appForegroundCheck.isAppOnForeground(requireActivity())) {
            GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
        }

        rv = view.findViewById(R.id.rv);
        rlPost = view.findViewById(R.id.rlPost);
        tvMessage = view.findViewById(R.id.tvMessage);
        btnPostProject = view.findViewById(R.id.btnPostProject);

        tlapi = new TLAPI(requireActivity());
        tlConstants = new TLConstants(requireActivity());
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        databaseHandler = new DatabaseHandler(requireActivity());
        // With no stored login row, the user is sent to the walkthrough and the host activity is
        // finished. The setup below still runs in that case, because nothing returns here.
        if (databaseHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(requireActivity(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(requireActivity(), WalkThrough.class));
            requireActivity().finish();
            requireActivity().overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);
        }
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(requireActivity());
        rv.setLayoutManager(llm);

        tvActive = view.findViewById(R.id.tvActive);
        tvclosed = view.findViewById(R.id.tvClosed);
        tvAwarded = view.findViewById(R.id.tvAwarded);
        tvExpired = view.findViewById(R.id.tvExpired);
        tvCompleted = view.findViewById(R.id.tvCompleted);
        tvPending = view.findViewById(R.id.tvPending);

        // Starting a new contest blanks every shared-preference key that getDataContest fills for
        // editing, so the launch flow does not see values left from an earlier edit.
        btnPostProject.setOnClickListener(view1 -> {
            editor.putString("contest_category_detail", "");
            editor.putString("contest_category_des", "");
            editor.putString("contest_category_id", "");
            editor.putString("contest_editid", "");
            editor.putString("contest_visibility", "");
            editor.putString("contest_end_date", "");
            editor.putString("contest_files", "");
            editor.putString("contestpost[prize]", "");
            editor.putString("contestpost[prize_guaranteed]", "");
            editor.putString("contestpost[is_featured]", "");
            editor.putString("contestpost[is_sealed]", "");
            editor.putString("contestpost[is_topcontest]", "");
            editor.apply();
            ((MainActivity) requireActivity()).gotoLaunchContests();
        });

        // Infinite scroll: only downward scrolls are checked, and a page is requested when the
        // last item becomes visible.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    Log.d("Visible Item Count", visibleItemCount + "");
                    Log.d("Total Item Count", totalItemCount + "");
                    Log.d("Past Item Count", pastVisiblesItems + "");

                    if (loading) {
                        // The last row is on screen when the first visible position plus the
                        // visible count reaches the item total. For example, 5 visible rows
                        // starting at position 15 in a list of 20 gives 20 >= 20, which triggers.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Scrolling");
                            // Cleared before the request so repeated scroll events at the bottom
                            // fire only once until getList's response sets it back to true.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
                            // Requests another page only while the server reports pages beyond the
                            // current one. On the last page, loading stays false, so no further
                            // requests are made until a reload.
                            if (current < lastPage) {
                                getList(appliedFilter);
                            }
                        }
                    }
                }
            }
        });

        // Initial tab styling matches the default "active" filter: the selected tab is grey_800
        // and bold, and every other tab is grey_400 and normal.
        tvActive.setTextColor(getResources().getColor(R.color.grey_800));
        tvActive.setTypeface(null, Typeface.BOLD);

        tvclosed.setTextColor(getResources().getColor(R.color.grey_400));
        tvclosed.setTypeface(null, Typeface.NORMAL);

        tvAwarded.setTextColor(getResources().getColor(R.color.grey_400));
        tvAwarded.setTypeface(null, Typeface.NORMAL);

        tvExpired.setTextColor(getResources().getColor(R.color.grey_400));
        tvExpired.setTypeface(null, Typeface.NORMAL);

        tvCompleted.setTextColor(getResources().getColor(R.color.grey_400));
        tvCompleted.setTypeface(null, Typeface.NORMAL);

        tvPending.setTextColor(getResources().getColor(R.color.grey_400));
        tvPending.setTypeface(null, Typeface.NORMAL);

        // Each tab handler follows the same pattern. It stores the filter for later paging,
        // reloads page 1 with a fresh list and adapter, disables only its own tab so tapping it
        // again does nothing, and restyles all six tabs so only it is highlighted.
        tvActive.setOnClickListener(view12 -> {
            appliedFilter = "active";
            initializeData("active");
            initializeAdapter();

            tvActive.setEnabled(false);
            tvclosed.setEnabled(true);
            tvAwarded.setEnabled(true);
            tvExpired.setEnabled(true);
            tvCompleted.setEnabled(true);
            tvPending.setEnabled(true);

            tvActive.setTextColor(getResources().getColor(R.color.grey_800));
            tvActive.setTypeface(null, Typeface.BOLD);

            tvclosed.setTextColor(getResources().getColor(R.color.grey_400));
            tvclosed.setTypeface(null, Typeface.NORMAL);

            tvAwarded.setTextColor(getResources().getColor(R.color.grey_400));
            tvAwarded.setTypeface(null, Typeface.NORMAL);

            tvExpired.setTextColor(getResources().getColor(R.color.grey_400));
            tvExpired.setTypeface(null, Typeface.NORMAL);

            tvCompleted.setTextColor(getResources().getColor(R.color.grey_400));
            tvCompleted.setTypeface(null, Typeface.NORMAL);

            tvPending.setTextColor(getResources().getColor(R.color.grey_400));
            tvPending.setTypeface(null, Typeface.NORMAL);
        });

        // Same pattern as the active tab, for the "awarded" filter.
        tvAwarded.setOnClickListener(view13 -> {
            appliedFilter = "awarded";
            initializeData("awarded");
            initializeAdapter();

            tvActive.setEnabled(true);
            tvclosed.setEnabled(true);
            tvAwarded.setEnabled(false);
            tvExpired.setEnabled(true);
            tvCompleted.setEnabled(true);
            tvPending.setEnabled(true);

            tvAwarded.setTextColor(getResources().getColor(R.color.grey_800));
            tvAwarded.setTypeface(null, Typeface.BOLD);

            tvclosed.setTextColor(getResources().getColor(R.color.grey_400));
            tvclosed.setTypeface(null, Typeface.NORMAL);

            tvActive.setTextColor(getResources().getColor(R.color.grey_400));
            tvActive.setTypeface(null, Typeface.NORMAL);

            tvExpired.setTextColor(getResources().getColor(R.color.grey_400));
            tvExpired.setTypeface(null, Typeface.NORMAL);

            tvCompleted.setTextColor(getResources().getColor(R.color.grey_400));
            tvCompleted.setTypeface(null, Typeface.NORMAL);

            tvPending.setTextColor(getResources().getColor(R.color.grey_400));
            tvPending.setTypeface(null, Typeface.NORMAL);
        });

        // Same pattern as the active tab, for the "expired" filter.
        tvExpired.setOnClickListener(view14 -> {
            appliedFilter = "expired";
            initializeData("expired");
            initializeAdapter();

            tvActive.setEnabled(true);
            tvclosed.setEnabled(true);
            tvAwarded.setEnabled(true);
            tvExpired.setEnabled(false);
            tvCompleted.setEnabled(true);
            tvPending.setEnabled(true);

            tvExpired.setTextColor(getResources().getColor(R.color.grey_800));
            tvExpired.setTypeface(null, Typeface.BOLD);

            tvclosed.setTextColor(getResources().getColor(R.color.grey_400));
            tvclosed.setTypeface(null, Typeface.NORMAL);

            tvAwarded.setTextColor(getResources().getColor(R.color.grey_400));
            tvAwarded.setTypeface(null, Typeface.NORMAL);

            tvActive.setTextColor(getResources().getColor(R.color.grey_400));
            tvActive.setTypeface(null, Typeface.NORMAL);

            tvCompleted.setTextColor(getResources().getColor(R.color.grey_400));
            tvCompleted.setTypeface(null, Typeface.NORMAL);

            tvPending.setTextColor(getResources().getColor(R.color.grey_400));
            tvPending.setTypeface(null, Typeface.NORMAL);
        });

        // Same pattern as the active tab, for the "completed" filter.
        tvCompleted.setOnClickListener(view15 -> {
            appliedFilter = "completed";
            initializeData("completed");
            initializeAdapter();

            tvActive.setEnabled(true);
            tvclosed.setEnabled(true);
            tvAwarded.setEnabled(true);
            tvExpired.setEnabled(true);
            tvCompleted.setEnabled(false);
            tvPending.setEnabled(true);

            tvCompleted.setTextColor(getResources().getColor(R.color.grey_800));
            tvCompleted.setTypeface(null, Typeface.BOLD);

            tvclosed.setTextColor(getResources().getColor(R.color.grey_400));
            tvclosed.setTypeface(null, Typeface.NORMAL);

            tvAwarded.setTextColor(getResources().getColor(R.color.grey_400));
            tvAwarded.setTypeface(null, Typeface.NORMAL);

            tvExpired.setTextColor(getResources().getColor(R.color.grey_400));
            tvExpired.setTypeface(null, Typeface.NORMAL);

            tvActive.setTextColor(getResources().getColor(R.color.grey_400));
            tvActive.setTypeface(null, Typeface.NORMAL);

            tvPending.setTextColor(getResources().getColor(R.color.grey_400));
            tvPending.setTypeface(null, Typeface.NORMAL);
        });

        // Same pattern as the active tab, for the "pending" filter.
        tvPending.setOnClickListener(view16 -> {
            appliedFilter = "pending";
            initializeData("pending");
            initializeAdapter();

            tvActive.setEnabled(true);
            tvclosed.setEnabled(true);
            tvAwarded.setEnabled(true);
            tvExpired.setEnabled(true);
            tvCompleted.setEnabled(true);
            tvPending.setEnabled(false);

            tvPending.setTextColor(getResources().getColor(R.color.grey_800));
            tvPending.setTypeface(null, Typeface.BOLD);

            tvclosed.setTextColor(getResources().getColor(R.color.grey_400));
            tvclosed.setTypeface(null, Typeface.NORMAL);

            tvAwarded.setTextColor(getResources().getColor(R.color.grey_400));
            tvAwarded.setTypeface(null, Typeface.NORMAL);

            tvExpired.setTextColor(getResources().getColor(R.color.grey_400));
            tvExpired.setTypeface(null, Typeface.NORMAL);

            tvCompleted.setTextColor(getResources().getColor(R.color.grey_400));
            tvCompleted.setTypeface(null, Typeface.NORMAL);

            tvActive.setTextColor(getResources().getColor(R.color.grey_400));
            tvActive.setTypeface(null, Typeface.NORMAL);
        });

        // Same pattern as the active tab, for the "closed" filter.
        tvclosed.setOnClickListener(view17 -> {
            appliedFilter = "closed";
            initializeData("closed");
            initializeAdapter();

            tvActive.setEnabled(true);
            tvclosed.setEnabled(false);
            tvAwarded.setEnabled(true);
            tvExpired.setEnabled(true);
            tvCompleted.setEnabled(true);
            tvPending.setEnabled(true);

            tvclosed.setTextColor(getResources().getColor(R.color.grey_800));
            tvclosed.setTypeface(null, Typeface.BOLD);

            tvActive.setTextColor(getResources().getColor(R.color.grey_400));
            tvActive.setTypeface(null, Typeface.NORMAL);

            tvAwarded.setTextColor(getResources().getColor(R.color.grey_400));
            tvAwarded.setTypeface(null, Typeface.NORMAL);

            tvExpired.setTextColor(getResources().getColor(R.color.grey_400));
            tvExpired.setTypeface(null, Typeface.NORMAL);

            tvCompleted.setTextColor(getResources().getColor(R.color.grey_400));
            tvCompleted.setTypeface(null, Typeface.NORMAL);

            tvPending.setTextColor(getResources().getColor(R.color.grey_400));
            tvPending.setTypeface(null, Typeface.NORMAL);
        });

        // The first load uses appliedFilter, which starts as "active".
        initializeData(appliedFilter);
        initializeAdapter();
    }


    /**
     * Restores the list view, hiding any empty-state message and post button from a previous
     * filter. It then restarts paging at page 1 with an empty list and sends the request. The
     * response arrives asynchronously, after the caller has built the adapter.
     */
    public void initializeData(String filter) {
        rv.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);
        rlPost.setVisibility(View.GONE);

        btnPostProject.setVisibility(View.GONE);

        pageNumber = 1;
        // A new list object is created rather than clearing the old one. For that reason
        // initializeAdapter must run after this method, so the adapter is built from this list and
        // not from the previous one.
        persons = new ArrayList<>();
        getList(filter);
    }

    /**
     * Builds a new adapter over the current persons list and routes its row actions. Delete and
     * close first ask for confirmation; edit loads the contest immediately.
     */
    public void initializeAdapter() {
        adapter = new RVMyContest(persons);
        rv.setAdapter(adapter);
        adapter.setOnClickListener(new RVMyContest.OnItemClickListener() {
            @SuppressLint({"InflateParams", "SetTextI18n"})
            @Override
            public void deleteContest(final int id, int position) {
                // The confirmation uses a custom layout on a transparent window, so only the
                // layout's own background is visible.
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams")
                View v = inflater.inflate(R.layout.dialog_confirm, null);

                Button btnYes = v.findViewById(R.id.btnYes);
                Button btnNo = v.findViewById(R.id.btnNo);
                TextView tvTitle = v.findViewById(R.id.tvMessage);
                tvTitle.setText("Are you sure you want to delete this contest?");

                builder.setView(v);
                // This local dialog shadows the ProgressDialog field of the same name. Dismissing
                // it here does not affect the loading dialog.
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                btnYes.setOnClickListener(view -> {
                    dialog.dismiss();
                    // The dialog is dismissed before the request starts, so it is gone regardless
                    // of how the request ends.
                    deleteContests(String.valueOf(id));
                });

                btnNo.setOnClickListener(view -> dialog.dismiss());
            }

            @SuppressLint({"SetTextI18n", "InflateParams"})
            @Override
            public void closeContest(final int id, int position) {
                // Same confirmation flow as delete, with a different prompt and the close
                // endpoint.
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.dialog_confirm, null);

                Button btnYes = v.findViewById(R.id.btnYes);
                Button btnNo = v.findViewById(R.id.btnNo);
                TextView tvTitle = v.findViewById(R.id.tvMessage);
                tvTitle.setText("Are you sure you want to close this contest?");

                builder.setView(v);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                btnYes.setOnClickListener(view -> {
                    dialog.dismiss();
                    closeContests(String.valueOf(id));
                });

                btnNo.setOnClickListener(view -> dialog.dismiss());
            }

            @Override
            public void editContest(final int id, int position) {
                getDataContest(String.valueOf(id));
            }
        });
    }

    /**
     * Loads one contest's form data, appending the id to the form URL, and copies its fields into
     * the same shared-preference keys that the post button clears. It then opens MainActivity's
     * post screen. Any status other than 1 shows the server message in an alert.
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    private void getDataContest(String id) {

        String contest = tlConstants.contestFormData + id;
        // No body parameters are sent; the id is carried only in the URL and the access token in
        // the authorization header.
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        DatabaseHandler db = new DatabaseHandler(requireActivity());
        HashMap<String, String> accessTokenMap = db.getUserLoginAuthDetails();
        String accessToken = accessTokenMap.get("accesstoken");

        headers.put("authorization", accessToken);

        Log.d("Params", "" + params);
        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT_CONTESTDETAIL", result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("contest");

                    String title = jsonObject1.getString("title");
                    String description = jsonObject1.getString("description");
                    String is_featured = jsonObject1.getString("is_featured");
                    String is_topcontest = jsonObject1.getString("is_topcontest");
                    String is_sealed = jsonObject1.getString("is_sealed");
                    String prize = jsonObject1.getString("prize");
                    String subcategory_id = jsonObject1.getString("subcategory_id");
                    String visibility = jsonObject1.getString("visibility");
                    String end_date = jsonObject1.getString("end_date");
                    String prize_guaranteed = jsonObject1.getString("prize_guaranteed");

                    // Writing contest_editid with the real id lets the post screen tell this edit
                    // apart from a new contest, whose id the post button blanks. Attached files
                    // are always reset to empty.
                    editor.putString("contest_category_detail", title);
                    editor.putString("contest_category_des", description);
                    editor.putString("contest_category_id", subcategory_id);
                    editor.putString("contest_editid", id);
                    editor.putString("contest_visibility", visibility);
                    editor.putString("contest_end_date", end_date);
                    editor.putString("contest_files", "");
                    editor.putString("contestpost[prize]", prize);
                    editor.putString("contestpost[prize_guaranteed]", prize_guaranteed);
                    editor.putString("contestpost[is_featured]", is_featured);
                    editor.putString("contestpost[is_sealed]", is_sealed);
                    editor.putString("contestpost[is_topcontest]", is_topcontest);
                    editor.apply();
                    ((MainActivity) requireActivity()).gotoContestPost();
                } else {
                    String msg = jsonObject.getString("message");
                    open(msg);
                }

            } catch (JSONException e) {
                // A malformed response is only logged; the user stays on this screen without any
                // message.
                Log.d("JSON Exception", e.toString());
            }

        }, contest, params, headers);
    }

    /**
     * Calls the delete endpoint with the contest id. On status 1 it reloads page 1 of the
     * "pending" list, whichever tab is selected; appliedFilter and tab styling are left unchanged.
     */
    public void deleteContests(String id) {
        TLConstants tlConstants1 = new TLConstants(requireActivity());
        TLAPI tlapi1 = new TLAPI(requireActivity());
        String contest = tlConstants1.deleteContest;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        DatabaseHandler db = new DatabaseHandler(requireActivity());
        HashMap<String, String> accessTokenMap = db.getUserLoginAuthDetails();
        String accessToken = accessTokenMap.get("accesstoken");

        headers.put("authorization", accessToken);
        params.put("contestid", id);
        Log.d("Request Params", params.toString());
        tlapi1.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT", result);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    initializeData("pending");
                    initializeAdapter();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, contest, params, headers);
    }

    /**
     * Calls the close endpoint with the contest id. On status 1 it reloads page 1 of the "active"
     * list; appliedFilter and tab styling are left unchanged.
     */
    public void closeContests(String id) {
        TLConstants tlConstants1 = new TLConstants(requireActivity());
        TLAPI tlapi1 = new TLAPI(requireActivity());
        String contest = tlConstants1.closeContest;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        DatabaseHandler db = new DatabaseHandler(requireActivity());
        HashMap<String, String> accessTokenMap = db.getUserLoginAuthDetails();
        String accessToken = accessTokenMap.get("accesstoken");

        headers.put("authorization", accessToken);
        params.put("contestid", id);
        Log.d("Request Params", params.toString());
        tlapi1.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT", result);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    initializeData("active");
                    initializeAdapter();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, contest, params, headers);
    }

    /**
     * The whole data set is refreshed because each response may append a full page of rows at
     * once.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests one page of contests for the filter, using pageNumber. The progress dialog blocks
     * the screen until the response callback dismisses it.
     */
    private void getList(String filter) {
        dialog = ProgressDialog.show(requireActivity(), "", "Please Wait...", true);

        String contest = tlConstants.myContest;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        DatabaseHandler db = new DatabaseHandler(requireActivity());
        HashMap<String, String> accessTokenMap = db.getUserLoginAuthDetails();
        // Fetches the user's basic details into a field on every request; nothing else in this
        // file reads that field.
        databaseUserMap = db.getUserBasicDetails();
        String accessToken = accessTokenMap.get("accesstoken");

        headers.put("authorization", accessToken);
        params.put("filter", filter);
        params.put("page", String.valueOf(pageNumber));

        Log.d("Request Params", "Request Params" + params.toString());
        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT", result);
            // The dialog is dismissed before parsing, so a parse failure below cannot leave it on
            // screen.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("contests");
                    // Counts are read with getString and then parsed, which accepts the value as
                    // either a JSON number or a numeric string.
                    total = Integer.parseInt(jsonObject1.getString("total"));
                    current = Integer.parseInt(jsonObject1.getString("current_page"));
                    lastPage = Integer.parseInt(jsonObject1.getString("last_page"));

                    JSONArray jsonArray = jsonObject1.getJSONArray("data");
                    // A total of zero switches to the empty message. Paging state below is still
                    // updated.
                    if (total == 0) {
                        rv.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                    } else {
                        String date, status1, canclose, candelete, canedit, id, visibility, percentage, prize_guaranteed, prize, is_sealed, is_topcontest, is_featured;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            date = object.getString("end_date");

                            // The adapter model is filled positionally. The "days left" slot
                            // carries the view count, and the "budget" slot carries the entry
                            // count, each with a suffix label.
                            String days_left = object.getString("total_views") + " Views";
                            String category = object.getString("title");
                            String budget = object.getString("total_entries") + " Entries";
                            id = object.getString("id");
                            // Both branches assign the same value, so visibility is the same for
                            // every filter.
                            if (filter.equalsIgnoreCase("active")) {
                                visibility = "visibility";
                            } else {
                                visibility = "visibility";
                            }
                            percentage = "#ffffff";

                            prize = object.getString("prize");
                            prize_guaranteed = object.getString("prize_guaranteed");
                            is_featured = object.getString("is_featured");
                            is_sealed = object.getString("is_sealed");
                            status1 = object.getString("status");
                            is_topcontest = object.getString("is_topcontest");
                            // Action flags are read as JSON booleans (getBoolean also accepts
                            // "true"/"false" strings) and are converted back to booleans for the
                            // model.
                            canclose = object.getBoolean("canClose") + "";
                            candelete = object.getBoolean("canDelete") + "";
                            canedit = object.getBoolean("canEdit") + "";

                            MyContestGetSet contestGetSet = new MyContestGetSet(days_left, percentage, category, budget, date,
                                    id, "1", "catsubcat", "desc",
                                    prize, prize_guaranteed, is_featured, is_sealed, is_topcontest,
                                    "N/A", visibility, status1, Boolean.parseBoolean(canedit), Boolean.parseBoolean(candelete),
                                    Boolean.parseBoolean(canclose));
                            persons.add(contestGetSet);
                        }
                    }
                    Log.d("Person Length", "" + persons.size());
                    // Re-enables scroll paging and advances to the next page only after a
                    // successful response. A failed page leaves pageNumber unchanged, so the next
                    // attempt asks for the same page.
                    loading = true;
                    pageNumber++;
                    notifyAdapter();
                } else {
                    // A failure on the first page means there is nothing to show, so the server
                    // message appears with the post button. On a later page the existing rows stay
                    // and a short toast is shown instead.
                    if (pageNumber <= 1) {
                        rv.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        btnPostProject.setVisibility(View.VISIBLE);
                        rlPost.setVisibility(View.VISIBLE);
                        tvMessage.setText(jsonObject.getString("message"));
                        // For the active filter, the active tab is re-highlighted and the closed
                        // tab reset. The other four tabs keep whatever styling they had.
                        if (filter.equalsIgnoreCase("active")) {
                            appliedFilter = "active";

                            tvActive.setEnabled(false);
                            tvclosed.setEnabled(true);

                            tvActive.setTextColor(getResources().getColor(R.color.grey_800));
                            tvActive.setTypeface(null, Typeface.BOLD);

                            tvclosed.setTextColor(getResources().getColor(R.color.grey_400));
                            tvclosed.setTypeface(null, Typeface.NORMAL);

                        }
                    } else {
                        Toast.makeText(requireActivity(), "No More Data", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only logged. The dialog is already dismissed, but loading stays
                // false, so scrolling will not request again until a reload.
                Log.d("Exception", e.toString());
            }

        }, contest, params, headers);
    }

    /**
     * Dismisses a still-visible progress dialog when the fragment stops. The field is cleared only
     * if the dialog was showing.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * Shows a plain message alert whose OK button does nothing beyond closing it.
     */
    public void open(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(msg);
        builder.setPositiveButton("OK", (dialog, which) -> {

        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Each time the fragment resumes it clears the bottom navigation selection. This cast requires
     * the host activity to be MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity mactivity = (MainActivity) requireActivity();
        mactivity.unselectBottomNav();
    }
}
