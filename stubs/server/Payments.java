/*
 * Serves the payment endpoints by reading and changing the user's rows in server.store. Checkout
 * runs through orderObject, which turns an order type and id into a title, amount and currency,
 * and then createOrder. createOrder reuses the user's pending order or inserts one and takes off
 * any coupon discount. It then either settles the order at once through pay (from the wallet or
 * the contest safe) or records the gateway fee and net amount and leaves it Pending. pay alone
 * sets an order Paid, debits the wallet with a negative wallet_entries row and writes the invoice;
 * withdrawals also debit the wallet when they are requested.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Part of the replacement server (see ReplacementServer): orders and checkout, the wallet,
 * deposits and the virtual bank account, invoices and billing information, payouts and payout
 * methods, memberships.
 * An order pays for an object of its type; its amount is read from that
 * object's row. Paying from the wallet is the server's own work and moves the balance, which is
 * the sum of the user's wallet_entries. The payment gateways (Razorpay, PayU, Paytm, Stripe,
 * PayPal, Payoneer) can't be reached from here: an order sent to one stays pending, and no
 * gateway ever reports it paid.
 */
public class Payments {
    static final String SITE = "https://www.gigmarket.example/";
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int PAGE_SIZE = 10;

    static void register(ReplacementServer server) {
        server.on("requestOrder", true, call -> requestOrder(server, call));
        server.on("applyCoupon", true, call -> applyCoupon(server, call));
        server.on("createOrder", true, call -> createOrder(server, call));
        server.on("processOrder", true, call -> processOrder(server, call));
        server.on("orderStatus", true, call -> orderStatus(server, call));
        server.on("tlWallet", true, call -> wallet(server, call));
        server.on("depositTLWallet", true, call -> depositToWallet(server, call));
        server.on("deposits", true, call -> deposits(server, call));
        server.on("virtualAccount", true, call -> virtualAccount(server, call));
        server.on("virtualAccountCreate", true, call -> virtualAccountCreate(server, call));
        server.on("invoices", true, call -> invoices(server, call));
        server.on("getInvoiceInfo", true, call -> invoiceInfo(server, call));
        server.on("saveInvoiceInfo", true, call -> saveInvoiceInfo(server, call));
        server.on("payouts", true, call -> payouts(server, call));
        server.on("availPayoutsMethods", true, call -> payoutMethods(server, call));
        server.on("saveWithdrawRequest", true, call -> withdraw(server, call));
        server.on("payPalView", true, call -> payPalView(server, call));
        server.on("savePaypalInfo", true, call -> savePaypal(server, call));
        server.on("payoneerView", true, call -> payoneerView(server, call));
        server.on("addPayoneer", true, call -> addPayoneer(server, call));
        server.on("getBankInfo", true, call -> bankInfo(server, call));
        server.on("bankInfoSave", true, call -> saveBank(server, call));
        server.on("memberships", true, call -> memberships(server, call));
        server.on("membershipsOrder", true, call -> membershipOrder(server, call));
        server.on("membershipCurrentPlan", true, call -> currentPlan(server, call));
        server.on("membershipAutoRenew", true, call -> autoRenew(server, call));
        server.on("membershipDiscontinue", true, call -> discontinue(server, call));
    }

    // ---- Orders and checkout ----

