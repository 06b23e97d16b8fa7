/*
 * Fills the seller statistics screen once, when its view is created, from stored preferences.
 * Changes stored afterwards appear only when the view is created again. The earnings row and its
 * divider are shown only when "earning_hide" is stored as false.
 */
package com.talbetix.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows seller statistics taken only from the "PREF_TALBETIX" preferences. Nothing is fetched
 * here, so the values are whatever was stored earlier. A missing key shows as empty text.
 */
public class SellerStats extends Fragment {
    View earningView;
    SharedPreferences.Editor editor;
    LinearLayout llEarningLayout;
    SharedPreferences settings;
    TextView tvBuyerWorkedWith;
    TextView tvContestCompletedValue;
    TextView tvFeedBacks;
    TextView tvFollowers;
    TextView tvMemberSince;
    TextView tvProjectCompleted;
    TextView tvServiceDelivered;
    TextView tvTotalEarnings;
    TextView tvTotalRefund;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_seller_stats, viewGroup, false);
        // getContext is usable here because the fragment is attached before onCreateView runs.
        this.settings = getContext().getSharedPreferences("PREF_TALBETIX", 0);
        this.editor = this.settings.edit();
        this.tvTotalEarnings = (TextView) inflate.findViewById(R.id.tv_earnings);
        this.tvProjectCompleted = (TextView) inflate.findViewById(R.id.tv_projects);
        this.tvServiceDelivered = (TextView) inflate.findViewById(R.id.tv_service);
        this.tvBuyerWorkedWith = (TextView) inflate.findViewById(R.id.tv_buyer);
        this.tvFeedBacks = (TextView) inflate.findViewById(R.id.tv_feeback);
        this.tvFollowers = (TextView) inflate.findViewById(R.id.tv_followers);
        this.tvTotalRefund = (TextView) inflate.findViewById(R.id.tv_refund);
        this.tvMemberSince = (TextView) inflate.findViewById(R.id.tv_member);
        this.tvContestCompletedValue = (TextView) inflate.findViewById(R.id.tv_contest_completed_value);
        this.llEarningLayout = (LinearLayout) inflate.findViewById(R.id.layout_earning);
        this.earningView = inflate.findViewById(R.id.line_small);
        // Each value is shown exactly as stored; no number or currency formatting is added here.
        this.tvTotalEarnings.setText(this.settings.getString("totalearnings", ""));
        this.tvProjectCompleted.setText(this.settings.getString("projectscompleted", ""));
        this.tvServiceDelivered.setText(this.settings.getString("servicesdelivered", ""));
        this.tvBuyerWorkedWith.setText(this.settings.getString("buyerworkedwith", ""));
        // The percent sign is always appended. A stored "87" shows "87%", and a missing
        // "freefeedbacks" key shows just "%".
        TextView textView = this.tvFeedBacks;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.settings.getString("freefeedbacks", ""));
        stringBuilder.append("%");
        textView.setText(stringBuilder.toString());
        this.tvFollowers.setText(this.settings.getString("freefollowers", ""));
        this.tvTotalRefund.setText(this.settings.getString("totalrefund", ""));
        this.tvMemberSince.setText(this.settings.getString("membersince", ""));
        this.tvContestCompletedValue.setText(this.settings.getString("total_contestcompleted", ""));
        // earning_hide defaults to true, so the earnings stay hidden when the key is absent. The
        // layout and its separator line are always switched together, so no stray divider is left
        // behind.
        if (this.settings.getBoolean("earning_hide", true)) {
            this.llEarningLayout.setVisibility(8);
            this.earningView.setVisibility(8);
        } else {
            // Both views are set in each branch, which keeps them in step whenever the view is
            // rebuilt after the preference changes.
            this.llEarningLayout.setVisibility(0);
            this.earningView.setVisibility(0);
        }
        return inflate;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onDetach() {
        super.onDetach();
    }
}
