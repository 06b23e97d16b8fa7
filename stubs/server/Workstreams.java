package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

/**
 * Part of the replacement server (see ReplacementServer): workstreams, the chat of each contract
 * between a client and a freelancer, and the money actions inside it.
 *
 * Rows (seed/workstreams.json; the hiring, contest and service areas add workstreams too):
 * - workstreams: id, type (job, hourly, service, contest), type_id, title, client_id,
 *   freelancer_id, status (active: talking before a hire; ongoing: hired; completed), currency,
 *   amount (the contract's price), in_deposit (money in the safe deposit), paid (released to the
 *   freelancer), hourly_rate, hours, proposal_id when it grew from a proposal, servicecost and
 *   buyservice for a service, counted_orders (paid checkout orders already put into the safe),
 *   created_at.
 * - interactions: id, workstream_id, user_id (who sent it), kind (message, videocall,
 *   jobcompletion, partialpayment, depositrequest, refundrequest), message, files (upload ids),
 *   amount and currency (what a request is about), hours_worked, status (pending, approved,
 *   cancelled, rejected, paid), meeting_id, created_at, seen (once the other side read the chat).
 * Each reader gets the chat from its own side: which box shows a row (RVWorkstreamChat's
 * boxType) depends on who sent it and what became of it. Money that leaves the safe deposit is
 * written to the wallet_entries of whom it goes to; feedback goes to feedbacks. A checkout order
 * (orders) that pays a proposal, a service, a deposit request or a job completion puts its amount
 * into the safe the next time the workstream is read. Times are "yyyy-MM-dd HH:mm:ss" in UTC.
 */
public class Workstreams {
    static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int PAGE_SIZE = 10;

    static void register(ReplacementServer server) {
        server.on("workstreamlist", true, call -> list(server, call));
        server.on("workstreamfreelancerInfo", true, call -> freelancerInfo(server, call));
        server.on("attachments", true, call -> attachments(server, call));
        server.on("workstreamBasicInfo", true, call -> basicInfo(server, call));
        server.on("workstreamInteractions", true, call -> interactions(server, call, false));
        server.on("workstreamPendingActions", true, call -> interactions(server, call, true));
        server.on("workstreamSendMessage", true, call -> sendMessage(server, call));
        server.on("workstreamFeedback", true, call -> feedback(server, call));
        server.on("workstreamVideoCall", true, call -> videoCall(server, call));
        server.on("jobCompletionApprove", true, call -> answer(server, call, "jobcompletion", "approved"));
        server.on("jobcompleteCancel", true, call -> answer(server, call, "jobcompletion", "cancelled"));
        server.on("jobcompleteReject", true, call -> answer(server, call, "jobcompletion", "rejected"));
        server.on("partialPaymentApprove", true, call -> answer(server, call, "partialpayment", "approved"));
        server.on("partialPaymentCancel", true, call -> answer(server, call, "partialpayment", "cancelled"));
        server.on("partialPaymentReject", true, call -> answer(server, call, "partialpayment", "rejected"));
        server.on("depositRequestCancel", true, call -> answer(server, call, "depositrequest", "cancelled"));
        server.on("depositRequestReject", true, call -> answer(server, call, "depositrequest", "rejected"));
        server.on("refundRequestApprove", true, call -> answer(server, call, "refundrequest", "approved"));
        server.on("refundRequestCancel", true, call -> answer(server, call, "refundrequest", "cancelled"));
        server.on("refundRequestReject", true, call -> answer(server, call, "refundrequest", "rejected"));
    }

    // ---- Lists and information ----

