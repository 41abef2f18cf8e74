/*
 * Wraps the raw text from ApiClient and tries it once as a JSON object. Text that is null, is not
 * JSON, or is a JSON array leaves json null and the response invalid.
 */
package com.ralrolor.mobihelp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A support desk answer. Valid when its text is a JSON object; an error answer carries "error".
 * The text is parsed as soon as the response is made.
 */
public class ApiResponse {

	private final String text;
	private JSONObject json;

	public ApiResponse(String text) {
		this.text = text;
		parse();
	}

	public void parse() {
		if (json == null && text != null) {
			try {
				json = new JSONObject(text);
			} catch (JSONException e) {
				json = null;
			}
		}
	}

	public boolean isValid() {
		return json != null;
	}

	public boolean hasError() {
		return json != null && json.has("error");
	}

	public JSONObject getJson() {
		return json;
	}

	@Override
	public String toString() {
		return String.valueOf(text);
	}
}
