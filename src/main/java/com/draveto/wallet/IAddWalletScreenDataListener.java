/*
 * Callback that delivers the add-wallet screen data together with any error data.
 */
package com.draveto.wallet;

import com.draveto.common.ErrorData;

public interface IAddWalletScreenDataListener {
    public void dataReceived(ErrorData results, AddWalletScreenData data);
}
