/*
 * Posts a delete-ride request through BaseDataParser and reports to a DeleteMyRideListener with
 * the stored ride id, a message and the ErrorData. A null activity sends nothing, so the listener
 * is not called.
 */
package com.draveto.myride;

import android.content.Context;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;

import org.json.JSONObject;

public class JsonDeleteMyRideParser extends BaseDataParser implements BaseDataListener {

	private DeleteMyRideListener listener;
	private String rideId;

	public void deleteMyRide(final RydeBaseActivity activity, final Context context, final String webUrl, 
			final String params, String rideId, final DeleteMyRideListener listener) {

		this.listener = listener;
		this.rideId = rideId;
		if (activity != null) {
			activity.setNetworkRequestHandle(post(activity, context, webUrl, params, this));
		}
	}

	@Override
	public void dataReceived(final ErrorData errorData, final JSONObject jsonObject) {
		// The message is the error's text, or else the JSON body as a string on success, or else
		// an empty string; errorData is passed on in every branch.
		if (errorData != null && errorData.getMessage() != null) {
			listener.dataReceived(false, rideId, errorData.getMessage(), errorData);
		} else if (jsonObject != null) {
			listener.dataReceived(true,rideId, jsonObject.toString(), errorData);
		} else {
			listener.dataReceived(false,rideId, "", errorData);
		}

	}
}
