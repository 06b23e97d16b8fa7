/*
 * Lets the user choose a payout method and talks to the server for each choice. The PayPal button
 * first asks the server for a saved account: on status 1 it shows that account with a delete
 * option, otherwise it opens a form whose valid submission is posted by savePaypal. The GBT and
 * Payoneer buttons both call payoneer, differing only in the method value; on success the returned
 * registration URL is written to shared preferences and TalbetixWebView is started. Each request
 * shows a progress dialog held in one shared field, sends the access token from DatabaseHandler
 * and dismisses that dialog when the reply arrives, with server messages shown through open().
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayoutMethod extends Fragment {

    Button btnPayPal, btnPayoneer, btnGBT;
    /**
     * Each request method assigns a new dialog here, and its callback dismisses whatever this
     * field holds when the reply arrives.
     */
    ProgressDialog progressDialog;
    DatabaseHandler databaseHandler;
    TLAPI tlapi;
    TLConstants tlConstants;
    SharedPreferences settings;
    /**
     * Used only by payoneer, to hand the registration URL to the web view through the same
     * preferences file.
     */
    SharedPreferences.Editor editor;

    /**
     * Set to 1 by the confirm-email watcher when both email fields match ignoring case, 0
     * otherwise. It is recomputed only when the confirm field changes, which is why submit also
     * compares the two fields directly.
     */
    int emailFlag = 0;
    private boolean loading = true;
    int pageNumber = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The helpers and preferences are created here, before any click handler can run, because
     * every request method and paypalForm read them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View payout = inflater.inflate(R.layout.fragment_payout_method, container, false);
        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        settings = getActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getActivity());
        btnPayPal = (Button) payout.findViewById(R.id.btnPayPal);
        btnGBT = (Button) payout.findViewById(R.id.btnGBT);
        btnPayoneer = (Button) payout.findViewById(R.id.btnPayoneer);

        btnPayPal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paypalView();
            }
        });

        btnGBT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // GBT goes through the same Payoneer request; only the method value sent to the
                // server differs ("gbt" here, "account" for the Payoneer button).
                payoneer("gbt");
            }
        });

        btnPayoneer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payoneer("account");
            }
        });
        return payout;
    }


    /**
     * Called from paypalView when the server reports no saved PayPal account. It relies on
     * settings having been set in onCreateView.
     */
    public void paypalForm(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.fragment_paypal_form, null);

        final EditText etLegalName, etEmail, etConEmail;
        final Spinner spinCountry;
        Button btnSubmit;

        etLegalName = (EditText) dialogView.findViewById(R.id.etLegalName);
        etEmail = (EditText) dialogView.findViewById(R.id.etEmail);
        etConEmail = (EditText) dialogView.findViewById(R.id.etConEmail);

        spinCountry = (Spinner) dialogView.findViewById(R.id.spinCountry);
        btnSubmit = (Button) dialogView.findViewById(R.id.btnSubmit);

        // Prefills from the stored first and last name. With neither stored the field holds a
        // single space, which the trim() check on submit treats as empty.
        etLegalName.setText(settings.getString("fName", "") + " " +
                settings.getString("lName", ""));
        // Puts the cursor after the prefilled text.
        etLegalName.setSelection(etLegalName.getText().length());

        // These two lists are parallel: the spinner shows spinnerArray, and submit maps the
        // selected position to the code at the same index in codeArray.
        final List<String> spinnerArray =  new ArrayList<String>();
        final List<String> codeArray =  new ArrayList<String>();

        //Getting the Countries and Country Codes from the arrays in values
        String[] list = getActivity().getResources().getStringArray(R.array.CountryCodes);
        // Each resource entry is "country,code"; only the first two comma-separated pieces are
        // used, and an entry with no comma throws ArrayIndexOutOfBoundsException here.
        for (int i=0;i<list.length;i++){
            String country = list[i].split(",")[0];
            String countryCode = list[i].split(",")[1];
            spinnerArray.add(country);
            codeArray.add(countryCode);
        }

        //Creating the ArrayAdapter instance having the country list
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_small_margin, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinCountry.setAdapter(adapter);
        int index =0;
        try {
            // The stored code is lowercased before lookup, so a match depends on the codes in the
            // resource array being lowercase; a missing code makes indexOf return -1, which, like
            // any exception, leaves the spinner at its default item.
            index = codeArray.indexOf(settings.getString("countryCode", "").toLowerCase());
            if (index >= 0)
                spinCountry.setSelection(index);
        } catch (Exception e){
            e.printStackTrace();
        }

        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();

        // The watcher sits on the confirm field only, so editing the first email afterwards leaves
        // emailFlag stale until the confirm field changes again.
        etConEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etEmail.getText().toString().equalsIgnoreCase(etConEmail.getText().toString()))
                    emailFlag = 1;
                else {
                    emailFlag = 0;
                    etConEmail.setError("Email does not match");
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four checks must pass, or the toast is shown. Emptiness is tested on trimmed
                // text, but equality compares the untrimmed fields, so a trailing space in only
                // one of them fails here.
                if (etLegalName.getText().toString().trim().length() >0
                        && etConEmail.getText().toString().trim().length() >0
                        && emailFlag==1
                        && etEmail.getText().toString().equalsIgnoreCase(etConEmail.getText().toString())){
                    if (Patterns.EMAIL_ADDRESS
                            .matcher(etConEmail.getText().toString())
                            .matches()){
                        // The form closes before the request starts. The name is sent untrimmed,
                        // and the country code is taken from codeArray at the spinner's selected
                        // position.
                        alertDialog.dismiss();
                        savePaypal(etLegalName.getText().toString(),
                                codeArray.get(spinCountry.getSelectedItemPosition()),
                                etConEmail.getText().toString().trim());
                    }
                    else
                        etConEmail.setError("Invalid Email");
                } else {
                    Toast.makeText(getActivity(), "Ah! It seems you missed something!",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Deletes the PayPal account whose id came from the paypalView reply. Both outcomes end in the
     * server's message being shown.
     */
    private void deletePayPal(String ID){
        progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String url;
        url = tlConstants.deletePayPal;

        final HashMap<String, String> params = new HashMap<>();
        params.put("access_token", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        params.put("id", ID);
        // Only the parameter names are logged, so the token and id values stay out of the log.
        Log.d("Params", "" + params.keySet());

        tlapi.makeAPIcall(new TLAPI.VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                if(progressDialog!=null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // A screen left before the reply has no activity to show it in.
                if (!isAdded()) return;
                try {
                    JSONObject response = new JSONObject(result);
                    // Both branches show the server message, so success and failure differ only in
                    // its wording.
                    if (response.getInt("status") == 1) {
                        open(response.getString("message"));
                    }
                    else{
                        open(response.getString("message"));
                    }
                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, url, params);
    }

    /**
     * The method value is "gbt" or "account", depending on which button was pressed.
     */
    private void payoneer(String method){
        Log.d("Payoneer", "here");
        progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String url;

        url = tlConstants.addPayoneer;

        final HashMap<String, String> params = new HashMap<>();
        params.put("access_token", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        params.put("method", method );
        Log.d("Params", ""+params.keySet());

        tlapi.makeAPIcall(new TLAPI.VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                if(progressDialog!=null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // A screen left before the reply has no activity to show it in.
                if (!isAdded()) return;
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("status") == 1) {
                        // The intent below carries no extras, so the URL reaches the web view only
                        // through these preferences. responseURL is cleared first, and apply()
                        // updates the in-memory preferences at once, before startActivity runs.
                        editor.putString("URL", response.getString("registrationURL"));
                        editor.putString("responseURL", "");
                        editor.apply();
                        Intent intent = new Intent(getActivity(), TalbetixWebView.class);
                        startActivity(intent);
                    }
                    else{
                        // A non-1 status leaves the user on this screen with the server's message.
                        open(response.getString("message"));
                    }
                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, url, params);
    }

    /**
     * Posts the form values under bracketed keys, always with paypal[status] set to "1". The
     * server's message is shown whatever the status.
     */
    private void savePaypal(String name, String countryCode, String email){
        progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String url;

        url = tlConstants.savePaypalInfo;

        final HashMap<String, String> params = new HashMap<>();
        params.put("access_token", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        params.put("paypal[countrycode]", countryCode);
        params.put("paypal[email]", email );
        params.put("paypal[name]", name);
        params.put("paypal[status]", "1");

        Log.d("Params", ""+params.keySet());

        tlapi.makeAPIcall(new TLAPI.VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                if(progressDialog!=null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // A screen left before the reply has no activity to show it in.
                if (!isAdded()) return;
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("status") == 1) {
                        open(response.getString("message"));
                    }
                    else{
                        open(response.getString("message"));
                    }
                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, url, params);
    }

    /**
     * A status of 1 means an account is already saved, so its details are shown; any other status
     * opens paypalForm to add one.
     */
    private void paypalView(){
        progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String url;
        url = tlConstants.payPalView;
        final HashMap<String, String> params = new HashMap<>();
        params.put("access_token", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));

        tlapi.makeAPIcall(new TLAPI.VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                if(progressDialog!=null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // A screen left before the reply has no activity to show it in.
                if (!isAdded()) return;
                try {
                    final JSONObject response = new JSONObject(result);
                    if (response.getInt("status") == 1) {
                        JSONObject info = response.getJSONObject("information");
                            // The variable names do not match their contents: emailID holds the
                            // name line, fName the email line and lName the country line. Each
                            // goes to the TextView that matches its content.
                            String emailID = "Acc Name: " + info.getString("name");
                            String fName = "Email ID: \n" + info.getString("email");
                            String lName = "Country: " + info.getString("country");
                        // Kept final so the delete handler can send it to deletePayPal.
                        final String ID = info.getString("id");

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dialogView = inflater.inflate(R.layout.fragment_paypal_confirm, null);

                        Button btnDelete;
                        ImageView ivClose;
                        TextView tvAccName, tvCountry, tvEmailID;
                        btnDelete = (Button) dialogView.findViewById(R.id.btnDelete);
                        ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);

                        tvAccName = (TextView) dialogView.findViewById(R.id.tvAccName);
                        tvCountry = (TextView) dialogView.findViewById(R.id.tvCountry);
                        tvEmailID = (TextView) dialogView.findViewById(R.id.tvEmailID);

                        tvAccName.setText(emailID);
                        tvCountry.setText(lName);
                        tvEmailID.setText(fName);

                        dialogBuilder.setView(dialogView);

                        final AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        alertDialog.show();

                        // The details dialog closes before deletePayPal shows its own progress
                        // dialog.
                        btnDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                deletePayPal(ID);
                            }
                        });

                        // Closing sends no request and leaves the saved account unchanged.
                        ivClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                    else{
                        paypalForm();
                    }
                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, url, params);
    }

    // Shows a server message in a simple alert
    public void open(String msg) {

        // Callers reach this only after their isAdded() check, so getActivity() returns the
        // attached activity here.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setMessage(msg);
        // The listener does nothing; pressing OK only closes the dialog.
        alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * The fragment keeps no activity reference of its own and reaches it through getActivity()
     * each time it is needed.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach(){
        super.onDetach();
    }
}
