/*
 * Shows a user's wallet: balances, cashback and a paged list of transactions fetched through
 * TLAPI, plus a flow for viewing or entering the invoice details tied to the account. Creating the
 * view wires up the list and requests page 1. Each status-1 reply appends rows to the list the
 * adapter shares and advances pageNumber, and scrolling to the end requests the next page while
 * the loading flag allows it. Invoice data is fetched on every start and stored in
 * invoiceResponse. Only a tap on the invoice text sets flag, so that the reply opens either the
 * details dialog or, when the status is not 1, the entry form that validates input and posts it
 * through saveInvoice. All requests share one progress dialog and send the access token read from
 * DatabaseHandler.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.activities.Payments;
import com.talbetix.app.adapters.RVTLWallet;
import com.talbetix.app.models.TLWalletGetSet;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TLWalletFragment extends Fragment {

    /**
     * Backing list for the adapter; created once in initializeData and handed to RVTLWallet by
     * reference, so rows appended by getList appear after notifyAdapter without building a new
     * adapter.
     */
    private List<TLWalletGetSet> persons;
    private RecyclerView rv;
    RVTLWallet adapter;
    LinearLayoutManager llm;
    TextView tvMyWallet,tvCashback,tvMyBuyerLocker,tvMySellerLocker,tvMessage,tvInvoice;
    Button getPaidBtn;
    SharedPreferences settings;
    TLAPI tlapi;
    TLConstants tlConstants;
    ProgressDialog progressDialog;
    HashMap<String, String> databaseUserMap;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    /**
     * Set to 1 while a user-requested invoice lookup is pending; the invoice reply opens a dialog
     * only in that state, and viewInvoiceDetails sets it back to 0.
     */
    int flag =0;

    /**
     * Raw body of the latest invoice-info reply, overwritten by every invoiceView call, including
     * the silent one made from onStart.
     */
    String invoiceResponse;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_rv, container, false);
        rv = v.findViewById(R.id.rv1);
        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getActivity());

        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        // One progress dialog serves every request in this class; each reply dismisses it, so a
        // reply to one call closes it even while another call is still waiting.
        progressDialog = new ProgressDialog(requireActivity());
        tvMyWallet = v.findViewById(R.id.tvWallet);
        tvCashback = v.findViewById(R.id.tvCashback);
        tvMyBuyerLocker = v.findViewById(R.id.tvBuyerLocker);
        tvMySellerLocker = v.findViewById(R.id.tvSellerLocker);
        tvMessage = v.findViewById(R.id.tvMessage);
        tvInvoice =v.findViewById(R.id.tvInvoice);
        getPaidBtn = v.findViewById(R.id.bGetPaid);

        // The host must be a Payments activity; the cast throws ClassCastException otherwise.
        getPaidBtn.setOnClickListener(view ->
                ((Payments)requireActivity()).gotoPayouts()
        );

        // Setting flag before the request is what makes the reply open a dialog; the stored
        // response is not reused, so each tap fetches the invoice info again.
        tvInvoice.setOnClickListener(view -> {
            flag = 1;
            invoiceView();
        });




        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger a page load.
                if(dy >0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    Log.d("Visible Item Count",""+visibleItemCount);
                    Log.d("Total Item Count",""+totalItemCount);
                    Log.d("Past Item Count",""+pastVisiblesItems);

                    if (loading)
                    {
                        // Fires when the last item is on screen. With 10 loaded rows, 6 children
                        // visible and the first visible at position 4, 6 + 4 = 10 reaches the
                        // total and the next page is requested.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            Log.v("...", "Scrolling");
                            // Cleared before the request so further scroll events do not send the
                            // same page again. getList sets it back to true only after a status 1
                            // reply, so after any other reply or a parse error, no more pages are
                            // requested.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            // pageNumber already points at the next unloaded page, because each
                            // successful reply increments it.
                            String pageNo = String.valueOf(pageNumber);
                            getList(pageNo);

                            //Do pagination.. i.e. fetch new data
                        }
                    }
                }

            }



        });

        // initializeData must run first: it creates persons, which initializeAdapter passes to the
        // adapter; the reverse order would hand the adapter a null list.
        initializeData();
        initializeAdapter();

        return v;
    }

    /**
     * Builds and shows the invoice entry dialog. The country spinner is filled and fixed from
     * stored preferences, a switch toggles the GST fields, and Save validates the inputs before
     * calling saveInvoice, keeping the dialog open with field errors when any check fails.
     */
    @SuppressLint({"InflateParams", "SetTextI18n"})
    public void invoiceForm(){
       AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

       View invoiceInflater = ((LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.invoice_layout,null);
       EditText etLegalName = invoiceInflater.findViewById(R.id.invoiceLegalName);
       EditText etGST = invoiceInflater.findViewById(R.id.invoiceGSTNO);
       EditText etPan = invoiceInflater.findViewById(R.id.invoicePanNo);
            Spinner spinner = invoiceInflater.findViewById(R.id.countryCode);
       EditText etAddress = invoiceInflater.findViewById(R.id.invoiceBillingAddress);
       Button save = invoiceInflater.findViewById(R.id.saveInvoice);
        Switch gstSwitch = invoiceInflater.findViewById(R.id.gstSwitch);
        TextView tvTax = invoiceInflater.findViewById(R.id.textViewTax);
        LinearLayout containerLayout = invoiceInflater.findViewById(R.id.linearLayout2);

        ArrayList<String> country_code = new ArrayList<>();
        ArrayList<String> country_name = new ArrayList<>();


        String[] string_array = requireActivity().getResources().getStringArray(R.array.country_array);
        // Each entry is split at commas into a code and a name; an entry without a comma throws
        // ArrayIndexOutOfBoundsException, and any fields after the second are ignored.
        for (String string_st: string_array)
        {
            String[] string_code_name = string_st.split(",");
            String code = string_code_name[0];
            String code_name = string_code_name[1];
            country_code.add(code);
            country_name.add(code_name);
        }

        // The spinner lists the first field of each entry, while country_name holds the second in
        // the same order, so an index found in country_name selects the matching code.
        ArrayAdapter<String> countryArrayAdapter = new ArrayAdapter<>(
                getActivity(),R.layout.custom_simple_layout,country_code);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(countryArrayAdapter);
        // Disabled so the country follows the stored preference and cannot be changed in the form.
        spinner.setEnabled(false);
        spinner.setClickable(false);

        String country = settings.getString("countrycode","");
        try {
            // Names are matched against the stored value in lower case, so array names must be
            // lower case to match. A value not in the list leaves the first country selected.
            int position = country_name.indexOf(country.toLowerCase());
            if (position >= 0)
                spinner.setSelection(position);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The selected item is the first field of the array entry; the tax label reads PAN only
        // when that field equals India, ignoring case.
        String selection = spinner.getSelectedItem().toString() ;
        if (selection.equalsIgnoreCase("India")){
            tvTax.setText("PAN No.");

        }else {
            tvTax.setText("Tax No.");

        }


        // Checking the switch enables the GST field and shows linearLayout2; unchecking disables
        // and hides them. The Save branches below choose their checks from isChecked.
        gstSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b){
                etGST.setEnabled(true);
                gstSwitch.setText("Do you have GST number: YES");
                containerLayout.setVisibility(View.VISIBLE);

            }else {
                gstSwitch.setText("Do you have GST number: NO");
                etGST.setEnabled(false);
                containerLayout.setVisibility(View.GONE);
            }
        });

        builder.setView(invoiceInflater);
        AlertDialog dialog = builder.create();
        // The transparent window background lets the inflated layout's own background show;
        // requireNonNull throws at once if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        save.setOnClickListener(view -> {

            // With GST on, all four fields must be filled; legal name, address and PAN are trimmed
            // for this check, but GST is not.
            if (gstSwitch.isChecked()){
                if (etLegalName.getText().toString().trim().length() > 0 && etAddress.getText().toString().trim().length() > 0
                && etGST.getText().toString().length()> 0 && etPan.getText().toString().trim().length()>0){
                    // matches needs the whole string to fit, so lower-case letters or surrounding
                    // spaces fail. The GST pattern is 15 characters with a literal Z in 14th
                    // place, e.g. 12ABCDE3456F7Z8; PAN is five upper-case letters, four digits and
                    // a letter, e.g. ABCDE1234F.
                    if(etGST.getText().toString().matches("[0-9]{2}[A-Z]{5}[0-9]{4}[A-Z]{1}[0-9-A-Z]{1}Z[0-9-A-Z]{1}") && etPan.getText().toString().matches("[A-Z]{5}[0-9]{4}[A-Z]{1}")){
                        dialog.dismiss();
                        saveInvoice(etLegalName.getText().toString(),etPan.getText().toString(),etAddress.getText().toString(),etGST.getText().toString());
                    }else {
                        // Each failing field gets its own error, so both can be flagged in one
                        // tap.
                        if (!etGST.getText().toString().matches("[0-9]{2}[A-Z]{5}[0-9]{4}[A-Z]{1}[0-9-A-Z]{1}Z[0-9-A-Z]{1}")){
                            etGST.setError("GST No. is Invalid");
                        }
                        if (!etPan.getText().toString().matches("[A-Z]{5}[0-9]{4}[A-Z]{1}")){
                            etPan.setError("PAN No. is Invalid");
                        }
                    }

                }else {
                    if (etLegalName.getText().toString().isEmpty())
                        etLegalName.setError("required");
                    if (etPan.getText().toString().isEmpty())
                        etPan.setError("required");
                    if (etGST.getText().toString().isEmpty())
                        etGST.setError("resuired");
                    if (etAddress.getText().toString().isEmpty())
                        etAddress.setError("required");
                }
            }else {
                // Without GST only legal name and address are required, and plain length is used
                // here, so spaces alone count as filled.
                if (etLegalName.getText().toString().length() > 0 && etAddress.getText().toString().length() > 0){
                    // PAN is checked only for India and only when entered; otherwise the values,
                    // an empty PAN included, are saved with an empty GST number.
                    if (spinner.getSelectedItem().toString().equalsIgnoreCase("India") && etPan.getText().toString().length()>0){
                        if (etPan.getText().toString().matches("[A-Z]{5}[0-9]{4}[A-Z]{1}")){
                            saveInvoice(etLegalName.getText().toString(),etPan.getText().toString(),etAddress.getText().toString(),"");
                            dialog.dismiss();
                        }else {
                            etPan.setError("Invalid PAN No.");
                        }

                    }else {

                        saveInvoice(etLegalName.getText().toString(),etPan.getText().toString(),etAddress.getText().toString(),"");
                        dialog.dismiss();

                    }
                }else {
                    if (etLegalName.getText().toString().isEmpty())
                        etLegalName.setError("required");

                    if (etAddress.getText().toString().isEmpty())
                        etAddress.setError("required");


                }
            }


        });
    }

    /**
     * Renders the stored invoice reply: a status 1 reply shows the saved details in a read-only
     * dialog, and any other status opens invoiceForm instead.
     */
    @SuppressLint({"InflateParams", "SetTextI18n"})
    private void viewInvoiceDetails(){
        // Reset first, so later invoice replies such as the one from onStart only update
        // invoiceResponse.
        flag = 0;
        // A screen left before the reply has no activity to show it in.
        if (!isAdded()) {
            return;
        }
       try {
           JSONObject json = new JSONObject(invoiceResponse);
           if (json.getInt("status") == 1) {
               JSONObject jsonObject = json.getJSONObject("information");
               String name = "Legal Name: " + jsonObject.getString("legal_name");
               String address = "Address: \n" + jsonObject.getString("address");

               // The country label comes from the country preference, not from the reply, and it
               // also picks the PAN or TAX label.
               String country = settings.getString("country","");
               String tax = jsonObject.getString("taxno");
               String gstno = "";
               // gst is optional in the reply; when it is missing or empty, the GST line keeps the
               // visibility set in the layout.
               if (jsonObject.has("gst")){
                   gstno = jsonObject.getString("gst");
               }

               AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

               View dialogInflater = ((LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.details_layout, null);
               Button hide = dialogInflater.findViewById(R.id.hide_invoice);
               ImageView closeIcon = dialogInflater.findViewById(R.id.imageView6);
               TextView tvName = dialogInflater.findViewById(R.id.tvDetailName);
               TextView tvPAN = dialogInflater.findViewById(R.id.tvDetailTax);
               TextView tvGST = dialogInflater.findViewById(R.id.tvDetailGST);
               TextView tvCountry = dialogInflater.findViewById(R.id.tvDetailCountry);
               TextView tvAddress = dialogInflater.findViewById(R.id.tvDetailAddress);
               TextView tvAlert = dialogInflater.findViewById(R.id.tvAlert1);


               tvName.setText(name);
               if (!gstno.isEmpty()) {
                   tvGST.setVisibility(View.VISIBLE);
               }
               tvGST.setText("GST No. : " + gstno);
               if (country.equalsIgnoreCase("India")) {
                   tvPAN.setText("PAN No. : " + tax);
               } else {
                   tvPAN.setText("TAX No. : " + tax);
               }
               tvCountry.setText("Country: " + country);
               tvAddress.setText(address);

               hide.setVisibility(View.VISIBLE);
               tvAlert.setVisibility(View.GONE);


               builder.setView(dialogInflater);
               AlertDialog dialog = builder.create();
               Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
               dialog.show();

               // Hide only swaps this button for the alert text inside the dialog; it sends no
               // request.
               hide.setOnClickListener(view -> {
                   hide.setVisibility(View.GONE);
                   tvAlert.setVisibility(View.VISIBLE);
               });

               closeIcon.setOnClickListener(view -> {
                   dialog.dismiss();
               });
           }else {
               invoiceForm();
           }

       }catch (JSONException e){
           Log.d("TAG", "viewInvoiceDetails: "+e);
       }
    }
    /**
     * Fetches the saved invoice info and stores it. Whichever invoice reply arrives first while
     * flag is 1 opens the dialog, since viewInvoiceDetails then clears flag; later replies only
     * overwrite invoiceResponse.
     */
    private void invoiceView() {
        if (!requireActivity().isFinishing()&& progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        }
        String url = tlConstants.getInvoiceInfo;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        // The access token from the local login record is sent as the authorization header; the
        // request carries no body parameters.
        headers.put("authorization",databaseHandler.getUserLoginAuthDetails().get("accesstoken"));

        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT", result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            invoiceResponse = result;
            if (flag == 1){
                viewInvoiceDetails();
            }

        }, url, params, headers);
    }

    /**
     * Posts the invoice fields under bracketed form keys and shows the server's message in a
     * dialog; a reply without a message is only logged.
     */
    private void saveInvoice(String legalName,String taxNo,String address,String gstno){
        if (!requireActivity().isFinishing() && progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        }
        String url = tlConstants.saveInvoiceInfo;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        params.put("invoiceinfo[legal_name]", legalName);
        params.put("invoiceinfo[taxno]", taxNo);
        params.put("invoiceinfo[gstno]", gstno);
        params.put("invoiceinfo[address]", address);
        Log.d("RESULT","invoice param:"+params);
        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT", result);
            if (progressDialog.isShowing()) {
                if(progressDialog != null)
                    progressDialog.dismiss();
            }
            // A screen left before the reply has no activity to show it in.
            if (!isAdded()) {
                return;
            }
            try {
                    JSONObject json = new JSONObject(result);
                    String message = json.getString("message");
                open(message);
            }catch (JSONException e)
            {
                Log.d("JSON Exception",e.toString());
            }

        }, url, params, headers);

    }

    /**
     * Starts with a fresh empty list and requests page 1.
     */
    private void initializeData() {
        persons = new ArrayList<>();
        getList("1");
    }

    private void initializeAdapter() {
        adapter = new RVTLWallet(persons);
        rv.setAdapter(adapter);
    }

    /**
     * Redraws every row, since the callback appends a whole page without tracking which positions
     * changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests one page of wallet data. A status 1 reply updates the balance texts, the cashback
     * line and the payout button, then appends the page's rows; a refused reply changes the screen
     * only when nothing is loaded yet.
     */
    private void getList(String pageNo) {
        if (!requireActivity().isFinishing() && progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        }
        String url = tlConstants.tlWallet;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        // A new DatabaseHandler is opened for each page to read both the token and the user
        // details.
        DatabaseHandler db = new DatabaseHandler(getActivity());
        HashMap<String, String> databaseLoginMap;

        databaseLoginMap = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();
        headers.put("authorization", databaseLoginMap.get("accesstoken"));
        params.put("page", pageNo);

        Log.d("Request Params",params.toString());

        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT", result);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            try {
                String myWallet = "", myBuyerLocker = "", mySellerLocker = "";
                int walletValue,cashbackValue;

                JSONObject json = new JSONObject(result);
                int status = json.getInt("status");
                if (status == 1) {
                    JSONObject transArray = json.getJSONObject("transactions");
                    String currencyCode = json.getString("currency");
                    // getInt coerces the wallet and cashback numbers to int, so any fractional
                    // part is dropped from the shown balances and from the payout checks.
                    walletValue = json.getInt("wallet");
                    cashbackValue = json.getInt("cashback");
                    // INR is shown with the rupee_sign string only while the fragment is visible;
                    // otherwise currencyCode stays the raw code and the payout button is left as
                    // it was.
                    if (currencyCode.trim().equalsIgnoreCase("INR")) {
                        if (isVisible()) {
                            currencyCode = getResources().getString(R.string.rupee_sign);
                            // Only freelancers, which is also the default when userType is unset,
                            // get the payout button tied to the balance; in INR it needs at least
                            // 500, so a wallet of 499 hides it and 500 shows it.
                            if (settings.getString("userType", "freelancer").equalsIgnoreCase("freelancer")){
                                if (walletValue >= 500){
                                    getPaidBtn.setVisibility(View.VISIBLE);
                                }else {
                                    getPaidBtn.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // Every other currency code is shown as $, with a payout threshold of 10:
                        // a wallet of 9 hides the button, 10 shows it.
                        currencyCode = "$";
                        if (settings.getString("userType", "freelancer").equalsIgnoreCase("freelancer")){
                            if (walletValue >= 10){
                                getPaidBtn.setVisibility(View.VISIBLE);
                            }else {
                                getPaidBtn.setVisibility(View.GONE);
                            }
                        }
                    }


                    myWallet = currencyCode + " " + walletValue;
                    String myCashback = currencyCode + " " + cashbackValue + "\nCashback ";
                    // The locker amounts are read as strings and shown as sent, while wallet and
                    // cashback are shown as integers.
                    myBuyerLocker = currencyCode + " " + json.getString("buyer_safe");
                    mySellerLocker = currencyCode + " " + json.getString("seller_safe");

                    Log.d("Check", myWallet);

                    // The cashback line appears only for a positive value; zero or a negative
                    // value hides it.
                    if (cashbackValue > 0){
                        tvCashback.setVisibility(View.VISIBLE);
                    }else {
                        tvCashback.setVisibility(View.GONE);
                    }

                    tvMyWallet.setText(myWallet);
                    tvCashback.setText(myCashback);
                    tvMyBuyerLocker.setText(myBuyerLocker);
                    tvMySellerLocker.setText(mySellerLocker);
                    JSONArray dataArray = transArray.getJSONArray("data");

                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject obj = dataArray.getJSONObject(i);
                        String id, detail, date, amount, projectLink, linkAvailable,transactionType,transctionColor, currency;
                        id = obj.getString("id").trim();
                        detail = obj.getString("detail").trim();
                        date = obj.getString("created_at").trim();
                        projectLink = obj.getString("link");
                        currency = obj.getString("currency").trim();

                        // Each row formats its own currency the same way, but its amount has no
                        // space after the sign, e.g. a USD row with amount 250 reads $250.
                        if (currency.equalsIgnoreCase("INR")) {
                            currency = rv.getContext().getResources().getString(R.string.rupee_sign);
                        } else {
                            currency = "$";
                        }


                        amount = currency + obj.getString("amount").trim();
                        transactionType = obj.getString("transactionType").trim().toUpperCase();
                        transctionColor = obj.getString("transactionColor").trim();


                        // The adapter gets a 1 or 0 flag for whether the row carries a non-empty
                        // link.
                        if (projectLink.length() > 0) {
                            linkAvailable = "1";
                        } else {
                            linkAvailable = "0";
                        }


                        persons.add(new TLWalletGetSet(id, detail, date, projectLink, linkAvailable, amount, transactionType,transctionColor));
                    }
                    Log.d("Person Length",""+persons.size());
                    // Reopens pagination and moves to the next page only after a page has been
                    // appended; after page 1 succeeds, pageNumber becomes 2 and the next scroll to
                    // the end requests page 2.
                    loading = true;
                    pageNumber ++;
                    notifyAdapter();
                } else if (persons.isEmpty()) {
                    // Only a refused first page shows zero balances and the message. A later
                    // page's refusal keeps the rows and balances already shown.
                    String currencyCode = settings.getString("currency","");
                    if (currencyCode.trim().equalsIgnoreCase("INR")) {
                            currencyCode = rv.getContext().getResources().getString(R.string.rupee_sign);
                    } else {
                        currencyCode = "$";
                    }
                    myWallet = currencyCode + " " + 0;
                    myBuyerLocker = currencyCode + " " + 0;
                    mySellerLocker = currencyCode + " " + 0;
                    Log.d("Check", myWallet);
                    tvMyWallet.setText(myWallet);
                    tvMyBuyerLocker.setText(myBuyerLocker);
                    tvMySellerLocker.setText(mySellerLocker);
                    rv.setVisibility(View.GONE);
                    tvMessage.setVisibility(View.VISIBLE);
                    String msg = json.getString("message");
                    tvMessage.setText(msg);
                }
            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, url, params, headers);
    }

    /**
     * True while a further page may be requested; the first request from initializeData leaves it
     * set, and only a scroll-triggered request clears it.
     */
    private boolean loading = true;
    /**
     * pageNumber starts at 1 to match the page that initializeData requests, and always names the
     * next page to load.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount,pageNumber =1;

    /**
     * Shows msg in a plain dialog whose OK button only closes it.
     */
    public void open(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        builder.setPositiveButton("OK",
                (dialog, id) -> {
                });
        builder.show();
    }

    @Override
    public void onAttach(@NonNull Activity ctx) {
        super.onAttach(ctx);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Runs the invoice lookup on every start; with flag normally 0, the reply is stored but no
     * dialog opens unless a tap has already set flag.
     */
    @Override
    public void onStart() {
        super.onStart();
        invoiceView();
    }

}