    /** Where each order type's object lives, and the fields that may hold its amount. */
    static JsonObject orderObject(ReplacementServer server, JsonObject user, String type, String typeId) {
        int id;
        try {
            id = Integer.parseInt(typeId.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        JsonObject row;
        switch (type) {
            case "membership":
                row = own(server, "orders", id, user);
                if (row == null || !"membership".equals(Account.text(row, "type"))) return null;
                return describe(row, Account.text(row, "title"), user, "amount");
            case "depositrequest":
                row = own(server, "deposits", id, user);
                return describe(row, "Deposit to wallet", user, "amount");
            case "proposalpurchase":
                return describe(server.store.find("proposal_purchases", id), "Proposal credits", user, "price", "amount");
            case "proposal":
                return describe(server.store.find("proposals", id), "Proposal #" + id, user, "amount", "total_amount");
            case "proposaladdon":
                return describe(server.store.findBy("proposals", "userpaymentid", String.valueOf(id)),
                        "Proposal add-ons", user, "addon_amount", "amount");
            case "contest":
                return describe(server.store.find("contests", id), "Contest prize", user, "total-prize", "total_prize", "prize");
            case "projectaddon":
                return describe(server.store.find("projects", id), "Project add-ons", user, "addon_amount", "addons_amount");
            case "service":
                return describe(server.store.find("services", id), "Service", user, "price");
            case "awardentry":
                row = server.store.find("entries", id);
                if (row == null || !row.has("contest_id")) return null;
                JsonObject award = describe(server.store.find("contests", row.get("contest_id").getAsInt()), "Award entry",
                        user, "total-prize", "total_prize", "prize");
                if (award != null) award.addProperty("contest_id", row.get("contest_id").getAsInt());
                return award;
            case "depositmore":
                return describe(server.store.find("interactions", id), "Safe deposit", user, "amount");
            case "jobcompletion":
                // what the safe lacks of the completion's request
                row = server.store.find("interactions", id);
                JsonObject lacking = describe(row, "Safe deposit", user, "amount");
                if (lacking != null) lacking.addProperty("amount", Math.max(0, lacking.get("amount").getAsDouble() - Workstreams.amount(
                        server.store.find("workstreams", Account.number(row, "workstream_id")), "in_deposit")));
                return lacking;
            default:
                return null;
        }
    }

    /** {title, amount, currency} of an object row, or null when there is none or it has no amount. */
    static JsonObject describe(JsonObject row, String title, JsonObject user, String... amountFields) {
        if (row == null) return null;
        for (String field : amountFields) {
            if (!row.has(field) || row.get(field).isJsonNull()) continue;
            double amount;
            try {
                amount = row.get(field).getAsDouble();
            } catch (NumberFormatException e) {
                continue;
            }
            JsonObject object = new JsonObject();
            object.addProperty("title", row.has("title") ? Account.text(row, "title") : title);
            object.addProperty("amount", amount);
            String currency = row.has("currency") ? Account.text(row, "currency") : Account.text(row, "scurrency");
            object.addProperty("currency", currency.isEmpty() ? Account.text(user, "currency") : currency.toUpperCase(Locale.ROOT));
            return object;
        }
        return null;
    }

    /** Whether the wallet may pay for this order: same currency, money in it, and not a deposit. */
    static boolean walletOffered(ReplacementServer server, JsonObject user, String type, JsonObject object) {
        return !type.equals("depositrequest") && !type.equals("awardentry")
                && Account.text(user, "currency").equals(object.get("currency").getAsString())
                && balance(server, user) > 0;
    }

    /** Whether this object was paid for already; only a service may be bought again. */
    static boolean paid(ReplacementServer server, JsonObject user, String type, String typeId) {
        return !type.equals("service") && !server.store.where("orders", o -> o.get("user_id").getAsInt() == user.get("id").getAsInt()
                && type.equals(Account.text(o, "type")) && typeId.trim().equals(Account.text(o, "typeid"))
                && "Paid".equals(Account.text(o, "status"))).isEmpty();
    }

    static JsonElement requestOrder(ReplacementServer server, ReplacementServer.Call call) {
        String type = call.param("type");
        JsonObject object = orderObject(server, call.user, type, call.param("type_id"));
        if (object == null) return ReplacementServer.fail("This order can't be found.");
        if (paid(server, call.user, type, call.param("type_id"))) return ReplacementServer.fail("This order is paid already.");
        String currency = object.get("currency").getAsString();
        JsonObject request = new JsonObject();
        request.addProperty("type", type);
        request.addProperty("title", object.get("title").getAsString());
        request.addProperty("currency", currency);
        request.addProperty("amount", money(object.get("amount").getAsDouble()));
        request.addProperty("gst", "0");
        request.addProperty("showtlcash", false);
        request.addProperty("showwallet", walletOffered(server, call.user, type, object));
        request.addProperty("wallet_balance", balance(server, call.user));
        request.addProperty("tlcashback_balance", 0);
        if (type.equals("depositrequest") && currency.equals("INR")) {
            JsonObject smartcollect = new JsonObject();
            smartcollect.addProperty("active", "true");
            request.add("smartcollect", smartcollect);
        }
        request.add("paymentOptions", paymentOptions(type, currency));
        JsonObject reply = ReplacementServer.ok();
        reply.add("order_request", request);
        return reply;
    }

    /** The gateways offered for a currency, each with its fee as a fraction (and a fixed part for USD). */
    static JsonArray paymentOptions(String type, String currency) {
        JsonArray options = new JsonArray();
        if (type.equals("awardentry")) {
            options.add(option("contestsafe", "0", "FREE"));
        } else if (currency.equals("USD")) {
            options.add(regional("stripe", "0.029", "0.044", "0.30"));
            options.add(regional("paypal", "0.0349", "0.0499", "0.49"));
        } else {
            options.add(option("razorpay", "0.02", "2%"));
            options.add(option("payumoney", "0.02", "2%"));
            options.add(option("paytm", "0.0199", "1.99%"));
        }
        return options;
    }

    static JsonObject option(String key, String fee, String feeValue) {
        JsonObject option = new JsonObject();
        option.addProperty("key", key);
        option.addProperty("fee", fee);
        option.addProperty("feeValue", feeValue);
        return option;
    }

    static JsonObject regional(String key, String usFee, String globalFee, String fixedFee) {
        JsonObject option = new JsonObject();
        option.addProperty("key", key);
        option.add("US", option(key, usFee, percent(usFee) + " + $" + fixedFee));
        option.add("GLOBAL", option(key, globalFee, percent(globalFee) + " + $" + fixedFee));
        option.getAsJsonObject("US").addProperty("fixedFee", fixedFee);
        option.getAsJsonObject("GLOBAL").addProperty("fixedFee", fixedFee);
        return option;
    }

    static String percent(String fraction) {
        return new java.math.BigDecimal(fraction).movePointRight(2).stripTrailingZeros().toPlainString() + "%";
    }

    /** The fee of a gateway for this order, {fee, fixedFee}, or null when it isn't offered. */
    static double[] fee(String type, String currency, String key, String region) {
        for (JsonElement element : paymentOptions(type, currency)) {
            JsonObject option = element.getAsJsonObject();
            if (!option.get("key").getAsString().equals(key)) continue;
            if (option.has(region)) option = option.getAsJsonObject(region);
            return new double[]{option.get("fee").getAsDouble(),
                    option.has("fixedFee") ? option.get("fixedFee").getAsDouble() : 0};
        }
        return null;
    }

    /** A coupon that applies to this order, or a failure reply saying why not. */
    static JsonObject coupon(ReplacementServer server, String code, String type) {
        JsonObject coupon = null;
        for (JsonObject row : server.store.where("coupons", c -> Account.text(c, "code").equalsIgnoreCase(code.trim()))) {
            coupon = row;
        }
        if (coupon == null || !coupon.get("active").getAsBoolean()) return ReplacementServer.fail("This coupon code is not valid.");
        if (coupon.has("applies_to") && !Account.text(coupon, "applies_to").equals(type)) {
            return ReplacementServer.fail("This coupon does not apply to this order.");
        }
        return coupon;
    }

    static double discount(JsonObject coupon, double amount) {
        return round(amount * coupon.get("percent").getAsDouble() / 100);
    }

    static JsonElement applyCoupon(ReplacementServer server, ReplacementServer.Call call) {
        String type = call.param("requestType");
        JsonObject object = orderObject(server, call.user, type, call.param("requestId"));
        if (object == null) return ReplacementServer.fail("This order can't be found.");
        JsonObject coupon = coupon(server, call.param("code"), type);
        if (coupon.has("status")) return coupon;
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("discount", discount(coupon, object.get("amount").getAsDouble()));
        reply.addProperty("message", Account.text(coupon, "code").toUpperCase(Locale.ROOT) + ": "
                + coupon.get("percent").getAsInt() + "% off");
        return reply;
    }

    static JsonElement createOrder(ReplacementServer server, ReplacementServer.Call call) {
        String type = call.param("type");
        JsonObject object = orderObject(server, call.user, type, call.param("typeid"));
        if (object == null) return ReplacementServer.fail("This order can't be found.");
        if (paid(server, call.user, type, call.param("typeid"))) return ReplacementServer.fail("This order is paid already.");
        String currency = object.get("currency").getAsString();
        double amount = object.get("amount").getAsDouble();
        double discount = 0;
        String code = call.param("couponcode").trim();
        if (!code.isEmpty()) {
            JsonObject coupon = coupon(server, code, type);
            if (coupon.has("status")) return coupon;
            discount = discount(coupon, amount);
        }
        double due = round(amount - discount);
        JsonObject order = pendingOrder(server, call.user, type, call.param("typeid"), object);
        order.addProperty("coupon_code", code);
        order.addProperty("discount", discount);
        order.addProperty("due", due);
        String method = call.param("paymentMethod");
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("orderId", order.get("id").getAsInt());
        reply.addProperty("currency", currency);

        if (method.equals("wallet")) {
            if (!walletOffered(server, call.user, type, object)) return ReplacementServer.fail("This order can't be paid from the wallet.");
            if (balance(server, call.user) < due) return ReplacementServer.fail("Your wallet balance is not enough for this order.");
            pay(server, call.user, order, due);
            reply.addProperty("paymentMethod", "wallet");
            reply.addProperty("netPayment", money(due));
            return reply;
        }
        if (method.equals("contestsafe")) {
            if (!type.equals("awardentry")) return ReplacementServer.fail("Only an award is paid from the contest safe.");
            int contest = object.get("contest_id").getAsInt();
            boolean funded = !server.store.where("orders", o -> o.get("user_id").getAsInt() == call.userId()
                    && "contest".equals(Account.text(o, "type")) && Account.text(o, "typeid").equals(String.valueOf(contest))
                    && "Paid".equals(Account.text(o, "status"))).isEmpty();
            if (!funded) return ReplacementServer.fail("The contest safe holds no prize for this contest.");
            pay(server, call.user, order, 0);
            reply.addProperty("paymentMethod", "contestsafe");
            reply.addProperty("netPayment", money(due));
            return reply;
        }

        // A gateway pays what the wallet does not; the wallet's part is taken when the gateway
        // reports the payment, which never happens here.
        String region = "US".equalsIgnoreCase(call.param("countrycode")) ? "US" : "GLOBAL";
        double[] fee = fee(type, currency, method, region);
        if (fee == null) return ReplacementServer.fail("This payment method is not offered for this order.");
        double walletPart = call.param("useWallet").equals("1") && walletOffered(server, call.user, type, object)
                ? Math.min(balance(server, call.user), due) : 0;
        double rest = due - walletPart;
        double net = round(rest + rest * fee[0] + fee[1]);
        String gatewayOrder = method.substring(0, 2).toUpperCase(Locale.ROOT) + "_" + order.get("id").getAsInt()
                + "_" + UUID.randomUUID().toString().substring(0, 8);
        order.addProperty("payment_method", method);
        order.addProperty("wallet_part", walletPart);
        order.addProperty("net_payment", net);
        order.addProperty("pg_orderid", gatewayOrder);
        reply.addProperty("netPayment", money(net));
        String returnUrl = "http://localhost:" + ReplacementServer.PORT + "/api/orderStatus?orderid=" + order.get("id").getAsInt();
        JsonObject gateway = new JsonObject();
        switch (method) {
            case "razorpay":
                gateway.addProperty("email", Account.text(call.user, "email"));
                gateway.addProperty("name", Account.text(call.user, "fname") + " " + Account.text(call.user, "lname"));
                gateway.addProperty("contact", Account.text(call.user, "mobile"));
                break;
            case "paytm":
                gateway.addProperty("pg_url", "https://securegw.paytm.example/theia/api/v1/showPaymentPage");
                gateway.addProperty("pg_orderid", gatewayOrder);
                gateway.addProperty("txnToken", UUID.randomUUID().toString().replace("-", ""));
                gateway.addProperty("mid", "TLBXMERCHANT01");
                break;
            case "payumoney":
                String productInfo = "Order #" + order.get("id").getAsInt();
                gateway.addProperty("pg_url", "https://secure.payu.example/_payment");
                gateway.addProperty("pg_surl", returnUrl);
                gateway.addProperty("pg_furl", returnUrl);
                gateway.addProperty("pg_merchantkey", "tlbxkey");
                gateway.addProperty("pg_customername", Account.text(call.user, "fname"));
                gateway.addProperty("pg_customeremail", Account.text(call.user, "email"));
                gateway.addProperty("pg_mobile", Account.text(call.user, "mobile"));
                gateway.addProperty("pg_amount", money(net));
                gateway.addProperty("pg_orderid", gatewayOrder);
                gateway.addProperty("pg_hash", sha512(String.join("|", "tlbxkey", gatewayOrder, money(net), productInfo,
                        Account.text(call.user, "fname"), Account.text(call.user, "email"), "", "", "", "", "",
                        "", "", "", "", "", "tlbxsalt")));
                break;
            case "stripe":
                method = "stripe" + region.toLowerCase(Locale.ROOT);
                gateway.addProperty("intent", "pi_" + gatewayOrder + "_secret_" + UUID.randomUUID().toString().replace("-", ""));
                break;
            case "paypal":
                method = "paypal" + region.toLowerCase(Locale.ROOT);
                gateway.addProperty("pg_amount", money(net));
                gateway.addProperty("pg_orderid", gatewayOrder);
                gateway.addProperty("link", "https://www.paypal.example/checkoutnow?token=" + gatewayOrder);
                break;
            default:
                return ReplacementServer.fail("This payment method is not offered for this order.");
        }
        reply.addProperty("paymentMethod", method);
        reply.add(method, gateway);
        return reply;
    }

    /** The user's unpaid order for this object, or a new one; a membership order is its own object. */
    static JsonObject pendingOrder(ReplacementServer server, JsonObject user, String type, String typeId, JsonObject object) {
        if (type.equals("membership")) return server.store.find("orders", Integer.parseInt(typeId.trim()));
        for (JsonObject order : server.store.where("orders", o -> o.get("user_id").getAsInt() == user.get("id").getAsInt()
                && type.equals(Account.text(o, "type")) && typeId.trim().equals(Account.text(o, "typeid"))
                && "Pending".equals(Account.text(o, "status")))) {
            return order;
        }
        JsonObject order = new JsonObject();
        order.addProperty("user_id", user.get("id").getAsInt());
        order.addProperty("type", type);
        order.addProperty("typeid", typeId.trim());
        order.addProperty("title", object.get("title").getAsString());
        order.addProperty("amount", object.get("amount").getAsDouble());
        order.addProperty("currency", object.get("currency").getAsString());
        order.addProperty("status", "Pending");
        order.addProperty("created_at", now());
        return server.store.insert("orders", order);
    }

    /**
     * Marks the order paid, takes fromWallet out of the wallet, and writes its invoice; the
     * freelancer of a paid proposal is told that it is accepted, in its workstream.
     */
    static void pay(ReplacementServer server, JsonObject user, JsonObject order, double fromWallet) {
        int id = order.get("id").getAsInt();
        String currency = Account.text(order, "currency");
        JsonObject hired = "proposal".equals(Account.text(order, "type"))
                ? server.store.findBy("workstreams", "proposal_id", Account.text(order, "typeid")) : null;
        if (hired != null) {
            Home.notifyUser(server, Account.number(hired, "freelancer_id"), Home.fullName(user) + " accepted your proposal on "
                    + Account.text(hired, "title") + ".", "10", hired.get("id").getAsInt());
        }
        if (fromWallet > 0) walletEntry(server, user, -fromWallet, currency, "Paid for order #" + id + ": " + Account.text(order, "title"));
        order.addProperty("status", "Paid");
        order.addProperty("paid_at", now());
        if ("service".equals(Account.text(order, "type"))) {
            // the purchase is worked on in the workstream of buyer and seller, which settles it into the safe
            JsonObject service = server.store.find("services", parse(Account.text(order, "typeid")));
            order.addProperty("workstream_id", Services.workstream(server, service, user.get("id").getAsInt()).get("id").getAsInt());
        }
        if ("membership".equals(Account.text(order, "type"))) {
            order.addProperty("end_date", LocalDateTime.now(ZoneOffset.UTC).plusMonths(order.get("duration").getAsInt()).format(STAMP));
            order.addProperty("autorenew", true);
        }
        JsonObject invoice = new JsonObject();
        invoice.addProperty("user_id", user.get("id").getAsInt());
        invoice.addProperty("order_id", id);
        invoice.addProperty("detail", "Order #" + id + ": " + Account.text(order, "title"));
        invoice.addProperty("amount", order.has("due") ? order.get("due").getAsDouble() : order.get("amount").getAsDouble());
        invoice.addProperty("currency", currency);
        invoice.addProperty("created_at", now());
        server.store.insert("invoices", invoice);
    }

    /** A Razorpay payment can't be confirmed with Razorpay from here, so the order stays unpaid. */
    static JsonElement processOrder(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject order = own(server, "orders", parse(call.param("orderid")), call.user);
        if (order == null) return ReplacementServer.fail("This order can't be found.");
        if ("Paid".equals(Account.text(order, "status"))) return ReplacementServer.ok();
        return ReplacementServer.fail("The payment could not be confirmed with " + call.param("gateway") + ".");
    }

    static JsonElement orderStatus(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject order = own(server, "orders", parse(call.param("orderid")), call.user);
        if (order == null) return ReplacementServer.fail("This order can't be found.");
        JsonObject summary = new JsonObject();
        summary.addProperty("orderid", order.get("id").getAsInt());
        summary.addProperty("currency", Account.text(order, "currency"));
        summary.addProperty("amount", money(order.has("due") ? order.get("due").getAsDouble() : order.get("amount").getAsDouble()));
        String status = Account.text(order, "status");
        summary.addProperty("status", status);
        if (!status.equals("Paid")) {
            summary.addProperty("detail", "We have not received the payment for " + Account.text(order, "title") + " yet.");
            summary.addProperty("btntxt", "Retry");
            summary.addProperty("btncolor", "warning");
            JsonObject reply = ReplacementServer.ok();
            reply.add("order", summary);
            return reply;
        }
        summary.addProperty("detail", "Thank you! Your payment for " + Account.text(order, "title") + " is complete.");
        summary.addProperty("btncolor", "success");
        String type = Account.text(order, "type");
        String[] next;
        switch (type) {
            case "depositrequest":
                next = new String[]{"View Wallet", "Payments", ""};
                break;
            case "contest":
                next = new String[]{"View Contest", "Contest Detail", Account.text(order, "typeid")};
                break;
            case "projectaddon":
                next = new String[]{"View Project", "Project Detail", Account.text(order, "typeid")};
                break;
            default:
                next = new String[]{"Go to Dashboard", "Dashboard", ""};
        }
        summary.addProperty("btntxt", next[0]);
        summary.addProperty("btnscreen", next[1]);
        summary.addProperty("btnid", next[2]);
        JsonObject reply = ReplacementServer.ok();
        reply.add("order", summary);
        return reply;
    }

    // ---- Wallet, deposits, virtual account ----

    static double balance(ReplacementServer server, JsonObject user) {
        double sum = 0;
        for (JsonObject entry : server.store.where("wallet_entries", e -> e.get("user_id").getAsInt() == user.get("id").getAsInt())) {
            sum += entry.get("amount").getAsDouble();
        }
        return round(sum);
    }

    static JsonObject walletEntry(ReplacementServer server, JsonObject user, double amount, String currency, String detail) {
        JsonObject entry = new JsonObject();
        entry.addProperty("user_id", user.get("id").getAsInt());
        entry.addProperty("amount", amount);
        entry.addProperty("currency", currency);
        entry.addProperty("detail", detail);
        entry.addProperty("created_at", now());
        return server.store.insert("wallet_entries", entry);
    }

    static JsonElement wallet(ReplacementServer server, ReplacementServer.Call call) {
        int id = call.userId();
        JsonArray transactions = new JsonArray();
        for (JsonObject entry : page(newestFirst(server.store.where("wallet_entries", e -> e.get("user_id").getAsInt() == id)), call.param("page"))) {
            double amount = entry.get("amount").getAsDouble();
            JsonObject row = new JsonObject();
            row.addProperty("id", "#" + entry.get("id").getAsInt());
            row.addProperty("detail", Account.text(entry, "detail"));
            row.addProperty("created_at", LocalDateTime.parse(Account.text(entry, "created_at"), STAMP)
                    .format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)));
            row.addProperty("link", Account.text(entry, "link"));
            row.addProperty("currency", Account.text(entry, "currency"));
            row.addProperty("amount", money(Math.abs(amount)));
            row.addProperty("transactionType", amount < 0 ? "debit" : "credit");
            row.addProperty("transactionColor", amount < 0 ? "#C62828" : "#2E7D32");
            transactions.add(row);
        }
        if (transactions.size() == 0 && pageNumber(call) == 1) return ReplacementServer.fail("No transactions in your wallet yet.");
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("currency", Account.text(call.user, "currency"));
        reply.addProperty("wallet", (int) Math.floor(balance(server, call.user)));
        reply.addProperty("cashback", 0);
        reply.addProperty("buyer_safe", money(safeDeposits(server, "client_id", id)));
        reply.addProperty("seller_safe", money(safeDeposits(server, "freelancer_id", id)));
        JsonObject page = new JsonObject();
        page.add("data", transactions);
        reply.add("transactions", page);
        return reply;
    }

