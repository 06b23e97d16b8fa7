/*
 * Lets a user view, enter and verify the bank account that payouts go to, and fill in the billing
 * details that account needs first. On creation, getBank asks the server for a stored bank record.
 * A record fills both the hidden edit form and a read-only summary; no record shows an add-bank
 * card and calls invoiceView to prefill the beneficiary name from the billing legal name. Adding a
 * bank waits until that name is present and sends the user to invoiceForm instead, whose
 * saveInvoice reloads the name on success. SaveBank posts the form and calls getBank again, and
 * all network calls share one progress dialog and the access token read from DatabaseHandler.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that keeps its views and helpers in package-private fields bound once in onCreateView;
 * the request callbacks below read and write those fields when their replies arrive.
 */
public class PayoutMethodIn extends Fragment {

    CardView addBankView;
    RelativeLayout llView;
    SharedPreferences settings;
    TLAPI tlapi;
    TLConstants tlConstants;
    ProgressDialog progressDialog;
    Button saveBtn, notNowBtn, btnVerifyIFSC, addBankBtn;
    TextInputEditText etBankName, etBranchAddress, etBenName, etAccNum, etConAccNum;
    EditText etIFSC;
    Spinner spinCountry, spinAccType;
    TextView tvUpdate, tvBeneficiaryName, tvAccountNum, tvIfsc, tvBank, tvAddress;
    ImageView bankLogos;
    LinearLayout llForm;
    ImageButton deleteBank;
    SharedPreferences.Editor editor;
    /**
     * Server id of the loaded bank record; it stays empty until getBank receives status 1.
     */
    String id = "";

    DatabaseHandler databaseHandler;

