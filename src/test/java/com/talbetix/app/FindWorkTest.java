/*
 * Shared helpers for tests that move through the app's screens and read its lists. Taps start
 * activities as intents that Robolectric only records. next() takes the last one, checks its
 * target and builds it through setup. The list helpers read rows either from the adapter or from
 * laid-out views. openMainOn, openProject and sendFixedProposal chain these to reach a given
 * screen in a known state. Several helpers take the recorded intent, so a test has to read each
 * one once.
 */
package com.talbetix.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.activities.SendProposal;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the finding-work tests: screens that a tap opens, and what a list shows. */
public abstract class FindWorkTest extends AppTest {

    /** Android creates the manifest's content providers when the app starts; Picasso's is one. */
    /** The activity that the last tap on this screen started, created and shown as Android would. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so a second call on the same
        // screen sees the following start, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** The text of one view in each row of the list, as its adapter shows them. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static List<String> column(RecyclerView list, int viewId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder is made and bound for every position, so rows that are not laid out,
            // or are off screen, are read too; an empty or missing adapter gives an empty list.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    /** A view of the row at this position of the list, once the list has laid it out. */
    protected static <V extends View> V inRow(RecyclerView list, int position, int viewId) {
        // findViewHolderForAdapterPosition is null until a layout pass places that row, which is
        // why it waits instead of reading at once.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    protected static int rows(RecyclerView list) {
        // A missing list or adapter counts as zero rows, so waitFor conditions can poll this
        // before the screen has set up its list.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A project's page, opened by its link, on its details tab once the details have arrived. */
    protected static ActivityController<ProjectDetails> openProject(int id) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gigmarket.example/project/" + id));
        ActivityController<ProjectDetails> details = Robolectric.buildActivity(ProjectDetails.class, link).setup();
        // On some layouts the details tab is not shown first; when its title view is absent, the
        // tab button is tapped to bring it in.
        if (details.get().findViewById(R.id.tvProjectTitle) == null) details.get().findViewById(R.id.btnProjectDetails).performClick();
        TextView title = details.get().findViewById(R.id.tvProjectTitle);
        // The title is filled only once the server's details arrive, so an empty title means the
        // page is not ready yet.
        waitFor(() -> title.getText().length() > 0);
        return details;
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Sends a fixed-price proposal from the project's page, without add-ons; returns the form
     * when the server has answered (a first proposal leaves the offer pop-up open on it).
     */
    protected static SendProposal sendFixedProposal(int projectId, String price, String deposit) {
        ActivityController<ProjectDetails> project = openProject(projectId);
        project.get().findViewById(R.id.btnSendProposal).performClick();
        SendProposal form = next(project.get(), SendProposal.class).get();
        type(form, R.id.etDetails, "A careful piece of work, delivered in two rounds with your feedback.");
        type(form, R.id.etHourRate, price);
        type(form, R.id.etDeposit, deposit);
        form.findViewById(R.id.btnSendProposal).performClick();
        // The pop-up after sending offers add-ons; this tap leaves without any, as the helper's
        // contract says.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.paySpecialTag).performClick();
        // Either the form closes, or on a first proposal the offer pop-up with its view-project
        // button appears; both mean the server answered.
        waitFor(() -> form.isFinishing() || ShadowDialog.getLatestDialog().findViewById(R.id.btnViewProject) != null);
        return form;
    }

    /** The main screen after log-in, moved by its bottom navigation to one of its destinations. */
    protected static ActivityController<MainActivity> openMainOn(int destination) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The bids counter is filled from the server, which shows that the logged-in main screen
        // has finished loading.
        waitFor(() -> ((TextView) main.get().findViewById(R.id.tvBids)).length() > 0);
        // what the screen started by itself (the location permission request) is not the user's doing
        while (shadowOf(main.get()).getNextStartedActivity() != null) continue;
        main.get().findViewById(R.id.bottom_nav_menu).findViewById(destination).performClick();
        // The bottom navigation's fragment change runs on the main looper, so idling lets the
        // destination appear before the controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The titles that the main screen's sent proposals list shows. */
    protected static List<String> sentProposalTitles() {
        RecyclerView list = openMainOn(R.id.nav_proposal_sent).get().findViewById(R.id.list);
        // Waits for at least one row, so an account with no sent proposals makes this wait time
        // out instead of returning an empty list.
        waitFor(() -> rows(list) > 0);
        return column(list, R.id.tvTitle);
    }
}
