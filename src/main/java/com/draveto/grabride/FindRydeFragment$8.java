package com.draveto.grabride;

import android.view.View;

import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

class FindRydeFragment$8 extends CaldroidListener
{
  final FindRydeFragment fragment;

  FindRydeFragment$8(FindRydeFragment paramFindRydeFragment)
  {
    this.fragment = paramFindRydeFragment;
  }

  @Override
  public void onChangeMonth(int paramInt1, int paramInt2)
  {
  }

  @Override
  public void onCaldroidViewCreated()
  {
  }

  @Override
  public void onSelectDate(Date paramDate, View paramView)
  {
    // The picker closes before the fields are stored.
    this.fragment.calendarDialog.dismiss();
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTime(paramDate);
    // Fields 1, 2, 5 are YEAR, MONTH (zero-based, January = 0) and DAY_OF_MONTH.
    int i = localCalendar.get(1);
    int j = localCalendar.get(2);
    int k = localCalendar.get(5);
    this.fragment.year = i;
    this.fragment.month = j;
    this.fragment.day = k;
    this.fragment.setDateValue();
  }

  @Override
  public void onLongClickDate(Date paramDate, View paramView)
  {
  }

  @Override
  public void onMultipleDateSelection(ArrayList<Date> paramArrayList)
  {
  }
}
