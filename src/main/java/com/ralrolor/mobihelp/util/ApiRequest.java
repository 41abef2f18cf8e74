/*
 * Holds one desk call until ApiClient sends it. The path is kept as given and joined to the domain
 * there. Parameters collect in insertion order and are URL-encoded as UTF-8 only when encodeParams
 * is called.
 */
package com.ralrolor.mobihelp.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A call to the support desk: a path relative to its domain (with its own query string) and form
 * parameters, sent as the body of a POST or appended to the query of a GET.
 */
public class ApiRequest {

	private String url;
	/**
	 * LinkedHashMap keeps the parameters in the order they were added; adding a key again replaces
	 * its value but keeps its first position.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public ApiRequest(String url) {
		this.url = url;
	}

	/**
	 * Adds the app's credentials from the stored init config (none before MobihelpUtils.initialize).
	 */
	public void addDefaultParams() {
		AppSettings settings = ApiClient.INSTANCE.getSettings();
		if (settings == null) {
			return;
		}
		addParam("app_key", settings.getAppId());
		addParam("app_secret", settings.getAppSecret());
	}

	/**
	 * A null value is sent as "".
	 */
	public void addParam(String key, String value) {
		params.put(key, value == null ? "" : value);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	String encodeParams() {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Keys and values are each encoded, so the pairs app_key = "a b" and x = "1"
				// become app_key=a+b&x=1.
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the platform, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
		return body.toString();
	}
}
