/*
 * Listens to the unauthenticated-wallet dialog. Only the positive button does anything: it opens
 * the wallet setup screen. The cancel, negative and cancel-all callbacks take no action here.
 */
package com.draveto.wallet;

import com.draveto.myride.RideCancelDialogListener;

class PayoutPreferenceActivity$10 implements RideCancelDialogListener {
    final PayoutPreferenceActivity activity;

    PayoutPreferenceActivity$10(PayoutPreferenceActivity payoutPreferenceActivity) {
        this.activity = payoutPreferenceActivity;
    }

    @Override
    public void onCancelAllRepeatRides(String str, String str2) {
    }

    @Override
    public void onCancelClick() {
    }

    @Override
    public void onNegativeClick() {
    }

    @Override
    public void onPositiveClick(String str, String str2) {
        activity.openSetUpWalletActivity();
    }
}
