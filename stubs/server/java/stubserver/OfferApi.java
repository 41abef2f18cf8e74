package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stub server (not the real backend): offering a ride. Stopovers suggested along a
 * route, the indicative pricing of a route (price per leg from its distance, the user's cars, the
 * ride preferences), publishing and editing a ride, the car catalogue and the user's cars.
 *
 * <p>Tables: "rides" and "ride_legs" as {@link RideApi} describes them; publishing adds to a ride
 * seat_ids (the offered seats of the car), payment_mode, return_ride_id, repeat_group, is_repeat,
 * and makes a leg for every pair of the ride's points (the first to the last is the parent leg),
 * priced as the sum of the consecutive legs between them. "user_vehicles" rows are in the app's
 * car shape {id, user_id, vehicle_id, registration_number, color, car, display_name, image,
 * image_rectangle, comfort_level, rating, total_seats}; "vehicles" (catalogue) and
 * "vehicle_colors" {id, title, code} come from the seed data.
 */
public class OfferApi implements StubServer.Api {

    static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /** Share of the fare kept by the service, in percent. */
    static final int COMMISSION = 10;
    static final int MAX_STOPOVERS = 6;

    @Override
    public void register(StubServer server) {
        server.post("v1/rides/{source}/{destination}/stopover_suggestions", OfferApi::stopoverSuggestions);
        server.post("v1_4/rides/indicative_pricing", OfferApi::indicativePricing);
        server.post("v1_2/rides", OfferApi::publish);
        server.get("v1_1/vehicles", OfferApi::vehicles);
        server.post("v1/users/{id}/user_vehicles", OfferApi::userVehicles);
    }

    // ---------------------------------------------------------------- route

    /**
     * The known places on the way from source to destination (a detour of at most a quarter of the
     * trip) that are not chosen yet, in their order along the route.
     */
    static StubServer.Reply stopoverSuggestions(Call call) throws Exception {
        call.user();
        Store store = call.store;
        JSONObject source = RideApi.place(store, call.var("source"));
        JSONObject destination = RideApi.place(store, call.var("destination"));
        List<Object> chosen = RideApi.list(call.json().optJSONArray("stopovers"));
        double direct = RideApi.km(source, destination);
        List<JSONObject> along = new ArrayList<>();
        for (JSONObject place : store.table("places").values()) {
            String id = place.getString("id");
            if (id.equals(source.optString("id")) || id.equals(destination.optString("id")) || chosen.contains(id) || direct == 0) {
                continue;
            }
            double via = RideApi.km(source, place) + RideApi.km(place, destination);
            if (via <= direct * 1.25 && RideApi.km(source, place) > 1 && RideApi.km(place, destination) > 1) {
                along.add(place);
            }
        }
        along.sort(Comparator.comparingDouble(place -> RideApi.km(source, place)));
        JSONArray suggestions = new JSONArray();
        for (int i = 0; i < along.size(); i++) {
            suggestions.put(new JSONObject().put("name", along.get(i).optString("address", along.get(i).optString("name")))
                    .put("place_id", along.get(i).getString("id")).put("index", i + 1));
        }
        return StubServer.Reply.ok(suggestions);
    }

    /** The route's place ids in order: source, stopovers, destination. */
    static List<String> route(JSONObject body) throws Exception {
        List<String> points = new ArrayList<>();
        points.add(body.optJSONObject("source") == null ? "" : body.getJSONObject("source").optString("id"));
        JSONArray stopovers = body.optJSONArray("stopover_points");
        for (int i = 0; stopovers != null && i < stopovers.length(); i++) {
            points.add(stopovers.getJSONObject(i).optString("id"));
        }
        points.add(body.optJSONObject("destination") == null ? "" : body.getJSONObject("destination").optString("id"));
        return points;
    }

