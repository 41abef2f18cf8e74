/*
 * Tests the home screen reached from the launcher: the tab count, the cards and the view class
 * each card key gets, the location card's refresh, the drawer's sign-in gate and the request
 * badges. launchHome and pendingRequest are static, so ActionableServiceTest reuses them. Data
 * goes into the server store before sign-in and launch, and the screens read it as they load.
 */
package com.draveto.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.draveto.AppTest;
import com.draveto.R;
import com.draveto.chat.MyMessageActivity;
import com.draveto.common.StorageManager;
import com.draveto.grabride.RideListingActivity;
import com.draveto.login.LoginActivity;
import com.draveto.moremenu.MoreMenuActivity;
import com.draveto.myride.MyRidesActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubdevice.Device;

/** The home screen from the app's start: tabs, cards, the location card, the drawer and the badges. */
public class HomeActivityTest extends AppTest {

    /** The app started from the launcher and its first-start popups put away: the home screen. */
    public static void launchHome(Device device) {
        // Up to four rounds: GOT IT closes coach marks, and back closes anything else. Unlike
        // RideTestBase.home, it does not assert that home ends on top.
        StorageManager.setAllowedToGoHome(true);
        device.launch();
        device.waitQuiet();
        for (int i = 0; i < 4 && !(device.top() instanceof HomeActivity); i++) {
            if (device.screen(false).contains("GOT IT")) {
                device.tap("GOT IT");
            } else {
                device.back();
            }
            device.waitQuiet();
        }
    }

    static void pendingRequest(String id, String riderId, String legId) throws Exception {
        // The request takes its driver and ride from the stored leg, so it belongs to that leg's
        // driver. It asks for one seat and is pending.
        JSONObject leg = server.store.get("ride_legs", legId);
        server.store.put("seat_requests", new JSONObject().put("id", id).put("user_id", riderId).put("driver_id", leg.get("driver_id"))
                .put("ride_id", leg.get("ride_id")).put("ride_leg_id", legId).put("seats", 1).put("status", "pending"));
    }

    private int tabs() {
        return ((TabLayout) device.top().findViewById(R.id.tabLayout)).getTabCount();
    }

    private void tap(String what) {
        device.tap(what);
        device.settle();
    }

    private void assertShows(String... texts) {
        String screen = device.screen(false);
        for (String text : texts) {
            assertTrue(text + " missing from\n" + screen, screen.contains(text));
        }
    }

