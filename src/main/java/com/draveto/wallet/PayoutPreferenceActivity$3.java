/*
 * Opens the edit screen for the bound bank account when the row's edit label is tapped. The
 * activity starts it for result with request code 210.
 */
package com.draveto.wallet;

import android.view.View;

class PayoutPreferenceActivity$3 implements View.OnClickListener {
    final PayoutPreferenceActivity activity;
    final CheckoutScreenData.BankAccount account;

    PayoutPreferenceActivity$3(PayoutPreferenceActivity payoutPreferenceActivity, CheckoutScreenData.BankAccount bankAccount) {
        this.activity = payoutPreferenceActivity;
        this.account = bankAccount;
    }

    @Override
    public void onClick(View v) {
        activity.openEditAccount(account);
    }
}
