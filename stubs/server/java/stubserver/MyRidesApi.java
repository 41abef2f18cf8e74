/*
 * Each route registered in register leads to a static handler that takes the caller's user from
 * the Call, looks up rows in the Call's Store, and answers with StubServer.Reply.ok. A missing or
 * foreign row is refused with a 403 or 404 ApiError, and a broken rule with ApiError.bad. The
 * shared helpers work out a ride's state from its status, track_state and start time: tense,
 * statusText and changeable feed both the list and detail replies, and actionable offers the start
 * button from START_WINDOW hours before the start until a day after it. The list handlers filter,
 * sort with byTime and then call pageOf, which cuts the passed list down to the requested page, so
 * the rows built afterwards cover only that page. Seat cancellation runs seatsToCancel and refund
 * in both confirmCancellation, which only quotes the refund, and cancelSeats, which records the
 * refund and pays it into the wallet.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stub server (not the real backend): the user's rides and booking requests. The rides
 * booked and offered, a page at a time, and their details; starting and ending a ride and the
 * passengers' boarding; cancelling a ride (or all its repeats) and cancelling seats of a booking
 * with a refund for the seats chosen; the booking-request inbox, where a driver accepts or rejects.
 *
 * <p>Reads "rides", "ride_legs", "orders" and "seat_requests" as {@link RideApi} and
 * {@link PayApi} describe them, and adds: to a ride track_state ("started", "ended"),
 * started_at, ended_at, cancel_reason; to an order cancelled_seat_ids, refund_amount (an order
 * with no seat left is "cancelled"); to a request accepted_at, rejection_klass, rejection_reason.
 * A request the driver accepted holds its seats until its passenger books them. Table
 * "ride_leg_passengers": one row per booking, id "rlp_" + order id, {user_id, order_id, ride_id,
 * ride_leg_id, state ("boarded", "alighted")}, the id the passengers are rated and tracked by.
 */
public class MyRidesApi implements StubServer.Api {

    static final int PAGE_SIZE = 10;
    /** Hours before the start from which a ride may be started. */
    static final int START_WINDOW = 2;

    @Override
    public void register(StubServer server) {
        server.get("v1_1/rides/my_rides_as_passenger", MyRidesApi::ridesAsPassenger);
        server.get("v1/rides/my_rides_as_driver", MyRidesApi::ridesAsDriver);
        server.get("v1_2/rides/my_ride_details_as_passenger/{id}", MyRidesApi::bookingDetail);
        server.get("v1_1/rides/{id}", MyRidesApi::rideDetail);
        server.post("v1/rides/{id}/cancel", MyRidesApi::cancelRide);
        server.post("v1/ride_track/{id}/start", call -> track(call, true));
        server.post("v1/ride_track/{id}/ended", call -> track(call, false));
        server.post("v1/ride_track_passenger/{id}/boarded", call -> board(call, true));
        server.post("v1/ride_track_passenger/{id}/alight", call -> board(call, false));
        server.get("v1/order/{id}/cancellation_info", MyRidesApi::cancellationInfo);
        server.post("v1/order/{id}/confirm_cancellation", MyRidesApi::confirmCancellation);
        server.post("v1_1/order/{id}/cancel", MyRidesApi::cancelSeats);
        server.get("v1_1/users/chat/dialog/show_as_passenger", call -> dialogs(call, false));
        server.get("v1_1/users/chat/dialog/show_as_driver", call -> dialogs(call, true));
        server.post("v1/ride_leg_seat_request/{id}/accept", call -> answerRequest(call, true));
        server.post("v1/ride_leg_seat_request/{id}/reject", call -> answerRequest(call, false));
    }

    // ---------------------------------------------------------------- states

    static boolean cancelled(JSONObject ride) {
        return "cancelled".equals(ride.optString("status"));
    }

    /** "future", "present" (started) or "past" (ended, cancelled, or a day after its start). */
    static String tense(JSONObject ride) {
        if ("started".equals(ride.optString("track_state"))) {
            return "present";
        }
        if (cancelled(ride) || "ended".equals(ride.optString("track_state")) || RideApi.startTime(ride).plusDays(1).isBefore(LocalDateTime.now())) {
            return "past";
        }
        return "future";
    }

    static String statusText(JSONObject ride) {
        if (cancelled(ride)) {
            return "Cancelled";
        }
        if ("ended".equals(ride.optString("track_state")) || "past".equals(tense(ride))) {
            return "Completed";
        }
        return "started".equals(ride.optString("track_state")) ? "Started" : "Upcoming";
    }

    static JSONObject status(String text) throws Exception {
        String color = text.equals("Cancelled") ? "#E53935" : text.equals("Completed") ? "#9E9E9E" : "#43A047";
        return new JSONObject().put("text", text).put("background_color", color);
    }

    /** A ride can be changed or cancelled until it starts. */
    static boolean changeable(JSONObject ride) {
        return !cancelled(ride) && !ride.has("track_state") && RideApi.startTime(ride).isAfter(LocalDateTime.now());
    }

