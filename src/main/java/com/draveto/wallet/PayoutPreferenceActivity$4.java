/*
 * Deletes the bound bank account when the row's delete label is tapped. The id goes straight to
 * the server with no confirmation step, and the remaining list returns in onAccountDeleted.
 */
package com.draveto.wallet;

import android.view.View;

class PayoutPreferenceActivity$4 implements View.OnClickListener {
    final PayoutPreferenceActivity activity;
    final CheckoutScreenData.BankAccount account;

    PayoutPreferenceActivity$4(PayoutPreferenceActivity payoutPreferenceActivity, CheckoutScreenData.BankAccount bankAccount) {
        this.activity = payoutPreferenceActivity;
        this.account = bankAccount;
    }

    @Override
    public void onClick(View v) {
        activity.executeDeleteAccountQuery(account.getId());
    }
}
