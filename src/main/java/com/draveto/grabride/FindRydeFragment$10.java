package com.draveto.grabride;

import android.content.DialogInterface;

/**
 * Button handler that does nothing; any dismissal is left to the dialog.
 */
class FindRydeFragment$10
  implements DialogInterface.OnClickListener
{
  final FindRydeFragment fragment;

  FindRydeFragment$10(FindRydeFragment paramFindRydeFragment)
  {
    this.fragment = paramFindRydeFragment;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
