/*
 * Serves the marketplace's work-finding calls by registering handlers on a ReplacementServer that
 * read and write JSON rows through server.store: project lists and pages, proposals and their paid
 * add-ons, invitations, file uploads and a discounted first month of the Pro plan. register has to
 * run first, because it fills the static SKILLS and PARENT_CATEGORY maps from the app's asset
 * files, and hasSkill, skills and inCategory read only those maps. visibleProject decides which
 * projects a caller may see, and the detail, bidding-info and proposal handlers all pass through
 * it. Every read through proposalsOn also settles add-ons: a proposal whose "proposaladdon" order
 * is Paid gets its featured or sponsored flags turned on, so even list and detail calls change
 * rows. Uploads take three calls in order: saveFileName makes the row and a putFile link, a PUT to
 * that link stores the body in base64, and uploadFileUrl then gives the id that attach links to a
 * proposal.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static server.Account.number;
import static server.Account.text;

/**
 * Part of the replacement server (see ReplacementServer): finding work. Projects, the proposals
 * freelancers send on them, invitations to projects, and uploaded files (with the presigned PUT
 * target "putFile" that stands for the storage service).
 *
 * Rows (seed/projects.json; other areas write rows of the same shape):
 * - projects: id, user_id (client), title, description, category_id (a sub-category of
 *   tlcategories.json), skills (ids of tlskills.json), jobtype (2 fixed, 3 hourly), budget (the
 *   whole price, or the rate an hour), currency, work_hours, enddate, type (0 public, 1 private),
 *   featured, addon_nda, addon_recruiter, addon_urgent, addon_private (booleans), uid (freelancer of
 *   a direct hire, or 0), status (STATUS_* below), total_views, created_at, attachments (upload ids).
 * - proposals: id, job_id, freelancer_id, receiver_id (client), details, item (category id),
 *   currency, amount (total), rate_hourly (0 when fixed), deposit, working_hours, featured and
 *   sponsored (paid add-ons), recommended, shortlisted, acquaintance, status ("0" active, "1"
 *   accepted, "-1" rejected, "-2" withdrawn, "7" refunded, "11" completed), created_at,
 *   attachments (upload ids), work_id (its workstream, or 0), and while add-ons await payment
 *   addons_due {featured, sponsored}, addon_amount (in the proposal's currency) and userpaymentid
 *   (the proposal id): the checkout's "proposaladdon" order, once paid, turns those add-ons on.
 * - invitations: id (the action_id), job_id or contest_id, user_id (invitee), invited_by,
 *   created_at, status ("0" open, "-1" rejected).
 * - uploads: id, user_id, fileName (shown), filename (stored name), filepath, size, stored,
 *   bytes (the file, in base64; a seeded row names a file of seed/ in seedfile instead),
 *   created_at, and once attached: attached_to ("proposal", "project"...) and attached_id.
 * Times are "yyyy-MM-dd HH:mm:ss" in UTC.
 */
public class Projects {
    static final int STATUS_OPEN = 2, STATUS_PENDING = 1, STATUS_CLOSED = 13, STATUS_DELETED = -2;
    static final int PAGE_SIZE = 10;
    /** The least deposit is this share of the total, the least price (or rate) this share of the budget. */
    static final double DEPOSIT_SHARE = 0.25, PRICE_SHARE = 0.5;
    static final double INR_PER_USD = 80;
    /** Add-on prices (featured, elite), in INR and in USD. */
    static final Map<String, int[]> ADDON_PRICES = Map.of("INR", new int[]{300, 50}, "USD", new int[]{5, 1});
    /** The exclusive offer: the first month of a plan of membership_plans at a discount. */
    static final int FREE_PLAN = 1, PRO_PLAN = 4, OFFER_DISCOUNT_PERCENT = 50;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final Map<Integer, JsonObject> SKILLS = new HashMap<>();
    private static final Map<String, String> PARENT_CATEGORY = new HashMap<>();

    static void register(ReplacementServer server) {
        loadAssets();
        server.on("projectList", true, call -> projectList(server, call));
        server.on("projectDetail", true, call -> projectDetail(server, call));
        server.on("jobDetailExtraInfo", true, call -> jobDetailExtraInfo(server, call));
        server.on("sendProjectProposal", true, call -> sendProjectProposal(server, call));
        server.on("sentProposals", true, call -> sentProposals(server, call));
        server.on("proposalWithraw", true, call -> proposalWithdraw(server, call));
        server.on("modifyProjectAddOns", true, call -> modifyProjectAddOns(server, call));
        server.on("proposalSendMessage", true, call -> proposalSendMessage(server, call));
        server.on("projectInvitations", true, call -> projectInvitations(server, call));
        server.on("projectInvitationReject", true, call -> projectInvitationReject(server, call));
        server.on("saveFileName", true, call -> saveFileName(server, call));
        server.on("putFile", false, call -> putFile(server, call));
        server.on("uploadFileUrl", true, call -> uploadFileUrl(server, call));
        server.on("deleteUploadedFile", true, call -> deleteUploadedFile(server, call));
        server.on("proexclusivemonthly", true, call -> exclusiveOffer(server, call));
        server.on("checkoutProMonthly", true, call -> checkoutProMonthly(server, call));
    }

