/*
 * Click listener whose onClick does nothing, so clicks on the bound view have no effect.
 */
package com.draveto.ridedetail;

import android.view.View;

class RideDetailActivity$25 implements View.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$25(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
