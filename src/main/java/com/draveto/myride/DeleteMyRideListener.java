/*
 * Reports a ride delete's success flag, ride id, message and error.
 */
package com.draveto.myride;

import com.draveto.common.ErrorData;

public interface DeleteMyRideListener {
	public void dataReceived(final boolean ishit,final String rideId,final String message, ErrorData errorResponse);
}