    /** The skill and category ids are those of the app's assets. */
    private static synchronized void loadAssets() {
        if (!SKILLS.isEmpty()) return;
        JsonObject skills = asset("tlskills.json");
        for (JsonElement skill : skills.getAsJsonArray("skills")) {
            SKILLS.put(skill.getAsJsonObject().get("id").getAsInt(), skill.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> category : asset("tlcategories.json").getAsJsonObject("categories").entrySet()) {
            for (JsonElement child : category.getValue().getAsJsonObject().getAsJsonArray("child")) {
                PARENT_CATEGORY.put(child.getAsJsonObject().get("id").getAsString(), category.getKey());
            }
        }
    }

    private static JsonObject asset(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Path.of("src/main/assets", name)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read asset " + name, e);
        }
    }

    // Projects

    static JsonElement projectList(ReplacementServer server, ReplacementServer.Call call) {
        String currency = call.param("currency").isEmpty() ? text(call.user, "currency") : call.param("currency");
        String q = call.param("q").trim().toLowerCase(Locale.ROOT);
        String skill = call.param("skill_matching");
        Set<Integer> mySkills = skill.equals("1") ? skillsOf(server, call.user) : Set.of();
        Set<Integer> proposedOn = proposedJobIds(server, call.userId());
        double min = amount(call.param("pmin"), 0), max = amount(call.param("pmax"), Double.MAX_VALUE);
        List<JsonObject> rows = server.store.where("projects", p -> number(p, "status") == STATUS_OPEN
                && number(p, "type") == 0
                && (q.isEmpty() || text(p, "title").toLowerCase(Locale.ROOT).contains(q)
                    || text(p, "description").toLowerCase(Locale.ROOT).contains(q) || hasSkill(p, q.replace(' ', '_')))
                && (skill.isEmpty() || skill.equals("0") || (skill.equals("1")
                    ? !proposedOn.contains(p.get("id").getAsInt()) && skillIds(p).stream().anyMatch(mySkills::contains)
                    : hasSkill(p, skill.toLowerCase(Locale.ROOT))))
                && inCategory(p, call.param("category"))
                && budgetIn(p, currency) >= min && budgetIn(p, currency) <= max);
        Comparator<JsonObject> latest = Comparator.comparing((JsonObject p) -> text(p, "created_at")).reversed();
        switch (call.param("sort")) {
            case "popular":
                rows.sort(Comparator.comparingInt((JsonObject p) -> proposalsOn(server, p).size()).reversed().thenComparing(latest));
                break;
            case "desc":
                rows.sort(Comparator.comparingDouble((JsonObject p) -> budgetIn(p, currency)).reversed());
                break;
            case "featured":
                rows.sort(Comparator.comparing((JsonObject p) -> !flag(p, "featured")).thenComparing(latest));
                break;
            case "ending":
                rows.sort(Comparator.comparing((JsonObject p) -> text(p, "enddate").replace('/', '-')));
                break;
            default:
                rows.sort(latest);
        }
        int record = call.param("record").isEmpty() ? PAGE_SIZE : Integer.parseInt(call.param("record"));
        List<JsonObject> page = page(rows, call.param("page"), record);
        if (page.isEmpty()) {
            return ReplacementServer.fail(rows.isEmpty() ? "No projects match your search." : "No more projects.");
        }
        JsonArray data = new JsonArray();
        for (JsonObject p : page) {
            JsonObject row = new JsonObject();
            row.addProperty("id", p.get("id").getAsInt());
            row.addProperty("title", text(p, "title"));
            row.addProperty("currency", text(p, "currency"));
            row.addProperty("budget", number(p, "budget"));
            row.add("displayjobtype", jobType(p));
            row.addProperty("total_proposals", proposalsOn(server, p).size());
            for (String flag : new String[]{"featured", "addon_nda", "addon_recruiter", "addon_private", "addon_urgent"}) {
                row.addProperty(flag, flag(p, flag) ? "2" : "0");
            }
            row.add("skills", skills(p));
            data.add(row);
        }
        JsonObject projects = new JsonObject();
        projects.addProperty("current_page", page(call.param("page")));
        projects.add("data", data);
        JsonObject reply = ReplacementServer.ok();
        reply.add("projects", projects);
        return reply;
    }

    /** One project for its page and for its owner's edit form; a view by someone else counts. */
    static JsonElement projectDetail(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject p = visibleProject(server, call, call.pathId);
        if (p == null) return ReplacementServer.fail("This project is not available.");
        boolean self = number(p, "user_id") == call.userId();
        if (!self) p.addProperty("total_views", number(p, "total_views") + 1);
        JsonObject job = new JsonObject();
        for (String field : new String[]{"id", "title", "description", "category_id", "currency", "budget",
                "work_hours", "enddate", "type", "total_views"}) {
            job.add(field, p.has(field) ? p.get(field) : new JsonPrimitive(""));
        }
        job.addProperty("jobtype", String.valueOf(number(p, "jobtype")));
        job.addProperty("self", self);
        boolean featuredTaken = proposalsOn(server, p).stream().anyMatch(r -> flag(r, "featured")
                || (r.has("addons_due") && flag(r.getAsJsonObject("addons_due"), "featured")));
        job.addProperty("isfeatured", !featuredTaken);
        job.addProperty("iselite", Profiles.isPro(server, call.user));
        for (String flag : new String[]{"featured", "addon_nda", "addon_urgent", "addon_recruiter", "addon_private"}) {
            job.addProperty(flag, flag(p, flag));
        }
        job.add("jobstatus", status(number(p, "status")));
        JsonObject received = new JsonObject();
        received.addProperty("received", proposalsOn(server, p).size());
        job.add("proposal_details", received);
        job.add("displayjobtype", jobType(p));
        job.add("skills", skills(p));
        job.add("attachments", attachments(server, call, p));
        job.add("user", client(server, server.store.find("users", number(p, "user_id"))));
        JsonObject reply = ReplacementServer.ok();
        reply.add("job", job);
        return reply;
    }

