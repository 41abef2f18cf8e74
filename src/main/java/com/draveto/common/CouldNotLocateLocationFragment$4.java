/*
 * Negative-button handler installed in onStart: it closes the dialog, then finishes the shared
 * static activity, so the user leaves that screen.
 */
package com.draveto.common;

import android.view.View;

class CouldNotLocateLocationFragment$4 implements View.OnClickListener {
    final CouldNotLocateLocationFragment fragment;

    CouldNotLocateLocationFragment$4(CouldNotLocateLocationFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        fragment.dismiss();
        CouldNotLocateLocationFragment.activity.finish();
    }
}
