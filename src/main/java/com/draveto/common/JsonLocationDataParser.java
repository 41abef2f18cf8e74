/*
 * Posts a position body to the given URL and turns the reply's response object into LocationData
 * with Gson. getLocation stores the listener and passes itself to BaseDataParser.post as the
 * callback, so the result arrives in dataReceived. Each call overwrites the listener field, so one
 * instance serves one pending request at a time.
 */
package com.draveto.common;

import android.content.Context;

import com.google.gson.Gson;
import com.draveto.sdk.log.Dump;

import org.json.JSONObject;

/**
 * Looks up the place of a position: POST {latitude, longitude}, reply {"response": {"city":
 * {place}, "point": {place}}}.
 */
public class JsonLocationDataParser extends BaseDataParser implements BaseDataListener {
    private final String tag = "JsonLocationDataParser";
    private LocationDataListener listener;

    public void getLocation(RydeBaseActivity activity, Context context, LocationDataListener listener, String url, String body) {
        this.listener = listener;
        post(activity, context, url, body, this);
    }

    @Override
    public void dataReceived(ErrorData errorData, JSONObject jFullObject) {
        LocationData locationData = null;
        // With no body or no response object the listener is still called, with a null
        // LocationData next to whatever ErrorData the base class reported.
        if (jFullObject != null && jFullObject.optJSONObject("response") != null) {
            locationData = new Gson().fromJson(jFullObject.optJSONObject("response").toString(), LocationData.class);
        }
        Dump.i(tag, "location " + locationData);
        listener.dataReceived(errorData, locationData);
    }
}
