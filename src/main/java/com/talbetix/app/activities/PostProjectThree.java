/*
 * Runs the third step of the post-project flow, where the user picks fixed or hourly pricing,
 * enters a budget (and hours for hourly), picks a validity period and chooses public or private
 * visibility. onCreate binds the views, restores earlier values from "PREF_TALBETIX" when editing
 * or coming back, and wires the listeners. The Next click checks the budget against a range chosen
 * by currency and pricing type, writes the draft into "pref_category", starts PostProjectFour and
 * finishes. The pricing type is read back from tvFixedHourly's label text. The visibility field
 * carries the privacy switch's choice to the Next click.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class PostProjectThree extends AppCompatActivity {

    Switch switchFixedHourly, switchPrivatePublic;
    EditText etEstimatedHours, etBudget;
    TextView tvNext, tvFixedHourly, btnFixed, btnHourly, userCurrency;
    TextView tvEstimatedHoursHead, tvperHourHead, tvPrivatePublic;

    Spinner spinValidity;
    View extraView;

    SharedPreferences settings;
    SharedPreferences.Editor editor;

    SharedPreferences settingsactual;
    SharedPreferences.Editor editoractual;
    /**
     * Sent to analytics with a "Screen~" prefix when the screen is created.
     */
    String SCREEN_NAME = "Post Project 3";
    /**
     * 0 means public and 1 means private, as set by the privacy switch listener; it starts at 0
     * and is saved as "projectVisibility" on Next.
     */
    int visibility = 0;

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means this instance ends whenever the screen is left, whether
        // by moving on to PostProjectFour, going back or switching apps.
        finish();
    }

    @SuppressLint({"CommitPrefEdits", "SetTextI18n", "SimpleDateFormat"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_project_3);

        switchFixedHourly = findViewById(R.id.switchFixedHourly);
        etEstimatedHours = findViewById(R.id.etEstimatedHours);
        tvperHourHead = findViewById(R.id.tvperHourHead);
        tvEstimatedHoursHead = findViewById(R.id.tvEstimatedHoursHead);
        tvFixedHourly = findViewById(R.id.tvFixedHourly);


        switchPrivatePublic = findViewById(R.id.switchPrivatePublic);
        tvPrivatePublic = findViewById(R.id.tvPrivatePublic);

        userCurrency = findViewById(R.id.userCurrency);
        extraView = findViewById(R.id.extraView);

        etBudget = findViewById(R.id.etBudget);
        spinValidity = findViewById(R.id.spinValidity);

        // "pref_category" holds the draft being built. "PREF_TALBETIX" (below) supplies the
        // currency and the edit and back state.
        settings = getApplicationContext().getSharedPreferences("pref_category", MODE_PRIVATE);
        editor = settings.edit();


        settingsactual = getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editoractual = settingsactual.edit();


        // Position 2 maps to 21 days in the Next handler's switch, so 21 days is the default
        // validity.
        spinValidity.setSelection(2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(10);

        // A missing currency gives an empty label, and when the label is neither USD nor INR the
        // Next click matches no branch and does nothing.
        String currency = settingsactual.getString("currency", "");
        userCurrency.setText(currency);

        // This block runs when either flag is "1", so the pricing fields are refilled both when
        // editing a posted project and when returning to this step.
        if (settingsactual.getString("isEdit", "").equalsIgnoreCase("1") || settingsactual.getString("isBack", "").equalsIgnoreCase("1")) {
            // Job type "2" restores the fixed layout and the budget. Job type "3" restores the
            // hourly layout with hours and budget. Any other stored value leaves the layout as
            // inflated.
            if (settingsactual.getString("edit_projectjobtype", "").equalsIgnoreCase("2")) {
                switchFixedHourly.isChecked();
                tvEstimatedHoursHead.setVisibility(View.GONE);
                etEstimatedHours.setVisibility(View.GONE);
                tvperHourHead.setVisibility(View.GONE);
                tvFixedHourly.setText("Fixed");
                extraView.setVisibility(View.GONE);
                etBudget.setText(settingsactual.getString("edit_projectBudget", ""));
            } else if (settingsactual.getString("edit_projectjobtype", "").equalsIgnoreCase("3")) {
                tvEstimatedHoursHead.setVisibility(View.VISIBLE);
                etEstimatedHours.setVisibility(View.VISIBLE);
                tvperHourHead.setVisibility(View.VISIBLE);
                tvFixedHourly.setText("Hourly");
                extraView.setVisibility(View.VISIBLE);
                etEstimatedHours.setText(settingsactual.getString("edit_projectWorkHours", ""));
                etBudget.setText(settingsactual.getString("edit_projectBudget", ""));
            }
        }

        if (settingsactual.getString("isEdit", "").equalsIgnoreCase("1")) {
            Objects.requireNonNull(getSupportActionBar()).setTitle("Edit Project");
        } else {
            Objects.requireNonNull(getSupportActionBar()).setTitle("Post Project");
        }


        tvNext = findViewById(R.id.tvNext);
        // Next validates the input and, only on success, saves the draft and moves on; on failure
        // it marks the fields with errors and shows a toast.
        tvNext.setOnClickListener(v -> {

            final Intent intent = new Intent(getApplicationContext(), PostProjectFour.class);

            String projectType = "";
            // The type comes from the label text, not the switch: "Hourly" gives "3" and any other
            // text gives "2".
            if (tvFixedHourly.getText().toString().equalsIgnoreCase("Hourly")) {
                projectType = "3";
            } else {
                projectType = "2";
            }
            float budget;

            // Empty or non-numeric text becomes 0, which is below every accepted range, so the
            // check fails without crashing; for example, "abc" becomes 0 and fails the USD fixed
            // range of 10 to 100000.
            try {
                budget = Float.parseFloat(etBudget.getText().toString());
            } catch (Exception e) {
                budget = 0;
                e.printStackTrace();
            }
            // Each currency has its own ranges, and each branch splits again into hourly ("3") and
            // fixed ("2").
            if (userCurrency.getText().toString().equalsIgnoreCase("USD")) {
                if (projectType.equalsIgnoreCase("3")) {

                    int hours = 0;
                    // An empty hours field leaves hours at 0, which fails the minimum of 3 below.
                    if (!etEstimatedHours.getText().toString().isEmpty()) {
                        hours = Integer.parseInt(etEstimatedHours.getText().toString());
                    } else {
                        etEstimatedHours.setError("Should be minimum 3 hours");
                    }

                    // Hourly USD accepts a rate from 2 to 500 inclusive with at least 3 hours.
                    // Both errors are set when either part fails, so a rate of 1.5 with 5 hours
                    // still flags the hours field.
                    if (!(budget >= 2 && budget <= 500 && hours >= 3)) {

                        etEstimatedHours.setError("Should be minimum 3 hours");
                        etBudget.setError("Rate range between 2 to 500 USD");
                        Toast.makeText(getApplicationContext(), "Ah! It seems you missed something", Toast.LENGTH_SHORT).show();

                    } else {

                        // The raw budget text is stored, not the parsed float, so "50.0" is saved
                        // exactly as typed.
                        editor.putString("projectType", projectType);
                        editor.putString("budget", etBudget.getText().toString());
                        editor.putString("projectCurrency", userCurrency.getText().toString());

                        // Spinner positions 0 to 3 map to 7, 14, 21 and 30 days, and any other
                        // position falls back to 30.
                        int postDays = 30;
                        switch (spinValidity.getSelectedItemPosition()) {
                            case 0:
                                postDays = 7;
                                break;
                            case 1:
                                postDays = 14;
                                break;
                            case 2:
                                postDays = 21;
                                break;
                            case 3:
                                postDays = 30;
                                break;
                            default:
                                postDays = 30;
                                break;
                        }
                        // The validity date is today plus postDays, formatted as yyyy/MM/dd. For
                        // example, position 1 moves the 20th of a 30-day month forward 14 days to
                        // the 4th of the next month.
                        Calendar c = Calendar.getInstance();
                        System.out.println("Current time => " + c.getTime());

                        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");

                        c.add(Calendar.DATE, postDays);  // number of days to add
                        String formattedDate = df.format(c.getTime());
                        Log.d("Current Date", formattedDate);

                        editor.putString("projectValidity", formattedDate);

                        editor.putString("projectVisibility", String.valueOf(visibility));
                        // An empty hours field, as usual for fixed projects where it is hidden, is
                        // stored as "0", so "projectHour" is never empty.
                        if (etEstimatedHours.getText().toString().length() > 0) {
                            editor.putString("projectHour", etEstimatedHours.getText().toString());
                        } else {
                            editor.putString("projectHour", "0");
                        }


                        // apply() updates the in-memory preferences at once, so the draft is
                        // already there when PostProjectFour starts. finish() then drops this
                        // step, and the override sets the transition animation.
                        editor.apply();
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.activity_open_translate,
                                R.anim.activity_close_scale);
                    }

                } else {
                    // Fixed USD accepts a total of 10 to 100000 inclusive; hours are not checked
                    // for fixed projects.
                    if (!(budget >= 10 && budget <= 100000)) {

                        etBudget.setError("Rate range between 10 to 100000 USD");
                        Toast.makeText(getApplicationContext(), "Ah! It seems you missed something", Toast.LENGTH_SHORT).show();

                    } else {

                        editor.putString("projectType", projectType);
                        editor.putString("budget", etBudget.getText().toString());
                        editor.putString("projectCurrency", userCurrency.getText().toString());

                        int postDays = 30;
                        switch (spinValidity.getSelectedItemPosition()) {
                            case 0:
                                postDays = 7;
                                break;
                            case 1:
                                postDays = 14;
                                break;
                            case 2:
                                postDays = 21;
                                break;
                            case 3:
                                postDays = 30;
                                break;
                            default:
                                postDays = 30;
                                break;
                        }
                        Calendar c = Calendar.getInstance();
                        System.out.println("Current time => " + c.getTime());

                        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");

                        c.add(Calendar.DATE, postDays);  // number of days to add
                        String formattedDate = df.format(c.getTime());
                        Log.d("Current Date", formattedDate);

                        editor.putString("projectValidity", formattedDate);

                        editor.putString("projectVisibility", String.valueOf(visibility));
                        if (etEstimatedHours.getText().toString().length() > 0) {
                            editor.putString("projectHour", etEstimatedHours.getText().toString());
                        } else {
                            editor.putString("projectHour", "0");
                        }


                        editor.apply();
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.activity_open_translate,
                                R.anim.activity_close_scale);

                    }
                }
            } else if (userCurrency.getText().toString().equalsIgnoreCase("INR")) {

                // Same checks as the USD hourly branch, with rupee limits.
                if (projectType.equalsIgnoreCase("3")) {

                    int hours = 0;
                    if (!etEstimatedHours.getText().toString().isEmpty()) {
                        hours = Integer.parseInt(etEstimatedHours.getText().toString());
                    } else {
                        etEstimatedHours.setError("Should be minimum 3 hours");
                    }

                    // Hourly INR accepts a rate of 100 to 1500 inclusive with at least 3 hours, so
                    // 1500 passes and 1501 fails.
                    if (!(budget >= 100 && budget <= 1500 && hours >= 3)) {

                        etEstimatedHours.setError("Should be minimum 3 hours");
                        etBudget.setError("Rate range between 100 - 1500 INR");
                        Toast.makeText(getApplicationContext(), "Ah! It seems you missed something", Toast.LENGTH_SHORT).show();

                    } else {

                        editor.putString("projectType", projectType);
                        editor.putString("budget", etBudget.getText().toString());
                        editor.putString("projectCurrency", userCurrency.getText().toString());

                        int postDays = 30;
                        switch (spinValidity.getSelectedItemPosition()) {
                            case 0:
                                postDays = 7;
                                break;
                            case 1:
                                postDays = 14;
                                break;
                            case 2:
                                postDays = 21;
                                break;
                            case 3:
                                postDays = 30;
                                break;
                            default:
                                postDays = 30;
                                break;
                        }
                        Calendar c = Calendar.getInstance();
                        System.out.println("Current time => " + c.getTime());

                        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");

                        c.add(Calendar.DATE, postDays);  // number of days to add
                        String formattedDate = df.format(c.getTime());
                        Log.d("Current Date", formattedDate);

                        editor.putString("projectValidity", formattedDate);

                        editor.putString("projectVisibility", String.valueOf(visibility));
                        if (etEstimatedHours.getText().toString().length() > 0) {
                            editor.putString("projectHour", etEstimatedHours.getText().toString());
                        } else {
                            editor.putString("projectHour", "0");
                        }


                        editor.apply();
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.activity_open_translate,
                                R.anim.activity_close_scale);
                    }

                } else {
                    // Fixed INR accepts a total of 500 to 500000 inclusive.
                    if (!(budget >= 500 && budget <= 500000)) {

                        etBudget.setError("Rate range between 500 to 500000 INR");
                        Toast.makeText(getApplicationContext(), "Ah! It seems you missed something", Toast.LENGTH_SHORT).show();

                    } else {

                        editor.putString("projectType", projectType);
                        editor.putString("budget", etBudget.getText().toString());
                        editor.putString("projectCurrency", userCurrency.getText().toString());

                        int postDays = 30;
                        switch (spinValidity.getSelectedItemPosition()) {
                            case 0:
                                postDays = 7;
                                break;
                            case 1:
                                postDays = 14;
                                break;
                            case 2:
                                postDays = 21;
                                break;
                            case 3:
                                postDays = 30;
                                break;
                            default:
                                postDays = 30;
                                break;
                        }
                        Calendar c = Calendar.getInstance();

                        // Calendar months are zero-based
                        String cur_date = "";
                        // The parts are not zero-padded, so a day of 5 is written as "5"; the
                        // yyyy/MM/dd parse below still reads such numbers.
                        cur_date += c.get(Calendar.YEAR) + "/";
                        cur_date += (c.get(Calendar.MONTH) + 1) + "/";
                        cur_date += c.get(Calendar.DAY_OF_MONTH);

                        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");

                        Calendar calendar = Calendar.getInstance();
                        // Parsing gives midnight of today. If it fails, calendar keeps the current
                        // time, and adding days still yields the same date text.
                        try {
                            calendar.setTime(df.parse(cur_date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // DAY_OF_MONTH rolls over month and year ends just as DATE does in the
                        // other branches, so all four branches produce the same date.
                        calendar.add(Calendar.DAY_OF_MONTH, postDays);

                        df = new SimpleDateFormat("yyyy/MM/dd");
                        String formattedDate = df.format(new Date(calendar.getTimeInMillis()));


                        editor.putString("projectValidity", formattedDate);

                        editor.putString("projectVisibility", String.valueOf(visibility));
                        if (etEstimatedHours.getText().toString().length() > 0) {
                            editor.putString("projectHour", etEstimatedHours.getText().toString());
                        } else {
                            editor.putString("projectHour", "0");
                        }


                        editor.apply();
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.activity_open_translate,
                                R.anim.activity_close_scale);
                    }
                }
            }
        });

        // These two buttons only swap their own background and text colour; they don't change
        // tvFixedHourly, so they have no effect on the saved pricing type.
        btnFixed = findViewById(R.id.btnFixed);
        btnHourly = findViewById(R.id.btnHourly);


        // Obtain the shared Tracker instance.
        TLApplication application = (TLApplication) getApplication();
        // Records a screen view, flushes queued hits at once, then records the step event.
        Tracker mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("post_project")
                .setAction("com_step2_2")
                .build());


        btnFixed.setOnClickListener(v -> {
            btnFixed.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactive));
            btnFixed.setTextColor(getResources().getColor(R.color.white));

            btnHourly.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btninactive));
            btnHourly.setTextColor(getResources().getColor(R.color.black));
        });

        btnHourly.setOnClickListener(v -> {
            btnFixed.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btninactive));
            btnFixed.setTextColor(getResources().getColor(R.color.black));

            btnHourly.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactive));
            btnHourly.setTextColor(getResources().getColor(R.color.white));
        });

        // Checked means fixed: the hours field, its headings and extraView are hidden and the
        // label reads "Fixed". Unchecked shows them and reads "Hourly". The label text is what
        // Next turns into the project type.
        switchFixedHourly.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (switchFixedHourly.isChecked()) {
                tvEstimatedHoursHead.setVisibility(View.GONE);
                etEstimatedHours.setVisibility(View.GONE);
                tvperHourHead.setVisibility(View.GONE);
                tvFixedHourly.setText("Fixed");
                extraView.setVisibility(View.GONE);

            } else {
                tvEstimatedHoursHead.setVisibility(View.VISIBLE);
                etEstimatedHours.setVisibility(View.VISIBLE);
                tvperHourHead.setVisibility(View.VISIBLE);
                tvFixedHourly.setText("Hourly");
                extraView.setVisibility(View.VISIBLE);

            }

        });

        // Unchecked means private (visibility 1) and checked means public (visibility 0). Until
        // the switch is toggled, visibility stays 0 whatever the switch first shows.
        switchPrivatePublic.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!switchPrivatePublic.isChecked()) {
                tvPrivatePublic.setText("Private - Only to invited freelancers");
                visibility = 1;

            } else {
                tvPrivatePublic.setText("Public - Let it be visible to all freelancers");
                visibility = 0;

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_menu, menu);
        // Returning true makes the inflated close menu appear in the toolbar.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Before going back, "isBack" and copies of the title and skills (from "etProjectTitle"
        // and "postSkills") are written into this same "pref_category" store under edit_ keys.
        editor.putString("isBack", "1");
        editor.putString("edit_projecttitle", settings.getString("etProjectTitle", ""));
        editor.putString("edit_projectSkills", settings.getString("postSkills", ""));

        editor.apply();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home arrow goes through onBackPressed so it makes the same writes, then
        // plays the fade/hold animation. Any other item is left to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.fade,
                    R.anim.hold);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