    /** Checks a route and its times; the start, and the return of a round trip. */
    static LocalDateTime[] checkRoute(Store store, JSONObject body, List<String> points) throws Exception {
        for (String point : points) {
            if (point.isEmpty() || store.get("places", point) == null) {
                throw ApiError.bad("Please pick the places from the suggestions.");
            }
        }
        if (points.get(0).equals(points.get(points.size() - 1))) {
            throw ApiError.bad("Starting point and destination can't be the same.");
        }
        if (points.size() - 2 > MAX_STOPOVERS) {
            throw ApiError.bad("You can't add more than " + MAX_STOPOVERS + " stopovers.");
        }
        LocalDateTime start = time(body.optString("start_time"));
        if (start == null) {
            throw ApiError.bad("Please select the start date and time.");
        }
        if (start.isBefore(LocalDateTime.now())) {
            throw ApiError.bad("You can't offer a ryde in the past.");
        }
        LocalDateTime back = null;
        if (body.optBoolean("is_return")) {
            back = time(body.optString("return_time"));
            if (back == null || !back.isAfter(start)) {
                throw ApiError.bad("The return must be after the start.");
            }
        }
        return new LocalDateTime[]{start, back};
    }

    static LocalDateTime time(String text) {
        try {
            return LocalDateTime.parse(text.trim(), SENT);
        } catch (Exception e) {
            return null;
        }
    }

    /** Minutes to drive km at 40 km/h, as the ride legs count them. */
    static long minutes(double km) {
        return Math.round(km * 60 / 40);
    }

    /** The price for the whole car over a distance: a share of the fuel, in steps of 10. */
    static int carPrice(double km) {
        return (int) Math.max(100, Math.round(km * 4 / 10.0) * 10);
    }

    // ---------------------------------------------------------------- pricing

    static StubServer.Reply indicativePricing(Call call) throws Exception {
        JSONObject user = call.user();
        Store store = call.store;
        JSONObject body = call.json();
        List<String> points = route(body);
        checkRoute(store, body, points);
        JSONObject ride = body.has("ride_id") ? ownRide(call, body.getString("ride_id")) : null;

        JSONObject response = new JSONObject();
        if (ride == null) {
            response.put("repeat_ride", new JSONObject().put("title", "Repeat this ryde"));
        }
        JSONArray prices = new JSONArray();
        int total = 0;
        JSONObject car = ride == null ? null : store.get("user_vehicles", ride.optString("vehicle_id"));
        for (int i = 0; i + 1 < points.size(); i++) {
            JSONObject price = price(store, points.get(i), points.get(i + 1));
            JSONObject leg = ride == null ? null : leg(store, ride, points.get(i), points.get(i + 1));
            if (leg != null && car != null) {
                // An edited ride starts from its own price per seat, for the whole car.
                int own = leg.optInt("price") * car.optInt("total_seats");
                price.put("default_price", own).put("min_price", Math.min(own, price.getInt("min_price")))
                        .put("max_price", Math.max(own, price.getInt("max_price")));
            }
            total += price.getInt("default_price");
            prices.put(price);
        }
        JSONObject whole = price(store, points.get(0), points.get(points.size() - 1)).put("default_price", total)
                .put("min_price", total / 2).put("max_price", total * 3 / 2);
        response.put("price", new JSONObject().put("title", "Price per seat").put("values", prices).put("total", whole));

        JSONArray cars = userCars(store, user.getString("id"));
        response.put("user_vehicles", new JSONObject().put("title", "Your car").put("values", cars));
        JSONObject available = new JSONObject().put("title", "Seats offered");
        JSONObject selected = ride != null ? store.get("user_vehicles", ride.optString("vehicle_id")) : cars.length() > 0 ? cars.getJSONObject(cars.length() - 1) : null;
        if (selected != null) {
            available.put("selected_vehicle", carJson(selected));
        }
        if (ride != null && ride.optJSONArray("seat_ids") != null && ride.getJSONArray("seat_ids").length() > 0) {
            available.put("offered_seats", ride.getJSONArray("seat_ids"));
        }
        response.put("available_seats", available);
        response.put("preferences", preferences(ride == null ? null : ride.optJSONObject("preferences")));
        response.put("commission", new JSONObject().put("title", "Service fee")
                .put("values", COMMISSION + "% of the fare is kept as a service fee."));
        response.put("remarks", new JSONObject().put("title", "Remarks for your passengers")
                .put("values", ride == null ? "" : ride.optString("remarks")));
        response.put("payment_mode", new JSONObject().put("title", "Passengers pay").put("key", "payment_mode").put("klass", "enum")
                .put("default", ride == null ? "both" : ride.optString("payment_mode", "both"))
                .put("values", new JSONArray().put(mode("cash", "Cash")).put(mode("online", "Online")).put(mode("both", "Both")))
                .put("help", new JSONObject().put("title", "Payment").put("message", "Choose how passengers pay you: in cash at pick-up, online when they book, or either.")));
        return StubServer.Reply.ok(response);
    }

