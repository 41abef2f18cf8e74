/*
 * Handles taps on a wallet payment option by reading the action string from the captured wallet
 * balance data. An add-money action may pass through the female popup before the add-money dialog.
 * A register-wallet action opens wallet setup.
 */
package com.draveto.ridedetail;

import android.view.View;

import com.draveto.common.Utils;
import com.draveto.payment.PaymentMethod;
import com.draveto.payment.PaymentMethodOptionData;

class RideDetailActivity$51 implements View.OnClickListener {

    final RideDetailActivity activity;

    final PaymentMethod paymentMethod;

    final PaymentMethodOptionData.WalletBalanceResponseData walletBalanceData;

    public void onClick(View view) {
        // Action matching ignores case, so ADD_MONEY also matches. A blank or unrecognised action
        // does nothing, and both actions first require enough selected seats. The code-8 popup
        // call passes a null booking option, with only the payment method and wallet data.
        if(!Utils.isNullOrWhiteSpace(walletBalanceData.getAction()) && walletBalanceData.getAction().equalsIgnoreCase("add_money"))
            if(activity.selectedSeats.size() < activity.requiredSeatCount)
                activity.shwoWarningWhenNotSelectedEnoughSeats();
            else
            if(activity.femalePopupData != null)
                activity.showFemalePopup(8, activity.femalePopupData, null, null, paymentMethod, walletBalanceData);
            else
                activity.showAlertDialogForAddMoney(activity, walletBalanceData);
        else
        if(!Utils.isNullOrWhiteSpace(walletBalanceData.getAction()) && walletBalanceData.getAction().equalsIgnoreCase("register_wallet"))
            if(activity.selectedSeats.size() < activity.requiredSeatCount)
                activity.shwoWarningWhenNotSelectedEnoughSeats();
            else
                activity.openSetUpWalletActivity();
    }

    RideDetailActivity$51(RideDetailActivity ridedetailactivity, PaymentMethodOptionData.WalletBalanceResponseData walletbalanceresponsedata, PaymentMethod paymentmethod) {
       super();
       activity = ridedetailactivity;
       walletBalanceData = walletbalanceresponsedata;
       paymentMethod = paymentmethod;
    }
}
