/*
 * Shows a list of seat-count choices in a spinner without dividers, putting each item's title into
 * android.R.id.text1. The closed view uses 15dp of left padding and the drop-down uses 20dp, both
 * with 10dp top and bottom, and the padding is set on every call. A title of "Full Booked",
 * ignoring case and surrounding spaces, gets the item's value appended; for example, a value of 3
 * gives "Full Booked (3 seat(s) )".
 */
package com.draveto.ridedetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draveto.common.Utils;

import java.util.ArrayList;

public class SeatCountSpinnerAdapter extends ArrayAdapter<BookSeatDataSection.SeatSelectionArrayItem>
{

    /**
     * The same list handed to super. Both view builders index into it by position.
     */
    ArrayList<BookSeatDataSection.SeatSelectionArrayItem> items;
    Context context;
    LayoutInflater inflater;
    int layoutResId;

    public SeatCountSpinnerAdapter(Context context, int layoutResourceId, ArrayList<BookSeatDataSection.SeatSelectionArrayItem> items)
    {
        super(context, layoutResourceId, items);
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = layoutResourceId;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return prepareViewWithPadding(position, convertView, parent);
    }

    @Override
    public int getCount()
    {
        // A null list gives an empty spinner rather than an exception.
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return prepareView(position, convertView, parent);

    }

    public View prepareView(int position, View convertView, ViewGroup parent)
    {
        String text = items.get(position).getTitle();

        // The comparison uses the trimmed title, but the suffix is appended to the untrimmed text.
        if (text.trim().equalsIgnoreCase("Full Booked"))
        {
            text = text + " (" + items.get(position).getValue() + " seat(s) )";
        }

        if (convertView == null)
        {
            convertView = inflater.inflate(layoutResId, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        // Padding is set on every bind, so recycled rows always get these values.
        tv.setPadding(Utils.dpToPx(tv.getContext(), 15), Utils.dpToPx(tv.getContext(), 10), 0, Utils.dpToPx(tv.getContext(), 10));

        tv.setText(text);

        return convertView;
    }

    public View prepareViewWithPadding(int position, View convertView, ViewGroup parent)
    {
        String text = items.get(position).getTitle();

        if (text.trim().equalsIgnoreCase("Full Booked"))
        {
            text = text + " (" + items.get(position).getValue() + " seat(s) )";
        }

        if (convertView == null)
        {
            convertView = inflater.inflate(layoutResId, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        // The drop-down rows have a wider left inset than the closed view, 20dp against 15dp.
        tv.setPadding(Utils.dpToPx(tv.getContext(), 20), Utils.dpToPx(tv.getContext(), 10), 0, Utils.dpToPx(tv.getContext(), 10));

        tv.setText(text);

        return convertView;
    }


}
