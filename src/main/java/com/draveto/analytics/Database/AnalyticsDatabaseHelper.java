/*
 * Keeps analytics events in a local SQLite table that acts as a queue for batch syncing. Each
 * row's sync_status is 0 while waiting and 1 once marked as part of a batch being sent.
 * insertEventIntoTable adds a row, checks the waiting count against the threshold and may start
 * EventSyncingService. That service reads a batch with getUnsyncedEvents and marks it with
 * setSyncStatusPending. On success it deletes the pending rows with
 * deleteEventsAfterSuccessfullSyncing; on failure it resets them to waiting with
 * afterFailSetStatusOfEventsInDatabaseToZero. The configuration's getMax_sync_data_limit value
 * serves as both the threshold and the batch size.
 */
package com.draveto.analytics.Database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.draveto.analytics.EventSyncingService;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class AnalyticsDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade drop the table, losing any queued events.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "rydeandroid.db";

    /* TABLE NAME */
    private static final String TABLE_EVENTS = "table_events";

    /* COLUMNS */
    private static final String KEY_ID = "event_id";
    /**
     * Holds the event's properties serialized as JSON text.
     */
    private static final String EVENT_OBJECT = "events";
    private static final String ANALYTICS_TYPE = "analytics_type";
    private static final String EVENT_NAME = "event_name";
    /**
     * 0 means waiting and 1 means marked for a batch in flight. The column defaults to 0, so new
     * rows start as waiting.
     */
    private static final String SYNC_STATUS = "sync_status";
    /**
     * Holds the insert time in epoch milliseconds, written as a decimal string.
     */
    private static final String TIMESTAMP = "timestamp";

    public AnalyticsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.e("dbhelper", "constructor");
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT makes ids only grow and never be reused, so the rows from the lowest
        // waiting id upward follow insertion order for the id-range update in
        // setSyncStatusPending.
        String CREATE_TABLE_EVENTS = "create table  " + TABLE_EVENTS + "(" + KEY_ID + " integer primary key AUTOINCREMENT" + ", " + EVENT_OBJECT + " text" + "," + ANALYTICS_TYPE + " integer" + "," + EVENT_NAME + " text" + "," + TIMESTAMP + " text" + "," + SYNC_STATUS + " integer default 0)";
          Log.e("dbhelper", "oncreate");
            // db is declared SQLiteDatabase, so any non-null db takes the SQLiteInstrumentation
            // branch; every query below follows the same pattern.
            if(!(db instanceof SQLiteDatabase)) {
        db.execSQL(CREATE_TABLE_EVENTS);
            }else {
                SQLiteInstrumentation.execSQL((SQLiteDatabase)db,CREATE_TABLE_EVENTS);
            }
    }

    /**
     * Returns true when the row was inserted, and may start a batch sync as a side effect.
     */
    public boolean insertEventIntoTable( JSONObject jsonObject, int analyticsType, String eventName, Context context) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        String eventParams = (!(jsonObject instanceof JSONObject)?jsonObject.toString():JSONObjectInstrumentation.toString(jsonObject));
        values.put(EVENT_OBJECT, eventParams );
        values.put(ANALYTICS_TYPE, analyticsType);
        values.put(EVENT_NAME, eventName);
        values.put(TIMESTAMP, String.valueOf(new Date().getTime()));

        long result = !(db instanceof SQLiteDatabase)?db.insert(TABLE_EVENTS, null, values):SQLiteInstrumentation.insert((SQLiteDatabase)db,TABLE_EVENTS, null, values);

        Log.e("sync", "row_id " + result + " event name " + eventName );
        boolean status = false;
        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise.
        if ( result != -1 ) {
            status = true;
        }
        // Runs even when the insert failed, so rows already waiting can still trigger a sync.
        checkWhetherNeedToStartSyncing(context);
        return status;
    }

    /**
     * Checking whether events needs to be synced with server,
     * and starts syncing if so
     */
    public void checkWhetherNeedToStartSyncing(Context context)
    {
        if(checkWhetherElementsExistMoreThanThreshHoldInDatabase()){
            Log.e("sync", "checkWhetherNeedToStartSyncing yes");

            syncEventsBatch(context);

        }
        else{
            Log.e("sync", "checkWhetherNeedToStartSyncing no");
        }

    }

    /**
     * After sync failed,set data status to 0 again
     */
    public boolean afterFailSetStatusOfEventsInDatabaseToZero(){
        Log.e("sync", "afterFailSetStatusOfEventsInDatabaseToZero");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Every pending row goes back to 0 and is picked up again by the next batch. The result is
        // true when at least one row changed.
        values.put(SYNC_STATUS, 0);

        // updating row
        return (!(db instanceof SQLiteDatabase)?db.update(TABLE_EVENTS, values, SYNC_STATUS + " =?", new String[]{String.valueOf(1)}):SQLiteInstrumentation.update((SQLiteDatabase)db,TABLE_EVENTS, values, SYNC_STATUS + " =?", new String[]{String.valueOf(1)})) > 0;

    }


    /**
     * Starts EventSyncingService only for a valid login with a configuration whose sync batch is
     * enabled. Otherwise the rows simply stay queued.
     */
    public void syncEventsBatch(Context context) {
        Log.e("sync", "syncEventsBatch");
        if (!Utils.isValidLogin(StorageManager.getUserData())) {
            return;
        } else if (StorageManager.getConfigurationSetting() != null) {
            if (StorageManager.getConfigurationSetting().getSyncBatch() != null && StorageManager.getConfigurationSetting().getSyncBatch().isSyncEnabled()) {

                Intent intent = new Intent(context,EventSyncingService.class);
                context.startService(intent);

            }
        }

    }

    /**
     * Set data status from 0 to 1, that is pending, for a batch of events starting at lowestId
     */
    public boolean setSyncStatusPending(int lowestId) {
        Log.e("sync","lowestid for sync status"+lowestId);
        if ( StorageManager.getConfigurationSetting() != null ) {
            // Marks ids from lowestId up to, but not including, lowestId plus the limit; for
            // example, lowestId 40 with limit 25 marks ids 40 to 64. Nothing is marked when the
            // configuration is null.
            int batchSize = StorageManager.getConfigurationSetting().getMax_sync_data_limit();
            Log.e("sync", "set status from  id " + lowestId);
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(SYNC_STATUS, 1);

            // updating row
            int noOfRowsAffected = (!(db instanceof SQLiteDatabase)?db.update(TABLE_EVENTS, values, KEY_ID + " >=? AND " + KEY_ID + " <?", new String[]{String.valueOf(lowestId), String.valueOf(lowestId + batchSize)}):SQLiteInstrumentation.update((SQLiteDatabase)db,TABLE_EVENTS, values, KEY_ID + " >=? AND " + KEY_ID + " <?", new String[]{String.valueOf(lowestId), String.valueOf(lowestId + batchSize)}));
            Log.e("sync", "no of rows status updated to pending.. " + noOfRowsAffected);
        }

        return false;
    }

    /***
     * Check whether events count in data base more than thresh hold value or not
     *
     * @return - True if events count more than thresh hold value
     */
    public boolean checkWhetherElementsExistMoreThanThreshHoldInDatabase() {
        if ( StorageManager.getConfigurationSetting() != null ) {
            // Only waiting rows are counted, and the comparison is strict: with a limit of 20, 21
            // waiting rows start a sync and 20 do not. A null configuration returns false.
            int thresHold = StorageManager.getConfigurationSetting().getMax_sync_data_limit();
            SQLiteDatabase db = this.getWritableDatabase();
            String countQuery = "SELECT COUNT(*) FROM " + TABLE_EVENTS + " where " + SYNC_STATUS+ " =? ";
            Cursor cursor = !(db instanceof SQLiteDatabase)?db.rawQuery(countQuery, new String[]{String.valueOf(0)}):SQLiteInstrumentation.rawQuery((SQLiteDatabase)db,countQuery, new String[]{String.valueOf(0)});
            // COUNT(*) always yields exactly one row, so reading column 0 after moveToFirst is
            // sound.
            cursor.moveToFirst();
            int recordCount = cursor.getInt(0);
            cursor.close();

            if ( recordCount > thresHold ) {
                return true;
            }
        }

        return false;
    }

    /**
     * Deletes every row marked 1. Rows inserted while the batch was in flight still hold 0, so
     * they survive for the next batch.
     */
    public void deleteEventsAfterSuccessfullSyncing()
    {
        Log.e("sync","deleteEventsAfterSuccessfullSyncing");
        SQLiteDatabase db = this.getWritableDatabase();

// Define 'where' part of query.
        String selection = SYNC_STATUS +  " =?";
// Specify arguments in placeholder order.
        String[] selectionArgs = {String.valueOf(1)};
// Issue SQL statement.
        if(!(db instanceof SQLiteDatabase)){
             db.delete(TABLE_EVENTS, selection, selectionArgs);
        }
        else{
            SQLiteInstrumentation.delete((SQLiteDatabase)db,TABLE_EVENTS, selection, selectionArgs);
        }

    }

    /**
     * Returns up to the limit of waiting rows, oldest id first, without changing their status. The
     * list is empty when the configuration is null or no row is waiting.
     */
    public ArrayList<Event> getUnsyncedEvents() {
        ArrayList<Event> unSyncedEvents = new ArrayList<>();
        if ( StorageManager.getConfigurationSetting() != null ) {
            int batchSize = StorageManager.getConfigurationSetting().getMax_sync_data_limit();
            Cursor cursor = null;

            String selection = SYNC_STATUS + "=?";
            String[] selectionArgs = { String.valueOf(0) };

            SQLiteDatabase db = this.getWritableDatabase();

            // The limit is passed as a string because SQLiteDatabase.query takes its LIMIT clause
            // as text.
            cursor = !(db instanceof SQLiteDatabase)?db.query(TABLE_EVENTS, null, selection, selectionArgs, null, null, KEY_ID + " ASC", String.valueOf(batchSize)):SQLiteInstrumentation.query((SQLiteDatabase)db,TABLE_EVENTS, null, selection, selectionArgs, null, null, KEY_ID + " ASC", String.valueOf(batchSize));

            if(cursor!=null) {
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                        String event_object = cursor.getString(cursor.getColumnIndex(EVENT_OBJECT));
                        int analytics_type = cursor.getInt(cursor.getColumnIndex(ANALYTICS_TYPE));
                        String event_name = cursor.getString(cursor.getColumnIndex(EVENT_NAME));
                        int sync_status = cursor.getInt(cursor.getColumnIndex(SYNC_STATUS));
                        String timestamp = cursor.getString(cursor.getColumnIndex(TIMESTAMP));

                        Event event = new Event();
                        event.setEventId(id);
                        event.setEventObject(event_object);
                        event.setEventType(analytics_type);
                        event.setEventName(event_name);
                        event.setSynced(sync_status);
                        event.setTimestamp(timestamp);

                        unSyncedEvents.add(event);
                    } while (cursor.moveToNext());

                }

                cursor.close();
            }

        }

        return unSyncedEvents;

    }


    /**
     * Drops the events table and rebuilds it through onCreate, discarding every queued row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int DATABASE_VERSION, int newVersion) {

        if(!(db instanceof SQLiteDatabase)) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
        }else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase)db,"DROP TABLE IF EXISTS " + TABLE_EVENTS);
        }
        onCreate(db);
    }

}
