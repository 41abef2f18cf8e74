/*
 * Renders a list of RideLeg.Station objects as stop rows with name, subtitle and time. Each row is
 * inflated once and reused through a ViewHolder kept in the view tag, and fonts are applied only
 * at inflation. When the host is a RideListingActivity, getView also adds padding, shows the time,
 * restyles the icon and labels the first and last stops. In every host it then fills name,
 * subtitle and time from the station's splitted source, or else from its name and city.
 */
package com.draveto.ridedetail;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.commonui.RydeTextView;
import com.draveto.grabride.RideListingActivity;

import java.util.List;

public class StopsListAdapter extends BaseAdapter {

    private final Activity activity;
    private final LayoutInflater inflater;
    private List<RideLeg.Station> stations;
    private String listName;

    /**
     * The RydeBaseActivity is kept as an Activity for the inflater, resources, the font cache and
     * the instanceof check in getView; the list is held by reference.
     */
    public StopsListAdapter(RydeBaseActivity context,
                            List<RideLeg.Station> list, String listName) {
        activity = context;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        stations = list;
        this.listName = listName;
    }

    @Override
    public int getCount() {
        return stations != null ? stations.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Every row gives a null item and id 0, so callers look stations up in their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.stops_list_item, null);
            holder.itemIcon = (RydeTextView) convertView
                    .findViewById(R.id.itemIcon);
            holder.stopTitle = (RydeTextView) convertView
                    .findViewById(R.id.stopTitle);
            holder.stopSubTitle = (RydeTextView) convertView
                    .findViewById(R.id.stopSubTitle);
            holder.stopName = (RydeTextView) convertView
                    .findViewById(R.id.stopName);
            holder.stopTime = (RydeTextView) convertView
                    .findViewById(R.id.stopTime);

            // Typefaces are set only when the row is inflated; reused rows keep them.
            holder.itemIcon.setCustomTypeFace(FontCache.getTypeface(activity,
                    FontCache.ICON_FONT));
            holder.stopSubTitle.setCustomTypeFace(FontCache.getTypeface(activity,
                    FontCache.SUBTITLE_FONT));
            holder.stopTitle.setCustomTypeFace(FontCache.getTypeface(activity,
                    FontCache.TITLE_FONT));

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The time text is reset on every bind, so a reused row never shows another stop's time;
        // this text stays when the station has no start time.
        holder.stopTime.setText("time time");

        // The padding of 10 is in pixels, as setPadding takes pixels.
        if (activity instanceof RideListingActivity) {
            convertView.setPadding(0, 10, 0, 0);
            holder.stopTime.setVisibility(View.VISIBLE);
            holder.itemIcon.setTextSize(14f);
            holder.itemIcon.setTextColor(activity.getResources().getColor(
                    R.color.grab_light_grey));

            if (stations.get(position).getStartTime() != null) {
                holder.stopTime.setText(stations.get(position).getStartTime().getTime());
            }


            // With three stations, position 0 reads STARTS FROM, 2 reads DESTINATION and 1 hides
            // the label; with one station, position 0 matches first and reads STARTS FROM.
            if (position == 0) {
                holder.stopTitle.setVisibility(View.VISIBLE);
                holder.stopTitle.setText("STARTS FROM");
            } else if (position == stations.size() - 1) {
                holder.stopTitle.setVisibility(View.VISIBLE);
                holder.stopTitle.setText("DESTINATION");
            } else {
                holder.stopTitle.setVisibility(View.GONE);
            }
        }

        // Runs for every host after the listing block, so when a start time exists its
        // getDateTime() text replaces the getTime() text set above.
        RideLeg.Station station = stations.get(position);
        // Without a splitted source, the row falls back to the station's own name and city.
        if (station.getSplittedSource() != null) {
            holder.stopName.setText(station.getSplittedSource().getTitle());
            holder.stopSubTitle.setText(station.getSplittedSource().getSubTitle());
            if (station.getStartTime() != null) {
                holder.stopTime.setText(station.getStartTime().getDateTime());
            }


        } else {

            holder.stopName.setText(station.getName());
            holder.stopSubTitle.setText(station.getCity());
            if (station.getStartTime() != null) {
                holder.stopTime.setText(station.getStartTime().getDateTime());
            }


        }

        return convertView;
    }

    /**
     * Caches the five text views looked up at inflation.
     */
    private class ViewHolder {
        RydeTextView itemIcon;
        RydeTextView stopTitle, stopSubTitle, stopName;
        RydeTextView stopTime;
    }

}
