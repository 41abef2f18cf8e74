/*
 * Dialog button handler whose onClick body is empty; the stored activity reference is never read.
 */
package com.draveto.ridedetail;

import android.content.DialogInterface;

class RideDetailActivity$59 implements DialogInterface.OnClickListener {

    final RideDetailActivity activity;

    public void onClick(DialogInterface dialoginterface, int i) {
    }

    RideDetailActivity$59(RideDetailActivity ridedetailactivity) {
       super();
       activity = ridedetailactivity;
    }
}
