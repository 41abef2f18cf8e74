/*
 * Drives the booking-request inbox through its screens against the stub server, using the static
 * helpers from RideJobs and PayFlows. request returns the id of a seeded request, api calls the
 * server as another user, and tap and shows act on the visible screen. Each test signs in as the
 * driver or the passenger, seeds requests, starts at home and then checks both the screen and the
 * server's seat_requests rows, so a pass means each tap reached the server.
 */
package com.draveto.chat;

import static com.draveto.offerride.RideJobs.api;
import static com.draveto.payment.PayFlows.drawer;
import static com.draveto.payment.PayFlows.launchHome;
import static com.draveto.offerride.RideJobs.request;
import static com.draveto.offerride.RideJobs.shows;
import static com.draveto.offerride.RideJobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.draveto.AppTest;
import com.draveto.profile.ProfileActivity;
import com.draveto.ridedetail.RideDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubdevice.Device;

/** The booking-request inbox: Received (accept, reject with a reason, call, profile) and Sent (cancel, pay). */
public class BookingRequestTest extends AppTest {

    /** The driver's Received tab: calling is refused before an answer, a profile opens, a reject needs a reason, an accept. */
    @Test
    public void driverRejectsWithAReasonAndAccepts() throws Exception {
        signIn("102");
        // Two requests for "rl_2", one seat each; the returned ids key the seat_requests rows that
        // status reads.
        String fromAsha = request(server, "101", "rl_2", 1);
        String fromMeera = request(server, "103", "rl_2", 1);
        // Gives the device a location before home opens, so the location check on home has a fix
        // to use.
        device.location(12.9352, 77.6245);
        launchHome(device);
        drawer(device, "Messages");
        tap(device, "Received");
        device.waitQuiet(800, 15000);
        assertTrue(shows(device, "Meera Iyer"));
        assertTrue(shows(device, "Asha Rao"));

        tap(device, "callIcon");
        assertEquals("Call is only allowed once you accept the booking request", ShadowToast.getTextOfLatestToast());
        // The profile that opens carries user 103's id, so the row being tapped belongs to the
        // later request, and REJECT below acts on that same request.
        tap(device, "senderName");
        assertTrue(device.top() instanceof ProfileActivity);
        assertEquals("103", device.top().getIntent().getStringExtra("userId"));
        // Back, then settle, returns to the inbox before the next taps.
        device.back();
        device.settle();

        tap(device, "REJECT");
        // A first CONFIRM with no reason chosen leaves the request pending; only after a reason is
        // picked does CONFIRM reject it, storing the reason as rejection_klass.
        tap(device, "CONFIRM");
        assertEquals("a reason is needed", "pending", status(fromMeera));
        tap(device, "My route changed");
        tap(device, "CONFIRM");
        device.waitQuiet(800, 15000);
        assertEquals("rejected", status(fromMeera));
        assertEquals("route_changed", server.store.get("seat_requests", fromMeera).getString("rejection_klass"));
        assertTrue(shows(device, "REJECTED"));

        // With that row rejected, ACCEPT now reaches the other pending request.
        tap(device, "ACCEPT");
        device.waitQuiet(800, 15000);
        assertEquals("accepted", status(fromAsha));
        assertTrue(shows(device, "ACCEPTED"));
    }

    /** The passenger's Sent tab: a pending request cancelled, an accepted one paid from the ride's detail. */
    @Test
    public void passengerCancelsOneRequestAndPaysAnother() throws Exception {
        signIn("101");
        String pending = request(server, "101", "rl_3", 1);
        String accepted = request(server, "101", "rl_2", 1);
        // The driver, user 102, accepts the second request through the API, so the passenger's
        // Sent tab holds one pending row and one accepted row.
        api(server, "102", "POST", "v1/ride_leg_seat_request/" + accepted + "/accept", new JSONObject().put("product_type_name", "seat"));
        device.location(12.9352, 77.6245);
        launchHome(device);
        drawer(device, "Messages");
        device.waitQuiet(800, 15000);
        // Seeing PAY NOW confirms that the accepted row has loaded before the cancel.
        assertTrue(shows(device, "PAY NOW"));

        // CANCEL REQUEST acts on the pending row, and the server marks that request cancelled.
        tap(device, "CANCEL REQUEST");
        device.waitQuiet(800, 15000);
        assertEquals("cancelled", status(pending));
        assertTrue(shows(device, "CANCELLED"));

        tap(device, "PAY NOW");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof RideDetailActivity);
        // Paying opens the ride detail with the accepted request's "rl_2" and its driver's name in
        // the driver bundle.
        Bundle driver = device.top().getIntent().getBundleExtra(RideDetailActivity.driverDataKey);
        assertEquals("rl_2", driver.getString(RideDetailActivity.RIDE_ID_KEY));
        assertEquals("Ravi Kumar", driver.getString(RideDetailActivity.driverNameKey));
    }

    /**
     * An accepted request holds its seats: a notification's accept lands in Received and fills the
     * ride, a further accept is refused while full, and goes through once the held seats are let go.
     */
    @Test
    public void acceptHoldsSeatsUntilTheyAreLetGo() throws Exception {
        signIn("102");
        // Two seats each; after one accept the ride shows 0 free, so both requests cannot be held
        // at once.
        String fromAsha = request(server, "101", "rl_2", 2);
        String fromMeera = request(server, "103", "rl_2", 2);
        device.location(12.9352, 77.6245);
        // Rebuilds the intent that a notification's accept fires: starting it with action
        // com.action.accept and the request id under "rri" accepts the request with no tap.
        Intent notification = new Intent(Device.context(), MyMessageActivity.class).setAction("com.action.accept")
                .putExtra("rri", fromAsha).putExtra("product_type_name", "seat");
        device.start(notification);
        device.waitQuiet();
        assertEquals("accepted", status(fromAsha));
        // Page 1 of the pager is the Received tab, where the accepted request lands.
        assertEquals("the Received tab", 1, ((android.support.v4.view.ViewPager) device.top().findViewById(com.draveto.R.id.pager)).getCurrentItem());
        assertEquals(0, freeSeats());

        // A second accept while the ride is full is refused: the request stays pending and the
        // server's message is shown.
        tap(device, "ACCEPT");
        device.waitQuiet(800, 15000);
        assertEquals("pending", status(fromMeera));
        assertTrue(shows(device, "Only 0 seats are free on this ryde."));

        // The passenger cancels the accepted request through the API, which frees its 2 seats for
        // the next accept.
        api(server, "101", "POST", "v1/ride_leg_seat_request/" + fromAsha + "/cancel", new JSONObject().put("product_type_name", "seat"));
        assertEquals(2, freeSeats());
        tap(device, "ACCEPT");
        device.waitQuiet(800, 15000);
        assertEquals("accepted", status(fromMeera));
        assertEquals(0, freeSeats());
    }

    private String status(String requestId) {
        return server.store.get("seat_requests", requestId).optString("status");
    }

    /** The free seats of the driver's ride as the driver's My Rydes reads them. */
    private int freeSeats() throws Exception {
        // Reads available_seats from the first ride the API lists for user 102.
        return api(server, "102", "GET", "v1/rides/my_rides_as_driver", null).getJSONObject("response").getJSONArray("rides")
                .getJSONObject(0).getJSONObject("ride_leg").getInt("available_seats");
    }
}
