/*
 * Scrolling near the end of the list makes getList request the next deposits page. getList appends
 * the parsed rows to the persons list the adapter holds and advances pageNumber. The loading flag
 * keeps a second request from starting before the current page has arrived.
 * getVirtualAccountDetails and activateVirtualAccount both store the IFSC and account number in
 * fields that viewVirtualAccountData later shows in a bottom sheet. Every request sends the stored
 * access token as its authorization header.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talbetix.app.R;
import com.talbetix.app.adapters.RVDeposits;
import com.talbetix.app.models.DepositGetSet;
import com.talbetix.app.utility.ColorsUtils;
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
 * Shows the user's deposits page by page as the user scrolls. For users whose country is India it
 * also shows a virtual bank account, or a button to activate one.
 */
public class DepositFragment extends Fragment {

    TLConstants tlConstants;
    TLAPI tlapi;
    SharedPreferences.Editor editor;
    RVDeposits adapter;
    ProgressDialog dialog;
    /**
     * Set by getVirtualAccountDetails or activateVirtualAccount; viewVirtualAccountData reads them
     * as they stand at the time of the tap.
     */
    String ifsc_num, accountnumber;
    HashMap<String, String> databaseUserMap;
    private RecyclerView rv;
    private List<DepositGetSet> persons;
    LinearLayout virtualAccountLayout;
    Button virtualAccountActivate;
    TextView virtualAccountView;
    TextView tvMessage;
    DatabaseHandler databaseHandler;
    /**
     * Page to request next. It starts at 1 and is incremented only after a status-1 reply.
     */
    int pageNumber = 1;
    /**
     * True while another page may be requested. The scroll listener sets it false before calling
     * getList, and only a status-1 reply sets it back, so any other reply stops further paging by
     * scroll.
     */
    private boolean loading = true;
    /**
     * Refreshed on each downward scroll: the number of children on screen, the number of items in
     * the adapter, and the first visible position.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    LinearLayoutManager llm;
    SharedPreferences settings;

    public DepositFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_deposits, container, false);
        rv = v.findViewById(R.id.rv);

        virtualAccountLayout = v.findViewById(R.id.vba_layout);
        virtualAccountView = v.findViewById(R.id.vbaView);
        virtualAccountActivate = v.findViewById(R.id.btn_virtualAccountActivate);


        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(requireActivity());

        dialog = new ProgressDialog(requireActivity());

        tvMessage = v.findViewById(R.id.tv_message);

        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);


        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // Only downward scrolls, where dy > 0, can start paging.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    Log.d("Visible Item Count", "" + visibleItemCount);
                    Log.d("Total Item Count", "" + totalItemCount);
                    Log.d("Past Item Count", "" + pastVisiblesItems);

                    if (loading) {
                        // Example: with 20 items, the first visible at position 14 and 6 on
                        // screen, 14 + 6 >= 20 holds, so the next page is fetched.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Scrolling");
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data

                            getList();
                        }
                    }
                }
            }
        });

        // initializeData creates persons before initializeAdapter hands that list to RVDeposits.
        initializeData();
        initializeAdapter();

        virtualAccountView.setOnClickListener(view -> viewVirtualAccountData());
        virtualAccountActivate.setOnClickListener(view -> {
            activateVirtualAccount();
        });

        return v;
    }

    /**
     * Posts to the create endpoint with no parameters. On status 1 it reads ifsc and accountnumber
     * from the top level of the reply, whereas getVirtualAccountDetails reads them from details.
     * It then shows the view link and hides the activation layout; any other status changes
     * nothing on screen.
     */
    private void activateVirtualAccount() {
        String url = tlConstants.virtualAccountCreate;
        HashMap<String, String> param = new HashMap<>();
        final HashMap<String, String> header = new HashMap<>();
        String accessToken = databaseHandler.getUserLoginAuthDetails().get("accesstoken");
        header.put("authorization", accessToken);

        tlapi.makeAPIcallWithHeaders(result -> {

            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                if (status == 1) {

                    ifsc_num = jsonObject.getString("ifsc");
                    accountnumber = jsonObject.getString("accountnumber");

                    virtualAccountView.setVisibility(View.VISIBLE);
                    virtualAccountLayout.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                Log.d("TAG", "JSON Error onSuccess: " + e);
            }

        }, url, param, header);

    }

    @SuppressLint("SetTextI18n")
    private void viewVirtualAccountData() {

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireActivity());

        bottomSheetDialog.setContentView(R.layout.virtual_account_details);
        TextView acc_no = bottomSheetDialog.findViewById(R.id.vba_accNo);
        TextView ifsc = bottomSheetDialog.findViewById(R.id.vba_ifsc);

        acc_no.setText("Account No.: " + accountnumber);
        ifsc.setText("IFSC No.: " + ifsc_num);

