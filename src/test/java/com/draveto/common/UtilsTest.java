/*
 * Exercises the static helpers of Utils: blank-text checks, date formatting and day comparisons,
 * the date and time picker formats, how notification or deep-link data becomes an Intent, and how
 * a button becomes an action intent. Every date is built from the current clock through day, so
 * the expectations hold on any run date. The signed-in state, set by signIn or
 * StorageManager.setUserData, decides which screen prepareIntentForActivity returns, so the order
 * of those calls inside a test matters.
 */
package com.draveto.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.draveto.AppTest;
import com.draveto.home.ActionableService;
import com.draveto.home.HomeActivity;
import com.draveto.home.HomePageData;
import com.draveto.launch.UserData;
import com.draveto.login.LoginActivity;
import com.draveto.grabride.RideListingActivity;
import com.draveto.myride.MyRidesActivity;
import com.draveto.profile.CreateProfileActivity;
import com.draveto.ridedetail.RideDetailActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubdevice.Device;

/** The rules of Utils that the jobs rest on: text and dates, and where data sends the user. */
public class UtilsTest extends AppTest {

    /**
     * Returns today plus fromToday days as yyyy-MM-dd. Calendar.add rolls across month and year
     * ends, so -1 on the first of a month gives the previous month's last day.
     */
    private static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, fromToday);
        // A fixed locale keeps the formatted text independent of the JVM's default locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.getTime());
    }

    @Test
    public void textAndDateRules() {
        assertTrue(Utils.isNullOrWhiteSpace(null));
        assertTrue(Utils.isNullOrWhiteSpace(" \t\n"));
        assertFalse(Utils.isNullOrWhiteSpace(" a "));

        // The search pages and the server use yyyy-MM-dd; rides come as yyyy-MM-dd HH:mm:ss.
        assertEquals(day(0), Utils.getFormattedDate(Calendar.getInstance().getTime()));
        assertTrue(Utils.isToday(day(0)));
        // isToday accepts both a bare date and a date followed by a time.
        assertTrue(Utils.isToday(day(0) + " 23:59:59"));
        assertTrue(Utils.isTomorrow(day(1)));
        assertTrue(Utils.isTomorrow(day(1) + " 00:00:00"));
        // The last second of yesterday is still not today, so the comparison is by calendar day,
        // not by a 24-hour window.
        assertFalse(Utils.isToday(day(-1) + " 23:59:59"));
        assertFalse(Utils.isTomorrow(day(0)));
        // Empty text gives false rather than an exception.
        assertFalse(Utils.isToday(""));

        // The search screen's page index: whole days from today, whatever the time of day.
        Calendar late = Calendar.getInstance();
        late.set(Calendar.HOUR_OF_DAY, 23);
        // At 23:00 today the count is still 0.
        assertEquals(0, Utils.numberOfDaysFromCurrentDate(late));
        Calendar later = Calendar.getInstance();
        later.set(Calendar.HOUR_OF_DAY, 0);
        later.add(Calendar.DATE, 4);
        // Midnight four days ahead counts as 4 even though, with the clock at 15:00, it is only 3
        // days and 9 hours away. The count is in calendar days, not elapsed hours.
        assertEquals(4, Utils.numberOfDaysFromCurrentDate(later));

        // The offer screens show the pickers' values: the month is zero-based, the time 12-hour.
        assertEquals("29 Feb 2016", Utils.getFormattedDateFromDatePicker(2016, 1, 29));
        // Month 0 is January, as in the picker. The day is zero-padded, and the 29 Feb case above
        // is valid because 2016 is a leap year.
        assertEquals("05 Jan 2017", Utils.getFormattedDateFromDatePicker(2017, 0, 5));
        // Hour 0 shows as 12 AM and hour 17 as 05 PM, both padded to two digits.
        assertEquals("12:05 AM", Utils.getFormattedTimeFromTimePicker(0, 5));
        assertEquals("05:30 PM", Utils.getFormattedTimeFromTimePicker(17, 30));
    }

    /** A notification's or deep link's "t" picks the screen; a signed-in user's screen passes the sign-in gate first. */
    @Test
    public void notificationDataPicksTheScreen() {
        signIn("101");
        // The JSON text path, with no Bundle. rideId lands inside the bundle under driverDataKey,
        // seats becomes a top-level int extra, and the last argument is copied to sourceType.
        Intent ride = Utils.prepareIntentForActivity(Device.context(), null,
                "{\"t\":\"ride_detail\",\"rideId\":\"55\",\"seats\":2}", "banners");
        assertEquals(RideDetailActivity.class.getName(), ride.getComponent().getClassName());
        assertEquals("55", ride.getBundleExtra(RideDetailActivity.driverDataKey).getString("rideId"));
        assertEquals(2, ride.getIntExtra("seats", 0));
        assertEquals("banners", ride.getStringExtra("sourceType"));
        // FLAG_ACTIVITY_NEW_TASK is the flag Android requires when an activity is started from
        // outside an activity context.
        assertTrue((ride.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The Bundle path: "t" picks the screen as in JSON, and "action" becomes the Intent's
        // action.
        Bundle push = new Bundle();
        push.putString("t", "my_rides");
        push.putString("action", "refresh");
        Intent rides = Utils.prepareIntentForActivity(Device.context(), push, null, "notification");
        assertEquals(MyRidesActivity.class.getName(), rides.getComponent().getClassName());
        assertEquals("refresh", rides.getAction());

        // An unknown "t" falls back to home. Malformed JSON gives null instead, so callers must
        // check the result.
        assertEquals(HomeActivity.class.getName(),
                Utils.prepareIntentForActivity(Device.context(), null, "{\"t\":\"no_such\"}", "").getComponent().getClassName());
        assertNull(Utils.prepareIntentForActivity(Device.context(), null, "{not json", ""));
        assertTrue(Utils.prepareIntentForActivity(Device.context(), null, "{\"t\":\"upgrade\"}", "").getBooleanExtra("isForUpgrade", false));

        // A device user without a verified number signs in first; one without a profile creates it.
        UserData anonymous = new UserData();
        anonymous.setId("900");
        StorageManager.setUserData(anonymous);
        Intent gate = Utils.prepareIntentForActivity(Device.context(), push, null, "notification");
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        // The login intent carries the original data as json text, plus the sourceType.
        assertTrue(gate.getStringExtra("json").contains("\"my_rides\""));
        assertEquals("notification", gate.getStringExtra("sourceType"));
        // A search is not gated: even the unverified user goes straight to the listing.
        assertEquals(RideListingActivity.class.getName(), Utils.prepareIntentForActivity(Device.context(), null,
                "{\"t\":\"search\"}", "").getComponent().getClassName());
        // Once the number is verified but no profile data is set, the gate leads to profile
        // creation instead of login.
        anonymous.setMobileVerified(true);
        StorageManager.setUserData(anonymous);
        assertEquals(CreateProfileActivity.class.getName(), Utils.prepareIntentForActivity(Device.context(), null,
                "{\"t\":\"my_rides\"}", "").getComponent().getClassName());
    }

    /** A card's button becomes the ActionableService intent, with the values the service reads; a notification's goes through home. */
    @Test
    public void buttonActionsForTheService() throws Exception {
        HomePageData.PopupInfo.ActionableButton button = new HomePageData.PopupInfo.ActionableButton();
        // The klass "accept" becomes the action "com.action.accept" on ActionableService, and each
        // key of the action-data JSON is copied to a string extra.
        button.setActionKlass("accept");
        button.setActionData("{\"rri\":\"7\",\"product_type_name\":\"ride_leg_seat_request\"}");
        Intent card = Utils.getAction(Device.context(), button, false).getActionIntent();
        assertEquals(ActionableService.class.getName(), card.getComponent().getClassName());
        assertEquals("com.action.accept", card.getAction());
        assertEquals("7", card.getStringExtra("rri"));
        assertEquals("ride_leg_seat_request", card.getStringExtra("product_type_name"));

        button.setActionKlass("deboarded_ryde");
        // With the notification flag true, the intent goes to HomeActivity instead. The klass
        // "deboarded_ryde" maps to "com.action.deboarded", so the mapping is not a plain prefix.
        Intent notification = Utils.getAction(Device.context(), button, true).getActionIntent();
        assertEquals(HomeActivity.class.getName(), notification.getComponent().getClassName());
        assertEquals("com.action.deboarded", notification.getAction());
        // The button still holds the earlier action data, so rri is present. The flags must equal
        // exactly CLEAR_TOP and SINGLE_TOP, with no others.
        assertNotNull(notification.getStringExtra("rri"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, notification.getFlags());
    }
}
