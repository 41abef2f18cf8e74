/*
 * Handles clicks on a booking action. It carries the captured BookingOption and PaymentMethod
 * through the seat-count check to either the female popup with code 7 or bookSeats.
 */
package com.draveto.ridedetail;

import android.view.View;

import com.draveto.payment.PaymentMethod;

class RideDetailActivity$47 implements View.OnClickListener {

    final RideDetailActivity activity;

    final BookSeatDataSection.BookingOption bookingOption;

    final PaymentMethod paymentMethod;

    /**
     * Seat count is checked before anything else. With femalePopupData present, popup code 7 takes
     * over from the direct bookSeats call.
     */
    public void onClick(View view) {
        // With 2 of 2 seats selected and femalePopupData null, the click goes straight to the
        // static bookSeats with the captured payment method and option.
        if(activity.selectedSeats.size() < activity.requiredSeatCount)
            activity.shwoWarningWhenNotSelectedEnoughSeats();
        else
        if(activity.femalePopupData != null)
            activity.showFemalePopup(7, activity.femalePopupData, null, bookingOption, paymentMethod, null);
        else
            RideDetailActivity.bookSeats(activity, paymentMethod, bookingOption);
    }

    RideDetailActivity$47(RideDetailActivity ridedetailactivity, BookSeatDataSection.BookingOption bookingoption, PaymentMethod paymentmethod) {
       super();
       activity = ridedetailactivity;
       bookingOption = bookingoption;
       paymentMethod = paymentmethod;
    }
}
