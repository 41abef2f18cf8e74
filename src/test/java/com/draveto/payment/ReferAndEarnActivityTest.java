/*
 * Registers a share target with Robolectric's package manager, then opens refer-and-earn from the
 * home drawer as user 102. It checks the user's code, the message and the listed app. Tapping the
 * first row of the share list must start that app with the full referral text, which the test
 * reads back from the shadow application's queue of started activities.
 */
package com.draveto.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.ComponentName;
import android.widget.ListView;

import com.draveto.AppTest;
import com.draveto.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubdevice.Device;

/** Refer and earn from the drawer: the user's code and message, shared through an app of the phone. */
public class ReferAndEarnActivityTest extends AppTest {

    @Test
    public void codeIsSharedThroughAnAppOfThePhone() throws Exception {
        // An app on the phone that takes shared text.
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        // The ActivityInfo and its ApplicationInfo carry the package name, the class name and a
        // non-localized label. The label is the name the share list is expected to show.
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = whatsApp.getPackageName();
        activity.name = whatsApp.getClassName();
        activity.nonLocalizedLabel = "WhatsApp";
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = whatsApp.getPackageName();
        shadowOf(Device.context().getPackageManager()).addOrUpdateActivity(activity);
        // The filter matches ACTION_SEND with text/plain in the default category, so a share query
        // for plain text resolves to this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(Device.context().getPackageManager()).addIntentFilterForActivity(whatsApp, filter);

        signIn("102");
        PayFlows.launchHome(device);
        PayFlows.drawer(device, "Refer and earn");
        assertTrue(device.top() instanceof ReferAndEarnActivity);
        assertTrue(PayFlows.shows(device, "RAV102"));
        assertTrue(PayFlows.shows(device, "Join me on the carpool app with my code RAV102"));
        assertTrue(PayFlows.shows(device, "WhatsApp"));

        ListView apps = (ListView) device.top().findViewById(R.id.shareList);
        // performItemClick on child 0 at position 0 acts as a tap on the first listed app. The
        // next started intent must name that component and carry the message with the offer text
        // appended.
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(whatsApp, shared.getComponent());
        assertEquals("Join me on the carpool app with my code RAV102 and get \u20b950 off your first ryde.",
                shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
