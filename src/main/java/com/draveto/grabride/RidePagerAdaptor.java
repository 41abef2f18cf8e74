/*
 * Supplies one ride-listing page per searchable date to a view pager. The constructor fixes the
 * route, seat count and full-car choice that every page shares. getItem copies these, plus the
 * page's date and index, into the arguments of a new RideListingFragment, and getPageTitle turns
 * the same date string into a styled tab label. FragmentStatePagerAdapter may destroy and recreate
 * pages, so everything a page needs travels in its argument bundle rather than in references to
 * this adapter.
 */
package com.draveto.grabride;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The <code>PagerAdapter</code> that allows a
 * user to flip between the ride listings of the searchable dates
 */
public class RidePagerAdaptor extends FragmentStatePagerAdapter {

    /**
     * Bundle keys under which getItem stores page values; getItem also writes three keys given as
     * literals.
     */
    public static String currentPagePositionKey = "currentPagePosition";

    public static String searchAbleDateKey = "searchAbleDate";
    public static String sourceIdKey = "sourceId";
    public static String destinationIdKey = "destinationId";

    public static String sourceNameKey = "sourceName";
    public static String destinationNameKey = "destinationName";
    String sourceId, destinationId;
    String sourceName, destinationName;
    /**
     * One date string per page, expected by getPageTitle in yyyy-MM-dd form; the list's size is
     * the page count.
     */
    private ArrayList<String> searchAbleDates;
    private Context context;
    boolean fullCar;
    int seatCount;

    public RidePagerAdaptor(FragmentManager fm, Context context, ArrayList<String> searchAbleDates, String sourceId, String destinationId, String sourceName, String destinationName, boolean fullCar, int seatCount) {
        super(fm);
        this.context = context;
        this.searchAbleDates = searchAbleDates;
        this.sourceId = sourceId;
        this.destinationId = destinationId;
        this.sourceName = sourceName;
        this.destinationName = destinationName;
        this.fullCar = fullCar;
        this.seatCount = seatCount;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = new RideListingFragment();
        Bundle args = new Bundle();
        // Two indices are stored: page_position is one-based and currentPagePosition is
        // zero-based, so the third page (i = 2) gets 3 and 2.
        args.putInt("page_position", i + 1);
        args.putString(searchAbleDateKey, searchAbleDates.get(i));
        args.putString(sourceIdKey, sourceId);
        args.putString(destinationIdKey, destinationId);
        args.putString(sourceNameKey, sourceName);
        args.putString(destinationNameKey, destinationName);
        args.putInt(currentPagePositionKey, i);
        args.putInt("seat_count", seatCount);
        args.putBoolean("is_full_car", fullCar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null date list gives zero pages, so the pager never asks getItem or getPageTitle for a
        // position in it.
        return searchAbleDates != null ? searchAbleDates.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence charSequence = null;

        String searchDateStr = searchAbleDates.get(position);

        if (searchDateStr != null) {
            try {

                // The date is parsed with yyyy-MM-dd and formatted as day and short month, and the
                // weekday is looked up in US English. The label reads day number, month
                // abbreviation, comma, weekday abbreviation.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                SimpleDateFormat keySdf = new SimpleDateFormat("dd MMM", Locale.ENGLISH);

                Date d = sdf.parse(searchAbleDates.get(position));

                Calendar cal = Calendar.getInstance();
                cal.setTime(d);

                String formattedDate = keySdf.format(sdf.parse(searchAbleDates.get(position))).toString();

                String dayString = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US);

                SpannableStringBuilder builder = new SpannableStringBuilder(formattedDate);

                builder.append(", ");
                builder.append(dayString);
                // The secondary font spans the whole label; EXCLUSIVE_INCLUSIVE means text
                // appended later at the end would also take it.
                builder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(context, FontCache.secondaryFont)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                charSequence = builder;


            } catch (Exception ex) {
                // Any parse or formatting failure falls back to the raw date string; a null entry
                // gives an empty title instead.
                charSequence = searchDateStr.toString();
            }
        } else charSequence = "";

        return charSequence;

    }
}
