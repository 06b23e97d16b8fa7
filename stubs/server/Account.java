package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Part of the replacement server (see ReplacementServer): log-in, sessions and who is online. */
public class Account {

    static void register(ReplacementServer server) {
        server.on("login", false, call -> login(server, call));
        server.on("onlineUsers", false, call -> onlineUsers(server, call));
        server.on("userDashboard", true, call -> userDashboard(server, call));
    }

    static JsonElement login(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject client = server.store.findBy("clients", "client_id", call.param("client_id"));
        if (client == null || !client.get("client_secret").getAsString().equals(call.param("client_secret"))) {
            return ReplacementServer.fail("This app is not a known client.");
        }
        JsonObject user = server.store.findBy("users", "email", call.param("username").trim().toLowerCase());
        if (user == null || !user.get("password").getAsString().equals(call.param("password"))) {
            return ReplacementServer.fail("The email or password you entered is incorrect.");
        }
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("access_token", server.issueToken(user));
        reply.add("userSessionData", sessionData(user));
        reply.addProperty("newuser", user.get("role").getAsString().isEmpty() ? 1 : 0);
        return reply;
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
        flat.addProperty("profileViews", number(user, "profile_views"));
        flat.addProperty("onlinePresence", user.has("online") && user.get("online").getAsBoolean() ? 100 : 0);
        flat.addProperty("earning", number(user, "earning"));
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
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("active_role", text(user, "role"));
        data.addProperty("currency", text(user, "currency"));
        data.addProperty("mobile_verified", user.get("mobile_verified").getAsBoolean());
        data.addProperty("email_verified", 1);
        data.addProperty("portfolio_count", count(server, "portfolios", "user_id", id));
        data.addProperty("messagecount", server.store.where("messages", m -> m.get("user_id").getAsInt() == id
                && !(m.has("seen") && m.get("seen").getAsBoolean())).size());
        data.addProperty("notificationcount", server.store.where("notifications", n -> n.get("user_id").getAsInt() == id
                && !(n.has("seen") && n.get("seen").getAsBoolean())).size());
        data.addProperty("projectinvite", count(server, "invitations", "user_id", id));
        data.addProperty("projectPosted", count(server, "projects", "user_id", id));
        data.addProperty("request_whatsapp_permission", !user.has("whatsapp"));
        data.addProperty("onlinePresence", user.has("online") && user.get("online").getAsBoolean() ? 100 : 0);
        data.addProperty("profileViewsThisMonth", number(user, "profile_views"));
        data.addProperty("profileViewsLast7Days", number(user, "profile_views"));
        int applied = count(server, "proposals", "freelancer_id", id);
        data.addProperty("projectsappliedthismonth", applied);
        data.addProperty("projectsappliedlast7days", applied);
        data.addProperty("lifeTimeEarning", String.valueOf(number(user, "earning")));
        data.addProperty("thisMonthEarning", String.valueOf(number(user, "earning")));
        int hired = count(server, "workstreams", "client_id", id);
        data.addProperty("thisMonthHired", hired);
        data.addProperty("lifetimeHired", hired);
        data.addProperty("thisMonthPaid", number(user, "spent"));
        data.addProperty("lifetimePaid", number(user, "spent"));
        data.addProperty("ongoingWorkstreamsDeadline7Days", 0);
        data.addProperty("ongoingWorkstreams", activeWorkstreams(server, id));
        data.addProperty("er_current", 0);
        data.addProperty("er_lifetime", 0);
        JsonObject membership = new JsonObject();
        membership.addProperty("plan", user.has("package_name") ? text(user, "package_name") : "Free");
        membership.addProperty("expiryDate", text(user, "package_expiry"));
        data.add("membership", membership);
        data.add("proposals", proposalCredits(server, user));
        JsonObject cashback = new JsonObject();
        int spent = number(user, "spent");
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

    /** Monthly proposal credits: the plan's limit plus bought credits, less the proposals sent. */
    static JsonObject proposalCredits(ReplacementServer server, JsonObject user) {
        int id = user.get("id").getAsInt();
        int limit = user.has("proposal_limit") ? user.get("proposal_limit").getAsInt() : 10;
        int extra = number(user, "extra_proposal_credit");
        int sent = count(server, "proposals", "freelancer_id", id);
        JsonObject credits = new JsonObject();
        credits.addProperty("limit", limit);
        credits.addProperty("sent", sent);
        credits.addProperty("left", Math.max(0, limit + extra - sent));
        credits.addProperty("renewDate", "1st of next month");
        credits.addProperty("extra_proposal_credit", extra);
        credits.addProperty("monthly_extra_proposal_used", Math.max(0, sent - limit));
        return credits;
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
        return server.store.where(table, row -> row.has(field) && row.get(field).getAsInt() == userId).size();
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
