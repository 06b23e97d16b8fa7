/*
 * Lets the user edit the proposal list filter and saves it to shared preferences when Apply is
 * pressed. onCreate reads the stored currency to set the budget slider's scale and label, and
 * restores the saved controls only when "filterAppliedProposal" is "1". Each control's listener
 * copies its current value into a string field. Apply reads these fields, writes them all through
 * one editor and closes the screen. The flag field is shared by the INR restore path, the budget
 * listener and Apply, which use it to pick the INR maximum that gets saved.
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
 * This screen edits the proposal list filter: budget range, rating range, sort, show, shortlisted
 * and rejected. Its state lives in the "PREF_TALBETIX" preferences and is only persisted when
 * Apply is pressed.
 */
public class ProposalFilter extends AppCompatActivity {
    /**
     * Budget and rating sliders. For INR the budget slider counts in thousands, so its pins run
     * from 0 to 300.
     */
    RangeBar rangeBar, rangeBarRating;
    TextView tvBudget, tvRating, tvShortlisted;
    Button btnApply;

    Switch switchShortlisted;
    /**
     * Both are created once in onCreate, and Apply writes every key through the same editor.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * The initial values are what Apply stores when a control is never changed and no saved
     * filter was restored. The checkbox
     * listener only fires on a change, so chkRejected's initial checked state is never read into
     * dontshowreject.
     */
    String pMax, pMin, maxVal, minVal, dontshowreject = "1", ratingMax = "5", ratingMin = "0";
    /**
     * Set only inside Apply, from the switch state: "1" when checked, "0" otherwise.
     */
    String sortlisted = "";
    /**
     * Holds "all", "1" or "2", matching spinner positions 0, 1 and 2.
     */
    String show = "all";
    /**
     * Holds "", "best", "pricehigh" or "pricelow", matching spinner positions 0 to 3.
     */
    String sort = "";
    CheckBox chkRejected;
    Spinner spinShow, spinSort;

    String SCREEN_NAME = "Proposal Filter";
    private Tracker mTracker;
    /**
     * Stays 0 until the budget slider moves or an INR range is restored.
     */
    int flag = 0;

