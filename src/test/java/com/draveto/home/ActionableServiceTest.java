/*
 * Checks that home's card buttons and notification action buttons reach ActionableService and
 * change the seat requests and rides in the test server's store. Requests are seeded with
 * HomeActivityTest.pendingRequest before sign-in and launch, so the cards and notifications refer
 * to rows that exist. Each test goes on with the same screen and store, so later steps rest on
 * earlier results.
 */
package com.draveto.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import com.draveto.AppTest;
import com.draveto.ridedetail.RideDetailActivity;

import org.junit.Test;

/** Card and notification buttons run through ActionableService, whose result home receives. */
public class ActionableServiceTest extends AppTest {

    private void assertShows(String text) {
        String screen = device.screen(false);
        // The whole screen text goes into the failure message to show what was there instead.
        assertTrue(text + " missing from\n" + screen, screen.contains(text));
    }

    private void tap(String what) {
        device.tap(what);
        device.settle();
    }

    /** A card's reject asks for a reason; accept needs none; each result is shown and the cards reload. */
    @Test
    public void cardButtonsAnswerSeatRequests() throws Exception {
        HomeActivityTest.pendingRequest("sr1", "103", "rl_1");
        signIn("101");
        HomeActivityTest.launchHome(device);
        assertShows("Meera Iyer");

        // Rejecting opens a reason dialog. The chosen reason is stored as rejection_klass
        // route_changed.
        tap("REJECT");
        assertShows("Why are you rejecting?");
        tap("My route has changed");
        tap("CONFIRM");
        assertShows("Request Rejected Successfully");
        assertEquals("rejected", server.store.get("seat_requests", "sr1").optString("status"));
        assertEquals("route_changed", server.store.get("seat_requests", "sr1").optString("rejection_klass"));
        device.waitQuiet();
        // After the reload the card shows no riders, since its only request was rejected.
        assertShows("No riders yet");

        HomeActivityTest.pendingRequest("sr2", "102", "rl_1");
        // The card list reloads on REFRESH. The wait lets the new request's card appear before
        // ACCEPT is tapped.
        device.tap("REFRESH");
        device.waitSeconds(3);
        tap("ACCEPT");
        assertShows("Request Accepted Successfully");
        assertEquals("accepted", server.store.get("seat_requests", "sr2").optString("status"));
    }

    /** Each button of a notification reaches its own action: accept, reject (with no reason to give), pay now, end ryde. */
    @Test
    public void notificationButtonsTriggerTheirActions() throws Exception {
        HomeActivityTest.pendingRequest("sr1", "103", "rl_1");
        server.store.get("rides", "r_1").put("track_state", "started");
        signIn("101");
        HomeActivityTest.launchHome(device);
        String request = "data:{rri:sr1,product_type_name:ride_leg_seat_request}";
        // Both buttons carry the same data, the request id and product type, which the service
        // reads as extras; only klass differs.
        String push = "push ti=Seat_request me=Meera_asks k=a actionables=[{title:ACCEPT,klass:accept," + request
                + "},{title:REJECT,klass:reject," + request + "}]";
        device.run(push);
        assertEquals(2, device.notifications().get(0).actions.length);
        device.run("notification 1 REJECT");
        device.waitQuiet();
        // Tapping an action also removes its notification.
        assertTrue("the tapped notification is put away", device.notifications().isEmpty());
        assertEquals("rejected", server.store.get("seat_requests", "sr1").optString("status"));

        HomeActivityTest.pendingRequest("sr2", "102", "rl_1");
        device.run(push.replace("sr1", "sr2"));
        device.run("notification 1 ACCEPT");
        device.waitQuiet();
        assertEquals("accepted", server.store.get("seat_requests", "sr2").optString("status"));

        device.run("push ti=Ryde_on me=End_it k=as actionables=[{title:END,klass:stop_ryde,data:{rti:r_1}}]");
        // This notification must be ongoing. Its END button moves r_1's track_state from started
        // to ended.
        assertTrue((device.notifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        device.run("notification 1 END");
        device.waitSeconds(3);
        assertEquals("ended", server.store.get("rides", "r_1").optString("track_state"));

        device.run("push ti=Pay me=Pay_for_your_seat k=a actionables=[{title:PAY_NOW,klass:pay_now,data:{rli:rl_5}}]");
        device.run("notification 1 PAY_NOW");
        device.waitQuiet();
        // PAY_NOW opens the ride detail for leg rl_5, and no loading message stays on screen.
        assertTrue(device.top() instanceof RideDetailActivity);
        assertEquals("rl_5", device.top().getIntent().getBundleExtra(RideDetailActivity.driverDataKey).getString(RideDetailActivity.RIDE_ID_KEY));
        assertFalse(device.screen(false).contains("Please wait"));
    }
}
