package com.draveto.grabride;

import android.view.View;
import android.widget.AdapterView;

class FindRydeFragment$6
  implements AdapterView.OnItemSelectedListener
{
  final FindRydeFragment fragment;

  FindRydeFragment$6(FindRydeFragment paramFindRydeFragment)
  {
    this.fragment = paramFindRydeFragment;
  }

  @Override
  public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // seatCountOptions must line up index-for-index with the spinner items.
    this.fragment.seatCountText.setText(this.fragment.seatCountOptions.get(paramInt));
    // Zero-based position plus one gives the seat count.
    this.fragment.seatCount = (paramInt + 1);
  }

  @Override
  public void onNothingSelected(AdapterView<?> paramAdapterView)
  {
  }
}