        bottomSheetDialog.show();
    }


    /**
     * Starts the first deposits page request and the virtual account lookup; onCreateView attaches
     * the adapter right after this call.
     */
    private void initializeData() {
        persons = new ArrayList<>();
        getList();
        getVirtualAccountDetails();

    }

    /**
     * A status-1 reply means an account exists: its details are stored, and the view link is shown
     * only when the saved country equals India, ignoring case. Any other status shows the
     * activation layout under the same country check. A missing country defaults to the empty
     * string, which hides both.
     */
    private void getVirtualAccountDetails() {
        String url = tlConstants.virtualAccount;
        final HashMap<String, String> header = new HashMap<>();
        HashMap<String, String> param = new HashMap<>();

        header.put("authorization", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));

        tlapi.makeAPIcallWithHeaders(result -> {

            Log.d("TAG", "Virtual Account details onSuccess: " + result);
            try {

                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");

                if (status == 1) {
                    JSONObject details = jsonObject.getJSONObject("details");

                    ifsc_num = details.getString("ifsc");
                    accountnumber = details.getString("accountnumber");

                    if (settings.getString("country", "").equalsIgnoreCase("india")){
                        virtualAccountView.setVisibility(View.VISIBLE);
                    }
                    else {
                        virtualAccountView.setVisibility(View.GONE);
                    }

                } else {

                    if (settings.getString("country", "").equalsIgnoreCase("india")){
                        virtualAccountLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        virtualAccountLayout.setVisibility(View.GONE);
                    }


                }
            } catch (JSONException e) {
                Log.d("TAG", "JSon Error: " + e);

            }

        }, url, param, header);
    }

    private void initializeAdapter() {
        adapter = new RVDeposits(persons);
        rv.setAdapter(adapter);
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches deposits page pageNumber and appends one DepositGetSet per entry to persons; this
     * method never clears existing rows.
     */
    private void getList() {
        // The progress dialog is shown only while the activity is not finishing and the dialog is
        // not already showing.
        if (!requireActivity().isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.setMessage("Please wait...");
                dialog.setCancelable(true);
                dialog.show();
            }
        }
        String url = tlConstants.deposits;
        final HashMap<String, String> header = new HashMap<>();
        HashMap<String, String> param = new HashMap<>();

        DatabaseHandler handler = new DatabaseHandler(getActivity());
        HashMap<String, String> userDetails = handler.getUserLoginAuthDetails();
        databaseUserMap = handler.getUserBasicDetails();

        header.put("authorization", userDetails.get("accesstoken"));
        param.put("page", String.valueOf(pageNumber));

        Log.d("Request Params", param.toString());
        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT", result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            int status;
            try {
                JSONObject jsonObject = new JSONObject(result);
                status = jsonObject.getInt("status");

                if (status == 1) {
                    JSONObject deposits = jsonObject.getJSONObject("deposits");
                    JSONArray dataArray = deposits.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject dataAr = dataArray.getJSONObject(i);
                        JSONObject created = dataAr.getJSONObject("created_at");

                        String payTo = dataAr.getString("detail");
                        String currency = dataAr.getString("currency");

                        String payAmount = "";

                        // INR amounts get the R.string.Rs prefix, and any other currency gets "$".
                        if (currency.trim().equalsIgnoreCase("INR"))
                            payAmount = payAmount + rv.getContext().getResources().getString(R.string.Rs);
                        else
                            payAmount = "$";

                        // The amount is parsed as a double and rounded to a whole number: "149.5"
                        // becomes 150, which gives "$150" for a non-INR row.
                        payAmount = payAmount + (String.valueOf(Math.round(Double.parseDouble(dataAr.getString("amount")))));
                        String dateNdTimeAt = created.getString("date");
                        // time_ago has " ago" appended for display, while date keeps the absolute
                        // value.
                        String dateNdTime = created.getString("time_ago") + " ago";
                        // The server's color value is converted to a hex color by ColorsUtils.
                        String color = ColorsUtils.getHexColor(dataAr.getString("color"));
                        persons.add(new DepositGetSet(payTo, dateNdTimeAt, //for time
                                dateNdTime, payAmount, //for amount
                                color));
                    }
                    Log.d("Person Length", "" + persons.size());
                    // Re-enables the scroll trigger only after this page has been added.
                    loading = true;
                    notifyAdapter();
                    pageNumber++;
                } else if (persons.isEmpty()) {
                    Log.d("Status", "" + status);
                    // On a status other than 1 with no rows loaded yet, the list is hidden and the
                    // server's message is shown. Rows from earlier pages stay visible.
                    rv.setVisibility(View.GONE);
                    tvMessage.setVisibility(View.VISIBLE);
                    tvMessage.setText(jsonObject.getString("message"));

                }

            } catch (JSONException e) {
                // Parse errors are only logged; loading stays false, so scrolling does not request
                // another page.
                Log.d("Exception", e.toString());
            }
        }, url, param, header);

    }


    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
