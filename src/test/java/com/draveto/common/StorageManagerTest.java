package com.draveto.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draveto.launch.ConfigurationData;
import com.draveto.launch.UserData;

import com.draveto.AppTest;

import org.junit.Test;

/** The build's pipeline under Robolectric: the app's storage keeps the configuration and the user. */
public class StorageManagerTest extends AppTest {

    @Test
    public void keepsConfigurationAndUser() {
        ConfigurationData config = new ConfigurationData();
        config.setRydeClientKey("client");
        config.setRydeSecretKey("secret");
        StorageManager.setConfigurationSetting(config);

        UserData user = new UserData();
        user.setId("42");
        user.setFirstName("Asha");
        user.setRating(4.5);
        StorageManager.setUserData(user);

        assertEquals("client", StorageManager.getConfigurationSetting().getRydeClientKey());
        assertEquals("42", StorageManager.getUserData().getId());
        assertEquals("Asha", StorageManager.getUserData().getFirstName());
        assertTrue(Utils.isValidUser(StorageManager.getUserData()));
    }
}
