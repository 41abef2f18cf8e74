package com.draveto.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.draveto.AppTest;
import com.draveto.R;
import com.draveto.grabride.RideListingActivity;
import com.draveto.myride.MyRidesActivity;
import com.draveto.ridedetail.RideDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;

import stubdevice.Device;
import stubserver.PayApi;

/**
 * Choosing how to pay for a cart from the ride detail (card, bank, saved card, cash, wallet) and
 * paying on the gateway page, which answers unpaid unless the test switches it to pay.
 */
public class PaymentOptionActivityTest extends AppTest {

    /** The ride detail of a seed ride leg (rl_5: T Nagar to Chennai Central, Rs 120), as the ride listing opens it. */
    static Activity rideDetail(Device device, String legId) {
        Bundle driver = new Bundle();
        driver.putString(RideDetailActivity.RIDE_ID_KEY, legId);
        device.start(new Intent(Device.context(), RideDetailActivity.class).putExtra(RideDetailActivity.driverDataKey, driver));
        device.waitQuiet();
        return device.top();
    }

    private void openOptions() {
        rideDetail(device, "rl_5");
        tap("CHANGE");
        device.waitQuiet();
        assertTrue(device.top() instanceof PaymentOptionActivity);
    }

    private void tap(String what) {
        device.tap(what);
        device.settle();
    }

    private void type(String field, String text) {
        device.type(field, text);
        device.settle();
    }

    private boolean shows(String text) {
        return device.screen(false).contains(text);
    }

    private JSONObject lastOrder() {
        JSONObject last = null;
        for (JSONObject order : server.store.table("orders").values()) {
            last = order;
        }
        return last;
    }

