/*
 * Fetches share-message text with a GET and hands the Android variant to a ShareMessageListener.
 * getShareMessages stores the listener and activity, then issues the request with this object as
 * the callback. dataReceived unwraps "response", and parseShareMessage walks down to
 * share_messages and then android, deserializing that object with Gson into ShareMessages. If any
 * level is missing or has the wrong type, the result is null instead of an exception.
 */
package com.draveto.ridedetail;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.sdk.network.NetworkRequestHandle;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonShareMessageParser extends BaseDataParser implements BaseDataListener {
    private RydeBaseActivity activity;
    private ShareMessageListener shareMessageListener;


    /**
     * To get the share messages
     *
     * @param activity
     * @param shareMessageListener
     * @param url
     */
    public void getShareMessages(RydeBaseActivity activity, ShareMessageListener shareMessageListener, String url) {
        this.shareMessageListener = shareMessageListener;
        this.activity = activity;
        // The request goes out even when activity is null; only registering its handle needs the
        // activity.
        NetworkRequestHandle networkRequestHandle = get(activity, url, this);
        if (activity != null)
            activity.setNetworkRequestHandle(networkRequestHandle);
    }

    /**
     * To parse the data from json
     *
     * @param errorData
     * @param jsonObject
     */
    @Override
    public void dataReceived(ErrorData errorData, JSONObject jsonObject) {
        ShareMessages shareMessages = null;
        try {
            // The checks are combined so that a null body, a missing key or a non-object
            // "response" all skip parsing.
            if (jsonObject != null && !jsonObject.isNull("response") && jsonObject.get("response") instanceof JSONObject)
                shareMessages = parseShareMessage(jsonObject.getJSONObject("response"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always called, so the listener sees null messages whenever the body lacks the expected
        // shape or a JSONException was caught.
        shareMessageListener.getShareMessage(errorData, shareMessages);
    }

    /**
     * Parses the Android share messages from the response
     *
     * @param response
     */
    private ShareMessages parseShareMessage(JSONObject response) {
        ShareMessages shareMessages = null;
        try {
            if (!response.isNull("share_messages") && response.get("share_messages") instanceof JSONObject) {
                JSONObject shareJsonObject = response.getJSONObject("share_messages");
                if (!shareJsonObject.isNull("android") && shareJsonObject.get("android") instanceof JSONObject) {
                    JSONObject jsonAndroidObject = shareJsonObject.getJSONObject("android");
                    Gson gson = new Gson();
                    // The android object is serialized back to text so Gson can map its keys onto
                    // ShareMessages fields.
                    shareMessages = GsonInstrumentation.fromJson(gson, jsonAndroidObject instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) jsonAndroidObject) : jsonAndroidObject.toString(), ShareMessages.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareMessages;
    }


    public interface ShareMessageListener {
        void getShareMessage(ErrorData errorData, ShareMessages shareMessages);
    }

}
