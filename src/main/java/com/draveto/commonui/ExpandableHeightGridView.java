/*
 * A GridView that can measure itself to the full height of all its rows. When the expanded flag is
 * set, onMeasure asks the grid for an effectively unlimited height. It then pins the layout height
 * to the measured result, which lets the whole grid show inside a scrolling parent. Otherwise it
 * measures as a normal scrolling grid.
 */
package com.draveto.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {

    /**
     * Starts false. setExpanded requests no new layout, so a change only shows at the next measure
     * pass.
     */
    boolean expanded = false;

    public ExpandableHeightGridView(Context context) {
        super(context);
        this.setGravity(Gravity.CENTER_VERTICAL);

    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(Gravity.CENTER_VERTICAL);

    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        this.setGravity(Gravity.CENTER_VERTICAL);

    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // HACK! TAKE THAT ANDROID!
            if (isExpanded()) {
                // MEASURED_SIZE_MASK with AT_MOST is the largest height a measure spec can carry,
                // so the grid measures every row instead of clipping to the parent.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));

                // Set the height based on the measured height
                getLayoutParams().height = getMeasuredHeight();

            }
            // Non-expanded (normal scrolling grid view)
            else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } catch (Exception e) {
            // Any exception thrown while measuring is logged and not rethrown.
            Log.e("ExpandableHGV", e.getMessage());
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
