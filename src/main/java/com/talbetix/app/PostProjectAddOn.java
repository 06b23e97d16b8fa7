/*
 * Final step of posting a project, where the user picks paid add-ons and the draft is submitted.
 * Prices are chosen from the stored currency, and the checkbox listeners keep a running total on
 * the Done button. Done writes the add-on choices into the `pref_category` draft store, then
 * `saveProject` reads them back along with the rest of the draft from both preference stores and
 * posts everything through `TLAPI`. On success the draft is cleared and the user moves to the
 * order screen or to project details. `settings` and `editor` are shared state that the success
 * callback re-points to the other store.
 */
package com.talbetix.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PostProjectAddOn extends AppCompatActivity {
    HashMap<String, String> databaseUserMap;
    /**
     * Starts on the `pref_category` draft store, which holds the earlier steps' answers and
     * receives the add-on flags. The success callback reassigns it.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    TextView featuredPriceTextView, recruiterPriceTextView, ndaPriceTextView, urgentPriceTextView, privatePriceTextView;
    CheckBox projectFeaturedCheckbox, projectRecruiterCheckbox, projectNDACheckbox, projectUrgentCheckbox, projectPrivateCheckbox;
    Button doneButton;
    ProgressDialog dialog;
    TLAPI tlapi;
    TLConstants tlConstants;
    /**
     * Attachment names copied from the stored set in `initializeData`, later joined into the
     * `files` parameter.
     */
    public ArrayList<String> fileList;
    /**
     * The `PREF_TALBETIX` store holds the currency, title, edit flags, category and skills that
     * `saveProject` sends.
     */
    SharedPreferences actual_settings;
    SharedPreferences.Editor actual_editor;
    private Tracker mTracker;
    String SCREEN_NAME = "Post Project Add On";

    /**
     * Running sum of checked add-ons in the active currency. Listeners add on check and subtract
     * on uncheck, so it matches the checked boxes as long as every change goes through them.
     */
    int totalAmount = 0;
    /**
     * Prefix used in the button label. It becomes "$" when the currency is USD.
     */
    String curr = "₹";
    String currDollar = "$";
    /**
     * Dollar prices, copied into the active price fields only when the currency is USD.
     */
    int featuredPriceDollar = 10;
    int recruiterPriceDollar = 30;
    int ndaPriceDollar = 15;
    int urgentPriceDollar = 5;
    int privatePriceDollar = 5;
    /**
     * Rupee prices used by default. The listeners read these fields, so whichever currency is
     * copied in here is the one totalled.
     */
    int featuredPrice = 500;
    int recruiterPrice = 2000;
    int ndaPrice = 1000;
    int urgentPrice = 300;
    int privatePrice = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_post_add_on);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(10f);
        getSupportActionBar().setTitle("Project Addons");

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());

        settings = getApplicationContext().getSharedPreferences("pref_category", MODE_PRIVATE);
        editor = settings.edit();

        actual_settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        actual_editor = actual_settings.edit();

        databaseHandler = new DatabaseHandler(getApplicationContext());

        projectFeaturedCheckbox = (CheckBox) findViewById(R.id.projectFeaturedCheckbox);
        projectNDACheckbox = (CheckBox) findViewById(R.id.projectNDACheckbox);
        projectRecruiterCheckbox = (CheckBox) findViewById(R.id.projectRecruiterCheckbox);
        projectUrgentCheckbox = (CheckBox) findViewById(R.id.projectUrgentCheckbox);
        projectPrivateCheckbox = (CheckBox) findViewById(R.id.projectPrivateCheckbox);

        doneButton = (Button) findViewById(R.id.doneButton);

        featuredPriceTextView = (TextView) findViewById(R.id.featuredPriceTextView);
        recruiterPriceTextView = (TextView) findViewById(R.id.recruiterPriceTextView);
        ndaPriceTextView = (TextView) findViewById(R.id.ndaPriceTextView);
        urgentPriceTextView = (TextView) findViewById(R.id.urgentPriceTextView);
        privatePriceTextView = (TextView) findViewById(R.id.privatePriceTextView);

        // The comparison ignores case, and any other value, including the empty default, keeps
        // rupee prices. For example, "usd" shows "$ 10" for featured, and checking it makes the
        // button read "PAY $10".
        String currency = actual_settings.getString("currency", "");
        if (currency.equalsIgnoreCase("USD")) {
            featuredPriceTextView.setText("$ " + featuredPriceDollar);
            recruiterPriceTextView.setText("$ " + recruiterPriceDollar);
            ndaPriceTextView.setText("$ " + ndaPriceDollar);
            urgentPriceTextView.setText("$ " + urgentPriceDollar);
            privatePriceTextView.setText("$ " + privatePriceDollar);

            // Overwriting the active prices before the listeners are attached means the listeners
            // need no currency branch of their own.
            ndaPrice = ndaPriceDollar;
            featuredPrice = featuredPriceDollar;
            recruiterPrice = recruiterPriceDollar;
            urgentPrice = urgentPriceDollar;
            privatePrice = privatePriceDollar;
            curr = currDollar;
        }

        // Runs before any click can happen, so `fileList` is ready by the time `saveProject`
        // iterates it.
        initializeData();

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are stored as the strings "true" or "false" and compared ignoring case in
                // `saveProject`. `apply` updates the in-memory values at once, so the reads that
                // follow on the same preferences object see them even though the disk write is
                // asynchronous.
                editor.putString("addon_featured", "" + projectFeaturedCheckbox.isChecked());
                editor.putString("addon_nda", "" + projectNDACheckbox.isChecked());
                editor.putString("addon_recruiter", "" + projectRecruiterCheckbox.isChecked());
                editor.putString("addon_urgent", "" + projectUrgentCheckbox.isChecked());
                editor.putString("addon_private", "" + projectPrivateCheckbox.isChecked());
                editor.apply();

                saveProject();
            }
        });

        // Each of the five listeners follows the same pattern. For example, checking featured
        // (500) and NDA (1000) gives 1500, and unchecking featured leaves 1000, shown as "PAY
        // ₹1000".
        projectFeaturedCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    totalAmount = totalAmount + featuredPrice;
                } else {
                    totalAmount = totalAmount - featuredPrice;
                }

                setPriceToButton();
            }
        });

        projectNDACheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    totalAmount = totalAmount + ndaPrice;
                } else {
                    totalAmount = totalAmount - ndaPrice;
                }

                setPriceToButton();
            }
        });

        projectRecruiterCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    totalAmount = totalAmount + recruiterPrice;
                } else {
                    totalAmount = totalAmount - recruiterPrice;
                }

                setPriceToButton();
            }
        });

        projectUrgentCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    totalAmount = totalAmount + urgentPrice;
                } else {
                    totalAmount = totalAmount - urgentPrice;
                }

                setPriceToButton();
            }
        });

        projectPrivateCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    totalAmount = totalAmount + privatePrice;
                } else {
                    totalAmount = totalAmount - privatePrice;
                }

                setPriceToButton();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Hands PostProjectFour a flag and the current description from the draft so that screen
        // can restore it. These are applied before that screen is started.
        actual_editor.putString("isBack", "1");
        actual_editor.putString("edit_projectdesc", settings.getString("projectDescription", ""));
        actual_editor.apply();

        // Returns explicitly to PostProjectFour and finishes this screen, with a reverse slide
        // animation.
        Intent i = new Intent(PostProjectAddOn.this, PostProjectFour.class);
        startActivity(i);
        finish();

        overridePendingTransition(R.anim.right_to_left_left_in, R.anim.right_to_left_left_out);
    }


    /**
     * Precondition: the `fileList` string set must already exist in `pref_category`, because the
     * `ArrayList` constructor throws on a null collection. The list order follows the set's
     * iteration order.
     */
    public void initializeData() {
        Set<String> fetchFileList = settings.getStringSet("fileList", null);
        fileList = new ArrayList<String>(fetchFileList);
    }

    /**
     * Shows a blocking progress dialog, then builds a form-parameter map from both preference
     * stores and the local user database. It posts that map to `tlConstants.postProject`, and the
     * callback below handles the reply.
     */
    private void saveProject() {

        dialog = ProgressDialog.show(PostProjectAddOn.this, "", "Please Wait...",
                true);
        String cmdString = tlConstants.postProject;

        HashMap<String, String> parameters = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        // The login auth details supply the access token sent with the request.
        HashMap<String, String> currentUserDetails = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();

        Log.d("size", "" + fileList.size());
        String attachment = "";
        // Joins with a trailing comma and then trims it. For example, ["a.pdf","b.png"] gives
        // "a.pdf,b.png,", which becomes "a.pdf,b.png". An empty list stays "", since the length
        // check skips the trim.
        for (String s : fileList) {
            attachment = attachment + s + ",";
        }
        if (attachment.length() > 1) {
            attachment = attachment.substring(0, attachment.length() - 1);
        }


        parameters.put("access_token", currentUserDetails.get("accesstoken"));
        parameters.put("jobpost[title]", actual_settings.getString("etProjectTitle", ""));
        parameters.put("jobpost[description]", settings.getString("projectDescription", ""));
        // When `isEdit` is "1`, the request is marked as an edit of the stored project id.
        // Otherwise `formtype` and `id` are sent empty. The category comes from `sub_category_id`
        // in both branches.
        if (actual_settings.getString("isEdit", "").equalsIgnoreCase("1")) {
            parameters.put("jobpost[formtype]", "edit");
            parameters.put("jobpost[id]", actual_settings.getString("edit_projectID", ""));
            parameters.put("jobpost[category_id]", actual_settings.getString("sub_category_id", ""));
        } else {
            parameters.put("jobpost[formtype]", "");
            parameters.put("jobpost[id]", "");
            parameters.put("jobpost[category_id]", actual_settings.getString("sub_category_id", ""));
        }

        parameters.put("jobpost[jobtype]", settings.getString("projectType", ""));
        parameters.put("jobpost[uid]", settings.getString("free_id", ""));
        parameters.put("jobpost[currency]", settings.getString("projectCurrency", ""));
        parameters.put("jobpost[budget]", settings.getString("budget", ""));
        parameters.put("jobpost[hours]", settings.getString("projectHour", ""));
        parameters.put("jobpost[skills]", actual_settings.getString("postSkills", ""));
        parameters.put("files", attachment);
        parameters.put("jobpost[tags]", "");
        parameters.put("jobpost[enddate]", settings.getString("projectValidity", ""));
        parameters.put("jobpost[type]", settings.getString("projectVisibility", ""));

        // Add-on keys are sent only when their flag is "true". Unchecked add-ons are left out of
        // the map rather than sent as 0.
        if (settings.getString("addon_featured", "").equalsIgnoreCase("true")) {
            parameters.put("jobpost[featured]", "1");
        }

        if (settings.getString("addon_recruiter", "").equalsIgnoreCase("true")) {
            parameters.put("jobpost[addon_recruiter]", "1");
        }

        if (settings.getString("addon_nda", "").equalsIgnoreCase("true")) {
            parameters.put("jobpost[addon_nda]", "1");
        }

        if (settings.getString("addon_urgent", "").equalsIgnoreCase("true")) {
            parameters.put("jobpost[addon_urgent]", "1");
        }

        if (settings.getString("addon_private", "").equalsIgnoreCase("true")) {
            parameters.put("jobpost[addon_private]", "1");
        }

        // Logs a copy of the parameters with the access token removed, so the token is not written
        // to the log.
        HashMap<String, String> logParameters = new HashMap<>(parameters);
        logParameters.remove("access_token");
        Log.d("Request Params", logParameters.toString());


        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                try {

                    // Dismisses the dialog before parsing, so it closes even if the reply is not
                    // valid JSON.
                    if (dialog != null) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }

                    JSONObject obj2 = new JSONObject(result);
                    // A status of 1 means the post succeeded. Any other status shows the server's
                    // `message` in an alert and keeps the user here.
                    if (obj2.getInt("status") == 1) {

                        // The cast requires the app's Application class to be
                        // `AnalyticsApplication`.
                        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
                        mTracker = application.getDefaultTracker();
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("post_project").setLabel("navigation_drawer").setAction("s_projectPosted").build());

                        // A successful post wipes the whole draft in pref_category. From here on,
                        // settings and editor point at PREF_TALBETIX, so later reads in this
                        // activity use the main store.
                        settings = getSharedPreferences("pref_category", MODE_PRIVATE);
                        editor = settings.edit();
                        editor.clear();
                        editor.apply();

                        actual_editor.putString("throwDialog", "1");
                        actual_editor.apply();

                        settings = getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
                        editor = settings.edit();

                        // The returned job id is saved as `project_id` in `PREF_TALBETIX` through
                        // the re-pointed editor.
                        String project_id = obj2.getString("job_id");
                        editor.putString("project_id", project_id);
                        editor.apply();

                        // A reply carrying a type means an order step follows. With
                        // "projectaddon", the job id and order type are saved and TLOrder opens. A
                        // type with any other value leaves this screen open without navigating.
                        if (obj2.has("type")) {

                            if (obj2.getString("type").equalsIgnoreCase("projectaddon")) {
                                Log.d("actionID", obj2.getString("job_id"));
                                editor.putString("actionID", obj2.getString("job_id"));
                                editor.putString("ordertype", "projectaddon");
                                editor.apply();

                                Log.d("actionID", settings.getString("actionID", ""));

                                Intent i = new Intent(getApplicationContext(), TLOrder.class);

                                finish();
                                startActivity(i);

                                overridePendingTransition(R.anim.left_to_right_right_in, R.anim.left_to_right_right_out);
                            }

                        } else {
                            // A reply with no type means there is nothing to pay, so the user goes
                            // straight to project details.
                            Toast.makeText(getApplicationContext(), "Project was posted successfully!", Toast.LENGTH_SHORT).show();

                            Intent i = new Intent(getApplicationContext(), ProjectDetails.class);
                            // `NEW_TASK` is needed because the intent is started from the
                            // application context. `NO_HISTORY` keeps ProjectDetails out of the
                            // back stack once the user leaves it.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(i);
                            finish();

                            overridePendingTransition(R.anim.left_to_right_right_in, R.anim.left_to_right_right_out);
                        }


                    } else {
                        open(obj2.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, cmdString, parameters);

    }

    /**
     * Shows the given text in a plain alert whose OK button only closes it.
     */
    public void open(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_signup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up button behaves like the back button
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the total with the currency prefix whenever it is positive, for example "PAY ₹1500".
     * When the total is back at zero, the label returns to "Done".
     */
    private void setPriceToButton() {
        if (totalAmount > 0) {
            doneButton.setText("PAY " + curr + totalAmount);
        } else {
            doneButton.setText("Done");
        }
    }
}
