/*
 * Works like SeatCountSpinnerAdapter, but its layout must also hold a view with id R.id.divider.
 * The closed spinner always hides the divider. The drop-down list shows it between rows and hides
 * it under the last one. Padding follows the same rules as that adapter.
 */
package com.draveto.grabride;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draveto.R;
import com.draveto.common.Utils;

import java.util.ArrayList;

/**
 *
 * The {@link SeatCountSpinnerWholeAdapter} adapts the list of seat counts
 * populated to the respective list items
 *
 */
public class SeatCountSpinnerWholeAdapter extends ArrayAdapter<String> {
    Context context;
    ArrayList<String> seatCounts;

    LayoutInflater inflater;
    int layoutResId;

    public SeatCountSpinnerWholeAdapter(Context context, int textViewResourceId, ArrayList<String> sortBy) {
        super(context, textViewResourceId, sortBy);
        // The same list is given to ArrayAdapter and read directly by getCount and both view
        // builders.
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
        return seatCounts != null ? seatCounts.size() : 0;
    }

    public View prepareView(int position, View convertView, ViewGroup parent) {
        String totalSeats = seatCounts.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        // The layout must contain R.id.divider, or the visibility call below fails on null.
        View divider = (View) convertView.findViewById(R.id.divider);


        textView.setPadding(Utils.dpToPx(textView.getContext(), 4), 0, 0, Utils.dpToPx(textView.getContext(), 5));
        textView.setText(totalSeats);

        // Hidden on every call, since the closed spinner shows a single row.
        divider.setVisibility(View.GONE);
        return convertView;
    }

    public View prepareViewWithPadding(int position, View convertView, ViewGroup parent) {
        String day = seatCounts.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            // Drop-down padding is set only at inflation; recycled rows keep it.
            textView.setPadding(Utils.dpToPx(textView.getContext(), 20), Utils.dpToPx(textView.getContext(), 15), 0, Utils.dpToPx(textView.getContext(), 15));

        }

        // Visibility is set in both branches because a recycled row may arrive with the divider
        // hidden. With four items, rows 0 to 2 show it and row 3 does not.
        View divider = (View) convertView.findViewById(R.id.divider);

        // No divider below the last item
        if(position == seatCounts.size() - 1)
            divider.setVisibility(View.GONE);
        else
            divider.setVisibility(View.VISIBLE);

        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(day);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return prepareView(position, convertView, parent);
    }
}
