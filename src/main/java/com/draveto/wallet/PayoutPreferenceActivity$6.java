/*
 * Reacts when a wallet row's radio button becomes checked through a direct tap.
 */
package com.draveto.wallet;

import android.widget.CompoundButton;
import android.widget.RadioButton;

class PayoutPreferenceActivity$6 implements CompoundButton.OnCheckedChangeListener {
    final PayoutPreferenceActivity activity;
    final RadioButton button;
    final WalletScreenData.Wallet wallet;

    PayoutPreferenceActivity$6(PayoutPreferenceActivity payoutPreferenceActivity, RadioButton radioButton, WalletScreenData.Wallet wallet) {
        this.activity = payoutPreferenceActivity;
        this.button = radioButton;
        this.wallet = wallet;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Unchecking at once keeps the radio matching the server's state until the list is
            // redrawn. The nested callback comes with isChecked false and is ignored, so only one
            // confirmation is asked.
            button.setChecked(false);
            activity.askChangePrefConfirmation(wallet.getKlass(), wallet.getId());
        }
    }
}
