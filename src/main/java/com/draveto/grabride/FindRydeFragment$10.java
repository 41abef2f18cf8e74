/*
 * Dialog button listener whose click does nothing beyond whatever the dialog itself does for that
 * button.
 */
package com.draveto.grabride;

import android.content.DialogInterface;

class FindRydeFragment$10
  implements DialogInterface.OnClickListener
{
  final FindRydeFragment fragment;

  FindRydeFragment$10(FindRydeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
