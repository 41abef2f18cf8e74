/*
 * Tests the reviews list of user 101, opened by tapping the reviews row on that user's
 * ProfileActivity. Reviews are seeded through ProfileFlows.review directly into the stub server's
 * store, so the returned JSONObject later reflects the edits and replies the app made. tapIn and
 * below locate a button inside a particular list item by the text that item shows.
 * assertReplyUnder checks that a reply lands only in its own review's item, both before and after
 * the list reloads.
 */
package com.draveto.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draveto.AppTest;
import com.draveto.R;

import org.json.JSONObject;
import org.junit.Test;

import stubdevice.Device;

/** All reviews of a user, opened from the Reviews row of that user's profile. */
public class AllReviewActivityTest extends AppTest {

    /**
     * Taps the row by its visible label, for example 2 Reviews when two reviews are seeded. It
     * uses the longer wait because the list loads from the server.
     */
    private void openFromProfile(String userId, String reviewsRow) {
        device.start(new Intent(Device.context(), ProfileActivity.class).putExtra("userId", userId));
        device.tap(reviewsRow);
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof AllReviewActivity);
    }

    private String text(int id) {
        return ((TextView) device.top().findViewById(id)).getText().toString();
    }

    /** The author sees the breakdown, edits the review, replies and edits the reply; back reloads the profile. */
    @Test
    public void editsTheReviewAndRepliesToIt() throws Exception {
        // Two ratings, 4 and 3, average to the 3.5 checked below. Editing the first to 5 makes the
        // average (5 + 3) / 2 = 4.0.
        JSONObject review = ProfileFlows.review(server.store, "103", "101", 4, "Punctual and friendly");
        ProfileFlows.review(server.store, "102", "101", 3, "Good music");
        signIn("103");
        openFromProfile("101", "2 Reviews");
        assertEquals("3.5", text(R.id.txtOverallRating));
        // Each rating count view shows how many reviews carry one particular star value. The two
        // seeded ratings give counts of one, one and zero across the three views checked.
        assertEquals("1", text(R.id.rating_count_2));
        assertEquals("1", text(R.id.rating_count_3));
        assertEquals("0", text(R.id.rating_count_1));

        device.run("tap EDIT");
        assertTrue(device.top() instanceof WriteReviewActivity);
        assertTrue(device.screen(false).contains("[reviewText: Punctual and friendly]"));
        device.run("rate ratingBar 5");
        device.run("type reviewText Punctual, friendly and careful");
        device.run("tap SUBMIT");
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof AllReviewActivity);
        assertEquals("4.0", text(R.id.txtOverallRating));
        // The store's own review object changed, so the edit reached the server and not just the
        // screen.
        assertEquals(5, review.getInt("rating"));
        assertTrue(ProfileFlows.texts(device.top()).contains("Punctual, friendly and careful"));

        // The reply button is found inside the edited review's item. Later, the reply's own edit
        // button is found by the reply text.
        tapIn("Punctual, friendly", R.id.replyBtn);
        device.run("type replyReviewText Thanks for the ryde");
        device.run("tap SUBMIT");
        device.waitQuiet(800, 15000);
        tapIn("Thanks for the ryde", R.id.editBtn);
        assertTrue(device.screen(false).contains("[replyReviewText: Thanks for the ryde]"));
        device.run("type replyReviewText Thanks for the ryde, Asha");
        device.run("tap SUBMIT");
        device.waitQuiet(800, 15000);
        assertTrue(ProfileFlows.texts(device.top()).contains("Thanks for the ryde, Asha"));
        // The first comment on the stored review carries the edited reply text.
        assertEquals("Thanks for the ryde, Asha", review.getJSONArray("comments").getJSONObject(0).getString("message"));

        // Back returns to the profile, which must show the edited review text, so the profile was
        // loaded again.
        device.back();
        device.waitQuiet(800, 15000);
        assertTrue(device.top() instanceof ProfileActivity);
        assertTrue(ProfileFlows.texts(device.top()).contains("Punctual, friendly and careful"));
    }

    /** A reply sits in the item of the review it answers, also when the list is loaded again. */
    @Test
    public void aReplyIsShownUnderItsReview() throws Exception {
        // Seeded in the opposite order from the first test. The test signs in as the reviewed user
        // 101, who replies to one review only.
        ProfileFlows.review(server.store, "102", "101", 3, "Good music");
        ProfileFlows.review(server.store, "103", "101", 4, "Punctual and friendly");
        signIn("101");
        openFromProfile("101", "2 Reviews");
        tapIn("Good music", R.id.replyBtn);
        device.run("type replyReviewText Thank you, Ravi");
        device.run("tap SUBMIT");
        device.waitQuiet(800, 15000);
        assertReplyUnder("Good music", "Thank you, Ravi");

        device.back();
        device.waitQuiet(800, 15000);
        // Opening the list a second time loads it again from the server, and the reply must still
        // sit under the same review.
        openFromProfile("101", "2 Reviews");
        assertReplyUnder("Good music", "Thank you, Ravi");
    }

    /** Scrolls the list to the item showing that text and taps the button of that id nearest below the text. */
    private void tapIn(String text, int buttonId) {
        // The first pass scrolls the matching item into place with setSelection, turning the child
        // index into an adapter position by adding getFirstVisiblePosition. The second pass
        // searches again, because scrolling can change which child views exist.
        ListView list = (ListView) device.top().findViewById(R.id.reviewListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ProfileFlows.texts(list.getChildAt(i), new StringBuilder()).toString().contains(text)) {
                list.setSelection(list.getFirstVisiblePosition() + i);
                device.settle();
                break;
            }
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (ProfileFlows.texts(item, new StringBuilder()).toString().contains(text)) {
                View button = below(item, text, buttonId, new boolean[1]);
                button.performClick();
                device.settle();
                return;
            }
        }
        // Reached when no child shows the text, even after scrolling.
        throw new AssertionError("no item shows " + text);
    }

    /** The first view of that id after (in drawing order) the text view showing that text. */
    private static View below(View view, String text, int id, boolean[] seen) {
        // seen is a single flag shared by the whole recursion. It turns on at the view whose text
        // matches, and from then on the first shown view with the id, in depth-first order, is
        // returned. Hidden views with that id are passed over. Because the id check runs before
        // the flag is set, the matching text view itself is not returned.
        if (seen[0] && view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            seen[0] = true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = below(((ViewGroup) view).getChildAt(i), text, id, seen);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Only items whose text contains RATED count as reviews. In each one, the reply must appear
     * exactly when the review text does, and there must be exactly two such items.
     */
    private void assertReplyUnder(String review, String reply) {
        ViewGroup list = (ViewGroup) device.top().findViewById(R.id.reviewListView);
        int items = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            String item = ProfileFlows.texts(list.getChildAt(i), new StringBuilder()).toString();
            if (item.contains("RATED")) {
                items++;
                assertEquals(item, item.contains(review), item.contains(reply));
            }
        }
        assertEquals(2, items);
    }
}
