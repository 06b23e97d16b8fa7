/*
 * Shows the signed-in user's payout history and balance, and lets them request a withdrawal.
 * onCreateView wires the list, a scroll listener that loads further pages, and the request button,
 * then loads page 1. getList posts the page number with the stored access token, updates the
 * balance texts and appends rows to the shared persons list, then advances pageNumber and re-arms
 * loading so the next scroll can fetch more. getPayoutMethods fetches the enabled methods, filters
 * them by the stored currency and builds a request dialog. That dialog either opens a method setup
 * screen or checks the amount against limits and calls saveRequest, which on success rebuilds the
 * list from page 1.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.adapters.RVPayouts;
import com.talbetix.app.models.PayoutsGetSet;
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

public class PayoutsFragment extends Fragment {

    private RecyclerView rv;
    /**
     * The balance label at the top of the screen and the empty-state message that replaces the
     * list when a page reply has a status other than 1.
     */
    TextView tvAmount, tvMessage;

    /**
     * Spinner entries for the request dialog, rebuilt from an empty list on every methods reply.
     */
    List<String> list;
    /**
     * Per-method limits parsed from the methods reply; a method that is not offered keeps whatever
     * value an earlier reply left, which starts at 0.
     */
    int bankMin, bankMax, payoneerMin, payoneerMax, paypalMin, paypalMax;
    /**
     * Balance line for the request dialog; it stays empty until a list reply has parsed "balance",
     * and the dialog then hides the line.
     */
    String dialogBalShow = "";

    /**
     * Set by the spinner to "1", "2" or "3" and sent as "paymentmode"; minAmount and maxAmount
     * copy the chosen method's limits for the inclusive range check.
     */
    String paymentmode;
    float minAmount, maxAmount;

    Button btnCreateReq;

    ProgressDialog dialog;
    RVPayouts adapter;
    TLAPI tlapi;
    TLConstants tlConstants;
    DatabaseHandler databaseHandler;
    HashMap<String, String> databaseUserMap;

    SharedPreferences settings;
    SharedPreferences.Editor editor;

    LinearLayoutManager llm;
    String balance;
    /**
     * Scroll metrics refreshed on each downward scroll to detect that the last row is on screen.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;

    /**
     * Acts as a gate so only one page request is in flight: it is cleared when a request starts
     * and set back only by a status-1 reply, so after an error or other status, scrolling requests
     * no further pages.
     */
    private boolean loading = true;
    /**
     * The next page to ask for; page 1 is requested directly, and each successful reply adds one,
     * so the first scroll-triggered request asks for "2".
     */
    int pageNumber = 1;
    /**
     * 1 when at least one method fits the stored currency, 0 otherwise; 0 turns the dialog button
     * into "Add" and sends it to method setup instead of a withdrawal.
     */
    int flag = 0;

    /**
     * Rows shown by the adapter; getList appends to it, and initializeData swaps in a new empty
     * list.
     */
    private List<PayoutsGetSet> persons;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds the screen once: finds views, creates the API, constants, preference and database
     * helpers that the request methods reuse, then starts the first page load.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payouts, container, false);

        rv = view.findViewById(R.id.rv_payouts);
        tvAmount = view.findViewById(R.id.tv_payouts_amount_Value);
        tvMessage = view.findViewById(R.id.tv_payouts_no_data);
        btnCreateReq = view.findViewById(R.id.btn_payouts_req);

        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());

        // Shares the "PREF_TALBETIX" file with the rest of the app. The stored "currency"
        // decides symbols and which payout methods appear.
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        dialog = new ProgressDialog(requireActivity());
        databaseHandler = new DatabaseHandler(getActivity());

        // Row size changes do not resize the RecyclerView itself, so layout can skip measuring it
        // on each update.
        rv.setHasFixedSize(true);

        llm = new LinearLayoutManager(getActivity());

        rv.setLayoutManager(llm);

        // Loads the next page when the user scrolls down to the last row and no other page request
        // is running.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    Log.d("Visible Item Count", "" + visibleItemCount);
                    Log.d("Total Item Count", "" + totalItemCount);
                    Log.d("Past Item Count", "" + pastVisiblesItems);

                    if (loading) {
                        // Example: 5 rows on screen, the first visible at position 15, and 20 rows
                        // in total gives 5 + 15 >= 20, so page pageNumber is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Scrolling");
                            // Cleared before the call so the many scroll events that follow cannot
                            // start a second request for the same page.
                            loading = false;
                            Log.v("...", "Last Item Wow !");

                            String page = String.valueOf(pageNumber);
                            getList(page);
                        }
                    }
                }
            }
        });

        // Every tap fetches the payout methods anew before the dialog opens, so limits and
        // currency come from the latest reply.
        btnCreateReq.setOnClickListener(view1 -> getPayoutMethods());

        // persons must exist before the adapter wraps it; the adapter holds that same list, so
        // rows appended by getList appear once notifyAdapter runs.
        initializeData();
        initializeAdapter();

        return view;
    }

    /**
     * Starts a fresh list and asks for page 1 by literal value rather than pageNumber; an adapter
     * built earlier still points at the old list, so a new adapter must follow this call.
     */
    private void initializeData() {

        persons = new ArrayList<>();
        getList("1");

    }

    private void initializeAdapter() {

        adapter = new RVPayouts(persons);
        rv.setAdapter(adapter);

    }

    /**
     * Refreshes every row because page replies append an unknown number of items in one go.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a server message in a plain dialog whose OK button only closes it.
     */
    public void open(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);

        builder.setPositiveButton("OK",
                (dialogInterface, i) -> {

                });

        builder.show();
    }

    /**
     * Requests one page of payouts and merges it into the screen; balance texts update on every
     * parsed reply, and rows, pageNumber and loading change only when status is 1.
     */
    @SuppressLint("SetTextI18n")
    private void getList(String pageValue) {

        // A withdrawal reply that arrives after the fragment has left has no list to reload.
        if (!isAdded()) {
            return;
        }
        // The progress dialog is shown only while the activity is alive. A window over a
        // finishing activity cannot be shown.
        if (!requireActivity().isFinishing()) {
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.setMessage("Please wait...");
                    dialog.setCancelable(true);
                    dialog.show();
                }
            }
        }

        String GET_PAYOUTS_LIST = tlConstants.payouts;

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> header = new HashMap<>();

        // The access token is read from the local database on each call, so a token refreshed
        // elsewhere is picked up on the next page.
        DatabaseHandler db = new DatabaseHandler(getActivity());
        HashMap<String, String> user = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();

        header.put("authorization", user.get("accesstoken"));
        params.put("page", pageValue);

        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT", result);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            try {
                JSONObject obj = new JSONObject(result);
                // A missing "currency" preference falls back to an empty code, which is passed to
                // currencySymbol unchanged.
                String currency = tlConstants.currencySymbol(settings.getString("currency", ""));
                // The balance is read before the status check, so it updates even when the reply
                // carries no rows; a missing "balance" key throws and skips the rest of the
                // handler.
                balance = obj.getString("balance");
                tvAmount.setText(currency + " " + balance);
                dialogBalShow = "Avaiable Amount: " + currency + " " + balance;

                // Resets the list to visible in case an earlier reply switched to the empty-state
                // message.
                rv.setVisibility(View.VISIBLE);
                tvMessage.setVisibility(View.GONE);

                int status = obj.getInt("status");
                if (status == 1) {

                    JSONObject data = obj.getJSONObject("payout");

                    // Rows are appended in the order the server sends them, after the rows of
                    // earlier pages.
                    JSONArray dataArray = data.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject singleObject = dataArray.getJSONObject(i);

                        String title = "#" + singleObject.getString("id").trim();
                        String details = singleObject.getString("detail").trim();
                        String amount;
                        // Amounts in INR take the prefix from the string resource; any other
                        // currency gets "$", so "500" in USD shows as "$500".
                        if (singleObject.getString("currency").trim().equalsIgnoreCase("INR")) {
                            amount = rv.getContext().getResources().getString(R.string.selling_price_in_INR) + singleObject.getString("amount").trim();
                        } else {
                            amount = "$" + singleObject.getString("amount").trim();
                        }
                        String label = singleObject.getString("status_text").trim();
                        // The server's status color name is turned into a hex string for the
                        // status label.
                        String color = ColorsUtils.getHexColor(singleObject.getString("status_color").trim());

                        String time = "Payout Date: " + singleObject.getString("time").trim();

                        persons.add(new PayoutsGetSet(title, details, time, amount, label, color));

                    }

                    Log.d("Person Length", "" + persons.size());
                    // Re-arms scroll loading and moves to the next page only after a successful
                    // page, so a failed page is asked for again on the next scroll.
                    loading = true;
                    pageNumber++;
                    notifyAdapter();
                } else {
                    // Any status other than 1 hides the whole list, including rows from earlier
                    // pages, and shows the server message.
                    rv.setVisibility(View.GONE);
                    tvMessage.setVisibility(View.VISIBLE);
                    tvMessage.setText(obj.getString("message"));
                }
            } catch (JSONException e) {
                // Parse errors are only logged; the progress dialog is already gone and loading
                // stays false.
                Log.d("Exception", e.toString());
            }
        }, GET_PAYOUTS_LIST, params, header);
    }

    /**
     * Fetches the enabled payout methods and builds the withdrawal dialog from them; the dialog
     * appears only when status is 1.
     */
    @SuppressLint("SetTextI18n")
    private void getPayoutMethods() {

        if (!requireActivity().isFinishing()) {
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.setMessage("Please wait...");
                    dialog.setCancelable(true);
                    dialog.show();
                }
            }
        }

        String GET_PAYOUT_LIST = tlConstants.availPayoutsMethods;

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> header = new HashMap<>();

        HashMap<String, String> user = databaseHandler.getUserLoginAuthDetails();

        header.put("authorization", user.get("accesstoken"));

        tlapi.makeAPIcallWithHeaders(result -> {
            // The progress dialog is dismissed before parsing so it closes even when the reply
            // fails to parse.
            dialog.dismiss();
            Log.d("RESULT", result);

            try {
                JSONObject obj = new JSONObject(result);
                list = new ArrayList<>();
                // Reset for each reply so an earlier reply with methods cannot leave "Send" mode
                // active.
                flag = 0;
                int status = obj.getInt("status");
                if (status == 1) {
                    JSONObject methodObject = obj.getJSONObject("data");
                    String bankMethod = methodObject.getString("bankaccount");
                    String paypalMethod = methodObject.getString("paypalaccount");
                    String payoneerMethod = methodObject.getString("payoneer");
                    // Bank transfer is offered only for INR, PayPal and Payoneer only for USD; a
                    // method that is enabled but does not match the stored currency is left out,
                    // and flag stays 0 if none match.
                    if (!bankMethod.equalsIgnoreCase("0") && settings.getString("currency", "").equalsIgnoreCase("INR")) {
                        list.add("Bank Transfer");
                        // Bank and PayPal both read the shared "minlimit"/"maxlimit" keys, while
                        // Payoneer has its own keys below.
                        bankMin = Integer.parseInt(methodObject.getString("minlimit"));
                        bankMax = Integer.parseInt(methodObject.getString("maxlimit"));
                        flag = 1;
                    }
                    if (!paypalMethod.equalsIgnoreCase("0") && settings.getString("currency", "").equalsIgnoreCase("USD")) {
                        list.add("PayPal");
                        flag = 1;
                        paypalMin = Integer.parseInt(methodObject.getString("minlimit"));
                        paypalMax = Integer.parseInt(methodObject.getString("maxlimit"));
                    }
                    if (!payoneerMethod.equalsIgnoreCase("0") && settings.getString("currency", "").equalsIgnoreCase("USD")) {
                        list.add("Payoneer");
                        flag = 1;
                        payoneerMin = Integer.parseInt(methodObject.getString("payoneermin"));
                        payoneerMax = Integer.parseInt(methodObject.getString("payoneermax"));
                    }
                    if (bankMethod.equalsIgnoreCase("0") && paypalMethod.equalsIgnoreCase("0") && payoneerMethod.equalsIgnoreCase("0") && payoneerMethod.equalsIgnoreCase("0")) {
                        flag = 0;
                    }

                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());

                    LayoutInflater layoutInflater =
                            (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    @SuppressLint("InflateParams") View view =
                            layoutInflater.inflate(R.layout.activity_send_request_payment, null);

                    builder.setView(view);
                    final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                    // A transparent window background lets the inflated layout's own shape and
                    // margins show as the dialog's edge.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();

                    Button btnMethod = view.findViewById(R.id.btn_send_request_payment_action);
                    Spinner spinnerMethods = view.findViewById(R.id.spn_send_request_payment_select);
                    ImageView ivClose = view.findViewById(R.id.iv_send_request_payment_close);
                    TextView tvAmount = view.findViewById(R.id.tv_send_request_payment_amount);
                    TextView tvDialogBal = view.findViewById(R.id.text_dialog_balance);
                    RelativeLayout rlMethod = view.findViewById(R.id.rl_send_request_payment_method);
                    final EditText etAmount = view.findViewById(R.id.et_send_request_payment_amount);

                    // Shows the balance line only after a list reply has filled dialogBalShow.
                    if (dialogBalShow.length() > 0) {
                        tvDialogBal.setVisibility(View.VISIBLE);
                        tvDialogBal.setText(dialogBalShow);
                    } else {
                        tvDialogBal.setVisibility(View.GONE);
                    }

                    if (balance != null && balance.length() > 0) {
                        // Prefills the whole-unit part of the balance: "123.456" becomes 12345.6,
                        // rounds to 12346, and integer division by 100 gives 123.
                        etAmount.setText(String.valueOf((int) (Math.round(Double.parseDouble(balance) * 100) / 100)));
                    }
                    // With no usable method the spinner shows a single hint entry, the method row
                    // is hidden and the button becomes "Add".
                    if (flag == 0) {
                        list.add("Add a payout method");
                        rlMethod.setVisibility(View.GONE);
                        btnMethod.setText("Add");
                    } else {
                        rlMethod.setVisibility(View.VISIBLE);
                        btnMethod.setText("Send");
                    }

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                            R.layout.spinner_txt, list);

                    dataAdapter.setDropDownViewResource(R.layout.spinner_txt_small);

                    spinnerMethods.setAdapter(dataAdapter);

                    // The dialog's currency symbol comes from the methods reply, not from the
                    // stored preference used to filter methods.
                    String currencyCode = methodObject.getString("currency");

                    tvAmount.setText("Amount " + tlConstants.currencySymbol(currencyCode));

                    ivClose.setOnClickListener(v -> alertDialog.dismiss());

                    // Maps the spinner label to the payment mode code and its limits; the hint
                    // entry matches no case and changes nothing. Android normally reports the
                    // first item once the spinner is laid out, so the first method's limits apply
                    // without a tap.
                    spinnerMethods.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            String name = adapterView.getSelectedItem().toString();
                            switch (name) {
                                case "Bank Transfer":
                                    paymentmode = "1";
                                    minAmount = bankMin;
                                    maxAmount = bankMax;
                                    break;
                                case "PayPal":
                                    paymentmode = "2";
                                    minAmount = paypalMin;
                                    maxAmount = paypalMax;
                                    break;
                                case "Payoneer":
                                    paymentmode = "3";
                                    minAmount = payoneerMin;
                                    maxAmount = payoneerMax;
                                    break;
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });

                    btnMethod.setOnClickListener(v -> {

                        // In "Add" mode the Payments tab is styled as selected, the others as
                        // unselected, and a method setup screen is added on top of the container;
                        // INR users get PayoutMethodIn, all others PayoutMethod.
                        if (flag == 0) {
                            alertDialog.dismiss();

                            TextView tvDashboard = requireActivity().findViewById(R.id.tv_account_dashboard);
                            TextView tvPorfolio = requireActivity().findViewById(R.id.tv_account_porfolio);
                            TextView tvInbox = requireActivity().findViewById(R.id.tv_account_inbox);
                            TextView tvProfile = requireActivity().findViewById(R.id.tv_account_profile);
                            TextView tvPayments = requireActivity().findViewById(R.id.tv_account_payments);

                            tvPayments.setTextColor(getResources().getColor(R.color.accountTabSelected));
                            tvPayments.setTypeface(null, Typeface.BOLD);

                            tvPorfolio.setTextColor(getResources().getColor(R.color.accountTab));
                            tvPorfolio.setTypeface(null, Typeface.NORMAL);

                            tvDashboard.setTextColor(getResources().getColor(R.color.accountTab));
                            tvDashboard.setTypeface(null, Typeface.NORMAL);

                            tvProfile.setTextColor(getResources().getColor(R.color.accountTab));
                            tvProfile.setTypeface(null, Typeface.NORMAL);

                            tvInbox.setTextColor(getResources().getColor(R.color.accountTab));
                            tvInbox.setTypeface(null, Typeface.NORMAL);

                            FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
                            if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                                ft.add(R.id.fragment_container, new PayoutMethodIn());
                            } else {
                                ft.add(R.id.fragment_container, new PayoutMethod());
                            }
                            ft.commit();


                        } else {
                            // An empty or unparsable amount shows the same hint toast and leaves
                            // the dialog open.
                            if (etAmount.getText().toString().length() > 0) {
                                float enteredAmt;
                                try {
                                    enteredAmt = Float.parseFloat(etAmount.getText().toString());
                                } catch (NumberFormatException e) {
                                    Toast.makeText(getActivity(), "Ah! It seems you missed something..", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Both limits are inclusive: with limits 10 and 500, 10 and 500
                                // pass while 9.5 and 500.5 are rejected.
                                if (enteredAmt >= minAmount && enteredAmt <= maxAmount) {
                                    alertDialog.dismiss();
                                    // The typed text is sent as-is, not the parsed float, so
                                    // "100.50" reaches the server unchanged.
                                    saveRequest(etAmount.getText().toString(), paymentmode);
                                } else {
                                    // When the maximum is below the minimum no amount can pass, so
                                    // the insufficient-balance message is shown instead of the
                                    // range.
                                    if (maxAmount < minAmount) {
                                        Toast.makeText(getActivity(), "Your have insufficient balance for withdraw request!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), "You can request amount between " + minAmount + " and " + maxAmount, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(getActivity(), "Ah! It seems you missed something..", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                }
            } catch (JSONException e) {
                Log.d("JSON Exception", e.toString());
            }
        }, GET_PAYOUT_LIST, params, header);
    }

    /**
     * Posts a withdrawal request with the amount and payment mode code; success reloads the
     * history from page 1, and any other status shows the server message in a dialog.
     */
    private void saveRequest(String amount, final String method) {

        if (!requireActivity().isFinishing()) {
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.setMessage("Please wait...");
                    dialog.setCancelable(true);
                    dialog.show();
                }
            }
        }

        String SAVE_REQUEST = tlConstants.saveWithdrawRequest;

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> header = new HashMap<>();

        DatabaseHandler db = new DatabaseHandler(getActivity());
        HashMap<String, String> user = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();

        header.put("authorization", user.get("accesstoken"));
        params.put("amount", amount);
        params.put("paymentmode", method);

        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT", result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            try {
                JSONObject obj = new JSONObject(result);

                int status = obj.getInt("status");
                if (status == 1) {
                    // Resetting pageNumber to 1 before reloading means the page-1 reply raises it
                    // to 2, matching a list that starts empty again.
                    pageNumber = 1;
                    initializeData();
                    // A new adapter is needed because initializeData replaced persons and the old
                    // adapter still holds the previous list.
                    initializeAdapter();
                } else {
                    open(obj.getString("message"));
                }
            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, SAVE_REQUEST, params, header);
    }
}
