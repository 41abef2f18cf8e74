/*
 * Dialog button handler that dismisses its dialog and does nothing else, whichever button index it
 * receives.
 */
package com.draveto.ridedetail;

import android.content.DialogInterface;

class RideDetailActivity$9 implements DialogInterface.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$9(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
