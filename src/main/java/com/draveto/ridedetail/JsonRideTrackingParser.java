/*
 * Sends ride tracking requests by POST and parses the response object of each reply into a
 * RideStatusSection. startRide and endRide do the same steps: both store the listener and the
 * QUERY_TYPE, and the stored type, not the method called, picks the callback in dataReceived. Both
 * fields are shared across requests on one instance, so a reply is handled with the type and
 * listener of the most recent call. DIRECTION_API and RIDE_DETAIL have no branch, so their replies
 * reach no callback.
 */
package com.draveto.ridedetail;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.Constants;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.grabride.JsonRideListingDataParser;
import com.draveto.sdk.log.Dump;

import org.json.JSONObject;

/**
 * This class is used to track ride
 */
public class JsonRideTrackingParser extends BaseDataParser implements BaseDataListener {

    private final String tag = "JsonRideTrackingParser";
    private RideTrackingDataListener listener;
    /**
     * Selects which listener method receives the next reply, as dispatched in dataReceived.
     */
    private QUERY_TYPE queryType;
    private final String responseKey = "response";
    private final String latitudeKey = "latitude";
    private final String longitudeKey = "longitude";
    private final String rideStateKey = "ride_state";
    private final String startTimeKey = "start_time";
    private final String nextPickupMessageKey = "next_pickup_message";
    private final String nextPickupDistanceKey = "next_pickup_distance";
    private final String statusKey = "status";
    private final String isRideCancelableKey = "is_ride_cancelable";

    public enum QUERY_TYPE {
        DIRECTION_API, RIDE_DETAIL, END_RIDE, START_RIDE, UPDATE_POSITION, GET_POSITION
    }


    public void startRide(RydeBaseActivity activity, Context context, RideTrackingDataListener dataListener, String url, String requestJson, QUERY_TYPE queryType) {
        this.queryType = queryType;
        listener = dataListener;
        Dump.i(tag, "URL "+ url);
        Dump.i(tag, "JsonObject "+ requestJson);
        // The POST is sent either way; the handle is kept only when there is an activity to hold
        // it.
        if (activity != null) {
            activity.setNetworkRequestHandle(post(activity, context, url, requestJson, this));
        }else{
            post(activity, context, url, requestJson, this);
        }
    }

    /**
     * Same steps as startRide. For example, passing UPDATE_POSITION here sends the reply to
     * dateReceivedDriverPositionUpdate, not to rideEndDataReceived.
     */
    public void endRide(RydeBaseActivity activity, Context context, RideTrackingDataListener dataListener, String url, String requestJson, QUERY_TYPE queryType) {
        this.queryType = queryType;
        listener = dataListener;
        Dump.i(tag, "URL "+ url);
        Dump.i(tag, "JsonObject "+ requestJson);
        if (activity != null) {
            activity.setNetworkRequestHandle(post(activity, context, url, requestJson, this));
        } else {
            post(activity, context, url, requestJson, this);
        }
    }

    @Override
    public void dataReceived(ErrorData errorData, JSONObject json) {
        // Every handled type parses the reply the same way and differs only in the callback. A
        // null json makes isNull throw, which the catch absorbs, so the callback still runs with a
        // null section. A response that is absent or not an object also gives null.
        if (queryType == QUERY_TYPE.START_RIDE) {
            RideStatusSection rideStatusSection = null;
            try {
                if (!json.isNull(responseKey) && (json.get(responseKey) instanceof JSONObject)) {
                    JSONObject responseObject = json.getJSONObject(responseKey);
                    rideStatusSection = parseRideStatusSection(responseObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.rideStartedDataReceived(errorData, rideStatusSection);
        } else if (queryType == QUERY_TYPE.END_RIDE) {
            RideStatusSection rideStatusSection = null;
            try {
                if (!json.isNull(responseKey) && (json.get(responseKey) instanceof JSONObject)) {
                    JSONObject responseObject = json.getJSONObject(responseKey);
                    rideStatusSection = parseRideStatusSection(responseObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.rideEndDataReceived(errorData, rideStatusSection);
        }else if (queryType == QUERY_TYPE.GET_POSITION) {
            RideStatusSection rideStatusSection = null;
            try {
                if (!json.isNull(responseKey) && (json.get(responseKey) instanceof JSONObject)) {
                    JSONObject responseObject = json.getJSONObject(responseKey);
                    rideStatusSection = parseRideStatusSection(responseObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.positionReceived(errorData, rideStatusSection);
        }else if (queryType == QUERY_TYPE.UPDATE_POSITION) {
            RideStatusSection rideStatusSection = null;
            try {
                if (!json.isNull(responseKey) && (json.get(responseKey) instanceof JSONObject)) {
                    JSONObject responseObject = json.getJSONObject(responseKey);
                    rideStatusSection = parseRideStatusSection(responseObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.dateReceivedDriverPositionUpdate(errorData, rideStatusSection);
        }
    }

    private RideStatusSection parseRideStatusSection(JSONObject json) {
        RideStatusSection rideStatusSection = new RideStatusSection();

        // Fields are read in order inside a single try. The first failure, such as a ride_state
        // name with no matching Constants.RideState constant making valueOf throw, skips every
        // later field and returns the partly filled section.
        try {
            if (!json.isNull(rideStateKey)) {
                rideStatusSection.setRideStatus(Constants.RideState.valueOf(json.getString(rideStateKey)));
            }
            if (!json.isNull(latitudeKey)) {
                // getString also accepts a JSON number, so both "12.5" and 12.5 become 12.5. Text
                // that is not a number throws NumberFormatException.
                rideStatusSection.setLatitude(Double.parseDouble(json.getString(latitudeKey)));
            }
            if (!json.isNull(longitudeKey)) {
                rideStatusSection.setLongitude(Double.parseDouble(json.getString(longitudeKey)));
            }
            // The LatLng is built even when latitude or longitude was absent, from whatever the
            // getters return at that point.
            rideStatusSection.setLatLng(new LatLng(rideStatusSection.getLatitude(),rideStatusSection.getLongitude()));
            // start_time is parsed by JsonRideListingDataParser, and only when it is an object.
            if (!json.isNull(startTimeKey) && (json.get(startTimeKey) instanceof JSONObject)) {
                JSONObject startTimeObject = json.getJSONObject(startTimeKey);
                rideStatusSection.setStartTime(new JsonRideListingDataParser().getParseRideDateTime(startTimeObject));
            }
            if (!json.isNull(nextPickupMessageKey)) {
                rideStatusSection.setNextPickupMessage(json.getString(nextPickupMessageKey));
            }
            if (!json.isNull(nextPickupDistanceKey)) {
                rideStatusSection.setNextPickupDistance(json.getString(nextPickupDistanceKey));
            }
            if (!json.isNull(statusKey)) {
                rideStatusSection.setStatus(json.getString(statusKey));
            }
            if (!json.isNull(isRideCancelableKey)) {
                // getBoolean accepts true or false, or the strings "true" and "false". Anything
                // else throws, and the catch absorbs it.
                rideStatusSection.setRideCancelable(json.getBoolean(isRideCancelableKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rideStatusSection;
    }

}
