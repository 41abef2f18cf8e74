/*
 * Requests fresh tokens with a GET call and writes any access token, refresh token and timestamp
 * in the reply into StorageManager. It then tells the listener whether a "response" object was
 * found. The listener is stored before the request, and no request is sent without an activity.
 */
package com.draveto.home;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;

import org.json.JSONObject;

public class JsonUpdateTokenDataParser extends BaseDataParser implements BaseDataListener {

    private IUpdateTokenQueryDataListener listener;
    private final String tag = "JsonUpdateTokenDataParser";
    private final String responseKey = "response", accessTokenKey = "access_token", refreshTokenKey = "refresh_token", timestampKey = "timestamp";

    public JsonUpdateTokenDataParser() {
    }

    public void getUpdateTokenData(RydeBaseActivity activity, IUpdateTokenQueryDataListener listener, String url) {
        this.listener = listener;
        if (activity != null) {
            activity.setNetworkRequestHandle(get(activity, url, this));
        }
    }

    /**
     * Returns true as soon as a "response" object exists, even if none of the three keys is in it.
     * Each present key is saved on its own, so a reply holding only "access_token" updates just
     * that value. An exception part way returns false, but values already stored stay stored.
     */
    private boolean parseData(JSONObject jFullObject) {
        try {
            if (jFullObject != null && !jFullObject.isNull(responseKey)
                    && jFullObject.get(responseKey) instanceof JSONObject) {
                JSONObject jResponse = jFullObject.getJSONObject(responseKey);

                if (!jResponse.isNull(accessTokenKey))
                    StorageManager.setAccessToken(jResponse.getString(accessTokenKey));
                if (!jResponse.isNull(refreshTokenKey))
                    StorageManager.setRefreshToken(jResponse.getString(refreshTokenKey));
                if (!jResponse.isNull(timestampKey))
                    StorageManager.setTimestamp(jResponse.getString(timestampKey));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The listener gets errorData unchanged alongside the parse result. A null body gives false
     * and leaves storage untouched.
     */
    @Override
    public void dataReceived(ErrorData errorData, JSONObject jFullObject) {
        boolean isResponded = false;
        if (jFullObject != null) {
            isResponded = parseData(jFullObject);
        }

        if (listener != null)
            listener.dataReceivedUpdateTokenQuery(errorData, isResponded);
    }
}
