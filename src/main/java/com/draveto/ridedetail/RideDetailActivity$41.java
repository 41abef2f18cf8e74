/*
 * Dialog button handler that only dismisses the dialog. It does not read which button was pressed,
 * so any button wired to it just closes the dialog.
 */
package com.draveto.ridedetail;

import android.content.DialogInterface;

class RideDetailActivity$41 implements DialogInterface.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$41(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
