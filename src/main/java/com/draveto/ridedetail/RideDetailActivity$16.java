/*
 * Triggers the share-message API call on every click, with no toolbar check.
 */
package com.draveto.ridedetail;

import android.view.View;

class RideDetailActivity$16 implements View.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$16(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.callShareMessageApi();
    }
}
