package com.talbetix.app;

import android.os.Looper;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.ProfileDetail;
import com.talbetix.app.activities.SplashActivity;
import com.talbetix.app.fragments.FavoriteUserFragment;
import com.talbetix.app.fragments.MyFavoritesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FavouritesTest extends ProfileAreaTest {

    /** From the launcher to the main screen, then My Favorites from the drawer. */
    static NavHostFragment openMyFavourites() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_favourites, 0);
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        waitFor(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof MyFavoritesFragment);
        return host;
    }

    @Test
    public void theUsersTabListsTheFreelancersFavouritedOnTheirProfiles() {
        logIn("asha@example.com");
        ProfileDetail profile = openProfileLink(171);
        View favourite = profile.findViewById(R.id.btn_favorite);
        waitFor(() -> text(favourite).equals("Favourite"));
        favourite.performClick();
        waitFor(() -> text(favourite).equals("Unfavourite"));

        NavHostFragment host = openMyFavourites();
        View screen = host.getChildFragmentManager().getPrimaryNavigationFragment().getView();
        TabLayout tabs = screen.findViewById(R.id.favorite_tab_layout);
        assertEquals("Users", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        waitFor(() -> page(host.getChildFragmentManager(), FavoriteUserFragment.class) != null);
        View users = page(host.getChildFragmentManager(), FavoriteUserFragment.class).getView();
        RecyclerView list = users.findViewById(R.id.favoriteUserRecycler);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Priya N.", text(list.getChildAt(0).findViewById(R.id.person_name)));
        assertEquals("UI/UX designer for mobile apps", text(list.getChildAt(0).findViewById(R.id.person_title)));
    }
}
