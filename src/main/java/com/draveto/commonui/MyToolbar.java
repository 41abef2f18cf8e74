/*
 * A LinearLayout subclass that adds only one protected no-argument constructor.
 */
package com.draveto.commonui;

import android.widget.LinearLayout;

public class MyToolbar extends LinearLayout {

    protected MyToolbar()
    {
        super(null);
    }

}
