/*
 * Shows the calling-disabled reason as a short toast when clicked.
 */
package com.draveto.ridedetail;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class RideDetailActivity$19 implements View.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$19(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The conditions short-circuit left to right. The toolbar must be fully opaque, and
        // userData is null-checked before its reason is read. An empty reason shows nothing.
        if (activity.toolbar != null && activity.toolbar.getAlpha() == 1.0F && activity.userData != null && !TextUtils.isEmpty(activity.userData.getCallingDisabledReason())) {
            Toast.makeText(activity, activity.userData.getCallingDisabledReason(), Toast.LENGTH_SHORT).show();
        }

    }
}
