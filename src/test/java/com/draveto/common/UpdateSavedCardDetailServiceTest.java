/*
 * Checks that the saved-card data in StorageManager follows the server's saved cards. It is empty
 * right after sign-in, filled once the application's onCreate runs again for a signed-in user, and
 * empty again after a payment attempt made once the server no longer holds the card. The steps
 * share one device and one server store, so each assertion rests on the ones before it.
 */
package com.draveto.common;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.draveto.AppTest;
import com.draveto.payment.PayFlows;
import com.draveto.payment.PaymentFailedActivity;

import org.junit.Test;

import stubdevice.Device;

/** The saved cards the payment options read: fetched when the app starts signed in, and after each payment. */
public class UpdateSavedCardDetailServiceTest extends AppTest {

    @Test
    public void savedCardsAreFetchedAtStartAndAfterAPayment() {
        signIn("102");
        assertTrue(Utils.isNullOrWhiteSpace(StorageManager.getSavedCardData()));
        // The app's process starts again with the user signed in.
        ((Application) Device.context()).onCreate();
        device.waitQuiet();
        assertTrue(StorageManager.getSavedCardData().contains("XXXX XXXX XXXX 1111"));

        // The card is gone from the server (deleted on another phone); a payment brings the list up to date.
        server.store.table("saved_cards").remove("sc_1");
        PayFlows.rideDetail(device, "rl_5");
        PayFlows.tap(device, "CHANGE");
        PayFlows.tap(device, "PayUmoney");
        // The payment here ends on the failure screen, yet the saved list is still refreshed, so
        // the refresh does not depend on a successful payment.
        assertTrue(device.top() instanceof PaymentFailedActivity);
        assertTrue(Utils.isNullOrWhiteSpace(StorageManager.getSavedCardData()));
    }
}
