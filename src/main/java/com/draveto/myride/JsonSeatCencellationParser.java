/*
 * Fetches seat cancellation details with a GET and submits a cancellation with a POST, both
 * through BaseDataParser, then turns the JSON reply into SeatCancellationInfo or
 * SeatCancellationConfirmInfo. Each request method records its queryType and listener before
 * sending. The single dataReceived callback uses queryType to pick the parser and listener, so the
 * last request started decides how a reply is handled. Both parsers read the reply's "response"
 * object and return a new object, not null, when fields are missing or parsing fails.
 */
package com.draveto.myride;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.ridedetail.JsonSeatLayoutDataParser;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonSeatCencellationParser extends BaseDataParser implements BaseDataListener {

	public enum QUERY_TYPE{
		CANCEL_INFO, CANCEL_CONFIRM_DATA;
	}

	/**
	 * Decides which branch dataReceived takes; if it is null, neither listener is called.
	 */
	public QUERY_TYPE queryType;
	SeatCancelInfoListener infoListener;
	SeatCancelConfirmDataListener confirmListener;
	interface SeatCancelInfoListener {
		public void dataReceived(ErrorData errorData, SeatCancellationInfo value);
	}

	interface SeatCancelConfirmDataListener {
		public void dataReceived(ErrorData errorData, SeatCancellationConfirmInfo value);
	}

	public void getSeatCancelInfo(RydeBaseActivity activity, Context context, SeatCancelInfoListener infoListener, String webUrl, QUERY_TYPE queryType) {
		this.queryType = queryType;
		this.infoListener = infoListener;	

		if (activity != null) {

			activity.setNetworkRequestHandle(get(activity, webUrl, this));
		}
	}

	public void getSeatCancelConfirmInfo(RydeBaseActivity activity, Context context, SeatCancelConfirmDataListener confirmListener, String webUrl, String params, QUERY_TYPE queryType) {
		this.queryType = queryType;
		this.confirmListener = confirmListener;

		if (activity != null) {
			activity.setNetworkRequestHandle(post(activity, context, webUrl, params, this));
		}
	}


	public SeatCancellationInfo parseCancellationInfoData(final JSONObject response) 
	{
		SeatCancellationInfo seatCancellationInfo = new SeatCancellationInfo();
		try 
		{
			if(response != null)
			{
				// A missing or non-object "response" leaves this empty object, so every field
				// below is skipped and a blank info is returned.
				JSONObject jsonResponse = new JSONObject();
				if(!response.isNull("response") && response.get("response") instanceof JSONObject){
					jsonResponse = response.getJSONObject("response");
				}
				if(!jsonResponse.isNull("title")){
					seatCancellationInfo.setTitle(jsonResponse.getString("title"));
				}
				if(!jsonResponse.isNull("subtitle")){
					seatCancellationInfo.setSubtitle(jsonResponse.getString("subtitle"));
				}
				
				// The "value" array is turned into the seat list by JsonSeatLayoutDataParser.
				if(!jsonResponse.isNull("value") && jsonResponse.get("value") instanceof JSONArray){
					JSONArray valueArray = jsonResponse.getJSONArray("value"); 
					JsonSeatLayoutDataParser parser = new JsonSeatLayoutDataParser();					
					seatCancellationInfo.setSeatsList(parser.parseSeatsData(valueArray));
				}
				
				// Gson turns an array such as ["12","15"] into an ArrayList of strings for the
				// relevant seats.
				if(!jsonResponse.isNull("order_seat_ids") && jsonResponse.get("order_seat_ids") instanceof JSONArray){
					JSONArray seatIdsArray = jsonResponse.getJSONArray("order_seat_ids"); 
					Type type = new TypeToken<ArrayList<String>>() {}.getType();
					Gson gson = new Gson();
					seatCancellationInfo.setRelevantSeats((ArrayList) gson.fromJson(seatIdsArray.toString(), type));				}
			}
		}catch (JSONException e) {
			// A JSONException ends parsing early, and the fields set so far are returned.
			e.printStackTrace();
		}
		return seatCancellationInfo;
	}
	public SeatCancellationConfirmInfo parseConfirmCancellationData(final JSONObject jResponse) 
	{
		SeatCancellationConfirmInfo value = new SeatCancellationConfirmInfo();
		try 
		{
			if (jResponse != null)
			{
				JSONObject response = null;
				if(!jResponse.isNull("response") && jResponse.get("response") instanceof JSONObject){
					response = jResponse.getJSONObject("response");
					if(response != null){
						Gson gson = new Gson();
						// Gson maps the "response" object field by field onto
						// SeatCancellationConfirmInfo; on any exception the default empty instance
						// is returned.
						value = gson.fromJson(response.toString(), SeatCancellationConfirmInfo.class);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}		
		return value;
	}




	@Override
	public void dataReceived(ErrorData errorData, JSONObject jObject) {

		if (queryType == QUERY_TYPE.CANCEL_INFO) {
			SeatCancellationInfo value = null;
			// A null reply reaches the listener as a null value with the errorData; a parsed value
			// also carries the errorData.
			if (jObject != null) {
				try {
					value = parseCancellationInfoData(jObject);
					if (value != null)
						value.setErrorData(errorData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			infoListener.dataReceived(errorData, value);
		}
		else if (queryType == QUERY_TYPE.CANCEL_CONFIRM_DATA) {
			SeatCancellationConfirmInfo value = null;
			if (jObject != null) {
				try {
					value = parseConfirmCancellationData(jObject);
					if (value != null)
						value.setErrorData(errorData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			confirmListener.dataReceived(errorData, value);
		}

	}

}
