/*
 * Tests PaymentOptionActivity as opened from ride leg rl_5's CHANGE button: card number and
 * security code checks, net banking with a bank chosen from the grid, and a saved card paid with
 * its CVV and then deleted. Validation failures are read straight from the EditText errors.
 * Completed bookings are checked on PaymentSuccessActivity and in the stub server's orders and
 * saved_cards tables. PayApi.setGatewayPays switches the stub gateway to answer paid, and it is
 * called before the options open.
 */
package com.draveto.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.draveto.AppTest;
import com.draveto.R;
import com.draveto.myride.MyRidesActivity;
import com.draveto.ridedetail.RideDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;

import stubdevice.Device;
import stubserver.PayApi;

/**
 * Choosing how to pay for a cart from the ride detail: a card with its checks, a bank, a saved
 * card; the gateway page answers unpaid unless a test switches it to pay.
 */
public class PaymentOptionActivityTest extends AppTest {

    private void openOptions() {
        PayFlows.rideDetail(device, "rl_5");
        tap("CHANGE");
        assertTrue(device.top() instanceof PaymentOptionActivity);
    }

    private void tap(String what) {
        PayFlows.tap(device, what);
    }

    private boolean shows(String text) {
        return PayFlows.shows(device, text);
    }

    private JSONObject lastOrder() {
        JSONObject last = null;
        for (JSONObject order : server.store.table("orders").values()) {
            last = order;
        }
        return last;
    }

    /** The card number typed as a person types it: cleared, then the brand read from the first 4 and 6 digits. */
    private void typeCard(String number, String cvv) {
        // For example, 378282246310005 is typed as empty, 3782, 378282 and then the whole number.
        // The empty text first clears the previous attempt's number.
        for (String text : new String[] {"", number.substring(0, 4), number.substring(0, 6), number}) {
            device.type("creditCardNumber", text);
        }
        device.type("cvv", cvv);
    }

    /**
     * The holder name and an expiry two years ahead are filled once. The card attempts that follow
     * replace only the number and the security code.
     */
    private void fillHolderAndExpiry() {
        device.type("cardOwnerName", "Ravi Kumar");
        tap("monthSpinner");
        tap("07");
        tap("yearSpinner");
        tap(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2));
    }

    private CharSequence cardError() {
        // Returns the error set on the number field, or null when there is none. The caller's
        // String.valueOf turns null into the text null, so a missing error fails the comparison
        // with a readable value.
        return ((EditText) device.top().findViewById(R.id.creditCardNumber)).getError();
    }

    @Test
    public void cardNumbersAreCheckedForBrandLengthAndLuhn() {
        signIn("102");
        openOptions();
        tap("Credit card");
        fillHolderAndExpiry();
        // 4111111111111112 differs from a number that passes the Luhn check only in its last
        // digit. The two 15-digit numbers and the one starting with 9 must be refused on brand or
        // length grounds.
        String[] refused = {"4111111111111112", "411111111111111", "555555555555444", "9111111111111111"};
        for (String number : refused) {
            typeCard(number, "123");
            tap("PAY NOW");
            // The number itself is the assertion message, so a failure names the one that got
            // through. The screen must also stay on the options.
            assertEquals(number, "Invalid Card Number", String.valueOf(cardError()));
            assertTrue(device.top() instanceof PaymentOptionActivity);
        }
        // 378282246310005 passes the number checks, so the security code decides the outcome.
        // Three digits are refused for it and four are accepted, after which the ride detail
        // returns.
        typeCard("378282246310005", "123");
        tap("PAY NOW");
        assertEquals("Security code is not valid", String.valueOf(((EditText) device.top().findViewById(R.id.cvv)).getError()));
        typeCard("378282246310005", "1234");
        tap("PAY NOW");
        assertTrue(device.top() instanceof RideDetailActivity);
    }

    @Test
    public void bankChosenOnTheGridIsKeptAndPaysOnThePayingGateway() throws Exception {
        signIn("102");
        PayApi.setGatewayPays(server.store, true);
        openOptions();
        tap("Net banking");
        // bankIcon taps a bank on the grid, and the order later records SBIN as its bank_id.
        tap("bankIcon");
        tap("PAY SECURELY");
        assertTrue(shows("Net banking"));
        // Opened again, the bank chosen before stays chosen.
        tap("CHANGE");
        // PAY SECURELY is tapped without choosing a bank again, so success here depends on the
        // earlier choice being kept.
        tap("PAY SECURELY");
        assertTrue(device.top() instanceof RideDetailActivity);

        tap("BOOK 1 SEAT");
        // With the gateway set to pay, the booking ends confirmed on the success screen instead of
        // on the failure screen.
        assertTrue(device.top() instanceof PaymentSuccessActivity);
        assertTrue(shows("Your ryde is booked"));
        assertTrue(shows("Chennai Central"));
        JSONObject order = lastOrder();
        assertEquals("confirmed", order.getString("status"));
        assertEquals("netbanking", order.getString("payment_mode"));
        assertEquals("SBIN", order.getString("bank_id"));

        tap("BOOKED RYDES");
        assertTrue(device.top() instanceof MyRidesActivity);
    }

    @Test
    public void savedCardPaysWithItsCvvAndCanBeDeleted() throws Exception {
        signIn("102");
        PayApi.setGatewayPays(server.store, true);
        // The app starts with the user signed in: the saved cards are fetched for the options.
        ((android.app.Application) Device.context()).onCreate();
        openOptions();
        tap("Saved cards");
        // The saved card is listed with only its last four digits visible.
        assertTrue(shows("XXXX XXXX XXXX 1111"));
        device.type("cvv", "123");
        tap("payButton");
        assertTrue(shows("Saved cards"));
        tap("BOOK 1 SEAT");
        assertTrue(device.top() instanceof PaymentSuccessActivity);
        assertEquals("card", lastOrder().getString("payment_mode"));

        // A second ride, rl_1, reopens the options, so the saved card list is shown again before
        // DELETE and its YES confirmation remove sc_1 from the server.
        PayFlows.rideDetail(device, "rl_1");
        tap("CHANGE");
        tap("Saved cards");
        tap("DELETE");
        tap("YES");
        assertNull(server.store.get("saved_cards", "sc_1"));
        assertFalse(shows("XXXX XXXX XXXX 1111"));
    }
}
