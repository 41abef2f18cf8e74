/*
 * Drives the edit form of the signed-in user's own profile through the device and checks what
 * reaches the server's store. Every test starts through openEditForm, which signs in user 101 and
 * opens the edit screen from the profile's edit menu. After each save, user() rereads that user's
 * row. The tests cover saving photo, work, gender and car changes, the e-mail picker and the
 * number rules, the order of the form's sections, and the refusal of empty mandatory fields. Some
 * tests change the user's row before opening the form, so the form loads that state.
 */
package com.draveto.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import com.draveto.AppTest;
import com.draveto.R;

import org.json.JSONObject;
import org.junit.Test;

import stubdevice.Device;

/** Edit Profile, opened with the edit action of your own profile (as the drawer header opens it). */
public class EditProfileActivityTest extends AppTest {

    /**
     * Signing in first makes the profile the user's own, so it offers the edit action. The Creta
     * car row is stored before the screen starts so that the form's car list loads it. The helper
     * fails unless the edit screen ends on top.
     */
    private void openEditForm() throws Exception {
        signIn("101");
        server.store.put("user_vehicles", new JSONObject().put("user_id", "101").put("vehicle_id", "v_creta")
                .put("car", "Creta").put("display_name", "Hyundai Creta").put("registration_number", "KA02CD5678").put("color", "Red"));
        device.start(new Intent(Device.context(), ProfileActivity.class).putExtra("userId", "101"));
        device.menu("actionEdit");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof EditProfileActivity);
    }

    /**
     * Reads user 101's row from the server store at the moment of the call, so asserts made after
     * a save see the saved values.
     */
    private JSONObject user() {
        return server.store.get("users", "101");
    }

    /** New photo, work and gender, a car added (after one Add Car given up) and one deleted, saved; then a new number, verified. */
    @Test
    public void editsAndSavesTheProfile() throws Exception {
        openEditForm();
        // Choosing from the library gives the profile a new photo, which the later assert expects
        // to be uploaded under the server's /aws/ path.
        device.run("tap Change photo");
        device.run("tap Choose from Library");
        device.run("type Work Architect");
        device.run("tap Male");
        device.run("tap Add Car");
        // Going back from the first Add Car screen must return to the form with nothing added;
        // only the second attempt completes a car.
        device.run("back");
        assertTrue(device.top() instanceof EditProfileActivity);
        device.run("tap Add Car");
        device.waitQuiet(800, 15000);
        // Brand and model are typed as prefixes and then picked from their suggestions; the chosen
        // model is later found on the server as vehicle v_i20.
        device.run("type brandAutoTextView Hyu");
        device.run("tap Hyundai");
        device.run("type modelAutoTextView i2");
        device.run("tap Hyundai i20");
        device.run("tap carColorIcon");
        device.run("tap checkbox");
        device.run("type registrationNumber KA01AB1234");
        device.run("tap ADD CAR");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof EditProfileActivity);
        // Tapping the Creta row and then its selected icon deletes that car. Both the add and the
        // delete must reach the server's user_vehicles table before DONE is tapped, as the next
        // asserts check.
        device.run("tap Creta");
        device.run("tap selectedIcon#1");
        device.waitQuiet(800, 15000);
        String cars = server.store.table("user_vehicles").toString();
        assertFalse(cars.contains("v_creta"));
        assertTrue(cars.contains("v_i20"));

        device.run("tap DONE");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof ProfileActivity);
        String shown = ProfileFlows.texts(device.top());
        // The profile's summary line joins the gender, the work and the unchanged college with
        // slashes.
        assertTrue(shown.contains("male / Architect / BMS College"));
        assertTrue(shown.contains("Hyundai i20"));
        assertFalse(shown.contains("Hyundai Creta"));
        assertEquals("Architect", user().getString("occupation"));
        assertEquals("male", user().getString("gender"));
        assertTrue(user().getString("image").startsWith(server.base + "/aws/"));

        // A second edit changes only the number. A new number sends DONE to VerifyMobileActivity,
        // and phone_number and is_mobile_verified are checked only after the code read from the
        // server's otps row is entered.
        device.run("menu actionEdit");
        device.waitQuiet(800, 15000);
        device.run("type \"Mobile number\" 9811122233");
        device.run("tap DONE");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof VerifyMobileActivity);
        device.run("type verifyCode " + server.store.get("otps", "101").getString("otp"));
        device.run("tap DONE");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof ProfileActivity);
        assertEquals("9811122233", user().getString("phone_number"));
        assertTrue(user().getBoolean("is_mobile_verified"));
    }

    /** The e-mail picked from the device's accounts is saved, and the number checked is the one typed. */
    @Test
    public void pickedEmailIsSavedAndTheTypedNumberIsChecked() throws Exception {
        // With the stored e-mail removed, the form offers the device's accounts in emailSpinner,
        // with a skip choice among them.
        user().remove("email");
        openEditForm();
        assertTrue(device.run("tap emailSpinner").contains("Skip for now"));
        device.run("tap " + Device.OWNER_ACCOUNT);
        device.run("type \"Mobile number\" 0981112223");
        // A number starting with 0 is refused on DONE with a message, and the form stays open.
        assertTrue(device.run("tap DONE").contains("Mobile number should not start with 0."));
        // This is the number already on record, so DONE returns straight to the profile without a
        // verification step, unlike the new number in editsAndSavesTheProfile.
        device.run("type \"Mobile number\" 9800000101");
        device.run("tap DONE");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof ProfileActivity);
        assertEquals(Device.OWNER_ACCOUNT, user().getString("email"));
    }

    /** Each section of the server's form becomes a titled group holding its own fields, of their kind. */
    @Test
    public void formIsBuiltFromTheSections() throws Exception {
        openEditForm();
        String shown = ProfileFlows.texts(device.top());
        // Each label must occur as a whole line at or after the previous label's position, so the
        // labels are checked in screen order. For example, if the first label starts at index 0,
        // the next must be found at index 0 or later; indexOf's -1 for a missing label fails the
        // assert.
        int at = 0;
        for (String part : new String[] {"Verified info", "Asha Rao", "9800000101", "asha.rao@example.com", "About you", "Gender",
                "Male", "Female", "12 Apr 1990", "Engineer", "BMS College", "Social", "Facebook", "My cars", "Add Car", "Creta"}) {
            int next = shown.indexOf(part + "\n", at);
            assertTrue(part + " after " + at + " in\n" + shown, next >= at);
            at = next;
        }
        // The stored gender's button is the second radio and is checked; the first is not.
        assertTrue(((RadioButton) device.top().findViewById(R.id.btnRadio2)).isChecked());
        assertFalse(((RadioButton) device.top().findViewById(R.id.btnRadio1)).isChecked());
    }

    /** An empty mandatory field, then an unchosen gender, keep the profile unsaved until both are filled. */
    @Test
    public void mandatoryFieldsAreRefusedWhenEmpty() throws Exception {
        // Removing gender first makes it the mandatory field still missing once the name is
        // filled.
        user().remove("gender");
        openEditForm();
        // The empty quoted argument clears the name field, which then shows its hint.
        device.run("type Name \"\"");
        assertTrue(device.screen(false).contains("Enter Name"));
        assertTrue(device.run("tap DONE").contains("Please enter Name"));
        device.run("type Name Asha R");
        assertTrue(device.run("tap DONE").contains("Please select Gender"));
        // Both refusals leave the form open, and the stored first_name and the missing gender
        // unchanged.
        assertTrue(device.top() instanceof EditProfileActivity);
        assertEquals("Asha", user().getString("first_name"));
        assertFalse(user().has("gender"));

        device.run("tap Female");
        device.run("tap DONE");
        device.waitQuiet(800, 15000);
        // Once both fields are filled, the full typed name is saved as name and the chosen gender
        // is saved in lower case.
        assertEquals("Asha R", user().getString("name"));
        assertEquals("female", user().getString("gender"));
    }
}
