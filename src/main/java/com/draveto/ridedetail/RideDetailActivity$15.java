/*
 * Triggers the share-message API call on click, but only when the toolbar exists and its alpha is
 * exactly 1.0.
 */
package com.draveto.ridedetail;

import android.view.View;

class RideDetailActivity$15 implements View.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$15(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.toolbar != null && activity.toolbar.getAlpha() == 1.0F) {
            activity.callShareMessageApi();
        }

    }
}
