/*
 * Runs the ride-editable query on click, but only when the toolbar is fully shown.
 */
package com.draveto.ridedetail;

import android.view.View;

class RideDetailActivity$10 implements View.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$10(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null toolbar, or any alpha below exactly 1.0, makes the click do nothing.
        if (activity.toolbar != null && activity.toolbar.getAlpha() == 1.0F) {
            activity.executeIsRideEditableQuery();
        }

    }
}
