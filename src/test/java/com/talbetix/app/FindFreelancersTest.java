/*
 * Drives the client's freelancer list in MainActivity under Robolectric: the list loads, the
 * Filter screen is opened from the toolbar menu, a country is picked in its token field and
 * applied, and then the list and the stored preferences are checked. The pick helper adds a token
 * the way choosing it from the field would. Each test pauses the main activity before Filter
 * opens, so it is in the background while Filter is in front. Filter choices reach the list only
 * through the shared preferences keys freeFilterCountry, freeFilterMinVal and freeFilterMaxVal.
 */
package com.talbetix.app;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.activities.Filter;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.ProfileDetail;
import com.talbetix.app.models.Person;
import com.talbetix.app.widgets.SkillsCompletionView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hiring: finding freelancers, with the filter; a freelancer opens the profile. */
public class FindFreelancersTest extends HiringTest {

    /** A token picked in a token field, as choosing it from the field's list does. */
    static void pick(SkillsCompletionView field, Person token) {
        // a tap on the field focuses it (the test host keeps the activity's focus by hand)
        field.requestFocus();
        // The field is made the activity's focused view before the token is added, so the add
        // happens on the field being edited, as after a real tap.
        shadowOf((android.app.Activity) field.getContext()).setCurrentFocus(field);
        field.addObjectSync(token);
        // Idling the main looper runs the work posted by the token add before the caller reads the
        // field or taps Apply.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theListFollowsTheFilterAndAFreelancerOpensTheProfile() {
        // The RecyclerView is taken once from the activity, and the later waits read that same
        // instance across pause and resume.
        ActivityController<MainActivity> main = openClientMainOn(R.id.nav_freelancers_list);
        RecyclerView list = main.get().findViewById(R.id.rv);
        // The list fills asynchronously, so names are read only once at least four rows are
        // present.
        waitFor(() -> rows(list) >= 4);
        List<String> names = column(list, R.id.person_name);
        assertTrue(names.containsAll(List.of("Asha V.", "Maria L.", "Vikram P.", "Lena F.")));
        // the online lookup marks who is online and leaves the verified marks as they were
        int asha = names.indexOf("Asha V."), vikram = names.indexOf("Vikram P.");
        // The online marker comes from a separate lookup, so the test waits for it; the verified
        // marks are read only afterwards, which shows the lookup left them unchanged.
        waitFor(() -> bound(list, asha, R.id.onlineOfflineFreelancer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bound(list, asha, R.id.ivverified).getVisibility());
        assertEquals(View.VISIBLE, bound(list, vikram, R.id.ivverified).getVisibility());

        ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_filter, 0);
        // Pausing the main activity stands for it going behind Filter; resume after Apply lets the
        // later waits see how it reacts to the new filter.
        main.pause();
        Filter filter = nextScreen(main.get(), Filter.class);
        // Germany is picked with code DE, and Apply must store the code, not the display name.
        pick(filter.findViewById(R.id.countries), new Person("Germany", "DE"));
        filter.findViewById(R.id.bt_apply).performClick();
        assertEquals("DE", prefs().getString("freeFilterCountry", ""));
        main.resume();
        // With only DE in the filter, one row remains; its badge column and the visible
        // tvFilterMsg notice are checked next.
        waitFor(() -> rows(list) == 1);
        assertEquals(List.of("Lena F."), column(list, R.id.person_name));
        assertEquals(List.of("Rising Talent"), column(list, R.id.talent_badge));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.tvFilterMsg).getVisibility());

        // Tapping the only row's card starts ProfileDetail and leaves that freelancer's id, 162,
        // under freelancer_id.
        bound(list, 0, R.id.cv).performClick();
        assertEquals(ProfileDetail.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(162, prefs().getInt("freelancer_id", 0));
    }

    @Test
    public void theFilterReopenedAndAppliedUnchangedKeepsItsCountriesAndRate() {
        ActivityController<MainActivity> main = openClientMainOn(R.id.nav_freelancers_list);
        RecyclerView list = main.get().findViewById(R.id.rv);
        waitFor(() -> rows(list) >= 4);
        // as an earlier Apply left it: Germany, 1000-3000 an hour
        prefs().edit().putString("filterApplied", "1").putString("freeFilterCountry", "DE")
                .putString("freeFilterMinVal", "1000").putString("freeFilterMaxVal", "3000").commit();

        ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_filter, 0);
        // Filter opens after the three values were written, so it starts from them; Apply with
        // nothing touched must write the same values back.
        main.pause();
        Filter filter = nextScreen(main.get(), Filter.class);
        filter.findViewById(R.id.bt_apply).performClick();
        assertEquals("DE", prefs().getString("freeFilterCountry", ""));
        assertEquals("1000", prefs().getString("freeFilterMinVal", ""));
        assertEquals("3000", prefs().getString("freeFilterMaxVal", ""));
        main.resume();
        // With DE and a rate of 1000 to 3000, one row is expected after resume.
        waitFor(() -> rows(list) == 1);
        assertEquals(List.of("Lena F."), column(list, R.id.person_name));
    }

    @Test
    public void aCountryRemovedAfterTheScreenTurnsLeavesTheOthersPicked() {
        ActivityController<MainActivity> main = openClientMainOn(R.id.nav_freelancers_list);
        waitFor(() -> rows(main.get().findViewById(R.id.rv)) >= 4);
        ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_filter, 0);
        main.pause();
        // The controller is kept, not only the activity, so Filter can be recreated as it is when
        // the screen turns.
        ActivityController<Filter> filter = next(main.get(), Filter.class);
        pick(filter.get().findViewById(R.id.countries), new Person("India", "IN"));
        // recreate rebuilds the activity, so the countries field is looked up again; the old view
        // belongs to the destroyed instance.
        filter.recreate();
        SkillsCompletionView countries = filter.get().findViewById(R.id.countries);
        pick(countries, new Person("Germany", "DE"));
        // India, picked before the screen turned, is taken out again
        Person india = countries.getObjects().get(0);
        // India must still be the first token after recreation, ahead of Germany, for the removal
        // to take the right one.
        assertEquals("India", india.name);
        // The removal is synchronous and the looper is idled before Apply, so only DE is left to
        // be stored.
        countries.removeObjectSync(india);
        shadowOf(Looper.getMainLooper()).idle();
        filter.get().findViewById(R.id.bt_apply).performClick();
        assertEquals("DE", prefs().getString("freeFilterCountry", ""));
    }
}
