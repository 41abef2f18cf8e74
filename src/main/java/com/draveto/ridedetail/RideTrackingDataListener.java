/*
 * Declares four callbacks with the same two arguments, an ErrorData plus a RideStatusSection; they
 * differ only in which query is answering.
 */
package com.draveto.ridedetail;

import com.draveto.common.ErrorData;

/**
 * Callbacks of JsonRideTrackingParser, one per ride-track query type. The section is null when the
 * response could not be read.
 */
public interface RideTrackingDataListener {
    void rideStartedDataReceived(ErrorData errorData, RideStatusSection rideStatusSection);

    void rideEndDataReceived(ErrorData errorData, RideStatusSection rideStatusSection);

    void positionReceived(ErrorData errorData, RideStatusSection rideStatusSection);

    void dateReceivedDriverPositionUpdate(ErrorData errorData, RideStatusSection rideStatusSection);
}
