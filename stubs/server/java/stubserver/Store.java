/*
 * Holds the stub's state as named in-memory tables of JSON rows, keyed by the string form of their
 * "id", plus a map from access token to user id. reset clears both and reloads seed.json from the
 * working directory, or from the classpath when that file is absent. put gives rows without an id
 * increasing numbers starting at 1001.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stub server's state, in memory: named tables of JSON objects keyed by their "id". Seeded from
 * stubs/server/seed.json, whose top-level keys are table names and whose values are arrays of
 * objects, each with an "id". Each area keeps its own tables ("users", "rides", "orders"...).
 */
public class Store {

    private final Map<String, Map<String, JSONObject>> tables = new LinkedHashMap<>();
    /** access token -> user id. */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    private long nextId = 1000;

    static Store seeded() {
        Store store = new Store();
        store.reset();
        return store;
    }

    /** Forgets all state and tokens and loads the seed data again (tests sharing one server call it). */
    public synchronized void reset() {
        tables.clear();
        tokens.clear();
        try {
            JSONObject seed = new JSONObject(readSeed());
            for (Iterator<String> names = seed.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONArray rows = seed.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) {
                    put(name, rows.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub server seed data: " + e, e);
        }
    }

    private static String readSeed() throws Exception {
        Path file = Paths.get("stubs/server/seed.json");
        if (Files.exists(file)) {
            return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        }
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The table of that name, made empty on first use; rows in insertion order. */
    public Map<String, JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** The row of that id, or null. */
    public JSONObject get(String table, Object id) {
        return id == null ? null : table(table).get(String.valueOf(id));
    }

    /** Stores a row under its "id", giving it a new numeric id when it has none. */
    public JSONObject put(String table, JSONObject row) {
        try {
            if (!row.has("id")) {
                row.put("id", newId());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        table(table).put(String.valueOf(row.opt("id")), row);
        return row;
    }

    public synchronized long newId() {
        return ++nextId;
    }

    /** Issues a new access token for the user. */
    public String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public JSONObject userForToken(String token) {
        return token == null ? null : get("users", tokens.get(token));
    }
}
