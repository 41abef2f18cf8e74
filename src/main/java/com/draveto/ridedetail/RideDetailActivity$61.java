/*
 * Dialog button handler whose onClick body is empty; the stored activity reference is never read.
 */
package com.draveto.ridedetail;

import android.content.DialogInterface;

class RideDetailActivity$61 implements DialogInterface.OnClickListener {

    final RideDetailActivity activity;

    public void onClick(DialogInterface dialoginterface, int i) {
    }

    RideDetailActivity$61(RideDetailActivity ridedetailactivity) {
       super();
       activity = ridedetailactivity;
    }
}
