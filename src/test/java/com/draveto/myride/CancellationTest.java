/*
 * Covers cancellations and web pages with help from RideJobs, which seeds cars, rides and bookings
 * straight into the stub server, and PayFlows, which opens home and the side drawer. The driver
 * test publishes a repeating ride for 101, books a seat on it for 102, and cancels from the
 * Offered Rydes row menu, first once and then with all repeats. The passenger test books two seats
 * through the API, pays from the wallet and cancels one seat across the two seat-cancellation
 * screens. Results are read from the rides, orders and wallets tables and from the screens after
 * waitQuiet(800, 15000).
 */
package com.draveto.myride;

import static com.draveto.offerride.RideJobs.api;
import static com.draveto.offerride.RideJobs.book;
import static com.draveto.payment.PayFlows.drawer;
import static com.draveto.payment.PayFlows.launchHome;
import static com.draveto.offerride.RideJobs.shows;
import static com.draveto.offerride.RideJobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.draveto.AppTest;
import com.draveto.offerride.RideJobs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubdevice.Device;

/** Cancelling: a driver's ride (and its repeats), a passenger's seats in two steps; web pages such as the cancellation policy. */
public class CancellationTest extends AppTest {

    /** A driver cancels from the row menu: a reason is needed; a repeated ride can be cancelled with all its repeats. */
    @Test
    public void driverCancelsARideAndItsRepeats() throws Exception {
        signIn("101");
        String car = RideJobs.car(server, "101", "v_creta", "KA01AB1234");
        // The repeat date is five days ahead while the ride leaves four days ahead at 07:00. %<t
        // reuses the one date argument for the month and day.
        String day = String.format(java.util.Locale.ENGLISH, "%tY-%<tm-%<td", RideJobs.daysAhead(5));
        JSONObject ride = RideJobs.publish(server, "101", car, String.format(java.util.Locale.ENGLISH, "%tY-%<tm-%<td 07:00", RideJobs.daysAhead(4)),
                new JSONObject().put("is_repeat", true).put("repeat_cycle", new JSONArray().put(day)), "pl_blr_kor", "pl_blr_ecy");
        // The booking and the later status check use rl_1 and r_1, the leg and ride of the ride
        // just published.
        JSONObject order = book(server, "102", "rl_1", 1);
        myRydes();
        tap(device, "Offered Rydes");
        device.waitQuiet(800, 15000);
        tap(device, "iconMore#1");
        tap(device, "Cancel ryde");
        tap(device, "CANCEL THIS RYDE");
        // Pressing cancel before choosing a reason only shows the warning toast.
        assertEquals(getString(com.draveto.R.string.reject_reason_warning), ShadowToast.getTextOfLatestToast());
        tap(device, "My plans changed");
        tap(device, "CANCEL THIS RYDE");
        device.waitQuiet(800, 15000);
        assertEquals("cancelled", server.store.get("rides", "r_1").getString("status"));
        // Cancelling the ride also cancels the passenger's booking on it.
        assertEquals("its booking is cancelled", "cancelled", server.store.get("orders", order.getString("id")).getString("status"));

        tap(device, "iconMore#1");
        tap(device, "Cancel ryde");
        tap(device, "My car is not available");
        tap(device, "CANCEL ALL");
        device.waitQuiet(800, 15000);
        // Counts the rides whose repeat_group is the published ride's id and whose status is
        // cancelled.
        int cancelled = 0;
        for (JSONObject each : server.store.table("rides").values()) {
            if (ride.getString("id").equals(each.optString("repeat_group")) && "cancelled".equals(each.optString("status"))) {
                cancelled++;
            }
        }
        assertEquals("the ride and its repeat", 2, cancelled);
    }

