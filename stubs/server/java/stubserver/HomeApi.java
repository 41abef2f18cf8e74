package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub server (not the real backend): the home screen, its popups, badges and push
 * registration, and the more menu's account jobs. The home cards are computed from the store on
 * each call; the moderation popups come from the "popups" table (a row with "user_field" and
 * "user_value" is only for users whose field has that value; "on_home" rows also ride on the home
 * reply), the banners from "home_banners". Also kept: NPS answers ("nps_ratings", one per user),
 * push tokens ("push_tokens", one per user). Account deletion removes the user, its tokens and its
 * rows here.
 */
public class HomeApi implements StubServer.Api {

    @Override
    public void register(StubServer server) {
        server.post("v1_7/widgets/home", HomeApi::home);
        server.get("v1/widgets/popup", call -> StubServer.Reply.ok(new JSONObject().put("popups", popups(call.store, call.user(), false))));
        server.post("v1/nps/rating", HomeApi::npsRating);
        server.get("v1/home/badge_counter", call -> StubServer.Reply.ok(badges(call.store, call.user())));
        server.post("v1/devices/{os}", HomeApi::registerDevice);
        server.post("v1/users/{id}/delete", HomeApi::deleteAccount);
    }

    // ---------------------------------------------------------------- home cards

    /**
     * {widgets: [{key, values: [card]}], popup?}. The body carries the position as text; 0,0 and
     * -1,-1 mean none.
     */
    static StubServer.Reply home(Call call) throws Exception {
        JSONObject user = call.optUser();
        JSONObject body = call.json();
        double latitude = parse(body.optString("latitude"));
        double longitude = parse(body.optString("longitude"));
        boolean located = !((latitude == 0 && longitude == 0) || (latitude == -1 && longitude == -1));
        JSONArray widgets = new JSONArray();

        JSONObject place = located ? nearestPlace(call.store, latitude, longitude) : null;
        if (place != null) {
            widgets.put(widget("section_header", new JSONArray().put(new JSONObject().put("title", "Rydes near " + place.getString("name")))));
        } else {
            widgets.put(widget("location", new JSONArray().put(new JSONObject()
                    .put("titles", new JSONObject().put("top_left", "Where are you?"))
                    .put("message", "Turn on location to see the rydes around you.")
                    .put("actionables", new JSONArray().put(button("REFRESH", "refresh", "\u27f3", "#E91E63", null))))));
        }
        if (user != null) {
            JSONArray cards = RideCards.upcoming(call.store, user);
            if (cards.length() > 0) {
                widgets.put(widget("default_card", cards));
            }
            JSONArray ratings = RideCards.toRate(call.store, user);
            if (ratings.length() > 0) {
                widgets.put(widget("rating", ratings));
            }
            if (call.store.get("nps_ratings", user.getString("id")) == null && user.optBoolean("is_mobile_verified")) {
                widgets.put(widget("nps", new JSONArray().put(npsCard())));
            }
        }
        for (String key : new String[]{"banner", "banner_image", "banner_info"}) {
            JSONArray values = new JSONArray();
            for (JSONObject banner : call.store.table("home_banners").values()) {
                if (key.equals(banner.optString("key"))) {
                    JSONObject value = new JSONObject(banner.toString());
                    value.remove("id");
                    value.remove("key");
                    values.put(value);
                }
            }
            if (values.length() > 0) {
                widgets.put(widget(key, values));
            }
        }
        JSONObject response = new JSONObject().put("widgets", widgets);
        if (user != null) {
            JSONArray homePopups = popups(call.store, user, true);
            if (homePopups.length() > 0) {
                response.put("popup", homePopups.get(0));
            }
        }
        return StubServer.Reply.ok(response);
    }

    static JSONObject widget(String key, JSONArray values) throws Exception {
        return new JSONObject().put("key", key).put("values", values);
    }

    /** An action button: {title, klass, icon, color, data}. */
    static JSONObject button(String title, String klass, String icon, String color, JSONObject data) throws Exception {
        JSONObject button = new JSONObject().put("title", title).put("klass", klass).put("icon", icon).put("color", color);
        if (data != null) {
            button.put("data", data);
        }
        return button;
    }

    /** The NPS question, a 1-10 scale and the popup for each answer range. */
    static JSONObject npsCard() throws Exception {
        JSONArray scales = new JSONArray()
                .put(scale(1, 6, "Sorry to hear that", "Tell us what went wrong; customer care reads every note.",
                        button("READ SAFETY TIPS", "open", null, null, new JSONObject().put("t", "web").put("screenType", "configurable")
                                .put("title", "Safety tips").put("url", "/web/apps/safety"))))
                .put(scale(7, 8, "Thanks!", "We will keep making Ryde better.",
                        button("FIND A RYDE", "open", null, null, new JSONObject().put("t", "my_rides"))))
                .put(scale(9, 10, "Glad you like Ryde!", "Invite your friends and ride together.",
                        button("SEE OFFERS", "open", null, null, new JSONObject().put("t", "offers"))));
        return new JSONObject()
                .put("titles", new JSONObject().put("top_left", "How likely are you to recommend Ryde to a friend?")
                        .put("bottom_left", "Not likely").put("bottom_right", "Very likely"))
                .put("rating_data", new JSONObject().put("count", 10).put("scale_data", scales));
    }

