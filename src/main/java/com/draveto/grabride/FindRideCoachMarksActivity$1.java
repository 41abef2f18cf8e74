package com.draveto.grabride;

import android.view.View;

/**
 * Any tap closes the coach-marks screen via finish() on the activity.
 */
class FindRideCoachMarksActivity$1 implements View.OnClickListener
{
	final FindRideCoachMarksActivity activity;

	FindRideCoachMarksActivity$1(FindRideCoachMarksActivity paramFindRideCoachMarksActivity)
	{
		this.activity = paramFindRideCoachMarksActivity;
	}

	@Override
	public void onClick(View paramView)
	{
		activity.finish();
	}
}
