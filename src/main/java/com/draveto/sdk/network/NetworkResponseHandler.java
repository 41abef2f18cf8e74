package com.draveto.sdk.network;

import org.apache.http.Header;

/**
 * This interface should be implemented by any one interested in the result of any service call.
 */
public interface NetworkResponseHandler {

    /**
     * Both receive the response body as text. onFailure also gets the cause.
     */
    public void onFailure(int statuscode, Header[] headers, String responseString, Throwable throwable);
    public void onSuccess(int statuscode, Header[] headers, String responseString);
}
