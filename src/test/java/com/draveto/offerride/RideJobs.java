/*
 * Shared test steps of two kinds: UI steps drive the stub device and settle after each tap, while
 * server jobs call the stub server's HTTP API as a given user through api and read the resulting
 * rows back from its store. The jobs chain together: car yields a user vehicle id for publish,
 * publish yields a ride whose parentLeg can be booked with book, and request adds a seat request.
 * Each job throws IllegalStateException when the server answers with an error or the expected row
 * is missing.
 */
package com.draveto.offerride;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubdevice.Device;
import stubserver.StubServer;

/** Steps the offer-ride, my-rides and booking-request tests share. */
public final class RideJobs {

    private RideJobs() {
    }

    public static void tap(Device device, String what) {
        // Settling after every tap lets the next step see the screen the tap produced.
        device.tap(what);
        device.settle();
    }

    /** A place picked in AutoSuggestActivity: the field tapped, a few letters typed, the suggestion tapped. */
    public static void place(Device device, String field, String name) {
        tap(device, field);
        // Only the first four letters are typed, so a name needs at least four characters; the
        // full name is then tapped among the suggestions.
        device.type("searchInput", name.substring(0, 4));
        device.waitQuiet(800, 15000);
        tap(device, name);
        device.waitQuiet(800, 15000);
    }

    /** A day picked in the calendar dialog (moving to its month first). */
    public static void day(Device device, Calendar day) {
        // Only the month is compared with today's, and one ">" moves the calendar one month on, so
        // days as far as the next month can be picked.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            tap(device, ">");
        }
        tap(device, String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
    }

