/*
 * Checks the wallet home reached from the drawer's Payments for two users. User 101 has has_wallet
 * set, so the home shows the pending payout of ₹300 and its rows, and two rows are followed to
 * their pages. For user 102, with the provider flow disabled in the android preferences, the home
 * opens without a linked wallet and offers to link one.
 */
package com.draveto.wallet;

import static org.junit.Assert.assertTrue;

import com.draveto.AppTest;
import com.draveto.payment.PayFlows;

import org.junit.Test;

/** The wallet home from the drawer's Payments: the pending payout and the rows by kind. */
public class WalletActivityTest extends AppTest {

    private boolean shows(String text) {
        return PayFlows.shows(device, text);
    }

    @Test
    public void walletHomeShowsThePendingPayoutAndItsRows() throws Exception {
        server.store.get("users", "101").put("has_wallet", true);
        signIn("101");
        PayFlows.launchHome(device);
        PayFlows.drawer(device, "Payments");
        assertTrue(device.top() instanceof WalletActivity);
        assertTrue(shows("Pending payout"));
        assertTrue(shows("\u20b9300"));
        assertTrue(shows("Add money"));
        assertTrue(shows("Payout account"));
        PayFlows.tap(device, "Transaction history");
        assertTrue(device.top() instanceof TransactionHistoryActivity);
        device.back();
        // Waits for the wallet home to be back on top before the next tap.
        device.waitQuiet(400, 30000);
        PayFlows.tap(device, "Add money");
        assertTrue(device.top() instanceof AddMoneyActivity);
    }

    @Test
    public void unlinkedWalletOffersTheSetUp() throws Exception {
        // Without the Paytm flow, Payments opens the wallet home for every user.
        server.store.get("preferences", "android").put("is_paytm_disabled", true);
        signIn("102");
        PayFlows.launchHome(device);
        PayFlows.drawer(device, "Payments");
        assertTrue(device.top() instanceof WalletActivity);
        // User 102 has no wallet, so the link prompt takes the place of the balance.
        assertTrue(shows("Link your wallet to add money and pay for rydes in one tap."));
        PayFlows.tap(device, "LINK WALLET");
        // LINK WALLET leads to the same set-up page as the wallet options' SET UP WALLET.
        assertTrue(device.top() instanceof SetUpWalletActivity);
    }
}