    /**
     * Whether the user may send a proposal on the project, and whether one is out already. Its
     * reader takes no failure, so a project that can't be seen answers too: no bidding.
     */
    static JsonElement jobDetailExtraInfo(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject p = visibleProject(server, call, call.param("jobId"));
        String refusal = p == null ? "This project is not available." : biddingRefusal(server, call.user, p);
        JsonObject bidding = new JsonObject();
        bidding.addProperty("isBiddingAllowed", refusal == null);
        bidding.addProperty("message", refusal == null ? "" : refusal);
        JsonObject data = new JsonObject();
        data.add("bidding", bidding);
        data.addProperty("already_proposal_sent", p != null && myProposal(server, call.userId(), p) != null);
        JsonObject reply = ReplacementServer.ok();
        reply.add("data", data);
        return reply;
    }

    /** Why the user may not bid on the project, or null. */
    static String biddingRefusal(ReplacementServer server, JsonObject user, JsonObject p) {
        if (number(p, "user_id") == number(user, "id")) return "This is your own project.";
        if (number(p, "status") != STATUS_OPEN) return "This project no longer takes proposals.";
        if (!"freelancer".equals(text(user, "role"))) return "Only freelancers can send proposals.";
        if (Account.proposalCredits(server, user).get("left").getAsInt() <= 0) {
            return "You have used all your proposals this month. Upgrade your membership to send more.";
        }
        return null;
    }

    /**
     * A project the caller may see: a public one that is past approval, or one of the caller's own,
     * invited to (and not declined), hired for directly or proposed on.
     */
    static JsonObject visibleProject(ReplacementServer server, ReplacementServer.Call call, String id) {
        if (id == null || !id.matches("\\d+")) return null;
        JsonObject p = server.store.find("projects", Integer.parseInt(id));
        if (p == null || number(p, "status") == STATUS_DELETED) return null;
        boolean owner = number(p, "user_id") == call.userId();
        boolean invited = !server.store.where("invitations", i -> number(i, "job_id") == number(p, "id")
                && number(i, "user_id") == call.userId() && text(i, "status").equals("0")).isEmpty();
        if (owner || invited || number(p, "uid") == call.userId() || myProposal(server, call.userId(), p) != null) return p;
        return number(p, "type") == 0 && number(p, "status") != STATUS_PENDING ? p : null;
    }

    static JsonObject client(ReplacementServer server, JsonObject user) {
        int id = number(user, "id");
        List<JsonObject> posted = server.store.where("projects", p -> number(p, "user_id") == id
                && number(p, "status") != STATUS_DELETED);
        long paid = posted.stream().filter(p -> proposalsOn(server, p).stream()
                .anyMatch(r -> text(r, "status").equals("1") || text(r, "status").equals("11"))).count();
        JsonObject client = new JsonObject();
        client.addProperty("id", id);
        client.addProperty("topClient", paid >= 3);
        feedbackSummary(server, id, client);
        client.addProperty("isIndividual", !Hiring.serviceStatus(user).equals("2"));
        client.addProperty("isAgency", Hiring.serviceStatus(user).equals("2"));
        client.add("country", Profiles.country(user));
        client.addProperty("total_jobsposted", posted.size());
        // Member since: the user's sign-up, else the first project posted
        String since = text(user, "created_at");
        if (since.isEmpty()) since = posted.stream().map(p -> text(p, "created_at")).min(String::compareTo).orElse(now());
        client.addProperty("created_at", since);
        client.addProperty("total_jobspaid", paid);
        client.addProperty("spent", (int) Account.released(server, "client_id", id, ""));
        return client;
    }

    /** The feedbacks the user received, as a client's box shows them: how many, their average rating and the share rated 4 or more. */
    static void feedbackSummary(ReplacementServer server, int id, JsonObject box) {
        List<JsonObject> feedbacks = server.store.where("feedbacks", f -> number(f, "to_id") == id);
        long positive = feedbacks.stream().filter(f -> Hiring.score(f) >= 4).count();
        box.addProperty("total_feedbacks", feedbacks.size());
        box.addProperty("avg_rating", Math.round(feedbacks.stream().mapToDouble(Hiring::score).average().orElse(0) * 10) / 10.0);
        box.addProperty("feedback_percent", feedbacks.isEmpty() ? 0 : 100 * positive / feedbacks.size());
    }

    // Proposals

