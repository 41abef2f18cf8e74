/*
 * Bridges request objects and MobihelpService through Intent extras. toJsonString serializes a
 * MobihelpRequest or JsonPayload with JsonParser, and getObject turns such a string back into an
 * object. sendRequest starts the service only when the settings are not restricted, or when the
 * request is one of four exempt types. A serialization or parse failure is logged and yields null,
 * and callers check for null before putting an extra.
 */
package com.ralrolor.mobihelp.service.registration;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrolor.mobihelp.util.AppSettings;
import com.ralrolor.mobihelp.util.json.JsonParser;
import com.ralrolor.mobihelp.util.json.JsonParserException;
import com.ralrolor.mobihelp.service.MobihelpService;
import com.ralrolor.mobihelp.service.request.AddBreadcrumbRequest;
import com.ralrolor.mobihelp.service.request.AddCustomDataRequest;
import com.ralrolor.mobihelp.service.request.InitializeRequest;
import com.ralrolor.mobihelp.service.request.JsonPayload;
import com.ralrolor.mobihelp.service.request.MobihelpRequest;
import com.ralrolor.mobihelp.service.request.UnregisteredRequest;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONObject;

public class ServiceHelper {

	public static String toJsonString(Object obj) {
		String jsonString = null;
		JsonParser jsonParser = new JsonParser();
		try {
			Object json = jsonParser.toJson(obj);
			// A JSONObject result goes through the instrumentation toString helper; any other
			// result uses its own toString.
			jsonString = (json instanceof JSONObject) ? JSONObjectInstrumentation.toString((JSONObject) json) : json.toString();
		} catch (JsonParserException e) {
			Log.e("MOBIHELP", "JsonParserException Occurred : ", e);

		}
		return jsonString;
	}

	public static void sendRequest(Context context, MobihelpRequest request) {
		// While restricted, only UnregisteredRequest, InitializeRequest, AddCustomDataRequest and
		// AddBreadcrumbRequest get through; any other request is dropped without a log line.
		if (!(new AppSettings(context)).isRestricted()
				|| request instanceof UnregisteredRequest
				|| request instanceof InitializeRequest
				|| request instanceof AddCustomDataRequest
				|| request instanceof AddBreadcrumbRequest) {
			Intent intent = new Intent(context, MobihelpService.class);
			String jsonRequest = ServiceHelper.toJsonString(request);
			// A null string means serialization failed, so the service is not started.
			if (jsonRequest != null) {
				intent.putExtra("MobihelpServiceRequest", jsonRequest);
				context.startService(intent);
			}
		}

	}

	public static void putJsonExtra(Intent intent, String name,
			JsonPayload payload) {
		String jsonRequest = ServiceHelper.toJsonString(payload);
		if (jsonRequest != null) {
			intent.putExtra(name, jsonRequest);
		}
	}

	/**
	 * Returns null when parsing fails, logged under the warning tag, so callers must handle null.
	 */
	public static Object getObject(String payload) {
		Object obj = null;
		JsonParser jsonParser = new JsonParser();
		try {
			obj = jsonParser.fromJson(payload);
		} catch (JsonParserException e) {
			Log.e("MOBIHELP_WARNING", "JsonParserException Occurred : ", e);

		}

		return obj;
	}
}
