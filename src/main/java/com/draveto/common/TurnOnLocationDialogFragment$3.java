/*
 * Handler for the dialog's positive button. It dismisses the dialog, then asks the shared
 * MandatoryLocationCheck to request location permission for the stored activity, passing the
 * stored listeners.
 */
package com.draveto.common;

import android.view.View;

class TurnOnLocationDialogFragment$3 implements View.OnClickListener {
    final TurnOnLocationDialogFragment fragment;

    TurnOnLocationDialogFragment$3(TurnOnLocationDialogFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        this.fragment.dismiss();
        TurnOnLocationDialogFragment.locationCheck.requestLocationPermission(TurnOnLocationDialogFragment.activity,
                TurnOnLocationDialogFragment.permissionListener, TurnOnLocationDialogFragment.cancelListener);
    }
}
