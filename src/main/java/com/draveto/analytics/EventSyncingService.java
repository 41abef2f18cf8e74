package com.draveto.analytics;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.draveto.analytics.Database.AnalyticsDatabaseHelper;
import com.draveto.analytics.Database.Event;
import com.draveto.common.DataSyncUtility;
import com.draveto.common.ErrorData;
import com.draveto.common.JsonSyncDataParser;

import java.util.ArrayList;

/**
 * Marks one batch of queued events on the IntentService worker thread, sends it from the main
 * looper and handles the result through SyncDataListener.
 */
public class EventSyncingService extends IntentService implements JsonSyncDataParser.SyncDataListener {

    public EventSyncingService() {
        super("EventSyncingService");
        Log.e("sync", "EventSyncingService");
    }

    Context appContext;

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e("sync","onHandleIntent");
        appContext = getApplicationContext();

        AnalyticsDatabaseHelper db = new AnalyticsDatabaseHelper(appContext);
        final ArrayList<Event> eventArrayList = db.getUnsyncedEvents();

        if ( eventArrayList.size() >= 1 ) {
            // Marks the batch as pending (status 1), starting at the oldest queued id, so the
            // delete below and the failure reset only touch these rows.
            db.setSyncStatusPending(eventArrayList.get(0).getEventId());
            // Sent from the main looper, where the answer arrives: this worker's looper quits as
            // soon as onHandleIntent returns, and an answer posted to it would be lost.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DataSyncUtility.sendEventFromService(null, EventSyncingService.this, eventArrayList, EventSyncingService.this);
                }
            });
        }
    }

    @Override
    public void onSyncSuccess() {
        Log.e("sync","onSyncSuccess ");
        // The pending rows are deleted only once the server has taken them.
        new AnalyticsDatabaseHelper(appContext).deleteEventsAfterSuccessfullSyncing();
    }

    @Override
    public void onSyncFailed(ErrorData errorData) {
        Log.e("sync","onSyncFailed ");
        // Puts pending rows back to 0 so a later run picks them up again.
        AnalyticsDatabaseHelper db = new AnalyticsDatabaseHelper(appContext);
     db.afterFailSetStatusOfEventsInDatabaseToZero();

    }
}
