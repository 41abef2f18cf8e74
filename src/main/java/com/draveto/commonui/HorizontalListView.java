/*
 * Extends HorizontalScrollView with a setter that stores a BaseAdapter.
 */
package com.draveto.commonui;

import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;

public class HorizontalListView extends HorizontalScrollView{

    private BaseAdapter adapter;

    protected HorizontalListView() {
        super(null);
    }

    public void setAdapter(BaseAdapter adapter) {
        // A null adapter is ignored, and the previously set one is kept.
        if(adapter!=null){
            this.adapter = adapter;
        }
    }


}
