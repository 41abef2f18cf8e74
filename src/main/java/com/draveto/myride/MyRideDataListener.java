/*
 * Callback with separate methods for passenger section results and owner ride section results,
 * each with ErrorData.
 */
package com.draveto.myride;

import com.draveto.common.ErrorData;

public interface MyRideDataListener {

	public void dataReceivedPassengerSection(final ErrorData errorData,final PassengerSection passengerSection);
	
	public void dataReceivedOwnerSection(final ErrorData errorData,final OwnerRideSection ownerRideSection);
}
