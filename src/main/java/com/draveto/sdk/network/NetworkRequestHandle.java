/*
 * Wraps a request handle that may be null, forwarding cancel and isFinished to it and returning
 * false from both when no request exists.
 */
package com.draveto.sdk.network;

import com.loopj.android.http.RequestHandle;

public class NetworkRequestHandle {
    private RequestHandle request;

    public NetworkRequestHandle(RequestHandle requestHandle) {
        this.request = requestHandle;
    }

    public boolean cancel(boolean param) {
        if (request != null) {
            return request.cancel(param);
        }
        return false;
    }

    public boolean isFinished() {
        if (request != null) {
            return request.isFinished();
        }
        return false;
    }

}
