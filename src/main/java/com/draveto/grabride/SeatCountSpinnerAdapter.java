/*
 * Feeds a list of seat-count strings to a spinner through one layout, which must contain
 * android.R.id.text1. getView uses prepareView for the closed spinner and getDropDownView uses
 * prepareViewWithPadding for the open list. The two differ only in padding.
 */
package com.draveto.grabride;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draveto.common.Utils;

import java.util.ArrayList;

/**
 *
 * The {@link SeatCountSpinnerAdapter} adapts the list of seat counts
 * populated to the respective list items
 *
 */
public class SeatCountSpinnerAdapter extends ArrayAdapter<String> {
    Context context;
    ArrayList<String> seatCounts;

    LayoutInflater inflater;
    int layoutResId;

    /**
     * The list passed as sortBy goes to ArrayAdapter and is also kept as seatCounts, which
     * getCount and both view builders read.
     */
    public SeatCountSpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> sortBy) {
        super(context, textViewResourceId, sortBy);
        seatCounts = sortBy;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutResId = textViewResourceId;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return prepareViewWithPadding(position, convertView, parent);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return seatCounts != null ? seatCounts.size() : 0;
    }

    public View prepareView(int position, View convertView, ViewGroup parent) {
        String totalSeats = seatCounts.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);


        // Padding is set on every call, left 4 and bottom 5 through Utils.dpToPx, so a reused view
        // always ends up the same.
        textView.setPadding(Utils.dpToPx(textView.getContext(), 4), 0, 0, Utils.dpToPx(textView.getContext(), 5));
        textView.setText(totalSeats);
        return convertView;
    }

    public View prepareViewWithPadding(int position, View convertView, ViewGroup parent) {
        String day = seatCounts.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            // Drop-down padding (20 left, 15 top and bottom) is applied only when a row is
            // inflated; a recycled row keeps the padding it got then.
            textView.setPadding(Utils.dpToPx(textView.getContext(), 20), Utils.dpToPx(textView.getContext(), 15), 0, Utils.dpToPx(textView.getContext(), 15));

        }

        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(day);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return prepareView(position, convertView, parent);
    }
}
