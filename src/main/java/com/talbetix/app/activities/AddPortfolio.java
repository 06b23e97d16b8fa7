package com.talbetix.app.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.talbetix.app.R;
import com.talbetix.app.fragments.AddPortfolioFirstFragment;

/**
 * Hosts the two steps of adding a portfolio item: AddPortfolioFirstFragment (title, skills, tags,
 * files) and then AddPortfolioSecondFragment (description and save). Each step sets its own
 * toolbar as the action bar.
 */
public class AddPortfolio extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_portfolio);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.portfolio_container, new AddPortfolioFirstFragment(), "first")
                    .commit();
        }
    }

    /** Shows the given step; Back returns to the one before. */
    public void loadFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.portfolio_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
