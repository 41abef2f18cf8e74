/*
 * Checks that screens needing a sign-in send an anonymous user through the login gate and, after
 * mobile verification, on to the screen asked for. skipToHome creates the anonymous user through
 * the onboarding's Skip. verify then fills in VerifyMobileActivity with the code the stub server
 * stored for the current user id. A known number switches the session to that number's user. A new
 * number passes first through CreateProfileActivity, whose saved fields are checked in the
 * server's users table.
 */
package com.draveto.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draveto.AppTest;
import com.draveto.chat.MyMessageActivity;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.home.HomeActivity;
import com.draveto.myride.MyRidesActivity;
import com.draveto.profile.CreateProfileActivity;
import com.draveto.profile.VerifyMobileActivity;

import org.json.JSONObject;
import org.junit.Test;

/** The sign-in gates: an anonymous user is led through verification (and profile creation) to the chosen screen. */
public class LoginGateTest extends AppTest {

    /** From the onboarding's Skip to home, as an anonymous user. */
    private void skipToHome() throws Exception {
        device.launch();
        device.waitQuiet();
        device.run("tap Skip");
        device.waitQuiet();
        // Up to three backs clear the coach marks and the popup, whichever appear. The loop stops
        // as soon as home is on top, and the assertion catches any extra screen.
        for (int i = 0; i < 3 && !(device.top() instanceof HomeActivity); i++) {
            device.back(); // the coach marks and the home's popup
            device.waitQuiet();
        }
        assertTrue(device.top() instanceof HomeActivity);
    }

    /** In VerifyMobileActivity: the number, then the password the server sent for it. */
    private void verify(String number) throws Exception {
        assertTrue(device.top() instanceof VerifyMobileActivity);
        device.type("mobileNumber", number);
        device.run("tap SUBMIT");
        device.settle();
        // The code is looked up by the current local user id, so it must be read after SUBMIT has
        // settled.
        device.type("verifyCode", server.store.get("otps", StorageManager.getUserData().getId()).optString("otp"));
        device.run("tap DONE");
        device.waitQuiet();
    }

    /** Messages need a login: the number of a named user signs in, and the messages open. */
    @Test
    public void loginWithAKnownNumberOpensTheChosenScreen() throws Exception {
        skipToHome();
        device.run("tap badgerLayout");
        device.waitQuiet();
        assertTrue(device.top() instanceof LoginActivity);
        // The gate keeps the requested action as an int extra; the default of -1 would show that
        // none was passed.
        assertEquals(507, device.top().getIntent().getIntExtra("actionType", -1));

        device.run("tap actionButton");
        device.waitQuiet();
        // Verifying the owner's number replaces the anonymous user id with 103.
        verify("9800000103");
        assertTrue(device.top() instanceof MyMessageActivity);
        assertEquals("103", StorageManager.getUserData().getId());
    }

    /** A new number goes through profile creation, then back to the screen the booking gate was opened for. */
    @Test
    public void customLoginWithANewNumberCreatesTheProfileFirst() throws Exception {
        skipToHome();
        ((RydeBaseActivity) device.top()).openCustomLoginActivity(false, 506, null, null, "Asha", "Ride with", "Sign in to book");
        device.waitQuiet();
        assertTrue(device.top() instanceof CustomLoginActivity);
        // The header joins the prefix, the name with an apostrophe s, and the word Car.
        assertTrue(device.screen(false).contains("Ride with Asha's Car"));

        device.run("tap CONTINUE");
        device.waitQuiet();
        verify("9876500022");
        assertTrue(device.top() instanceof CreateProfileActivity);
        // The id is taken before the profile is saved, so the row can be found in the server store
        // afterwards.
        String userId = StorageManager.getUserData().getId();

        // A photo is picked from the library, then the name, gender and the date picker's default
        // date are filled in before done.
        device.run("tap viewImageUpload");
        device.run("tap Choose from Library");
        device.waitQuiet();
        device.run("type edtName Kiran Rao");
        device.run("tap genderSpinner");
        device.run("tap Female");
        device.run("tap edtDob");
        device.run("tap OK");
        device.run("tap done");
        device.waitQuiet();
        // After the profile is created, the app goes on to MyRidesActivity.
        assertTrue(device.top() instanceof MyRidesActivity);
        JSONObject user = server.store.get("users", userId);
        // The server's first_name holds only the first word of the typed name, while the local
        // user data keeps the full name.
        assertEquals("Kiran", user.getString("first_name"));
        assertEquals("female", user.getString("gender"));
        assertEquals("9876500022", user.getString("phone_number"));
        assertEquals("Kiran Rao", StorageManager.getUserData().getName());
    }
}
