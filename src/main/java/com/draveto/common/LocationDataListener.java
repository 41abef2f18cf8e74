/*
 * Callback receiving an ErrorData and a LocationData in one call.
 */
package com.draveto.common;

public interface LocationDataListener {
    void dataReceived(ErrorData errorData, LocationData locationData);
}
