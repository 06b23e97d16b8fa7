package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on this machine's
 * loopback that answers the endpoints of utility/TLConstants under /api/ from its own Store, and
 * serves the files that its links name under /files/.
 * Every endpoint takes a POST (form, query or JSON) and answers HTTP 200 with JSON; a failure is
 * {"status":0,"message":...}; a handler may answer with a file's bytes instead (Call.file). Calls
 * that need a user carry the token that login issued, in the
 * "authorization" header ("Bearer ..."), an "access_token" header, or an access_token, accesstoken
 * or authorization parameter.
 * Run alone: java -cp target/test-classes:gson.jar server.ReplacementServer [port]
 */
public class ReplacementServer {
    public static final int PORT = 8765;
    public static final Path SEED = Path.of("stubs/server/seed");

    /** The endpoint groups; each registers its handlers with on(...). */
    private static final List<Consumer<ReplacementServer>> AREAS = List.of(
            Profiles::register,
            Workstreams::register,
            Contests::register,
            Services::register,
            Hiring::register,
            Projects::register,
            Payments::register,
            Account::register,
            Home::register);

    public interface Handler {
        JsonElement handle(Call call);
    }

    /** One request: its method, parameters, the id and rest of its path, its raw and JSON body and its user. */
    public static class Call {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public String method, pathId, pathRest;
        /** Set by a handler that answers with these bytes, of this content type, instead of JSON. */
        public byte[] file;
        public String fileType;
        public byte[] body;
        public JsonElement json;
        public JsonObject user;

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int userId() {
            return user.get("id").getAsInt();
        }
    }

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Boolean> needsUser = new HashMap<>();
    private HttpServer http;
    public Store store = new Store(SEED);

    public ReplacementServer() {
        for (Consumer<ReplacementServer> area : AREAS) area.accept(this);
    }

    public void on(String endpoint, boolean userNeeded, Handler handler) {
        handlers.put(endpoint, handler);
        needsUser.put(endpoint, userNeeded);
    }

    public ReplacementServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::serve);
        http.createContext("/files/", this::serveFile);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        return reply;
    }

    /** {"status":1, key:{"data":rows}}: the shape of the app's lists. */
    public static JsonObject okList(String key, JsonArray rows) {
        JsonObject list = new JsonObject();
        list.add("data", rows);
        JsonObject reply = ok();
        reply.add(key, list);
        return reply;
    }

    public static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("message", message);
        return reply;
    }

    /** A new token for the user, good until the user logs out. */
    public String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject row = new JsonObject();
        row.addProperty("token", token);
        row.addProperty("user_id", user.get("id").getAsInt());
        store.insert("tokens", row);
        return token;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Call call = new Call();
        JsonElement reply;
        try {
            reply = dispatch(exchange, call);
        } catch (RuntimeException e) {
            reply = fail("Server error: " + e);
        }
        byte[] body = call.file != null ? call.file : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", call.file != null ? call.fileType : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The files that the seed ships (seed/files/), at the links that its replies give. */
    private void serveFile(HttpExchange exchange) throws IOException {
        Path file = SEED.resolve(exchange.getRequestURI().getPath().substring(1));
        boolean found = Files.isRegularFile(file);
        String type = URLConnection.guessContentTypeFromName(file.toString());
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(found ? 200 : 404, found ? Files.size(file) : -1);
        if (found) Files.copy(file, exchange.getResponseBody());
        exchange.close();
    }

    private JsonElement dispatch(HttpExchange exchange, Call call) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/api/".length()).split("/", 3);
        Handler handler = handlers.get(path[0]);
        if (handler == null) return fail("Unknown endpoint " + path[0]);
        call.method = exchange.getRequestMethod();
        if (path.length > 1) call.pathId = path[1];
        if (path.length > 2) call.pathRest = path[2];
        exchange.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        call.body = exchange.getRequestBody().readAllBytes();
        String body = new String(call.body, StandardCharsets.UTF_8).trim();
        if (body.startsWith("{") || body.startsWith("[")) {
            call.json = JsonParser.parseString(body);
            if (call.json.isJsonObject()) {
                call.json.getAsJsonObject().entrySet().forEach(e -> call.params.put(e.getKey(),
                        e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            }
        } else if (!call.headers.getOrDefault("content-type", "").startsWith("multipart/")) {
            // A file's bytes (the presigned PUT) are no form.
            parseForm(body, call.params);
        }
        call.user = userOf(call);
        if (needsUser.get(path[0]) && call.user == null) return fail("Your session has expired. Please log in again.");
        return handler.handle(call);
    }

    private JsonObject userOf(Call call) {
        String[] places = {call.headers.get("authorization"), call.headers.get("access_token"),
                call.params.get("access_token"), call.params.get("accesstoken"), call.params.get("authorization")};
        for (String token : places) {
            if (token == null || token.isEmpty()) continue;
            JsonObject row = store.findBy("tokens", "token", token.replaceFirst("^Bearer\\s+", "").trim());
            if (row != null) return store.find("users", row.get("user_id").getAsInt());
        }
        return null;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new ReplacementServer().start(port);
        System.out.println("Replacement server on http://localhost:" + port + "/api/");
    }
}
