/*
 * Deletes an account from AccountActivity through DeleteAccountActivity twice. The first try,
 * while user 101 has a confirmed order, is refused by the server; the second comes after the
 * orders are cleared. deleteAndConfirm taps the button and then the dialog's OK. A refusal shows
 * the server's message and keeps both the local session and the users row. A success removes the
 * server row and the local id and token.
 */
package com.draveto.moremenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.draveto.AppTest;
import com.draveto.common.StorageManager;

import org.json.JSONObject;
import org.junit.Test;

import stubdevice.Device;

/** Account, then delete: refused while rydes are booked (nothing is cleared), else the account and the app's data go. */
public class DeleteAccountActivityTest extends AppTest {

    /**
     * Settling between the taps lets the confirmation dialog appear before OK is looked for.
     */
    private void deleteAndConfirm() {
        device.tap("DELETE ACCOUNT");
        device.settle();
        device.tap("OK");
    }

    @Test
    public void failedDeletionKeepsTheDataAndSuccessClearsIt() throws Exception {
        // This confirmed order for user 101 is what makes the server refuse the first deletion.
        server.store.put("orders", new JSONObject().put("id", "o1").put("user_id", "101").put("ride_leg_id", "rl_5")
                .put("seat_count", 1).put("status", "confirmed"));
        signIn("101");
        device.start(new Intent(Device.context(), AccountActivity.class));
        device.tap("deleteAccountLayout");
        device.waitQuiet();
        assertTrue(device.top() instanceof DeleteAccountActivity);

        deleteAndConfirm();
        device.settle();
        assertTrue(device.screen(false).contains("Cancel your upcoming rydes and bookings before deleting your account."));
        // A refusal must clear neither the local id nor the server row.
        assertEquals("101", StorageManager.getUserData().getId());
        assertNotNull(server.store.get("users", "101"));

        server.store.table("orders").clear();
        deleteAndConfirm();
        // The reply is awaited with the clock moving at most 200 ms: the screen's restart half a second later
        // ends the process (System.exit), as on a phone.
        for (int i = 0; i < 200 && StorageManager.getUserData().getId() != null; i++) {
            // Each round sleeps 25 ms of real time so the reply can arrive. 200 rounds cap the
            // wait at about 5 s, and the loop ends as soon as the local id is null.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1));
        }
        assertNull(server.store.get("users", "101"));
        assertNull(StorageManager.getUserData().getId());
        assertNull(StorageManager.getAccessToken());
    }
}
