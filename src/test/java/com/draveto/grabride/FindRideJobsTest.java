package com.draveto.grabride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.draveto.R;
import com.draveto.grabride.filter.FilterActivity;
import com.draveto.home.HomeActivity;
import com.draveto.ridedetail.RideDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Issue 8's jobs from the app's start: the search form, the listing by day, filters, route alerts. */
public class FindRideJobsTest extends RideTestBase {

    private JSONObject lastSearch() {
        JSONObject last = null;
        for (JSONObject search : server.store.table("searches").values()) {
            last = search;
        }
        return last;
    }

    /** Route by suggestions, tomorrow on the day strip, two seats: the listing of that day; the calendar and whole car next. */
    @Test
    public void searchFormOpensTheListingOfTheDay() throws Exception {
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
        device.waitQuiet(800, 15000);

        assertTrue(device.top() instanceof RideListingActivity);
        assertEquals("1 Ryde", subtitle());
        assertTrue(shows("Meera Iyer"));
        JSONObject search = lastSearch();
        assertEquals(date(1), search.getString("ride_date"));
        assertEquals(2, search.getInt("seat_count"));
        assertFalse(search.getBoolean("is_full_car"));

        device.back();
        device.settle();
        device.run("tap calendarIcon");
        device.run("tap " + Integer.parseInt(date(2).substring(8)));
        assertFalse(text(R.id.txtDate).startsWith("Tomorrow"));
        device.run("tap wholeCarLayout");
        device.run("tap searchButton");
        device.waitQuiet(800, 15000);
        assertEquals("No Rydes", subtitle());
        assertEquals(date(2), lastSearch().getString("ride_date"));
        assertTrue(lastSearch().getBoolean("is_full_car"));
        device.back();
        device.settle();
        device.run("tap FIND RYDE");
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
        assertEquals(2, ((ViewPager) device.top().findViewById(R.id.pager)).getCurrentItem());
        assertEquals("1 Ryde", subtitle());
        assertTrue(shows("Ravi Kumar"));
        device.run("tap Ravi Kumar");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof RideDetailActivity);
        assertEquals("rl_4", device.top().getIntent().getBundleExtra(RideDetailActivity.driverDataKey).getString(RideDetailActivity.RIDE_ID_KEY));
        device.back();
        device.settle();

        device.run("tap " + day(3));
        device.waitQuiet(800, 15000);
        assertEquals("No Rydes", subtitle());
        assertTrue(shows("No rydes found for this route. Why not offer one?"));
        device.run("tap OFFER A RYDE");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof HomeActivity);
        assertEquals("the offer tab", 2, ((ViewPager) device.top().findViewById(R.id.pager)).getCurrentItem());
        assertTrue(shows("MG Road, Bengaluru, Karnataka, India"));
    }

    /** The filter screen edits the sections the search returned; applied, they narrow the next search; clear resets. */
    @Test
    public void filterNarrowsTheListAndClearResetsIt() throws Exception {
        offer("9", "102", "pl_blr_mgr", "pl_mys_bus", "+1d 17:30", 2, 250, false);
        searchFromHome(null, "MG Ro", "MG Road", "Mysuru Bus", "Mysuru Bus Stand", 1);
        assertEquals("2 Rydes", subtitle());

        device.run("tap action_filter");
        assertTrue(device.top() instanceof FilterActivity);
        assertTrue(shows("Instant booking only"));
        device.run("tap booleanSwitch");
        device.run("tap actionApplyFilter");
        device.waitQuiet(800, 15000);
        assertEquals("1 Ryde", subtitle());
        assertTrue(shows("Asha Rao"));
        assertFalse(shows("Ravi Kumar"));
        assertEquals("1", text(R.id.txtFilterCount));

        device.run("tap action_filter");
        assertTrue("the applied filter comes back on", device.screen(false).contains("[x] \n"));
        device.run("tap actionCancelFilter");
        device.waitQuiet(800, 15000);
        assertEquals("2 Rydes", subtitle());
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
        assertEquals(1, server.store.table("search_alerts").size());
        JSONObject alert = server.store.table("search_alerts").values().iterator().next();
        assertEquals(date(1), alert.getString("ride_date"));
        device.run("tap OK");

        device.run("tap action_create_alert");
        assertTrue(shows("Remove this route alert"));
        String after = device.run("tap REMOVE ALERT");
        device.waitQuiet(800, 15000);
        assertTrue(after, after.contains("toast: Alert for T Nagar to Chennai Central deleted."));
        assertNotNull(alert);
        assertTrue(server.store.table("search_alerts").isEmpty());
    }
}