    private static JSONObject mode(String key, String title) throws Exception {
        return new JSONObject().put("key", key).put("title", title);
    }

    /** The price of one leg for the whole car: default from the distance, half to one and a half of it. */
    static JSONObject price(Store store, String from, String to) throws Exception {
        JSONObject source = RideApi.place(store, from);
        JSONObject destination = RideApi.place(store, to);
        int price = carPrice(RideApi.km(source, destination));
        return new JSONObject().put("source", new JSONObject().put("id", from).put("name", source.optString("name")).put("city", source.optString("city")))
                .put("destination", new JSONObject().put("id", to).put("name", destination.optString("name")).put("city", destination.optString("city")))
                .put("source_variant", RideApi.variant(source)).put("destination_variant", RideApi.variant(destination))
                .put("min_price", price / 2).put("max_price", price * 3 / 2).put("default_price", price).put("change_by", 10);
    }

    /** Instant booking, smoking and music; an edited ride starts from its own choices. */
    static JSONObject preferences(JSONObject chosen) throws Exception {
        JSONObject chose = chosen == null ? new JSONObject() : chosen;
        JSONArray values = new JSONArray()
                .put(new JSONObject().put("key", "auto_approve_request").put("klass", "boolean").put("name", "Instant booking")
                        .put("default", chose.optBoolean("auto_approve_request", false))
                        .put("subtitle", new JSONObject().put("on_state", "Passengers book without asking you")
                                .put("off_state", "You accept each booking request")))
                .put(new JSONObject().put("key", "smoking").put("klass", "enum").put("name", "Smoking")
                        .put("values", new JSONArray().put("No smoking").put("Smoking allowed"))
                        .put("default", chose.optString("smoking", "No smoking"))
                        .put("help", new JSONObject().put("title", "Smoking").put("message", "Tell passengers whether they may smoke in your car.")))
                .put(new JSONObject().put("key", "music").put("klass", "enum").put("name", "Music")
                        .put("values", new JSONArray().put("Music on").put("Quiet ride"))
                        .put("default", chose.optString("music", "Music on"))
                        .put("help", new JSONObject().put("title", "Music").put("message", "Tell passengers whether you play music on the way.")));
        return new JSONObject().put("title", "Ryde preferences").put("values", values);
    }

    // ---------------------------------------------------------------- publish

