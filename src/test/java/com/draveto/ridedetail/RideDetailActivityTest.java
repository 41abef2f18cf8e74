package com.draveto.ridedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.widget.Spinner;

import com.draveto.R;
import com.draveto.common.StorageManager;
import com.draveto.grabride.RideTestBase;
import com.draveto.offerride.OfferRydeActivity;
import com.draveto.payment.FreeRideActivity;
import com.draveto.payment.PayFlows;

import org.json.JSONObject;
import org.junit.Test;

/**
 * A ride's detail, its seats, requests, the booking footer, share and call; from the
 * app's start, or with the intent the listing builds for a row.
 */
public class RideDetailActivityTest extends RideTestBase {

    /** A ride row of the listing, tapped: the detail screen of that leg. */
    private void openRow(String driver) throws Exception {
        device.run("tap " + driver);
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof RideDetailActivity);
    }

    /** The detail opened with the intent the listing builds for a row (searched seats, whole car). */
    private void detail(String legId, int seats, boolean fullCar) throws Exception {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString(RideDetailActivity.RIDE_ID_KEY, legId);
        bundle.putInt("seat_count", seats);
        bundle.putBoolean("is_full_car", fullCar);
        bundle.putInt(RideDetailActivity.bookableSeatsKey, seats);
        device.start(new Intent(stubdevice.Device.context(), RideDetailActivity.class)
                .putExtra(RideDetailActivity.driverDataKey, bundle));
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof RideDetailActivity);
    }

    /** Whether a window shows the text, further down its scrolling views too. */
    @Override
    protected boolean shows(String text) {
        return PayFlows.shows(device, text);
    }

    /** The user's last row of a table on the server. */
    private JSONObject last(String table) {
        JSONObject last = null;
        for (JSONObject row : server.store.table(table).values()) {
            last = row;
        }
        return last;
    }

    /** The seat grid's marks in order: a tick for a selected seat, a plus for a free one. */
    private String seatMarks() {
        StringBuilder marks = new StringBuilder();
        android.view.ViewGroup grid = device.top().findViewById(R.id.seatGrid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.widget.TextView choose = grid.getChildAt(i).findViewById(R.id.chooseSeat);
            if (choose != null && choose.isShown()) {
                marks.append(choose.getText());
            }
        }
        return marks.toString();
    }

    /** A tap, and what the screen and its messages showed until the app was quiet again. */
    private String tapAndWait(String what) throws Exception {
        return device.run("tap " + what) + device.run("wait");
    }

    /** The nth seat's button on the detail's grid, scrolled to as a person scrolls to it. */
    private void tapSeat(int n) throws Exception {
        android.view.View grid = device.top().findViewById(R.id.seatGrid);
        grid.requestRectangleOnScreen(new android.graphics.Rect(0, 0, grid.getWidth(), grid.getHeight()), true);
        device.settle();
        device.run("tap chooseSeat#" + n);
    }

    private void pick(int spinner, String item) throws Exception {
        device.run("tap " + device.top().getResources().getResourceEntryName(spinner));
        device.run("tap " + item);
        device.waitQuiet(800, 15000);
    }

    // ---------------------------------------------------------------- jobs

    /** Job 1: a listing row opens the ride: driver, route and stops, seats, preferences, note, co-passengers, price; the toolbar fades in. */
    @Test
    public void listingRowShowsTheRide() throws Exception {
        booked("103", "rl_1", "r_1_s2");
        searchFromHome(null, "MG Ro", "MG Road", "Mysuru Bus", "Mysuru Bus Stand", 1);
        openRow("Asha Rao");
        assertEquals("Asha Rao", text(R.id.driverName));
        assertEquals("4.6", text(R.id.txtRating));
        assertEquals("MG Road", text(R.id.source_Title));
        assertEquals("Maruti Suzuki Swift", text(R.id.vehicleText));
        assertEquals("2 of 3 seats free", text(R.id.seatSubTitle));
        assertTrue(shows("Smoking: no"));
        assertEquals("Leaving from the metro station gate.", text(R.id.remarksText));
        assertTrue(shows("Meera"));
        assertEquals("BOOK 1 SEAT", text(R.id.payButtonText));
        assertEquals("\u20b9300", text(R.id.payButtonSubText));

        assertEquals(0f, device.top().findViewById(R.id.toolbar).getAlpha(), 0f);
        ((NestedScrollView) device.top().findViewById(R.id.scrollView)).scrollTo(0, 400);
        device.settle();
        assertEquals(1f, device.top().findViewById(R.id.toolbar).getAlpha(), 0f);

        device.run("tap stopsLink");
        assertTrue(shows("Journey"));
        assertTrue(shows("Mysuru Bus Stand"));
    }

    /** Job 1, the driver's own ride (a notification opens it): no booking footer; edit opens the offer form, refused once a seat is booked. */
    @Test
    public void driverEditsTheirOwnRide() throws Exception {
        signIn("101");
        open("{\"t\":\"ride_detail\",\"rideId\":\"rl_1\"}");
        assertTrue(device.top() instanceof RideDetailActivity);
        assertTrue(visible(R.id.editIcon));
        assertFalse(visible(R.id.bottomLayout));
        assertFalse(visible(R.id.callIcon));
        device.run("tap editIcon");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof OfferRydeActivity);
        assertNotNull(device.top().getIntent().getParcelableExtra("rideDetailForEdit"));
        device.back();
        device.settle();

        booked("103", "rl_1", "r_1_s1");
        String after = tapAndWait("editIcon");
        assertTrue(device.top() instanceof RideDetailActivity);
        assertTrue(after, after.contains("can't be edited"));
    }

    /** Job 2: a seat tapped on the grid replaces the cart's seat; the seat picker's choice comes back selected. */
    @Test
    public void seatsAreChosenOnTheGridAndInThePicker() throws Exception {
        signIn("102");
        detail("rl_5", 1, false);
        assertEquals("\u2713++", seatMarks());
        tapSeat(2);
        assertEquals("+\u2713+", seatMarks());

        device.run("tap selectSeatsLink");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof SelectSeatDialogActivity);
        device.run("tap chooseSeat#3");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof RideDetailActivity);
        assertEquals("++\u2713", seatMarks());
    }

    /** Job 3 and the rule "request then cancel": an anonymous user signs in at the gate, requests two seats, then cancels. */
    @Test
    public void seatsAreRequestedThroughTheSignInGateThenCancelled() throws Exception {
        searchFromHome(null, "MG Ro", "MG Road", "Mysuru Bus", "Mysuru Bus Stand", 2);
        openRow("Ravi Kumar");
        assertEquals("REQUEST SEATS", text(R.id.payButtonText));
        device.run("tap REQUEST SEATS");
        device.waitQuiet(800, 15000);
        device.run("tap CONTINUE");
        device.waitQuiet(800, 15000);
        device.type("mobileNumber", "9800000103");
        device.run("tap SUBMIT");
        device.settle();
        device.type("verifyCode", server.store.get("otps", StorageManager.getUserData().getId()).optString("otp"));
        device.run("tap DONE");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof RideDetailActivity);
        assertEquals("103", StorageManager.getUserData().getId());

        pick(R.id.requestSeatSpinner, "2 seats");
        device.run("tap REQUEST SEATS");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof RequestSuccessActivity);
        assertTrue(shows("Booking request sent to Ravi Kumar"));
        assertTrue(shows("2 seats"));
        JSONObject request = last("seat_requests");
        assertEquals("pending", request.getString("status"));
        assertEquals(2, request.getInt("seats"));
        assertEquals("rl_4", request.getString("ride_leg_id"));

        device.back();
        device.waitQuiet(800, 15000);
        assertEquals("CANCEL REQUEST", text(R.id.payButtonText));
        String after = tapAndWait("CANCEL REQUEST");
        assertEquals("cancelled", request.getString("status"));
        assertEquals("REQUEST SEATS", text(R.id.payButtonText));
        assertTrue(after, after.contains("Your request has been cancelled."));
    }

    /** Job 4: a second booking asks to book more (modify_booking), shows the fare breakup, and points at the payment method while none is chosen. */
    @Test
    public void bookingFooterModifiesAndShowsTheFare() throws Exception {
        booked("102", "rl_1", "r_1_s1");
        signIn("102");
        detail("rl_1", 1, false);
        assertTrue(shows("You have booked 1 seat on this ryde. Book more seats?"));
        device.run("tap BOOK MORE");
        device.waitQuiet(800, 15000);
        assertFalse(shows("Book more seats?"));
        assertEquals("BOOK 1 SEAT", text(R.id.payButtonText));

        device.run("tap fareBreakup");
        assertTrue(shows("Fare breakup"));
        assertTrue(shows("1 x \u20b9300"));
        device.back();
        device.settle();

        device.run("tap BOOK 1 SEAT");
        assertTrue("no method yet: the chooser is pointed at", device.top() instanceof RideDetailActivity);
        assertEquals(device.top().getResources().getColor(R.color.pink),
                ((android.widget.TextView) device.top().findViewById(R.id.cardType)).getCurrentTextColor());
    }

    /** Job 5: share by WhatsApp with the server's message; call the driver, or be told why calling is off. */
    @Test
    public void rideIsSharedAndTheDriverCalled() throws Exception {
        signIn("102");
        detail("rl_5", 1, false);
        device.run("tap shareIcon");
        device.waitQuiet(800, 15000);
        assertTrue(shows("Share this ryde"));
        device.run("tap shareWhatsapp");
        Intent share = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I found a ryde from T Nagar to Chennai Central"));
        device.run("tap shareIcon");
        device.run("tap shareGmail");
        assertEquals("one share without a big photo", 2, device.outside.size());

        device.run("tap callIcon");
        assertTrue(shows("Meera"));
        device.run("tap CALL");
        Intent dial = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000103", dial.getData().toString());

        server.store.get("users", "103").remove("phone_number");
        detail("rl_5", 1, false);
        assertFalse(visible(R.id.callIcon));
        String after = tapAndWait("callDisabledIcon");
        assertTrue(after, after.contains("This driver has not shared a phone number."));
    }

    // ---------------------------------------------------------------- rules

    /** Seat counts follow the free seats: the cart's count offers only free seats, a count beyond them is refused, a failed update is reported; the whole car asks for all. */
    @Test
    public void seatCountFollowsFreeSeatsAndWholeCarTakesAll() throws Exception {
        booked("999", "rl_1", "r_1_s1");
        signIn("103");
        detail("rl_1", 1, false);
        Spinner counts = device.top().findViewById(R.id.bottomSeatSpinner);
        assertEquals(2, counts.getAdapter().getCount());
        pick(R.id.bottomSeatSpinner, "2 seats");
        assertEquals("BOOK 2 SEATS", text(R.id.payButtonText));
        assertEquals("\u20b9600", text(R.id.payButtonSubText));
        assertEquals(2, last("carts").getInt("seat_count"));
        assertEquals("\u2713\u2713", seatMarks());

        booked("101", "rl_1", "r_1_s3");
        pick(R.id.bottomSeatSpinner, "1 seat");
        device.run("tap bottomSeatSpinner");
        String after = tapAndWait("2 seats");
        assertEquals(1, last("carts").getInt("seat_count"));
        assertTrue(after, after.contains("Only 1 seat is free on this ryde."));

        server.down = true;
        device.run("tap bottomSeatSpinner");
        String failed = tapAndWait("1 seat");
        server.down = false;
        assertTrue(failed, failed.contains("Something went wrong. Please try again."));
        assertFalse("the wait ends", device.screen(false).contains("Loading..."));

        detail("rl_4", 2, true);
        device.run("tap REQUEST SEATS");
        device.waitQuiet(800, 15000);
        JSONObject request = last("seat_requests");
        assertTrue(request.getBoolean("is_full_car"));
        assertEquals(2, request.getInt("seats"));
    }

    /** A promo code applied on the offers screen shows on the footer; removed, the fare is whole again. */
    @Test
    public void promoCodeIsAppliedAndRemoved() throws Exception {
        signIn("102");
        detail("rl_5", 1, false);
        device.run("tap APPLY");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof FreeRideActivity);
        device.type("editPromoCode", "FIRST50");
        device.run("tap APPLY CODE");
        device.waitQuiet(800, 15000);
        device.run("tap OK");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof RideDetailActivity);
        assertTrue(shows("Promo code FIRST50 applied"));
        assertEquals("\u20b970", text(R.id.payButtonSubText));

        device.run("tap REMOVE");
        device.run("tap REMOVE");
        device.waitQuiet(800, 15000);
        assertTrue(shows("Have a promo code?"));
        assertEquals("\u20b9120", text(R.id.payButtonSubText));
        assertEquals(0, last("carts").optInt("discount_amount"));
        assertTrue(last("carts").optString("promocode_id").isEmpty());
    }
}
