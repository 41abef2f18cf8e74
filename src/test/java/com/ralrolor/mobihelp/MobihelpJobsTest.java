/*
 * Exercises the help library end to end from the app's own screens: folders, articles and search,
 * feedback tickets with attachments, conversations and replies, registration at sign-in and
 * clearing at log-out, the unread badge and the launch counter. Each test drives the UI through
 * the shared helpers, then checks the server store's help tables or the library's local settings
 * and databases. shown() gives the text on screen, which is also passed as the assertion message
 * so that a failure prints what was there. Each test signs in on its own and depends on no other.
 */
package com.ralrolor.mobihelp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draveto.R;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.home.HomeActivity;
import com.draveto.launch.SwiperActivity;
import com.draveto.moremenu.HelpActivity;
import com.ralrolor.mobihelp.activity.ArticleActivity;
import com.ralrolor.mobihelp.activity.ConversationActivity;
import com.ralrolor.mobihelp.activity.FeedbackActivity;
import com.ralrolor.mobihelp.activity.InterstitialActivity;
import com.ralrolor.mobihelp.activity.SolutionArticleListActivity;
import com.ralrolor.mobihelp.activity.TicketListActivity;
import com.ralrolor.mobihelp.database.ArticleStore;
import com.ralrolor.mobihelp.util.AppSettings;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import stubdevice.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help library's jobs, each from the app's start on the device stand-in: FAQ, feedback,
 * conversations, registration at sign-in and log-out, the unread count, the rate prompt.
 */
public class MobihelpJobsTest extends MobihelpTest {

    @Test
    public void faqFoldersArticlesSearchAndVote() throws Exception {
        home("101");
        drawer(R.string.customer_care_label);
        tap("faqLayout");
        device.waitQuiet();
        assertTrue(device.top() instanceof InterstitialActivity);
        tap("Using the app");
        // A folder's list holds both the booking and the refund articles before a narrower folder
        // is chosen.
        assertTrue(shown(), shown().contains("Booking a ride") && shown().contains("When do I get my refund?"));
        tap("Booking a ride");
        assertTrue(shown().contains("Can I cancel a booking?"));
        // Choosing the sub-folder narrows the list to its own articles.
        assertFalse(shown().contains("When do I get my refund?"));
        tap("How do I book a seat?");
        assertTrue(device.top() instanceof ArticleActivity);
        assertTrue(shown().contains("Search for a ride, pick one and tap Book."));
        tap("mobihelp_vote_yes");
        device.waitQuiet();
        // The vote is counted on the server's article row, keyed 101.
        assertEquals(1, server.store.get("help_articles", "101").optInt("thumbs_up"));
        assertTrue(shown().contains("Thanks for letting us know"));

        // The two backs leave the article and the sub-folder, landing on the article list.
        back();
        back();
        assertTrue(device.top() instanceof SolutionArticleListActivity);
        tap("mobihelp_action_search");
        device.type("search_src_text", "refund");
        device.waitQuiet();
        // Search filters by text, so only the refund article is left.
        assertTrue(shown(), shown().contains("When do I get my refund?") && !shown().contains("How do I book a seat?"));
        tap("When do I get my refund?");
        assertTrue(shown().contains("five to seven days"));
        // the articles are kept on the device
        assertEquals(4, new ArticleStore(Device.context()).queryArticleIds().getCount());
    }

    @Test
    public void feedbackSendsTicketThroughTheService() throws Exception {
        home("101");
        drawer(R.string.customer_care_label);
        tap("instantSupportLayout");
        assertTrue(device.top() instanceof FeedbackActivity);
        // Sending an empty form leaves it on screen with an error on the subject field.
        tap("mobihelp_feedback_send");
        EditText subject = device.top().findViewById(com.ralrolor.mobihelp.R.id.mobihelp_feedback_subject);
        assertNotNull(subject.getError());
        assertTrue(device.top() instanceof FeedbackActivity);

        device.type("mobihelp_feedback_name", "Asha Rao");
        device.type("mobihelp_feedback_email", "asha.rao@example.com");
        sendFeedback("Refund missing", "My refund has not arrived");
        // A sent feedback returns to the app's help page.
        assertTrue(device.top() instanceof HelpActivity);
        JSONObject ticket = onlyTicket();
        assertEquals("Refund missing", ticket.getString("subject"));
        assertEquals("asha.rao@example.com", ticket.getString("email"));

        tap("conversationsLayout");
        device.waitQuiet();
        // The new ticket is listed with the status Open.
        assertTrue(shown(), shown().contains("Refund missing") && shown().contains("Open"));
    }

