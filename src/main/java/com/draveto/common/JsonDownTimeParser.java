/*
 * Fetches a downtime flag from the given URL and reports it to a listener as one boolean.
 * Network.get runs the request and calls back onSuccess or onFailure. Each of those paths calls
 * dataReceived once, so the caller hears back on success and on failure alike.
 */
package com.draveto.common;

import com.draveto.sdk.log.Dump;
import com.draveto.sdk.network.Network;
import com.draveto.sdk.network.NetworkResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Reads the downtime file, {"show_downtime": true|false}. A file that cannot be read or
 * parsed means no downtime.
 */
public class JsonDownTimeParser {
    private static final String tag = "JsonDownTimeParser";

    public void getDownTimeStatus(RydeBaseActivity activity, String url, final DownTimeListener listener) {
        Network.get(url, new NetworkResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A root that could not be parsed is caught by the null check below. optBoolean
                // gives false for a missing key, so only an explicit true shows the downtime view.
                JSONObject root = BaseDataParser.parseRoot(responseString);
                Dump.i(tag, "downtime " + root);
                listener.dataReceived(root != null && root.optBoolean("show_downtime"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.dataReceived(false);
            }
        });
    }

    public interface DownTimeListener {
        void dataReceived(boolean showDownTimeView);
    }
}
