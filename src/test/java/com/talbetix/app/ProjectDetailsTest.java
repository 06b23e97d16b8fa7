/*
 * Checks the project page a freelancer sees when it is reached from the project list, from a web
 * link, and when the membership allows no more proposals. shown waits until the title has loaded,
 * then gathers the title, cost, hours and country, followed by each skill chip in the grid's
 * order, so one list comparison covers the whole summary. Tests change the server store before
 * opening screens, so the page reads the altered records.
 */
package com.talbetix.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.activities.MembershipPlan;
import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.activities.ProjectList;
import com.talbetix.app.utility.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProjectDetailsTest extends FindWorkTest {

    /** Waits for the project, then reads its title, cost, hours, skills and client's country. */
    private static List<String> shown(ProjectDetails details) {
        // An empty title means the project has not arrived yet.
        waitFor(() -> !text(details, R.id.tvProjectTitle).isEmpty());
        List<String> shown = new ArrayList<>(List.of(text(details, R.id.tvProjectTitle), text(details, R.id.cost),
                text(details, R.id.estimated), text(details, R.id.country)));
        GridLayout skills = details.findViewById(R.id.llSkills);
        for (int i = 0; i < skills.getChildCount(); i++) shown.add(((TextView) skills.getChildAt(i)).getText().toString());
        return shown;
    }

    @Test
    public void aProjectFromTheListAndByDeepLinkShowsItsDetails() {
        logIn("asha@example.com");
        // Setting the client's organization field to "company" is what makes the client box show
        // "Company" below.
        server.store.find("users", 102).addProperty("organization", "company");
        ProjectList list = Robolectric.buildActivity(ProjectList.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        // Ten rows is the full first page of the list; tapping before it fills would find no row
        // to tap.
        waitFor(() -> rows(rv) == 10);
        inRow(rv, 0, R.id.viewBtn).performClick();
        ProjectDetails details = next(list, ProjectDetails.class).get();
        List<String> expected = List.of("Android app for a food delivery startup", "₹800/Hr", "Approx. 120 Hours",
                "India", "java", "kotlin", "android");
        assertEquals(expected, shown(details));
        // the client's box: Rahul's company, the feedbacks he received and what he has paid out
        assertEquals("Company", text(details, R.id.client_type));
        assertEquals("2", text(details, R.id.totalfeedback));
        assertEquals("5.0", text(details, R.id.ratingNumber));
        assertEquals("₹8000", text(details, R.id.totalspent));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnSendProposal).getVisibility());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gigmarket.example/project/1"));
        // The link resolves through the package manager to ProjectDetails, so the manifest routes
        // it there. Building the screen with that intent must show the same summary as the first
        // list row.
        assertEquals(ProjectDetails.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        ProjectDetails linked = Robolectric.buildActivity(ProjectDetails.class, link).setup().get();
        assertEquals(expected, shown(linked));
    }

    @Test
    public void theEliteAddOnIsOfferedToPaidMembers() {
        logIn("maria@example.com");
        openProject(2);
        // Each getBoolean default is the opposite of the expected value, so the assertion holds
        // only if opening the project actually wrote the flag: true for the first user and false
        // for the second.
        assertTrue(prefs().getBoolean("isElite", false));
        // The local tables are reset between the two logins, so the second user's session starts
        // from empty tables.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).resetTables();
        logIn("asha@example.com");
        openProject(2);
        assertFalse(prefs().getBoolean("isElite", true));
    }

    @Test
    public void withNoProposalsLeftTheProjectOffersAnUpgradeInsteadOfSending() {
        logIn("asha@example.com");
        // The plan's proposal count is set to zero before the page opens, so the page must show
        // the warning in place of the send button.
        server.store.find("membership_plans", 1).addProperty("proposals", "0");
        server.store.find("users", 103).remove("referred_by"); // and no credits from a referral
        ProjectDetails details = openProject(1).get();
        // The warning appears only after the page has loaded, so the test waits for it to become
        // visible before reading it.
        waitFor(() -> details.findViewById(R.id.warning_layout).getVisibility() == View.VISIBLE);
        assertEquals("You have used all your proposals this month. Upgrade your membership to send more.",
                text(details, R.id.bidding_not_allowed));
        assertEquals(View.GONE, details.findViewById(R.id.btnSendProposal).getVisibility());
        assertEquals("Upgrade Now", text(details, R.id.btnUpgradeNow));
        details.findViewById(R.id.btnUpgradeNow).performClick();
        assertEquals(MembershipPlan.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }
}
