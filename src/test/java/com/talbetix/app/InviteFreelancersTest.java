/*
 * Covers inviting freelancers to a client's project: My projects leads to ProjectDetails and then
 * InviteFreelancer, where InviteFilter narrows the list, an invitation is sent, and it is checked
 * both in the server store and from the invited freelancer's own account. The other two tests
 * build InviteFreelancer directly after putting type and project_id in the shared preferences. One
 * checks that the list pages ten at a time and appends later pages below the first. The other
 * checks that an invite's reply lands on the row it was sent for after its view holder is rebound.
 */
package com.talbetix.app;

import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talbetix.app.activities.InviteFilter;
import com.talbetix.app.activities.InviteFreelancer;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.ProjectDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Hiring: inviting freelancers to a project, and the invitation on the freelancer's side. */
public class InviteFreelancersTest extends HiringTest {

    @Test
    public void aFreelancerFoundThroughTheServersFiltersIsInvitedAndSeesTheInvitation() {
        MainActivity main = openClientMainOn(R.id.nav_my_projects).get();
        RecyclerView mine = main.findViewById(R.id.rvMyProjects);
        // Ten projects are expected; index 2 is the tea-brand logo project, and its invitations
        // are later looked up with job_id 2.
        waitFor(() -> rows(mine) == 10);
        assertEquals("Logo for an organic tea brand", column(mine, R.id.tvTitle).get(2));
        bound(mine, 2, R.id.btnProposals).performClick();
        ProjectDetails page = nextScreen(main, ProjectDetails.class);
        // The Invite button shows only once the project page has loaded, so it is waited for
        // before the click.
        waitFor(() -> page.findViewById(R.id.proposal_btn_Invite).isShown());
        page.findViewById(R.id.proposal_btn_Invite).performClick();

        ActivityController<InviteFreelancer> invite = next(page, InviteFreelancer.class);
        RecyclerView list = invite.get().findViewById(R.id.rv);
        // The invite list fills asynchronously; the freelancers are read only once at least four
        // rows are laid out.
        waitFor(() -> rows(list) >= 4);
        // the freelancers with the project's skills (logo design, graphic design) come first
        assertEquals("Lena F.", column(list, R.id.tv_personName).get(0));

        ((Toolbar) invite.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.filter, 0);
        // The invite screen is paused while InviteFilter is in front and resumed after Apply.
        invite.pause();
        InviteFilter filter = nextScreen(invite.get(), InviteFilter.class);
        RecyclerView countries = filter.findViewById(R.id.countryRecycler);
        List<String> names = column(countries, R.id.country_name_Txt);
        // The country list must arrive sorted by name; comparing it with a sorted copy checks the
        // order without fixing which countries it holds.
        assertEquals(names.stream().sorted().collect(Collectors.toList()), names);
        filter.findViewById(R.id.completionSkills_Country).requestFocus();
        // The completion field is focused first, so checking a country's box adds a token to it;
        // the wait then expects exactly one object in completionCountryView.
        shadowOf(filter).setCurrentFocus(filter.findViewById(R.id.completionSkills_Country));
        ((CheckBox) bound(countries, names.indexOf("Germany"), R.id.country_selection_box)).setChecked(true);
        waitFor(() -> filter.completionCountryView.getObjects().size() == 1);
        filter.findViewById(R.id.btnApply).performClick();
        invite.resume();
        // After resume, only one freelancer matches Germany.
        waitFor(() -> rows(list) == 1);
        assertEquals(List.of("Lena F."), column(list, R.id.tv_personName));

        Button button = bound(list, 0, R.id.btnInvite);
        assertEquals("Invite", button.getText().toString());
        button.performClick();
        // The label changes only when the server's reply is handled, so it is waited for; the
        // store must then hold exactly one invitation for job 2 and user 162, which shows the tap
        // sent one request.
        waitFor(() -> "Invited".contentEquals(button.getText()));
        assertEquals(1, server.store.where("invitations", i -> i.has("job_id") && i.get("job_id").getAsInt() == 2
                && i.get("user_id").getAsInt() == 162).size());
        // After tvInvited is tapped, the single row's invite button must be disabled, as for
        // someone already invited.
        invite.get().findViewById(R.id.tvInvited).performClick();
        waitFor(() -> rows(list) == 1 && !bound(list, 0, R.id.btnInvite).isEnabled());

        // Switches the session to the invited freelancer, whose invitations list must show the
        // project by its title.
        switchTo("lena@example.com");
        RecyclerView invitations = openMainOn(R.id.nav_project_invitation).get().findViewById(R.id.rvInvitations);
        waitFor(() -> rows(invitations) == 1);
        assertEquals(List.of("Logo for an organic tea brand"), column(invitations, R.id.tvTitle));
    }

    /** Freelancers come ten at a time, and reaching the last row adds the next ones below the first. */
    @Test
    public void theLastRowBringsTheNextFreelancersBelowTheFirst() {
        // Ten extra freelancer users are added, so the total goes past one page of ten.
        for (int i = 1; i <= 10; i++) {
            JsonObject freelancer = new JsonObject();
            freelancer.addProperty("role", "freelancer");
            freelancer.addProperty("fname", "Freelancer" + i);
            server.store.insert("users", freelancer);
        }
        // The expected total is counted from the store, so the seeded freelancers are included
        // whatever their number.
        int all = server.store.where("users", u -> u.has("role") && u.get("role").getAsString().equals("freelancer")).size();
        // InviteFreelancer is started with no intent; type job and project_id 2 are put in the
        // preferences before it is built.
        prefs().edit().putString("type", "job").putString("project_id", "2").commit();
        RecyclerView list = Robolectric.buildActivity(InviteFreelancer.class).setup().get().findViewById(R.id.rv);
        // An adapter count of exactly ten shows that only the first page is held.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && rows(list) > 0);
        assertEquals("Lena F.", column(list, R.id.tv_personName).get(0));
        // Scrolling far past the end reaches the last row; the adapter count must then equal every
        // freelancer in the store.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == all);
        // Back at the top, the first name must be unchanged, so the new page was appended below
        // and not put in front.
        list.scrollToPosition(0);
        waitFor(() -> rows(list) > 0);
        assertEquals("Lena F.", column(list, R.id.tv_personName).get(0));
    }

    /** A freelancer's row stays invited when the list binds it again, and the holder that moved on does not. */
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void anInviteStaysWithItsFreelancerWhenTheListBindsAgain() {
        prefs().edit().putString("type", "job").putString("project_id", "2").commit();
        RecyclerView list = Robolectric.buildActivity(InviteFreelancer.class).setup().get().findViewById(R.id.rv);
        waitFor(() -> rows(list) >= 4);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created and bound by hand, so the test keeps a reference to it after it is
        // recycled.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        Button button = holder.itemView.findViewById(R.id.btnInvite);
        assertEquals("Invite", button.getText().toString());
        // The tap sends the invite for position 0; the reply comes only after the holder has been
        // rebound below.
        button.performClick();
        // scrolled away before the reply: the list recycles the holder for the next freelancer
        list.getRecycledViewPool().putRecycledView(holder);
        // Rebinding the recycled holder to position 1 gives its button to another freelancer while
        // the invite for position 0 is still pending.
        adapter.bindViewHolder(list.getRecycledViewPool().getRecycledView(holder.getItemViewType()), 1);
        // When the reply arrives, the row laid out at position 0 must read Invited, and the button
        // of the moved holder must still read Invite.
        waitFor(() -> "Invited".contentEquals(((Button) bound(list, 0, R.id.btnInvite)).getText()));
        assertEquals("Invite", button.getText().toString());
    }
}
