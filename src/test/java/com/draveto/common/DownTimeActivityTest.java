/*
 * Exercises the checks that run when the app returns to the foreground. Values are flipped in the
 * stub server's downtime and preferences rows between round trips of home(true) and home(false).
 */
package com.draveto.common;

import static org.junit.Assert.assertTrue;

import com.draveto.AppTest;
import com.draveto.home.HomeActivity;
import com.draveto.home.HomeActivityTest;

import org.junit.Test;

/** Coming back to the app: the server's downtime file and a forced upgrade in the configuration stop it. */
public class DownTimeActivityTest extends AppTest {

    private void leaveAndComeBack() {
        // Sends the app to the background and brings it back, which makes it run the checks it
        // does on return.
        device.home(true);
        device.home(false);
        device.waitQuiet();
    }

    /** Downtime shows its screen until the file says it is over; a forced upgrade's alert lets only Upgrade or Exit go on. */
    @Test
    public void downtimeAndForcedUpgradeStopTheApp() throws Exception {
        signIn("101");
        HomeActivityTest.launchHome(device);
        server.store.get("downtime", "production").put("show_downtime", true);
        leaveAndComeBack();
        assertTrue(device.top() instanceof DownTimeActivity);

        // While show_downtime is true, tryAgain keeps the downtime screen on top.
        device.tap("tryAgain");
        device.waitQuiet();
        assertTrue("still down", device.top() instanceof DownTimeActivity);
        server.store.get("downtime", "production").put("show_downtime", false);
        device.tap("tryAgain");
        device.waitQuiet();
        assertTrue(device.top() instanceof HomeActivity);

        // The forced flag and a current_version of 99.0 make the returning app show the update
        // alert.
        server.store.get("preferences", "android").getJSONObject("upgrade_config").put("is_forced", true).put("current_version", "99.0");
        leaveAndComeBack();
        leaveAndComeBack();
        assertTrue(device.screen(false).contains("Update available"));
        device.tap("EXIT");
        device.waitQuiet();
        // After EXIT, an empty stack and a top activity other than home both count as having
        // stopped.
        assertTrue(device.top() == null || !(device.top() instanceof HomeActivity));
    }
}
