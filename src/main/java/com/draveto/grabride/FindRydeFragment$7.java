/*
 * Ranger date-tap listener that copies the tapped date's year, month and day into the fragment and
 * then calls setDateValue.
 */
package com.draveto.grabride;

import com.draveto.commonui.Ranger;

import java.util.Calendar;
import java.util.Date;

class FindRydeFragment$7
  implements Ranger.DayViewOnClickListener
{
  final FindRydeFragment fragment;

  FindRydeFragment$7(FindRydeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onDateSelected(Date date, int position)
  {
    // A null date is ignored, so the fragment keeps its previous year, month and day.
    if (date != null)
    {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      // MONTH is zero-based: January is 0.
      this.fragment.year = calendar.get(Calendar.YEAR);
      this.fragment.month = calendar.get(Calendar.MONTH);
      this.fragment.day = calendar.get(Calendar.DAY_OF_MONTH);
      this.fragment.setDateValue();
    }
  }
}
