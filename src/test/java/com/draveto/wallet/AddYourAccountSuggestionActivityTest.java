/*
 * Opens the bank-account prompt directly with isEditRide false, checks its text and follows Add
 * now to whichever page the configuration picks. With the default configuration the wallet options
 * come first. After the android preferences disable the provider flow and the configuration is
 * reloaded, the payout-preference page comes first.
 */
package com.draveto.wallet;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.draveto.AppTest;
import com.draveto.payment.PayFlows;

import org.junit.Test;

import stubdevice.Device;

/** After a ride is published, a driver without a bank account is asked to add a way to be paid. */
public class AddYourAccountSuggestionActivityTest extends AppTest {

    /** The prompt as the ride-published screen opens it when it closes. */
    private void prompt() {
        // Started by intent rather than by publishing a ride, so only the prompt's own routing is
        // exercised.
        device.start(new Intent(Device.context(), AddYourAccountSuggestionActivity.class).putExtra("isEditRide", false));
        assertTrue(PayFlows.shows(device, "Add a bank account"));
        assertTrue(PayFlows.shows(device, "Riders' payments for your rides go to this account."));
        PayFlows.tap(device, "Add now");
        device.waitQuiet();
    }

    @Test
    public void driverIsLedToAWalletOrABankAccount() throws Exception {
        signIn("101");
        prompt();
        assertTrue(device.top() instanceof AddWalletOptionActivity);
        PayFlows.tap(device, "SET UP WALLET");
        assertTrue(device.top() instanceof SetUpWalletActivity);

        // Without the Paytm flow the bank account comes first.
        server.store.get("preferences", "android").put("is_paytm_disabled", true);
        // The route depends on the loaded configuration, so it must be reloaded before the second
        // prompt or the first route would repeat.
        loadConfiguration();
        prompt();
        assertTrue(device.top() instanceof PayoutPreferenceActivity);
        PayFlows.tap(device, "ADD BANK ACCOUNT");
        assertTrue(device.top() instanceof AddBankAccountActivity);
    }
}
