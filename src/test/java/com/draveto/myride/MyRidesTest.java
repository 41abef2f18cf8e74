/*
 * Drives the My Rydes screen as user 102 on the stub device and checks what it lists and opens
 * against the stub server's store. Each test first seeds state over the API with RideJobs: a cash
 * booking on leg rl_1, and in the second test also another user's seat request on rl_2. It then
 * opens the screen through myRydes, which must run after signIn, and walks the Booked tab before
 * switching to Offered Rydes.
 */
package com.draveto.myride;

import static com.draveto.offerride.RideJobs.book;
import static com.draveto.payment.PayFlows.drawer;
import static com.draveto.payment.PayFlows.launchHome;
import static com.draveto.offerride.RideJobs.shows;
import static com.draveto.offerride.RideJobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draveto.AppTest;
import com.draveto.offerride.RideJobs;
import com.draveto.ridedetail.RideDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

/** My Rydes: both tabs and their row menus, and the details of a booking and of an offered ride. */
public class MyRidesTest extends AppTest {

    /** Booked and Offered tabs with each row's menu: the booked ride viewed, the offered ride's edit, cancel and view. */
    @Test
    public void bothTabsListTheRidesWithTheirMenus() throws Exception {
        signIn("102");
        book(server, "102", "rl_1", 2);
        myRydes();
        assertTrue(shows(device, "Asha Rao"));
        assertTrue(shows(device, "2 Seats"));
        tap(device, "iconMore");
        assertTrue(shows(device, "Call driver"));
        assertTrue(shows(device, "View ryde"));
        // Back closes the row menu, and settle lets the list redraw before the other tab is
        // tapped.
        device.back();
        device.settle();

        tap(device, "Offered Rydes");
        device.waitQuiet(800, 15000);
        assertTrue(shows(device, "Koramangala"));
        assertTrue(shows(device, "\u20b9350"));
        tap(device, "iconMore#1");
        assertTrue(shows(device, "Edit ryde"));
        assertTrue(shows(device, "Cancel ryde"));
        // View ryde opens the ride's own detail screen, and the wait covers its load from the
        // server.
        tap(device, "View ryde");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof RideDetailActivity);
    }

    /** A booking's detail for its passenger; a ride's detail for its driver with a pending request, cancelled from there. */
    @Test
    public void detailsOfABookingAndOfAnOfferedRide() throws Exception {
        signIn("102");
        JSONObject order = book(server, "102", "rl_1", 2);
        // User 101's one-seat request on rl_2 is what the offered ride's detail later counts as
        // its one pending request.
        String request = RideJobs.request(server, "101", "rl_2", 1);
        myRydes();
        tap(device, "MG Road");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof MyRydeDetailPassengerActivity);
        // The passenger detail is keyed by the order that book returned, so that order's id must
        // arrive as the orderId extra.
        assertEquals(order.getString("id"), device.top().getIntent().getStringExtra("orderId"));
        assertTrue(shows(device, "Seats: 2"));
        assertTrue(shows(device, "Asha Rao"));
        assertTrue(shows(device, "CANCEL SEATS"));
        device.back();
        device.settle();

        tap(device, "Offered Rydes");
        device.waitQuiet(800, 15000);
        tap(device, "Koramangala");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof MyRideLegDetailsActivity);
        assertTrue(shows(device, "1 pending request"));
        assertTrue(shows(device, "Seats booked: 0 of 2"));
        // Cancelling takes three taps in this order: the button, a reason, then the confirming
        // button.
        tap(device, "CANCEL RYDE");
        tap(device, "My plans changed");
        tap(device, "CANCEL THIS RYDE");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof MyRidesActivity);
        assertEquals("cancelled", server.store.get("rides", "r_2").getString("status"));
        // Cancelling the ride must also cancel the seat request made above, looked up by the id
        // that request returned.
        assertEquals("its pending request goes", "cancelled", server.store.get("seat_requests", request).getString("status"));
    }

    private void myRydes() {
        // The location is set before the home screen launches; the drawer then opens My Rydes, and
        // the wait lets its lists load.
        device.location(12.9352, 77.6245);
        launchHome(device);
        drawer(device, "My Rydes");
        device.waitQuiet(800, 15000);
    }
}
