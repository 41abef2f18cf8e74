/*
 * Animates a target view's layout height: each frame computes a height from the interpolated time,
 * writes it into the view's layout params and requests layout so the new height takes effect.
 */
package com.draveto.commonui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BackAnimimation extends Animation {


    int startHeight;

    int heightDelta;

    View target;


    @Override
    protected void applyTransformation(float intr, Transformation t) {

        int newsize;

        // At interpolated time 0 the height is startHeight minus heightDelta, and at 1 it reaches
        // startHeight; for example, 200 and 100 run from 100 up to 200.
        newsize = (int) ((float) startHeight - (float) heightDelta
                * (1.0f - intr));
        target.getLayoutParams().height = newsize;
        target.requestLayout();

    }

    @Override
    public void initialize(int iWidth, int iHeight, int oWidth, int oHeight) {

        super.initialize(iWidth, iHeight, oWidth, oHeight);

    }

}
