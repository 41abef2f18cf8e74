/*
 * Builds JSON payloads for the sync API and sends them. pushData and pushDataForSyncBatch check
 * the network, build the body with createPushApiPayload or createPushApiBatchPayload, and pass it
 * to JsonSyncDataParser with a URL chosen from the data type. sendAppsflyerData, sendEvent and
 * sendEventFromService fill in the maps or event lists and then call those methods. The two
 * notification methods skip the parser and open an HttpURLConnection directly with the common
 * authorization headers. Exceptions are caught and printed, so callers never see a failure.
 */
package com.draveto.common;

import android.content.Context;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draveto.analytics.Database.Event;
import com.draveto.analytics.EventSyncingService;
import com.draveto.sdk.log.Dump;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncUtility {
	
	/**
	 * Selects the push URL, and whether the payload carries the stored device identifier.
	 */
	public enum Data_Type{
		UNAUTHENTICATED_DEVICE_DATA,
		AUTHENTICATED_DEVICE_DATA
	} 
	
	/**
	 * Passed through to the parser to tag which save a push belongs to; sendEvent and
	 * sendEventFromService pass null.
	 */
	public enum Method_Call{
		APPSFLYER_DATA_SAVE,
		ACCOUNT_DATA_SAVA,
	}
	
	/**
	 * Every call in this class uses PUSH_DATA.
	 */
	public enum Query_Type{
		PUSH_DATA,
		CHANGE_DATA,
		INCREMENT,
		DECREMENT
	} 
	
	private static String typeKey = "type";

	/**
	 * Does nothing when offline. Authenticated data goes to the sync push URL, and the other type
	 * goes to the unauthenticated push URL.
	 */
	public static void pushData(RydeBaseActivity baseActivity,Context context,Data_Type data_Type,Map<String, Object> appDataMap,Map<String, Object> deviceDataMap,Method_Call method_Call){
		try {
			if(Utils.isNetworkAvailable(baseActivity)){
				String pushDataPayload = createPushApiPayload(data_Type,appDataMap,deviceDataMap);

				if(data_Type == Data_Type.AUTHENTICATED_DEVICE_DATA){
					new JsonSyncDataParser().postData(baseActivity, context,
							QueryBuilder.getSyncPushApiUrl(), pushDataPayload, Query_Type.PUSH_DATA,data_Type,method_Call);
				}else{
					new JsonSyncDataParser().postData(baseActivity, context,
							QueryBuilder.getSyncUnauthenticatedPushApiUrl(), pushDataPayload, Query_Type.PUSH_DATA,data_Type,method_Call);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Batch variant used by the event syncing service, which is passed on to the parser. The
	 * network check uses context, not baseActivity. Only AUTHENTICATED_DEVICE_DATA is posted; for
	 * the other type the payload is built and then nothing is sent.
	 */
	public static void pushDataForSyncBatch(RydeBaseActivity baseActivity,Context context,Data_Type data_Type,Map<String, Object> appDataMap, ArrayList<Event> eventList, Method_Call method_Call, EventSyncingService service){
		Log.e("sync","pushDataForSyncBatch");
		try {
			if(Utils.isNetworkAvailable(context)){
				String pushDataPayload = createPushApiBatchPayload(data_Type,appDataMap,eventList);

				if(data_Type == Data_Type.AUTHENTICATED_DEVICE_DATA){
					new JsonSyncDataParser().postDataSyncService(baseActivity, context,
							QueryBuilder.getSyncInBatchPushApiUrl(), pushDataPayload, Query_Type.PUSH_DATA,data_Type,method_Call,service);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds {timestamp, data, device_data: {data}}, and adds identifier and type from the stored
	 * device id only for unauthenticated data. A null or empty map becomes an empty object, so
	 * both data keys are always present. For example, sendEvent with event name "ride" gives data
	 * {} and device_data {"data": {"ride": {...}}}.
	 */
	private static String createPushApiPayload(Data_Type data_Type,Map<String, Object> appDataMap,Map<String, Object> deviceDataMap) throws JSONException{

		JSONObject jsonObjectPushData = new JSONObject();
		JSONObject jsonObjectData = new JSONObject();
		JSONObject jsonObjectDeviceData = new JSONObject();
		jsonObjectPushData.put("timestamp", new Date().getTime());

		if(data_Type == Data_Type.UNAUTHENTICATED_DEVICE_DATA){
			jsonObjectPushData.put("identifier", StorageManager.getDeviceId().getValue());
			jsonObjectPushData.put(typeKey, StorageManager.getDeviceId().getType());
		}

		jsonObjectData = (appDataMap != null && appDataMap.size()>0) ? new JSONObject(appDataMap) : jsonObjectData;
		jsonObjectPushData.put("data", jsonObjectData);

		JSONObject jsonObjectDataTemp  = new JSONObject();
		jsonObjectDeviceData.put("data",(deviceDataMap != null && deviceDataMap.size()>0)  ? new JSONObject(deviceDataMap)  : jsonObjectDataTemp) ;

		jsonObjectPushData.put("device_data", jsonObjectDeviceData);
		return  (jsonObjectPushData instanceof JSONObject) ? JSONObjectInstrumentation.toString(jsonObjectPushData) : jsonObjectPushData.toString();
	}


	/**
	 * Each event becomes {event_type: "push", timestamp, data: "", device_data: {data: {eventName:
	 * eventJson}}}, and all of them go in one "events" array. An empty list gives {"events": []}.
	 */
	private static String createPushApiBatchPayload(Data_Type data_Type, Map<String, Object> appDataMap, ArrayList<Event> eventList) throws JSONException {
		JSONObject pushObject = new JSONObject();

		JSONArray eventJsonArray = new JSONArray();
		for (int i=0;i<eventList.size();i++){
			JSONObject jsonObjectPushData = new JSONObject();
			jsonObjectPushData.put("event_type", "push");
			jsonObjectPushData.put("timestamp", eventList.get(i).getTimestamp());
			jsonObjectPushData.put("data", "");//data is left empty
			// The stored event string is parsed here. Invalid JSON throws a JSONException, which
			// aborts the whole batch in the caller's catch.
			JSONObject eventDataJObj = JSONObjectInstrumentation.init(eventList.get(i).getEventObject());

			JSONObject namedEventJsonObject = new JSONObject();
			namedEventJsonObject.put(eventList.get(i).getEventName(), eventDataJObj);


			JSONObject deviceDataObject = new JSONObject();
			deviceDataObject.put("data", namedEventJsonObject);
			jsonObjectPushData.put("device_data", deviceDataObject);
			eventJsonArray.put(jsonObjectPushData);
		}

		pushObject.put("events", eventJsonArray);
		return  (pushObject instanceof JSONObject) ? JSONObjectInstrumentation.toString(pushObject) : pushObject.toString();
	}


	/**
	 * Sends nothing when no attribution data is stored. The stored attribution string is parsed
	 * into a JSON object, install_at is added only when it is not Long.MIN_VALUE, and the map is
	 * sent as device_data.
	 */
	public static void sendAppsflyerData(RydeBaseActivity baseActivity,Context	context,Data_Type data_Type) {
		try { 
			Dump.i("DataSyncUtility","sendAppsflyerData Start");
			Map<String, Object> deviceDataMap = new HashMap<String, Object>(); 
			
			if(!Utils.isNullOrWhiteSpace(StorageManager.getAppsflyerAttributionData())){
					deviceDataMap.put("appsflyer_attribution_data", JSONObjectInstrumentation.init(StorageManager.getAppsflyerAttributionData()));
					
					if(StorageManager.getInstallAt() != Long.MIN_VALUE && deviceDataMap != null){
						deviceDataMap.put("install_at", StorageManager.getInstallAt());
					}
					Dump.i("DataSyncUtility","sendAppsflyerData --> "+ deviceDataMap.toString());
					pushData(baseActivity, context, data_Type, null, deviceDataMap, Method_Call.APPSFLYER_DATA_SAVE);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the event as {eventName: data} in the device data map and pushes it as authenticated
	 * data with no method-call tag.
	 */
	public static void sendEvent(RydeBaseActivity baseActivity,Context context,String eventName,JSONObject jsonObjectEventData){
		try {
			// events are only sent for valid users
			if(Utils.isValidUser(StorageManager.getUserData())) {
				Dump.i("DataSyncUtility", "Event Received");
				Map<String, Object> appDataMap = new HashMap<String, Object>();
				appDataMap.put(eventName, jsonObjectEventData);
				pushData(baseActivity, context, Data_Type.AUTHENTICATED_DEVICE_DATA, null, appDataMap, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Batch form of sendEvent for the syncing service; the whole list is sent in one request.
	 */
	public static void sendEventFromService(RydeBaseActivity baseActivity,Context context,ArrayList<Event> eventList, EventSyncingService service){
		Log.e("sync","sendEventFromService");
		try {
			// events are only sent for valid users
			if(Utils.isValidUser(StorageManager.getUserData())) {
				Dump.i("DataSyncUtility", "Event Received");
				pushDataForSyncBatch(baseActivity, context, Data_Type.AUTHENTICATED_DEVICE_DATA,null, eventList, null,service);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Posts the current time as last_notification_received_on. The request runs blocking on the
	 * calling thread and does not go through JsonSyncDataParser.
	 */
	public static void sendNewNotificationReceived(Context	context){

		if(Utils.isNetworkAvailable(context)){
			try {
				Map<String, Object> appDataMap = new HashMap<String, Object>();
				appDataMap.put("last_notification_received_on", new Date().getTime());

				String payload = createPushApiPayload(Data_Type.AUTHENTICATED_DEVICE_DATA, null, appDataMap);

				URL url = new URL(QueryBuilder.getSyncPushApiUrl());
				HttpURLConnection httpConn = (HttpURLConnection)  HttpInstrumentation.openConnection(url.openConnection());
				httpConn.setRequestMethod("POST");

				for(Map.Entry<String, String> entry : Utils.getCommonAuthorizationHeader(context).entrySet()){
					httpConn.setRequestProperty(entry.getKey(), entry.getValue());
				}

				httpConn.setConnectTimeout(30000);
				httpConn.setReadTimeout(30000);
				httpConn.setDoOutput(true);
				// writeBytes writes only the low byte of each char, so the payload goes out as
				// single-byte text.
				DataOutputStream wr = new DataOutputStream(httpConn.getOutputStream());
				wr.writeBytes(payload);
				wr.flush();
				wr.close();



				// getResponseCode completes the request. Only a 200 response has its body read,
				// and that body is then discarded.
				int responseCode = httpConn.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					BufferedReader in = new BufferedReader(
							new InputStreamReader(httpConn.getInputStream()));
					String inputLine;
					StringBuffer response = new StringBuffer();
					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
					}
					in.close();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	 /**
	  * Sends a GET to the silent ping URL with the authorization headers. On 200 the input stream
	  * is opened but not read, and nothing is reported back to the caller.
	  */
	 public static void sendSilentNotificationReceived(Context context){

		 if(Utils.isNetworkAvailable(context)){
				try {
					 URL url = new URL(QueryBuilder.getSilentPingURl());
					 HttpURLConnection httpConn = (HttpURLConnection)  HttpInstrumentation.openConnection(url.openConnection());
					 httpConn.setRequestMethod("GET");
					 for(Map.Entry<String, String>	entry : Utils.getCommonAuthorizationHeader(context).entrySet())
					 {
						 httpConn.setRequestProperty(entry.getKey(), entry.getValue());
					 }
					 httpConn.connect();

					 int responseCode = httpConn.getResponseCode();
					 if (responseCode == HttpURLConnection.HTTP_OK) {
						 httpConn.getInputStream();
					 }
				} catch (Exception e) {
					e.printStackTrace();
				}
		 }
	 }


}
