/*
 * Shows a scrollable row of day cells and keeps one of them highlighted.
 * setStartAndEndDateWithParts builds the cells together with the days list, and each cell's tag is
 * its index in that list. Taps come back through onClick, and every selection goes through
 * selectByIndex, which restyles the old and new cells and then scrolls the chosen cell into view
 * after layout. The range must be set before any selection, because selection only accepts indices
 * that already exist in days.
 */
package com.draveto.commonui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.draveto.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A horizontal strip of days, one cell per day from a start to an end date (both included). One
 * day is selected; a tap on a day selects it and tells the listener its date and index.
 */
public class Ranger extends HorizontalScrollView implements View.OnClickListener {

    private final LinearLayout daysLayout;
    /**
     * Parallel to the children of daysLayout: the date at index i belongs to the cell at child
     * index i.
     */
    private final List<Date> days = new ArrayList<>();
    /**
     * Fixed English patterns give a weekday short name, shown in capitals, and a two-digit day of
     * the month.
     */
    private final SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEE", Locale.ENGLISH);
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.ENGLISH);
    /**
     * -1 means no day is selected; every rebuild of the range resets it.
     */
    private int selectedIndex = -1;
    /**
     * Set only by the Date overload of SetSelectedDate and reused by later scrolls, including
     * those after a selection by index.
     */
    private int leftOffsetPx;
    private DayViewOnClickListener dayViewOnClickListener;

    public Ranger(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        daysLayout = new LinearLayout(context);
        daysLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(daysLayout);
    }

    public void setDayViewOnClickListener(DayViewOnClickListener dayViewOnClickListener) {
        this.dayViewOnClickListener = dayViewOnClickListener;
    }

    /**
     * Months are one-based (1 = January).
     */
    public void setStartAndEndDateWithParts(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        Calendar day = Calendar.getInstance();
        // clear() drops the time of day, so both calendars sit at midnight and the end day passes
        // the !after test below and is included.
        day.clear();
        day.set(startYear, startMonth - 1, startDay);
        Calendar end = Calendar.getInstance();
        end.clear();
        end.set(endYear, endMonth - 1, endDay);
        // Rebuilding drops the old cells and the selection, so an index from before this call no
        // longer names the same day.
        days.clear();
        daysLayout.removeAllViews();
        selectedIndex = -1;
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        // From the 30th of a 31-day month to the 2nd of the next this makes four cells; a start
        // after the end makes none.
        while (!day.after(end)) {
            Date date = day.getTime();
            RydeTextView cell = new RydeTextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding, padding, padding);
            cell.setText(dayNameFormat.format(date).toUpperCase(Locale.ENGLISH) + "\n" + dayFormat.format(date));
            // The tag equals the index the date gets in days, since the date is added just after;
            // onClick reads it back as an Integer.
            cell.setTag(days.size());
            cell.setOnClickListener(this);
            styleCell(cell, false);
            days.add(date);
            daysLayout.addView(cell);
            day.add(Calendar.DATE, 1);
        }
    }

    /**
     * Selects the day of the given date, without telling the listener, and scrolls it to
     * leftOffsetDp from the left edge.
     */
    public void SetSelectedDate(Date date, int leftOffsetDp) {
        leftOffsetPx = (int) (leftOffsetDp * getResources().getDisplayMetrics().density);
        Calendar wanted = Calendar.getInstance();
        wanted.setTime(date);
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < days.size(); i++) {
            day.setTime(days.get(i));
            // Days match by year and day of year, so the time of day in date is ignored; a date
            // outside the range selects nothing and keeps the current selection.
            if (day.get(Calendar.YEAR) == wanted.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == wanted.get(Calendar.DAY_OF_YEAR)) {
                selectByIndex(i);
                return;
            }
        }
    }

    /**
     * Selects the day at index; notifyListener also reports it as a tap would.
     */
    public void SetSelectedDate(int index, boolean notifyListener) {
        selectByIndex(index);
        // The range check is repeated because selectByIndex returns silently on a bad index, and
        // the listener must not be handed a day that does not exist.
        if (notifyListener && dayViewOnClickListener != null && index >= 0 && index < days.size()) {
            dayViewOnClickListener.onDateSelected(days.get(index), index);
        }
    }

    public void selectByIndex(int index) {
        if (index < 0 || index >= days.size()) {
            return;
        }
        // The bounds check keeps the first selection, made while selectedIndex is -1, from
        // restyling any cell.
        if (selectedIndex >= 0 && selectedIndex < daysLayout.getChildCount()) {
            styleCell((RydeTextView) daysLayout.getChildAt(selectedIndex), false);
        }
        selectedIndex = index;
        styleCell((RydeTextView) daysLayout.getChildAt(index), true);
        optimizeError();
    }

    /**
     * Scrolls the selected day back into place, once the strip has been laid out.
     */
    public void optimizeError() {
        if (selectedIndex >= 0 && selectedIndex < daysLayout.getChildCount()) {
            final View cell = daysLayout.getChildAt(selectedIndex);
            // post defers the scroll until pending layout has run and the cell's left edge is
            // known; the target is clamped at 0, so a cell at 20px with a 32px offset scrolls to 0
            // and one at 400px scrolls to 368.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(Math.max(0, cell.getLeft() - leftOffsetPx), 0);
                }
            });
        }
    }

    private void styleCell(RydeTextView cell, boolean selected) {
        cell.setBackgroundColor(selected ? getResources().getColor(R.color.pink) : Color.TRANSPARENT);
        cell.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
    }

    @Override
    public void onClick(View view) {
        // A tap takes the same path as a selection by index with notify on, so the listener hears
        // of it only when the tagged index is in range.
        SetSelectedDate((Integer) view.getTag(), true);
    }

    public interface DayViewOnClickListener {
        void onDateSelected(Date date, int position);
    }
}
