/*
 * Shows three tabs, Active, OnGoing and Completed, over a ViewPager2 whose pages come from
 * MessageListPagerAdapter, after first checking that a login record exists in the local database.
 * onViewCreated runs the login check, sends analytics, looks up views through initViews, and then
 * links tab taps and page swipes in both directions. onResume clears the stored "work_id"
 * preference each time the screen returns.
 */
package com.talbetix.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;
import com.talbetix.app.R;
import com.talbetix.app.activities.WalkThrough;
import com.talbetix.app.adapters.MessageListPagerAdapter;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.DatabaseHandler;

public class MessageListFragment extends Fragment {

    String SCREEN_NAME = "Workstream List";
    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_message_list, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        DatabaseHandler db = new DatabaseHandler(requireActivity());

        // With no login rows, the user is sent to WalkThrough and the host activity is finished.
        // The setup below still runs in this same call.
        if (db.getRowCountLoginAuth() <= 0) {
            Toast.makeText(requireActivity(), "Please login", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(requireActivity(), WalkThrough.class);
            startActivity(intent);
            requireActivity().finish();
            requireActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }

        Tracker mTracker = ((TLApplication) requireActivity().getApplication()).getDefaultTracker();

        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        AppForegroundCheck appForegroundCheck = new AppForegroundCheck();
        if (appForegroundCheck.isAppOnForeground(requireActivity())) {
            GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
        }

        mTracker.send(new HitBuilders.EventBuilder().setCategory("workstream").setLabel("dashboard").
                setAction("viewed_list").build());

        // initViews assigns tabLayout and viewPager2, so it has to run before the adapter and the
        // tabs are set up below.
        initViews(view);

        // The child fragment manager and this fragment's lifecycle make the pager pages belong to
        // this fragment rather than to the activity.
        FragmentManager fragmentManager = getChildFragmentManager();
        MessageListPagerAdapter messageListFragment = new MessageListPagerAdapter(fragmentManager, getLifecycle());
        viewPager2.setAdapter(messageListFragment);

        // The tab position is passed straight through as the page index, so the order of these
        // three calls decides which page each label opens.
        tabLayout.addTab(tabLayout.newTab().setText("Active"));
        tabLayout.addTab(tabLayout.newTab().setText("OnGoing"));
        tabLayout.addTab(tabLayout.newTab().setText("Completed"));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager2.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // This keeps the tab strip in step with swipes. When a tap has already moved the page,
        // selectTab targets the tab that is already selected, which only reaches the empty
        // onTabReselected, so the two listeners never call each other in a loop.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });

    }

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.workstream_tab_layout);
        viewPager2 = view.findViewById(R.id.viewPager2);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The saved "work_id" is reset to an empty string whenever this list becomes visible
        // again.
        editor.putString("work_id", "");
        editor.apply();
    }
}
