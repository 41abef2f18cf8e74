/*
 * Handler for the dialog's negative button. It dismisses the dialog and then finishes the activity
 * held in the fragment's static field.
 */
package com.draveto.common;

import android.view.View;

class TurnOnLocationDialogFragment$4 implements View.OnClickListener {
    final TurnOnLocationDialogFragment fragment;

    TurnOnLocationDialogFragment$4(TurnOnLocationDialogFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        this.fragment.dismiss();
        TurnOnLocationDialogFragment.activity.finish();
    }
}
