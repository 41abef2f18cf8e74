/*
 * Walks the More menu for two users. One has an unverified mobile: its Account row stays put and
 * its Profile row leads to verification. The other, user 101, reaches Account. Customer-care hours
 * come from the configuration in the server store. Open all day, the call row starts a dial
 * intent; with no enabled days and the configuration reloaded, the row shows the hours message
 * instead. About's pages are checked by the address each web page shows.
 */
package com.draveto.moremenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draveto.AppTest;
import com.draveto.profile.VerifyMobileActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubdevice.Device;

/** The More menu's rows (behind the sign-in where they need it), the customer-care call inside its hours, and About's pages fetched from the configuration's addresses. */
public class MoreMenuActivityTest extends AppTest {

    private void open(String row) {
        device.tap(row);
        device.waitQuiet();
    }

    private void assertShows(String text) {
        String screen = device.screen(false);
        assertTrue(text + " missing from\n" + screen, screen.contains(text));
    }

    @Test
    public void rowsOpenTheirScreensAndCareIsCalledInItsHours() throws Exception {
        JSONObject care = server.store.get("preferences", "android").getJSONObject("customer_care");
        // Hours from 0:00 to 23:59, so the time of day the test runs cannot change the result.
        care.put("start_time", new JSONObject().put("hour", 0).put("min", 0)).put("end_time", new JSONObject().put("hour", 23).put("min", 59));
        // A user with an unverified mobile, for whom the menu keeps Account closed.
        server.store.put("users", new JSONObject().put("id", "900").put("is_mobile_verified", false));
        signIn("900");
        device.start(new Intent(Device.context(), MoreMenuActivity.class));
        open("Account");
        assertTrue("no account without a sign-in", device.top() instanceof MoreMenuActivity);
        open("Profile");
        assertTrue(device.top() instanceof VerifyMobileActivity);
        device.back();
        device.waitQuiet();

        signIn("101");
        device.start(new Intent(Device.context(), MoreMenuActivity.class));
        open("Account");
        assertTrue(device.top() instanceof AccountActivity);
        device.back();

        device.tap("customerCareCall");
        // The dial intent is read from Robolectric's record of started activities, without
        // consuming it.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:08000000000", dial.getDataString());
        device.waitQuiet();

        // An empty day list leaves no day enabled. The change takes effect only after
        // loadConfiguration.
        care.put("enabled_day_index", new JSONArray());
        loadConfiguration();
        device.start(new Intent(Device.context(), MoreMenuActivity.class));
        device.tap("customerCareCall");
        device.settle();
        assertShows("Customer care is open from 9 am to 9 pm.");

        open("Help");
        open("About");
        open("termAndConditionLayout");
        // The page text includes the address it was fetched from: the server base plus the terms
        // path.
        assertShows("[page " + server.base + "/web/apps/terms_conditions] Terms and conditions");
        device.back();
        open("privacyPolicyLayout");
        assertShows("[page " + server.base + "/web/apps/privacy_policy] Privacy policy");
    }
}
