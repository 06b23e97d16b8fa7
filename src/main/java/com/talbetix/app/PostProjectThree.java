/*
 * Third step of the post-project flow: it collects job type (fixed or hourly), budget, currency,
 * validity period, estimated hours and visibility, checks the budget against a minimum, and writes
 * the values into the pref_category preferences before opening PostProjectFour. onCreate binds the
 * views, sets the title, sends analytics and registers the listeners. When PREF_TALBETIX marks
 * isEdit or isBack as "1", it first prefills the layout, budget and hours from stored edit_
 * values. The job type is not kept in a field; the submit handler reads it back from the
 * tvFixedHourly label, which the fixed/hourly switch listener and the prefill both set. Back and
 * Up write isBack plus copied title and skills into pref_category and reopen PostProjectBasics,
 * while onPause finishes the activity whenever it leaves the foreground.
 */
package com.talbetix.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PostProjectThree extends AppCompatActivity {

    /**
     * Its selected position decides the validity days at submit: 0 gives 7, 1 gives 14, 2 gives 21
     * and any later position gives 30.
     */
    Spinner spinValidity;
    Switch switchFixedHourly,switchPrivatePublic;
    Spinner spinCurrency;
    /**
     * Saved as projectVisibility: 0 for public, 1 for private. It starts at 0 and changes only
     * when switchPrivatePublic's listener fires, so a switch that is never toggled always submits
     * 0.
     */
    int visibility = 0;
    EditText etBudget,etEstimatedHours;
    View extraView;
    TextView tvNext,tvFixedHourly,tvperHourHead,tvEstimatedHoursHead,tvPrivatePublic,btnFixed,btnHourly;
    SharedPreferences settings,settingsactual;
    SharedPreferences.Editor editor,editoractual;
    private Tracker mTracker;
    String SCREEN_NAME = "Post Project 3";

    /**
     * Finishing on every pause destroys this screen whenever another one opens, so returning here
     * or to an earlier step has to start that activity explicitly, as onBackPressed does.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_project_three);

        switchFixedHourly = (Switch)findViewById(R.id.switchFixedHourly);
        etEstimatedHours = (EditText)findViewById(R.id.etEstimatedHours);
        tvperHourHead = (TextView)findViewById(R.id.tvperHourHead);
        tvEstimatedHoursHead = (TextView)findViewById(R.id.tvEstimatedHoursHead);
        tvFixedHourly = (TextView)findViewById(R.id.tvFixedHourly);
        switchPrivatePublic = (Switch)findViewById(R.id.switchPrivatePublic);
        tvPrivatePublic = (TextView)findViewById(R.id.tvPrivatePublic);
        extraView = findViewById(R.id.extraView);
        spinCurrency = (Spinner)findViewById(R.id.spinCurrency);
        etBudget = (EditText)findViewById(R.id.etBudget);
        spinValidity = (Spinner)findViewById(R.id.spinValidity);
        // Two preference files are used. pref_category holds the draft passed to later steps.
        // PREF_TALBETIX holds the isEdit/isBack flags and the previously saved edit_ values used
        // for prefill.
        settings =  getApplicationContext().getSharedPreferences("pref_category", Context.MODE_PRIVATE);
        editor = settings.edit();
        settingsactual =  getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editoractual = settingsactual.edit();
        // Preselects validity index 2, which the submit handler turns into 21 days.
        spinValidity.setSelection(2);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(10);

        // Prefill runs when either flag equals "1", ignoring case; a missing key reads as empty
        // and skips the whole block.
        if(settingsactual.getString("isEdit","").equalsIgnoreCase("1")
            || settingsactual.getString("isBack","").equalsIgnoreCase("1")){

            // Job type "2" is fixed: the hours, per-hour and extra views are hidden, the label
            // becomes "Fixed" and only the budget is restored. A job type other than "2" or "3"
            // leaves the layout as inflated.
            if(settingsactual.getString("edit_projectjobtype","").equalsIgnoreCase("2")){
                // fixed
                switchFixedHourly.isChecked();
                tvEstimatedHoursHead.setVisibility(View.GONE);
                etEstimatedHours.setVisibility(View.GONE);
                tvperHourHead.setVisibility(View.GONE);
                tvFixedHourly.setText("Fixed");
                extraView.setVisibility(View.GONE);
                etBudget.setText(settingsactual.getString("edit_projectBudget",""));

            }
            else if(settingsactual.getString("edit_projectjobtype","").equalsIgnoreCase("3")){
                // hourly
                tvEstimatedHoursHead.setVisibility(View.VISIBLE);
                etEstimatedHours.setVisibility(View.VISIBLE);
                tvperHourHead.setVisibility(View.VISIBLE);
                tvFixedHourly.setText("Hourly");
                extraView.setVisibility(View.VISIBLE);
                // The hourly case also restores the saved estimated hours, which the fixed case
                // does not.
                etEstimatedHours.setText(settingsactual.getString("edit_projectWorkHours",""));
                etBudget.setText(settingsactual.getString("edit_projectBudget",""));
            }
        }

        // The title depends only on isEdit; a visit reached through isBack alone still shows "Post
        // Project".
        if(settingsactual.getString("isEdit","").equalsIgnoreCase("1")){
            getSupportActionBar().setTitle("Edit Project");
        }
        else{
            getSupportActionBar().setTitle("Post Project");
        }

        tvNext = (TextView)findViewById(R.id.tvNext);

        // On tap, validates the budget and, only if it meets the minimum, saves the whole draft
        // and moves to step four; on failure nothing is written and the screen stays.
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getApplicationContext(), PostProjectFour.class);
                String jobType;
                // The job type comes from the label text, not from the switch: "Hourly" in any
                // case maps to "3", any other text to "2".
                if(tvFixedHourly.getText().toString().equalsIgnoreCase("Hourly")){
                    jobType = "3";
                } else {
                    jobType = "2";
                }
                Float pro;

                // An empty or non-numeric budget falls into the catch and becomes 0, which then
                // fails every minimum below.
                try{
                    pro = Float.parseFloat(etBudget.getText().toString());
                } catch(Exception e){
                    e.printStackTrace();
                    pro = 0.0f;
                }

                // The minimum depends on currency position and job type: position 1 needs at least
                // 2 hourly or 10 fixed, position 0 needs at least 100 hourly or 500 fixed. Any
                // other currency position does nothing on tap. For example, 99.5 hourly at
                // position 0 fails because 99.5 < 100, while 100 passes since the check is >=.
                if(spinCurrency.getSelectedItemPosition() == 1){
                    if(jobType.equalsIgnoreCase("3")){
                        if(pro >= 2){
                            editor.putString("projectType",jobType);
                            editor.putString("budget",etBudget.getText().toString());
                            editor.putString("projectCurrency",spinCurrency.getSelectedItem().toString());

                            // Validity is stored as a due date, not a day count: today plus
                            // noOfDays, formatted as yyyy/MM/dd.
                            int selectedItemPosition = spinValidity.getSelectedItemPosition();
                            // 30 is the fallback when the spinner position is past 2, since the
                            // switch has no default case.
                            int noOfDays = 30;

                            switch (selectedItemPosition){
                                case 0:
                                    noOfDays = 7;
                                    break;
                                case 1:
                                    noOfDays = 14;
                                    break;
                                case 2:
                                    noOfDays = 21;
                                    break;
                            }
                            Calendar calendar = Calendar.getInstance();
                            System.out.println("Current time => "+calendar.getTime());
                            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy/MM/dd");
                            // Calendar.add rolls over month and year, so adding 21 days late in a
                            // month yields a date in the following month.
                            calendar.add(Calendar.DATE, noOfDays);  // number of days to add
                            String currentDate  = formatDate.format(calendar.getTime());
                            Log.d("Current Date",currentDate);

                            editor.putString("projectValidity",currentDate);
                            // visibility holds whatever the private/public switch listener last
                            // set.
                            editor.putString("projectVisibility",String.valueOf(visibility));

                            // The hours field is saved whenever it has text, even for fixed jobs
                            // where it is hidden; an empty field is saved as "0".
                            if(etEstimatedHours.getText().toString().length()>0){
                                editor.putString("projectHour",etEstimatedHours.getText().toString());
                            }
                            else{
                                editor.putString("projectHour","0");
                            }
                            // apply updates the in-memory preferences at once and writes to disk
                            // later, so PostProjectFour, started right after, already sees these
                            // values.
                            editor.apply();

                            startActivity(i);
                            finish();
                            // Set right after startActivity and finish so the slide-forward
                            // animation applies to this switch of screens.
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                        else{
                            // The error is attached to the budget field and a toast is shown; no
                            // preference is changed.
                            etBudget.setError("Should be greater than 2 USD");
                            Toast.makeText(getApplicationContext(),"Ah! It seems you missed something",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(jobType.equalsIgnoreCase("2")){
                        // Same save path as the hourly branch above, with a minimum of 10 for
                        // fixed jobs at currency position 1.
                        if(pro >= 10){
                            editor.putString("projectType",jobType);
                            editor.putString("budget",etBudget.getText().toString());
                            editor.putString("projectCurrency",spinCurrency.getSelectedItem().toString());

                            int selectedItemPosition = spinValidity.getSelectedItemPosition();
                            int noOfDays = 30;

                            switch (selectedItemPosition){
                                case 0:
                                    noOfDays = 7;
                                    break;
                                case 1:
                                    noOfDays = 14;
                                    break;
                                case 2:
                                    noOfDays = 21;
                                    break;
                            }
                            Calendar calendar = Calendar.getInstance();
                            System.out.println("Current time => "+calendar.getTime());
                            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy/MM/dd");
                            calendar.add(Calendar.DATE, noOfDays);  // number of days to add
                            String currentDate  = formatDate.format(calendar.getTime());
                            Log.d("Current Date",currentDate);

                            editor.putString("projectValidity",currentDate);
                            editor.putString("projectVisibility",String.valueOf(visibility));

                            if(etEstimatedHours.getText().toString().length()>0){
                                editor.putString("projectHour",etEstimatedHours.getText().toString());
                            }
                            else{
                                editor.putString("projectHour","0");
                            }
                            editor.apply();

                            startActivity(i);
                            finish();
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                        else{
                            etBudget.setError("Should be greater than 10 USD");
                            Toast.makeText(getApplicationContext(),"Ah! It seems you missed something",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else if(spinCurrency.getSelectedItemPosition() == 0){
                    if(jobType.equalsIgnoreCase("3")){
                        // Currency position 0: hourly jobs need a budget of at least 100,
                        // otherwise the same save path is used.
                        if(pro >= 100){
                            editor.putString("projectType",jobType);
                            editor.putString("budget",etBudget.getText().toString());
                            editor.putString("projectCurrency",spinCurrency.getSelectedItem().toString());

                            int selectedItemPosition = spinValidity.getSelectedItemPosition();
                            int noOfDays = 30;

                            switch (selectedItemPosition){
                                case 0:
                                    noOfDays = 7;
                                    break;
                                case 1:
                                    noOfDays = 14;
                                    break;
                                case 2:
                                    noOfDays = 21;
                                    break;
                            }
                            Calendar calendar = Calendar.getInstance();
                            System.out.println("Current time => "+calendar.getTime());
                            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy/MM/dd");
                            calendar.add(Calendar.DATE, noOfDays);  // number of days to add
                            String currentDate  = formatDate.format(calendar.getTime());
                            Log.d("Current Date",currentDate);

                            editor.putString("projectValidity",currentDate);
                            editor.putString("projectVisibility",String.valueOf(visibility));

                            if(etEstimatedHours.getText().toString().length()>0){
                                editor.putString("projectHour",etEstimatedHours.getText().toString());
                            }
                            else{
                                editor.putString("projectHour","0");
                            }
                            editor.apply();

                            startActivity(i);
                            finish();
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                        else{
                            etBudget.setError("Should be greater than 100 INR");
                            Toast.makeText(getApplicationContext(),"Ah! It seems you missed something",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(jobType.equalsIgnoreCase("2")){
                        // Fixed jobs at currency position 0 need at least 500. This branch
                        // computes the due date from midnight today rather than the current time.
                        if(pro >= 500){
                            editor.putString("projectType",jobType);
                            editor.putString("budget",etBudget.getText().toString());
                            editor.putString("projectCurrency",spinCurrency.getSelectedItem().toString());

                            int selectedItemPosition = spinValidity.getSelectedItemPosition();
                            int noOfDays = 30;

                            switch (selectedItemPosition){
                                case 0:
                                    noOfDays = 7;
                                    break;
                                case 1:
                                    noOfDays = 14;
                                    break;
                                case 2:
                                    noOfDays = 21;
                                    break;
                            }
                            Calendar calendar = Calendar.getInstance();
                            // Today's date is built as unpadded year/month/day text, with the
                            // month adjusted from Calendar's zero-based value by adding 1; parsing
                            // it with yyyy/MM/dd gives midnight today. If parsing fails, calendar1
                            // keeps the current time, and since only the day part is formatted the
                            // saved date is the same either way.
                            String todayDate = calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DATE);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                            Calendar calendar1 = Calendar.getInstance();
                            try {
                                Date date = simpleDateFormat.parse(todayDate);
                                calendar1.setTime(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            calendar1.add(Calendar.DATE, noOfDays);  // number of days to add
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                            // The output format matches the other three branches, so later steps
                            // receive projectValidity in one format.
                            String datedue = sdf.format(new Date(calendar1.getTimeInMillis()));
                            editor.putString("projectValidity",datedue);
                            editor.putString("projectVisibility",String.valueOf(visibility));
                            if(etEstimatedHours.getText().toString().length()>0){
                                editor.putString("projectHour",etEstimatedHours.getText().toString());
                            }
                            else{
                                editor.putString("projectHour","0");
                            }
                            editor.apply();

                            startActivity(i);
                            finish();
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                        else{
                            etBudget.setError("Should be greater than 500 INR");
                            Toast.makeText(getApplicationContext(),"Ah! It seems you missed something",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        btnFixed = (TextView)findViewById(R.id.btnFixed);
        btnHourly = (TextView)findViewById(R.id.btnHourly);

        // Analytics codes
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        // Each creation reports a screen view named "Screen~Post Project 3" and then a
        // post_project event with action com_step2_2; dispatchLocalHits asks for the queued hits
        // to be sent now.
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        // mtracker is global tracker object used to track any event / send screen details to servers
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("post_project")
                .setAction("com_step2_2")
                .build());

        // btnFixed and btnHourly only swap their background and text colour; they do not change
        // the job type the submit handler sends.
        btnFixed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnFixed.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_style));
                btnFixed.setTextColor(getResources().getColor(R.color.colorwhite));

                btnHourly.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_border));
                btnHourly.setTextColor(getResources().getColor(R.color.colorblack));
            }
        });

        btnHourly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnFixed.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_border));
                btnFixed.setTextColor(getResources().getColor(R.color.colorblack));

                btnHourly.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_style));
                btnHourly.setTextColor(getResources().getColor(R.color.colorwhite));
            }
        });

        // Checked means fixed: the hourly-only views are hidden and the label becomes "Fixed";
        // unchecked shows them again and sets "Hourly". That label is what the submit handler
        // turns into the job type.
        switchFixedHourly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Boolean state = switchFixedHourly.isChecked();
                if(state){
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
            }
        });

        // Unchecked means private (visibility 1) and checked means public (visibility 0); the
        // label text changes with it.
        switchPrivatePublic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked){
                    tvPrivatePublic.setText("Private - Only to invited freelancers");
                    visibility = 1;
                } else {
                    tvPrivatePublic.setText("Public - Let it be visible to all freelancers");
                    visibility = 0;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible in the action bar.
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, but the rest still runs: it writes isBack
        // "1" and copies the draft title and skills into edit_ keys in pref_category, then starts
        // PostProjectBasics explicitly.
        super.onBackPressed();
            editor.putString("isBack",String.valueOf(1));
            editor.putString("edit_projecttitle",settings.getString("etProjectTitle",""));
            editor.putString("edit_projectSkills",settings.getString("postSkills",""));
            editor.apply();
        startActivity(new Intent(this, PostProjectBasics.class));
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home/Up in the action bar behaves like the back button
        int id = item.getItemId();

        // Up goes through the same path as Back, then sets the slide-back animation again.
        if(id == android.R.id.home){
            onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
