/*
 * register maps each action name to a handler; those registered with false, the sign-ins and
 * onlineUsers, never read call.user. Every sign-in path (login, register, socialSignIn) ends in
 * signedIn, which issues a token and answers sessionData built from the users row. Handlers change
 * data by setting properties on the JsonObject the store returned, such as call.user or a
 * notification_settings row. Dashboard figures compare created_at stamps as text, so "" counts all
 * time and a month or 7-day start counts since then. requestOtp keeps one pending row per user
 * until verifyOtp matches otp_start plus code.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Part of the replacement server (see ReplacementServer): sign-up and log-in (email, Facebook,
 * Google), sessions, mobile verification, the own profile, password and notification settings,
 * and who is online.
 */
public class Account {
    /** Codes sent to mobile numbers and not yet checked (requestOtp, verifyotp). */
    static final String VERIFICATIONS = "mobile_verifications";
    /** The availability choices of a profile (the app's availability_options). */
    static final List<String> AVAILABILITY = List.of("Full time", "Part time", "Hourly", "Not available");
    static final Random RANDOM = new Random();

    static void register(ReplacementServer server) {
        server.on("login", false, call -> login(server, call));
        server.on("onlineUsers", false, call -> onlineUsers(server, call));
        server.on("userDashboard", true, call -> userDashboard(server, call));
        server.on("register", false, call -> register(server, call));
        server.on("processFB", false, call -> socialSignIn(server, call, "fbaccess_token"));
        server.on("processGP", false, call -> socialSignIn(server, call, "gaccess_token"));
        server.on("saveUserRole", true, call -> saveUserRole(server, call));
        server.on("requestOtp", true, call -> requestOtp(server, call));
        server.on("verifyotp", true, call -> verifyOtp(server, call));
        server.on("tryMobileVerification", true, call -> tryMobileVerification(server, call));
        server.on("logout", true, call -> logout(server, call));
        server.on("changePassword", true, call -> changePassword(server, call));
        server.on("saveProfile", true, call -> saveProfile(server, call));
        server.on("getSettings", true, call -> getSettings(server, call));
        server.on("setSettings", true, call -> setSettings(server, call));
        server.on("notificationWhatsApp", true, call -> notificationWhatsApp(server, call));
    }

    static JsonElement login(ReplacementServer server, ReplacementServer.Call call) {
        if (!knownClient(server, call)) return ReplacementServer.fail("This app is not a known client.");
        JsonObject user = server.store.findBy("users", "email", call.param("username").trim().toLowerCase());
        if (user == null || !user.get("password").getAsString().equals(call.param("password"))) {
            return ReplacementServer.fail("The email or password you entered is incorrect.");
        }
        return signedIn(server, user);
    }

    static boolean knownClient(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject client = server.store.findBy("clients", "client_id", call.param("client_id"));
        return client != null && client.get("client_secret").getAsString().equals(call.param("client_secret"));
    }

    /** What every way of signing in answers: a new token, the session data, and whether a role is still to choose. */
    static JsonObject signedIn(ReplacementServer server, JsonObject user) {
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("access_token", server.issueToken(user));
        reply.add("userSessionData", sessionData(user));
        reply.addProperty("newuser", user.get("role").getAsString().isEmpty() ? 1 : 0);
        return reply;
    }

    /** Sign-up with email: the role and organisation come with it (1 work / 2 hire, 1 individual / 2 company). */
    static JsonElement register(ReplacementServer server, ReplacementServer.Call call) {
        if (!knownClient(server, call)) return ReplacementServer.fail("This app is not a known client.");
        String name = call.param("name").trim();
        String email = call.param("email").trim().toLowerCase();
        String password = call.param("password");
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
            return ReplacementServer.fail("Please fill in your name, email and password.");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return ReplacementServer.fail("Please enter a valid email address.");
        if (password.length() < 6) return ReplacementServer.fail("Your password must have at least 6 characters.");
        if (server.store.findBy("users", "email", email) != null) {
            return ReplacementServer.fail("An account with this email already exists. Please log in.");
        }
        int space = name.indexOf(' ');
        JsonObject user = newUser(server, call, space < 0 ? name : name.substring(0, space),
                space < 0 ? "" : name.substring(space + 1).trim(), email);
        user.addProperty("password", password);
        user.addProperty("role", "1".equals(call.param("uservice_type")) ? "freelancer" : "employer");
        user.addProperty("organization", "2".equals(call.param("uservice_status")) ? "company" : "individual");
        server.store.insert("users", user);
        return signedIn(server, user);
    }

