/*
 * Shows a grid of job-category tiles plus a "view all" entry on the home screen. Each tap writes
 * the same set of project filter keys into the shared "PREF_TALBETIX" preferences, resetting
 * skills and the value range and choosing a category or none, then asks MainActivity to open the
 * job list, which reads those keys. The tiles differ only in the "filterApplied" flag and the
 * "projectFilterCategory" value they store.
 */
package com.talbetix.app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.talbetix.app.R;
import com.talbetix.app.activities.MainActivity;

public class PopularJobsFragment extends Fragment {

    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * The tiles are looked up once in initViews and each gets its own click handler in
     * onCreateView.
     */
    private LinearLayout ll_it_jobs, ll_graphic_jobs, ll_content_jobs, ll_data_entry_jobs, ll_mobile_app_jobs, ll_sales_and_market_jobs, ll_customer_support_jobs;
    private RelativeLayout ll_view_all_jobs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular_jobs, container, false);

        initViews(view);

        // This is the same "PREF_TALBETIX" file the payouts screen reads.
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        // "View all" stores empty "filterApplied" and category values, so the job list opens
        // without a category filter.
        ll_view_all_jobs.setOnClickListener(view1 ->{
                editor.putString("projectFilterSkills","");
                editor.putString("projectFilterMaxVal", "300000");
                editor.putString("projectFilterMinVal", "0");
                editor.putString("filterApplied", "");
                editor.putString("projectFilterCategory", "");
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // job list opened next already sees the new filter.
                editor.apply();

            getJobsList();});

        // Each category tile sets "filterApplied" to "1" and stores its own category value, here
        // "1".
        ll_it_jobs.setOnClickListener(view12 ->{

            editor.putString("projectFilterSkills","");
            editor.putString("projectFilterMaxVal", "300000");
            editor.putString("projectFilterMinVal", "0");
            editor.putString("filterApplied", "1");
            editor.putString("projectFilterCategory", "1");
            editor.apply();

        getJobsList();});

        // Category value "2", with the same reset of skills and range.
        ll_graphic_jobs.setOnClickListener(view13 ->{

            editor.putString("projectFilterSkills","");
            editor.putString("projectFilterMaxVal", "300000");
            editor.putString("projectFilterMinVal", "0");
            editor.putString("filterApplied", "1");
            editor.putString("projectFilterCategory", "2");
            editor.apply();

            getJobsList();});

        // Category value "3".
        ll_content_jobs.setOnClickListener(view14 ->{

            editor.putString("projectFilterSkills","");
            editor.putString("projectFilterMaxVal", "300000");
            editor.putString("projectFilterMinVal", "0");
            editor.putString("filterApplied", "1");
            editor.putString("projectFilterCategory", "3");
            editor.apply();

        getJobsList();});
        // Category value "4".
        ll_data_entry_jobs.setOnClickListener(view15 ->{

            editor.putString("projectFilterSkills","");
            editor.putString("projectFilterMaxVal", "300000");
            editor.putString("projectFilterMinVal", "0");
            editor.putString("filterApplied", "1");
            editor.putString("projectFilterCategory", "4");
            editor.apply();

        getJobsList();});
        // Category value "9".
        ll_mobile_app_jobs.setOnClickListener(view16 -> {

            editor.putString("projectFilterSkills","");
            editor.putString("projectFilterMaxVal", "300000");
            editor.putString("projectFilterMinVal", "0");
            editor.putString("filterApplied", "1");
            editor.putString("projectFilterCategory", "9");
            editor.apply();

            getJobsList();});

        // Category value "6".
        ll_sales_and_market_jobs.setOnClickListener(view17 ->{

            editor.putString("projectFilterSkills","");
            editor.putString("projectFilterMaxVal", "300000");
            editor.putString("projectFilterMinVal", "0");
            editor.putString("filterApplied", "1");
            editor.putString("projectFilterCategory", "6");
            editor.apply();

        getJobsList();});

        // Category value "7".
        ll_customer_support_jobs.setOnClickListener(view18 -> {

            editor.putString("projectFilterSkills","");
            editor.putString("projectFilterMaxVal", "300000");
            editor.putString("projectFilterMinVal", "0");
            editor.putString("filterApplied", "1");
            editor.putString("projectFilterCategory", "7");
            editor.apply();

            getJobsList();});

        return view;
    }

    /**
     * Binds each tile to its layout view; it must run before onCreateView sets the click handlers.
     */
    private void initViews(View view) {
        ll_it_jobs = view.findViewById(R.id.ll_home_jobs_it);
        ll_graphic_jobs = view.findViewById(R.id.ll_home_jobs_graphic);
        ll_content_jobs = view.findViewById(R.id.ll_home_jobs_content);
        ll_data_entry_jobs = view.findViewById(R.id.ll_home_jobs_data_entry);
        ll_mobile_app_jobs = view.findViewById(R.id.ll_home_jobs_mobile_app);
        ll_sales_and_market_jobs = view.findViewById(R.id.ll_home_jobs_sales_and_market);
        ll_customer_support_jobs = view.findViewById(R.id.ll_home_jobs_customer_support);
        ll_view_all_jobs = view.findViewById(R.id.rl_home_jobs_show_all);
    }

    /**
     * The cast fails with ClassCastException if this fragment is hosted by any activity other than
     * MainActivity.
     */
    private void getJobsList() {
        ((MainActivity) requireActivity()).gotoJobList();
    }

}