    /** A passenger cancels one of two paid seats: the seat picked, the refund of that seat only, the booking (and its home card) keeps the other. */
    @Test
    public void partialCancellationRefundsOnlyTheSeatsChosen() throws Exception {
        signIn("102");
        // A linked wallet holding 1000 lets the payment take the fare from it.
        server.store.get("users", "102").put("has_wallet", true);
        server.store.put("wallets", new JSONObject().put("id", "102").put("balance", 1000).put("linked", true));
        JSONObject cart = api(server, "102", "POST", "v1_4/ride_legs/rl_1/booking", new JSONObject().put("seat_count", 2));
        // The cart id is pulled from the reply's JSON text with a regex, whether it is quoted or
        // not.
        Matcher id = Pattern.compile("\"cart_id\":\"?(\\w+)").matcher(cart.toString());
        assertTrue(id.find());
        api(server, "102", "GET", "/web/apps/payment/pay?payment_method_id=pm_wallet&cart_id=" + id.group(1), null);
        // Two seats take 600 from 1000, leaving 400, so a seat costs 300; that is the refund
        // checked later.
        assertEquals(400, server.store.get("wallets", "102").getInt("balance"));
        JSONObject order = null;
        // Keeps the last order whose cart_id matches; order stays null if none does.
        for (JSONObject each : server.store.table("orders").values()) {
            order = id.group(1).equals(each.optString("cart_id")) ? each : order;
        }

        myRydes();
        tap(device, "iconMore");
        tap(device, "Cancel ryde");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof SeatCancellationFirstActivity);
        tap(device, "NEXT");
        assertEquals("Select atleast one seat", ShadowToast.getTextOfLatestToast());
        tap(device, "chooseSeat");
        assertEquals("a free seat is not hers", "Not Your Seat", ShadowToast.getTextOfLatestToast());
        // Tapping the passenger's name selects one of her two seats.
        tap(device, "Ravi");
        assertTrue(shows(device, "1 out of 2 seats selected"));
        tap(device, "NEXT");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof SeatCancellationSecondActivity);
        assertTrue(shows(device, "1 seat"));
        assertTrue(shows(device, "300"));
        tap(device, "reasonSpinner");
        tap(device, "My plans changed");
        tap(device, "CANCEL SEATS");
        device.waitQuiet(800, 15000);

        assertTrue(device.top() instanceof MyRidesActivity);
        // 400 plus one seat's 300 gives 700.
        assertEquals("one seat's fare back", 700, server.store.get("wallets", "102").getInt("balance"));
        // The order is left with one selected seat and stays confirmed.
        assertEquals(1, order.getJSONArray("selected_ride_seat_ids").length());
        assertEquals("confirmed", order.getString("status"));
        assertTrue(shows(device, "1 Seat"));
        tap(device, "MG Road");
        device.waitQuiet(800, 15000);
        // The booking's detail screen shows the cancelled count and the refund, with the rupee
        // icon string before the amount.
        assertTrue(shows(device, "Seats cancelled: 1"));
        assertTrue(shows(device, "Refund: " + getString(com.draveto.R.string.icon_rupee_without_border) + "300"));

        // Home's card of the booking, on the next start, counts the seat still held.
        launchHome(device);
        assertTrue(shows(device, "1 seat"));
        assertFalse(shows(device, "2 seats"));
    }

    /** Web pages: a configured drawer page, the cancellation policy, and a screen opened without a type. */
    @Test
    public void webPagesOpenInTheirScreen() throws Exception {
        signIn("101");
        launchHome(device);
        drawer(device, "Safety tips");
        assertTrue(device.top() instanceof CancellationPolicyActivity);
        assertTrue(device.screen(true).contains("share your ride with a friend"));

        // With screenType set, the title shows and the page comes from a /web/apps/ address.
        device.start(new Intent(Device.context(), CancellationPolicyActivity.class).putExtra("screenType", "cancellationPolicy"));
        device.waitQuiet(800, 15000);
        assertTrue(shows(device, "Cancellation Policy"));
        assertTrue(device.screen(true).contains("/web/apps/"));
        // Without the extra, the screen must still open and stay on top.
        device.start(new Intent(Device.context(), CancellationPolicyActivity.class));
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof CancellationPolicyActivity);
    }

    private void myRydes() {
        // A fixed location is set before home opens, ahead of the drawer's My Rydes.
        device.location(12.9352, 77.6245);
        launchHome(device);
        drawer(device, "My Rydes");
        device.waitQuiet(800, 15000);
    }

    /**
     * Resolves a string resource from the app's context, so assertions follow the app's own text.
     */
    private static String getString(int id) {
        return Device.context().getString(id);
    }
}
