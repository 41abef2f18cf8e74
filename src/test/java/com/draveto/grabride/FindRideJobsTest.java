/*
 * These tests walk the find-a-ride flows on the stub device by tapping labels and view ids and
 * waiting for it to go quiet, then check both the screen and the rows the stub server stored.
 * searchOn reads back what a search sent from the server's searches table. appears polls for text
 * that shows only briefly. shownList walks the view tree to find the one day list actually on
 * screen. In the first test the form's state carries from one search to the next: back returns to
 * the form with the earlier choices still set.
 */
package com.draveto.grabride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.draveto.R;
import com.draveto.grabride.filter.FilterActivity;
import com.draveto.home.HomeActivity;
import com.draveto.offerride.OfferRideCoachMarksActivity;
import com.draveto.offerride.RideJobs;
import com.draveto.ridedetail.RideDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Finding a ride from the app's start: the search form, the listing by day, filters, route alerts. */
public class FindRideJobsTest extends RideTestBase {

    /** The last search the server got for that day (the listing also loads the days beside it). */
    private JSONObject searchOn(String date) throws Exception {
        // Later matches replace earlier ones, so with several stored searches for the same day the
        // one kept is the last that the table's values() yields; other days' searches leave it
        // unchanged.
        JSONObject last = null;
        for (JSONObject search : server.store.table("searches").values()) {
            last = date.equals(search.getString("ride_date")) ? search : last;
        }
        // A missing search fails the test here rather than with a null pointer in the caller.
        assertNotNull("a search for " + date, last);
        return last;
    }

    /** Whether the text comes on screen while the app runs on (a snackbar shows for a moment only). */
    private boolean appears(String text) {
        // Stops at the first check that finds the text, or after 200 rounds of waitQuiet(0, 1000).
        for (int i = 0; i < 200 && !shows(text); i++) {
            device.waitQuiet(0, 1000);
        }
        // Checked once more because the loop can end on its count while the text came up during
        // the last wait.
        return shows(text);
    }

    /** The list of the listing's day on screen. */
    private RecyclerView shownList() {
        // Breadth-first walk from the top activity's decor view; the list grows while it is read,
        // so an index loop is used instead of an iterator.
        java.util.List<View> views = new java.util.ArrayList<>(java.util.Collections.singletonList(device.top().getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            // The pager keeps the neighbouring days' lists under the same id, so only a list that
            // is shown and has part of itself inside the screen counts.
            if (v.getId() == R.id.recyclerView && v.isShown() && v.getGlobalVisibleRect(new Rect())) {
                return (RecyclerView) v;
            }
            // Children are queued behind the views already in the list, so shallower views are
            // checked first.
            for (int j = 0; v instanceof ViewGroup && j < ((ViewGroup) v).getChildCount(); j++) {
                views.add(((ViewGroup) v).getChildAt(j));
            }
        }
        // Null when no list is visible, for example while the listing is not on top.
        return null;
    }

    /** Tomorrow on the day strip with two seats; the whole car of a ride with a seat booked; a day offset by the calendar. */
    @Test
    public void searchFormOpensTheListingOfTheDay() throws Exception {
        // A booking by user 102, needed for the later whole-car search to come back empty.
        booked("102", "rl_5", "r_3_s1");
        home(null);
        device.run("tap FIND RYDE");
        assertTrue("coach marks the first time", device.top() instanceof FindRideCoachMarksActivity);
        device.run("tap GOT IT");
        route("Nagar", "T Nagar", "Central", "Chennai Central");
        assertEquals("T Nagar, Chennai, Tamil Nadu, India", text(R.id.sourceField));
        device.run("tap " + day(1));
        assertTrue(text(R.id.txtDate).startsWith("Tomorrow, "));
        device.run("tap seatCountSpinner");
        device.run("tap 2 Seats");
        device.run("tap searchButton");
        // The search hits the stub server, so the test waits for it before checking the listing.
        device.waitQuiet(800, 15000);

        assertTrue(device.top() instanceof RideListingActivity);
        assertEquals("1 Ryde", subtitle());
        assertTrue(shows("Meera Iyer"));
        assertTrue(shows("2 seats available"));
        // The stored search carries the two seats picked on the form and is not for the whole car.
        assertEquals(2, searchOn(date(1)).getInt("seat_count"));
        assertFalse(searchOn(date(1)).getBoolean("is_full_car"));

        device.back();
        device.settle();
        // Whole car stays switched on for the calendar search below, which is why that search is
        // also checked for is_full_car.
        device.run("tap wholeCarLayout");
        device.run("tap searchButton");
        device.waitQuiet(800, 15000);
        assertEquals("a seat is booked: no whole car", "No Rydes", subtitle());
        assertTrue(searchOn(date(1)).getBoolean("is_full_car"));

        device.back();
        device.settle();
        device.run("tap calendarIcon");
        RideJobs.day(device, RideJobs.daysAhead(3));
        assertFalse(text(R.id.txtDate).startsWith("Tomorrow"));
        device.run("tap searchButton");
        device.waitQuiet(800, 15000);
        // The pager's page index equals the days from today, so a date three days ahead opens page
        // 3, as day(2) opens page 2 in the next test.
        assertEquals("the listing opens on that day", 3, ((ViewPager) device.top().findViewById(R.id.pager)).getCurrentItem());
        assertTrue(searchOn(date(3)).getBoolean("is_full_car"));
        device.back();
        device.settle();
        device.run("tap FIND RYDE");
        // The coach marks were dismissed in the first visit, so the second tap of FIND RYDE goes
        // straight to the form.
        assertFalse("coach marks only once", device.top() instanceof FindRideCoachMarksActivity);
    }

    /** The days of the route on the listing's strip: a count each, an empty day offers a ride, a row opens the detail. */
    @Test
    public void listingShowsEachDayAndOpensTheRide() throws Exception {
        searchFromHome(null, "MG Ro", "MG Road", "Mysuru Bus", "Mysuru Bus Stand", 1);
        assertEquals("1 Ryde", subtitle());
        assertTrue(shows("Asha Rao"));

        device.run("tap " + day(2));
        device.waitQuiet(800, 15000);
        // Tapping the strip's cell for day 2 moves the pager to index 2 and loads that day's list.
        assertEquals(2, ((ViewPager) device.top().findViewById(R.id.pager)).getCurrentItem());
        assertEquals("1 Ryde", subtitle());
        assertTrue(shows("Ravi Kumar"));
        device.run("tap Ravi Kumar");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof RideDetailActivity);
        // The detail screen gets the ride id inside the bundle stored under driverDataKey, not as
        // a top-level extra.
        assertEquals("rl_4", device.top().getIntent().getBundleExtra(RideDetailActivity.driverDataKey).getString(RideDetailActivity.RIDE_ID_KEY));
        device.back();
        device.settle();

        device.run("tap " + day(3));
        device.waitQuiet(800, 15000);
        assertEquals("No Rydes", subtitle());
        assertTrue(shows("No rydes found for this route. Why not offer one?"));
        // An empty day's offer button hands the route over to the home screen's offer tab.
        device.run("tap OFFER A RYDE");
        device.waitQuiet();
        assertTrue("the offer tab's first use", device.top() instanceof OfferRideCoachMarksActivity);
        device.run("tap GOT IT");
        assertTrue(device.top() instanceof HomeActivity);
        // Page 2 of the home pager is the offer tab, and its source field comes prefilled with the
        // searched start.
        assertEquals("the offer tab", 2, ((ViewPager) device.top().findViewById(R.id.pager)).getCurrentItem());
        assertTrue(shows("MG Road, Bengaluru, Karnataka, India"));
    }

