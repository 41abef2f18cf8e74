/*
 * Turns the server's profile screen reply into a ProfileScreenData and hands it to a
 * ProfileScreenDataListener. getProfileScreenData starts a GET and updateProfileData starts a
 * POST; both store the listener and give the request handle to the activity. The reply comes back
 * to dataReceived, which runs parseData and picks one of the two callbacks from the stored
 * queryType. parseData walks the response array one section at a time. It hands user values to
 * JsonLoginDataParser, reviews to JsonReviewListParser and vehicles to
 * JsonIndicativePricingDataParser, and reads every other section through the recursive parseValue.
 * A second request on the same instance replaces the listener and queryType used for the first
 * reply.
 */
package com.draveto.profile;

import android.content.Context;

import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.launch.JsonLoginDataParser;
import com.draveto.launch.UserData;
import com.draveto.offerride.JsonIndicativePricingDataParser;
import com.draveto.offerride.RideVehicleSection;
import com.draveto.offerride.RideVehicleSection.RideVehicle;
import com.draveto.profile.ProfileScreenData.InfoValue;
import com.draveto.profile.ProfileScreenData.ProfileInfoSection;
import com.draveto.profile.ReviewListSection.Review;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonProfileScreenDataParser extends BaseDataParser implements
		BaseDataListener {
	private final String tag = JsonProfileScreenDataParser.class
			.getSimpleName();

	private ProfileScreenDataListener dataListener;
	private final String responseKey = "response";

	private String klassKey = "klass";
	private String valueKey = "value";
	private String valuesKey = "values";
	private String titleKey = "title";
	private String iconKey = "icon";
	private String keyKey = "key";
	private String isEditableKey = "is_editable";
	private String placeHolderKey = "place_holder";
	private String defaultKey = "default";
	private String isConnectedKey = "is_connected";
	/**
	 * Read by dataReceived to choose the callback. getProfileScreenData does not reset it, so it
	 * keeps the value from the last updateProfileData call on this instance, or GET_USER_DATA if
	 * there was none.
	 */
	private QUERY_TYPE queryType = QUERY_TYPE.GET_USER_DATA;
	private String isMandatoryKey = "is_mandatory";
	private String isOtpSentKey = "is_otp_sent";

	public enum QUERY_TYPE {
		GET_USER_DATA, UPDATE_USER
	};

	/**
	 * For each reply that reaches dataReceived with a listener set, exactly one of these two
	 * methods is called.
	 */
	public static interface ProfileScreenDataListener {
		void dataReceived(ErrorData error, ProfileScreenData data);

		public void userUpdatedDataReceived(ErrorData error, ProfileScreenData data);
	}

	/**
	 * Posts jsonStr to url and records the listener and queryType that dataReceived reads later.
	 * With a null activity no request is sent, so the listener is never called.
	 */
	public void updateProfileData(RydeBaseActivity mainActivity,
			Context context, ProfileScreenDataListener listener, String url,
			String jsonStr, QUERY_TYPE queryType) {
		dataListener = listener;
		this.queryType = queryType;
		if (mainActivity != null) {
			mainActivity.setNetworkRequestHandle(post(mainActivity, context, url, jsonStr, this));
		}
	}

	public void getProfileScreenData(RydeBaseActivity mainActivity,
			ProfileScreenDataListener listener, String url) {
		dataListener = listener;
		if (mainActivity != null) {
			mainActivity.setNetworkRequestHandle(get(mainActivity, url, this));
		}
	}

	/**
	 * data stays null when the body is null, when response is missing or is not an array, or when
	 * parsing throws a JSONException, for example for a section without a title. The network error
	 * is passed on unchanged in every case, and with no listener set the result is dropped.
	 */
	@Override
	public void dataReceived(ErrorData error, JSONObject jsonObject) {
		ProfileScreenData data = null;
		if (jsonObject != null) {
			try {
				data = parseData(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (dataListener != null){
			if(queryType == QUERY_TYPE.UPDATE_USER){
                dataListener.userUpdatedDataReceived(error, data);
            }else{
               dataListener.dataReceived(error, data);
            }
		}
	}

	/**
	 * Returns null unless response is a JSON array. An empty array gives a screen with an empty
	 * section list. The user section sets the screen title and user instead of becoming a section.
	 * Every other object with a klass becomes one ProfileInfoSection, kept in array order.
	 */
	public ProfileScreenData parseData(JSONObject jsonObject)
			throws JSONException {
		ProfileScreenData screenData = null;
		if (!jsonObject.isNull(responseKey)) {
			if (jsonObject.get(responseKey) instanceof JSONArray) {
				JSONArray jsonArray = jsonObject.getJSONArray(responseKey);

				screenData = new ProfileScreenData();
				int length = 0;
				if (jsonArray != null) {
					length = jsonArray.length();
				}
				List<ProfileInfoSection> sectionList = new ArrayList<ProfileInfoSection>();
				// Declared outside the loop so the value carries forward. With sections
				// [{is_otp_sent:true}, {}] the flag stays true, and the last section that has the
				// key decides.
				boolean  isSubmitOTP = false;
				for (int i = 0; i < length; i++) {
					JSONObject sectionObj = jsonArray.getJSONObject(i);
					if(!sectionObj.isNull(isOtpSentKey)){
						isSubmitOTP = sectionObj.getBoolean(isOtpSentKey);
					}
					if (!sectionObj.isNull(klassKey)) {
						String klass = sectionObj.getString(klassKey);
						// title is read with getString, so a section that has a klass but no title
						// throws, and the whole parse fails.
						String title = sectionObj.getString(titleKey);
						if (klass.equalsIgnoreCase("user")) {
							screenData.setTitle(title);
							// parse User data
							if (!sectionObj.isNull(valuesKey)
									&& sectionObj.get(valuesKey) instanceof JSONObject) {
								UserData userData = new JsonLoginDataParser()
										.getUserData(sectionObj
												.getJSONObject(valuesKey));
								screenData.setUser(userData);
							}
						} else {
							// Non-user sections must also carry icon, or the parse fails in the
							// same way.
							String icon = sectionObj.getString(iconKey);

							ProfileInfoSection infoSection = new ProfileInfoSection();
							infoSection.setTitle(title);
							infoSection.setKlass(klass);
							infoSection.setIcon(icon);

							if (!sectionObj.isNull(valuesKey)
									&& sectionObj.get(valuesKey) instanceof JSONArray) {
								
								JSONArray valueArray = sectionObj.getJSONArray(valuesKey);
								// Each review object goes through parseReview on a new
								// JsonReviewListParser, which is used only for parsing and sends
								// no request. total_results is optional.
								if (klass.equalsIgnoreCase("reviews")) {
									List<Review> reviewList = new ArrayList<Review>();
									if(!sectionObj.isNull("total_results")){
										infoSection.setTotalResults(sectionObj.getInt("total_results"));
									}
									for (int j = 0; j < valueArray.length(); j++) {
										JSONObject reviewObj = valueArray
												.getJSONObject(j);
										Review review = new JsonReviewListParser()
												.parseReview(reviewObj);
										reviewList.add(review);
									}

									infoSection.setReviewList(reviewList);
								}else if(klass.equalsIgnoreCase("vehicle")) {
                                    List<RideVehicle> vehicleList = new ArrayList<RideVehicleSection.RideVehicle>();

                                    int body_length = valueArray.length();
                                    // The loop stops at the first element that is not an object,
                                    // so [obj, "x", obj] yields one vehicle.
                                    for (int j = 0; j < body_length; j++) {
                                        Object vehicle = valueArray.get(j);
                                        if (vehicle instanceof JSONObject) {
                                        	JSONObject jsonObj = valueArray.getJSONObject(j);
                                            vehicleList.add(new JsonIndicativePricingDataParser().parseVehicle(jsonObj));
                                        } else {
                                            break;
                                        }
                                    }
                                    infoSection.setVehicleList(vehicleList);
                                }
								else {
									Dump.i(tag, "profile section : " + 
											(valueArray instanceof JSONArray ? 
													JSONArrayInstrumentation.toString((JSONArray) valueArray) 
													:valueArray.toString()));
									// Every element here must be an object, otherwise
									// getJSONObject throws and the whole screen parse fails.
									List<InfoValue> valueList = new ArrayList<ProfileScreenData.InfoValue>();

									for (int j = 0; j < valueArray.length(); j++) {
										JSONObject valueObj = valueArray
												.getJSONObject(j);
										InfoValue infoValue = parseValue(valueObj);
										valueList.add(infoValue);
									}
									infoSection.setValues(valueList);
								}
							}
							sectionList.add(infoSection);
						}

					}
					// This runs for every array element, including objects without a klass, so the
					// screen always ends with the final carried-forward flag.
					screenData.setOtpSent(isSubmitOTP);
				}
				screenData.setSections(sectionList);
			}
		}
		return screenData;
	}

	/**
	 * Builds an InfoValue from whichever optional keys are present. Any exception, such as a value
	 * getBoolean cannot read, is caught here, and the partly filled value is still returned. The
	 * result is null only for a null input.
	 */
	private InfoValue parseValue(JSONObject valueObj) {
		InfoValue infoValue = null;

		if (valueObj != null) {
			try {
				infoValue = new InfoValue();
				
				if (!valueObj.isNull(titleKey)) {
					infoValue.setTitle(valueObj.getString(titleKey));
				}
				
				if (!valueObj.isNull(keyKey)) {
					infoValue.setKey(valueObj.getString(keyKey));
				}
				
				if (!valueObj.isNull(klassKey)) {
					infoValue.setKlass(valueObj.getString(klassKey));
				}
				
				if (!valueObj.isNull(isEditableKey)) {
					infoValue.setIsEditable(valueObj.getBoolean(isEditableKey));
				}
				
				if (!valueObj.isNull(isMandatoryKey)) {
					infoValue.setMandatory(valueObj.getBoolean(isMandatoryKey));
				}
				if (!valueObj.isNull(placeHolderKey)) {
					infoValue.setPlaceHolder(valueObj.getString(placeHolderKey));
				}
				
				if (!valueObj.isNull(defaultKey)) {
					infoValue.setSelected(valueObj.getBoolean(defaultKey));
				}
				
				// Applied after default, so when both keys are present, is_connected decides the
				// selected state.
				if (!valueObj.isNull(isConnectedKey)) {
					infoValue.setSelected(valueObj.getBoolean(isConnectedKey));
				}
				
				if (!valueObj.isNull(iconKey)) {
					infoValue.setIcon(valueObj.getString(iconKey));
				}

				// A radio's value array is parsed recursively into child InfoValues and never goes
				// to setValue. A radio whose value is not an array gets neither a value nor a
				// list.
				if(infoValue.getKlass() != null && infoValue.getKlass().equalsIgnoreCase("radio")){
					if (!valueObj.isNull(valueKey) && valueObj.get(valueKey)instanceof JSONArray) {
						JSONArray radioArray = valueObj.getJSONArray(valueKey);
						List<InfoValue> radioList = new ArrayList<ProfileScreenData.InfoValue>();
						for (int j = 0; j < radioArray.length(); j++) {
							JSONObject radioObj = radioArray.getJSONObject(j);
							InfoValue radioValue = parseValue(radioObj);
							radioList.add(radioValue);
						}
						infoValue.setValueList(radioList);
					}
				}
				else if (!valueObj.isNull(valueKey)) {
					// getString turns numbers and booleans into text, so {"value": 5} is stored as
					// "5".
					infoValue.setValue(valueObj.getString(valueKey));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return infoValue;
	}
}
