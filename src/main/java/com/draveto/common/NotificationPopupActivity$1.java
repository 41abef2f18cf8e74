/*
 * Click listener that closes the popup activity it was built with, by calling finish on it when
 * the attached view is clicked.
 */
package com.draveto.common;

import android.view.View;

class NotificationPopupActivity$1 implements View.OnClickListener {
    final NotificationPopupActivity activity;

    NotificationPopupActivity$1(NotificationPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }
}
