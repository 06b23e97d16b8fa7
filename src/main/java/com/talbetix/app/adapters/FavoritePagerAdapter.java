/*
 * Supplies the two pages of a ViewPager2. Position 0 is a FavoriteServiceFragment and position 1 a
 * FavoriteUserFragment. Each call creates a new fragment, and any other position falls back to the
 * service fragment.
 */
package com.talbetix.app.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.talbetix.app.fragments.FavoriteServiceFragment;
import com.talbetix.app.fragments.FavoriteUserFragment;

public class FavoritePagerAdapter extends FragmentStateAdapter {

    public FavoritePagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == 0){
            return new FavoriteServiceFragment();
        }else if (position == 1){
            return new FavoriteUserFragment();
        }
        return new FavoriteServiceFragment();
    }

    @Override
    public int getItemCount() {
        // This count limits positions to 0 and 1, so the fallback in createFragment is not reached
        // through the pager.
        return 2;
    }
}
