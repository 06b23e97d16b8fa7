package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Part of the replacement server (see ReplacementServer): services (gigs) that sellers offer, their
 * feedback, the buyers' favourites, and contacting a seller, which opens a workstream.
 * Tables: services, service_favourites (seed/services.json), and the rows of feedbacks that carry a
 * service_id (a buyer's feedback in a service workstream, or seeded); contactSeller and a paid
 * service order add rows to workstreams.
 */
public class Services {
    static final int PAGE_SIZE = 5;
    static final int FEEDBACK_PAGE_SIZE = 5;
    /** Rupees to the dollar, for showing a price in the viewer's currency. */
    static final int INR_PER_USD = 80;
    static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String SITE = "https://www.gigmarket.example/";
    static final String FILES = "http://localhost:" + ReplacementServer.PORT + "/files/";

    /** The link of the user's country flag, among the seed's files, or of a plain placeholder where the seed has none. */
    static String flag(JsonObject user) {
        String code = Account.text(user, "countrycode").toLowerCase(Locale.ROOT);
        boolean shipped = Files.isRegularFile(ReplacementServer.SEED.resolve("files/flags/" + code + ".png"));
        return FILES + "flags/" + (shipped ? code : "placeholder") + ".png";
    }

    static void register(ReplacementServer server) {
        server.on("serviceList", true, call -> serviceList(server, call));
        server.on("serviceDetail", true, call -> "feedback".equals(call.pathRest)
                ? serviceFeedback(server, call) : serviceDetail(server, call));
        server.on("serviceFavorite", true, call -> favourite(server, call));
        server.on("serviceUnFavorite", true, call -> unFavourite(server, call));
        server.on("contactSeller", true, call -> contactSeller(server, call));
    }

    /**
     * One page of services. "userid" alone picks a seller's services; otherwise "category" is a
     * category id (its sub-categories) or a sub-category id, and "sort" orders or narrows them.
     */
    static JsonElement serviceList(ReplacementServer server, ReplacementServer.Call call) {
        String currency = call.param("currency").isEmpty() ? Account.text(call.user, "currency") : call.param("currency");
        Predicate<JsonObject> chosen;
        if (!call.param("userid").isEmpty()) {
            chosen = s -> Account.text(s, "user_id").equals(call.param("userid"));
        } else {
            List<String> subcategories = subcategories(call.param("category"));
            chosen = s -> subcategories.contains(Account.text(s, "category_id"));
        }
        String sort = call.param("sort");
        if (sort.equals("featured")) chosen = chosen.and(s -> !Account.text(s, "featured").equals("0"));
        if (sort.equals("sale")) chosen = chosen.and(s -> Account.number(s, "salepercent") > 0);
        List<JsonObject> found = server.store.where("services", chosen);
        Comparator<JsonObject> order;
        switch (sort) {
            case "popular":
            case "featured":
                order = Comparator.comparingInt((JsonObject s) -> Account.number(s, "total_sold")).reversed();
                break;
            case "latest":
                order = Comparator.comparing((JsonObject s) -> Account.text(s, "created_at")).reversed();
                break;
            case "asc":
                order = Comparator.comparingInt(s -> price(s, "INR"));
                break;
            case "desc":
                order = Comparator.comparingInt((JsonObject s) -> price(s, "INR")).reversed();
                break;
            default:
                order = Comparator.comparingInt(s -> s.get("id").getAsInt());
        }
        found.sort(order);
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        if (found.isEmpty()) return ReplacementServer.fail("No services match this filter.");
        if ((page - 1) * PAGE_SIZE >= found.size()) return ReplacementServer.fail("No more services.");
        JsonArray data = new JsonArray();
        for (JsonObject service : found.subList((page - 1) * PAGE_SIZE, Math.min(found.size(), page * PAGE_SIZE))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", service.get("id").getAsInt());
            row.addProperty("title", Account.text(service, "title"));
            row.addProperty("featured", Account.text(service, "featured"));
            row.addProperty("total_sold", Account.number(service, "total_sold"));
            row.addProperty("avgrating", averageRating(server, service.get("id").getAsInt()));
            row.addProperty("currency", currency);
            row.addProperty("price", price(service, currency));
            row.add("activediscount", discount(service));
            row.add("image", service.has("image") ? service.get("image") : JsonNull.INSTANCE);
            data.add(row);
        }
        JsonObject services = new JsonObject();
        services.addProperty("current_page", page);
        services.addProperty("total", found.size());
        services.add("data", data);
        JsonObject reply = ReplacementServer.ok();
        reply.add("services", services);
        return reply;
    }

    /** A category id stands for its sub-categories (assets/tlcategories.json); any other id for itself. */
    static List<String> subcategories(String category) {
        try {
            JsonObject categories = JsonParser.parseString(new String(Files.readAllBytes(
                    Path.of("src/main/assets/tlcategories.json")), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("categories");
            if (!categories.has(category)) return List.of(category);
            List<String> ids = new ArrayList<>();
            for (JsonElement child : categories.getAsJsonObject(category).getAsJsonArray("child")) {
                ids.add(child.getAsJsonObject().get("id").getAsString());
            }
            return ids;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the categories", e);
        }
    }

    /** The service's price in the given currency (whole units). */
    static int price(JsonObject service, String currency) {
        int price = Account.number(service, "price");
        String own = Account.text(service, "currency");
        if (own.equals(currency)) return price;
        if (own.equals("USD") && currency.equals("INR")) return price * INR_PER_USD;
        if (own.equals("INR") && currency.equals("USD")) return Math.max(1, Math.round(price / (float) INR_PER_USD));
        return price;
    }

    static JsonElement discount(JsonObject service) {
        if (Account.number(service, "salepercent") <= 0) return JsonNull.INSTANCE;
        JsonObject percent = new JsonObject();
        percent.addProperty("percent", Account.number(service, "salepercent"));
        return percent;
    }

    /** The mean rating of the service's feedback, one decimal ("0" when it has none). */
    static String averageRating(ReplacementServer server, int serviceId) {
        return mean(server.store.where("feedbacks", f -> Account.number(f, "service_id") == serviceId));
    }

    static String mean(List<JsonObject> feedbacks) {
        if (feedbacks.isEmpty()) return "0";
        double sum = 0;
        for (JsonObject feedback : feedbacks) sum += feedback.get("rating").getAsDouble();
        return String.format(Locale.ROOT, "%.1f", sum / feedbacks.size());
    }

    static JsonObject service(ReplacementServer server, String id) {
        return id != null && id.matches("\\d+") ? server.store.find("services", Integer.parseInt(id)) : null;
    }

    /** The service as its screen shows it; each view by someone other than the seller counts. */
    static JsonElement serviceDetail(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject service = service(server, call.pathId);
        if (service == null) return ReplacementServer.fail("This service is no longer available.");
        int id = service.get("id").getAsInt();
        int sellerId = service.get("user_id").getAsInt();
        boolean self = sellerId == call.userId();
        if (!self) service.addProperty("total_views", Account.number(service, "total_views") + 1);
        JsonObject detail = new JsonObject();
        for (String field : new String[]{"title", "description", "requirements", "currency", "duration", "featured"}) {
            detail.addProperty(field, Account.text(service, field));
        }
        JsonObject category = new JsonObject();
        category.addProperty("name", categoryName(Account.text(service, "category_id")));
        detail.add("category", category);
        detail.addProperty("category_id", Account.text(service, "category_id"));
        detail.addProperty("price", Account.number(service, "price"));
        int sale = Account.number(service, "salepercent");
        detail.addProperty("salepercent", sale > 0 ? String.valueOf(sale) : "false");
        detail.add("sale", discount(service));
        JsonArray images = service.has("activeimageuploads") ? service.getAsJsonArray("activeimageuploads") : new JsonArray();
        detail.add("activeimageuploads", images.size() > 0 ? images : JsonNull.INSTANCE);
        detail.addProperty("total_views", Account.number(service, "total_views"));
        detail.addProperty("total_sold", Account.number(service, "total_sold"));
        detail.addProperty("totalfeedbacks", server.store.where("feedbacks", f -> Account.number(f, "service_id") == id).size());
        detail.addProperty("avgrating", averageRating(server, id));
        detail.addProperty("plink", SITE + "service/" + id);
        detail.addProperty("self", self ? "yes" : "no");
        detail.addProperty("isfavourite", favouriteOf(server, call.userId(), id) != null);
        JsonObject user = server.store.find("users", sellerId);
        JsonObject seller = person(server, user);
        seller.addProperty("last_access", lastAccess(user));
        seller.addProperty("avg_rating", Double.parseDouble(mean(server.store.where("feedbacks",
                f -> Account.number(f, "freelancer_id") == sellerId))));
        seller.addProperty("verified", Account.text(user, "mobile_verified").equals("true") ? "yes" : "no");
        seller.addProperty("isIndividual", !Hiring.serviceStatus(user).equals("2"));
        seller.addProperty("isAgent", Hiring.serviceStatus(user).equals("2"));
        detail.add("user", seller);
        JsonObject reply = ReplacementServer.ok();
        reply.add("service", detail);
        return reply;
    }

    static String categoryName(String subcategoryId) {
        try {
            JsonObject categories = JsonParser.parseString(new String(Files.readAllBytes(
                    Path.of("src/main/assets/tlcategories.json")), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("categories");
            for (String key : categories.keySet()) {
                for (JsonElement child : categories.getAsJsonObject(key).getAsJsonArray("child")) {
                    if (child.getAsJsonObject().get("id").getAsString().equals(subcategoryId)) {
                        return child.getAsJsonObject().get("name").getAsString();
                    }
                }
            }
            return "Services";
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the categories", e);
        }
    }

    /** A user as the service screens show one: id, short name, picture and country. */
    static JsonObject person(ReplacementServer server, JsonObject user) {
        JsonObject person = new JsonObject();
        person.addProperty("id", user.get("id").getAsInt());
        person.addProperty("shortName", Account.text(user, "fname") + " " + Account.text(user, "lname").charAt(0) + ".");
        person.addProperty("picturename", Account.text(user, "pictureurl"));
        person.add("country", Profiles.country(user));
        return person;
    }

    /** The user's last visit (now, for one who is online), as "2024-01-05T10:20:30.000000Z" in UTC. */
    static String lastAccess(JsonObject user) {
        LocalDateTime when = user.has("last_access") ? LocalDateTime.parse(Account.text(user, "last_access"), STORED)
                : LocalDateTime.now(ZoneOffset.UTC);
        return when.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'.000000Z'"));
    }

    /**
     * One page of the service's feedback, newest first. Past the last page the reply is an empty
     * page rather than a failure: both readers hide the rows already shown on a failure.
     */
    static JsonElement serviceFeedback(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject service = service(server, call.pathId);
        if (service == null) return ReplacementServer.fail("This service is no longer available.");
        int id = service.get("id").getAsInt();
        List<JsonObject> feedbacks = server.store.where("feedbacks", f -> Account.number(f, "service_id") == id);
        feedbacks.sort(Comparator.comparing((JsonObject f) -> Account.text(f, "created_at")).reversed());
        if (feedbacks.isEmpty()) return ReplacementServer.fail("This service has no feedback yet.");
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        JsonArray data = new JsonArray();
        int from = Math.min(feedbacks.size(), (page - 1) * FEEDBACK_PAGE_SIZE);
        for (JsonObject feedback : feedbacks.subList(from, Math.min(feedbacks.size(), page * FEEDBACK_PAGE_SIZE))) {
            JsonObject row = new JsonObject();
            JsonObject created = new JsonObject();
            created.addProperty("time_ago", timeAgo(Account.text(feedback, "created_at")));
            row.add("created_at", created);
            row.addProperty("rating", feedback.get("rating").getAsInt());
            row.addProperty("client_feedback", Account.text(feedback, "client_feedback"));
            row.addProperty("freelancer_feedback", Account.text(feedback, "freelancer_feedback"));
            row.add("client", person(server, server.store.find("users", feedback.get("client_id").getAsInt())));
            row.add("freelancer", person(server, server.store.find("users", feedback.get("freelancer_id").getAsInt())));
            data.add(row);
        }
        JsonObject jobfeedbacks = new JsonObject();
        jobfeedbacks.addProperty("current_page", page);
        jobfeedbacks.addProperty("total", feedbacks.size());
        jobfeedbacks.add("data", data);
        JsonObject reply = ReplacementServer.ok();
        reply.add("jobfeedbacks", jobfeedbacks);
        return reply;
    }

    static String timeAgo(String stored) {
        Duration age = Duration.between(LocalDateTime.parse(stored, STORED), LocalDateTime.now(ZoneOffset.UTC));
        long days = age.toDays();
        if (days >= 365) return plural(days / 365, "year");
        if (days >= 30) return plural(days / 30, "month");
        if (days >= 1) return plural(days, "day");
        if (age.toHours() >= 1) return plural(age.toHours(), "hour");
        return plural(Math.max(1, age.toMinutes()), "minute");
    }

    static String plural(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }

    static JsonObject favouriteOf(ReplacementServer server, int userId, int serviceId) {
        List<JsonObject> rows = server.store.where("service_favourites",
                f -> f.get("user_id").getAsInt() == userId && f.get("service_id").getAsInt() == serviceId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static JsonElement favourite(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject service = service(server, call.param("jobid"));
        if (service == null) return ReplacementServer.fail("This service is no longer available.");
        int id = service.get("id").getAsInt();
        if (service.get("user_id").getAsInt() == call.userId()) {
            return ReplacementServer.fail("You cannot add your own service to your favourites.");
        }
        JsonObject reply = ReplacementServer.ok();
        if (favouriteOf(server, call.userId(), id) != null) {
            reply.addProperty("message", "This service is already in your favourites.");
            return reply;
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", call.userId());
        row.addProperty("service_id", id);
        row.addProperty("created_at", LocalDateTime.now(ZoneOffset.UTC).format(STORED));
        server.store.insert("service_favourites", row);
        reply.addProperty("message", "Added to your favourites.");
        return reply;
    }

    static JsonElement unFavourite(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject service = service(server, call.param("jobid"));
        if (service == null) return ReplacementServer.fail("This service is no longer available.");
        JsonObject row = favouriteOf(server, call.userId(), service.get("id").getAsInt());
        if (row == null) return ReplacementServer.fail("This service is not in your favourites.");
        server.store.delete("service_favourites", row.get("id").getAsInt());
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("message", "Removed from your favourites.");
        return reply;
    }

    /** The workstream of this buyer and service: the one still open, or a new one. */
    static JsonObject workstream(ReplacementServer server, JsonObject service, int buyerId) {
        int id = service.get("id").getAsInt();
        String now = LocalDateTime.now(ZoneOffset.UTC).format(STORED);
        List<JsonObject> open = server.store.where("workstreams", w -> "service".equals(Account.text(w, "type"))
                && Account.number(w, "type_id") == id && Account.number(w, "client_id") == buyerId
                && !"completed".equals(Account.text(w, "status")));
        JsonObject workstream = open.isEmpty() ? null : open.get(0);
        if (workstream == null) {
            workstream = new JsonObject();
            workstream.addProperty("type", "service");
            workstream.addProperty("type_id", id);
            workstream.addProperty("title", Account.text(service, "title"));
            workstream.addProperty("client_id", buyerId);
            workstream.addProperty("freelancer_id", service.get("user_id").getAsInt());
            workstream.addProperty("status", "active");
            workstream.addProperty("currency", Account.text(service, "currency"));
            workstream.addProperty("in_deposit", false);
            workstream.addProperty("paid", 0);
            workstream.addProperty("payable", 0);
            workstream.addProperty("hourly_rate", 0);
            workstream.addProperty("hours", 0);
            workstream.addProperty("servicecost", Account.number(service, "price"));
            workstream.addProperty("buyservice", true);
            workstream.addProperty("buyservicecurrency", Account.text(service, "currency"));
            workstream.add("uploads", new JsonArray());
            workstream.addProperty("created_at", now);
            server.store.insert("workstreams", workstream);
        }
        return workstream;
    }

    /**
     * The buyer writes to the seller about a service: the workstream of this buyer and service
     * (a new one, unless one is still open) gets the message, and its id comes back.
     */
    static JsonElement contactSeller(ReplacementServer server, ReplacementServer.Call call) {
        JsonObject service = service(server, call.param("jobid"));
        if (service == null) return ReplacementServer.fail("This service is no longer available.");
        int sellerId = service.get("user_id").getAsInt();
        if (sellerId == call.userId()) return ReplacementServer.fail("This is your own service.");
        if (call.param("message").trim().isEmpty()) return ReplacementServer.fail("Enter a message.");
        JsonObject workstream = workstream(server, service, call.userId());
        Workstreams.message(server, workstream, call.user, call.param("message"), new JsonArray());
        JsonObject reply = ReplacementServer.ok();
        reply.addProperty("workstreamid", workstream.get("id").getAsInt());
        return reply;
    }
}
