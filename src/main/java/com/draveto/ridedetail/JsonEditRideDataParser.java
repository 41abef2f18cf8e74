/*
 * Asks the server whether a ride leg can be edited and returns the parsed RideLeg, or null, to an
 * IEditRideDataListener.
 */
package com.draveto.ridedetail;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.grabride.JsonRideListingDataParser;

import org.json.JSONObject;

/**
 * This class is used to check the specific ride leg is editable or not.
 */
public class JsonEditRideDataParser extends BaseDataParser implements BaseDataListener {
    private final String tag = "JsonEditRideDataParser";
    private final String responseKey = "response";
    private final String rideLegKey = "ride_leg";
    private IEditRideDataListener listener;

    public void checkRideEditable(RydeBaseActivity activity, String url, IEditRideDataListener dataListener) {
        listener = dataListener;
        // Nothing is requested when activity is null, so no callback follows in that case.
        if (activity != null) {
            activity.setNetworkRequestHandle(get(activity, url, this));
        }
    }

    @Override
    public void dataReceived(ErrorData errorData, JSONObject json) {
        RideLeg rideLeg = null;
        try {
            // The ride leg is read only from response.ride_leg when both levels are JSON objects.
            // A missing or mistyped level, a null json or a parse failure leaves rideLeg null, and
            // the listener is still called with the error data.
            if (json != null && (!json.isNull(responseKey)) && (json.get(responseKey) instanceof JSONObject)) {
                JSONObject responseObject = json.getJSONObject(responseKey);
                if ((!responseObject.isNull(rideLegKey) && (responseObject.get(rideLegKey) instanceof JSONObject))) {
                    JSONObject rideLegObject = responseObject.getJSONObject(rideLegKey);
                    rideLeg = new JsonRideListingDataParser().getRideLeg(rideLegObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback runs only if checkRideEditable has set a listener.
        if (listener != null) {
            listener.dataReceivedEditRide(errorData, rideLeg);
        }
    }

    public interface IEditRideDataListener {
        void dataReceivedEditRide(ErrorData errorData, RideLeg rideLeg);
    }
}
