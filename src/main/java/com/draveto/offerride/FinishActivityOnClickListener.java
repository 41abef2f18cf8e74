/*
 * Finishes the coach-marks activity it was built with whenever the view it is attached to is
 * clicked.
 */
package com.draveto.offerride;

import android.view.View;

/**
 * Finishes the given activity on clicking.
 */
class FinishActivityOnClickListener implements View.OnClickListener {
    final OfferRideCoachMarksActivity activity;

    FinishActivityOnClickListener(final OfferRideCoachMarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.finish();
    }
}