    /**
     * Facebook or Google sign-in. Their servers can't be reached to check the token, so any token
     * with the account's email signs in that account, or opens a new one without a role.
     */
    static JsonElement socialSignIn(ReplacementServer server, ReplacementServer.Call call, String tokenParam) {
        if (!knownClient(server, call)) return ReplacementServer.fail("This app is not a known client.");
        String email = call.param("email").trim().toLowerCase();
        if (call.param(tokenParam).isEmpty() || email.isEmpty()) {
            return ReplacementServer.fail("We could not sign you in with this account. Please try another method.");
        }
        JsonObject user = server.store.findBy("users", "email", email);
        if (user == null) {
            user = newUser(server, call, call.param("fname").trim(), call.param("lname").trim(), email);
            user.addProperty("password", "");
            user.addProperty("role", "");
            user.addProperty("isdcode", call.param("isd_code"));
            server.store.insert("users", user);
        }
        return signedIn(server, user);
    }

    /** A users row from what the sign-up screens send: where the device is, and who referred the user. */
    static JsonObject newUser(ReplacementServer server, ReplacementServer.Call call, String fname, String lname, String email) {
        String countryCode = call.param("country_code").isEmpty() ? "IN" : call.param("country_code").toUpperCase();
        JsonObject user = new JsonObject();
        user.addProperty("fname", fname);
        user.addProperty("lname", lname);
        user.addProperty("email", email);
        user.addProperty("countrycode", countryCode);
        user.addProperty("country", countryName(countryCode));
        user.addProperty("city", call.param("city"));
        user.addProperty("state", call.param("state"));
        user.addProperty("timezone", call.param("timezone").isEmpty() ? "5.5" : call.param("timezone"));
        user.addProperty("currency", countryCode.equals("IN") ? "INR" : "USD");
        user.addProperty("pictureurl", "");
        user.addProperty("isdcode", "");
        user.addProperty("mobile", "");
        user.addProperty("mobile_verified", false);
        user.addProperty("created_at", Payments.now());
        try {
            JsonObject source = JsonParser.parseString(call.param("acquisition_source")).getAsJsonObject();
            JsonObject referrer = server.store.find("users", Integer.parseInt(source.get("tl_referral").getAsString()));
            if (referrer != null) user.addProperty("referred_by", referrer.get("id").getAsInt());
        } catch (RuntimeException e) {
            // no referral link led here
        }
        return user;
    }

    static String countryName(String code) {
        try {
            JsonObject assets = JsonParser.parseString(Files.readString(Path.of("src/main/assets/tlcountries.json"))).getAsJsonObject();
            for (JsonElement country : assets.getAsJsonArray("countries")) {
                if (code.equals(text(country.getAsJsonObject(), "code"))) return text(country.getAsJsonObject(), "name");
            }
        } catch (IOException e) {
            // the code stands in for the name
        }
        return code;
    }

    /** After a social sign-up: "work" or "hire", "individual" or "company". */
    static JsonElement saveUserRole(ReplacementServer server, ReplacementServer.Call call) {
        String type = call.param("servicetype");
        if (!type.equals("work") && !type.equals("hire")) return ReplacementServer.fail("Please choose whether you want to work or to hire.");
        call.user.addProperty("role", type.equals("work") ? "freelancer" : "employer");
        call.user.addProperty("organization", call.param("organization").equals("company") ? "company" : "individual");
        if (!call.param("timezone").isEmpty()) call.user.addProperty("timezone", call.param("timezone"));
        return ReplacementServer.ok();
    }

