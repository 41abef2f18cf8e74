/*
 * Listens for selections on a seat-count spinner. When the device is online, it sends the chosen
 * seat value to the update-cart API through a JsonUpdateCartDataParser, using the activity as
 * context and callbacks.
 */
package com.draveto.ridedetail;

import android.view.View;
import android.widget.AdapterView;

import com.draveto.common.QueryBuilder;
import com.draveto.common.Utils;

import java.util.ArrayList;

class RideDetailActivity$42 implements AdapterView.OnItemSelectedListener {

    final RideDetailActivity activity;

    final ArrayList seatItems;

    public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
        // isVisible acts as a one-shot skip: while it is true, the next selection event only
        // clears the flag and makes no request.
        if(activity.isVisible) {
            activity.isVisible = false;
            return;
        }
        if(!activity.isVisible) {
            if(!Utils.isNetworkAvailable(activity.getBaseContext())) {
                activity.showNoInternetConnection();
            } else {
                activity.isVisible = false;
                activity.showLoadingProgressBar();
                (new JsonUpdateCartDataParser()).updateCart(activity, activity, activity, QueryBuilder.getUpdateCartApi(activity.updateCartId), QueryBuilder.getUpdateCartApiPayload(((BookSeatDataSection.SeatSelectionArrayItem)seatItems.get(i)).getValue(), activity.cartResponse.getCartDetails().getCartId()));
                return;
            }
        }
    }

    public void onNothingSelected(AdapterView<?> adapterview) {
    }

    RideDetailActivity$42(RideDetailActivity ridedetailactivity, ArrayList arraylist) {
       super();
       activity = ridedetailactivity;
       seatItems = arraylist;
    }
}
