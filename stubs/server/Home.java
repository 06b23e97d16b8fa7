package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the replacement server (see ReplacementServer): the home screens' data.
 * Tables: notifications {user_id, text, btnlink, btntype, created_at, seen} (other areas add rows
 * through notifyUser; the messages inbox reads the chats' interactions, see Workstreams),
 * proposal_packs {number, prices{<currency>: price}}, proposal_purchases {user_id, credit, amount,
 * currency, status(pending until its order is paid)}, user_locations {user_id, latitude,
 * longitude, accuracy, created_at}. Dates are yyyy-MM-dd HH:mm:ss in UTC.
 */
public class Home {
    /** Proposal credits that each sign-up through a user's referral link earns that user. */
    static final int CREDIT_PER_SIGNUP = 5;
    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Oldest first: by time, then by id, for rows of the same second. */
    static final Comparator<JsonObject> BY_TIME = Comparator.comparing((JsonObject r) -> Account.text(r, "created_at"))
            .thenComparing(r -> r.get("id").getAsInt());

    static void register(ReplacementServer server) {
        server.on("referandearn", true, call -> referAndEarn(server, call));
        server.on("increaseShareCount", true, call -> increaseShareCount(server, call));
        server.on("getProposal", true, call -> proposalPacks(server, call));
        server.on("buyProposal", true, call -> buyProposal(server, call));
        server.on("pendingFeedback", true, call -> pendingFeedback(server, call));
        server.on("notification", true, call -> inbox(server, call, "notifications", "You have no notifications yet."));
        server.on("messages", true, call -> inbox(server, call, "messages", "You have no messages yet."));
        server.on("saveIPLocation", true, call -> saveLocation(server, call));
    }

    static JsonElement referAndEarn(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject reply = new JsonObject();
        reply.add("refer", referralCounts(server, call.user));
        return reply;
    }

    static JsonObject referralCounts(ReplacementServer server, JsonObject user) {
        int signups = signups(server, user);
        int gained = signups * CREDIT_PER_SIGNUP;
        JsonObject counts = new JsonObject();
        counts.addProperty("total_share", user.has("share_count") ? user.get("share_count").getAsInt() : 0);
        counts.addProperty("total_signup", signups);
        counts.addProperty("total_credit_gained", gained);
        // proposals beyond the monthly limits (Account.proposalCredits) use up the referral credits first
        counts.addProperty("current_credit", Math.max(0, gained - Account.proposalCredits(server, user).get("extra_used").getAsInt()));
        return counts;
    }

    /** The users who signed up through the user's referral link. */
    static int signups(ReplacementServer server, JsonObject user) {
        return server.store.where("users", u -> u.has("referred_by")
                && u.get("referred_by").getAsInt() == user.get("id").getAsInt()).size();
    }

    /** One more share of the user's referral link; the reply carries the new counts. */
    static JsonElement increaseShareCount(ReplacementServer server, ReplacementServer.Call call) {
        synchronized (server.store) {
            call.user.addProperty("share_count", Account.number(call.user, "share_count") + 1);
        }
        JsonObject reply = ReplacementServer.ok();
        reply.add("points", referralCounts(server, call.user));
        reply.addProperty("message", "Thank you for sharing!");
        return reply;
    }

    /** The proposal-credit packs, priced in the user's currency. */
    static JsonElement proposalPacks(ReplacementServer server, ReplacementServer.Call call) {
        String currency = Account.text(call.user, "currency");
        JsonArray packs = new JsonArray();
        for (JsonObject row : server.store.where("proposal_packs", p -> p.getAsJsonObject("prices").has(currency))) {
            JsonObject pack = new JsonObject();
            pack.addProperty("number", row.get("number").getAsInt());
            pack.addProperty("price", row.getAsJsonObject("prices").get(currency).getAsInt());
            packs.add(pack);
        }
        if (packs.size() == 0) return ReplacementServer.fail("No proposal packs are sold in " + currency + ".");
        JsonObject reply = ReplacementServer.ok();
        reply.add("data", packs);
        return reply;
    }

    /**
     * A purchase of one pack, pending until its order (type "proposalpurchase", the purchase id as
     * typeid) is paid; the credits come with the payment.
     */
    static JsonElement buyProposal(ReplacementServer server, ReplacementServer.Call call) {
        String currency = Account.text(call.user, "currency");
        JsonObject pack = server.store.findBy("proposal_packs", "number", call.param("proposal[credit]"));
        if (pack == null || !pack.getAsJsonObject("prices").has(currency)) {
            return ReplacementServer.fail("This proposal pack is not available.");
        }
        int price = pack.getAsJsonObject("prices").get(currency).getAsInt();
        if (!String.valueOf(price).equals(call.param("proposal[amount]").trim())) {
            return ReplacementServer.fail("The price of this pack has changed. Please choose it again.");
        }
        JsonObject purchase = new JsonObject();
        purchase.addProperty("user_id", call.userId());
        purchase.addProperty("credit", pack.get("number").getAsInt());
        purchase.addProperty("amount", price);
        purchase.addProperty("currency", currency);
        purchase.addProperty("status", "pending");
        purchase.addProperty("created_at", Payments.now());
        server.store.insert("proposal_purchases", purchase);
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("propurchasedid", purchase.get("id").getAsInt());
        return reply;
    }

    /** The user's completed workstreams on which the user has not yet left feedback. */
    static JsonElement pendingFeedback(ReplacementServer server, ReplacementServer.Call call) {
        int id = call.userId();
        JsonArray workstreams = new JsonArray();
        for (JsonObject w : server.store.where("workstreams", w -> "completed".equals(Account.text(w, "status"))
                && (Account.number(w, "client_id") == id || Account.number(w, "freelancer_id") == id))) {
            int wid = w.get("id").getAsInt();
            if (server.store.where("feedbacks", f -> Account.number(f, "workstream_id") == wid
                    && Account.number(f, "from_id") == id).isEmpty()) {
                JsonObject row = new JsonObject();
                row.addProperty("id", wid);
                row.addProperty("title", Account.text(w, "title"));
                workstreams.add(row);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("workstreams", workstreams);
        return reply;
    }

    /**
     * One page of the user's notifications, newest first, which are marked seen; or of the user's
     * workstreams by their latest chat message (interactions), newest first. An empty first page
     * is a failure with a message to show; past the last page the list is empty (the screens hide
     * the whole list on a failure).
     */
    static JsonElement inbox(ReplacementServer server, ReplacementServer.Call call, String table, String none) {
        int page = Math.max(1, parsePage(call.param("page")));
        List<JsonObject> rows = table.equals("messages") ? latestMessages(server, call.userId())
                : server.store.where(table, r -> Account.number(r, "user_id") == call.userId());
        if (rows.isEmpty()) return ReplacementServer.fail(none);
        rows.sort(BY_TIME.reversed());
        JsonArray items = new JsonArray();
        for (JsonObject row : rows.subList(Math.min(rows.size(), (page - 1) * PAGE_SIZE), Math.min(rows.size(), page * PAGE_SIZE))) {
            JsonObject detail = new JsonObject();
            if (table.equals("messages")) {
                detail.addProperty("text", fullName(server.store.find("users", Account.number(row, "user_id"))) + ": "
                        + Account.text(row, "message"));
                detail.addProperty("btnlink", Account.text(row, "workstream_id"));
            } else {
                detail.addProperty("text", Account.text(row, "text"));
                detail.addProperty("btnlink", Account.text(row, "btnlink"));
                detail.addProperty("btntype", Account.text(row, "btntype"));
                synchronized (server.store) {
                    row.addProperty("seen", true);
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("time", ago(Account.text(row, "created_at")));
            item.add("detail", detail);
            items.add(item);
        }
        JsonObject list = new JsonObject();
        list.addProperty("current_page", page);
        list.add("data", items);
        JsonObject reply = ReplacementServer.ok();
        reply.add("data", list);
        return reply;
    }

    /** The latest chat message of each of the user's workstreams that has one. */
    static List<JsonObject> latestMessages(ReplacementServer server, int userId) {
        List<JsonObject> latest = new ArrayList<>();
        for (JsonObject w : server.store.where("workstreams", w -> Workstreams.isMember(w, userId))) {
            server.store.where("interactions", i -> Account.number(i, "workstream_id") == w.get("id").getAsInt()
                    && "message".equals(Account.text(i, "kind"))).stream()
                    .max(BY_TIME).ifPresent(latest::add);
        }
        return latest;
    }

    /** The chat messages to the user that the user has not read, in one workstream or (workstreamId 0) in all. */
    static int unreadMessages(ReplacementServer server, int userId, int workstreamId) {
        return server.store.where("interactions", i -> "message".equals(Account.text(i, "kind"))
                && Account.number(i, "user_id") != userId && !(i.has("seen") && i.get("seen").getAsBoolean())
                && (workstreamId == 0 || Account.number(i, "workstream_id") == workstreamId)
                && Workstreams.isMember(server.store.find("workstreams", Account.number(i, "workstream_id")), userId)).size();
    }

    /**
     * Tells the user of what another user did; the notification screen's View opens btnlink as a
     * project for btntype 2 or 3, as a profile for 1, else as a workstream.
     */
    static void notifyUser(ReplacementServer server, int userId, String text, String btntype, int btnlink) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("text", text);
        row.addProperty("btnlink", String.valueOf(btnlink));
        row.addProperty("btntype", btntype);
        row.addProperty("created_at", Payments.now());
        row.addProperty("seen", false);
        server.store.insert("notifications", row);
    }

    static String fullName(JsonObject user) {
        return (Account.text(user, "fname") + " " + Account.text(user, "lname")).trim();
    }

    /** Where the user's device last was, as the app reports it after a move. */
    static JsonElement saveLocation(ReplacementServer server, ReplacementServer.Call call) {
        double latitude, longitude;
        try {
            latitude = Double.parseDouble(call.param("latitude"));
            longitude = Double.parseDouble(call.param("longitude"));
        } catch (NumberFormatException e) {
            return ReplacementServer.fail("The location is not valid.");
        }
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) return ReplacementServer.fail("The location is not valid.");
        JsonObject row = new JsonObject();
        row.addProperty("user_id", call.userId());
        row.addProperty("latitude", latitude);
        row.addProperty("longitude", longitude);
        row.addProperty("accuracy", call.param("accuracy"));
        row.addProperty("created_at", Payments.now());
        server.store.insert("user_locations", row);
        return ReplacementServer.ok();
    }

    static int parsePage(String page) {
        try {
            return Integer.parseInt(page.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** "5 minutes", "3 days": how long ago, without the "ago" that the screens add. */
    static String ago(String storedDate) {
        long minutes;
        try {
            minutes = Math.max(0, Duration.between(LocalDateTime.parse(storedDate, STORED), LocalDateTime.now(ZoneOffset.UTC)).toMinutes());
        } catch (DateTimeParseException e) {
            return "a moment";
        }
        long[] sizes = {60L * 24 * 365, 60L * 24 * 30, 60L * 24, 60, 1};
        String[] units = {"year", "month", "day", "hour", "minute"};
        for (int i = 0; i < sizes.length; i++) {
            long n = minutes / sizes[i];
            if (n > 0) return n + " " + units[i] + (n == 1 ? "" : "s");
        }
        return "a moment";
    }
}
