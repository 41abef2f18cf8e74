/*
 * Handles clicks on a booking action. It holds one PaymentMethod and one BookingOption captured at
 * construction and hands them to the seat-count warning, to the female popup with code 5, or to
 * bookSeats.
 */
package com.draveto.ridedetail;

import android.view.View;

import com.draveto.payment.PaymentMethod;

class RideDetailActivity$43 implements View.OnClickListener {

    final RideDetailActivity activity;

    final PaymentMethod paymentMethod;

    final BookSeatDataSection.BookingOption bookingOption;

    /**
     * Checks run in order: too few seats shows a warning, femalePopupData routes through the popup
     * with code 5, and otherwise bookSeats continues.
     */
    public void onClick(View view) {
        // selectedSeats and requiredSeatCount are read on each click, so seats chosen after this
        // listener was built still count.
        if(activity.selectedSeats.size() < activity.requiredSeatCount)
            activity.shwoWarningWhenNotSelectedEnoughSeats();
        else
        if(activity.femalePopupData != null)
            activity.showFemalePopup(5, activity.femalePopupData, null, bookingOption, paymentMethod, null);
        else
            RideDetailActivity.bookSeats(activity, paymentMethod, bookingOption);
    }

    RideDetailActivity$43(RideDetailActivity ridedetailactivity, BookSeatDataSection.BookingOption bookingoption, PaymentMethod paymentmethod) {
       super();
       activity = ridedetailactivity;
       bookingOption = bookingoption;
       paymentMethod = paymentmethod;
    }
}
