package com.talbetix.app.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talbetix.app.R;
import com.talbetix.app.adapters.ListViewRecyclerViewAdapter;
import com.talbetix.app.bottomsheet.ListViewBottomSheet;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The basic profile that a new freelancer completes after verifying the mobile number: title,
 * hourly rate, availability and a few words about the work. It loads the user from userDashboard
 * and saves through saveProfile, then goes on to the home screen. EditProfile builds on it.
 */
public class Profile extends AppCompatActivity implements ListViewRecyclerViewAdapter.OnTimeZoneClickListener {
    EditText etTitle, etRate, etBio;
    TextView tvAvailability;
    Button btnSave;
    ProgressDialog dialog;
    TLAPI tlapi;
    TLConstants tlConstants;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        settings = getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        etTitle = findViewById(R.id.etTitle);
        etRate = findViewById(R.id.etRate);
        etBio = findViewById(R.id.etBio);
        tvAvailability = findViewById(R.id.tvAvailability);
        btnSave = findViewById(R.id.btnSave);
        tvAvailability.setOnClickListener(v -> new ListViewBottomSheet(this, "availability")
                .show(getSupportFragmentManager(), "availability"));
        btnSave.setOnClickListener(v -> save());
        load();
    }

    protected int layout() {
        return R.layout.activity_profile;
    }

    HashMap<String, String> authorization() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", new DatabaseHandler(getApplicationContext()).getUserLoginAuthDetails().get("accesstoken"));
        return headers;
    }

    private void load() {
        dialog = ProgressDialog.show(this, "", "Please Wait...", true);
        tlapi.makeAPIcallWithHeaders(result -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                show(new JSONObject(result));
            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, tlConstants.userDashboard, new HashMap<>(), authorization());
    }

    /** Fills the fields from the user at the top level of the userDashboard reply. */
    protected void show(JSONObject user) throws JSONException {
        etTitle.setText(user.getString("professional_title"));
        etRate.setText(user.getInt("rate") > 0 ? user.getString("rate") : "");
        etBio.setText(user.getString("bio"));
        tvAvailability.setText(user.getJSONObject("freelancing_type").getString("value"));
    }

    /** The fields that saveProfile stores. */
    protected HashMap<String, String> changes() {
        HashMap<String, String> params = new HashMap<>();
        params.put("professional_title", etTitle.getText().toString());
        params.put("rate", etRate.getText().toString());
        params.put("availability", tvAvailability.getText().toString());
        params.put("bio", etBio.getText().toString());
        return params;
    }

    private void save() {
        dialog = ProgressDialog.show(this, "", "Saving...", true);
        tlapi.makeAPIcallWithHeaders(result -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getInt("status") == 1) {
                    saved();
                } else {
                    open(obj.getString("message"));
                }
            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, tlConstants.saveProfile, changes(), authorization());
    }

    /** The new freelancer goes on to the home screen. */
    protected void saved() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_out_left);
    }

    @Override
    public void onTimeZoneClick(String res, String from) {
        if (from.equalsIgnoreCase("availability")) {
            tvAvailability.setText(res);
        }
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
