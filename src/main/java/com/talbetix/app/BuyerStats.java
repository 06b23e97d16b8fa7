/*
 * Displays buyer statistics read from the shared preferences file PREF_TALBETIX. It makes no
 * network calls and only shows strings stored under fixed keys, each with an empty default when
 * the key is missing. The values are read once when the view is created, so later changes to the
 * preferences appear only after the view is rebuilt.
 */
package com.talbetix.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BuyerStats extends Fragment{
    TextView tvTotalSpent, tvProjectPosted, tvProjectsPaid, tvServicesPurchased, tvSeller, tvFeedbacks, tvFollowers, tvContestPaidValue;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * An empty public constructor lets the framework re-create the fragment when it restores
     * state.
     */
    public BuyerStats() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buyer_stats, container, false);

        //Session management
        settings = getContext().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();

        tvTotalSpent = (TextView)view.findViewById(R.id.tvTotalSpent);
        tvProjectPosted = (TextView)view.findViewById(R.id.tvProjectPosted);
        tvProjectsPaid = (TextView)view.findViewById(R.id.tvProjectsPaid);
        tvServicesPurchased = (TextView)view.findViewById(R.id.tvServicesPurchased);
        tvSeller = (TextView)view.findViewById(R.id.tvSeller);
        tvFeedbacks = (TextView)view.findViewById(R.id.tvFeedbacks);
        tvFollowers = (TextView)view.findViewById(R.id.tvFollowers);
        tvContestPaidValue = (TextView)view.findViewById(R.id.tvContestPaidValue);

        // Each label shows its stored string unchanged, so a missing key leaves the label blank.
        tvTotalSpent.setText(settings.getString("totalspent", ""));
        tvProjectPosted.setText(settings.getString("projectposted", ""));
        tvProjectsPaid.setText(settings.getString("projectspaid", ""));
        tvServicesPurchased.setText(settings.getString("servicepurchased", ""));
        tvSeller.setText(settings.getString("seller", ""));
        // A percent sign is appended to the feedback value, so a missing key shows just "%".
        tvFeedbacks.setText(settings.getString("sellerfeedbacks", "") + "%");
        tvFollowers.setText(settings.getString("sellerfollowers", ""));
        tvContestPaidValue.setText(settings.getString("total_contestpaid", ""));

        return view;
    }


    /**
     * Both lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
