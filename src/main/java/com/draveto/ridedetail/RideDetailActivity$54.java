/*
 * Opens the free ride activity through openFreeRideActivity, with no checks first.
 */
package com.draveto.ridedetail;

import android.view.View;

class RideDetailActivity$54 implements View.OnClickListener {

    final RideDetailActivity activity;

    public void onClick(View view) {
        activity.openFreeRideActivity();
    }

    RideDetailActivity$54(RideDetailActivity ridedetailactivity) {
       super();
       activity = ridedetailactivity;
    }
}