    static JSONObject scale(int min, int max, String title, String message, JSONObject button) throws Exception {
        return new JSONObject().put("min_count", min).put("max_count", max).put("popup", new JSONObject()
                .put("key", "nps_" + min + "_" + max).put("type", "everytime").put("title", title).put("messages", message)
                .put("buttons", new JSONArray().put(button)));
    }

    static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JSONObject nearestPlace(Store store, double latitude, double longitude) throws Exception {
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JSONObject place : store.table("places").values()) {
            double dLat = place.getDouble("latitude") - latitude;
            double dLng = place.getDouble("longitude") - longitude;
            if (dLat * dLat + dLng * dLng < best) {
                best = dLat * dLat + dLng * dLng;
                nearest = place;
            }
        }
        return nearest;
    }

    // ---------------------------------------------------------------- popups, NPS, badges, push

    /** The popups for this user, in table order; homeOnly keeps the "on_home" ones. */
    static JSONArray popups(Store store, JSONObject user, boolean homeOnly) throws Exception {
        JSONArray popups = new JSONArray();
        for (JSONObject row : store.table("popups").values()) {
            boolean forUser = !row.has("user_field") || String.valueOf(user.opt(row.getString("user_field"))).equals(String.valueOf(row.opt("user_value")));
            if (forUser && (!homeOnly || row.optBoolean("on_home"))) {
                JSONObject popup = new JSONObject(row.toString());
                for (String field : new String[]{"id", "user_field", "user_value", "on_home"}) {
                    popup.remove(field);
                }
                popups.put(popup);
            }
        }
        return popups;
    }

    /** {ratings: {experience: 1..10}}: one answer per user; the home NPS card goes away. */
    static StubServer.Reply npsRating(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject ratings = call.json().optJSONObject("ratings");
        int experience = ratings == null ? 0 : ratings.optInt("experience");
        if (experience < 1 || experience > 10) {
            throw ApiError.bad("Pick a rating from 1 to 10.");
        }
        call.store.put("nps_ratings", new JSONObject().put("id", user.getString("id")).put("experience", experience)
                .put("rated_at", System.currentTimeMillis()));
        return StubServer.Reply.ok(new JSONObject().put("state", true));
    }

    /**
     * Badge texts ("" for none): request_received counts the pending seat requests on the user's
     * rydes, request_sent the user's own pending requests, sticky both (the messages badge).
     */
    static JSONObject badges(Store store, JSONObject user) throws Exception {
        int received = RideCards.pendingRequests(store, user, true).size();
        int sent = RideCards.pendingRequests(store, user, false).size();
        return new JSONObject().put("sticky", text(received + sent)).put("request_sent", text(sent)).put("request_received", text(received));
    }

    static String text(int count) {
        return count > 0 ? String.valueOf(count) : "";
    }

    /** {token, build_number, version_number}: the user's push token, replacing an older one. */
    static StubServer.Reply registerDevice(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject body = call.json();
        if (body.optString("token").trim().isEmpty()) {
            throw ApiError.bad("The push token is missing.");
        }
        call.store.put("push_tokens", new JSONObject().put("id", user.getString("id")).put("os", call.var("os"))
                .put("token", body.getString("token")).put("build_number", body.opt("build_number"))
                .put("version_number", body.opt("version_number")));
        return StubServer.Reply.ok(new JSONObject().put("registered", true));
    }

    // ---------------------------------------------------------------- account

    /**
     * Deletes the signed-in user's own account: the user row, its tokens, devices and the rows kept
     * here. Refused while the user has upcoming rydes with riders or bookings.
     */
    static StubServer.Reply deleteAccount(Call call) throws Exception {
        JSONObject user = call.user();
        String userId = user.getString("id");
        if (!userId.equals(call.var("id"))) {
            throw new ApiError(403, "403", "You can only delete your own account.");
        }
        if (RideCards.hasUpcomingCommitments(call.store, user)) {
            throw new ApiError(400, "account_has_rides", "Cancel your upcoming rydes and bookings before deleting your account.");
        }
        call.store.table("users").remove(userId);
        call.store.tokens.values().removeIf(userId::equals);
        removeWhere(call.store.table("refresh_tokens"), "user_id", userId);
        removeWhere(call.store.table("devices"), "user_id", userId);
        call.store.table("push_tokens").remove(userId);
        call.store.table("nps_ratings").remove(userId);
        StubServer.log("deleted user " + userId);
        return StubServer.Reply.ok(new JSONObject().put("deleted", true));
    }

    static void removeWhere(Map<String, JSONObject> table, String field, String value) {
        for (Iterator<JSONObject> rows = table.values().iterator(); rows.hasNext(); ) {
            if (value.equals(rows.next().optString(field))) {
                rows.remove();
            }
        }
    }
}
