/*
 * Serves contest and entry endpoints over the server's JSON tables, and every endpoint registered
 * through on first runs settlePaidOrders, so a paid contest order turns its pending contest active
 * and a paid awardentry order marks its entry and contest awarded before the handler reads
 * anything. The state derived from status and end_date, where an active contest past its end
 * counts as expired, decides which contests are listed, edited, closed, deleted or entered.
 * Contest lists page by 10 and are sorted by sortOrder, while entries page by 20 through skip.
 * Entries of a sealed contest are shown only to the holder and to the entry's own freelancer. A
 * new entry's id is one more than the largest id across proposals and entries, and category titles
 * and skill tags are read from the asset JSON files on each lookup.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Part of the replacement server (see ReplacementServer): design contests and their entries.
 * Table contests: {id, user_id (holder), title, description, category_id ("<category>-<tlconcat id>"),
 * skills, prize, currency, visibility (public|private), end_date ("yyyy-MM-dd HH:mm:ss"),
 * prize_guaranteed, is_featured, is_topcontest, is_sealed (booleans), total_prize, attachments
 * (ids of the holder's uploads), total_views, status}. status is pending (a new contest awaits the checkout of order
 * type "contest" for total_prize, its prize with its paid options; paying it funds the contest safe, from which the
 * award is paid, and makes the contest active), active, closed, awarded or completed; an
 * active contest past its end date counts as expired.
 * Table entries: {id, contest_id, freelancer_id, attachments [links], upvotes, voters [user
 * ids], shortlisted, rejected, reject_type, reject_description, withdrawn, awarded, workstream_id}.
 * Entry ids share the proposals' id space: proposalReject and proposalWithraw find an entry by its
 * id here and set rejected (with reject_type, reject_description) or withdrawn.
 */
public class Contests {
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int CONTESTS_PER_PAGE = 10;
    static final int ENTRIES_PER_PAGE = 20;
    static final String[] PAID_OPTIONS = {"is_featured", "is_topcontest", "is_sealed"};

    static void register(ReplacementServer server) {
        on(server, "contestList", true, call -> contestList(server, call));
        on(server, "contestDetail", true, call -> contestDetail(server, call));
        on(server, "contestFormData", true, call -> contestFormData(server, call));
        on(server, "saveContest", true, call -> saveContest(server, call));
        on(server, "myContest", true, call -> myContest(server, call));
        on(server, "closeContest", true, call -> closeContest(server, call));
        on(server, "deleteContest", true, call -> deleteContest(server, call));
        on(server, "commitEntry", true, call -> commitEntry(server, call));
        on(server, "entriesList", true, call -> entriesList(server, call));
        on(server, "detailEntry", true, call -> detailEntry(server, call));
        on(server, "shorlistEntry", true, call -> shortlistEntry(server, call));
        on(server, "upvoteEntry", true, call -> vote(server, call, true));
        on(server, "downvoteEntry", true, call -> vote(server, call, false));
        on(server, "entryCreateWorkstream", true, call -> entryCreateWorkstream(server, call));
    }

    /** Registers a contest endpoint that first takes in what the checkout has paid for. */
    static void on(ReplacementServer server, String endpoint, boolean userNeeded, ReplacementServer.Handler handler) {
        server.on(endpoint, userNeeded, call -> {
            settlePaidOrders(server);
            return handler.handle(call);
        });
    }

    /**
     * A paid order of type contest puts its contest live; a paid order of type awardentry (paid
     * from the contest safe in the entry's workstream) awards its entry and the contest.
     */
    static void settlePaidOrders(ReplacementServer server) {
        for (JsonObject order : server.store.where("orders", o -> "Paid".equals(Account.text(o, "status")))) {
            String type = Account.text(order, "type");
            if (type.equals("contest")) {
                JsonObject c = contest(server, Account.text(order, "typeid"));
                if (c != null && Account.text(c, "status").equals("pending")) c.addProperty("status", "active");
            } else if (type.equals("awardentry")) {
                JsonObject e = server.store.find("entries", (int) amount(Account.text(order, "typeid"), 0));
                JsonObject c = e == null ? null : contest(server, Account.text(e, "contest_id"));
                if (c == null || flag(e, "awarded")) continue;
                e.addProperty("awarded", true);
                c.addProperty("status", "awarded");
            }
        }
    }

