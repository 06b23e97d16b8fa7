/*
 * Fills a screen of buyer statistics from values already saved under the "PREF_TALBETIX"
 * preferences. Each text view gets one stored string, with an empty string when the key is absent.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.talbetix.app.R;

/**
 * Shows buyer statistics read from the "PREF_TALBETIX" preferences, without any network request.
 */
public class BuyerStats extends Fragment {

    TextView tvTotalSpent, tvProjectPosted,tvProjectsPaid,tvServicesPurchased,tvSeller,tvFeedbacks,tvFollowers,tvContestPaidValue;
    SharedPreferences.Editor editor;
    SharedPreferences settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint({"CommitPrefEdits", "SetTextI18n"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_buyer_stats, container, false);
        // Read once per view creation, so the screen shows whatever was stored at that moment and
        // does not update while visible.
        settings = requireContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        tvTotalSpent=view.findViewById(R.id.tvTotalSpent);
        tvProjectPosted=view.findViewById(R.id.tvProjectPosted);
        tvProjectsPaid=view.findViewById(R.id.tvProjectsPaid);
        tvServicesPurchased=view.findViewById(R.id.tvServicesPurchased);
        tvSeller=view.findViewById(R.id.tvSeller);
        tvFeedbacks=view.findViewById(R.id.tvFeedbacks);
        tvFollowers=view.findViewById(R.id.tvFollowers);
        tvContestPaidValue=view.findViewById(R.id.tvContestPaidValue);

        tvTotalSpent.setText(settings.getString("totalspent",""));
        tvProjectPosted.setText(settings.getString("projectposted","") );
        tvProjectsPaid.setText(settings.getString("projectspaid",""));
        tvServicesPurchased.setText(settings.getString("servicepurchased",""));
        tvSeller.setText(settings.getString("seller",""));
        // The stored value has no percent sign, so one is appended; an absent value shows as "%"
        // alone.
        tvFeedbacks.setText(settings.getString("sellerfeedbacks","") + "%");
        tvFollowers.setText(settings.getString("sellerfollowers",""));
        // Contest payments use the key "total_contestpaid", unlike the other keys, which have no
        // underscore.
        tvContestPaidValue.setText(settings.getString("total_contestpaid",""));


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
