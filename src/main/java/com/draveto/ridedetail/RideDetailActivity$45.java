/*
 * Handles clicks on a booking action: a seat-count warning, then the female popup with code 6,
 * then a direct bookSeats call with the captured payment method and option.
 */
package com.draveto.ridedetail;

import android.view.View;

import com.draveto.payment.PaymentMethod;

class RideDetailActivity$45 implements View.OnClickListener {

    final RideDetailActivity activity;

    final BookSeatDataSection.BookingOption bookingOption;

    final PaymentMethod paymentMethod;

    public void onClick(View view) {
        // A shortfall always stops here with the warning: with 1 of 2 required seats selected,
        // neither the popup nor the booking runs.
        if(activity.selectedSeats.size() < activity.requiredSeatCount)
            activity.shwoWarningWhenNotSelectedEnoughSeats();
        else
        if(activity.femalePopupData != null)
            activity.showFemalePopup(6, activity.femalePopupData, null, bookingOption, paymentMethod, null);
        else
            RideDetailActivity.bookSeats(activity, paymentMethod, bookingOption);
    }

    RideDetailActivity$45(RideDetailActivity ridedetailactivity, BookSeatDataSection.BookingOption bookingoption, PaymentMethod paymentmethod) {
       super();
       activity = ridedetailactivity;
       bookingOption = bookingoption;
       paymentMethod = paymentmethod;
    }
}
