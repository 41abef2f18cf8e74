/*
 * Positive button of the switch-account confirmation dialog. It sends the payout preference change
 * using the klass and id captured when the dialog was built, so each dialog switches only the row
 * that opened it.
 */
package com.draveto.wallet;

import android.content.DialogInterface;

class PayoutPreferenceActivity$8 implements DialogInterface.OnClickListener {
    final PayoutPreferenceActivity activity;
    final String klass;
    final String id;

    PayoutPreferenceActivity$8(PayoutPreferenceActivity payoutPreferenceActivity, String str, String str2) {
        this.activity = payoutPreferenceActivity;
        this.klass = str;
        this.id = str2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.executeChangePayoutPreferenceQuery(klass, id);
    }
}
