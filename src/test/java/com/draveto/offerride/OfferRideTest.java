/*
 * These tests drive the offer-ride flows on the stub device and check the intents passed between
 * screens and the rides, legs and cars the stub server stores. Tests of step one start from the
 * home screen's Offer tab. Tests of step two call stepTwo, which starts OfferRide2Activity
 * directly with the extras step one would send, so RideJobs.car must seed any car beforehand. The
 * view helpers read the top activity by id: the price stepper's children by position, and every
 * view with a given id through a breadth-first list. ridesOf and legsOf then match what was
 * published against the server's tables.
 */
package com.draveto.offerride;

import static com.draveto.offerride.RideJobs.day;
import static com.draveto.offerride.RideJobs.daysAhead;
import static com.draveto.payment.PayFlows.launchHome;
import static com.draveto.offerride.RideJobs.place;
import static com.draveto.offerride.RideJobs.shows;
import static com.draveto.offerride.RideJobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.draveto.AppTest;
import com.draveto.common.GooglePlaceData;
import com.draveto.common.LocationData;
import com.draveto.home.HomeActivity;
import com.draveto.myride.MyRidesActivity;
import com.draveto.payment.PayFlows;
import com.draveto.wallet.AddYourAccountSuggestionActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubdevice.Device;

/** Offering a ride (both steps), adding a car, editing a ride, and the first-use coach marks. */
public class OfferRideTest extends AppTest {

    /** Step one from the home screen's Offer tab: places, a suggested stopover, date and time, then step two. */
    @Test
    public void offerStepOneFromTheOfferTab() throws Exception {
        // User 101 is the driver in each test of this file.
        signIn("101");
        launchHome(device);
        tap(device, "OFFER RYDE");
        // Offer coach marks come before the form only on the first use of the tab.
        assertTrue("coach marks the first time", device.top() instanceof OfferRideCoachMarksActivity);
        tap(device, "GOT IT");

        place(device, "currentLocation", "Koramangala");
        place(device, "Going To", "Mysuru Palace");
        assertTrue(shows(device, "Stopovers on your route"));
        // Tapping a suggested place turns it into a stopover row under the route.
        tap(device, "Electronic City, Bengaluru, Karnataka, India");
        assertEquals("the tag became a stopover", 1, stopovers().getChildCount());
        tap(device, "dateEditText");
        day(device, daysAhead(2));
        tap(device, "timeEditText");
        // Accepts the time picker's default time.
        tap(device, "OK");
        tap(device, "NEXT");
        device.waitQuiet(800, 15000);

        assertTrue(device.top() instanceof OfferRide2Activity);
        Intent step2 = device.top().getIntent();
        // The place ids are the ones the picked places resolve to, passed on under the same keys
        // that stepTwo uses.
        assertEquals("pl_blr_kor", step2.getStringExtra("sourcePlaceId"));
        assertEquals("pl_mys_pal", step2.getStringExtra("destinationPlaceId"));
        ArrayList<LocationData> stops = step2.getParcelableArrayListExtra("stopOverList");
        assertEquals("pl_blr_ecy", stops.get(0).getCity().getPlaceId());
        // The %< flag reuses the one Calendar argument, so the prefix is year-month-day of the
        // date picked on the calendar.
        assertTrue(step2.getStringExtra("startTime").startsWith(String.format(Locale.ENGLISH, "%tY-%<tm-%<td", daysAhead(2))));
        assertTrue(shows(device, "PRICE PER SEAT"));

        device.back();
        device.waitQuiet(800, 15000);
        tap(device, "HOME");
        tap(device, "OFFER RYDE");
        // With the coach marks already seen, the tab opens with no overlay, so home stays on top.
        assertTrue("no coach marks the second time", device.top() instanceof HomeActivity);
    }

