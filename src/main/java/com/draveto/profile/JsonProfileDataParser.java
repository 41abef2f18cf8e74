/*
 * Fetches a profile over the network and turns the JSON reply into a ProfileData. getProfileData
 * stores the caller's listener and starts the request through the inherited get, passing this
 * parser as the callback and registering the handle with the activity. The reply arrives in
 * dataReceived, which runs parseData and hands the result to the stored listener. parseData walks
 * the "response" array and fills one section per element. It passes user, vehicle, preference,
 * ride-list and review data to other parsers, and reads activity, score and ride headers itself.
 * The listener and the last result are instance fields, so each parser serves one request at a
 * time.
 */
package com.draveto.profile;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.launch.JsonLoginDataParser;
import com.draveto.launch.UserData;
import com.draveto.offerride.JsonIndicativePricingDataParser;
import com.draveto.offerride.JsonPublishRideParser;
import com.draveto.offerride.RidePreferenceSection;
import com.draveto.payment.JsonActivePromoCodeParser;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonProfileDataParser extends BaseDataParser implements
	BaseDataListener {

    private final String logTag = "JsonProfileDataParser";

    /**
     * JSON keys looked up in the response and in its nested sections.
     */
    private final String responseKey = "response";
    private final String moderationKey = "moderation";
    private final String messageKey = "message";
    private final String userKey = "user";

    private final String idKey = "id";
    private final String nameKey = "name";
    private final String ageKey = "age";
    private final String genderKey = "gender";
    private final String occupationKey = "occupation";
    private final String educationKey = "education";
    private final String phoneNumberKey = "phone_number";
    private final String ratingKey = "rating";
    private final String levelKey = "level";
    private final String imageKey = "image";
    private final String verifiedKey = "verified";
    private final String aboutMeKey = "about_me";
    private final String registerDateKey = "register_date";
    private final String emailKey = "email";

    private final String preferencesKey = "preferences";
    private final String userVehiclesKey = "user_vehicles";

    private final String activitiesKey = "activities";
    private final String scoreKey = "score";
    private final String ridesKey = "rides";
    private final String keyKey = "key";
    private final String valueKey = "value";
    private final String klassKey = "klass";
    private final String titleKey = "title";
    private final String totalResultsKey = "total_results";
    private final String valuesKey = "values";
    private final String reviewsKey = "reviews";
    private final String isOtpSentKey = "is_otp_sent";
    /**
     * Set by getProfileData and called without a null check in dataReceived, so getProfileData
     * must run first.
     */
    private ProfileDataListener listener;
    /**
     * Holds the latest parse result and is not reset between calls.
     */
    private ProfileData profileData;
    private String referralPopupKey = "referral_popup";

    public interface ProfileDataListener {
        void dataReceived(ErrorData errorData, ProfileData profileData);
    }

    public void getProfileData(RydeBaseActivity rydeBaseActivity,
	    ProfileDataListener pListener, String profileId) {
	listener = pListener;
	// With a null activity no request is made, and the listener is never called.
	if (rydeBaseActivity != null)
	    rydeBaseActivity.setNetworkRequestHandle(get(rydeBaseActivity,
		    profileId, this));
    }

    /**
     * Parse Data from the response
     * 
     * @param jObjResponse
     *            response JsonObject
     */
    public ProfileData parseData(final JSONObject jObjResponse)
	    throws JSONException {
	// A missing, null or non-array "response" yields null rather than an empty ProfileData.
	if (jObjResponse.isNull(responseKey)
		|| !(jObjResponse.get(responseKey) instanceof JSONArray)) {
	    return null;
	}

	JSONArray jArrayResponse = jObjResponse.getJSONArray(responseKey);
	ProfileData pData = new ProfileData();
	JSONObject jData;
	JsonIndicativePricingDataParser indicativePricingDataParser = new JsonIndicativePricingDataParser();

	// Each element is tested against the keys in this fixed order, and only the first match is
	// used. An element holding both "user" and "activities" fills only the user data. A later
	// element of the same kind calls the same setter again.
	int count = jArrayResponse.length();
	for (int i = 0; i < count; i++) {
	    jData = jArrayResponse.getJSONObject(i);

	    if (!jData.isNull(moderationKey)
		    && (jData.get(moderationKey) instanceof JSONObject)) {
		JSONObject jObject = jData.getJSONObject(moderationKey);
		if (!jObject.isNull(messageKey))
		    pData.setModeration(jObject.getString(messageKey));

	    } else if (!jData.isNull(userKey)
		    && (jData.get(userKey) instanceof JSONObject)) {

		JSONObject jObject = jData.getJSONObject(userKey);
		UserData uData = (new JsonLoginDataParser()).getUserData(jObject);
		// Logs the full response, not just the user object.
		Dump.i(logTag, jObjResponse instanceof JSONObject?
				JSONObjectInstrumentation
						.toString(jObjResponse) : jObjResponse.toString());

		// The referral popup is parsed only when present; otherwise referral data is left unset.
		if (!jObject.isNull(referralPopupKey))
			pData.setReferralData((new JsonActivePromoCodeParser()).parsePOPUPINfo(jObject.getJSONObject(referralPopupKey)));
		pData.setUserData(uData);


	    } else if (!jData.isNull(activitiesKey)
		    && (jData.get(activitiesKey) instanceof JSONObject)) {
		pData.setActivitySection(getActivitySection(jData
			.getJSONObject(activitiesKey)));

	    } else if (!jData.isNull(scoreKey)
		    && (jData.get(scoreKey) instanceof JSONObject)) {
		pData.setScoreSection(getScoreSection(jData
			.getJSONObject(scoreKey)));

	    } else if (!jData.isNull(userVehiclesKey)
		    && (jData.get(userVehiclesKey) instanceof JSONObject)) {
		// Vehicle and preference sections share the pricing parser created once before the loop.
		pData.setVehicleSection(indicativePricingDataParser
			.getVehicleSection(jData.getJSONObject(userVehiclesKey)));
	    } else if (!jData.isNull(preferencesKey)
		    && (jData.get(preferencesKey) instanceof JSONObject)) {
		pData.setPreferenceSection(indicativePricingDataParser
			.getPreferenceSection(jData
				.getJSONObject(preferencesKey)));

	    } else if (!jData.isNull(ridesKey)
		    && (jData.get(ridesKey) instanceof JSONObject)) {
		JSONObject jRidesSection = jData.getJSONObject(ridesKey);
		Dump.i(logTag, "jRidesSection "+jRidesSection);
		pData.setRidesSection(getActiveRidesSection(jRidesSection));


	    } else if (!jData.isNull(reviewsKey)
		    && (jData.get(reviewsKey) instanceof JSONObject)) {

		JSONObject jReviewSectionObject = jData.getJSONObject(reviewsKey);
		ReviewListSection reviewSection = (new JsonReviewListParser()).parseReviewResponse(jReviewSectionObject);
		pData.setReviewSection(reviewSection);
	    } else if(!jData.isNull(isOtpSentKey)){
	    	// getBoolean also accepts "true"/"false" text. Any other value throws JSONException
	    	// out of parseData, which drops the whole parse.
	    	pData.setOTPSent(jData.getBoolean(isOtpSentKey));
		}
	}
	return pData;
    }

    /**
     * Reads items from "values" until the first non-object entry, which ends the loop. Only items
     * whose klass is exactly "text" are kept, with a string value. For values [{klass:"text"},
     * {klass:"integer"}, 5, {klass:"text"}], only the first item is kept.
     */
    public UserActivitySection getActivitySection(JSONObject jData)
	    throws JSONException {
	UserActivitySection activitySection = new UserActivitySection();
	if (!jData.isNull(titleKey))
	    activitySection.setTitle(jData.getString(titleKey));
	if (!jData.isNull(valuesKey) && jData.get(valuesKey) instanceof JSONArray) {
	    JSONArray jValues = jData.getJSONArray(valuesKey);
	    JSONObject jPreference;
	    RidePreferenceSection.RidePreference ridePreference;
	    List<RidePreferenceSection.RidePreference> preferenceList = new ArrayList<RidePreferenceSection.RidePreference>();
	    int length = jValues.length();
	    for (int p = 0; p < length; p++) {
		if (jValues.get(p) instanceof JSONObject) {
		    jPreference = jValues.getJSONObject(p);
		} else {
		    break;
		}

		ridePreference = new RidePreferenceSection.RidePreference();
		if (!jPreference.isNull(keyKey))
		    ridePreference.setKey(jPreference.getString(keyKey));
		if (!jPreference.isNull(nameKey))
		    ridePreference.setName(jPreference.getString(nameKey));
		if (!jPreference.isNull(klassKey))
		    ridePreference.setKlass(jPreference.getString(klassKey));

		if ((ridePreference.getKlass() != null)
				&& ridePreference.getKlass().equals(
				"text")) {
		    if (!jPreference.isNull(valueKey))
				ridePreference.setValueString(jPreference.getString(valueKey));
		    preferenceList.add(ridePreference);
		}
	    }
	    activitySection.setPreferenceList(preferenceList);
	}

	return activitySection;
    }

	/**
	 * Uses the same walk and the same stop-at-first-non-object rule as getActivitySection. It
	 * keeps "integer" items, reading the value as an int, and "text" items, reading it as a
	 * string. Other klass values are dropped. A kept item with no value is still added, with no
	 * value set.
	 */
	public UserScoreSection getScoreSection(JSONObject jData)
			throws JSONException {
		UserScoreSection scoreSection = new UserScoreSection();
		if (!jData.isNull(titleKey))
			scoreSection.setTitle(jData.getString(titleKey));
		if (!jData.isNull(valuesKey) && jData.get(valuesKey) instanceof JSONArray) {
			JSONArray jValues = jData.getJSONArray(valuesKey);
			JSONObject jPreference;
			RidePreferenceSection.RidePreference ridePreference;
			List<RidePreferenceSection.RidePreference> preferenceList = new ArrayList<RidePreferenceSection.RidePreference>();
			int length = jValues.length();
			for (int p = 0; p < length; p++) {
			if (jValues.get(p) instanceof JSONObject) {
				jPreference = jValues.getJSONObject(p);
			} else {
				break;
			}

			ridePreference = new RidePreferenceSection.RidePreference();
				if (!jPreference.isNull(keyKey))
					ridePreference.setKey(jPreference.getString(keyKey));
				if (!jPreference.isNull(nameKey))
					ridePreference.setName(jPreference.getString(nameKey));
				if (!jPreference.isNull(klassKey))
					ridePreference.setKlass(jPreference.getString(klassKey));

				if ((ridePreference.getKlass() != null)
						&& ridePreference.getKlass().equals(
						"integer")) {
					// getInt accepts numbers and numeric strings. Anything else throws, aborting
					// the whole parse.
					if (!jPreference.isNull(valueKey))
						ridePreference.setValueInteger(jPreference.getInt(valueKey));
					preferenceList.add(ridePreference);
				}else if ((ridePreference.getKlass() != null)
						&& ridePreference.getKlass().equals(
						"text")) {
					if (!jPreference.isNull(valueKey))
						ridePreference.setValueString(jPreference.getString(valueKey));
					preferenceList.add(ridePreference);
				}
		}
			scoreSection.setPreferenceList(preferenceList);
	}

		return scoreSection;
	}

    /**
     * total_results is taken as sent, not derived from the ride list. The "values" array goes to
     * JsonPublishRideParser.
     */
    public ActiveRidesSection getActiveRidesSection(JSONObject jData)
	    throws JSONException {
	ActiveRidesSection activitySection = new ActiveRidesSection();
	if (!jData.isNull(titleKey))
	    activitySection.setTitle(jData.getString(titleKey));
	if (!jData.isNull(totalResultsKey))
	    activitySection.setTotalResults(jData.getInt(totalResultsKey));
	if (!jData.isNull(valuesKey) && jData.get(valuesKey) instanceof JSONArray) {
	    JSONArray jOtherRides = jData.getJSONArray(valuesKey);
	    activitySection.setRideList((new JsonPublishRideParser())
		    .getRideList(jOtherRides));
	}

	return activitySection;
    }

	@Override
	public void dataReceived(final ErrorData errorData, JSONObject response) {
		// A null response skips parsing, and so does a JSONException, which is only printed. In
		// both cases the listener gets whatever profileData already held, which is null on a fresh
		// parser. Error data is attached only to a non-null result.
		if (response != null) {
			try {
				profileData = parseData(response);
				if (profileData != null)
					profileData.setErrorData(errorData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		listener.dataReceived(errorData, profileData);
	}
}
