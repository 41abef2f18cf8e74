/*
 * Positive-button handler installed in onStart: it closes the dialog, then asks the shared static
 * location check to handle location being enabled, which starts the retry.
 */
package com.draveto.common;

import android.view.View;

class CouldNotLocateLocationFragment$3 implements View.OnClickListener {
    final CouldNotLocateLocationFragment fragment;

    CouldNotLocateLocationFragment$3(CouldNotLocateLocationFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        fragment.dismiss();
        CouldNotLocateLocationFragment.locationCheck.handleLocationIsEnabled();
    }
}
