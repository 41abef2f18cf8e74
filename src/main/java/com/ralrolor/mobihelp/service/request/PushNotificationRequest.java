/*
 * Request type registered as PushNotificationRequest; its only field, an empty JSON payload, has
 * no annotated accessors.
 */
package com.ralrolor.mobihelp.service.request;

import com.ralrolor.mobihelp.util.json.JsonType;

import org.json.JSONObject;

@JsonType(name = "PushNotificationRequest")
public class PushNotificationRequest implements MobihelpRequest {

	private JSONObject payload = new JSONObject();

}
