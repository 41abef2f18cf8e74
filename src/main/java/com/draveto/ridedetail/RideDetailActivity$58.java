/*
 * Dials the user's phone number when there is one, then logs a call-tapped event.
 */
package com.draveto.ridedetail;

import android.content.DialogInterface;

import com.draveto.common.Utils;

class RideDetailActivity$58 implements DialogInterface.OnClickListener {

    final RideDetailActivity activity;

    public void onClick(DialogInterface dialoginterface, int i) {
        if(!Utils.isNullOrWhiteSpace(activity.userData.getPhoneNumber()))
            Utils.callNow(activity, activity.userData.getPhoneNumber());
        // The event is sent with source ride_details even when no number exists and no call is
        // placed.
        Utils.sendCallTappedEvent(activity.getApplicationContext(), "ride_details");
    }

    RideDetailActivity$58(RideDetailActivity ridedetailactivity) {
       super();
       activity = ridedetailactivity;
    }
}
