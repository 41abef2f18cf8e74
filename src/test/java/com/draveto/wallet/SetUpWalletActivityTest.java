/*
 * Links a wallet for user 102 with a one-time password. A wrong code is refused, the resend
 * control is awaited and tapped, and the new code arrives as an SMS broadcast that the page reads
 * without any typing. The current code sits on the wallet row in the server store, so the test
 * reads it there. sms builds a raw SMS-DELIVER PDU, and septets packs its text.
 */
package com.draveto.wallet;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.draveto.AppTest;
import com.draveto.R;
import com.draveto.common.StorageManager;
import com.draveto.payment.PayFlows;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

import stubdevice.Device;

/** Linking a wallet with the one-time password the server texts: typed, resent, read from the SMS. */
public class SetUpWalletActivityTest extends AppTest {

    private void tap(String what) {
        PayFlows.tap(device, what);
    }

    /**
     * Read afresh each time, since a resend replaces the stored code.
     */
    private String otp() throws Exception {
        return server.store.get("wallets", "102").getString("otp");
    }

    /** The SMS arrives: a GSM SMS-DELIVER PDU from an alphanumeric sender, 7-bit text. */
    private static void sms(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts 4-bit semi-octets of 7-bit characters, rounded up; for a
        // six-character sender, (42 + 3) / 4 = 11.
        pdu.write((sender.length() * 7 + 3) / 4);
        pdu.write(0xD0); // alphanumeric address
        pdu.writeBytes(septets(sender));
        pdu.write(0x00); // protocol
        pdu.write(0x00); // GSM 7-bit alphabet
        pdu.writeBytes(new byte[] {0x61, 0x21, 0x51, 0x01, 0x00, 0x00, 0x00});
        // The user-data length counts characters (septets), not packed bytes.
        pdu.write(body.length());
        pdu.writeBytes(septets(body));
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        Device.context().sendBroadcast(intent);
    }

    /** Letters, digits and spaces packed as GSM 7-bit septets. */
    private static byte[] septets(String text) {
        // Rounds length × 7 bits up to whole bytes; for six characters, (42 + 7) / 8 = 6 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            int c = text.charAt(i) & 0x7f;
            // The character's low bits go into the current byte, shifted by the bit offset; the
            // cast drops the bits that do not fit.
            packed[bit / 8] |= (byte) (c << (bit % 8));
            // At offsets 2 to 7 the seven bits cross into the next byte, so the remaining high
            // bits go there; for i = 2, bit 14 gives offset 6, with two bits here and five in the
            // next byte. At offsets 0 and 1 they fit.
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return packed;
    }

    @Test
    public void walletIsLinkedWithTheTextedPassword() throws Exception {
        // A one-second wait before a new password may be asked for.
        server.store.get("preferences", "android").put("resend_otp_wait_duration", 1);
        // The one-second resend wait was stored just before sign-in.
        signIn("102");
        PayFlows.launchHome(device);
        PayFlows.drawer(device, "Payments");
        assertTrue(device.top() instanceof AddWalletOptionActivity);
        tap("SET UP WALLET");
        assertTrue(device.top() instanceof SetUpWalletActivity);
        tap("NEXT");
        String first = otp();

        // Types whichever of 0000 and 1111 differs from the real code, so this attempt is wrong
        // for certain.
        device.type("optText", first.equals("0000") ? "1111" : "0000");
        tap("verifyButton");
        assertTrue(PayFlows.shows(device, "The one-time password is not correct."));

        View resend = device.top().findViewById(R.id.resendOtp);
        // Polls up to 50 times, 100 ms apart (about five seconds), for the resend control to
        // appear once the wait is over.
        for (int i = 0; i < 50 && !resend.isShown(); i++) {
            Thread.sleep(100);
            device.settle();
        }
        tap("resendOtp");
        assertNotEquals(null, otp());
        // Nothing is typed: the SMS broadcast alone must fill in and submit the new code, and
        // success lands on the wallet page.
        sms("IBRYDE", otp() + " is your wallet verification code");
        device.waitQuiet();
        assertTrue(device.top() instanceof WalletActivity);
        assertTrue(server.store.get("users", "102").getBoolean("has_wallet"));
        // The local copy of user data must agree with the server row.
        assertTrue(StorageManager.getUserData().getHasWallet());
    }
}
