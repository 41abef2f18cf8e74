/*
 * Shows the call-driver alert on every click, with no toolbar check.
 */
package com.draveto.ridedetail;

import android.view.View;

class RideDetailActivity$18 implements View.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$18(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAlertDialogCallDriver();
    }
}
