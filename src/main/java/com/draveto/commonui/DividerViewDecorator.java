/*
 * Adds vertical spacing between RecyclerView items by giving every item but the first a top offset
 * of the set height.
 */
package com.draveto.commonui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerViewDecorator extends RecyclerView.ItemDecoration{

    private int dividerHeight;

    public DividerViewDecorator(final int dividerHeight){
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no gap, so spacing falls only between items. A view whose adapter
        // position is unknown (-1) also gets the gap.
        if(parent.getChildAdapterPosition(view)!=0){
            outRect.top = dividerHeight;
        }
    }
}
