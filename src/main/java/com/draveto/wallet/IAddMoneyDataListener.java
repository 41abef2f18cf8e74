/*
 * Callback for the add-money screen result, plus a separate result for bank-to-wallet with error
 * data only.
 */
package com.draveto.wallet;

import com.draveto.common.ErrorData;

public interface IAddMoneyDataListener {
    public void dataReceived(ErrorData results, AddMoneyScreenData data);
    public void dataReceivedBankToWallet(ErrorData results);
}
