/*
 * When the instance ID token is refreshed, starts RegistrationIntentService, which fetches the new
 * token and sends it to the server.
 */
package com.draveto.pushnotification;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        sendRegistrationToServer();
    }

    private void sendRegistrationToServer() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
