/*
 * Receives boarding and deboarding results, each as an error object plus a JSON response.
 */
package com.draveto.home;

import com.draveto.common.ErrorData;

import org.json.JSONObject;

public interface BoardAndDeboaredPassengerListener {
    public void boardPassengerDataReceived(ErrorData error, JSONObject jsonObject);
    public void deBoardPassengerDataReceived(ErrorData error, JSONObject jsonObject);

}
