/*
 * Lets the user choose budget and rating ranges, a sort order, a show option, a shortlisted switch
 * and a hide-rejected box for proposals, and saves them to shared preferences. onCreate sizes the
 * budget bar by currency and restores saved choices when a filter was applied before. It then
 * registers listeners that copy each control's state into fields. Apply writes those fields in one
 * batch, marks the filter applied and closes; leaving by back or home writes nothing beyond the
 * isProposal flag set on open. For INR the budget bar counts thousands, so values are multiplied
 * by 1000 when saved and divided by 1000 when restored.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appyvet.materialrangebar.RangeBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.AppForegroundCheck;

import java.util.Objects;

/**
 * Screen for editing the proposal filter. Choices are held in fields and written to the
 * "PREF_TALBETIX" preferences only when Apply is pressed. When filterAppliedProposal is "1", the
 * controls are first restored from the saved keys.
 */
public class ProposalFilter extends AppCompatActivity {

    /**
     * Screen name sent with the analytics screen-view hit in onCreate.
     */
    String SCREEN_NAME = "Proposal Filter";
    /**
     * rangeBar picks the budget and rangeBarRating the rating; both report pin values as strings
     * through their change listeners.
     */
    RangeBar rangeBar, rangeBarRating;
    TextView tvBudget;
    Button btnApply;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    Switch switchShortlisted;
    TextView tvShortlisted;
    TextView tvRating;
    CheckBox chkRejected;
    Spinner spinShow, spinSort;

    /**
     * Editor opened once in onCreate and reused for the isProposal write there and for every key
     * Apply stores.
     */
    SharedPreferences.Editor editor;
    SharedPreferences settings;

    /**
     * For INR, maxVal and minVal hold budget tick values until the bar moves or a saved budget is
     * restored, then rupee amounts.
     * For other currencies they always hold the bar values.
     */
    String maxVal, minVal;
    /**
     * Bounds from the latest budget-bar move: in rupees for INR (pin times 1000), as raw pin
     * strings otherwise. They are copied straight into maxVal and minVal.
     */
    String pMax, pMin;

    /**
     * Hide-rejected choice as "1" or "0". It starts at "1" and is overwritten from the saved key
     * when a filter is restored.
     */
    String dontshowreject = "1";
    /**
     * Rating bounds kept as the strings the rating bar reports, or the saved strings when
     * restored. Apply writes them unchanged.
     */
    String ratingMax = "5", ratingMin = "0";

    /**
     * Set only inside the Apply handler from the switch state: "1" when checked, "0" otherwise.
     */
    String sortlisted = "";

    /**
     * The spinner listeners map positions to these values: show is "all", "1" or "2", and sort is
     * "", "best", "pricehigh" or "pricelow". The restore switches in onCreate use the same mapping
     * in reverse, so both must change together.
     */
    String show = "all";
    String sort = "";

