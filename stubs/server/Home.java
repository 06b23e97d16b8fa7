package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Part of the replacement server (see ReplacementServer): the home screens' data. */
public class Home {
    /** Proposal credits that each sign-up through a user's referral link earns that user. */
    static final int CREDIT_PER_SIGNUP = 5;

    static void register(ReplacementServer server) {
        server.on("referandearn", true, call -> referAndEarn(server, call));
    }

    static JsonElement referAndEarn(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject reply = new JsonObject();
        reply.add("refer", referralCounts(server, call.user));
        return reply;
    }

    static JsonObject referralCounts(ReplacementServer server, JsonObject user) {
        int signups = server.store.where("users", u -> u.has("referred_by")
                && u.get("referred_by").getAsInt() == user.get("id").getAsInt()).size();
        int gained = signups * CREDIT_PER_SIGNUP;
        JsonObject counts = new JsonObject();
        counts.addProperty("total_share", user.has("share_count") ? user.get("share_count").getAsInt() : 0);
        counts.addProperty("total_signup", signups);
        counts.addProperty("total_credit_gained", gained);
        counts.addProperty("current_credit", gained - (user.has("credit_used") ? user.get("credit_used").getAsInt() : 0));
        return counts;
    }
}
