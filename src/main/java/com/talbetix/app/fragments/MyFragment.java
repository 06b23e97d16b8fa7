package com.talbetix.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyFragment extends Fragment {

    /**
     * All five values travel in the arguments Bundle, so they survive when the fragment is
     * recreated. The capacity of 1 is only a starting size; the Bundle grows to hold all five
     * entries.
     */
    public static MyFragment newInstance(String message, String subHead, String number,
                                         String monthHead, String monthNum) {

        MyFragment myFragment = new MyFragment();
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

        // getArguments() is set only when the fragment is built through newInstance. A key that
        // was never put gives null, which shows as empty text.
        final String msg = getArguments().getString("EXTRA_MESSAGE");
        final String sub_head = getArguments().getString("EXTRA_SUB_HEAD");
        final String number = getArguments().getString("EXTRA_NUMBER");
        final String months_head = getArguments().getString("EXTRA_MONTH_HEAD");
        final String month_num = getArguments().getString("EXTRA_MONTH_NUM");

        View v = inflater.inflate(2131558643, container, false);
        TextView tv = v.findViewById(2131363628);
        TextView tv1 = v.findViewById(2131363762);
        TextView tv4 = v.findViewById(2131363818);
        TextView tv5 = v.findViewById(2131363813);
        TextView tv6 = v.findViewById(2131363819);
        tv.setText(msg);
        tv1.setText(sub_head);
        tv5.setText(number);
        tv4.setText(months_head);
        tv6.setText(month_num);
        return v;
    }

}
