/*
 * Shows the calling-disabled reason as a short toast on every click, with no toolbar-alpha gate.
 * Nothing appears if userData is null or the reason is empty.
 */
package com.draveto.ridedetail;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class RideDetailActivity$20 implements View.OnClickListener {
    final RideDetailActivity activity;

    RideDetailActivity$20(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.userData != null && !TextUtils.isEmpty(activity.userData.getCallingDisabledReason())) {
            Toast.makeText(activity, activity.userData.getCallingDisabledReason(), Toast.LENGTH_SHORT).show();
        }

    }
}
