/*
 * Reacts when a bank account row's radio button becomes checked through a direct tap.
 */
package com.draveto.wallet;

import android.widget.CompoundButton;
import android.widget.RadioButton;

class PayoutPreferenceActivity$2 implements CompoundButton.OnCheckedChangeListener {
    final PayoutPreferenceActivity activity;
    final RadioButton button;
    final CheckoutScreenData.BankAccount account;

    PayoutPreferenceActivity$2(PayoutPreferenceActivity payoutPreferenceActivity, RadioButton radioButton, CheckoutScreenData.BankAccount bankAccount) {
        this.activity = payoutPreferenceActivity;
        this.button = radioButton;
        this.account = bankAccount;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Unchecking at once keeps the radio showing the server's state until the list is
            // redrawn. The nested callback arrives with isChecked false and is ignored, so no
            // second confirmation is asked.
            button.setChecked(false);
            activity.askChangePrefConfirmation(account.getKlass(), account.getId());
        }
    }
}