    /** Step two: price steppers, seats, repeat dates, payment mode, preferences, remarks; published and then found. */
    @Test
    public void offerStepTwoPublishesAndTheRideIsFound() throws Exception {
        signIn("101");
        // A car must exist before step two, otherwise publishing is refused as in
        // addCarFromTheCarousel.
        RideJobs.car(server, "101", "v_creta", "KA01AB1234");
        stepTwo(2, "pl_blr_kor", "Koramangala", "pl_mys_pal", "Mysuru Palace", "pl_blr_ecy", "Electronic City");
        assertTrue(shows(device, "Creta"));
        assertTrue(shows(device, "4 seats offered"));
        // Read before "+" so the step of 10 and the total can be checked against it.
        String price = firstStepperValue();
        int total = Integer.parseInt(text("totalPriceValue"));
        tap(device, "+");
        assertEquals(Integer.parseInt(price) + 10, Integer.parseInt(firstStepperValue()));
        assertEquals("the total follows", total + 10, Integer.parseInt(text("totalPriceValue")));

        tap(device, "availableSeatsLayout");
        // Tapping one seat on the seat map takes it off the offer, so the four seats become the
        // three stored below.
        tap(device, "chooseSeat");
        tap(device, "CONTINUE");
        tap(device, "isRepeatingSwitcher");
        // Two repeat dates, four and five days ahead; back closes the calendar and leaves the
        // "Also on" summary.
        day(device, daysAhead(4));
        day(device, daysAhead(5));
        device.back();
        assertTrue(shows(device, "Also on"));
        tap(device, "Cash");
        // This switch is the one stored as auto_approval.
        tap(device, "valueSwitch");
        device.type("remarksValue", "Meet at the gate");
        tap(device, "PUBLISH RYDE");
        device.waitQuiet(800, 15000);

        assertTrue(device.top() instanceof RidePublishedActivity);
        assertTrue(shows(device, "Your ryde is published"));
        assertTrue(shows(device, "Koramangala"));
        List<JSONObject> rides = ridesOf("101", "pl_blr_kor");
        // ridesOf sorts by start time, so index 0 is the ride two days ahead and the repeats
        // follow.
        assertEquals("the ride and its two repeats", 3, rides.size());
        JSONObject ride = rides.get(0);
        assertEquals(3, ride.getInt("seats"));
        assertEquals("cash", ride.getString("payment_mode"));
        assertEquals("Meet at the gate", ride.getString("remarks"));
        assertTrue(ride.getBoolean("auto_approval"));
        // The ride with one stopover has three stored legs.
        assertEquals(3, legsOf(ride).size());

        tap(device, "DONE");
        device.waitQuiet(800, 15000);
        // After DONE, a driver with no bank account is offered the add-account screen.
        assertTrue("no bank account yet", device.top() instanceof AddYourAccountSuggestionActivity);
        tap(device, "Later");
        device.waitQuiet();
        tap(device, "GOT IT"); // the home's coach marks, the first time

        // A passenger's search (the same phone, signed in as 102) finds the ride.
        signIn("102");
        tap(device, "FIND RYDE");
        device.waitQuiet(800, 15000);
        // The find flow's coach marks may or may not come up for user 102, so GOT IT is tapped
        // only when something other than home is on top.
        if (device.top() != null && !(device.top() instanceof HomeActivity)) {
            tap(device, "GOT IT");
        }
        place(device, "sourceField", "Koramangala");
        place(device, "destinationField", "Mysuru Palace");
        tap(device, String.format(Locale.ENGLISH, "%ta\n%<td", daysAhead(2))); // the day strip's cell, "SUN\n20"
        tap(device, "searchButton");
        device.waitQuiet(800, 15000);
        // The search by the second user lists the new ride's driver.
        assertTrue(shows(device, "Asha Rao"));
    }

