/*
 * Callback for BaseDataParser replies; an error and a non-null JSON reply can arrive together.
 */
package com.draveto.common;

import org.json.JSONObject;

/**
 * Receives the result of a BaseDataParser request: the error of the reply (null when there is
 * none) and the whole JSON reply (null when the reply was not a JSON object).
 */
public interface BaseDataListener {
    void dataReceived(ErrorData errorData, JSONObject jFullObject);
}
