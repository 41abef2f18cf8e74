/*
 * Pay button for one saved card. It checks the seat count, may ask for confirmation with popup
 * type 0, and requests the CVV before booking when the card needs one.
 */
package com.draveto.ridedetail;

import android.view.View;

import com.draveto.payment.PaymentMethod;
import com.draveto.payment.SavedCardDataSection;

class RideDetailActivity$38 implements View.OnClickListener {
    final RideDetailActivity activity;
    final BookSeatDataSection.BookingOption bookingOption;
    final SavedCardDataSection.SaveCardData.SavedCard savedCard;
    final PaymentMethod paymentMethod;

    RideDetailActivity$38(RideDetailActivity activity, BookSeatDataSection.BookingOption bookingOption, SavedCardDataSection.SaveCardData.SavedCard savedCard, PaymentMethod paymentMethod) {
        this.activity = activity;
        this.bookingOption = bookingOption;
        this.savedCard = savedCard;
        this.paymentMethod = paymentMethod;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedSeats.size() < activity.pageIndex) {
            activity.shwoWarningWhenNotSelectedEnoughSeats();
        } else if (activity.popupInfo != null) {
            // Type 0 carries this card so that the confirm handler can repeat the CVV check after
            // the popup is accepted.
            activity.showFemalePopup(0, bookingOption.getButtonInfo().getPopupInfo(), savedCard, bookingOption, paymentMethod, null);
        } else if (savedCard.isCvvRequired()) {
            activity.openCVVDialog(bookingOption);
        } else {
            RideDetailActivity.bookSeats(activity, paymentMethod, bookingOption);
        }

    }
}
