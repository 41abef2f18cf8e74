/*
 * Pay button for one payment method. After the seat-count check, it either routes through
 * confirmation popup type 1 or books the seats directly.
 */
package com.draveto.ridedetail;

import android.view.View;

import com.draveto.payment.PaymentMethod;
import com.draveto.payment.SavedCardDataSection;

class RideDetailActivity$37 implements View.OnClickListener {
    final RideDetailActivity activity;
    final BookSeatDataSection.BookingOption bookingOption;
    final PaymentMethod paymentMethod;

    RideDetailActivity$37(RideDetailActivity activity, BookSeatDataSection.BookingOption bookingOption, PaymentMethod paymentMethod) {
        this.activity = activity;
        this.bookingOption = bookingOption;
        this.paymentMethod = paymentMethod;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedSeats.size() < activity.pageIndex) {
            activity.shwoWarningWhenNotSelectedEnoughSeats();
        } else if (activity.popupInfo != null) {
            // A new empty SavedCard is passed. Type 1 in the confirm handler books directly and
            // never reads it, so the card's contents do not matter.
            activity.showFemalePopup(1, bookingOption.getButtonInfo().getPopupInfo(), new SavedCardDataSection.SaveCardData.SavedCard(), bookingOption, paymentMethod, null);
        } else {
            RideDetailActivity.bookSeats(activity, paymentMethod, bookingOption);
        }

    }
}
