/*
 * Callback that passes the wallet amount and the pending payout balance as strings, with error
 * data.
 */
package com.draveto.wallet;

import com.draveto.common.ErrorData;

public interface IWalletAmountListener {
    public void dataReceivedWalletAmount(ErrorData results, String walletAmount, String pendingPayoutBalance);
}
