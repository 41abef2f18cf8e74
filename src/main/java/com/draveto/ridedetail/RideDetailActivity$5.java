/*
 * Closes the dialog, then replays a click on the activity's actionButton, so that button's own
 * listener runs again.
 */
package com.draveto.ridedetail;

import android.content.DialogInterface;

class RideDetailActivity$5 implements DialogInterface.OnClickListener {

    final RideDetailActivity activity;

    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        activity.actionButton.performClick();
    }

    RideDetailActivity$5(RideDetailActivity ridedetailactivity) {
       super();
       activity = ridedetailactivity;
    }
}
