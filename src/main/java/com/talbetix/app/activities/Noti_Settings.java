/*
 * Builds a notification settings screen from a server response and sends each toggle change back
 * to the server. onCreate finds the views, then addItems fetches the settings with the stored
 * access token. Its callback fills two LinearLayouts with switches and help text through addSwitch
 * and addHelpText, and sets the WhatsApp switch from is_whatsapp. Each generated switch calls
 * changeSetting with its column id and new state, and changeSetting turns the switch back when the
 * server reports a status other than 1. The WhatsApp switch posts its own yes/no flag through
 * whatsAppNotification, and all three requests share one ProgressDialog field.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talbetix.app.R;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Noti_Settings extends AppCompatActivity {

    /**
     * Containers that the generated switch and help-text rows are appended to, in response order.
     */
    LinearLayout llPush, llEmail;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    Switch whatsAppSwitch;

    TextView tvMessage;
    ScrollView myScroll;

    /**
     * Shared by all three request methods, so a later request re-titles and re-shows the same
     * dialog, and any callback can dismiss it.
     */
    ProgressDialog dialog;
    TLAPI tlapi;
    TLConstants tlConstants;
    HashMap<String, String> databaseUserMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notification Settings");
        getSupportActionBar().setElevation(10);
        tlConstants = new TLConstants(this);
        tlapi = new TLAPI(this);
        dialog = new ProgressDialog(this);

        //Linear Layouts
        llPush = findViewById(R.id.llPush);
        llEmail = findViewById(R.id.llEmail);
        tvMessage = findViewById(R.id.tvMessage);
        myScroll = findViewById(R.id.myScroll);
        whatsAppSwitch = findViewById(R.id.whatsappSwitch);

        addItems();

        // The listener is attached after the settings request is started, so a setChecked in
        // addItems' callback reaches whatsAppNotification only if this listener is already in
        // place when that callback runs.
        whatsAppSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            whatsAppNotification(isChecked);
        });
    }

    /**
     * Posts enable=yes when the switch is turned on and enable=no when it is turned off. The
     * dialog is shown only while the activity is not finishing. The response is only logged, so
     * the switch keeps its new position whatever the server answers.
     */
    private void whatsAppNotification(boolean isChecked) {
        if(dialog != null && !isFinishing()) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }
        String requestUrl = tlConstants.notificationWhatsApp;
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> apiParams = db.getUserLoginAuthDetails();
        HashMap<String, String> body = new HashMap<>();
        HashMap<String, String> customHeaders = new HashMap<>();

        String value = "no";
        if (isChecked) value = "yes";

        // The access token read from the local database is sent as the authorization header, as in
        // every request in this class.
        customHeaders.put("authorization", apiParams.get("accesstoken"));
        body.put("enable",value);

        tlapi.makeAPIcallWithHeaders(s -> {
            if(dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {

                JSONObject jObject = new JSONObject(s);
                int status = jObject.getInt("status");

                if (status == 1) {
                    Log.d("TAG", "onSuccess: ");
                }

            } catch (JSONException e) {
                Log.d("TAG", "WhatsApp notification onSuccess: "+e);
            }
        }, requestUrl,body,customHeaders);
    }

    @SuppressLint("SetTextI18n")
    private void addItems() {

        dialog.setTitle("Fetching Settings");
        dialog.setMessage("Please wait...");
        dialog.setCancelable(true);
        dialog.show();
        String requestUrl = tlConstants.getSettings;
        HashMap<String, String> body = new HashMap<>();
        HashMap<String, String> customHeaders = new HashMap<>();
        DatabaseHandler dbLogin = new DatabaseHandler(getApplicationContext());

        HashMap<String, String> apiParams = dbLogin.getUserLoginAuthDetails();
        databaseUserMap = dbLogin.getUserBasicDetails();
        customHeaders.put("authorization", apiParams.get("accesstoken"));

        Log.d("Request Params", body.toString());

        tlapi.makeAPIcallWithHeaders(s -> {
            Log.d("RESULT", s);
            if(dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {

                JSONObject jObject = new JSONObject(s);
                int status = jObject.getInt("status");
                if (status == 1) {

                    // The same array is walked twice. The first pass takes entries with push_id,
                    // and the second takes entries with email_id, so an entry with both keys
                    // yields a row in each layout and an entry with neither is skipped.
                    myScroll.setVisibility(View.VISIBLE);
                    JSONArray jArray = jObject.getJSONArray("data");
                    JSONArray jArray2 = jObject.getJSONArray("data");

                    // getInt throws JSONException when is_whatsapp is missing, which sends control
                    // to the catch block and hides the whole scroll view.
                    int isWhatsApp = jObject.getInt("is_whatsapp");
                    // The switch is on only when the value is exactly 1. For example, 0 or 2
                    // leaves it off.
                    whatsAppSwitch.setChecked(!(isWhatsApp != 1));

                    //Fetch Push Notifications
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject oneObject = jArray.getJSONObject(i);

                        if (oneObject.has("push_id")) {
                            String id = oneObject.getString("push_id");
                            String text = oneObject.getString("text");
                            // A non-boolean value throws JSONException. The catch then hides the
                            // scroll view even if earlier rows were already added.
                            Boolean checked = oneObject.getBoolean("push_value");
                            String description = oneObject.getString("description");
                            addSwitch(text, checked, llEmail, id);
                            addHelpText(description, llEmail);
                        }
                    }

                    for (int i = 0; i < jArray2.length(); i++) {
                        JSONObject oneObject = jArray2.getJSONObject(i);
                        if (oneObject.has("email_id")) {
                            String id = oneObject.getString("email_id");
                            String text = oneObject.getString("text");
                            Boolean checked = oneObject.getBoolean("email_value");
                            String description = oneObject.getString("description");
                            addSwitch(text, checked, llPush, id);
                            addHelpText(description, llPush);
                        }
                    }

                } else {
                    // For a non-1 status the server's message replaces the settings. If "message"
                    // is missing, the catch shows the generic text instead.
                    myScroll.setVisibility(View.GONE);
                    tvMessage.setVisibility(View.VISIBLE);
                    String message = jObject.getString("message");
                    tvMessage.setText(message);
                }

            } catch (JSONException e) {
                Log.d("Exception", e.toString());
                myScroll.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText("Something went wrong..");
            }
        }, requestUrl, body, customHeaders);
    }

    /**
     * Sends col_name and col_value for one generated switch, where value is "true" or "false" from
     * String.valueOf. On a non-1 status the switch is restored. For value "true", parseBoolean
     * gives true, so setChecked(false) puts it back off. The listener is removed first so that the
     * restore does not call changeSetting again, and then an equivalent listener is attached. A
     * JSONException is only logged, which leaves the switch in its new position.
     */
    private void changeSetting(String colName, String value, @SuppressLint("UseSwitchCompatOrMaterialCode") Switch switchField) {

        dialog.setTitle("Changing");
        dialog.setMessage("Please wait...");
        dialog.setCancelable(true);
        dialog.show();

        String requestUrl = tlConstants.setSettings;
        HashMap<String, String> body = new HashMap<>();
        HashMap<String, String> customHeaders = new HashMap<>();
        DatabaseHandler dbLogin = new DatabaseHandler(getApplicationContext());

        HashMap<String, String> apiParams = dbLogin.getUserLoginAuthDetails();
        databaseUserMap = dbLogin.getUserBasicDetails();
        customHeaders.put("authorization", apiParams.get("accesstoken"));

        body.put("col_name", colName);
        body.put("col_value", value);

        Log.d("Request Params", body.toString());

        tlapi.makeAPIcallWithHeaders(s -> {
            Log.d("RESULT", s);
            if(dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {

                JSONObject jObject = new JSONObject(s);
                int status = jObject.getInt("status");
                if (status != 1) {
                    switchField.setOnCheckedChangeListener(null);
                    switchField.setChecked(!Boolean.parseBoolean(value));
                    switchField.setOnCheckedChangeListener((buttonView, isChecked1) -> changeSetting(colName, String.valueOf(isChecked1), switchField));
                }

            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, requestUrl, body, customHeaders);
    }

    public void addWidget(String labelText, String description, Boolean isChecked, LinearLayout parentLayout, String colName) {
        addSwitch(labelText, isChecked, parentLayout, colName);
        addHelpText(description, parentLayout);
    }

    /**
     * setChecked runs before the listener is attached, so building rows from server state sends no
     * request. Only later toggles call changeSetting with colName. A null isChecked fails when it
     * is unboxed.
     */
    public void addSwitch(String labelText, Boolean isChecked, LinearLayout parentLayout, String colName) {

        @SuppressLint("UseSwitchCompatOrMaterialCode") Switch switchField = new Switch(this);
        switchField.setText(labelText);
        switchField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Must follow setLayoutParams, because setMargins only changes layout params that already
        // exist.
        setMargins(switchField, 30, 5);
        switchField.setChecked(isChecked);
        switchField.setTextSize(16);
        switchField.setTextOn("On");
        switchField.setTextOff("Off");
        switchField.setOnCheckedChangeListener((buttonView, isChecked1) -> changeSetting(colName, String.valueOf(isChecked1), switchField));
        parentLayout.addView(switchField);
    }

    /**
     * Adds grey 12sp text under a switch. Its 30 bottom margin separates one setting from the
     * next.
     */
    public void addHelpText(String labelText, LinearLayout parentLayout) {
        TextView helpText = new TextView(this);
        helpText.setText(labelText);
        helpText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setMargins(helpText, 0, 30);
        helpText.setTextColor(getResources().getColor(R.color.grey));
        helpText.setTextSize(12);
        parentLayout.addView(helpText);
    }

    /**
     * Left and right margins are always 30, and top and bottom come from the arguments. Views
     * whose params are not MarginLayoutParams are left unchanged. LinearLayout.LayoutParams is a
     * subclass of MarginLayoutParams, so the calls in this class do apply.
     */
    private void setMargins(android.view.View v, int top, int bottom) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            params.setMargins(30, top, 30, bottom);
            v.requestLayout();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