    @Override
    public void onBackPressed() {
        // Leaves without saving. Only Apply commits the filter, apart from "isProposal", which
        // onCreate already wrote.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proposal_filter);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        // dispatchLocalHits pushes any queued analytics hits out right away instead of waiting for
        // the next scheduled dispatch.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(10);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Mode 0 is MODE_PRIVATE.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();

        rangeBar = (RangeBar) findViewById(R.id.slider);
        rangeBarRating = (RangeBar) findViewById(R.id.slider2);
        tvBudget = (TextView) findViewById(R.id.range_budget);
        btnApply = (Button) findViewById(R.id.btnApply);
        switchShortlisted = (Switch) findViewById(R.id.switchShortlisted);
        tvShortlisted = (TextView) findViewById(R.id.tv_shortlisted);
        tvRating = (TextView) findViewById(R.id.range_rating);
        chkRejected = (CheckBox) findViewById(R.id.chk_reject);
        spinShow = (Spinner) findViewById(R.id.spinShow);
        spinSort = (Spinner) findViewById(R.id.spinSort);

        //Initially show all budgets
        if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
            Log.d("tvBudget", settings.getString("currency", ""));
            if (settings.getString("filterAppliedProposal", "").equalsIgnoreCase("1")) {
                tvBudget.setText("Budget: 0 " + settings.getString("currency", "") + "-" + 300 + " " + settings.getString("currency", ""));
            } else {
                tvBudget.setText("Budget: 0 " + settings.getString("currency", "") + "-" + 300000 + " " + settings.getString("currency", ""));
            }
        } else {
            Log.d("tvBudgetElse", settings.getString("currency", ""));
            tvBudget.setText("Budget: 0 " + settings.getString("currency", "") + "-" + 5000 + " " + settings.getString("currency", ""));
        }
        if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
            // These defaults are saved on Apply if the budget slider never moves and no saved range
            // is restored. The exception is the INR maximum, which Apply replaces.
            maxVal = "300";
            minVal = "0";
        } else {
            maxVal = "5000";
            minVal = "0";
        }

        // Written as soon as the screen opens, not just on Apply.
        editor.putString("isProposal", "1");
        editor.apply();

        // INR pins step by 1 (thousand) up to 300. Other currencies step by 10 up to 5000.
        if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
            rangeBar.setTickInterval(1);
            rangeBar.setTickEnd(300);
        } else {
            rangeBar.setTickInterval(10);
            rangeBar.setTickEnd(5000);
        }

        //Restore previously applied filter values
        if (settings.getString("filterAppliedProposal", "").equalsIgnoreCase("1")) {
            // A stored value that is not a number makes parseFloat throw, which stops onCreate.
            Float maxValRating = Float.parseFloat(settings.getString("proposalFilterMaxValRating", "5"));
            Float minValRating = Float.parseFloat(settings.getString("proposalFilterMinValRating", "0"));

            rangeBarRating.setRangePinsByValue(maxValRating, minValRating);
            // The label rounds the restored ratings. For example, a stored "3.6" shows as 4.
            tvRating.setText("Rating: " + Math.round(minValRating) + "-" + Math.round(maxValRating));
            ratingMax = settings.getString("proposalFilterMaxValRating", "5");
            ratingMin = settings.getString("proposalFilterMinValRating", "0");


            // The inverse of the sort listener's mapping. An empty or unknown stored value selects
            // position 0. The sort field itself is only written by that listener.
            switch (settings.getString("sort", "")) {
                case "best":
                    spinSort.setSelection(1);
                    break;
                case "pricehigh":
                    spinSort.setSelection(2);
                    break;
                case "pricelow":
                    spinSort.setSelection(3);
                    break;
                default:
                    spinSort.setSelection(0);
                    break;
            }

            // The inverse of the show listener's mapping. Anything other than "1" or "2" selects
            // position 0.
            switch (settings.getString("show", "")) {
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


            if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                // The label shows the stored values as raw currency amounts, for example "Budget:
                // 20000 INR-150000 INR".
                tvBudget.setText("Budget: " + settings.getString("proposalFilterMinVal", "0") + " " + settings.getString("currency", "") + "-" + settings.getString("proposalFilterMaxVal", "300") + " " + settings.getString("currency", ""));
                // The minimum uses "" as its default here, so if no minimum was stored, the pins
                // and fields keep their defaults.
                if (!settings.getString("proposalFilterMaxVal", "300").equalsIgnoreCase("") && !settings.getString("proposalFilterMinVal", "").equalsIgnoreCase("")) {
                    // INR slider works in thousands
                    Float maxVal = Float.parseFloat(settings.getString("proposalFilterMaxVal", "300")) / 1000;
                    // Example: stored "150000" and "20000" become pins at 150 and 20.
                    Float minVal = Float.parseFloat(settings.getString("proposalFilterMinVal", "0")) / 1000;
                    rangeBar.setRangePinsByValue(maxVal, minVal);
                    this.maxVal = settings.getString("proposalFilterMaxVal", "300");
                    this.minVal = settings.getString("proposalFilterMinVal", "0");
                    // Setting the flag keeps the restored maximum at Apply instead of replacing it
                    // with 300000.
                    flag = 1;
                }
            } else {
                tvBudget.setText("Budget: " + settings.getString("proposalFilterMinVal", "0") + " " + settings.getString("currency", "") + "-" + settings.getString("proposalFilterMaxVal", "5000") + " " + settings.getString("currency", ""));
                // The non-INR path uses the stored values unscaled and leaves the flag alone,
                // because Apply checks the flag only for INR.
                if (!settings.getString("proposalFilterMaxVal", "5000").equalsIgnoreCase("") && !settings.getString("proposalFilterMinVal", "").equalsIgnoreCase("")) {
                    Float maxVal = Float.parseFloat(settings.getString("proposalFilterMaxVal", "5000"));
                    Float minVal = Float.parseFloat(settings.getString("proposalFilterMinVal", ""));

                    rangeBar.setRangePinsByValue(maxVal, minVal);
                    this.maxVal = settings.getString("proposalFilterMaxVal", "5000");
                    this.minVal = settings.getString("proposalFilterMinVal", "");
                }
            }

            // Only "1" counts as shortlisted. A missing or any other value sets the switch off.
            if (settings.getString("shortlisted", "").equalsIgnoreCase("1")) {
                switchShortlisted.setChecked(true);
                tvShortlisted.setText("Yes");
            } else {
                switchShortlisted.setChecked(false);
                tvShortlisted.setText("No");
            }
            dontshowreject = settings.getString("dontshowreject", "1");
            // Sets the checkbox but its listener is not registered yet, so the value assigned just
            // above is what Apply saves unless the user toggles it.
            chkRejected.setChecked(dontshowreject.equalsIgnoreCase("1"));
        }
        switchShortlisted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes only the label. Apply reads the switch's checked state directly.
                if (switchShortlisted.isChecked()) {
                    tvShortlisted.setText("Yes");
                    Log.d("Switch", "ON");
                } else {
                    tvShortlisted.setText("No");
                    Log.d("Switch", "OFF");
                }
            }
        });
        spinSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any position above 3 leaves sort unchanged.
                if (i == 0) {
                    sort = "";
                } else if (i == 1) {
                    sort = "best";
                } else if (i == 2) {
                    sort = "pricehigh";
                } else if (i == 3) {
                    sort = "pricelow";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinShow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any position above 2 leaves show unchanged.
                if (i == 0) {
                    show = "all";
                } else if (i == 1) {
                    show = "1";
                } else if (i == 2) {
                    show = "2";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // This marks that the budget slider moved in this session (it is also set when a
                // saved range is restored). Apply reads it to choose the INR maximum to save.
                flag = 1;
                if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                    // For INR, pin values are turned back into full amounts. Example: pins "20"
                    // and "150" give 20000 and 150000, which are shown and saved.
                    int val1 = Integer.parseInt(leftPinValue) * 1000;
                    int val2 = Integer.parseInt(rightPinValue) * 1000;
                    pMax = String.valueOf(val2);
                    pMin = String.valueOf(val1);
                    tvBudget.setText("Budget: " + val1 + " " + settings.getString("currency", "") + "-" + val2 + " " + settings.getString("currency", ""));
                } else {
                    tvBudget.setText("Budget: " + leftPinValue + " " + settings.getString("currency", "") + "-" + rightPinValue + " " + settings.getString("currency", ""));
                    // For other currencies, the pin strings are used as they are.
                    pMax = rightPinValue;
                    pMin = leftPinValue;
                }
                // Both branches end here, so maxVal and minVal always match the last slider
                // position.
                maxVal = pMax;
                minVal = pMin;
            }
        });
        rangeBarRating.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Unlike the restore path, the pin strings are stored and shown without rounding.
                ratingMax = rightPinValue;
                ratingMin = leftPinValue;
                tvRating.setText("Rating: " + leftPinValue + "-" + rightPinValue);
            }
        });
        chkRejected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The stored value is "1" when checked and "0" otherwise.
                if (b) {
                    dontshowreject = "1";
                } else {
                    dontshowreject = "0";
                }
            }
        });
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only INR has a default maximum that differs from the slider value, so only INR
                // needs this override.
                if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                    // If the INR slider was never touched and no range was restored, the saved maximum is 300000, the top
                    // pin of 300 times 1000. The minimum stays at its default "0".
                    if (flag == 0) {
                        maxVal = "300000";
                    }
                }
                if (switchShortlisted.isChecked()) {
                    sortlisted = "1";
                } else {
                    sortlisted = "0";
                }
                // All nine filter keys plus "isProposal" are queued on the same editor and
                // committed together by one asynchronous apply.
                editor.putString("shortlisted", sortlisted);
                editor.putString("show", show);
                editor.putString("sort", sort);
                editor.putString("proposalFilterMaxVal", maxVal);
                editor.putString("proposalFilterMinVal", minVal);
                editor.putString("proposalFilterMaxValRating", ratingMax);
                editor.putString("proposalFilterMinValRating", ratingMin);
                editor.putString("dontshowreject", dontshowreject);
                // Marks the filter as applied, so the next onCreate restores these values instead
                // of showing the defaults.
                editor.putString("filterAppliedProposal", "1");
                editor.putString("isProposal", "1");
                editor.apply();

                // Closes with a fade. The calling screen has to read the saved keys itself.
                ProposalFilter.this.finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the toolbar menu for this screen.
        getMenuInflater().inflate(R.menu.menu_proposal_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts like Back, so it also discards unsaved changes.
        if (id == android.R.id.home) {
            ProposalFilter.this.onBackPressed();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