    /** Start (or end) button of a ride the driver may start now (or has started). */
    static JSONObject actionable(JSONObject ride) throws Exception {
        if (cancelled(ride) || "ended".equals(ride.optString("track_state"))) {
            return null;
        }
        if ("started".equals(ride.optString("track_state"))) {
            return new JSONObject().put("title", "END RYDE").put("klass", "PENDING_END").put("icon", "\u25a0").put("color", "#E53935");
        }
        LocalDateTime start = RideApi.startTime(ride);
        if (LocalDateTime.now().isAfter(start.minusHours(START_WINDOW)) && LocalDateTime.now().isBefore(start.plusDays(1))) {
            return new JSONObject().put("title", "START RYDE").put("klass", "PENDING_START").put("icon", "\u25b6").put("color", "#43A047");
        }
        return null;
    }

    static JSONObject reasons(String title, String... pairs) throws Exception {
        JSONArray reasons = new JSONArray();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            reasons.put(new JSONObject().put("klass", pairs[i]).put("text", pairs[i + 1]));
        }
        return new JSONObject().put("title", title).put("reasons", reasons);
    }

    static JSONObject driverReasons() throws Exception {
        return reasons("Why do you cancel this ryde?", "plan_changed", "My plans changed", "car_unavailable", "My car is not available",
                "other", "Other");
    }

    static JSONObject rideOfLeg(Store store, JSONObject leg) {
        return store.get("rides", leg.optString("ride_id"));
    }

    static List<JSONObject> legsOf(Store store, JSONObject ride) {
        List<JSONObject> legs = new ArrayList<>();
        for (JSONObject leg : store.table("ride_legs").values()) {
            if (ride.optString("id").equals(leg.optString("ride_id"))) {
                legs.add(leg);
            }
        }
        return legs;
    }

    /** Seats of requests the driver accepted on the leg's stretch that their passengers have not booked yet. */
    static int heldSeats(Store store, JSONObject leg, String exceptRequestId) throws Exception {
        JSONObject ride = rideOfLeg(store, leg);
        int held = 0;
        for (JSONObject request : store.table("seat_requests").values()) {
            JSONObject requested = store.get("ride_legs", request.optString("ride_leg_id"));
            if (!"accepted".equals(request.optString("status")) || request.optString("id").equals(exceptRequestId) || requested == null
                    || !overlap(ride, leg, requested) || booked(store, request.optString("user_id"), requested.optString("id"))) {
                continue;
            }
            held += request.optInt("seats", 1);
        }
        return held;
    }

    private static boolean overlap(JSONObject ride, JSONObject a, JSONObject b) {
        if (ride == null || !a.optString("ride_id").equals(b.optString("ride_id"))) {
            return false;
        }
        List<Object> points = RideApi.list(ride.optJSONArray("points"));
        return points.indexOf(a.optString("source_id")) < points.indexOf(b.optString("destination_id"))
                && points.indexOf(b.optString("source_id")) < points.indexOf(a.optString("destination_id"));
    }

    static boolean booked(Store store, String userId, String legId) {
        for (JSONObject order : store.table("orders").values()) {
            if (userId.equals(order.optString("user_id")) && legId.equals(order.optString("ride_leg_id")) && "ride".equals(order.optString("kind", "ride"))
                    && !"failed".equals(order.optString("status"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The leg in the app's form, its free seats net of the seats held for accepted requests;
     * editable while its ride has not started and nobody has booked it.
     */
    static JSONObject legJson(Store store, JSONObject leg) throws Exception {
        JSONObject json = RideApi.legJson(store, leg);
        JSONObject ride = rideOfLeg(store, leg);
        json.put("is_editable", ride != null && changeable(ride) && !OfferApi.hasBookings(store, ride));
        int held = Math.min(json.optInt("available_seats"), heldSeats(store, leg, null));
        return json.put("available_seats", json.optInt("available_seats") - held).put("bookable_seats", json.optInt("bookable_seats") - held)
                .put("booked_seats", json.optInt("booked_seats") + held);
    }

    static int remainingSeats(JSONObject order) {
        JSONArray ids = order.optJSONArray("selected_ride_seat_ids");
        return ids != null ? ids.length() : order.optInt("seat_count");
    }

    /** The fare of the seats a booking still holds. */
    static int amountOf(JSONObject order) {
        return order.optInt("total_amount") * remainingSeats(order) / Math.max(1, order.optInt("seat_count", remainingSeats(order)));
    }

    /** The row a booked passenger is rated and tracked by. */
    static JSONObject passengerRow(Store store, JSONObject order) throws Exception {
        String id = "rlp_" + order.optString("id");
        JSONObject row = store.get("ride_leg_passengers", id);
        if (row == null) {
            JSONObject leg = store.get("ride_legs", order.optString("ride_leg_id"));
            row = store.put("ride_leg_passengers", new JSONObject().put("id", id).put("user_id", order.optString("user_id"))
                    .put("order_id", order.optString("id")).put("ride_leg_id", order.optString("ride_leg_id"))
                    .put("ride_id", leg == null ? "" : leg.optString("ride_id")));
        }
        return row;
    }

    /** Confirmed bookings on any leg of the ride. */
    static List<JSONObject> bookingsOf(Store store, JSONObject ride) {
        List<JSONObject> bookings = new ArrayList<>();
        for (JSONObject order : store.table("orders").values()) {
            JSONObject leg = store.get("ride_legs", order.optString("ride_leg_id"));
            if (leg != null && ride.optString("id").equals(leg.optString("ride_id")) && "ride".equals(order.optString("kind", "ride"))
                    && "confirmed".equals(order.optString("status"))) {
                bookings.add(order);
            }
        }
        return bookings;
    }

    static List<JSONObject> requestsOf(Store store, JSONObject ride, String status) {
        List<JSONObject> requests = new ArrayList<>();
        for (JSONObject request : store.table("seat_requests").values()) {
            if (ride.optString("id").equals(request.optString("ride_id")) && status.equals(request.optString("status"))) {
                requests.add(request);
            }
        }
        return requests;
    }

    static JSONObject pageOf(Call call, List<JSONObject> rows, String path) throws Exception {
        int page = call.param("page") == null ? 1 : Integer.parseInt(call.param("page"));
        int from = (page - 1) * PAGE_SIZE;
        JSONObject response = new JSONObject();
        if (from + PAGE_SIZE < rows.size()) {
            response.put("next_page_url", call.server.base + StubServer.API + path + "?access_token=" + call.token() + "&page=" + (page + 1));
        }
        rows.subList(0, Math.min(from, rows.size())).clear();
        if (rows.size() > PAGE_SIZE) {
            rows.subList(PAGE_SIZE, rows.size()).clear();
        }
        return response;
    }

    /** Upcoming rides first, soonest first; then the past ones, latest first. */
    static Comparator<JSONObject> byTime(java.util.function.Function<JSONObject, JSONObject> rideOf) {
        return (a, b) -> {
            JSONObject rideA = rideOf.apply(a), rideB = rideOf.apply(b);
            boolean pastA = "past".equals(tense(rideA)), pastB = "past".equals(tense(rideB));
            if (pastA != pastB) {
                return pastA ? 1 : -1;
            }
            int order = RideApi.startTime(rideA).compareTo(RideApi.startTime(rideB));
            return pastA ? -order : order;
        };
    }

    // ---------------------------------------------------------------- lists

    /** The rides the user drives, one row per ride (its whole route), with passengers and requests. */
    static StubServer.Reply ridesAsDriver(Call call) throws Exception {
        String userId = call.user().getString("id");
        Store store = call.store;
        List<JSONObject> rides = new ArrayList<>();
        for (JSONObject ride : store.table("rides").values()) {
            if (userId.equals(ride.optString("driver_id")) && OfferApi.parentLeg(store, ride) != null) {
                rides.add(ride);
            }
        }
        rides.sort(byTime(ride -> ride));
        JSONObject response = pageOf(call, rides, "v1/rides/my_rides_as_driver").put("header_text", "Offered Rydes");
        JSONArray rows = new JSONArray();
        for (JSONObject ride : rides) {
            JSONObject parent = OfferApi.parentLeg(store, ride);
            JSONArray accepted = new JSONArray();
            for (JSONObject order : bookingsOf(store, ride)) {
                JSONObject leg = store.get("ride_legs", order.optString("ride_leg_id"));
                accepted.put(passengerJson(store, order.optString("user_id"), leg).put("payment_mode", order.optString("payment_mode"))
                        .put("ride_leg_passenger_id", passengerRow(store, order).getString("id")));
            }
            for (JSONObject request : requestsOf(store, ride, "accepted")) {
                JSONObject leg = store.get("ride_legs", request.optString("ride_leg_id"));
                if (leg != null && !booked(store, request.optString("user_id"), leg.optString("id"))) {
                    accepted.put(passengerJson(store, request.optString("user_id"), leg));
                }
            }
            JSONArray pending = new JSONArray();
            for (JSONObject request : requestsOf(store, ride, "pending")) {
                pending.put(passengerJson(store, request.optString("user_id"), store.get("ride_legs", request.optString("ride_leg_id"))));
            }
            JSONObject row = new JSONObject().put("ride_leg", legJson(store, parent)).put("status", statusText(ride)).put("tense", tense(ride))
                    .put("cancelable", changeable(ride)).put("is_cancelled", cancelled(ride)).put("is_repeat", ride.optBoolean("is_repeat"))
                    .put("parent_ride_leg_id", parent.getString("id")).put("background_image", "")
                    .put("cancellation_reasons", driverReasons()).put("accepted_passengers", accepted).put("pending_passengers", pending);
            JSONObject action = actionable(ride);
            if (action != null) {
                row.put("actionable", action);
            }
            rows.put(row);
        }
        return StubServer.Reply.ok(response.put("rides", rows));
    }

    /** A passenger of a leg as the driver's list shows it. */
    static JSONObject passengerJson(Store store, String userId, JSONObject leg) throws Exception {
        JSONObject user = RideApi.userJson(store, userId);
        JSONObject json = new JSONObject().put("id", userId).put("name", user.optString("name")).put("image", user.optString("image", ""))
                .put("rating", (int) Math.round(user.optDouble("rating", 0))).put("phone_number", user.optString("phone_number", ""));
        if (leg != null) {
            json.put("source", RideApi.place(store, leg.optString("source_id")).optString("name"))
                    .put("destination", RideApi.place(store, leg.optString("destination_id")).optString("name"));
        }
        return json;
    }

    /** The user's bookings, one row per order. */
    static StubServer.Reply ridesAsPassenger(Call call) throws Exception {
        String userId = call.user().getString("id");
        Store store = call.store;
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : store.table("orders").values()) {
            JSONObject leg = store.get("ride_legs", order.optString("ride_leg_id"));
            if (userId.equals(order.optString("user_id")) && "ride".equals(order.optString("kind", "ride")) && leg != null
                    && rideOfLeg(store, leg) != null && ("confirmed".equals(order.optString("status")) || "cancelled".equals(order.optString("status")))) {
                orders.add(order);
            }
        }
        orders.sort(byTime(order -> rideOfLeg(store, store.get("ride_legs", order.optString("ride_leg_id")))));
        JSONObject response = pageOf(call, orders, "v1_1/rides/my_rides_as_passenger");
        JSONArray rows = new JSONArray();
        for (JSONObject order : orders) {
            JSONObject leg = store.get("ride_legs", order.optString("ride_leg_id"));
            JSONObject ride = rideOfLeg(store, leg);
            boolean orderCancelled = "cancelled".equals(order.optString("status"));
            int total = order.optInt("total_amount");
            rows.put(new JSONObject().put("ride_leg", legJson(store, leg)).put("driver", RideApi.userJson(store, leg.optString("driver_id")))
                    .put("status", orderCancelled ? "Cancelled" : statusText(ride)).put("tense", orderCancelled ? "past" : tense(ride))
                    .put("cancelable", !orderCancelled && changeable(ride)).put("is_order_cancelled", orderCancelled)
                    .put("order_id", order.getString("id")).put("booking_status", order.optString("status"))
                    .put("order_total_amount", total).put("order_paid_amount", order.optInt("paid_amount"))
                    .put("order_discounted_amount", total - order.optInt("discount_amount")).put("is_strikethrough", order.optInt("discount_amount") > 0)
                    .put("payment_mode", order.optString("payment_mode")).put("booked_seat_count", remainingSeats(order))
                    .put("is_partially_cancellable", remainingSeats(order) > 1).put("background_image", "")
                    .put("cancellation_reasons", passengerReasons()));
        }
        return StubServer.Reply.ok(response.put("rides", rows));
    }

    static JSONObject passengerReasons() throws Exception {
        return reasons("Why do you cancel?", "plan_changed", "My plans changed", "found_other", "I found another ryde", "other", "Other");
    }

    // ---------------------------------------------------------------- details

    /** One offered ride leg: status, earnings, requests and the passengers who booked. */
    static StubServer.Reply rideDetail(Call call) throws Exception {
        String userId = call.user().getString("id");
        Store store = call.store;
        JSONObject leg = RideApi.leg(store, call.var("id"));
        JSONObject ride = rideOfLeg(store, leg);
        if (ride == null || !userId.equals(ride.optString("driver_id"))) {
            throw new ApiError(403, "403", "Only the driver sees these details.");
        }
        JSONObject json = legJson(store, leg);
        int earned = 0;
        JSONArray passengers = new JSONArray();
        for (JSONObject order : bookingsOf(store, ride)) {
            earned += amountOf(order);
            JSONObject bookedLeg = store.get("ride_legs", order.optString("ride_leg_id"));
            JSONObject user = RideApi.userJson(store, order.optString("user_id"))
                    .put("ride_leg_passenger_id", passengerRow(store, order).getString("id")).put("payment_mode", order.optString("payment_mode"));
            passengers.put(new JSONObject().put("passenger_user", user)
                    .put("order_info", new JSONObject().put("amount", String.valueOf(amountOf(order)))
                            .put("booked_seat_count", String.valueOf(remainingSeats(order))).put("payment_mode", order.optString("payment_mode")))
                    .put("source_destination_info", new JSONObject()
                            .put("source_variant", RideApi.variant(RideApi.place(store, bookedLeg.optString("source_id"))))
                            .put("destination_variant", RideApi.variant(RideApi.place(store, bookedLeg.optString("destination_id"))))));
        }
        JSONObject detail = new JSONObject().put("ride_status", status(statusText(ride))).put("ride", json)
                .put("ride_earned_details", new JSONObject()
                        .put("seat_info", new JSONObject().put("title", "Seats booked").put("value", json.optInt("booked_seats") + " of " + json.optInt("total_seats")))
                        .put("amount_info", new JSONObject().put("title", "You earn").put("value", "\u20b9" + earned)))
                .put("background_image", "");
        if (changeable(ride)) {
            detail.put("cancellation_reasons", driverReasons());
        }
        JSONObject action = actionable(ride);
        if (action != null) {
            detail.put("actionable", action);
        }
        JSONObject response = new JSONObject().put("ride_detail", detail);
        int pending = requestsOf(store, ride, "pending").size();
        if (pending > 0) {
            response.put("pending_requests", new JSONObject().put("key", "pending").put("title", pending + (pending == 1 ? " pending request" : " pending requests"))
                    .put("subtitle", "Answer them in Booking Requests"));
        }
        if (passengers.length() > 0) {
            response.put("confirmed_bookings", new JSONObject().put("title", "Co-travellers").put("passengers", passengers));
        } else if (pending == 0) {
            response.put("no_cotraveler", new JSONObject().put("key", "none").put("title", "No bookings yet")
                    .put("subtitle", "Passengers who book this ryde appear here"));
        }
        return StubServer.Reply.ok(response);
    }

    /** One booking: its status, the leg and driver, the seats and amount, and any cancellation. */
    static StubServer.Reply bookingDetail(Call call) throws Exception {
        Store store = call.store;
        JSONObject order = ownOrder(call);
        JSONObject leg = RideApi.leg(store, order.optString("ride_leg_id"));
        JSONObject ride = rideOfLeg(store, leg);
        boolean orderCancelled = "cancelled".equals(order.optString("status"));
        String text = orderCancelled ? "Cancelled" : ride == null ? "Upcoming" : statusText(ride);
        JSONObject details = new JSONObject().put("order_status", status(text)).put("ride_leg", legJson(store, leg))
                .put("driver", RideApi.userJson(store, leg.optString("driver_id")))
                .put("order_info", new JSONObject().put("seat_info", new JSONObject().put("title", "Seats").put("value", String.valueOf(remainingSeats(order))))
                        .put("amount_info", new JSONObject().put("title", "Amount").put("value", "\u20b9" + amountOf(order))))
                .put("cancelable", !orderCancelled && ride != null && changeable(ride)).put("is_partially_cancellable", remainingSeats(order) > 1)
                .put("background_image", "");
        JSONArray cancelledSeats = order.optJSONArray("cancelled_seat_ids");
        JSONObject response = new JSONObject().put("order_status", text).put("reference_number", order.optString("reference_number", "RY" + order.optString("id")));
        if (cancelledSeats != null && cancelledSeats.length() > 0) {
            int refund = order.optInt("refund_amount");
            details.put("order_cancellation_info", new JSONObject()
                    .put("cancelled_seat_info", new JSONObject().put("title", "Seats cancelled").put("value", String.valueOf(cancelledSeats.length())))
                    .put("refund_info", new JSONObject().put("title", "Refund").put("refund_amount", refund)
                            .put("is_cod", "cash".equals(order.optString("payment_mode")))));
            response.put("refund_title", "Refund").put("refund_amount", String.valueOf(refund));
        }
        return StubServer.Reply.ok(response.put("order", details));
    }

    static JSONObject ownOrder(Call call) throws Exception {
        JSONObject order = call.store.get("orders", call.var("id"));
        if (order == null || !call.user().getString("id").equals(order.optString("user_id")) || !"ride".equals(order.optString("kind", "ride"))) {
            throw new ApiError(404, "404", "No such booking.");
        }
        return order;
    }

    // ---------------------------------------------------------------- driver: cancel, start, end

    /**
     * Cancels a ride (by any of its legs or its own id), with its bookings refunded and its requests
     * dropped; with cancel_repeat_rides, also its repeats that have not started.
     */
    static StubServer.Reply cancelRide(Call call) throws Exception {
        Store store = call.store;
        String userId = call.user().getString("id");
        JSONObject leg = store.get("ride_legs", call.var("id"));
        JSONObject ride = leg != null ? rideOfLeg(store, leg) : store.get("rides", call.var("id"));
        if (ride == null || !userId.equals(ride.optString("driver_id"))) {
            throw new ApiError(404, "404", "This ryde is not yours.");
        }
        JSONObject body = call.json();
        if (body.optString("cancellation_reason_klass").isEmpty()) {
            throw ApiError.bad("Please choose a reason");
        }
        if (!changeable(ride)) {
            throw ApiError.bad("This ryde can no longer be cancelled.");
        }
        List<JSONObject> rides = new ArrayList<>();
        rides.add(ride);
        if (body.optBoolean("cancel_repeat_rides") && ride.has("repeat_group")) {
            for (JSONObject other : store.table("rides").values()) {
                if (other != ride && ride.optString("repeat_group").equals(other.optString("repeat_group")) && changeable(other)) {
                    rides.add(other);
                }
            }
        }
        String reason = body.optString("cancellation_reason_klass") + (body.optString("other_reason").isEmpty() ? "" : ": " + body.optString("other_reason"));
        for (JSONObject each : rides) {
            each.put("status", "cancelled").put("cancel_reason", reason);
            for (JSONObject eachLeg : legsOf(store, each)) {
                eachLeg.put("status", "cancelled");
            }
            for (JSONObject order : bookingsOf(store, each)) {
                int paid = "cash".equals(order.optString("payment_mode")) ? 0 : order.optInt("paid_amount");
                order.put("status", "cancelled").put("refund_amount", paid);
                if (paid > 0) {
                    WalletApi.move(store, order.optString("user_id"), paid, "Refund: ryde cancelled by the driver");
                }
            }
            for (JSONObject request : store.table("seat_requests").values()) {
                if (each.optString("id").equals(request.optString("ride_id")) && ("pending".equals(request.optString("status")) || "accepted".equals(request.optString("status")))) {
                    request.put("status", "cancelled");
                }
            }
        }
        return StubServer.Reply.ok(new JSONObject().put("ride_id", ride.getString("id")).put("cancelled_rides", rides.size()).put("status", "cancelled"));
    }

    /** Starts (from two hours before its start) or ends (once started) the ride the track id is. */
    static StubServer.Reply track(Call call, boolean start) throws Exception {
        JSONObject ride = call.store.get("rides", call.var("id"));
        if (ride == null || !call.user().getString("id").equals(ride.optString("driver_id"))) {
            throw new ApiError(404, "404", "This ryde is not yours.");
        }
        if (cancelled(ride)) {
            throw ApiError.bad("This ryde is cancelled.");
        }
        JSONObject body = call.json();
        if (start) {
            if (ride.has("track_state")) {
                throw ApiError.bad("This ryde has already started.");
            }
            if (LocalDateTime.now().isBefore(RideApi.startTime(ride).minusHours(START_WINDOW))) {
                throw ApiError.bad("You can start this ryde from " + START_WINDOW + " hours before its time.");
            }
            ride.put("track_state", "started").put("started_at", System.currentTimeMillis());
        } else {
            if (!"started".equals(ride.optString("track_state"))) {
                throw ApiError.bad("This ryde has not started yet.");
            }
            ride.put("track_state", "ended").put("ended_at", System.currentTimeMillis());
        }
        ride.put("latitude", body.optString("latitude")).put("longitude", body.optString("longitude"));
        return StubServer.Reply.ok(new JSONObject().put("ride_state", start ? "PENDING_END" : "ENDED")
                .put("latitude", body.optString("latitude")).put("longitude", body.optString("longitude"))
                .put("start_time", RideApi.rideTime(RideApi.startTime(ride))).put("status", ride.getString("track_state"))
                .put("next_pickup_message", start ? "Pick up your passengers on the way" : "").put("next_pickup_distance", "")
                .put("is_ride_cancelable", false));
    }

    /** A passenger boards once the ride has started, and gets off once on board. */
    static StubServer.Reply board(Call call, boolean boarding) throws Exception {
        JSONObject row = call.store.get("ride_leg_passengers", call.var("id"));
        if (row == null) {
            throw new ApiError(404, "404", "No such passenger.");
        }
        JSONObject ride = call.store.get("rides", row.optString("ride_id"));
        if (boarding) {
            if (ride == null || !"started".equals(ride.optString("track_state"))) {
                throw ApiError.bad("The ryde has not started yet.");
            }
            row.put("state", "boarded");
        } else {
            if (!"boarded".equals(row.optString("state"))) {
                throw ApiError.bad("The passenger has not boarded.");
            }
            row.put("state", "alighted");
        }
        return StubServer.Reply.ok(new JSONObject().put("ride_leg_passenger_id", row.getString("id")).put("status", row.getString("state")));
    }

    // ---------------------------------------------------------------- passenger: cancel seats

    /** The seat map of the booking's leg, two a row with the driver at the front right; the booking's seats are picked from. */
    static StubServer.Reply cancellationInfo(Call call) throws Exception {
        Store store = call.store;
        JSONObject order = ownOrder(call);
        JSONObject leg = RideApi.leg(store, order.optString("ride_leg_id"));
        List<String> free = RideApi.freeSeatIds(store, leg);
        List<Object> mine = RideApi.list(order.optJSONArray("selected_ride_seat_ids"));
        JSONObject user = store.get("users", order.optString("user_id"));
        JSONArray rows = new JSONArray();
        JSONArray row = new JSONArray();
        int seats = RideApi.seats(store, leg);
        int cell = 0;
        for (int n = 1; n <= seats; n++) {
            String seatId = leg.optString("ride_id") + "_s" + n;
            JSONObject seat = new JSONObject().put("row", cell / 2).put("column", cell % 2).put("seat_angle", 0)
                    .put("ride_seat_id", seatId).put("seat_id", seatId).put("ride_leg_seat_id", leg.getString("id") + "_s" + n)
                    .put("ride_leg_id", leg.getString("id")).put("product_type_id", "seat")
                    .put("status", free.contains(seatId) ? "available" : "booked");
            if (mine.contains(seatId) && user != null) {
                seat.put("passenger_id", user.getString("id")).put("passenger_name", user.optString("first_name", user.optString("name")))
                        .put("passenger_image", user.optString("image", ""));
            }
            row.put(seat);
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
            rows.put(row.put(new JSONObject().put("row", cell / 2).put("column", 1).put("status", "empty").put("seat_angle", 0)));
        }
        return StubServer.Reply.ok(new JSONObject().put("title", "Cancel seats").put("subtitle", "Pick the seats you want to cancel")
                .put("value", rows).put("order_seat_ids", new JSONArray(mine)));
    }

    /** The ride seat ids the body names (leg seat ids "legId_sN" or ride seat ids), else all of the booking's. */
    static List<String> seatsToCancel(JSONObject order, JSONObject leg, JSONArray named) throws Exception {
        List<Object> mine = RideApi.list(order.optJSONArray("selected_ride_seat_ids"));
        List<String> seats = new ArrayList<>();
        if (named == null || named.length() == 0) {
            for (Object id : mine) {
                seats.add(String.valueOf(id));
            }
            return seats;
        }
        for (int i = 0; i < named.length(); i++) {
            String id = named.getString(i);
            String seatId = id.startsWith(leg.getString("id") + "_s") ? leg.optString("ride_id") + id.substring(leg.getString("id").length()) : id;
            if (!mine.contains(seatId)) {
                throw ApiError.bad("Seat " + id + " is not part of this booking.");
            }
            if (!seats.contains(seatId)) {
                seats.add(seatId);
            }
        }
        return seats;
    }

    /** The refund for cancelling seats: their share of what was paid, half of it within two hours of the start, none for cash. */
    static int[] refund(Store store, JSONObject order, JSONObject leg, int count) {
        int seatsBought = order.optInt("seat_count", Math.max(1, remainingSeats(order)));
        int paid = "cash".equals(order.optString("payment_mode")) ? 0 : order.optInt("paid_amount");
        int share = paid * count / Math.max(1, seatsBought);
        int charge = RideApi.startTime(leg).minusHours(2).isBefore(LocalDateTime.now()) ? share / 2 : 0;
        return new int[]{share, charge, share - charge};
    }

    static StubServer.Reply confirmCancellation(Call call) throws Exception {
        Store store = call.store;
        JSONObject order = ownOrder(call);
        JSONObject leg = RideApi.leg(store, order.optString("ride_leg_id"));
        if (!"confirmed".equals(order.optString("status"))) {
            throw ApiError.bad("This booking is already cancelled.");
        }
        List<String> seats = seatsToCancel(order, leg, call.json().optJSONArray("cancellable_seat_ids"));
        int[] money = refund(store, order, leg, seats.size());
        JSONArray lines = new JSONArray().put(new JSONObject().put("title", "Paid for " + seats.size() + (seats.size() == 1 ? " seat" : " seats"))
                .put("value", "\u20b9" + money[0]));
        if (money[1] > 0) {
            lines.put(new JSONObject().put("title", "Cancellation charge").put("subtitle", "Within 2 hours of the start")
                    .put("value", "- \u20b9" + money[1]).put("color", "#E53935"));
        }
        lines.put(new JSONObject().put("title", "Refund").put("value", "\u20b9" + money[2]).put("klass", "total"));
        JSONObject breakup = new JSONObject().put("title", "Refund breakup").put("values", lines);
        return StubServer.Reply.ok(new JSONObject().put("title", "Cancel booking").put("subtitle", "Booking " + order.optString("reference_number", "RY" + order.optString("id")))
                .put("seats_to_be_cancelled", new JSONObject().put("title", "Seats to cancel").put("num_seats", String.valueOf(seats.size())))
                .put("refund_info", new JSONObject().put("title", "cash".equals(order.optString("payment_mode")) ? "Paid in cash: nothing to refund" : "You get back")
                        .put("num_seats", String.valueOf(seats.size())).put("refund_amount", String.valueOf(money[2])).put("refund_breakup", breakup))
                .put("cancellation_reasons", passengerReasons()));
    }

    /** Cancels the seats named (or all of them) with a reason; only those seats are refunded, to the wallet. */
    static StubServer.Reply cancelSeats(Call call) throws Exception {
        Store store = call.store;
        JSONObject order = ownOrder(call);
        JSONObject leg = RideApi.leg(store, order.optString("ride_leg_id"));
        JSONObject body = call.json();
        if (!"confirmed".equals(order.optString("status"))) {
            throw ApiError.bad("This booking is already cancelled.");
        }
        JSONObject ride = rideOfLeg(store, leg);
        if (ride != null && !changeable(ride)) {
            throw ApiError.bad("This ryde has started, so seats can't be cancelled.");
        }
        String klass = body.optString("cancellation_reason_klass");
        if (klass.isEmpty() || ("other".equals(klass) && body.optString("other_reason").trim().isEmpty())) {
            throw ApiError.bad("Mention the reason of cancellation");
        }
        List<String> seats = seatsToCancel(order, leg, body.optJSONArray("cancellable_seat_ids"));
        int[] money = refund(store, order, leg, seats.size());
        JSONArray kept = new JSONArray();
        for (Object id : RideApi.list(order.optJSONArray("selected_ride_seat_ids"))) {
            if (!seats.contains(String.valueOf(id))) {
                kept.put(id);
            }
        }
        JSONArray cancelledIds = order.optJSONArray("cancelled_seat_ids") == null ? new JSONArray() : order.getJSONArray("cancelled_seat_ids");
        for (String id : seats) {
            cancelledIds.put(id);
        }
        order.put("selected_ride_seat_ids", kept).put("cancelled_seat_ids", cancelledIds).put("refund_amount", order.optInt("refund_amount") + money[2])
                .put("cancellation_reason", klass + (body.optString("other_reason").isEmpty() ? "" : ": " + body.optString("other_reason")));
        if (kept.length() == 0) {
            order.put("status", "cancelled");
        }
        if (money[2] > 0) {
            WalletApi.move(store, order.optString("user_id"), money[2], "Refund for " + seats.size() + (seats.size() == 1 ? " cancelled seat" : " cancelled seats"));
        }
        return StubServer.Reply.ok(new JSONObject().put("order_id", order.getString("id")).put("cancelled_seats", seats.size())
                .put("refund_amount", money[2]).put("status", order.getString("status")));
    }

    // ---------------------------------------------------------------- booking requests

    /** The requests the user sent (as passenger) or received (as driver), newest first, a page at a time. */
    static StubServer.Reply dialogs(Call call, boolean asDriver) throws Exception {
        String userId = call.user().getString("id");
        Store store = call.store;
        List<JSONObject> requests = new ArrayList<>();
        for (JSONObject request : store.table("seat_requests").values()) {
            if (userId.equals(request.optString(asDriver ? "driver_id" : "user_id")) && store.get("ride_legs", request.optString("ride_leg_id")) != null) {
                requests.add(0, request);
            }
        }
        int total = requests.size();
        JSONObject response = pageOf(call, requests, "v1_1/users/chat/dialog/" + (asDriver ? "show_as_driver" : "show_as_passenger"));
        JSONArray dialogs = new JSONArray();
        for (JSONObject request : requests) {
            dialogs.put(dialogJson(store, request, asDriver));
        }
        return StubServer.Reply.ok(response.put("dialogs", dialogs).put("total_results", total));
    }

    /**
     * A booking request as a chat dialog (the form chat.JsonChatDetailParser reads): the other
     * party, the leg, and what the viewer may do: accept or reject a pending request (driver),
     * cancel it or pay once accepted (passenger); otherwise its status.
     */
    public static JSONObject dialogJson(Store store, JSONObject request, boolean asDriver) throws Exception {
        JSONObject leg = store.get("ride_legs", request.optString("ride_leg_id"));
        JSONObject json = RideApi.legJson(store, leg);
        String otherId = asDriver ? request.optString("user_id") : request.optString("driver_id");
        JSONObject other = RideApi.userJson(store, otherId);
        String status = request.optString("status");
        boolean paid = booked(store, request.optString("user_id"), leg.optString("id"));
        boolean canCall = "accepted".equals(status) || paid;
        JSONObject user = new JSONObject().put("user_id", otherId).put("name", other.optString("name")).put("first_name", other.optString("first_name"))
                .put("image", other.optString("image", "")).put("image_medium", other.optString("image", "")).put("klass", "chatter")
                .put("rating", (int) Math.round(other.optDouble("rating", 0))).put("phone_number", other.optString("phone_number", ""))
                .put("age", other.has("age") ? String.valueOf(other.optInt("age")) : "").put("gender", other.optString("gender"))
                .put("occupation", other.optString("occupation", ""));
        String klass;
        JSONArray actionables = new JSONArray();
        String statusText;
        if ("pending".equals(status) && asDriver) {
            klass = "accept_reject";
            actionables.put("REJECT").put("ACCEPT");
            statusText = "Waiting for you";
        } else if ("pending".equals(status)) {
            klass = "cancel_request";
            actionables.put("CANCEL REQUEST");
            statusText = "Waiting for the driver";
        } else if ("accepted".equals(status) && !paid && !asDriver) {
            klass = "pay_now";
            actionables.put("PAY NOW").put("CANCEL");
            statusText = "Accepted";
        } else {
            klass = "other";
            statusText = paid ? "Booked" : "accepted".equals(status) ? "Accepted" : "rejected".equals(status) ? "Rejected" : "Cancelled";
        }
        JSONObject detail = new JSONObject().put("user", user).put("actionables", actionables)
                .put("ride_leg", new JSONObject().put("id", leg.getString("id")).put("source", json.optString("source"))
                        .put("destination", json.optString("destination")).put("source_variant", json.get("source_variant"))
                        .put("destination_variant", json.get("destination_variant")).put("start_time", json.get("start_time"))
                        .put("price", json.optInt("price")).put("distance", json.optDouble("distance")))
                .put("meta", new JSONObject().put("ride_leg_seat_request_id", request.getString("id")).put("product_type_name", "seat"))
                .put("request_status", status).put("current_ryde_status", new JSONObject().put("display_text", statusText))
                .put("is_calling_enabled", canCall).put("booked_seat_count", request.optInt("seats", 1));
        if (!canCall) {
            detail.put("call_disabled_reason", asDriver ? "Call is only allowed once you accept the booking request"
                    : "Call is only allowed once booking request is accepted");
        }
        JSONObject dialog = new JSONObject().put("id", "dialog_" + request.getString("id"))
                .put("participants", new JSONArray().put(user))
                .put("action_header", new JSONObject().put("klass", klass).put("title", statusText).put("detail", detail))
                .put("incoming", asDriver).put("seat_count", request.optInt("seats", 1));
        if (asDriver) {
            dialog.put("rejection_reasons", reasons("Why do you reject this request?", "seats_full", "My car is full",
                    "route_changed", "My route changed", "other", "Other"));
        }
        return dialog;
    }

    /** The driver accepts a pending request if its seats are still free (they are then held), or rejects it (with the reason, when one is given). */
    static StubServer.Reply answerRequest(Call call, boolean accept) throws Exception {
        Store store = call.store;
        JSONObject request = store.get("seat_requests", call.var("id"));
        if (request == null || !call.user().getString("id").equals(request.optString("driver_id"))) {
            throw new ApiError(404, "404", "This request is not for your ryde.");
        }
        if (!"pending".equals(request.optString("status"))) {
            throw ApiError.bad("This request is already " + request.optString("status") + ".");
        }
        JSONObject leg = RideApi.leg(store, request.optString("ride_leg_id"));
        JSONObject body = call.json();
        if (accept) {
            int free = RideApi.freeSeats(store, leg) - heldSeats(store, leg, request.getString("id"));
            if (request.optInt("seats", 1) > free) {
                throw ApiError.bad("Only " + Math.max(0, free) + (free == 1 ? " seat is" : " seats are") + " free on this ryde.");
            }
            request.put("status", "accepted").put("accepted_at", System.currentTimeMillis());
        } else {
            // A notification's Reject sends no reason; the app's own screens ask for one first.
            request.put("status", "rejected").put("rejection_klass", body.optString("cancellation_reason_klass"))
                    .put("rejection_reason", body.optString("other_reason", ""));
        }
        StubServer.log("seat request " + request.getString("id") + " " + request.getString("status") + " by driver " + request.optString("driver_id"));
        return StubServer.Reply.ok(new JSONObject().put("ride_leg_seat_request_id", request.getString("id")).put("status", request.getString("status")));
    }
}