    /** Money held in safe deposit in the workstreams where the user is on the given side. */
    static double safeDeposits(ReplacementServer server, String side, int userId) {
        double sum = 0;
        for (JsonObject workstream : server.store.where("workstreams", w -> w.has(side) && w.get(side).getAsInt() == userId)) {
            if (workstream.has("in_deposit")) sum += workstream.get("in_deposit").getAsDouble();
        }
        return sum;
    }

    static double minimum(JsonObject user) {
        return Account.text(user, "currency").equals("INR") ? 500 : 10;
    }

    static JsonElement depositToWallet(ReplacementServer server, ReplacementServer.Call call) {
        double amount;
        try {
            amount = Double.parseDouble(call.param("amount").trim());
        } catch (NumberFormatException e) {
            return ReplacementServer.fail("Enter the amount to deposit.");
        }
        String currency = Account.text(call.user, "currency");
        if (amount < minimum(call.user)) {
            return ReplacementServer.fail("The minimum deposit is " + money(minimum(call.user)) + " " + currency + ".");
        }
        JsonObject deposit = new JsonObject();
        deposit.addProperty("user_id", call.userId());
        deposit.addProperty("amount", round(amount));
        deposit.addProperty("currency", currency);
        deposit.addProperty("status", "pending");
        deposit.addProperty("created_at", now());
        server.store.insert("deposits", deposit);
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("userdepositid", deposit.get("id").getAsInt());
        return reply;
    }

