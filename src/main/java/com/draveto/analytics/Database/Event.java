/*
 * Holds one row of the queued-events table, as filled in by
 * AnalyticsDatabaseHelper.getUnsyncedEvents, through plain getters and setters.
 */
package com.draveto.analytics.Database;

/**
 * This class defines a Event
 */

public class Event {

    /**
     * JSON text of the event properties, copied from the events column.
     */
    String eventObject;

    String eventName;

    int eventType;

    int eventId;

    /**
     * The row's sync_status value: 0 while waiting, 1 while pending.
     */
    int synced;

    /**
     * Insert time in epoch milliseconds, kept as the stored string.
     */
    String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getEventObject() {
        return eventObject;
    }

    public void setEventObject(String eventObject) {
        this.eventObject = eventObject;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }

}
