/*
 * Shows the coach-mark layout over home and wires its got-it button. HomeFragment records the
 * marks as shown before starting this screen, so it is not started again.
 */
package com.draveto.home;

import android.os.Bundle;

import com.draveto.R;
import com.draveto.common.RydeBaseActivity;

/**
 * Coach marks over the home screen, shown once (HomeFragment starts it the first time home shows
 * its cards).
 */
public class HomeCoachMarksActivity extends RydeBaseActivity {

    @Override
    public void setTag() {
        logTag = "HomeCoachMarksActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_coach_marks_layout);
        findViewById(R.id.gotIt).setOnClickListener(new HomeCoachMarksActivity$1(this));
    }
}
