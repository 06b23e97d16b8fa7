/*
 * Shows the user's email and push notification settings as switches and sends each change to the
 * server. onCreate sets up the toolbar and views, then addItems fetches the settings with the
 * stored access token. For each entry in the two returned arrays, addWidget adds a switch and its
 * help text to the email or push container. Flipping a switch calls changeSetting with that
 * entry's id and the new state as "true" or "false", and a reply whose status is not 1 flips the
 * switch back. Both requests share the dialog field: each shows a new spinner and dismisses it
 * when the reply arrives.
 */
package com.talbetix.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Noti_Settings extends AppCompatActivity {

    /**
     * The single progress spinner field. Each request overwrites it, so a reply dismisses
     * whichever spinner was shown most recently.
     */
    ProgressDialog dialog;
    TLConstants tlConstants;
    TLAPI tlapi;
    HashMap<String, String> databaseUserMap;
    LinearLayout llPush, llEmail;
    TextView tvMessage;
    ScrollView myScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notification Settings");
        getSupportActionBar().setElevation(10);

        // Both helpers must exist before addItems runs, since it reads the settings URL from
        // tlConstants and calls tlapi.
        tlConstants = new TLConstants(Noti_Settings.this);
        tlapi = new TLAPI(Noti_Settings.this);

        llPush = (LinearLayout) findViewById(R.id.llPush);
        llEmail = (LinearLayout) findViewById(R.id.llEmail);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        myScroll = (ScrollView) findViewById(R.id.myScroll);

        addItems();
    }

    private void addItems() {

        // Indeterminate spinner that stays up until onSuccess dismisses it.
        dialog = ProgressDialog.show(Noti_Settings.this, "Fetching Settings", "Please Wait...", true);

        String URL = tlConstants.getSettings;
        HashMap<String, String> param = new HashMap<>();

        DatabaseHandler db = new DatabaseHandler(
                getApplicationContext());
        HashMap<String, String> userLoginAuth;
        // The "accesstoken" value from the login row is the only parameter sent with this request.
        userLoginAuth = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();

        param.put("access_token", userLoginAuth.get("accesstoken"));

        Log.d("Request Params", param.toString());

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(final String result) {
                Log.d("RESULT", result);

                // The spinner is dismissed before parsing, so it closes even when the body is not
                // valid JSON.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                try {
                    JSONObject jobj = new JSONObject(result);


                    int resultStatus = jobj.getInt("status");

                    // Status 1 means both arrays are present. Any other status replaces the
                    // settings with the server's message.
                    if (resultStatus == 1) {

                        myScroll.setVisibility(View.VISIBLE);

                        JSONArray data_email = jobj.getJSONArray("data_email");
                        JSONArray data_notification = jobj.getJSONArray("data_notification");

                        JSONObject temp;

                        // Each entry needs id, text, is_on and description. A missing key throws
                        // JSONException, and the catch then hides the whole scroll view, including
                        // any rows already added.
                        for (int i = 0; i < data_email.length(); i++) {
                            temp = data_email.getJSONObject(i);

                            String id = temp.getString("id");
                            String text = temp.getString("text");
                            Boolean is_on = temp.getBoolean("is_on");
                            String description = temp.getString("description");

                            addWidget(text, description, is_on, llEmail, id);
                        }

                        for (int i = 0; i < data_notification.length(); i++) {
                            temp = data_notification.getJSONObject(i);

                            String id = temp.getString("id");
                            String text = temp.getString("text");
                            Boolean is_on = temp.getBoolean("is_on");
                            String description = temp.getString("description");

                            // Push entries go into llPush the same way email entries go into
                            // llEmail; the entry's id is later sent as col_name.
                            addWidget(text, description, is_on, llPush, id);
                        }
                    } else {
                        myScroll.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(jobj.getString("message"));
                    }

                } catch (JSONException e) {
                    // A malformed body or a missing key hides the settings and shows a generic
                    // message instead.
                    Log.d("Exception", e.toString());
                    myScroll.setVisibility(View.GONE);
                    tvMessage.setVisibility(View.VISIBLE);
                    tvMessage.setText("Something went wrong..");
                }
            }
        }, URL, param);
    }

    /**
     * Sends one setting change: col_name is the entry id and col_value is the new checked state as
     * text, for example "true". If the server replies with a status other than 1, the switch is
     * set to the opposite of col_value.
     */
    private void changeSetting(final String col_name, String col_value, final Switch s) {

        dialog = ProgressDialog.show(Noti_Settings.this, "Changing", "Please Wait...", true);

        // Kept final so the callback can read the state that was requested.
        final String value = col_value;

        String URL = tlConstants.setSettings;
        HashMap<String, String> param = new HashMap<>();

        DatabaseHandler db = new DatabaseHandler(
                getApplicationContext());
        HashMap<String, String> userLoginAuth;
        userLoginAuth = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();

        param.put("access_token", userLoginAuth.get("accesstoken"));
        param.put("col_name", col_name);
        param.put("col_value", col_value);

        Log.d("Request Params", param.toString());

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(final String result) {
                Log.d("RESULT", result);

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                try {
                    JSONObject jobj = new JSONObject(result);


                    int resultStatus = jobj.getInt("status");

                    if (resultStatus != 1) {
                        // The listener is removed first so the revert below does not call
                        // changeSetting and send a second request.
                        s.setOnCheckedChangeListener(null);
                        // Restores the state from before the toggle: a requested "true" turns the
                        // switch off, and a requested "false" turns it on.
                        if (Boolean.parseBoolean(value))
                            s.setChecked(false);
                        else
                            s.setChecked(true);
                        // Puts back a listener that does the same as the one addSwitch installed,
                        // with col_name standing in for the id.
                        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                changeSetting(col_name, String.valueOf(isChecked), s);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // On a JSON error the switch keeps the user's new state and is not reverted.
                    Log.d("Exception", e.toString());
                }
            }
        }, URL, param);
    }

    /**
     * Each setting is a switch followed by its help text, so the container alternates switch,
     * text, switch, text.
     */
    public void addWidget(String text, String description, Boolean is_on, LinearLayout llPush, String id) {

        addSwitch(text, is_on, llPush, id);
        addHelpText(description, llPush);
    }

    public void addSwitch(String text, Boolean is_on, LinearLayout ll, final String id) {

        // Final so the listener can pass this same switch to changeSetting, which may need to
        // revert it.
        final Switch switchPush = new Switch(Noti_Settings.this);
        switchPush.setText(text);
        // Layout params must be set before setMargins, which does nothing unless the view already
        // has MarginLayoutParams.
        switchPush.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setMargins(switchPush, 30, 30, 30, 5);
        // The initial state is set before the listener is attached, so showing the loaded settings
        // sends no change requests.
        switchPush.setChecked(is_on);
        switchPush.setTextSize((float) 16.0);
        switchPush.setTextOn("On");
        switchPush.setTextOff("Off");

        switchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeSetting(id, String.valueOf(isChecked), switchPush);
            }
        });

        ll.addView(switchPush);
    }

    public void addHelpText(String text, LinearLayout ll) {

        TextView textView = new TextView(Noti_Settings.this);
        textView.setText(text);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A top margin of 0 keeps the help text close to its switch, and a bottom margin of 30
        // separates it from the next switch.
        setMargins(textView, 30, 0, 30, 30);
        textView.setTextColor(getResources().getColor(R.color.pantone_blueberry));
        textView.setTextSize((float) 12.0);

        ll.addView(textView);
    }

    /**
     * Changes margins only when the view already has MarginLayoutParams; otherwise nothing
     * happens. The values are raw pixels, not dp.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_generic, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
