/*
 * Filter that feeds the places adapter. A non-empty query runs a blocking autocomplete lookup on
 * the filter's worker thread, while an empty query falls back to the adapter's last list. On
 * publish, the results replace the adapter's places field and the list is refreshed, or it is
 * invalidated when nothing came back.
 */
package com.draveto.common;

import android.widget.Filter;

import com.draveto.sdk.log.Dump;

import java.util.ArrayList;

class PlacesAutoCompleteAdapter$1 extends Filter {
    final PlacesAutoCompleteAdapter adapter;

    PlacesAutoCompleteAdapter$1(PlacesAutoCompleteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        if (constraint != null && constraint.length() > 0) {
            this.adapter.canPublish = false;
            // Retrieve the autocomplete results.
            ArrayList<GooglePlaceData> placesList = this.adapter.autocomplete(constraint.toString());

            // Assign the data to the FilterResults
            Dump.i("PlacesAutoCompleteAdapter--->", "Char Search");
            if (!this.adapter.canPublish) {
                filterResults.values = placesList;
                filterResults.count = placesList.size();
            }
        } else {

            // With no query and no saved list, the results stay empty with count 0, which
            // publishResults treats as invalidation.
            if (this.adapter.lastPlaces != null) {
                Dump.i("PlacesAutoCompleteAdapter--->", "Previous Search");
                this.adapter.canPublish = true;
                filterResults.values = this.adapter.lastPlaces;
                filterResults.count = this.adapter.lastPlaces.size();
            }

        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // A missing or zero count invalidates the list without swapping data, so a query that
        // returns no predictions leaves places unchanged.
        if (results != null && results.count > 0) {
            this.adapter.places = (ArrayList<GooglePlaceData>) results.values;
            this.adapter.notifyDataSetChanged();
        } else {
            this.adapter.notifyDataSetInvalidated();
        }
    }
}
