/*
 * Supplies three ViewPager2 pages from the same three fragment classes that Workstream swaps with
 * its tabs. Position 0 is active, 1 is currently working and 2 is completed. Each call creates a
 * new fragment, and any other position falls back to the active fragment.
 */
package com.talbetix.app.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.talbetix.app.fragments.ActiveWorkstreamFragment;
import com.talbetix.app.fragments.CompletedWorkstream;
import com.talbetix.app.fragments.CurrentlyWorkFragment;

public class MessageListPagerAdapter extends FragmentStateAdapter {

    public MessageListPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == 0){
            return new ActiveWorkstreamFragment();
        }else if (position == 1){
            return new CurrentlyWorkFragment();
        }else if (position == 2){
            return new CompletedWorkstream();
        }
        return new ActiveWorkstreamFragment();
    }

    @Override
    public int getItemCount() {
        // This count limits positions to 0 through 2, matching the three branches in
        // createFragment.
        return 3;
    }
}
