/*
 * Posts a request for stopover suggestions and hands the parsed list to a
 * StopoverSuggestionDataListener. getStopoverSuggestions stores the listener and sends the request
 * using the activity's application context. dataReceived logs the raw reply, converts the response
 * array with Gson and passes on only the list, without the ErrorData.
 */
package com.draveto.offerride;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonStopoverSuggestionDataParser extends BaseDataParser implements BaseDataListener {

	private final String						tag					= "JsonStopoverSuggestionDataParser";

	private final String						responseKey			= "response";

	ArrayList<StopoverSuggestionData>			stopoverSuggestions	= null;

	private StopoverSuggestionDataListener		listener;
	private RydeBaseActivity	activity;

	public void getStopoverSuggestions(RydeBaseActivity activity, StopoverSuggestionDataListener listener, String url, String jsonObject) {
		this.listener = listener;
		this.activity = activity;
		if (activity != null) {
			activity.setNetworkRequestHandle(post(activity, activity.getApplicationContext(), url, jsonObject, this));
		}
	}

	/**
	 * Returns null, not an empty list, when the body is null, response is absent or not an array,
	 * or the array is empty. Otherwise it returns a mutable copy of the mapped elements in array
	 * order.
	 */
	private ArrayList<StopoverSuggestionData> parseStopoverSuggestionData(JSONObject jFullObject) {

		ArrayList<StopoverSuggestionData> stopoverSuggestionsTmp = null;
		try {
			if (jFullObject != null && !jFullObject.isNull(responseKey) && (jFullObject.get(responseKey) instanceof JSONArray)) {

				Gson gson = new GsonBuilder().create();
				JSONArray jResponse = jFullObject.getJSONArray(responseKey);
				// Gson reads the array's text into StopoverSuggestionData[], so a response holding
				// two objects yields a two-element list.
				StopoverSuggestionData[] userSuggestion = gson
						.fromJson(jResponse.toString(), StopoverSuggestionData[].class);
				List<StopoverSuggestionData> stopoverSuggestionsList = Arrays.asList(userSuggestion);

				if (stopoverSuggestionsList.size() > 0) {
					stopoverSuggestionsTmp = new ArrayList<StopoverSuggestionData>();
					for (StopoverSuggestionData stopoverSuggestionData : stopoverSuggestionsList) {
						stopoverSuggestionsTmp.add(stopoverSuggestionData);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return stopoverSuggestionsTmp;
	}

	

	public interface StopoverSuggestionDataListener {
		void dataReceived(ArrayList<StopoverSuggestionData> stopoverSuggestions);
	}

	@Override
	public void dataReceived(ErrorData errorData, JSONObject jFullObject) {
		Dump.i(tag, "jFullObject " + jFullObject);
		stopoverSuggestions = parseStopoverSuggestionData(jFullObject);

		// The listener receives null whenever parsing found nothing.
		listener.dataReceived(stopoverSuggestions);
	}
}
