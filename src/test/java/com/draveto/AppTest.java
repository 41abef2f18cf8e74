/*
 * Shared Robolectric base on a fixed 360x640dp screen. The stub server starts once per class and a
 * new Device is made before each test, and the helpers store the configuration, a token and a seed
 * user so that a test can begin signed in.
 */
package com.draveto;

import com.draveto.common.QueryBuilder;
import com.draveto.common.StorageManager;
import com.draveto.launch.JsonConfigurationParser;
import com.draveto.launch.UserData;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubdevice.Device;
import stubserver.StubServer;

/**
 * Base of the app's tests: the stub server runs in the test's JVM on a free port, the app's
 * setting points at it before the application loads, and each test gets a fresh device (and fresh
 * server data).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {

    protected static StubServer server;
    protected Device device;

    @BeforeClass
    public static void startServer() throws Exception {
        // Static and set once per class, so all tests of a class talk to the same server.
        server = Device.server();
    }

    @Before
    public void newDevice() throws Exception {
        device = new Device(System.out);
    }

    /** The configuration the app loads at start, fetched from the stub server and stored. */
    protected void loadConfiguration() {
        new JsonConfigurationParser().getConfiguration(null, QueryBuilder.getConfigurationUrl());
        // Waits on the device so that the fetched configuration is stored before signIn or the
        // test goes on.
        device.waitQuiet();
    }

    /** Signs the device in as a seed user, as a finished verification leaves it. */
    protected UserData signIn(String userId) {
        loadConfiguration();
        // The token is issued by the server's own store, so the server accepts the app's calls as
        // that user; the profile is the store's users row mapped onto UserData through Gson.
        StorageManager.setAccessToken(server.store.issueToken(userId));
        UserData user = new Gson().fromJson(server.store.get("users", userId).toString(), UserData.class);
        StorageManager.setUserData(user);
        return user;
    }
}
