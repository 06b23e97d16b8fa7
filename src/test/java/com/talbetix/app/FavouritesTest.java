/*
 * Checks the My Favorites screen, reached from the main screen's drawer, whose two tabs list
 * favourited services and favourited freelancers. Each test first favourites something on its own
 * page, a profile or a service opened by link, and waits for the toggle to confirm the server's
 * answer. It then opens the favourites screen with the same launcher intent and reads the tab's
 * list. The third test uses an account with no favourites and expects the empty-state text on both
 * tabs.
 */
package com.talbetix.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.ProfileDetail;
import com.talbetix.app.activities.ServiceDetail;
import com.talbetix.app.fragments.FavoriteServiceFragment;
import com.talbetix.app.fragments.FavoriteUserFragment;
import com.talbetix.app.fragments.MyFavoritesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class FavouritesTest extends ProfileAreaTest {

    /** The main screen that the launcher opened, then My Favorites from the drawer. */
    static NavHostFragment openMyFavourites(Intent fromLauncher) {
        // The launcher intent from startApp is used so the main screen starts as the logged-in app
        // would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromLauncher).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_favourites, 0);
        // The destination fragments live in this host's child manager, so every lookup that
        // follows goes through the returned host.
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        // Navigation commits asynchronously; until the primary fragment is the favourites screen,
        // its tabs and pages do not exist.
        waitFor(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof MyFavoritesFragment);
        return host;
    }

    @Test
    public void theUsersTabListsTheFreelancersFavouritedOnTheirProfiles() {
        Intent main = startApp("asha@example.com");
        ProfileDetail profile = openProfileLink(171);
        View favourite = profile.findViewById(R.id.btn_favorite);
        waitFor(() -> text(favourite).equals("Favourite"));
        favourite.performClick();
        // The label switching to Unfavourite is the sign that the server accepted the favourite,
        // which the Users tab then reads.
        waitFor(() -> text(favourite).equals("Unfavourite"));

        NavHostFragment host = openMyFavourites(main);
        View screen = host.getChildFragmentManager().getPrimaryNavigationFragment().getView();
        TabLayout tabs = screen.findViewById(R.id.favorite_tab_layout);
        // Tab index 1 is the Users tab and index 0 the Services tab; the services test relies on
        // Services being the one shown first.
        assertEquals("Users", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        waitFor(() -> page(host.getChildFragmentManager(), FavoriteUserFragment.class) != null);
        View users = page(host.getChildFragmentManager(), FavoriteUserFragment.class).getView();
        RecyclerView list = users.findViewById(R.id.favoriteUserRecycler);
        // getChildCount counts rows that are laid out, so this also waits for the list to draw its
        // single row.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Priya N.", text(list.getChildAt(0).findViewById(R.id.person_name)));
        assertEquals("UI/UX designer for mobile apps", text(list.getChildAt(0).findViewById(R.id.person_title)));
    }

    @Test
    public void theServicesTabListsTheServicesFavouritedOnTheirPages() {
        Intent main = startApp("asha@example.com");
        ServiceDetail service = Robolectric.buildActivity(ServiceDetail.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.gigmarket.example/service/3"))).setup().get();
        // On this page the button shown while the service is not yet favourited is unFavoriteBtn;
        // after the tap, favServiceBtn takes its place.
        waitFor(() -> service.findViewById(R.id.unFavoriteBtn).getVisibility() == View.VISIBLE);
        service.findViewById(R.id.unFavoriteBtn).performClick();
        waitFor(() -> service.findViewById(R.id.favServiceBtn).getVisibility() == View.VISIBLE);

        NavHostFragment host = openMyFavourites(main);
        // No tab is selected here, because the Services page is the one that opens by default.
        waitFor(() -> page(host.getChildFragmentManager(), FavoriteServiceFragment.class) != null);
        View services = page(host.getChildFragmentManager(), FavoriteServiceFragment.class).getView();
        RecyclerView list = services.findViewById(R.id.favoriteServiceRecycler);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("I will set up and tune your MySQL database", text(list.getChildAt(0).findViewById(R.id.tv_service_name)));
        // With one favourite, the empty-state text must be hidden, not just covered by the list.
        assertEquals(View.GONE, services.findViewById(R.id.noDataTxt).getVisibility());
    }

    @Test
    public void withoutFavouritesEachTabSaysSo() {
        NavHostFragment host = openMyFavourites(startApp("maria@example.com"));
        waitFor(() -> page(host.getChildFragmentManager(), FavoriteServiceFragment.class) != null);
        View services = page(host.getChildFragmentManager(), FavoriteServiceFragment.class).getView();
        // The empty-state text appears only after the service request answers, hence the wait
        // instead of an immediate check.
        waitFor(() -> services.findViewById(R.id.noDataTxt).getVisibility() == View.VISIBLE);
        ((TabLayout) host.getChildFragmentManager().getPrimaryNavigationFragment().getView()
                .findViewById(R.id.favorite_tab_layout)).getTabAt(1).select();
        waitFor(() -> page(host.getChildFragmentManager(), FavoriteUserFragment.class) != null);
        View users = page(host.getChildFragmentManager(), FavoriteUserFragment.class).getView();
        waitFor(() -> users.findViewById(R.id.noDataTxt).getVisibility() == View.VISIBLE);
    }
}
