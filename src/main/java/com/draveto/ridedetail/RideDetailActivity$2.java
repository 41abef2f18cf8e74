/*
 * Watches the bottom sheet's state and logs every change. When the sheet becomes hidden, the
 * activity handles it exactly like a back press.
 */
package com.draveto.ridedetail;

import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import com.draveto.sdk.log.Dump;

class RideDetailActivity$2 extends BottomSheetBehavior.BottomSheetCallback {
    final RideDetailActivity activity;

    RideDetailActivity$2(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        Dump.i(this.activity.TAG, "newState " + newState);
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            this.activity.onBackPressed();
        }

    }

    /**
     * Slide progress is ignored; only the final state changes trigger anything.
     */
    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
}
