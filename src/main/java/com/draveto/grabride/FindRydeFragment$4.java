/*
 * Click listener that forwards every click to the fragment's clickOnWholeCarSelection handler.
 */
package com.draveto.grabride;

import android.view.View;

class FindRydeFragment$4
  implements View.OnClickListener
{
  final FindRydeFragment fragment;

  FindRydeFragment$4(FindRydeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    this.fragment.clickOnWholeCarSelection();
  }
}
