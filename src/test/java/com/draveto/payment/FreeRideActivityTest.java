/*
 * Drives the offers screen on a stub device and checks both what it shows and what the stub
 * server's store records. Each test signs in as user 102 and then reaches FreeRideActivity by one
 * of two routes. From ride leg rl_5's detail (APPLY), a code is applied to that ride's cart. From
 * the home drawer, a code is only activated and listed for the user. Taps and text checks go
 * through PayFlows, so each tap waits for the screen to settle before the next step.
 */
package com.draveto.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draveto.AppTest;
import com.draveto.ridedetail.RideDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Offers and promo codes: activated from the drawer's offers, applied to a cart from the ride detail. */
public class FreeRideActivityTest extends AppTest {

    private void tap(String what) {
        PayFlows.tap(device, what);
    }

    private boolean shows(String text) {
        return PayFlows.shows(device, text);
    }

    /**
     * Returns the last cart the carts table yields while iterating, or null when the table is
     * empty.
     */
    private JSONObject cart() {
        JSONObject last = null;
        for (JSONObject cart : server.store.table("carts").values()) {
            last = cart;
        }
        return last;
    }

    private void applyCode(String code) {
        device.type("editPromoCode", code);
        tap("APPLY CODE");
    }

    @Test
    public void promoCodeAppliedFromTheRideLowersItsFare() throws Exception {
        signIn("102");
        PayFlows.rideDetail(device, "rl_5");
        tap("APPLY");
        assertTrue(device.top() instanceof FreeRideActivity);
        applyCode("FIRST50");
        assertTrue(shows("You save \u20b950 on this ryde."));
        tap("OK");
        assertTrue(device.top() instanceof RideDetailActivity);
        assertTrue(shows("Promo code FIRST50 applied"));
        // The rl_5 fare of 120 less the 50 the code saves leaves the 70 shown here, and the cart
        // stores the 50 as its discount.
        assertTrue(shows("\u20b970"));
        assertEquals(50, cart().getInt("discount_amount"));
    }

    @Test
    public void promoCodesThatDoNotApplyAreRefused() throws Exception {
        signIn("102");
        PayFlows.rideDetail(device, "rl_5");
        tap("APPLY");
        // Three failing codes are tried in a row on the same screen: a fare below the offer's
        // minimum, an expired offer and an unknown code. Each one leaves the screen open and the
        // cart without a discount, which optInt reads as 0 when the field is absent.
        applyCode("SAVE20");
        assertTrue(shows("This offer needs a fare of at least \u20b9200."));
        applyCode("MONSOON");
        assertTrue(shows("This offer has expired."));
        applyCode("NOSUCHCODE");
        assertTrue(shows("This promo code is not valid."));
        assertTrue(device.top() instanceof FreeRideActivity);
        assertEquals(0, cart().optInt("discount_amount"));
    }

    @Test
    public void offerActivatedFromTheDrawerIsListed() {
        signIn("102");
        PayFlows.launchHome(device);
        PayFlows.drawer(device, "Free rides");
        assertTrue(device.top() instanceof FreeRideActivity);
        // Checked before activation, so the later listing proves the activation added the coupon.
        // The server then holds a user_promocodes row whose key joins the user id and the promo
        // code's id.
        assertFalse(shows("Coupon: SAVE20"));
        device.type("editPromoCode", "SAVE20");
        tap("ACTIVATE CODE");
        assertTrue(shows("Offer activated"));
        tap("OK");
        assertTrue(shows("Coupon: SAVE20"));
        assertTrue(shows("20% off up to \u20b9100 on fares of \u20b9200 or more"));
        assertNotNull(server.store.get("user_promocodes", "102_pc_save"));
    }
}