    static JsonElement sendProjectProposal(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject p = visibleProject(server, call, call.param("proposal[job_id]"));
        if (p == null) return ReplacementServer.fail("This project is not available.");
        String refusal = biddingRefusal(server, call.user, p);
        if (refusal != null) return ReplacementServer.fail(refusal);
        if (myProposal(server, call.userId(), p) != null) return ReplacementServer.fail("You have already sent a proposal on this project.");
        if (call.param("proposal[details]").trim().length() <= 20) {
            return ReplacementServer.fail("Describe your proposal in more than 20 characters.");
        }
        boolean hourly = number(p, "jobtype") == 3;
        double total = amount(call.param("proposal[total_amount]"), 0);
        double rate = amount(call.param("proposal[item_amount]"), 0);
        double hours = amount(call.param("proposal[working_hours]"), 0);
        double deposit = amount(call.param("proposal[deposit_amount]"), 0);
        String currency = text(p, "currency");
        double least = number(p, "budget") * PRICE_SHARE;
        if (hourly && hours <= 0) return ReplacementServer.fail("Working hours can't be less than 1.");
        if ((hourly ? rate : total) < least) {
            return ReplacementServer.fail((hourly ? "The hourly rate" : "The amount") + " must be at least " + plain(least) + " " + currency + ".");
        }
        if (hourly && Math.abs(rate * hours - total) > 0.01) return ReplacementServer.fail("The total must be the rate times the hours.");
        if (deposit < total * DEPOSIT_SHARE || deposit > total) {
            return ReplacementServer.fail("The deposit must be between " + plain(total * DEPOSIT_SHARE) + " and " + plain(total) + " " + currency + ".");
        }
        boolean first = server.store.where("proposals", r -> number(r, "freelancer_id") == call.userId()).isEmpty();
        JsonObject proposal = new JsonObject();
        proposal.addProperty("job_id", number(p, "id"));
        proposal.addProperty("freelancer_id", call.userId());
        proposal.addProperty("receiver_id", number(p, "user_id"));
        proposal.addProperty("details", call.param("proposal[details]").trim());
        proposal.addProperty("item", call.param("proposal[item]"));
        proposal.addProperty("currency", currency);
        proposal.add("amount", numberOf(total));
        proposal.add("rate_hourly", numberOf(hourly ? rate : 0));
        proposal.add("deposit", numberOf(deposit));
        proposal.add("working_hours", numberOf(hourly ? hours : 0));
        for (String flag : new String[]{"featured", "sponsored", "recommended", "shortlisted", "acquaintance"}) {
            proposal.addProperty(flag, false);
        }
        proposal.addProperty("status", "0");
        proposal.addProperty("created_at", now());
        proposal.addProperty("work_id", 0);
        server.store.insert("proposals", proposal);
        proposal.add("attachments", attach(server, call, "proposal", proposal.get("id").getAsInt()));
        Home.notifyUser(server, number(p, "user_id"), Home.fullName(call.user) + " sent you a proposal on " + text(p, "title") + ".",
                "3", number(p, "id"));
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("job_id", number(p, "id"));
        if (!addOnsDue(proposal, call.param("proposal[featured]").equals("1"), call.param("proposal[sponsored]").equals("1"))) {
            reply.addProperty("isFirstProposal", first);
            reply.addProperty("showMembershipOffer", first && Payments.currentMembership(server, call.user) == null);
        } else {
            reply.addProperty("type", "proposaladdon");
            reply.addProperty("userpaymentid", proposal.get("id").getAsInt());
        }
        return reply;
    }

    /** Marks the chosen add-ons as awaiting payment, priced in the proposal's currency; false when none. */
    static boolean addOnsDue(JsonObject proposal, boolean featured, boolean sponsored) {
        if (!featured && !sponsored) return false;
        int[] prices = ADDON_PRICES.getOrDefault(text(proposal, "currency"), ADDON_PRICES.get("USD"));
        JsonObject due = new JsonObject();
        due.addProperty("featured", featured);
        due.addProperty("sponsored", sponsored);
        proposal.add("addons_due", due);
        proposal.addProperty("addon_amount", (featured ? prices[0] : 0) + (sponsored ? prices[1] : 0));
        proposal.addProperty("userpaymentid", proposal.get("id").getAsInt());
        return true;
    }

    /** Turns on the add-ons that the checkout's "proposaladdon" order has paid for. */
    static void settleAddOns(ReplacementServer server, JsonObject proposal) {
        if (!proposal.has("addons_due")) return;
        boolean paid = !server.store.where("orders", o -> "proposaladdon".equals(text(o, "type"))
                && text(o, "typeid").equals(text(proposal, "userpaymentid")) && "Paid".equals(text(o, "status"))).isEmpty();
        if (!paid) return;
        JsonObject due = proposal.getAsJsonObject("addons_due");
        if (flag(due, "featured")) proposal.addProperty("featured", true);
        if (flag(due, "sponsored")) proposal.addProperty("sponsored", true);
        proposal.remove("addons_due");
        proposal.remove("addon_amount");
    }

