/*
 * Click listener that closes the given HomeCoachMarksActivity by calling finish on any click.
 */
package com.draveto.home;

import android.view.View;

class HomeCoachMarksActivity$1 implements View.OnClickListener {

    final HomeCoachMarksActivity activity;

    HomeCoachMarksActivity$1(HomeCoachMarksActivity homeCoachMarksActivity) {
        activity = homeCoachMarksActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