    /** Add a car from the car carousel: brand and model picked, colour, the registration checks, ownership, help. */
    @Test
    public void addCarFromTheCarousel() throws Exception {
        signIn("101");
        // No car is seeded, so publishing is refused and the carousel offers to add one.
        stepTwo(1, "pl_blr_kor", "Koramangala", "pl_blr_mgr", "MG Road", null, null);
        tap(device, "PUBLISH RYDE");
        assertTrue(shows(device, "Please add a car before creating the ride"));

        tap(device, "addCarIcon");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof AddCarActivity);
        // Typing part of the name and settling lets the suggestions show before one is tapped.
        device.type("brandAutoTextView", "Hyu");
        device.settle();
        tap(device, "Hyundai");
        device.type("modelAutoTextView", "Cre");
        device.settle();
        tap(device, "Hyundai Creta");
        // The picked model sets the seat count shown, later offered as four seats.
        assertTrue(shows(device, "4 Seater"));
        tap(device, "ADD CAR");
        // The form checks the colour first, then whether the registration number is there, then
        // its ending, then the ownership box; each tap of ADD CAR shows only the first failing
        // check.
        assertTrue(shows(device, "Please select vehicle color"));
        tap(device, "carColorIcon");
        tap(device, "ADD CAR");
        assertEquals("Registration Number is required", fieldError());
        // KA01AB12 ends with two digits, not four, so it fails the ending check.
        device.type("registrationNumber", "KA01AB12");
        tap(device, "ADD CAR");
        assertEquals("Registration number should end with a 4 digit numeric value", fieldError());
        device.type("registrationNumber", "KA01AB1234");
        tap(device, "ADD CAR");
        assertTrue(shows(device, "Please verify that you own the car"));
        // Nothing reaches the server while any check fails.
        assertTrue(server.store.table("user_vehicles").isEmpty());

        tap(device, "carNotFindLabel");
        device.waitQuiet(800, 15000);
        // The help screen belongs to another library, so it is matched by its class's simple name.
        assertEquals("the help library's conversations", "TicketListActivity", device.top().getClass().getSimpleName());
        device.back();
        device.waitQuiet(800, 15000);

