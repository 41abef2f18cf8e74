package com.draveto.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.draveto.AppTest;
import com.draveto.common.StorageManager;
import com.draveto.home.HomeActivity;
import com.draveto.home.HomeActivityTest;
import com.draveto.launch.SwiperActivity;
import com.draveto.myride.MyRidesActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;

import stubdevice.Device;

/** Push: the token registration, the one listener that shows messages, silent pings, and where a tap leads. */
public class MyGcmListenerServiceTest extends AppTest {

    /** The token made on the device reaches the server once Play services are there; a ping shows nothing. */
    @Test
    public void tokenIsRegisteredAndAPingStaysSilent() throws Exception {
        signIn("101");
        GCM.getInstance(Device.context()).initGCM();
        device.waitQuiet();
        JSONObject row = server.store.get("push_tokens", "101");
        assertNotNull(row);
        assertEquals(StorageManager.getDeviceRegId(), row.getString("token"));

        device.run("push t=ping");
        assertTrue(device.notifications().isEmpty());
        assertEquals(1, server.store.table("pings").size());
        assertEquals(1, server.store.table("sync_events").size());
    }

    /** A message with a big picture is shown once, with its title and text; its tap opens the screen its "t" names (the store for an upgrade). */
    @Test
    public void messageIsShownOnceAndItsTapOpensItsScreen() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.store.put("images", new JSONObject().put("id", "promo/ride.png").put("content_type", "image/png")
                .put("data", java.util.Base64.getEncoder().encodeToString(png.toByteArray())));
        signIn("101");
        HomeActivityTest.launchHome(device);

        device.run("push t=my_rides ti=Your_rydes me=Two_rydes_this_week k=bp big_image=" + server.base + "/aws/promo/ride.png");
        device.waitQuiet();
        assertEquals(1, device.notifications().size());
        Notification notification = device.notifications().get(0);
        assertEquals("Your_rydes", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Two_rydes_this_week", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull("the big picture", notification.extras.getParcelable(Notification.EXTRA_PICTURE));

        device.run("notification");
        device.waitQuiet();
        assertTrue(device.top() instanceof MyRidesActivity);

        // The shade cleared, an upgrade message's tap ends at the app store's page of the app.
        ((android.app.NotificationManager) Device.context().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).cancelAll();
        device.run("push t=upgrade ti=Update me=A_new_version");
        device.run("notification");
        device.waitQuiet();
        assertEquals("market://details?id=com.draveto", device.outside.get(device.outside.size() - 1).getDataString());
    }

    /** With no user on the device, a notification's tap and a deep link both go to the start first. */
    @Test
    public void invalidUserGoesToTheStartFirst() throws Exception {
        loadConfiguration();
        device.run("push t=my_rides ti=Hello me=Come_back");
        device.run("notification");
        device.waitQuiet();
        assertTrue(device.top().getClass().getName(), device.top() instanceof SwiperActivity);

        String data = Base64.encodeToString("{\"t\":\"my_rides\"}".getBytes(), Base64.NO_WRAP);
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ryde://open?data=" + data))
                .setClassName(Device.context(), HomeActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        device.waitQuiet();
        assertTrue(device.top().getClass().getName(), device.top() instanceof SwiperActivity);
        assertFalse("the closed home screen loads nothing", StorageManager.isGoAheadDeepLinking());
    }
}
