/*
 * Shows the user's invoices in a RecyclerView, fetched page by page from the invoices endpoint and
 * added to the end of one growing list. onCreateView sets up the list, a progress dialog and a
 * scroll listener, then requests page 1. Each successful reply appends rows to persons, advances
 * pageNumber and re-arms the loading flag, so the next scroll to the end requests the following
 * page. Each request sends the stored access token as the authorization header and the page number
 * as the page parameter.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.talbetix.app.R;
import com.talbetix.app.adapters.RVInvoices;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.InvoicesGetSet;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoicesFragment extends Fragment {
    private RecyclerView rv;
    /**
     * Rows shown by the adapter; created once in initializeData and only appended to, so a page's
     * rows always follow those of earlier pages.
     */
    private List<InvoicesGetSet> persons;
    SharedPreferences settings;
    TextView tvMessage;
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    /**
     * Paging gate: the scroll listener clears it when it fires a request, and only a status-1
     * reply sets it back. One end-of-list scroll therefore requests one page, and after any other
     * reply or a parse error, scrolling requests nothing more.
     */
    private boolean loading = true;

    LinearLayoutManager llm;
    RVInvoices adapter;

    HashMap<String, String> databaseUserMap;

    DatabaseHandler databaseHandler;
    TLAPI tlapi;
    TLConstants tlConstants;
    SharedPreferences.Editor editor;
    ProgressDialog dialog;
    /**
     * Next page for the scroll listener to request; page 1 is requested directly by
     * initializeData, and each successful reply adds one, so it is 2 after the first page and 3
     * after the second.
     */
    int pageNumber = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoices, container, false);

        rv = view.findViewById(R.id.rv_invoices);

        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        dialog = new ProgressDialog(requireActivity());

        databaseHandler = new DatabaseHandler(getActivity());
        tvMessage = view.findViewById(R.id.txtMessage);

        rv.setHasFixedSize(true);

        // use a linear layout manager
        llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can load more; upward movement has dy below zero.
                if (dy > 0) {

                    visibleItemCount = llm.getChildCount();

                    totalItemCount = llm.getItemCount();

                    pastVisiblesItems = llm.findFirstVisibleItemPosition();



                    Log.d("Visible Item Count", "" + visibleItemCount);
                    Log.d("Total Item Count", "" + totalItemCount);
                    Log.d("Past Item Count", "" + pastVisiblesItems);
                    if (loading) {
                        // Fires once the last row is on screen: for example, 5 visible rows
                        // starting at position 15 of 20 gives 5 + 15 = 20 >= 20.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Scrolling");
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            String pageText = String.valueOf(pageNumber);
                            getList(pageText);
                        }
                    }
                }

            }
        });


        ((TLApplication) requireActivity().getApplication())
                .getDefaultTracker()
                .send(new HitBuilders.EventBuilder()
                        .setCategory("payments")
                        .setLabel("viewed_invoices")
                        .build());

        // initializeData must come first because it creates persons, which initializeAdapter hands
        // to RVInvoices; in the other order the adapter would get null.
        initializeData();
        initializeAdapter();





        return view;
    }



    private void initializeData(){
        persons = new ArrayList<>();
        getList("1");
    }

    private void initializeAdapter(){
        adapter = new RVInvoices(persons);
        rv.setAdapter(adapter);
    }

    private void notifyAdapter(){
        adapter.notifyDataSetChanged();
    }

    private void getList(String pageNumber) {
        // The dialog is shown only while the activity is alive and not already showing, so it is
        // never shown twice.
        if (!requireActivity().isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.setMessage("Please wait...");
                dialog.setCancelable(true);
                dialog.show();
            }
        }

        String URL = tlConstants.invoices;

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headersMap = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(getActivity());
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();

        databaseUserMap = db.getUserBasicDetails();

        headersMap.put("authorization", userDetails.get("accesstoken"));

        params.put("page", pageNumber);

        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeaders(response -> {

            Log.d("RESULT", response);

            Activity activity = getActivity();
            // The reply can arrive after the fragment has left its activity; returning here keeps
            // getResources and the views from being used then.
            if (activity == null) {
                return;
            }
            if (!activity.isFinishing()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            try {
                JSONObject myResult = new JSONObject(response);
                if (myResult.getInt("status") == 1) {
                    JSONObject invoices = myResult.getJSONObject("invoices");
                    JSONArray jsonArray = invoices.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Only " ago" is appended, so a created_at of "3 days" shows as "3 days
                        // ago".
                        String title = jsonObject.getString("created_at") + " ago";
                        String refID = jsonObject.getString("detail");
                        String currency = jsonObject.getString("currency");


                        String url = jsonObject.getString("link");


                        String amount;

                        // INR in any letter case, with or without surrounding spaces, gives the
                        // R.string.Rs symbol; every other code, including an empty one, shows a
                        // dollar sign.
                        if (currency.trim().equalsIgnoreCase("INR")) {
                            currency = getResources().getString(R.string.Rs);
                        } else {
                            currency = "$";
                        }

                        // The amount passes through Double, so an amount of "1500" in USD is shown
                        // as "$1500.0", and "12.5" as "$12.5".
                        amount = currency + Double.parseDouble(jsonObject.getString("amount"));
                        persons.add(new InvoicesGetSet(refID, title, amount, url));

                    }


                    Log.d("Person Length", persons.size() + "");

                    loading = true;

                    // "this." selects the int field, because the String parameter of the same name
                    // hides it inside getList.
                    this.pageNumber += 1;

                    notifyAdapter();

                } else if (persons.isEmpty()) {
                    Log.d("Status", "" + myResult.getInt("status"));
                    // Only a refused first page hides the list and shows the server message. A
                    // later page's refusal keeps the rows already shown.
                    rv.setVisibility(View.GONE);
                    tvMessage.setVisibility(View.VISIBLE);
                    tvMessage.setText(myResult.getString("message"));
                }
            } catch (JSONException e) {
                // Missing keys or bad JSON end processing here: rows added before the failure stay
                // in persons, but the adapter is not notified and loading stays false.
                Log.d("Exception", e.toString());
            }
        }, URL, params, headersMap);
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
