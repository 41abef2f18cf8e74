/*
 * Empty click listener given to the dialog builder as the negative button's action; onStart
 * replaces that button's listener with another one.
 */
package com.draveto.common;

import android.content.DialogInterface;

class CouldNotLocateLocationFragment$2 implements DialogInterface.OnClickListener {
    final CouldNotLocateLocationFragment fragment;

    CouldNotLocateLocationFragment$2(CouldNotLocateLocationFragment fragment)
    {
    	this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int id)
    {
    }
}
