/*
 * Seat-count check on click: with fewer selected seats than pageIndex, such as 0 of 1, the
 * not-enough-seats warning shows; otherwise the payment-selection warning animation runs.
 */
package com.draveto.ridedetail;

import android.view.View;

class RideDetailActivity$30 implements View.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$30(RideDetailActivity activity) {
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
