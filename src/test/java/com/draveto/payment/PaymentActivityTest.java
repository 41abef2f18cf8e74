/*
 * Books a seat on ride leg rl_5 as user 102 with each payment mode, then checks the resulting
 * screen and the orders, carts and wallets tables of the stub server's store. openOptions brings
 * up PaymentOptionActivity through the ride detail's CHANGE button. After a mode is picked, the
 * ride detail returns, and BOOK 1 SEAT carries out the payment. lastOrder reads back the order
 * that the booking wrote.
 */
package com.draveto.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draveto.AppTest;
import com.draveto.grabride.RideListingActivity;
import com.draveto.ridedetail.RideDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;

/**
 * Paying on the gateway page that PaymentActivity loads: the card gateway answers unpaid (the
 * failure screen), cash and wallet payments run through the app's server (the booking screen).
 */
public class PaymentActivityTest extends AppTest {

    private void tap(String what) {
        PayFlows.tap(device, what);
    }

    private boolean shows(String text) {
        return PayFlows.shows(device, text);
    }

    /**
     * Returns the last order the orders table yields while iterating, or null when the table is
     * empty, in which case the callers' getString would throw.
     */
    private JSONObject lastOrder() {
        JSONObject last = null;
        for (JSONObject order : server.store.table("orders").values()) {
            last = order;
        }
        return last;
    }

    private void openOptions() {
        PayFlows.rideDetail(device, "rl_5");
        tap("CHANGE");
        assertTrue(device.top() instanceof PaymentOptionActivity);
    }

    @Test
    public void cardGoesBackToTheRideAndTheUnpaidGatewayShowsTheFailure() throws Exception {
        signIn("102");
        openOptions();
        tap("Credit card");
        device.type("cardOwnerName", "Ravi Kumar");
        tap("monthSpinner");
        tap("07");
        tap("yearSpinner");
        // The expiry year is two years ahead of the current one, so the card stays unexpired
        // whenever the test runs.
        tap(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2));
        // The number is typed in three growing steps: its first 4 digits, its first 6, then all
        // 16. Unlike typeCard, the field is not cleared first.
        for (String text : new String[] {"4111", "411111", "4111111111111111"}) {
            device.type("creditCardNumber", text);
        }
        device.type("cvv", "123");
        tap("PAY NOW");
        assertTrue(device.top() instanceof RideDetailActivity);
        assertTrue(shows("Credit card"));

        tap("BOOK 1 SEAT");
        // The encrypted card string was read by the gateway (a bad one answers "not valid"); it
        // then answers unpaid.
        assertTrue(device.top() instanceof PaymentFailedActivity);
        assertTrue(shows("The payment was not completed."));
        JSONObject order = lastOrder();
        // A failed order leaves its cart open, which is what lets RETRY PAYMENT return to the same
        // ride and pay again. The failure screen shows the order's id.
        assertEquals("failed", order.getString("status"));
        assertTrue(shows(order.getString("id")));
        assertEquals("open", server.store.get("carts", order.getString("cart_id")).optString("status"));

        tap("RETRY PAYMENT");
        assertTrue(device.top() instanceof RideDetailActivity);
    }

    @Test
    public void cashBookingMakesAnOrderAndSuggestsTheRideBack() throws Exception {
        signIn("102");
        openOptions();
        tap("Cash");
        assertTrue(shows("Cash"));
        tap("BOOK 1 SEAT");
        assertTrue(device.top() instanceof PaymentSuccessActivity);
        assertTrue(shows("CASH"));
        assertTrue(shows("Your driver Meera Iyer"));
        JSONObject order = lastOrder();
        assertEquals("cash", order.getString("payment_mode"));
        // The rl_5 fare of 120 is recorded as paid in cash, and the cart moves from open to
        // ordered.
        assertEquals(120, order.getInt("paid_amount"));
        assertEquals("ordered", server.store.get("carts", order.getString("cart_id")).getString("status"));

        tap("CALL DRIVER");
        assertTrue(shows("Call Meera Iyer"));
        // back closes the call prompt so that the success screen's next button can be tapped.
        device.back();
        tap("SHOW RETURN RYDES");
        assertTrue(device.top() instanceof RideListingActivity);
        // The return suggestion lists the same leg with its two ends swapped.
        assertTrue(shows("Chennai Central-T Nagar"));
    }

    @Test
    public void walletRowPaysAndLowersTheBalance() throws Exception {
        // The wallet flag and a linked balance of 500 are seeded before signIn, so the options
        // screen offers a wallet row for the 120 fare. Paying from it takes 500 down to 380.
        server.store.get("users", "102").put("has_wallet", true);
        server.store.put("wallets", new JSONObject().put("id", "102").put("balance", 500).put("linked", true));
        signIn("102");
        openOptions();
        assertTrue(shows("PAY \u20b9120 FROM WALLET"));
        tap("PAY \u20b9120 FROM WALLET");
        assertTrue(device.top() instanceof PaymentSuccessActivity);
        assertEquals("wallet", lastOrder().getString("payment_mode"));
        assertEquals(380, server.store.get("wallets", "102").getInt("balance"));
    }
}
