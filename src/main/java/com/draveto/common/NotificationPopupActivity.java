/*
 * Shows the notification_popup layout and then hooks click listeners to its closePopup and okPopup
 * views. setContentView has to come first, because findViewById finds no views before the layout
 * is set.
 */
package com.draveto.common;

import android.app.Activity;
import android.os.Bundle;

import com.draveto.R;

/**
 * A notification shown as a popup; both the close and the OK button dismiss it.
 */
public class NotificationPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_popup);
        findViewById(R.id.closePopup).setOnClickListener(new NotificationPopupActivity$1(this));
        findViewById(R.id.okPopup).setOnClickListener(new NotificationPopupActivity$2(this));
    }
}
