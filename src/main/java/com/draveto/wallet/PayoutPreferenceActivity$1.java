/*
 * Handles a tap on a bank account row. If that row's radio button is not checked yet, it asks the
 * activity to confirm switching the payout to this account. It passes along the account's klass
 * and id.
 */
package com.draveto.wallet;

import android.view.View;
import android.widget.RadioButton;

class PayoutPreferenceActivity$1 implements View.OnClickListener {
    final PayoutPreferenceActivity activity;
    final RadioButton button;
    final CheckoutScreenData.BankAccount account;

    PayoutPreferenceActivity$1(PayoutPreferenceActivity payoutPreferenceActivity, RadioButton radioButton, CheckoutScreenData.BankAccount bankAccount) {
        this.activity = payoutPreferenceActivity;
        this.button = radioButton;
        this.account = bankAccount;
    }

    @Override
    public void onClick(View v) {
        if (!button.isChecked()) {
            activity.askChangePrefConfirmation(account.getKlass(), account.getId());
        }
    }
}
