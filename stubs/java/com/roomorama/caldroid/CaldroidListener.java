// Stand-in for Caldroid's CaldroidListener (com.roomorama:caldroid; the served 3.0.1 lacks
// onMultipleDateSelection, which the app overrides): the callbacks of CaldroidFragment.
package com.roomorama.caldroid;

import android.view.View;

import java.util.ArrayList;
import java.util.Date;

public abstract class CaldroidListener {

    /** A tap on an enabled date; the date is the start of that day. */
    public abstract void onSelectDate(Date date, View view);

    public void onLongClickDate(Date date, View view) {
    }

    /** The month shown changed; month is 1-based. */
    public void onChangeMonth(int month, int year) {
    }

    public void onCaldroidViewCreated() {
    }

    /** In multiple selection mode, after each onSelectDate: the dates now selected. */
    public void onMultipleDateSelection(ArrayList<Date> selectedDates) {
    }
}
