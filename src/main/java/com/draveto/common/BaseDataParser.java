/*
 * Each request gets its own ReplyHandler, which parses the body once with parseRoot and hands the
 * listener both parseErrorData's result and the root object. A success reply that carries an error
 * object is reported as an error too, since only the body decides. On failure a generic message is
 * filled in when the body has no error, chosen by whether any HTTP status came back, and the HTTP
 * status is copied in unless the server's error already gives one.
 */
package com.draveto.common;

import android.content.Context;

import com.google.gson.Gson;
import com.draveto.sdk.log.Dump;
import com.draveto.sdk.network.Network;
import com.draveto.sdk.network.NetworkRequestHandle;
import com.draveto.sdk.network.NetworkResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends the app's API requests with the common headers and splits each reply into the error it
 * reports ({"error": {...}}, see parseErrorData) and the whole JSON reply. A failure with no JSON
 * reply (no network, time-out) is reported as an ErrorData carrying the HTTP status, 0 when the
 * server was not reached. The activity may be null.
 */
public class BaseDataParser {

    private static final String tag = "BaseDataParser";
    private static final String errorKey = "error";

    public NetworkRequestHandle get(RydeBaseActivity activity, String url, BaseDataListener listener) {
        Dump.i(tag, "GET " + url);
        // The activity only supplies the authorization header; the listener may be null.
        return Network.get(url, Utils.getCommonAuthorizationHeader(activity), new ReplyHandler(listener));
    }

    public NetworkRequestHandle post(RydeBaseActivity activity, String url, BaseDataListener listener) {
        // Sends an empty body, with the activity also serving as the context.
        return post(activity, activity, url, "", listener);
    }

    /**
     * A null body is sent as an empty one.
     */
    public NetworkRequestHandle post(RydeBaseActivity activity, Context context, String url, String body, BaseDataListener listener) {
        Dump.i(tag, "POST " + url + " " + body);
        // The authorization header is built from the context, not from the activity.
        return Network.post(context, url, Utils.getCommonAuthorizationHeader(context), body == null ? "" : body,
                new ReplyHandler(listener));
    }

    public NetworkRequestHandle postVehicle(RydeBaseActivity activity, Context context, String url, String body, BaseDataListener listener) {
        // Sent exactly like post.
        return post(activity, context, url, body, listener);
    }

    /**
     * The "error" object of a reply, or null when the reply has none (a success reply).
     */
    public static ErrorData parseErrorData(JSONObject jsonObject) {
        // An "error" key holding a string, array or null is not treated as an error, so null is
        // returned.
        if (jsonObject == null || !(jsonObject.opt(errorKey) instanceof JSONObject)) {
            return null;
        }
        return new Gson().fromJson(jsonObject.optJSONObject(errorKey).toString(), ErrorData.class);
    }

    static JSONObject parseRoot(String response) {
        try {
            // Only a top-level object is kept: an array, string, number, malformed text or null
            // response all give null, e.g. "[1,2]" gives null, so listeners see a null root
            // instead of an exception.
            Object json = response == null ? null : new JSONTokener(response).nextValue();
            return json instanceof JSONObject ? (JSONObject) json : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static final class ReplyHandler implements NetworkResponseHandler {
        private final BaseDataListener listener;

        ReplyHandler(BaseDataListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            JSONObject root = parseRoot(responseString);
            // Without a listener the reply is dropped.
            if (listener != null) {
                listener.dataReceived(parseErrorData(root), root);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Dump.i(tag, "failure " + statusCode + " " + responseString);
            JSONObject root = parseRoot(responseString);
            ErrorData errorData = parseErrorData(root);
            // Status 0 means no HTTP reply, e.g. a time-out gets the connection message while a
            // 500 without error JSON gets the generic one.
            if (errorData == null) {
                errorData = new ErrorData();
                errorData.setMessage(statusCode == 0 ? "Please check your internet connection and try again."
                        : "Something went wrong. Please try again.");
            }
            // A status_code sent by the server is kept; only a missing one (0) takes the HTTP
            // status, e.g. 404.
            if (errorData.getStatusCode() == 0) {
                errorData.setStatusCode(statusCode);
            }
            if (listener != null) {
                listener.dataReceived(errorData, root);
            }
        }
    }
}
