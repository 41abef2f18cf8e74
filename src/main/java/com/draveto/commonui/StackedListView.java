/*
 * Renders every row of a ListAdapter as a direct child in a vertical stack. setAdapter only stores
 * the adapter, and nothing appears until notifyDataSetChanged, which removes all rows and asks the
 * adapter for each one again.
 */
package com.draveto.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A vertical list that does not scroll: every row of the adapter is a child, so it can sit inside
 * a ScrollView. The rows are built again on notifyDataSetChanged.
 */
public class StackedListView extends LinearLayout {

    private ListAdapter adapter;

    public StackedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // No view is reused: convertView is always null, so every refresh builds each row
                // anew.
                addView(adapter.getView(i, null, this));
            }
        }
    }
}
