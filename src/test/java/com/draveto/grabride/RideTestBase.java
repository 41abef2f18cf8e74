/*
 * Shared steps for the ride tests. They go from the launcher to home and the Find tab, fill route
 * and day, seed rides and bookings in the test server's store, and read text from the top
 * activity. Every day helper derives from at, so a strip cell and a yyyy-MM-dd date with the same
 * offset name the same calendar day. Callers go home, then findTab, then route, as searchFromHome
 * does, and seed with offer or booked before opening the screens that load the data.
 */
package com.draveto.grabride;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draveto.AppTest;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.home.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubdevice.Device;

/** What the find-ride and ride-detail tests share: the app from its start to the Find tab, a search, rides. */
public abstract class RideTestBase extends AppTest {

    /** The app from its launcher to home: anonymously through Skip (userId null), else signed in. */
    protected void home(String userId) throws Exception {
        if (userId != null) {
            // Sign-in and setAllowedToGoHome come before device.launch, so the app starts in the
            // signed-in state.
            signIn(userId);
            StorageManager.setAllowedToGoHome(true);
        }
        device.launch();
        device.waitQuiet();
        if (userId == null) {
            device.run("tap Skip");
            device.waitQuiet();
        }
        // Up to three back presses put away coach marks and popups. If home is still not on top,
        // the assertion fails the test.
        for (int i = 0; i < 3 && !(device.top() instanceof HomeActivity); i++) {
            device.back(); // the coach marks and the home's popup
            device.waitQuiet();
        }
        assertTrue(device.top() instanceof HomeActivity);
    }

    /** Home's Find tab; its coach marks, the first time, are closed. */
    protected void findTab() throws Exception {
        device.run("tap FIND RYDE");
        // Coach marks show only on the first visit, so closing them is optional.
        if (device.top() instanceof FindRideCoachMarksActivity) {
            device.run("tap GOT IT");
        }
    }

    /** From and to through the place suggestions: a query typed, then the suggestion with that name. */
    protected void route(String fromQuery, String from, String toQuery, String to) throws Exception {
        device.run("tap sourceField");
        device.run("type searchInput " + fromQuery);
        // The wait lets the place suggestions arrive before the tap. The tapped text must be the
        // suggestion's visible name, not the query.
        device.waitQuiet(800, 10000);
        device.run("tap " + from);
        device.run("tap destinationField");
        device.run("type searchInput " + toQuery);
        device.waitQuiet(800, 10000);
        device.run("tap " + to);
    }

    /** The Find tab's search from the app's start: route, the day strip's day (days from today), search. */
    protected void searchFromHome(String userId, String fromQuery, String from, String toQuery, String to, int days) throws Exception {
        home(userId);
        findTab();
        route(fromQuery, from, toQuery, to);
        device.run("tap " + day(days));
        device.run("tap searchButton");
        device.waitQuiet(800, 15000);
    }

    /** A day cell's text on the day strips, days from today ("WED\n16"). */
    protected static String day(int days) {
        // Example: an offset that lands on Wednesday the 16th gives "WED\n16". The weekday is
        // upper-cased in the English locale to match the strip's cells.
        return new SimpleDateFormat("EEE", Locale.ENGLISH).format(at(days)).toUpperCase(Locale.ENGLISH)
                + "\n" + new SimpleDateFormat("dd", Locale.ENGLISH).format(at(days));
    }

    /** The yyyy-MM-dd date, days from today. */
    protected static String date(int days) {
        // Uses the app's own formatter, so the date matches the format the app sends to the
        // server.
        return Utils.getFormattedDate(at(days));
    }

    private static java.util.Date at(int days) {
        // Now plus days, keeping the current time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /** A ride of one leg offered by a seed driver: "+Nd HH:mm" start, seats, price per seat, instant booking or not. */
    protected JSONObject offer(String id, String driverId, String from, String to, String start, int seats, int price, boolean instant) throws Exception {
        // Writes a ride r_<id> and its single leg rl_<id> with the same driver, seats and start
        // text, with the vehicle fixed to v_i20. For example, id "90" gives r_90 and rl_90. The
        // stored leg is returned.
        server.store.put("rides", new JSONObject().put("id", "r_" + id).put("driver_id", driverId).put("vehicle_id", "v_i20")
                .put("seats", seats).put("points", new JSONArray().put(from).put(to)).put("start_time", start)
                .put("auto_approval", instant).put("status", "active"));
        return server.store.put("ride_legs", new JSONObject().put("id", "rl_" + id).put("ride_id", "r_" + id).put("driver_id", driverId)
                .put("source_id", from).put("destination_id", to).put("start_time", start).put("seats", seats).put("price", price)
                .put("vehicle_id", "v_i20").put("status", "active"));
    }

    /** A confirmed booking of ride seats ("r_5_s1"...) on a leg, as a paid order leaves it. */
    protected void booked(String userId, String legId, String... seatIds) throws Exception {
        // No id is set. seat_count is the number of seat ids given, and the order is stored as
        // confirmed with cod payment.
        server.store.put("orders", new JSONObject().put("kind", "ride").put("user_id", userId).put("ride_leg_id", legId)
                .put("selected_ride_seat_ids", new JSONArray(seatIds)).put("seat_count", seatIds.length)
                .put("payment_mode", "cod").put("status", "confirmed"));
    }

    /** A screen opened as a notification or deep link with that data opens it (the app's own intent). */
    protected void open(String data) throws Exception {
        // Builds the intent with the app's own routing, using "push" as the source. NEW_TASK is
        // added because the start comes from outside an activity.
        Intent intent = Utils.prepareIntentForActivity(Device.context(), null, data, "push");
        device.start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.waitQuiet(800, 15000);
    }

    protected boolean shows(String text) {
        // Searches the device's text dump of the current screen.
        return device.screen(false).contains(text);
    }

    protected String text(int id) {
        // The view must exist on the top activity and be a TextView, or the cast or call fails.
        return ((TextView) device.top().findViewById(id)).getText().toString();
    }

    protected boolean visible(int id) {
        View view = device.top().findViewById(id);
        // False both when the view is missing and when it is not shown.
        return view != null && view.isShown();
    }

    /** The action bar's subtitle (the listing's count). */
    protected String subtitle() {
        CharSequence subtitle = ((android.support.v7.app.AppCompatActivity) device.top()).getSupportActionBar().getSubtitle();
        // A missing subtitle reads as "", so comparisons never meet null.
        return subtitle == null ? "" : subtitle.toString();
    }
}
