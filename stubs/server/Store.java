package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Part of the replacement server (see ReplacementServer): its one store. Tables of JSON rows, each
 * row with an integer "id" that the table assigns. It starts from the files in stubs/server/seed/,
 * each an object of table name to rows; rows of one table may come from several files.
 */
public class Store {
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Integer> nextIds = new LinkedHashMap<>();

    public Store(Path seedDir) {
        try (Stream<Path> files = Files.list(seedDir)) {
            for (Path seed : files.filter(p -> p.toString().endsWith(".json")).sorted().collect(Collectors.toList())) {
                JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8))
                        .getAsJsonObject();
                for (Map.Entry<String, JsonElement> table : data.entrySet()) {
                    for (JsonElement row : table.getValue().getAsJsonArray()) insert(table.getKey(), row.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + seedDir, e);
        }
    }

    /** Stores the row, giving it the table's next id unless it has one; returns the row. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        List<JsonObject> rows = tables.computeIfAbsent(table, t -> new ArrayList<>());
        int next = nextIds.getOrDefault(table, 1);
        if (!row.has("id")) row.addProperty("id", next);
        nextIds.put(table, Math.max(next, row.get("id").getAsInt() + 1));
        rows.add(row);
        return row;
    }

    public synchronized JsonObject find(String table, int id) {
        for (JsonObject row : rows(table)) if (row.get("id").getAsInt() == id) return row;
        return null;
    }

    /** The first row whose field has this value (compared as text), or null. */
    public synchronized JsonObject findBy(String table, String field, String value) {
        for (JsonObject row : rows(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) return row;
        }
        return null;
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows(table)) if (test.test(row)) found.add(row);
        return found;
    }

    public synchronized boolean delete(String table, int id) {
        return rows(table).removeIf(row -> row.get("id").getAsInt() == id);
    }

    private List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** The rows as a JSON array, for replies. */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) array.add(row);
        return array;
    }
}
