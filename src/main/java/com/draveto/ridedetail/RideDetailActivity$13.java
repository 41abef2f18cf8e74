/*
 * Opens the all-reviews screen for the id held in activity.userData, which must already be set
 * when the click arrives.
 */
package com.draveto.ridedetail;

import android.view.View;

class RideDetailActivity$13 implements View.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$13(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAllReviewActivity(activity.userData.getId());
    }
}
