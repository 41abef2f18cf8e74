/*
 * Click listener that ends the popup activity passed to its constructor, by calling finish on it
 * when its view is clicked.
 */
package com.draveto.common;

import android.view.View;

class NotificationPopupActivity$2 implements View.OnClickListener {
    final NotificationPopupActivity activity;

    NotificationPopupActivity$2(NotificationPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }
}
