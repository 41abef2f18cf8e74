/*
 * Callbacks for the wallet setup flow: resending the OTP, verifying the OTP and creating the
 * wallet. Each passes error data together with its result.
 */
package com.draveto.wallet;

import com.draveto.common.ErrorData;

public interface ISetUpWalletDataListener {
    public void dataReceivedResendOtp(ErrorData results, SetUpWalletScreenData.VerificationSuccessData data);
    public void dataReceivedOtpVerification(ErrorData results, SetUpWalletScreenData.VerificationSuccessData data);
    public void dataReceivedWalletCreation(ErrorData results, SetUpWalletScreenData setUpWalletScreenData);
}
