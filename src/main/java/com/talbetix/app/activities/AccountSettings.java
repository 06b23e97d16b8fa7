/*
 * Settings screen that opens the membership and notification screens, explains how to change the
 * email address, and runs a change-password flow. changePassword shows an input dialog and checks
 * its three fields. On success it shows the shared progress dialog and calls changePasswordCall,
 * which sends the passwords with the stored access token through TLAPI and passes the server's
 * "message" to open(). initViews must run before any listener or toolbar setup, because it fills
 * the view fields those steps use.
 */
package com.talbetix.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.talbetix.app.R;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSettings extends AppCompatActivity{

    /**
     * Progress dialog shared by changePassword and changePasswordCall; inside changePassword a
     * local dialog hides it, so that code reaches it as AccountSettings.this.dialog.
     */
    ProgressDialog dialog;
    private TextView changeEmailTxt,changePasswordTxt, notification_settingsTxt,membershipsTxt;
    private TLAPI tlapi;
    private MaterialToolbar materialToolbar;
    private TLConstants tlConstants;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        // Must come before setSupportActionBar and the listeners below, since materialToolbar and
        // the text fields stay null until initViews assigns them.
        initViews();
        setSupportActionBar(materialToolbar);
        tlapi = new TLAPI(AccountSettings.this);
        tlConstants = new TLConstants(AccountSettings.this);
        dialog = new ProgressDialog(AccountSettings.this);
        materialToolbar.setNavigationOnClickListener(v->{
           onBackPressed();
        });


        membershipsTxt.setOnClickListener(v->{
            Intent i = new Intent(getApplicationContext(), MembershipInformation.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

        notification_settingsTxt.setOnClickListener(v->{
            Intent i = new Intent(getApplicationContext(), Noti_Settings.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });
        changePasswordTxt.setOnClickListener(v -> {
            changePassword();
        });
        changeEmailTxt.setOnClickListener(v -> {
            changeEmailDialog();
        });
    }

    /**
     * Makes no network call; it only shows an informational dialog whose OK button just closes it.
     */
    private void changeEmailDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Change Email")
                .setMessage("For any change or deletion, Kindly contact support@helpdesk.example from your registered email id.")
                .setPositiveButton("OK",(dialog, which) -> {}).show();
    }

    private void changePassword() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_change_password, null);
        final Button cancel_btn = v.findViewById(R.id.bCancel);
        final Button submit_btn = v.findViewById(R.id.bSubmit);
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        // The transparent window background lets the inflated layout's own background show;
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        cancel_btn.setOnClickListener(v16 -> dialog.dismiss());
        cancel_btn.setOnClickListener(v15 -> dialog.dismiss());
        submit_btn.setOnClickListener(v14 -> {
            // The fields are read from the dialog at click time, so each press uses the current
            // input.
            TextInputEditText oldPasswordField = dialog.findViewById(R.id.old_password_et);
            TextInputEditText newPasswordField = dialog.findViewById(R.id.new_password_et);
            TextInputEditText confirmPasswordField = dialog.findViewById(R.id.confirm_password_et);
            String oldPassword = Objects.requireNonNull(oldPasswordField.getText()).toString();
            String newPassword = Objects.requireNonNull(newPasswordField.getText()).toString();
            String confirmPassword = Objects.requireNonNull(confirmPasswordField.getText()).toString();
            // All three fields must be non-empty, and then confirm must equal new; each failure
            // shows a Toast and leaves the dialog open. Example: "a", "b", "c" fails the match
            // check; "a", "", "" fails the empty check.
            if (oldPassword.length() > 0 && newPassword.length() > 0 && confirmPassword.length() > 0) {
                if (confirmPassword.equals(newPassword)) {
                    AccountSettings.this.dialog.setMessage("Please wait...");
                    AccountSettings.this.dialog.setCancelable(true);
                    AccountSettings.this.dialog.show();
                    // The input dialog is dismissed only after changePasswordCall returns.
                    changePasswordCall(oldPassword, newPassword, confirmPassword);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "New password and confirm password does not match!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Ah! You missed something..", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void changePasswordCall(String old_password, String new_password, String confirmPassword) {
        String url = tlConstants.changePassword;
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> hm = new HashMap<String, String>();
        DatabaseHandler handler;
        handler = new DatabaseHandler(this);
        // The access token is read from local login details under "accesstoken" and sent as the
        // "authorization" header; the body carries old_password, new_password and
        // new_confirmation_password.
        HashMap<String, String> login = handler.getUserLoginAuthDetails();
        String token = login.get("accesstoken");
        hm.put("authorization", token);
        params.put("old_password", old_password);
        params.put("new_password", new_password);
        params.put("new_confirmation_password", confirmPassword);

        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT", response);
            try {
                // The reply must be JSON with a "message" string, which is shown to the user; a
                // parse failure is only logged, so the user sees no reply.
                JSONObject obj = new JSONObject(response);
                String msg = obj.getString("message");
                AccountSettings.this.open(msg);
            } catch (JSONException e2) {
                Log.d("JSONException", "" + e2);
            }
        }, url, params, hm);
        // This runs right after makeAPIcallWithHeaders returns, outside the response callback, so
        // the progress dialog is closed without waiting for the reply.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    private void initViews() {
        materialToolbar = findViewById(R.id.settings_toolbar);
        changeEmailTxt = findViewById(R.id.change_email_txt);
        changePasswordTxt = findViewById(R.id.change_email_txt2);
        notification_settingsTxt = findViewById(R.id.noti_settings_txt);
        membershipsTxt = findViewById(R.id.mem_info_txt);
    }
    /**
     * Shows msg with an OK button that only closes the dialog; it uses the platform AlertDialog
     * rather than the appcompat one used elsewhere in this class.
     */
    public void open(String msg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", (dialog, which) -> {

        });
        builder.show();
    }
}
