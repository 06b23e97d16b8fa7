/*
 * Supplies a ViewPager2 with the three pages of a single service screen: an overview built from
 * the service description and requirements, the reviews page, and similar services for the
 * category. The three strings are captured at construction and copied into a fresh arguments
 * Bundle each time a fragment is created.
 */
package com.talbetix.app.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.talbetix.app.fragments.OverviewServiceFragment;
import com.talbetix.app.fragments.ServiceReviewsFragment;
import com.talbetix.app.fragments.SimilarServicesFragment;

/**
 * adapter for pager fragment inside single service
 * 1. Overview Service
 * 2. Service Reviews
 * 3. Similar services
 */
public class ServicePagerAdapter extends FragmentStateAdapter {
    String description;
    String requirements;
    String categoryId;

    public ServicePagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle,
                               String description, String requirements, String categoryId) {
        super(fragmentManager, lifecycle);
        this.description = description;
        this.requirements = requirements;
        this.categoryId = categoryId;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position 0 receives the description under "desc" and the requirements under
        // "requirement"; position 2 receives the category id under "cat_id".
        if (position == 0) {
            OverviewServiceFragment fragmentOverview = new OverviewServiceFragment();
            Bundle bundle = new Bundle();
            bundle.putString("desc", description);
            bundle.putString("requirement", requirements);
            fragmentOverview.setArguments(bundle);
            return fragmentOverview;
        } else if (position == 1) {
            return new ServiceReviewsFragment();
        } else if (position == 2) {
            SimilarServicesFragment similarServicesFragment = new SimilarServicesFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cat_id", categoryId);
            similarServicesFragment.setArguments(bundle);
            return similarServicesFragment;
        }
        // Only reached for a position outside 0 to 2, and it yields an overview with no arguments.
        return new OverviewServiceFragment();
    }

    @Override
    public int getItemCount() {
        // Must stay in step with createFragment, whose branches cover positions 0, 1 and 2.
        return 3;
    }
}