    /**
     * Publishes a ride, its return and its repeats, or (with ride_id) replaces a ride nobody has
     * booked yet. The car must be the user's; the seats offered can't pass the car's seats.
     */
    static StubServer.Reply publish(Call call) throws Exception {
        JSONObject user = call.user();
        Store store = call.store;
        JSONObject body = call.json();
        List<String> points = route(body);
        LocalDateTime[] times = checkRoute(store, body, points);
        JSONObject car = store.get("user_vehicles", body.optString("user_vehicle_id", null));
        if (car == null || !user.getString("id").equals(car.optString("user_id"))) {
            throw ApiError.bad("Please add a car before creating the ride");
        }
        JSONArray seatIds = body.optJSONArray("seat_offered_ids");
        int seats = seatIds != null && seatIds.length() > 0 ? seatIds.length() : body.optInt("seats_offered", car.optInt("total_seats"));
        if (seats < 1 || seats > car.optInt("total_seats")) {
            throw ApiError.bad("Your car has " + car.optInt("total_seats") + " seats for passengers.");
        }
        int[] legPrices = legPrices(body.optJSONArray("amount_breakup"), points);
        JSONObject preferences = body.optJSONObject("preferences") == null ? new JSONObject() : body.getJSONObject("preferences");
        JSONObject template = new JSONObject().put("driver_id", user.getString("id")).put("vehicle_id", car.getString("id"))
                .put("seats", seats).put("seat_ids", seatIds == null ? new JSONArray() : seatIds)
                .put("auto_approval", preferences.optBoolean("auto_approve_request"))
                .put("preferences", preferences).put("remarks", body.optString("remarks", ""))
                .put("payment_mode", body.optString("payment_mode", "both")).put("status", "active");

        JSONObject ride;
        if (body.has("ride_id")) {
            ride = ownRide(call, body.getString("ride_id"));
            if (hasBookings(store, ride)) {
                throw ApiError.bad("Seats on this ryde are booked, so it can't be edited.");
            }
            String rideId = ride.getString("id");
            store.table("ride_legs").values().removeIf(leg -> rideId.equals(leg.optString("ride_id")));
            for (String key : template.keySet()) {
                ride.put(key, template.get(key));
            }
            makeRide(store, ride, points, legPrices, times[0]);
        } else {
            ride = makeRide(store, new JSONObject(template.toString()), points, legPrices, times[0]);
            List<LocalDateTime> repeats = new ArrayList<>();
            JSONArray cycle = body.optBoolean("is_repeat") ? body.optJSONArray("repeat_cycle") : null;
            for (int i = 0; cycle != null && i < cycle.length(); i++) {
                LocalDate day = LocalDate.parse(cycle.getString(i), RideApi.DAY);
                if (!day.equals(times[0].toLocalDate())) {
                    repeats.add(day.atTime(times[0].toLocalTime()));
                }
            }
            if (!repeats.isEmpty()) {
                ride.put("is_repeat", true).put("repeat_group", ride.getString("id"));
                for (LocalDateTime day : repeats) {
                    JSONObject copy = makeRide(store, new JSONObject(template.toString()), points, legPrices, day);
                    copy.put("is_repeat", true).put("repeat_group", ride.getString("id"));
                }
            }
            if (times[1] != null) {
                List<String> back = new ArrayList<>(points);
                java.util.Collections.reverse(back);
                int[] backPrices = new int[legPrices.length];
                for (int i = 0; i < legPrices.length; i++) {
                    backPrices[i] = legPrices[legPrices.length - 1 - i];
                }
                JSONObject returnRide = makeRide(store, new JSONObject(template.toString()), back, backPrices, times[1]);
                ride.put("return_ride_id", returnRide.getString("id"));
            }
        }
        StubServer.log("ride " + ride.getString("id") + " published by user " + user.getString("id") + ": " + points + " at " + ride.getString("start_time"));

        JSONObject parent = parentLeg(store, ride);
        JSONObject rideJson = RideApi.legJson(store, parent);
        JSONArray legs = new JSONArray();
        for (JSONObject leg : store.table("ride_legs").values()) {
            if (ride.getString("id").equals(leg.optString("ride_id"))) {
                legs.put(RideApi.legJson(store, leg));
            }
        }
        rideJson.put("ride_legs", legs).put("parent_ride_leg", RideApi.legJson(store, parent));
        JSONObject source = RideApi.place(store, points.get(0));
        JSONObject destination = RideApi.place(store, points.get(points.size() - 1));
        String text = "I am driving from " + source.optString("name") + " to " + destination.optString("name") + " on "
                + times[0].format(DateTimeFormatter.ofPattern("dd MMM 'at' hh:mm a", Locale.ENGLISH)) + ". Ride with me for \u20b9"
                + parent.optInt("price") + " a seat.";
        String link = call.server.base + "/web/apps/ride/" + parent.getString("id");
        JSONObject android = new JSONObject().put("title", "Share your ryde").put("facebook_title", "A ryde to " + destination.optString("name"))
                .put("download_link", link).put("com.whatsapp", text + " " + link).put("com.twitter.android", text + " " + link)
                .put("com.facebook.katana", text).put("com.google.android.gm", text + "\n" + link).put("default", text);
        return StubServer.Reply.ok(new JSONObject().put("ride", rideJson).put("share_messages", new JSONObject().put("android", android)));
    }

    /** The per-seat price of each consecutive leg, as sent in amount_breakup (in route order). */
    static int[] legPrices(JSONArray breakup, List<String> points) throws Exception {
        int[] prices = new int[points.size() - 1];
        for (int i = 0; i < prices.length; i++) {
            for (int j = 0; breakup != null && j < breakup.length(); j++) {
                JSONObject part = breakup.getJSONObject(j);
                if (points.get(i).equals(part.optString("source")) && points.get(i + 1).equals(part.optString("destination"))) {
                    prices[i] = part.optInt("price");
                }
            }
            if (prices[i] <= 0) {
                throw ApiError.bad("Please set a price for every part of the route.");
            }
        }
        return prices;
    }

