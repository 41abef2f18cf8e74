package com.ralrolor.mobihelp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrolor.mobihelp.activity.TicketListActivity;
import com.ralrolor.mobihelp.database.RetryMessageStore;
import com.ralrolor.mobihelp.service.registration.ServiceHelper;
import com.ralrolor.mobihelp.service.request.AddCustomDataRequest;
import com.ralrolor.mobihelp.service.request.ClearDataRequest;
import com.ralrolor.mobihelp.service.request.FetchTicketsRequest;
import com.ralrolor.mobihelp.service.request.GenericResponse;
import com.ralrolor.mobihelp.service.request.InitializeRequest;
import com.ralrolor.mobihelp.service.request.NotesRequest;
import com.ralrolor.mobihelp.service.request.TicketCreateRequest;

import org.json.JSONObject;
import org.junit.Test;

import stubdevice.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the help library's jobs rest on: the JSON mapper that carries requests to the service,
 * the retry queue, the once-a-day config refresh.
 */
public class MobihelpRulesTest extends MobihelpTest {

    @SuppressWarnings("unchecked")
    static <T> T roundTrip(T request) {
        return (T) ServiceHelper.getObject(ServiceHelper.toJsonString(request));
    }

    @Test
    public void jsonMapperRoundTripsRequests() throws Exception {
        TicketCreateRequest ticket = new TicketCreateRequest();
        ticket.setSubject("Refund");
        ticket.setDescription("Not \"arrived\"\nyet");
        ticket.setUsername("Asha Rao");
        ticket.setEmail("asha.rao@example.com");
        TicketCreateRequest ticketBack = roundTrip(ticket);
        assertEquals("Refund", ticketBack.getSubject());
        assertEquals("Not \"arrived\"\nyet", ticketBack.getDescription());
        assertEquals("Asha Rao", ticketBack.getUsername());
        assertEquals("asha.rao@example.com", ticketBack.getEmail());
        assertNull(ticketBack.getAttachmentFilePath());

        NotesRequest note = new NotesRequest();
        note.setTicketId("7");
        note.setText("Any news?");
        note.setLocalNoteId("3");
        NotesRequest noteBack = roundTrip(note);
        assertEquals("7", noteBack.getTicketId());
        assertEquals("Any news?", noteBack.getText());
        assertEquals("3", noteBack.getLocalNoteId());

        AddCustomDataRequest data = new AddCustomDataRequest();
        data.setKey("phone_number");
        data.setValue("9800000101");
        data.setSensitive(true);
        AddCustomDataRequest dataBack = roundTrip(data);
        assertEquals("phone_number", dataBack.getKey());
        assertEquals("9800000101", dataBack.getValue());
        assertTrue(dataBack.isSensitive());

        ClearDataRequest clear = new ClearDataRequest();
        clear.setDataToClear(202);
        assertEquals(202, roundTrip(clear).getDataToClear());
        assertEquals(200, roundTrip(new ClearDataRequest()).getDataToClear());

        FetchTicketsRequest fetch = new FetchTicketsRequest();
        fetch.setTimeOut(5000000000L);
        assertEquals(5000000000L, roundTrip(fetch).getTimeOut());

        MobihelpConfig config = new MobihelpConfig("http://127.0.0.1:1", "app", "secret");
        InitializeRequest init = roundTrip(new InitializeRequest(config));
        assertEquals("http://127.0.0.1:1", init.getDomain());
        assertEquals("app", init.getAppId());
        assertEquals("secret", init.getAppSecret());
        assertEquals("NAME_AND_EMAIL_REQUIRED", init.getConfigJson().getString("FEEDBACK_TYPE"));
        assertEquals(-1, init.getConfigJson().getInt("LAUNCH_COUNT_FOR_REVIEW"));

        GenericResponse response = new GenericResponse();
        response.setStatus(3);
        response.setMessage("sent");
        response.setJson(new JSONObject().put("ticket", "9"));
        GenericResponse responseBack = roundTrip(response);
        assertEquals(3, responseBack.getStatus());
        assertEquals("sent", responseBack.getMessage());
        assertEquals("9", responseBack.getJson().getString("ticket"));

        assertNull(ServiceHelper.getObject("{\"type\":\"NoSuchRequest\",\"data\":{}}"));
    }

    @Test
    public void feedbackQueuedOfflineIsSentWhenBackOnline() throws Exception {
        home("101");
        ConnectivityManager connectivity = (ConnectivityManager) Device.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        feedbackForm();
        sendFeedback("Refund missing", "My refund has not arrived");
        assertTrue(server.store.table("help_tickets").isEmpty());
        RetryMessageStore queue = new RetryMessageStore(Device.context());
        assertEquals(1, queue.queryAllRetryMessages().getCount());

        // still offline: the conversations have nothing, the ticket stays queued
        tap("conversationsLayout");
        assertTrue(shown(), shown().contains("No conversations yet"));
        assertEquals(1, queue.queryAllRetryMessages().getCount());
        back();

        shadowOf(connectivity).setActiveNetworkInfo(online);
        tap("conversationsLayout");
        device.waitQuiet();
        assertTrue(device.top() instanceof TicketListActivity);
        assertEquals("Refund missing", onlyTicket().getString("subject"));
        assertEquals(0, queue.queryAllRetryMessages().getCount());
        assertTrue(shown(), shown().contains("Refund missing"));
    }

    @Test
    public void appConfigIsFetchedAtMostDaily() throws Exception {
        home("101");
        JSONObject helpDevice = server.store.table("help_devices").values().iterator().next();
        assertEquals(0, helpDevice.optInt("config_fetches"));

        // started again the same day: registered, config fresh
        device.launch();
        device.waitQuiet();
        assertEquals(1, server.store.table("help_devices").size());
        assertEquals(0, helpDevice.optInt("config_fetches"));

        // a day later: the stored update time is 25 hours old
        android.content.SharedPreferences prefs = Device.context().getSharedPreferences("mobihelp_settings", Context.MODE_PRIVATE);
        prefs.edit().putLong("CONFIG_LAST_UPDATE_TIME", prefs.getLong("CONFIG_LAST_UPDATE_TIME", 0) - 25 * 3600 * 1000L).commit();
        device.launch();
        device.waitQuiet();
        assertEquals(1, helpDevice.optInt("config_fetches"));
        device.launch();
        device.waitQuiet();
        assertEquals(1, helpDevice.optInt("config_fetches"));
    }
}
