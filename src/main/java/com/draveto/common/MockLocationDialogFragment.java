/*
 * Shows a non-cancelable alert asking the user to turn off mock location, which
 * MandatoryLocationCheck raises when mock settings are on or a fix is mocked or at 0,0.
 * getNewInstance stores the activity and listeners in static fields shared by every instance, so
 * it must run before the fragment is shown, and the latest call wins. onCreateDialog builds the
 * dialog from that activity, and onStart then replaces both button handlers.
 */
package com.draveto.common;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.draveto.R;

public class MockLocationDialogFragment extends DialogFragment {

    /**
     * Static, so each getNewInstance call changes the activity that every instance's
     * onCreateDialog and onStart use.
     */
    static RydeBaseActivity activity;
    private static MandatoryLocationCheck locationCheck;
    private static LocationPermissionCancelListener cancelListener;
    private static LocationPermissionListener permissionListener;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause closes the dialog whenever the host leaves the foreground, such as
        // while developer settings is open.
        dismiss();
    }


    /**
     * Method to get Mock location dialog fragment instance.
     *
     * @param appActivity         RydeBaseActivity
     * @param loc                 MandatoryLocationCheck
     * @param locaPermissionCalls LocationPermissionListener
     * @param cancelCalls         LocationPermissionCancelListener
     * @return MockLocationDialogFragment
     */
    public static MockLocationDialogFragment getNewInstance(RydeBaseActivity appActivity, MandatoryLocationCheck loc,
                                                            LocationPermissionListener locaPermissionCalls,
                                                            LocationPermissionCancelListener cancelCalls) {
        MockLocationDialogFragment fragment = new MockLocationDialogFragment();
        activity = appActivity;
        locationCheck = loc;
        cancelListener = cancelCalls;
        permissionListener = locaPermissionCalls;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both the fragment and the builder are non-cancelable, so back presses and outside
        // touches leave it open, and only the buttons or onPause close it.
        setCancelable(false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppTheme_DialogTheme);
        builder.setCancelable(false);
        builder.setTitle("TURN OFF MOCK LOCATION");
        String message = "Please turn off the mock location from Settings->Developer options-> Mock location.";
        builder.setMessage(message);

        // These empty listeners only make the builder create the buttons; onStart swaps in the
        // real click handling.
        builder.setPositiveButton("Turn Off Mock", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
        return alert11;
    }

    @Override
    public void onStart() {
        super.onStart();
        Button positive = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE);

        //This overrides the default OnClick behavior floating from the ‘positive.setOnClickListener’,
        //so by overriding here we can get rid of the ‘default behaviors’.
        positive.setTextColor(activity.getResources().getColor(R.color.pink));
        positive.setBackgroundDrawable(getResources().getDrawable(R.drawable.pink_text_selector_white_background));
        // A View listener replaces the AlertDialog's own button handling, so a click runs only
        // this code, and the dismiss must be done here explicitly.
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Going to developer option to turn of mock location.
                Intent i = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);            //this will go directly to developer mode
                // Request code 117 is the one MandatoryLocationCheck.onLocationOnOffResult answers
                // by rerunning startLocationCheck.
                activity.startActivityForResult(i, 117);
            }
        });

        Button negativeButton = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(activity.getResources().getColor(R.color.dark_grey));
        negativeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_item_selector));
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Cancel gives no fallback location: it closes the dialog and finishes the host
                // activity.
                activity.finish();
            }
        });
    }
}
