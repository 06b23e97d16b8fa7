/*
 * Exercises the user's own profile overview: education and experience entries are added through
 * dialog forms whose year and month fields open list pickers, entries are deleted, and deletes are
 * tried while the list is refreshed, after the screen is left, and with the server stopped. The
 * pick helper and fillCurrentJob take the latest dialog shown, so each must be called right after
 * the click that opens its form or picker; type works on the form it is given. Server-side changes
 * are checked by opening the profile again and reading the reloaded lists.
 */
package com.talbetix.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.activities.EditProfile;
import com.talbetix.app.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyProfileTest extends ProfileAreaTest {

    /** Opens the picker of a year or month field and picks the item that shows this text. */
    static void pick(View field, String item) {
        // The click opens the picker as an AlertDialog, which becomes the latest dialog; items are
        // compared by their list value, so the text must match exactly, such as 2018 or April.
        field.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < picker.getListView().getCount(); i++) {
            if (item.equals(picker.getListView().getItemAtPosition(i))) {
                // Clicking through the shadow runs the dialog's item handling as a tap on that row
                // would.
                shadowOf(picker).clickOnItem(i);
                return;
            }
        }
        // An item missing from the list fails the test at once instead of leaving the field
        // unchanged.
        throw new AssertionError("no " + item);
    }

    /**
     * Sets only the text of a form field by id; year and month fields are filled with pick
     * instead.
     */
    static void type(Dialog form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    @Test
    public void educationAndExperienceAreAddedWithThePickersAndDeleted() {
        // openMyProfile returns the overview; its root view is used to reach the name and the edit
        // button, which sit outside it.
        View overview = openMyProfile("asha@example.com");
        View screen = overview.getRootView();
        assertEquals("Asha V.", text(screen.findViewById(R.id.person_name)));
        assertEquals(View.GONE, screen.findViewById(R.id.connective_section).getVisibility());
        screen.findViewById(R.id.hireOrEditProfileBtn).performClick();
        // The started activity is read from the application's shadow, not from an activity's.
        assertEquals(EditProfile.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getClassName());

        RecyclerView education = overview.findViewById(R.id.education_recycler);
        // One education entry is expected at first, so a successful add makes two.
        waitFor(() -> education.getAdapter().getItemCount() == 1);
        overview.findViewById(R.id.addEducation).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, R.id.et_id_institute, "IIT Bombay");
        type(form, R.id.et_id_field, "Design");
        type(form, R.id.et_id_degree, "M.Des.");
        pick(form.findViewById(R.id.startYear), "2018");
        pick(form.findViewById(R.id.endYear_), "2020");
        assertEquals("2018", text(form.findViewById(R.id.startYear)));
        assertEquals("2020", text(form.findViewById(R.id.endYear_)));
        form.findViewById(R.id.btn_id_save).performClick();
        // The wait needs both the second entry counted and the form closed.
        waitFor(() -> education.getAdapter().getItemCount() == 2 && !form.isShowing());

        // Rows are read only after the section's layout is tapped and both children are laid out;
        // before that, only the adapter count is checked.
        overview.findViewById(R.id.education_layout).performClick();
        waitFor(() -> education.getChildCount() == 2);
        assertEquals("IIT Bombay", text(education.getChildAt(1).findViewById(R.id.educationName)));
        // The start year view carries the separator, so with the years 2018 and 2020 it reads 2018
        // followed by a dash and a space.
        assertEquals("2018 - ", text(education.getChildAt(1).findViewById(R.id.startYearEduTxt)));
        // Deleting row 0, the original entry, leaves the new institute entry, which is checked
        // again after reloading.
        education.getChildAt(0).findViewById(R.id.deleteEducationBtn).performClick();
        waitFor(() -> education.getAdapter().getItemCount() == 1);
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());

        RecyclerView experience = overview.findViewById(R.id.experience_recycler);
        waitFor(() -> experience.getAdapter().getItemCount() == 1);
        // With currentlyWorking checked by fillCurrentJob, layoutSwitch must be hidden.
        Dialog job = fillCurrentJob(overview);
        assertEquals(View.GONE, job.findViewById(R.id.layoutSwitch).getVisibility());
        job.findViewById(R.id.btn_id_save).performClick();
        waitFor(() -> experience.getAdapter().getItemCount() == 2);
        overview.findViewById(R.id.Experience_Layout).performClick();
        waitFor(() -> experience.getChildCount() == 2);
        View added = experience.getChildAt(1);
        // For a current job the start month shows as Apr, and Currently Working is shown for the
        // end date.
        assertEquals("Apr - ", text(added.findViewById(R.id.experience_start_month_txt)));
        assertEquals("Currently Working", text(added.findViewById(R.id.experience_currently_working_txt)));
        // Deleting the added job brings the experience count back to one.
        added.findViewById(R.id.experience_delete_img).performClick();
        waitFor(() -> experience.getAdapter().getItemCount() == 1);

        // the server kept the changes: the next load of the profile shows them
        View reloaded = openMyProfile("asha@example.com");
        RecyclerView educationAgain = reloaded.findViewById(R.id.education_recycler);
        reloaded.findViewById(R.id.education_layout).performClick();
        // After reloading, only the added institute entry is left, which shows the server kept
        // both the add and the delete.
        waitFor(() -> educationAgain.getChildCount() == 1);
        assertEquals("IIT Bombay", text(educationAgain.getChildAt(0).findViewById(R.id.educationName)));
    }

    /** Opens the add-experience form and fills it for a current job, Lead designer at Studio Nine since April 2021. */
    static Dialog fillCurrentJob(View overview) {
        // The form is returned unsaved, so callers can check it before they tap save.
        overview.findViewById(R.id.addExperience).performClick();
        Dialog job = ShadowDialog.getLatestDialog();
        type(job, R.id.et_id_company, "Studio Nine");
        type(job, R.id.et_id_designation, "Lead designer");
        type(job, R.id.et_id_location, "Pune");
        pick(job.findViewById(R.id.et_id_startMonth), "April");
        pick(job.findViewById(R.id.et_id_startYear), "2021");
        ((CheckBox) job.findViewById(R.id.currentlyWorking)).setChecked(true);
        return job;
    }

    @Test
    public void aDeleteTappedWhileTheExperienceListIsRefreshedDeletesNoOtherEntry() {
        View overview = openMyProfile("asha@example.com");
        RecyclerView experience = overview.findViewById(R.id.experience_recycler);
        waitFor(() -> experience.getAdapter().getItemCount() == 1);
        Dialog job = fillCurrentJob(overview);
        job.findViewById(R.id.btn_id_save).performClick();
        waitFor(() -> experience.getAdapter().getItemCount() == 2);
        overview.findViewById(R.id.Experience_Layout).performClick();
        waitFor(() -> experience.getChildCount() == 2);

        // the list is refreshed, as after each add or delete, and the first row's delete is tapped before it is laid out again
        experience.getAdapter().notifyDataSetChanged();
        // This first tap is made on a row whose binding is stale after notifyDataSetChanged.
        experience.getChildAt(0).findViewById(R.id.experience_delete_img).performClick();
        waitFor(() -> experience.findViewHolderForAdapterPosition(0) != null);
        // After the relayout, row 0 is tapped again; exactly one entry, the added Lead designer,
        // must then remain, so only one delete took effect, on the seeded first entry.
        experience.getChildAt(0).findViewById(R.id.experience_delete_img).performClick();
        waitFor(() -> experience.getAdapter().getItemCount() == 1 && experience.getChildCount() == 1);
        assertEquals("Lead designer", text(experience.getChildAt(0).findViewById(R.id.experience_designation_txt)));
    }

    /** An entry's delete answered only after the profile has been left. */
    @Test
    public void leavingTheProfileBeforeADeleteIsAnsweredKeepsTheAppRunning() throws Exception {
        // The controller is kept, so the activity can be destroyed while the delete is pending.
        ActivityController<MainActivity> main = openMyProfileScreen("asha@example.com");
        View overview = myProfileOverview(main.get());
        RecyclerView education = overview.findViewById(R.id.education_recycler);
        waitFor(() -> education.getAdapter().getItemCount() == 1);
        overview.findViewById(R.id.education_layout).performClick();
        waitFor(() -> education.getChildCount() == 1);
        // Holding the store's lock keeps the server from answering the delete until the activity
        // has been paused, stopped and destroyed.
        synchronized (server.store) {
            education.getChildAt(0).findViewById(R.id.deleteEducationBtn).performClick();
            main.pause().stop().destroy();
        }
        // waitForReplies lets the delayed reply arrive and idle runs its callbacks; the test
        // passes if none of them throws.
        waitForReplies();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void entriesAreKeptWhenTheirDeleteCannotReachTheServer() throws Exception {
        View overview = openMyProfile("asha@example.com");
        RecyclerView education = overview.findViewById(R.id.education_recycler);
        RecyclerView experience = overview.findViewById(R.id.experience_recycler);
        waitFor(() -> education.getAdapter().getItemCount() == 1 && experience.getAdapter().getItemCount() == 1);
        overview.findViewById(R.id.education_layout).performClick();
        overview.findViewById(R.id.Experience_Layout).performClick();
        waitFor(() -> education.getChildCount() == 1 && experience.getChildCount() == 1);
        // With the server stopped, both deletes fail; each must show a toast containing Could not
        // reach the server and leave its entry in place.
        server.stop();
        education.getChildAt(0).findViewById(R.id.deleteEducationBtn).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Could not reach the server"));
        // The toast is reset, so the second wait cannot pass on the first delete's toast.
        ShadowToast.reset();
        experience.getChildAt(0).findViewById(R.id.experience_delete_img).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Could not reach the server"));
        assertEquals(1, education.getAdapter().getItemCount());
        assertEquals(1, experience.getAdapter().getItemCount());
        // The server is started again on its usual port, so later tests can reach it.
        server.start(server.PORT);
    }

    @Test
    public void entriesWithAnEmptyRequiredFieldOrYearsOutOfOrderAreRefused() {
        View overview = openMyProfile("asha@example.com");
        RecyclerView education = overview.findViewById(R.id.education_recycler);
        waitFor(() -> education.getAdapter().getItemCount() == 1);
        overview.findViewById(R.id.addEducation).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, R.id.et_id_institute, "IIT Bombay");
        type(form, R.id.et_id_degree, "M.Des.");
        // Saving with the field of study empty marks that field Required and keeps the form open.
        form.findViewById(R.id.btn_id_save).performClick();
        assertEquals("Required", ((EditText) form.findViewById(R.id.et_id_field)).getError().toString());
        type(form, R.id.et_id_field, "Design");
        pick(form.findViewById(R.id.startYear), "2018");
        // An end year before the start year is refused at once: a toast is shown and the end year
        // field is cleared, so the next save reports it as Required and the form stays open.
        pick(form.findViewById(R.id.endYear_), "2016");
        assertEquals("End year should be greater then start year", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form.findViewById(R.id.endYear_)));
        form.findViewById(R.id.btn_id_save).performClick();
        assertEquals("Required", ((EditText) form.findViewById(R.id.endYear_)).getError().toString());
        assertTrue(form.isShowing());

        // the experience form sends no entry without a company, whether or not the job is current: it stays open
        RecyclerView experience = overview.findViewById(R.id.experience_recycler);
        overview.findViewById(R.id.addExperience).performClick();
        Dialog job = ShadowDialog.getLatestDialog();
        type(job, R.id.et_id_designation, "Lead designer");
        type(job, R.id.et_id_location, "Pune");
        pick(job.findViewById(R.id.et_id_startMonth), "April");
        pick(job.findViewById(R.id.et_id_startYear), "2019");
        pick(job.findViewById(R.id.et_id_endMonth), "May");
        // The start of April 2019 and the end in May of the current year keep the dates in order,
        // so only the missing company should block the save.
        pick(job.findViewById(R.id.et_id_endYear), String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        job.findViewById(R.id.btn_id_save).performClick();
        assertEquals("Required", ((EditText) job.findViewById(R.id.et_id_company)).getError().toString());
        assertTrue(job.isShowing());
        ((CheckBox) job.findViewById(R.id.currentlyWorking)).setChecked(true);
        // With currentlyWorking checked, the end date no longer applies, yet without a company the
        // form still stays open and the list keeps only the seeded Android Developer entry.
        job.findViewById(R.id.btn_id_save).performClick();
        assertTrue(job.isShowing());
        waitFor(() -> experience.getAdapter().getItemCount() == 1);
        overview.findViewById(R.id.Experience_Layout).performClick();
        waitFor(() -> experience.getChildCount() == 1);
        assertEquals("Android Developer", text(experience.getChildAt(0).findViewById(R.id.experience_designation_txt)));
    }
}
