/*
 * Fetches the GCM registration token for the configured sender id on a worker thread and sends it
 * to the server only when no id is stored or the token differs, ignoring case, from the stored
 * one. Nothing happens when the configuration or sender id is missing, and any exception,
 * including a failed token request, is logged and dropped.
 */
package com.draveto.pushnotification;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;

public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        // IntentService uses this name for its worker thread.
        super("RegistrationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            if (StorageManager.getConfigurationSetting() != null && !Utils.isNullOrWhiteSpace(StorageManager.getConfigurationSetting().getGcmSenderId())) {

                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(StorageManager.getConfigurationSetting().getGcmSenderId(), "GCM", null);

                Log.i("RegistrationService", "GCM Registration Token: " + token);
                if (Utils.isNullOrWhiteSpace(StorageManager.getDeviceRegId()) || !token.equalsIgnoreCase(StorageManager.getDeviceRegId())) {
                    Utils.sendGcmRegistrationIdToServer(token, getApplicationContext());
                }
            }

        } catch (Exception e) {
            Log.d("RegistrationService", "Failed to complete token refresh", e);
        }

    }
}
