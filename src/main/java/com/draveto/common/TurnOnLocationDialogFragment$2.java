/*
 * Negative-button listener given to the builder. Its body is empty, and onStart installs a
 * different handler on that button.
 */
package com.draveto.common;

import android.content.DialogInterface;

class TurnOnLocationDialogFragment$2 implements DialogInterface.OnClickListener {
    final TurnOnLocationDialogFragment fragment;

    TurnOnLocationDialogFragment$2(TurnOnLocationDialogFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int id) {
    }
}
