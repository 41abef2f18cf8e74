/*
 * Supplies ListView rows from a list of OwnerRide objects, each row showing the ride leg's split
 * source and destination and its start date-time. getView reuses recycled row views through a
 * ViewHolder kept in the view's tag. It re-sets visibility for every row because a recycled view
 * may carry a previous ride's state. getCount and getItem treat a null list as empty.
 */
package com.draveto.offerride;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.RydeTextView;
import com.draveto.myride.OwnerRide;
import com.draveto.sdk.log.Dump;

import java.util.List;

public class ExistingRydeAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<OwnerRide> rides;


    public ExistingRydeAdapter(Activity activity, List<OwnerRide> rides) {
        this.activity = activity;
        this.rides = rides;
    }

    @Override
    public int getCount() {
        return rides != null ? rides.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return rides != null ? rides.get(position) : null;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Dump.i("RideAsDriverListAdapter", "GetView Call--->");


        // New rows inflate the layout and cache their child views in the tag. Recycled rows read
        // the views back, which avoids repeating the findViewById lookups.
        if (convertView == null) { // if it's not recycled,
            holder = new ViewHolder();
            // init the item view
            convertView = activity.getLayoutInflater().inflate(R.layout.existing_ryde_list_item, null);
            holder.journeyLayout = (JourneyPlaceHolder) convertView.findViewById(R.id.journeyLayout);
            holder.rideDate = (RydeTextView) convertView.findViewById(R.id.rideDate);
            convertView.setTag(holder);

        } else { // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }


        OwnerRide ownerRide = rides.get(position);


        //Set journey
        if (ownerRide.getRideLeg() != null) {
            holder.journeyLayout.setVisibility(View.VISIBLE);
            holder.journeyLayout.init(ownerRide.getRideLeg().getSplittedSource(), ownerRide.getRideLeg().getSplittedDestination());
        } else {
            holder.journeyLayout.setVisibility(View.GONE);
        }


        // The date shows only when both the ride leg and its start time exist; otherwise the view
        // is hidden.
        if (ownerRide.getRideLeg() != null && ownerRide.getRideLeg().getStartTime() != null) {
            holder.rideDate.setVisibility(View.VISIBLE);
            holder.rideDate.setText(ownerRide.getRideLeg().getStartTime().getDateTime());
        } else {
            holder.rideDate.setVisibility(View.GONE);
        }


        final RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.mainLayout);


        return convertView;
    }


    private class ViewHolder {
        JourneyPlaceHolder journeyLayout;
        RydeTextView  rideDate;

    }
}
