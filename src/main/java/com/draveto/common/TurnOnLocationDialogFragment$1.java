/*
 * Positive-button listener given to the dialog builder. Its onClick does nothing, because onStart
 * replaces that button's click handling.
 */
package com.draveto.common;

import android.content.DialogInterface;

class TurnOnLocationDialogFragment$1 implements DialogInterface.OnClickListener {
    final TurnOnLocationDialogFragment fragment;

    TurnOnLocationDialogFragment$1(TurnOnLocationDialogFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int id) {


    }
}
