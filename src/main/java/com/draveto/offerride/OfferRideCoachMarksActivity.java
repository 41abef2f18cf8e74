/*
 * Shows the offer-ride coach-mark layout and gives its coach-marks view a
 * FinishActivityOnClickListener bound to this activity.
 */
package com.draveto.offerride;

import android.app.Activity;
import android.os.Bundle;

import com.draveto.R;

/**
 * First-use overlay of the Offer tab: explains the offer form; any tap closes it.
 */
public class OfferRideCoachMarksActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_ride_coach_marks_layout);
        findViewById(R.id.coachMarksView).setOnClickListener(new FinishActivityOnClickListener(this));
    }
}
