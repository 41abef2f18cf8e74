/*
 * Shows a list of seat-count choices in a spinner, putting each item's title into
 * android.R.id.text1 of the given layout. The closed spinner goes through prepareView, which
 * always hides the divider. The open drop-down goes through prepareViewWithPadding, which pads the
 * text and shows the divider under every row except the last. The layout must contain both a
 * divider view and a text1 TextView.
 */
package com.draveto.ridedetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draveto.R;
import com.draveto.common.Utils;

import java.util.ArrayList;

public class SeatCountBottomSpinnerAdapter extends ArrayAdapter<BookSeatDataSection.SeatSelectionArrayItem>
{

    /**
     * The same list handed to super. getCount and both view builders index into it directly.
     */
    ArrayList<BookSeatDataSection.SeatSelectionArrayItem> items;
    Context context;
    LayoutInflater inflater;
    int layoutResId;

    public SeatCountBottomSpinnerAdapter(Context context, int layoutResourceId, ArrayList<BookSeatDataSection.SeatSelectionArrayItem> items)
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

        // Recycles the row the spinner passes back and inflates a new one only when there is none.
        if (convertView == null)
        {
            convertView = inflater.inflate(layoutResId, parent, false);
        }

        View divider = convertView.findViewById(R.id.divider);
        // The closed spinner shows only one row, so its divider is always hidden.
        divider.setVisibility(View.GONE);

        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        tv.setText(text);

        return convertView;
    }

    public View prepareViewWithPadding(int position, View convertView, ViewGroup parent)
    {
        String text = items.get(position).getTitle();


        if (convertView == null)
        {
            convertView = inflater.inflate(layoutResId, parent, false);

            //prepare Text

            TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
            // Padding of 20dp on the left, top and bottom, and 0 on the right, is set only when
            // the row is first inflated. Recycled rows keep it.
            text1.setPadding(Utils.dpToPx(text1.getContext(), 20), Utils.dpToPx(text1.getContext(), 20), 0, Utils.dpToPx(text1.getContext(), 20));


        }

        View divider = convertView.findViewById(R.id.divider);
        // Sets both states because a recycled row may have been the last row before. For example,
        // with 3 items only position 2 hides its divider.
        if (position == items.size() - 1)
            divider.setVisibility(View.GONE);
        else
            divider.setVisibility(View.VISIBLE);


        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        tv.setText(text);


        return convertView;
    }


}
