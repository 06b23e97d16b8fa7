package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static server.Account.number;
import static server.Account.text;
import static server.Projects.STATUS_CLOSED;
import static server.Projects.STATUS_DELETED;
import static server.Projects.STATUS_OPEN;
import static server.Projects.STATUS_PENDING;
import static server.Projects.flag;
import static server.Projects.now;

/**
 * Part of the replacement server (see ReplacementServer): hiring. Employers post and edit
 * projects, manage them, review the proposals they receive, find freelancers, invite them to a
 * project or contest, and hire a freelancer again. The rows are those of Projects (projects,
 * proposals, invitations, uploads). A project posted with paid add-ons keeps them in addons_due,
 * priced in addon_amount, until the checkout's "projectaddon" order for it is paid; the next
 * hiring call then turns them on. A proposal's rejection keeps reject_type and
 * reject_description. Hiring again adds a private project (uid: the freelancer), the
 * freelancer's proposal and their workstream (Workstreams' table); the checkout's "proposal"
 * order pays its deposit.
 * A freelancer's skills are those of the users row (ids or {id}) and of the projects proposed on;
 * the rating is the average of the feedbacks received (to_id, or to_user_id); Pro members have a
 * paid plan above the free one. Seed (seed/hiring.json): two more freelancers, a proposal from one
 * of them on Rahul's first project, a finished contract between them with its feedback, and a
 * favourite of Rahul's.
 */
public class Hiring {
    static final int PAGE_SIZE = 10;
    /** The add-ons of a project, in the order of their prices below (those PostProjectAddOn shows). */
    static final String[] ADDONS = {"featured", "addon_recruiter", "addon_nda", "addon_urgent", "addon_private"};
    static final Map<String, int[]> ADDON_PRICES = Map.of("INR", new int[]{500, 2000, 1000, 300, 300},
            "USD", new int[]{10, 30, 15, 5, 5});
    /** PostProjectThree's ranges: the least and most fixed budget, then the least and most rate an hour. */
    static final Map<String, int[]> BUDGETS = Map.of("INR", new int[]{500, 500000, 100, 1500}, "USD", new int[]{10, 100000, 2, 500});
    static final int MIN_HOURS = 3, MAX_PROJECT_SKILLS = 5, MAX_HIRE_SKILLS = 10, MAX_TITLE = 100;
    /** The least deposit that hires a freelancer again. */
    static final Map<String, Integer> MIN_DEPOSIT = Map.of("INR", 200, "USD", 5);
    static final DateTimeFormatter END_DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    static final String AVATAR = Services.FILES + "avatars/default.png";

    private static final Map<String, JsonObject> SKILLS = new LinkedHashMap<>();

    static void register(ReplacementServer server) {
        loadSkills();
        on(server, "getSkillsByKeyword", call -> skillsByKeyword(call));
        on(server, "postProject", call -> postProject(server, call));
        on(server, "myProject", call -> myProject(server, call));
        on(server, "myProjectAction", call -> myProjectAction(server, call));
        on(server, "getProjectProposal", call -> projectProposals(server, call));
        on(server, "getLatestProposals", call -> latestProposals(server, call));
        on(server, "getProjectMyProposal", call -> myProposal(server, call));
        on(server, "proposalShortlist", call -> shortlist(server, call));
        on(server, "proposalReject", call -> reject(server, call));
        on(server, "viewProposal", call -> viewProposal(server, call));
        on(server, "inviteFreelancerFilters", call -> inviteFilters(server, call));
        on(server, "inviteFreelancer", call -> inviteList(server, call));
        on(server, "inviteForProject", call -> inviteForProject(server, call));
        on(server, "inviteContest", call -> inviteContest(server, call));
        on(server, "freelancerList", call -> freelancerList(server, call));
        on(server, "hireInfo", call -> hireInfo(server, call));
        on(server, "hireAgain", call -> hireAgain(server, call));
    }

    /** Registers an endpoint (for users only) that first takes in the project add-ons the checkout has paid for. */
    static void on(ReplacementServer server, String endpoint, ReplacementServer.Handler handler) {
        server.on(endpoint, true, call -> {
            settleAddOns(server);
            return handler.handle(call);
        });
    }

