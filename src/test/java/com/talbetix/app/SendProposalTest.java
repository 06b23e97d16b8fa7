/*
 * Drives the proposal forms opened from a project's page against the in-memory server: fields are
 * typed, send is clicked, refusals are read from toasts, and accepted proposals are read from the
 * server's store. Files reach a form through the system picker, which is answered with a file
 * written to the cache directory, and they then appear as rows of the upload list. An accepted
 * form opens the add-on dialog, which leads either to the checkout or to the offer pop-up and back
 * to the project's page.
 */
package com.talbetix.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.activities.SendHourlyProposal;
import com.talbetix.app.activities.SendProposal;
import com.talbetix.app.activities.TLOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SendProposalTest extends FindWorkTest {

    private static void send(Activity form, String refusal) {
        // Resetting first makes sure the toast read below was raised by this click and not an
        // earlier one.
        ShadowToast.reset();
        form.findViewById(R.id.btnSendProposal).performClick();
        // With a null refusal nothing is checked, and the caller goes on to the dialog that a
        // valid form shows.
        if (refusal != null) assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(refusal));
    }

    /** Picks a file in the system's file picker; the screen starts uploading it. */
    private static void pick(Activity form, String name) throws Exception {
        // Permission is granted before the click so the picker opens instead of a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // This 35-character ASCII text becomes the upload's size on the server, 35 bytes.
        Files.writeString(file.toPath(), "The plan of the work, week by week.");
        form.findViewById(R.id.fileChooser).performClick();
        // The picker was started for a result; answering it with the file's URI hands the file to
        // the form's result handling.
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Picks a file in the system's file picker; the screen uploads it and lists it. */
    private static void attach(Activity form, String name) throws Exception {
        pick(form, name);
        RecyclerView files = form.findViewById(R.id.rvFileUploads);
        // Waits for the uploaded file's row, then checks that the list holds only this name.
        waitFor(() -> rows(files) == 1);
        assertEquals(List.of(name), column(files, R.id.tv_filename));
    }

    private JsonObject proposalOf(int userId, int projectId) {
        // Returns the first stored proposal by that freelancer for that project, or null when none
        // exists yet.
        return server.store.where("proposals", r -> r.get("freelancer_id").getAsInt() == userId
                && r.get("job_id").getAsInt() == projectId).stream().findFirst().orElse(null);
    }

    private static SendHourlyProposal hourlyForm(int projectId) {
        ActivityController<ProjectDetails> project = openProject(projectId);
        project.get().findViewById(R.id.btnSendProposal).performClick();
        // next takes the form activity started by the project's page and builds it.
        return next(project.get(), SendHourlyProposal.class).get();
    }

    @Test
    public void hourlyProposalWithAFileAndAnAddOnIsStoredAndOpensTheCheckout() throws Exception {
        logIn("asha@example.com");
        // the time zone that the start screen stores (the proposals tab shows the sent proposal's time)
        prefs().edit().putString("tvTimeZone", "IST Asia/Kolkata").commit();
        SendHourlyProposal form = hourlyForm(1);
        assertEquals("Budget: ₹ 800/Hour", text(form, R.id.tvEmpHBudget));

        type(form, R.id.etHourRate, "300");
        type(form, R.id.etHours, "10");
        type(form, R.id.etDetails, "Kotlin developer; I built two delivery apps with live rider tracking.");
        // A rate of 300 is refused; the 400.0 minimum is half of the 800 hourly budget shown
        // above.
        send(form, "Hourly rate must be greater than 400.0 INR");
        type(form, R.id.etHourRate, "900");
        // The total is rate times hours: 900 × 10 gives 9000.0.
        assertEquals("9000.0", text(form, R.id.etTotal));
        type(form, R.id.etDeposit, "1000");
        // A deposit of 1000 is refused; 2250.0 is a quarter of the 9000 total.
        send(form, "Minimum deposit amount must be greater than 2250.0 INR");
        // Refused sends leave nothing on the server.
        assertEquals(null, proposalOf(101, 1));

        attach(form, "plan.txt");
        type(form, R.id.etDeposit, "2500");
        // A valid form shows the add-on dialog instead of a toast.
        send(form, null);
        AlertDialog addOns = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) addOns.findViewById(R.id.checkElite)).setChecked(true);
        // Checking the elite add-on brings the dialog's bill to ₹ 50.
        assertEquals("₹ 50", text(addOns, R.id.billingmt));
        addOns.findViewById(R.id.paySpecialTag).performClick();

        // The proposal must be stored and the form closing before the checkout is examined.
        waitFor(() -> proposalOf(101, 1) != null && form.isFinishing());
        JsonObject proposal = proposalOf(101, 1);
        assertEquals(9000, proposal.get("amount").getAsInt());
        assertEquals(2500, proposal.get("deposit").getAsInt());
        assertEquals(10, proposal.get("working_hours").getAsInt());
        // The attachments array holds upload ids, which are looked up in the uploads table.
        JsonObject upload = server.store.find("uploads", proposal.getAsJsonArray("attachments").get(0).getAsInt());
        assertEquals("plan.txt", upload.get("fileName").getAsString());
        assertEquals(35, upload.get("size").getAsInt());
        assertTrue(proposal.getAsJsonObject("addons_due").get("sponsored").getAsBoolean());
        // the checkout opens alone (the project's page is still below); the wallet pays the elite add-on
        assertEquals("proposaladdon", prefs().getString("ordertype", ""));
        assertEquals(proposal.get("id").getAsString(), prefs().getString("actionID", ""));
        // Besides the checkout, the form's next started activity is a chooser.
        TLOrder checkout = next(form, TLOrder.class).get();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(form).getNextStartedActivity().getAction());
        waitFor(() -> text(checkout, R.id.tvCost).length() > 0);
        assertEquals("₹ 50", text(checkout, R.id.tvCost));
        checkout.findViewById(R.id.btnPay).performClick();
        // The test waits only until paying starts some activity, then reopens the project.
        waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        openProject(1);
        assertTrue(proposal.get("sponsored").getAsBoolean());
        assertEquals(List.of("Android app for a food delivery startup"), sentProposalTitles());
    }

    /**
     * Reads a TextView inside a dialog, for the add-on dialog's bill.
     */
    private static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void fixedPriceProposalIsStoredShowsInSentProposalsAndBringsSimilarProjects() {
        logIn("asha@example.com");
        // the time zone that the start screen stores (the proposals tab shows the sent proposal's time)
        prefs().edit().putString("tvTimeZone", "IST Asia/Kolkata").commit();
        ActivityController<ProjectDetails> project = openProject(2);
        project.get().findViewById(R.id.btnSendProposal).performClick();
        // The project's page is paused and stopped, as it would be when covered by the form; the
        // restart and resume further down then take it through its return path.
        project.pause().stop();
        SendProposal form = next(project.get(), SendProposal.class).get();
        assertEquals("Budget: ₹ 15000 (fixed price)", text(form, R.id.tvEmpHBudget));
        // The hours row is hidden for a fixed-price project.
        assertEquals(View.GONE, form.findViewById(R.id.llHours).getVisibility());

        type(form, R.id.etDetails, "A logo in three warm colours, with a packet and a web shop version.");
        type(form, R.id.etHourRate, "7000");
        // A price of 7000 is refused; 7500.0 is half of the 15000 budget.
        send(form, "must be greater than 7500.0 INR");
        type(form, R.id.etHourRate, "12000");
        // Without hours the total equals the price, 12000.0.
        assertEquals("12000.0", text(form, R.id.etTotal));
        type(form, R.id.etDeposit, "3000");
        send(form, null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.paySpecialTag).performClick();

        // the first proposal: the offer pop-up, whose other button goes back to the project
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnViewProject) != null);
        JsonObject proposal = proposalOf(101, 2);
        assertEquals(12000, proposal.get("amount").getAsInt());
        assertEquals(3000, proposal.get("deposit").getAsInt());
        // A fixed-price proposal is stored with zero working hours.
        assertEquals(0, proposal.get("working_hours").getAsInt());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnViewProject).performClick();
        assertEquals(ProjectDetails.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The button starts the project's page and closes the form.
        assertTrue(form.isFinishing());

        // back on the project's page: similar projects, and no second proposal
        project.restart().resume();
        // Back on the page, a dialog lists similar projects.
        RecyclerView similar = ShadowDialog.getLatestDialog().findViewById(R.id.rv_projects);
        waitFor(() -> rows(similar) > 0);
        assertEquals(List.of("Android app for a food delivery startup", "Flutter app for a gym", "UI design for a travel app"),
                column(similar, R.id.project_name_list));
        assertEquals(List.of("Logo for an organic tea brand"), sentProposalTitles());
        ProjectDetails again = openProject(2).get();
        // A fresh page for project 2 hides the send button because a proposal now exists.
        waitFor(() -> again.findViewById(R.id.btnSendProposal).getVisibility() == View.GONE);
    }

    @Test
    public void aFilePickedAfterLeavingDuringAnUploadIsUploadedToo() throws Exception {
        logIn("asha@example.com");
        ActivityController<ProjectDetails> project = openProject(4);
        project.get().findViewById(R.id.btnSendProposal).performClick();
        ActivityController<SendHourlyProposal> form = next(project.get(), SendHourlyProposal.class);
        pick(form.get(), "plan.txt");
        // the user leaves while "Uploading..." shows, comes back and picks another file
        form.pause().stop();
        form.restart().resume();
        RecyclerView files = form.get().findViewById(R.id.rvFileUploads);
        waitFor(() -> rows(files) == 1);
        pick(form.get(), "budget.txt");
        // The second pick adds a row after the first, so the list keeps pick order.
        waitFor(() -> rows(files) == 2);
        assertEquals(List.of("plan.txt", "budget.txt"), column(files, R.id.tv_filename));
    }

    @Test
    public void aFileDeletedBeforeSendingIsGoneAndNotAttached() throws Exception {
        logIn("asha@example.com");
        SendHourlyProposal form = hourlyForm(4);
        attach(form, "draft.txt");
        // The upload's id is read before deletion so the test can check afterwards that the server
        // row is gone.
        int uploadId = server.store.findBy("uploads", "fileName", "draft.txt").get("id").getAsInt();
        RecyclerView files = form.findViewById(R.id.rvFileUploads);
        inRow(files, 0, R.id.iv_delete).performClick();
        waitFor(() -> rows(files) == 0);
        // Deleting the row also removes the stored upload.
        assertEquals(null, server.store.find("uploads", uploadId));

        type(form, R.id.etHourRate, "1000");
        type(form, R.id.etHours, "30");
        type(form, R.id.etDetails, "Scrapy and PostgreSQL, with a nightly schedule and alerts.");
        send(form, null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.paySpecialTag).performClick();
        waitFor(() -> proposalOf(101, 4) != null);
        // The sent proposal carries an empty attachments list.
        assertEquals(0, proposalOf(101, 4).getAsJsonArray("attachments").size());
    }
}
