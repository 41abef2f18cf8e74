/*
 * Wraps TextView with a code constructor, used when cells are built at run time as in Ranger and
 * StepperWidget, and a layout constructor; setCustomTypeFace passes straight to setTypeface.
 */
package com.draveto.commonui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView; screens give it one of the FontCache fonts.
 */
public class RydeTextView extends TextView {

    public RydeTextView(Context context) {
        super(context);
    }

    public RydeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomTypeFace(Typeface typeface) {
        setTypeface(typeface);
    }
}
