/*
 * Closes the captured AlertDialog and does nothing else; the activity field is never read.
 */
package com.draveto.ridedetail;

import android.support.v7.app.AlertDialog;
import android.view.View;

class RideDetailActivity$63 implements View.OnClickListener {

    final RideDetailActivity activity;

    final AlertDialog dialog;

    public void onClick(View view) {
        dialog.dismiss();
    }

    RideDetailActivity$63(RideDetailActivity ridedetailactivity, AlertDialog alertdialog) {
       super();
       activity = ridedetailactivity;
       dialog = alertdialog;
    }
}
