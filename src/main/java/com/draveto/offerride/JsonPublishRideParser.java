/*
 * Posts a ride-publishing request and turns the reply into a PublishRideSection for a
 * PublishRideDataListener. getPublishRideData stores the listener and sends the body, and
 * dataReceived later parses the reply with parsePublishRideData and then calls the listener. The
 * ride legs, the parent leg and the ride itself are each built by a new JsonRideListingDataParser.
 * The Android share messages are mapped with Gson.
 */
package com.draveto.offerride;

import android.content.Context;

import com.google.gson.Gson;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.grabride.JsonRideListingDataParser;
import com.draveto.ridedetail.RideLeg;
import com.draveto.ridedetail.ShareMessages;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPublishRideParser extends BaseDataParser implements BaseDataListener {

	private final String	tag				= "JsonPublishRideParser";
	
	private final String	responseKey		= "response";
	private final String	idKey			= "id";

	private final String	rideKey			= "ride";
	private final String	rideLegsKey		= "ride_legs";
	
	private final String	parentRideLegKey	= "parent_ride_leg";
	
	

	/**
	 * Holds the last parsed section. A parse that throws leaves the previous value, null at first,
	 * to be passed to the listener.
	 */
	private PublishRideSection	publishRideSection	= null;

	private PublishRideDataListener listener;

	/**
	 * Logs the payload before sending. With a null activity no request is made.
	 */
	public void getPublishRideData(RydeBaseActivity activity, Context context, PublishRideDataListener listener, String url, String jsonObject) {
		Dump.i(tag, "Payload-->" + jsonObject);
		this.listener = listener;
		if (activity != null) {
			activity.setNetworkRequestHandle(post(activity, context, url, jsonObject, this));
		}
	}

	/**
	 * Returns an empty PublishRideSection, not null, when response or response.ride is missing,
	 * null or not an object. Legs, parent leg, share messages and the ride are read only when ride
	 * is present.
	 */
	public PublishRideSection parsePublishRideData(JSONObject jobject) throws JSONException {
		PublishRideSection publishRideSection = new PublishRideSection();
		
		if (jobject != null && !jobject.isNull(responseKey) && jobject.get(responseKey) instanceof JSONObject) {
			JSONObject jResponse = jobject.getJSONObject(responseKey);

			if (!jResponse.isNull(rideKey) && jResponse.get(rideKey) instanceof JSONObject) {
				JSONObject jRide = jResponse.getJSONObject(rideKey);
				publishRideSection = new PublishRideSection();
				
				if (!jRide.isNull(rideLegsKey) && (jRide.get(rideLegsKey) instanceof JSONArray)) {
					List<RideLeg> rideLegsList = getRideList(jRide.getJSONArray(rideLegsKey));
					publishRideSection.setRideLegsList(rideLegsList);
				}
				
				if (!jRide.isNull(parentRideLegKey) && (jRide.get(parentRideLegKey) instanceof JSONObject)) {
					JSONObject jParentRide = jRide.getJSONObject(parentRideLegKey);
					JsonRideListingDataParser jsonRideListingDataParser = new JsonRideListingDataParser();
					RideLeg parentRideLeg = jsonRideListingDataParser.getRideLeg(jParentRide);
					publishRideSection.setParentRideLeg(parentRideLeg);
				}
				
				// share_messages is read from response, beside ride rather than inside it, and
				// only its android object is used. Gson maps that object's fields onto
				// ShareMessages.
				if (!jResponse.isNull("share_messages") && jResponse.get("share_messages") instanceof JSONObject) {
					JSONObject jShareMessages = jResponse.getJSONObject("share_messages");				
					if (!jShareMessages.isNull("android") && jShareMessages.get("android") instanceof JSONObject) {
						JSONObject android = jShareMessages.getJSONObject("android");
						Gson gson = new Gson();
						ShareMessages shareMessage = gson.fromJson(android.toString(), ShareMessages.class);
						publishRideSection.setShareMessages(shareMessage);
					}				
				}
				
				// The ride object itself is parsed last into the main RideLeg, independently of
				// the ride_legs array.
				JsonRideListingDataParser jsonRideListingDataParser = new JsonRideListingDataParser();
				RideLeg ride = jsonRideListingDataParser.getRideLeg(jRide);
				publishRideSection.setRide(ride);
			}
		}
		return publishRideSection;
	}
	
	/**
	 * Stops at the first element that is not an object, so [leg1, null, leg2] yields one leg. An
	 * empty array yields an empty list.
	 */
	public List<RideLeg> getRideList(JSONArray jRideLegs) throws JSONException {
		List<RideLeg> rideLegsList = new ArrayList<RideLeg>();
		int rideLegsCount = jRideLegs.length();

		for (int i = 0; i < rideLegsCount && jRideLegs.get(i) instanceof JSONObject; i++) {
			JSONObject jRideLeg = jRideLegs.getJSONObject(i);
			JsonRideListingDataParser jsonRideListingDataParser = new JsonRideListingDataParser();
			RideLeg rideLeg = jsonRideListingDataParser.getRideLeg(jRideLeg);
			rideLegsList.add(rideLeg);
		}
		return rideLegsList;
	}

	@Override
	public void dataReceived(ErrorData errorData, JSONObject jFullObject) {		
		if (jFullObject != null) {
			try {
				publishRideSection = parsePublishRideData(jFullObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		listener.dataReceivedPublishRide(errorData, publishRideSection);
	}

	public interface PublishRideDataListener {
		void dataReceivedPublishRide(ErrorData errordata, PublishRideSection publishRideSection);
	}
}
