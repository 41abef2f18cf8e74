/*
 * Adds nothing to AutoCompleteTextView except its own type, created through the constructor used
 * when inflating layouts.
 */
package com.draveto.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The app's AutoCompleteTextView, used in layouts.
 */
public class RydeAutoCompleteTextView extends AutoCompleteTextView {

    public RydeAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
