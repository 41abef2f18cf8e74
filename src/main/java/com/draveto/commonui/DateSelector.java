package com.draveto.commonui;

import android.content.Context;
import android.widget.LinearLayout;

public class DateSelector extends LinearLayout {

    /**
     * Passes the subclass's context to LinearLayout. Only subclasses can call this.
     */
    protected DateSelector(Context context) {
        super(context);
    }
}
