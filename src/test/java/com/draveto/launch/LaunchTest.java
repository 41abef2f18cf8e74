/*
 * Runs the app's start-up from the launcher or from a deep link against the stub server, and
 * checks where it lands. Each launch is followed by waitQuiet before the top activity or
 * StorageManager is read, because the configuration, device id and sign-in all arrive through
 * server calls. The server store is both seeded (a blocked device, an upgrade config) and read
 * back (device, user and token rows). That ties what the app saved to what the server recorded.
 */
package com.draveto.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.draveto.AppTest;
import com.draveto.common.StorageManager;
import com.draveto.home.HomeActivity;
import com.draveto.profile.AllReviewActivity;

import org.json.JSONObject;
import org.junit.Test;

import stubdevice.Device;

/** The start-up: the launcher, the onboarding and its Skip, through the app's own classes. */
public class LaunchTest extends AppTest {

    private boolean shows(String text) {
        return device.screen(false).contains(text);
    }

    /** Launch loads the configuration, gets a device id, starts the help library; Skip signs the device in. */
    @Test
    public void launchThenSkipSignsInTheDevice() throws Exception {
        device.launch();
        device.waitQuiet();
        assertTrue(device.top() instanceof SwiperActivity);
        // The client key comes from the configuration loaded during launch, so its value shows the
        // load finished.
        assertEquals("carpool-android", StorageManager.getConfigurationSetting().getRydeClientKey());
        assertNotNull(StorageManager.getDeviceId());
        assertFalse("the help library registered the device", server.store.table("help_devices").isEmpty());

        device.tap("Skip");
        device.waitQuiet();
        // The server's welcome popup opens over home once.
        if (device.top() instanceof com.draveto.home.ModerationDialogActivity) {
            device.tap("GOT IT");
            device.settle();
        }
        // Either home or its coach marks may be on top, depending on the coach-mark flag. The
        // coach marks are matched by simple class name.
        assertTrue(device.top() instanceof HomeActivity || device.top().getClass().getSimpleName().equals("HomeCoachMarksActivity"));
        // The server's device row names the user created for this device. The same id must be in
        // the local user data and behind the saved access token.
        JSONObject row = server.store.get("devices", StorageManager.getDeviceId().getValue());
        String userId = row.getString("user_id");
        assertEquals(userId, StorageManager.getUserData().getId());
        assertEquals(userId, server.store.userForToken(StorageManager.getAccessToken()).getString("id"));
        assertTrue(StorageManager.isAllowedToGoHOme());
    }

    /** A signed-in user goes home, and the deep link's action and data come along to open its screen. */
    @Test
    public void signedInUserGoesHomeWithTheDeepLink() {
        signIn("101");
        StorageManager.setAllowedToGoHome(true);
        StorageManager.setShowHomeCoachMark(true);
        // The deep link carries a Base64 JSON target. NO_WRAP keeps it on one line inside the
        // query parameter.
        String target = Base64.encodeToString("{\"t\":\"reviews\",\"userId\":\"102\"}".getBytes(), Base64.NO_WRAP);
        // The VIEW intent is addressed to SplashActivity by class name. With a signed-in user
        // allowed home, the app goes straight to the reviews screen for user 102.
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ryde://open?data=" + target))
                .setClassName(Device.context().getPackageName(), SplashActivity.class.getName()));
        device.waitQuiet();
        assertTrue(device.top() instanceof AllReviewActivity);
        assertEquals("102", device.top().getIntent().getStringExtra("userId"));
    }

    /** The server's 403 for a blocked device is shown as its message, and the device stays out. */
    @Test
    public void blockedDeviceSeesTheServersMessage() throws Exception {
        device.launch();
        device.waitQuiet();
        // The device can only be marked blocked after the first launch, because the device id
        // exists only once the app has fetched it.
        server.store.put("devices", new JSONObject().put("id", StorageManager.getDeviceId().getValue()).put("blocked", true));
        // Counting users before Skip proves that the refused sign-in created no account.
        int users = server.store.table("users").size();

        device.tap("Skip");
        device.waitQuiet();
        assertTrue(device.top() instanceof SwiperActivity);
        assertTrue(shows("This device can no longer sign in. Please write to customer care."));
        assertEquals(users, server.store.table("users").size());
    }

    /** A forced upgrade to a newer version stops the launch; the same version goes on. */
    @Test
    public void forcedUpgradeStopsTheLaunch() throws Exception {
        JSONObject upgrade = server.store.get("preferences", "android").getJSONObject("upgrade_config");
        // The upgrade config is edited in place and not put back; the next launch reads it. With a
        // forced version of 1.0, the launch still goes on to the onboarding.
        upgrade.put("is_forced", true).put("current_version", "1.0");
        device.launch();
        device.waitQuiet();
        assertTrue(device.top() instanceof SwiperActivity);

        // With 1.1 the forced upgrade applies: the splash stays up with the dialog's title and
        // message, and Exit leaves it.
        upgrade.put("current_version", "1.1").put("upgrade_title", "Update required");
        device.launch();
        device.waitQuiet();
        assertTrue(device.top() instanceof SplashActivity);
        assertTrue(shows("Update required"));
        assertTrue(shows("A newer version of the app is available."));
        device.tap("Exit");
        device.waitQuiet();
        assertFalse(device.top() instanceof SplashActivity);
    }
}
