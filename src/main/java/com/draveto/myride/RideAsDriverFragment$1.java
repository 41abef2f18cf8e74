/*
 * Handles the ride cancel dialog for one fragment and one ride. Both confirm paths store the
 * chosen reason code and text on the fragment. When the network is available they then run the
 * delete query, with false for this ride alone or true for all its repeats, and otherwise show a
 * no-connection error. Dismissing or cancelling the dialog leaves the fragment unchanged.
 */
package com.draveto.myride;

import com.draveto.common.Utils;

class RideAsDriverFragment$1 implements RideCancelDialogListener {
    final RideAsDriverFragment fragment;
    final OwnerRide ride;

    RideAsDriverFragment$1(RideAsDriverFragment fragment, OwnerRide ownerRide) {
        this.fragment = fragment;
        this.ride = ownerRide;
    }

    @Override
    public void onPositiveClick(String cancellationReason, String cance_resaonText) {
        // The reason fields are set before the network check, so they keep the latest choice even
        // when the delete is not run.
        this.fragment.cancelReason = cancellationReason;
        this.fragment.cancelReasonText = cance_resaonText;
        if (Utils.isNetworkAvailable(this.fragment.getActivity())) {
            this.fragment.executeDeleteRideQuery(this.ride, false);
        } else {
            Utils.showErrorMessage(this.fragment.getActivity(), "No internet connection available");
        }
    }

    /**
     * Declining the cancellation needs no action, so the fragment's reason fields and the ride are
     * left untouched.
     */
    @Override
    public void onNegativeClick() {
    }

    @Override
    public void onCancelClick() {
    }

    @Override
    public void onCancelAllRepeatRides(String cancellationReason, String cance_resaonText) {
        this.fragment.cancelReason = cancellationReason;
        this.fragment.cancelReasonText = cance_resaonText;
        if (Utils.isNetworkAvailable(this.fragment.getActivity())) {
            // true asks the fragment to delete every repeat of this ride rather than only this
            // one.
            this.fragment.executeDeleteRideQuery(this.ride, true);
        } else {
            Utils.showErrorMessage(this.fragment.getActivity(), "No internet connection available");
        }
    }
}
