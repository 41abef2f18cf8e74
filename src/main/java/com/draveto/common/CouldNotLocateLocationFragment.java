/*
 * Shows a non-cancelable alert saying the user's location could not be found, with a retry action
 * and a cancel action. The title, message and retry label come from the stored configuration's
 * location settings when they exist, and fixed texts are used otherwise. Callers must set the
 * static locationCheck and activity before the dialog is created, because the builder, the button
 * colors and both handlers use them. onCreateDialog builds the dialog with placeholder listeners,
 * and onStart then restyles both buttons and installs the real handlers.
 */
package com.draveto.common;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.draveto.R;

public class CouldNotLocateLocationFragment extends DialogFragment {

    /**
     * Shared by all instances; the retry handler calls it after dismissing the dialog.
     */
    static  MandatoryLocationCheck locationCheck;

    /**
     * Used as the builder's context and for the button colors, and finished by the cancel handler.
     */
    static RydeBaseActivity activity;

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the dialog from staying up after the screen is left.
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppTheme_DialogTheme);
        builder.setCancelable(false);
        // Both the dialog and the fragment are made non-cancelable, so a back press or an outside
        // tap does not close it.
        setCancelable(false);
        String ctaBtnText = null;
        if (StorageManager.getConfigurationSetting().getLocationConfig() != null && StorageManager.getConfigurationSetting().getLocationConfig().getCouldNotLocateLocation() != null) {
            builder.setTitle(StorageManager.getConfigurationSetting().getLocationConfig().getCouldNotLocateLocation().getTitle())
                    .setMessage(StorageManager.getConfigurationSetting().getLocationConfig().getCouldNotLocateLocation().getMessage());
            ctaBtnText = StorageManager.getConfigurationSetting().getLocationConfig().getCouldNotLocateLocation().getCta();
        }
        else {
            builder.setTitle("We couldn't locate you")
                    .setMessage("Oops..We couldn't find your location \nDo you wish to try again?");
            ctaBtnText = "TRY AGAIN";
        }
        // The real click handling is set on the buttons in onStart
        builder.setPositiveButton(ctaBtnText, new CouldNotLocateLocationFragment$1(this))
                .setNegativeButton("CANCEL", new CouldNotLocateLocationFragment$2(this));

        final AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart must run first, because getButton returns the buttons only after the
        // dialog has been shown.
        final Button positive = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setTextColor(activity.getResources().getColor(R.color.pink));
        positive.setBackgroundDrawable(getResources().getDrawable(R.drawable.pink_text_selector_white_background));
        // A listener set directly on the button does not dismiss the dialog on its own, so each
        // handler calls dismiss itself.
        positive.setOnClickListener(new CouldNotLocateLocationFragment$3(this));
        final Button negative = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE);

        negative.setTextColor(activity.getResources().getColor(R.color.dark_grey));
        negative.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_item_selector));
        negative.setOnClickListener(new CouldNotLocateLocationFragment$4(this));
    }

}
