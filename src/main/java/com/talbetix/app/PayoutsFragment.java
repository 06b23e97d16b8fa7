/*
 * Shows the user's payout balance and a paged list of past payout requests, and lets the user file
 * a new withdrawal request. getList posts the stored access token and a page number, appends each
 * returned record to persons and advances pageNumber; the scroll listener calls it again once the
 * last row is on screen and the loading latch is open. The create button runs getPayoutMethods,
 * which builds a dialog whose spinner sets paymentmode and the amount bounds. Send checks the
 * amount and calls saveRequest, which on success reloads the list from page one. The fields
 * loading, pageNumber, flag, dialogBalShow and the limit fields are the state these callbacks
 * share.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayoutsFragment extends Fragment implements RecyclerView.OnItemTouchListener{
    TLAPI tlapi;
    TLConstants tlConstants;
    TextView tvAmount,tvMessage;
    Button btnCreateReq;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    /**
     * Rows bound to the adapter. getList appends to it, and initializeData replaces it with a new
     * list, so the adapter must be rebuilt afterwards to show the new one.
     */
    private List<PayoutsGetSet> persons;
    private RecyclerView rv;
    ProgressDialog dialog;
    HashMap<String, String> databaseUserMap;
    private OnItemClickListener mListener;
    GestureDetector mGestureDetector;
    RVPayouts adapter;
    /**
     * Refreshed from the layout manager on each downward scroll and used only to decide whether
     * the last row is visible.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    LinearLayoutManager llm;
    /**
     * Latch that allows one page request at a time. It is cleared when scrolling fires a request
     * and set again only when a page arrives with status 1. After any other status or unparsable
     * JSON it stays false, so scrolling fetches no more pages.
     */
    private boolean loading = true;
    /**
     * Next page to request. It starts at 1 and rises by one after each page that arrives with
     * status 1.
     */
    int pageNumber = 1;
    /**
     * paymentmode is the code "1" to "4" that the spinner listener sets from the chosen label.
     * dialogBalShow holds the balance line built by getList and stays empty until a list response
     * has been parsed.
     */
    String paymentmode,dialogBalShow = "";
    /**
     * 1 when the methods dialog has at least one usable method, 0 when it can only offer to add
     * one. Send reads it to choose between submitting a request and opening the add-method screen.
     */
    int flag = 0;
    /**
     * Limits parsed from the methods response, kept per method so the spinner listener can copy
     * the chosen pair into minAmount and maxAmount.
     */
    int paypalMin, paypalMax, bankMin, bankMax,payoneerMin,payoneerMax;
    int payoneerBankMin, payoneerBankMax;
    /**
     * Bounds for the currently selected method, both inclusive. With bounds 10 and 500, amounts of
     * 10 and 500 pass and 9.99 fails.
     */
    float minAmount, maxAmount;
    List<String> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, creates the helpers and preference handles, sets up the list with
     * endless scrolling and starts loading page one. initializeData creates the persons list that
     * initializeAdapter then binds, so the two must run in this order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payouts, container, false);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        tvAmount = (TextView) view.findViewById(R.id.tvPayoutsAmount);
        tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        btnCreateReq = (Button) view.findViewById(R.id.btnCreateRequest);
        tlapi = new TLAPI(getActivity());

        tlConstants = new TLConstants(getActivity());
        // The "currency" preference read from here decides which payout methods are offered, which
        // symbol the balance shows and which add-method screen opens.
        settings = getActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getActivity());
        // use a linear layout manager
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);

        // Endless paging: each time the user scrolls to the bottom, the next page is requested and
        // appended.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a downward scroll can reach the end of the list, so upward and horizontal
                // movement is ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    Log.d("Visible Item Count", "" + visibleItemCount);
                    Log.d("Total Item Count", "" + totalItemCount);
                    Log.d("Past Item Count", "" + pastVisiblesItems);
                    if (loading) {
                        // The last row is visible when the first visible position plus the visible
                        // count reaches the total. For example, first visible 7 with 3 visible and
                        // 10 items gives 10 >= 10, so page pageNumber is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= (totalItemCount)) {
                            Log.v("...", "Scrolling");
                            // Cleared before the request so that further scroll events do not fire
                            // duplicate requests for the same page.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            String pageNumberToSend = String.valueOf(pageNumber);
                            getList(pageNumberToSend);
                        }
                    }
                }
            }
        });


        // The methods are fetched again on every tap because the dialog is built entirely from
        // that response.
        btnCreateReq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPayoutMethods();
            }
        });
        initializeData();
        initializeAdapter();
        return view;
    }

    /**
     * Returns false, so the touch is never taken from the RecyclerView. A row tap is passed on
     * only when a child is under the touch, a listener is set and the gesture detector accepts the
     * event; the detector is consulted only after both of those checks pass.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        return false;
    }

    /**
     * Receives no events, because onInterceptTouchEvent never claims a gesture.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Callback for row taps that receives the tapped view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Starts the list over with a new persons list and page 1, then fetches that page. The old
     * adapter still holds the previous list, so callers must rebind the adapter afterwards.
     */
    private void initializeData() {
        persons = new ArrayList<>();
        // the list is reloaded from the first page
        pageNumber = 1;
        String pageNo = "1";
        getList(pageNo);
    }


    private void initializeAdapter() {
        adapter = new RVPayouts(persons);
        rv.setAdapter(adapter);
    }


    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a message with one OK button that only closes the dialog. saveRequest uses it for
     * server error messages.
     */
    public void open(String title) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(title);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();
    }

    /**
     * Fetches one page of payouts. The balance is read before the status, so any response that
     * carries "balance" updates the header and dialogBalShow. Only status 1 appends rows and
     * advances paging; any other status hides the list and shows the server's message instead. A
     * response without "balance" throws and skips both branches.
     */
    private void getList(String pageNo) {
        // The progress dialog is kept in a field so that the response callback can dismiss it.
        dialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String url = tlConstants.payouts;

        HashMap<String, String> hashMap = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(getActivity());
        HashMap<String, String> hashMapAccessToken = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();
        hashMap.put("access_token", hashMapAccessToken.get("accesstoken"));
        hashMap.put("page", pageNo);
        Log.d("Request Params", "page=" + pageNo);
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // Dismissed first, so the spinner closes even when the parsing below fails.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The header symbol comes from the stored currency preference, not from the
                    // response.
                    String currency = tlConstants.currencySymbol(settings.getString("currency",""));
                    String amount = jsonObject.getString("balance");
                    tvAmount.setText(currency + " " + amount);
                    dialogBalShow = "Avaiable Amount: " + currency + " " + amount;
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        JSONObject jsonObjectPayouts = jsonObject.getJSONObject("payout");
                        JSONArray jsonArray = jsonObjectPayouts.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String tvIDText = "#" + jsonObject1.getString("id").trim();
                            String tvTitleText = jsonObject1.getString("detail").trim();
                            String paymentCurrency = jsonObject1.getString("currency").trim();
                            String amountNew;
                            // Each row picks its own symbol from the record's currency: the Rs
                            // string resource for INR and a dollar sign for any other value.
                            if (paymentCurrency.equalsIgnoreCase("INR")) {
                                amountNew = getResources().getString(R.string.Rs);
                            } else {
                                amountNew = "$";
                            }
                            String tvAmountText = amountNew + String.valueOf(jsonObject1.getString("amount")).trim();
                            String tvCrDrText = jsonObject1.getString("status_text").trim();
                            String colorUsed = jsonObject1.getString("status_color").trim();
                            String tvDateText = "Payout Date: " + jsonObject1.getString("time").trim();
                            // Row strings are stored already formatted, for example "#" + id and
                            // "Payout Date: " + time.
                            persons.add(new PayoutsGetSet(tvIDText, tvTitleText, tvDateText, tvAmountText, tvCrDrText, colorUsed));
                        }
                        Log.d("Person Length", persons.size() + "");
                        // Paging advances only here, so a page whose status is not 1 stops further
                        // page requests.
                        loading = true;
                        pageNumber = pageNumber + 1;
                        notifyAdapter();
                        rv.setVisibility(View.VISIBLE);
                        tvMessage.setVisibility(View.GONE);
                    } else {
                        rv.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        String message = jsonObject.getString("message");
                        tvMessage.setText(message);
                    }
                } catch (JSONException e) {

                    // Parse errors are only logged. The progress dialog was already dismissed, and
                    // rows added before the error stay in persons without a notify.
                    Log.d("Exception", e.toString());
                }

            }
        }, url, hashMap);
    }

    /**
     * Loads which payout methods the account has and their limits, then builds the request dialog.
     * A method is offered only when its field is not "0" and the stored currency matches: bank
     * transfer for INR, the other three methods for USD. If nothing matches, the spinner holds the
     * single entry "Add a payout method" and the button opens the add-method screen.
     */
    private void getPayoutMethods() {

        dialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String url = tlConstants.availPayoutsMethods;

        HashMap<String, String> hashMap = new HashMap<>();
        HashMap<String, String> hashMapAccessToken = databaseHandler.getUserLoginAuthDetails();
        hashMap.put("access_token", hashMapAccessToken.get("accesstoken"));

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Dismissed directly, with no check of whether the dialog is still showing.
                dialog.dismiss();
                Log.d("RESULT", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A new list is created on each call, so methods from an earlier dialog never
                    // carry over.
                    list = new ArrayList<String>();
                    flag = 0;
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        JSONObject jsonObjectPayouts = jsonObject.getJSONObject("data");
                        String bankAccount = jsonObjectPayouts.getString("bankaccount");
                        String paypalAccount = jsonObjectPayouts.getString("paypalaccount");
                        String payoneer = jsonObjectPayouts.getString("payoneer");
                        String payoneerBank = jsonObjectPayouts.getString("payoneerbank");

                        if (!bankAccount.equalsIgnoreCase("0")&&settings.getString("currency","").equalsIgnoreCase("INR")) {
                            list.add("Bank Transfer");
                            // Bank transfer and PayPal both read the shared minlimit and maxlimit
                            // keys, while the two Payoneer methods each have their own keys.
                            bankMin = Integer.parseInt(jsonObjectPayouts.getString("minlimit"));
                            bankMax = Integer.parseInt(jsonObjectPayouts.getString("maxlimit"));
                            flag = 1;
                        }
                        if (!paypalAccount.equalsIgnoreCase("0")&& settings.getString("currency","").equalsIgnoreCase("USD")) {
                            list.add("PayPal");
                            flag = 1;
                            paypalMin = Integer.parseInt(jsonObjectPayouts.getString("minlimit"));
                            paypalMax = Integer.parseInt(jsonObjectPayouts.getString("maxlimit"));
                        }
                        if (!payoneer.equalsIgnoreCase("0") && settings.getString("currency","").equalsIgnoreCase("USD")) {
                            list.add("Payoneer Account");
                            flag = 1;
                            payoneerMin = Integer.parseInt(jsonObjectPayouts.getString("payoneermin"));
                            payoneerMax = Integer.parseInt(jsonObjectPayouts.getString("payoneermax"));
                        }

                        if (!payoneerBank.equalsIgnoreCase("0") && settings.getString("currency","").equalsIgnoreCase("USD")) {
                            list.add("Payoneer GBT");
                            flag = 1;
                            payoneerBankMin = Integer.parseInt(jsonObjectPayouts.getString("payoneergbtmin"));
                            payoneerBankMax = Integer.parseInt(jsonObjectPayouts.getString("payoneergbtmax"));
                        }
                        // flag is reset at the start of every call, so it is 1 only when a
                        // method fitting the account currency was found above.
                        if (bankAccount.equalsIgnoreCase("0") && paypalAccount.equalsIgnoreCase("0") &&
                                payoneer.equalsIgnoreCase("0") && payoneerBank.equalsIgnoreCase("0")) {
                            flag = 0;
                        }
                        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());

                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dialogView = inflater.inflate(R.layout.dialog_payouts, null);
                        dialogBuilder.setView(dialogView);
                        final android.support.v7.app.AlertDialog alertDialog = dialogBuilder.create();
                        // A transparent window background leaves only the dialog layout's own
                        // background visible.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        alertDialog.show();

                        Button btnSend = (Button) dialogView.findViewById(R.id.btnDialogPayoutsSend);
                        Spinner spPaymentMode = (Spinner) dialogView.findViewById(R.id.spDialogPayouts);
                        ImageView ivCancel = (ImageView) dialogView.findViewById(R.id.ivCancelDialog);
                        // This local tvAmount hides the field of the same name. Here it is the
                        // label beside the amount input, not the balance header.
                        TextView tvAmount = (TextView) dialogView.findViewById(R.id.tvAmountDialog);
                        TextView tvBalance = (TextView) dialogView.findViewById(R.id.tvBalanceDialog);
                        RelativeLayout relativeLayout = (RelativeLayout) dialogView.findViewById(R.id.relative1);
                        EditText etAmount = (EditText) dialogView.findViewById(R.id.etAmountPayouts);

                        // The balance line appears only if getList has already parsed a balance.
                        if (dialogBalShow.length()>0) {
                            tvBalance.setVisibility(View.VISIBLE);
                            tvBalance.setText(dialogBalShow);
                        }
                        else
                        {
                            tvBalance.setVisibility(View.GONE);
                        }

                        // flag is 1 exactly when an entry was added to list, so when it is 0 the
                        // placeholder becomes the spinner's only item and the button reads "Add".
                        if (flag == 0) {
                            list.add("Add a payout method");
                            relativeLayout.setVisibility(View.GONE);
                            btnSend.setText("Add");
                        } else {
                            relativeLayout.setVisibility(View.VISIBLE);
                            btnSend.setText("Send");
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                                R.layout.spinner_item, list);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_item_payments);
                        spPaymentMode.setAdapter(dataAdapter);
                        // The amount label uses the currency from this response, while the balance
                        // line uses the stored preference.
                        String currency = jsonObjectPayouts.getString("currency");
                        String amountIncl = "Amount "+tlConstants.currencySymbol(currency);
                        tvAmount.setText(amountIncl);
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        // Spinner click listener
                        spPaymentMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // On selecting a spinner item
                                String item = parent.getSelectedItem().toString();
                                // The chosen label sets the mode code and bounds. The placeholder
                                // matches no case, so the previous values stay, but Send ignores
                                // them when flag is 0. The Spinner also reports its initial
                                // selection, so the first entry's bounds are set without any tap.
                                switch (item) {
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
                                    case "Payoneer Account":
                                        paymentmode = "3";
                                        minAmount = payoneerMin;
                                        maxAmount = payoneerMax;
                                        break;
                                    case "Payoneer GBT":
                                        paymentmode = "4";
                                        minAmount = payoneerBankMin;
                                        maxAmount = payoneerBankMax;
                                        break;
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                        btnSend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no method available, the dialog closes, the profile tab in
                                // the host activity's header is highlighted while the other tabs
                                // are reset, and an add-method screen is opened.
                                if (flag == 0) {
                                    alertDialog.dismiss();
                                    // These views belong to the host activity's layout, not to
                                    // this fragment, so that layout must contain the ids.
                                    TextView textViewAdd = (TextView) getActivity().findViewById(R.id.tvHeaderMsg);
                                    TextView tvHeaderPayouts = (TextView) getActivity().findViewById(R.id.tvHeaderPayouts);
                                    TextView tvHeaderPayments = (TextView) getActivity().findViewById(R.id.tvHeaderPayments);
                                    TextView tvHeaderNotice = (TextView) getActivity().findViewById(R.id.tvHeaderNotice);
                                    TextView tvHeaderProfile = (TextView) getActivity().findViewById(R.id.tvHeaderProfile);
                                    tvHeaderProfile.setTextColor(getResources().getColor(R.color.tl_font_light));
                                    tvHeaderProfile.setTypeface(null, Typeface.BOLD);
                                    tvHeaderPayments.setTextColor(getResources().getColor(R.color.white));
                                    tvHeaderPayments.setTypeface(null, Typeface.NORMAL);
                                    textViewAdd.setTextColor(getResources().getColor(R.color.white));
                                    textViewAdd.setTypeface(null, Typeface.NORMAL);
                                    tvHeaderPayouts.setTextColor(getResources().getColor(R.color.white));
                                    tvHeaderPayouts.setTypeface(null, Typeface.NORMAL);
                                    tvHeaderNotice.setTextColor(getResources().getColor(R.color.white));
                                    tvHeaderNotice.setTypeface(null, Typeface.NORMAL);
                                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    // INR accounts get PayoutMethodIn and all others get
                                    // PayoutMethod. add places it in R.id.frame without removing
                                    // this fragment.
                                    if (settings.getString("currency","").equalsIgnoreCase("INR"))
                                    {
                                        fragmentTransaction.add(R.id.frame, new PayoutMethodIn());
                                    } else
                                    {
                                        fragmentTransaction.add(R.id.frame, new PayoutMethod());
                                    }
                                    fragmentTransaction.commit();
                                } else {
                                    // Empty input is rejected with a toast. Text that is not a
                                    // number, such as ".", gets the same toast.
                                    if (etAmount.getText().toString().length() > 0) {
                                        float amount;
                                        try {
                                            amount = Float.parseFloat(etAmount.getText().toString());
                                        } catch (NumberFormatException e) {
                                            Toast.makeText(getActivity(), "Ah! It seems you missed something..", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // The inclusive bounds come from the spinner selection.
                                        // With bounds 100 and 1000, 99.5 gets the range toast and
                                        // 100 is sent.
                                        if (amount >= minAmount && amount <= maxAmount) {
                                            alertDialog.dismiss();
                                            // The text is sent exactly as typed, not the parsed
                                            // float, so "50.0" reaches the server as "50.0".
                                            saveRequest(etAmount.getText().toString(), paymentmode);
                                        } else {
                                            Toast.makeText(getActivity(),"You can request amount between "+ minAmount + " and " + maxAmount, Toast.LENGTH_LONG).show();
                                        }
                                    } else {

                                        Toast.makeText(getActivity(), "Ah! It seems you missed something..", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                    }
                } catch (JSONException e) {

                    Log.d("JSON Exception", e.toString());
                }

            }
        }, url, hashMap);
    }

    /**
     * Submits a withdrawal for the given amount with the method code. On status 1 the balance and
     * list are reloaded from page one and bound to a new adapter. Any other status shows the
     * server's message in an alert.
     */
    private void saveRequest(String amount, String paymentMode) {
        dialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String urlNotification = tlConstants.saveWithdrawRequest;

        HashMap<String, String> hashMap = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(getActivity());
        HashMap<String, String> hashMapAccessToken = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();
        hashMap.put("access_token", hashMapAccessToken.get("accesstoken"));
        hashMap.put("amount", amount);
        hashMap.put("paymentmode", paymentMode);
        Log.d("Request Params", "amount=" + amount + ", paymentmode=" + paymentMode);
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // Unlike getList, this does not check dialog for null; it relies on the assignment
                // a few lines above.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // The adapter is rebuilt after initializeData because initializeData swaps
                        // in a new persons list that the old adapter does not hold.
                        initializeData();
                        initializeAdapter();
                    } else {
                        String message = jsonObject.getString("message");
                        open(message);
                    }
                } catch (JSONException e) {

                    Log.d("Exception", e.toString());
                }
            }
        }, urlNotification, hashMap);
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