    static JsonElement contestList(ReplacementServer server, ReplacementServer.Call call) {
        String q = call.param("q").trim().toLowerCase(Locale.ROOT);
        String category = call.param("category");
        double min = amount(call.param("pmin"), 0), max = amount(call.param("pmax"), Double.MAX_VALUE);
        List<JsonObject> found = server.store.where("contests", c -> !state(c).equals("pending")
                && (!Account.text(c, "visibility").equals("private") || owner(c) == call.userId())
                && Account.text(c, "title").toLowerCase(Locale.ROOT).contains(q)
                && (category.isEmpty() || category.startsWith("All") || category.equalsIgnoreCase(categoryTitle(c)))
                && c.get("prize").getAsDouble() >= min && c.get("prize").getAsDouble() <= max);
        found.sort(sortOrder(server, call.param("sort")));
        int page = Math.max(1, (int) amount(call.param("page"), 1));
        int from = (page - 1) * CONTESTS_PER_PAGE;
        if (from >= found.size()) {
            return ReplacementServer.fail(page == 1 ? "No contests match your search." : "No more contests.");
        }
        JsonArray data = new JsonArray();
        for (JsonObject c : found.subList(from, Math.min(found.size(), from + CONTESTS_PER_PAGE))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", c.get("id").getAsInt());
            row.addProperty("title", Account.text(c, "title"));
            row.addProperty("sprize", prize(c));
            row.addProperty("scurrency", Account.text(c, "currency"));
            addFlags(row, c, "2", "1");
            row.addProperty("total_entries", entries(server, c).size());
            row.addProperty("end_date", Account.text(c, "end_date"));
            JsonObject status = new JsonObject();
            status.addProperty("displayvalue", displayStatus(c));
            row.add("conteststatus", status);
            data.add(row);
        }
        return ReplacementServer.okList("contests", data);
    }

