/*
 * Holds a service reply's status, message and JSON body. The body crosses serialization as the
 * "jsonString" property: setJsonString parses text through ApiResponse, and getJsonString writes
 * it back out. isSuccess treats status 0 as success.
 */
package com.ralrolor.mobihelp.service.request;

import com.ralrolor.mobihelp.util.ApiResponse;
import com.ralrolor.mobihelp.util.json.JsonGetter;
import com.ralrolor.mobihelp.util.json.JsonSetter;
import com.ralrolor.mobihelp.util.json.JsonType;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONObject;

@JsonType(name = "GenericResponse")
public class GenericResponse implements MobihelpResponse {
	private int status;
	private String message;
	/**
	 * Starts as an empty object, so getJsonString works before any setter runs; setJsonString
	 * replaces it with whatever ApiResponse returns.
	 */
	private JSONObject json = new JSONObject();

	/**
	 * @param jsonString
	 *            the jsonString to set
	 */
	@JsonSetter(name = "jsonString")
	public void setJsonString(String jsonString) {
		ApiResponse response = new ApiResponse(jsonString);
		json = response.getJson();
	}

	public boolean isSuccess() {
		return (getStatus() == 0);
	}

	/**
	 * @return the json
	 */
	public JSONObject getJson() {
		getJsonString();
		return json;
	}

	/**
	 * @return the jsonString
	 */
	@JsonGetter(name = "jsonString")
	public String getJsonString() {
		return json instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) json) : json.toString();
	}

	/**
	 * @param json
	 *            the json to set
	 */
	public void setJson(JSONObject json) {
		// A null argument is ignored and keeps the previous body. Otherwise the stored body is the
		// result of parsing the argument's string form, not the passed object.
		if (null != json) {
			setJsonString(json instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) json) : json.toString());
		}
	}

	/**
	 * @return the status
	 */
	@JsonGetter(name = "status")
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	@JsonSetter(name = "status")
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	@JsonSetter(name = "message")
	public void setMessage(String message) {
		this.message = message;
	}

}
