package com.talbetix.app;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import com.facebook.FacebookSdk;
import com.google.android.material.navigation.NavigationView;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.ProfileDetail;
import com.talbetix.app.activities.SplashActivity;
import com.talbetix.app.fragments.MyProfileFragment;
import com.talbetix.app.fragments.OverviewsFragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The profile area's tests: what a started app process has, and the ways into its screens. */
public abstract class ProfileAreaTest extends AppTest {

    /**
     * What a process has from its start: the Facebook SDK started with this application (the
     * education and experience lists read their preferences through it; the SDK would keep the
     * first test's application).
     */
    @Before
    public void startFacebookSdkWithThisApplication() throws ReflectiveOperationException {
        Field context = FacebookSdk.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /** Logged in, the app from its launcher, which stores the device's time zone; the main screen's intent. */
    Intent startApp(String email) {
        logIn(email);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    /** A link, as Android hands it to the screen whose intent filter takes it. */
    static Intent link(String url, Class<?> screen) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo taker = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(screen.getName(), taker.activityInfo.name);
        return link.setClassName(taker.activityInfo.packageName, taker.activityInfo.name);
    }

    /** The profile that a public profile link opens. */
    static ProfileDetail openProfileLink(int userId) {
        Intent link = link("https://www.gigmarket.example/freelancers/" + userId, ProfileDetail.class);
        ProfileDetail screen = Robolectric.buildActivity(ProfileDetail.class, link).setup().get();
        waitFor(() -> text(screen.findViewById(R.id.person_name)).length() > 0);
        return screen;
    }

    /** The main screen, from the launcher, then My Profile from the drawer; its overview. */
    View openMyProfile(String email) {
        return myProfileOverview(openMyProfileScreen(email).get());
    }

    /** The main screen, from the launcher, with My Profile chosen from the drawer. */
    ActivityController<MainActivity> openMyProfileScreen(String email) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, startApp(email)).setup();
        waitFor(() -> prefs().getInt("my_profile_id", 0) != 0);
        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_myaccount_home, 0);
        return main;
    }

    /** The main screen opened by this intent, which shows My Profile; its overview. */
    static View reopenMain(Intent intent) {
        return myProfileOverview(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
    }

    static View myProfileOverview(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        waitFor(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof MyProfileFragment
                && page(host.getChildFragmentManager(), OverviewsFragment.class) != null);
        return page(host.getChildFragmentManager(), OverviewsFragment.class).getView();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The page of a pager (or other fragment of the manager) of this type whose view is made. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) if (type.isInstance(f) && f.getView() != null) return (T) f;
        return null;
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
