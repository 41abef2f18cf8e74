/*
 * Click listener with an empty body; clicking the view it is attached to does nothing.
 */
package com.draveto.ridedetail;

import android.view.View;

class RideDetailActivity$27 implements View.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$27(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
