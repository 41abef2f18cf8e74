/*
 * Checks two rules of the help library inside the app. Feedback sent offline is kept in a local
 * retry queue and is sent once the network is back and the conversations open. The library's app
 * configuration is fetched at most once a day. Network state is switched through Robolectric's
 * shadow of ConnectivityManager. The daily rule is tested by moving the stored update time back
 * and counting fetches on the server's help device row.
 */
package com.ralrolor.mobihelp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrolor.mobihelp.activity.TicketListActivity;
import com.ralrolor.mobihelp.database.RetryMessageStore;

import org.json.JSONObject;
import org.junit.Test;

import stubdevice.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the help library's jobs rest on: the retry queue, the once-a-day config refresh.
 */
public class MobihelpRulesTest extends MobihelpTest {

    @Test
    public void feedbackQueuedOfflineIsSentWhenBackOnline() throws Exception {
        home("101");
        ConnectivityManager connectivity = (ConnectivityManager) Device.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the app counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        feedbackForm();
        sendFeedback("Refund missing", "My refund has not arrived");
        // Nothing reaches the server; the ticket waits as one queued message.
        assertTrue(server.store.table("help_tickets").isEmpty());
        RetryMessageStore queue = new RetryMessageStore(Device.context());
        assertEquals(1, queue.queryAllRetryMessages().getCount());

        // still offline: the conversations have nothing, the ticket stays queued
        tap("conversationsLayout");
        assertTrue(shown(), shown().contains("No conversations yet"));
        // Opening the conversations while offline leaves the queue as it was.
        assertEquals(1, queue.queryAllRetryMessages().getCount());
        back();

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Online, opening the conversations sends the queued ticket, and the queue empties.
        tap("conversationsLayout");
        device.waitQuiet();
        assertTrue(device.top() instanceof TicketListActivity);
        assertEquals("Refund missing", onlyTicket().getString("subject"));
        assertEquals(0, queue.queryAllRetryMessages().getCount());
        assertTrue(shown(), shown().contains("Refund missing"));
    }

    @Test
    public void appConfigIsFetchedAtMostDaily() throws Exception {
        home("101");
        JSONObject helpDevice = server.store.table("help_devices").values().iterator().next();
        // optInt gives 0 when the field is absent, so no fetch has been recorded yet.
        assertEquals(0, helpDevice.optInt("config_fetches"));

        // started again the same day: registered, config fresh
        device.launch();
        device.waitQuiet();
        assertEquals(1, server.store.table("help_devices").size());
        // A same-day relaunch neither registers again nor fetches the configuration.
        assertEquals(0, helpDevice.optInt("config_fetches"));

        // a day later: the stored update time is 25 hours old
        android.content.SharedPreferences prefs = Device.context().getSharedPreferences("mobihelp_settings", Context.MODE_PRIVATE);
        // Takes 25 × 3600 × 1000 = 90,000,000 ms off the stored time so that it looks more than a
        // day old; commit writes it before the next launch reads it.
        prefs.edit().putLong("CONFIG_LAST_UPDATE_TIME", prefs.getLong("CONFIG_LAST_UPDATE_TIME", 0) - 25 * 3600 * 1000L).commit();
        device.launch();
        device.waitQuiet();
        assertEquals(1, helpDevice.optInt("config_fetches"));
        device.launch();
        device.waitQuiet();
        // The fetch at 746 refreshed the stored time, so this launch fetches nothing more.
        assertEquals(1, helpDevice.optInt("config_fetches"));
    }
}
