/*
 * Walks user 101 from the Payments drawer to the payout account page and through a bank account's
 * life, checking the bank_accounts and payout_preferences tables after each step. A refused IFSC
 * writes nothing, and an accepted lower-case one is stored upper-cased. Editing overwrites the
 * single row, and switching to the wallet asks first and then pays the pending earning in.
 * Deleting empties the table. The steps build on one another and must run in this order.
 */
package com.draveto.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draveto.AppTest;
import com.draveto.payment.PayFlows;

import org.json.JSONObject;
import org.junit.Test;

/** The payout account: bank accounts added or edited after their checks, the payout target switched, an account deleted. */
public class PayoutPreferenceActivityTest extends AppTest {

    private void tap(String what) {
        PayFlows.tap(device, what);
    }

    private boolean shows(String text) {
        return PayFlows.shows(device, text);
    }

    /**
     * Only the holder and the IFSC vary, and the account number is typed twice identically so the
     * re-entry check passes.
     */
    private void fillAccount(String holder, String ifsc) {
        device.type("accountHolderName", holder);
        device.type("bankName", "HDFC Bank");
        device.type("accountNumber", "123456789012");
        device.type("reEnterAccountNumber", "123456789012");
        device.type("ifscCode", ifsc);
    }

    /**
     * Fails unless exactly one account exists, so an edit that added a row instead of updating it
     * is caught.
     */
    private JSONObject onlyAccount() {
        assertEquals(1, server.store.table("bank_accounts").size());
        return server.store.table("bank_accounts").values().iterator().next();
    }

    @Test
    public void bankAccountIsCheckedAddedEditedAndPayoutsSwitched() throws Exception {
        server.store.get("users", "101").put("has_wallet", true);
        signIn("101");
        PayFlows.launchHome(device);
        PayFlows.drawer(device, "Payments");
        tap("Payout account");
        assertTrue(device.top() instanceof PayoutPreferenceActivity);
        tap("ADD BANK ACCOUNT");
        assertTrue(device.top() instanceof AddBankAccountActivity);

        // HDFC123456 has ten characters, while the code accepted below has eleven, so this add is
        // refused.
        fillAccount("Asha Rao", "HDFC123456");
        tap("ADD ACCOUNT");
        assertTrue(shows("The IFSC code is not valid."));
        assertTrue(server.store.table("bank_accounts").isEmpty());
        device.type("ifscCode", "hdfc0001234");
        tap("ADD ACCOUNT");
        assertTrue(device.top() instanceof PayoutPreferenceActivity);
        assertTrue(shows("Asha Rao"));
        // Typed in lower case at 168 but saved in upper case.
        assertEquals("HDFC0001234", onlyAccount().getString("ifsc_code"));
        // The first account added becomes the payout target on its own.
        assertEquals("bank_account", server.store.get("payout_preferences", "101").getString("klass"));

        tap("EDIT");
        assertTrue(shows("Update Bank Account"));
        fillAccount("Asha R", "HDFC0001234");
        tap("UPDATE");
        assertTrue(shows("Asha R"));
        assertEquals("Asha R", onlyAccount().getString("account_holder_name"));

        // The wallet takes the payouts: asked first, then the pending earning is paid into it.
        tap("walletImage");
        assertTrue(shows("Change payout account"));
        tap("YES");
        assertEquals("wallet", server.store.get("payout_preferences", "101").getString("klass"));
        // 300 is the pending payout that the wallet home also shows for user 101, now moved into
        // the wallet.
        assertEquals(300, server.store.get("wallets", "101").getInt("balance"));

        tap("DELETE");
        // Deleting removes the one row, and the holder's name leaves the page.
        assertTrue(server.store.table("bank_accounts").isEmpty());
        assertFalse(shows("Asha R"));
    }
}
