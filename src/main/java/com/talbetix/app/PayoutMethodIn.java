/*
 * Manages a user's single payout bank account against a remote API. When the view is created,
 * getBank fetches any saved account. If one exists, a read-only summary with a delete button is
 * shown; otherwise an entry form with a Save label is shown. verifyIFSC looks up an IFSC code and
 * fills in the bank name and branch address. SaveBank posts the form and then calls getBank again,
 * so the screen always redraws from what the server returns. Each call shows a shared progress
 * dialog, sends the stored access token and dismisses the dialog when the reply arrives. The reply
 * then updates the views that onCreateView bound.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose fields hold the views bound in onCreateView and the state that the asynchronous
 * API callbacks read and write after that method returns.
 */
public class PayoutMethodIn extends Fragment {
    TLAPI tlapi;
    TLConstants tlConstants;
    DatabaseHandler databaseHandler;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    private boolean loading = true;
    int pageNumber=1;
    ProgressDialog progressDialog;
    Button btnDelete,btnVerifyIFSC;
    TextView tvAccountInfo,tvCountryInfo,tvUpdate,tvIFSCInfo,tvBenInfo,tvAccTypeInfo,tvBankNameInfo,tvBranchInfo;
    EditText etBankName,etBranchAddress,etBenName,etAccNum,etConAccNum,etIFSC;
    Spinner spinCountry,spinAccType;
    /**
     * Server id of the saved account. getBank sets it when an account exists, and deleteBank sends
     * it; it stays an empty string until a fetch succeeds.
     */
    String id="";
    LinearLayout llForm,llView;
    /**
     * delActive is 1 while the saved-account summary is shown and 0 while the entry form is shown.
     * accFlag is 1 only when the confirm field's latest edit matched the account number field.
     */
    int delActive=0,accFlag=0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.payout_methods_in, container, false);
        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        // Mode 0 is private mode. These preferences supply the "countryCode" value that getBank
        // uses as the default spinner selection and that SaveBank sends as the bank's country.
        settings  = getActivity().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getActivity());
        etIFSC=(EditText) rootView.findViewById(R.id.et_ifsc);
        btnVerifyIFSC=(Button)rootView.findViewById(R.id.btn_verify_ifsc);
        btnDelete=(Button)rootView.findViewById(R.id.btn_delete_acc);
        etBankName=(EditText) rootView.findViewById(R.id.et_bank_name);
        etBranchAddress=(EditText) rootView.findViewById(R.id.et_branch);
        spinCountry=(Spinner) rootView.findViewById(R.id.spin_countries);
        spinAccType=(Spinner) rootView.findViewById(R.id.spin_account_type);
        etBenName=(EditText) rootView.findViewById(R.id.et_ben_name);
        etAccNum=(EditText) rootView.findViewById(R.id.et_acc_num);
        etConAccNum=(EditText) rootView.findViewById(R.id.et_con_acc_num);
        tvUpdate=(TextView)rootView.findViewById(R.id.tv_update_existing);
        llForm=(LinearLayout)rootView.findViewById(R.id.ll_form);
        llView=(LinearLayout)rootView.findViewById(R.id.ll_view);
        tvCountryInfo=(TextView)rootView.findViewById(R.id.tv_country);
        tvBenInfo=(TextView)rootView.findViewById(R.id.tv_ben_name);
        tvAccountInfo=(TextView)rootView.findViewById(R.id.tv_acc_num);
        tvAccTypeInfo=(TextView)rootView.findViewById(R.id.tv_acc_type);
        tvIFSCInfo=(TextView)rootView.findViewById(R.id.tv_ifsc);
        tvBankNameInfo=(TextView)rootView.findViewById(R.id.tv_bank_name);
        tvBranchInfo=(TextView)rootView.findViewById(R.id.tv_branch_address);
        // Runs after every view is bound, so the callback can fill them in, but before the
        // listeners are attached; the reply arrives asynchronously.
        getBank();
        // Only the confirm field is watched. Editing the account number after the confirm field
        // leaves accFlag unchanged, which is why the Save handler compares the two fields again.
        etConAccNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The comparison ignores case, so "12ab" and "12AB" count as matching; a mismatch
                // shows an inline error on the confirm field.
                if(!etAccNum.getText().toString().equalsIgnoreCase(etConAccNum.getText().toString())){
                    etConAccNum.setError("Acc. No. do not match!");
                    accFlag=0;
                }else{
                    accFlag=1;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        tvUpdate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every text field except the confirm field must be non-empty, accFlag
                        // must be 1 and the two account numbers must still match.
                        if(accFlag==1&&etAccNum.getText().toString().equalsIgnoreCase(etConAccNum.getText().toString())
                                &&etBenName.getText().toString().length()>0&&etAccNum.getText().toString().length()>0
                                &&etIFSC.getText().toString().length()>0&&etBankName.getText().toString().length()>0
                                &&etBranchAddress.getText().toString().length()>0){
                            // Neither spinner is checked here; SaveBank sends whatever account
                            // type is selected.
                            SaveBank();
                        }else{
                            Toast.makeText(getActivity(),"Ah! It seems you missed something.", Toast.LENGTH_LONG).show();
                        }

                    }
                });
        btnDelete.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the id from the last successful getBank, which is an empty string
                        // if none has succeeded yet.
                        deleteBank(id);
                    }
                });
        btnVerifyIFSC.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Trimming is used only for the emptiness check; the untrimmed text is
                        // what gets sent.
                        if(etIFSC.getText().toString().trim().length()>0){
                            verifyIFSC(etIFSC.getText().toString());
                        }else{
                            etIFSC.setError("Enter IFSC Code");
                        }

                    }
                });
        return rootView;
    }
    /**
     * Posts the code with the access token to the IFSC endpoint. A status of 1 fills in the bank
     * name and branch address and hides the keyboard; any other status shows the server's message
     * in a dialog.
     */
    private void verifyIFSC(String code){
        progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String url = tlConstants.bankIFSC;

        Map<String, String> params = new HashMap<String, String>();
        // The token comes from the "accesstoken" entry of the login details kept by
        // DatabaseHandler; every request in this class sends it the same way.
        params.put("access_token", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        params.put("code", code);
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // The dialog is dismissed before the isAdded check, so it closes even when the
                // fragment has already been removed.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // A screen left before the reply has no activity to show it in.
                if (!isAdded()) return;
                try {
                    JSONObject object = new JSONObject(result);
                    // getInt throws JSONException if "status" is missing or not numeric; in that
                    // case the catch only logs, and the user sees nothing.
                    if(object.getInt("status")==1) {
                        etBankName.setText(object.getString("bankname"));
                        etBranchAddress.setText(object.getString("address"));
                        // The keyboard is hidden for whichever view holds focus; if no view is
                        // focused, the step is skipped.
                        View view = getActivity().getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }else{
                        open(object.getString("message"));
                    }



                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, url, params);
    }
    /**
     * Fetches the saved account. It shows the summary or the empty form depending on status, and
     * then rebuilds the country spinner from resources whatever the outcome.
     */
    private void getBank(){
        progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String url = tlConstants.getBankInfo;

        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // Starts from the preference value and is replaced by the account's own country
                // when an account exists; the spinner selection below uses the result.
                String countryCode= settings.getString("countryCode","");
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // A screen left before the reply has no activity to show it in.
                if (!isAdded()) return;
                try {
                    JSONObject object = new JSONObject(result);
                    if(object.getInt("status")==1) {
                        JSONObject bankInfo=object.getJSONObject("information");
                        // Each getString throws if its key is absent, which abandons the rest of
                        // this branch; the country list below still runs because it is outside the
                        // try.
                        id=bankInfo.getString("id");
                        String bankCountry=bankInfo.getString("countrycode");
                        String bankName=bankInfo.getString("bankname");
                        String IFSC=bankInfo.getString("ifsc");
                        String accNo=bankInfo.getString("account_number");
                        String benName=bankInfo.getString("name");
                        String address=bankInfo.getString("address");
                        String accType=bankInfo.getString("account_type");
                        String accTypeName;
                        // Maps the server's type codes to labels, for example "2" to "Current";
                        // any other code, including an empty one, displays as "Other".
                        switch (accType) {
                            case "1":
                                accTypeName = "Savings";
                                break;
                            case "2":
                                accTypeName = "Current";
                                break;
                            default:
                                accTypeName = "Other";
                                break;
                        }
                        tvCountryInfo.setText("Country: "+bankCountry);
                        tvBenInfo.setText("Beneficiary name: "+benName);
                        tvAccountInfo.setText("Account no.: "+accNo);
                        tvAccTypeInfo.setText("Account type: "+accTypeName);
                        tvIFSCInfo.setText("IFSC code: "+IFSC);
                        tvBankNameInfo.setText("Bank name: "+bankName);
                        tvBranchInfo.setText("Branch address: \n"+address);

                        etBankName.setText(bankName);
                        etIFSC.setText(IFSC);
                        etAccNum.setText(accNo);
                        // setText triggers the confirm field's TextWatcher. Because the account
                        // number was set just before, the two fields match and accFlag becomes 1,
                        // so a loaded account can be saved without retyping.
                        etConAccNum.setText(accNo);
                        etBenName.setText(benName);
                        etBranchAddress.setText(address);
                        // Reverses SaveBank's position+1 mapping: "1" selects position 0 and "2"
                        // selects position 1. "Other" has no position and leaves the spinner as it is.
                        if (accType.matches("[12]"))
                            spinAccType.setSelection(Integer.parseInt(accType)-1);
                        // With an account on file, the form and Save label are hidden and the
                        // summary with the delete button is shown.
                        delActive=1;
                        llForm.setVisibility(View.GONE);
                        tvUpdate.setVisibility(View.GONE);
                        llView.setVisibility(View.VISIBLE);
                        countryCode=bankCountry;

                    }else{
                        // Any status other than 1 is treated as no saved account: the form is
                        // shown and the label reads "Save".
                        delActive=0;
                        llForm.setVisibility(View.VISIBLE);
                        tvUpdate.setVisibility(View.VISIBLE);
                        llView.setVisibility(View.GONE);
                        tvUpdate.setText("Save");
                    }

                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
                // Each entry of countries_arrays is split on commas into a name and a code, so
                // every entry must contain at least one comma because country[1] is read; the two
                // lists stay index-aligned.
                List<String> country_names=new ArrayList<String>();
                List<String> country_codes=new ArrayList<String>();
                String[] countries =getActivity().getResources().getStringArray(R.array.countries_arrays);
                for (int i = 0; i < countries.length; i++) {
                    String[] country=countries[i].split(",");
                    String country_name=country[0];
                    String country_code=country[1];
                    country_names.add(country_name);
                    country_codes.add(country_code);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spin_style, country_names);
                // Drop down layout style - list view with radio button
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Applying a new adapter replaces the spinner's contents, so calling getBank again
                // after a save does not duplicate the countries.
                spinCountry.setAdapter(adapter);
                try{
                    // Codes are compared in lower case, so "IN" finds an "in" entry. indexOf
                    // returns -1 when the code is absent or empty, and any exception from
                    // setSelection is caught and printed.
                    int position=country_codes.indexOf(countryCode.toLowerCase());
                    spinCountry.setSelection(position);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, url, params);
    }

    /**
     * Asks the server to delete the account with the given id and shows the server's message
     * whatever the outcome.
     */
    private void deleteBank(String id){
        progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String url = tlConstants.deleteBank;

        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        params.put("id", id);
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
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
                    JSONObject object = new JSONObject(result);
                    // On success, every field is cleared and the account type is reset to its
                    // first position. Clearing both account fields fires the watcher, which finds
                    // two empty strings equal and sets accFlag to 1.
                    if(object.getInt("status")==1) {
                        delActive=0;
                        llForm.setVisibility(View.VISIBLE);
                        tvUpdate.setVisibility(View.VISIBLE);
                        llView.setVisibility(View.GONE);
                        etBankName.setText("");
                        etIFSC.setText("");
                        etAccNum.setText("");
                        etConAccNum.setText("");
                        etBenName.setText("");
                        etBranchAddress.setText("");
                        spinAccType.setSelection(0);
                    }else{
                        // On failure, the summary stays on screen and the form stays hidden.
                        delActive=1;
                        llForm.setVisibility(View.GONE);
                        tvUpdate.setVisibility(View.GONE);
                        llView.setVisibility(View.VISIBLE);

                    }
                    open(object.getString("message"));



                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, url, params);
    }
    /**
     * Posts the form using bracketed keys under "bank". It then re-reads the account through
     * getBank, so the view shown afterwards is decided by the server rather than by the reply to
     * this call.
     */
    private void SaveBank(){
        progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String url = tlConstants.bankInfoSave;

        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        // The country comes from the stored preference, not from spinCountry's selection.
        params.put("bank[countrycode]", settings.getString("countryCode",""));
        params.put("bank[bankname]", etBankName.getText().toString());
        params.put("bank[ifsc]", etIFSC.getText().toString());
        params.put("bank[accountnumber]", etAccNum.getText().toString());
        params.put("bank[name]", etBenName.getText().toString());
        params.put("bank[address]", etBranchAddress.getText().toString());
        // The type code is the spinner position plus one: position 0 sends "1" and position 1
        // sends "2", which getBank maps back to Savings and Current.
        params.put("bank[account_type]", String.valueOf(spinAccType.getSelectedItemPosition()+1));


        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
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
                    JSONObject object = new JSONObject(result);

                    // Shows the message and reloads for any status; getBank then shows either the
                    // summary or the form.
                    open(object.getString("message"));
                    getBank();



                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, url, params);
    }


    /**
     * Shows msg in a dialog whose only button, OK, simply closes it; every callback that reaches
     * this point has already confirmed that the fragment is added.
     */
    public void open(String msg){
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(getActivity());
        dlgAlert.setMessage(msg);
        dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        dlgAlert.show();
    }


    /**
     * Both lifecycle overrides only call the superclass. The fragment keeps no reference to the
     * activity and calls getActivity() each time it needs one.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
