/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the stored activity is
 * not read.
 */
package com.draveto.ridedetail;

import android.content.DialogInterface;

class RideDetailActivity$7 implements DialogInterface.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$7(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