    /**
     * Sends a code to the mobile number, standing in for the SMS and missed-call services: by SMS
     * a 4-digit code (printed here), or a missed call from a number whose last 5 digits are the code.
     */
    static JsonElement requestOtp(ReplacementServer server, ReplacementServer.Call call) {
        String mobile = call.param("mobile").trim();
        if (!mobile.matches("\\d{6,12}")) return ReplacementServer.fail("Please enter a valid mobile number.");
        JsonObject other = server.store.findBy("users", "mobile", mobile);
        if (other != null && other.get("id").getAsInt() != call.userId() && other.get("mobile_verified").getAsBoolean()) {
            return ReplacementServer.fail("This mobile number is already verified on another account.");
        }
        boolean sms = !call.param("method").equals("call");
        for (JsonObject old : server.store.where(VERIFICATIONS, v -> v.get("user_id").getAsInt() == call.userId())) {
            server.store.delete(VERIFICATIONS, old.get("id").getAsInt());
        }
        JsonObject pending = new JsonObject();
        pending.addProperty("user_id", call.userId());
        pending.addProperty("mobile", mobile);
        pending.addProperty("isdcode", call.param("isd_code"));
        pending.addProperty("countrycode", call.param("country_code"));
        pending.addProperty("code", String.format("%0" + (sms ? 4 : 5) + "d", RANDOM.nextInt(sms ? 10_000 : 100_000)));
        pending.addProperty("otp_start", sms ? "" : "+" + call.param("isd_code") + "80");
        pending.addProperty(sms ? "verification_id" : "keymatch", UUID.randomUUID().toString());
        server.store.insert(VERIFICATIONS, pending);
        JsonObject reply = ReplacementServer.ok();
        if (sms) {
            System.out.println("SMS to +" + call.param("isd_code") + mobile + ": your verification code is " + text(pending, "code"));
            reply.addProperty("verificationId", text(pending, "verification_id"));
        } else {
            System.out.println("Missed call to +" + call.param("isd_code") + mobile + " from " + text(pending, "otp_start") + text(pending, "code"));
            reply.addProperty("keymatch", text(pending, "keymatch"));
            reply.addProperty("otp_start", text(pending, "otp_start"));
        }
        return reply;
    }

    /** The SMS code (verificationId, otp), or the missed call's number (keymatch, otpstart + otpend). */
    static JsonElement verifyOtp(ReplacementServer server, ReplacementServer.Call call) {
        boolean sms = !call.param("verificationId").isEmpty();
        JsonObject pending = sms ? server.store.findBy(VERIFICATIONS, "verification_id", call.param("verificationId"))
                : server.store.findBy(VERIFICATIONS, "keymatch", call.param("keymatch"));
        if (pending == null || pending.get("user_id").getAsInt() != call.userId() || !text(pending, "mobile").equals(call.param("mobile"))) {
            return ReplacementServer.fail("This code has expired. Please ask for a new one.");
        }
        String typed = sms ? call.param("otp") : call.param("otpstart") + call.param("otpend");
        if (!typed.equals(text(pending, "otp_start") + text(pending, "code"))) {
            return ReplacementServer.fail("The code you entered is incorrect. Please check it and try again.");
        }
        call.user.addProperty("mobile", text(pending, "mobile"));
        call.user.addProperty("isdcode", text(pending, "isdcode"));
        call.user.addProperty("mobile_verified", true);
        server.store.delete(VERIFICATIONS, pending.get("id").getAsInt());
        return ReplacementServer.ok();
    }

    /** A request that the team verifies the number by hand; the app logs out after it. */
    static JsonElement tryMobileVerification(ReplacementServer server, ReplacementServer.Call call) {
        String number = "+" + call.param("code") + "-" + call.param("mobile");
        call.user.addProperty("manual_verification", number);
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("message", "We have your request to verify " + number
                + ". Our team will verify it and write to " + text(call.user, "email") + ". Please log in again after that.");
        return reply;
    }

