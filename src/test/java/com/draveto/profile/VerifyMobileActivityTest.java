/*
 * Checks VerifyMobileActivity's number validation for a freshly stored, unverified user 901.
 * Invalid numbers are refused with a message and create no code, while a valid one leads to the
 * code step.
 */
package com.draveto.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.draveto.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import stubdevice.Device;

/** The number check of VerifyMobileActivity, opened as the drawer's profile entry opens it. */
public class VerifyMobileActivityTest extends AppTest {

    /**
     * Types the number and taps SUBMIT, returning what the device reported, so each call's message
     * can be checked.
     */
    private String submit(String number) throws Exception {
        device.run("type mobileNumber " + number);
        return device.run("tap SUBMIT");
    }

    @Test
    public void onlyAValidNumberGetsAPassword() throws Exception {
        server.store.put("users", new JSONObject().put("id", "901").put("is_mobile_verified", false));
        signIn("901");
        device.start(new Intent(Device.context(), VerifyMobileActivity.class).putExtra("isOTPSend", false).putExtra("actionType", 500));

        assertTrue(submit("98765").contains("Please enter a valid 10 digit mobile number."));
        // A quoted single space counts as a blank entry and gets the same message as a five-digit
        // number.
        assertTrue(submit("\" \"").contains("Please enter a valid 10 digit mobile number."));
        assertTrue(submit("0987654321").contains("Mobile number should not start with 0."));
        // None of the refused submits created an otps row for the user.
        assertNull(server.store.get("otps", "901"));

        assertTrue(submit("9876500044").contains("Enter the code we sent you"));
        // A valid number stores the code's row with that phone and also writes phone_number on the
        // user row at request time, before any code is entered.
        assertEquals("9876500044", server.store.get("otps", "901").getString("phone"));
        assertEquals("9876500044", server.store.get("users", "901").getString("phone_number"));
    }
}
