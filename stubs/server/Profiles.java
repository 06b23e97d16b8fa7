package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import static server.Account.number;
import static server.Account.text;

/**
 * Part of the replacement server (see ReplacementServer): profiles and what hangs on them.
 * Tables: portfolios {user_id, title, description, tags, skills[{id,name}], attachments[upload ids],
 * thumbnail}, educations {user_id, school, field, degree, startYear, endYear}, experiences
 * {user_id, company, designation, location, employmentType, startMonth, startYear, endMonth,
 * endYear(null while currently working), currentlyWorking}, follows and user_favourites {user_id,
 * target_id}, boards {user_id, name, member_id}, feedbacks {workstream_id, from_id, to_id,
 * rating, feedback, category, feedbackType(the receiver's side: freelancer|client),
 * created_at(yyyy-MM-dd HH:mm:ss)}.
 */
public class Profiles {
    static final int REVIEWS_PER_PAGE = 10;
    private static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(ReplacementServer server) {
        server.on("profileDetail", true, call -> profileDetail(server, call));
        server.on("getUserActivity", true, call -> userActivity(server, call));
        server.on("userFollow", true, call -> link(server, call, "follows", true));
        server.on("userUnFollow", true, call -> link(server, call, "follows", false));
        server.on("userFavorite", true, call -> link(server, call, "user_favourites", true));
        server.on("userUnFavorite", true, call -> link(server, call, "user_favourites", false));
        server.on("addTlCloud", true, call -> addToBoard(server, call));
        server.on("userPortfolio", true, call -> portfolios(server, call));
        server.on("savePortfolio", true, call -> savePortfolio(server, call));
        server.on("deletePortfolio", true, call -> deleteOwn(server, call, "portfolios", "portfolio item"));
        server.on("addEducation", true, call -> addEducation(server, call));
        server.on("getEducation", true, call -> list(server, call, "educations"));
        server.on("deleteEducation", true, call -> deleteOwn(server, call, "educations", "education"));
        server.on("addExperience", true, call -> addExperience(server, call));
        server.on("getExperience", true, call -> list(server, call, "experiences"));
        server.on("deleteExperience", true, call -> deleteOwn(server, call, "experiences", "experience"));
        server.on("userReviews", true, call -> reviews(server, call));
        server.on("shareImageOnSocial", true, call -> shareData(server, call));
        server.on("favoriteList", true, call -> favourites(server, call));
        server.on("proexclusiveannual", true, call -> verifiedOffer(server, call));
    }

