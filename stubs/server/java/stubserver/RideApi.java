package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Part of the stub server (not the real backend): finding a ride and its detail. Ride search with
 * filters, sort and pages, the user's recent searches, route alerts, a ride leg's booking view,
 * its seat layout, seat requests, the cart (seat count, transfer to a signed-in user), share
 * messages and the edit check of a ride.
 *
 * <p>Tables (shared with the offer-ride, my-rides/chat, payment and more-menu areas):
 * <ul>
 * <li>"rides": {id, driver_id, vehicle_id (a "user_vehicles" or "vehicles" row), seats (offered),
 * points: [place ids in route order], start_time, auto_approval, preferences: {key: value},
 * remarks, status: "active"|"cancelled"}</li>
 * <li>"ride_legs", one per pair of points of a ride: {id, ride_id, driver_id, source_id,
 * destination_id, start_time (at the source), seats, price (per seat), vehicle_id, auto_approval,
 * status}. Times are "yyyy-MM-dd HH:mm"; seed rows may say "+Nd HH:mm" (N days from today), read
 * through {@link #startTime(JSONObject)}; the app's form of a leg is {@link #legJson}.</li>
 * <li>"orders" (the payment area's, made when a cart is paid): kind "ride" orders {user_id,
 * ride_leg_id, selected_ride_seat_ids: [ride seat ids "rideId_sN"], seat_count, payment_mode,
 * status "confirmed"}. A ride seat booked on a leg is taken on every leg it overlaps.</li>
 * <li>"seat_requests": {id, user_id, driver_id, ride_id, ride_leg_id, seats, is_full_car, status:
 * "pending"|"accepted"|"rejected"|"cancelled", created_at}.</li>
 * <li>"carts": {id, user_id, ride_leg_id, seat_count, selected_ride_seat_ids, price, total_amount,
 * discount_amount, promocode_id, promo_code, status: "open"|"ordered"}; the payment area pays them
 * on its pages and applies promo codes to them.</li>
 * <li>"searches": {id, user_id, source_id, destination_id, source, destination, ride_date,
 * seat_count, is_full_car, created_at}; "search_alerts": {id, user_id, search_id, source_id,
 * destination_id, source, destination, ride_date, created_at}.</li>
 * </ul>
 */
public class RideApi implements StubServer.Api {

    static final int PAGE_SIZE = 5;
    static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.ENGLISH);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH);

    @Override
    public void register(StubServer server) {
        server.post("v1_2/search", RideApi::search);
        server.get("v1_3/widgets/search", RideApi::searchWidgets);
        server.post("v1_1/search_alert", RideApi::createAlert);
        server.post("v1_4/ride_legs/{id}/booking", call -> StubServer.Reply.ok(detail(call, call.var("id"), false)));
        server.post("v1_1/ride_legs/{id}/modify_booking", call -> StubServer.Reply.ok(detail(call, call.var("id"), true)));
        server.get("v1_3/ride_legs/{id}/ride_leg_seat/seat_layout", RideApi::seatLayout);
        server.post("v1_2/ride_leg_seat_request/{id}/create", RideApi::createRequest);
        server.post("v1/ride_leg_seat_request/{id}/cancel", RideApi::cancelRequest);
        server.post("v1/ride_legs/{id}/update_cart", RideApi::updateCart);
        server.post("v1_1/cart/transfer_cart", RideApi::transferCart);
        server.get("v1/ryde_messages/share_messages", RideApi::shareMessages);
        server.get("v1/rides/{id}/edit", RideApi::editRide);
    }

    // ---------------------------------------------------------------- search

    /**
     * The active legs from source to destination on the day (a stop on the way has its own leg),
     * with enough free seats (all of them for the whole car), not the user's own, filtered and
     * sorted as the body's filters say, one page at a time.
     */
    static StubServer.Reply search(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject body = call.json();
        String source = body.optString("source");
        String destination = body.optString("destination");
        String date = body.optString("ride_date");
        boolean fullCar = body.optBoolean("is_full_car");
        int seatCount = Math.max(1, body.optInt("seat_count", 1));
        JSONObject filters = body.optJSONObject("filters") != null ? body.getJSONObject("filters") : new JSONObject();
        int page = call.param("page") == null ? 1 : Integer.parseInt(call.param("page"));

        List<JSONObject> matches = new ArrayList<>();
        int maxPrice = 0;
        for (JSONObject leg : call.store.table("ride_legs").values()) {
            if (!isActive(call.store, leg) || !source.equals(leg.optString("source_id")) || !destination.equals(leg.optString("destination_id"))
                    || !startTime(leg).toLocalDate().toString().equals(date) || user.getString("id").equals(leg.optString("driver_id"))
                    || startTime(leg).isBefore(LocalDateTime.now())) {
                continue;
            }
            int free = freeSeats(call.store, leg);
            if (fullCar ? free < seats(call.store, leg) : free < seatCount) {
                continue;
            }
            maxPrice = Math.max(maxPrice, leg.optInt("price"));
            if (passes(call.store, leg, filters)) {
                matches.add(leg);
            }
        }
        sort(call.store, matches, filters.optJSONObject("sort"));

        String searchId;
        if (call.param("search_id") != null) {
            searchId = call.param("search_id");
        } else {
            JSONObject search = call.store.put("searches", new JSONObject().put("user_id", user.getString("id"))
                    .put("source_id", source).put("destination_id", destination)
                    .put("source", body.optString("sourceName")).put("destination", body.optString("destinationName"))
                    .put("ride_date", date).put("seat_count", seatCount).put("is_full_car", fullCar)
                    .put("created_at", System.currentTimeMillis()));
            searchId = search.getString("id");
        }
        JSONObject alert = findAlert(call.store, user.getString("id"), source, destination, date);

        JSONArray rides = new JSONArray();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(matches.size(), from + PAGE_SIZE); i++) {
            JSONObject leg = matches.get(i);
            rides.put(new JSONObject().put("user", userJson(call.store, leg.optString("driver_id")))
                    .put("ride_leg", legJson(call.store, leg)));
        }
        JSONObject response = new JSONObject()
                .put("search_id", searchId)
                .put("total_results", matches.size())
                .put("rides", rides)
                .put("alert_text", "Alert me when a ryde is offered on this route")
                .put("is_alert_enabled", alert != null)
                .put("alert_id", alert == null ? JSONObject.NULL : alert.getString("id"))
                .put("filters", filterSections(filters, maxPrice))
                .put("filter_applied_count", appliedCount(filters))
                .put("source_place", placeInfo(call.store, source))
                .put("destination_place", placeInfo(call.store, destination));
        if (from + PAGE_SIZE < matches.size()) {
            response.put("next_page", call.server.base + StubServer.API + "v1_2/search?access_token=" + call.token()
                    + "&page=" + (page + 1) + "&search_id=" + searchId);
        }
        return StubServer.Reply.ok(response);
    }

    private static boolean passes(Store store, JSONObject leg, JSONObject filters) throws Exception {
        if (filters.has("max_price") && leg.optInt("price") > filters.getInt("max_price")) {
            return false;
        }
        JSONArray departure = filters.optJSONArray("departure");
        if (departure != null && departure.length() > 0) {
            int hour = startTime(leg).getHour();
            String part = hour < 12 ? "morning" : hour < 17 ? "afternoon" : "evening";
            if (!list(departure).contains(part)) {
                return false;
            }
        }
        JSONArray instant = filters.optJSONArray("auto_approval");
        if (instant != null && instant.length() > 0 && !autoApproval(store, leg)) {
            return false;
        }
        if ("female".equals(filters.optString("gender"))) {
            JSONObject driver = store.get("users", leg.optString("driver_id"));
            return driver != null && "female".equalsIgnoreCase(driver.optString("gender"));
        }
        return true;
    }

    private static void sort(Store store, List<JSONObject> legs, JSONObject sort) {
        String key = "start_time";
        boolean ascending = true;
        if (sort != null && sort.keys().hasNext()) {
            key = sort.keys().next();
            ascending = !"desc".equals(sort.optString(key));
        }
        Comparator<JSONObject> order;
        if (key.equals("amount")) {
            order = Comparator.comparingInt(leg -> leg.optInt("price"));
        } else if (key.equals("rating")) {
            order = Comparator.comparingDouble(leg -> {
                JSONObject driver = store.get("users", leg.optString("driver_id"));
                return driver == null ? 0 : driver.optDouble("rating", 0);
            });
        } else {
            order = Comparator.comparing(RideApi::startTime);
        }
        legs.sort(ascending ? order : order.reversed());
    }

    /** The filter sections, with the values the body applied as their defaults. */
    private static JSONArray filterSections(JSONObject applied, int maxPrice) throws Exception {
        JSONArray sections = new JSONArray();
        JSONObject sort = applied.optJSONObject("sort");
        JSONArray sortValues = new JSONArray();
        String[][] sorts = {{"Price", "amount"}, {"Rating", "rating"}, {"Time", "start_time"}};
        for (String[] s : sorts) {
            boolean active = sort != null ? sort.has(s[1]) : s[1].equals("start_time");
            boolean ascending = sort == null || !sort.has(s[1]) || !"desc".equals(sort.optString(s[1]));
            sortValues.put(new JSONObject().put("title", s[0]).put("value", s[1]).put("default", String.valueOf(active))
                    .put("is_ascending", ascending));
        }
        sections.put(section("option", "sort", "Sort by", sortValues));
        int top = Math.max(50, (maxPrice + 49) / 50 * 50);
        sections.put(section("slider", "max_price", "Maximum price per seat", new JSONArray().put(new JSONObject()
                .put("title", "Price").put("value", "max_price").put("minimum", 0).put("maximum", top)
                .put("default", String.valueOf(applied.optInt("max_price", 0))))));
        JSONArray departure = applied.optJSONArray("departure");
        JSONArray parts = new JSONArray();
        String[][] partNames = {{"Morning (before 12)", "morning"}, {"Afternoon (12 to 5)", "afternoon"}, {"Evening (after 5)", "evening"}};
        for (String[] p : partNames) {
            parts.put(new JSONObject().put("title", p[0]).put("value", p[1])
                    .put("default", String.valueOf(departure != null && list(departure).contains(p[1]))));
        }
        sections.put(section("checkbox", "departure", "Departure time", parts));
        JSONArray instant = applied.optJSONArray("auto_approval");
        sections.put(section("boolean", "auto_approval", "Booking", new JSONArray().put(new JSONObject()
                .put("title", "Instant booking only").put("value", "instant")
                .put("default", String.valueOf(instant != null && instant.length() > 0)))));
        boolean women = "female".equals(applied.optString("gender"));
        sections.put(section("radio", "gender", "Driver", new JSONArray()
                .put(new JSONObject().put("title", "Anyone").put("value", "any").put("default", String.valueOf(!women)))
                .put(new JSONObject().put("title", "Women only").put("value", "female").put("default", String.valueOf(women)))));
        return sections;
    }

    private static JSONObject section(String klass, String key, String title, JSONArray values) throws Exception {
        return new JSONObject().put("klass", klass).put("key", key).put("title", title).put("value", values);
    }

    private static int appliedCount(JSONObject filters) {
        int count = 0;
        for (String key : filters.keySet()) {
            if (!key.equals("sort") && !(key.equals("gender") && "any".equals(filters.optString(key)))) {
                count++;
            }
        }
        return count;
    }

    /** The user's last searches, one card per route, newest first. */
    static StubServer.Reply searchWidgets(Call call) throws Exception {
        String userId = call.user().getString("id");
        List<JSONObject> searches = new ArrayList<>();
        for (JSONObject search : call.store.table("searches").values()) {
            if (userId.equals(search.optString("user_id"))) {
                searches.add(0, search);
            }
        }
        JSONArray values = new JSONArray();
        Set<String> routes = new LinkedHashSet<>();
        for (JSONObject search : searches) {
            String route = search.optString("source_id") + ">" + search.optString("destination_id");
            if (values.length() >= 5 || !routes.add(route)) {
                continue;
            }
            LocalDateTime day = LocalDate.parse(search.getString("ride_date"), DAY).atStartOfDay();
            JSONObject source = place(call.store, search.optString("source_id"));
            JSONObject destination = place(call.store, search.optString("destination_id"));
            values.put(new JSONObject().put("id", search.getString("id")).put("ride_date", rideTime(day))
                    .put("source", station(source, null)).put("destination", station(destination, null))
                    .put("source_variant", variant(source)).put("destination_variant", variant(destination)));
        }
        JSONArray widgets = new JSONArray();
        if (values.length() > 0) {
            widgets.put(new JSONObject().put("key", "search_history").put("title", "Your recent searches")
                    .put("autoscroll", new JSONObject().put("enable", values.length() > 1).put("duration", 5))
                    .put("values", values));
        }
        return StubServer.Reply.ok(widgets);
    }

    /** A route alert for the search's route and day; a second one for the same route and day is refused. */
    static StubServer.Reply createAlert(Call call) throws Exception {
        String userId = call.user().getString("id");
        JSONObject search = call.store.get("searches", call.json().optString("search_id", null));
        if (search == null || !userId.equals(search.optString("user_id"))) {
            throw ApiError.bad("This search is not known.");
        }
        if (findAlert(call.store, userId, search.optString("source_id"), search.optString("destination_id"), search.optString("ride_date")) != null) {
            throw ApiError.bad("You already have an alert for this route.");
        }
        JSONObject alert = call.store.put("search_alerts", new JSONObject().put("user_id", userId)
                .put("search_id", search.getString("id")).put("source_id", search.optString("source_id"))
                .put("destination_id", search.optString("destination_id")).put("source", search.optString("source"))
                .put("destination", search.optString("destination")).put("ride_date", search.optString("ride_date"))
                .put("created_at", System.currentTimeMillis()));
        String day = LocalDate.parse(search.getString("ride_date"), DAY).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
        String text = "We will tell you when a ryde to " + place(call.store, search.optString("destination_id")).optString("name")
                + " is offered for " + day + ".";
        JSONObject popup = new JSONObject().put("title", "Route alert set").put("messages", text).put("buttons", new JSONArray()
                .put(new JSONObject().put("title", "OK"))
                .put(new JSONObject().put("title", "VIEW ALERTS").put("data", new JSONObject().put("t", "route_alerts"))));
        return StubServer.Reply.ok(new JSONObject().put("search_alert_id", alert.getString("id")).put("popup", popup).put("toast_message", text));
    }

    private static JSONObject findAlert(Store store, String userId, String source, String destination, String date) {
        for (JSONObject alert : store.table("search_alerts").values()) {
            if (userId.equals(alert.optString("user_id")) && source.equals(alert.optString("source_id"))
                    && destination.equals(alert.optString("destination_id")) && date.equals(alert.optString("ride_date"))) {
                return alert;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- ride detail

    /**
     * The booking view of a leg for the user: driver, leg, seats, preferences, co-passengers,
     * remarks, and the footer (booking options, cart, promo code). The cart holds the seats asked
     * for (all free seats for the whole car, or the seats of an accepted request). modify: the user
     * books more seats next to a booking they have.
     */
    static JSONObject detail(Call call, String legId, boolean modify) throws Exception {
        JSONObject user = call.user();
        JSONObject leg = leg(call.store, legId);
        JSONObject ride = call.store.get("rides", leg.optString("ride_id"));
        JSONObject body = call.json();
        String userId = user.getString("id");
        boolean own = userId.equals(leg.optString("driver_id"));
        int free = freeSeats(call.store, leg);
        JSONObject request = findRequest(call.store, userId, legId, "pending");
        // An accepted request is used up once its seats are paid for.
        JSONObject accepted = bookedSeatsOf(call.store, userId, legId) > 0 ? null : findRequest(call.store, userId, legId, "accepted");

        JSONObject response = new JSONObject()
                .put("driver", userJson(call.store, leg.optString("driver_id")))
                .put("ride_leg", legJson(call.store, leg));
        JSONObject cart = null;
        if (!own && request == null && free > 0) {
            int wanted = accepted != null ? accepted.optInt("seats", 1)
                    : body.optBoolean("is_full_car") ? free : Math.max(1, body.optInt("seat_count", 1));
            cart = openCart(call.store, userId, leg, Math.min(wanted, free));
        }
        response.put("seat_layout", seatLayoutSection(call.store, leg, cart, autoApproval(call.store, leg) || accepted != null));
        JSONObject preferences = ride == null ? null : ride.optJSONObject("preferences");
        if (preferences != null && preferences.length() > 0) {
            JSONArray values = new JSONArray();
            for (String key : preferences.keySet()) {
                String text = label(key) + ": " + preferences.get(key);
                values.put(new JSONObject().put("icon", label(key).substring(0, 1)).put("value", text).put("message", text));
            }
            response.put("preferences", new JSONObject().put("title", "Ryde preferences").put("values", values));
        }
        JSONArray coPassengers = new JSONArray();
        for (JSONObject booking : bookingsOverlapping(call.store, leg)) {
            if (!userId.equals(booking.optString("user_id"))) {
                coPassengers.put(userJson(call.store, booking.optString("user_id")).put("payment_mode", booking.optString("payment_mode", null)));
            }
        }
        if (coPassengers.length() > 0) {
            response.put("co_passengers", new JSONObject().put("title", "Co-passengers").put("values", coPassengers));
        }
        if (ride != null && !ride.optString("remarks").isEmpty()) {
            response.put("remarks", new JSONObject().put("title", "Driver's note").put("value", ride.getString("remarks")));
        }
        JSONObject bottom;
        if (own) {
            bottom = new JSONObject().put("booking_options", new JSONArray());
        } else if (request != null) {
            bottom = requestBottom(call, leg, request);
        } else if (cart == null) {
            bottom = new JSONObject().put("booking_options", new JSONArray()).put("error_message", "No seats are left on this ryde.");
        } else {
            bottom = sectionBottom(call, cart);
            int booked = bookedSeatsOf(call.store, userId, legId);
            if (booked > 0 && !modify) {
                bottom.put("popup_info", new JSONObject().put("title", "You have a booking on this ryde")
                        .put("message", "You have booked " + booked + (booked == 1 ? " seat" : " seats") + " on this ryde. Book more seats?")
                        .put("confirm_button_label", "BOOK MORE").put("cancel_button_label", "NO"));
            }
        }
        response.put("section_bottom", bottom);
        return response;
    }

    /** The footer of a pending request: the only option is to cancel it. */
    private static JSONObject requestBottom(Call call, JSONObject leg, JSONObject request) throws Exception {
        int seats = request.optInt("seats", 1);
        int price = leg.optInt("price");
        JSONObject option = new JSONObject().put("klass", "cancel_request").put("radio_text", "Request sent").put("is_default", true)
                .put("button_info", new JSONObject().put("text", "CANCEL REQUEST").put("offer_amount", seats * price)
                        .put("total_amount", seats * price).put("is_strikethrough", false)
                        .put("bottom_text", "Waiting for the driver to accept " + seats + (seats == 1 ? " seat" : " seats")))
                .put("price_detail", priceDetail(seats, price, 0));
        return new JSONObject().put("booking_options", new JSONArray().put(option))
                .put("cart_details", new JSONObject().put("ride_leg_seat_request_id", request.getString("id")));
    }

    /**
     * The booking footer of a cart: request seats on a ride the driver approves (unless the request
     * was accepted), else pay online or in cash; the promo code row and the cart.
     */
    public static JSONObject sectionBottom(Call call, JSONObject cart) throws Exception {
        Store store = call.store;
        boolean accepted = bookedSeatsOf(store, cart.getString("user_id"), cart.getString("ride_leg_id")) == 0
                && findRequest(store, cart.getString("user_id"), cart.getString("ride_leg_id"), "accepted") != null;
        JSONObject leg = leg(store, cart.getString("ride_leg_id"));
        int seats = cart.optInt("seat_count", 1);
        int price = cart.optInt("price");
        int total = seats * price;
        int discount = Math.min(total, cart.optInt("discount_amount"));
        JSONArray options = new JSONArray();
        if (autoApproval(store, leg) || accepted) {
            JSONObject buttonInfo = new JSONObject().put("text", "BOOK " + seats + (seats == 1 ? " SEAT" : " SEATS"))
                    .put("offer_amount", total - discount).put("total_amount", total).put("is_strikethrough", discount > 0);
            options.put(new JSONObject().put("klass", "pay_online").put("radio_text", "Pay online").put("is_default", true)
                    .put("button_info", buttonInfo).put("price_detail", priceDetail(seats, price, discount)));
            options.put(new JSONObject().put("klass", "pay_cash").put("radio_text", "Pay cash").put("is_default", false)
                    .put("button_info", new JSONObject(buttonInfo.toString()).put("bottom_text", "Pay the driver in cash at pick-up"))
                    .put("price_detail", priceDetail(seats, price, discount)));
        } else {
            int free = freeSeats(store, leg);
            JSONArray counts = new JSONArray();
            for (int i = 1; i <= free; i++) {
                counts.put(new JSONObject().put("title", i + (i == 1 ? " seat" : " seats")).put("value", i).put("default", i == seats));
            }
            options.put(new JSONObject().put("klass", "request_seat").put("radio_text", "Request seats").put("is_default", true)
                    .put("button_info", new JSONObject().put("text", "REQUEST SEATS").put("offer_amount", price).put("total_amount", price)
                            .put("is_strikethrough", false).put("bottom_text", "The driver accepts your request before you pay"))
                    .put("price_detail", priceDetail(seats, price, 0))
                    .put("request_seat_section", new JSONObject().put("title", "Seats you need").put("seat_selection_array", counts)));
        }
        JSONObject promoCode = new JSONObject().put("is_applied", !cart.optString("promocode_id").isEmpty());
        if (promoCode.getBoolean("is_applied")) {
            promoCode.put("title", "Promo code " + cart.optString("promo_code") + " applied").put("sub_title", "You save \u20b9" + discount)
                    .put("promocode_id", cart.optString("promocode_id"));
        } else {
            promoCode.put("title", "Have a promo code?");
        }
        return new JSONObject().put("booking_options", options).put("promo_code", promoCode)
                .put("cart_details", new JSONObject().put("cart_id", cart.getString("id")).put("ride_leg_seat_request_id", leg.getString("id"))
                        .put("goto_pg", true).put("success", true)
                        .put("pg_url", PayApi.pgUrl(call, cart.getString("id")))
                        .put("cod_url", PayApi.codUrl(call, cart.getString("id")))
                        .put("selected_ride_seat_ids", new JSONArray(cart.getJSONArray("selected_ride_seat_ids").toString())));
    }

    private static JSONObject priceDetail(int seats, int price, int discount) throws Exception {
        JSONArray lines = new JSONArray().put(new JSONObject().put("title", "Seat price").put("subtitle", seats + " x \u20b9" + price)
                .put("value", "\u20b9" + seats * price));
        if (discount > 0) {
            lines.put(new JSONObject().put("title", "Promo code").put("value", "- \u20b9" + discount).put("color", "#43A047").put("klass", "discount"));
        }
        lines.put(new JSONObject().put("title", "To pay").put("value", "\u20b9" + (seats * price - discount)).put("klass", "total"));
        return new JSONObject().put("offer_amount", String.valueOf(seats * price - discount)).put("total_amount", String.valueOf(seats * price))
                .put("seat_amount", String.valueOf(price)).put("seat_subtitle", "per seat")
                .put("fare_breakup", new JSONObject().put("title", "Fare breakup").put("values", lines));
    }

    /** The user's open cart on the leg, (re)filled with count free seats at the leg's price. */
    private static JSONObject openCart(Store store, String userId, JSONObject leg, int count) throws Exception {
        JSONObject cart = null;
        for (JSONObject each : store.table("carts").values()) {
            if (userId.equals(each.optString("user_id")) && leg.getString("id").equals(each.optString("ride_leg_id"))
                    && "open".equals(each.optString("status"))) {
                cart = each;
            }
        }
        if (cart == null) {
            cart = store.put("carts", new JSONObject().put("user_id", userId).put("ride_leg_id", leg.getString("id"))
                    .put("status", "open").put("discount_amount", 0));
        }
        return fillCart(store, cart, count);
    }

    private static JSONObject fillCart(Store store, JSONObject cart, int count) throws Exception {
        JSONObject leg = leg(store, cart.getString("ride_leg_id"));
        List<String> freeIds = freeSeatIds(store, leg);
        JSONArray ids = new JSONArray();
        for (int i = 0; i < Math.min(count, freeIds.size()); i++) {
            ids.put(freeIds.get(i));
        }
        int total = ids.length() * leg.optInt("price");
        cart.put("seat_count", ids.length()).put("selected_ride_seat_ids", ids).put("price", leg.optInt("price"))
                .put("total_amount", total);
        JSONObject code = store.get("promocodes", cart.optString("promocode_id", null));
        if (code != null && "percent".equals(code.optString("type"))) {
            // A percent code's saving follows the fare (up to its cap).
            int discount = total * code.getInt("value") / 100;
            cart.put("discount_amount", Math.min(total, code.has("max_discount") ? Math.min(discount, code.getInt("max_discount")) : discount));
        }
        return cart;
    }

    static StubServer.Reply updateCart(Call call) throws Exception {
        JSONObject cart = ownCart(call, call.json().optString("cart_id", null));
        if (!call.var("id").equals(cart.optString("ride_leg_id"))) {
            throw ApiError.bad("This cart is for another ryde.");
        }
        int count = call.json().optInt("seat_count", 1);
        int free = freeSeats(call.store, leg(call.store, call.var("id")));
        if (count < 1 || count > free) {
            throw ApiError.bad("Only " + free + (free == 1 ? " seat is" : " seats are") + " free on this ryde.");
        }
        fillCart(call.store, cart, count);
        return StubServer.Reply.ok(sectionBottom(call, cart));
    }

    /** After sign-in the cart of the device's earlier user becomes the signed-in user's. */
    static StubServer.Reply transferCart(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject cart = call.store.get("carts", call.json().optString("cart_id", null));
        if (cart == null || !"open".equals(cart.optString("status"))) {
            throw ApiError.bad("This cart is not open.");
        }
        cart.put("user_id", user.getString("id"));
        return StubServer.Reply.ok(sectionBottom(call, cart));
    }

    private static JSONObject ownCart(Call call, String cartId) throws Exception {
        JSONObject cart = call.store.get("carts", cartId);
        if (cart == null || !call.user().optString("id").equals(cart.optString("user_id")) || !"open".equals(cart.optString("status"))) {
            throw ApiError.bad("This cart is not open.");
        }
        return cart;
    }

    // ---------------------------------------------------------------- seats

    /** The seat map of the leg, in rows and as one list. */
    static StubServer.Reply seatLayout(Call call) throws Exception {
        call.user();
        JSONObject leg = leg(call.store, call.var("id"));
        JSONArray linear = seatList(call.store, leg);
        return StubServer.Reply.ok(new JSONObject().put("seat_layout", rows(linear)).put("linear_seat_layout", linear)
                .put("available_seats", freeSeats(call.store, leg)));
    }

    private static JSONObject seatLayoutSection(Store store, JSONObject leg, JSONObject cart, boolean pickable) throws Exception {
        int free = freeSeats(store, leg);
        JSONArray counts = new JSONArray();
        int inCart = cart == null ? 0 : cart.optInt("seat_count");
        for (int i = 1; i <= free; i++) {
            counts.put(new JSONObject().put("title", i + (i == 1 ? " seat" : " seats")).put("value", i).put("default", i == inCart));
        }
        return new JSONObject().put("title", "Seats").put("sub_title", free + " of " + seats(store, leg) + " seats free").put("type", "car")
                .put("seats", seatList(store, leg))
                .put("seat_layout_disabled", !pickable)
                .put("disabled_reason", pickable ? JSONObject.NULL : "Seats are given once the driver accepts your request.")
                .put("selected_ride_seat_ids", cart == null ? new JSONArray() : new JSONArray(cart.getJSONArray("selected_ride_seat_ids").toString()))
                .put("max_bookable_seats", free)
                .put("seat_count_selection_disabled", !pickable || cart == null)
                .put("seat_selection_array", counts);
    }

    /**
     * A car of two columns: the front passenger seat beside the driver, then the other offered
     * seats two a row, and one empty cell (the app lays a layout with one empty cell out in two
     * columns).
     */
    private static JSONArray seatList(Store store, JSONObject leg) throws Exception {
        JSONArray seats = new JSONArray();
        String rideId = leg.optString("ride_id");
        List<String> freeIds = freeSeatIds(store, leg);
        int offered = seats(store, leg);
        int cell = 0;
        for (int n = 1; n <= offered; n++) {
            String seatId = rideId + "_s" + n;
            JSONObject seat = new JSONObject().put("row", cell / 2).put("column", cell % 2).put("seat_angle", 0)
                    .put("ride_seat_id", seatId).put("seat_id", seatId).put("ride_leg_seat_id", leg.getString("id") + "_s" + n)
                    .put("ride_leg_id", leg.getString("id")).put("product_type_id", "seat");
            if (freeIds.contains(seatId)) {
                seat.put("status", "available");
            } else {
                seat.put("status", "booked");
                JSONObject passenger = passengerOf(store, leg, seatId);
                if (passenger != null) {
                    seat.put("passenger_id", passenger.getString("id")).put("passenger_name", passenger.optString("first_name", passenger.optString("name")))
                            .put("passenger_image", passenger.optString("image", null));
                }
            }
            seats.put(seat);
            cell++;
            if (cell == 1) {
                seats.put(new JSONObject().put("row", 0).put("column", 1).put("status", "driver").put("seat_angle", 0)
                        .put("passenger_name", userJson(store, leg.optString("driver_id")).optString("first_name")));
                cell++;
            }
        }
        seats.put(new JSONObject().put("row", cell / 2).put("column", cell % 2).put("status", "empty").put("seat_angle", 0));
        return seats;
    }

    /** The seats of a layout in rows, by their row numbers. */
    private static JSONArray rows(JSONArray linear) throws Exception {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < linear.length(); i++) {
            int row = linear.getJSONObject(i).getInt("row");
            while (rows.length() <= row) {
                rows.put(new JSONArray());
            }
            rows.getJSONArray(row).put(linear.get(i));
        }
        return rows;
    }

    // ---------------------------------------------------------------- seat requests

    /** A request for seats on a leg whose driver approves bookings; the driver sees it in the inbox. */
    static StubServer.Reply createRequest(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject leg = leg(call.store, call.var("id"));
        JSONObject body = call.json();
        String userId = user.getString("id");
        if (userId.equals(leg.optString("driver_id"))) {
            throw ApiError.bad("You can't request seats on your own ryde.");
        }
        if (findRequest(call.store, userId, leg.getString("id"), "pending") != null) {
            throw ApiError.bad("You have already requested seats on this ryde.");
        }
        int free = freeSeats(call.store, leg);
        int seats = body.optBoolean("is_full_car") ? free : body.optInt("num_seats_requested", 1);
        if (seats < 1 || seats > free) {
            throw ApiError.bad("Only " + free + (free == 1 ? " seat is" : " seats are") + " free on this ryde.");
        }
        JSONObject request = call.store.put("seat_requests", new JSONObject().put("user_id", userId)
                .put("driver_id", leg.optString("driver_id")).put("ride_id", leg.optString("ride_id"))
                .put("ride_leg_id", leg.getString("id")).put("seats", seats).put("is_full_car", body.optBoolean("is_full_car"))
                .put("status", "pending").put("created_at", System.currentTimeMillis()));
        StubServer.log("seat request " + request.getString("id") + ": user " + userId + " asks " + seats + " seat(s) on leg " + leg.getString("id"));
        return StubServer.Reply.ok(new JSONObject().put("ride_leg_seat_request_id", request.getString("id")).put("status", "pending"));
    }

    static StubServer.Reply cancelRequest(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject request = call.store.get("seat_requests", call.var("id"));
        if (request == null || !user.getString("id").equals(request.optString("user_id"))) {
            throw new ApiError(404, "404", "This request is not yours.");
        }
        if (!"pending".equals(request.optString("status")) && !"accepted".equals(request.optString("status"))) {
            throw ApiError.bad("This request can no longer be cancelled.");
        }
        request.put("status", "cancelled");
        return StubServer.Reply.ok(new JSONObject().put("ride_leg_seat_request_id", request.getString("id")).put("status", "cancelled"));
    }

    private static JSONObject findRequest(Store store, String userId, String legId, String status) {
        for (JSONObject request : store.table("seat_requests").values()) {
            if (userId.equals(request.optString("user_id")) && legId.equals(request.optString("ride_leg_id"))
                    && status.equals(request.optString("status"))) {
                return request;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- share, edit

    static StubServer.Reply shareMessages(Call call) throws Exception {
        JSONObject leg = leg(call.store, call.param("ride_leg_id"));
        JSONObject source = place(call.store, leg.optString("source_id"));
        JSONObject destination = place(call.store, leg.optString("destination_id"));
        LocalDateTime start = startTime(leg);
        String text = "I found a ryde from " + source.optString("name") + " to " + destination.optString("name") + " on "
                + start.format(DateTimeFormatter.ofPattern("dd MMM 'at' hh:mm a", Locale.ENGLISH)) + " for \u20b9" + leg.optInt("price") + " a seat.";
        String link = call.server.base + "/web/apps/ride/" + leg.getString("id");
        JSONObject android = new JSONObject().put("title", "Share this ryde").put("facebook_title", "A ryde to " + destination.optString("name"))
                .put("download_link", link).put("com.whatsapp", text + " " + link).put("com.twitter.android", text + " " + link)
                .put("com.facebook.katana", text).put("com.google.android.gm", text + "\n" + link).put("default", text);
        return StubServer.Reply.ok(new JSONObject().put("share_messages", new JSONObject().put("android", android)));
    }

    /** The ride as its driver offered it, for the offer form; refused once a seat is booked. */
    static StubServer.Reply editRide(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject ride = call.store.get("rides", call.var("id"));
        if (ride == null) {
            throw new ApiError(404, "404", "This ryde is not known.");
        }
        if (!user.getString("id").equals(ride.optString("driver_id"))) {
            throw new ApiError(403, "403", "Only the driver can edit this ryde.");
        }
        JSONArray points = ride.optJSONArray("points");
        JSONObject full = null;
        for (JSONObject leg : call.store.table("ride_legs").values()) {
            if (ride.getString("id").equals(leg.optString("ride_id")) && points != null
                    && points.optString(0).equals(leg.optString("source_id")) && points.optString(points.length() - 1).equals(leg.optString("destination_id"))) {
                full = leg;
            }
        }
        if (full == null) {
            throw new ApiError(404, "404", "This ryde has no route.");
        }
        for (JSONObject booking : call.store.table("orders").values()) {
            JSONObject bookedLeg = call.store.get("ride_legs", booking.optString("ride_leg_id"));
            if (bookedLeg != null && ride.getString("id").equals(bookedLeg.optString("ride_id")) && "confirmed".equals(booking.optString("status"))) {
                throw ApiError.bad("Seats on this ryde are booked, so it can't be edited.");
            }
        }
        return StubServer.Reply.ok(new JSONObject().put("ride_leg", legJson(call.store, full)));
    }

    // ---------------------------------------------------------------- shared helpers

    static JSONObject leg(Store store, String id) throws Exception {
        JSONObject leg = store.get("ride_legs", id);
        if (leg == null) {
            throw new ApiError(404, "404", "This ryde is not known.");
        }
        return leg;
    }

    /** A row's start time: "yyyy-MM-dd HH:mm[:ss]", "+Nd HH:mm" (N days from today) or the app's {date, time}. */
    public static LocalDateTime startTime(JSONObject row) {
        JSONObject time = row.optJSONObject("start_time");
        if (time != null) {
            return LocalDateTime.parse(time.optString("date") + " " + time.optString("time"),
                    DateTimeFormatter.ofPattern("dd MMM, yyyy hh:mm a", Locale.ENGLISH));
        }
        String value = row.optString("start_time");
        if (value.length() > 16 && !value.startsWith("+")) {
            value = value.substring(0, 16).replace('T', ' ');
        }
        if (value.startsWith("+")) {
            int days = Integer.parseInt(value.substring(1, value.indexOf('d')));
            String[] clock = value.substring(value.indexOf(' ') + 1).split(":");
            return LocalDate.now().plusDays(days).atTime(Integer.parseInt(clock[0]), Integer.parseInt(clock[1]));
        }
        return LocalDateTime.parse(value, STORED);
    }

    private static boolean isActive(Store store, JSONObject leg) {
        JSONObject ride = store.get("rides", leg.optString("ride_id"));
        return !"cancelled".equals(leg.optString("status")) && (ride == null || !"cancelled".equals(ride.optString("status")));
    }

    private static boolean autoApproval(Store store, JSONObject leg) {
        JSONObject ride = store.get("rides", leg.optString("ride_id"));
        return leg.optBoolean("auto_approval", ride != null && ride.optBoolean("auto_approval"));
    }

    /** Seats offered on the leg. */
    static int seats(Store store, JSONObject leg) {
        JSONObject ride = store.get("rides", leg.optString("ride_id"));
        return leg.optInt("seats", leg.optInt("total_seats", ride == null ? 0 : ride.optInt("seats", ride.optInt("seats_offered"))));
    }

    /** Whether two legs of one ride share a stretch of road (by the ride's points). */
    private static boolean overlaps(Store store, JSONObject a, JSONObject b) throws Exception {
        if (!a.optString("ride_id").equals(b.optString("ride_id"))) {
            return false;
        }
        JSONObject ride = store.get("rides", a.optString("ride_id"));
        JSONArray points = ride == null ? null : ride.optJSONArray("points");
        if (points == null) {
            return a.optString("id").equals(b.optString("id"));
        }
        List<Object> list = list(points);
        int aFrom = list.indexOf(a.optString("source_id")), aTo = list.indexOf(a.optString("destination_id"));
        int bFrom = list.indexOf(b.optString("source_id")), bTo = list.indexOf(b.optString("destination_id"));
        return aFrom < bTo && bFrom < aTo;
    }

    /** Confirmed bookings on any leg overlapping this one. */
    static List<JSONObject> bookingsOverlapping(Store store, JSONObject leg) throws Exception {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject booking : store.table("orders").values()) {
            JSONObject bookedLeg = store.get("ride_legs", booking.optString("ride_leg_id"));
            if ("ride".equals(booking.optString("kind", "ride")) && "confirmed".equals(booking.optString("status"))
                    && bookedLeg != null && overlaps(store, leg, bookedLeg)) {
                result.add(booking);
            }
        }
        return result;
    }

    /** Ride seat ids ("rideId_sN") not booked on an overlapping leg. */
    static List<String> freeSeatIds(Store store, JSONObject leg) throws Exception {
        Set<Object> taken = new LinkedHashSet<>();
        for (JSONObject booking : bookingsOverlapping(store, leg)) {
            JSONArray ids = booking.optJSONArray("selected_ride_seat_ids");
            if (ids != null) {
                taken.addAll(list(ids));
            }
        }
        List<String> free = new ArrayList<>();
        for (int n = 1; n <= seats(store, leg); n++) {
            String id = leg.optString("ride_id") + "_s" + n;
            if (!taken.contains(id)) {
                free.add(id);
            }
        }
        return free;
    }

    static int freeSeats(Store store, JSONObject leg) throws Exception {
        return freeSeatIds(store, leg).size();
    }

    private static int bookedSeatsOf(Store store, String userId, String legId) throws Exception {
        int count = 0;
        for (JSONObject booking : store.table("orders").values()) {
            if (userId.equals(booking.optString("user_id")) && legId.equals(booking.optString("ride_leg_id"))
                    && "ride".equals(booking.optString("kind", "ride")) && "confirmed".equals(booking.optString("status"))) {
                count += booking.optJSONArray("selected_ride_seat_ids") != null ? booking.getJSONArray("selected_ride_seat_ids").length() : booking.optInt("seat_count");
            }
        }
        return count;
    }

    private static JSONObject passengerOf(Store store, JSONObject leg, String seatId) throws Exception {
        for (JSONObject booking : bookingsOverlapping(store, leg)) {
            JSONArray ids = booking.optJSONArray("selected_ride_seat_ids");
            if (ids != null && list(ids).contains(seatId)) {
                return store.get("users", booking.optString("user_id"));
            }
        }
        return null;
    }

    static JSONObject place(Store store, String id) throws Exception {
        JSONObject place = store.get("places", id);
        if (place == null) {
            place = new JSONObject().put("id", id == null ? "" : id).put("name", id == null ? "" : id).put("city", "").put("state", "");
        }
        return place;
    }

    private static JSONObject placeInfo(Store store, String id) throws Exception {
        JSONObject place = place(store, id);
        return new JSONObject().put("city", place.optString("city")).put("postal_code", place.optString("postal_code"))
                .put("state", place.optString("state"));
    }

    static JSONObject variant(JSONObject place) throws Exception {
        String sub = place.optString("city") + (place.optString("state").isEmpty() ? "" : ", " + place.optString("state"));
        return new JSONObject().put("title", place.optString("name")).put("subtitle", sub);
    }

    static JSONObject station(JSONObject place, LocalDateTime time) throws Exception {
        JSONObject station = new JSONObject().put("name", place.optString("name")).put("city", place.optString("city"))
                .put("place_id", place.optString("id")).put("source_variant", variant(place));
        if (time != null) {
            station.put("start_time", rideTime(time));
        }
        return station;
    }

    /** {date "dd MMM, yyyy", time "hh:mm a", date_time "dd MMM, yyyy - hh:mm a" (the form the offer form's edit reads back)}. */
    static JSONObject rideTime(LocalDateTime time) throws Exception {
        return new JSONObject().put("date", time.format(DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.ENGLISH)))
                .put("time", time.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)))
                .put("date_time", time.format(DateTimeFormatter.ofPattern("dd MMM, yyyy - hh:mm a", Locale.ENGLISH)));
    }

    /** Road distance in km, from the straight line between two places. */
    static double km(JSONObject a, JSONObject b) {
        if (!a.has("latitude") || !b.has("latitude")) {
            return 0;
        }
        double lat1 = Math.toRadians(a.optDouble("latitude")), lat2 = Math.toRadians(b.optDouble("latitude"));
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.optDouble("longitude") - a.optDouble("longitude"));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 1.3 * 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** Minutes to drive km at 40 km/h. */
    private static long minutes(double km) {
        return Math.round(km * 60 / 40);
    }

    /**
     * A leg in the RideLeg form the app reads (ride_leg of search results, bookings, orders and
     * messages): route, times, stops, seats, price, vehicle.
     */
    public static JSONObject legJson(Store store, JSONObject leg) throws Exception {
        JSONObject ride = store.get("rides", leg.optString("ride_id"));
        JSONObject source = place(store, leg.optString("source_id"));
        JSONObject destination = place(store, leg.optString("destination_id"));
        LocalDateTime start = startTime(leg);
        double distance = km(source, destination);
        LocalDateTime end = start.plusMinutes(minutes(distance));
        JSONArray stations = new JSONArray();
        JSONArray fullRoute = new JSONArray();
        JSONArray points = ride == null ? null : ride.optJSONArray("points");
        if (points == null) {
            points = new JSONArray().put(leg.optString("source_id")).put(leg.optString("destination_id"));
        }
        LocalDateTime rideStart = ride != null && ride.has("start_time") ? startTime(ride) : start;
        JSONObject previous = null;
        LocalDateTime at = rideStart;
        boolean inLeg = false;
        for (int i = 0; i < points.length(); i++) {
            JSONObject point = place(store, points.optString(i));
            if (previous != null) {
                at = at.plusMinutes(minutes(km(previous, point)));
            }
            fullRoute.put(station(point, at));
            if (point.optString("id").equals(leg.optString("source_id"))) {
                inLeg = true;
            }
            if (inLeg) {
                stations.put(station(point, at));
            }
            if (point.optString("id").equals(leg.optString("destination_id"))) {
                inLeg = false;
            }
            previous = point;
        }
        int free = freeSeats(store, leg);
        int offered = seats(store, leg);
        long journey = minutes(distance);
        String parent = leg.getString("id");
        if (ride != null && ride.optJSONArray("points") != null) {
            for (JSONObject each : store.table("ride_legs").values()) {
                if (ride.getString("id").equals(each.optString("ride_id")) && ride.getJSONArray("points").optString(0).equals(each.optString("source_id"))
                        && ride.getJSONArray("points").optString(ride.getJSONArray("points").length() - 1).equals(each.optString("destination_id"))) {
                    parent = each.getString("id");
                }
            }
        }
        JSONObject json = new JSONObject()
                .put("id", leg.getString("id"))
                .put("parent_ride_leg_id", parent)
                .put("ride_id", leg.optString("ride_id"))
                .put("ride_track_id", leg.optString("ride_id"))
                .put("source", source.optString("address", source.optString("name")))
                .put("destination", destination.optString("address", destination.optString("name")))
                .put("source_id", source.optString("id"))
                .put("destination_id", destination.optString("id"))
                .put("source_variant", variant(source))
                .put("destination_variant", variant(destination))
                .put("start_time", rideTime(start))
                .put("end_time", rideTime(end))
                .put("stations", stations)
                .put("full_route", fullRoute)
                .put("source_place", placeInfo(store, source.optString("id")))
                .put("destination_place", placeInfo(store, destination.optString("id")))
                .put("available_seats", free)
                .put("bookable_seats", free)
                .put("booked_seats", offered - free)
                .put("total_seats", offered)
                .put("price", leg.optInt("price"))
                .put("offer_price", leg.optInt("price"))
                .put("total_price", leg.optInt("price"))
                .put("distance", Math.round(distance * 10) / 10.0)
                .put("journey_time", journey / 60 + " hr " + journey % 60 + " min")
                .put("date_range", start.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)))
                .put("is_bookable", free > 0 && start.isAfter(LocalDateTime.now()))
                .put("is_cancelled", !isActive(store, leg))
                .put("is_editable", true)
                .put("badges", badges(store, leg));
        JSONObject vehicle = vehicleJson(store, leg.has("vehicle_id") ? leg.optString("vehicle_id") : ride == null ? null : ride.optString("vehicle_id"));
        if (vehicle != null) {
            json.put("vehicle", vehicle);
        }
        return json;
    }

    private static JSONArray badges(Store store, JSONObject leg) throws Exception {
        JSONArray badges = new JSONArray();
        if (autoApproval(store, leg)) {
            badges.put(new JSONObject().put("klass", "instant").put("title", "Instant booking").put("icon", "\u26a1")
                    .put("background_color", "#43A047").put("title_color", "#FFFFFF"));
        }
        return badges;
    }

    private static JSONObject vehicleJson(Store store, String id) throws Exception {
        JSONObject userVehicle = id == null ? null : store.get("user_vehicles", id);
        JSONObject vehicle = store.get("vehicles", userVehicle != null ? userVehicle.optString("vehicle_id") : id);
        if (vehicle == null) {
            return null;
        }
        return new JSONObject().put("id", vehicle.getString("id")).put("display_name", vehicle.optString("display_name"))
                .put("car", vehicle.optString("model")).put("total_seats", vehicle.optInt("total_seats"))
                .put("image", vehicle.optString("image", ""));
    }

    /** The public face of a user: name, photo, age, gender, work, rating and whether calls go through. */
    public static JSONObject userJson(Store store, String id) throws Exception {
        JSONObject user = store.get("users", id);
        if (user == null) {
            user = new JSONObject().put("id", id == null ? "" : id);
        }
        JSONObject json = new JSONObject().put("id", user.optString("id"))
                .put("first_name", user.optString("first_name", user.optString("name")))
                .put("name", user.optString("name", user.optString("first_name")))
                .put("image", user.optString("image", null)).put("image_big", user.optString("image_big", user.optString("image", null)))
                .put("gender", user.optString("gender", ""))
                .put("occupation", user.optString("occupation", null))
                .put("rating", user.optDouble("rating", 0))
                .put("phone_number", user.optString("phone_number", null))
                .put("is_calling_enabled", !user.optString("phone_number").isEmpty())
                .put("call_disabled_reason", user.optString("phone_number").isEmpty() ? "This driver has not shared a phone number." : null);
        if (!user.optString("dob").isEmpty()) {
            json.put("age", java.time.Period.between(LocalDate.parse(user.getString("dob"), DAY), LocalDate.now()).getYears());
        }
        return json;
    }

    static List<Object> list(JSONArray array) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.opt(i));
        }
        return list;
    }

    private static String label(String key) {
        String text = key.replace('_', ' ');
        return text.isEmpty() ? "?" : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
