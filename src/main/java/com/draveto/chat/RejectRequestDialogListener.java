/*
 * Links the reject-reason dialog to BookingRequestFragment. It holds the ride leg and seat request
 * ids; on the positive button it calls Analytics.setPeople for the current user with the
 * last_ride_rejected_date property, then asks the fragment to reject the request with the chosen
 * reason and comment.
 */
package com.draveto.chat;

import com.draveto.analytics.Analytics;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.myride.RideCancelDialogListener;

class RejectRequestDialogListener implements RideCancelDialogListener {
    final BookingRequestFragment fragment;
    final String rideLegId;
    final String seatRequestId;

    RejectRequestDialogListener(final BookingRequestFragment fragment, final String rideLegId, final String seatRequestId) {
        this.fragment = fragment;
        this.rideLegId = rideLegId;
        this.seatRequestId = seatRequestId;
    }

    @Override
    public void onPositiveClick(String rejectReason, String comment) {
        Analytics.setPeople(fragment.getActivity(), StorageManager.getUserData().getId(),
                Utils.getPeopleDateProperty("last_ride_rejected_date"), 0);
        fragment.executeRejectRequest(rideLegId, seatRequestId, rejectReason, comment);
    }

    /**
     * The negative, cancel and cancel-all-repeat callbacks do nothing, so closing the dialog any
     * of those ways leaves the request untouched.
     */
    @Override
    public void onNegativeClick() {

    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onCancelAllRepeatRides(String comment, String rejectReason) {

    }
}
