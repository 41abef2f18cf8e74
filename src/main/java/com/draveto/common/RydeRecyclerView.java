package com.draveto.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Ryde Recycler View to fix the Crashes in recycler view
 *
 */

public class RydeRecyclerView extends RecyclerView {

    /**
     * Only stopScroll differs from RecyclerView.
     */
    public RydeRecyclerView(Context context) {
        super(context);
    }

    public RydeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RydeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * To stop the NPE Crash while
     * calling stopScroll
     */
    @Override
    public void stopScroll() {

        // A NullPointerException raised by the superclass is swallowed here; any other exception
        // still propagates.
        try{
            super.stopScroll();
        }catch (NullPointerException e){
            return;
        }

    }
}
