/*
 * Passes each scroll offset change, after ScrollView's own handling, to at most one
 * OnScrollChangedListener. Setting a new listener replaces the old one, and null turns reporting
 * off.
 */
package com.draveto.commonui;

import android.widget.ScrollView;

public class NotifyingScrollView extends ScrollView {

    protected NotifyingScrollView()
    {
        super(null);
    }
	public interface OnScrollChangedListener {
		public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener scrollListener;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The null check lets scrolling work with no listener set.
		if (scrollListener != null) {
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		scrollListener = listener;
	}
}
