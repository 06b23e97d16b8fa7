/*
 * Shows paged feedback for one service, whose id is read from the "service_id" preference, in a
 * RecyclerView. onResume starts from page one while the shared persons list is empty. The scroll
 * listener asks for the next page once the last row is on screen. getList sends the page number
 * and access token as headers, turns each returned entry into a ServiceFeedbackGetSet appended to
 * persons, then advances pageNumber and refreshes the adapter. The loading flag allows one page
 * request at a time: it is cleared when a scroll starts a request and set again only after a page
 * parses.
 */
package com.talbetix.app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.adapters.RVServiceFeeadback;
import com.talbetix.app.models.ServiceFeedbackGetSet;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceReviewsFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView tvMessage;
    private List<ServiceFeedbackGetSet> persons;
    private DatabaseHandler databaseHandler;
    private ProgressDialog dialog;
    RVServiceFeeadback adapter;
    LinearLayoutManager llm;
    String id;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * True means a new page may be requested; getList's success path sets it back after a
     * scroll-triggered request clears it.
     */
    private boolean loading = true;
    /**
     * pageNumber is the next page to ask for; it starts at 1 and grows by one per parsed page.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount, pageNumber = 1;
    private TLConstants tlConstants;
    private TLAPI tlapi;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jobfeedback, container, false);
        initViews(view);
        dialog = new ProgressDialog(requireActivity());
        tlapi = new TLAPI(requireActivity());
        tlConstants = new TLConstants(requireActivity());
        databaseHandler = new DatabaseHandler(requireActivity());
        persons = new ArrayList<>();
        settings = requireActivity().getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        id = settings.getString("service_id", "");
        llm = new LinearLayoutManager(requireActivity().getApplicationContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Upward scrolls and layout passes with dy of zero never start a request.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    if (loading) {
                        // With 10 rows, the first visible at position 6 and 4 children on screen,
                        // 4 + 6 >= 10, so page pageNumber is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            String page = String.valueOf(pageNumber);
                            getList(page);
                        }
                    }
                }
            }
        });
        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.jobFeedbackRecyclerView);
        tvMessage = view.findViewById(R.id.tvMessage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // persons is empty only until a page has been added, so coming back to the screen after
        // data has loaded does not reload it.
        if (persons.size() <= 0) {
            initializeData();
            initializeAdapter();
        }
    }

    private void initializeData() {
        pageNumber = 1;
        loading = true;
        String page = "1";
        getList(page);
    }

    private void getList(final String page) {
        String message = "Please wait...";
        dialog.setMessage(message);
        dialog.show();
        String serviceId = id;
        // The service id sits between two constant pieces of the address; if "service_id" was
        // never stored, an empty id is inserted.
        String finalUrl = tlConstants.serviceDetail+serviceId+tlConstants.serviceFeedback;
        String URL = finalUrl;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> user = databaseHandler.getUserLoginAuthDetails();
        // The access token and the page number travel as request headers, while the params map is
        // sent empty.
        headers.put("authorization", user.get("accesstoken"));
        headers.put("page", page);
        Log.d("Request Params",headers.toString());
        tlapi.makeAPIcallWithHeaders(success -> {
            // The dialog is closed before parsing, so it goes away even when the response cannot
            // be parsed.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            Log.d("RESULT", "Feedback Response: " + success);
            try {
                JSONObject jsonObject = new JSONObject(success);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    // A successful response is expected to hold jobfeedbacks.data as an array with
                    // one object per feedback.
                    JSONObject jobfeedbacks = jsonObject.getJSONObject("jobfeedbacks");
                    JSONArray dataJSONArray = jobfeedbacks.getJSONArray("data");

                    for (int i = 0; i < dataJSONArray.length(); i++) {
                        JSONObject dataJSONObject = dataJSONArray.getJSONObject(i);

                        // Each entry needs created_at, client with country, and freelancer with
                        // country. A missing key throws JSONException, which stops the loop: rows
                        // added so far stay in persons, but the adapter is not notified and
                        // loading stays false.
                        JSONObject create_atJSONObject = dataJSONObject.getJSONObject("created_at");
                        JSONObject clientJSONObject = dataJSONObject.getJSONObject("client");
                        JSONObject country_clientJSONObject = clientJSONObject.getJSONObject("country");

                        String freelancer_feedbackStr = dataJSONObject.getString("freelancer_feedback");
                        String client_feedbackStr = dataJSONObject.getString("client_feedback");

                        // Both the client and freelancer times come from the same time_ago value.
                        String created_atStr_client = create_atJSONObject.getString("time_ago");
                        String created_atStr_freelancer = create_atJSONObject.getString("time_ago");

                        String shortNameStr_client = clientJSONObject.getString("shortName");
                        String picturenameStr_client = clientJSONObject.getString("picturename");

                        String nameStr_client = country_clientJSONObject.getString("name");
                        String flagStr_client = country_clientJSONObject.getString("flag");


                        JSONObject freelancerJSONObject = dataJSONObject.getJSONObject("freelancer");
                        String shortNameStr_freelancer = freelancerJSONObject.getString("shortName");
                        String picturenameStr_freelancer = freelancerJSONObject.getString("picturename");

                        JSONObject country_freelancerJSONObject = freelancerJSONObject.getJSONObject("country");
                        String nameStr_freelancer = country_freelancerJSONObject.getString("name");
                        String flagStr_freelancer = country_freelancerJSONObject.getString("flag");

                        persons.add(new ServiceFeedbackGetSet(picturenameStr_client, picturenameStr_freelancer, flagStr_client, flagStr_freelancer, shortNameStr_client, shortNameStr_freelancer, nameStr_client, nameStr_freelancer, created_atStr_client, created_atStr_freelancer, client_feedbackStr, freelancer_feedbackStr));
                    }
                    Log.d("Person Length", "" + persons.size());
                    // Paging is re-enabled and the page counter advanced only after a whole page
                    // has parsed.
                    loading = true;
                    pageNumber = pageNumber + 1;
                    notifyAdapter();
                } else {
                    // Any status other than 1 hides the list and shows the server message, even
                    // when earlier pages were already loaded. loading stays false, so scrolling
                    // asks for no more pages.
                    recyclerView.setVisibility(View.GONE);
                    tvMessage.setVisibility(View.VISIBLE);
                    tvMessage.setText(jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                // A parse failure is only logged; the screen keeps whatever rows it already had.
                Log.d("Exception", e.toString());
            }
        }, URL, headers, params);
    }

    private void initializeAdapter() {
        // The adapter wraps the same persons list that getList appends to, so notifyDataSetChanged
        // is enough to show new rows.
        adapter = new RVServiceFeeadback(persons);
        recyclerView.setAdapter(adapter);
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }
}
