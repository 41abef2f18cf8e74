/*
 * Checks the upload threshold for analytics from end to end. Events enter the SQLite table through
 * Analytics.sendEvent, and the stub server's sync_events table shows what was uploaded. queued
 * counts rows straight from the database file, so the test sees the queue exactly as the app
 * leaves it.
 */
package com.draveto.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.draveto.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import stubdevice.Device;

/** Events wait in the app's SQLite queue and leave it only once the server has taken a batch. */
public class EventSyncingServiceTest extends AppTest {

    private int queued() {
        // Opens the app's database by name on each call; try-with-resources closes the cursor.
        try (Cursor count = Device.context().openOrCreateDatabase("rydeandroid.db", 0, null)
                .rawQuery("SELECT COUNT(*) FROM table_events", null)) {
            count.moveToFirst();
            return count.getInt(0);
        }
    }

    private void send(int events) throws Exception {
        for (int i = 0; i < events; i++) {
            Analytics.sendEvent(Device.context(), new JSONObject().put("n", i), 0, "route_searched");
        }
        device.waitQuiet();
    }

    /** Past the configured limit a batch of that size is uploaded and deleted; a refused upload keeps every event. */
    @Test
    public void eventsLeaveTheQueueOnlyOnceTheServerTookThem() throws Exception {
        // With the limit at 3, three events stay local and a fourth sends a batch of three, the
        // oldest first, leaving one row behind.
        server.store.get("preferences", "android").put("max_sync_data_limit", 3);
        signIn("101");
        send(3);
        assertEquals(3, queued());
        assertTrue(server.store.table("sync_events").isEmpty());

        send(1);
        assertEquals(1, server.store.table("sync_events").size());
        JSONObject batch = new JSONObject(server.store.table("sync_events").values().iterator().next().getString("body"));
        assertEquals(3, batch.getJSONArray("events").length());
        assertEquals(0, batch.getJSONArray("events").getJSONObject(0).getJSONObject("device_data").getJSONObject("data")
                .getJSONObject("route_searched").getInt("n"));
        assertEquals(1, queued());

        // Clearing the tokens makes the server refuse the next upload, so all 1 + 3 events stay
        // queued and no second batch arrives.
        server.store.tokens.clear();
        send(3);
        assertEquals("the refused batch stays queued", 4, queued());
        assertEquals(1, server.store.table("sync_events").size());
    }
}
