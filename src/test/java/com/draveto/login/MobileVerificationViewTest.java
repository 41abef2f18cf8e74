/*
 * Exercises mobile verification on the onboarding's last page, straight after launch, with the
 * stub server holding the codes. The first test types a new number, which the server stores on a
 * fresh user; it tries a wrong code and then the right one. The second test uses a number already
 * owned by user 102 and tries resend and call-me once their waits have passed. Codes are looked up
 * in the otps table by user id, so the id is read from StorageManager only after the number has
 * been sent.
 */
package com.draveto.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draveto.AppTest;
import com.draveto.common.StorageManager;
import com.draveto.home.HomeActivity;
import com.draveto.launch.SwiperActivity;
import com.draveto.profile.CreateProfileActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Mobile verification on the onboarding's last page, from the app's start. */
public class MobileVerificationViewTest extends AppTest {

    private boolean shows(String text) {
        return device.screen(false).contains(text);
    }

    /**
     * Reads the code the stub server stored for the user's pending verification.
     */
    private String otpOf(String userId) {
        return server.store.get("otps", userId).optString("otp");
    }

    /** A new number: wrong password refused, the right one verifies and leads to profile creation. */
    @Test
    public void newNumberIsVerifiedAndLeadsToCreateProfile() throws Exception {
        device.launch();
        device.waitQuiet();
        device.type("edtMobileNumber", "9876500011");
        device.tap("btnVerifyNumber");
        device.settle();
        String userId = StorageManager.getUserData().getId();
        assertEquals("9876500011", server.store.get("users", userId).getString("phone_number"));
        assertTrue(shows("Enter the code sent to 9876500011"));

        String otp = otpOf(userId);
        // Picks a code sure to differ from the real one: 1111 when the real code is 0000,
        // otherwise 0000.
        device.type("edtOtp", otp.equals("0000") ? "1111" : "0000");
        device.tap("btnVerifyOtp");
        device.settle();
        assertTrue(shows("The verification code is not correct."));
        // A rejected code leaves the user unverified on the server.
        assertFalse(server.store.get("users", userId).getBoolean("is_mobile_verified"));

        device.type("edtOtp", otp);
        device.tap("btnVerifyOtp");
        device.waitQuiet();
        assertTrue(device.top() instanceof CreateProfileActivity);
        // CreateProfileActivity receives a flag saying it was opened from the onboarding.
        assertTrue(device.top().getIntent().getBooleanExtra("fromSwiper", false));
        assertTrue(server.store.get("users", userId).getBoolean("is_mobile_verified"));
        assertTrue(StorageManager.getUserData().isMobileVerified());
    }

    /** The number of a named user signs the device in as that user, home with a welcome; resend and call me after the wait. */
    @Test
    public void existingNumberSignsInAfterResendAndCall() throws Exception {
        device.launch();
        device.waitQuiet();
        device.type("edtMobileNumber", "9800000102");
        device.tap("btnVerifyNumber");
        device.settle();
        String userId = StorageManager.getUserData().getId();
        // The resend and call-me prompt stays hidden at first. After 31 seconds on the device
        // clock it shows, and resend hides it again.
        assertFalse(shows("Did not get the code?"));

        device.waitSeconds(31);
        assertTrue(shows("Did not get the code?"));
        device.tap("btnResendOtp");
        device.settle();
        assertFalse(shows("Did not get the code?"));
        assertTrue(shows("Verification code sent."));
        // The resent code is stored under the same user and for the same phone.
        JSONObject pending = server.store.get("otps", userId);
        assertEquals("9800000102", pending.getString("phone"));

        // A second wait is needed before call-me is offered.
        device.waitSeconds(31);
        device.tap("btnCallMe");
        device.settle();
        assertTrue(shows("You will get a call from us in few seconds."));
        // The activity keeps the number from the call request in its exotelNumber field.
        assertEquals("08000000000", ((SwiperActivity) device.top()).exotelNumber);

        device.type("edtOtp", otpOf(userId));
        device.tap("btnVerifyOtp");
        device.waitQuiet();
        // The server's welcome popup opens over home once.
        if (device.top() instanceof com.draveto.home.ModerationDialogActivity) {
            device.tap("GOT IT");
            device.settle();
        }
        // Either home or its coach marks may be on top, depending on the coach-mark flag.
        assertTrue(device.top() instanceof HomeActivity || device.top().getClass().getSimpleName().equals("HomeCoachMarksActivity"));
        assertEquals("102", StorageManager.getUserData().getId());
        // The welcome toast uses the first name Ravi and the last name stored for user 102.
        assertEquals("Welcome Ravi " + server.store.get("users", "102").optString("last_name"), ShadowToast.getTextOfLatestToast());
        assertEquals("102", server.store.userForToken(StorageManager.getAccessToken()).getString("id"));
    }
}
