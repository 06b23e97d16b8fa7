/*
 * Fills a seller statistics screen from values kept in the "PREF_TALBETIX" preferences.
 * onCreateView inflates the layout, looks up each text view, copies one stored string into each
 * one, and then shows or hides the earnings row and its divider from a stored flag. The other
 * lifecycle overrides only call through to the superclass.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.talbetix.app.R;

/**
 * Shows seller statistics read from the "PREF_TALBETIX" preferences. It only reads the stored
 * values and makes no network request.
 */
public class SellerStats extends Fragment {

    /**
     * Opened in onCreateView and used there only to read the statistics; nothing in this class
     * writes to it.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TextView tvTotalEarnings, tvProjectCompleted, tvServiceDelivered, tvBuyerWorkedWith, tvFeedBacks, tvFollowers, tvTotalRefund, tvMemberSince, tvContestCompletedValue;
    LinearLayout llEarningLayout;
    View earningView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint({"CommitPrefEdits", "SetTextI18n"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sellerstats, container, false);
        // Every statistic is read as a string, so a key that was never
        // stored shows as empty text.
        settings = requireContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        tvTotalEarnings = view.findViewById(R.id.tvTotalEarnings);
        tvProjectCompleted = view.findViewById(R.id.tvProjectCompleted);
        tvServiceDelivered = view.findViewById(R.id.tvServiceDelivered);
        tvBuyerWorkedWith = view.findViewById(R.id.tvBuyerWorkedWith);
        tvFeedBacks = view.findViewById(R.id.tvFeedBacks);
        tvFollowers = view.findViewById(R.id.tvFollowers);
        tvTotalRefund = view.findViewById(R.id.tvTotalRefund);
        tvMemberSince = view.findViewById(R.id.tvMemberSince);
        tvContestCompletedValue = view.findViewById(R.id.tvContestCompletedValue);
        llEarningLayout = view.findViewById(R.id.llEarningLayout);
        // The divider above the earnings row takes the same visibility as the row, so no line is
        // left behind when the row is gone.
        earningView = view.findViewById(R.id.divider2);
        tvTotalEarnings.setText(settings.getString("totalearnings", ""));
        tvProjectCompleted.setText(settings.getString("projectscompleted", ""));
        tvServiceDelivered.setText(settings.getString("servicesdelivered", ""));
        tvBuyerWorkedWith.setText(settings.getString("buyerworkedwith", ""));
        // The percent sign is added even when the key is missing, so an unset value shows as "%"
        // alone.
        tvFeedBacks.setText(settings.getString("freefeedbacks", "") + "%");
        tvFollowers.setText(settings.getString("freefollowers", ""));
        tvTotalRefund.setText(settings.getString("totalrefund", ""));
        tvMemberSince.setText(settings.getString("membersince", ""));
        tvContestCompletedValue.setText(settings.getString("total_contestcompleted", ""));
        // The default is true, so the earnings row stays hidden unless "earning_hide" has been
        // stored as false.
        boolean isEarningHide = settings.getBoolean("earning_hide", true);
        if (isEarningHide) {
            llEarningLayout.setVisibility(View.GONE);
            earningView. setVisibility(View.GONE);
        } else {
            llEarningLayout.setVisibility(View.VISIBLE);
            earningView. setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