    /** Ends the session of the token that came with the call. */
    static JsonElement logout(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject token = server.store.findBy("tokens", "token", call.param("access_token").replaceFirst("^Bearer\\s+", "").trim());
        if (token != null) server.store.delete("tokens", token.get("id").getAsInt());
        return ReplacementServer.ok();
    }

    static JsonElement changePassword(ReplacementServer server, ReplacementServer.Call call) {
        String newPassword = call.param("new_password");
        if (!text(call.user, "password").equals(call.param("old_password"))) {
            return ReplacementServer.fail("Your current password is incorrect.");
        }
        if (newPassword.length() < 6) return ReplacementServer.fail("Your new password must have at least 6 characters.");
        if (!newPassword.equals(call.param("new_confirmation_password"))) {
            return ReplacementServer.fail("The new password and its confirmation do not match.");
        }
        call.user.addProperty("password", newPassword);
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("message", "Your password has been changed.");
        return reply;
    }

    /** Profile (the basic profile) and EditProfile save here; only the fields sent change. */
    static JsonElement saveProfile(ReplacementServer server, ReplacementServer.Call call) {
        Map<String, String> p = call.params;
        for (String field : new String[] {"fname", "lname", "professional_title"}) {
            if (p.containsKey(field) && p.get(field).trim().isEmpty()) {
                return ReplacementServer.fail(field.equals("professional_title")
                        ? "Please add a professional title that tells clients what you do." : "Please fill in your name.");
            }
        }
        if (p.containsKey("rate") && !p.get("rate").trim().matches("\\d{0,6}")) {
            return ReplacementServer.fail("Please enter your hourly rate in whole numbers.");
        }
        if (p.containsKey("availability") && !p.get("availability").isEmpty() && !AVAILABILITY.contains(p.get("availability"))) {
            return ReplacementServer.fail("Please choose your availability from the list.");
        }
        for (String field : new String[] {"fname", "lname", "professional_title", "bio", "city", "timezone", "timezone_text"}) {
            if (p.containsKey(field)) call.user.addProperty(field, p.get(field).trim());
        }
        if (p.containsKey("rate")) call.user.addProperty("rate", p.get("rate").trim().isEmpty() ? 0 : Integer.parseInt(p.get("rate").trim()));
        if (p.containsKey("availability")) {
            call.user.addProperty("availability", p.get("availability"));
            call.user.addProperty("availability_id", p.get("availability").isEmpty() ? "" : String.valueOf(AVAILABILITY.indexOf(p.get("availability")) + 1));
        }
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("message", "Your profile has been saved.");
        return reply;
    }

