/*
 * Self-rescheduling auto-scroll task for the fragment's view pager: while autoScrollStopped is
 * false, it advances one page if the activity is alive, an adapter is set and the fragment is
 * visible, then posts autoScrollRunnable again.
 */
package com.draveto.grabride;

class FindRydeFragment$9
  implements Runnable
{
  final FindRydeFragment fragment;

  FindRydeFragment$9(FindRydeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void run()
  {
    if (!this.fragment.autoScrollStopped)
    {
      if ((this.fragment.getActivity() != null) && (!this.fragment.getActivity().isFinishing()) && (this.fragment.viewPager.getAdapter() != null))
        if ((this.fragment.isVisible()))
        {
          // Advance to the next page, wrapping around to the first after the last
          if (this.fragment.viewPager.getCurrentItem() < this.fragment.viewPager.getAdapter().getCount() - 1)
            this.fragment.viewPager.setCurrentItem(1 + this.fragment.viewPager.getCurrentItem(), true);
          else if (this.fragment.viewPager.getCurrentItem() == -1 + this.fragment.viewPager.getAdapter().getCount())
            this.fragment.viewPager.setCurrentItem(0, true);
        }
      // Rescheduling happens even when no page moved, so the loop keeps running while the fragment
      // is hidden; a duration of 3 gives a delay of 3000 ms.
      this.fragment.handler.postDelayed(this.fragment.autoScrollRunnable, 1000 * this.fragment.autoScrollDuration);
    }
  }
}
