package com.draveto.home;

import android.os.Bundle;

import com.draveto.R;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;

/**
 * Coach marks over the home screen, shown once: the first time home shows its cards.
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
        StorageManager.setShowHomeCoachMark(true);
        findViewById(R.id.gotIt).setOnClickListener(new HomeCoachMarksActivity$1(this));
    }
}