    /** The user's proposals, newest first; withdrawn ones are gone from the list. */
    static JsonElement sentProposals(ReplacementServer server, ReplacementServer.Call call) {
        List<JsonObject> rows = server.store.where("proposals", r -> number(r, "freelancer_id") == call.userId()
                && !text(r, "status").equals("-2"));
        rows.sort(Comparator.comparing((JsonObject r) -> text(r, "created_at")).reversed());
        List<JsonObject> page = page(rows, call.param("page"), PAGE_SIZE);
        if (page.isEmpty()) return ReplacementServer.fail(rows.isEmpty() ? "You have not sent any proposals yet." : "No more proposals.");
        JsonArray data = new JsonArray();
        for (JsonObject r : page) {
            JsonObject p = server.store.find("projects", number(r, "job_id"));
            JsonObject type = new JsonObject();
            type.addProperty("id", number(r, "job_id"));
            type.addProperty("title", text(p, "title"));
            type.add("status", status(number(p, "status")));
            JsonObject row = new JsonObject();
            row.addProperty("id", r.get("id").getAsInt());
            row.addProperty("sentdate", "Sent " + ago(text(r, "created_at")) + " ago");
            row.add("type", type);
            row.add("proposalstatus", proposalStatus(text(r, "status")));
            data.add(row);
        }
        return ReplacementServer.okList("proposals", data);
    }

    /** Withdraws the user's own active proposal, or (by the same id) the user's contest entry. */
    static JsonElement proposalWithdraw(ReplacementServer server, ReplacementServer.Call call) {
        int id = call.param("id").matches("\\d+") ? Integer.parseInt(call.param("id")) : -1;
        JsonObject proposal = server.store.find("proposals", id);
        if (proposal != null && number(proposal, "freelancer_id") == call.userId()) {
            if (!text(proposal, "status").equals("0")) return ReplacementServer.fail("Only an active proposal can be withdrawn.");
            proposal.addProperty("status", "-2");
            proposal.remove("addons_due");
            proposal.remove("addon_amount");
            JsonObject reply = ReplacementServer.ok();
            reply.addProperty("message", "Your proposal has been withdrawn.");
            reply.add("data", Workstreams.proposalData(server, proposal, "-2"));
            return reply;
        }
        JsonObject entry = server.store.find("entries", id);
        if (entry != null && number(entry, "freelancer_id") == call.userId()) {
            entry.addProperty("withdrawn", true);
            JsonObject reply = ReplacementServer.ok();
            reply.addProperty("message", "Your entry has been withdrawn.");
            return reply;
        }
        return ReplacementServer.fail("This proposal is not yours to withdraw.");
    }

    static JsonElement modifyProjectAddOns(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject proposal = server.store.find("proposals", call.param("proposalId").matches("\\d+")
                ? Integer.parseInt(call.param("proposalId")) : -1);
        if (proposal == null || number(proposal, "freelancer_id") != call.userId() || !text(proposal, "status").equals("0")) {
            return ReplacementServer.fail("Add-ons can be bought only for your active proposals.");
        }
        boolean featured = call.param("featured").equals("1"), sponsored = call.param("sponsored").equals("1");
        JsonObject p = server.store.find("projects", number(proposal, "job_id"));
        if (featured && proposalsOn(server, p).stream().anyMatch(r -> r != proposal && flag(r, "featured"))) {
            return ReplacementServer.fail("This project already has a featured proposal.");
        }
        if (!addOnsDue(proposal, featured, sponsored)) {
            return ReplacementServer.fail("Choose an add-on.");
        }
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("type", "proposaladdon");
        reply.addProperty("userpaymentid", proposal.get("id").getAsInt());
        return reply;
    }

    /** The workstream of a proposal, between its freelancer and the client; made on first use. */
    static JsonElement proposalSendMessage(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject proposal = server.store.find("proposals", call.pathId != null && call.pathId.matches("\\d+")
                ? Integer.parseInt(call.pathId) : -1);
        if (proposal == null || (number(proposal, "freelancer_id") != call.userId() && number(proposal, "receiver_id") != call.userId())) {
            return ReplacementServer.fail("This proposal is not yours.");
        }
        if (number(proposal, "work_id") == 0) {
            JsonObject p = server.store.find("projects", number(proposal, "job_id"));
            JsonObject workstream = new JsonObject();
            workstream.addProperty("type", number(p, "jobtype") == 3 ? "hourly" : "job");
            workstream.addProperty("type_id", number(p, "id"));
            workstream.addProperty("title", text(p, "title"));
            workstream.addProperty("client_id", number(proposal, "receiver_id"));
            workstream.addProperty("freelancer_id", number(proposal, "freelancer_id"));
            workstream.addProperty("proposal_id", proposal.get("id").getAsInt());
            workstream.addProperty("currency", text(proposal, "currency"));
            workstream.addProperty("status", "active");
            workstream.addProperty("created_at", now());
            proposal.addProperty("work_id", server.store.insert("workstreams", workstream).get("id").getAsInt());
        }
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("workstreamid", number(proposal, "work_id"));
        return reply;
    }

    // Invitations

