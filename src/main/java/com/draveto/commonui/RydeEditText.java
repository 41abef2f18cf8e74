/*
 * Wraps EditText with only the constructor used when inflating layouts; setCustomTypeFace passes
 * the typeface straight on to setTypeface with no caching or checks.
 */
package com.draveto.commonui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's EditText; screens give it one of the FontCache fonts.
 */
public class RydeEditText extends EditText {

    public RydeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomTypeFace(Typeface typeface) {
        setTypeface(typeface);
    }
}
