/*
 * Non-cancelable dialog asking the user to turn on location. The title, message and positive label
 * come from the stored configuration when it has them, and fixed English text is used otherwise.
 * Its state lives in static fields that have to be set before the dialog is shown: onCreateDialog
 * and onStart read activity, and the click handlers read the listeners and locationCheck. onStart
 * restyles both buttons and replaces their click handling.
 */
package com.draveto.common;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.draveto.R;

/**
 *  Ryde Dialog Fragment class
 *
 */
public class TurnOnLocationDialogFragment extends DialogFragment {

    static LocationPermissionListener permissionListener;
    static LocationPermissionCancelListener cancelListener;
    /**
     * Shared by every instance. The builder and the button colours read it, so it has to be
     * non-null before the dialog is shown.
     */
    static RydeBaseActivity activity;
    static MandatoryLocationCheck locationCheck;

    @Override
    public void onResume() {
        super.onResume();
    }

    public TurnOnLocationDialogFragment() {
        // Required empty public constructor
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing always dismisses the dialog, so it does not stay open once the host leaves the
        // foreground.
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {

        // Both the fragment and the builder are made non-cancelable, so neither the back key nor a
        // tap outside closes the dialog.
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppTheme_DialogTheme);
        builder.setCancelable(false);
        String positiveButtoBtnText, negativeButtonText;

        // Configuration text is used only when both the location config and its turn-off entry
        // exist. The negative label is always CANCEL.
        if (StorageManager.getConfigurationSetting().getLocationConfig() != null && StorageManager.getConfigurationSetting().getLocationConfig().getTurnOffLocation() != null) {
            builder.setTitle(StorageManager.getConfigurationSetting().getLocationConfig().getTurnOffLocation().getTitle());
            builder.setMessage(StorageManager.getConfigurationSetting().getLocationConfig().getTurnOffLocation().getMessage());
            positiveButtoBtnText = StorageManager.getConfigurationSetting().getLocationConfig().getTurnOffLocation().getCta();
        } else {
            builder.setTitle("Turn On Your Location");
            builder.setMessage("We Want your location to show rydes near you.\nTrust us- It's worth it ");
            positiveButtoBtnText = "TURN ON";
        }
        negativeButtonText = "CANCEL";


        builder.setPositiveButton(positiveButtoBtnText, new TurnOnLocationDialogFragment$1(this));
        builder.setNegativeButton(negativeButtonText, new TurnOnLocationDialogFragment$2(this));
        return builder.create();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The buttons exist only after the dialog is shown in super.onStart, which is why styling
        // and listeners are set here and not in onCreateDialog.
        Button b = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        b.setTextColor(activity.getResources().getColor(R.color.pink));
        b.setBackgroundDrawable(getResources().getDrawable(R.drawable.pink_text_selector_white_background));

        b.setOnClickListener(new TurnOnLocationDialogFragment$3(this));


        b = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE);
        b.setTextColor(activity.getResources().getColor(R.color.dark_grey));
        b.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_item_selector));

        b.setOnClickListener(new TurnOnLocationDialogFragment$4(this));

    }

}