    static JsonElement projectInvitations(ReplacementServer server, ReplacementServer.Call call) {
        JsonArray data = new JsonArray();
        List<JsonObject> rows = server.store.where("invitations", i -> number(i, "user_id") == call.userId()
                && i.has("job_id") && text(i, "status").equals("0"));
        rows.sort(Comparator.comparing((JsonObject i) -> text(i, "created_at")).reversed());
        for (JsonObject invitation : rows) {
            JsonObject p = server.store.find("projects", number(invitation, "job_id"));
            if (p == null || number(p, "status") != STATUS_OPEN) continue;
            JsonObject row = new JsonObject();
            row.addProperty("action_id", invitation.get("id").getAsInt());
            row.addProperty("job_id", number(p, "id"));
            row.addProperty("title", text(p, "title"));
            row.addProperty("amount", number(p, "budget"));
            row.addProperty("currency", text(p, "currency"));
            JsonObject created = new JsonObject();
            created.addProperty("time_ago", ago(text(invitation, "created_at")));
            row.add("created_at", created);
            data.add(row);
        }
        if (data.size() == 0) return ReplacementServer.fail("You have no project invitations.");
        JsonObject invitations = new JsonObject();
        invitations.addProperty("current_page", 1);
        invitations.addProperty("last_page", 1);
        invitations.add("data", data);
        JsonObject reply = ReplacementServer.ok();
        reply.add("invitations", invitations);
        return reply;
    }

    static JsonElement projectInvitationReject(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject invitation = server.store.find("invitations", call.param("invitation_id").matches("\\d+")
                ? Integer.parseInt(call.param("invitation_id")) : -1);
        if (invitation == null || number(invitation, "user_id") != call.userId()) {
            return ReplacementServer.fail("This invitation is not yours.");
        }
        invitation.addProperty("status", "-1");
        return ReplacementServer.ok();
    }

    // Uploads: a name first, then the bytes to the presigned address, then the stored file's id

    static JsonElement saveFileName(ReplacementServer server, ReplacementServer.Call call) {
        String shown = call.param("filename").trim();
        if (shown.isEmpty() || shown.equals("null")) return ReplacementServer.fail("The file has no name.");
        String stored = UUID.randomUUID().toString().replace("-", "") + "-" + shown.replaceAll("[^A-Za-z0-9._-]", "_");
        JsonObject upload = new JsonObject();
        upload.addProperty("user_id", call.userId());
        upload.addProperty("fileName", shown);
        upload.addProperty("filename", stored);
        upload.addProperty("filepath", "uploads/" + call.userId() + "/" + stored);
        upload.addProperty("size", 0);
        upload.addProperty("stored", false);
        upload.addProperty("created_at", now());
        server.store.insert("uploads", upload);
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("presignedurl", "http://" + call.headers.getOrDefault("host", "localhost:" + ReplacementServer.PORT)
                + "/api/putFile/" + stored);
        reply.addProperty("filename", stored);
        reply.addProperty("filepath", text(upload, "filepath"));
        return reply;
    }

    /**
     * The storage service's part: a PUT's body is the file, which a GET of the same link answers
     * with (a seeded upload's file is the seed's file that its row names).
     */
    static JsonElement putFile(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject upload = server.store.findBy("uploads", "filename", call.pathId == null ? "" : call.pathId);
        if (upload == null) return ReplacementServer.fail("No upload was prepared under this name.");
        if (call.method.equals("GET")) {
            String seeded = text(upload, "seedfile");
            try {
                call.file = seeded.isEmpty() ? Base64.getDecoder().decode(text(upload, "bytes"))
                        : Files.readAllBytes(ReplacementServer.SEED.resolve(seeded));
            } catch (IOException e) {
                return ReplacementServer.fail("The file can't be read.");
            }
            String type = URLConnection.guessContentTypeFromName(seeded.isEmpty() ? text(upload, "filename") : seeded);
            call.fileType = type == null ? "application/octet-stream" : type;
            return ReplacementServer.ok();
        }
        upload.addProperty("size", call.body.length);
        upload.addProperty("bytes", Base64.getEncoder().encodeToString(call.body));
        upload.addProperty("stored", true);
        return ReplacementServer.ok();
    }

    static JsonElement uploadFileUrl(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject upload = server.store.findBy("uploads", "filename", call.param("filename"));
        if (upload == null || number(upload, "user_id") != call.userId() || !flag(upload, "stored")) {
            return ReplacementServer.fail("The file did not arrive. Try again.");
        }
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("id", upload.get("id").getAsInt());
        reply.addProperty("fileName", text(upload, "fileName"));
        reply.addProperty("uploadPath", text(upload, "filepath"));
        reply.addProperty("fileLink", link(call, upload));
        return reply;
    }

    static JsonElement deleteUploadedFile(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject upload = server.store.find("uploads", call.param("id").matches("\\d+") ? Integer.parseInt(call.param("id")) : -1);
        if (upload == null || number(upload, "user_id") != call.userId()) return ReplacementServer.fail("This file is not yours.");
        server.store.delete("uploads", upload.get("id").getAsInt());
        return ReplacementServer.ok();
    }

    /** Attaches the caller's stored uploads named attachments[0], attachments[1]... to a row; returns their ids. */
    static JsonArray attach(ReplacementServer server, ReplacementServer.Call call, String to, int id) {
        JsonArray ids = new JsonArray();
        for (int i = 0; call.params.containsKey("attachments[" + i + "]"); i++) {
            String uploadId = call.param("attachments[" + i + "]");
            JsonObject upload = uploadId.matches("\\d+") ? server.store.find("uploads", Integer.parseInt(uploadId)) : null;
            if (upload == null || number(upload, "user_id") != call.userId() || !flag(upload, "stored")) continue;
            upload.addProperty("attached_to", to);
            upload.addProperty("attached_id", id);
            ids.add(upload.get("id").getAsInt());
        }
        return ids;
    }