    static JsonElement profileDetail(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject user = call.pathId == null ? null : server.store.find("users", parseId(call.pathId));
        if (user == null) return ReplacementServer.fail("This profile does not exist.");
        int id = user.get("id").getAsInt();
        if (id != call.userId()) {
            // a view by someone else counts: profile_views {user_id, viewer_id, created_at}
            JsonObject view = new JsonObject();
            view.addProperty("user_id", id);
            view.addProperty("viewer_id", call.userId());
            view.addProperty("created_at", Payments.now());
            server.store.insert("profile_views", view);
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.add("active_role", Account.pair("employer".equals(text(user, "role")) ? "2" : "1", text(user, "role")));
        u.addProperty("last_access", Hiring.iso(Hiring.lastAccess(server, user)));
        u.addProperty("publicProfileLink", "https://www.gigmarket.example/freelancers/" + id);
        u.addProperty("shortName", Hiring.shortName(user));
        u.addProperty("picturename", text(user, "pictureurl"));
        JsonObject status = new JsonObject();
        status.addProperty("actualvalue", user.has("status") ? text(user, "status") : "1");
        u.add("status", status);
        u.addProperty("uservice_status", Integer.parseInt(Hiring.serviceStatus(user)));
        u.add("country", country(user));
        u.addProperty("city", text(user, "city"));
        u.addProperty("isPro", isPro(server, user));
        u.addProperty("verified", verified(server, user) ? "yes" : "no");
        u.addProperty("created_at", text(user, "created_at"));
        u.addProperty("earning_hide", user.has("earning_hide") && user.get("earning_hide").getAsBoolean());

        List<JsonObject> received = server.store.where("feedbacks", f -> number(f, "to_id") == id);
        JsonObject profile = new JsonObject();
        profile.addProperty("currency", text(user, "currency"));
        profile.addProperty("headline", text(user, "professional_title"));
        profile.addProperty("availability", user.has("availability") && !text(user, "availability").isEmpty()
                ? text(user, "availability") : "Not selected");
        if (user.has("badge") && !text(user, "badge").isEmpty()) profile.addProperty("badge", text(user, "badge"));
        else profile.add("badge", JsonNull.INSTANCE);
        profile.addProperty("bio", text(user, "bio"));
        JsonObject summary = new JsonObject();
        summary.addProperty("avgrating", String.format("%.1f", average(received)));
        profile.add("feedbackSummary", summary);

        List<JsonObject> selling = server.store.where("workstreams", w -> number(w, "freelancer_id") == id);
        List<JsonObject> buying = server.store.where("workstreams", w -> number(w, "client_id") == id);
        JsonObject seller = new JsonObject();
        seller.addProperty("rate", number(user, "rate"));
        seller.addProperty("total_earning", Payments.money(Account.released(server, "freelancer_id", id, "")));
        seller.addProperty("total_jobscompleted", completed(selling, false));
        seller.addProperty("total_servicescompleted", completed(selling, true));
        seller.addProperty("total_buyers", distinct(selling, "client_id"));
        seller.addProperty("client_feedbacks", positivePercent(received, "freelancer"));
        seller.addProperty("total_refund", Payments.money(Account.refunded(server, id)));
        seller.addProperty("total_followers", Account.count(server, "follows", "target_id", id));
        profile.add("sellerStats", seller);
        JsonObject buyer = new JsonObject();
        buyer.addProperty("total_spent", Payments.money(Account.released(server, "client_id", id, "")));
        buyer.addProperty("total_jobsposted", Account.count(server, "projects", "user_id", id));
        buyer.addProperty("total_jobspaid", buying.stream().filter(w -> !"service".equals(text(w, "type"))).count());
        buyer.addProperty("total_servicespurchased", buying.stream().filter(w -> "service".equals(text(w, "type"))).count());
        buyer.addProperty("total_sellers", distinct(buying, "freelancer_id"));
        buyer.addProperty("freelancer_feedbacks", positivePercent(received, "client"));
        List<JsonObject> contests = server.store.where("contests", c -> number(c, "user_id") == id);
        buyer.addProperty("total_contestposted", contests.size());
        buyer.addProperty("total_contestpaid", contests.stream().filter(c -> !"1".equals(text(c, "status"))).count());
        profile.add("buyerStats", buyer);

        JsonObject data = new JsonObject();
        data.add("user", u);
        data.add("profile", profile);
        data.add("skills", skillNames(user));
        JsonObject reply = ReplacementServer.ok();
        reply.add("data", data);
        return reply;
    }

    /** What the viewer has to do with another user: hired before, follows, favourite, boards, own projects. */
    static JsonElement userActivity(ReplacementServer server, ReplacementServer.Call call) {
        int me = call.userId();
        int other = parseId(call.param("freelancerId"));
        JsonObject reply = ReplacementServer.ok();
        JsonObject pastHire = new JsonObject();
        pastHire.addProperty("value", String.valueOf(!server.store.where("workstreams",
                w -> number(w, "client_id") == me && number(w, "freelancer_id") == other).isEmpty()));
        reply.add("pasthire", pastHire);
        JsonArray boards = new JsonArray();
        for (String name : server.store.where("boards", b -> number(b, "user_id") == me).stream()
                .map(b -> text(b, "name")).distinct().collect(Collectors.toList())) {
            JsonObject board = new JsonObject();
            board.addProperty("value", name);
            boards.add(board);
        }
        reply.add("boards", boards);
        reply.addProperty("is_following", linked(server, "follows", me, other));
        reply.addProperty("is_favourite", linked(server, "user_favourites", me, other));
        JsonArray projects = new JsonArray();
        for (JsonObject p : server.store.where("projects", p -> number(p, "user_id") == me && openProject(p))) {
            JsonObject project = new JsonObject();
            project.addProperty("id", p.get("id").getAsInt());
            project.addProperty("title", text(p, "title"));
            projects.add(project);
        }
        reply.add("projects", projects);
        return reply;
    }

    /** Follow or favourite (add) and their undoing, as rows {user_id, target_id} of the table. */
    static JsonElement link(ReplacementServer server, ReplacementServer.Call call, String table, boolean add) {
        int me = call.userId();
        int other = parseId(call.param("user_id"));
        if (server.store.find("users", other) == null) return ReplacementServer.fail("This user does not exist.");
        if (other == me) return ReplacementServer.fail("You cannot do this on your own profile.");
        boolean present = linked(server, table, me, other);
        if (add && !present) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", me);
            row.addProperty("target_id", other);
            server.store.insert(table, row);
        } else if (!add) {
            for (JsonObject row : server.store.where(table, r -> number(r, "user_id") == me && number(r, "target_id") == other)) {
                server.store.delete(table, row.get("id").getAsInt());
            }
        }
        return ReplacementServer.ok();
    }

