package com.draveto.ridedetail;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches stations whose name contains the query, ignoring case, always searching the adapter's
 * full list.
 */
class StationFilter extends Filter {

    final SelectStationListAdapter adapter;


    StationFilter(SelectStationListAdapter adapter) {
        super();
        this.adapter = adapter;
    }


    /**
     * A null or empty query hands back allStations itself, not a copy.
     */
    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults results = new FilterResults();

        // We implement here the filter logic
        if (charSequence == null || charSequence.length() == 0) {

            // No filter implemented we return all the list
            results.values = adapter.allStations;
            results.count = adapter.allStations.size();
        } else {

            // We perform filtering operation
            List<RideLeg.Station> stationsFiltered = new ArrayList<>();

            for (RideLeg.Station station : adapter.allStations) {
                // Each station name must be non-null. For example, the query "cen" keeps "Central"
                // and drops "North".
                if (station.getName().toLowerCase().contains(charSequence.toString().toLowerCase()))
                    stationsFiltered.add(station);
            }

            results.values = stationsFiltered;
            results.count = stationsFiltered.size();

        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Now we have to inform the adapter about the new list filtered
        adapter.stations = (List<RideLeg.Station>) results.values;
        // The adapter's list reference is swapped first, so the redraw reads the new results.
        adapter.notifyDataSetChanged();
    }
}
