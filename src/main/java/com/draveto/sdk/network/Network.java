/*
 * Static helpers that send GET and JSON POST requests through a fresh AsyncHttpClient per call,
 * with a fixed timeout and optional extra headers. Each method wraps the caller's
 * NetworkResponseHandler in an anonymous text handler that forwards failure and success unchanged,
 * skipping them when the handler is null, and returns a NetworkRequestHandle the caller can use to
 * cancel or poll the request. Logging goes through Dump, so it appears only while Dump logging is
 * enabled.
 */
package com.draveto.sdk.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;
import com.draveto.sdk.log.Dump;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * class that is responsible for any service operation.
 */
public class Network {

    /**
     * Passed to AsyncHttpClient.setTimeout in milliseconds, so 30000 means 30 seconds for every
     * client created here.
     */
    private static int timeout = 30000;
    private static String TAG = "Network";

    /**
     * Plain GET with no extra headers; the request runs asynchronously and this returns at once,
     * before any callback runs.
     */
    public static NetworkRequestHandle get(String url, final NetworkResponseHandler handler) {
        Dump.i(TAG, "Start time" + new Date());

        // A new client per call means headers added in the other methods never carry over to this
        // request.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(timeout);
        RequestHandle requestHandle = asyncHttpClient.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (handler != null) {
                    handler.onFailure(statusCode, headers, responseString, throwable);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (handler != null) {
                    handler.onSuccess(statusCode, headers, responseString);
                }
            }

        });

        return new NetworkRequestHandle(requestHandle);
    }

    public static NetworkRequestHandle get(String url, Map<String, String> headerValues, final NetworkResponseHandler handler) {
        Dump.i(TAG, "Start time" + new Date());

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(timeout);

        // A null or empty map skips the loop; each entry becomes one request header, and its key
        // and value are logged.
        if (headerValues != null && headerValues.size() > 0) {
            for (String key : headerValues.keySet()) {
                Dump.i(TAG, "key " + key);
                Dump.i(TAG, "value " + headerValues.get(key));
                asyncHttpClient.addHeader(key, headerValues.get(key));
            }
        }

        RequestHandle requestHandle = asyncHttpClient.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (handler != null) {
                    handler.onFailure(statusCode, headers, responseString, throwable);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Dump.i(TAG, "headers " + headers);
                if (handler != null) {
                    handler.onSuccess(statusCode, headers, responseString);
                }
            }

        });

        return new NetworkRequestHandle(requestHandle);
    }

    /**
     * Sends json as the request body with Content-Type application/json, after logging the URL,
     * headers and body.
     */
    public static NetworkRequestHandle post(Context context, String url, Map<String, String> headerValues, String json, final NetworkResponseHandler handler) {
        Dump.i(TAG, "Start time" + new Date());
        Dump.i(TAG, "url" + url);
        Dump.i(TAG, "headerValues" + headerValues);
        Dump.i(TAG, "json" + json);

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(timeout);

        if (headerValues != null && headerValues.size() > 0) {
            for (String key : headerValues.keySet()) {
                asyncHttpClient.addHeader(key, headerValues.get(key));
            }
        }

        RequestHandle requestHandle = null;

        try {
            // The one-argument StringEntity constructor can throw UnsupportedEncodingException; if
            // it does, no request is sent and requestHandle stays null.
            StringEntity stringEntity = new StringEntity(json);
            stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));

            // The content type is given both on the entity and as the post argument.
            requestHandle = asyncHttpClient.post(context, url, stringEntity, "application/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (handler != null) {
                        handler.onFailure(statusCode, headers, responseString, throwable);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (handler != null) {
                        handler.onSuccess(statusCode, headers, responseString);
                    }
                }
            });

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // When the body could not be built this wraps null, so the returned handle's cancel and
        // isFinished both report false.
        return new NetworkRequestHandle(requestHandle);
    }
}
