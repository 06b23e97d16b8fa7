/*
 * Collects a job post's paid addons, keeps a running price on the Done button, and sends the whole
 * draft to the post-project endpoint. Prices are shown in INR unless the stored currency is USD,
 * in which case the per-addon prices are replaced before any box can be ticked. On Done, the
 * checkbox states go into pref_category as "true"/"false" strings, and saveProject reads them
 * back. It merges them with the draft kept in pref_category and PREF_TALBETIX and the access token
 * from DatabaseHandler. The server reply then decides whether the user goes to an order screen, to
 * project details, or sees the server's message.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of posting a project: the user picks paid addons, the running price is shown on the
 * Done button, and the draft in the "pref_category" and "PREF_TALBETIX" prefs is submitted.
 */
public class PostProjectAddOn extends AppCompatActivity {

    /**
     * Progress dialog shown while the post request runs; saveProject shows it and the response
     * callback dismisses it.
     */
    ProgressDialog dialog;
    DatabaseHandler databaseHandler;
    /**
     * editor/settings start out on pref_category (the draft) and actual_editor/actual_settings on
     * PREF_TALBETIX; after a successful post, saveProject repoints settings/editor at
     * PREF_TALBETIX.
     */
    SharedPreferences.Editor editor, actual_editor;
    SharedPreferences settings, actual_settings;
    TLConstants tlConstants;
    TLAPI tlapi;
    CheckBox projectFeaturedCheckbox, projectNDACheckbox, projectRecruiterCheckbox, projectUrgentCheckbox, projectPrivateCheckbox;
    Button doneButton;
    TextView featuredPriceTextView, recruiterPriceTextView, ndaPriceTextView, urgentPriceTextView, privatePriceTextView;
    /**
     * Attachment names read from the draft's "fileList" set by initializeData, then joined and
     * re-split into indexed attachments[i] params by saveProject.
     */
    public ArrayList<String> fileList;
    private Tracker mTracker;

    /**
     * Sum of the prices of the currently checked addons, in the active currency; only the checkbox
     * listeners change it, so it assumes every box starts unchecked.
     */
    int totalAmount = 0;
    /**
     * Symbol prefixed to the total on the Done button; swapped to "$" when the stored currency is
     * USD.
     */
    String curr = "₹";
    String currDollar = "$";
    int featuredPriceDollar = 10; // In USD
    int recruiterPriceDollar = 30; // In USD
    int ndaPriceDollar = 15; // In USD
    int urgentPriceDollar = 5; // In USD
    int privatePriceDollar = 5; // In USD

    /**
     * Active per-addon prices read by the listeners; these INR values stay unless onCreate
     * overwrites them with the USD ones.
     */
    int featuredPrice = 500; // In INR
    int recruiterPrice = 2000; // In INR
    int ndaPrice = 1000; // In INR
    int urgentPrice = 300; // In INR
    int privatePrice = 300; // In INR

