/*
 * Handles the cancel-seat-request button. It applies the same login and profile checks as a new
 * request before it calls the cancel endpoint.
 */
package com.draveto.ridedetail;

import android.view.View;

import com.draveto.R;
import com.draveto.common.QueryBuilder;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;

class RideDetailActivity$23 implements View.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$23(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (!StorageManager.getUserData().isMobileVerified()) {
            // Unlike the request flow, this login prefill uses userData.getName() instead of the
            // first name.
            activity.openCustomLoginActivity(false, 502, null, activity.userData.getImage(), activity.userData.getName(),
                    activity.getString(R.string.booking_title), activity.getString(R.string.booking_sub_title));
        } else if (!Utils.isValidLogin(StorageManager.getUserData())) {
            activity.openCreateProfileActivityForResult(502);
        } else {
            activity.payButtonText.setText("CANCELLING...");
            activity.actionButtonLayout.setEnabled(false);
            // No payload is sent; only the request id travels in the URL. The true flag marks the
            // call as a cancel, and the button is disabled first to block repeat taps.
            new JsonCreateCancelRequestParser().getCreateCancelStatus(activity, activity.getApplicationContext(), activity, QueryBuilder.getCancelSeatRequestUrl(activity.selectedSeatMeta.getVirtualRideLegSeatRequestId()), null, true);
        }



    }
}
