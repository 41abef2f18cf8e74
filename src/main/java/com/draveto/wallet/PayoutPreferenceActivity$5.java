/*
 * Handles a tap on a wallet row. If that row's radio button is not checked yet, it asks the
 * activity to confirm switching the payout to this wallet. It passes along the wallet's klass and
 * id.
 */
package com.draveto.wallet;

import android.view.View;
import android.widget.RadioButton;

class PayoutPreferenceActivity$5 implements View.OnClickListener {
    final PayoutPreferenceActivity activity;
    final RadioButton button;
    final WalletScreenData.Wallet wallet;

    PayoutPreferenceActivity$5(PayoutPreferenceActivity payoutPreferenceActivity, RadioButton radioButton, WalletScreenData.Wallet wallet) {
        this.activity = payoutPreferenceActivity;
        this.button = radioButton;
        this.wallet = wallet;
    }

    @Override
    public void onClick(View v) {
        if (!button.isChecked()) {
            activity.askChangePrefConfirmation(wallet.getKlass(), wallet.getId());
        }
    }
}
