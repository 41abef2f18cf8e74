/*
 * Steps shared by the payment tests, all acting on a stub Device: opening a ride leg's detail by
 * intent, launching to the home screen, choosing drawer items, tapping with a settling wait, and
 * searching the window tree for text. Every tap goes through tap, so the following step sees a
 * quiet screen. shows repeats its search over all windows, so text in dialogs and messages that
 * appear late is still found.
 */
package com.draveto.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draveto.common.StorageManager;
import com.draveto.home.HomeActivity;
import com.draveto.ridedetail.RideDetailActivity;

import stubdevice.Device;

/** Steps the payment and wallet tests share. */
public final class PayFlows {

    private PayFlows() {
    }

    /** The ride detail of a seed ride leg (rl_5: T Nagar to Chennai Central, Rs 120), as the ride listing opens it. */
    public static Activity rideDetail(Device device, String legId) {
        // The leg id travels inside a nested Bundle stored under driverDataKey. waitQuiet lets the
        // activity's loading finish before the top activity is returned.
        Bundle driver = new Bundle();
        driver.putString(RideDetailActivity.RIDE_ID_KEY, legId);
        device.start(new Intent(Device.context(), RideDetailActivity.class).putExtra(RideDetailActivity.driverDataKey, driver));
        device.waitQuiet();
        return device.top();
    }

    /** The app started as the launcher starts it, for a user already signed in: the home screen. */
    public static void launchHome(Device device) {
        // Both storage flags are written before launch, so they are already in place when the
        // started app reads storage.
        StorageManager.setAllowedToGoHome(true);
        StorageManager.setShowHomeCoachMark(true);
        device.launch();
        device.waitQuiet();
        // The welcome popup of a first start is put away.
        for (int i = 0; i < 3 && !(device.top() instanceof HomeActivity); i++) {
            // At most three GOT IT taps are made. If home is still not on top, the method returns
            // anyway and the caller's own assertion fails.
            tap(device, "GOT IT");
        }
    }

    /** An item of the drawer's menu, chosen as a person does: the menu button, then the item. */
    public static void drawer(Device device, String item) {
        tap(device, "\u2630");
        tap(device, item);
        device.waitQuiet();
    }

    /** A tap, and the short wait a person leaves before the next one (longer on a busy machine). */
    public static void tap(Device device, String what) {
        device.tap(what);
        device.waitQuiet(400, 30000);
    }

    /** Whether the screen (its dialogs included) shows that text, on screen or further down its scrolling views. */
    public static boolean shows(Device device, String text) {
        // A message may wait for the one before it to slide away: look again as the clock runs (2 s).
        for (int step = 0; step < 20; step++) {
            // device.windows() yields every window root, so text in a dialog above the activity
            // also counts, and the first match ends the search.
            for (View root : device.windows()) {
                if (shows(root, text)) {
                    return true;
                }
            }
            // Reached only after every window missed. After 20 misses in a row the method returns
            // false.
            device.waitQuiet(0, 1000);
        }
        return false;
    }

    /**
     * Depth-first search. A view that is not shown hides its whole subtree. The match is a
     * substring test, so asking for Cash also matches a longer label that contains it.
     */
    private static boolean shows(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // The instanceof test inside the loop condition makes the loop run zero times for a view
        // that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