    static JsonElement list(ReplacementServer server, ReplacementServer.Call call) {
        int me = call.userId();
        List<JsonObject> rows = server.store.where("workstreams", w -> isMember(w, me));
        for (JsonObject w : rows) settle(server, w);
        rows.removeIf(w -> !call.param("status").equals(Account.text(w, "status")));
        rows.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        int page = Math.max(1, whole(call.param("page"), 1));
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE), to = Math.min(rows.size(), from + PAGE_SIZE);
        JsonArray data = new JsonArray();
        for (JsonObject w : rows.subList(from, to)) {
            JsonObject other = server.store.find("users", otherId(w, me));
            JsonObject row = new JsonObject();
            row.addProperty("id", w.get("id").getAsInt());
            JsonObject type = new JsonObject();
            type.addProperty("title", Account.text(w, "title"));
            row.add("type", type);
            JsonObject user = new JsonObject();
            user.addProperty("id", String.valueOf(otherId(w, me)));
            user.addProperty("shortName", shortName(other));
            user.addProperty("picturename", Account.text(other, "pictureurl"));
            row.add("user", user);
            data.add(row);
        }
        JsonObject workstreams = new JsonObject();
        workstreams.add("next_page_url", to < rows.size() ? new JsonPrimitive("http://"
                + host(call) + "/api/workstreamlist?page=" + (page + 1)) : JsonNull.INSTANCE);
        workstreams.add("data", data);
        JsonObject reply = ReplacementServer.ok();
        reply.add("workstreams", workstreams);
        return reply;
    }

    /** The freelancer of the workstream, as its about sheet shows them to the client. */
    static JsonElement freelancerInfo(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject w = mine(server, call);
        if (w == null) return ReplacementServer.fail("This workstream can't be found.");
        JsonObject reply = ReplacementServer.ok();
        reply.add("data", person(server, call, server.store.find("users", Account.number(w, "freelancer_id"))));
        return reply;
    }

    /** The files shared in the workstream, oldest first. */
    static JsonElement attachments(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject w = mine(server, call);
        if (w == null) return ReplacementServer.fail("This workstream can't be found.");
        JsonArray data = new JsonArray();
        for (JsonObject upload : server.store.where("uploads", u -> "workstream".equals(Account.text(u, "attached_to"))
                && Account.number(u, "attached_id") == w.get("id").getAsInt())) {
            JsonObject file = new JsonObject();
            file.addProperty("fileLink", Projects.link(call, upload));
            file.addProperty("fileName", Account.text(upload, "fileName"));
            file.addProperty("created_at", Account.text(upload, "created_at").replace(' ', 'T') + ".000000Z");
            data.add(file);
        }
        JsonObject uploads = new JsonObject();
        uploads.add("data", data);
        JsonObject reply = new JsonObject();
        reply.add("uploads", uploads);
        return reply;
    }

    /** What the chat shows on top and the about sheet reads: the contract, its money, the other side. */
    static JsonElement basicInfo(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject w = mine(server, call);
        if (w == null) return ReplacementServer.fail("This workstream can't be found.");
        settle(server, w);
        int me = call.userId();
        String currency = Account.text(w, "currency");
        JsonObject info = new JsonObject();
        info.addProperty("id", w.get("id").getAsInt());
        info.addProperty("title", Account.text(w, "title"));
        info.addProperty("type", Account.text(w, "type"));
        info.addProperty("type_id", Account.text(w, "type_id"));
        info.addProperty("status", Account.text(w, "status"));
        info.addProperty("currency", currency);
        info.addProperty("userRole", Account.number(w, "freelancer_id") == me ? "freelancer" : "client");
        info.addProperty("meetingId", "tl-ws-" + w.get("id").getAsInt());
        JsonObject seller = new JsonObject();
        seller.addProperty("shortName", shortName(server.store.find("users", Account.number(w, "freelancer_id"))));
        info.add("seller", seller);
        info.add("other", person(server, call, server.store.find("users", otherId(w, me))));
        if ("service".equals(Account.text(w, "type"))) {
            info.addProperty("servicecost", money(amount(w, "servicecost")));
            boolean bought = !server.store.where("orders", o -> "service".equals(Account.text(o, "type"))
                    && Account.text(o, "typeid").equals(Account.text(w, "type_id")) && Account.number(o, "user_id") == me
                    && "Paid".equals(Account.text(o, "status"))).isEmpty();
            info.addProperty("buyservice", Account.number(w, "client_id") == me && !bought);
            info.addProperty("buyservicecurrency", currency);
        } else if (!"active".equals(Account.text(w, "status"))) {
            info.addProperty("in_deposit", money(amount(w, "in_deposit")));
            info.addProperty("paid", money(amount(w, "paid")));
            info.addProperty("payable", money(Math.max(0, amount(w, "amount") - amount(w, "paid"))));
            info.addProperty("hourly_rate", money(amount(w, "hourly_rate")));
            info.addProperty("hours", money(amount(w, "hours")));
        }
        JsonObject reply = ReplacementServer.ok();
        reply.add("workstream", info);
        return reply;
    }

    /** The chat from the caller's side, oldest first; or only the requests that wait for the caller's answer. */
    static JsonElement interactions(ReplacementServer server, ReplacementServer.Call call, boolean waitingOnly) {
        JsonObject w = mine(server, call);
        if (w == null) return ReplacementServer.fail("This workstream can't be found.");
        settle(server, w);
        int me = call.userId();
        JsonArray items = new JsonArray();
        JsonObject proposal = proposalCard(server, call, w, me);
        if (proposal != null) items.add(proposal);
        JsonObject entry = entryCard(server, call, w, me);
        if (entry != null) items.add(entry);
        for (JsonObject i : server.store.where("interactions", i -> Account.number(i, "workstream_id") == w.get("id").getAsInt())) {
            items.add(card(server, call, w, i, me));
            if (!waitingOnly && Account.number(i, "user_id") != me) i.addProperty("seen", true);
        }
        for (JsonObject f : server.store.where("feedbacks", f -> Account.number(f, "workstream_id") == w.get("id").getAsInt())) {
            JsonObject item = base(server, call, w, me, "feedback-" + f.get("id").getAsInt(),
                    "feedback", Account.number(f, "from_id") == me ? "6" : "7", Account.text(f, "created_at"));
            item.addProperty("message", Account.text(f, "feedback"));
            item.getAsJsonArray("lines").set(7, new JsonPrimitive(Account.text(f, "rating")));
            items.add(item);
        }
        if ("completed".equals(Account.text(w, "status")) && !rated(server, w, me)) {
            items.add(base(server, call, w, me, "rating-" + w.get("id").getAsInt(), "rating", "30", Payments.now()));
        }
        if (waitingOnly) {
            JsonArray waiting = new JsonArray();
            for (JsonElement item : items) {
                if (List.of("17", "19", "20", "22", "24", "25", "27").contains(item.getAsJsonObject().get("boxType").getAsString())) {
                    waiting.add(item);
                }
            }
            items = waiting;
        }
        JsonObject reply = ReplacementServer.ok();
        reply.add("interactions", items);
        return reply;
    }

    // ---- Writing in the chat ----

    /** A message, with the caller's uploaded files named attachments[0], attachments[1]... */
    static JsonElement sendMessage(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject w = mine(server, call);
        if (w == null) return ReplacementServer.fail("This workstream can't be found.");
        JsonArray files = Projects.attach(server, call, "workstream", w.get("id").getAsInt());
        String text = call.param("message").trim();
        if (text.isEmpty() && files.size() == 0) return ReplacementServer.fail("Type a message or attach a file.");
        JsonObject i = message(server, w, call.user, text, files);
        JsonObject reply = ReplacementServer.ok();
        reply.add("interaction", card(server, call, w, i, call.userId()));
        return reply;
    }

    /** Writes the user's message in the workstream's chat, and tells the other side of it. */
    static JsonObject message(ReplacementServer server, JsonObject w, JsonObject user, String text, JsonArray files) {
        JsonObject i = newInteraction(w, user.get("id").getAsInt(), "message", text);
        i.add("files", files);
        server.store.insert("interactions", i);
        Home.notifyUser(server, otherId(w, user.get("id").getAsInt()), Home.fullName(user) + " sent you a message in "
                + Account.text(w, "title") + ".", "10", w.get("id").getAsInt());
        return i;
    }

    /** Each side rates the other once, after the work is complete. */
    static JsonElement feedback(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject w = mine(server, call);
        if (w == null) return ReplacementServer.fail("This workstream can't be found.");
        settle(server, w);
        if (!"completed".equals(Account.text(w, "status"))) return ReplacementServer.fail("You can rate once the work is complete.");
        if (rated(server, w, call.userId())) return ReplacementServer.fail("You have already rated this workstream.");
        double rating = number(call.param("rating"));
        if (rating < 1 || rating > 5) return ReplacementServer.fail("Choose a rating from 1 to 5 stars.");
        if (call.param("feedback").trim().isEmpty()) return ReplacementServer.fail("Write a few words about the work.");
        boolean toFreelancer = Account.number(w, "client_id") == call.userId();
        JsonObject f = new JsonObject();
        f.addProperty("from_id", call.userId());
        f.addProperty("to_id", otherId(w, call.userId()));
        f.addProperty("workstream_id", w.get("id").getAsInt());
        f.addProperty("rating", money(rating));
        f.addProperty("feedback", call.param("feedback").trim());
        f.addProperty("category", Account.text(w, "title"));
        f.addProperty("feedbackType", toFreelancer ? "freelancer" : "client");
        f.addProperty("created_at", Payments.now());
        if (toFreelancer && "service".equals(Account.text(w, "type"))) {
            // the buyer's feedback on a bought service is the service's feedback too
            f.addProperty("service_id", Account.number(w, "type_id"));
            f.addProperty("client_id", call.userId());
            f.addProperty("freelancer_id", Account.number(w, "freelancer_id"));
            f.addProperty("client_feedback", call.param("feedback").trim());
        }
        server.store.insert("feedbacks", f);
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("message", "Thank you for your feedback.");
        return reply;
    }

    /** Starts a call in the workstream's meeting room; the other side sees it in the chat with Join Call. */
    static JsonElement videoCall(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject w = mine(server, call);
        if (w == null) return ReplacementServer.fail("This workstream can't be found.");
        JsonObject i = newInteraction(w, call.userId(), "videocall", Account.text(call.user, "fname") + " started a video call.");
        i.addProperty("meeting_id", "tl-ws-" + w.get("id").getAsInt());
        server.store.insert("interactions", i);
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("meetingId", Account.text(i, "meeting_id"));
        reply.add("interaction", card(server, call, w, i, call.userId()));
        return reply;
    }

    // ---- Answering requests ----

    /**
     * Approves, cancels or rejects a request (param id). Only whoever sent it cancels it; only the
     * other side approves or rejects it; each is answered once. Approving moves the money.
     */
    static JsonElement answer(ReplacementServer server, ReplacementServer.Call call, String kind, String outcome) {
        JsonObject i = server.store.find("interactions", whole(call.param("id"), -1));
        JsonObject w = i == null || !kind.equals(Account.text(i, "kind")) ? null
                : server.store.find("workstreams", Account.number(i, "workstream_id"));
        if (w == null || !isMember(w, call.userId())) return ReplacementServer.fail("This request can't be found.");
        settle(server, w);
        if (!"pending".equals(Account.text(i, "status"))) return ReplacementServer.fail("This request has been answered already.");
        boolean sentByMe = Account.number(i, "user_id") == call.userId();
        if (outcome.equals("cancelled") && !sentByMe) return ReplacementServer.fail("Only who sent this request can cancel it.");
        if (!outcome.equals("cancelled") && sentByMe) return ReplacementServer.fail("The other side answers this request.");
        double asked = amount(i, "amount");
        if (outcome.equals("approved")) {
            boolean covered = amount(w, "in_deposit") >= asked;
            if (kind.equals("jobcompletion") && !covered) {
                // the client pays the completion into the safe at the checkout; the order settles it
                JsonObject reply = ReplacementServer.ok();
                reply.addProperty("payment", true);
                return reply;
            }
            if (!covered) return ReplacementServer.fail("The safe deposit holds less than this request.");
            if (kind.equals("refundrequest")) {
                move(server, w, -asked, "in_deposit");
                Payments.walletEntry(server, server.store.find("users", Account.number(w, "client_id")), asked,
                        Account.text(w, "currency"), "Refund from the safe deposit: " + Account.text(w, "title"));
            } else {
                release(server, w, asked);
            }
            if (kind.equals("jobcompletion")) w.addProperty("status", "completed");
        }
        i.addProperty("status", outcome);
        i.addProperty("answered_at", Payments.now());
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("payment", false);
        reply.add("data", requestData(server, w, i));
        return reply;
    }

    /** A request as the chat's action callbacks read it back (the names differ per kind). */
    static JsonObject requestData(ReplacementServer server, JsonObject w, JsonObject i) {
        String kind = Account.text(i, "kind");
        JsonObject data = new JsonObject();
        data.addProperty("interactionId", i.get("id").getAsInt());
        data.addProperty("details", Account.text(i, "message"));
        data.addProperty("picture", Account.text(server.store.find("users", Account.number(i, "user_id")), "pictureurl"));
        data.addProperty("createdAt", day(Account.text(i, "created_at")));
        data.addProperty("currency", Account.text(w, "currency"));
        String id = String.valueOf(i.get("id").getAsInt());
        String asked = money(amount(i, "amount")), deposit = money(amount(w, "in_deposit"));
        switch (kind) {
            case "jobcompletion":
                data.add("jcstatus", status(i));
                data.addProperty("deposit", deposit);
                data.addProperty("finalamount", asked);
                data.addProperty("dueamount", money(Math.max(0, amount(i, "amount") - amount(w, "in_deposit"))));
                data.addProperty("jobcompletionid", id);
                data.addProperty("hourly_rate", money(amount(w, "hourly_rate")));
                data.addProperty("hours_worked", Account.text(i, "hours_worked"));
                break;
            case "partialpayment":
                data.add("partialpaymentstatus", status(i));
                data.addProperty("propamount", money(amount(w, "amount")));
                data.addProperty("currentdeposit", deposit);
                data.addProperty("payrequested", asked);
                data.addProperty("hours_worked", Account.text(i, "hours_worked"));
                data.addProperty("ppaymentid", id);
                break;
            case "depositrequest":
                data.add("upaymentstatus", status(i));
                data.addProperty("currentdeposit", deposit);
                data.addProperty("propamount", money(amount(w, "amount")));
                data.addProperty("depositreq", asked);
                data.addProperty("payreleased", money(amount(w, "paid")));
                data.addProperty("upaymentid", id);
                break;
            default:
                data.add("refundstatus", status(i));
                data.addProperty("deposit", deposit);
                data.addProperty("refundamount", asked);
                data.addProperty("proposalid", Account.text(w, "proposal_id").isEmpty() ? id : Account.text(w, "proposal_id"));
                data.addProperty("refundid", id);
        }
        return data;
    }

    // ---- Money ----

    /**
     * Puts paid checkout orders for this workstream into its safe deposit, once each: a proposal's
     * order (its acceptance hires the freelancer), a service's order (the purchase that opened it),
     * a deposit request's order, or a job completion's order (what the safe lacked of the request,
     * which then pays the freelancer and completes the work).
     */
    static void settle(ReplacementServer server, JsonObject w) {
        JsonArray counted = w.has("counted_orders") ? w.getAsJsonArray("counted_orders") : new JsonArray();
        w.add("counted_orders", counted);
        for (JsonObject order : server.store.where("orders", o -> "Paid".equals(Account.text(o, "status")))) {
            if (counted.contains(order.get("id"))) continue;
            String type = Account.text(order, "type");
            int typeId = whole(Account.text(order, "typeid"), -1);
            JsonObject i = type.equals("depositmore") || type.equals("jobcompletion") ? server.store.find("interactions", typeId) : null;
            boolean forThis = i != null ? Account.number(i, "workstream_id") == w.get("id").getAsInt()
                    : type.equals("proposal") && typeId == Account.number(w, "proposal_id") && typeId > 0
                    || type.equals("service") && Account.number(order, "workstream_id") == w.get("id").getAsInt();
            if (!forThis) continue;
            counted.add(order.get("id"));
            move(server, w, amount(order, "amount"), "in_deposit");
            if ("active".equals(Account.text(w, "status"))) w.addProperty("status", "ongoing");
            if (i != null && "pending".equals(Account.text(i, "status"))) {
                i.addProperty("status", type.equals("depositmore") ? "paid" : "approved");
                if (type.equals("jobcompletion")) {
                    release(server, w, amount(i, "amount"));
                    w.addProperty("status", "completed");
                }
            }
        }
    }

    /** Pays the freelancer from the safe deposit. */
    static void release(ReplacementServer server, JsonObject w, double sum) {
        move(server, w, -sum, "in_deposit");
        move(server, w, sum, "paid");
        Payments.walletEntry(server, server.store.find("users", Account.number(w, "freelancer_id")), sum,
                Account.text(w, "currency"), "Payment released for " + Account.text(w, "title"))
                .addProperty("workstream_id", w.get("id").getAsInt());
    }

    static void move(ReplacementServer server, JsonObject w, double sum, String field) {
        w.addProperty(field, amount(w, field) + sum);
    }

    // ---- The chat's rows ----

    /** An interaction as its reader sees it. */
    static JsonObject card(ReplacementServer server, ReplacementServer.Call call, JsonObject w, JsonObject i, int me) {
        String kind = Account.text(i, "kind");
        boolean mine = Account.number(i, "user_id") == me, pending = "pending".equals(Account.text(i, "status"));
        boolean hourly = Account.text(w, "type").equals("hourly");
        String currency = Account.text(w, "currency");
        String box, layout;
        switch (kind) {
            case "jobcompletion":
                layout = hourly ? "complete-hourly" : "complete-fixed";
                box = pending ? (mine ? (hourly ? "33" : "32") : (hourly ? "27" : "19")) : (mine ? (hourly ? "28" : "5") : (hourly ? "29" : "10"));
                break;
            case "partialpayment":
                layout = "partialpayment";
                box = pending ? (mine ? "23" : "22") : (mine ? "4" : "3");
                break;
            case "depositrequest":
                layout = "deposit";
                box = pending ? (mine ? "21" : "20") : (mine ? "9" : "8");
                break;
            case "refundrequest":
                layout = "refundrequest";
                box = pending ? (mine ? "15" : "17") : (mine ? "11" : "12");
                break;
            default:
                layout = "message";
                box = mine ? "1" : "2";
        }
        JsonObject item = base(server, call, w, me, String.valueOf(i.get("id").getAsInt()),
                layout, box, Account.text(i, "created_at"));
        item.addProperty("message", Account.text(i, "message"));
        item.addProperty("agoraButton", kind.equals("videocall"));
        if (i.has("files")) {
            for (JsonElement id : i.getAsJsonArray("files")) {
                JsonObject upload = server.store.find("uploads", id.getAsInt());
                if (upload == null) continue;
                JsonObject file = new JsonObject();
                file.addProperty("name", Account.text(upload, "fileName"));
                file.addProperty("link", Projects.link(call, upload));
                item.getAsJsonArray("files").add(file);
            }
        }
        if (layout.equals("message")) return item;
        JsonObject data = requestData(server, w, i);
        String[] headings = {"jobcompletion", "Job Completion Request ", "partialpayment", "Partial Payment Request ",
                "depositrequest", "Deposit Request ", "refundrequest", "Refund Request "};
        item.addProperty("heading", headings[List.of(headings).indexOf(kind) + 1] + status(i).get("displayvalue").getAsString());
        item.addProperty("headingColor", status(i).get("label").getAsString());
        item.addProperty("actionID", String.valueOf(i.get("id").getAsInt()));
        String symbol = symbol(currency);
        String[] lines;
        switch (kind) {
            case "jobcompletion":
                lines = new String[]{symbol + data.get("deposit").getAsString(), "", symbol + data.get("finalamount").getAsString(), "",
                        hourly ? "" : symbol + data.get("dueamount").getAsString(), "",
                        hourly ? Account.text(i, "hours_worked") + " Hrs" : "", hourly ? symbol + data.get("hourly_rate").getAsString() + "/Hr" : ""};
                break;
            case "partialpayment":
                lines = new String[]{symbol + data.get("propamount").getAsString(), "", symbol + data.get("currentdeposit").getAsString(), "",
                        "Proposal ID: " + data.get("ppaymentid").getAsString(), "", data.get("hours_worked").getAsString(),
                        symbol + data.get("payrequested").getAsString()};
                break;
            case "depositrequest":
                lines = new String[]{symbol + data.get("currentdeposit").getAsString(), "", symbol + data.get("propamount").getAsString(), "",
                        "", "", symbol + data.get("payreleased").getAsString(), symbol + data.get("depositreq").getAsString()};
                break;
            default:
                lines = new String[]{symbol + data.get("deposit").getAsString(), "", symbol + data.get("refundamount").getAsString(), "",
                        "Proposal ID: " + data.get("proposalid").getAsString(), "", "", ""};
        }
        setLines(item, lines);
        if (pending) buttons(item, kind, mine);
        return item;
    }

    /** The buttons of a request that waits: its sender may cancel it, the other side answers it. */
    static void buttons(JsonObject item, String kind, boolean mine) {
        if (mine) {
            String side = kind.equals("jobcompletion") ? "btnLeft" : "btnRight";
            item.addProperty(side, "Cancel Request");
            item.addProperty(side + "Color", "warning");
            return;
        }
        item.addProperty("btnLeft", kind.equals("depositrequest") ? "Deposit" : "Approve");
        item.addProperty("btnLeftColor", "success");
        item.addProperty("btnRight", "Reject");
        item.addProperty("btnRightColor", "danger");
    }

    /**
     * The proposal a job workstream grew from (the proposals table), with Accept and Reject for
     * the client and Withdraw for the freelancer while it is open. A paid acceptance counts as
     * accepted.
     */
    static JsonObject proposalCard(ReplacementServer server, ReplacementServer.Call call, JsonObject w, int me) {
        JsonObject p = Account.number(w, "proposal_id") > 0 ? server.store.find("proposals", Account.number(w, "proposal_id")) : null;
        if (p == null) return null;
        String code = Account.text(p, "status");
        JsonObject data = proposalData(server, p, code.equals("0") && !"active".equals(Account.text(w, "status")) ? "1" : code);
        boolean mine = Account.number(p, "freelancer_id") == me;
        boolean open = data.getAsJsonObject("proposalstatus").get("actualvalue").getAsString().equals("0");
        boolean hourly = data.getAsJsonObject("jobtype").get("displayvalue").getAsString().equals("Hourly");
        String box = open ? (mine ? (hourly ? "26" : "18") : (hourly ? "25" : "24")) : (mine ? (hourly ? "28" : "5") : (hourly ? "29" : "10"));
        JsonObject item = base(server, call, w, me, "proposal-" + p.get("id").getAsInt(),
                hourly ? "proposal-hourly" : "proposal-fixed", box, Account.text(p, "created_at"));
        JsonObject status = data.getAsJsonObject("proposalstatus");
        item.addProperty("heading", "Proposal Request " + status.get("displayvalue").getAsString());
        item.addProperty("headingColor", status.get("color").getAsString());
        item.addProperty("message", data.get("details").getAsString());
        item.addProperty("actionID", data.get("proposalid").getAsString());
        String symbol = symbol(data.get("currency").getAsString());
        setLines(item, new String[]{symbol + data.get("deposit").getAsString(), "", symbol + data.get("amount").getAsString(), "", "", "",
                hourly ? data.get("working_hours").getAsString() + " Hrs" : "", hourly ? symbol + data.get("hourly_rate").getAsString() + "/Hr" : ""});
        if (open && mine) {
            item.addProperty("btnRight", "Withdraw");
            item.addProperty("btnRightColor", "warning");
        } else if (open) {
            item.addProperty("btnLeft", "Accept");
            item.addProperty("btnLeftColor", "success");
            item.addProperty("btnRight", "Reject");
            item.addProperty("btnRightColor", "danger");
        }
        return item;
    }

    /**
     * The contest entry a contest workstream grew from (entryCreateWorkstream): the holder may
     * award it (an awardentry order, paid from the contest's safe) or reject it, its freelancer
     * may withdraw it, while it is open.
     */
    static JsonObject entryCard(ReplacementServer server, ReplacementServer.Call call, JsonObject w, int me) {
        JsonObject e = Account.number(w, "entry_id") > 0 ? server.store.find("entries", Account.number(w, "entry_id")) : null;
        JsonObject contest = e == null ? null : server.store.find("contests", Account.number(e, "contest_id"));
        if (contest == null) return null;
        String id = String.valueOf(e.get("id").getAsInt());
        boolean awarded = Contests.flag(e, "awarded") || Payments.paid(server, server.store.find("users", Account.number(w, "client_id")), "awardentry", id);
        String shown = awarded ? "Awarded" : Contests.flag(e, "rejected") ? "Rejected" : Contests.flag(e, "withdrawn") ? "Withdrawn" : "";
        boolean mine = Account.number(e, "freelancer_id") == me;
        String box = shown.isEmpty() ? (mine ? "18" : "24") : (mine ? "5" : "10");
        JsonObject item = base(server, call, w, me, "entry-" + id, "proposal-fixed", box, Account.text(e, "created_at"));
        item.addProperty("heading", "Contest Entry " + (shown.isEmpty() ? "Active" : shown));
        item.addProperty("headingColor", awarded ? "success" : shown.isEmpty() ? "info" : "danger");
        item.addProperty("message", "Entry #" + id + " for " + Account.text(contest, "title"));
        item.addProperty("actionID", id);
        setLines(item, new String[]{symbol(Account.text(contest, "currency")) + money(amount(contest, "prize")), "", "", "", "", "", "", ""});
        if (shown.isEmpty() && mine) {
            item.addProperty("btnRight", "Withdraw");
            item.addProperty("btnRightColor", "warning");
        } else if (shown.isEmpty()) {
            item.addProperty("btnLeft", "Award");
            item.addProperty("btnLeftColor", "success");
            item.addProperty("btnRight", "Reject");
            item.addProperty("btnRightColor", "danger");
        }
        return item;
    }

    /**
     * A proposal as the chat reads it back after withdrawing or rejecting it ("data" of the
     * proposalWithraw and proposalReject replies), with the status code it has now.
     */
    static JsonObject proposalData(ReplacementServer server, JsonObject p, String code) {
        String[][] shown = {{"1", "Accepted", "success"}, {"-1", "Rejected", "danger"}, {"-2", "Withdrawn", "danger"},
                {"7", "Refunded", "warning"}, {"11", "Completed", "success"}};
        String[] status = {code, "Active", "info"};
        for (String[] s : shown) if (s[0].equals(code)) status = s;
        JsonObject proposalStatus = new JsonObject();
        proposalStatus.addProperty("actualvalue", code);
        proposalStatus.addProperty("displayvalue", status[1]);
        proposalStatus.addProperty("color", status[2]);
        JsonObject jobType = new JsonObject();
        jobType.addProperty("displayvalue", amount(p, "rate_hourly") > 0 ? "Hourly" : "Fixed");
        JsonObject data = new JsonObject();
        data.add("proposalstatus", proposalStatus);
        data.add("jobtype", jobType);
        data.addProperty("interactionId", p.get("id").getAsInt());
        data.addProperty("proposalid", String.valueOf(p.get("id").getAsInt()));
        data.addProperty("details", Account.text(p, "details"));
        data.addProperty("picture", Account.text(server.store.find("users", Account.number(p, "freelancer_id")), "pictureurl"));
        data.addProperty("createdAt", day(Account.text(p, "created_at")));
        data.addProperty("currency", Account.text(p, "currency"));
        data.addProperty("deposit", money(amount(p, "deposit")));
        data.addProperty("amount", money(amount(p, "amount")));
        data.addProperty("working_hours", money(amount(p, "working_hours")));
        data.addProperty("hourly_rate", money(amount(p, "rate_hourly")));
        return data;
    }

    /** The fields that every row of the chat has. */
    static JsonObject base(ReplacementServer server, ReplacementServer.Call call, JsonObject w, int me,
                           String id, String layout, String box, String createdAt) {
        JsonObject item = new JsonObject();
        item.addProperty("interactionId", id);
        item.addProperty("interactionType", layout);
        item.addProperty("boxType", box);
        item.addProperty("heading", "");
        item.addProperty("headingColor", "info");
        item.addProperty("message", "");
        for (String field : new String[]{"btnLeft", "btnLeftColor", "btnRight", "btnRightColor", "actionID"}) item.addProperty(field, "");
        item.addProperty("picture", Account.text(server.store.find("users", me), "pictureurl"));
        item.addProperty("pictureOther", Account.text(server.store.find("users", otherId(w, me)), "pictureurl"));
        item.addProperty("date", day(createdAt));
        item.addProperty("time", createdAt.length() >= 16 ? createdAt.substring(11, 16) : createdAt);
        setLines(item, new String[]{"", "", "", "", "", "", "", ""});
        item.add("files", new JsonArray());
        item.addProperty("agoraButton", false);
        item.addProperty("isSpam", "0");
        return item;
    }

    static void setLines(JsonObject item, String[] values) {
        JsonArray lines = new JsonArray();
        for (String value : values) lines.add(value);
        item.add("lines", lines);
    }

    static JsonObject status(JsonObject i) {
        String code = Account.text(i, "status");
        String[] shown = code.equals("approved") ? new String[]{"Approved", "success"} : code.equals("paid") ? new String[]{"Paid", "success"}
                : code.equals("cancelled") ? new String[]{"Cancelled", "info"} : code.equals("rejected") ? new String[]{"Rejected", "danger"}
                : new String[]{"Pending", "warning"};
        JsonObject status = new JsonObject();
        status.addProperty("actualvalue", code);
        status.addProperty("displayvalue", shown[0]);
        status.addProperty("label", shown[1]);
        status.addProperty("color", shown[1]);
        return status;
    }

    // ---- Helpers ----

    static JsonObject newInteraction(JsonObject w, int userId, String kind, String message) {
        JsonObject i = new JsonObject();
        i.addProperty("workstream_id", w.get("id").getAsInt());
        i.addProperty("user_id", userId);
        i.addProperty("kind", kind);
        i.addProperty("message", message);
        i.addProperty("currency", Account.text(w, "currency"));
        i.addProperty("status", "pending");
        i.addProperty("created_at", Payments.now());
        return i;
    }

    /** The workstream named by param workstream_id, when the caller is its client or freelancer. */
    static JsonObject mine(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject w = server.store.find("workstreams", whole(call.param("workstream_id"), -1));
        return w != null && isMember(w, call.userId()) ? w : null;
    }

    static boolean isMember(JsonObject w, int userId) {
        return Account.number(w, "client_id") == userId || Account.number(w, "freelancer_id") == userId;
    }

    static int otherId(JsonObject w, int me) {
        return Account.number(w, "client_id") == me ? Account.number(w, "freelancer_id") : Account.number(w, "client_id");
    }

    static boolean rated(ReplacementServer server, JsonObject w, int userId) {
        return !server.store.where("feedbacks", f -> Account.number(f, "workstream_id") == w.get("id").getAsInt()
                && Account.number(f, "from_id") == userId).isEmpty();
    }

    /** A user as the about sheet shows them: name, picture, country and average rating. */
    static JsonObject person(ReplacementServer server, ReplacementServer.Call call, JsonObject user) {
        int id = user.get("id").getAsInt();
        double sum = 0;
        List<JsonObject> received = server.store.where("feedbacks", f -> Account.number(f, "to_id") == id);
        for (JsonObject f : received) sum += number(Account.text(f, "rating"));
        JsonObject data = new JsonObject();
        data.addProperty("id", String.valueOf(id));
        data.addProperty("shortName", shortName(user));
        data.addProperty("picturename", Account.text(user, "pictureurl"));
        data.addProperty("avg_rating", received.isEmpty() ? 0 : Math.round(sum / received.size() * 10) / 10.0);
        data.addProperty("online", user.has("online") && user.get("online").getAsBoolean());
        data.add("country", Profiles.country(user));
        return data;
    }

    static String shortName(JsonObject user) {
        String last = Account.text(user, "lname");
        return Account.text(user, "fname") + (last.isEmpty() ? "" : " " + last.charAt(0) + ".");
    }

    static String host(ReplacementServer.Call call) {
        return call.headers.getOrDefault("host", "localhost:" + ReplacementServer.PORT);
    }

    /** A number field; a missing or non-numeric one (such as false) counts as 0. */
    static double amount(JsonObject row, String field) {
        return row.has(field) && row.get(field).isJsonPrimitive() ? number(row.get(field).getAsString()) : 0;
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int whole(String text, int otherwise) {
        return text.trim().matches("\\d+") ? Integer.parseInt(text.trim()) : otherwise;
    }

    /** Money as the app shows it: whole amounts without decimals, others with two. */
    static String money(double sum) {
        return sum == Math.rint(sum) ? String.valueOf((long) sum) : String.format(Locale.ROOT, "%.2f", sum);
    }

    static String symbol(String currency) {
        return (currency.equals("INR") ? "₹" : currency.equals("USD") ? "$" : currency) + " ";
    }

    static String day(String stored) {
        try {
            return LocalDateTime.parse(stored, STORED).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
        } catch (RuntimeException e) {
            return stored;
        }
    }
}
