/*
 * Lets a user view and set up payout accounts: PayPal details entered in a form here, or a
 * Payoneer account registered through a web page. onCreateView binds the views and fills the
 * country spinner, then starts paypalView and payoneerView. Those ask the server for a saved
 * account and switch each section between its add button and a summary card. onStart fetches the
 * invoice legal name into etLegalName. Adding PayPal needs that name first, otherwise invoiceForm
 * opens a billing dialog whose save refreshes the name. Every request sends the stored access
 * token as the authorization header through TLAPI.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.activities.TalbetixWebView;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayoutMethod extends Fragment {

    Button btnPayPal, btnPayoneer, notNowBtn, btnSave;
    EditText etLegalName, etEmail, etConEmail;
    Spinner spinCountry;
    LinearLayout llPaypal, llPaypalForm, llPayoneer;
    RelativeLayout llViewPaypal, llViewPayoneer;
    DatabaseHandler databaseHandler;
    TLAPI tlapi;
    TLConstants tlConstants;
    TextView tvBeneficiaryName, tvBeneficiaryNameP, tvCountry, tvCountryP, tvEmail, tvEmailP;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    ImageView paymentLogoPaypal, payoneerLogo;
    ProgressDialog progressDialog;
    ImageButton deletePayoneer, deletePaypal;
    /**
     * Set to 1 by the confirm-email watcher only when both email fields match ignoring case, and
     * required by btnSave. It is recomputed only when the confirm field changes, which is why the
     * save handler compares the two fields again.
     */
    int emailFlag = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @SuppressLint("CommitPrefEdits")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.talbetix_payout_method, container, false);
        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        // These preferences supply the stored "countrycode" for both country spinners and receive
        // the Payoneer registration URL before TalbetixWebView is started.
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getActivity());
        btnPayPal = view.findViewById(R.id.btnPayPal);
        btnPayoneer = view.findViewById(R.id.btnPayoneer);
        notNowBtn = view.findViewById(R.id.notNowBtn);
        btnSave = view.findViewById(R.id.btnSave);
        llPaypal = view.findViewById(R.id.llSavePaypal);
        llPayoneer = view.findViewById(R.id.llPayoneer);
        etLegalName = view.findViewById(R.id.etLegalName);
        etEmail = view.findViewById(R.id.etEmail);
        etConEmail = view.findViewById(R.id.etConEmail);
        spinCountry = view.findViewById(R.id.spinCountry);
        llViewPaypal = view.findViewById(R.id.llViewPaypal);
        llPaypalForm = view.findViewById(R.id.llSavePaypalField);
        llViewPayoneer = view.findViewById(R.id.llViewPayoneer);
        tvBeneficiaryName = view.findViewById(R.id.tvBeneficiaryName);
        tvBeneficiaryNameP = view.findViewById(R.id.tvBeneficiaryNamePayoneer);
        tvCountry = view.findViewById(R.id.tvCountry);
        tvCountryP = view.findViewById(R.id.tvCountryP);
        tvEmail = view.findViewById(R.id.tvEmail);
        tvEmailP = view.findViewById(R.id.tvEmailP);
        paymentLogoPaypal = view.findViewById(R.id.iv_payment_logo_paypal);
        payoneerLogo = view.findViewById(R.id.iv_payment_logo_payoneer);
        deletePayoneer = view.findViewById(R.id.deletePayoneerAccount);
        deletePaypal = view.findViewById(R.id.deletePaypal);

        // One dialog instance serves every request, and the isShowing checks keep overlapping
        // requests from showing it twice.
        progressDialog = new ProgressDialog(requireActivity());
        // paypalView calls payoneerView again when a PayPal record is found, so the Payoneer
        // lookup can run twice on creation.
        paypalView();
        payoneerView();

        ArrayList<String> countryNames = new ArrayList<>();
        ArrayList<String> countryCode = new ArrayList<>();
        String[] countries = requireActivity().getResources().getStringArray(R.array.countries);
        // each entry is "name,code"
        for (String country : countries) {
            // Both lists get one entry per array item in the same order, so a spinner position is
            // also an index into countryCode; the save handler relies on that to turn the
            // selection into a code.
            String[] c = country.split(",");
            String countryName = c[0];
            String code = c[1];
            countryNames.add( countryName );
            countryCode.add( code );
        }
        ArrayAdapter payAdapter = new ArrayAdapter( getActivity(),R.layout.layout,countryNames );
        payAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinCountry.setAdapter(payAdapter);
        try {
            // The stored code is lower-cased before an exact indexOf match against the codes from
            // R.array.countries. A code not in the list leaves the first country selected.
            int spinnerPosition = countryCode.indexOf(settings.getString("countrycode", "").toLowerCase());
            if (spinnerPosition >= 0)
                spinCountry.setSelection(spinnerPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

        etConEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs only after edits to the confirm field, so changing etEmail afterwards
                // leaves emailFlag as it was.
                if (etEmail.getText().toString().
                        equalsIgnoreCase(etConEmail.getText().toString())) {
                    emailFlag = 1;
                } else {
                    emailFlag = 0;
                    etConEmail.setError("Email does not match");
                }
            }
        });

        deletePaypal.setOnClickListener(v -> {
            deleteAccount();
        });

        deletePayoneer.setOnClickListener(v -> {
            deleteAccount();
        });

        btnPayPal.setOnClickListener(v -> {
            // An empty legal name means the invoice fetch from onStart found no billing record or
            // has not answered yet. In that case the dialog's Ok opens invoiceForm instead of the
            // PayPal form.
            if (etLegalName.getText().toString().equalsIgnoreCase("")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle("Message")
                        .setMessage("Billing Information is Not Available.")
                        .setPositiveButton("Ok", (arg0, arg1) -> invoiceForm()).show();
            } else {
                // Only the form shows. The add buttons stay hidden until Not now, or until a
                // successful save whose refresh redraws both sections.
                llPaypalForm.setVisibility(View.VISIBLE);
                llPaypal.setVisibility(View.GONE);
                llPayoneer.setVisibility(View.GONE);
            }

        });

        // Returns to the two add buttons without clearing what was typed in the form.
        notNowBtn.setOnClickListener(v -> {
            llPaypalForm.setVisibility(View.GONE);
            llPaypal.setVisibility(View.VISIBLE);
            llPayoneer.setVisibility(View.VISIBLE);
        });

        btnPayoneer.setOnClickListener(v -> {
            payoneer();
        });

        btnSave.setOnClickListener(v -> {
            if (etLegalName.getText().toString().trim().length() > 0 && etConEmail.getText().toString().trim().length() > 0 && emailFlag == 1
                    && etEmail.getText().toString().equalsIgnoreCase(etConEmail.getText().toString())) {
                if (Patterns.EMAIL_ADDRESS.matcher(etConEmail.getText().toString()).matches()) {
                    // The country sent is the code at the spinner's position, which relies on the
                    // index alignment built above.
                    savePaypal(etLegalName.getText().toString(),
                            countryCode.get(spinCountry.getSelectedItemPosition()),
                            etConEmail.getText().toString().trim());

                } else {
                    etConEmail.setError("Invalid Email");
                }

            } else {
                Toast.makeText(getActivity(), "Ah! It seems you missed something!", Toast.LENGTH_LONG).show();
            }

        });
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the legal name is refetched each time the screen comes back,
        // including after invoiceForm saved one.
        invoiceView();
    }

    /**
     * Asks the server for a Payoneer registration link with method "account". On status 1 it
     * stores the link under "URL", clears "responseURL", sets the "isPayoneer" and "isPayuMoney"
     * values and opens TalbetixWebView. Otherwise it shows the server's message.
     */
    private void payoneer() {
        Log.d("Payoneer", "here");
        // isFinishing stops the dialog from being shown on a closing activity; requireActivity
        // itself throws if the fragment is already detached.
        if (!requireActivity().isFinishing()) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable( true);
                progressDialog.show();
            }
        }
        String Url = tlConstants.addPayoneer;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> user = databaseHandler.getUserLoginAuthDetails();
        headers.put( "authorization", user.get("accesstoken"));

        params.put("method", "account");
        Log.d("Params", "" + params);


        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT", response);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A screen left before the reply has no activity to show it in.
            if (!isAdded()) return;

            JSONObject jsonObj;

            try {
                jsonObj = new JSONObject(response);

                // getInt and getString throw JSONException when a key is missing or the body is
                // not JSON. Such failures are only logged, so the user sees nothing once the
                // dialog closes.
                if (jsonObj.getInt("status") == 1) {
                    String urlToLoad = jsonObj.getString("registrationURL");
                    editor.putString("URL", urlToLoad);
                    editor.putString("responseURL", "");
                        editor.putInt("isPayoneer", 1);
                        editor.putInt("isPayuMoney", 4);
                    // apply writes to disk later, but the in-memory preferences already hold these
                    // values when startActivity runs.
                    editor.apply();
                    startActivity(new Intent(getActivity(), TalbetixWebView.class));
                } else {
                    String message = jsonObj.getString("message");
                    open(message);
                }
            } catch (JSONException e) {
                Log.d("JSON Exception", e.toString());
            }
        }, Url, params, headers);

    }

    /**
     * Posts the PayPal form as bracketed paypal[...] keys with status "1". On success paypalView
     * refetches the record, so the summary card shows what the server stored, not the local form.
     */
    private void savePaypal(String legalname, String country, String email) {

        if (!requireActivity().isFinishing()) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable( true);
                progressDialog.show();
            }
        }
        String Url = tlConstants.savePaypalInfo;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> user = databaseHandler.getUserLoginAuthDetails();
        headers.put( "authorization", user.get("accesstoken"));
        params.put("paypal[countrycode]", country);
        params.put("paypal[email]", email);
        params.put("paypal[name]", legalname);
        params.put("paypal[status]", "1");
        Log.d("Params", "" + params);

        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT", response);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A screen left before the reply has no activity to show it in.
            if (!isAdded()) return;

            JSONObject jsonObj;

            try {
                jsonObj = new JSONObject(response);

                if (jsonObj.getInt("status") == 1) {
                    paypalView();
                } else {
                    String message = jsonObj.getString("message");
                    open(message);
                }
            } catch (JSONException e) {
                Log.d("JSON Exception", e.toString());
            }
        }, Url, params, headers);

    }

    /**
     * On status 1 it hides the add button and the form and fills the summary card from the
     * "information" object. On any other status it shows the add button again. savePaypal also
     * calls it to refresh after a save.
     */
    private void paypalView() {

        if (!requireActivity().isFinishing()) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable( true);
                progressDialog.show();
            }
        }
        String Url = tlConstants.payPalView;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> user = databaseHandler.getUserLoginAuthDetails();
        headers.put( "authorization", user.get("accesstoken"));

        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT", response);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            JSONObject jsonObj;

            try {
                jsonObj = new JSONObject(response);

                if (jsonObj.getInt("status") == 1) {
                    llPaypal.setVisibility( View.GONE);
                    llViewPaypal.setVisibility( View.VISIBLE);
                    llPaypalForm.setVisibility( View.GONE);
                    jsonObj = jsonObj.getJSONObject("information");
                    String beneficiaryName = jsonObj.getString("name");
                    String email = jsonObj.getString("email");
                    String country = jsonObj.getString("paypalcountry");
                    String logo = jsonObj.getString("logourl");
                    Picasso.get().load(logo).into(paymentLogoPaypal);
                    tvBeneficiaryName.setText(beneficiaryName);
                    tvCountry.setText(country);
                    tvEmail.setText(email);
                    // A found PayPal record also triggers a fresh Payoneer lookup, which redraws
                    // that section too.
                    payoneerView();
                } else {
                    llPaypal.setVisibility( View.VISIBLE);
                    llViewPaypal.setVisibility( View.GONE);
                }
            } catch (JSONException e) {
                Log.d("JSON Exception", e.toString());
            }
        }, Url, params, headers);

    }

    @SuppressLint("SetTextI18n")
    private void payoneerView() {

        String Url = tlConstants.payoneerView;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> user = databaseHandler.getUserLoginAuthDetails();
        headers.put( "authorization", user.get("accesstoken"));

        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT", response);

            JSONObject jsonObj;

            try {
                jsonObj = new JSONObject(response);

                if (jsonObj.getInt("status") == 1) {
                    llPayoneer.setVisibility( View.GONE);
                    llViewPayoneer.setVisibility( View.VISIBLE);
                    jsonObj = jsonObj.getJSONObject("information");
                    String firstName = jsonObj.getString("firstname");
                    String lastName = jsonObj.getString("lastname");
                    String email = jsonObj.getString("email");
                    String country = jsonObj.getString("country");
                    String logo = jsonObj.getString("logourl");
                    Picasso.get().load(logo).into(payoneerLogo);
                    // Example: firstname "Ana" and lastname "Ruiz" show as "Ana Ruiz".
                    tvBeneficiaryNameP.setText(firstName + " " + lastName);
                    tvCountryP.setText(country);
                    tvEmailP.setText(email);

                } else {
                    llPayoneer.setVisibility( View.VISIBLE);
                    llViewPayoneer.setVisibility( View.GONE);
                }
            } catch (JSONException e) {
                Log.d("JSON Exception", e.toString());
            }
        }, Url, params, headers);

    }

    /**
     * Loads the saved legal name into the main form. Any status other than 1 clears etLegalName,
     * which makes the PayPal button open invoiceForm instead of the PayPal form.
     */
    private void invoiceView() {

        String Url = tlConstants.getInvoiceInfo;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> user = databaseHandler.getUserLoginAuthDetails();
        headers.put( "authorization", user.get("accesstoken"));

        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT", response);
            JSONObject jsonObj;

            try {
                jsonObj = new JSONObject(response);

                if (jsonObj.getInt("status") == 1) {
                    jsonObj = jsonObj.getJSONObject("information");
                    String invoiceName = jsonObj.getString("legal_name");
                    etLegalName.setText(invoiceName);

                } else {
                    etLegalName.setText("");
                }
            } catch (JSONException e) {
                Log.d("JSON Exception", e.toString());
            }
        }, Url, params, headers);

    }


    /**
     * Shows a server message with a single OK button that only closes the dialog. The callbacks
     * check isAdded before calling it because getActivity is null once the fragment is detached.
     */
    public void open(String Message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(Message);
        alert.setPositiveButton("OK", (dialog, whichButton) -> {
        });
        alert.show();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Both delete buttons land here. It only shows a dialog telling the user to contact support by
     * email, and no request is sent.
     */
    private void deleteAccount() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Message")
                .setMessage("For any change or deletion, kindly contact support@helpdesk.example from your registered Email ID.")
                .setPositiveButton("Ok", (arg0, arg1) -> {
                }).show();
    }


    @SuppressLint({"InflateParams", "SetTextI18n"})
    public void invoiceForm() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        final View alertDialogView = requireActivity().getSystemService(LayoutInflater.class).inflate( R.layout.talbetix_invoice, null);
        TextView tvTaxNo = alertDialogView.findViewById( R.id.tvTaxLabel);
        EditText etLegalName = alertDialogView.findViewById( R.id.etLegalName);
        EditText etGstNo = alertDialogView.findViewById( R.id.etGstNo);
        EditText etPanNo = alertDialogView.findViewById( R.id.etTaxNo);
        Spinner spinInvoice = alertDialogView.findViewById( R.id.spinCountry);
        EditText etAddress = alertDialogView.findViewById( R.id.etAddress);
        Switch switchGst = alertDialogView.findViewById( R.id.gstSwitch);
        Button btnSave1 = alertDialogView.findViewById( R.id.btnSave);
        LinearLayout llGstNo = alertDialogView.findViewById(R.id.llGstNo);

        ArrayList<String> countryNames = new ArrayList<>();
        ArrayList<String> countryCode = new ArrayList<>();
        String[] countries = requireActivity().getResources().getStringArray( R.array.countries);
        for (String country : countries) {
            String[] c = country.split(",");
            String countryName = c[0];
            String code = c[1];
            countryNames.add( countryName);
            countryCode.add( code );
        }
        ArrayAdapter payAdapter = new ArrayAdapter( getActivity(), R.layout.layout, countryNames );
        payAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinInvoice.setAdapter(payAdapter);
        // Disabled so the invoice country always follows the stored code, which the India checks
        // below depend on.
        spinInvoice.setEnabled( false);
        spinInvoice.setClickable( false);
        try {
            // The preselected country comes from the stored "countrycode" value. A code not in
            // the list leaves the first country selected.
            int spinnerPosition = countryCode.indexOf(settings.getString("countrycode", "").toLowerCase());
            if (spinnerPosition >= 0)
                spinInvoice.setSelection(spinnerPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: a stored code that matches the India entry labels the tax field "PAN No."; any
        // other selected country gets "Tax No.".
        if (spinInvoice.getSelectedItem().toString().equalsIgnoreCase("India"))
            tvTaxNo.setText("PAN No.");
        else
            tvTaxNo.setText("Tax No.");
        // The GST field is enabled and shown only while the switch is on, and the save handler
        // checks the switch, not the field.
        switchGst.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                etGstNo.setEnabled( true);
                switchGst.setText("Do you have GST number: YES");
                llGstNo.setVisibility( View.VISIBLE);
            } else {
                switchGst.setText("Do you have GST number: NO");
                etGstNo.setEnabled( false);
                llGstNo.setVisibility( View.GONE);
            }

        });
        alertDialog.setView(alertDialogView);
        final AlertDialog dialog = alertDialog.create();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // With the GST switch on, all four fields are required and both the GST and PAN numbers
        // must match their patterns. With it off, only name and address are required, and a PAN is
        // checked only when the country is India and a PAN was typed.
        btnSave1.setOnClickListener(v -> {
            if (switchGst.isChecked()) {
                if (etLegalName.getText().toString().trim().length() > 0 && etAddress.getText().toString().trim().length() > 0 && etGstNo.getText().toString().length() > 0 && etPanNo.getText().toString().trim().length() > 0) {
                    // The PAN pattern is five uppercase letters, four digits and one uppercase
                    // letter. "ABCDE1234F" passes but "abcde1234f" fails, since matches is
                    // case-sensitive and the input is not upper-cased. The GST pattern takes
                    // exactly 15 characters: two digits, ten characters of the PAN shape, one more
                    // character, a literal Z and one final character.
                    if (etGstNo.getText().toString()
                            .matches("[0-9]{2}[A-Z]{5}[0-9]{4}[A-Z]{1}[0-9-A-Z]{1}Z[0-9-A-Z]{1}")
                            && etPanNo.getText().toString().matches("[A-Z]{5}[0-9]{4}[A-Z]{1}")) {

                        // The dialog closes before the request, so the result appears only through
                        // open and the refreshed legal name.
                        dialog.dismiss();
                        saveInvoice(etLegalName.getText().toString(), etPanNo.getText().toString(), etAddress.getText().toString(), etGstNo.getText().toString());
                    } else {
                        // Each failing field gets its own error, so both can be flagged at once.
                        if (!etGstNo.getText().toString()
                                .matches("[0-9]{2}[A-Z]{5}[0-9]{4}[A-Z]{1}[0-9-A-Z]{1}Z[0-9-A-Z]{1}"))
                            etGstNo.setError("GST No. is Invalid");
                        if (!etPanNo.getText().toString().matches("[A-Z]{5}[0-9]{4}[A-Z]{1}"))
                            etPanNo.setError("PAN No. is Invalid");
                    }
                } else {
                    if (etLegalName.getText().toString().isEmpty())
                        etLegalName.setError("required");
                    if (etPanNo.getText().toString().isEmpty())
                        etPanNo.setError("required");
                    if (etGstNo.getText().toString().isEmpty())
                        etGstNo.setError("resuired");
                    if (etAddress.getText().toString().isEmpty())
                        etAddress.setError("required");

                }
            } else {
                if (etLegalName.getText().toString().length() > 0 && etAddress.getText().toString().length() > 0) {
                    // With India selected and a PAN typed, the PAN must match its pattern. An
                    // empty PAN, or any other country, goes straight to saveInvoice with whatever
                    // tax text was entered and an empty GST number.
                    if (spinInvoice.getSelectedItem().toString().equalsIgnoreCase("India") && etPanNo.getText().toString().length() > 0) {
                        if (etPanNo.getText().toString().matches("[A-Z]{5}[0-9]{4}[A-Z]{1}")) {
                            saveInvoice(etLegalName.getText().toString(), etPanNo.getText().toString(), etAddress.getText().toString(), "");
                            dialog.dismiss();
                        } else
                            etPanNo.setError("Invalid PAN No.");
                    } else {
                        saveInvoice(etLegalName.getText().toString(), etPanNo.getText().toString(), etAddress.getText().toString(), "");
                        dialog.dismiss();
                    }
                } else {
                    if (etLegalName.getText().toString().isEmpty())
                        etLegalName.setError("required");
                    if (etAddress.getText().toString().isEmpty())
                        etAddress.setError("required");
                }
            }
        });
    }

    /**
     * Posts the billing fields as invoiceinfo[...] keys, with an empty gstno when the switch was
     * off. On status 1 invoiceView reloads the legal name into etLegalName, and the server message
     * is shown whatever the status.
     */
    private void saveInvoice(String legalname, String taxNo, String address, String gstNo) {
        if (!requireActivity().isFinishing()) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable( true);
                progressDialog.show();
            }
        }
        String Url = tlConstants.saveInvoiceInfo;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> user = databaseHandler.getUserLoginAuthDetails();
        headers.put( "authorization", user.get("accesstoken"));
        params.put("invoiceinfo[legal_name]", legalname);
        params.put("invoiceinfo[taxno]", taxNo);
        params.put("invoiceinfo[gstno]", gstNo);
        params.put("invoiceinfo[address]", address);
        Log.d("RESULT", "invoice param:" + params);

        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT", response);
            if (progressDialog.isShowing()) {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
            // A screen left before the reply has no activity to show it in.
            if (!isAdded()) return;

            JSONObject jsonObj;

            try {
                jsonObj = new JSONObject(response);

                if (jsonObj.getInt("status") == 1) {
                    // Reloading the name is what lets a later PayPal tap skip the billing dialog
                    // and open the PayPal form.
                    invoiceView();
                }
                String message = jsonObj.getString("message");
                open(message);
            } catch (JSONException e) {
                Log.d("JSON Exception", e.toString());
            }
        }, Url, params, headers);

    }
}
