/*
 * Registers the stub's start-up endpoints and answers them from the in-memory Store. The
 * configuration row is returned with "{base}" swapped for the server address. Token grants find or
 * create a user for each device identifier, and each refresh token is removed when it is used.
 * Device pings and sync posts are saved as rows, and downtime files and plain HTML pages are
 * looked up by path variable, with a missing row giving 404.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Part of the stub server (not the real backend): the start-up endpoints. The configuration the
 * app loads at launch (table "preferences", row "android"; "{base}" in it stands for this server's
 * address), the sign-in of a device's anonymous user and the token refresh (tables "devices",
 * "users", "refresh_tokens"), the device pings and sync events it sends (recorded in "pings" and
 * "sync_events"), the downtime file (table "downtime") and the plain web pages the configuration
 * links to (table "pages").
 */
public class StartApi implements StubServer.Api {

    @Override
    public void register(StubServer server) {
        server.get("v1/preferences/android", call -> StubServer.Reply.ok(preferences(call)));
        server.post("v11/oauth/token", StartApi::token);
        server.get("v1/token", call -> StubServer.Reply.ok(tokens(call.store, call.user().getString("id"))));
        server.get("v1/user_devices/ping", call -> {
            record(call, "pings", "ping");
            return StubServer.Reply.ok(new JSONObject().put("received", true));
        });
        server.post("v1/sync/push", call -> {
            call.user();
            return StubServer.Reply.ok(record(call, "sync_events", "push"));
        });
        server.post("v1/sync/bulk", call -> {
            call.user();
            return StubServer.Reply.ok(record(call, "sync_events", "bulk"));
        });
        server.post("v1/sync/device_identifier", call -> StubServer.Reply.ok(record(call, "sync_events", "device_identifier")));
        server.get("/apps/common/downtime/downtime_{env}.json", call -> {
            JSONObject row = call.store.get("downtime", call.var("env"));
            if (row == null) {
                throw new ApiError(404, "404", "No downtime file for " + call.var("env"));
            }
            JSONObject file = new JSONObject(row.toString());
            file.remove("id");
            return StubServer.Reply.json(200, file);
        });
        server.get("/web/apps/{page}", call -> {
            JSONObject page = call.store.get("pages", call.var("page"));
            if (page == null) {
                throw new ApiError(404, "404", "No such page: " + call.var("page"));
            }
            return StubServer.Reply.html("<html><head><title>" + page.getString("title") + "</title></head><body><h1>"
                    + page.getString("title") + "</h1><p>" + page.getString("body") + "</p></body></html>");
        });
    }

    /** The stored configuration, with "{base}" replaced by this server's address. */
    static JSONObject preferences(Call call) throws Exception {
        JSONObject row = call.store.get("preferences", "android");
        JSONObject config = new JSONObject(row.toString().replace("{base}", call.server.base));
        config.remove("id");
        return config;
    }

    /**
     * The password grant of channel no_auth finds or creates the user of the device identifier; the
     * refresh_token grant trades a refresh token for new tokens. A blocked device gets 403.
     */
    static StubServer.Reply token(Call call) throws Exception {
        JSONObject body = call.json();
        String grant = body.optString("grant_type");
        JSONObject device = body.optJSONObject("device");
        String userId;
        if ("refresh_token".equals(grant)) {
            JSONObject refresh = call.store.get("refresh_tokens", body.optString("refresh_token", null));
            if (refresh == null) {
                throw ApiError.unauthorized();
            }
            call.store.table("refresh_tokens").remove(refresh.getString("id"));
            userId = refresh.getString("user_id");
        } else if ("password".equals(grant) && "no_auth".equals(body.optString("channel"))) {
            if (device == null || device.optString("identifier").trim().isEmpty()) {
                throw ApiError.bad("The device identifier is missing.");
            }
            JSONObject known = call.store.get("devices", device.getString("identifier"));
            if (known != null && known.optBoolean("blocked")) {
                throw new ApiError(403, "403", "This device can no longer sign in. Please write to customer care.");
            }
            if (known == null || call.store.get("users", known.optString("user_id")) == null) {
                userId = String.valueOf(call.store.newId());
                call.store.put("users", new JSONObject().put("id", userId)
                        .put("register_since", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()))
                        .put("is_verified", false).put("is_mobile_verified", false).put("rating", 0)
                        .put("x2", userId).put("x3", true).put("x4", true));
                StubServer.log("new user " + userId + " for device " + device.getString("identifier"));
            } else {
                userId = known.getString("user_id");
            }
        } else {
            throw ApiError.bad("Unsupported grant: " + grant);
        }
        if (device != null && !device.optString("identifier").trim().isEmpty()) {
            JSONObject row = call.store.get("devices", device.getString("identifier"));
            if (row == null) {
                row = call.store.put("devices", new JSONObject().put("id", device.getString("identifier")));
            }
            row.put("user_id", userId).put("type", device.optString("type", null))
                    .put("advertiser_id", device.optString("advertiser_id", null)).put("os", device.optJSONObject("os"));
        }
        JSONObject data = tokens(call.store, userId).put("user", call.store.get("users", userId));
        return StubServer.Reply.ok(new JSONObject().put("data", data));
    }

    /** A new access token and refresh token for the user: {access_token, refresh_token, timestamp}. */
    static JSONObject tokens(Store store, String userId) throws Exception {
        String refresh = store.issueToken(userId);
        store.tokens.remove(refresh);
        store.put("refresh_tokens", new JSONObject().put("id", refresh).put("user_id", userId));
        return new JSONObject().put("access_token", store.issueToken(userId)).put("refresh_token", refresh)
                .put("token_type", "bearer").put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** Records what the device sent: who (when the token is known), what kind, when, the body. */
    static JSONObject record(Call call, String table, String kind) throws Exception {
        JSONObject user = call.optUser();
        JSONObject row = new JSONObject().put("kind", kind).put("user_id", user == null ? JSONObject.NULL : user.get("id"))
                .put("received_at", System.currentTimeMillis()).put("body", call.body);
        Object events = call.json().opt("events");
        call.store.put(table, row);
        return new JSONObject().put("received", events instanceof JSONArray ? ((JSONArray) events).length() : 1);
    }
}