    @Test
    public void conversationShowsAttachmentTakesReplyAndCloses() throws Exception {
        home("101");
        feedbackForm();
        // the gallery (an outside app) hands back a picture
        tap("mobihelp_feedback_attach");
        // A real 40 × 30 PNG is written to the cache so the attachment is an image that can be
        // decoded.
        File picture = new File(Device.context().getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers a picker result with request code 1 and RESULT_OK, as the gallery would hand it
        // back.
        shadowOf(device.top()).internalCallDispatchActivityResult(null, 1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(shown().contains("Picture attached"));
        sendFeedback("Receipt", "The receipt is wrong");
        back();

        // More > Customer Care opens the conversations
        drawer(R.string.title_menu_more);
        // The label is read from resources so the tap matches the text the menu shows.
        tap(Device.context().getString(R.string.customer_care_label));
        device.waitQuiet();
        assertTrue(device.top() instanceof TicketListActivity);
        tap("Receipt");
        device.waitQuiet();
        assertTrue(device.top() instanceof ConversationActivity);
        ImageView attachment = device.top().findViewById(com.ralrolor.mobihelp.R.id.mobihelp_conversation_listitem_attachment_image);
        assertEquals(View.VISIBLE, attachment.getVisibility());
        // The attachment must come back with the ticket and actually be drawn.
        assertNotNull(attachment.getDrawable());

        device.type("mobihelp_reply_text", "Any news?");
        tap("mobihelp_reply_send");
        device.waitQuiet();
        String ticketId = onlyTicket().getString("id");
        JSONObject note = server.store.table("help_notes").values().iterator().next();
        assertEquals("Any news?", note.getString("body"));
        // The reply is stored as a note on that ticket.
        assertEquals(ticketId, note.getString("ticket_id"));
        // Message pending would mean the reply was still queued and not sent.
        assertTrue(shown().contains("Any news?") && !shown().contains("Message pending"));

        tap("mobihelp_close_ticket");
        device.waitQuiet();
        // Closing sets the server status to "5", and the close control then disappears.
        assertEquals("5", onlyTicket().getString("status"));
        assertFalse(shown().contains("Close conversation"));
        back();
        // Back on the list, the ticket reads Closed.
        assertTrue(shown(), shown().contains("Closed"));
    }

    @Test
    public void signInRegistersTheUserAndLogOutClearsIt() throws Exception {
        // Starts from a signed-out launch instead of home(), so the configuration is loaded by
        // hand first.
        loadConfiguration();
        device.launch();
        device.waitQuiet();
        assertTrue(device.top() instanceof SwiperActivity);
        // Launching alone registers one help device, with no email yet.
        assertEquals(1, server.store.table("help_devices").size());
        JSONObject helpDevice = server.store.table("help_devices").values().iterator().next();
        assertTrue(helpDevice.isNull("email") || helpDevice.optString("email").isEmpty());

        device.type("edtMobileNumber", "9800000101");
        tap("VERIFY");
        device.waitQuiet();
        String otp = null;
        // Keeps the code of the last row the loop reaches; each row overwrites the previous one.
        for (JSONObject row : server.store.table("otps").values()) {
            otp = row.getString("otp");
        }
        device.type("edtOtp", otp);
        tap("DONE");
        device.waitQuiet();
        // The row fetched before sign-in is read again after it, so registration must update that
        // same row in place.
        assertEquals("Asha Rao", helpDevice.getString("name"));
        assertEquals("asha.rao@example.com", helpDevice.getString("email"));

        // Pop-ups left after sign-in would cover the drawer.
        closePopups();
        drawer(R.string.customer_care_label);
        tap("instantSupportLayout");
        // The feedback name comes pre-filled from the registered user.
        assertTrue(shown(), shown().contains("[mobihelp_feedback_name: Asha Rao]"));
        sendFeedback("Seat", "Two seats please");
        JSONObject customData = onlyTicket().getJSONObject("custom_data");
        // The ticket's custom data carries the app's user id and phone number.
        assertEquals("101", customData.getString("ibiboryde_user_id"));
        assertEquals("9800000101", customData.getString("phone_number"));
        assertEquals("Asha Rao", onlyTicket().getString("name"));

        // log-out: the home screen's EXIT action, as the app builds it from action data
        device.start(Utils.prepareIntentForActivity(device.top(), null, "{\"action\":\"EXIT\"}", "deep_linking"));
        device.waitQuiet();
        assertTrue(device.top() instanceof SwiperActivity);
        AppSettings settings = new AppSettings(Device.context());
        // Log-out removes the name, email and custom data from the library's settings.
        assertNull(settings.getString("CONFIG_USER_NAME"));
        assertNull(settings.getString("CONFIG_USER_EMAIL"));
        assertNull(settings.getString("CONFIG_CUSTOM_DATA"));
    }

    @Test
    public void unreadCountAfterAgentReply() throws Exception {
        home("101");
        feedbackForm();
        sendFeedback("Refund missing", "My refund has not arrived");
        String ticketId = onlyTicket().getString("id");
        // The desk's agent answers (the desk side's route, not the app's).
        com.draveto.offerride.RideJobs.api(server, "101", "POST",
                "/mobihelp/desk/tickets/" + ticketId + "/reply?note%5Bbody%5D=Your+refund+was+sent+today.", null);

        back();
        device.waitQuiet();
        assertTrue(device.top() instanceof HomeActivity);
        // Coming back home brings the unread count to 1.
        assertEquals(1, StorageManager.getCustomerSupportUnreadCount());
        drawer(R.string.title_menu_more);
        android.widget.ListView rows = device.top().findViewById(R.id.moreMenuList);
        // Row 1 of the More menu is expected to be customer care, which carries the badge.
        TextView badge = rows.getChildAt(1).findViewById(R.id.count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        tap(Device.context().getString(R.string.customer_care_label));
        device.waitQuiet();
        assertTrue(shown(), shown().contains("1 new"));
        tap("Refund missing");
        device.waitQuiet();
        assertTrue(shown().contains("Your refund was sent today."));
        JSONObject reply = server.store.table("help_notes").values().iterator().next();
        // Opening the conversation marks the reply read on the server.
        assertTrue(reply.getBoolean("read"));
        back();
        back();
        back();
        device.waitQuiet();
        assertTrue(device.top() instanceof HomeActivity);
        // Once the reply is read, the count on home returns to 0.
        assertEquals(0, StorageManager.getCustomerSupportUnreadCount());
    }

    @Test
    public void homeScreenCsExtraOpensConversations() {
        home("101");
        // The cs flag given as action data opens the conversation list directly; with no tickets
        // it shows the empty text.
        device.start(Utils.prepareIntentForActivity(device.top(), null, "{\"cs\":true}", "deep_linking"));
        device.waitQuiet();
        assertTrue(shown(), device.top() instanceof TicketListActivity);
        assertTrue(shown().contains("No conversations yet"));
    }

    @Test
    public void everyLaunchCountsAndTheAppSetsNoRatePrompt() {
        home("101");
        back();
        device.launch();
        device.waitQuiet();
        AppSettings settings = new AppSettings(Device.context());
        // Both launches are counted, the one inside home() and the relaunch.
        assertEquals(2, settings.getLaunchCount());
        // -1 means no launch threshold for the review prompt is set, and the rating dialog's title
        // never appears.
        assertEquals(-1, settings.getLaunchCountForReviewPrompt());
        assertFalse(shown(), shown().contains(Device.context().getString(com.ralrolor.mobihelp.R.string.mobihelp_rating_dialog_title)));
    }
}
