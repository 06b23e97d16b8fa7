/*
 * Drives the freelancer profile screens in Robolectric against the test server's in-memory store,
 * checking both what the screens show and what lands in the stored user record. loaded builds a
 * screen through its full start-up and waits until its latest dialog is no longer showing, so
 * fields are read only after loading. text reads a TextView's current text, and pick opens a
 * picker sheet and taps one of its rows. Each test logs in first, because the screens load the
 * signed-in user's data.
 */
package com.talbetix.app;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talbetix.app.activities.EditProfile;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.Profile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AccountScreens {

    private static <T extends AppCompatActivity> T loaded(Class<T> screen) {
        T shown = Robolectric.buildActivity(screen).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return shown;
    }

    private static String text(AppCompatActivity screen, int view) {
        return screen.<TextView>findViewById(view).getText().toString();
    }

    /** Opens the picker behind the view and taps the row with this text. */
    private static void pick(AppCompatActivity screen, int view, String row) {
        click(screen, view);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Every DialogFragment on the screen is searched, and both pickers used here keep their
        // rows in a recycler with the timezoneRecycler id.
        for (Fragment sheet : screen.getSupportFragmentManager().getFragments()) {
            if (!(sheet instanceof DialogFragment)) continue;
            RecyclerView list = sheet.requireView().findViewById(R.id.timezoneRecycler);
            // A RecyclerView only creates views for rows that fit, so the list is measured and
            // laid out at 1080 by 8000 pixels to bring every row into existence before the loop
            // reads its children.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 8000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.title);
                if (title.getText().toString().equals(row)) title.performClick();
            }
        }
        // Idling lets the click's effects on the main thread finish before the field is compared
        // with the row text.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(row, text(screen, view));
    }

    @Test
    public void theBasicProfileAndEditsAreSavedAndShowOnTheNextLoad() {
        logIn("maria@example.com");
        // This is the live store record, so later reads see whatever the screens have saved into
        // it.
        JsonObject maria = server.store.find("users", 103);
        Profile profile = loaded(Profile.class);
        // Saving with an empty title must stop at a dialog asking for one.
        click(profile, R.id.btnSave);
        assertEquals("Please add a professional title that tells clients what you do.", dialogMessage());
        type(profile, R.id.etTitle, "Illustrator");
        type(profile, R.id.etRate, "30");
        type(profile, R.id.etBio, "Book covers and posters.");
        pick(profile, R.id.tvAvailability, "Part time");
        click(profile, R.id.btnSave);
        // A complete basic profile moves on to the main screen and stores the rate as the number
        // 30.
        assertEquals(MainActivity.class.getName(), nextScreen(profile).getComponent().getClassName());
        assertEquals(30, maria.get("rate").getAsInt());

        EditProfile edit = loaded(EditProfile.class);
        assertEquals("Illustrator", text(edit, R.id.etTitle));
        assertEquals("Part time", text(edit, R.id.tvAvailability));
        assertEquals("Maria", text(edit, R.id.etFirstName));
        type(edit, R.id.etCity, "Dallas");
        // The offset is what gets stored: choosing this label saves "-5". Reloading below shows
        // the same label again, so the screen maps the saved offset back to its label.
        pick(edit, R.id.tvTimeZone, "(UTC-05:00) Central Time (US & Canada) CDT");
        click(edit, R.id.btnSave);
        // The stored record is checked only once the edit screen is finishing, after its save has
        // gone through.
        waitFor(edit::isFinishing);
        assertEquals("-5", maria.get("timezone").getAsString());

        EditProfile again = loaded(EditProfile.class);
        assertEquals("Dallas", text(again, R.id.etCity));
        assertEquals("(UTC-05:00) Central Time (US & Canada) CDT", text(again, R.id.tvTimeZone));
        assertEquals("30", text(again, R.id.etRate));
    }

    @Test
    public void thePickerOpenWhenTheScreenTurnsClosesAndOpensAgain() {
        logIn("maria@example.com");
        // The ActivityController is kept so that the same screen can be recreated, as on a
        // rotation.
        ActivityController<Profile> profile = Robolectric.buildActivity(Profile.class).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(profile.get(), R.id.tvAvailability);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The screen is recreated while the availability picker is still open, so pick must then
        // find a picker that works on the new screen and writes into that screen's field.
        profile.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pick(profile.get(), R.id.tvAvailability, "Part time");
    }
}
