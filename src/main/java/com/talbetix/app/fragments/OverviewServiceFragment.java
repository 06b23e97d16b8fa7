/*
 * Shows two HTML-formatted text blocks, passed in the fragment arguments under "desc" and
 * "requirement", each under a heading that collapses or expands it. onCreateView binds the views,
 * fills both texts, and wires the heading and the body of each block to one toggle method per
 * block. flag tracks the description block and flag2 the requirements block, with 1 meaning
 * expanded.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talbetix.app.R;

public class OverviewServiceFragment extends Fragment {
    TextView tvWillGetHead, tvWillGetDetails, tvNeedStartWorkHead, tvNeedStartWorkDetail;
    /**
     * Both start at 1 because both bodies start visible under a down arrow. Each toggle flips its
     * flag between 1 (body shown, down arrow) and 0 (body gone, right arrow).
     */
    int flag = 1, flag2 = 1;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overview_services, container, false);
        initViews(view);
        String description=getArguments().getString("desc");
        String requirements=getArguments().getString("requirement");
        tvWillGetDetails.setText(Html.fromHtml(description));
        tvNeedStartWorkDetail.setText(Html.fromHtml(requirements));
        // The down arrow matches the starting flag values of 1, so the first tap on either the
        // heading or the body hides that body.
        tvWillGetHead.setBackground(getResources().getDrawable(R.drawable.down_arrow));
        tvNeedStartWorkHead.setBackground(getResources().getDrawable(R.drawable.down_arrow));
        tvWillGetHead.setOnClickListener(v->{
            showOrHideDescription();
        });
        tvWillGetDetails.setOnClickListener(v->{
            showOrHideDescription();
        });
        tvNeedStartWorkDetail.setOnClickListener(v->{
            showOrHideRequirements();
        });
        tvNeedStartWorkHead.setOnClickListener(v->{
            showOrHideRequirements();
        });

        return view;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void showOrHideRequirements() {
        // Example: after the first tap flag2 is 0, the details are GONE and the heading shows the
        // right arrow; the next heading tap restores them. A GONE body takes no taps, so only the
        // heading can reopen it.
        if (flag2 == 0) {
            tvNeedStartWorkDetail.setVisibility(View.VISIBLE);
            tvNeedStartWorkHead.setBackground(getResources().getDrawable(R.drawable.down_arrow));
            flag2 = 1;
        } else {
            tvNeedStartWorkDetail.setVisibility(View.GONE);
            tvNeedStartWorkHead.setBackground(getResources().getDrawable(R.drawable.right_arrow));
            flag2 = 0;
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void showOrHideDescription() {
        if (flag == 0) {
            tvWillGetDetails.setVisibility(View.VISIBLE);
            tvWillGetHead.setBackground(getResources().getDrawable(R.drawable.down_arrow));
            flag = 1;
        } else {
            tvWillGetDetails.setVisibility(View.GONE);
            tvWillGetHead.setBackground(getResources().getDrawable(R.drawable.right_arrow));
            flag = 0;
        }
    }

    private void initViews(View v) {
        // Each lookup must run before onCreateView sets texts or listeners on these fields.
        tvWillGetHead = v.findViewById(R.id.tvWillGetHead);
        tvWillGetDetails = v.findViewById(R.id.tvWillGetDetails);
        tvNeedStartWorkHead = v.findViewById(R.id.tvNeedStartWorkHead);
        tvNeedStartWorkDetail = v.findViewById(R.id.tvNeedStartWorkDetail);
    }
}
