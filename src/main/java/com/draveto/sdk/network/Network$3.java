/*
 * Text response handler that forwards each failure or success callback to the
 * NetworkResponseHandler in its handler field, passing the status code, headers and body text
 * through unchanged.
 */
package com.draveto.sdk.network;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

final class Network$3 extends TextHttpResponseHandler {
    /**
     * While this field is null, both callbacks do nothing.
     */
    NetworkResponseHandler handler;

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (this.handler != null) {
            this.handler.onFailure(statusCode, headers, responseString, throwable);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        if (this.handler != null) {
            this.handler.onSuccess(statusCode, headers, responseString);
        }
    }
}
