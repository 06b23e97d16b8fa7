package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talbetix.app.R;

/**
 * Screen for sending a fixed-price proposal, the sibling of SendHourlyProposal. The price takes
 * the place of the hourly rate and the work counts as one unit, so the total is the price; the
 * checks (price against the budget, deposit against the total), the files, the add-ons and the
 * sending are those of the hourly screen. RVFileUpload calls notifyAdapter after a file is deleted.
 */
public class SendProposal extends SendHourlyProposal {

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tvRateLabel)).setText("Your price");
        etHourRate.setHint("Price for the whole project");
        etHours.setText("1");
        findViewById(R.id.llHours).setVisibility(View.GONE);
        tvEmpHour.setVisibility(View.GONE);
        tvEmpHBudget.setText("Budget: " + tvRateCurrency.getText() + " " + settings.getInt("budget", 0) + " (fixed price)");
    }
}
