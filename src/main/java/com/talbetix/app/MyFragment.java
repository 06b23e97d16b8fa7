/*
 * Dashboard card fragment that shows a label, a sub-heading and a number passed in as arguments,
 * and picks its icon from the label text.
 */
package com.talbetix.app;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class MyFragment extends Fragment {

    // newInstance constructor for creating fragment with arguments
    public static final MyFragment newInstance(String message, String subHead, String number)
    {
        MyFragment f = new MyFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("EXTRA_MESSAGE", message);
        bundle.putString("EXTRA_SUB_HEAD",subHead);
        bundle.putString("EXTRA_NUMBER",number);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // getArguments is non-null here only when the fragment was built through newInstance.
        String message = getArguments().getString("EXTRA_MESSAGE");
        String subhead = getArguments().getString("EXTRA_SUB_HEAD");
        String number = getArguments().getString("EXTRA_NUMBER");

        View v = inflater.inflate(R.layout.single_fragment_dashboard, container, false);
        TextView tvFooter = (TextView) v.findViewById(R.id.textview_statictip);
        TextView tvSubhead = (TextView) v.findViewById(R.id.textview_dynamictip);
        TextView tvNumber = (TextView)v.findViewById(R.id.textview_digit);
        ImageView ivIcon = (ImageView)v.findViewById(R.id.imageview_dashboard_fragment);
        tvFooter.setText(message);
        tvSubhead.setText(subhead);
        tvNumber.setText(number);
        // The icon is chosen by comparing the label case-insensitively, which requires message to
        // be non-null. Any label other than these four keeps the image set in the layout.
        if(message.equalsIgnoreCase("Active Workstreams") || message.equalsIgnoreCase("Earnings")){
            ivIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.if_briefcase));
        }
        else if(message.equalsIgnoreCase("Posted Projects") || message.equalsIgnoreCase("Online Presence")){
            ivIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.ic_globe));
        }

        return v;
    }


}
