/*
 * Shares the ride leg and the captured user data to Facebook with the activity's share messages,
 * then closes the share dialog.
 */
package com.draveto.ridedetail;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.draveto.common.Utils;
import com.draveto.launch.UserData;

class RideDetailActivity$66 implements View.OnClickListener {

    final RideDetailActivity activity;

    final AlertDialog dialog;

    final UserData userData;

    public void onClick(View view) {
        // The share call runs before dismiss, so the dialog is still open while it runs.
        Utils.shareOnFB(activity, activity.rideLeg, userData, activity.shareMessages);
        dialog.dismiss();
    }

    RideDetailActivity$66(RideDetailActivity ridedetailactivity, UserData userdata, AlertDialog alertdialog) {
       super();
       activity = ridedetailactivity;
       userData = userdata;
       dialog = alertdialog;
    }
}
