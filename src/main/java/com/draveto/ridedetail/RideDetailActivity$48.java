/*
 * Handles clicks without ever booking: too few seats shows the seat warning, and otherwise it
 * plays the payment selection warning animation.
 */
package com.draveto.ridedetail;

import android.view.View;

class RideDetailActivity$48 implements View.OnClickListener {

    final RideDetailActivity activity;

    public void onClick(View view) {
        if(activity.selectedSeats.size() < activity.requiredSeatCount)
            activity.shwoWarningWhenNotSelectedEnoughSeats();
        else
            activity.showPaymentSelectionWarningAnimation();
    }

    RideDetailActivity$48(RideDetailActivity ridedetailactivity) {
       super();
       activity = ridedetailactivity;
    }
}