    /** The card form filled as a person types: cleared, then the brand read from the first 4 and 6 digits. */
    private void fillCard(String number, String cvv) {
        type("creditCardNumber", "");
        type("creditCardNumber", number.substring(0, 4));
        type("creditCardNumber", number.substring(0, 6));
        type("creditCardNumber", number);
        type("cardOwnerName", "Ravi Kumar");
        tap("monthSpinner");
        tap("07");
        tap("yearSpinner");
        tap(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2));
        type("cvv", cvv);
    }

    private CharSequence cardError() {
        return ((EditText) device.top().findViewById(R.id.creditCardNumber)).getError();
    }

    @Test
    public void cardGoesBackToTheRideAndTheUnpaidGatewayShowsTheFailure() throws Exception {
        signIn("102");
        openOptions();
        tap("Credit card");
        fillCard("4111111111111111", "123");
        tap("PAY NOW");
        device.waitQuiet();
        assertTrue(device.top() instanceof RideDetailActivity);
        assertTrue(shows("Credit card"));

        tap("BOOK 1 SEAT");
        device.waitQuiet();
        // The encrypted card string was read by the gateway (a bad one answers "not valid"); it
        // then answers unpaid.
        assertTrue(device.top() instanceof PaymentFailedActivity);
        assertTrue(shows("The payment was not completed."));
        JSONObject order = lastOrder();
        assertEquals("failed", order.getString("status"));
        assertTrue(shows(order.getString("id")));
        assertEquals("open", server.store.get("carts", order.getString("cart_id")).optString("status"));
    }

    @Test
    public void cardNumbersAreCheckedForBrandLengthAndLuhn() {
        signIn("102");
        openOptions();
        tap("Credit card");
        String[] refused = {"4111111111111112", "411111111111111", "555555555555444", "9111111111111111"};
        for (String number : refused) {
            fillCard(number, "123");
            tap("PAY NOW");
            assertEquals(number, "Invalid Card Number", String.valueOf(cardError()));
            assertTrue(device.top() instanceof PaymentOptionActivity);
        }
        fillCard("378282246310005", "123");
        tap("PAY NOW");
        assertEquals("Security code is not valid", String.valueOf(((EditText) device.top().findViewById(R.id.cvv)).getError()));
        fillCard("378282246310005", "1234");
        tap("PAY NOW");
        device.waitQuiet();
        assertTrue(device.top() instanceof RideDetailActivity);
    }

    @Test
    public void bankChosenOnTheGridIsKeptAndPaysOnThePayingGateway() throws Exception {
        signIn("102");
        PayApi.setGatewayPays(server.store, true);
        openOptions();
        tap("Net banking");
        tap("bankIcon");
        tap("PAY SECURELY");
        device.waitQuiet();
        assertTrue(shows("Net banking"));
        // Opened again, the bank chosen before stays chosen.
        tap("CHANGE");
        device.waitQuiet();
        tap("PAY SECURELY");
        device.waitQuiet();
        assertTrue(device.top() instanceof RideDetailActivity);

        tap("BOOK 1 SEAT");
        device.waitQuiet();
        assertTrue(device.top() instanceof PaymentSuccessActivity);
        assertTrue(shows("Your ryde is booked"));
        assertTrue(shows("Chennai Central"));
        JSONObject order = lastOrder();
        assertEquals("confirmed", order.getString("status"));
        assertEquals("netbanking", order.getString("payment_mode"));
        assertEquals("SBIN", order.getString("bank_id"));

        tap("BOOKED RYDES");
        device.waitQuiet();
        assertTrue(device.top() instanceof MyRidesActivity);
    }

    @Test
    public void savedCardPaysWithItsCvvAndCanBeDeleted() throws Exception {
        signIn("102");
        PayApi.setGatewayPays(server.store, true);
        // The app starts with the user signed in: the saved cards are fetched for the options.
        ((android.app.Application) Device.context()).onCreate();
        device.waitQuiet();
        openOptions();
        tap("Saved cards");
        assertTrue(shows("XXXX XXXX XXXX 1111"));
        type("cvv", "123");
        tap("payButton");
        device.waitQuiet();
        assertTrue(shows("Saved cards"));
        tap("BOOK 1 SEAT");
        device.waitQuiet();
        assertTrue(device.top() instanceof PaymentSuccessActivity);
        assertEquals("card", lastOrder().getString("payment_mode"));

        rideDetail(device, "rl_1");
        tap("CHANGE");
        device.waitQuiet();
        tap("Saved cards");
        tap("DELETE");
        tap("YES");
        device.waitQuiet();
        assertNull(server.store.get("saved_cards", "sc_1"));
        assertFalse(shows("XXXX XXXX XXXX 1111"));
    }

    @Test
    public void cashBookingMakesAnOrderAndSuggestsTheRideBack() throws Exception {
        signIn("102");
        openOptions();
        tap("Cash");
        device.waitQuiet();
        assertTrue(shows("Cash"));
        tap("BOOK 1 SEAT");
        device.waitQuiet();
        assertTrue(device.top() instanceof PaymentSuccessActivity);
        assertTrue(shows("CASH"));
        assertTrue(shows("Your driver Meera Iyer"));
        JSONObject order = lastOrder();
        assertEquals("cash", order.getString("payment_mode"));
        assertEquals(120, order.getInt("paid_amount"));
        assertEquals("ordered", server.store.get("carts", order.getString("cart_id")).getString("status"));

        tap("CALL DRIVER");
        assertTrue(shows("Call Meera Iyer"));
        device.back();
        tap("SHOW RETURN RYDES");
        device.waitQuiet();
        assertTrue(device.top() instanceof RideListingActivity);
        assertTrue(shows("Chennai Central-T Nagar"));
    }

    @Test
    public void walletRowPaysAndLowersTheBalance() throws Exception {
        server.store.get("users", "102").put("has_wallet", true);
        server.store.put("wallets", new JSONObject().put("id", "102").put("balance", 500).put("linked", true));
        signIn("102");
        openOptions();
        assertTrue(shows("PAY \u20b9120 FROM WALLET"));
        tap("PAY \u20b9120 FROM WALLET");
        device.waitQuiet();
        assertTrue(device.top() instanceof PaymentSuccessActivity);
        assertEquals("wallet", lastOrder().getString("payment_mode"));
        assertEquals(380, server.store.get("wallets", "102").getInt("balance"));
    }
}
