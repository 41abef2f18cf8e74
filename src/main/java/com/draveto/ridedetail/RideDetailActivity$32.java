/*
 * Shows the fare breakup dialog for the booking option this listener was created with; it has no
 * other state or condition.
 */
package com.draveto.ridedetail;

import android.view.View;

class RideDetailActivity$32 implements View.OnClickListener {
    final RideDetailActivity activity;
    final BookSeatDataSection.BookingOption bookingOption;

    RideDetailActivity$32(RideDetailActivity activity, BookSeatDataSection.BookingOption bookingOption) {
        this.activity = activity;
        this.bookingOption = bookingOption;
    }

    @Override
    public void onClick(View v) {
        activity.showFareBreakupDialog(bookingOption);
    }
}