    static JsonArray attachments(ReplacementServer server, ReplacementServer.Call call, JsonObject row) {
        JsonArray files = new JsonArray();
        if (!row.has("attachments")) return files;
        for (JsonElement id : row.getAsJsonArray("attachments")) {
            JsonObject upload = server.store.find("uploads", id.getAsInt());
            if (upload == null) continue;
            JsonObject file = new JsonObject();
            file.addProperty("id", upload.get("id").getAsInt());
            file.addProperty("filename", text(upload, "fileName"));
            file.addProperty("download_link", link(call, upload));
            files.add(file);
        }
        return files;
    }

    static String link(ReplacementServer.Call call, JsonObject upload) {
        return "http://" + call.headers.getOrDefault("host", "localhost:" + ReplacementServer.PORT) + "/api/putFile/" + text(upload, "filename");
    }

    // The exclusive offer: the Pro plan's first month at a discount, for members on the free plan

    static JsonElement exclusiveOffer(ReplacementServer server, ReplacementServer.Call call) {
        if (Payments.currentMembership(server, call.user) != null) return ReplacementServer.fail("You already have a paid membership.");
        JsonObject free = server.store.find("membership_plans", FREE_PLAN), pro = server.store.find("membership_plans", PRO_PLAN);
        JsonObject data = new JsonObject();
        data.add("fullprice", numberOf(Payments.planPrice(pro, call.user, 1)));
        data.add("discountedprice", numberOf(offerPrice(pro, call.user)));
        data.add("tl_fee", before(text(free, "pro_fee"), text(pro, "pro_fee")));
        data.add("proposals", before(text(free, "proposals") + " a month", text(pro, "proposals") + " a month"));
        data.add("skills", before(text(free, "skills"), text(pro, "skills")));
        data.add("portfolio", before(text(free, "portfolio"), text(pro, "portfolio")));
        data.addProperty("service_listing", text(pro, "listing") + " services");
        data.addProperty("priority_support", "Yes");
        data.addProperty("express_withdrawal", text(pro, "ex_withdrawals").equals("1") ? "Yes" : "No");
        data.addProperty("bidding_limit", "Up to " + text(pro, "proposals") + " proposals a month");
        JsonObject reply = ReplacementServer.ok();
        reply.add("data", data);
        return reply;
    }

    /** Orders the offer: a membership order (as membershipsOrder makes) that the checkout then pays. */
    static JsonElement checkoutProMonthly(ReplacementServer server, ReplacementServer.Call call) {
        if (!call.param("packageid").equals(String.valueOf(PRO_PLAN)) || !call.param("duration").equals("1")) {
            return ReplacementServer.fail("The offer is for one month of Pro.");
        }
        if (Payments.currentMembership(server, call.user) != null) return ReplacementServer.fail("You already have a paid membership.");
        JsonObject pro = server.store.find("membership_plans", PRO_PLAN);
        JsonObject order = new JsonObject();
        order.addProperty("user_id", call.userId());
        order.addProperty("type", "membership");
        order.addProperty("package_id", PRO_PLAN);
        order.addProperty("duration", 1);
        order.addProperty("title", text(pro, "name") + " membership, 1 month (exclusive offer)");
        order.add("amount", numberOf(offerPrice(pro, call.user)));
        order.addProperty("currency", text(call.user, "currency"));
        order.addProperty("status", "Pending");
        order.addProperty("created_at", now());
        server.store.insert("orders", order);
        order.addProperty("typeid", String.valueOf(order.get("id").getAsInt()));
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("membershipid", order.get("id").getAsInt());
        return reply;
    }

    /** The plan's month at the offer's discount, in whole units of money. */
    static double offerPrice(JsonObject plan, JsonObject user) {
        return Math.floor(Payments.planPrice(plan, user, 1) * (100 - OFFER_DISCOUNT_PERCENT) / 100);
    }

    // Helpers

    static List<JsonObject> proposalsOn(ReplacementServer server, JsonObject project) {
        int id = number(project, "id");
        List<JsonObject> rows = server.store.where("proposals", r -> number(r, "job_id") == id && !text(r, "status").equals("-2"));
        for (JsonObject row : rows) settleAddOns(server, row);
        return rows;
    }

    static JsonObject myProposal(ReplacementServer server, int userId, JsonObject project) {
        return proposalsOn(server, project).stream().filter(r -> number(r, "freelancer_id") == userId).findFirst().orElse(null);
    }

    static Set<Integer> proposedJobIds(ReplacementServer server, int userId) {
        Set<Integer> ids = new HashSet<>();
        for (JsonObject r : server.store.where("proposals", r -> number(r, "freelancer_id") == userId)) ids.add(number(r, "job_id"));
        return ids;
    }

