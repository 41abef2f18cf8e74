/*
 * Task that tells the fragment's ranger to select date index 0 with the flag true, then calls its
 * optimizeError.
 */
package com.draveto.grabride;

class FindRydeFragment$2
  implements Runnable
{
  final FindRydeFragment fragment;

  FindRydeFragment$2(FindRydeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void run()
  {
    this.fragment.ranger.SetSelectedDate(0, true);
    this.fragment.ranger.optimizeError();
  }
}
