/*
 * Shows a bottom sheet that lists the lifetime and monthly spend thresholds for cashback and the
 * cashback benefit text. When the state is "progress", it also shows how far the user's lifetime
 * spend has come toward the lifetime threshold. The constructor packs six values into the
 * arguments Bundle. onViewCreated reads them back, builds the threshold text with the symbol from
 * TLConstants.currencySymbol, and fills the views. The progress bar and its message are made
 * visible only in the "progress" state; in any other state they keep the visibility the layout
 * gives them.
 */
package com.talbetix.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talbetix.app.R;
import com.talbetix.app.utility.TLConstants;

public class CashbackEligibleBottomSheet extends BottomSheetDialogFragment {
    private ProgressBar topClientProgress;
    /**
     * These are filled from the arguments in onViewCreated. The thresholds stay strings because
     * they are joined straight into display text. When the state is "progress",
     * LifetimeCashbackEligibility must also parse as a number.
     */
    String cashbackState, cashback_percent, LifetimeCashbackEligibility, MonthlyCashbackEligibility,currency;
    private TextView tvProgressMessage,benefitText,eligibleTxt;
    private TLConstants tlConstants;
    int lifeTimeSpent;

    /**
     * Values are held in the arguments Bundle, so a sheet that the system recreates (through the
     * no-argument constructor) still has them; onViewCreated reads them into the fields.
     */
    public CashbackEligibleBottomSheet(String cashbackState, int lifetimeSpentAmount, String LifetimeCashbackEligibility, String currency, String MonthlyCashbackEligibility, String cashback_percent) {
        Bundle args = new Bundle();
        args.putString("cashbackState", cashbackState);
        args.putString("LifetimeCashbackEligibility", LifetimeCashbackEligibility);
        args.putString("MonthlyCashbackEligibility", MonthlyCashbackEligibility);
        args.putString("cashback_percent", cashback_percent);
        args.putString("currency", currency);
        args.putInt("lifeTimeSpent", lifetimeSpentAmount);
        setArguments(args);
    }
    /**
     * This constructor leaves the arguments unset, so if the sheet is shown with no arguments,
     * requireArguments in onViewCreated throws IllegalStateException.
     */
    public CashbackEligibleBottomSheet() {
    }
    /**
     * Passes the values straight to the six-argument constructor, so both share one parameter
     * order: currency comes fourth and MonthlyCashbackEligibility fifth.
     */
    public static CashbackEligibleBottomSheet newInstance(String cashbackState,int lifetimeSpentAmount,String LifetimeCashbackEligibility,String currency,String MonthlyCashbackEligibility,String cashback_percent) {
        CashbackEligibleBottomSheet fragment = new CashbackEligibleBottomSheet(cashbackState,lifetimeSpentAmount,LifetimeCashbackEligibility,currency,MonthlyCashbackEligibility,cashback_percent);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.eligible_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        cashbackState = args.getString("cashbackState");
        LifetimeCashbackEligibility = args.getString("LifetimeCashbackEligibility");
        MonthlyCashbackEligibility = args.getString("MonthlyCashbackEligibility");
        cashback_percent = args.getString("cashback_percent");
        currency = args.getString("currency");
        lifeTimeSpent = args.getInt("lifeTimeSpent");

        topClientProgress = view.findViewById(R.id.topClientProgress);
        tvProgressMessage = view.findViewById(R.id.tvProgressMessage);
        eligibleTxt = view.findViewById(R.id.eligibleTxt);
        benefitText = view.findViewById(R.id.benefitText);
        tlConstants = new TLConstants(requireActivity());

        // Builds two lines from the two threshold strings. If the symbol were "$", with "500" and
        // "50" the text reads "Minimum $500 in total spent." followed by "$50 or above in monthly
        // spend.".
        String spentData = "Minimum "+tlConstants.currencySymbol(currency)+LifetimeCashbackEligibility+" in total spent.\n"+tlConstants.currencySymbol(currency)+MonthlyCashbackEligibility+" or above in monthly spend.";

        eligibleTxt.setText(spentData);
        benefitText.setText(cashback_percent);

        // The comparison is case-sensitive, and cashbackState must be non-null here.
        if (cashbackState.equals("progress")) {
            topClientProgress.setVisibility(View.VISIBLE);
            tvProgressMessage.setVisibility(View.VISIBLE);

            String progressData = tlConstants.currencySymbol(currency) + " "+lifeTimeSpent+" of "+tlConstants.currencySymbol(currency) + " "+LifetimeCashbackEligibility+" spent so far";
            // Divides in double and then truncates to int. For example, 250 spent of "500" gives
            // 0.5 * 100 = 50. Spend above the threshold gives more than 100, and setProgress
            // clamps that to the bar's maximum.
            int progressDataInt = (int) (lifeTimeSpent/Double.parseDouble(LifetimeCashbackEligibility)*100);
            topClientProgress.setProgress(progressDataInt);
            tvProgressMessage.setText(progressData);
        }
    }
}
