/*
 * Lets the user choose which contest entries to list, using a checkbox, a three-way spinner, a
 * switch and a rating range. onCreate logs an analytics screen view. When a filter was applied
 * before, it restores the rating bar, spinner and switch from the preferences, and then attaches
 * listeners that copy each change into the string fields. Apply writes those fields to the shared
 * preferences in one batch and closes the screen. Back and the toolbar's up arrow close it without
 * writing them.
 */
package com.talbetix.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Contest-entry filter screen. The choices are kept as strings in the "PREF_TALBETIX"
 * preferences, and only Apply writes them.
 */
public class EntriesFilter extends AppCompatActivity {

    Button btnApply;
    CheckBox chkRejected;
    SharedPreferences settings;
    /**
     * Created once in onCreate and reused for both the isProposal write there and the Apply batch.
     */
    SharedPreferences.Editor editor;

    RangeBar rangeBarRating;
    Switch switchShortlisted;
    Spinner spinShow;

    TextView tvRating;
    TextView tvBudget;
    TextView tvShortlisted;
    private Tracker mTracker;
    String SCREEN_NAME = "Contest Entry Filter";

    /**
     * These start at the defaults and change through the control listeners; the rating bounds are
     * also restored from an earlier Apply. Apply writes whatever they hold, so an untouched rating
     * bar saves the range it was shown with.
     */
    String dontshowreject = "1";
    String ratingMax = "5";
    String ratingMin = "0";
    String sortlisted = "";
    String show = "all";
    int flag = 0;


    /**
     * Order matters here. The restore block runs before any listener is attached, so setting the
     * pins and the switch there reaches no listener, and the rating fields and switch label are
     * set by hand instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entries_filter);


        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        // The tracker queues the hit. dispatchLocalHits asks Google Analytics to send queued hits
        // now rather than on its next dispatch cycle.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        //actionBar setup starts here
       final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(10);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Mode 0 is MODE_PRIVATE. The freelancer filter screen uses the same preference file.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();

        rangeBarRating = (RangeBar)findViewById(R.id.rangebarRating);

        tvBudget = (TextView)findViewById(R.id.tvBudget);
        btnApply = (Button)findViewById(R.id.btnApply);
        switchShortlisted = (Switch)findViewById(R.id.switchShortlisted);
        tvShortlisted = (TextView)findViewById(R.id.tvShortlisted);
        tvRating = (TextView)findViewById(R.id.tvRating);
        chkRejected = (CheckBox)findViewById(R.id.chkRejected);
        spinShow = (Spinner)findViewById(R.id.spinnerShow);
        // Written on every open, whether or not Apply is pressed later. apply() stores it
        // asynchronously.
        editor.putString("isProposal", "1");
        editor.apply();

        // Only an earlier Apply sets this flag. On a first visit the controls keep their layout
        // state and the fields keep their initial values.
        if (settings.getString("filterAppliedEntries","").equalsIgnoreCase("1"))
        {
            Float ratingMaxFloat = Float.parseFloat(settings.getString("entriesFilterMaxValRating", "5"));
            Float ratingMinFloat = Float.parseFloat(settings.getString("entriesFilterMinValRating", "0"));
            // Kept as the raw stored strings, so an Apply that leaves the bar untouched writes
            // back exactly what was read.
            ratingMax = settings.getString("entriesFilterMaxValRating", "5");
            ratingMin = settings.getString("entriesFilterMinValRating", "0");

            // left pin holds the minimum, right pin the maximum
            rangeBarRating.setRangePinsByValue(ratingMinFloat, ratingMaxFloat);
            // Rounded only for the label. For example, a stored min of "1.5" shows as 2, while
            // ratingMin keeps "1.5".
            int ratingMaxInt = Math.round(ratingMaxFloat);
            int ratingMinInt = Math.round(ratingMinFloat);
            tvRating.setText("Rating: " + ratingMinInt + "-" + ratingMaxInt);


            String showLol = settings.getString("entriesshow", "");
            // Inverse of the spinner listener's mapping. "1" and "2" select positions 1 and 2, and
            // "all", an empty string or any other value selects position 0.
            switch (showLol)
            {
                case "1":
                    spinShow.setSelection(1);
                    break;
                case "2":
                    spinShow.setSelection(2);
                    break;
                default:
                    spinShow.setSelection(0);
                    break;
            }

            // A local that hides the field of the same name. The field itself is filled only
            // inside Apply, from the switch state.
            String sortlisted = settings.getString("entriesshortlisted","");

                    if (sortlisted.equalsIgnoreCase("1"))
                    {
                        // The switch listener is not attached yet, so the label is set here
                        // alongside the checked state.
                        switchShortlisted.setChecked(true);
                        tvShortlisted.setText("Yes");
                    }
                    else
                    {
                        switchShortlisted.setChecked(false);
                        tvShortlisted.setText("No");
                    }

        }



        // Only keeps the label in step with the switch. The stored value is read from isChecked()
        // when Apply runs.
        switchShortlisted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (switchShortlisted.isChecked()) {
                    tvShortlisted.setText("Yes");
                    Log.d("Switch", "ON");
                } else
                {
                    tvShortlisted.setText("No");
                    Log.d("Switch", "OFF");
                }
            }
        });


        spinShow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (position == 0) {           // the array position

                    show = "all";
                } else if (position == 1) {
                    show = "1";
                } else if (position == 2) {
                    show = "2";
                }

           }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The bar's pin strings are stored unchanged, with the right pin as the maximum. Unlike
        // the restore label, this label shows them without rounding.
        rangeBarRating.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {

                ratingMax = rightPinValue;
                ratingMin = leftPinValue;
                tvRating.setText("Rating: " + leftPinValue + "-" + rightPinValue);

            }
        });





        // Checked stores "1" and unchecked stores "0". With no change the field keeps its initial
        // "1".
        chkRejected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    dontshowreject = "1";
                }
                else {
                    dontshowreject = "0";
                }
            }
        });



        // The switch is read here rather than through its listener. Then all five filter values,
        // the applied flag and isProposal go into one editor batch.
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (switchShortlisted.isChecked())
                {
                    sortlisted = "1";
                }
                else
                {
                    sortlisted = "0";
                }


                editor.putString("entriesshortlisted", sortlisted);
                editor.putString("entriesshow", show);
                editor.putString("entriesFilterMaxValRating", ratingMax);
                editor.putString("entriesFilterMinValRating", ratingMin);
                editor.putString("entriesdontshowreject", dontshowreject);
                editor.putString("filterAppliedEntries","1");
                editor.putString("isProposal", "1");
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the screen can finish immediately.
                editor.apply();

                finish();
                // Must follow finish() so the slide animations replace the default close
                // transition.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        });
    }


    /**
     * Leaves without writing the filter keys, so unapplied changes are dropped and the last
     * applied filter stays stored.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so it also closes without saving.
        if (id == android.R.id.home) {

            onBackPressed();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
