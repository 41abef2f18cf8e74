/*
 * Checks the tracking states an offered ride goes through: the driver starting and ending it from
 * the Offered Rydes list, a passenger boarding and getting off from the home screen's ride card,
 * and the server refusing an end before a start or a start too early. The first two tests publish
 * a fresh ride for driver 101 with automatic approval of requests on, and user 102 books one seat
 * on its parent leg. The third uses ride r_1, which the store already holds and which the list
 * shows without a start button.
 */
package com.draveto.myride;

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
import com.draveto.profile.WriteReviewActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Starting and ending an offered ride from My Rydes. */
public class RideStartEndTest extends AppTest {

    /** The Offered row's Start and End; the ended ride's detail offers its passengers to rate. */
    @Test
    public void startAndEndARideThenRateThePassenger() throws Exception {
        signIn("101");
        String car = RideJobs.car(server, "101", "v_creta", "KA01AB1234");
        // A start 30 minutes ahead lies within the two hours before its time from which, going by
        // the refusal checked in the last test, a ride may be started.
        JSONObject ride = RideJobs.publish(server, "101", car, RideJobs.inMinutes(30),
                new JSONObject().put("preferences", new JSONObject().put("auto_approve_request", true)), "pl_blr_kor", "pl_blr_ecy");
        JSONObject order = book(server, "102", RideJobs.parentLeg(server, ride.getString("id")).getString("id"), 1);
        myRydes();
        tap(device, "Offered Rydes");
        device.waitQuiet(800, 15000);
        // The row's START RYDE button opens a confirmation whose Start Ryde button sends the
        // start; END RYDE and End Ryde work the same way.
        tap(device, "START RYDE");
        tap(device, "Start Ryde");
        device.waitQuiet();
        assertEquals("started", ride.getString("track_state"));
        assertTrue(shows(device, "Your ryde has started"));
        tap(device, "END RYDE");
        tap(device, "End Ryde");
        device.waitQuiet();
        assertEquals("ended", ride.getString("track_state"));
        assertTrue(shows(device, "Your ryde has ended"));

        tap(device, "Koramangala");
        device.waitQuiet(800, 15000);
        assertTrue(shows(device, "Completed"));
        assertTrue(shows(device, "Rate your co-passengers"));
        // The rating row opens WriteReviewActivity, which must carry the passenger's user id, the
        // ride-leg passenger's id (rlp_ plus the order id) and the rating type.
        tap(device, "mainLayout");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof WriteReviewActivity);
        Intent review = device.top().getIntent();
        assertEquals("102", review.getStringExtra("userId"));
        assertEquals("rlp_" + order.getString("id"), review.getStringExtra("ratid"));
        assertEquals("ride_leg_passenger", review.getStringExtra("rat"));
    }

    /** A passenger of the started ride boards and gets off from the home screen's ride card. */
    @Test
    public void passengerBoardsAndGetsOffFromTheRideCard() throws Exception {
        signIn("102");
        String car = RideJobs.car(server, "101", "v_creta", "KA01AB1234");
        JSONObject ride = RideJobs.publish(server, "101", car, RideJobs.inMinutes(30),
                new JSONObject().put("preferences", new JSONObject().put("auto_approve_request", true)), "pl_blr_kor", "pl_blr_ecy");
        JSONObject order = book(server, "102", RideJobs.parentLeg(server, ride.getString("id")).getString("id"), 1);
        // The start is sent straight to the API as driver 101, as his own phone would send it, so
        // the ride is already started when the passenger's home screen opens.
        RideJobs.api(server, "101", "POST", "v1/ride_track/" + ride.getString("id") + "/start", new JSONObject().put("latitude", "12.9").put("longitude", "77.6"));
        device.location(12.9352, 77.6245);
        launchHome(device);
        tap(device, "BOARDED");
        device.waitQuiet();
        // The ride-leg passenger row is keyed rlp_ plus the order id, the same form the review
        // screen receives in the first test.
        JSONObject passenger = server.store.get("ride_leg_passengers", "rlp_" + order.getString("id"));
        assertEquals("boarded", passenger.getString("state"));
        tap(device, "GOT OFF");
        device.waitQuiet();
        assertEquals("alighted", passenger.getString("state"));
    }

    /** A ride can't be ended before it started, nor started hours before its time: the server's refusal is shown. */
    @Test
    public void aRideCannotEndBeforeItStarted() throws Exception {
        signIn("101");
        myRydes();
        tap(device, "Offered Rydes");
        device.waitQuiet(800, 15000);
        assertFalse("no start button a day ahead", shows(device, "START RYDE"));
        MyRidesActivity screen = (MyRidesActivity) device.top();
        // With no start button on the list, the dialog is built directly on the activity: false
        // builds the end confirmation and true the start one, both for r_1.
        screen.buildAlertDialogRideStartOrEnd(false, "r_1");
        tap(device, "End Ryde");
        device.waitQuiet();
        assertTrue(shows(device, "This ryde has not started yet."));
        screen.buildAlertDialogRideStartOrEnd(true, "r_1");
        tap(device, "Start Ryde");
        device.waitQuiet();
        assertTrue(shows(device, "You can start this ryde from 2 hours before its time."));
        // Neither refusal may leave a track_state on the stored ride.
        assertFalse(server.store.get("rides", "r_1").has("track_state"));
    }

    private void myRydes() {
        device.location(12.9352, 77.6245);
        launchHome(device);
        drawer(device, "My Rydes");
        device.waitQuiet(800, 15000);
    }
}
