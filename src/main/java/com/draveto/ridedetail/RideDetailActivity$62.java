/*
 * Closes the captured AlertDialog, then opens wallet payment with a URL from the wallet action
 * popup and the current wallet balance.
 */
package com.draveto.ridedetail;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.draveto.payment.PaymentMethodOptionData;

class RideDetailActivity$62 implements View.OnClickListener {

    final RideDetailActivity activity;

    final AlertDialog dialog;

    final PaymentMethodOptionData.WalletBalanceResponseData walletBalanceData;

    public void onClick(View view) {
        dialog.dismiss();
        // The URL comes from the second bottom button, at index 1, so the list needs at least two
        // entries or get throws IndexOutOfBoundsException.
        activity.openWalletPayment(((PaymentMethodOptionData.PopupBottomButton)walletBalanceData.getWalletActionPopup().getPopupBottomButtons().get(1)).getUrl(), walletBalanceData.getWalletBalance());
    }

    RideDetailActivity$62(RideDetailActivity ridedetailactivity, AlertDialog alertdialog, PaymentMethodOptionData.WalletBalanceResponseData walletbalanceresponsedata) {
       super();
       activity = ridedetailactivity;
       dialog = alertdialog;
       walletBalanceData = walletbalanceresponsedata;
    }
}