    /** "" newest, desc newest, topcontest and featured and guranteed put those first, popular most entries, ended closing soonest. */
    static Comparator<JsonObject> sortOrder(ReplacementServer server, String sort) {
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject c) -> c.get("id").getAsInt()).reversed();
        switch (sort) {
            case "topcontest": case "featured": case "guranteed":
                String flag = sort.equals("guranteed") ? "prize_guaranteed" : sort.equals("featured") ? "is_featured" : "is_topcontest";
                return Comparator.comparing((JsonObject c) -> !flag(c, flag)).thenComparing(newest);
            case "popular":
                return Comparator.comparing((JsonObject c) -> -entries(server, c).size()).thenComparing(newest);
            case "ended":
                return Comparator.comparing((JsonObject c) -> Account.text(c, "end_date"));
            default:
                return newest;
        }
    }

    static JsonElement contestDetail(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject c = contest(server, call.pathId);
        boolean self = c != null && owner(c) == call.userId();
        if (c == null || (!self && state(c).equals("pending"))) return ReplacementServer.fail("This contest is not available.");
        if (!self) c.addProperty("total_views", Account.number(c, "total_views") + 1);
        List<JsonObject> entries = entries(server, c);
        JsonObject contest = new JsonObject();
        contest.addProperty("title", Account.text(c, "title"));
        contest.addProperty("description", Account.text(c, "description"));
        contest.addProperty("total_views", Account.number(c, "total_views"));
        contest.addProperty("status", displayStatus(c));
        addFlags(contest, c, "2", "1");
        contest.addProperty("prize", prize(c));
        contest.addProperty("currency", Account.text(c, "currency"));
        contest.addProperty("total_entries", entries.size());
        contest.addProperty("pendingentries", (int) entries.stream().filter(e -> !flag(e, "shortlisted") && !flag(e, "rejected")).count());
        JsonObject winner = entries.stream().filter(e -> flag(e, "awarded")).findFirst().orElse(null);
        contest.addProperty("is_awarded", String.valueOf(winner != null));
        contest.addProperty("daysLeft", String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), endDate(c).toLocalDate()))));
        contest.addProperty("self", self);
        contest.addProperty("is_commited", String.valueOf(entries.stream().anyMatch(e -> freelancer(e) == call.userId())));
        JsonArray skills = new JsonArray();
        for (JsonElement id : c.has("skills") ? c.getAsJsonArray("skills") : new JsonArray()) {
            JsonObject skill = new JsonObject();
            skill.addProperty("tag", skillTag(id.getAsString()));
            skills.add(skill);
        }
        contest.add("skills", skills);
        if (winner != null) {
            JsonObject awarded = new JsonObject();
            awarded.addProperty("entryimage", entryImage(winner));
            JsonObject freelancer = server.store.find("users", freelancer(winner));
            awarded.addProperty("firstline", "Awarded to " + Account.text(freelancer, "fname") + " " + Account.text(freelancer, "lname").charAt(0) + ".");
            awarded.addProperty("secondline", " for entry #" + winner.get("id").getAsInt());
            if (self && Account.number(winner, "workstream_id") > 0) awarded.addProperty("workstreamId", Account.number(winner, "workstream_id"));
            JsonArray list = new JsonArray();
            list.add(awarded);
            contest.add("awarded", list);
        }
        contest.add("user", holder(server, server.store.find("users", owner(c))));
        JsonObject reply = ReplacementServer.ok();
        reply.add("contest", contest);
        return reply;
    }

    static JsonObject holder(ReplacementServer server, JsonObject user) {
        int id = user.get("id").getAsInt();
        JsonObject holder = new JsonObject();
        holder.addProperty("id", id);
        int spent = (int) Account.released(server, "client_id", id, "");
        holder.addProperty("topClient", spent >= 100000);
        Projects.feedbackSummary(server, id, holder);
        holder.addProperty("isIndividual", !Hiring.serviceStatus(user).equals("2"));
        holder.addProperty("isAgency", Hiring.serviceStatus(user).equals("2"));
        holder.add("country", Profiles.country(user));
        holder.addProperty("created_at", Account.text(user, "created_at"));
        holder.addProperty("total_jobsposted", Account.count(server, "projects", "user_id", id)
                + server.store.where("contests", c -> owner(c) == id).size());
        holder.addProperty("total_jobspaid", Account.count(server, "workstreams", "client_id", id));
        holder.addProperty("spent", spent);
        return holder;
    }

    static JsonElement contestFormData(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject c = contest(server, call.pathId);
        if (c == null || owner(c) != call.userId()) return ReplacementServer.fail("You can edit only your own contests.");
        JsonObject contest = new JsonObject();
        contest.addProperty("title", Account.text(c, "title"));
        contest.addProperty("description", Account.text(c, "description"));
        contest.addProperty("subcategory_id", Account.text(c, "category_id"));
        contest.addProperty("visibility", Account.text(c, "visibility"));
        contest.addProperty("end_date", Account.text(c, "end_date"));
        contest.addProperty("prize", String.format(Locale.ROOT, "%.2f", c.get("prize").getAsDouble()));
        addFlags(contest, c, "true", "false");
        JsonObject reply = ReplacementServer.ok();
        reply.add("contest", contest);
        return reply;
    }

    /** Creates a contest, or edits the caller's (contestpost[id]); a new contest or a new paid option goes to the checkout. */
    static JsonElement saveContest(ReplacementServer server, ReplacementServer.Call call) {
        String title = call.param("contestpost[title]").trim();
        double prize = amount(call.param("contestpost[prize]"), 0);
        if (title.isEmpty()) return ReplacementServer.fail("Please give the contest a title.");
        if (prize <= 0) return ReplacementServer.fail("Please set the prize of the contest.");
        LocalDateTime end;
        try {
            String date = call.param("contestpost[enddate]").trim();
            end = date.isEmpty() ? LocalDateTime.now().plusDays(7).withNano(0)
                    : date.length() == 10 ? LocalDate.parse(date).atTime(23, 59, 59) : LocalDateTime.parse(date, YMD);
        } catch (RuntimeException e) {
            return ReplacementServer.fail("The end date is not a date.");
        }
        if (end.isBefore(LocalDateTime.now())) return ReplacementServer.fail("The contest must end in the future.");
        JsonObject c;
        if (call.param("contestpost[id]").isEmpty()) {
            c = new JsonObject();
            c.addProperty("user_id", call.userId());
            c.addProperty("total_views", 0);
            c.addProperty("status", "pending");
            c.addProperty("created_at", LocalDateTime.now().format(YMD));
        } else {
            c = contest(server, call.param("contestpost[id]"));
            if (c == null || owner(c) != call.userId() || !canEdit(c)) return ReplacementServer.fail("This contest can no longer be edited.");
        }
        boolean newPaidOption = false;
        for (String option : PAID_OPTIONS) {
            boolean chosen = call.param("contestpost[" + option + "]").equals("1");
            if (chosen && !flag(c, option)) newPaidOption = true;
            c.addProperty(option, chosen || flag(c, option));
        }
        c.addProperty("prize_guaranteed", call.param("contestpost[prize_guaranteed]").equals("1") || flag(c, "prize_guaranteed"));
        c.addProperty("title", title);
        c.addProperty("description", call.param("contestpost[description]"));
        c.addProperty("currency", call.param("contestpost[currency]").isEmpty() ? Account.text(call.user, "currency") : call.param("contestpost[currency]"));
        c.addProperty("prize", prize);
        c.addProperty("category_id", call.param("contestpost[category_id]"));
        c.addProperty("visibility", call.param("contestpost[type]").equalsIgnoreCase("private") ? "private" : "public");
        c.addProperty("end_date", end.format(YMD));
        c.addProperty("total_prize", amount(call.param("contestpost[total-prize]"), prize));
        JsonArray skills = new JsonArray();
        for (String skill : call.param("contestpost[skills]").split(",")) if (!skill.trim().isEmpty()) skills.add(skill.trim());
        c.add("skills", skills);
        boolean isNew = !c.has("id");
        if (!c.has("id")) server.store.insert("contests", c);
        JsonArray attachments = c.has("attachments") ? c.getAsJsonArray("attachments") : new JsonArray();
        attachments.addAll(Projects.attach(server, call, "contest", c.get("id").getAsInt()));
        c.add("attachments", attachments);
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("contestid", c.get("id").getAsInt());
        if (!isNew && !newPaidOption) reply.addProperty("screen", "Contest Detail");
        return reply;
    }

    static JsonElement myContest(ReplacementServer server, ReplacementServer.Call call) {
        String filter = call.param("filter").isEmpty() ? "active" : call.param("filter");
        List<JsonObject> mine = server.store.where("contests", c -> owner(c) == call.userId() && state(c).equals(filter));
        mine.sort(Comparator.comparing((JsonObject c) -> c.get("id").getAsInt()).reversed());
        int page = Math.max(1, (int) amount(call.param("page"), 1));
        int last = Math.max(1, (mine.size() + CONTESTS_PER_PAGE - 1) / CONTESTS_PER_PAGE);
        if (page > last) return ReplacementServer.fail("No more contests.");
        JsonArray data = new JsonArray();
        int from = (page - 1) * CONTESTS_PER_PAGE;
        for (JsonObject c : mine.subList(from, Math.min(mine.size(), from + CONTESTS_PER_PAGE))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(c.get("id").getAsInt()));
            row.addProperty("title", Account.text(c, "title"));
            row.addProperty("end_date", Account.text(c, "end_date"));
            row.addProperty("total_views", Account.number(c, "total_views"));
            row.addProperty("total_entries", entries(server, c).size());
            row.addProperty("prize", String.format(Locale.ROOT, "%.2f", c.get("prize").getAsDouble()));
            addFlags(row, c, "true", "false");
            row.addProperty("status", Account.text(c, "status").equals("pending") ? "1" : "2");
            row.addProperty("canClose", state(c).equals("active"));
            row.addProperty("canDelete", canDelete(server, c));
            row.addProperty("canEdit", canEdit(c));
            JsonObject status = new JsonObject();
            status.addProperty("displayvalue", displayStatus(c));
            row.add("conteststatus", status);
            row.addProperty("created_at", Account.text(c, "created_at"));
            data.add(row);
        }
        JsonObject contests = new JsonObject();
        contests.addProperty("total", String.valueOf(mine.size()));
        contests.addProperty("current_page", String.valueOf(page));
        contests.addProperty("last_page", String.valueOf(last));
        contests.add("data", data);
        JsonObject reply = ReplacementServer.ok();
        reply.add("contests", contests);
        return reply;
    }

    static JsonElement closeContest(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject c = contest(server, call.param("contestid"));
        if (c == null || owner(c) != call.userId() || !state(c).equals("active")) {
            return ReplacementServer.fail("Only your own running contests can be closed.");
        }
        c.addProperty("status", "closed");
        return ReplacementServer.ok();
    }

    static JsonElement deleteContest(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject c = contest(server, call.param("contestid"));
        if (c == null || owner(c) != call.userId() || !canDelete(server, c)) {
            return ReplacementServer.fail("Only your own contests without entries can be deleted.");
        }
        server.store.delete("contests", c.get("id").getAsInt());
        return ReplacementServer.ok();
    }

    /** A freelancer enters a running contest once; the entry takes the next id of proposals and entries. */
    static JsonElement commitEntry(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject c = contest(server, call.param("contestid").isEmpty() ? call.param("id") : call.param("contestid"));
        if (c == null || !state(c).equals("active")) return ReplacementServer.fail("This contest takes no more entries.");
        if (owner(c) == call.userId()) return ReplacementServer.fail("You cannot enter your own contest.");
        if (entries(server, c).stream().anyMatch(e -> freelancer(e) == call.userId())) {
            return ReplacementServer.fail("You have already entered this contest.");
        }
        int id = 1;
        for (String table : new String[]{"proposals", "entries"}) {
            for (JsonObject row : server.store.where(table, r -> true)) id = Math.max(id, row.get("id").getAsInt() + 1);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        entry.addProperty("contest_id", c.get("id").getAsInt());
        entry.addProperty("freelancer_id", call.userId());
        entry.add("attachments", new JsonArray());
        entry.addProperty("upvotes", 0);
        entry.add("voters", new JsonArray());
        entry.addProperty("created_at", LocalDateTime.now().format(YMD));
        server.store.insert("entries", entry);
        return ReplacementServer.ok();
    }

    /** A sealed contest lists to each freelancer only their own entries (the counts stay whole); ratingMin/Max bound the freelancer's rating (0-10). */
    static JsonElement entriesList(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject c = contest(server, call.param("id"));
        if (c == null) return ReplacementServer.fail("This contest is not available.");
        boolean self = owner(c) == call.userId();
        List<JsonObject> all = entries(server, c);
        all.sort(Comparator.comparing((JsonObject e) -> e.get("id").getAsInt()));
        double ratingMin = amount(call.param("ratingMin"), 0), ratingMax = amount(call.param("ratingMax"), 10);
        String type = call.param("listType");
        List<JsonObject> listed = new ArrayList<>();
        for (JsonObject e : all) {
            double rating = rating(server, server.store.find("users", freelancer(e)));
            boolean shown = type.equals("myentries") ? freelancer(e) == call.userId()
                    : type.equals("shortlisted") ? flag(e, "shortlisted") && !flag(e, "rejected")
                    : type.equals("messaged") ? Account.number(e, "workstream_id") > 0
                    : type.equals("archived") ? flag(e, "rejected")
                    : !flag(e, "rejected");
            boolean unsealed = self || !flag(c, "is_sealed") || freelancer(e) == call.userId();
            if (shown && unsealed && rating >= ratingMin && rating <= ratingMax) listed.add(e);
        }
        int skip = Math.min(listed.size(), (int) amount(call.param("skip"), 0));
        List<JsonObject> page = listed.subList(skip, Math.min(listed.size(), skip + ENTRIES_PER_PAGE));
        JsonArray rows = new JsonArray();
        for (JsonObject e : page) {
            JsonObject freelancer = server.store.find("users", freelancer(e));
            JsonObject row = new JsonObject();
            row.addProperty("id", e.get("id").getAsInt());
            row.addProperty("entryimage", entryImage(e));
            row.addProperty("upvotes", Account.number(e, "upvotes"));
            row.addProperty("shortlisted", flag(e, "shortlisted"));
            row.addProperty("appreciate", !voted(e, call.userId()));
            row.addProperty("is_awarded", String.valueOf(flag(e, "awarded")));
            JsonObject who = new JsonObject();
            who.addProperty("shortName", Account.text(freelancer, "fname") + " " + Account.text(freelancer, "lname").charAt(0) + ".");
            who.add("country", Profiles.country(freelancer));
            row.add("freelancer", who);
            JsonObject profile = new JsonObject();
            profile.addProperty("avgrating", String.valueOf(rating(server, freelancer)));
            row.add("profile", profile);
            rows.add(row);
        }
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("is_self", self);
        reply.addProperty("totalRecords", all.stream().filter(e -> !flag(e, "rejected")).count());
        reply.addProperty("myEntriesCount", all.stream().filter(e -> freelancer(e) == call.userId()).count());
        reply.addProperty("shortlistedRecords", all.stream().filter(e -> flag(e, "shortlisted") && !flag(e, "rejected")).count());
        reply.addProperty("totalMessaged", all.stream().filter(e -> Account.number(e, "workstream_id") > 0).count());
        reply.addProperty("rejectedProposals", all.stream().filter(e -> flag(e, "rejected")).count());
        // The client asks for the next page with skip = next_skip_count + 1.
        reply.addProperty("next_skip_count", Math.max(0, skip + page.size() - 1));
        reply.add("entries", rows);
        return reply;
    }

    static JsonElement detailEntry(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject e = server.store.find("entries", (int) amount(call.param("entry_id"), 0));
        JsonObject c = e == null ? null : contest(server, Account.text(e, "contest_id"));
        if (c == null || (flag(c, "is_sealed") && owner(c) != call.userId() && freelancer(e) != call.userId())) {
            return ReplacementServer.fail("This entry is not available.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("showWithdrawn", freelancer(e) == call.userId() && !flag(e, "rejected") && !flag(e, "awarded"));
        if (owner(c) == call.userId() && Account.number(e, "workstream_id") > 0) data.addProperty("workstreamId", Account.number(e, "workstream_id"));
        JsonArray attachment = new JsonArray();
        for (JsonElement link : e.getAsJsonArray("attachments")) {
            JsonObject file = new JsonObject();
            file.addProperty("link_medium", link.getAsString());
            attachment.add(file);
        }
        data.add("attachment", attachment);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    static JsonElement shortlistEntry(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject e = ownEntry(server, call);
        if (e == null) return ReplacementServer.fail("Only the contest holder can shortlist entries.");
        boolean shortlist = call.param("shortlist").equals("yes");
        e.addProperty("shortlisted", shortlist);
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("message", shortlist ? "The entry is shortlisted." : "The entry is no longer shortlisted.");
        return reply;
    }

    /** Another freelancer likes (up) or stops liking (down) an entry; voters keeps who likes it. */
    static JsonElement vote(ReplacementServer server, ReplacementServer.Call call, boolean up) {
        JsonObject e = server.store.find("entries", (int) amount(call.param("id"), 0));
        if (e == null || flag(e, "withdrawn")) return ReplacementServer.fail("This entry is not available.");
        if (freelancer(e) == call.userId()) return ReplacementServer.fail("You cannot vote for your own entry.");
        if (voted(e, call.userId()) == up) {
            return ReplacementServer.fail(up ? "You already like this entry." : "You do not like this entry yet.");
        }
        JsonArray voters = e.getAsJsonArray("voters");
        if (up) {
            voters.add(call.userId());
        } else {
            for (int i = 0; i < voters.size(); i++) if (voters.get(i).getAsInt() == call.userId()) voters.remove(i--);
        }
        e.addProperty("upvotes", voters.size());
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("message", up ? "You like this entry." : "You no longer like this entry.");
        return reply;
    }

    /** The contest holder messages an entry's freelancer: the contest's workstream with them, made once. */
    static JsonElement entryCreateWorkstream(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject e = ownEntry(server, call);
        if (e == null) return ReplacementServer.fail("Only the contest holder can message this freelancer.");
        if (Account.number(e, "workstream_id") == 0) {
            JsonObject c = contest(server, Account.text(e, "contest_id"));
            JsonObject workstream = new JsonObject();
            workstream.addProperty("type", "contest");
            workstream.addProperty("type_id", c.get("id").getAsInt());
            workstream.addProperty("title", Account.text(c, "title"));
            workstream.addProperty("client_id", owner(c));
            workstream.addProperty("freelancer_id", freelancer(e));
            workstream.addProperty("entry_id", e.get("id").getAsInt());
            workstream.addProperty("status", "active");
            workstream.addProperty("currency", Account.text(c, "currency"));
            workstream.addProperty("created_at", LocalDateTime.now().format(YMD));
            e.addProperty("workstream_id", server.store.insert("workstreams", workstream).get("id").getAsInt());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("workstreamid", e.get("workstream_id").getAsInt());
        return reply;
    }

    /** The entry named by param id, when the caller holds its contest. */
    static JsonObject ownEntry(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject e = server.store.find("entries", (int) amount(call.param("id"), 0));
        JsonObject c = e == null ? null : contest(server, Account.text(e, "contest_id"));
        return c != null && owner(c) == call.userId() && !flag(e, "withdrawn") ? e : null;
    }

    static JsonObject contest(ReplacementServer server, String id) {
        return server.store.find("contests", (int) amount(id, 0));
    }

    /** The contest's entries that are not withdrawn. */
    static List<JsonObject> entries(ReplacementServer server, JsonObject contest) {
        int id = contest.get("id").getAsInt();
        return server.store.where("entries", e -> e.get("contest_id").getAsInt() == id && !flag(e, "withdrawn"));
    }

    static String state(JsonObject c) {
        String status = Account.text(c, "status");
        return status.equals("active") && endDate(c).isBefore(LocalDateTime.now()) ? "expired" : status;
    }

    static String displayStatus(JsonObject c) {
        String state = state(c);
        return state.equals("pending") ? "Awaiting payment" : state.substring(0, 1).toUpperCase(Locale.ROOT) + state.substring(1);
    }

    static boolean canEdit(JsonObject c) {
        return state(c).equals("pending") || state(c).equals("active");
    }

    static boolean canDelete(ReplacementServer server, JsonObject c) {
        return canEdit(c) && entries(server, c).isEmpty();
    }

    static void addFlags(JsonObject row, JsonObject c, String yes, String no) {
        for (String flag : new String[]{"prize_guaranteed", "is_featured", "is_topcontest", "is_sealed"}) {
            row.addProperty(flag, flag(c, flag) ? yes : no);
        }
    }

    static boolean flag(JsonObject row, String field) {
        return row.has(field) && row.get(field).getAsBoolean();
    }

    static int owner(JsonObject contest) {
        return contest.get("user_id").getAsInt();
    }

    static int freelancer(JsonObject entry) {
        return entry.get("freelancer_id").getAsInt();
    }

    static boolean voted(JsonObject entry, int userId) {
        for (JsonElement voter : entry.getAsJsonArray("voters")) if (voter.getAsInt() == userId) return true;
        return false;
    }

    static LocalDateTime endDate(JsonObject c) {
        return LocalDateTime.parse(Account.text(c, "end_date"), YMD);
    }

    static String prize(JsonObject c) {
        return String.valueOf(c.get("prize").getAsLong());
    }

    /** The average of the feedbacks that the user received. */
    static double rating(ReplacementServer server, JsonObject user) {
        return Math.round(Hiring.rating(server, user) * 10) / 10.0;
    }

    /** The entry's first file, or null (no picture) for an entry without files. */
    static String entryImage(JsonObject entry) {
        JsonArray files = entry.getAsJsonArray("attachments");
        return files.size() > 0 ? files.get(0).getAsString() : null;
    }

    static double amount(String text, double otherwise) {
        try {
            return text.trim().isEmpty() ? otherwise : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The title in assets/tlconcat.json of the contest's category ("<category>-<id>"). */
    static String categoryTitle(JsonObject c) {
        String id = Account.text(c, "category_id").replaceFirst("^.*-", "");
        for (JsonElement category : asset("tlconcat.json").getAsJsonArray("categories")) {
            if (Account.text(category.getAsJsonObject(), "id").equals(id)) return Account.text(category.getAsJsonObject(), "title");
        }
        return "";
    }

    static String skillTag(String id) {
        for (JsonElement skill : asset("tlskills.json").getAsJsonArray("skills")) {
            if (Account.text(skill.getAsJsonObject(), "id").equals(id)) return Account.text(skill.getAsJsonObject(), "tag");
        }
        return id;
    }

    static JsonObject asset(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Path.of("src/main/assets", name)), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read asset " + name, e);
        }
    }
}
