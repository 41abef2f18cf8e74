/*
 * Runs as a started service. Each start issues one GET for the saved cards with the service itself
 * as the callback. dataReceived then writes the result and stops the service. START_NOT_STICKY
 * means a service killed in the middle of a request is not restarted, so the stored value stays as
 * it was until the next start.
 */
package com.draveto.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.draveto.sdk.log.Dump;

import org.json.JSONObject;

/**
 * Refreshes the saved-card cache that the payment options screen reads: fetches the user's saved
 * cards and stores the "response" object through StorageManager.setSavedCardData, or "" when the
 * user has none. Started at app start for a signed-in user and after each payment.
 */
public class UpdateSavedCardDetailService extends Service implements BaseDataListener {

    private final String tag = "UpdateSavedCardDetailService";
    private final String responseKey = "response";
    private final String savedCardsKey = "saved_cards";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new BaseDataParser().get(null, QueryBuilder.getSavedCardApiUrl(), this);
        return START_NOT_STICKY;
    }

    @Override
    public void dataReceived(ErrorData errorData, JSONObject jsonObject) {
        try {
            // A missing or null response, or one that is not an object, leaves the stored cards
            // untouched; only a response object can overwrite them.
            if (jsonObject != null && !jsonObject.isNull(responseKey) && jsonObject.get(responseKey) instanceof JSONObject) {
                JSONObject response = jsonObject.getJSONObject(responseKey);
                if (!response.isNull(savedCardsKey) && response.get(savedCardsKey) instanceof JSONObject) {
                    // Stores the whole response object, not just saved_cards, so readers also get
                    // any fields next to it.
                    StorageManager.setSavedCardData(response.toString());
                } else {
                    StorageManager.setSavedCardData("");
                }
            }
        } catch (Exception e) {
            Dump.e(tag, "saved cards not updated " + e);
        }
        // Runs after success, failure and a caught exception alike, so every callback ends with
        // the service stopping.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
