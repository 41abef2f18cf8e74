/*
 * Routes every broadcast it receives to a service while holding a wake lock. The action
 * "com.draveto.tokenServiceAction", in any case, goes to RegistrationIntentService, and any other
 * broadcast, including one with a null action, goes to GcmIntentService. The same intent is reused
 * with its component overwritten, so its extras reach the service.
 */
package com.draveto.pushnotification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.draveto.sdk.log.Dump;

public class NotificationReciever extends WakefulBroadcastReceiver {

    private final String tag = "NotificationReciever";

    public NotificationReciever() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Dump.i(tag, "::NotificationReciever");
        if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.draveto.tokenServiceAction")) {
            ComponentName comp = new ComponentName(context.getPackageName(), RegistrationIntentService.class.getName());
            startWakefulService(context, (intent.setComponent(comp)));
        } else {
            ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
            startWakefulService(context, (intent.setComponent(comp)));
        }

    }
}
