/*
 * Feeds a list of cancellation reasons to an ArrayAdapter-based spinner. Each reason's text is
 * written into the android.R.id.text1 view of the layout resource passed to the constructor.
 */
package com.draveto.myride;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CancellationReasonSpinnerAdapter extends ArrayAdapter<PassengerRide.CancellationReasonDetail.Reason> {
    ArrayList<PassengerRide.CancellationReasonDetail.Reason> reasons;
    Context context;
    LayoutInflater inflater;
    int resourceId;
    public CancellationReasonSpinnerAdapter(Context context, int resource, ArrayList<PassengerRide.CancellationReasonDetail.Reason> reasons) {
        super(context, resource, reasons);
        this.reasons = reasons;
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resourceId=resource;
    }

    /**
     * The closed spinner and its dropdown rows are both drawn by prepareView.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return prepareView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner shows no rows.
        return reasons != null ? reasons.size() : 0;
    }

    public View prepareView(int position, View convertView, ViewGroup parent) {

        String rowText = reasons.get(position).getReasonText();

        // A recycled view is reused as it is; only when none is passed is a new row inflated from
        // resourceId.
        if (convertView == null){
            convertView = inflater.inflate(resourceId, parent, false);
        }
        TextView tv_RowView = (TextView) convertView.findViewById(android.R.id.text1);
        tv_RowView.setText(rowText);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return prepareView(position, convertView, parent);
    }
}
