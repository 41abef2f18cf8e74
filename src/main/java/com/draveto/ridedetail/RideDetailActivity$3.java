/*
 * Records the seat-count spinner choice on the activity; currentPage later feeds the
 * create-seat-request payload.
 */
package com.draveto.ridedetail;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class RideDetailActivity$3 implements AdapterView.OnItemSelectedListener {
    final RideDetailActivity activity;
    final ArrayList seatItems;

    RideDetailActivity$3(RideDetailActivity activity, ArrayList arrayList) {
        this.activity = activity;
        seatItems = arrayList;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes seatItems directly, so the spinner's rows must follow the list's order.
        // currentPage and seatsBooked both take the item's value, and pendingCurrency takes its
        // title.
        activity.currentPage = ((BookSeatDataSection.SeatSelectionArrayItem) this.seatItems.get(position)).getValue();
        activity.pendingCurrency = ((BookSeatDataSection.SeatSelectionArrayItem) seatItems.get(position)).getTitle();
        activity.seatsBooked = ((BookSeatDataSection.SeatSelectionArrayItem) this.seatItems.get(position)).getValue();
    }

    /**
     * When nothing is selected, the previously stored values stay in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