    /** A freelancer's skills: those of the profile, and those of the projects proposed on. */
    static Set<Integer> skillsOf(ReplacementServer server, JsonObject user) {
        Set<Integer> ids = new HashSet<>();
        if (user.has("skills")) {
            for (JsonElement skill : user.getAsJsonArray("skills")) {
                ids.add((skill.isJsonObject() ? skill.getAsJsonObject().get("id") : skill).getAsInt());
            }
        }
        for (int job : proposedJobIds(server, number(user, "id"))) {
            JsonObject p = server.store.find("projects", job);
            if (p != null) ids.addAll(skillIds(p));
        }
        return ids;
    }

    static List<Integer> skillIds(JsonObject p) {
        List<Integer> ids = new ArrayList<>();
        if (p.has("skills")) for (JsonElement id : p.getAsJsonArray("skills")) ids.add(id.getAsInt());
        return ids;
    }

    static boolean hasSkill(JsonObject p, String tag) {
        return skillIds(p).stream().anyMatch(id -> SKILLS.containsKey(id) && text(SKILLS.get(id), "tag").equals(tag));
    }

    static JsonArray skills(JsonObject p) {
        JsonArray skills = new JsonArray();
        for (int id : skillIds(p)) {
            if (!SKILLS.containsKey(id)) continue;
            JsonObject skill = new JsonObject();
            skill.addProperty("id", id);
            skill.addProperty("tag", text(SKILLS.get(id), "tag"));
            skill.addProperty("name", text(SKILLS.get(id), "name"));
            skills.add(skill);
        }
        return skills;
    }

    /** A category id matches its own projects and those of its sub-categories; "" and "0" match all. */
    static boolean inCategory(JsonObject p, String category) {
        String own = text(p, "category_id");
        return category.isEmpty() || category.equals("0") || own.equals(category) || category.equals(PARENT_CATEGORY.get(own));
    }

    static double budgetIn(JsonObject p, String currency) {
        double budget = number(p, "budget");
        if (text(p, "currency").equals(currency)) return budget;
        return text(p, "currency").equals("USD") ? budget * INR_PER_USD : budget / INR_PER_USD;
    }

    static JsonObject jobType(JsonObject p) {
        boolean hourly = number(p, "jobtype") == 3;
        JsonObject type = new JsonObject();
        type.addProperty("actualvalue", hourly ? "3" : "2");
        type.addProperty("displayvalue", hourly ? "Hourly" : "Fixed");
        return type;
    }

    static JsonObject status(int code) {
        JsonObject status = new JsonObject();
        status.addProperty("actualvalue", String.valueOf(code));
        status.addProperty("displayvalue", code == STATUS_OPEN ? "Open" : code == STATUS_PENDING ? "Pending approval"
                : code == STATUS_CLOSED ? "Closed" : "Deleted");
        status.addProperty("label", code == STATUS_OPEN ? "success" : code == STATUS_PENDING ? "warning" : "danger");
        return status;
    }

    static JsonObject proposalStatus(String code) {
        String[] shown;
        switch (code) {
            case "1": shown = new String[]{"Accepted", "success"}; break;
            case "-1": shown = new String[]{"Rejected", "danger"}; break;
            case "-2": shown = new String[]{"Withdrawn", "danger"}; break;
            case "7": shown = new String[]{"Refunded", "warning"}; break;
            case "11": shown = new String[]{"Completed", "success"}; break;
            default: shown = new String[]{"Active", "info"};
        }
        JsonObject status = new JsonObject();
        status.addProperty("actualvalue", code);
        status.addProperty("displayvalue", shown[0]);
        status.addProperty("label", shown[1]);
        return status;
    }

    static boolean flag(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsBoolean();
    }

    static JsonObject before(String actual, String discounted) {
        JsonObject pair = new JsonObject();
        pair.addProperty("actual", actual);
        pair.addProperty("discounted", discounted);
        return pair;
    }

    static int page(String page) {
        return page.matches("\\d+") && Integer.parseInt(page) > 0 ? Integer.parseInt(page) : 1;
    }

    static List<JsonObject> page(List<JsonObject> rows, String page, int size) {
        int from = (page(page) - 1) * size;
        return from >= rows.size() ? List.of() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** A number typed in a form ("1200", "1200.0"); the fallback when it is empty or not a number. */
    static double amount(String text, double fallback) {
        try {
            return text.trim().isEmpty() ? fallback : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The amount as a JSON number without a needless fraction: 1200 rather than 1200.0. */
    static JsonPrimitive numberOf(double amount) {
        return amount == Math.rint(amount) ? new JsonPrimitive(Math.round(amount)) : new JsonPrimitive(amount);
    }

    static String plain(double amount) {
        return numberOf(amount).getAsString();
    }

    static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(TIME);
    }

    /** "5 minutes", "3 days": the time since a stored time, without "ago". */
    static String ago(String time) {
        Duration since = Duration.between(LocalDateTime.parse(time, TIME), LocalDateTime.now(ZoneOffset.UTC));
        long[] amounts = {since.toDays() / 365, since.toDays() / 30, since.toDays(), since.toHours(), since.toMinutes()};
        String[] units = {"year", "month", "day", "hour", "minute"};
        for (int i = 0; i < units.length; i++) {
            if (amounts[i] > 0) return amounts[i] + " " + units[i] + (amounts[i] > 1 ? "s" : "");
        }
        return "a few seconds";
    }
}
