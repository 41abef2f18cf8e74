/*
 * Calls BaseDataParser directly against the stub server and records what its listener receives.
 * The listener keeps the last ErrorData and reply and sets answered; await pumps the main looper
 * until that flag is set and then clears it. Each request must therefore be awaited before the
 * next one is sent.
 */
package com.draveto.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draveto.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;

import stubdevice.Device;

/** Every parser's split of a reply into the error it reports or the data it holds. */
public class BaseDataParserTest extends AppTest {

    private ErrorData error;
    private JSONObject root;
    private boolean answered;

    private final BaseDataListener listener = (errorData, jFullObject) -> {
        error = errorData;
        root = jFullObject;
        answered = true;
    };

    private void await() throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 seconds, idling the main looper each round so that
        // a callback posted to it can run.
        for (int i = 0; i < 400 && !answered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("the listener was called", answered);
        // Reset so that the next await waits for a new answer instead of passing on this one.
        answered = false;
    }

    @Test
    public void replySplitsIntoErrorOrData() throws Exception {
        signIn("101");
        BaseDataParser parser = new BaseDataParser();

        // An error with a popup: the wallet screens read its code and the popup's texts.
        parser.post(null, Device.context(), QueryBuilder.getChangePayoutPreferenceQuery(),
                QueryBuilder.getChangePayoutPreferencePayload("wallet", null), listener);
        await();
        // The status, the code, the message and the popup under meta are all copied into
        // ErrorData.
        assertEquals("Wallet_133", error.getCode());
        assertEquals(400, error.getStatusCode());
        assertEquals("Your wallet is not linked.", error.getMessage());
        assertEquals("Link your wallet", error.getMeta().getPopup().getTitle());
        assertEquals("LINK WALLET", error.getMeta().getPopup().getConfirmButtonLabel());
        assertEquals("LATER", error.getMeta().getPopup().getCancelButtonLabel());

        // A null body is sent as an empty one, and the server's answer still arrives.
        parser.post(null, Device.context(), QueryBuilder.getLocationUrl(), null, listener);
        await();
        assertEquals(400, error.getStatusCode());
        assertNull(error.getMeta());

        // Success: no error, the whole reply.
        parser.post(null, Device.context(), QueryBuilder.getLocationUrl(), QueryBuilder.getLocationPayload(12.97, 77.60), listener);
        await();
        // Success leaves error null and hands over the whole root, with the payload under
        // response.
        assertNull(error);
        assertEquals("MG Road", root.getJSONObject("response").getJSONObject("point").getString("title"));
    }

    @Test
    public void unreachableServerIsAnErrorWithoutReply() throws Exception {
        int port;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        new BaseDataParser().get(null, "http://127.0.0.1:" + port + "/api/apps/v1/preferences/android", listener);
        await();
        assertNull(root);
        // With no HTTP reply, the status is 0 and the message is the generic one about the
        // connection.
        assertEquals(0, error.getStatusCode());
        assertEquals("Please check your internet connection and try again.", error.getMessage());
    }
}
