/*
 * Shows an error explaining why a promo code does not apply, using the activity's own message when
 * it has one.
 */
package com.draveto.ridedetail;

import android.text.TextUtils;
import android.view.View;

import com.draveto.common.Utils;

class RideDetailActivity$55 implements View.OnClickListener {

    final RideDetailActivity activity;

    public void onClick(View view) {
        String s;
        // TextUtils.isEmpty treats both null and an empty string as empty, so either case falls
        // back to the fixed message.
        if(!TextUtils.isEmpty(activity.promoNotApplicableMessage))
            s = activity.promoNotApplicableMessage;
        else
            s = "Promo code not applicable on this payment option";
        Utils.showErrorMessage(activity, s);
    }

    RideDetailActivity$55(RideDetailActivity ridedetailactivity) {
       super();
       activity = ridedetailactivity;
    }
}
