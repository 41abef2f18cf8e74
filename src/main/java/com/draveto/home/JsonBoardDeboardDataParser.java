/*
 * Sends board and deboard requests as JSON POST bodies and passes the reply to the matching
 * callback on the supplied listener. Each request method first stores the listener and sets the
 * boarding flag, then posts. dataReceived reads that flag to choose the callback, so one instance
 * only tracks its most recent request. The network handle goes to the activity when one is given.
 */
package com.draveto.home;

import android.content.Context;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.sdk.log.Dump;
import com.draveto.sdk.network.NetworkRequestHandle;

import org.json.JSONObject;

public class JsonBoardDeboardDataParser extends BaseDataParser implements BaseDataListener {

    private BoardAndDeboaredPassengerListener boardDeboardListener;
    private final String tag = "JsonBoardDeboardDataParser";
    /**
     * Set by whichever of boardPassenger or deBoardPassenger ran last, and read in dataReceived to
     * pick the callback.
     */
    private boolean boarding = false;

    public JsonBoardDeboardDataParser() {
    }

    public void boardPassenger(RydeBaseActivity activity, Context context, BoardAndDeboaredPassengerListener boardDeboardListener, String url, String jObj) {
        boarding = true;
        this.boardDeboardListener = boardDeboardListener;
        Dump.i(tag, "URL " + url);
        Dump.i(tag, "JsonObject " + jObj);
        // Passing this object as the listener means the reply arrives through dataReceived below.
        NetworkRequestHandle nHandle = post(activity, context, url, jObj, this);
        if (activity != null)
            activity.setNetworkRequestHandle(nHandle);
    }

    public void deBoardPassenger(RydeBaseActivity activity, Context context, BoardAndDeboaredPassengerListener boardDeboardListener, String url, String jobj) {
        boarding = false;
        this.boardDeboardListener = boardDeboardListener;
        Dump.i(tag, "URL " + url);
        Dump.i(tag, "JsonObject " + jobj);
        NetworkRequestHandle nHandle = post(activity, context, url, jobj, this);
        if (activity != null)
            activity.setNetworkRequestHandle(nHandle);
    }

    /**
     * Passes errorData and jObj through unparsed. A true flag calls boardPassengerDataReceived,
     * and anything else calls deBoardPassengerDataReceived.
     */
    @Override
    public void dataReceived(ErrorData errorData, JSONObject jObj) {
        if (boarding) {
            boardDeboardListener.boardPassengerDataReceived(errorData, jObj);
        } else {
            boardDeboardListener.deBoardPassengerDataReceived(errorData, jObj);
        }
    }

}
