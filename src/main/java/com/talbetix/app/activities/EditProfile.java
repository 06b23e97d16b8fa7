package com.talbetix.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetix.app.R;
import com.talbetix.app.bottomsheet.ListViewBottomSheet;
import com.talbetix.app.utility.TalbetixTimeZone;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one's own profile: the name, city and time zone besides the basic profile of Profile.
 * "Change" on the mobile number goes through MobileNumberReq again, with fromEdit set so that the
 * verification comes back to the app rather than to the basic profile.
 */
public class EditProfile extends Profile {
    EditText etFirstName, etLastName, etCity;
    TextView tvTimeZone, tvMobile;
    Button btnChangeMobile;
    // The time zone picked here, as the list shows it; null while unchanged.
    String timeZoneChoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etFirstName = findViewById(R.id.etFirstName);
        etLastName = findViewById(R.id.etLastName);
        etCity = findViewById(R.id.etCity);
        tvTimeZone = findViewById(R.id.tvTimeZone);
        tvMobile = findViewById(R.id.tvMobile);
        btnChangeMobile = findViewById(R.id.btnChangeMobile);
        tvTimeZone.setOnClickListener(v -> new ListViewBottomSheet(this, "timezone")
                .show(getSupportFragmentManager(), "timezone"));
        btnChangeMobile.setOnClickListener(v -> {
            settings.edit().putString("fromEdit", "1").apply();
            startActivity(new Intent(getApplicationContext(), MobileNumberReq.class));
        });
    }

    @Override
    protected int layout() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void show(JSONObject user) throws JSONException {
        super.show(user);
        etFirstName.setText(user.getString("fname"));
        etLastName.setText(user.getString("lname"));
        etCity.setText(user.getString("city"));
        String zone = user.getString("timezone_text");
        tvTimeZone.setText(zone.isEmpty() ? "UTC " + user.getString("timezone") : zone);
        tvMobile.setText(user.getString("mobile").isEmpty() ? "No mobile number"
                : "+" + user.getString("isdcode") + " " + user.getString("mobile"));
    }

    @Override
    protected HashMap<String, String> changes() {
        HashMap<String, String> params = super.changes();
        params.put("fname", etFirstName.getText().toString());
        params.put("lname", etLastName.getText().toString());
        params.put("city", etCity.getText().toString());
        if (timeZoneChoice != null) {
            params.put("timezone", new TalbetixTimeZone().getTimeZone(timeZoneChoice));
            params.put("timezone_text", timeZoneChoice);
        }
        return params;
    }

    @Override
    protected void saved() {
        HashMap<String, String> saved = changes();
        settings.edit().putString("fname", saved.get("fname").trim()).putString("lname", saved.get("lname").trim())
                .putString("city", saved.get("city").trim()).apply();
        if (timeZoneChoice != null) settings.edit().putString("timezone", saved.get("timezone")).apply();
        Toast.makeText(getApplicationContext(), "Your profile has been saved.", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onTimeZoneClick(String res, String from) {
        if (from.equalsIgnoreCase("timezone")) {
            timeZoneChoice = res;
            tvTimeZone.setText(res);
        } else {
            super.onTimeZoneClick(res, from);
        }
    }
}