    /**
     * Set to 1 after getBank loads a bank record and to 0 when the server reports none.
     */
    int delActive=0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @SuppressLint("CommitPrefEdits")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_payoutmethodform, container, false);
        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        // The same preference file supplies the stored countrycode to SaveBank and invoiceForm.
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        // One ProgressDialog is shared by verifyIFSC, getBank, SaveBank and saveInvoice. Each
        // shows it only when it is not already showing, so overlapping calls keep a single dialog
        // and the first reply to arrive dismisses it.
        progressDialog = new ProgressDialog(requireActivity());
        databaseHandler = new DatabaseHandler(requireActivity());
        etIFSC = view.findViewById(R.id.etIFSC);
        btnVerifyIFSC = view.findViewById(R.id.btnVerifyIFSC);
        addBankBtn = view.findViewById(R.id.addBankBtn);
        notNowBtn = view.findViewById(R.id.notNowBtn);
        saveBtn = view.findViewById(R.id.saveBtn);
        deleteBank = view.findViewById(R.id.deleteBank);
        etBankName = view.findViewById(R.id.etBankName);
        etBranchAddress = view.findViewById(R.id.etBranchAddress);
        spinCountry = view.findViewById(R.id.spinCountry);
        spinAccType = view.findViewById(R.id.spinAccType);
        etBenName = view.findViewById(R.id.etBenName);
        etAccNum = view.findViewById(R.id.etAccNum);
        etConAccNum = view.findViewById(R.id.etConAccNum);
        tvUpdate = view.findViewById(R.id.tvUpdate);
        llForm = view.findViewById(R.id.llForm);
        llView = view.findViewById(R.id.llView);
        tvBeneficiaryName = view.findViewById(R.id.tvBeneficiaryName);
        tvAccountNum = view.findViewById(R.id.tvAccountNum);
        tvIfsc = view.findViewById(R.id.tvIfsc);
        tvBank = view.findViewById(R.id.tvBank);
        tvAddress = view.findViewById(R.id.tvAddress);
        bankLogos = view.findViewById(R.id.bankLogos);
        addBankView = view.findViewById(R.id.addBankView);

        // Runs after every findViewById above, because its reply writes into those views.
        getBank();

        // Backs out of the form to the add-bank card without clearing anything already typed.
        notNowBtn.setOnClickListener(v -> {
            llForm.setVisibility(View.GONE);
            addBankView.setVisibility(View.VISIBLE);
            tvUpdate.setVisibility(View.GONE);
        });

        addBankBtn.setOnClickListener(v -> {
            // The beneficiary field is filled by invoiceView from the billing legal name, so an
            // empty field means no billing record has been loaded; the dialog's OK then opens
            // invoiceForm instead of the bank form.
            if (Objects.requireNonNull(etBenName.getText()).toString().equalsIgnoreCase("")) {
                AlertDialog.Builder builder = new AlertDialog
                        .Builder(getActivity())
                        .setTitle("Message")
                        .setMessage("Billing Information is Not Available.")
                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("Ok", (dialog, which) -> invoiceForm());
                builder.show();
            } else {
                llForm.setVisibility(View.VISIBLE);
                addBankView.setVisibility(View.GONE);
                tvUpdate.setVisibility(View.GONE);
            }
        });

        // Watches only the confirm field: after each edit, accFlag becomes 1 when the confirm text
        // equals the account number ignoring case, else 0. Editing etAccNum alone does not update
        // accFlag, so the tvUpdate check compares both fields again.
        etConAccNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!Objects.requireNonNull(etAccNum.getText()).toString().equalsIgnoreCase(Objects.requireNonNull(etConAccNum.getText()).toString())) {
                    etConAccNum.setError("Acc. No. do not match!");
                    accFlag = 0;
                } else {
                    accFlag = 1;
                }
            }
        });

        // Deletion and changes are not done in the app; the button only shows a dialog pointing
        // the user to support by email, and its OK does nothing else.
        deleteBank.setOnClickListener(
                v -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Message");
                    builder.setMessage("For any change or deletion, kindly contact support@helpdesk.example from your registered Email ID.");
                    builder.setPositiveButton("Ok",
                            (dialog, id) -> {

                            }
                    );
                    builder.show();
                }
        );

        // Delegates to the tvUpdate listener so both buttons run the same validation before
        // SaveBank.
        saveBtn.setOnClickListener(v -> {
            tvUpdate.callOnClick();
        });

        tvUpdate.setOnClickListener(
                v -> {
                    // Saves only when accFlag is 1, the two account fields still match ignoring
                    // case, and beneficiary, account number, IFSC, bank name and branch address
                    // are all non-empty. Lengths are untrimmed, so a field of spaces counts as
                    // filled. Example: account 1234 confirmed as 1234 with every field filled
                    // calls SaveBank; any empty field shows the toast instead.
                    if (accFlag == 1 && Objects.requireNonNull(etAccNum.getText()).toString().equalsIgnoreCase(Objects.requireNonNull(etConAccNum.getText()).toString()) && Objects.requireNonNull(etBenName.getText()).toString().length() > 0 && Objects.requireNonNull(etAccNum.getText()).toString().length() > 0
                            && etIFSC.getText().toString().length() > 0 && Objects.requireNonNull(etBankName.getText()).toString().length() > 0 && Objects.requireNonNull(etBranchAddress.getText()).toString().length() > 0) {
                        SaveBank();
                    } else {
                        Toast.makeText(getActivity(), "Ah! It seems you missed something.", Toast.LENGTH_LONG).show();
                    }
                }
        );

        btnVerifyIFSC.setOnClickListener(v -> {
            // Blank or all-space input is refused here, but the untrimmed text is what gets looked
            // up.
            if (etIFSC.getText().toString().trim().length() > 0) {
                verifyIFSC(etIFSC.getText().toString());
            } else {
                etIFSC.setError("Enter IFSC Code");
            }
        });

        return view;
    }

    /**
     * Looks the code up at an outside URL and, when the reply holds a BANK key, copies BANK and
     * ADDRESS into the form. A reply without BANK or a failed call shows Not found, and a reply
     * that is not JSON is only logged.
     */
    private void verifyIFSC(String ifsc) {
        if (!requireActivity().isFinishing() && progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        // The code is appended as is, so it becomes the last path segment of the lookup URL.
        String url = "https://ifsc.razorpay.com/" + ifsc;

        tlapi.makeOuterAPIcall(
                new TLAPI.OuterVolleyCallback() {

                    @Override
                    public void onSuccess(String result) {
                        Log.d("RESULT", result);
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        // A screen left before the reply has no activity to show it in.
                        if (!isAdded()) return;
                        try {
                            JSONObject jArray = new JSONObject(result);
                            // If BANK is present but ADDRESS is not, getString throws after the
                            // bank name is already set, and the exception is only logged.
                            if (jArray.has("BANK")) {
                                etBankName.setText(jArray.getString("BANK"));
                                etBranchAddress.setText(jArray.getString("ADDRESS"));
                                View view = requireActivity().getCurrentFocus();

                                // Hide the keyboard only when some view has focus
                                if (view != null) {
                                    InputMethodManager imm = (InputMethodManager) requireActivity()
                                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }

                            } else {
                                open("Not found");
                            }
                        } catch (JSONException e) {
                            Log.d("JSON Exception", e.toString());
                        }
                    }


                    @Override
                    public void onError() {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (!isAdded()) return;
                        open("Not found");
                    }
                }, url);
    }

    @SuppressLint("SetTextI18n")
    private void getBank() {
        // Fetches the stored bank record with the access token in the authorization header and
        // empty params. The reply's status then decides between the read-only summary and the
        // add-bank card.
        if (!requireActivity().isFinishing() && progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        String URL = tlConstants.getBankInfo;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        String rtoken = databaseHandler.getUserLoginAuthDetails().get("accesstoken");
        headers.put("authorization", rtoken);

        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT", response);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            try {

                JSONObject jObj = new JSONObject(response);
                // Any status other than 1 is treated as no bank saved.
                int status = jObj.getInt("status");
                if (status == 1) {

                    JSONObject jInfo = jObj.getJSONObject("information");

                    // Every key is read with getString before any view is touched, so a record
                    // missing one key throws and leaves all views unchanged, though id may already
                    // be set.
                    id = jInfo.getString("id");
                    String bankname = jInfo.getString("bankname");
                    String IFSC = jInfo.getString("ifsc");
                    String accountnumber = jInfo.getString("account_number");
                    String benificery = jInfo.getString("name");
                    String address = jInfo.getString("address");
                    String account_type = jInfo.getString("account_type");
                    String logourl = jInfo.getString("logourl");

                    // An empty logourl leaves the image view as it is and only sets its content
                    // description to the bank name.
                    if (!logourl.equalsIgnoreCase("")) {
                        Picasso.get().load(logourl).into(bankLogos);
                    } else {
                        bankLogos.setContentDescription(bankname);
                    }

                    etBankName.setText(bankname);
                    etIFSC.setText(IFSC);
                    // etAccNum is filled before etConAccNum so the confirm watcher sees equal
                    // texts and sets accFlag to 1; an update can then pass without retyping the
                    // number.
                    etAccNum.setText(accountnumber);
                    etConAccNum.setText(accountnumber);
                    etBenName.setText(benificery);
                    etBranchAddress.setText(address);
                    // The server's account_type is 1-based and the spinner is 0-based, so "2"
                    // selects position 1. Any other type has no position and leaves the spinner as it is.
                    if (account_type.matches("[12]"))
                        spinAccType.setSelection(Integer.parseInt(account_type) - 1);

                    // The same values fill the read-only summary inside llView.
                    tvBeneficiaryName.setText(benificery);
                    tvAccountNum.setText(accountnumber);
                    tvIfsc.setText(IFSC);
                    tvBank.setText(bankname);
                    tvAddress.setText(address);

                    delActive = 1;

                    // With a record loaded, the form and the add-bank card are hidden and only the
                    // summary is shown.
                    llForm.setVisibility(View.GONE);
                    tvUpdate.setVisibility(View.GONE);
                    llView.setVisibility(View.VISIBLE);
                    addBankView.setVisibility(View.GONE);

                } else {
                    delActive=0;
                    // With no bank saved, the billing record is fetched to prefill the beneficiary
                    // name that addBankBtn requires.
                    invoiceView();
                    addBankView.setVisibility(View.VISIBLE);
                    tvUpdate.setVisibility(View.GONE);
                    llView.setVisibility(View.GONE);
                    // tvUpdate stays hidden and only its label changes; saveBtn still reaches its
                    // listener through callOnClick.
                    tvUpdate.setText("Save");
                }

            } catch (JSONException e) {
                Log.d("JSON Exception", e.toString());
            }
        }, URL, params, headers);
    }

    /**
     * Posts the form as bank[...] fields with the access token header. It then shows the server's
     * message and reloads through getBank, whose reply decides which view appears.
     */
    private void SaveBank() {
        if (!requireActivity().isFinishing() && progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        String URL = tlConstants.bankInfoSave;

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        String rtoken = databaseHandler.getUserLoginAuthDetails().get("accesstoken");
        headers.put("authorization", rtoken);

        // The country is taken from the stored preference rather than the spinner; an unset code
        // is sent as an empty string.
        params.put("bank[countrycode]", settings.getString("countrycode", ""));
        params.put("bank[bankname]", Objects.requireNonNull(etBankName.getText()).toString());
        params.put("bank[ifsc]", etIFSC.getText().toString());
        params.put("bank[accountnumber]", Objects.requireNonNull(etAccNum.getText()).toString());
        params.put("bank[name]", Objects.requireNonNull(etBenName.getText()).toString());
        params.put("bank[address]", Objects.requireNonNull(etBranchAddress.getText()).toString());

        // Spinner positions are 0-based and the server's type 1-based, so the second entry is sent
        // as 2; getBank subtracts the 1 again.
        params.put("bank[account_type]", String.valueOf(spinAccType.getSelectedItemPosition() + 1));

        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT", response);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // A screen left before the reply has no activity to show it in.
            if (!isAdded()) return;
            try {

                JSONObject jObj = new JSONObject(response);
                // open runs before getBank, so the message dialog appears while the reload is
                // still pending. A reply without message throws here and skips both.
                String message = jObj.getString("message");
                open(message);
                getBank();

            } catch (JSONException e) {
                Log.d("JSON Exception", e.toString());
            }
        }, URL, params, headers);
    }

    /**
     * Plain message dialog whose OK only dismisses it. It is built on getActivity, and every
     * caller checks isAdded before calling it.
     */
    public void open(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton("OK", (dialog, which) -> {});
        builder.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /***
     * Billing Information
     */

    private void invoiceView(){
        // Fetches billing info without showing the progress dialog. On status 1, legal_name
        // becomes beneficiaryName and fills the beneficiary field; otherwise beneficiaryName is
        // cleared and the field is left as it is.
        String URL = tlConstants.getInvoiceInfo;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        String rtoken = databaseHandler.getUserLoginAuthDetails().get("accesstoken");
        headers.put("authorization", rtoken);

        tlapi.makeAPIcallWithHeaders(
                new TLAPI.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("RESULT", result);
                        try {

                            JSONObject jObj = new JSONObject(result);
                            int status = jObj.getInt("status");
                            if (status == 1) {

                                JSONObject jInfo = jObj.getJSONObject("information");
                                beneficiaryName = jInfo.getString("legal_name");

                                etBenName.setText(beneficiaryName);
                            } else {
                                beneficiaryName ="";
                            }


                        } catch (JSONException e) {
                            Log.d("JSON Exception", e.toString());
                        }
                    }

                }, URL, params, headers);
    }

    /**
     * Last legal name from invoiceView: empty after a status other than 1, null before any reply.
     */
    String beneficiaryName;

    @SuppressLint({"InflateParams", "SetTextI18n"})
    public void invoiceForm(){
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View promptsView;
        promptsView = inflater.inflate(R.layout.popup_invoice, null);

        TextView nolabelGST = promptsView.findViewById(R.id.nolabelGST);
        EditText legal_name = promptsView.findViewById(R.id.legal_name),gst_number=promptsView.findViewById(R.id.gst_number)
                ,tax_number=promptsView.findViewById(R.id.tax_number);
        Spinner country = promptsView.findViewById(R.id.spinCountry);
        EditText address = promptsView.findViewById(R.id.address);
        Switch nogst_number = promptsView.findViewById(R.id.nogst_number);
        Button save = promptsView.findViewById(R.id.saveBtn);
        LinearLayout gstLinear = promptsView.findViewById(R.id.gstLinear);

        ArrayList<String> array2 = new ArrayList<>();
        ArrayList<String> array = new ArrayList<>();

        // Each countryArray entry must hold a comma: the name before it goes to the spinner list
        // and the code after it goes to array2 at the same index, so a spinner position maps
        // straight to its code.
        String[] array3 = requireActivity().getResources().getStringArray(R.array.countryArray);
        for (String value : array3) {
            String[] arr = value.split(",");
            String country_name = arr[0];
            String country_code = arr[1];
            array.add(country_name);
            array2.add(country_code);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.layout_spinner, array);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        country.setAdapter(adapter);
        // Disabled and unclickable so the selected country always follows the stored countrycode.
        country.setEnabled(false);
        country.setClickable(false);
        try {
            // Stored codes are lowercased before lookup, so codes in countryArray are expected in
            // lowercase. An unknown code gives indexOf -1 and leaves the first country selected.
            int position = array2.indexOf(settings.getString("countrycode", "").toLowerCase());
            if (position >= 0)
                country.setSelection(position);

        } catch (Exception e) {
            e.printStackTrace();
        }


            // The label is chosen once when the dialog opens, from the locked country: India reads
            // PAN No., any other country reads Tax No.
            if (country.getSelectedItem().toString().equalsIgnoreCase("India")) {
                nolabelGST.setText("PAN No.");
            } else {
                nolabelGST.setText("Tax No.");
            }

        // The switch enables and shows the GST input. While it is unchecked, the GST text is
        // ignored and an empty gstno is sent.
        nogst_number.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                gst_number.setEnabled(true);
                nogst_number.setText("Do you have GST number: YES");
                gstLinear.setVisibility(View.VISIBLE);
            } else {
                nogst_number.setText("Do you have GST number: NO");
                gst_number.setEnabled(false);
                gstLinear.setVisibility(View.GONE);
            }
        });

        alert.setView(promptsView);
        AlertDialog alertDialog = alert.create();
        // The window background is set to a fully transparent color, so only the inflated layout
        // draws anything.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        alertDialog.show();

        // Set after show. It dismisses the dialog itself, and only on the paths that call
        // saveInvoice.
        save.setOnClickListener(v -> {
                // With GST, all four fields must be non-empty; legal name, address and tax are
                // trimmed, GST is not. GST must then match two digits, five capitals, four digits,
                // a capital, one character, a literal Z and one more character. The tax number
                // must match five capitals, four digits and a capital. Example: ABCDE1234F passes
                // the tax pattern; abcde1234f fails because only capitals match.
                if (nogst_number.isChecked()) {
                    if (legal_name.getText().toString().trim().length() >0 && address.getText().toString().trim().length()>0
                            && gst_number.getText().toString().length() >0 && tax_number.getText().toString().trim().length()>0) {
                        if (gst_number.getText().toString().matches("[0-9]{2}[A-Z]{5}[0-9]{4}[A-Z]{1}[0-9-A-Z]{1}Z[0-9-A-Z]{1}")
                                && tax_number.getText().toString().matches("[A-Z]{5}[0-9]{4}[A-Z]{1}")) {
                            alertDialog.dismiss();
                            saveInvoice(legal_name.getText().toString(), tax_number.getText().toString(), address.getText().toString(), gst_number.getText().toString());

                        } else {
                            // Each failing pattern sets its own error, so both fields can be
                            // flagged at once.
                            if (!gst_number.getText().toString().matches("[0-9]{2}[A-Z]{5}[0-9]{4}[A-Z]{1}[0-9-A-Z]{1}Z[0-9-A-Z]{1}")) {
                                gst_number.setError("GST No. is Invalid");
                            }
                            if (!tax_number.getText().toString().matches("[A-Z]{5}[0-9]{4}[A-Z]{1}")) {
                                tax_number.setError("PAN No. is Invalid");
                            }
                        }
                    } else {
                        // Flags each empty field separately so the user sees every missing entry
                        // at once.
                        if (legal_name.getText().toString().isEmpty()) {
                            legal_name.setError("required");
                        }

                        if (tax_number.getText().toString().isEmpty()) {
                            tax_number.setError("required");
                        }
                        if (gst_number.getText().toString().isEmpty()) {
                            gst_number.setError("resuired");
                        }
                        if (address.getText().toString().isEmpty()) {
                            address.setError("required");
                        }
                    }
                }else {
                    // Without GST, only legal name and address are required. For India, a
                    // non-empty tax number must match the PAN pattern. An empty one, or any number
                    // for another country, is sent unchecked; for example, India with a blank tax
                    // field reaches the last saveInvoice with an empty tax number.
                    if (legal_name.getText().toString().length() > 0 && address.getText().toString().length() > 0) {
                        if (country.getSelectedItem().toString().equalsIgnoreCase("India") && tax_number.getText().toString().length() > 0) {
                            if (tax_number.getText().toString().matches("[A-Z]{5}[0-9]{4}[A-Z]{1}")) {
                                saveInvoice(legal_name.getText().toString(), tax_number.getText().toString(), address.getText().toString(), "");
                                alertDialog.dismiss();
                            } else {
                                tax_number.setError("Invalid PAN No.");
                            }
                        } else {
                            saveInvoice(legal_name.getText().toString(), tax_number.getText().toString(), address.getText().toString(), "");
                            alertDialog.dismiss();
                        }
                    } else {
                        if (legal_name.getText().toString().isEmpty()) {
                            legal_name.setError("required");
                        }

                        if (address.getText().toString().isEmpty()) {
                            address.setError("required");
                        }
                    }
                }
        });
    }


    /**
     * Posts the billing fields under invoiceinfo[...] keys, where taxno and gstno may be empty. On
     * status 1, invoiceView refreshes the beneficiary name, and the server's message is shown
     * whatever the status.
     */
    private void saveInvoice(String legal_name,String tax_number,String address,String gst_number){
        if (!requireActivity().isFinishing() && progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }


        String URL = tlConstants.saveInvoiceInfo;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        String rtoken = databaseHandler.getUserLoginAuthDetails().get("accesstoken");
        headers.put("authorization", rtoken);


        params.put("invoiceinfo[legal_name]", legal_name);
        params.put("invoiceinfo[taxno]", tax_number);
        params.put("invoiceinfo[gstno]", gst_number);
        params.put("invoiceinfo[address]", address);

        Log.d("RESULT", "invoice param:" + params);

        tlapi.makeAPIcallWithHeaders(
                new TLAPI.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("RESULT", result);
                        if (progressDialog.isShowing())

                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                        // A screen left before the reply has no activity to show it in.
                        if (!isAdded()) return;
                        try {

                            JSONObject jObj = new JSONObject(result);
                            int status = jObj.getInt("status");
                            if (status == 1) {
                                invoiceView();
                            }

                            open(jObj.getString("message"));

                        } catch (JSONException e) {
                            Log.d("JSON Exception", e.toString());
                        }
                    }

                }, URL, params, headers);
    }

    /**
     * Set to 1 when the confirm field last matched the account number and to 0 otherwise. Only the
     * etConAccNum watcher sets it, including when getBank fills that field.
     */
    int accFlag = 0;
}
