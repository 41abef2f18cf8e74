/*
 * Only asks the activity to show its remove-promo-code alert dialog.
 */
package com.draveto.ridedetail;

import android.view.View;

class RideDetailActivity$53 implements View.OnClickListener {

    final RideDetailActivity activity;

    public void onClick(View view) {
        activity.showAlertDialogRemovePromocode();
    }

    RideDetailActivity$53(RideDetailActivity ridedetailactivity) {
       super();
       activity = ridedetailactivity;
    }
}
