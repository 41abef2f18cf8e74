/*
 * Callbacks a cancellation dialog uses to report the chosen reason and the user's choice.
 */
package com.draveto.myride;

public interface RideCancelDialogListener {
	public void onPositiveClick(String code, String name);
	public void onCancelAllRepeatRides(String code, String otherReasonName);
	public void onNegativeClick();
    public void onCancelClick();
}
