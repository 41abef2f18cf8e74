package com.draveto.grabride;

import com.draveto.commonui.Ranger;

import java.util.Calendar;
import java.util.Date;

class FindRydeFragment$7
  implements Ranger.DayViewOnClickListener
{
  final FindRydeFragment fragment;

  FindRydeFragment$7(FindRydeFragment paramFindRydeFragment)
  {
    this.fragment = paramFindRydeFragment;
  }

  @Override
  public void onDateSelected(Date paramDate, int paramInt)
  {
    // A null date is ignored and leaves year, month and day unchanged.
    if (paramDate != null)
    {
      Calendar localCalendar = Calendar.getInstance();
      localCalendar.setTime(paramDate);
      // Fields 1, 2, 5 are YEAR, MONTH (zero-based, January = 0) and DAY_OF_MONTH.
      int i = localCalendar.get(1);
      int j = localCalendar.get(2);
      int k = localCalendar.get(5);
      this.fragment.year = i;
      this.fragment.month = j;
      this.fragment.day = k;
      // Called only after all three fields are set.
      this.fragment.setDateValue();
    }
  }
}
