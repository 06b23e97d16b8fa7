/*
 * Shows the signed-in user's current membership and lets them switch auto-renewal on or off.
 * onCreate binds the views and calls getCurrentPlanDetails, which sends the stored access token
 * and fills the plan title, renewal line, billing line and the shared action button. The button's
 * label, set by that fetch, picks its next action: "Auto Renew" calls renewPlan, and any other
 * label opens dicontinueDialog, which collects a reason for discontinuePlan. Both change requests
 * call getCurrentPlanDetails again on status 1, so the screen is redrawn from the server's answer.
 * One ProgressDialog field is shown by all three requests.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class MembershipInformation extends AppCompatActivity {
    private MaterialToolbar toolbar;
    private TextView planNameTxt, renewableTxt, billingInfoTxt;
    /**
     * Progress dialog shared by the three requests; each request reconfigures and shows it again
     * before calling the server.
     */
    ProgressDialog dialog;
    private TLAPI tlapi;
    private TLConstants tlConstants;
    private Button discontinue_planBtn, seePlans;
    private LinearLayout benefitLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_info);
        // Must run before setSupportActionBar, because toolbar stays null until initViews assigns
        // it.
        initViews();
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // The API client, constants and progress dialog must exist before getCurrentPlanDetails,
        // which uses all three.
        tlapi = new TLAPI(this);
        tlConstants = new TLConstants(this);
        dialog = new ProgressDialog(this);
        getCurrentPlanDetails();
        discontinue_planBtn.setOnClickListener(view -> {
            // The case-insensitive label test relies on the exact texts getCurrentPlanDetails
            // writes; changing either string without the other changes what a tap does.
            if (discontinue_planBtn.getText().toString().equalsIgnoreCase("Auto Renew")) {
                renewPlan();
            } else {
                dicontinueDialog();
            }
        });
        seePlans.setOnClickListener(view -> {
            startActivity(new Intent(this, MembershipPlan.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    private void renewPlan() {
        dialog.setMessage("Please wait...");
        dialog.setCancelable(true);
        dialog.show();
        String url = tlConstants.membershipAutoRenew;
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        HashMap<String, String> loginDetails = databaseHandler.getUserLoginAuthDetails();
        // The token goes into the header unchanged, with no scheme prefix.
        String accessToken = loginDetails.get("accesstoken");
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", accessToken);
        params.put("autorenew", "1");
        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("TAG", "discontinuePlan: " + result);
            try {
                // Dismissed before parsing, so the dialog also closes when the response is not
                // valid JSON.
                if (dialog != null) dialog.dismiss();
                JSONObject response = new JSONObject(result);
                int status = response.getInt("status");
                if (status == 1) {
                    getCurrentPlanDetails();
                } else {

                    Toast.makeText(MembershipInformation.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A malformed response is only logged; the user sees no message and the screen
                // keeps its old state.
                Log.d("TAG", "discontinuePlan Exception: " + e);
            }
        }, url, params, headers);
    }

    /**
     * Builds the confirmation dialog that asks for a cancellation reason; only a non-blank reason
     * reaches discontinuePlan.
     */
    private void dicontinueDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater mInflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.discontinue_membership_dialog, null);
        final Button cancel = view.findViewById(R.id.dialogButtonCancel);
        final Button confirm = view.findViewById(R.id.confirm);
        final TextInputEditText rejection_reason = view.findViewById(R.id.rejectionReason);
        builder.setView(view);
        // This local AlertDialog hides the ProgressDialog field of the same name inside this
        // method and its listeners.
        final AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own shape show;
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        cancel.setOnClickListener(view1 -> {
            dialog.dismiss();
        });
        confirm.setOnClickListener(view12 -> {
            // Trimming makes a reason of only spaces count as empty, which flags the field and
            // keeps the dialog open.
            String reason = Objects.requireNonNull(rejection_reason.getText()).toString().trim();
            if (reason.isEmpty()) {
                rejection_reason.setError("required");
            } else {
                // discontinuePlan shows the progress dialog before this confirmation dialog
                // closes.
                discontinuePlan(reason);
                dialog.dismiss();
            }
        });
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    private void discontinuePlan(String reason) {
        dialog.setMessage("Please wait...");
        dialog.setCancelable(true);
        dialog.show();
        String url = tlConstants.membershipDiscontinue;
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        HashMap<String, String> loginDetails = databaseHandler.getUserLoginAuthDetails();
        String accessToken = loginDetails.get("accesstoken");
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", accessToken);
        params.put("cancel_reason", reason);
        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("TAG", "discontinuePlan: " + result);
            try {
                if (dialog != null) dialog.dismiss();
                JSONObject response = new JSONObject(result);
                int status = response.getInt("status");
                if (status == 1) {
                    getCurrentPlanDetails();
                } else {

                    Toast.makeText(MembershipInformation.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Log.d("TAG", "discontinuePlan Exception: " + e);
            }
        }, url, params, headers);
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar_membership_info);
        planNameTxt = findViewById(R.id.membershipTitle);
        renewableTxt = findViewById(R.id.isRenewableTxt);
        billingInfoTxt = findViewById(R.id.billinginfotxt);
        benefitLayout = findViewById(R.id.benefitLayout);
        // The id confirm is also used in the dialog layout; this lookup searches the activity
        // layout, while dicontinueDialog searches its inflated view, so each finds its own button.
        discontinue_planBtn = findViewById(R.id.confirm);
        seePlans = findViewById(R.id.membershipSeePlans);

    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    private void getCurrentPlanDetails() {
        dialog.setMessage("Please wait...");
        dialog.setCancelable(true);
        dialog.show();
        String url = tlConstants.membershipCurrentPlan;
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        HashMap<String, String> loginDetails = databaseHandler.getUserLoginAuthDetails();
        String accessToken = loginDetails.get("accesstoken");
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", accessToken);
        tlapi.makeAPIcallWithHeaders(result -> {
            try {
                JSONObject res = new JSONObject(result);
                Log.d("TAG", "getCurrentPlanDetails: " + result);
                if (res.getInt("status") == 1) {
                    if (dialog != null) dialog.dismiss();
                    JSONObject response = res.getJSONObject("data");
                    String planName = response.getString("planName");
                    boolean planActivated = response.getBoolean("paidplan");
                    boolean autorenew = response.getBoolean("autorenew");
                    // Default text for plans without an end_date; it is kept when the response has
                    // no end_date key.
                    String billingtxt = "No Billing Information as you are on Free Plan";
                    String price = "";
                    if (response.has("amount"))
                        price = response.getString("amount");
                    // Commas in end_date become spaces, so "a,b" prints as "a b". Without an
                    // amount key, price stays empty and the text reads "Payment of  will be billed
                    // on …".
                    if (response.has("end_date"))
                        billingtxt = "Payment of " + price + " will be billed on " + response.getString("end_date").replace(",", " ") + ".";
                    String plan = "You are on " + planName + " plan.";
                    planNameTxt.setText(plan);
                    // The two labels set here are the exact strings the button's click handler
                    // tests.
                    if (autorenew) {
                        discontinue_planBtn.setText("Discontinue");
                        renewableTxt.setText("Auto Renewable: YES");
                        discontinue_planBtn.setBackgroundColor(getResources().getColor(R.color.red_500));
                    } else {
                        discontinue_planBtn.setText("Auto Renew");
                        renewableTxt.setText("Auto Renewable: NO");
                        discontinue_planBtn.setBackgroundColor(getResources().getColor(R.color.green));
                    }
                    billingInfoTxt.setText(billingtxt);
                    // For a free plan the benefits list is shown and the action button hidden.
                    // Nothing here sets them back when a later reload reports a paid plan.
                    if (!planActivated) {
                        benefitLayout.setVisibility(View.VISIBLE);
                        discontinue_planBtn.setVisibility(View.GONE);
                        seePlans.setText("See All Plans");
                    }
                }
            } catch (JSONException e) {
                Log.d("TAG", "Current Plan JSON Exception: " + e);
            }
        }, url, params, headers);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