        tap(device, "checkbox");
        tap(device, "ADD CAR");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof OfferRide2Activity);
        // Once the box is ticked the car is stored for user 101 and step two comes back with it
        // chosen.
        JSONObject car = server.store.table("user_vehicles").values().iterator().next();
        assertEquals("KA01AB1234", car.getString("registration_number"));
        assertEquals("101", car.getString("user_id"));
        assertTrue(shows(device, "Creta"));
        assertTrue(shows(device, "4 seats offered"));
    }

    /** Edit a published ride from My Rides: the form comes prefilled, a place changed before the phone turns stays, and the ride is published again under its id, its payment mode kept. */
    @Test
    public void editARideFromMyRides() throws Exception {
        signIn("101");
        RideJobs.car(server, "101", "v_innova", "KA05MN4321");
        // r_1 is switched to cash first, so keeping it through the edit is a real check.
        server.store.get("rides", "r_1").put("payment_mode", "cash");
        // The ride count before editing, to show that the update adds no ride.
        int rides = server.store.table("rides").size();
        launchHome(device);
        PayFlows.drawer(device, "My Rydes");
        tap(device, "Offered Rydes");
        device.waitQuiet(800, 15000);
        // Opens the menu of the first offered ride.
        tap(device, "iconMore");
        tap(device, "Edit ryde");
        device.waitQuiet(800, 15000);

        assertTrue(device.top() instanceof OfferRydeActivity);
        assertTrue(shows(device, "MG Road, Bengaluru, Karnataka, India"));
        assertTrue(shows(device, "Mysuru Bus Stand, Mysuru, Karnataka, India"));
        assertFalse(((TextView) device.top().findViewById(com.draveto.R.id.timeEditText)).getText().toString().isEmpty());
        // The place helper taps the field by its current text and picks the new place.
        place(device, "Mysuru Bus Stand, Mysuru, Karnataka, India", "Mysuru Palace");
        // Rotating recreates the activity, and the place just picked must survive it.
        device.run("rotate");
        tap(device, "NEXT");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof OfferRide2Activity);
        // This extra carries the ride id into step two, which makes the final button update r_1
        // rather than publish a new ride.
        assertEquals("r_1", device.top().getIntent().getStringExtra("rideId_for_edit"));
        assertEquals("the place picked before the turn", "pl_mys_pal", device.top().getIntent().getStringExtra("destinationPlaceId"));
        assertTrue(device.top().getIntent().getStringExtra("destinationPlaceName").startsWith("Mysuru Palace"));
        device.type("remarksValue", "Now by Innova");
        tap(device, "UPDATE RYDE");
        device.waitQuiet(800, 15000);

        assertTrue(shows(device, "Your ryde is updated"));
        assertEquals("no new ride", rides, server.store.table("rides").size());
        JSONObject ride = server.store.get("rides", "r_1");
        assertEquals("Now by Innova", ride.getString("remarks"));
        // Six seats are the Innova's, the same six that aCarsSeatsBoundTheSeatsOffered shows for
        // it.
        assertEquals(6, ride.getInt("seats"));
        assertEquals("the payment mode stays", "cash", ride.getString("payment_mode"));
        tap(device, "DONE");
        device.waitQuiet(800, 15000);
        tap(device, "Later");
        device.waitQuiet(800, 15000);
        // After DONE and Later, either screen is accepted as the end of the flow.
        assertTrue(device.top() instanceof MyRidesActivity || device.top() instanceof HomeActivity);
    }

    // ---- the rules ----

    /** Step one refuses a return that is not after the start, the same place twice, and a seventh stopover. */
    @Test
    public void stepOneChecksReturnAndStopovers() throws Exception {
        signIn("101");
        launchHome(device);
        tap(device, "OFFER RYDE");
        tap(device, "GOT IT");
        place(device, "currentLocation", "Koramangala");
        // The same place at both ends, refused on NEXT.
        place(device, "Going To", "Koramangala");
        tap(device, "dateEditText");
        day(device, daysAhead(1));
        tap(device, "timeEditText");
        tap(device, "OK");
        tap(device, "NEXT");
        assertTrue(shows(device, "Starting point and destination can't be the same"));
        place(device, "Going To", "Mysuru Palace");

        // A round trip needs a return, checked first for a missing date and then for its time
        // against the start.
        tap(device, "typeSpinner");
        tap(device, "Round Trip");
        tap(device, "NEXT");
        assertTrue(shows(device, "Please select the return date"));
        tap(device, "Return Date");
        // The return is picked on the same day as the start and both time pickers keep their
        // default, so the return is not after the start.
        day(device, daysAhead(1));
        tap(device, "Return Time");
        tap(device, "OK");
        tap(device, "NEXT");
        assertTrue("same time back refused", shows(device, "The return must be after the start"));
        // Refused checks keep the form on the home screen; step two does not open.
        assertTrue(device.top() instanceof HomeActivity);

        // MG Road is added twice; the six rows show that a repeated place still counts as a
        // stopover.
        String[] stops = {"MG Road", "Electronic City", "Mysuru Bus Stand", "T Nagar", "Chennai Central", "MG Road"};
        for (String stop : stops) {
            place(device, "addStopOver", stop);
        }
        assertEquals(6, stopovers().getChildCount());
        tap(device, "addStopOver");
        // The seventh add is refused with a message before any place search opens.
        assertTrue(shows(device, "You can't add more stopovers."));
        assertTrue("no seventh pick", device.top() instanceof HomeActivity);
        // A suggested stopover tag is also refused once six are there.
        tap(device, "Electronic City, Bengaluru, Karnataka, India");
        assertEquals(6, stopovers().getChildCount());
    }

    /** The price steppers stop on the leg's lowest and highest price a seat; the leg is published at the last one. */
    @Test
    public void priceSteppersStayWithinBounds() throws Exception {
        signIn("101");
        RideJobs.car(server, "101", "v_creta", "KA01AB1234");
        stepTwo(1, "pl_blr_kor", "Koramangala", "pl_blr_ecy", "Electronic City", null, null);
        // 100 for the car (50 to 150), 4 seats: 25 a seat, 13 to 38, in steps of 10.
        assertEquals("25", firstStepperValue());
        // 25 + 10 = 35, then 35 + 10 = 45, which is over 38, so the value stops at 38.
        tap(device, "+");
        tap(device, "+");
        assertEquals("the step past the top stops on it", "38", firstStepperValue());
        // At the top the "+" child is disabled.
        assertFalse(plusEnabled());
        // 38 - 10 = 28, 28 - 10 = 18, 18 - 10 = 8, which is below 13, so the value stops at 13.
        for (int i = 0; i < 3; i++) {
            tap(device, "-");
        }
        assertEquals("13", firstStepperValue());
        assertTrue(plusEnabled());
        tap(device, "PUBLISH RYDE");
        device.waitQuiet(800, 15000);
        JSONObject leg = legsOf(ridesOf("101", "pl_blr_kor").get(0)).get(0);
        // The leg is stored at the stepper's last value.
        assertEquals(13, leg.getInt("price"));
    }

    /** The repeat dates picked are the ones sent: a date tapped twice is dropped again. */
    @Test
    public void repeatDatesAreSent() throws Exception {
        signIn("101");
        RideJobs.car(server, "101", "v_i20", "KA02CD5678");
        stepTwo(1, "pl_blr_kor", "Koramangala", "pl_blr_ecy", "Electronic City", null, null);
        tap(device, "isRepeatingSwitcher");
        day(device, daysAhead(3));
        day(device, daysAhead(4));
        // Tapping the day three days ahead again removes it, leaving only the day four days ahead.
        day(device, daysAhead(3));
        device.back();
        Calendar kept = daysAhead(4);
        // %td %<tb renders the kept date as its day of month and short month name.
        assertEquals("Also on " + String.format(Locale.ENGLISH, "%td %<tb", kept), text("repeatInfo"));
        tap(device, "PUBLISH RYDE");
        device.waitQuiet(800, 15000);
        List<JSONObject> rides = ridesOf("101", "pl_blr_kor");
        // The ride itself plus the single kept repeat.
        assertEquals(2, rides.size());
        // Sorted by start time, index 1 is the repeat, four days ahead, after the ride one day
        // ahead.
        assertTrue(rides.get(1).getString("start_time").startsWith(String.format(Locale.ENGLISH, "%tY-%<tm-%<td", kept)));
    }

    /** The seats offered are the chosen car's: its seat map, and a change of car resets them to its seats. */
    @Test
    public void aCarsSeatsBoundTheSeatsOffered() throws Exception {
        signIn("101");
        RideJobs.car(server, "101", "v_creta", "KA01AB1234");
        RideJobs.car(server, "101", "v_innova", "KA05MN4321");
        stepTwo(1, "pl_blr_kor", "Koramangala", "pl_blr_ecy", "Electronic City", null, null);
        // The car seeded last is the one step two chooses first.
        assertTrue("the last car is chosen", shows(device, "6 seats offered"));
        tap(device, "Creta");
        assertTrue(shows(device, "4 seats offered"));
        tap(device, "availableSeatsLayout");
        // The seat map counts the Creta's four seats after the change of car.
        assertEquals("the Creta's four seats", 4, seatsShown());
        tap(device, "CONTINUE");
        tap(device, "PUBLISH RYDE");
        device.waitQuiet(800, 15000);
        JSONObject ride = ridesOf("101", "pl_blr_kor").get(0);
        assertEquals(4, ride.getInt("seats"));
        // The ride's vehicle_id is the key of the user's car row, and that row's own vehicle_id
        // names the model.
        assertEquals("v_creta", server.store.get("user_vehicles", ride.getString("vehicle_id")).getString("vehicle_id"));
    }

    // ---- helpers ----

    /** OfferRide2Activity started with the intent step one builds, days ahead at 10:00. */
    private void stepTwo(int days, String sourceId, String source, String destinationId, String destination, String stopId, String stop) {
        // Empty unless a stop is given, in which case it holds one stopover as step one builds it.
        ArrayList<LocationData> stops = new ArrayList<>();
        if (stopId != null) {
            // The stop's place goes in as the LocationData's city, which is what
            // offerStepOneFromTheOfferTab reads back through getCity().
            GooglePlaceData place = new GooglePlaceData();
            place.setPlaceId(stopId);
            place.setDescription(stop);
            LocationData data = new LocationData();
            data.setCity(place);
            stops.add(data);
        }
        // startTime is year-month-day followed by "10:00:00"; returnTime is a single space with
        // isReturnJourney false; stopover_suggestion_shown is true only when a stop is passed.
        Intent intent = new Intent(Device.context(), OfferRide2Activity.class)
                .putExtra("sourcePlaceId", sourceId).putExtra("destinationPlaceId", destinationId)
                .putExtra("sourcePlaceName", source).putExtra("destinationPlaceName", destination)
                .putParcelableArrayListExtra("stopOverList", stops).putExtra("isReturnJourney", false)
                .putExtra("startTime", String.format(Locale.ENGLISH, "%tY-%<tm-%<td 10:00:00", daysAhead(days)))
                .putExtra("returnTime", " ").putExtra("mode", "city").putExtra("stopover_suggestion_shown", stopId != null);
        device.start(intent);
        device.waitQuiet(800, 15000);
    }

    /**
     * Holds one child per stopover, so its child count is the number of stopovers.
     */
    private android.view.ViewGroup stopovers() {
        return (android.view.ViewGroup) device.top().findViewById(com.draveto.R.id.stopOversParentLayout);
    }

    /**
     * Child 2 of the first stepper is taken as the "+" button; the check depends on this child
     * order.
     */
    private boolean plusEnabled() {
        return ((android.view.ViewGroup) device.top().findViewById(com.draveto.R.id.stepperWidget)).getChildAt(2).isEnabled();
    }

    /**
     * findViewById returns the first stepper in the tree, so with several legs this reads the
     * first leg's price at child 1.
     */
    private String firstStepperValue() {
        android.view.ViewGroup stepper = (android.view.ViewGroup) device.top().findViewById(com.draveto.R.id.stepperWidget);
        return ((TextView) stepper.getChildAt(1)).getText().toString();
    }

    /** The text of the shown view with that id (price rows hide their own total field). */
    private String text(String id) {
        // Resolves the id name at run time, so it can be passed as a string.
        int res = device.top().getResources().getIdentifier(id, "id", device.top().getPackageName());
        for (android.view.View v : stubdeviceViews(device.top().getWindow().getDecorView())) {
            // Several views can share the id, for example a price row's total, so only a shown one
            // is read.
            if (v.getId() == res && v.isShown()) {
                return ((TextView) v).getText().toString();
            }
        }
        return null;
    }

    private String fieldError() {
        // getError is null while the field has no error, which becomes a null result.
        CharSequence error = ((TextView) device.top().findViewById(com.draveto.R.id.registrationNumber)).getError();
        return error == null ? null : error.toString();
    }

    private int seatsShown() {
        int seats = 0;
        // Window 1 is the second window on the device, taken as the open seat map; each chooseSeat
        // view shown there is one seat.
        for (android.view.View v : stubdeviceViews(device.windows().get(1))) {
            if (v.getId() == com.draveto.R.id.chooseSeat && v.isShown()) {
                seats++;
            }
        }
        return seats;
    }

    /**
     * Collects the whole tree breadth-first from the root, the same walk as shownList in
     * FindRideJobsTest, but returns every view.
     */
    private static List<android.view.View> stubdeviceViews(android.view.View root) {
        List<android.view.View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) all.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    all.add(group.getChildAt(j));
                }
            }
        }
        return all;
    }

    /** The driver's rides from a place, oldest start first. */
    private List<JSONObject> ridesOf(String driverId, String firstPoint) throws Exception {
        List<JSONObject> rides = new ArrayList<>();
        for (JSONObject ride : server.store.table("rides").values()) {
            // The first entry of the ride's points array is its starting place id.
            if (driverId.equals(ride.optString("driver_id")) && ride.getJSONArray("points").getString(0).equals(firstPoint)) {
                rides.add(ride);
            }
        }
        // Start times that begin year-month-day compare as strings in date order; a ride with no
        // start_time gets "" and sorts first.
        rides.sort((a, b) -> a.optString("start_time").compareTo(b.optString("start_time")));
        assertNotNull(rides);
        return rides;
    }

    private List<JSONObject> legsOf(JSONObject ride) throws Exception {
        List<JSONObject> legs = new ArrayList<>();
        for (JSONObject leg : server.store.table("ride_legs").values()) {
            // Legs belong to a ride through ride_id; they are returned in the order the table's
            // values() gives, unsorted.
            if (ride.getString("id").equals(leg.optString("ride_id"))) {
                legs.add(leg);
            }
        }
        return legs;
    }
}
