/*
 * Click handler for the generic share option: it passes the activity's default message and
 * download link to Utils.shareRide together with the string "others", then dismisses the hosting
 * alert dialog.
 */
package com.draveto.ridedetail;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.draveto.common.Utils;

class RideDetailActivity$70 implements View.OnClickListener {
    final RideDetailActivity activity;
    final AlertDialog dialog;

    RideDetailActivity$70(RideDetailActivity activity, AlertDialog alertDialog) {
        this.activity = activity;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        Utils.shareRide(this.activity, this.activity.shareMessages.getDefaultMessage(), this.activity.shareMessages.getDownload_link(), "others");
        this.dialog.dismiss();
    }
}
