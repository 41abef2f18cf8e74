/*
 * Drives the add-money page for user 102 through the UI, then reads the wallet row back from the
 * server store to check what changed. openAddMoney seeds a linked wallet with a zero balance and
 * navigates Home, the Payments drawer entry and Add money, and each test starts from it. The
 * gateway's answer is a flag in the store, so one page is checked both paying and not paying.
 */
package com.draveto.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draveto.AppTest;
import com.draveto.payment.PayFlows;
import com.draveto.payment.PaymentFailedActivity;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.PayApi;

/** Adding money to a linked wallet on the add-money page, which pays only when the test says so. */
public class AddMoneyActivityTest extends AppTest {

    private void tap(String what) {
        PayFlows.tap(device, what);
    }

    private boolean shows(String text) {
        return PayFlows.shows(device, text);
    }

    private void openAddMoney() throws Exception {
        // The user row must say has_wallet before sign-in, and the wallet row is put under id 102
        // so that later reads by that key find it.
        server.store.get("users", "102").put("has_wallet", true);
        server.store.put("wallets", new JSONObject().put("id", "102").put("balance", 0).put("linked", true));
        signIn("102");
        PayFlows.launchHome(device);
        PayFlows.drawer(device, "Payments");
        tap("Add money");
        assertTrue(device.top() instanceof AddMoneyActivity);
    }

    @Test
    public void moneyAddedOnThePayingGatewayReachesTheWallet() throws Exception {
        openAddMoney();
        // Set after the page opens but before the tap, so the payment below is the one that gets
        // paid.
        PayApi.setGatewayPays(server.store, true);
        assertTrue(shows("\u20b9200"));
        // btn2 is expected to pick the ₹200 preset just checked, which matches the balance
        // asserted after payment.
        tap("btn2");
        tap("ADD MONEY");
        assertTrue(device.top() instanceof AddMoneySuccessActivity);
        assertTrue(shows("Money added to your wallet"));
        assertEquals(200, server.store.get("wallets", "102").getInt("balance"));
        device.back();
        // Waiting lets the wallet page come back on top and load its balance before the ₹200
        // check.
        device.waitQuiet(400, 30000);
        assertTrue(device.top() instanceof WalletActivity);
        assertTrue(shows("\u20b9200"));
    }

    @Test
    public void amountsThatAreNotPaidLeaveTheBalance() throws Exception {
        openAddMoney();
        // 5 is below the ₹10 minimum the message names, so the payment is refused and the balance
        // stays at 0.
        device.type("addAmount", "5");
        tap("ADD MONEY");
        assertTrue(device.top() instanceof PaymentFailedActivity);
        assertTrue(shows("Add at least \u20b910."));
        device.back();
        device.waitQuiet(400, 30000);
        assertTrue(device.top() instanceof AddMoneyActivity);

        // The gateway answers unpaid.
        device.type("addAmount", "200");
        // The gateway flag was never set in this test, so this payment comes back unpaid.
        tap("ADD MONEY");
        assertTrue(shows("The payment was not completed."));
        tap("RETRY PAYMENT");
        assertTrue(device.top() instanceof AddMoneyActivity);
        // Neither failure touched the seeded balance of 0.
        assertEquals(0, server.store.get("wallets", "102").getInt("balance"));
    }
}
