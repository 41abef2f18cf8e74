// Stand-in for Caldroid's CaldroidFragment (com.roomorama:caldroid; the served 3.0.1 lacks
// setEnableMultipleSelector, getSelectedDates, setMaxSelectedDatesNo and setSelectedDates(ArrayList),
// which the app calls): a month calendar dialog with previous/next month buttons, dates outside the
// min/max range disabled, and the selected dates highlighted. A tap on a date goes to the
// CaldroidListener, which changes the selection through getSelectedDates() and refreshView(). The
// selected-dates list takes no date twice and no more than setMaxSelectedDatesNo dates: add returns
// false then. Its views are built in code, so it needs no resources.
package com.roomorama.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Unlike Caldroid's fragment, which pages months in a swipeable pager and fills six weeks with
 * greyed days of the neighbouring months, this one changes month only through its two header
 * buttons and redraws one grid of the month's own days.
 */
public class CaldroidFragment extends DialogFragment {
    private static final int TEXT_COLOR = Color.rgb(33, 33, 33);
    private static final int DISABLED_TEXT_COLOR = Color.rgb(189, 189, 189);
    private static final int SELECTED_COLOR = Color.rgb(30, 136, 229);

    private String dialogTitle;
    private int month;
    private int year;
    private Date minDate;
    private Date maxDate;
    private boolean enableMultipleSelector;
    private int maxSelectedDatesNo;
    private final ArrayList<Date> selectedDates = new SelectedDates();
    private CaldroidListener caldroidListener;

    private TextView monthTitle;
    private LinearLayout weeks;

    /** month is 1-based. */
    public static CaldroidFragment newInstance(String dialogTitle, int month, int year) {
        CaldroidFragment fragment = new CaldroidFragment();
        Bundle args = new Bundle();
        args.putString("dialogTitle", dialogTitle);
        args.putInt("month", month);
        args.putInt("year", year);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate == null ? null : dayStart(minDate);
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate == null ? null : dayStart(maxDate);
    }

    public void setEnableMultipleSelector(boolean enableMultipleSelector) {
        this.enableMultipleSelector = enableMultipleSelector;
    }

    /** At most this many dates can be selected; 0 or less: no limit. */
    public void setMaxSelectedDatesNo(int maxSelectedDatesNo) {
        this.maxSelectedDatesNo = maxSelectedDatesNo;
    }

    /** Selects each day from fromDate to toDate, both included. */
    public void setSelectedDates(Date fromDate, Date toDate) {
        selectedDates.clear();
        Calendar day = Calendar.getInstance();
        day.setTime(dayStart(fromDate));
        Date last = dayStart(toDate);
        while (!day.getTime().after(last)) {
            selectedDates.add(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public void setSelectedDates(ArrayList<Date> dates) {
        ArrayList<Date> copy = new ArrayList<Date>(dates);
        selectedDates.clear();
        for (Date date : copy) {
            selectedDates.add(dayStart(date));
        }
    }

    /** The live list of selected dates (each the start of its day). */
    public ArrayList<Date> getSelectedDates() {
        return selectedDates;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar today = Calendar.getInstance();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        dialogTitle = args.getString("dialogTitle");
        month = args.getInt("month", today.get(Calendar.MONTH) + 1);
        year = args.getInt("year", today.get(Calendar.YEAR));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            if (TextUtils.isEmpty(dialogTitle)) {
                getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            } else {
                getDialog().setTitle(dialogTitle);
            }
        }
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(dp(8), dp(8), dp(8), dp(8));

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(monthButton(context, "<", -1));
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        monthTitle.setTextColor(TEXT_COLOR);
        monthTitle.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(monthTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(monthButton(context, ">", 1));
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout weekdays = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            weekdays.addView(cell(context, names[day].toUpperCase(), DISABLED_TEXT_COLOR));
        }
        root.addView(weekdays);

        weeks = new LinearLayout(context);
        weeks.setOrientation(LinearLayout.VERTICAL);
        root.addView(weeks);
        refreshView();
        if (caldroidListener != null) {
            caldroidListener.onCaldroidViewCreated();
        }
        return root;
    }

    /** Draws the month shown again, with the current selection and limits. */
    public void refreshView() {
        if (weeks == null) {
            return;
        }
        Context context = weeks.getContext();
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy").format(day.getTime()));
        weeks.removeAllViews();
        int leading = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout week = null;
        // Only the leading gap and the month's days are laid out, with no trailing cells, so the
        // last week row can hold fewer than seven cells and a month takes four to six rows, where
        // Caldroid keeps six full rows by default; February 2015, which starts on a Sunday, gives
        // leading 0 and 28 cells, so four rows.
        for (int i = 0; i < leading + days; i++) {
            if (i % 7 == 0) {
                week = new LinearLayout(context);
                weeks.addView(week);
            }
            if (i < leading) {
                week.addView(cell(context, "", TEXT_COLOR));
                continue;
            }
            final Date date = day.getTime();
            boolean enabled = (minDate == null || !date.before(minDate)) && (maxDate == null || !date.after(maxDate));
            TextView cell = cell(context, String.valueOf(day.get(Calendar.DAY_OF_MONTH)), enabled ? TEXT_COLOR : DISABLED_TEXT_COLOR);
            if (selectedDates.contains(date)) {
                cell.setBackgroundColor(SELECTED_COLOR);
                cell.setTextColor(Color.WHITE);
            }
            if (enabled) {
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (caldroidListener != null) {
                            caldroidListener.onSelectDate(date, view);
                            if (enableMultipleSelector) {
                                caldroidListener.onMultipleDateSelection(selectedDates);
                            }
                        }
                    }
                });
                cell.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (caldroidListener != null) {
                            caldroidListener.onLongClickDate(date, view);
                        }
                        return true;
                    }
                });
            }
            week.addView(cell);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private Button monthButton(Context context, String text, final int step) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar shown = Calendar.getInstance();
                shown.clear();
                shown.set(year, month - 1 + step, 1);
                month = shown.get(Calendar.MONTH) + 1;
                year = shown.get(Calendar.YEAR);
                refreshView();
                if (caldroidListener != null) {
                    caldroidListener.onChangeMonth(month, year);
                }
            }
        });
        return button;
    }

    private TextView cell(Context context, String text, int textColor) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setTextColor(textColor);
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new LinearLayout.LayoutParams(dp(40), dp(40)));
        return cell;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static Date dayStart(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    /** Holds each date once and at most maxSelectedDatesNo dates. */
    private class SelectedDates extends ArrayList<Date> {
        @Override
        public boolean add(Date date) {
            if (contains(date) || (maxSelectedDatesNo > 0 && size() >= maxSelectedDatesNo)) {
                return false;
            }
            return super.add(date);
        }
    }
}
