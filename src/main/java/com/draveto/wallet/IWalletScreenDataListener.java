/*
 * Callback that delivers the wallet screen data together with any error data.
 */
package com.draveto.wallet;

import com.draveto.common.ErrorData;

public interface IWalletScreenDataListener {

	public void dataReceived(ErrorData results, WalletScreenData data);
}
