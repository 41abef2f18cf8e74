/*
 * Only dismisses the dialog it belongs to; the stored activity reference is never read.
 */
package com.draveto.ridedetail;

import android.content.DialogInterface;

class RideDetailActivity$57 implements DialogInterface.OnClickListener {

    final RideDetailActivity activity;

    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }

    RideDetailActivity$57(RideDetailActivity ridedetailactivity) {
       super();
       activity = ridedetailactivity;
    }
}