    /** Three tabs and the cards; a ride card opens My Rydes; the location card's refresh finds the place; a chauffeur has no Offer tab. */
    @Test
    public void tabsCardsAndTheLocationCard() throws Exception {
        signIn("101");
        launchHome(device);
        assertEquals(3, tabs());
        assertShows("OFFER RYDE", "Where are you?", "No riders yet");

        // The ride card opens My Rydes.
        device.tap("No riders yet");
        device.waitQuiet();
        assertTrue(device.top() instanceof MyRidesActivity);
        device.back();
        device.waitQuiet();

        device.location(12.9352, 77.6245);
        device.tap("REFRESH");
        device.waitSeconds(3);
        // After a refresh at the set coordinates, the card names Koramangala, while StorageManager
        // keeps Bengaluru as the last location text.
        assertShows("Rydes near Koramangala");
        assertEquals("Bengaluru", StorageManager.getLastUpdatedLocationText());

        server.store.get("users", "101").put("is_chauffeur", true);
        // Signing in again loads the user changed in the store. Home is then restarted in a
        // cleared task with the offerRyde action.
        signIn("101");
        device.start(new Intent(Device.context(), HomeActivity.class).setAction("offerRyde")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        device.waitQuiet();
        device.tap("GOT IT");
        device.waitQuiet();
        assertTrue(device.top() instanceof HomeActivity);
        // As a chauffeur the user gets two tabs instead of three.
        assertEquals(2, tabs());
    }

    /** Each card key gets its own view: location or section header, ride, rating, NPS and the three banners. */
    @Test
    public void cardKeysMakeTheirViews() throws Exception {
        // A leg from yesterday with a confirmed order for user 101 is a past ride. It makes the
        // rating card ask about its driver, 103.
        server.store.put("ride_legs", new JSONObject().put("id", "rl_old").put("ride_id", "r_3").put("driver_id", "103")
                .put("source_id", "pl_maa_tng").put("destination_id", "pl_maa_cen").put("start_time", java.time.LocalDate.now().minusDays(1) + " 08:00").put("price", 120));
        server.store.put("orders", new JSONObject().put("id", "o_old").put("user_id", "101").put("ride_leg_id", "rl_old").put("status", "confirmed"));
        signIn("101");
        launchHome(device);
        assertEquals(listOf(LocationCardWidgetView.class, DefaultCardView.class, RatingWidgetItemView.class, NpsWidgetItemView.class,
                BannerWidgetItemView.class, BannerImageWidgetItemView.class, InfoBannerWidgetItemView.class), views());
        assertShows("How was your ryde with Meera?");

        device.location(12.9352, 77.6245);
        device.tap("REFRESH");
        device.waitSeconds(3);
        // Once a location is found, the first card's view changes to the current-location view.
        assertEquals(CurrentLocationItemView.class, views().get(0));
    }

    /**
     * Builds a mutable list whose equals compares element by element with the list from views.
     */
    private static List<Class<?>> listOf(Class<?>... types) {
        List<Class<?>> list = new ArrayList<>();
        for (Class<?> type : types) {
            list.add(type);
        }
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<Class<?>> views() {
        // Creates and binds a fresh holder for every position, so cards outside the laid-out area
        // are included. The raw adapter type is why unchecked warnings are suppressed.
        RecyclerView list = (RecyclerView) device.top().findViewById(R.id.homeWidgetList);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<Class<?>> views = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            views.add(holder.itemView.getClass());
        }
        return views;
    }

    /** A guest: a banner opens its search; the drawer shows "Sign in", keeps Messages behind the sign-in gate and opens More. */
    @Test
    public void drawerGatesItemsThatNeedASignIn() {
        // A guest arrives through Skip, and launchHome then puts away the first-start popups.
        device.launch();
        device.waitQuiet();
        device.tap("Skip");
        device.waitQuiet();
        launchHome(device);
        device.tap("Chennai Central");
        device.waitQuiet();
        assertTrue(device.top() instanceof RideListingActivity);
        // The Chennai Central banner opens the listing with sourceId pl_maa_tng.
        assertEquals("pl_maa_tng", device.top().getIntent().getStringExtra("sourceId"));
        device.back();
        device.waitQuiet();

        tap("menuIconView");
        assertShows("Sign in", "Messages");
        // Messages needs a signed-in user, so the guest is sent to login.
        device.tap("Messages");
        device.waitQuiet();
        assertTrue(device.top() instanceof LoginActivity);
        device.back();
        device.waitQuiet();

        tap("menuIconView");
        device.tap("More");
        device.waitQuiet();
        assertTrue(device.top() instanceof MoreMenuActivity);
    }

    /** The badge service stores the counts; the toolbar and the drawer show them; more received requests open the driver's inbox. */
    @Test
    public void badgesCountRequestsAndOpenTheInbox() throws Exception {
        pendingRequest("sr1", "103", "rl_1");
        signIn("101");
        launchHome(device);
        // One pending request on 101's leg gives a received count of "1". An empty count reads as
        // "", not "0".
        assertEquals("1", StorageManager.getMenuBadgeText("request_received"));
        assertEquals("", StorageManager.getMenuBadgeText("request_sent"));
        assertEquals("1", ((android.widget.TextView) device.top().findViewById(R.id.badger)).getText().toString());

        tap("menuIconView");
        assertShows("Asha Rao", "Account");
        device.back();

        // The badge opens the message screen on pager index 1, the Received tab.
        device.tap("badgerLayout");
        device.waitQuiet();
        assertTrue(device.top() instanceof MyMessageActivity);
        assertEquals("the Received tab", 1, ((android.support.v4.view.ViewPager) device.top().findViewById(R.id.pager)).getCurrentItem());
    }
}
