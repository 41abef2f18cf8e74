/*
 * Turns the nested-scroll position into a toolbar animation fraction for the ride detail screen.
 */
package com.draveto.ridedetail;

import android.support.v4.widget.NestedScrollView;

class RideDetailActivity$1 implements NestedScrollView.OnScrollChangeListener {
    final RideDetailActivity activity;

    RideDetailActivity$1(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int
            scrollY, int oldScrollX, int oldScrollY) {
        // The fraction is linear within 0..pendingCount: pendingCount 200 and scrollY 50 give
        // 0.25. Outside that range and past 90, it is pinned at 1.
        if (scrollY >= 0 && scrollY <= activity.pendingCount) {
            activity.animateToolbar((float) scrollY / (float) activity.pendingCount);
        } else if (scrollY > 90) {
            activity.animateToolbar(1.0F);
        }

    }
}