    private static synchronized void loadSkills() {
        if (!SKILLS.isEmpty()) return;
        try {
            JsonObject assets = JsonParser.parseString(new String(Files.readAllBytes(Path.of("src/main/assets/tlskills.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement skill : assets.getAsJsonArray("skills")) SKILLS.put(text(skill.getAsJsonObject(), "id"), skill.getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the skills list", e);
        }
    }

    // Skills

    static JsonElement skillsByKeyword(ReplacementServer.Call call) {
        String search = call.param("search").trim().toLowerCase(Locale.ROOT);
        JsonArray skills = new JsonArray();
        for (JsonObject skill : SKILLS.values()) {
            if (skills.size() == 20) break;
            if (!search.isEmpty() && !text(skill, "tag").contains(search.replace(' ', '_'))
                    && !text(skill, "name").toLowerCase(Locale.ROOT).contains(search)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", text(skill, "id"));
            row.addProperty("tagName", text(skill, "tag"));
            skills.add(row);
        }
        JsonObject reply = ReplacementServer.ok();
        reply.add("skills", skills);
        return reply;
    }

    /** The skill ids of a list like "3,8, 15" that the app's skills list has, in order; null when one is unknown. */
    static List<String> skillIds(String list) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : list.split(",")) {
            if (id.trim().isEmpty()) continue;
            if (!SKILLS.containsKey(id.trim())) return null;
            ids.add(id.trim());
        }
        return new ArrayList<>(ids);
    }

    // Posting and editing projects

    static JsonElement postProject(ReplacementServer server, ReplacementServer.Call call) {
        boolean edit = call.param("jobpost[formtype]").equals("edit");
        JsonObject p = null;
        if (edit) {
            p = ownProject(server, call, call.param("jobpost[id]"));
            if (p == null) return ReplacementServer.fail("This project is not yours to edit.");
            if (number(p, "status") == STATUS_CLOSED) return ReplacementServer.fail("A closed project can't be edited.");
        }
        String title = call.param("jobpost[title]").trim();
        String description = call.param("jobpost[description]").trim();
        String category = call.param("jobpost[category_id]").trim();
        String currency = call.param("jobpost[currency]");
        String jobType = call.param("jobpost[jobtype]");
        if (title.isEmpty()) return ReplacementServer.fail("Give the project a title.");
        if (title.length() > MAX_TITLE) return ReplacementServer.fail("The title can have at most " + MAX_TITLE + " characters.");
        if (description.isEmpty()) return ReplacementServer.fail("Describe the project.");
        if (!category.matches("[1-9]\\d*")) return ReplacementServer.fail("Choose a category for the project.");
        if (!jobType.equals("2") && !jobType.equals("3")) return ReplacementServer.fail("Choose a fixed price or an hourly project.");
        if (!BUDGETS.containsKey(currency)) return ReplacementServer.fail("The currency must be INR or USD.");
        boolean hourly = jobType.equals("3");
        int[] range = BUDGETS.get(currency);
        double budget = Projects.amount(call.param("jobpost[budget]"), -1);
        double least = hourly ? range[2] : range[0], most = hourly ? range[3] : range[1];
        if (budget < least || budget > most) {
            return ReplacementServer.fail((hourly ? "The rate an hour" : "The budget") + " must be between " + (int) least
                    + " and " + (int) most + " " + currency + ".");
        }
        double hours = Projects.amount(call.param("jobpost[hours]"), 0);
        if (hourly && hours < MIN_HOURS) return ReplacementServer.fail("An hourly project needs at least " + MIN_HOURS + " hours.");
        List<String> skills = skillIds(call.param("jobpost[skills]"));
        if (skills == null || skills.isEmpty() || skills.size() > MAX_PROJECT_SKILLS) {
            return ReplacementServer.fail("Choose from 1 to " + MAX_PROJECT_SKILLS + " skills of the list.");
        }
        LocalDate end;
        try {
            end = LocalDate.parse(call.param("jobpost[enddate]"), END_DATE);
        } catch (DateTimeParseException e) {
            return ReplacementServer.fail("Choose how long the project takes proposals.");
        }
        if (!end.isAfter(LocalDate.now(ZoneOffset.UTC))) return ReplacementServer.fail("Choose how long the project takes proposals.");
        String type = call.param("jobpost[type]");
        if (!type.equals("0") && !type.equals("1")) return ReplacementServer.fail("Choose who may see the project.");
        JsonObject hired = null;
        if (!call.param("jobpost[uid]").isEmpty()) {
            hired = freelancer(server, call.param("jobpost[uid]"));
            if (hired == null) return ReplacementServer.fail("The freelancer to hire can't be found.");
        }
        if (!edit) {
            p = new JsonObject();
            p.addProperty("user_id", call.userId());
            for (String addon : ADDONS) p.addProperty(addon, false);
            p.addProperty("status", STATUS_OPEN);
            p.addProperty("total_views", 0);
            p.addProperty("created_at", now());
        }
        p.addProperty("title", title);
        p.addProperty("description", description);
        p.addProperty("category_id", category);
        JsonArray skillArray = new JsonArray();
        for (String id : skills) skillArray.add(Integer.parseInt(id));
        p.add("skills", skillArray);
        p.addProperty("jobtype", Integer.parseInt(jobType));
        p.add("budget", Projects.numberOf(budget));
        p.addProperty("currency", currency);
        p.add("work_hours", Projects.numberOf(hourly ? hours : 0));
        p.addProperty("enddate", end.toString());
        p.addProperty("type", Integer.parseInt(type));
        p.addProperty("uid", hired == null ? 0 : hired.get("id").getAsInt());
        if (!edit) server.store.insert("projects", p);
        int id = p.get("id").getAsInt();
        p.add("attachments", Projects.attach(server, call, "project", id));
        if (hired != null) invite(server, call, hired, "job_id", id);
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("job_id", id);
        if (addOnsDue(p, call)) reply.addProperty("type", "projectaddon");
        return reply;
    }

    /**
     * Marks the chosen add-ons that the project does not have yet as due, priced in its currency
     * (addon_amount, which the checkout's "projectaddon" order reads); false when none is due.
     */
    static boolean addOnsDue(JsonObject p, ReplacementServer.Call call) {
        int[] prices = ADDON_PRICES.get(text(p, "currency"));
        JsonObject due = new JsonObject();
        int amount = 0;
        for (int i = 0; i < ADDONS.length; i++) {
            if (!call.param("jobpost[" + ADDONS[i] + "]").equals("1") || flag(p, ADDONS[i])) continue;
            due.addProperty(ADDONS[i], true);
            amount += prices[i];
        }
        p.remove("addons_due");
        p.remove("addon_amount");
        if (amount == 0) return false;
        p.add("addons_due", due);
        p.addProperty("addon_amount", amount);
        return true;
    }

    /** Turns on the add-ons of each project whose "projectaddon" order is paid. */
    static void settleAddOns(ReplacementServer server) {
        for (JsonObject p : server.store.where("projects", p -> p.has("addons_due"))) {
            String id = String.valueOf(p.get("id").getAsInt());
            if (server.store.where("orders", o -> "projectaddon".equals(text(o, "type")) && id.equals(text(o, "typeid"))
                    && "Paid".equals(text(o, "status"))).isEmpty()) continue;
            for (String addon : p.getAsJsonObject("addons_due").keySet()) p.addProperty(addon, true);
            p.remove("addons_due");
            p.remove("addon_amount");
        }
    }

    // My projects

    static JsonElement myProject(ReplacementServer server, ReplacementServer.Call call) {
        String filter = call.param("filter");
        List<JsonObject> rows = server.store.where("projects", p -> number(p, "user_id") == call.userId()
                && number(p, "status") != STATUS_DELETED
                && (filter.equals("active") ? number(p, "status") == STATUS_OPEN || number(p, "status") == STATUS_PENDING
                    : !filter.equals("completed") || number(p, "status") == STATUS_CLOSED));
        rows.sort(Comparator.comparing((JsonObject p) -> text(p, "created_at")).reversed()
                .thenComparing(Comparator.comparingInt((JsonObject p) -> p.get("id").getAsInt()).reversed()));
        List<JsonObject> page = Projects.page(rows, call.param("page"), PAGE_SIZE);
        if (page.isEmpty()) {
            return ReplacementServer.fail(!rows.isEmpty() ? "No more projects." : filter.equals("active") ? "You have no active projects."
                    : filter.equals("completed") ? "You have no closed projects." : "You have not posted any projects yet.");
        }
        JsonArray data = new JsonArray();
        for (JsonObject p : page) {
            int status = number(p, "status");
            boolean hired = hired(server, p);
            JsonObject row = new JsonObject();
            row.addProperty("id", p.get("id").getAsInt());
            row.addProperty("title", text(p, "title"));
            row.addProperty("total_proposals", Projects.proposalsOn(server, p).size());
            row.addProperty("created_at", "Posted " + Projects.ago(text(p, "created_at")) + " ago");
            row.addProperty("status", String.valueOf(status));
            row.add("jobstatus", Projects.status(status));
            row.addProperty("canEdit", status == STATUS_OPEN && !hired);
            row.addProperty("canDelete", status != STATUS_CLOSED && !hired);
            row.addProperty("canClose", status == STATUS_OPEN);
            row.addProperty("viewProposal", status != STATUS_PENDING);
            data.add(row);
        }
        JsonObject projects = new JsonObject();
        projects.addProperty("current_page", String.valueOf(Projects.page(call.param("page"))));
        projects.addProperty("last_page", String.valueOf((rows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        projects.add("data", data);
        JsonObject reply = ReplacementServer.ok();
        reply.add("projects", projects);
        return reply;
    }

    /** Closes (13) or deletes (-2) one of the user's projects. */
    static JsonElement myProjectAction(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject p = ownProject(server, call, call.param("job_id"));
        if (p == null) return ReplacementServer.fail("This project is not yours.");
        switch (call.param("status")) {
            case "13":
                if (number(p, "status") != STATUS_OPEN) return ReplacementServer.fail("Only an open project can be closed.");
                p.addProperty("status", STATUS_CLOSED);
                return ReplacementServer.ok();
            case "-2":
                if (number(p, "status") == STATUS_CLOSED || hired(server, p)) {
                    return ReplacementServer.fail("A project with a hired freelancer or a closed one can't be deleted.");
                }
                p.addProperty("status", STATUS_DELETED);
                return ReplacementServer.ok();
            default:
                return ReplacementServer.fail("Choose to close or to delete the project.");
        }
    }

    static JsonObject ownProject(ReplacementServer server, ReplacementServer.Call call, String id) {
        JsonObject p = id.matches("\\d+") ? server.store.find("projects", Integer.parseInt(id)) : null;
        return p == null || number(p, "user_id") != call.userId() || number(p, "status") == STATUS_DELETED ? null : p;
    }

    /** Whether a proposal on the project was accepted (or its work completed). */
    static boolean hired(ReplacementServer server, JsonObject p) {
        return Projects.proposalsOn(server, p).stream().anyMatch(r -> text(r, "status").equals("1") || text(r, "status").equals("11"));
    }

    // Proposals received

    /**
     * The proposals on a project, for its owner (self "1") and for others (self "0"): withdrawn ones
     * never, rejected ones only in "archived" or when dontshowreject is not "1"; ordered by the sort
     * sent (by amount, recommended ones first for "best", else featured, sponsored, then latest).
     */
    static JsonElement projectProposals(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject p = Projects.visibleProject(server, call, call.param("jobId"));
        if (p == null) return ReplacementServer.fail("This project is not available.");
        boolean owner = number(p, "user_id") == call.userId();
        List<JsonObject> all = Projects.proposalsOn(server, p);
        String list = call.param("list");
        boolean archived = list.equals("archived");
        boolean hideRejected = call.param("dontshowreject").equals("1");
        double budgetMin = Projects.amount(call.param("budgetMin"), 0), budgetMax = Projects.amount(call.param("budgetMax"), Double.MAX_VALUE);
        double ratingMin = Projects.amount(call.param("ratingMin"), 0), ratingMax = Projects.amount(call.param("ratingMax"), 5);
        String group = call.param("freelancerType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : all) {
            boolean rejected = text(r, "status").equals("-1");
            JsonObject freelancer = server.store.find("users", number(r, "freelancer_id"));
            if (archived ? !rejected : rejected && hideRejected) continue;
            if ((list.equals("shortlisted") || list.equals("1")) && !flag(r, "shortlisted")) continue;
            if (list.equals("messaged") && number(r, "work_id") == 0) continue;
            double amount = r.get("amount").getAsDouble();
            if (amount < budgetMin || amount > budgetMax) continue;
            double rating = rating(server, freelancer);
            if (rating < ratingMin || rating > ratingMax) continue;
            if ((group.equals("1") && isPro(server, freelancer)) || (group.equals("2") && !isPro(server, freelancer))) continue;
            rows.add(r);
        }
        Comparator<JsonObject> latest = Comparator.comparing((JsonObject r) -> text(r, "created_at")).reversed();
        Comparator<JsonObject> price = Comparator.comparingDouble((JsonObject r) -> r.get("amount").getAsDouble());
        switch (call.param("sort")) {
            case "budgetlowhigh":
                rows.sort(price);
                break;
            case "budgethighlow":
                rows.sort(price.reversed());
                break;
            case "best":
                rows.sort(Comparator.comparing((JsonObject r) -> !flag(r, "recommended")).thenComparing(latest));
                break;
            default:
                rows.sort(Comparator.comparing((JsonObject r) -> !flag(r, "featured")).thenComparing(r -> !flag(r, "sponsored")).thenComparing(latest));
        }
        int skip = Math.max(0, (int) Projects.amount(call.param("skip"), 0));
        int record = Math.max(1, (int) Projects.amount(call.param("record"), PAGE_SIZE));
        if (rows.isEmpty() && skip == 0) {
            JsonObject reply = ReplacementServer.fail(owner ? "No proposals yet." : "No proposals found.");
            reply.addProperty("self", owner ? "1" : "0");
            return reply;
        }
        JsonArray proposals = new JsonArray();
        for (JsonObject r : rows.subList(Math.min(skip, rows.size()), Math.min(rows.size(), skip + record))) {
            proposals.add(proposalRow(server, call, p, r));
        }
        JsonObject counts = new JsonObject();
        List<JsonObject> current = new ArrayList<>();
        for (JsonObject r : all) if (!text(r, "status").equals("-1")) current.add(r);
        counts.addProperty("total", current.size());
        counts.addProperty("active", current.stream().filter(r -> text(r, "status").equals("0")).count());
        counts.addProperty("shortlisted", current.stream().filter(r -> flag(r, "shortlisted")).count());
        counts.addProperty("messaged", current.stream().filter(r -> number(r, "work_id") != 0).count());
        counts.addProperty("archived", all.size() - current.size());
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("self", owner ? "1" : "0");
        reply.add("listcount", counts);
        reply.addProperty("maxBudget", (int) Math.ceil(all.stream().mapToDouble(r -> r.get("amount").getAsDouble()).max().orElse(0)));
        reply.add("proposals", proposals);
        return reply;
    }

    /** One proposal of the list that new proposals push to its owner. */
    static JsonElement latestProposals(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject p = Projects.visibleProject(server, call, call.param("jobId"));
        JsonArray data = new JsonArray();
        if (p != null) {
            for (JsonObject r : Projects.proposalsOn(server, p)) {
                if (String.valueOf(r.get("id").getAsInt()).equals(call.param("proposalId"))) data.add(proposalRow(server, call, p, r));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    static JsonObject proposalRow(ReplacementServer server, ReplacementServer.Call call, JsonObject p, JsonObject r) {
        boolean owner = number(p, "user_id") == call.userId();
        boolean active = text(r, "status").equals("0");
        JsonObject user = server.store.find("users", number(r, "freelancer_id"));
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(r.get("id").getAsInt()));
        row.addProperty("receiver_id", String.valueOf(number(r, "receiver_id")));
        row.addProperty("createdAt", iso(text(r, "created_at")));
        row.addProperty("work_id", String.valueOf(number(r, "work_id")));
        row.addProperty("firstbtntext", !owner || text(r, "status").equals("-1") ? "" : number(r, "work_id") != 0 ? "Workstream" : "Message");
        row.addProperty("rejectbutton", owner && active);
        row.addProperty("withdrawbutton", number(r, "freelancer_id") == call.userId() && active);
        row.addProperty("unreadmessages", String.valueOf(number(r, "work_id") == 0 ? 0 : Home.unreadMessages(server, call.userId(), number(r, "work_id"))));
        row.addProperty("elite", flag(r, "sponsored"));
        row.addProperty("featured", flag(r, "featured"));
        row.addProperty("recommended", flag(r, "recommended"));
        row.addProperty("shortlisted", flag(r, "shortlisted"));
        row.addProperty("acquaintance", pastHire(server, number(p, "user_id"), number(r, "freelancer_id")));
        JsonObject freelancer = new JsonObject();
        freelancer.addProperty("id", String.valueOf(user.get("id").getAsInt()));
        freelancer.addProperty("created_at", text(user, "created_at"));
        freelancer.addProperty("detailProfileLink", Payments.SITE + "freelancer/" + user.get("id").getAsInt());
        freelancer.addProperty("publicProfileLink", Payments.SITE + "freelancer/" + user.get("id").getAsInt());
        freelancer.addProperty("fullName", (text(user, "fname") + " " + text(user, "lname")).trim());
        freelancer.addProperty("shortName", shortName(user));
        freelancer.addProperty("isPro", isPro(server, user));
        freelancer.addProperty("last_access", iso(lastAccess(server, user)));
        freelancer.addProperty("online", flag(user, "online"));
        freelancer.addProperty("picturename", text(user, "pictureurl"));
        freelancer.addProperty("pictureThumbURL", text(user, "pictureurl"));
        freelancer.addProperty("timezone", text(user, "timezone"));
        freelancer.addProperty("uservice_status", serviceStatus(user));
        freelancer.addProperty("verified", verified(server, user) ? "yes" : "no");
        freelancer.add("country", country(user));
        row.add("freelancer", freelancer);
        List<JsonObject> feedbacks = feedbacks(server, user);
        List<JsonObject> works = server.store.where("workstreams", w -> number(w, "freelancer_id") == user.get("id").getAsInt());
        long completed = works.stream().filter(w -> "completed".equals(text(w, "status"))).count();
        JsonObject profile = new JsonObject();
        profile.addProperty("id", String.valueOf(user.get("id").getAsInt()));
        profile.addProperty("user_id", String.valueOf(user.get("id").getAsInt()));
        profile.addProperty("avgrating", String.valueOf(Math.round(rating(server, user) * 10) / 10.0));
        profile.add("badge", user.has("badge") ? user.get("badge") : JsonNull.INSTANCE);
        profile.addProperty("clientFeedbackPercent", String.valueOf(feedbacks.isEmpty() ? 0
                : 100 * feedbacks.stream().filter(f -> score(f) >= 4).count() / feedbacks.size()));
        profile.addProperty("deliveryPercent", String.valueOf(works.isEmpty() ? 0 : 100 * completed / works.size()));
        profile.addProperty("headline", text(user, "professional_title"));
        profile.addProperty("totalWork", String.valueOf(completed));
        profile.addProperty("total_feedbacks", String.valueOf(feedbacks.size()));
        profile.addProperty("total_jobsposted", String.valueOf(server.store.where("projects", q -> number(q, "user_id") == user.get("id").getAsInt()).size()));
        profile.addProperty("total_spent", Payments.money(Account.released(server, "client_id", user.get("id").getAsInt(), "")));
        row.add("profile", profile);
        row.add("status", Projects.proposalStatus(text(r, "status")));
        JsonArray skills = new JsonArray();
        for (String id : skillsOf(server, user)) {
            JsonObject skill = new JsonObject();
            skill.addProperty("id", id);
            skill.addProperty("name", text(SKILLS.get(id), "name"));
            skill.addProperty("tag", text(SKILLS.get(id), "tag"));
            skill.addProperty("user_id", String.valueOf(user.get("id").getAsInt()));
            skills.add(skill);
        }
        row.add("skills", skills);
        return row;
    }

    /**
     * The caller's own proposal on a project (the latest, withdrawn ones too) and whether the
     * caller may send one now.
     */
    static JsonElement myProposal(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject p = Projects.visibleProject(server, call, call.param("jobId"));
        if (p == null) return ReplacementServer.fail("This project is not available.");
        JsonObject mine = null;
        for (JsonObject r : server.store.where("proposals", r -> number(r, "job_id") == number(p, "id")
                && number(r, "freelancer_id") == call.userId())) {
            Projects.settleAddOns(server, r);
            if (mine == null || text(r, "created_at").compareTo(text(mine, "created_at")) >= 0) mine = r;
        }
        String refusal = Projects.biddingRefusal(server, call.user, p);
        boolean active = mine != null && text(mine, "status").equals("0");
        JsonObject bidding = new JsonObject();
        bidding.addProperty("isBiddingAllowed", refusal == null && !active);
        bidding.addProperty("message", refusal == null ? "" : refusal);
        bidding.addProperty("show_upgrade_pro", refusal != null && refusal.contains("Upgrade"));
        bidding.addProperty("editProfile", false);
        JsonObject proposal = new JsonObject();
        proposal.addProperty("alreadySent", mine != null);
        if (mine != null) {
            JsonObject details = new JsonObject();
            details.addProperty("id", String.valueOf(mine.get("id").getAsInt()));
            details.addProperty("isFeatured", flag(mine, "featured"));
            details.addProperty("isSponsored", flag(mine, "sponsored"));
            details.addProperty("recommended", flag(mine, "recommended"));
            details.addProperty("messagebutton", active && number(mine, "work_id") == 0);
            details.addProperty("shortlisted", flag(mine, "shortlisted"));
            details.addProperty("workstreambutton", number(mine, "work_id") != 0);
            details.addProperty("upgradebutton", active && !flag(mine, "featured") && !flag(mine, "sponsored"));
            details.addProperty("details", text(mine, "details"));
            details.addProperty("created_at", iso(text(mine, "created_at")));
            details.addProperty("currency", text(mine, "currency"));
            details.add("deposit", mine.get("deposit"));
            details.add("amount", mine.get("amount"));
            details.add("rate_hourly", mine.get("rate_hourly"));
            details.addProperty("status", text(mine, "status"));
            details.addProperty("workstream_id", number(mine, "work_id"));
            proposal.add("details", details);
        }
        JsonObject reply = ReplacementServer.ok();
        reply.add("bidding", bidding);
        reply.add("proposal", proposal);
        return reply;
    }

    /** A proposal on one of the caller's projects, or null. */
    static JsonObject received(ReplacementServer server, ReplacementServer.Call call, String id) {
        JsonObject r = id.matches("\\d+") ? server.store.find("proposals", Integer.parseInt(id)) : null;
        return r == null || number(r, "receiver_id") != call.userId() || text(r, "status").equals("-2") ? null : r;
    }

    static JsonElement shortlist(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject r = received(server, call, call.param("pid"));
        if (r == null) return ReplacementServer.fail("This proposal is not on your project.");
        if (!text(r, "status").equals("0")) return ReplacementServer.fail("Only an active proposal can be shortlisted.");
        if (!call.param("shortlisted").equals("true") && !call.param("shortlisted").equals("false")) {
            return ReplacementServer.fail("Choose to shortlist the proposal or not.");
        }
        r.addProperty("shortlisted", call.param("shortlisted").equals("true"));
        return ReplacementServer.ok();
    }

    /**
     * Rejects a proposal on one of the caller's projects, or (by the same id) an entry of one of
     * the caller's contests, keeping the reason.
     */
    static JsonElement reject(ReplacementServer server, ReplacementServer.Call call) {
        String type = call.param("reject_type"), description = call.param("reject_description").trim();
        if (!type.matches("[1-9]\\d*")) return ReplacementServer.fail("Choose why you reject it.");
        JsonObject r = received(server, call, call.param("id"));
        JsonObject entry = r == null && call.param("id").matches("\\d+") ? server.store.find("entries", Integer.parseInt(call.param("id"))) : null;
        if (entry != null) {
            JsonObject contest = server.store.find("contests", number(entry, "contest_id"));
            if (contest == null || number(contest, "user_id") != call.userId()) entry = null;
        }
        if (r == null && entry == null) return ReplacementServer.fail("This is not a proposal or entry of yours to reject.");
        JsonObject rejected = r != null ? r : entry;
        if (r != null ? !text(r, "status").equals("0") : flag(entry, "rejected") || flag(entry, "withdrawn")) {
            return ReplacementServer.fail("Only an active proposal can be rejected.");
        }
        if (r != null) r.addProperty("status", "-1");
        else entry.addProperty("rejected", true);
        rejected.addProperty("reject_type", Integer.parseInt(type));
        rejected.addProperty("reject_description", description);
        if (r != null) {
            Home.notifyUser(server, number(r, "freelancer_id"), Home.fullName(call.user) + " rejected your proposal on "
                    + text(server.store.find("projects", number(r, "job_id")), "title") + ".", "3", number(r, "job_id"));
        }
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("message", r != null ? "The proposal has been rejected." : "The entry has been rejected.");
        if (r != null) reply.add("data", Workstreams.proposalData(server, r, "-1"));
        return reply;
    }

    /** A proposal in full, for the owner of its project or its freelancer. */
    static JsonElement viewProposal(ReplacementServer server, ReplacementServer.Call call) {
        String id = call.param("proposalid");
        JsonObject r = id.matches("\\d+") ? server.store.find("proposals", Integer.parseInt(id)) : null;
        if (r == null || (number(r, "receiver_id") != call.userId() && number(r, "freelancer_id") != call.userId())) {
            return ReplacementServer.fail("This proposal is not yours to see.");
        }
        JsonObject sender = server.store.find("users", number(r, "freelancer_id"));
        JsonArray files = new JsonArray();
        for (JsonElement file : Projects.attachments(server, call, r)) {
            JsonObject row = new JsonObject();
            row.addProperty("downloadlink", text(file.getAsJsonObject(), "download_link"));
            row.addProperty("filename", text(file.getAsJsonObject(), "filename"));
            files.add(row);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("currency", text(r, "currency"));
        detail.add("attachment", files);
        detail.add("amount", r.get("amount"));
        detail.add("deposit", r.get("deposit"));
        detail.addProperty("detail", text(r, "details"));
        detail.addProperty("shortlisted", flag(r, "shortlisted"));
        detail.addProperty("sender", shortName(sender));
        detail.addProperty("hourly_rate", text(r, "rate_hourly"));
        detail.addProperty("working_hours", text(r, "working_hours"));
        JsonObject reply = ReplacementServer.ok();
        reply.add("detail", detail);
        return reply;
    }

    // Inviting freelancers

    /** The project or contest (type "job" or "contest") of the caller that freelancers are invited to, or null. */
    static JsonObject invitedTo(ReplacementServer server, ReplacementServer.Call call, String type, String id) {
        if (type.equals("job")) {
            JsonObject p = ownProject(server, call, id);
            return p != null && number(p, "status") == STATUS_OPEN ? p : null;
        }
        JsonObject c = id.matches("\\d+") ? server.store.find("contests", Integer.parseInt(id)) : null;
        return c != null && number(c, "user_id") == call.userId()
                && (text(c, "status").equals("active") || text(c, "status").equals("pending")) ? c : null;
    }

    /** What the invite list starts from: the feedback range of freelancers, their countries, the skills wanted. */
    static JsonElement inviteFilters(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject target = invitedTo(server, call, call.param("type"), call.param("typeid"));
        if (target == null) return ReplacementServer.fail("Freelancers can be invited only to your open projects and contests.");
        List<JsonObject> freelancers = freelancers(server, call);
        int least = freelancers.stream().mapToInt(u -> feedbacks(server, u).size()).min().orElse(0);
        int most = freelancers.stream().mapToInt(u -> feedbacks(server, u).size()).max().orElse(0);
        JsonObject skills = new JsonObject();
        for (JsonElement id : target.has("skills") ? target.getAsJsonArray("skills") : new JsonArray()) {
            String skill = id.isJsonObject() ? text(id.getAsJsonObject(), "id") : id.getAsString();
            if (SKILLS.containsKey(skill)) skills.addProperty(skill, text(SKILLS.get(skill), "tag"));
        }
        Map<String, String> countries = new TreeMap<>();
        for (JsonObject u : freelancers) countries.put(text(u, "country"), text(u, "countrycode"));
        JsonArray countryList = new JsonArray();
        countries.forEach((name, code) -> {
            JsonObject country = new JsonObject();
            country.addProperty("name", name);
            country.addProperty("code", code);
            countryList.add(country);
        });
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("feedbackMin", String.valueOf(least));
        reply.addProperty("feedbackMax", String.valueOf(most));
        reply.add("selectedskills", skills);
        reply.add("countries", countryList);
        return reply;
    }

    /**
     * Freelancers to invite: all of them (the ones with the wanted skills first), those invited
     * already, the caller's favourites or past hires; narrowed by country, rating, feedbacks and
     * group (1 free, 2 Pro members); ten a page, and a page past the last is empty.
     */
    static JsonElement inviteList(ReplacementServer server, ReplacementServer.Call call) {
        String type = call.param("type");
        JsonObject target = invitedTo(server, call, type, call.param("id"));
        if (target == null) return ReplacementServer.fail("Freelancers can be invited only to your open projects and contests.");
        String field = type.equals("job") ? "job_id" : "contest_id";
        int targetId = target.get("id").getAsInt();
        Set<String> countries = csv(call.param("clist"));
        Set<String> wanted = csv(call.param("slist"));
        double ratingMin = Projects.amount(call.param("ratingMin"), 0), ratingMax = Projects.amount(call.param("ratingMax"), 5);
        double feedbackMin = Projects.amount(call.param("feedbackMin"), 0), feedbackMax = Projects.amount(call.param("feedbackMax"), Double.MAX_VALUE);
        String group = call.param("freelancerGroup");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : freelancers(server, call)) {
            int id = u.get("id").getAsInt();
            if (call.param("invited").equals("1") && !invited(server, field, targetId, id)) continue;
            if (call.param("onlyAquientis").equals("1") && server.store.where("user_favourites",
                    f -> number(f, "user_id") == call.userId() && number(f, "target_id") == id).isEmpty()) continue;
            if (call.param("pasthired").equals("1") && !pastHire(server, call.userId(), id)) continue;
            if (!countries.isEmpty() && !countries.contains(text(u, "countrycode"))) continue;
            double rating = rating(server, u);
            int feedbackCount = feedbacks(server, u).size();
            if (rating < ratingMin || rating > ratingMax || feedbackCount < feedbackMin || feedbackCount > feedbackMax) continue;
            if ((group.equals("1") && isPro(server, u)) || (group.equals("2") && !isPro(server, u))) continue;
            rows.add(u);
        }
        if (rows.isEmpty()) return ReplacementServer.fail("No freelancers match your filters.");
        rows.sort(Comparator.comparingLong((JsonObject u) -> -skillsOf(server, u).stream().filter(wanted::contains).count())
                .thenComparing(u -> -rating(server, u)));
        JsonArray data = new JsonArray();
        for (JsonObject u : Projects.page(rows, call.param("page"), PAGE_SIZE)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", u.get("id").getAsInt());
            row.addProperty("uservice_type", "1");
            row.addProperty("shortName", shortName(u));
            row.addProperty("picturename", text(u, "pictureurl"));
            row.addProperty("invited", invited(server, field, targetId, u.get("id").getAsInt()));
            row.addProperty("ratings", (int) Math.round(rating(server, u)));
            row.addProperty("total_feedbacks", feedbacks(server, u).size());
            row.addProperty("headline", text(u, "professional_title"));
            row.addProperty("country", text(u, "country"));
            row.addProperty("flag", text(country(u), "flag"));
            data.add(row);
        }
        return ReplacementServer.okList("users", data);
    }

    static JsonElement inviteForProject(ReplacementServer server, ReplacementServer.Call call) {
        return inviteTo(server, call, "job", call.param("job_id"));
    }

    static JsonElement inviteContest(ReplacementServer server, ReplacementServer.Call call) {
        return inviteTo(server, call, "contest", call.param("contest_id"));
    }

    static JsonElement inviteTo(ReplacementServer server, ReplacementServer.Call call, String type, String id) {
        JsonObject target = invitedTo(server, call, type, id);
        if (target == null) return ReplacementServer.fail("Freelancers can be invited only to your open projects and contests.");
        JsonObject freelancer = freelancer(server, call.param("user_id"));
        if (freelancer == null || freelancer.get("id").getAsInt() == call.userId()) return ReplacementServer.fail("This freelancer can't be found.");
        String field = type.equals("job") ? "job_id" : "contest_id";
        String name = shortName(freelancer);
        if (invited(server, field, target.get("id").getAsInt(), freelancer.get("id").getAsInt())) {
            return ReplacementServer.fail(name + " has been invited already.");
        }
        if (type.equals("job") && Projects.myProposal(server, freelancer.get("id").getAsInt(), target) != null) {
            return ReplacementServer.fail(name + " has sent a proposal on this project already.");
        }
        invite(server, call, freelancer, field, target.get("id").getAsInt());
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("message", name + " has been invited to " + text(target, "title") + ".");
        return reply;
    }

    static void invite(ReplacementServer server, ReplacementServer.Call call, JsonObject freelancer, String field, int id) {
        if (invited(server, field, id, freelancer.get("id").getAsInt())) return;
        JsonObject invitation = new JsonObject();
        invitation.addProperty(field, id);
        invitation.addProperty("user_id", freelancer.get("id").getAsInt());
        invitation.addProperty("invited_by", call.userId());
        invitation.addProperty("created_at", now());
        invitation.addProperty("status", "0");
        server.store.insert("invitations", invitation);
        boolean job = field.equals("job_id");
        Home.notifyUser(server, freelancer.get("id").getAsInt(), Home.fullName(call.user) + " invited you to " + (job ? "the project " : "the contest ")
                + text(server.store.find(job ? "projects" : "contests", id), "title") + ".", job ? "2" : "1", job ? id : call.userId());
    }

    /** Whether the freelancer has an open invitation to the project (job_id) or contest (contest_id). */
    static boolean invited(ReplacementServer server, String field, int id, int freelancerId) {
        return !server.store.where("invitations", i -> i.has(field) && number(i, field) == id
                && number(i, "user_id") == freelancerId && text(i, "status").equals("0")).isEmpty();
    }

    // Finding freelancers

    /**
     * Freelancers by trending (most proposals sent), best rated (br) or new, matching the search
     * and the filter: countries, skills (any of them), and rate an hour in the caller's currency.
     */
    static JsonElement freelancerList(ReplacementServer server, ReplacementServer.Call call) {
        String q = call.param("q").trim().toLowerCase(Locale.ROOT);
        Set<String> countries = csv(call.param("clist")), skills = csv(call.param("slist"));
        String currency = call.param("currency").isEmpty() ? text(call.user, "currency") : call.param("currency");
        double min = Projects.amount(call.param("pmin"), 0), max = Projects.amount(call.param("pmax"), Double.MAX_VALUE);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : freelancers(server, call)) {
            Set<String> own = skillsOf(server, u);
            boolean found = q.isEmpty() || shortName(u).toLowerCase(Locale.ROOT).contains(q)
                    || (text(u, "fname") + " " + text(u, "lname")).toLowerCase(Locale.ROOT).contains(q)
                    || text(u, "professional_title").toLowerCase(Locale.ROOT).contains(q)
                    || own.stream().anyMatch(id -> text(SKILLS.get(id), "tag").contains(q.replace(' ', '_'))
                        || text(SKILLS.get(id), "name").toLowerCase(Locale.ROOT).contains(q));
            if (!found || (!countries.isEmpty() && !countries.contains(text(u, "countrycode")))) continue;
            if (!skills.isEmpty() && own.stream().noneMatch(skills::contains)) continue;
            double rate = rateIn(u, currency);
            if (rate < min || rate > max) continue;
            rows.add(u);
        }
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject u) -> text(u, "created_at"))
                .thenComparingInt(u -> u.get("id").getAsInt()).reversed();
        switch (call.param("sort")) {
            case "br":
                rows.sort(Comparator.comparingDouble((JsonObject u) -> -rating(server, u)).thenComparing(u -> -feedbacks(server, u).size()));
                break;
            case "new":
                rows.sort(newest);
                break;
            default:
                rows.sort(Comparator.comparingInt((JsonObject u) -> -server.store.where("proposals",
                        r -> number(r, "freelancer_id") == u.get("id").getAsInt()).size()).thenComparing(newest));
        }
        List<JsonObject> page = Projects.page(rows, call.param("page"), PAGE_SIZE);
        if (page.isEmpty()) return ReplacementServer.fail(rows.isEmpty() ? "No freelancers match your search." : "No more freelancers.");
        JsonArray data = new JsonArray();
        for (JsonObject u : page) {
            JsonObject row = new JsonObject();
            row.addProperty("id", u.get("id").getAsInt());
            row.addProperty("shortName", shortName(u));
            row.addProperty("picturename", text(u, "pictureurl"));
            row.addProperty("avg_rating", (int) Math.round(rating(server, u)));
            row.addProperty("total_feedbacks", feedbacks(server, u).size());
            row.addProperty("headline", text(u, "professional_title"));
            row.addProperty("verified", verified(server, u) ? "yes" : "no");
            row.add("country", country(u));
            JsonObject kind = new JsonObject();
            kind.addProperty("id", serviceStatus(u));
            row.add("freelancing_type", kind);
            row.addProperty("city", text(u, "city"));
            row.addProperty("last_access", iso(lastAccess(server, u)));
            row.addProperty("uservice_status", serviceStatus(u));
            row.add("badge", u.has("badge") ? u.get("badge") : JsonNull.INSTANCE);
            row.addProperty("isPro", isPro(server, u));
            data.add(row);
        }
        return ReplacementServer.okList("users", data);
    }

    // Hiring again

    static JsonElement hireInfo(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject u = freelancer(server, call.param("user_id"));
        if (u == null) return ReplacementServer.fail("This freelancer can't be found.");
        JsonObject profile = new JsonObject();
        profile.addProperty("total_rating", String.valueOf(feedbacks(server, u).size()));
        profile.addProperty("avg_rating", Math.round(rating(server, u) * 10) / 10.0);
        JsonObject data = new JsonObject();
        data.addProperty("picturename", text(u, "pictureurl").isEmpty() ? AVATAR : text(u, "pictureurl"));
        data.addProperty("fullName", (text(u, "fname") + " " + text(u, "lname")).trim());
        data.add("country", country(u));
        data.add("profile", profile);
        JsonObject reply = ReplacementServer.ok();
        reply.add("data", data);
        return reply;
    }

    /**
     * Hires a freelancer once more: a private project for that freelancer, the freelancer's
     * proposal for the deposit, and their workstream. The checkout then pays the proposal.
     */
    static JsonElement hireAgain(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject u = freelancer(server, call.param("jobpost[senderid]"));
        if (u == null || u.get("id").getAsInt() == call.userId()) return ReplacementServer.fail("This freelancer can't be found.");
        String title = call.param("jobpost[title]").trim();
        String currency = call.param("jobpost[currency]");
        double deposit = Projects.amount(call.param("jobpost[deposit]"), -1);
        List<String> skills = skillIds(call.param("jobpost[skills]"));
        if (title.isEmpty()) return ReplacementServer.fail("Describe the work you hire for.");
        if (!MIN_DEPOSIT.containsKey(currency)) return ReplacementServer.fail("The currency must be INR or USD.");
        if (deposit < MIN_DEPOSIT.get(currency)) {
            return ReplacementServer.fail("The amount must be at least " + MIN_DEPOSIT.get(currency) + " " + currency + ".");
        }
        if (skills == null || skills.isEmpty() || skills.size() > MAX_HIRE_SKILLS) {
            return ReplacementServer.fail("Choose from 1 to " + MAX_HIRE_SKILLS + " skills of the list.");
        }
        int freelancerId = u.get("id").getAsInt();
        JsonObject p = new JsonObject();
        p.addProperty("user_id", call.userId());
        p.addProperty("title", title);
        p.addProperty("description", title);
        p.addProperty("category_id", "");
        JsonArray skillArray = new JsonArray();
        for (String id : skills) skillArray.add(Integer.parseInt(id));
        p.add("skills", skillArray);
        p.addProperty("jobtype", 2);
        p.add("budget", Projects.numberOf(deposit));
        p.addProperty("currency", currency);
        p.addProperty("work_hours", 0);
        p.addProperty("enddate", LocalDate.now(ZoneOffset.UTC).plusDays(30).toString());
        p.addProperty("type", 1);
        for (String addon : ADDONS) p.addProperty(addon, false);
        p.addProperty("uid", freelancerId);
        p.addProperty("status", STATUS_OPEN);
        p.addProperty("total_views", 0);
        p.addProperty("created_at", now());
        p.add("attachments", new JsonArray());
        server.store.insert("projects", p);
        JsonObject proposal = new JsonObject();
        proposal.addProperty("job_id", p.get("id").getAsInt());
        proposal.addProperty("freelancer_id", freelancerId);
        proposal.addProperty("receiver_id", call.userId());
        proposal.addProperty("details", title);
        proposal.addProperty("item", "");
        proposal.addProperty("currency", currency);
        proposal.add("amount", Projects.numberOf(deposit));
        proposal.addProperty("rate_hourly", 0);
        proposal.add("deposit", Projects.numberOf(deposit));
        proposal.addProperty("working_hours", 0);
        for (String field : new String[]{"featured", "sponsored", "recommended", "shortlisted"}) proposal.addProperty(field, false);
        proposal.addProperty("acquaintance", true);
        proposal.addProperty("status", "0");
        proposal.addProperty("created_at", now());
        proposal.add("attachments", new JsonArray());
        server.store.insert("proposals", proposal);
        JsonObject workstream = new JsonObject();
        workstream.addProperty("type", "job");
        workstream.addProperty("type_id", p.get("id").getAsInt());
        workstream.addProperty("title", title);
        workstream.addProperty("client_id", call.userId());
        workstream.addProperty("freelancer_id", freelancerId);
        workstream.addProperty("proposal_id", proposal.get("id").getAsInt());
        workstream.addProperty("currency", currency);
        workstream.add("amount", Projects.numberOf(deposit));
        workstream.addProperty("in_deposit", 0);
        workstream.addProperty("paid", 0);
        workstream.addProperty("hourly_rate", 0);
        workstream.addProperty("hours", 0);
        workstream.addProperty("status", "active");
        workstream.addProperty("created_at", now());
        proposal.addProperty("work_id", server.store.insert("workstreams", workstream).get("id").getAsInt());
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("proposalId", proposal.get("id").getAsInt());
        return reply;
    }

    // Freelancers

    /** Every freelancer but the caller. */
    static List<JsonObject> freelancers(ReplacementServer server, ReplacementServer.Call call) {
        return server.store.where("users", u -> "freelancer".equals(text(u, "role")) && u.get("id").getAsInt() != call.userId());
    }

    static JsonObject freelancer(ReplacementServer server, String id) {
        JsonObject u = id.matches("\\d+") ? server.store.find("users", Integer.parseInt(id)) : null;
        return u != null && "freelancer".equals(text(u, "role")) ? u : null;
    }

    static String shortName(JsonObject user) {
        String last = text(user, "lname");
        return text(user, "fname") + (last.isEmpty() ? "" : " " + last.charAt(0) + ".");
    }

    static JsonObject country(JsonObject user) {
        JsonObject country = Profiles.country(user);
        country.addProperty("code", text(user, "countrycode"));
        return country;
    }

    /** "1" an individual, "2" a company. */
    static String serviceStatus(JsonObject user) {
        return "company".equals(text(user, "organization")) || text(user, "uservice_status").equals("2") ? "2" : "1";
    }

    /** The skill ids of a freelancer: those of the profile and those of the projects proposed on. */
    static Set<String> skillsOf(ReplacementServer server, JsonObject user) {
        Set<String> ids = new LinkedHashSet<>();
        for (int id : Projects.skillsOf(server, user)) if (SKILLS.containsKey(String.valueOf(id))) ids.add(String.valueOf(id));
        return ids;
    }

    static List<JsonObject> feedbacks(ReplacementServer server, JsonObject user) {
        int id = user.get("id").getAsInt();
        return server.store.where("feedbacks", f -> number(f, "to_id") == id || number(f, "to_user_id") == id);
    }

    static double score(JsonObject feedback) {
        return Projects.amount(text(feedback, "rating"), 0);
    }

    static double rating(ReplacementServer server, JsonObject user) {
        return feedbacks(server, user).stream().mapToDouble(Hiring::score).average().orElse(0);
    }

    static boolean isPro(ReplacementServer server, JsonObject user) {
        JsonObject current = Payments.currentMembership(server, user);
        return current != null && number(current, "package_id") > 1;
    }

    static boolean verified(ReplacementServer server, JsonObject user) {
        JsonObject current = Payments.currentMembership(server, user);
        JsonObject plan = current == null ? null : server.store.find("membership_plans", number(current, "package_id"));
        return "yes".equals(text(user, "verified")) || (plan != null && "1".equals(text(plan, "verifiedaccount")));
    }

    /** Whether the client has hired the freelancer before (a workstream under way or completed). */
    static boolean pastHire(ReplacementServer server, int clientId, int freelancerId) {
        return !server.store.where("workstreams", w -> number(w, "client_id") == clientId && number(w, "freelancer_id") == freelancerId
                && ("ongoing".equals(text(w, "status")) || "completed".equals(text(w, "status")))).isEmpty();
    }

    /** When the user was last seen: now when online, else the stored time, or the latest proposal sent. */
    static String lastAccess(ReplacementServer server, JsonObject user) {
        if (flag(user, "online")) return now();
        if (!text(user, "last_access").isEmpty()) return text(user, "last_access");
        return server.store.where("proposals", r -> number(r, "freelancer_id") == user.get("id").getAsInt()).stream()
                .map(r -> text(r, "created_at")).max(String::compareTo).orElse(text(user, "created_at").isEmpty() ? now() : text(user, "created_at"));
    }

    /** The rate an hour of a freelancer in the given currency (0 when none is set). */
    static double rateIn(JsonObject user, String currency) {
        double rate = Projects.amount(text(user, "rate"), 0);
        if (text(user, "currency").equals(currency)) return rate;
        return currency.equals("INR") ? rate * Projects.INR_PER_USD : rate / Projects.INR_PER_USD;
    }

    /** A stored time ("yyyy-MM-dd HH:mm:ss", UTC) as the app reads it: "yyyy-MM-ddTHH:mm:ss.000000Z". */
    static String iso(String stored) {
        try {
            return LocalDateTime.parse(stored, Projects.TIME).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")) + ".000000Z";
        } catch (DateTimeParseException e) {
            return LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")) + ".000000Z";
        }
    }

    static Set<String> csv(String list) {
        Set<String> values = new LinkedHashSet<>();
        for (String value : list.split(",")) if (!value.trim().isEmpty()) values.add(value.trim());
        return values;
    }
}
