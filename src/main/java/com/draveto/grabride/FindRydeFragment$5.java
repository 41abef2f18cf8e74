package com.draveto.grabride;

import android.view.View;
import android.widget.AdapterView;

class FindRydeFragment$5
  implements AdapterView.OnItemSelectedListener
{
  final FindRydeFragment fragment;

  FindRydeFragment$5(FindRydeFragment paramFindRydeFragment)
  {
    this.fragment = paramFindRydeFragment;
  }

  @Override
  public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Spinner positions are zero-based, so position 0 means 1 seat, position 2 means 3.
    this.fragment.seatCount = (paramInt + 1);
  }

  @Override
  public void onNothingSelected(AdapterView<?> paramAdapterView)
  {
  }
}
