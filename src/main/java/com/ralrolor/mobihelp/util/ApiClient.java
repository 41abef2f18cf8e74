/*
 * A single shared client: init must run before any request, and until then sendRequest returns an
 * invalid ApiResponse without touching the network. Each call joins the stored domain with the
 * request's path. It puts the encoded parameters in the query for GET or in the body for POST, and
 * wraps whatever text comes back in an ApiResponse. An IOException also records a failed request
 * in AppSettings.
 */
package com.ralrolor.mobihelp.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends ApiRequests to the support desk at the stored domain. A domain without a scheme is reached
 * over https, or over http when it is this machine (127.x or localhost). The device's API key,
 * given at registration, goes in the X-Api-Key header. A request that cannot reach the server gets
 * an invalid response.
 */
public enum ApiClient {
	INSTANCE;

	private AppSettings settings;
	/**
	 * Empty means no key, and the X-Api-Key header is then left off. init reloads it from
	 * settings, while setApiKey replaces only this in-memory copy and stores nothing.
	 */
	private String apiKey = "";

	public void init(Context context) {
		settings = new AppSettings(context);
		apiKey = settings.getApiKey();
	}

	AppSettings getSettings() {
		return settings;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public ApiResponse fetch(ApiRequest request) {
		return sendRequest(request, HttpMethod.GET);
	}

	public ApiResponse sendRequest(ApiRequest request, HttpMethod method) {
		if (settings == null || settings.getDomain() == null) {
			// init() has not stored a domain yet
			return new ApiResponse(null);
		}
		String url = baseUrl() + request.getUrl();
		String params = request.encodeParams();
		if (method == HttpMethod.GET && !params.isEmpty()) {
			// Uses & when the path already carries its own query, so a?x=1 plus y=2 becomes
			// a?x=1&y=2.
			url += (url.contains("?") ? "&" : "?") + params;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod(method.name());
			connection.setRequestProperty("Accept", "application/json");
			if (!apiKey.isEmpty()) {
				connection.setRequestProperty("X-Api-Key", apiKey);
			}
			if (method == HttpMethod.POST) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			// Codes of 400 and up are read from the error stream, so an error body still reaches
			// ApiResponse; a null stream gives an invalid response.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			return new ApiResponse(in == null ? null : read(in));
		} catch (IOException e) {
			Log.w("MOBIHELP", "Request failed: " + method + " " + request.getUrl(), e);
			// Only a thrown IOException sets this flag; an HTTP error code does not.
			settings.setRequestFailed(true);
			return new ApiResponse(null);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private String baseUrl() {
		String domain = settings.getDomain().trim();
		if (!domain.contains("://")) {
			domain = (domain.startsWith("127.") || domain.startsWith("localhost") ? "http://" : "https://") + domain;
		}
		return domain.endsWith("/") ? domain : domain + "/";
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The whole body is decoded as UTF-8, whatever charset the server declares.
		return out.toString("UTF-8");
	}
}
