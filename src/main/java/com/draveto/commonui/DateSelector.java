package com.draveto.commonui;

import android.widget.LinearLayout;

public class DateSelector extends LinearLayout {

    /**
     * Passes a null context to LinearLayout. Only subclasses can call this.
     */
    protected DateSelector() {
        super(null);
    }
}