    /** Stores a ride at a start time with a leg for every pair of its points. */
    static JSONObject makeRide(Store store, JSONObject ride, List<String> points, int[] legPrices, LocalDateTime start) throws Exception {
        ride.put("points", new JSONArray(points)).put("start_time", start.format(RideApi.STORED));
        store.put("rides", ride);
        LocalDateTime[] at = new LocalDateTime[points.size()];
        at[0] = start;
        for (int i = 1; i < points.size(); i++) {
            at[i] = at[i - 1].plusMinutes(minutes(RideApi.km(RideApi.place(store, points.get(i - 1)), RideApi.place(store, points.get(i)))));
        }
        for (int i = 0; i < points.size(); i++) {
            for (int j = i + 1; j < points.size(); j++) {
                int price = 0;
                for (int k = i; k < j; k++) {
                    price += legPrices[k];
                }
                store.put("ride_legs", new JSONObject().put("ride_id", ride.getString("id")).put("driver_id", ride.getString("driver_id"))
                        .put("source_id", points.get(i)).put("destination_id", points.get(j)).put("start_time", at[i].format(RideApi.STORED))
                        .put("seats", ride.getInt("seats")).put("price", price).put("vehicle_id", ride.getString("vehicle_id"))
                        .put("auto_approval", ride.optBoolean("auto_approval")).put("status", "active"));
            }
        }
        return ride;
    }

    /** The ride's leg between two of its points, or null. */
    static JSONObject leg(Store store, JSONObject ride, String from, String to) throws Exception {
        for (JSONObject leg : store.table("ride_legs").values()) {
            if (ride.getString("id").equals(leg.optString("ride_id")) && from.equals(leg.optString("source_id")) && to.equals(leg.optString("destination_id"))) {
                return leg;
            }
        }
        return null;
    }

    /** The leg from the ride's first point to its last. */
    static JSONObject parentLeg(Store store, JSONObject ride) throws Exception {
        JSONArray points = ride.optJSONArray("points");
        for (JSONObject leg : store.table("ride_legs").values()) {
            if (ride.getString("id").equals(leg.optString("ride_id")) && points != null
                    && points.optString(0).equals(leg.optString("source_id"))
                    && points.optString(points.length() - 1).equals(leg.optString("destination_id"))) {
                return leg;
            }
        }
        return null;
    }

    static JSONObject ownRide(Call call, String rideId) throws Exception {
        JSONObject ride = call.store.get("rides", rideId);
        if (ride == null) {
            throw new ApiError(404, "404", "This ryde is not known.");
        }
        if (!call.user().getString("id").equals(ride.optString("driver_id"))) {
            throw new ApiError(403, "403", "Only the driver can change this ryde.");
        }
        return ride;
    }

