/*
 * Seeds seven route alerts for user 101 and one for user 102, opens the list from app settings,
 * and checks its count, paging, row tap and delete. The list is a RecyclerView whose adapter count
 * grows as pages load on scroll, while the header counts all of the user's alerts. After the first
 * alert is deleted, scrolling to the end must bring in the remaining six with no repeats. The
 * other user's alert must stay in the store.
 */
package com.draveto.moremenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.draveto.AppTest;
import com.draveto.R;
import com.draveto.grabride.RideListingActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;

import stubdevice.Device;

/** The route alerts list: paged, a row opens its search, delete removes the alert everywhere. */
public class RouteAlertActivityTest extends AppTest {

    /**
     * The route alert list reuses the myRidesListView id.
     */
    private RecyclerView list() {
        return (RecyclerView) device.top().findViewById(R.id.myRidesListView);
    }

    private String texts() {
        return device.screen(false);
    }

    /** Pages follow the scroll; a row opens its route's listing; a deleted alert is gone and the next page still brings the rest. */
    @Test
    public void alertsArePagedOpenedAndDeleted() throws Exception {
        // Dated today through six days ahead, so all seven are upcoming. The row tapped and the
        // row deleted are today's, a0.
        for (int day = 0; day < 7; day++) {
            server.store.put("search_alerts", new JSONObject().put("id", "a" + day).put("user_id", "101")
                    .put("source_id", "pl_maa_tng").put("destination_id", "pl_maa_cen").put("source", "T Nagar")
                    .put("destination", "Chennai Central").put("ride_date", LocalDate.now().plusDays(day).toString()));
        }
        // Another user's alert, which must never be counted or deleted here.
        server.store.put("search_alerts", new JSONObject().put("id", "b0").put("user_id", "102").put("source_id", "pl_blr_mgr")
                .put("destination_id", "pl_mys_bus").put("ride_date", LocalDate.now().toString()));
        signIn("101");
        device.start(new Intent(Device.context(), AppSettingActivity.class));
        device.tap("routeAlertLayout");
        device.waitQuiet();
        assertTrue(device.top() instanceof RouteAlertActivity);
        assertTrue(texts().contains("7 Route Alerts"));
        int shown = list().getAdapter().getItemCount();
        // At least five: one page of five, plus possibly a footer or the start of the next page.
        assertTrue("one page of five, then the footer or the next page", shown >= 5);

        // Tapping the first matching text opens the listing for that alert's route and date.
        device.tap("Chennai Central");
        device.waitQuiet();
        assertTrue(device.top() instanceof RideListingActivity);
        Intent search = device.top().getIntent();
        assertEquals("pl_maa_tng", search.getStringExtra("sourceId"));
        assertEquals(LocalDate.now().toString(), search.getStringExtra("date"));
        // The search is marked as coming from the route alert list.
        assertEquals("route_alert_list", search.getStringExtra("searchType"));
        device.back();
        device.waitQuiet();

        device.tap("deleteIcon");
        device.settle();
        assertTrue(texts(), texts().contains("Alert for T Nagar to Chennai Central deleted."));
        // The first delete icon belongs to a0, the alert dated today.
        assertNull(server.store.get("search_alerts", "a0"));
        // Three large scrolls are enough to load every remaining page.
        for (int i = 0; i < 3; i++) {
            list().scrollBy(0, 3000);
            device.waitQuiet();
        }
        // Exactly six means paging after the delete neither repeated nor dropped an alert.
        assertEquals("the six left, none twice", 6, list().getAdapter().getItemCount());
        assertTrue(server.store.get("search_alerts", "b0") != null);
    }
}
