package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Part of the replacement server (see ReplacementServer): log-in, sessions and who is online. */
public class Account {

    static void register(ReplacementServer server) {
        server.on("login", false, call -> login(server, call));
        server.on("onlineUsers", false, call -> onlineUsers(server, call));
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
