/*
 * Callback for ride-detail results, passing any error data alongside the parsed RideDetailSection.
 */
package com.draveto.ridedetail;

import com.draveto.common.ErrorData;

public interface RideDetailDataListener {
    void dataReceived(ErrorData errorData, RideDetailSection rideDetailSection);
}
