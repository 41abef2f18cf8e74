/*
 * Dialog button handler that starts a booking modification: it closes the dialog, sets the seat
 * count, marks the activity visible and switches the query type to MODIFY_BOOKING, all before
 * calling executeQuery.
 */
package com.draveto.ridedetail;

import android.content.DialogInterface;

class RideDetailActivity$8 implements DialogInterface.OnClickListener {
    final RideDetailActivity activity;
    final RideDetailSection.SectionBottom bottom;

    RideDetailActivity$8(RideDetailActivity activity, RideDetailSection.SectionBottom sectionBottom) {
        this.activity = activity;
        this.bottom = sectionBottom;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Falls back to one seat when there is no cart or no selected-seat list; otherwise three
        // selected seats give seatsRequired 3.
        if (this.bottom.getCartDetails() == null || this.bottom.getCartDetails().getSelectedSeatsList() == null) {
            this.activity.seatsRequired = 1;
        } else {
            this.activity.seatsRequired = this.bottom.getCartDetails().getSelectedSeatsList().size();
        }
        this.activity.isVisible = true;
        this.activity.queryType = RideDetailActivity.QUERY_TYPE.MODIFY_BOOKING;
        this.activity.executeQuery();
    }
}
