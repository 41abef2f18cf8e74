/*
 * Click listener that closes the activity it was built with, so any view wired to it dismisses
 * that screen.
 */
package com.draveto.grabride;

import android.view.View;

class FindRideCoachMarksActivity$1 implements View.OnClickListener
{
	final FindRideCoachMarksActivity activity;

	FindRideCoachMarksActivity$1(FindRideCoachMarksActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
