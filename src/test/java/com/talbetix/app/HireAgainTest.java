/*
 * Covers hiring a freelancer again. The freelancer is chosen from the client's list, and the hire
 * screen then shows that freelancer's profile data. The client fills in a brief, picks a skill
 * from a searchable bottom sheet and accepts the terms, which enables the pay button. A price
 * below the local minimum is refused on the form. A valid price creates a proposal, a project with
 * the picked skill and a workstream on the server, records the proposal for payment, and opens the
 * checkout.
 */
package com.talbetix.app;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talbetix.app.activities.HireAgain;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.ProfileDetail;
import com.talbetix.app.activities.TLOrder;
import com.talbetix.app.bottomsheet.SkillSelectionBottomSheet;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hiring a freelancer again from the freelancer's profile. */
public class HireAgainTest extends HiringTest {

    @Test
    public void theFreelancersDataShowsAndPayingHiresWithAProposalAtTheCheckout() {
        MainActivity main = openClientMainOn(R.id.nav_freelancers_list).get();
        RecyclerView freelancers = main.findViewById(R.id.rv);
        waitFor(() -> column(freelancers, R.id.person_name).contains("Vikram P."));
        // The card tap also stores the chosen freelancer, as the freelancer list does, which the
        // hire screen relies on.
        bound(freelancers, column(freelancers, R.id.person_name).indexOf("Vikram P."), R.id.cv).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileDetail.class.getName(), profile.getComponent().getClassName());
        // the profile (of the profiles area) opens this screen with the freelancer it shows
        HireAgain hire = Robolectric.buildActivity(HireAgain.class, new Intent(main, HireAgain.class)).setup().get();
        waitFor(() -> text(hire, R.id.personName).length() > 0);
        assertEquals("Vikram Patil", text(hire, R.id.personName));
        assertEquals("India", text(hire, R.id.tvCountry));
        assertEquals("1", text(hire, R.id.feedbackCount));
        assertEquals(5f, ((RatingBar) hire.findViewById(R.id.ratingBar)).getRating(), 0);
        assertEquals("INR", text(hire, R.id.tvCurrency));

        type(hire, R.id.jobBriefEdt, "Add offline reading to the billing app");
        hire.findViewById(R.id.skills_completion_textview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the skills field shows a bottom sheet under the tag post_project; idling above
        // makes sure it is added before this lookup.
        SkillSelectionBottomSheet sheet = (SkillSelectionBottomSheet) hire.getSupportFragmentManager().findFragmentByTag("post_project");
        RecyclerView skills = sheet.requireView().findViewById(R.id.timezoneRecycler);
        ((EditText) sheet.requireView().findViewById(R.id.searchSkillEdt)).setText("andro");
        // The search is typed into the sheet, and the list narrows as it filters; the text andro
        // leaves exactly one skill to pick.
        waitFor(() -> rows(skills) == 1);
        clickRow(skills, 0);
        // The pay button stays disabled until the terms box is checked, whatever else is filled
        // in.
        assertFalse(hire.findViewById(R.id.pay_and_hire_btn).isEnabled());
        hire.findViewById(R.id.tandcCheck).performClick();
        assertTrue(hire.findViewById(R.id.pay_and_hire_btn).isEnabled());

        type(hire, R.id.priceEdt, "150");
        hire.findViewById(R.id.pay_and_hire_btn).performClick();
        // 150 is refused on the form itself, with the field error, before any request reaches the
        // server.
        assertEquals("Amount should be greater than 199", ((EditText) hire.findViewById(R.id.priceEdt)).getError().toString());

        type(hire, R.id.priceEdt, "6000");
        hire.findViewById(R.id.pay_and_hire_btn).performClick();
        waitFor(() -> shadowOf(hire).peekNextStartedActivity() != null);
        // the server refused the amount under the least deposit: one hire, besides the seed's proposal
        List<JsonObject> proposals = server.store.where("proposals", r -> r.get("freelancer_id").getAsInt() == 161);
        assertEquals(2, proposals.size());
        // The store keeps records in insertion order, so index 1 is the proposal this hire
        // created, after the seed's.
        JsonObject proposal = proposals.get(1);
        assertEquals(6000, proposal.get("amount").getAsInt());
        assertEquals("proposal", prefs().getString("ordertype", ""));
        assertEquals(proposal.get("id").getAsString(), prefs().getString("actionID", ""));
        JsonObject project = server.store.find("projects", proposal.get("job_id").getAsInt());
        // The new project holds only the skill picked in the sheet, by its id.
        assertEquals("[3]", project.get("skills").toString());
        assertEquals(161, server.store.find("workstreams", proposal.get("work_id").getAsInt()).get("freelancer_id").getAsInt());
        TLOrder checkout = nextScreen(hire, TLOrder.class);
        waitFor(() -> text(checkout, R.id.tvCost).length() > 0);
        // The checkout bills the hire's price, the same amount that the proposal holds.
        assertEquals("₹ 6000", text(checkout, R.id.tvCost));
    }
}