    /** The notification_options, each with the user's saved value (notification_settings) or its default. */
    static JsonElement getSettings(ReplacementServer server, ReplacementServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject option : server.store.where("notification_options", o -> true)) {
            String kind = text(option, "kind");
            JsonObject saved = setting(server, call.userId(), text(option, "col"));
            JsonObject row = new JsonObject();
            row.addProperty(kind + "_id", text(option, "col"));
            row.addProperty("text", text(option, "text"));
            row.addProperty(kind + "_value", (saved != null ? saved : option).get("value").getAsBoolean());
            row.addProperty("description", text(option, "description"));
            data.add(row);
        }
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("is_whatsapp", call.user.has("whatsapp") && call.user.get("whatsapp").getAsBoolean() ? 1 : 0);
        reply.add("data", data);
        return reply;
    }

    static JsonObject setting(ReplacementServer server, int userId, String col) {
        List<JsonObject> rows = server.store.where("notification_settings",
                s -> s.get("user_id").getAsInt() == userId && text(s, "col_name").equals(col));
        return rows.isEmpty() ? null : rows.get(0);
    }

    static JsonElement setSettings(ReplacementServer server, ReplacementServer.Call call) {
        String col = call.param("col_name");
        String value = call.param("col_value");
        if (server.store.findBy("notification_options", "col", col) == null) return ReplacementServer.fail("There is no such setting.");
        if (!value.equals("true") && !value.equals("false")) return ReplacementServer.fail("A setting is either on or off.");
        JsonObject saved = setting(server, call.userId(), col);
        if (saved == null) {
            saved = new JsonObject();
            saved.addProperty("user_id", call.userId());
            saved.addProperty("col_name", col);
            server.store.insert("notification_settings", saved);
        }
        saved.addProperty("value", Boolean.parseBoolean(value));
        return ReplacementServer.ok();
    }

    static JsonElement notificationWhatsApp(ReplacementServer server, ReplacementServer.Call call) {
        call.user.addProperty("whatsapp", call.param("enable").equals("yes"));
        return ReplacementServer.ok();
    }

    /** The userSessionData that log-in and sign-up answer with. */
    static JsonObject sessionData(JsonObject user) {
        JsonObject data = new JsonObject();
        String role = user.get("role").getAsString();
        data.addProperty("id", user.get("id").getAsInt());
        data.addProperty("fname", user.get("fname").getAsString());
        data.addProperty("lname", user.get("lname").getAsString());
        data.addProperty("displayname", user.get("fname").getAsString() + " " + user.get("lname").getAsString());
        data.addProperty("countrycode", user.get("countrycode").getAsString());
        data.addProperty("country", user.get("country").getAsString());
        data.addProperty("city", user.get("city").getAsString());
        data.addProperty("timezone", user.get("timezone").getAsString());
        data.addProperty("currency", user.get("currency").getAsString());
        JsonObject usertype = new JsonObject();
        usertype.addProperty("value", role);
        data.add("usertype", usertype);
        data.addProperty("role", role);
        data.addProperty("pictureurl", user.get("pictureurl").getAsString());
        data.addProperty("publicProfileLink", "https://www.gigmarket.example/freelancers/" + user.get("id").getAsInt());
        data.addProperty("isdcode", user.get("isdcode").getAsString());
        data.addProperty("mobile_verified", user.get("mobile_verified").getAsBoolean());
        return data;
    }

    /**
     * One URL, two readers: the mobile-verification screens read the user at the top level
     * (flatUser), the dashboard reads "data" (dashboardData). Both are sent.
     */
    static JsonElement userDashboard(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject reply = flatUser(server, call.user);
        reply.addProperty("status", 1);
        reply.add("data", dashboardData(server, call.user));
        return reply;
    }

    static JsonObject flatUser(ReplacementServer server, JsonObject user) {
        int id = user.get("id").getAsInt();
        String role = text(user, "role");
        JsonObject flat = new JsonObject();
        flat.addProperty("id", id);
        flat.addProperty("fname", text(user, "fname"));
        flat.addProperty("lname", text(user, "lname"));
        JsonObject country = new JsonObject();
        country.addProperty("code", text(user, "countrycode"));
        country.addProperty("name", text(user, "country"));
        country.addProperty("flag", "");
        flat.add("country", country);
        flat.addProperty("city", text(user, "city"));
        flat.addProperty("timezone", text(user, "timezone"));
        flat.addProperty("timezone_text", text(user, "timezone_text"));
        flat.addProperty("location", text(user, "location"));
        flat.addProperty("state", text(user, "state"));
        flat.addProperty("professional_title", text(user, "professional_title"));
        flat.addProperty("bio", text(user, "bio"));
        flat.addProperty("pictureName", text(user, "pictureurl"));
        flat.addProperty("rate", number(user, "rate"));
        JsonObject experience = new JsonObject();
        experience.addProperty("year", number(user, "experience_years"));
        experience.addProperty("month", number(user, "experience_months"));
        flat.add("experience", experience);
        flat.add("freelancing_type", pair(text(user, "availability_id"), text(user, "availability")));
        flat.add("gender", pair(text(user, "gender_id"), text(user, "gender")));
        flat.addProperty("maxskills", 10);
        flat.addProperty("bidsleft", proposalCredits(server, user).get("left").getAsInt());
        flat.addProperty("skype_username", text(user, "skype_username"));
        flat.addProperty("skype_verified", "no");
        flat.addProperty("birthday", text(user, "birthday"));
        flat.add("skills", user.has("skills") ? user.get("skills") : new JsonArray());
        flat.addProperty("projectPosted", count(server, "projects", "user_id", id));
        flat.addProperty("endorsement", 0);
        flat.addProperty("profileViews", count(server, "profile_views", "user_id", id));
        flat.addProperty("onlinePresence", user.has("online") && user.get("online").getAsBoolean() ? 100 : 0);
        flat.addProperty("earning", (int) released(server, "freelancer_id", id, ""));
        flat.addProperty("currency", text(user, "currency"));
        flat.addProperty("mobile", text(user, "mobile"));
        flat.addProperty("isdcode", text(user, "isdcode"));
        flat.addProperty("email_verified", 1);
        flat.addProperty("mobile_verified", user.get("mobile_verified").getAsBoolean());
        flat.addProperty("active_workstream", activeWorkstreams(server, id));
        flat.addProperty("picture", text(user, "pictureurl").isEmpty() ? 0 : 1);
        flat.addProperty("profile_percent", profilePercent(user));
        flat.addProperty("portfolio_count", count(server, "portfolios", "user_id", id));
        flat.add("active_role", pair(role.equals("employer") ? "2" : "1", role));
        JsonObject membership = new JsonObject();
        membership.addProperty("package_id", text(user, "package_id"));
        membership.addProperty("package_name", text(user, "package_name"));
        flat.add("membsership", membership);
        return flat;
    }

    static JsonObject dashboardData(ReplacementServer server, JsonObject user) {
        int id = user.get("id").getAsInt();
        // the figures' ranges, in the store's UTC times: this month, and the last 7 days
        String month = Payments.now().substring(0, 8) + "01 00:00:00";
        String week = LocalDateTime.now(ZoneOffset.UTC).minusDays(7).format(Payments.STAMP);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("active_role", text(user, "role"));
        data.addProperty("currency", text(user, "currency"));
        data.addProperty("mobile_verified", user.get("mobile_verified").getAsBoolean());
        data.addProperty("email_verified", 1);
        data.addProperty("portfolio_count", count(server, "portfolios", "user_id", id));
        data.addProperty("messagecount", Home.unreadMessages(server, id, 0));
        data.addProperty("notificationcount", server.store.where("notifications", n -> n.get("user_id").getAsInt() == id
                && !(n.has("seen") && n.get("seen").getAsBoolean())).size());
        data.addProperty("projectinvite", count(server, "invitations", "user_id", id));
        data.addProperty("projectPosted", count(server, "projects", "user_id", id));
        data.addProperty("request_whatsapp_permission", !user.has("whatsapp"));
        data.addProperty("onlinePresence", user.has("online") && user.get("online").getAsBoolean() ? 100 : 0);
        data.addProperty("profileViewsThisMonth", since(server, "profile_views", "user_id", id, month));
        data.addProperty("profileViewsLast7Days", since(server, "profile_views", "user_id", id, week));
        data.addProperty("projectsappliedthismonth", since(server, "proposals", "freelancer_id", id, month));
        data.addProperty("projectsappliedlast7days", since(server, "proposals", "freelancer_id", id, week));
        data.addProperty("lifeTimeEarning", Payments.money(released(server, "freelancer_id", id, "")));
        data.addProperty("thisMonthEarning", Payments.money(released(server, "freelancer_id", id, month)));
        data.addProperty("thisMonthHired", hired(server, id, month));
        data.addProperty("lifetimeHired", hired(server, id, ""));
        data.addProperty("thisMonthPaid", (int) released(server, "client_id", id, month));
        data.addProperty("lifetimePaid", (int) released(server, "client_id", id, ""));
        data.addProperty("ongoingWorkstreamsDeadline7Days", deadlinesIn7Days(server, id));
        data.addProperty("ongoingWorkstreams", activeWorkstreams(server, id));
        data.addProperty("er_current", 0);
        data.addProperty("er_lifetime", 0);
        JsonObject membership = new JsonObject();
        JsonObject paid = Payments.currentMembership(server, user);
        membership.addProperty("plan", text(planOf(server, user), "name"));
        membership.addProperty("expiryDate", paid == null ? "" : text(paid, "end_date"));
        data.add("membership", membership);
        data.add("proposals", proposalCredits(server, user));
        JsonObject cashback = new JsonObject();
        int spent = (int) released(server, "client_id", id, "");
        // The programme's thresholds: a lifetime spend that makes a client eligible, then a monthly one.
        boolean inr = !"USD".equals(text(user, "currency"));
        int lifetimeTarget = inr ? 50000 : 1000;
        cashback.addProperty("state", spent == 0 ? "initial" : spent < lifetimeTarget ? "progress" : "active");
        cashback.addProperty("LifetimeCashbackEligibility", String.valueOf(lifetimeTarget));
        cashback.addProperty("MonthlyCashbackEligibility", String.valueOf(inr ? 10000 : 200));
        cashback.addProperty("lifeTimeSpent", spent);
        cashback.addProperty("cashback_earned", 0);
        cashback.addProperty("cashback_percent", "5");
        cashback.addProperty("currency", text(user, "currency"));
        data.add("cashback_program", cashback);
        return data;
    }

    /**
     * Proposal credits: the monthly limit of the user's plan, less the proposals sent this month,
     * and extra credits, bought or earned by referrals, which each month's proposals beyond its limit use up.
     */
    static JsonObject proposalCredits(ReplacementServer server, JsonObject user) {
        int id = user.get("id").getAsInt();
        int limit = Integer.parseInt(text(planOf(server, user), "proposals"));
        int extra = number(user, "extra_proposal_credit") + Home.signups(server, user) * Home.CREDIT_PER_SIGNUP;
        // Credits bought (Home.buyProposal) count once their order is paid.
        for (JsonObject purchase : server.store.where("proposal_purchases", b -> number(b, "user_id") == id)) {
            if (Payments.paid(server, user, "proposalpurchase", purchase.get("id").getAsString())) extra += number(purchase, "credit");
        }
        Map<String, Integer> perMonth = new HashMap<>();
        for (JsonObject p : server.store.where("proposals", p -> number(p, "freelancer_id") == id)) {
            perMonth.merge(text(p, "created_at").substring(0, 7), 1, Integer::sum);
        }
        int sent = perMonth.getOrDefault(Payments.now().substring(0, 7), 0), used = 0;
        for (int inMonth : perMonth.values()) used += Math.max(0, inMonth - limit);
        JsonObject credits = new JsonObject();
        credits.addProperty("extra_used", used);
        credits.addProperty("limit", limit);
        credits.addProperty("sent", sent);
        credits.addProperty("left", Math.max(0, limit - sent) + Math.max(0, extra - used));
        credits.addProperty("renewDate", LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1).plusMonths(1).toString());
        credits.addProperty("extra_proposal_credit", extra);
        credits.addProperty("monthly_extra_proposal_used", Math.max(0, sent - limit));
        return credits;
    }

    /** The plan of the user's paid membership, else the free plan. */
    static JsonObject planOf(ReplacementServer server, JsonObject user) {
        JsonObject plan = Profiles.plan(server, user);
        return plan != null ? plan : server.store.find("membership_plans", Projects.FREE_PLAN);
    }

    /** Payments released from the safe deposit (Workstreams.release) since the time, in the user's workstreams on this side. */
    static double released(ReplacementServer server, String side, int userId, String time) {
        double sum = 0;
        for (JsonObject entry : server.store.where("wallet_entries", e -> e.has("workstream_id") && text(e, "created_at").compareTo(time) >= 0)) {
            if (number(server.store.find("workstreams", number(entry, "workstream_id")), side) == userId) sum += entry.get("amount").getAsDouble();
        }
        return sum;
    }

    /** The refunds approved from the safe deposit (Workstreams.answer) in the freelancer's workstreams. */
    static double refunded(ReplacementServer server, int freelancerId) {
        double sum = 0;
        for (JsonObject i : server.store.where("interactions", i -> "refundrequest".equals(text(i, "kind")) && "approved".equals(text(i, "status")))) {
            if (number(server.store.find("workstreams", number(i, "workstream_id")), "freelancer_id") == freelancerId) sum += i.get("amount").getAsDouble();
        }
        return sum;
    }

    /** The client's workstreams that went past talking to a hire, started since the time. */
    static int hired(ReplacementServer server, int clientId, String time) {
        return server.store.where("workstreams", w -> number(w, "client_id") == clientId && !"active".equals(text(w, "status"))
                && text(w, "created_at").compareTo(time) >= 0).size();
    }

    /** The user's workstreams under way whose project or contest ends in the next 7 days. */
    static int deadlinesIn7Days(ReplacementServer server, int userId) {
        String today = LocalDate.now(ZoneOffset.UTC).toString(), last = LocalDate.now(ZoneOffset.UTC).plusDays(7).toString();
        int due = 0;
        for (JsonObject w : server.store.where("workstreams", w -> Workstreams.isMember(w, userId) && !"completed".equals(text(w, "status")))) {
            boolean contest = "contest".equals(text(w, "type"));
            JsonObject of = contest || "job".equals(text(w, "type")) || "hourly".equals(text(w, "type"))
                    ? server.store.find(contest ? "contests" : "projects", number(w, "type_id")) : null;
            String end = of == null ? "" : text(of, contest ? "end_date" : "enddate");
            if (end.length() >= 10 && end.substring(0, 10).compareTo(today) >= 0 && end.substring(0, 10).compareTo(last) <= 0) due++;
        }
        return due;
    }

    static int activeWorkstreams(ReplacementServer server, int userId) {
        return server.store.where("workstreams", w -> (w.get("client_id").getAsInt() == userId
                || w.get("freelancer_id").getAsInt() == userId) && !"completed".equals(text(w, "status"))).size();
    }

    static int profilePercent(JsonObject user) {
        String[] fields = {"professional_title", "bio", "pictureurl", "rate", "skills", "city"};
        int filled = 0;
        for (String field : fields) if (user.has(field) && !user.get(field).toString().matches("\"?\"?|0|\\[]")) filled++;
        return 40 + 60 * filled / fields.length;
    }

    static int count(ReplacementServer server, String table, String field, int userId) {
        return since(server, table, field, userId, "");
    }

    /** The user's rows of the table made since the time (created_at, "yyyy-MM-dd HH:mm:ss"). */
    static int since(ReplacementServer server, String table, String field, int userId, String time) {
        return server.store.where(table, row -> number(row, field) == userId && text(row, "created_at").compareTo(time) >= 0).size();
    }

    static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    static int number(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsInt() : 0;
    }

    static JsonObject pair(String id, String value) {
        JsonObject pair = new JsonObject();
        pair.addProperty("id", id);
        pair.addProperty("value", value);
        return pair;
    }

    /** The body is a JSON array of user ids; the reply holds those whose users are online. */
    static JsonElement onlineUsers(ReplacementServer server, ReplacementServer.Call call) {
        JsonArray online = new JsonArray();
        if (call.json == null || !call.json.isJsonArray()) return online;
        for (JsonElement id : call.json.getAsJsonArray()) {
            JsonObject user = server.store.find("users", Integer.parseInt(id.getAsString()));
            if (user != null && user.has("online") && user.get("online").getAsBoolean()) online.add(id.getAsString());
        }
        return online;
    }
}
