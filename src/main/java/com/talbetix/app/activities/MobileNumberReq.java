package com.talbetix.app.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talbetix.app.R;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the mobile number to verify and has the server send a code to it: by SMS (checked on
 * MobileVerifySMS) or as a missed call whose number ends in the code (checked on MobileVerify).
 * It leaves in the preferences what those screens read.
 */
public class MobileNumberReq extends AppCompatActivity {
    Spinner spCountry;
    EditText etMobile;
    Button btnSendSms, btnMissedCall;
    ProgressDialog dialog;
    TLAPI tlapi;
    TLConstants tlConstants;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    // "<dialling code>,<ISO country code>"
    String[] countryCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number_req);
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        settings = getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();
        spCountry = findViewById(R.id.spCountry);
        etMobile = findViewById(R.id.etMobile);
        btnSendSms = findViewById(R.id.btnSendSms);
        btnMissedCall = findViewById(R.id.btnMissedCall);

        countryCodes = getResources().getStringArray(R.array.CountryCodes);
        List<String> labels = new ArrayList<>();
        int own = 0;
        for (int i = 0; i < countryCodes.length; i++) {
            String[] code = countryCodes[i].split(",");
            labels.add(code[1] + " +" + code[0]);
            if (code[1].equalsIgnoreCase(settings.getString("countrycode", ""))) own = i;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCountry.setAdapter(adapter);
        spCountry.setSelection(own);

        btnSendSms.setOnClickListener(v -> requestCode("sms"));
        btnMissedCall.setOnClickListener(v -> requestCode("call"));
    }

    private void requestCode(String method) {
        String mobile = etMobile.getText().toString().trim();
        if (!mobile.matches("\\d{6,12}")) {
            Toast.makeText(getApplicationContext(), "Enter your mobile number, without the country code", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] code = countryCodes[spCountry.getSelectedItemPosition()].split(",");
        dialog = ProgressDialog.show(this, "", "Please Wait...", true);
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", new DatabaseHandler(getApplicationContext()).getUserLoginAuthDetails().get("accesstoken"));
        params.put("mobile", mobile);
        params.put("isd_code", code[0]);
        params.put("country_code", code[1]);
        params.put("method", method);
        tlapi.makeAPIcallWithHeaders(result -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getInt("status") != 1) {
                    open(obj.getString("message"));
                    return;
                }
                Intent next;
                editor.putString("country_country_code_changed", code[1]);
                if (method.equals("sms")) {
                    editor.putString("mobileSMS", mobile);
                    editor.putString("countryIsdCodeSMS", code[0]);
                    editor.putString("verificationIdSMS", obj.getString("verificationId"));
                    next = new Intent(this, MobileVerifySMS.class);
                } else {
                    editor.putString("mobileNumberServer", mobile);
                    editor.putString("otp_start", obj.getString("otp_start"));
                    editor.putString("keymatch", obj.getString("keymatch"));
                    next = new Intent(this, MobileVerify.class);
                }
                editor.apply();
                startActivity(next);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_out_left);
            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, tlConstants.requestOtp, params, headers);
    }

    public void open(String message) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", (d, which) -> {
            }).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
