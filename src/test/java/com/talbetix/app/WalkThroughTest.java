/*
 * Opens the walkthrough and checks its four-page pager and page indicator. It also checks the
 * first page's title against the walkthroughHead array, and that the two buttons start the login
 * and sign-up screens.
 */
package com.talbetix.app;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talbetix.app.activities.Login;
import com.talbetix.app.activities.Signup;
import com.talbetix.app.activities.WalkThrough;
import com.talbetix.app.widgets.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class WalkThroughTest extends AppTest {

    @Test
    public void pagesShowWithIndicatorAndButtonsOpenLoginAndSignup() {
        WalkThrough walk = Robolectric.buildActivity(WalkThrough.class).setup().get();
        ViewPager pager = walk.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertNotNull(walk.<CirclePageIndicator>findViewById(R.id.titles));
        String[] heads = walk.getResources().getStringArray(R.array.walkthroughHead);
        assertEquals(heads[0], ((TextView) pager.getChildAt(0).findViewById(R.id.walkTitle)).getText().toString());
        // false jumps without smooth scrolling, and idling the looper lets the pager settle before
        // the current item is read.
        pager.setCurrentItem(2, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());

        walk.findViewById(R.id.facebook_login).performClick();
        assertEquals(Login.class.getName(), shadowOf(walk).getNextStartedActivity().getComponent().getClassName());
        // The second click goes to a fresh walkthrough, so its started intent is read on its own.
        WalkThrough again = Robolectric.buildActivity(WalkThrough.class).setup().get();
        again.findViewById(R.id.googleplus_login).performClick();
        assertEquals(Signup.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