    /** Seven rydes of a day come in two pages, the second also when the end was first reached offline; the filter screen edits the returned sections, narrows the next search; clear resets. */
    @Test
    public void filterNarrowsTheListAndClearResetsIt() throws Exception {
        // Six extra rides for user 102 on the next day, at 10:30 through 15:30 (i = 0 gives "+1d
        // 10:30", i = 5 gives "+1d 15:30"); together with the ride already there they make the
        // seven rydes.
        for (int i = 0; i < 6; i++) {
            offer("9" + i, "102", "pl_blr_mgr", "pl_mys_bus", "+1d 1" + i + ":30", 2, 250, false);
        }
        searchFromHome(null, "MG Ro", "MG Road", "Mysuru Bus", "Mysuru Bus Stand", 1);
        assertEquals("7 Rydes", subtitle());
        RecyclerView list = shownList();
        // Going offline before scrolling to the end makes the first next-page load fail.
        device.network(false);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        device.waitQuiet(800, 15000);
        device.network(true);
        // Back online, the list is scrolled to the top and then to the end twice, so the end is
        // reached again and the next page is requested.
        list.scrollToPosition(0);
        device.waitQuiet(800, 15000);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        device.waitQuiet(800, 15000);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        device.waitQuiet(800, 15000);
        assertEquals("the next page came on scrolling", 7, list.getAdapter().getItemCount());

        device.run("tap action_filter");
        assertTrue(device.top() instanceof FilterActivity);
        assertTrue(shows("Instant booking only"));
        // Turns on instant booking only; among the seven rydes, just Asha Rao's is left after
        // applying.
        device.run("tap booleanSwitch");
        device.run("tap actionApplyFilter");
        device.waitQuiet(800, 15000);
        assertEquals("1 Ryde", subtitle());
        assertTrue(shows("Asha Rao"));
        assertFalse(shows("Ravi Kumar"));
        // The badge counts the filters in force, here the one switch.
        assertEquals("1", text(R.id.txtFilterCount));

        device.run("tap action_filter");
        // The stub's screen text marks the switch that is still on with "[x]".
        assertTrue("the applied filter comes back on", device.screen(false).contains("[x] \n"));
        device.run("tap actionCancelFilter");
        device.waitQuiet(800, 15000);
        assertEquals("7 Rydes", subtitle());
        // After clear, the whole list comes back and the badge is hidden again.
        assertFalse(visible(R.id.txtFilterCount));
    }

    /** The listing's menu sets a route alert (the server's popup) and removes it (its toast). */
    @Test
    public void routeAlertIsCreatedAndRemovedFromTheMenu() throws Exception {
        searchFromHome(null, "Nagar", "T Nagar", "Central", "Chennai Central", 1);
        device.run("tap action_create_alert");
        assertTrue(shows("Create a route alert"));
        device.run("tap CREATE ALERT");
        device.waitQuiet(800, 15000);
        assertTrue(shows("Route alert set"));
        assertTrue(shows("VIEW ALERTS"));
        // Setting the alert stores one server row, dated the same day as the search.
        assertEquals(1, server.store.table("search_alerts").size());
        JSONObject alert = server.store.table("search_alerts").values().iterator().next();
        assertEquals(date(1), alert.getString("ride_date"));
        device.run("tap OK");

        device.run("tap action_create_alert");
        assertTrue(shows("Remove this route alert"));
        device.run("tap REMOVE ALERT");
        // The deletion is confirmed only by a snackbar, which may be gone before a single shows
        // check runs.
        assertTrue("the snackbar", appears("Alert for T Nagar to Chennai Central deleted."));
        // Removing the alert deletes its server row, leaving the table empty.
        assertTrue(server.store.table("search_alerts").isEmpty());
    }
}
