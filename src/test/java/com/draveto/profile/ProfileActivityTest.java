/*
 * Opens ProfileActivity directly with a user id and checks what it shows for the signed-in user's
 * own profile versus another user's, plus the review flow between them. Reviews are written
 * straight into the server store with ProfileFlows.review, and screen text is read with
 * ProfileFlows.texts. Each test signs in as 101 first, so the id passed to open decides whether
 * the profile is the user's own.
 */
package com.draveto.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.draveto.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import stubdevice.Device;

/** A profile, opened with the user's id as the drawer header (your own) and a home card (another user's) open it. */
public class ProfileActivityTest extends AppTest {

    /**
     * Starts the activity with the userId extra and returns it, so its texts can be read at once.
     */
    private ProfileActivity open(String userId) {
        return (ProfileActivity) device.start(new Intent(Device.context(), ProfileActivity.class).putExtra("userId", userId));
    }

    /** Your own profile with its sections and an edit action; all reviews, left with back (204), reload it. */
    @Test
    public void showsYourProfileAndReloadsAfterAllReviews() throws Exception {
        signIn("101");
        // The review by user 103 is stored before the profile opens, so the first load shows one
        // review and the count reads in the singular.
        ProfileFlows.review(server.store, "103", "101", 4, "Punctual and friendly");
        String shown = ProfileFlows.texts(open("101"));
        for (String part : new String[] {"Asha Rao", "female / Engineer / BMS College", "Rydes offered: 1", "Member since: 2015-06-01",
                "1 Review", "Rydes offered (1)", "MG Road to Mysuru Bus Stand", "Meera Iyer, 01 Dec 2026", "Punctual and friendly"}) {
            assertTrue(part, shown.contains(part));
        }
        assertTrue(device.screen(false).contains("EDIT"));
        assertFalse(device.screen(false).contains("Write a review"));

        // While the all-reviews screen is on top, a second review is added on the server.
        // Returning with back must reload the profile, as the plural count of two shows.
        device.run("tap 1 Review");
        assertTrue(device.top() instanceof AllReviewActivity);
        ProfileFlows.review(server.store, "102", "101", 5, "Great company");
        device.back();
        device.waitQuiet();
        assertTrue(device.top() instanceof ProfileActivity);
        assertTrue(ProfileFlows.texts(device.top()).contains("2 Reviews"));
    }

    /** Another user's profile: a write-review action and no edit; every car owned, and the rides offered. */
    @Test
    public void anotherUsersProfileListsEachCar() throws Exception {
        signIn("101");
        // The vehicle rows carry only an id and a colour; the full car names on screen are derived
        // from those ids.
        server.store.put("user_vehicles", new JSONObject().put("user_id", "103").put("vehicle_id", "v_i20").put("color", "White"));
        server.store.put("user_vehicles", new JSONObject().put("user_id", "103").put("vehicle_id", "v_creta").put("color", "Red"));
        String shown = ProfileFlows.texts(open("103"));
        assertTrue(shown.contains("Meera Iyer"));
        assertTrue(shown.contains("Hyundai i20"));
        assertTrue(shown.contains("Hyundai Creta"));
        // With no review stored for user 103, the count shows the empty wording.
        assertTrue(shown.contains("No Reviews"));
        assertTrue(device.screen(false).contains("Write a review"));
        assertFalse(device.screen(false).contains("EDIT"));
        assertTrue(shown.contains("T Nagar to Chennai Central"));
    }

    /** Write a review from another user's profile: a rating is needed; the review reaches the server and the reloaded profile. */
    @Test
    public void writesAReviewOfAnotherUser() throws Exception {
        signIn("101");
        open("103");
        device.run("menu actionWriteReview");
        assertTrue(device.top() instanceof WriteReviewActivity);
        device.run("type reviewText Drove safely and on time");
        // Submitting without a rating is refused, and nothing is written to the reviews table.
        assertTrue(device.run("tap SUBMIT").contains("Please give a rating"));
        assertTrue(server.store.table("reviews").isEmpty());

        device.run("rate ratingBar 4");
        device.run("tap SUBMIT");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof ProfileActivity);
        String shown = ProfileFlows.texts(device.top());
        assertTrue(shown.contains("1 Review"));
        assertTrue(shown.contains("Drove safely and on time"));
        // The table holds only this one review, so its first value is the row just submitted.
        JSONObject review = server.store.table("reviews").values().iterator().next();
        assertEquals("101", review.getString("author_id"));
        assertEquals("103", review.getString("ratee_id"));
        assertEquals(4, review.getInt("rating"));
    }
}