    static boolean hasBookings(Store store, JSONObject ride) throws Exception {
        for (JSONObject order : store.table("orders").values()) {
            JSONObject leg = store.get("ride_legs", order.optString("ride_leg_id"));
            if (leg != null && ride.getString("id").equals(leg.optString("ride_id")) && "confirmed".equals(order.optString("status"))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- cars

    /** The car catalogue by brand, the colours, and the note on registration numbers. */
    static StubServer.Reply vehicles(Call call) throws Exception {
        call.user();
        JSONArray brands = new JSONArray();
        List<String> names = new ArrayList<>();
        for (JSONObject vehicle : call.store.table("vehicles").values()) {
            String brand = vehicle.optString("brand");
            if (!names.contains(brand)) {
                names.add(brand);
                brands.put(new JSONObject().put("brand", brand).put("models", new JSONArray()));
            }
            brands.getJSONObject(names.indexOf(brand)).getJSONArray("models").put(new JSONObject().put("id", vehicle.getString("id"))
                    .put("name", vehicle.optString("name")).put("display_name", vehicle.optString("display_name"))
                    .put("brand", brand).put("model", vehicle.optString("model")).put("image", vehicle.optString("image", ""))
                    .put("image_rectangle", vehicle.optString("image", "")).put("total_seats", vehicle.optInt("total_seats")));
        }
        JSONArray colors = new JSONArray();
        for (JSONObject color : call.store.table("vehicle_colors").values()) {
            colors.put(new JSONObject().put("title", color.optString("title")).put("code", color.optString("code")));
        }
        return StubServer.Reply.ok(new JSONObject().put("vehicles", brands).put("colors", colors)
                .put("registration_number_text", "Enter the number as on your registration card, e.g. KA01AB1234"));
    }

    /** Adds a car to the user's cars ({vehicle_id, registration_number, color, total_seats}) or deletes some ({user_vehicles, method "delete"}). */
    static StubServer.Reply userVehicles(Call call) throws Exception {
        JSONObject user = call.user();
        Store store = call.store;
        String userId = user.getString("id");
        if (!userId.equals(call.var("id"))) {
            throw new ApiError(403, "403", "You can only change your own cars.");
        }
        JSONObject body = call.json();
        if ("delete".equals(body.optString("method"))) {
            JSONArray ids = body.optJSONArray("user_vehicles");
            boolean removed = false;
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject car = store.get("user_vehicles", ids.optString(i));
                if (car != null && userId.equals(car.optString("user_id"))) {
                    store.table("user_vehicles").remove(car.getString("id"));
                    removed = true;
                }
            }
            return StubServer.Reply.json(200, new JSONObject().put("Result", removed));
        }
        JSONObject model = store.get("vehicles", body.optString("vehicle_id", null));
        if (model == null) {
            throw ApiError.bad("Please select a valid model.");
        }
        String number = body.optString("registration_number").replaceAll("\\s", "").toUpperCase(Locale.ENGLISH);
        if (!number.matches("[A-Z0-9]{4,10}") || !number.matches(".*[0-9]{4}")) {
            throw ApiError.bad("Registration number should end with a 4 digit numeric value");
        }
        for (JSONObject car : store.table("user_vehicles").values()) {
            if (number.equals(car.optString("registration_number"))) {
                throw ApiError.bad("A car with this registration number is already added.");
            }
        }
        if (body.optString("color").trim().isEmpty()) {
            throw ApiError.bad("Please select vehicle color");
        }
        int seats = body.optInt("total_seats", model.optInt("total_seats"));
        if (seats < 1 || seats > model.optInt("total_seats")) {
            throw ApiError.bad("A " + model.optString("display_name") + " has " + model.optInt("total_seats") + " seats for passengers.");
        }
        store.put("user_vehicles", new JSONObject().put("user_id", userId).put("vehicle_id", model.getString("id"))
                .put("registration_number", number).put("color", body.optString("color"))
                .put("car", model.optString("model")).put("display_name", model.optString("display_name"))
                .put("image", model.optString("image", "")).put("image_rectangle", model.optString("image", ""))
                .put("comfort_level", seats > 4 ? "Spacious" : "Comfortable").put("rating", 0).put("total_seats", seats));
        return StubServer.Reply.ok(new JSONObject().put("user_vehicles", userCars(store, userId)));
    }

    static JSONArray userCars(Store store, String userId) throws Exception {
        JSONArray cars = new JSONArray();
        for (JSONObject car : store.table("user_vehicles").values()) {
            if (userId.equals(car.optString("user_id"))) {
                cars.put(carJson(car));
            }
        }
        return cars;
    }

    /** A user's car with the seat map of its passenger seats: two a row, the driver at the front right. */
    static JSONObject carJson(JSONObject car) throws Exception {
        JSONObject json = new JSONObject(car.toString());
        JSONArray rows = new JSONArray();
        int seats = car.optInt("total_seats");
        JSONArray row = new JSONArray();
        int cell = 0;
        for (int n = 1; n <= seats; n++) {
            String seatId = car.getString("id") + "_s" + n;
            row.put(new JSONObject().put("row", cell / 2).put("column", cell % 2).put("status", "available").put("seat_angle", 0)
                    .put("seat_id", seatId).put("ride_seat_id", seatId));
            cell++;
            if (n == 1) {
                row.put(new JSONObject().put("row", 0).put("column", 1).put("status", "driver").put("seat_angle", 0));
                cell++;
            }
            if (row.length() == 2) {
                rows.put(row);
                row = new JSONArray();
            }
        }
        if (row.length() > 0) {
            row.put(new JSONObject().put("row", cell / 2).put("column", 1).put("status", "empty").put("seat_angle", 0));
            rows.put(row);
        }
        return json.put("seat_layout", rows);
    }
}
