/*
 * Shows a membership offer price fetched from the server and lets the user order a membership.
 * initialize must run first because it builds the API helper, the constants and the preference
 * editor that getVerifiedOffer and createOrder use. The offer request and each order request send
 * the stored access token as the authorization header. A successful order stores its membership id
 * and order type in preferences and opens TLOrder; a refused order shows the server's message in a
 * dialog.
 */
package com.talbetix.app.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.talbetix.app.R;
import com.talbetix.app.databinding.ActivityGetVerifyBinding;
import com.talbetix.app.models.GetVerifiedOffer;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifyActivity extends AppCompatActivity {

    TLAPI tlapi;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TLConstants tlConstants;
    ActivityGetVerifyBinding binding;
    HashMap<String, String> databaseUserMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_get_verify);
        initialize();
    }

    private void initialize() {
        tlapi = new TLAPI(GetVerifyActivity.this);
        tlConstants = new TLConstants(GetVerifyActivity.this);
        settings = getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();
        getVerifiedOffer();
    }

    private void getVerifiedOffer() {
        // The offer endpoint comes from TLConstants.proexclusiveannual; createOrder posts to
        // membershipsOrder.
        String getVerifiedOffer = tlConstants.proexclusiveannual;
        HashMap<String, String> params = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(GetVerifyActivity.this);
        HashMap<String, String> user = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", user.get("accesstoken"));
        Gson gson = new Gson();
        // A null response leaves the price text as it is; the price is shown only when the parsed
        // status equals "1", ignoring case.
        tlapi.makeAPIcallWithHeaders(response -> {
            if (response != null) {
                GetVerifiedOffer getVerifiedOffer1 = gson.fromJson(response, GetVerifiedOffer.class);
                if (getVerifiedOffer1.getStatus().equalsIgnoreCase("1")) {
                    binding.actualPrice.setText(getVerifiedOffer1.getData().getActual_price());
                }
            }
        }, getVerifiedOffer, params, headers);

        // All three buttons send the same package id "4" and duration "12".
        binding.verifiedBtn.setOnClickListener(view -> {
            createOrder("4", "12");
        });

        binding.verifiedBtn1.setOnClickListener(view -> {
            createOrder("4", "12");
        });

        binding.verifiedBtn2.setOnClickListener(view -> {
            createOrder("4", "12");
        });
    }

    private void createOrder(String offerId, String duration) {
        String getVerifiedOffer = tlConstants.membershipsOrder;
        HashMap<String, String> params = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(GetVerifyActivity.this);
        HashMap<String, String> user = db.getUserLoginAuthDetails();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", user.get("accesstoken"));
        params.put("packageid", offerId);
        params.put("duration", duration);
        Log.d("Request Params", params.toString());
        // Reads status as an int here, unlike the string status check for the offer; a JSON error
        // is only logged and nothing is shown to the user.
        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT", result);
            try {
                JSONObject jobj = new JSONObject(result);
                int status = jobj.getInt("status");

                if (status == 1) {
                    String memid = jobj.getString("membershipid");
                    // apply() makes these values readable in memory before TLOrder starts, while
                    // the disk write happens later.
                    editor.putString("actionID", memid);
                    editor.putString("ordertype", "membership");
                    editor.apply();
                    Intent myintent = new Intent(GetVerifyActivity.this, TLOrder.class);
                    startActivity(myintent);
                    overridePendingTransition(R.anim.animation, R.anim.animation2);
                } else {
                    String message = jobj.getString("message");
                    open(message);
                }
            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, getVerifiedOffer, params, headers);
    }

    /**
     * The OK button does nothing beyond dismissing the dialog.
     */
    public void open(String msg) {
        AlertDialog.Builder adb = new AlertDialog.Builder(GetVerifyActivity.this);
        adb.setMessage(msg);
        adb.setPositiveButton("OK", (dialogInterface, i) -> {
        });
        adb.show();
    }
}
