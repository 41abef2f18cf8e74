/*
 * Fills the CreateProfileActivity form for a new user 900 whose phone is verified but who has no
 * profile, then checks the screen and the stub server's users and images tables.
 * openFromOnboarding seeds that user, signs in and starts the activity with the fromSwiper extra.
 * Steps go through device.run commands such as tap and type, and shows searches the text dump of
 * the screen. yearsAgo gives the date a given number of years before today in a chosen pattern,
 * which matches the dates the date of birth picker offers.
 */
package com.draveto.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import com.draveto.AppTest;
import com.draveto.R;
import com.draveto.common.StorageManager;
import com.draveto.home.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubdevice.Device;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Locale;

/** Create Profile, opened as the onboarding opens it for a verified number without a profile. */
public class CreateProfileActivityTest extends AppTest {

    private void openFromOnboarding() throws Exception {
        server.store.put("users", new JSONObject().put("id", "900").put("phone_number", "9876500033")
                .put("is_mobile_verified", true).put("is_verified", false));
        signIn("900");
        // Mobile verification is recorded in local storage as well as on the seeded user before
        // the activity starts.
        StorageManager.setMobileVerified(true);
        device.start(new Intent(Device.context(), CreateProfileActivity.class).putExtra("fromSwiper", true)
                .setAction(Intent.ACTION_VIEW));
    }

    private boolean shows(String text) {
        return device.screen(false).contains(text);
    }

    /**
     * For example, yearsAgo(18, "yyyy-MM-dd") gives today's month and day, 18 years back.
     * Locale.ENGLISH keeps month names in the dd MMM yyyy pattern the same on every machine.
     */
    private static String yearsAgo(int years, String pattern) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, -years);
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date.getTime());
    }

    /** Photo from the gallery (cropped and uploaded), name, gender, date of birth, e-mail, work, school and a referral code. */
    @Test
    public void createsTheProfileAndGoesHome() throws Exception {
        openFromOnboarding();
        device.run("tap viewImageUpload");
        device.run("tap Choose from Library");
        device.run("type edtName Kiran Rao");
        device.run("tap genderSpinner");
        device.run("tap Male");
        device.run("tap edtDob");
        // OK on the picker as it opens keeps its preset date, which the dob assertion later
        // expects to be 18 years back.
        device.run("tap OK");
        // The e-mail spinner lists the device's owner account together with a Skip for now choice.
        assertTrue(device.run("tap emailSpinner").contains("Skip for now"));
        device.run("tap " + Device.OWNER_ACCOUNT);
        device.run("type edtProfession Teacher");
        device.run("type edtEducation City College");
        device.run("type edtInviteCode ASH101");
        device.waitQuiet();
        device.run("tap done");
        device.waitQuiet();
        assertTrue(shows("You joined with the code of Asha"));
        device.run("tap OK");
        device.waitQuiet();
        assertTrue(device.top() instanceof HomeActivity || device.top().getClass().getSimpleName().equals("HomeCoachMarksActivity"));

        JSONObject user = server.store.get("users", "900");
        assertEquals("Kiran", user.getString("first_name"));
        assertEquals("Rao", user.getString("last_name"));
        assertEquals("male", user.getString("gender"));
        assertEquals(yearsAgo(18, "yyyy-MM-dd"), user.getString("dob"));
        assertEquals(Device.OWNER_ACCOUNT, user.getString("email"));
        assertEquals("Teacher", user.getString("occupation"));
        assertEquals("City College", user.getString("education"));
        // ASH101 resolves to user 101, which is stored as referred_by.
        assertEquals("101", user.getString("referred_by"));
        String image = user.getString("image");
        // The image URL contains the user id, and the part after /aws/ is the key of the uploaded
        // image in the images table.
        assertTrue(image.startsWith(server.base + "/aws/carpool-profiles/profile_images/900_"));
        byte[] jpeg = Base64.getDecoder().decode(server.store.get("images", image.substring((server.base + "/aws/").length())).getString("data"));
        // The stored data is Base64-decoded. Java bytes are signed, so each one is masked with
        // 0xFF before being compared with the two expected leading values.
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);
        assertEquals("Kiran Rao", StorageManager.getUserData().getName());
    }

    /** Photo first; a referral code is checked at six characters, an unknown one blocks; the date of birth stops at the configured minimum age. */
    @Test
    public void formRulesHoldTheProfileBack() throws Exception {
        // The minimum age is raised to 21 before the activity opens, so the picker both starts and
        // ends 21 years back.
        server.store.get("preferences", "android").put("user_min_age", 21);
        openFromOnboarding();
        device.run("type edtName Kiran Rao");
        device.run("tap genderSpinner");
        device.run("tap Female");
        device.run("tap done");
        // Submitting without a photo is refused first, even though the name and gender are filled.
        assertTrue(shows("Profile image is mandatory"));

        device.run("tap edtDob");
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        Calendar opened = Calendar.getInstance();
        opened.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        assertEquals(yearsAgo(21, "yyyy-MM-dd"), new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(opened.getTime()));
        assertEquals(yearsAgo(21, "yyyy-MM-dd"), new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(picker.getMaxDate()));
        device.run("tap OK");
        assertTrue(shows("[edtDob: " + yearsAgo(21, "dd MMM yyyy") + "]"));

        View checking = device.top().findViewById(R.id.inviteProgressBar);
        // Five characters leave the progress bar hidden, and the sixth starts the server check.
        device.type("edtInviteCode", "ZZZ99");
        assertEquals(View.GONE, checking.getVisibility());
        device.type("edtInviteCode", "ZZZ999");
        assertEquals(View.VISIBLE, checking.getVisibility());
        // At most 30 polling rounds are made before the final assertion decides.
        for (int i = 0; i < 30 && !shows("This referral code is not valid."); i++) {
            device.waitQuiet(100, 300); // the snackbar before it slides away first
        }
        assertTrue(shows("This referral code is not valid."));
        device.run("tap viewImageUpload");
        device.run("tap Choose from Library");
        device.run("tap done");
        // With a photo in place, done still stops on the unknown code, and no profile field is
        // written to the user.
        assertTrue(shows("Invalid referral code"));
        assertFalse(server.store.get("users", "900").has("first_name"));

        // MEE103 replaces the unknown code. Once it checks out, done succeeds, and the stored date
        // of birth is the one chosen earlier, 21 years back.
        device.run("type edtInviteCode MEE103");
        device.waitQuiet();
        device.run("tap done");
        device.waitQuiet();
        assertTrue(shows("You joined with the code of Meera"));
        assertEquals(yearsAgo(21, "yyyy-MM-dd"), server.store.get("users", "900").getString("dob"));
    }
}
