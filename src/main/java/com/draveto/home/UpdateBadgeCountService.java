/*
 * Refreshes the stored badge counts as a one-shot service. Each start sends one GET to the badge
 * count URL. The response callback writes every key of "response" to StorageManager and then stops
 * the service.
 */
package com.draveto.home;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.QueryBuilder;
import com.draveto.common.StorageManager;
import com.draveto.sdk.log.Dump;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Fetches the badge counts and stores each under its key ("sticky", "request_sent",
 * "request_received"), where the home toolbar and the drawer read them.
 */
public class UpdateBadgeCountService extends Service implements BaseDataListener {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new BaseDataParser().get(null, QueryBuilder.getBadgeCountUrl(), this);
        // If the system kills the service before the reply arrives, it does not restart it; the
        // next start fetches the counts again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void dataReceived(ErrorData errorData, JSONObject jFullObject) {
        Dump.i("UpdateBadgeCountService", "badge counts " + jFullObject);
        JSONObject jResponse = jFullObject != null ? jFullObject.optJSONObject("response") : null;
        if (jResponse != null) {
            // Every key is stored as text, whatever its JSON type, so a count of 3 is kept as "3".
            // Keys beyond the three named ones are stored too.
            Iterator<String> keys = jResponse.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                StorageManager.setMenuBadgeText(key, jResponse.optString(key));
            }
        }
        // Runs after every reply, including an error or a null body, so the service always stops
        // after one fetch.
        stopSelf();
    }
}
