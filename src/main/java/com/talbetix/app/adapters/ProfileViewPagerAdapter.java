/*
 * Supplies three profile tabs to ViewPager2. Position 0 is OverviewsFragment with the "result"
 * string and "user_id", position 1 is ReviewsFragment with no arguments, and position 2 is
 * ServicesFragment with "user_id". Any other position returns an OverviewsFragment with no
 * arguments. ViewPager2 only asks for positions below getItemCount, so that branch is not reached
 * while the count stays 3.
 */
package com.talbetix.app.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.talbetix.app.fragments.OverviewsFragment;
import com.talbetix.app.fragments.ReviewsFragment;
import com.talbetix.app.fragments.ServicesFragment;

public class ProfileViewPagerAdapter extends FragmentStateAdapter {
    private final String result;
    private final int userId;

    public ProfileViewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle,String result,int userId) {
        super(fragmentManager, lifecycle);
        this.result=result;
        this.userId=userId;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if(position==0){
            Bundle bundle=new Bundle();
            Fragment fragment= new OverviewsFragment();
            bundle.putString("result",result);
            bundle.putInt("user_id",userId);
            fragment.setArguments(bundle);
            return fragment;

        }else if(position==1){
          return  new ReviewsFragment();
        }else if(position==2){
            Bundle bundle=new Bundle();
            Fragment fragment= new ServicesFragment();
            bundle.putInt("user_id",userId);
            fragment.setArguments(bundle);
          return  fragment;
        }else{
            return new OverviewsFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Must match the number of branches in createFragment. Raising it would expose
        // argument-less overview pages.
        return 3;
    }
}
