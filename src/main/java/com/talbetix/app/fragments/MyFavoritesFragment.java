/*
 * Pairs a two-tab strip, Services and Users, with a ViewPager2 filled by FavoritePagerAdapter. Tab
 * taps and page swipes are kept in sync in both directions, the same way as on the other list
 * screens. onResume clears the bottom navigation selection and requires MainActivity as the host.
 */
package com.talbetix.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.talbetix.app.R;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.adapters.FavoritePagerAdapter;

public class MyFavoritesFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager2 viewPager2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_my_favorites, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        // The pager uses the parent fragment's child manager, so this fragment must be nested
        // inside another fragment. Without a parent, getParentFragment returns null and this line
        // throws NullPointerException.
        FragmentManager fragmentManager = getParentFragment().getChildFragmentManager();
        FavoritePagerAdapter favoritePagerAdapter = new FavoritePagerAdapter(fragmentManager, getLifecycle());
        viewPager2.setAdapter(favoritePagerAdapter);

        // The order of the tabs sets the page index each one opens: Services opens position 0 and
        // Users opens position 1.
        tabLayout.addTab(tabLayout.newTab().setText("Services"));
        tabLayout.addTab(tabLayout.newTab().setText("Users"));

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

        // Swiping selects the matching tab. Selecting a tab that is already selected only triggers
        // onTabReselected, so this cannot loop back into setCurrentItem.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });

    }

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.favorite_tab_layout);
        viewPager2 = view.findViewById(R.id.viewPager2);
    }

    /**
     * The cast requires the host activity to be MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) requireActivity()).unselectBottomNav();
    }

}