    public static Calendar daysAhead(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    /** Whether the screen (its dialogs included) shows that text, on screen or further down. */
    public static boolean shows(Device device, String text) {
        // Every window is searched, so dialogs and menus above the activity count too.
        for (View root : device.windows()) {
            if (shows(root, text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        // A view that is not shown rules out its whole subtree; a TextView matches on a substring,
        // and groups are searched depth first.
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A call to the server as a user, as that user's own phone makes it (the state other jobs leave). */
    public static JSONObject api(StubServer server, String userId, String method, String path, JSONObject body) throws Exception {
        // Paths starting with "/" hang off the server root and others go under /api/apps/, then
        // the user's token follows "&" or "?": "v1_2/rides" becomes base +
        // "/api/apps/v1_2/rides?access_token=" plus the token.
        String url = (path.startsWith("/") ? server.base + path : server.base + "/api/apps/" + path)
                + (path.contains("?") ? "&" : "?") + "access_token=" + server.store.issueToken(userId);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Status 400 or above reads the error stream and throws with the path and body; a body not
        // starting with "{" is wrapped as {"page": text}.
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (connection.getResponseCode() >= 400) {
            throw new IllegalStateException(path + ": " + text);
        }
        return text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject().put("page", text);
    }

    /** A user's car of the catalogue model (e.g. "v_creta"); returns its id. */
    public static String car(StubServer server, String userId, String model, String number) throws Exception {
        api(server, userId, "POST", "v1/users/" + userId + "/user_vehicles",
                new JSONObject().put("vehicle_id", model).put("registration_number", number).put("color", "White"));
        // The first vehicle with that registration number is returned, so each seeded car needs
        // its own number.
        for (JSONObject car : server.store.table("user_vehicles").values()) {
            if (number.equals(car.optString("registration_number"))) {
                return car.getString("id");
            }
        }
        throw new IllegalStateException("no car " + number);
    }

    /** A seat booked and paid in cash by a passenger on a ride leg, as the booking job leaves it; returns the order. */
    public static JSONObject book(StubServer server, String userId, String legId, int seats) throws Exception {
        JSONObject detail = api(server, userId, "POST", "v1_4/ride_legs/" + legId + "/booking", new JSONObject().put("seat_count", seats));
        // The cart id is pulled from the response text by pattern, quoted or not: "cart_id":"c1"
        // and "cart_id":42 give c1 and 42.
        Matcher cart = Pattern.compile("\"cart_id\":\"?(\\w+)").matcher(detail.toString());
        if (!cart.find()) {
            throw new IllegalStateException("no cart: " + detail);
        }
        // The order is looked up by cart_id only after the cash payment page for the cart has been
        // opened as the passenger.
        api(server, userId, "GET", "/web/apps/payment/cod?cart_id=" + cart.group(1), null);
        for (JSONObject order : server.store.table("orders").values()) {
            if (cart.group(1).equals(order.optString("cart_id"))) {
                return order;
            }
        }
        throw new IllegalStateException("no order for cart " + cart.group(1));
    }

    /** A passenger's request for seats on a leg; returns the request's id. */
    public static String request(StubServer server, String userId, String legId, int seats) throws Exception {
        return api(server, userId, "POST", "v1_2/ride_leg_seat_request/" + legId + "/create",
                new JSONObject().put("num_seats_requested", seats)).getJSONObject("response").getString("ride_leg_seat_request_id");
    }

    /** The parent leg of a ride (its first point to its last). */
    public static JSONObject parentLeg(StubServer server, String rideId) throws Exception {
        // The parent leg runs from the ride's first point to its last; null comes back when the
        // store has no such leg.
        JSONObject ride = server.store.get("rides", rideId);
        String first = ride.getJSONArray("points").getString(0);
        String last = ride.getJSONArray("points").getString(ride.getJSONArray("points").length() - 1);
        for (JSONObject leg : server.store.table("ride_legs").values()) {
            if (ride.getString("id").equals(leg.optString("ride_id")) && first.equals(leg.optString("source_id"))
                    && last.equals(leg.optString("destination_id"))) {
                return leg;
            }
        }
        return null;
    }

    /** A ride the driver published (instant booking off), 100 a seat a leg; returns the ride. */
    public static JSONObject publish(StubServer server, String driverId, String carId, String start, String... points) throws Exception {
        return publish(server, driverId, carId, start, new JSONObject(), points);
    }

    /** The same with more keys of the publish body (e.g. is_repeat and repeat_cycle). */
    public static JSONObject publish(StubServer server, String driverId, String carId, String start, JSONObject more, String... points) throws Exception {
        org.json.JSONArray stopovers = new org.json.JSONArray();
        org.json.JSONArray prices = new org.json.JSONArray();
        // n points give n-1 prices of 100, one per consecutive pair, and points 1 to n-2 as
        // stopovers; three points give one stopover and two prices.
        for (int i = 0; i < points.length - 1; i++) {
            if (i > 0) {
                stopovers.put(new JSONObject().put("id", points[i]));
            }
            prices.put(new JSONObject().put("source", points[i]).put("destination", points[i + 1]).put("price", 100));
        }
        // ":00" turns inMinutes's yyyy-MM-dd HH:mm into a time with seconds; approval of requests
        // defaults to off.
        JSONObject body = new JSONObject().put("start_time", start + ":00").put("source", new JSONObject().put("id", points[0]))
                .put("destination", new JSONObject().put("id", points[points.length - 1])).put("stopover_points", stopovers)
                .put("amount_breakup", prices).put("user_vehicle_id", carId).put("is_return", false)
                .put("preferences", new JSONObject().put("auto_approve_request", false));
        // Keys of more are copied last and replace defaults, which is how callers pass preferences
        // with auto_approve_request true.
        for (java.util.Iterator<String> keys = more.keys(); keys.hasNext(); ) {
            String key = keys.next();
            body.put(key, more.get(key));
        }
        // The id in the response's ride object is looked up in ride_legs, and the ride is fetched
        // through that leg's ride_id.
        String legId = api(server, driverId, "POST", "v1_2/rides", body).getJSONObject("response").getJSONObject("ride").getString("id");
        return server.store.get("rides", server.store.get("ride_legs", legId).getString("ride_id"));
    }

    /** "yyyy-MM-dd HH:mm" of a time some minutes from now, as rides store their start. */
    public static String inMinutes(int minutes) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        return String.format(Locale.ENGLISH, "%tY-%<tm-%<td %<tH:%<tM", at);
    }
}
