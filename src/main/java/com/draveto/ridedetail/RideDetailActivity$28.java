/*
 * Checks the seat count before payment. If fewer seats are selected than pageIndex, for example
 * one seat when pageIndex is 2, it shows the not-enough-seats warning; otherwise it plays the
 * payment-selection warning animation.
 */
package com.draveto.ridedetail;

import android.view.View;

class RideDetailActivity$28 implements View.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$28(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedSeats.size() < activity.pageIndex) {
            activity.shwoWarningWhenNotSelectedEnoughSeats();
        } else {
            activity.showPaymentSelectionWarningAnimation();
        }
    }
}
