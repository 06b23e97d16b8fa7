/*
 * Builds one dashboard statistic page from five strings. newInstance stores them in the argument
 * Bundle under fixed keys, and onCreateView reads the same keys back and puts each string into its
 * own TextView. The key names must match exactly between the two methods, because a key that does
 * not match reads back as null and shows no text.
 */
package com.talbetix.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbetix.app.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyFragment extends Fragment {

    public static MyFragment newInstance(String message, String subHead, String number,
                                         String monthHead, String monthNum) {

        MyFragment myFragment = new MyFragment();
        // The constructor argument is only an initial capacity hint, so the Bundle still grows to
        // hold all five entries.
        Bundle bundle = new Bundle(1);

        bundle.putString("EXTRA_MESSAGE", message);
        bundle.putString("EXTRA_SUB_HEAD", subHead);
        bundle.putString("EXTRA_NUMBER", number);
        bundle.putString("EXTRA_MONTH_HEAD", monthHead);
        bundle.putString("EXTRA_MONTH_NUM", monthNum);

        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // getArguments is non-null only when the fragment was created through newInstance or was
        // given arguments some other way. Otherwise these calls throw NullPointerException.
        final String msg = getArguments().getString("EXTRA_MESSAGE");
        final String sub_head = getArguments().getString("EXTRA_SUB_HEAD");
        final String number = getArguments().getString("EXTRA_NUMBER");
        final String months_head = getArguments().getString("EXTRA_MONTH_HEAD");
        final String month_num = getArguments().getString("EXTRA_MONTH_NUM");

        View v = inflater.inflate(R.layout.dashboard_stat_page, container, false);
        TextView tv = v.findViewById(R.id.stat_message);
        TextView tv1 = v.findViewById(R.id.stat_subhead);
        TextView tv4 = v.findViewById(R.id.stat_months_head);
        TextView tv5 = v.findViewById(R.id.stat_number);
        TextView tv6 = v.findViewById(R.id.stat_month_number);
        tv.setText(msg);
        tv1.setText(sub_head);
        tv5.setText(number);
        tv4.setText(months_head);
        tv6.setText(month_num);
        return v;
    }

}
