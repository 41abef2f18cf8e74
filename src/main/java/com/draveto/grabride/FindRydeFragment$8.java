/*
 * Caldroid listener for the fragment's calendar dialog: picking a date dismisses the dialog,
 * copies the date's year, month and day into the fragment and calls setDateValue. The
 * month-change, view-created, long-click and multiple-selection callbacks do nothing.
 */
package com.draveto.grabride;

import android.view.View;

import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

class FindRydeFragment$8 extends CaldroidListener
{
  final FindRydeFragment fragment;

  FindRydeFragment$8(FindRydeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onChangeMonth(int month, int year)
  {
  }

  @Override
  public void onCaldroidViewCreated()
  {
  }

  @Override
  public void onSelectDate(Date date, View view)
  {
    // The dialog is closed before the fields change, so setDateValue runs after the calendar is
    // gone.
    this.fragment.calendarDialog.dismiss();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // MONTH is zero-based: January is 0.
    this.fragment.year = calendar.get(Calendar.YEAR);
    this.fragment.month = calendar.get(Calendar.MONTH);
    this.fragment.day = calendar.get(Calendar.DAY_OF_MONTH);
    this.fragment.setDateValue();
  }

  @Override
  public void onLongClickDate(Date date, View view)
  {
  }

  @Override
  public void onMultipleDateSelection(ArrayList<Date> selectedDates)
  {
  }
}
