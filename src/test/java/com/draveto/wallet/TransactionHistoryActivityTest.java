/*
 * Seeds eleven more earnings for driver 101 and adds the six settled ones to payout t_3. It then
 * pages through the Pending and Transferred tabs and that payout's breakdown. Paging is measured
 * by how many items the visible list's adapter gains after a scroll to its end. list() has to find
 * the list actually on screen because the pager keeps both tabs' lists attached.
 */
package com.draveto.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.draveto.AppTest;
import com.draveto.payment.PayFlows;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The payouts and earnings of a driver, ten a page, and a payout's breakdown, five rydes a page. */
public class TransactionHistoryActivityTest extends AppTest {

    private void tap(String what) {
        PayFlows.tap(device, what);
    }

    /** The list on screen (the pager keeps the other tab's list too). */
    private RecyclerView list() {
        for (View root : device.windows()) {
            RecyclerView found = list(root);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no list on screen");
    }

    /**
     * Searches the view tree depth first; a list counts only when shown and with a non-empty
     * visible rectangle, which skips the other tab's list.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A swipe to the end of the list. */
    private int scrollToEnd() {
        RecyclerView list = list();
        int before = list.getAdapter().getItemCount();
        // A scroll far longer than any content reaches the bottom, which triggers the next page's
        // load.
        list.scrollBy(0, 100000);
        device.waitQuiet();
        // Returns how many items were added, 0 once the last page is in.
        return list.getAdapter().getItemCount() - before;
    }

    @Test
    public void historyAndBreakdownArePaged() throws Exception {
        // Asha (101) has earned 13 times (the seeded two and 11 more); her payout t_3 paid 7 of them.
        server.store.get("users", "101").put("has_wallet", true);
        JSONArray paid = server.store.get("transactions", "t_3").getJSONArray("earning_ids");
        for (int i = 1; i <= 11; i++) {
            // Earnings 1 to 6 are settled and linked into t_3, and 7 to 11 stay unsettled.
            server.store.put("transactions", new JSONObject().put("id", "e_" + i).put("user_id", "101")
                    .put("transaction_type", "earnings").put("title", "Ryde " + i).put("amount", 100)
                    .put("ride_leg_id", "rl_1").put("passenger_id", "102").put("settled", i <= 6)
                    .put("created_at", "1" + i + " Dec 2016, 08:00 AM"));
            if (i <= 6) {
                paid.put("e_" + i);
            }
        }
        signIn("101");
        PayFlows.launchHome(device);
        PayFlows.drawer(device, "Payments");
        tap("Transaction history");
        assertTrue(device.top() instanceof TransactionHistoryActivity);

        tap("PENDING");
        device.waitQuiet();
        assertTrue(PayFlows.shows(device, "Ryde 11"));
        // Thirteen earnings in pages of ten: the first page shows 10, this scroll adds 3, and the
        // next adds none.
        assertEquals(3, scrollToEnd());
        assertEquals(0, scrollToEnd());
        assertTrue(PayFlows.shows(device, "Ryde from MG Road to Mysuru Bus Stand"));

        tap("TRANSFERRED");
        tap("Transferred to HDFC Bank XX9012");
        assertTrue(device.top() instanceof EarningBreakDownActivity);
        assertTrue(PayFlows.shows(device, "HDFC Bank XX9012"));
        // Payout t_3 paid seven earnings: five on the first breakdown page and two on the next.
        assertEquals(2, scrollToEnd());
    }
}
