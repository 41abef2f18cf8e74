/*
 * Callback that delivers a SelectedSeatMeta result together with an ErrorData.
 */
package com.draveto.ridedetail;

import com.draveto.common.ErrorData;

public interface SelectedSeatMetaListener {
    void dataReceived(ErrorData errorData, SelectedSeatMeta data);

}
