/*
 * Broadcast receiver that logs the "referrer" string extra of each delivered intent at error level
 * under the "broad" tag. When the intent has no extras, it logs that instead.
 */
package com.draveto.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallationDataCatcherReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("broad", "entered");
        if (intent.getExtras() != null) {
            try {
                // getStringExtra returns null when the key is absent, so this logs "data null"
                // rather than throwing.
                Log.e("broad", "data " + intent.getStringExtra("referrer"));
            } catch (Exception e) {
                Log.e("broad", "exception " + e.getMessage());
            }
        } else
            Log.e("broad", "getExras() " + intent.getExtras());
    }
}
