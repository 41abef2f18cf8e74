/*
 * Opens the fare breakup dialog for the BookingOption captured at construction, passing that same
 * option on every click.
 */
package com.draveto.ridedetail;

import android.view.View;

class RideDetailActivity$44 implements View.OnClickListener {

    final RideDetailActivity activity;

    final BookSeatDataSection.BookingOption bookingOption;

    public void onClick(View view) {
        activity.showFareBreakupDialog(bookingOption);
    }

    RideDetailActivity$44(RideDetailActivity ridedetailactivity, BookSeatDataSection.BookingOption bookingoption) {
       super();
       activity = ridedetailactivity;
       bookingOption = bookingoption;
    }
}
