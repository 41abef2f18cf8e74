package com.draveto.myride;

import com.draveto.common.Utils;

/**
 * Cancel-dialog listener bound to a single ride. Negative and cancel clicks do nothing.
 */
class RideAsDriverFragment$1 implements RideCancelDialogListener {
    final RideAsDriverFragment this$0;
    final OwnerRide val$ride;

    RideAsDriverFragment$1(RideAsDriverFragment this$0, OwnerRide ownerRide) {
        this.this$0 = this$0;
        this.val$ride = ownerRide;
    }

    @Override
    public void onPositiveClick(String cancellationReason, String cance_resaonText) {
        // The reason is stored even when offline, so these fields keep the last choice whether or
        // not the delete runs.
        this.this$0.cancelReason = cancellationReason;
        this.this$0.cancelReasonText = cance_resaonText;
        if (Utils.isNetworkAvailable(this.this$0.getActivity())) {
            // The flag is false here and true in onCancelAllRepeatRides. That is the only
            // difference between the two paths.
            this.this$0.executeDeleteRideQuery(this.val$ride, false);
        } else {
            Utils.showErrorMessage(this.this$0.getActivity(), "No internet connection available");
        }
    }

    @Override
    public void onNegativeClick() {
    }

    @Override
    public void onCancelClick() {
    }

    @Override
    public void onCancelAllRepeatRides(String cancellationReason, String cance_resaonText) {
        this.this$0.cancelReason = cancellationReason;
        this.this$0.cancelReasonText = cance_resaonText;
        if (Utils.isNetworkAvailable(this.this$0.getActivity())) {
            this.this$0.executeDeleteRideQuery(this.val$ride, true);
        } else {
            Utils.showErrorMessage(this.this$0.getActivity(), "No internet connection available");
        }
    }
}
