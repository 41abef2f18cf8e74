/*
 * Callback interface that delivers a passenger ride detail together with any error data.
 */
package com.draveto.myride;

import com.draveto.common.ErrorData;

public interface RideDetailPassengerListener {
	void dataReceived(ErrorData errorData,PassengerRydeDetail rideDetail);
}
