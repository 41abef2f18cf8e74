/*
 * Callback that delivers loaded seat layout data together with any ErrorData.
 */
package com.draveto.ridedetail;

import com.draveto.common.ErrorData;

public interface SeatLayoutDataListener
{
    public void dataReceived(ErrorData error, SelectSeatDialogData selectSeatDialogData);
}