    /**
     * Becomes 1 once the budget bar moves or an INR saved budget is restored. Apply reads it only
     * for INR, where 0 means the budget was never set, so the rupee maximum 300000 is stored
     * instead of the tick value 300.
     */
    int flag = 0;


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proposalfilter);

        // Sends one screen-view hit per creation and flushes queued hits only while the app is in
        // the foreground.
        Tracker mTracker = ((TLApplication) getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if(new AppForegroundCheck().isAppOnForeground(ProposalFilter.this)) {
            GoogleAnalytics.getInstance(ProposalFilter.this).dispatchLocalHits();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setElevation(10);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Preferences and editor must exist before the currency checks and restore below, which
        // read settings on every branch.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();


        rangeBar = findViewById(R.id.rangebarBudget);
        rangeBarRating = findViewById(R.id.rangebarRating);


        tvBudget = findViewById(R.id.tvBudget);
        btnApply = findViewById(R.id.btnApply);
        switchShortlisted = findViewById(R.id.swShortlisted);
        tvShortlisted = findViewById(R.id.tvShortlisted);
        tvRating = findViewById(R.id.tvRating);
        chkRejected = findViewById(R.id.chkRejected);
        spinShow = findViewById(R.id.spinnerShow);
        spinSort = findViewById(R.id.spinnerSort);

        // Initial budget label. In the INR branch with a saved filter the restore block replaces
        // it again, so users see only the unsaved defaults: 0-300000 for INR and 0-5000 otherwise.
        if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
            Log.d("tvBudget", settings.getString("currency", ""));
            if(settings.getString("filterAppliedProposal","").equalsIgnoreCase("1")){
                tvBudget.setText("Budget:" + " 0 " + settings.getString("currency", "") + "-300 " + settings.getString("currency", ""));

            }
            else{
                tvBudget.setText("Budget:" + " 0 " + settings.getString("currency", "") + "-300000 " + settings.getString("currency", ""));

            }

        } else {
            Log.d("tvBudgetElse", settings.getString("currency", ""));

            tvBudget.setText("Budget:" + " 0 " + settings.getString("currency", "") + "-5000 " + settings.getString("currency", ""));
        }


        // Default bounds in tick units start at 0 and end at 300 for INR and 5000 otherwise,
        // matching the tick ends set below.
        if (settings.getString("currency", "").equalsIgnoreCase("INR"))
            maxVal = "300";
        else maxVal = "5000";
        minVal = "0";


        // Written on every open, even if the user leaves without applying.
        editor.putString("isProposal", "1");

        editor.apply();

        // The INR bar runs 0 to 300 in steps of 1, each tick meaning 1000 rupees. Other currencies
        // run 0 to 5000 in steps of 10, used as plain amounts.
        if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
            rangeBar.setTickInterval(1);
            rangeBar.setTickEnd(300);
        } else {
            rangeBar.setTickInterval(10);
            rangeBar.setTickEnd(5000);
        }



        // Restore runs before any listener is registered, so its pin, switch and checkbox changes
        // reach no listener; the fields are set directly instead.
        if(settings.getString("filterAppliedProposal","").equalsIgnoreCase("1")) {
            // Saved rating strings default to "5" and "0". The label rounds them, so a saved "3.6"
            // shows as 4.
            float valMaxRating = Float.parseFloat(settings.getString("proposalFilterMaxValRating", "5"));
            float valMinRating = Float.parseFloat(settings.getString("proposalFilterMinValRating", "0"));

            rangeBarRating.setRangePinsByValue(valMaxRating, valMinRating);
            tvRating.setText("Rating: " + Math.round(valMinRating) + "-" + Math.round(valMaxRating));
            ratingMax = settings.getString("proposalFilterMaxValRating", "5");
            ratingMin = settings.getString("proposalFilterMinValRating", "0");

            // Positions mirror the spinSort listener mapping. Only the listeners set the sort and
            // show fields, so a restored selection reaches them through a selection callback, not
            // here.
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

            // Any saved value other than "1" or "2", including "all", selects position 0.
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


            // The saved INR budget is in rupees. The label shows it as saved, while the pins need
            // tick values.
            if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                tvBudget.setText("Budget:" + " " + settings.getString("proposalFilterMinVal", "0") + " " + settings.getString("currency", "") + "-" + settings.getString("proposalFilterMaxVal", "300") + " " + settings.getString("currency", ""));
                // Restore is skipped when either saved string is empty. A missing max key falls
                // back to "300", but a missing min key gives "" and skips the restore.
                if (!settings.getString("proposalFilterMaxVal", "300").equalsIgnoreCase("") && !settings.getString("proposalFilterMinVal", "").equalsIgnoreCase("")) {
                    // Converts rupees back to ticks: "120000" becomes 120.0 and "5000" becomes
                    // 5.0.
                    float maxVal = Float.parseFloat(settings.getString("proposalFilterMaxVal", "300")) / 1000;
                    float minVal = Float.parseFloat(settings.getString("proposalFilterMinVal", "0")) / 1000;

                    //set range
                    rangeBar.setRangePinsByValue(maxVal, minVal);
                    // The fields keep the saved rupee strings, and flag=1 stops Apply from
                    // replacing the maximum with 300000.
                    this.maxVal = settings.getString("proposalFilterMaxVal", "300");
                    this.minVal = settings.getString("proposalFilterMinVal", "0");
                    flag = 1;
                }
            } else {

                // Non-INR amounts equal pin values, so the bar takes them without conversion. flag
                // stays unchanged because Apply checks it only for INR.
                tvBudget.setText("Budget:" + " " + settings.getString("proposalFilterMinVal", "0") + " " + settings.getString("currency", "") + "-" + settings.getString("proposalFilterMaxVal", "5000") + " " + settings.getString("currency", ""));
                if (!settings.getString("proposalFilterMaxVal", "5000").equalsIgnoreCase("") && !settings.getString("proposalFilterMinVal", "").equalsIgnoreCase("")) {
                    float maxVal = Float.parseFloat(settings.getString("proposalFilterMaxVal", "5000"));
                    float minVal = Float.parseFloat(settings.getString("proposalFilterMinVal", ""));

                    //set range
                    rangeBar.setRangePinsByValue(maxVal, minVal);
                    this.maxVal = settings.getString("proposalFilterMaxVal", "5000");
                    this.minVal = settings.getString("proposalFilterMinVal", "");
                }
            }


                // Switch and label are set together here because the listener that keeps them in
                // step is not registered yet.
                if (settings.getString("shortlisted", "").equalsIgnoreCase("1")) {
                    switchShortlisted.setChecked(true);
                    tvShortlisted.setText("Yes");
                } else {
                    switchShortlisted.setChecked(false);
                    tvShortlisted.setText("No");
                }
                dontshowreject = settings.getString("dontshowreject", "1");
                chkRejected.setChecked(dontshowreject.equalsIgnoreCase("1"));

        }


        // Only keeps the Yes/No label in step with the switch; Apply reads the switch state
        // itself.
        switchShortlisted.setOnCheckedChangeListener((compoundButton, b) -> {

            if (switchShortlisted.isChecked()) {
                tvShortlisted.setText("Yes");
                Log.d("Switch", "ON");
            } else {
                tvShortlisted.setText("No");
                Log.d("Switch", "OFF"
                );
            }
        });



        // Positions beyond 3 leave sort unchanged.
        spinSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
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


        // Position 0 stores the literal "all"; positions 1 and 2 store the strings "1" and "2".
        spinShow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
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


        // Each move turns pins into amounts. For INR, pins 5 and 120 give 5000 and 120000 in the
        // label and fields; other currencies use the pin strings as they are.
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                int pinValMax, pinValMin;
                flag = 1;
                if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                    pinValMin = Integer.parseInt(leftPinValue);
                    pinValMin *= 1000;
                    pinValMax = Integer.parseInt(rightPinValue);
                    pinValMax *= 1000;

                    pMax = String.valueOf(pinValMax);
                    pMin = String.valueOf(pinValMin);

                    tvBudget.setText("Budget:" + " " + pinValMin + " " + settings.getString("currency", "") + "-" + pinValMax + " " + settings.getString("currency", ""));

                } else {

                    tvBudget.setText("Budget:" + " " + leftPinValue + " " + settings.getString("currency", "") + "-" + rightPinValue + " " + settings.getString("currency", ""));
                    pMax = rightPinValue;
                    pMin = leftPinValue;
                }

                maxVal = pMax;
                minVal = pMin;
            }

            @Override
            public void onTouchStarted(RangeBar rangeBar) {

            }

            @Override
            public void onTouchEnded(RangeBar rangeBar) {

            }
        });


        // Rating pins are stored as the reported strings, and the label shows them unrounded.
        rangeBarRating.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {

                ratingMax = rightPinValue;
                ratingMin = leftPinValue;

                tvRating.setText("Rating: " + leftPinValue + "-" + rightPinValue);

            }

            @Override
            public void onTouchStarted(RangeBar rangeBar) {

            }

            @Override
            public void onTouchEnded(RangeBar rangeBar) {

            }
        });


        // Registered after the restore above, which sets dontshowreject itself. Without a saved
        // filter, Apply stores "1" unless the box is toggled.
        chkRejected.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) dontshowreject = "1";
            else dontshowreject = "0";
        });



        // Writes every filter key in one apply, then sets filterAppliedProposal to "1" so the next
        // open restores these values.
        btnApply.setOnClickListener(view -> {
            // INR with an untouched budget: maxVal still holds tick 300, so it becomes the rupee
            // maximum, while minVal stays "0".
            if (settings.getString("currency", "").equalsIgnoreCase("INR") && flag == 0) {
                maxVal = "300000";
            }

            if (switchShortlisted.isChecked())
                sortlisted = "1";
            else sortlisted = "0";

            editor.putString("shortlisted", sortlisted);
            editor.putString("show", show);
            editor.putString("sort", sort);
            editor.putString("proposalFilterMaxVal", maxVal);
            editor.putString("proposalFilterMinVal", minVal);
            editor.putString("proposalFilterMaxValRating", ratingMax);
            editor.putString("proposalFilterMinValRating", ratingMin);
            editor.putString("dontshowreject", dontshowreject);
            editor.putString("filterAppliedProposal", "1");
            editor.putString("isProposal", "1");
            editor.apply();
            // Closes with the same slide animation used by back.
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        });

    }

    @Override
    public void onBackPressed() {
        // Leaving this way saves none of the pending choices; only Apply writes them.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        // Returning true shows the inflated share menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == android.R.id.home) {
            // onBackPressed already finishes and sets the transition, so the home button exits the
            // same way as back.
            onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
