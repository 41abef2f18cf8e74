/*
 * Shows the call-driver alert on click, but only when the toolbar is present and fully opaque,
 * with alpha exactly 1.0.
 */
package com.draveto.ridedetail;

import android.view.View;

class RideDetailActivity$17 implements View.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$17(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.toolbar != null && activity.toolbar.getAlpha() == 1.0F) {
            activity.showAlertDialogCallDriver();
        }

    }
}
