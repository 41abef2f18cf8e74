/*
 * Checks that the app settings screen writes its switch values to the user's server row when it is
 * left, and does not touch the row when nothing changed. The screen is started directly for user
 * 101. Values are read back from the server store after back and waitQuiet, because the save
 * happens on leaving.
 */
package com.draveto.moremenu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.draveto.AppTest;
import com.draveto.common.StorageManager;

import org.junit.Test;

import stubdevice.Device;

/** App settings: the SMS and push switches are saved when the person leaves, and only when changed. */
public class AppSettingActivityTest extends AppTest {

    @Test
    public void switchesAreSavedOnLeavingOnlyWhenChanged() throws Exception {
        signIn("101");
        device.start(new Intent(Device.context(), AppSettingActivity.class));
        assertTrue(device.screen(false).contains("You will get SMS updates"));
        // One tap flips the switch. The check waits until after back, so it covers the write made
        // on leaving.
        device.tap("smsSwitch");
        device.back();
        device.waitQuiet();
        // After the flip, x4 on the server and the local send-SMS flag are both false.
        assertFalse(server.store.get("users", "101").getBoolean("x4"));
        assertFalse(StorageManager.getUserData().isSendSms());

        // Changed elsewhere meanwhile: an unchanged screen must not write its older value back.
        server.store.get("users", "101").put("x3", false);
        device.start(new Intent(Device.context(), AppSettingActivity.class));
        assertTrue(device.screen(false).contains("You will not get SMS updates"));
        device.back();
        device.waitQuiet();
        // x3 keeps the false written above, proving the unchanged screen sent nothing over it.
        assertFalse(server.store.get("users", "101").getBoolean("x3"));
    }
}
