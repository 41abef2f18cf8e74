/*
 * Click listener that forwards every click to the fragment's clickOnIndividualSeatSelection
 * handler.
 */
package com.draveto.grabride;

import android.view.View;

class FindRydeFragment$3
  implements View.OnClickListener
{
  final FindRydeFragment fragment;

  FindRydeFragment$3(FindRydeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    this.fragment.clickOnIndividualSeatSelection();
  }
}
