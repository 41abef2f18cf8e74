/*
 * Shows the loading bar and asks JsonActivePromoCodeParser to remove the promo code from the cart.
 * The cart is named by the cart id in activity.cartDetails, with the activity passed as context
 * and callbacks.
 */
package com.draveto.ridedetail;

import android.content.DialogInterface;

import com.draveto.common.QueryBuilder;
import com.draveto.payment.JsonActivePromoCodeParser;

class RideDetailActivity$56 implements DialogInterface.OnClickListener {

    final RideDetailActivity activity;

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.showLoadingProgressBar();
        (new JsonActivePromoCodeParser()).removePromoCode(activity, activity, QueryBuilder.removePromoCode(), QueryBuilder.getremovePromoCodePayload(activity.cartDetails.getCartId()), activity);
    }

    RideDetailActivity$56(RideDetailActivity ridedetailactivity) {
       super();
       activity = ridedetailactivity;
    }
}
