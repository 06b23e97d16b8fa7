/*
 * Shows the signed-in user's wallet: three balances and a paged list of transactions fetched from
 * the server, plus dialogs to view, enter or delete invoice details. onCreateView builds the
 * views, initializeData requests page "1" through getList, and initializeAdapter binds the same
 * persons list to the RecyclerView adapter, so each later page is appended to that list and the
 * adapter is refreshed. A downward scroll that reaches the last row requests the next page, gated
 * by the loading flag and counted by pageNumber. Tapping tvInvoice calls invoiceView, which leads
 * either to a read-only dialog with delete (deleteInvoice) or to the entry form (invoiceForm, then
 * saveInvoice). The invoice requests share the progressDialog field, and their results are shown
 * through open.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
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

public class TLWalletFragment extends Fragment implements RecyclerView.OnItemTouchListener {

    private RecyclerView rv;
    private List<TLWalletGetSet> persons;
    /**
     * True while another page may be requested; the scroll listener sets it false before a request
     * and getList sets it true again only when a page arrives with status 1, so after a refused or
     * unparsable page no further page is requested.
     */
    private boolean loading = true;
    /**
     * Scroll metrics filled by the scroll listener on each downward scroll; they are kept as
     * fields only so the logging and the end-of-list test can read them.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    TLAPI tlapi;
    TLConstants tlConstants;
    /**
     * Progress dialog of the list requests made by getList, kept apart from the invoice requests'
     * dialog.
     */
    ProgressDialog dialog;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Number of the page the scroll listener will request next; the first load asks for "1"
     * directly, and its success moves this from 1 to 2, so the first scroll request asks for page
     * 2.
     */
    int pageNumber = 1;
    RVTLWallet adapter;
    HashMap<String, String> databaseUserMap;
    TextView tvMyWallet, tvMyBuyerLocker, tvMySellerLocker, tvMessage, tvInvoice;
    DatabaseHandler databaseHandler;
    GestureDetector mGestureDetector;
    LinearLayoutManager llm;
    /**
     * Shared by invoiceView, deleteInvoice and saveInvoice; each call overwrites it, so a reply
     * dismisses whichever of their dialogs was shown last.
     */
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_wallet, container, false);

        rv = (RecyclerView) v.findViewById(R.id.rv);
        tlapi = new TLAPI(getActivity());

        tlConstants = new TLConstants(getActivity());
        // Holds the user fields read later in this class: fName, lName, countryCode, countryName
        // and currency.
        settings = getActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getActivity());

        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);

        tvMyWallet = (TextView) v.findViewById(R.id.tvMyWallet);
        tvMyBuyerLocker = (TextView) v.findViewById(R.id.tvMyBuyerLocker);
        tvMySellerLocker = (TextView) v.findViewById(R.id.tvMySellerLocker);
        tvMessage = (TextView) v.findViewById(R.id.tvMessage);
        tvInvoice = (TextView) v.findViewById(R.id.tvInvoice);

        tvInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceView();
            }
        });

        // Loads the next page when a downward scroll shows the last row. Example: 5 rows visible,
        // first visible at position 15, 20 rows in total gives 5 + 15 >= 20, so page pageNumber is
        // requested.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward scrolls (dy < 0) and zero-distance calls never trigger a load.
                if(dy > 0) //check for scroll down
                {

                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    Log.d("Visible Item Count", visibleItemCount+"");
                    Log.d("Total Item Count", totalItemCount+"");
                    Log.d("Past Item Count", pastVisiblesItems+"");
                    if (loading)
                    {
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            Log.v("...", "Scrolling");
                            // Cleared before the request so that the many onScrolled calls during
                            // one fling cannot send the same page again while it is still loading.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            String page = String.valueOf(pageNumber);
                            getList(page);
                        }
                    }
                }
            }
        });

        // initializeData must run first: it creates the persons list that initializeAdapter hands
        // to the adapter, and the reply appends to that same list object.
        initializeData();
        initializeAdapter();
        return v;
    }

    public interface OnItemClickListener{
        public void onItemClick(View view,int position);
    }

    private OnItemClickListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(),e.getY());

        if(childView!= null && mListener!= null && mGestureDetector.onTouchEvent(e)){
            mListener.onItemClick(childView,rv.getChildAdapterPosition(childView));
        }


        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Builds the invoice entry dialog: legal name prefilled from the stored first and last name,
     * the country shown but fixed to the stored country code, and the tax number field shown only
     * while the switch is on.
     */
    public void invoiceForm() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.invoice_edit, null);
        final EditText etLegalName = dialogView.findViewById(R.id.etLegalName);
        final EditText etTaxNumber = dialogView.findViewById(R.id.etTaxNumber);
        final Spinner spinnerCountry = dialogView.findViewById(R.id.spinnerCountry);
        final EditText etAddress = dialogView.findViewById(R.id.etAddress);
        final Switch switchTaxNumber = dialogView.findViewById(R.id.switchTaxNumber);
        final Button btCancelSave = dialogView.findViewById(R.id.btCancelSave);
        final LinearLayout llTaxNumber = dialogView.findViewById(R.id.llTaxNumber);

        // With neither name stored this yields a single space, which the trimmed checks on save
        // treat as empty.
        etLegalName.setText(settings.getString("fName", "") + " " +
        settings.getString("lName", ""));
        etLegalName.setSelection(etLegalName.getText().length());

        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> a_code = new ArrayList<>();
        // Each entry is split on commas into a display name (first part) and a code (second part),
        // kept at the same index in names and a_code so a code's index is also its spinner
        // position.
        String[] str = getActivity().getResources().getStringArray(R.array.array_countries);
        for(int i=0;i<str.length;i++){
            String[] a = str[i].split(",");
            String country = a[0];
            String code = a[1];
            names.add(country);
            a_code.add(code);
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_text_country, names);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountry.setAdapter(spinnerArrayAdapter);

        // The country is shown for reference only; the user cannot change it, and it is not sent
        // by saveInvoice.
        spinnerCountry.setEnabled(false);
        spinnerCountry.setClickable(false);
        try {
            // The stored code is lowercased before lookup; a code not in the list gives index -1,
            // and the catch keeps any exception from setSelection from stopping the form.
            spinnerCountry.setSelection(a_code.indexOf(settings.getString("countryCode", "").toLowerCase()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener fires only on a change, so the field's state before the first toggle comes
        // from the layout.
        switchTaxNumber.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked) {
                            etTaxNumber.setEnabled(true);
                            switchTaxNumber.setText("Do you have tax number: YES");
                            llTaxNumber.setVisibility(View.VISIBLE);
                        } else {
                            switchTaxNumber.setText("Do you have tax number: NO");
                            etTaxNumber.setEnabled(false);
                            llTaxNumber.setVisibility(View.GONE);
                        }
                    }
                }
        );

        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        btCancelSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the switch on, name, address and tax number must all be non-blank; with it
                // off only name and address are checked and "N.A." is sent as the tax number.
                // Blankness is tested on trimmed text, but the untrimmed text is what gets saved.
                if(switchTaxNumber.isChecked()) {
                    if(etLegalName.getText().toString().trim().length() > 0 &&
                        etAddress.getText().toString().trim().length() > 0 &&
                            etTaxNumber.getText().toString().trim().length() > 0) {
                        alertDialog.dismiss();
                        saveInvoice(etLegalName.getText().toString(), etTaxNumber.getText().toString(), etAddress.getText().toString());
                    } else {
                        Toast.makeText(getActivity(), "Ah! It seems you missed something", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if(etLegalName.getText().toString().trim().length() > 0 &&
                            etAddress.getText().toString().trim().length() > 0) {
                        saveInvoice(etLegalName.getText().toString(), "N.A.", etAddress.getText().toString());
                        alertDialog.dismiss();
                    } else {
                        Toast.makeText(getActivity(), "Ah! It seems you missed something", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Asks the server for the stored invoice details. Status 1 shows them read-only with a delete
     * button; any other status opens invoiceForm so the user can enter them.
     */
    private void invoiceView() {
        progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String URL = tlConstants.getInvoiceInfo;
        HashMap<String, String> arguments = new HashMap<>();
        arguments.put("access_token", (String) databaseHandler.getUserLoginAuthDetails().get("accesstoken"));

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A screen left before the reply has no activity to show it in.
                if(!isAdded()) {
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(result);
                    int status = jObj.getInt("status");

                    if(status == 1) {
                        JSONObject info = jObj.getJSONObject("information");
                        String legalName = "Legal Name: "+info.getString("legal_name");
                        String taxNumber = "Tax No.: "+info.getString("taxno");
                        String address = "Address: "+"\n"+info.getString("address");
                        // The country comes from the stored preferences, not from the server
                        // reply.
                        String country = "Country: "+settings.getString("countryName", "");
                        // Captured as final so the delete button's listener can pass it to
                        // deleteInvoice after this callback has returned.
                        final String invoiceID = info.getString("id");

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        final View dialogView = inflater.inflate(R.layout.invoice_view, null);
                        final Button btDelete = dialogView.findViewById(R.id.btDelete);
                        final ImageView ivClose = dialogView.findViewById(R.id.ivClose);
                        final TextView tvLegalName = dialogView.findViewById(R.id.tvLegalName);
                        final TextView tvTaxNumber = dialogView.findViewById(R.id.tvTaxNumber);
                        final TextView tvCountry = dialogView.findViewById(R.id.tvCountry);
                        final TextView tvAddress = dialogView.findViewById(R.id.tvAddress);

                        tvLegalName.setText(legalName);
                        tvTaxNumber.setText(taxNumber);
                        tvCountry.setText(country);
                        tvAddress.setText(address);

                        dialogBuilder.setView(dialogView);
                        final AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();

                        btDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                // The view dialog closes first; deleteInvoice then shows its own
                                // progress dialog and the server's message.
                                deleteInvoice(invoiceID);
                            }
                        });

                        ivClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                    } else {
                        invoiceForm();
                    }
                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, URL, arguments);
    }

    /**
     * Deletes the invoice with the given id; whatever the status, the user sees the server's
     * message through open.
     */
    private void deleteInvoice(String ID) {
        progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String URL = tlConstants.deleteInvoiceInfo;
        final HashMap<String, String> arguments = new HashMap<>();
        arguments.put("access_token", (String) databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        arguments.put("id", ID);

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A screen left before the reply has no activity to show it in.
                if(!isAdded()) {
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(result);
                    int status = jObj.getInt("status");

                    // Both branches do the same thing, so the status changes nothing the user
                    // sees.
                    if(status == 1) {
                        open(jObj.getString("message"));
                    } else {
                        open(jObj.getString("message"));
                    }
                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, URL, arguments);
    }

    /**
     * Sends the entered details as bracketed form keys under invoiceinfo, together with the access
     * token, and shows the server's message whatever the status.
     */
    private void saveInvoice(String legalName, String taxNumber, String address) {
        progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String URL = tlConstants.saveInvoiceInfo;
        HashMap<String, String> arguments = new HashMap<>();
        arguments.put("access_token", (String) databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        arguments.put("invoiceinfo[legal_name]", legalName);
        arguments.put("invoiceinfo[taxno]", taxNumber);
        arguments.put("invoiceinfo[address]", address);

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                if(progressDialog.isShowing()) {
                    if(progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                // A screen left before the reply has no activity to show it in.
                if(!isAdded()) {
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(result);
                    int status = jObj.getInt("status");

                    if(status == 1) {
                        open(jObj.getString("message"));
                    } else {
                        open(jObj.getString("message"));
                    }
                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, URL, arguments);
    }

    /**
     * Requests page "1" directly, leaving pageNumber at 1 until that reply succeeds.
     */
    private void initializeData() {
        persons = new ArrayList<>();
        getList("1");
    }

    /**
     * The adapter keeps the persons list itself, so appending rows to it and calling notifyAdapter
     * is enough to show them.
     */
    private void initializeAdapter() {
        adapter = new RVTLWallet(persons);
        rv.setAdapter(adapter);
    }

    /**
     * Refreshes every row, not just the appended ones.
     */
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches one page of wallet data. On status 1 it replaces the three balance texts with the
     * reply's values, appends the page's rows to persons and advances pageNumber. On any other
     * status the zero-balance message is shown only while no rows are loaded yet.
     */
    private void getList(final String page) {
        dialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String URL = tlConstants.tlWallet;
        final HashMap<String, String> arguments = new HashMap<>();
        // A fresh handler is opened here rather than using the field, and the user's basic details
        // are read into databaseUserMap on every page.
        DatabaseHandler db = new DatabaseHandler(getActivity());
        final HashMap<String, String> userAuth = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();
        arguments.put("access_token", userAuth.get("accesstoken"));
        arguments.put("page", page);
        // the access token is left out of the log
        Log.d("Request Params", "page=" + page);

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                dialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(result);
                    int status = jObj.getInt("status");

                    if(status == 1) {
                        JSONObject transactionObject = jObj.getJSONObject("transactions");
                        String currencySymbol = "$";
                        // A currency of "INR", compared trimmed and ignoring case (so "inr " also
                        // matches), uses the rupee string resource; any other value shows "$".
                        if(jObj.getString("currency").trim().equalsIgnoreCase("INR")) {
                            currencySymbol = rv.getContext().getResources().getString(R.string.Rs);
                        }
                        // Balances are written as symbol, space, amount, e.g. "$ 120"; each page's
                        // reply overwrites the values shown from the page before.
                        String myWallet = currencySymbol+" "+ jObj.getString("wallet");
                        String myBuyerLocker = currencySymbol+" "+ jObj.getString("buyer_safe");
                        String mySellerLocker = currencySymbol+" "+ jObj.getString("seller_safe");
                        Log.d("Check", myWallet);
                        tvMyWallet.setText(myWallet);
                        tvMyBuyerLocker.setText(myBuyerLocker);
                        tvMySellerLocker.setText(mySellerLocker);

                        // The rows sit under transactions.data; a missing key throws JSONException
                        // and the whole page is skipped, including rows already parsed, because
                        // they are only shown when notifyAdapter runs at the end.
                        JSONArray myList = transactionObject.getJSONArray("data");
                        for(int i=0;i<myList.length();i++) {
                            JSONObject object = myList.getJSONObject(i);
                            String id, title, date, download, downloadShowHide, amount, crDrText, colorUsed;
                            id = object.getString("id").trim();
                            title = object.getString("detail").trim();
                            date = object.getString("created_at").trim();
                            download = object.getString("link");
                            // Each row picks its own currency symbol from its own currency field,
                            // which can differ from the balances' currency.
                            String curr = "$";
                            if(object.getString("currency").trim().equalsIgnoreCase("INR")) {
                                curr = rv.getContext().getResources().getString(R.string.Rs);
                            }
                            // Unlike the balances, no space separates symbol and amount: "12.50"
                            // becomes "$12.50".
                            amount = curr+String.valueOf(object.getString("amount")).trim();
                            crDrText = object.getString("transactionType").trim();
                            colorUsed = object.getString("transactionColor").trim();
                            // The flag is "1" for any non-empty link and "0" for an empty one, so
                            // the row can show or hide its download control without testing the
                            // link again.
                            if(download.length() > 0) {
                                downloadShowHide = "1";
                            } else {
                                downloadShowHide = "0";
                            }
                            persons.add(new TLWalletGetSet(id, title, date, download, downloadShowHide, amount, crDrText, colorUsed));
                        }
                        Log.d("Person Length", persons.size()+"");
                        // Set only after a successful page, so a new scroll request can start only
                        // once this page's rows are in the list.
                        loading = true;
                        pageNumber = pageNumber + 1;
                        notifyAdapter();
                    } else if (persons.isEmpty()) {
                        // Only a refused first page shows zero balances and the message. A later
                        // page's refusal keeps the rows and balances already shown.
                        String currencySymbol = "$";
                        // The reply has no balances here, so the symbol is chosen from the stored
                        // currency instead.
                        if(settings.getString("currency", "").trim().equalsIgnoreCase("INR")) {
                            currencySymbol = rv.getContext().getResources().getString(R.string.Rs);
                        }
                        String myWallet = currencySymbol+" 0";
                        String myBuyerLocker = currencySymbol+" 0";
                        String mySellerLocker = currencySymbol+" 0";
                        Log.d("Check", myWallet);
                        tvMyWallet.setText(myWallet);
                        tvMyBuyerLocker.setText(myBuyerLocker);
                        tvMySellerLocker.setText(mySellerLocker);
                        // Hides the list and shows the server's message in its place.
                        rv.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(jObj.getString("message"));
                    }
                } catch (JSONException e) {
                    Log.d("Exception", e.toString());
                }
            }
        }, URL, arguments);
    }

    /**
     * Shows the message in a plain alert whose OK button only closes it.
     */
    public void open(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
