/*
 * Runs the ride-editable query on every click, without the toolbar-alpha gate that the similar
 * toolbar handler uses.
 */
package com.draveto.ridedetail;

import android.view.View;

class RideDetailActivity$11 implements View.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$11(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.executeIsRideEditableQuery();
    }
}
