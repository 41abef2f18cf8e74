/*
 * Adapter for a station picker that shows each RideLeg.Station as a two-line row with an optional
 * time. It keeps two lists: allStations, a private copy of the stations passed in, and stations,
 * the list currently on screen. StationFilter, from getFilter, matches names against allStations,
 * then swaps in its result as stations and calls notifyDataSetChanged, so getCount, getItem and
 * getView read only the filtered list.
 */
package com.draveto.ridedetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.draveto.R;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;

import java.util.ArrayList;
import java.util.List;

public class SelectStationListAdapter extends BaseAdapter implements Filterable {
    /**
     * allStations is the unfiltered source that StationFilter searches; stations is what the rows
     * show and gets replaced by the filter, which is why both are package-private.
     */
    List<RideLeg.Station> allStations, stations;
    private final Context context;
    private final LayoutInflater inflater;

    public SelectStationListAdapter(Context context, List<RideLeg.Station> sc) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // sc must not be null, since the ArrayList copy constructor throws on null; stations
        // starts as the caller's own list.
        this.allStations = new ArrayList<>(sc);
        this.stations = sc;
    }

    @Override
    public int getCount() {
        return (stations != null ? stations.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or the position is past the last index, e.g. position
        // 3 with three stations.
        return ((stations != null) && (stations.size() - 1 >= position) ? stations.get(position)
                : null);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Views are inflated and looked up once per row view; later binds reuse the ViewHolder
        // stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.spinner_two_line_item,
                    null);
            holder.title = (RydeTextView) convertView
                    .findViewById(R.id.title);
            holder.subTitle = (RydeTextView) convertView
                    .findViewById(R.id.subTitle);
            holder.time = (RydeTextView) convertView
                    .findViewById(R.id.time);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Both branches set visibility, so a recycled row never keeps the previous station's title
        // state.
        if (stations.get(position).getSplittedSource() != null) {
            holder.title.setText(stations.get(position).getSplittedSource()
                    .getTitle());
            holder.subTitle.setText(stations.get(position).getSplittedSource()
                    .getSubTitle());
            holder.title.setVisibility(View.VISIBLE);
            holder.subTitle.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
            holder.subTitle.setVisibility(View.GONE);
        }


        holder.time.setVisibility(View.VISIBLE);
        // INVISIBLE, not GONE, keeps the time's space in the row when there is no start time.
        if (stations.get(position).getStartTime() != null && !Utils.isNullOrWhiteSpace(stations.get(position).getStartTime().getTime())) {
            holder.time.setText(String.valueOf(stations.get(position).getStartTime().getTime()));
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }


    @Override
    public Filter getFilter() {
        // Each call builds a new filter bound to this adapter's lists.
        return new StationFilter(this);
    }

    private class ViewHolder {
        RydeTextView title, subTitle;
        RydeTextView time;
    }

}
