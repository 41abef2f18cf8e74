/*
 * Tests how the location gate on home chooses, driven by the mode stored for "h" in the server's
 * location_config. home writes that mode, signs in and starts HomeActivity. gate reports where the
 * app stopped, and cache and locationSetting arrange the device's state. assertAt checks the last
 * location that StorageManager holds.
 */
package com.draveto.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.draveto.AppTest;
import com.draveto.home.HomeActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubdevice.Device;

/** The location gate's choice between a cached fix, the permission, the location setting and a new fix, on home ("h"). */
public class MandatoryLocationCheckTest extends AppTest {

    private void home(String mode) throws Exception {
        // The mode must be written before signIn, because signIn loads the configuration that
        // carries it.
        server.store.get("preferences", "android").getJSONObject("location_config").getJSONObject("t_values").put("h", mode);
        signIn("101");
        StorageManager.setAllowedToGoHome(true);
        StorageManager.setShowHomeCoachMark(true);
        device.start(new Intent(Device.context(), HomeActivity.class));
        device.waitQuiet();
    }

    private static void locationSetting(boolean on) {
        LocationManager lm = (LocationManager) Device.context().getSystemService(Context.LOCATION_SERVICE);
        // Both providers switch together, so the location setting reads as wholly on or wholly
        // off.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    private static void cache(double latitude, double longitude, long ageSeconds) {
        MandatoryLocationCheck.CacheLocation cached = new MandatoryLocationCheck.CacheLocation();
        cached.setLastLocation(new LatLng(latitude, longitude));
        // Back-dates the update time: an age of 590 s gives a time 590000 ms before now.
        cached.setLastUpdateTime(System.currentTimeMillis() - ageSeconds * 1000);
        StorageManager.setCachedLocation(cached);
    }

    private String gate() {
        // LocationActivity is one screen for several states, told apart by its intent action; any
        // other top activity is named by its class.
        return device.top() instanceof LocationActivity ? device.top().getIntent().getAction() : device.top().getClass().getSimpleName();
    }

    private void assertAt(double latitude, double longitude) {
        assertEquals(latitude, StorageManager.getLastUpdatedLocation().latitude, 1e-6);
        assertEquals(longitude, StorageManager.getLastUpdatedLocation().longitude, 1e-6);
    }

    /** Mandatory: each missing step opens its "turn on location" screen; its button checks again, up to a fix and its place. */
    @Test
    public void mandatoryLeadsFromPermissionToAFix() throws Exception {
        device.run("permissions deny");
        locationSetting(false);
        home("MANDATORY");
        assertEquals("locationPermissionDenied", gate());
        assertTrue(device.screen(false).contains("Location is off"));

        device.run("permissions grant");
        // With the permission granted, Turn on moves on to the next missing step; the settings
        // screen returns no success, so the gate stops at locationNotEnabled.
        device.run("tap Turn on");
        device.waitQuiet();
        assertEquals("the settings screen answered cancelled", "locationNotEnabled", gate());

        locationSetting(true);
        device.run("tap Turn on");
        device.waitSeconds(3);
        assertEquals("no fix within the wait", "locationNotFound", gate());

        device.location(0, 0);
        device.run("tap Retry");
        device.waitSeconds(3);
        assertTrue("a fix at 0,0 is taken for a mocked one", device.screen(false).contains("Turn Off Mock"));

        // A real fix passes the gate, and the stored place text and id come from the server's
        // answer for these coordinates.
        device.location(12.9352, 77.6245);
        device.run("tap Turn Off Mock");
        device.waitSeconds(3);
        assertEquals("HomeActivity", gate());
        assertAt(12.9352, 77.6245);
        assertEquals("Bengaluru", StorageManager.getLastUpdatedLocationText());
        assertEquals("pl_blr_kor", StorageManager.getLastUpdatedLocationPlaceId());
        assertEquals(12.9352, StorageManager.getCachedLocation().getLastLocation().latitude, 1e-6);
    }

    /** A fix younger than the configured expiry answers without asking; an older one is not used. */
    @Test
    public void freshCacheAnswersFirst() throws Exception {
        device.run("permissions deny");
        locationSetting(false);
        // The cache is 590 s old here and 610 s old below; the configured expiry must lie between
        // them for both halves of the test to hold.
        cache(13.0418, 80.2341, 590);
        home("MANDATORY");
        assertEquals("HomeActivity", gate());
        // No permission was requested, which shows that the cache answered before the permission
        // step.
        assertNull(shadowOf(device.top()).getLastRequestedPermission());
        assertAt(13.0418, 80.2341);

        cache(13.0418, 80.2341, 610);
        ((RydeBaseActivity) device.top()).startMandatoryLocationCheck("h");
        device.waitQuiet();
        assertEquals("locationPermissionDenied", gate());
    }

    /** Optional: refused, the screen goes on at 0,0 and is not asked again; allowed without a fix, it goes on at -1,-1. */
    @Test
    public void optionalGoesOnWithoutLocation() throws Exception {
        device.run("permissions deny");
        home("OPTIONAL");
        assertEquals("HomeActivity", gate());
        assertAt(0, 0);
        // The refusal is remembered as false for "h", which is why the next check does not ask
        // again.
        assertFalse(StorageManager.getOptionalLocationValue("h"));

        HomeActivity home = (HomeActivity) device.top();
        Object asked = shadowOf(home).getLastRequestedPermission();
        home.startMandatoryLocationCheck("h");
        device.waitQuiet();
        assertSame("not asked again", asked, shadowOf(home).getLastRequestedPermission());
        assertAt(0, 0);

        // Granting directly on the application skips the dialog; with no device location set, the
        // gate goes on and stores -1,-1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.startMandatoryLocationCheck("h");
        device.waitSeconds(3);
        assertEquals("HomeActivity", gate());
        assertAt(-1, -1);
    }

    /** A card's start-ryde asks for the permission itself (request 118); once allowed, the ryde starts with the fix. */
    @Test
    public void cardActionRunsOnceThePermissionIsAllowed() throws Exception {
        // Moves the ride to an hour from now, so that its card offers the start action.
        server.store.get("rides", "r_1").put("start_time",
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 3600000)));
        device.location(12.9756, 77.6066);
        // DISABLED skips the gate on home, so nothing is requested until the card's action asks.
        home("DISABLED");
        assertNull(shadowOf(device.top()).getLastRequestedPermission());

        device.run("tap START RYDE");
        device.waitSeconds(3);
        // The server row shows the ride started at the device's latitude, stored as a string.
        assertEquals("started", server.store.get("rides", "r_1").optString("track_state"));
        assertEquals("12.9756", server.store.get("rides", "r_1").optString("latitude"));
    }
}
