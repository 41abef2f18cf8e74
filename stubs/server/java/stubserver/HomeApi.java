package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stub server (not the real backend): the home screen, its popups, badges and push
 * registration, and the more menu's account jobs. The home cards are computed from the store on
 * each call; the moderation popups come from the "popups" table (a row with "user_field" and
 * "user_value" is only for users whose field has that value; "on_home" rows also ride on the home
 * reply), the banners from "home_banners". Also kept: NPS answers ("nps_ratings", one per user),
 * push tokens ("push_tokens", one per user). Also the route alerts list (the ride search's
 * "search_alerts"). Account deletion removes the user, its tokens, devices, alerts and its rows
 * here. Read from the ride areas: rides (with MyRidesApi's track_state), ride_legs, orders,
 * seat_requests, ride_leg_passengers, reviews. The ride cards carry the buttons ActionableService
 * runs (accept/reject, start/end, boarded/got off, pay now) against MyRidesApi's endpoints.
 */
public class HomeApi implements StubServer.Api {

    /** A ryde counts as ended this many hours after its start. */
    static final int ENDS_AFTER_HOURS = 6;

    @Override
    public void register(StubServer server) {
        server.post("v1_7/widgets/home", HomeApi::home);
        server.get("v1/widgets/popup", call -> StubServer.Reply.ok(new JSONObject().put("popups", popups(call.store, call.user(), false))));
        server.post("v1/nps/rating", HomeApi::npsRating);
        server.get("v1/home/badge_counter", call -> StubServer.Reply.ok(badges(call.store, call.user())));
        server.post("v1/devices/{os}", HomeApi::registerDevice);
        server.post("v1/users/{id}/delete", HomeApi::deleteAccount);
        server.get("v1/search_alert", HomeApi::alerts);
        server.post("v1/search_alert/delete_alert/{id}", HomeApi::deleteAlert);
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
            JSONArray cards = upcomingCards(call.store, user);
            if (cards.length() > 0) {
                widgets.put(widget("default_card", cards));
            }
            JSONArray ratings = ratingCards(call.store, user);
            if (ratings.length() > 0) {
                widgets.put(widget("rating", ratings));
            }
            if (call.store.get("nps_ratings", user.getString("id")) == null && user.optBoolean("is_mobile_verified")) {
                widgets.put(widget("nps", new JSONArray().put(npsCard(call.server.base))));
            }
        }
        for (String key : new String[]{"banner", "banner_image", "banner_info"}) {
            JSONArray values = new JSONArray();
            for (JSONObject row : call.store.table("home_banners").values()) {
                JSONObject banner = key.equals(row.optString("key")) ? banner(call.store, row, place) : null;
                if (banner != null) {
                    values.put(banner);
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

    /**
     * A banner row as the app reads it. A row with a "route" [source id, destination id] is a route
     * offer: shown only while an active ryde on it lies ahead, with the lowest seat price, the
     * distance from the user's place and a search for the day of the first such ryde.
     */
    static JSONObject banner(Store store, JSONObject row, JSONObject userPlace) throws Exception {
        JSONObject banner = new JSONObject(row.toString());
        banner.remove("id");
        banner.remove("key");
        JSONArray route = (JSONArray) banner.remove("route");
        if (route == null) {
            return banner;
        }
        JSONObject first = null;
        int price = Integer.MAX_VALUE;
        for (JSONObject leg : store.table("ride_legs").values()) {
            if (route.optString(0).equals(leg.optString("source_id")) && route.optString(1).equals(leg.optString("destination_id"))
                    && "active".equals(leg.optString("status", "active")) && RideApi.startTime(leg).isAfter(LocalDateTime.now())) {
                price = Math.min(price, leg.optInt("price"));
                first = first == null || RideApi.startTime(leg).isBefore(RideApi.startTime(first)) ? leg : first;
            }
        }
        if (first == null) {
            return null;
        }
        JSONObject source = RideApi.place(store, route.optString(0));
        JSONObject destination = RideApi.place(store, route.optString(1));
        banner.put("source", RideApi.variant(source)).put("destination", RideApi.variant(destination)).put("price", price)
                .put("data", new JSONObject().put("t", "search").put("sourceId", source.optString("id"))
                        .put("destinationId", destination.optString("id")).put("sourceName", source.optString("name"))
                        .put("destinationName", destination.optString("name")).put("is_relative_date", "false")
                        .put("date", RideApi.startTime(first).toLocalDate().toString()));
        if (userPlace != null) {
            banner.put("near_by_distance", String.format(Locale.ENGLISH, "%.1f km from you", RideApi.km(userPlace, source)));
        }
        return banner;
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
    static JSONObject npsCard(String base) throws Exception {
        JSONArray scales = new JSONArray()
                .put(scale(1, 6, "Sorry to hear that", "Tell us what went wrong; customer care reads every note.",
                        button("READ SAFETY TIPS", "open", null, null, new JSONObject().put("t", "web").put("screenType", "configurable")
                                .put("title", "Safety tips").put("url", base + "/web/apps/safety"))))
                .put(scale(7, 8, "Thanks!", "We will keep making Ryde better.",
                        button("MY RYDES", "open", null, null, new JSONObject().put("t", "my_rides"))))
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

    /**
     * Ride cards of the user's rydes that have not ended: as driver (with the first pending seat
     * request to accept or reject), and as rider (a confirmed booking, or an accepted request still
     * to be paid).
     */
    static JSONArray upcomingCards(Store store, JSONObject user) throws Exception {
        String userId = user.getString("id");
        LocalDateTime now = LocalDateTime.now();
        List<JSONObject[]> cards = new ArrayList<>();
        for (JSONObject ride : store.table("rides").values()) {
            if (userId.equals(ride.optString("driver_id")) && "active".equals(ride.optString("status", "active")) && !ended(store, ride)) {
                cards.add(new JSONObject[]{ride, driverCard(store, ride)});
            }
        }
        for (JSONObject order : store.table("orders").values()) {
            JSONObject leg = store.get("ride_legs", order.optString("ride_leg_id"));
            if (userId.equals(order.optString("user_id")) && "ride".equals(order.optString("kind", "ride"))
                    && "confirmed".equals(order.optString("status")) && leg != null && !ended(store, leg)) {
                cards.add(new JSONObject[]{leg, riderCard(store, leg, "Your booking", MyRidesApi.remainingSeats(order), boardingButton(store, leg, order))});
            }
        }
        for (JSONObject request : pendingRequests(store, user, false, "accepted")) {
            JSONObject leg = store.get("ride_legs", request.optString("ride_leg_id"));
            if (leg != null && !hasOrder(store, userId, leg.getString("id")) && RideApi.startTime(leg).isAfter(now)) {
                cards.add(new JSONObject[]{leg, riderCard(store, leg, "Request accepted: pay to confirm", request.optInt("seats", 1),
                        button("PAY NOW", "pay_now", "\u20b9", "#EF6C00", new JSONObject().put("rli", leg.getString("id"))))});
            }
        }
        cards.sort((a, b) -> RideApi.startTime(a[0]).compareTo(RideApi.startTime(b[0])));
        JSONArray values = new JSONArray();
        for (JSONObject[] card : cards) {
            values.put(card[1]);
        }
        return values;
    }

    static JSONObject driverCard(Store store, JSONObject ride) throws Exception {
        JSONArray points = ride.optJSONArray("points");
        JSONObject card = new JSONObject()
                .put("splitted_source", RideApi.variant(RideApi.place(store, points == null ? null : points.optString(0))))
                .put("splitted_destination", RideApi.variant(RideApi.place(store, points == null ? null : points.optString(points.length() - 1))))
                .put("start_time", RideApi.rideTime(RideApi.startTime(ride)))
                .put("data", new JSONObject().put("t", "my_rides"));
        int booked = 0;
        for (JSONObject order : store.table("orders").values()) {
            JSONObject leg = store.get("ride_legs", order.optString("ride_leg_id"));
            if (leg != null && ride.getString("id").equals(leg.optString("ride_id")) && "confirmed".equals(order.optString("status"))) {
                booked += order.optInt("seat_count", 1);
            }
        }
        JSONObject request = null;
        for (JSONObject pending : store.table("seat_requests").values()) {
            if (ride.getString("id").equals(pending.optString("ride_id")) && "pending".equals(pending.optString("status"))) {
                request = pending;
                break;
            }
        }
        JSONObject titles = new JSONObject().put("top_left", "You are driving");
        if (request != null) {
            JSONObject rider = store.get("users", request.optString("user_id"));
            card.put("display_user", displayUser(rider)).put("seat_count", request.optInt("seats", 1))
                    .put("chat_dialog", new JSONObject().put("rejection_reasons", new JSONObject().put("title", "Why are you rejecting?")
                            .put("reasons", new JSONArray().put(reason("seats_full", "My car is full"))
                                    .put(reason("route_changed", "My route has changed")).put(reason("other", "Other")))));
            JSONObject data = new JSONObject().put("rri", request.getString("id")).put("product_type_name", "ride_leg_seat_request");
            card.put("actionables", new JSONArray().put(button("ACCEPT", "accept", "\u2714", "#2E7D32", data))
                    .put(button("REJECT", "reject", "\u2716", "#C62828", data)));
        } else {
            titles.put("bottom_right", booked == 0 ? "No riders yet" : booked + (booked == 1 ? " seat booked" : " seats booked"));
            JSONObject track = new JSONObject().put("rti", ride.getString("id"));
            if ("started".equals(ride.optString("track_state"))) {
                card.put("actionables", new JSONArray().put(button("END RYDE", "stop_ryde", "\u25a0", "#37474F", track)));
            } else if (!LocalDateTime.now().isBefore(RideApi.startTime(ride).minusHours(MyRidesApi.START_WINDOW))) {
                card.put("actionables", new JSONArray().put(button("START RYDE", "start_ryde", "\u25b6", "#1565C0", track)));
            }
        }
        return card.put("titles", titles);
    }

    /** Once the ryde has started, the rider marks getting in, then getting off. */
    static JSONObject boardingButton(Store store, JSONObject leg, JSONObject order) throws Exception {
        JSONObject ride = store.get("rides", leg.optString("ride_id"));
        if (ride == null || !"started".equals(ride.optString("track_state"))) {
            return null;
        }
        JSONObject passenger = MyRidesApi.passengerRow(store, order);
        JSONObject track = new JSONObject().put("rti", passenger.getString("id"));
        if ("boarded".equals(passenger.optString("state"))) {
            return button("GOT OFF", "deboarded_ryde", "\u2193", "#6A1B9A", track);
        }
        return "alighted".equals(passenger.optString("state")) ? null : button("BOARDED", "boarded_ryde", "\u2191", "#00897B", track);
    }

    /** A ride or leg has ended: its ride's track ended, or it started ENDS_AFTER_HOURS ago. */
    static boolean ended(Store store, JSONObject rideOrLeg) {
        JSONObject ride = rideOrLeg.has("ride_id") ? store.get("rides", rideOrLeg.optString("ride_id")) : rideOrLeg;
        return (ride != null && "ended".equals(ride.optString("track_state")))
                || RideApi.startTime(rideOrLeg).isBefore(LocalDateTime.now().minusHours(ENDS_AFTER_HOURS));
    }

    static JSONObject riderCard(Store store, JSONObject leg, String title, int seats, JSONObject action) throws Exception {
        JSONObject driver = store.get("users", leg.optString("driver_id"));
        JSONObject card = new JSONObject().put("titles", new JSONObject().put("top_left", title)
                        .put("bottom_right", "Driver: " + (driver == null ? "" : driver.optString("name"))))
                .put("splitted_source", RideApi.variant(RideApi.place(store, leg.optString("source_id"))))
                .put("splitted_destination", RideApi.variant(RideApi.place(store, leg.optString("destination_id"))))
                .put("start_time", RideApi.rideTime(RideApi.startTime(leg))).put("seat_count", seats)
                .put("display_user", displayUser(driver))
                .put("data", new JSONObject().put("t", "ride_detail").put("rideId", leg.getString("id")));
        if (action != null) {
            card.put("actionables", new JSONArray().put(action));
        }
        return card;
    }

    static JSONObject displayUser(JSONObject user) throws Exception {
        return user == null ? new JSONObject() : new JSONObject().put("user_id", user.optString("id")).put("name", user.optString("name"))
                .put("image_url", user.optString("image", ""));
    }

    static JSONObject reason(String klass, String text) throws Exception {
        return new JSONObject().put("klass", klass).put("text", text);
    }

    /** A rating card for each booked leg that has ended and that the rider has not reviewed. */
    static JSONArray ratingCards(Store store, JSONObject user) throws Exception {
        String userId = user.getString("id");
        JSONArray values = new JSONArray();
        for (JSONObject order : store.table("orders").values()) {
            JSONObject leg = store.get("ride_legs", order.optString("ride_leg_id"));
            if (userId.equals(order.optString("user_id")) && "confirmed".equals(order.optString("status")) && leg != null
                    && ended(store, leg) && !reviewed(store, userId, leg.getString("id"))) {
                JSONObject driver = store.get("users", leg.optString("driver_id"));
                values.put(new JSONObject().put("titles", new JSONObject()
                                .put("top_left", "How was your ryde with " + (driver == null ? "the driver" : driver.optString("first_name")) + "?")
                                .put("bottom_left", "Rate your ryde from " + RideApi.place(store, leg.optString("source_id")).optString("name")
                                        + " to " + RideApi.place(store, leg.optString("destination_id")).optString("name")))
                        .put("data", new JSONObject().put("t", "ride_detail").put("rideId", leg.getString("id"))));
            }
        }
        return values;
    }

    static boolean reviewed(Store store, String userId, String legId) {
        for (JSONObject review : store.table("reviews").values()) {
            if (userId.equals(review.optString("author_id")) && legId.equals(review.optString("ref_id"))) {
                return true;
            }
        }
        return false;
    }

    static boolean hasOrder(Store store, String userId, String legId) {
        for (JSONObject order : store.table("orders").values()) {
            if (userId.equals(order.optString("user_id")) && legId.equals(order.optString("ride_leg_id")) && "confirmed".equals(order.optString("status"))) {
                return true;
            }
        }
        return false;
    }

    /** Seat requests in that status made to the user's rydes (received) or by the user. */
    static List<JSONObject> pendingRequests(Store store, JSONObject user, boolean received, String status) {
        List<JSONObject> requests = new ArrayList<>();
        for (JSONObject request : store.table("seat_requests").values()) {
            String owner = received ? request.optString("driver_id") : request.optString("user_id");
            if (user.optString("id").equals(owner) && status.equals(request.optString("status"))) {
                requests.add(request);
            }
        }
        return requests;
    }

    /** Rydes the user drives that riders have booked, or bookings of the user, not yet started. */
    static boolean hasUpcomingCommitments(Store store, JSONObject user) throws Exception {
        String userId = user.getString("id");
        for (JSONObject order : store.table("orders").values()) {
            JSONObject leg = store.get("ride_legs", order.optString("ride_leg_id"));
            if ("confirmed".equals(order.optString("status")) && leg != null && RideApi.startTime(leg).isAfter(LocalDateTime.now())
                    && (userId.equals(order.optString("user_id")) || userId.equals(leg.optString("driver_id")))) {
                return true;
            }
        }
        return false;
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
        int received = pendingRequests(store, user, true, "pending").size();
        int sent = pendingRequests(store, user, false, "pending").size();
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

    // ---------------------------------------------------------------- route alerts

    /**
     * The user's route alerts for today on ("search_alerts", made by the ride search), soonest
     * first, a page at a time: {header_text, rides: [{status, ride_leg}], next_page_url}. The
     * ride_leg's id is the alert's. A page goes on after the last alert of the one before ("after"),
     * so an alert deleted meanwhile moves no other alert out of the next page.
     */
    static StubServer.Reply alerts(Call call) throws Exception {
        String userId = call.user().getString("id");
        List<JSONObject> alerts = new ArrayList<>();
        for (JSONObject alert : call.store.table("search_alerts").values()) {
            if (userId.equals(alert.optString("user_id")) && !LocalDate.parse(alert.getString("ride_date")).isBefore(LocalDate.now())) {
                alerts.add(alert);
            }
        }
        alerts.sort((a, b) -> (a.optString("ride_date") + a.optString("id")).compareTo(b.optString("ride_date") + b.optString("id")));
        int first = 0;
        while (call.param("after") != null && first < alerts.size()
                && (alerts.get(first).optString("ride_date") + alerts.get(first).optString("id")).compareTo(call.param("after")) <= 0) {
            first++;
        }
        JSONArray rides = new JSONArray();
        int end = Math.min(alerts.size(), first + RideApi.PAGE_SIZE);
        for (int i = first; i < end; i++) {
            JSONObject alert = alerts.get(i);
            LocalDate day = LocalDate.parse(alert.getString("ride_date"));
            rides.put(new JSONObject().put("status", "alert").put("ride_leg", new JSONObject().put("id", alert.getString("id"))
                    .put("source", alert.optString("source")).put("destination", alert.optString("destination"))
                    .put("source_id", alert.optString("source_id")).put("destination_id", alert.optString("destination_id"))
                    .put("source_variant", RideApi.variant(RideApi.place(call.store, alert.optString("source_id"))))
                    .put("destination_variant", RideApi.variant(RideApi.place(call.store, alert.optString("destination_id"))))
                    .put("start_time", RideApi.rideTime(day.atStartOfDay()))
                    .put("date_range", day.format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.ENGLISH)))));
        }
        JSONObject response = new JSONObject().put("header_text", alerts.size() == 1 ? "1 Route Alert" : alerts.size() + " Route Alerts").put("rides", rides);
        if (end < alerts.size()) {
            JSONObject last = alerts.get(end - 1);
            response.put("next_page_url", call.server.base + StubServer.API + "v1/search_alert?after="
                    + URLEncoder.encode(last.optString("ride_date") + last.optString("id"), "UTF-8") + "&access_token=" + call.token());
        }
        return StubServer.Reply.ok(response);
    }

    static StubServer.Reply deleteAlert(Call call) throws Exception {
        JSONObject alert = call.store.get("search_alerts", call.var("id"));
        if (alert == null || !call.user().getString("id").equals(alert.optString("user_id"))) {
            throw new ApiError(404, "404", "This alert is not known.");
        }
        call.store.table("search_alerts").remove(alert.getString("id"));
        return StubServer.Reply.ok(new JSONObject().put("toast_message", "Alert for " + RideApi.place(call.store, alert.optString("source_id")).optString("name")
                + " to " + RideApi.place(call.store, alert.optString("destination_id")).optString("name") + " deleted."));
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
        if (hasUpcomingCommitments(call.store, user)) {
            throw new ApiError(400, "account_has_rides", "Cancel your upcoming rydes and bookings before deleting your account.");
        }
        call.store.table("users").remove(userId);
        call.store.tokens.values().removeIf(userId::equals);
        removeWhere(call.store.table("refresh_tokens"), "user_id", userId);
        removeWhere(call.store.table("devices"), "user_id", userId);
        call.store.table("push_tokens").remove(userId);
        call.store.table("nps_ratings").remove(userId);
        removeWhere(call.store.table("search_alerts"), "user_id", userId);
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
