/*
 * Negative button of the switch-account confirmation dialog. It takes no action, so declining
 * leaves the preference unchanged and the tapped radio unchecked.
 */
package com.draveto.wallet;

import android.content.DialogInterface;

class PayoutPreferenceActivity$9 implements DialogInterface.OnClickListener {
    final PayoutPreferenceActivity activity;

    PayoutPreferenceActivity$9(PayoutPreferenceActivity payoutPreferenceActivity) {
        this.activity = payoutPreferenceActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
