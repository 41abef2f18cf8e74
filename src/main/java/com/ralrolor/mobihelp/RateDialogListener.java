/*
 * Handles the three buttons of the rate dialog built by Mobihelp.showAppRateDialog. Positive opens
 * the app store review page, neutral opens the direct feedback screen, and negative records the
 * decline in AppSettings.
 */
package com.ralrolor.mobihelp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralrolor.mobihelp.util.AppSettings;
import com.ralrolor.mobihelp.util.MobihelpUtils;

final class RateDialogListener implements DialogInterface.OnClickListener {

	final Context context;

	RateDialogListener(Context context) {
		this.context = context;
	}

	@Override
    public void onClick(DialogInterface dialog, int optionType) {

		if (optionType == AlertDialog.BUTTON_POSITIVE) {
			MobihelpUtils.openAppStoreReview(context.getApplicationContext());

		} else if (optionType == AlertDialog.BUTTON_NEUTRAL) {

			// An application context is never an Activity, so showFeedback adds
			// FLAG_ACTIVITY_NEW_TASK before starting the screen.
			Mobihelp.showFeedback(context.getApplicationContext());

		} else if (optionType == AlertDialog.BUTTON_NEGATIVE) {
			AppSettings settings = new AppSettings(context);
			settings.markRateDialogDeclined();
		}
	}
}
