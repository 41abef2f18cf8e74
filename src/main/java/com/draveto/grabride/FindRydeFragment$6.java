/*
 * Selection listener that shows the chosen option's label in seatCountText and stores the matching
 * seat count in the fragment.
 */
package com.draveto.grabride;

import android.view.View;
import android.widget.AdapterView;

class FindRydeFragment$6
  implements AdapterView.OnItemSelectedListener
{
  final FindRydeFragment fragment;

  FindRydeFragment$6(FindRydeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    this.fragment.seatCountText.setText(this.fragment.seatCountOptions.get(position));
    // Position 2 gives a count of 3; the label is read from seatCountOptions at the same position,
    // so that list must line up with the adapter's items.
    this.fragment.seatCount = (position + 1);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent)
  {
  }
}