    @SuppressLint({"CommitPrefEdits", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_project_addon);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar was just called with the toolbar, so the action bar is expected to
        // exist here.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(10); 
        getSupportActionBar().setTitle("Project Addons");

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        settings = getApplicationContext().getSharedPreferences("pref_category", MODE_PRIVATE);
        editor = settings.edit();
        actual_settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        actual_editor = actual_settings.edit();
        databaseHandler = new DatabaseHandler(getApplicationContext());
        dialog = new ProgressDialog(this);

        projectFeaturedCheckbox = findViewById(R.id.projectFeaturedCheckbox);
        projectNDACheckbox = findViewById(R.id.projectNDACheckbox);
        projectRecruiterCheckbox = findViewById(R.id.projectRecruiterCheckbox);
        projectUrgentCheckbox = findViewById(R.id.projectUrgentCheckbox);
        projectPrivateCheckbox = findViewById(R.id.projectPrivateCheckbox);
        doneButton = findViewById(R.id.doneBtn);

        featuredPriceTextView = findViewById(R.id.featuredPriceTextView);
        recruiterPriceTextView = findViewById(R.id.recruiterPriceTextView);
        ndaPriceTextView = findViewById(R.id.ndaPriceTextView);
        urgentPriceTextView = findViewById(R.id.urgentPriceTextView);
        privatePriceTextView = findViewById(R.id.priavatePriceTextView);

        // A missing "currency" key reads as "", so anything but USD (case-insensitive) keeps the
        // INR prices and "₹".
        if(actual_settings.getString("currency", "").equalsIgnoreCase("USD")){
            featuredPriceTextView.setText("$ " + featuredPriceDollar);
            recruiterPriceTextView.setText("$ " + recruiterPriceDollar);
            ndaPriceTextView.setText("$ " + ndaPriceDollar);
            urgentPriceTextView.setText("$ " + urgentPriceDollar);
            privatePriceTextView.setText("$ " + privatePriceDollar);

            // Overwriting the active prices here, before the listeners are attached, means every
            // later add or subtract uses the USD amounts.
            ndaPrice = ndaPriceDollar; //In USD
            featuredPrice = featuredPriceDollar; //In USD
            recruiterPrice = recruiterPriceDollar; //In USD
            urgentPrice = urgentPriceDollar; //In USD
            privatePrice = privatePriceDollar; // In USD
            curr = currDollar;
        }

        // Must run before Done can be pressed, because saveProject iterates fileList.
        initializeData();

        doneButton.setOnClickListener(view -> {

            // Booleans are stored as the strings "true"/"false"; saveProject re-reads them from
            // the same settings instance, where apply() makes them visible in memory at once.
            editor.putString("addon_featured", projectFeaturedCheckbox.isChecked() + "");
            editor.putString("addon_nda", projectNDACheckbox.isChecked() + "");
            editor.putString("addon_recruiter", projectRecruiterCheckbox.isChecked() + "");
            editor.putString("addon_urgent", projectUrgentCheckbox.isChecked() + "");
            editor.putString("addon_private", projectPrivateCheckbox.isChecked() + "");
            editor.apply();

            saveProject();
        });

        // Each toggle adds or subtracts the same price, so the total stays equal to the sum of
        // checked boxes. For example, featured then NDA in INR gives 500 + 1000 = 1500, shown as
        // "PAY ₹1500"; unticking both returns it to 0 and "Done".
        projectFeaturedCheckbox.setOnCheckedChangeListener((compoundButton, checked) -> {
            if(checked){
                totalAmount += featuredPrice;
            } else {
                totalAmount -= featuredPrice;
            }
            setPriceToButton();
        });

        projectNDACheckbox.setOnCheckedChangeListener((compoundButton, checked) -> {
            if(checked){
                totalAmount += ndaPrice;
            } else {
                totalAmount -= ndaPrice;
            }
            setPriceToButton();
        });

        projectRecruiterCheckbox.setOnCheckedChangeListener((compoundButton, checked) -> {
            if(checked){
                totalAmount += recruiterPrice;
            } else {
                totalAmount -= recruiterPrice;
            }
            setPriceToButton();
        });

        projectUrgentCheckbox.setOnCheckedChangeListener((compoundButton, checked) -> {
            if(checked){
                totalAmount += urgentPrice;
            } else {
                totalAmount -= urgentPrice;
            }
            setPriceToButton();
        });
        projectPrivateCheckbox.setOnCheckedChangeListener((compoundButton, checked) -> {
            if(checked){
                totalAmount += privatePrice;
            } else {
                totalAmount -= privatePrice;
            }
            setPriceToButton();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks a back navigation and copies the draft description into PREF_TALBETIX before
        // PostProjectFour is reopened with a reverse slide.
        actual_editor.putString("isBack", "1");
        actual_editor.putString("edit_projectdesc", settings.getString("projectDescription", ""));
        actual_editor.apply();
        Intent intent = new Intent(PostProjectAddOn.this, PostProjectFour.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Requires "fileList" to be stored in pref_category: the ArrayList copy constructor throws
     * NullPointerException on a null collection.
     */
    public void initializeData() {
        Set<String> fileSet = settings.getStringSet("fileList", null);
        fileList = new ArrayList<>(fileSet);
    }

    private void saveProject() {
        // Shows the dialog only if the activity is not finishing and the dialog is not already up,
        // so a repeated Done tap does not re-show it.
        if (dialog != null && !isFinishing() && !dialog.isShowing()) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }
        String url = tlConstants.postProject;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        // Local handler, separate from the field, used only to read the stored login details for
        // the auth header.
        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> details = databaseHandler.getUserLoginAuthDetails();
        String files = "";
        Log.d("size", fileList.size() + "");
        // Joins names with a trailing comma, then trims it. ["a.pdf","b.png"] becomes
        // "a.pdf,b.png,", then "a.pdf,b.png", and later attachments[0]=a.pdf,
        // attachments[1]=b.png. An empty list leaves files as "" and sends no attachment params.
        for (String s : fileList) {
            files = files + s + ",";
        }
        if (files.length() > 1) {
            files = files.substring(0, files.length() - 1);
        }

        // The access token from the login details goes in the "authorization" header of the
        // request.
        headers.put("authorization", details.get("accesstoken"));
        params.put("jobpost[title]", actual_settings.getString("etProjectTitle", ""));
        params.put("jobpost[description]", settings.getString("projectDescription", ""));
        // Only isEdit equal to "1" marks an edit, sending formtype "edit" and the stored project
        // id. Any other value posts a new job with both left blank. The category id comes from
        // sub_category_id in both branches.
        if(actual_settings.getString("isEdit", "").equalsIgnoreCase("1")) {
            // EDIT
            params.put("jobpost[formtype]", "edit");
            params.put("jobpost[id]", actual_settings.getString("edit_projectID", ""));
            params.put("jobpost[category_id]", actual_settings.getString("sub_category_id", ""));

        } else {
            // NEW
            params.put("jobpost[formtype]", "");
            params.put("jobpost[id]", "");
            params.put("jobpost[category_id]", actual_settings.getString("sub_category_id", ""));
        }

        params.put("jobpost[jobtype]", settings.getString("projectType", ""));
        params.put("jobpost[uid]", actual_settings.getString("free_id", ""));
        params.put("jobpost[currency]", settings.getString("projectCurrency", ""));
        params.put("jobpost[budget]", settings.getString("budget", ""));
        params.put("jobpost[hours]", settings.getString("projectHour", ""));
        params.put("jobpost[skills]", actual_settings.getString("postSkills", ""));

        if (!files.isEmpty()) {
            String file[] = files.split(",");
            int i;
            for (i = 0; i < file.length; ++i) {
                params.put("attachments[" + i + "]", file[i]);
            }
        }

        params.put("jobpost[tags]", "");
        params.put("jobpost[enddate]", settings.getString("projectValidity", ""));
        params.put("jobpost[type]", settings.getString("projectVisibility", ""));
        // Each addon param is added only when its flag is "true"; unchecked addons are left out of
        // the request rather than sent as 0.
        if (settings.getString("addon_featured", "").equalsIgnoreCase("true")) {
            params.put("jobpost[featured]", "1");
        }
        if (settings.getString("addon_recruiter", "").equalsIgnoreCase("true")) {
            params.put("jobpost[addon_recruiter]", "1");
        }
        if (settings.getString("addon_nda", "").equalsIgnoreCase("true")) {
            params.put("jobpost[addon_nda]", "1");
        }
        if (settings.getString("addon_urgent", "").equalsIgnoreCase("true")) {
            params.put("jobpost[addon_urgent]", "1");
        }
        if (settings.getString("addon_private", "").equalsIgnoreCase("true")) {
            params.put("jobpost[addon_private]", "1");
        }
        Log.d("Request Params", "saveProject: " + params.toString());
        // The callback dismisses the progress dialog before parsing, so it closes on every reply,
        // even one whose JSON fails to parse; parse errors are only logged.
        tlapi.makeAPIcallWithHeaders(response -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.d("RESULT", "saveProject: " + response);
            try {
                JSONObject obj = new JSONObject(response);
                // A status of 1 means the job was accepted; any other status shows the server's
                // "message" in an alert.
                if (obj.getInt("status") == 1) {
                    mTracker = ((TLApplication) getApplicationContext()).getDefaultTracker();

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("post_project")
                            .setLabel("navigation_drawer")
                            .setAction("s_projectPosted")
                            .build());

                    // On success the category draft is wiped, and from here on settings/editor
                    // point at PREF_TALBETIX rather than pref_category.
                    settings = getSharedPreferences("pref_category", MODE_PRIVATE);
                    editor = settings.edit();
                    editor.clear();
                    editor.apply();
                    // throwDialog is written to PREF_TALBETIX through actual_editor, separately
                    // from the settings/editor pair being repointed around it.
                    actual_editor.putString("throwDialog", "1");
                    actual_editor.apply();
                    // From here settings and actual_settings read the same PREF_TALBETIX file, so
                    // project_id and actionID land beside the user's other stored values.
                    settings = getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
                    editor = settings.edit();
                    String projectStatus = obj.getString("job_id");
                    editor.putString("project_id", projectStatus);
                    editor.apply();
                    // A reply whose "type" is "projectaddon" means the selected addons still need
                    // payment. The job id is stored as actionID with ordertype "projectaddon", and
                    // TLOrder is opened. A reply without "type" goes straight to project details.
                    if(obj.has("type")) {
                        if(obj.getString("type").equalsIgnoreCase("projectaddon")) {
                            Log.d("actionID", obj.getString("job_id"));
                            editor.putString("actionID", obj.getString("job_id"));
                            // Save order type
                            editor.putString("ordertype", "projectaddon");
                            editor.apply();
                            Log.d("actionID", settings.getString("actionID", ""));
                            Intent r = new Intent(getApplicationContext(), TLOrder.class);
                            finish();
                            startActivity(r);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Project was posted successfully!", Toast.LENGTH_SHORT).show();
                        // CLEAR_TOP with NEW_TASK and NO_HISTORY opens project details without
                        // keeping the posting screens to return to.
                        Intent i = new Intent(getApplicationContext(), ProjectDetails.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(i);
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                } else {
                    open(obj.getString("message"));
                }
            } catch (JSONException e) {
                Log.d("TAG", "saveProject: " + e);
            }
        }, url, params, headers);
    }

    /**
     * Shows a server message in a plain alert whose OK button only closes it.
     */
    public void open(String message) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setPositiveButton("OK", (dialogInterface, i) -> {
        });
        dialog.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_edit_project, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow goes through onBackPressed, so it applies the same isBack
        // bookkeeping and returns to PostProjectFour.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("SetTextI18n")
    private void setPriceToButton() {
        // A zero total (no addons checked) shows "Done"; a positive one shows the amount, e.g.
        // urgent plus private in USD gives 5 + 5 = "PAY $10".
        if(totalAmount > 0) {
            doneButton.setText("PAY " +  curr + totalAmount);
        } else {
            doneButton.setText("Done");
        }
    }
}
