/*
 * Pay button for one payment method. It checks the seat count first, then either shows popup type
 * 2 for confirmation or books immediately.
 */
package com.draveto.ridedetail;

import android.view.View;

import com.draveto.payment.PaymentMethod;

class RideDetailActivity$35 implements View.OnClickListener {
    final RideDetailActivity activity;
    final BookSeatDataSection.BookingOption bookingOption;
    final PaymentMethod paymentMethod;

    RideDetailActivity$35(RideDetailActivity activity, BookSeatDataSection.BookingOption bookingOption, PaymentMethod paymentMethod) {
        this.activity = activity;
        this.bookingOption = bookingOption;
        this.paymentMethod = paymentMethod;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedSeats.size() < activity.pageIndex) {
            activity.shwoWarningWhenNotSelectedEnoughSeats();
        } else if (activity.popupInfo != null) {
            // Type 2 tells the confirm handler to book with this same method and option after the
            // user accepts; no saved card is passed.
            activity.showFemalePopup(2, bookingOption.getButtonInfo().getPopupInfo(), null, bookingOption, paymentMethod, null);
        } else {
            RideDetailActivity.bookSeats(activity, paymentMethod, bookingOption);
        }

    }
}
