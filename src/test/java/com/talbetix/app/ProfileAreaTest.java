package com.talbetix.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.FacebookSdk;
import com.squareup.picasso.PicassoProvider;
import com.talbetix.app.activities.ProfileDetail;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.TimeZone;

/** The profile area's tests: what a started app process has, and the ways into its screens. */
public abstract class ProfileAreaTest extends AppTest {

    /**
     * What a process has from its start: Picasso's provider from the manifest, and the Facebook SDK
     * started with this application (the education and experience lists read their preferences
     * through it; the SDK would keep the first test's application).
     */
    @Before
    public void startProcess() throws ReflectiveOperationException {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Field context = FacebookSdk.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /** The profile that a public profile link opens, as the logged-in user (time zone as SplashActivity stores it). */
    static ProfileDetail openProfileLink(int userId) {
        TimeZone tz = TimeZone.getDefault();
        prefs().edit().putString("tvTimeZone", tz.getDisplayName(false, TimeZone.SHORT) + " " + tz.getID()).commit();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gigmarket.example/freelancers/" + userId));
        ProfileDetail screen = Robolectric.buildActivity(ProfileDetail.class, link).setup().get();
        waitFor(() -> text(screen.findViewById(R.id.person_name)).length() > 0);
        return screen;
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
