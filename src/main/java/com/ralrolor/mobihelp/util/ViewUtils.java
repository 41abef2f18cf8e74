/*
 * Null-tolerant helpers that show a view or hide it with GONE, which also gives up its layout
 * space.
 */
package com.ralrolor.mobihelp.util;

import android.view.View;

public class ViewUtils {

	public static void showView(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public static void hideView(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}
}
