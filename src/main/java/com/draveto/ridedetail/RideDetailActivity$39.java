/*
 * Runs the payment-selection warning animation on every click, without the seat-count check that
 * the other pay handlers make.
 */
package com.draveto.ridedetail;

import android.view.View;

class RideDetailActivity$39 implements View.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$39(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPaymentSelectionWarningAnimation();
    }
}
