/*
 * Checks the server's hiring rules by posting the same forms the app sends and comparing each
 * refusal message, or the stored rows, with what the rule demands. Each test logs in through logIn
 * and keeps the result in token, so switching accounts partway through changes whose rules apply.
 * project builds a valid fixed-price form and lets a test override single fields, so each refusal
 * comes from one broken field. Several checks read rows straight from server.store and then make
 * more calls, relying on those rows changing in place.
 */
package com.talbetix.app;

import com.google.gson.JsonObject;
import com.talbetix.app.utility.TLConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server's rules that the hiring screens rest on, asked as the app asks them. */
public class HiringRulesTest extends AppTest {
    /**
     * Endpoint paths come from TLConstants built on the Robolectric application, so the test posts
     * to the same paths the app uses.
     */
    private final TLConstants urls = new TLConstants(RuntimeEnvironment.getApplication());

    /** The fields PostProjectAddOn sends for a fixed-price project in rupees, with some replaced. */
    private String[] project(String... changes) {
        // Map.of takes at most ten key-value pairs, so ten fields go in here and the other three
        // are added with put; copying into a HashMap makes the map writable for the overrides.
        Map<String, String> form = new HashMap<>(Map.of("jobpost[title]", "Menu cards for a cafe", "jobpost[description]",
                "Two menu cards, print ready.", "jobpost[formtype]", "", "jobpost[id]", "", "jobpost[category_id]", "207",
                "jobpost[jobtype]", "2", "jobpost[uid]", "", "jobpost[currency]", "INR", "jobpost[budget]", "3000",
                "jobpost[hours]", "0"));
        form.put("jobpost[skills]", "22, 23");
        // The end date is two weeks ahead in slash-separated form, which keeps the default form
        // acceptable; the override with a date years back is what draws the end-date refusal.
        form.put("jobpost[enddate]", LocalDate.now().plusDays(14).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        form.put("jobpost[type]", "0");
        // The changes alternate key and value, so project("jobpost[budget]", "200") replaces one
        // field, a key absent from the defaults such as jobpost[featured] is added, and an odd
        // number of arguments throws ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < changes.length; i += 2) form.put(changes[i], changes[i + 1]);
        List<String> params = new ArrayList<>();
        // Flattens the map into alternating key, value strings in the HashMap's iteration order,
        // which is unspecified, giving the same shape as the literal pairs the other calls pass.
        form.forEach((k, v) -> {
            params.add(k);
            params.add(v);
        });
        return params.toArray(new String[0]);
    }

    @Test
    public void aPostNeedsEveryStepsFieldAndItsPaidAddOnsTurnOnOncePaid() throws JSONException {
        token = logIn("rahul@example.com");
        // A title of one space is refused, so the rule trims the title before checking it.
        assertEquals("Give the project a title.", refusal(urls.postProject, project("jobpost[title]", " ")));
        assertEquals("Describe the project.", refusal(urls.postProject, project("jobpost[description]", "")));
        assertEquals("Choose a category for the project.", refusal(urls.postProject, project("jobpost[category_id]", "")));
        assertEquals("The budget must be between 500 and 500000 INR.", refusal(urls.postProject, project("jobpost[budget]", "200")));
        // With jobtype 3 the budget is read as the rate an hour: 600 over 10 hours would be 60 an
        // hour and pass, so the refusal shows that 600 itself is checked against the 2 to 500 USD
        // range.
        assertEquals("The rate an hour must be between 2 and 500 USD.", refusal(urls.postProject, project("jobpost[jobtype]", "3",
                "jobpost[currency]", "USD", "jobpost[budget]", "600", "jobpost[hours]", "10")));
        // Only the 2 hours, one short of the minimum of 3, are named in this refusal.
        assertEquals("An hourly project needs at least 3 hours.", refusal(urls.postProject, project("jobpost[jobtype]", "3",
                "jobpost[budget]", "400", "jobpost[hours]", "2")));
        // Six skills exceed the limit of five, and an id missing from the list draws the same
        // message, so the count and the membership check share one refusal.
        assertEquals("Choose from 1 to 5 skills of the list.", refusal(urls.postProject, project("jobpost[skills]", "1,2,3,4,5,6")));
        assertEquals("Choose from 1 to 5 skills of the list.", refusal(urls.postProject, project("jobpost[skills]", "999")));
        assertEquals("Choose how long the project takes proposals.", refusal(urls.postProject, project("jobpost[enddate]", "2020/01/01")));
        // An edit form with an id targets an existing project; project 15 is closed, which the
        // invite rules below also rely on.
        assertEquals("A closed project can't be edited.", refusal(urls.postProject, project("jobpost[formtype]", "edit", "jobpost[id]", "15")));

        JSONObject plain = post(urls.postProject, project());
        assertFalse(plain.has("type"));
        // Asking for the featured and NDA add-ons returns type projectaddon and the new job_id,
        // which the checkout call below passes as typeid.
        JSONObject paid = post(urls.postProject, project("jobpost[featured]", "1", "jobpost[addon_nda]", "1"));
        assertEquals("projectaddon", paid.getString("type"));
        // The row is the store's own object: the checks after createOrder and myProject read this
        // same variable and see its fields change.
        JsonObject row = server.store.find("projects", paid.getInt("job_id"));
        // Until payment the add-ons are only priced: 1500 sits in addon_amount while featured
        // stays false.
        assertEquals(1500, row.get("addon_amount").getAsInt());
        assertFalse(row.get("featured").getAsBoolean());
        // the wallet pays the add-ons at the checkout; the next hiring call turns them on
        post(urls.createOrder, "type", "projectaddon", "typeid", paid.getString("job_id"), "paymentMethod", "wallet", "useWallet", "1");
        post(urls.myProject, "filter", "active", "page", "1");
        assertTrue(row.get("featured").getAsBoolean() && row.get("addon_nda").getAsBoolean());
        // Once the add-ons are on, addon_amount is removed rather than set to zero, so has() is
        // the check.
        assertFalse(row.has("addon_amount"));
        // editing charges only the add-ons the project lacks: urgent in dollars, as its currency is now
        assertEquals("projectaddon", post(urls.postProject, project("jobpost[formtype]", "edit", "jobpost[id]", paid.getString("job_id"),
                "jobpost[currency]", "USD", "jobpost[budget]", "100", "jobpost[featured]", "1", "jobpost[addon_urgent]", "1")).getString("type"));
        assertEquals(5, row.get("addon_amount").getAsInt());

        // A second account editing the first project is refused for ownership, although the form
        // is otherwise valid.
        token = logIn("asha@example.com");
        assertEquals("This project is not yours to edit.", refusal(urls.postProject, project("jobpost[formtype]", "edit", "jobpost[id]", "1")));
    }

    /**
     * In myProjectAction, status 13 closes a project and -2 deletes it, as the refusal messages
     * show; each refusal is checked around the state change that causes it.
     */
    @Test
    public void onlyTheOwnerClosesOrDeletesAProjectAndOnlyWhileItsStateAllows() throws JSONException {
        token = logIn("asha@example.com");
        assertEquals("This project is not yours.", refusal(urls.myProjectAction, "job_id", "2", "status", "13"));
        token = logIn("rahul@example.com");
        // Proposal 2's status is changed directly in the store before the delete of project 3 is
        // tried; the refusal that follows is the hired-or-closed rule.
        server.store.find("proposals", 2).addProperty("status", "1");
        assertEquals("A project with a hired freelancer or a closed one can't be deleted.",
                refusal(urls.myProjectAction, "job_id", "3", "status", "-2"));
        assertEquals(1, post(urls.myProjectAction, "job_id", "2", "status", "13").getInt("status"));
        // A second close of the same project is refused, since after the first it is no longer
        // open.
        assertEquals("Only an open project can be closed.", refusal(urls.myProjectAction, "job_id", "2", "status", "13"));
        assertEquals(1, post(urls.myProjectAction, "job_id", "4", "status", "-2").getInt("status"));
        // A deleted project answers like one owned by someone else, so closing it is refused with
        // the ownership message.
        assertEquals("This project is not yours.", refusal(urls.myProjectAction, "job_id", "4", "status", "13"));
        JSONArray closed = post(urls.myProject, "filter", "completed", "page", "1").getJSONObject("projects").getJSONArray("data");
        assertEquals(2, closed.length());
        // Asking for a page past the last is refused with a message rather than answered with an
        // empty list.
        assertEquals("No more projects.", refusal(urls.myProject, "filter", "completed", "page", "2"));
    }

    @Test
    public void proposalsAreJudgedOnlyByTheirProjectsOwnerAndEntriesByTheirContestsHolder() throws JSONException {
        token = logIn("asha@example.com");
        assertEquals("This proposal is not on your project.", refusal(urls.proposalShortlist, "pid", "1", "shortlisted", "true"));
        assertEquals("This proposal is not yours to see.", refusal(urls.viewProposal, "proposalid", "1"));
        // An account that doesn't own project 1 can still list its proposals, but self is "0" and
        // the proposal carries no reject button.
        JSONObject others = post(urls.getProjectProposal, "jobId", "1", "dontshowreject", "1", "list", "all", "skip", "0", "record", "10");
        assertEquals("0", others.getString("self"));
        assertFalse(others.getJSONArray("proposals").getJSONObject(0).getBoolean("rejectbutton"));

        token = logIn("rahul@example.com");
        assertEquals("Choose why you reject it.", refusal(urls.proposalReject, "id", "1", "reject_type", "", "reject_description", ""));
        assertEquals(1, post(urls.proposalReject, "id", "1", "reject_type", "5", "reject_description", "We chose a fixed price.").getInt("status"));
        // After the first rejection the proposal is no longer active, so a second reject and a
        // shortlist are both refused.
        assertEquals("Only an active proposal can be rejected.", refusal(urls.proposalReject, "id", "1", "reject_type", "1", "reject_description", ""));
        assertEquals("Only an active proposal can be shortlisted.", refusal(urls.proposalShortlist, "pid", "1", "shortlisted", "true"));
        // With dontshowreject set, the rejected proposal leaves the list, one row remains, and
        // listcount counts it as archived.
        JSONObject list = post(urls.getProjectProposal, "jobId", "1", "dontshowreject", "1", "list", "all", "skip", "0", "record", "10");
        assertEquals(1, list.getJSONArray("proposals").length());
        assertEquals(1, list.getJSONObject("listcount").getInt("archived"));
        // Skipping 10 past the few proposals returns an empty array, not a refusal as the
        // projects' page 2 did.
        assertEquals(0, post(urls.getProjectProposal, "jobId", "1", "list", "all", "skip", "10", "record", "10").getJSONArray("proposals").length());
        // Project 4 has no proposals: status is 0, yet self is "1" since the caller owns it.
        JSONObject none = post(urls.getProjectProposal, "jobId", "4", "list", "all", "skip", "0");
        assertEquals(0, none.getInt("status"));
        assertEquals("1", none.getString("self"));

        // The contest and its entry are put straight into the store; user_id 102 and freelancer_id
        // 103 decide who holds the contest and who entered it.
        JsonObject contest = new JsonObject();
        contest.addProperty("id", 7001);
        contest.addProperty("user_id", 102);
        contest.addProperty("status", "active");
        server.store.insert("contests", contest);
        JsonObject entry = new JsonObject();
        entry.addProperty("id", 7101);
        entry.addProperty("contest_id", 7001);
        entry.addProperty("freelancer_id", 103);
        server.store.insert("entries", entry);
        // proposalReject also accepts an entry id: it marks the entry rejected and stores
        // reject_type 12 on the inserted object, which the next two checks read.
        assertEquals("The entry has been rejected.", post(urls.proposalReject, "id", "7101", "reject_type", "12",
                "reject_description", "").getString("message"));
        assertTrue(entry.get("rejected").getAsBoolean());
        assertEquals(12, entry.get("reject_type").getAsInt());
        // The entry's own freelancer is refused too: only the contest's holder rejects an entry.
        token = logIn("maria@example.com");
        assertEquals("This is not a proposal or entry of yours to reject.", refusal(urls.proposalReject, "id", "7101",
                "reject_type", "1", "reject_description", ""));
    }

    @Test
    public void aFreelancerIsInvitedOnceToAnOpenProjectOrContestOfTheInviter() throws JSONException {
        token = logIn("rahul@example.com");
        JsonObject contest = new JsonObject();
        contest.addProperty("id", 7001);
        contest.addProperty("user_id", 102);
        contest.addProperty("status", "active");
        server.store.insert("contests", contest);
        // The success message joins the freelancer's short name with the project's title.
        assertEquals("Lena F. has been invited to Logo for an organic tea brand.",
                post(urls.inviteForProject, "user_id", "162", "job_id", "2").getString("message"));
        // A second invite of the same freelancer to the same project is refused.
        assertEquals("Lena F. has been invited already.", refusal(urls.inviteForProject, "user_id", "162", "job_id", "2"));
        // A freelancer who already sent a proposal on the project can't be invited to it.
        assertEquals("Maria L. has sent a proposal on this project already.", refusal(urls.inviteForProject, "user_id", "103", "job_id", "1"));
        assertEquals("Freelancers can be invited only to your open projects and contests.",
                refusal(urls.inviteForProject, "user_id", "162", "job_id", "15"));
        // Id 102 is refused as not found, so ids outside the freelancer accounts can't be invited.
        assertEquals("This freelancer can't be found.", refusal(urls.inviteForProject, "user_id", "102", "job_id", "2"));
        assertEquals(1, post(urls.inviteContest, "user_id", "162", "contest_id", "7001").getInt("status"));
        // The contest invitation is stored with contest_id rather than job_id, and exactly one
        // exists for that freelancer.
        assertEquals(1, server.store.where("invitations", i -> i.has("contest_id") && i.get("user_id").getAsInt() == 162).size());
        // invited set to 1 narrows the list to freelancers already invited to the contest, each
        // flagged invited.
        JSONObject invited = post(urls.inviteFreelancer, "type", "contest", "id", "7001", "invited", "1", "clist", "", "slist", "");
        assertEquals(1, invited.getJSONObject("users").getJSONArray("data").length());
        assertTrue(invited.getJSONObject("users").getJSONArray("data").getJSONObject(0).getBoolean("invited"));
        JSONObject favourites = post(urls.inviteFreelancer, "type", "job", "id", "3", "onlyAquientis", "1", "clist", "", "slist", "");
        assertEquals("Lena F.", favourites.getJSONObject("users").getJSONArray("data").getJSONObject(0).getString("shortName"));
        JSONObject pastHires = post(urls.inviteFreelancer, "type", "job", "id", "3", "pasthired", "1", "clist", "", "slist", "");
        assertEquals("Vikram P.", pastHires.getJSONObject("users").getJSONArray("data").getJSONObject(0).getString("shortName"));

        // Another account is refused for contest 7001, which it doesn't hold.
        token = logIn("maria@example.com");
        assertEquals("Freelancers can be invited only to your open projects and contests.",
                refusal(urls.inviteContest, "user_id", "162", "contest_id", "7001"));
    }

    @Test
    public void freelancersAreFoundBySearchSkillsAndRateAndHiredAgainOnlyWithWhatTheFormNeeds() throws JSONException {
        token = logIn("rahul@example.com");
        JSONArray logo = post(urls.freelancerList, "sort", "br", "page", "1", "q", "logo").getJSONObject("users").getJSONArray("data");
        assertEquals(1, logo.length());
        assertEquals("Lena F.", logo.getJSONObject(0).getString("shortName"));
        // Lena's 30 USD an hour is 2400 rupees
        assertEquals(0, post(urls.freelancerList, "sort", "", "page", "1", "q", "", "slist", "21", "pmin", "2500",
                "currency", "INR").optInt("status"));
        // With pmin 2000 the 2400-rupee rate passes, so the filter that answered status 0 at 2500
        // now returns one freelancer.
        assertEquals(1, post(urls.freelancerList, "sort", "", "page", "1", "q", "", "slist", "21", "pmin", "2000",
                "currency", "INR").getJSONObject("users").getJSONArray("data").length());
        assertEquals("Vikram P.", post(urls.freelancerList, "sort", "br", "page", "1", "q", "")
                .getJSONObject("users").getJSONArray("data").getJSONObject(0).getString("shortName"));

        // A deposit of 150 is under the 200 INR minimum; each of the next calls breaks one field
        // of an otherwise valid hire-again form.
        assertEquals("The amount must be at least 200 INR.", refusal(urls.hireAgain, "jobpost[title]", "More fixes",
                "jobpost[senderid]", "161", "jobpost[currency]", "INR", "jobpost[deposit]", "150", "jobpost[skills]", "3"));
        assertEquals("Describe the work you hire for.", refusal(urls.hireAgain, "jobpost[title]", "",
                "jobpost[senderid]", "161", "jobpost[currency]", "INR", "jobpost[deposit]", "500", "jobpost[skills]", "3"));
        // Hiring again takes up to 10 skills, against the 5 of a posted project.
        assertEquals("Choose from 1 to 10 skills of the list.", refusal(urls.hireAgain, "jobpost[title]", "More fixes",
                "jobpost[senderid]", "161", "jobpost[currency]", "INR", "jobpost[deposit]", "500", "jobpost[skills]", ""));
        assertEquals("This freelancer can't be found.", refusal(urls.hireAgain, "jobpost[title]", "More fixes",
                "jobpost[senderid]", "102", "jobpost[currency]", "INR", "jobpost[deposit]", "500", "jobpost[skills]", "3"));
        assertEquals("This freelancer can't be found.", refusal(urls.hireInfo, "user_id", "102"));
        // Still one proposal for freelancer 161: none of the refused hire-again calls wrote a row.
        assertEquals(1, server.store.where("proposals", r -> r.get("freelancer_id").getAsInt() == 161).size());
    }
}
