/*
 * Shows the coach marks layout and hands taps on its root view to a listener object created with
 * this activity.
 */
package com.draveto.grabride;

import android.app.Activity;
import android.os.Bundle;

import com.draveto.R;

/**
 * First-use overlay of the Find tab: explains the search form; any tap closes it.
 */
public class FindRideCoachMarksActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_ride_coach_marks_layout);
        findViewById(R.id.coachMarksView).setOnClickListener(new FindRideCoachMarksActivity$1(this));
    }
}