    static JsonElement addToBoard(ReplacementServer server, ReplacementServer.Call call) {
        int me = call.userId();
        int member = parseId(call.param("user_id"));
        String board = call.param("board").trim();
        if (board.isEmpty()) return ReplacementServer.fail("Please enter a board name.");
        if (server.store.find("users", member) == null) return ReplacementServer.fail("This user does not exist.");
        boolean there = !server.store.where("boards", b -> number(b, "user_id") == me
                && text(b, "name").equalsIgnoreCase(board) && number(b, "member_id") == member).isEmpty();
        if (!there) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", me);
            row.addProperty("name", board);
            row.addProperty("member_id", member);
            server.store.insert("boards", row);
        }
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("message", there ? "Already on " + board : "Added to " + board);
        return reply;
    }

    static JsonElement portfolios(ReplacementServer server, ReplacementServer.Call call) {
        int userId = parseId(call.param("userid"));
        int record = call.param("record").isEmpty() ? 0 : parseId(call.param("record"));
        JsonArray data = new JsonArray();
        for (JsonObject p : server.store.where("portfolios", p -> number(p, "user_id") == userId)) {
            if (record > 0 && data.size() == record) break;
            JsonObject item = new JsonObject();
            item.addProperty("id", p.get("id").getAsInt());
            item.addProperty("title", text(p, "title"));
            item.addProperty("description", text(p, "description"));
            item.addProperty("avg_rating", "0");
            item.addProperty("total_ratings", "0");
            item.addProperty("thumbnail", text(p, "thumbnail").isEmpty()
                    ? Services.FILES + "portfolio/placeholder.png" : text(p, "thumbnail"));
            item.add("skills", p.get("skills"));
            data.add(item);
        }
        return ReplacementServer.okList("portfolios", data);
    }

    /** A portfolio item needs a title, a description and a known skill; attachments are the caller's uploads. */
    static JsonElement savePortfolio(ReplacementServer server, ReplacementServer.Call call) {
        String title = call.param("portfolio[title]").trim();
        String description = call.param("portfolio[description]").trim();
        if (title.isEmpty()) return ReplacementServer.fail("Please enter a title.");
        if (description.replaceAll("<[^>]*>|&nbsp;", "").trim().isEmpty()) return ReplacementServer.fail("Please describe your work.");
        JsonArray skills = new JsonArray();
        for (String skillId : call.param("portfolio[skills]").split(",")) {
            JsonObject skill = skillById(skillId.trim());
            if (skill != null) skills.add(skill);
        }
        if (skills.size() == 0) return ReplacementServer.fail("Please choose at least one skill.");
        JsonObject row = new JsonObject();
        row.addProperty("user_id", call.userId());
        row.addProperty("title", title);
        row.addProperty("description", description);
        row.addProperty("tags", call.param("portfolio[tags]"));
        row.add("skills", skills);
        server.store.insert("portfolios", row);
        JsonArray attachments = Projects.attach(server, call, "portfolio", row.get("id").getAsInt());
        row.add("attachments", attachments);
        row.addProperty("thumbnail", attachments.size() == 0 ? ""
                : Projects.link(call, server.store.find("uploads", attachments.get(0).getAsInt())));
        return ReplacementServer.ok();
    }

    static JsonElement addEducation(ReplacementServer server, ReplacementServer.Call call) {
        String missing = firstMissing(call, "school", "field", "degree", "startYear", "endYear");
        if (missing != null) return ReplacementServer.fail("Please enter the " + missing + ".");
        if (parseId(call.param("endYear")) < parseId(call.param("startYear"))) {
            return ReplacementServer.fail("The end year is before the start year.");
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", call.userId());
        for (String field : new String[]{"school", "field", "degree", "startYear", "endYear"}) {
            row.addProperty(field, call.param(field).trim());
        }
        server.store.insert("educations", row);
        return ReplacementServer.ok();
    }

    static JsonElement addExperience(ReplacementServer server, ReplacementServer.Call call) {
        boolean current = "1".equals(call.param("currentlyWorking"));
        String missing = current ? firstMissing(call, "company", "designation", "location", "startMonth", "startYear")
                : firstMissing(call, "company", "designation", "location", "startMonth", "startYear", "endMonth", "endYear");
        if (missing != null) return ReplacementServer.fail("Please enter the " + missing + ".");
        if (!current && parseId(call.param("endYear")) < parseId(call.param("startYear"))) {
            return ReplacementServer.fail("The end year is before the start year.");
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", call.userId());
        for (String field : new String[]{"company", "designation", "location", "employmentType", "startMonth", "startYear"}) {
            row.addProperty(field, call.param(field).trim());
        }
        if (current) {
            row.add("endMonth", JsonNull.INSTANCE);
            row.add("endYear", JsonNull.INSTANCE);
        } else {
            row.addProperty("endMonth", call.param("endMonth"));
            row.addProperty("endYear", call.param("endYear"));
        }
        row.addProperty("currentlyWorking", current ? "1" : "0");
        server.store.insert("experiences", row);
        return ReplacementServer.ok();
    }

    /** getEducation / getExperience: {status:1, educations|experiences:{data:[rows]}} of user_id. */
    static JsonElement list(ReplacementServer server, ReplacementServer.Call call, String table) {
        int userId = parseId(call.param("user_id"));
        JsonArray data = new JsonArray();
        for (JsonObject row : server.store.where(table, r -> number(r, "user_id") == userId)) {
            JsonObject item = row.deepCopy();
            item.remove("user_id");
            data.add(item);
        }
        JsonObject wrapped = new JsonObject();
        wrapped.add("data", data);
        JsonObject reply = ReplacementServer.ok();
        reply.add(table, wrapped);
        return reply;
    }

    static JsonElement deleteOwn(ReplacementServer server, ReplacementServer.Call call, String table, String what) {
        JsonObject row = server.store.find(table, parseId(call.param("id")));
        if (row == null || number(row, "user_id") != call.userId()) return ReplacementServer.fail("This " + what + " was not found.");
        server.store.delete(table, row.get("id").getAsInt());
        return ReplacementServer.ok();
    }

    /** Feedback that a user received, newest first, REVIEWS_PER_PAGE a page. */
    static JsonElement reviews(ReplacementServer server, ReplacementServer.Call call) {
        int userId = parseId(call.param("userid"));
        int page = call.param("page").isEmpty() ? 1 : parseId(call.param("page"));
        List<JsonObject> received = server.store.where("feedbacks", f -> number(f, "to_id") == userId);
        received.sort((a, b) -> text(b, "created_at").compareTo(text(a, "created_at")));
        int from = (page - 1) * REVIEWS_PER_PAGE;
        if (received.isEmpty()) return ReplacementServer.fail("No feedback yet.");
        if (page < 1 || from >= received.size()) return ReplacementServer.fail("No more feedback.");
        JsonArray data = new JsonArray();
        for (JsonObject f : received.subList(from, Math.min(received.size(), from + REVIEWS_PER_PAGE))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", f.get("id").getAsInt());
            item.addProperty("rating", text(f, "rating"));
            item.addProperty("feedback", text(f, "feedback"));
            item.addProperty("category", text(f, "category"));
            item.addProperty("created_at", displayDate(text(f, "created_at")));
            item.addProperty("feedbackType", text(f, "feedbackType"));
            JsonObject from_ = server.store.find("users", number(f, "from_id"));
            JsonObject by = new JsonObject();
            by.addProperty("shortName", from_ == null ? "" : Hiring.shortName(from_));
            by.addProperty("picturename", from_ == null ? "" : text(from_, "pictureurl"));
            item.add("user", by);
            data.add(item);
        }
        JsonObject feedbacks = new JsonObject();
        feedbacks.addProperty("total", received.size());
        feedbacks.add("data", data);
        JsonObject reply = ReplacementServer.ok();
        reply.add("feedbacks", feedbacks);
        return reply;
    }

    /**
     * What sharing one's own feedback needs: the text, the share links of each network and the
     * picture of it, a plain placeholder that the seed ships (the outside screenshot service can't
     * be had), so it is always ready.
     */
    static JsonElement shareData(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject f = server.store.find("feedbacks", parseId(call.param("feedbackid")));
        if (f == null || number(f, "to_id") != call.userId()) return ReplacementServer.fail("Only feedback that you received can be shared.");
        JsonObject from = server.store.find("users", number(f, "from_id"));
        String shareUrl = "https://www.gigmarket.example/freelancers/" + call.userId() + "/feedback/" + f.get("id").getAsInt();
        String text = (from == null ? "A client" : Hiring.shortName(from)) + " rated my work " + text(f, "rating") + "/5: \""
                + text(f, "feedback") + "\"";
        String image = Services.FILES + "feedback/share.png";
        JsonObject data = new JsonObject();
        data.addProperty("ogimage", "1");
        data.addProperty("cdnURL", image);
        data.addProperty("signedURL", image);
        data.addProperty("feedbackText", text(f, "feedback"));
        data.addProperty("shareURL", shareUrl);
        data.addProperty("shareText", text);
        data.addProperty("shareFacebookURL", "https://www.facebook.com/sharer/sharer.php?u=" + encode(shareUrl));
        data.addProperty("shareTwitterURL", "https://twitter.com/intent/tweet?text=" + encode(text) + "&url=" + encode(shareUrl));
        data.addProperty("shareLinkedinURL", "https://www.linkedin.com/sharing/share-offsite/?url=" + encode(shareUrl));
        JsonObject reply = ReplacementServer.ok();
        reply.add("data", data);
        return reply;
    }

    /** The caller's favourite users (user_favourites) or services (service_favourites), newest first. */
    static JsonElement favourites(ReplacementServer server, ReplacementServer.Call call) {
        int me = call.userId();
        JsonArray data = new JsonArray();
        if ("favouriteusers".equals(call.param("favouritetype"))) {
            List<JsonObject> rows = server.store.where("user_favourites", r -> number(r, "user_id") == me);
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject user = server.store.find("users", number(rows.get(i), "target_id"));
                if (user == null) continue;
                int id = user.get("id").getAsInt();
                List<JsonObject> received = server.store.where("feedbacks", f -> number(f, "to_id") == id);
                JsonObject item = new JsonObject();
                item.addProperty("userid", id);
                item.addProperty("shortName", Hiring.shortName(user));
                item.addProperty("picturename", text(user, "pictureurl"));
                item.addProperty("country", text(user, "country"));
                item.addProperty("flag", country(user).get("flag").getAsString());
                item.addProperty("headline", text(user, "professional_title"));
                item.addProperty("ratings", Math.round(average(received)));
                item.addProperty("total_feedbacks", String.valueOf(received.size()));
                item.addProperty("isPro", isPro(server, user));
                data.add(item);
            }
        } else if ("favouriteservices".equals(call.param("favouritetype"))) {
            List<JsonObject> rows = server.store.where("service_favourites", r -> number(r, "user_id") == me);
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject service = server.store.find("services", number(rows.get(i), "service_id"));
                if (service == null) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", service.get("id").getAsInt());
                item.addProperty("title", text(service, "title"));
                item.addProperty("total_sold", number(service, "total_sold"));
                item.addProperty("currency", text(service, "currency"));
                item.addProperty("price", text(service, "price"));
                item.addProperty("avgrating", Services.averageRating(server, service.get("id").getAsInt()));
                JsonObject image = new JsonObject();
                JsonObject own = service.has("image") && service.get("image").isJsonObject() ? service.getAsJsonObject("image") : new JsonObject();
                image.add("link_small", own.has("link_small") ? own.get("link_small") : JsonNull.INSTANCE);
                item.add("image", image);
                data.add(item);
            }
        } else {
            return ReplacementServer.fail("Unknown favourite type.");
        }
        return ReplacementServer.okList("myfavourite", data);
    }

    /** The verified badge comes with the pro plan (membership plan 4): its price for a year, in the caller's currency. */
    static JsonElement verifiedOffer(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject plan = server.store.find("membership_plans", 4);
        if (plan == null) return ReplacementServer.fail("This offer is not available.");
        String price = Payments.money(Payments.planPrice(plan, call.user, 12));
        JsonObject data = new JsonObject();
        data.addProperty("actual_price", ("INR".equals(text(call.user, "currency")) ? "\u20b9 " : "$ ") + price);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.add("data", data);
        return reply;
    }

    static JsonObject country(JsonObject user) {
        JsonObject country = new JsonObject();
        country.addProperty("name", text(user, "country"));
        country.addProperty("flag", Services.flag(user));
        return country;
    }

    /** The plan of the user's paid membership that has not ended, or null. */
    static JsonObject plan(ReplacementServer server, JsonObject user) {
        JsonObject current = Payments.currentMembership(server, user);
        return current == null ? null : server.store.find("membership_plans", number(current, "package_id"));
    }

    static boolean isPro(ReplacementServer server, JsonObject user) {
        JsonObject plan = plan(server, user);
        return plan != null && plan.get("id").getAsInt() > 1;
    }

    /** Verified by the site, or through a plan that comes with the verified badge. */
    static boolean verified(ReplacementServer server, JsonObject user) {
        JsonObject plan = plan(server, user);
        return "yes".equals(text(user, "verified")) || (plan != null && "1".equals(text(plan, "verifiedaccount")));
    }

    /** The user's skills as [{name}], whether stored as skill ids or as {id|tag|name} objects. */
    static JsonArray skillNames(JsonObject user) {
        JsonArray names = new JsonArray();
        if (!user.has("skills") || !user.get("skills").isJsonArray()) return names;
        for (JsonElement s : user.getAsJsonArray("skills")) {
            JsonObject skill = s.isJsonPrimitive() ? skillById(s.getAsString()) : s.getAsJsonObject();
            if (skill == null) continue;
            JsonObject name = new JsonObject();
            name.addProperty("name", skill.has("name") ? text(skill, "name") : text(skill, skill.has("tagName") ? "tagName" : "tag"));
            names.add(name);
        }
        return names;
    }

    /** {id, name} of a skill of the app's own list (assets/tlskills.json), or null. */
    static JsonObject skillById(String id) {
        try {
            String json = new String(Files.readAllBytes(Path.of("src/main/assets/tlskills.json")), StandardCharsets.UTF_8);
            for (JsonElement s : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("skills")) {
                JsonObject skill = s.getAsJsonObject();
                if (text(skill, "id").equals(id)) {
                    JsonObject found = new JsonObject();
                    found.addProperty("id", skill.get("id").getAsInt());
                    found.addProperty("name", text(skill, "tag"));
                    return found;
                }
            }
            return null;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the skills list", e);
        }
    }

    static boolean linked(ReplacementServer server, String table, int me, int other) {
        return !server.store.where(table, r -> number(r, "user_id") == me && number(r, "target_id") == other).isEmpty();
    }

    static boolean openProject(JsonObject project) {
        String status = project.has("status") && project.get("status").isJsonObject()
                ? text(project.getAsJsonObject("status"), "actualvalue") : text(project, "status");
        return !status.equals("13") && !status.equals("-2");
    }

    static double average(List<JsonObject> feedbacks) {
        return feedbacks.stream().mapToDouble(f -> Double.parseDouble(text(f, "rating"))).average().orElse(0);
    }

    /** Share of the feedbacks received on one side (as freelancer or as client) rated 4 or more, in percent. */
    static int positivePercent(List<JsonObject> received, String side) {
        List<JsonObject> onSide = received.stream().filter(f -> side.equals(text(f, "feedbackType"))).collect(Collectors.toList());
        if (onSide.isEmpty()) return 0;
        return (int) (100 * onSide.stream().filter(f -> Double.parseDouble(text(f, "rating")) >= 4).count() / onSide.size());
    }

    static int completed(List<JsonObject> workstreams, boolean services) {
        return (int) workstreams.stream().filter(w -> "completed".equals(text(w, "status"))
                && "service".equals(text(w, "type")) == services).count();
    }

    static int distinct(List<JsonObject> workstreams, String field) {
        Set<Integer> ids = new HashSet<>();
        for (JsonObject w : workstreams) ids.add(number(w, field));
        return ids.size();
    }

    static String firstMissing(ReplacementServer.Call call, String... fields) {
        for (String field : fields) if (call.param(field).trim().isEmpty()) return field;
        return null;
    }

    /** "2024-03-12 10:15:00" as "12 Mar 2024". */
    static String displayDate(String stored) {
        try {
            return LocalDateTime.parse(stored, STORED).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
        } catch (RuntimeException e) {
            return stored;
        }
    }

    static int parseId(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
