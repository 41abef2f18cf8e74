/*
 * Callback that delivers an owner ride detail with any request ErrorData.
 */
package com.draveto.myride;

import com.draveto.common.ErrorData;

public interface MyRideDetailsDataListener {

	public void dataReceived(final ErrorData errorData, final OwnerRydeDetail ownerRydeDetail);
}
