/*
 * Chained setters collect an activity class and an optional filter list, and launch builds the
 * Intent from them, so launch must be called last.
 */
package com.ralrolor.mobihelp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Starts a support screen with the optional list of filters (article tags) under the extra
 * "mobihelp_filters".
 */
public class SupportBuilder {

	public static final String EXTRA_FILTERS = "mobihelp_filters";

	private final Context context;
	private ArrayList filters;
	private Class activity;

	public SupportBuilder(Context context) {
		this.context = context;
	}

	public SupportBuilder withFilters(ArrayList filters) {
		this.filters = filters;
		return this;
	}

	public SupportBuilder withActivity(Class activity) {
		this.activity = activity;
		return this;
	}

	public void launch() {
		Intent intent = new Intent(context, activity);
		// Null filters add no extra at all, so the started screen finds none under EXTRA_FILTERS.
		if (filters != null) {
			intent.putExtra(EXTRA_FILTERS, filters);
		}
		// A context that is not an Activity has no task to start into, so Android requires
		// FLAG_ACTIVITY_NEW_TASK there.
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
