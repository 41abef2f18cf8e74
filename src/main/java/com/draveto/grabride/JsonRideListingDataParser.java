/*
 * Sends a ride search request and converts the JSON reply into SearchRideData. getRideListingData
 * stores the listener and passes this parser as the callback of post, so the reply comes back
 * through dataReceived, which parses the response object field by field and then calls the stored
 * listener. Users, ride legs, filters and places are mapped by one shared Gson, and the public
 * ride-leg helpers map single objects the same way for other callers.
 */
package com.draveto.grabride;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.grabride.filter.FilterSection;
import com.draveto.launch.UserData;
import com.draveto.ridedetail.RideLeg;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a ride search and turns the reply into a SearchRideData for one listener. Also parses the
 * ride leg objects other parsers meet (ride_leg, stations, start_time, source_variant).
 */
public class JsonRideListingDataParser extends BaseDataParser implements BaseDataListener {
    private final String tag = "JsonRideListingDataParser";
    private final String responseKey = "response";
    private final String ridesKey = "rides";
    private final String userKey = "user";
    private final String rideLegKey = "ride_leg";
    private final String filtersKey = "filters";
    private final String sourcePlaceKey = "source_place";
    private final String destinationPlaceKey = "destination_place";

    private final Gson gson = new Gson();
    /**
     * Only one listener is held; each request replaces it, so a reply goes to the most recently
     * stored listener.
     */
    private SearchRideDataListener listener;

    public interface SearchRideDataListener {
        void dataReceived(ErrorData errorData, SearchRideData searchRideData);
    }

    /**
     * Posts the search body to url (the search query, or the next_page URL of an earlier reply).
     */
    public void getRideListingData(RydeBaseActivity activity, Context context, SearchRideDataListener listener, String url, String body) {
        this.listener = listener;
        // Without an activity nothing is posted and the stored listener is left waiting.
        if (activity != null) {
            activity.setNetworkRequestHandle(post(activity, context, url, body, this));
        }
    }

    /**
     * The listener is always called; the data is null when the reply has no "response" object.
     */
    @Override
    public void dataReceived(ErrorData errorData, JSONObject json) {
        SearchRideData searchRideData = null;
        try {
            // A missing, null or non-object response gives null data; the type check keeps
            // getJSONObject from throwing on a string or array.
            if (json != null && !json.isNull(responseKey) && json.get(responseKey) instanceof JSONObject) {
                searchRideData = parseSearchRideData(json.getJSONObject(responseKey));
            }
        } catch (Exception e) {
            // Any parse error leaves searchRideData null, so the listener still gets the error
            // data, but no partial result.
            e.printStackTrace();
        }
        listener.dataReceived(errorData, searchRideData);
    }

    private SearchRideData parseSearchRideData(JSONObject response) throws JSONException {
        SearchRideData data = new SearchRideData();
        // Each optional field is read only when present and not null, so absent keys keep the
        // SearchRideData defaults.
        if (!response.isNull("search_id"))
            data.setSearchId(response.getString("search_id"));
        if (!response.isNull("alert_text"))
            data.setAlertText(response.getString("alert_text"));
        if (!response.isNull("is_alert_enabled"))
            data.setIsAlertEnabled(response.getBoolean("is_alert_enabled"));
        if (!response.isNull("alert_id"))
            data.setAlertId(response.getString("alert_id"));
        if (!response.isNull("total_results"))
            data.setTotalResults(response.getInt("total_results"));
        if (!response.isNull("filter_applied_count"))
            data.setFilterAppliedCount(response.getInt("filter_applied_count"));
        if (!response.isNull("next_page"))
            data.setNextPage(response.getString("next_page"));

        List<RideData> rides = new ArrayList<>();
        // A missing or non-array rides value gives an empty list, so setRidesList never receives
        // null.
        if (!response.isNull(ridesKey) && response.get(ridesKey) instanceof JSONArray) {
            JSONArray jRides = response.getJSONArray(ridesKey);
            for (int i = 0; i < jRides.length(); i++) {
                // getJSONObject throws on an element that is not an object, which ends the whole
                // parse and yields null data through the catch in dataReceived.
                JSONObject jRide = jRides.getJSONObject(i);
                RideData rideData = new RideData();
                // A ride without user or ride_leg is still added, with that part left unset.
                if (!jRide.isNull(userKey))
                    rideData.setRideUser(gson.fromJson(jRide.getJSONObject(userKey).toString(), UserData.class));
                if (!jRide.isNull(rideLegKey))
                    rideData.setRideLeg(getRideLeg(jRide.getJSONObject(rideLegKey)));
                rides.add(rideData);
            }
        }
        data.setRidesList(rides);

        // Filters are set only when present as an array; otherwise the filter list is not set at
        // all.
        if (!response.isNull(filtersKey) && response.get(filtersKey) instanceof JSONArray) {
            ArrayList<FilterSection> filters = gson.fromJson(response.getJSONArray(filtersKey).toString(),
                    new TypeToken<ArrayList<FilterSection>>() {
                    }.getType());
            data.setFilterSectionList(filters);
        }
        // source_place and destination_place must be objects when present; any other type throws
        // and the whole result becomes null.
        if (!response.isNull(sourcePlaceKey))
            data.setSearchSourcePlace(gson.fromJson(response.getJSONObject(sourcePlaceKey).toString(), RideLeg.SourcePlace.class));
        if (!response.isNull(destinationPlaceKey))
            data.setDestinationPlace(gson.fromJson(response.getJSONObject(destinationPlaceKey).toString(), RideLeg.DestinationPlace.class));
        Dump.i(tag, "search data " + data);
        return data;
    }

    /**
     * Maps a ride leg through its JSON text, so the field names in RideLeg's Gson mapping decide
     * what is filled.
     */
    public RideLeg getRideLeg(JSONObject rideLegObject) {
        return gson.fromJson(rideLegObject.toString(), RideLeg.class);
    }

    public RideLeg.RideTime getParseRideDateTime(JSONObject timeObject) {
        return gson.fromJson(timeObject.toString(), RideLeg.RideTime.class);
    }

    public RideLeg.Station getStation(JSONObject stationObject) {
        return gson.fromJson(stationObject.toString(), RideLeg.Station.class);
    }

    public RideLeg.SourceDestinationLocation getParseSourceDestinationObject(JSONObject locationObject) {
        return gson.fromJson(locationObject.toString(), RideLeg.SourceDestinationLocation.class);
    }
}
