/*
 * One-shot layout listener on the fragment's date layout: once laid out, it records the layout's
 * measured height, shows the date layout only when both the source and destination fields hold
 * non-blank text (otherwise hides it while keeping its space), and then unregisters itself.
 */
package com.draveto.grabride;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.draveto.common.Utils;

class FindRydeFragment$1
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final FindRydeFragment fragment;

  FindRydeFragment$1(FindRydeFragment fragment)
  {
    this.fragment = fragment;
  }

  @SuppressWarnings("deprecation")
@Override
  public void onGlobalLayout()
  {
    this.fragment.dateLayoutHeight = this.fragment.dateLayout.getHeight();

    if ((!Utils.isNullOrWhiteSpace(this.fragment.sourceField.getText().toString())) && (!Utils.isNullOrWhiteSpace(this.fragment.destinationField.getText().toString())))
      this.fragment.showDateLayout();
    else
      this.fragment.dateLayout.setVisibility(View.INVISIBLE);

    // Above API 15 the newer removal method is used and the deprecated one otherwise; either way
    // the callback runs only once.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
      this.fragment.dateLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    else
      this.fragment.dateLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }
}
