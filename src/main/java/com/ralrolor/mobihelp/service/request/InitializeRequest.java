/*
 * Carries the app id, secret, domain and a JSON object of client options from the caller to the
 * service; DeviceRegistrar.syncConfig compares the three credentials with the saved ones. The
 * options cross serialization as the "configJsonString" property: getConfigJsonString writes them
 * out and setConfigJsonString parses them back through ApiResponse. The no-argument constructor
 * leaves the credentials null and the options empty, to be filled by the annotated setters.
 */
package com.ralrolor.mobihelp.service.request;

import android.util.Log;

import com.ralrolor.mobihelp.MobihelpConfig;
import com.ralrolor.mobihelp.util.ApiResponse;
import com.ralrolor.mobihelp.util.json.JsonGetter;
import com.ralrolor.mobihelp.util.json.JsonSetter;
import com.ralrolor.mobihelp.util.json.JsonType;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@JsonType(name = "InitializeRequest")
public class InitializeRequest implements MobihelpRequest {

	private String appId, appSecret, domain;
	private JSONObject config = new JSONObject();

	public InitializeRequest() {
	}

	/**
	 * Copies the three credentials, then builds six option keys in a local object. If any put
	 * throws, the error is logged and setConfigJson is never reached, so config stays the initial
	 * empty object.
	 */
	public InitializeRequest(MobihelpConfig config) {

		this.setAppId(config.getAppId());
		this.setAppSecret(config.getAppSecret());
		this.setDomain(config.getDomain());

		JSONObject configJson = new JSONObject();
		try {

			// The feedback type is stored as its enum constant name.
			configJson.put("FEEDBACK_TYPE", config
					.getFeedbackType().name());
			configJson.put("PREFETCH_SOLUTIONS",
					config.getPrefetchSolutions());
			configJson.put("AUTOREPLY",
					config.isAutoReplyEnabled());
			configJson.put("LAUNCH_COUNT_FOR_REVIEW",
					config.getLaunchCountForReviewPrompt());
			configJson.put("APP_STORE_REVIEW_URL",
					config.getAppStoreReviewUrl());
			configJson.put("CONFIG_ENHANCED_PRIVACY_MODE_ENABLED",
					config.isEnhancedPrivacyModeEnabled());
			// Goes through a string round trip, so config ends up holding the parsed copy rather
			// than configJson itself.
			this.setConfigJson(configJson);
		} catch (JSONException e) {
			Log.e("MOBIHELP", "Exception occured", e);
		}
	}

	/**
	 * @param configJsonString
	 *            the configJsonString to set
	 */
	@JsonSetter(name = "configJsonString")
	public void setConfigJsonString(String configJsonString) {
		ApiResponse response = new ApiResponse(configJsonString);
		// Replaces the options with ApiResponse's parse of the string.
		config = response.getJson();

	}

	/**
	 * @return the configJson
	 */
	public JSONObject getConfigJson() {
		getConfigJsonString();
		return config;
	}

	/**
	 * @return the configJsonString
	 */
	@JsonGetter(name = "configJsonString")
	public String getConfigJsonString() {
		return config instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) config) : config.toString();
	}

	/**
	 * @param config
	 *            the config to set
	 */
	public void setConfigJson(JSONObject config) {
		// A null argument is ignored and keeps the current options.
		if (null != config) {

			setConfigJsonString(config instanceof JSONObject ? JSONObjectInstrumentation
					.toString((JSONObject) config) : config
					.toString());

		}
	}

	/**
	 * @return the appId
	 */
	@JsonGetter(name = "appId")
	public String getAppId() {
		return appId;
	}

	/**
	 * @return the appSecret
	 */
	@JsonGetter(name = "appSecret")
	public String getAppSecret() {
		return appSecret;
	}

	/**
	 * @return the domain
	 */
	@JsonGetter(name = "domain")
	public String getDomain() {
		return domain;
	}

	/**
	 * @param appId
	 *            the appId to set
	 */
	@JsonSetter(name = "appId")
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * @param appSecret
	 *            the appSecret to set
	 */
	@JsonSetter(name = "appSecret")
	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	/**
	 * @param domain
	 *            the domain to set
	 */
	@JsonSetter(name = "domain")
	public void setDomain(String domain) {
		this.domain = domain;
	}

	@Override
	public String toString() {
		// Prints only the options JSON, never the id, secret or domain.
		return (config instanceof JSONObject) ? JSONObjectInstrumentation.toString((JSONObject) config) : config.toString();
	}
}