    static JsonElement deposits(ReplacementServer server, ReplacementServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject deposit : page(newestFirst(server.store.where("deposits", d -> d.get("user_id").getAsInt() == call.userId())), call.param("page"))) {
            boolean paid = "paid".equals(Account.text(deposit, "status"));
            JsonObject row = new JsonObject();
            row.addProperty("detail", paid ? "Added to your wallet" : "Awaiting payment");
            row.addProperty("currency", Account.text(deposit, "currency"));
            row.addProperty("amount", deposit.get("amount").getAsDouble());
            JsonObject created = new JsonObject();
            created.addProperty("date", LocalDateTime.parse(Account.text(deposit, "created_at"), STAMP)
                    .format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)));
            created.addProperty("time_ago", ago(Account.text(deposit, "created_at")));
            row.add("created_at", created);
            row.addProperty("color", paid ? "success" : "warning");
            data.add(row);
        }
        if (data.size() == 0) return ReplacementServer.fail(pageNumber(call) == 1 ? "No deposits yet." : "No more deposits.");
        return ReplacementServer.okList("deposits", data);
    }

    static JsonElement virtualAccount(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject account = method(server, call.user, "virtualaccount");
        if (account == null) return ReplacementServer.fail("No virtual account yet.");
        JsonObject reply = ReplacementServer.ok();
        reply.add("details", accountDetails(account));
        return reply;
    }

    /** A bank account in the user's name to deposit to by bank transfer; Indian accounts only. */
    static JsonElement virtualAccountCreate(ReplacementServer server, ReplacementServer.Call call) {
        if (!Account.text(call.user, "currency").equals("INR")) {
            return ReplacementServer.fail("A virtual account is offered for Indian accounts only.");
        }
        JsonObject account = method(server, call.user, "virtualaccount");
        if (account == null) {
            account = new JsonObject();
            account.addProperty("user_id", call.userId());
            account.addProperty("kind", "virtualaccount");
            account.addProperty("ifsc", "TLBX0000001");
            account.addProperty("account_number", String.format("2223330%08d", call.userId()));
            server.store.insert("payout_methods", account);
        }
        JsonObject reply = accountDetails(account);
        reply.addProperty("status", 1);
        return reply;
    }

    static JsonObject accountDetails(JsonObject account) {
        JsonObject details = new JsonObject();
        details.addProperty("ifsc", Account.text(account, "ifsc"));
        details.addProperty("accountnumber", Account.text(account, "account_number"));
        return details;
    }

    // ---- Invoices and billing information ----

    static JsonElement invoices(ReplacementServer server, ReplacementServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject invoice : page(newestFirst(server.store.where("invoices", i -> i.get("user_id").getAsInt() == call.userId())), call.param("page"))) {
            JsonObject row = new JsonObject();
            row.addProperty("created_at", ago(Account.text(invoice, "created_at")));
            row.addProperty("detail", Account.text(invoice, "detail"));
            row.addProperty("currency", Account.text(invoice, "currency"));
            row.addProperty("link", SITE + "invoices/" + invoice.get("id").getAsInt() + ".pdf");
            row.addProperty("amount", invoice.get("amount").getAsDouble());
            data.add(row);
        }
        if (data.size() == 0) return ReplacementServer.fail(pageNumber(call) == 1 ? "No invoices yet." : "No more invoices.");
        return ReplacementServer.okList("invoices", data);
    }

    static JsonElement invoiceInfo(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject info = server.store.findBy("invoice_info", "user_id", String.valueOf(call.userId()));
        if (info == null) return ReplacementServer.fail("No billing information yet.");
        JsonObject information = new JsonObject();
        for (String field : new String[]{"legal_name", "address", "taxno", "gst"}) information.addProperty(field, Account.text(info, field));
        JsonObject reply = ReplacementServer.ok();
        reply.add("information", information);
        return reply;
    }

    static JsonElement saveInvoiceInfo(ReplacementServer server, ReplacementServer.Call call) {
        String name = call.param("invoiceinfo[legal_name]").trim();
        String address = call.param("invoiceinfo[address]").trim();
        String gst = call.param("invoiceinfo[gstno]").trim();
        if (name.isEmpty() || address.isEmpty()) return ReplacementServer.fail("The legal name and the address are required.");
        if (!gst.isEmpty() && !gst.matches("[0-9]{2}[A-Z]{5}[0-9]{4}[A-Z][0-9A-Z]Z[0-9A-Z]")) {
            return ReplacementServer.fail("The GST number is not valid.");
        }
        JsonObject info = server.store.findBy("invoice_info", "user_id", String.valueOf(call.userId()));
        if (info == null) {
            info = new JsonObject();
            info.addProperty("user_id", call.userId());
            server.store.insert("invoice_info", info);
        }
        info.addProperty("legal_name", name);
        info.addProperty("address", address);
        info.addProperty("taxno", call.param("invoiceinfo[taxno]").trim());
        info.addProperty("gst", gst);
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("message", "Your billing information is saved.");
        return reply;
    }

    // ---- Payouts and payout methods ----

    static JsonElement payouts(ReplacementServer server, ReplacementServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject payout : page(newestFirst(server.store.where("payouts", p -> p.get("user_id").getAsInt() == call.userId())), call.param("page"))) {
            boolean paid = "paid".equals(Account.text(payout, "status"));
            JsonObject row = new JsonObject();
            row.addProperty("id", payout.get("id").getAsInt());
            row.addProperty("detail", "Withdrawal to " + MODES[payout.get("paymentmode").getAsInt()]);
            row.addProperty("currency", Account.text(payout, "currency"));
            row.addProperty("amount", money(payout.get("amount").getAsDouble()));
            row.addProperty("status_text", paid ? "Paid" : "Requested");
            row.addProperty("status_color", paid ? "success" : "warning");
            row.addProperty("time", LocalDateTime.parse(Account.text(payout, "created_at"), STAMP)
                    .format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)));
            data.add(row);
        }
        JsonObject reply = data.size() == 0
                ? ReplacementServer.fail(pageNumber(call) == 1 ? "No payouts yet." : "No more payouts.") : ReplacementServer.ok();
        reply.addProperty("balance", money(balance(server, call.user)));
        if (data.size() > 0) {
            JsonObject page = new JsonObject();
            page.add("data", data);
            reply.add("payout", page);
        }
        return reply;
    }

    /** paymentmode 1, 2, 3 and the payout_methods kind of each. */
    static final String[] MODES = {"", "bank account", "PayPal", "Payoneer"};
    static final String[] KINDS = {"", "bank", "paypal", "payoneer"};

    static JsonObject method(ReplacementServer server, JsonObject user, String kind) {
        for (JsonObject row : server.store.where("payout_methods", m -> m.get("user_id").getAsInt() == user.get("id").getAsInt()
                && kind.equals(Account.text(m, "kind")))) {
            return row;
        }
        return null;
    }

    static String methodId(ReplacementServer server, JsonObject user, String kind) {
        JsonObject row = method(server, user, kind);
        return row == null ? "0" : String.valueOf(row.get("id").getAsInt());
    }

    static final double PAYONEER_MINIMUM = 50;

    static JsonElement payoutMethods(ReplacementServer server, ReplacementServer.Call call) {
        int available = (int) Math.floor(balance(server, call.user));
        JsonObject data = new JsonObject();
        data.addProperty("bankaccount", methodId(server, call.user, "bank"));
        data.addProperty("paypalaccount", methodId(server, call.user, "paypal"));
        data.addProperty("payoneer", methodId(server, call.user, "payoneer"));
        data.addProperty("minlimit", String.valueOf((int) minimum(call.user)));
        data.addProperty("maxlimit", String.valueOf(available));
        data.addProperty("payoneermin", String.valueOf((int) PAYONEER_MINIMUM));
        data.addProperty("payoneermax", String.valueOf(available));
        data.addProperty("currency", Account.text(call.user, "currency"));
        JsonObject reply = ReplacementServer.ok();
        reply.add("data", data);
        return reply;
    }

    /** A withdrawal request takes its amount out of the wallet at once; an admin pays it later. */
    static JsonElement withdraw(ReplacementServer server, ReplacementServer.Call call) {
        int mode = parse(call.param("paymentmode"));
        if (mode < 1 || mode > 3 || method(server, call.user, KINDS[mode]) == null) {
            return ReplacementServer.fail("Add this payout method before you withdraw to it.");
        }
        double amount;
        try {
            amount = Double.parseDouble(call.param("amount").trim());
        } catch (NumberFormatException e) {
            return ReplacementServer.fail("Enter the amount to withdraw.");
        }
        double minimum = mode == 3 ? PAYONEER_MINIMUM : minimum(call.user);
        if (amount < minimum) return ReplacementServer.fail("The minimum withdrawal is " + money(minimum) + ".");
        if (amount > balance(server, call.user)) return ReplacementServer.fail("The amount is more than your available balance.");
        String currency = Account.text(call.user, "currency");
        JsonObject payout = new JsonObject();
        payout.addProperty("user_id", call.userId());
        payout.addProperty("amount", round(amount));
        payout.addProperty("currency", currency);
        payout.addProperty("paymentmode", mode);
        payout.addProperty("status", "requested");
        payout.addProperty("created_at", now());
        server.store.insert("payouts", payout);
        walletEntry(server, call.user, -round(amount), currency, "Withdrawal #" + payout.get("id").getAsInt() + " to " + MODES[mode]);
        return ReplacementServer.ok();
    }

    static String logo(String kind) {
        return Services.FILES + "logos/" + kind + ".png";
    }

    static JsonElement payPalView(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject paypal = method(server, call.user, "paypal");
        if (paypal == null) return ReplacementServer.fail("No PayPal account yet.");
        JsonObject information = new JsonObject();
        information.addProperty("name", Account.text(paypal, "name"));
        information.addProperty("email", Account.text(paypal, "email"));
        information.addProperty("paypalcountry", Account.text(paypal, "countrycode").toUpperCase(Locale.ROOT));
        information.addProperty("logourl", logo("paypal"));
        JsonObject reply = ReplacementServer.ok();
        reply.add("information", information);
        return reply;
    }

    static JsonElement savePaypal(ReplacementServer server, ReplacementServer.Call call) {
        String name = call.param("paypal[name]").trim();
        String email = call.param("paypal[email]").trim();
        if (name.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return ReplacementServer.fail("Enter the name and the email address of your PayPal account.");
        }
        JsonObject paypal = method(server, call.user, "paypal");
        if (paypal == null) {
            paypal = new JsonObject();
            paypal.addProperty("user_id", call.userId());
            paypal.addProperty("kind", "paypal");
            server.store.insert("payout_methods", paypal);
        }
        paypal.addProperty("name", name);
        paypal.addProperty("email", email);
        paypal.addProperty("countrycode", call.param("paypal[countrycode]").trim());
        paypal.addProperty("status", call.param("paypal[status]"));
        return ReplacementServer.ok();
    }

    static JsonElement payoneerView(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject payoneer = method(server, call.user, "payoneer");
        if (payoneer == null) return ReplacementServer.fail("No Payoneer account yet.");
        JsonObject information = new JsonObject();
        for (String field : new String[]{"firstname", "lastname", "email", "country"}) information.addProperty(field, Account.text(payoneer, field));
        information.addProperty("logourl", logo("payoneer"));
        JsonObject reply = ReplacementServer.ok();
        reply.add("information", information);
        return reply;
    }

    /** Payoneer's registration page; Payoneer tells the server when the account is made, which never happens here. */
    static JsonElement addPayoneer(ReplacementServer server, ReplacementServer.Call call) {
        if (!Account.text(call.user, "currency").equals("USD")) return ReplacementServer.fail("Payoneer payouts are for USD accounts.");
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("registrationURL", "https://payouts.payoneer.example/partners/tlbx/register?method="
                + call.param("method") + "&payee=" + call.userId());
        return reply;
    }

    static JsonElement bankInfo(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject bank = method(server, call.user, "bank");
        if (bank == null) return ReplacementServer.fail("No bank account yet.");
        JsonObject information = new JsonObject();
        information.addProperty("id", bank.get("id").getAsInt());
        for (String field : new String[]{"bankname", "ifsc", "account_number", "name", "address", "account_type"}) {
            information.addProperty(field, Account.text(bank, field));
        }
        information.addProperty("logourl", logo("bank"));
        JsonObject reply = ReplacementServer.ok();
        reply.add("information", information);
        return reply;
    }

    static JsonElement saveBank(ReplacementServer server, ReplacementServer.Call call) {
        String ifsc = call.param("bank[ifsc]").trim().toUpperCase(Locale.ROOT);
        String number = call.param("bank[accountnumber]").trim();
        String name = call.param("bank[name]").trim();
        if (name.isEmpty() || call.param("bank[bankname]").trim().isEmpty()) return ReplacementServer.fail("The bank and the account holder are required.");
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return ReplacementServer.fail("The IFSC code is not valid.");
        if (!number.matches("[0-9]{9,18}")) return ReplacementServer.fail("The account number is not valid.");
        JsonObject bank = method(server, call.user, "bank");
        if (bank == null) {
            bank = new JsonObject();
            bank.addProperty("user_id", call.userId());
            bank.addProperty("kind", "bank");
            server.store.insert("payout_methods", bank);
        }
        bank.addProperty("countrycode", call.param("bank[countrycode]").trim());
        bank.addProperty("bankname", call.param("bank[bankname]").trim());
        bank.addProperty("ifsc", ifsc);
        bank.addProperty("account_number", number);
        bank.addProperty("name", name);
        bank.addProperty("address", call.param("bank[address]").trim());
        bank.addProperty("account_type", call.param("bank[account_type]").matches("[12]") ? call.param("bank[account_type]") : "1");
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("message", "Your bank account is saved.");
        return reply;
    }

    // ---- Memberships ----

    /** The user's paid membership order that has not ended, or null on the free plan. */
    static JsonObject currentMembership(ReplacementServer server, JsonObject user) {
        String now = now();
        JsonObject current = null;
        for (JsonObject order : server.store.where("orders", o -> o.get("user_id").getAsInt() == user.get("id").getAsInt()
                && "membership".equals(Account.text(o, "type")) && "Paid".equals(Account.text(o, "status"))
                && Account.text(o, "end_date").compareTo(now) > 0)) {
            current = order;
        }
        return current;
    }

    static double planPrice(JsonObject plan, JsonObject user, int months) {
        String currency = Account.text(user, "currency").equals("INR") ? "inr" : "usd";
        return plan.get((months == 12 ? "yearly_" : "monthly_") + currency).getAsDouble();
    }

    static JsonElement memberships(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject current = currentMembership(server, call.user);
        JsonObject currentPlan = new JsonObject();
        currentPlan.addProperty("package_id", current == null ? "1" : Account.text(current, "package_id"));
        currentPlan.addProperty("duration", current == null || current.get("duration").getAsInt() == 1 ? "monthly" : "yearly");
        JsonArray data = new JsonArray();
        String currency = Account.text(call.user, "currency");
        for (JsonObject plan : server.store.where("membership_plans", p -> true)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", plan.get("id").getAsInt());
            row.addProperty("name", Account.text(plan, "name"));
            row.addProperty("isrecommended", Account.text(plan, "isrecommended"));
            row.addProperty("amount", money(planPrice(plan, call.user, 1)));
            row.addProperty("totalamount", money(planPrice(plan, call.user, 12)));
            row.addProperty("currency", currency);
            for (String field : new String[]{"pro_fee", "proposals", "skills", "portfolio", "ex_withdrawals", "reward",
                    "invoicing", "listing", "verifiedaccount"}) {
                row.addProperty(field, Account.text(plan, field));
            }
            data.add(row);
        }
        JsonObject reply = ReplacementServer.ok();
        reply.add("currentplan", currentPlan);
        reply.add("data", data);
        return reply;
    }

    /** A membership order for a plan and a number of months, to be paid at checkout. */
    static JsonElement membershipOrder(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject plan = server.store.find("membership_plans", parse(call.param("packageid")));
        int months = parse(call.param("duration"));
        if (plan == null || planPrice(plan, call.user, 12) == 0) return ReplacementServer.fail("Choose a paid plan.");
        if (months != 1 && months != 12) return ReplacementServer.fail("Choose a monthly or a yearly plan.");
        JsonObject order = new JsonObject();
        order.addProperty("user_id", call.userId());
        order.addProperty("type", "membership");
        order.addProperty("package_id", plan.get("id").getAsInt());
        order.addProperty("duration", months);
        order.addProperty("title", Account.text(plan, "name") + " membership, " + (months == 12 ? "1 year" : "1 month"));
        order.addProperty("amount", planPrice(plan, call.user, months));
        order.addProperty("currency", Account.text(call.user, "currency"));
        order.addProperty("status", "Pending");
        order.addProperty("created_at", now());
        server.store.insert("orders", order);
        order.addProperty("typeid", String.valueOf(order.get("id").getAsInt()));
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("membershipid", order.get("id").getAsInt());
        return reply;
    }

    static JsonElement currentPlan(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject current = currentMembership(server, call.user);
        JsonObject data = new JsonObject();
        if (current == null) {
            data.addProperty("planName", Account.text(server.store.find("membership_plans", 1), "name"));
            data.addProperty("paidplan", false);
            data.addProperty("autorenew", false);
        } else {
            data.addProperty("planName", Account.text(server.store.find("membership_plans", current.get("package_id").getAsInt()), "name"));
            data.addProperty("paidplan", true);
            data.addProperty("autorenew", current.get("autorenew").getAsBoolean());
            data.addProperty("amount", Account.text(current, "currency") + " " + money(current.get("amount").getAsDouble()));
            data.addProperty("end_date", LocalDateTime.parse(Account.text(current, "end_date"), STAMP)
                    .format(DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.ENGLISH)));
        }
        JsonObject reply = ReplacementServer.ok();
        reply.add("data", data);
        return reply;
    }

    static JsonElement autoRenew(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject current = currentMembership(server, call.user);
        if (current == null) return ReplacementServer.fail("You are on the free plan: there is nothing to renew.");
        current.addProperty("autorenew", call.param("autorenew").equals("1"));
        return ReplacementServer.ok();
    }

    static JsonElement discontinue(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject current = currentMembership(server, call.user);
        if (current == null) return ReplacementServer.fail("You are on the free plan: there is nothing to discontinue.");
        if (call.param("cancel_reason").trim().isEmpty()) return ReplacementServer.fail("Tell us why you discontinue.");
        current.addProperty("autorenew", false);
        current.addProperty("cancel_reason", call.param("cancel_reason").trim());
        return ReplacementServer.ok();
    }

    // ---- Helpers ----

    /** The row of the table with this id when it is the user's, else null. */
    static JsonObject own(ReplacementServer server, String table, int id, JsonObject user) {
        JsonObject row = server.store.find(table, id);
        return row != null && row.get("user_id").getAsInt() == user.get("id").getAsInt() ? row : null;
    }

    static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static int pageNumber(ReplacementServer.Call call) {
        return Math.max(1, parse(call.param("page")));
    }

    static List<JsonObject> page(List<JsonObject> rows, String page) {
        int from = (Math.max(1, parse(page)) - 1) * PAGE_SIZE;
        return from >= rows.size() ? List.of() : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject row) -> Account.text(row, "created_at"))
                .thenComparing(row -> row.get("id").getAsInt()).reversed());
        return rows;
    }

    static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(STAMP);
    }

    /** "5 minutes", "3 days": how long ago the time was, without "ago". */
    static String ago(String stamp) {
        long minutes = Math.max(0, Duration.between(LocalDateTime.parse(stamp, STAMP), LocalDateTime.now(ZoneOffset.UTC)).toMinutes());
        if (minutes < 60) return minutes + (minutes == 1 ? " minute" : " minutes");
        if (minutes < 60 * 24) return minutes / 60 + (minutes < 120 ? " hour" : " hours");
        long days = minutes / (60 * 24);
        if (days < 30) return days + (days == 1 ? " day" : " days");
        return days / 30 + (days < 60 ? " month" : " months");
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /** 499 as "499", 104.7 as "104.70". */
    static String money(double amount) {
        double rounded = round(amount);
        return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.format(Locale.ROOT, "%.2f", rounded);
    }

    static String sha512(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0128x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
