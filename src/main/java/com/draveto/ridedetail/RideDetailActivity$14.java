/*
 * Opens the write-review screen on every click; it reads no state and checks no condition.
 */
package com.draveto.ridedetail;

import android.view.View;

class RideDetailActivity$14 implements View.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$14(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openWriteReviewActivity();
    }
}
