/*
 * Fills one wallet row's balance when its asynchronous balance request completes. Each instance is
 * bound to a single row's loader, amount view and wallet, so it changes only that row. The reply
 * ends in one of three ways: it is shown as a formatted amount, reported as an error message, or,
 * for error code Wallet_133 with a popup, turned into the unauthenticated-wallet dialog.
 */
package com.draveto.wallet;

import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;

import com.draveto.common.ErrorData;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;

class PayoutPreferenceActivity$7 implements IWalletAmountListener {
    final PayoutPreferenceActivity activity;
    final ProgressBar progressBar;
    final RydeTextView amountView;
    final WalletScreenData.Wallet wallet;

    PayoutPreferenceActivity$7(PayoutPreferenceActivity payoutPreferenceActivity, ProgressBar progressBar, RydeTextView rydeTextView, WalletScreenData.Wallet wallet) {
        this.activity = payoutPreferenceActivity;
        this.progressBar = progressBar;
        this.amountView = rydeTextView;
        this.wallet = wallet;
    }

    @Override
    public void dataReceivedWalletAmount(ErrorData errorData, String messageCurrency, String message) {
        // The loader is hidden and the amount shown before branching, so the spinner stops on
        // every outcome.
        this.progressBar.setVisibility(View.GONE);
        this.amountView.setVisibility(View.VISIBLE);
        // Success means no error, or an error with a blank message whose code is not Wallet_133.
        // For example, code "Wallet_133" with a blank message still takes the error branch. On
        // success, a non-blank message is still shown through showErrorMessage.
        if (errorData == null || (Utils.isNullOrWhiteSpace(errorData.getMessage()) && !"Wallet_133".equals(errorData.getCode()))) {
            if (!Utils.isNullOrWhiteSpace(message)) {
                Utils.showErrorMessage(this.activity, message);
            }
            this.amountView.setText(Utils.addRupeeIconBeforePrice(this.activity, messageCurrency));
            // The color must be in a form Color.parseColor accepts, such as #RRGGBB, or it throws.
            if (!Utils.isNullOrWhiteSpace(this.wallet.getWalletBalanceDetail().getColor())) {
                this.amountView.setTextColor(Color.parseColor(this.wallet.getWalletBalanceDetail().getColor()));
            }
        } else {
            // The dialog needs code Wallet_133 plus meta and popup data. Any other error shows its
            // message as a plain error, and the amount view is hidden either way.
            if (errorData.getCode() == null || !"Wallet_133".equals(errorData.getCode()) || errorData.getMeta() == null || errorData.getMeta().getPopup() == null) {
                Utils.showErrorMessage(this.activity, errorData.getMessage());
            } else {
                this.activity.showAlertDialogWalletUnAuthenticate(errorData.getMeta().getPopup().getTitle(), errorData.getMeta().getPopup().getMessage(), errorData.getMeta().getPopup().getConfirmButtonLabel(), errorData.getMeta().getPopup().getCancelButtonLabel());
            }
            this.amountView.setVisibility(View.GONE);
        }
    }
}
