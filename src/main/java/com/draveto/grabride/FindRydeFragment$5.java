/*
 * Selection listener that stores the chosen seat count in the fragment; clearing the selection
 * leaves the stored count unchanged.
 */
package com.draveto.grabride;

import android.view.View;
import android.widget.AdapterView;

class FindRydeFragment$5
  implements AdapterView.OnItemSelectedListener
{
  final FindRydeFragment fragment;

  FindRydeFragment$5(FindRydeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // Positions are zero-based, so position 0 means one seat.
    this.fragment.seatCount = (position + 1);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent)
  {
  }
}
