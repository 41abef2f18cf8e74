/*
 * Shared steps for the help library's UI tests: each test first clears the library's static state,
 * then drives the app through the inherited device and checks the tickets the stub server stored.
 * The helpers build on one another: home signs in and launches, drawer and feedbackForm open
 * screens through tap, and sendFeedback expects feedbackForm to have opened the form first.
 */
package com.ralrolor.mobihelp;

import com.draveto.AppTest;
import com.draveto.R;
import com.draveto.common.StorageManager;
import com.draveto.home.HomeActivity;
import com.ralrolor.mobihelp.database.DatabaseManager;
import com.ralrolor.mobihelp.service.MobihelpService;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import stubdevice.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Steps the help library's tests share: the app started signed in on its home screen, the drawer,
 * the feedback form.
 */
public abstract class MobihelpTest extends AppTest {

    /** Each test is a new install: the library's process-wide state goes with the last one. */
    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(DatabaseManager.class, "database", null);
        ReflectionHelpers.setStaticField(Mobihelp.class, "settings", null);
        ReflectionHelpers.setStaticField(Mobihelp.class, "appContext", null);
        ReflectionHelpers.setStaticField(MobihelpService.class, "initialized", false);
    }

    /** The app started with a signed-in seed user, on its home screen (popups closed). */
    void home(String userId) {
        signIn(userId);
        // Both flags are stored before the launch so the app reads them as it starts; the popups
        // it then shows are closed by closePopups.
        StorageManager.setAllowedToGoHome(true);
        StorageManager.setShowHomeCoachMark(true);
        device.launch();
        device.waitQuiet();
        closePopups();
    }

    void closePopups() {
        // Taps "GOT IT" at most three times and stops as soon as the home activity is on top; if
        // another screen stays on top, the assertion fails with the screen's text as its message.
        for (int i = 0; i < 3 && !(device.top() instanceof HomeActivity); i++) {
            tap("GOT IT");
            device.settle();
        }
        assertTrue(device.screen(false), device.top() instanceof HomeActivity);
    }

    /** Menu ☰, then a row of the drawer. */
    void drawer(int label) {
        tap("☰");
        tap(Device.context().getString(label));
        device.waitQuiet();
    }

    /** A tap, and the short wait a person leaves before the next one. */
    void tap(String what) {
        device.tap(what);
        device.settle();
    }

    void back() {
        device.back();
        device.settle();
    }

    String shown() {
        return device.screen(false);
    }

    JSONObject onlyTicket() {
        // Fails unless the server stored exactly one ticket, so a test that sends twice has to
        // read the table itself.
        assertEquals(1, server.store.table("help_tickets").size());
        return server.store.table("help_tickets").values().iterator().next();
    }

    /** Help > Feedback, with the user's name and email typed in. */
    void feedbackForm() {
        drawer(R.string.customer_care_label);
        tap("instantSupportLayout");
        device.type("mobihelp_feedback_name", "Asha Rao");
        device.type("mobihelp_feedback_email", "asha.rao@example.com");
    }

    void sendFeedback(String subject, String description) {
        device.type("mobihelp_feedback_subject", subject);
        device.type("mobihelp_feedback_description", description);
        tap("mobihelp_feedback_send");
        device.waitQuiet();
    }
}
