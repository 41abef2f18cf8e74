/*
 * Wraps LocalStorage behind typed static getters and setters, so callers read and write app state
 * without knowing the key names or which storage term holds them. Most values live in long-term
 * storage. A few session flags and the payment and cart values live in short-term storage, and
 * clearSharedPreferences wipes both. Server configuration is flattened into many keys by
 * setConfigurationSetting and rebuilt into a ConfigurationData by getConfigurationSetting, which
 * also starts a fresh configuration request when the client credentials are absent. Lists and
 * small objects such as place history, map coordinates and cached locations are stored as Gson
 * JSON strings and parsed back on read, and most setters log exceptions and return false rather
 * than throwing.
 */
package com.draveto.common;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.draveto.launch.ConfigurationData;
import com.draveto.launch.JsonConfigurationParser;
import com.draveto.launch.UserData;
import com.draveto.sdk.Exception.ReservedKeyException;
import com.draveto.sdk.common.Constant;
import com.draveto.sdk.log.Dump;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facilitates all interaction with back end or Storage
 */
public class StorageManager {

/** localStorage Keys */
	private static String googleApiKey = "google_api_key";
	/**
	 * Key fields are mutable statics, and every read and write of a setting names the same field.
	 * Editing a value moves that setting to a new key, so data already stored under the old text
	 * is no longer found by either side.
	 */
	private static String googleMapApiKey = "google_map_api_key";
	private static String quickBloxAppId = "quickblox_app_id";
	private static String quickBloxAuthKey = "quickblox_auth_key";
	private static String quickBloxAuthSecret = "quickblox_auth_secret";
	private static String quickBloxAccountKey = "quickblox_account_key";
	private static String rydeClientId = "ryde_client_id";
	private static String rydeSecretId = "ryde_secret_id";
	private static String gcmSenderId 	= "gcm_sender_id";
	private static String crittercismAppKey = "crittercism_app_key";
	private static String crittercismAppSecret = "crittercism_app_secret";
	private static String ralroLorAppKey		 = "ralrolor_app_key";
	private static String ralroLorAppSecret	 = "ralrolor_app_secret";
	private static String ralroLorDomain 		 = "ralrolor_domain";
	private static String mixPanelToken = "mixpanel_token";
	private static String facebookAppId = "facebook_app_id";
	private static String facebookPermissions = "facebook_permissions";
	private static String otpSenderName = "otp_sender_name";
	private static String appsflyerDevKey = "appsflyer_dev_key";
	/**
	 * These three thresholds come from the AppRating section of the configuration. The running
	 * totals kept by the app are stored under the separate "_app" keys further down, so the two
	 * sets never overwrite each other.
	 */
	private static String numberOfRideCreation = "number_of_ride_creation";
	private static String numberOfSuccessOrders = "number_of_success_orders";
	private static String sendPushAfterSeconds = "send_push_after_seconds";
	private static String notificationTitle = "notificationTitle";
	private static String notificationMessage = "notification_message";
	/**
	 * Counters the app keeps itself; their getters fall back to Integer.MIN_VALUE, so a counter
	 * that was never written can be told apart from a stored zero.
	 */
	private static String numberOfRideCreatedApp = "number_of_ride_created_app";
	private static String numberOfSuccessOrderApp = "number_of_success_order_app";
	/**
	 * Flag for the app-rating notification, read with a false fallback so a fresh install reports
	 * it as not shown.
	 */
	private static String appRatingNotificationKey = "isAppRatingNotificationShown";
	private static String customMenuItemUrlKey = "customMenuItemUrl";
	private static String customMenuItemEnableKey = "customMenuItemEnable";
	/**
	 * setCartId writes this key to short-term storage, together with the payment and COD URLs, so
	 * clearing short-term storage drops all three.
	 */
	private static String cartId				 = "cart_id";
	private static String bucketName			= "bucket_name";
  private static String bucketPath      = "bucket_path";
  private static String poolId          = "pool_id";
  private static String awsBaseUrl      = "aws_base_url";
  /**
   * isAllowedToGoHOme combines this flag with isFirstTimeHome, so this flag alone does not decide
   * the answer.
   */
  private static String allowedToHomeKey ="allowedToHome";
	private static String goAheadDeepLinkingKey = "goAheadDeepLinking";
	private static String resendOtpWaitDuration = "resend_otp_wait_duration";
	/**
	 * Holds the Gson JSON form of a map LatLng rather than plain text; the readable text and the
	 * place id of the same location are kept under the two keys that follow.
	 */
	private static String lastUpdatedLocationKey = "lastUpdatedLocation";
  private static String lastUpdatedLocationTextKey = "lastUpdatedLocationText";
	private static String lastUpdatedLocationIdKey = "lastUpdatedLocationId";
	/**
	 * The device id value and its type are written as a pair by setDeviceId and read as a pair by
	 * getDeviceId.
	 */
	private static String deviceIdKey = "key_device_id";
	private static String deviceIdTypeKey = "key_device_id_type";
	/**
	 * The current and alternate type keys are independent of the pair above, each with its own
	 * setter, so they can hold a type different from the one saved with the device id.
	 */
	private static String currentDeviceIdTypeKey = "current_device_id_type";
	private static String alternateDeviceIdTypeKey = "alternate_device_id_type";
	/**
	 * Stored through writeStringArrayList from the configuration and read back with
	 * readStringArrayList and a null fallback.
	 */
	private static String locationInputNoWarnKey = "locationInputNoWarnArray";
  /**
   * Read with a true fallback, so an install that never wrote this flag reports that the timestamp
   * should be updated.
   */
  private static String updateTimestampKey = "key_is_update_timestamp";
	private static String codUrlKey = "codUrl";
	private static String callMeAutoDetectKey = "call_me_auto_detect_enabled";

	/**
	 * Profile keys used by setUserData and getUserData; age is stored as an int and rating as a
	 * float, even though UserData hands the rating over as a Double.
	 */
	private static String userAgeKey = "user_age";
	private static String userOccupationKey = "user_occupation";
	private static String userRatingKey = "user_rating";

	/**
	 * Rebuilds the seat limits from four long-term keys written by setMaxSearchableSeatsData. With
	 * nothing stored it yields 10 bookable seats, full car not disabled, and empty title and
	 * subtitle. It returns null if an exception is thrown before the object is built; a later
	 * exception returns the partly filled object.
	 */
	public static ConfigurationData.MaxSearchableSeatsData getMaxSearchableSeatsData(){
		ConfigurationData.MaxSearchableSeatsData maxSeatData = null;
		try {
			int maxBookableSeat = LocalStorage.readInt(LocalStorage.STORAGE_TERM.LONG_TERM, "max_bookable_seat", 10);
			// The local variable holds the value of the disabled key and is passed straight to
			// setFullCarDisabled, so the stored meaning stays "disabled" from storage to the
			// object.
			boolean isFullCarEnabled = LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "is_full_car_disabled", false);
			String title = LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "title", "");
			String subTitle = LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "sub_title", "");

			maxSeatData = new ConfigurationData.MaxSearchableSeatsData();
			maxSeatData.setMaxBookableSeats(maxBookableSeat);
			maxSeatData.setFullCarDisabled(isFullCarEnabled);
			ConfigurationData.FullCarDetails fullCarDetails = new ConfigurationData.FullCarDetails();
			fullCarDetails.setTitle(title);
			fullCarDetails.setSubtitle(subTitle);
			maxSeatData.setFullCarDetails(fullCarDetails);
		}catch (Exception ex){
			// Only the exception message is logged, not the stack trace.
			Log.e("StorageManager",ex.getMessage());
		}
		return maxSeatData;
	}

	/**
	 * A null argument writes nothing. Title and subtitle are overwritten only when full car
	 * details are present, so text stored earlier survives an update that omits them.
	 */
	public static void setMaxSearchableSeatsData(ConfigurationData.MaxSearchableSeatsData data){
		if (data != null) {
			try {
				LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, "max_bookable_seat", data.getMaxBookableSeats());
				LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "is_full_car_disabled", data.isFullCarDisabled());
				if(data.getFullCarDetails()!=null) {
					LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "title", data.getFullCarDetails().getTitle());
					LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "sub_title", data.getFullCarDetails().getSubtitle());
				}
			} catch (ReservedKeyException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Falls back to false, so before setShowHomeCoachMark runs the coach mark reads as not shown.
	 */
	public static boolean isHomeCoachMarkShown() {
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "homeCoachMarkShown", false);
	}

	/**
	 * A failed write is only logged, and the caller gets no result to check.
	 */
	public static void setShowHomeCoachMark(boolean value) {
		try {
			LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "homeCoachMarkShown",value);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

  /**
   * Serializes the whole list with Gson under the caller's key and replaces any earlier list. A
   * null or empty list writes nothing, so the old history remains; use resetRideHistoryList to
   * clear it.
   */
  public static void setRideHistoryList(String key, ArrayList<GooglePlaceData> googlePlaceDataList){
		if(googlePlaceDataList!=null && googlePlaceDataList.size()>0) {
			try {
				Gson gson = new Gson();
				String jsonString = gson.toJson(googlePlaceDataList);
				LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, key, jsonString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
  }

	/**
	 * Writes an empty string instead of removing the key; getOfferRideSourceList checks the text
	 * with Utils.isNullOrWhiteSpace before parsing and returns null when the check fails.
	 */
	public static void resetRideHistoryList(String key) {
		LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, key, "");
	}

	/**
	 * Reads the JSON list stored under listKey and parses it into GooglePlaceData items. When
	 * filterHistoryData is true and enforcement data is given, each item is marked as from history
	 * and items rejected by PlacesAutoCompleteAdapter.isPlaceToAddInList are removed; for example,
	 * three stored places with one rejected come back as a list of two. Without filtering, the
	 * items are returned as parsed and unmarked.
	 */
	public static ArrayList<GooglePlaceData> getOfferRideSourceList(String listKey, ConfigurationData.EnforceLocationInputData enforceLocationInputData
		, boolean filterHistoryData){
		// A null fallback lets an absent key reach the whitespace check below and end in a null
		// return.
		String jsonStringWithTaxi = LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, listKey, null);
		try {
			if (!Utils.isNullOrWhiteSpace(jsonStringWithTaxi)) {
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the ArrayList<GooglePlaceData> type
				// argument at runtime, which Gson needs to build a list of that element type.
				Type type = new TypeToken<ArrayList<GooglePlaceData>>() {}.getType();
				ArrayList<GooglePlaceData> listWithTaxi = gson.fromJson(jsonStringWithTaxi, type);
				if(listWithTaxi!=null){
					if(enforceLocationInputData!=null && filterHistoryData) {
						// An explicit Iterator is used so items can be removed during the walk;
						// removing through the list inside a for-each loop would throw
						// ConcurrentModificationException.
						Iterator<GooglePlaceData> it = listWithTaxi.iterator();
						while (it.hasNext()) {
							GooglePlaceData googlePlaceData = it.next();
              // The history mark is set before the check, so items about to be removed are marked
              // as well; only the kept items reach the caller.
              googlePlaceData.setFromHistory(true);
							if (!PlacesAutoCompleteAdapter.isPlaceToAddInList(googlePlaceData, enforceLocationInputData)) {
								it.remove();
							}
						}
					}
				}
				return listWithTaxi;
			}
		}catch (JsonSyntaxException ex){
			ex.printStackTrace();
			resetRideHistoryList(listKey);
		}catch (Exception e){
			// Other failures, including any thrown by the filter, are logged and also return null,
			// but the stored text is left as it is.
			e.printStackTrace();
		}

		return null;
	}

	public static boolean isPayOnlineCoachMarkDisplayed() {
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "payOnlineCoachMark", false);
	}

  /**
   * Returns the result of the storage write, or false when the write throws; the other coach-mark
   * setters below follow the same pattern with their own keys.
   */
  public static boolean setPayOnlineCoachMarkDisplayed(boolean isDisplayed) {
	  try {
		  return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "payOnlineCoachMark", isDisplayed);
	  }catch (Exception e){
     e.printStackTrace();
	  }
    return false;
  }

	public static boolean isPayCashCoachMarkDisplayed() {
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "payCashCoachMark", false);
	}


	/**
	 * Uses its own key, so the cash, online, and combined coach marks are tracked separately.
	 */
	public static boolean setPayCashCoachMarkDisplayed(boolean isDisplayed) {
		try {
			return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "payCashCoachMark", isDisplayed);
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isPayOnlineOrCashCoachMarkDisplayed() {
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "payOnlineOrCashCoachMark", false);
	}


	/**
	 * The combined online-or-cash coach mark is a third key, independent of the two above.
	 */
	public static boolean setPayOnlineOrCashCoachMarkDisplayed(boolean isDisplayed) {
		try {
			return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "payOnlineOrCashCoachMark", isDisplayed);
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

  /**
   * The && short-circuits: if clearing long-term storage reports false, short-term storage is not
   * cleared at all, and false is returned.
   */
  public static boolean clearSharedPreferences() {
	  return (LocalStorage.clearLongTermStorage() && LocalStorage.clearShortTermStorage());
  }

	public static String getAdvertisementId(){
		return LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "advId", Constants.emptyValue);
	}

	/**
	 * Logs the id through Dump, then returns the write result; an exception returns false.
	 */
	public static boolean setAdvertisementId(String advId){
		try {
			Dump.i("StorageManager", "setAdvertisementId : " + advId);
			return LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "advId", advId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds a DeviceId from the value and type keys written by setDeviceId. Both reads pass a
	 * fallback, so the null check fails only if LocalStorage returns null despite it; when neither
	 * key was stored, the object holds the fallback values.
	 */
	public static DeviceId getDeviceId(){
		DeviceId deviceId = null;
		String deviceIdValue = LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, deviceIdKey, Constants.emptyValue);
		String deviceIdType = LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM
			, deviceIdTypeKey, Constants.emptyValue);
		if(deviceIdValue!=null && deviceIdType!=null){
			deviceId = new DeviceId();
			deviceId.setValue(deviceIdValue);
			deviceId.setType(deviceIdType);
		}
		return deviceId;
	}

	/**
	 * Writes the value, then the type, and returns true without looking at either write's result.
	 * A null argument returns false and leaves both keys unchanged.
	 */
	public static boolean setDeviceId(DeviceId deviceId){
		try {
			if(deviceId!=null) {
				LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, deviceIdKey, deviceId.getValue());
				LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, deviceIdTypeKey, deviceId.getType());
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The current type is stored apart from the type saved with the device id, so the two can
	 * differ.
	 */
	public static boolean setCurrentDeviceIdType(String deviceIdType){
		try {
			return LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, currentDeviceIdTypeKey, deviceIdType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getCurrentDeviceIdType() {
		return LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, currentDeviceIdTypeKey, Constants.emptyValue);
	}

	public static boolean setAutoDetectCallConfigEnabled(boolean autoDetectCallConfigEnabled) {
		try {
			return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, callMeAutoDetectKey, autoDetectCallConfigEnabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getAlternateDeviceIdtype() {
		return LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, alternateDeviceIdTypeKey, Constants.emptyValue);
	}

	/**
	 * The alternate type has its own key and getter and is not touched by setDeviceId.
	 */
	public static boolean setAlternateDeviceIdType(String deviceIdType) {
		try {
			return LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, alternateDeviceIdTypeKey, deviceIdType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the UUId key that setUUIdForUser writes, with Constants.emptyValue as the fallback
	 * when nothing was saved.
	 */
	public static String getUUIdForUser(){
		return LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "UUId", Constants.emptyValue);
	}

	public static boolean setUUIdForUser(String UUID){
		try {
			return LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "UUId", UUID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Kept in short-term storage, so clearing short-term storage makes the first-launch event read
	 * as not sent again.
	 */
	public static boolean isFirstLaunchEventSend() {
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.SHORT_TERM, "first_launch", false);
	}

  public static boolean setFirstLaunchEventSend(boolean firstLaunchEventSend) {
	  try {
		  return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.SHORT_TERM, "first_launch", firstLaunchEventSend);
	  } catch (Exception e) {
     e.printStackTrace();
	  }
    return false;
  }

	/**
	 * Also in short-term storage with a false fallback; the moderation-popup variant below has its
	 * own key in the same store.
	 */
	public static boolean isHomeLoadFirstTime() {
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.SHORT_TERM, "homeLoadFirstTime", false);
	}

	public static boolean setHomeLoadFirstTime(boolean homeLoadFirstTime) {
		try {
			return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.SHORT_TERM, "homeLoadFirstTime", homeLoadFirstTime);
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isHomeLoadFirstTimeForModerationPopup() {
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.SHORT_TERM, "homeLoadFirstTimeModerationPopup", false);
	}

	public static boolean setHomeLoadFirstTimeForModerationPopup(boolean firstTime) {
		try {
			return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.SHORT_TERM, "homeLoadFirstTimeModerationPopup", firstTime);
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

  /**
   * Long-term flag with a false fallback, so it survives a short-term clear.
   */
  public static boolean isShortCutCreated() {
	  return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "isshortcutcreated", false);
  }

  public static boolean setShortCutCreated(boolean created) {
	  try {
		  return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "isshortcutcreated", created);
	  }catch (Exception e){
      e.printStackTrace();
	  }
    return false;
  }

	/**
	 * Pairs with IsFirstTime, whose fallback is true, so "first time" holds until false is written
	 * here.
	 */
	public static void setAppInstallFirstTime(boolean isFirst) {
		try {
      Dump.i("StorageManager", "::" + isFirst);
			LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "IS_FIRST_TIME", isFirst);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to true when IS_FIRST_TIME was never written.
	 */
	public static boolean IsFirstTime() {
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "IS_FIRST_TIME", true);
	}

	public static boolean setIsHotUser(final boolean hotUser) {
		try {
			return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "is_hot_user", hotUser);
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	public static boolean setUserChatName(final String userChatName) {
		try {
			return LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "user_chat_name",
				userChatName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

  /**
   * Writes the value as given under chat_password in long-term storage; an exception returns
   * false.
   */
  public static boolean setPassword(final String password) {
	  try {
		  return LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "chat_password", password);
	  }catch (Exception e) {
		  e.printStackTrace();
		}
    return false;
  }

  /**
   * Returns Constants.emptyValue when no access token was stored; setAccessToken writes the same
   * key.
   */
  public static String getAccessToken() {
	  return LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "accessToken", Constants.emptyValue);
  }

  public static boolean setAccessToken(String accessToken) {
	  try{
		  return LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "accessToken", accessToken);
	  }catch (Exception e){
      e.printStackTrace();
	  }
    return false;
  }

  /**
   * Refresh token uses its own key with the same fallback as the access token.
   */
  public static String getRefreshToken() {
    return LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "refreshToken", Constants.emptyValue);
  }

  public static boolean setRefreshToken(String refreshToken) {
    try {
      return LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "refreshToken", refreshToken);
    }catch (Exception e){
      e.printStackTrace();
    }
    return false;
  }

  public static String getTimestamp() {
    return LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "timestamp", Constants.emptyValue);
  }

  /**
   * Unlike most setters here, this string write is not wrapped in a try block, so anything thrown
   * by writeString reaches the caller.
   */
  public static boolean setTimestamp(String timestamp) {
    return LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "timestamp", timestamp);
  }

  /**
   * The payment URL, COD URL, and cart id go to short-term storage, unlike most values in this
   * class.
   */
  public static boolean setPGUrl(String pgUrl) {
      return LocalStorage.writeString(LocalStorage.STORAGE_TERM.SHORT_TERM, "pg_url", pgUrl);
  }

	public static boolean setCodUrl(String codUrl) {
		return LocalStorage.writeString(LocalStorage.STORAGE_TERM.SHORT_TERM, codUrlKey, codUrl);
	}

	public static boolean setCartId(String cartId) {
		return LocalStorage.writeString(LocalStorage.STORAGE_TERM.SHORT_TERM, StorageManager.cartId, cartId);
	}

	/**
	 * setUserData also writes is_mobile_verified from UserData.isMobileVerified, so whichever runs
	 * last decides the stored value.
	 */
	public static boolean setMobileVerified(boolean isVerified) {
		try {
			return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "is_mobile_verified",
					isVerified);
		} catch (ReservedKeyException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * True when the allowed flag is set or home has been visited before. With nothing stored, the
	 * flag reads false and isFirstTimeHome reads true, giving false; once setFirstTimeHome(false)
	 * runs, the result is true whatever the flag holds.
	 */
	public static boolean isAllowedToGoHOme() {
    return  (LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, allowedToHomeKey, false) || !isFirstTimeHome());
	}

  public static boolean setIsUpdateTimeStamp(boolean isUpdateTimeStamp) {
	  try {
		  return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, updateTimestampKey,
			  isUpdateTimeStamp);
	  }catch (ReservedKeyException e){
      e.printStackTrace();
	  }
    return false;
  }

  /**
   * Falls back to true, matching the comment on updateTimestampKey.
   */
  public static boolean isUpdateTimeStamp(){
    return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, updateTimestampKey,true);
  }

	public static boolean setAllowedToGoHome(boolean allowedToGoHome) {
    Dump.i("StorageManager","setAllowedToGoHome " +allowedToGoHome);
		try {
			return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, allowedToHomeKey,
				allowedToGoHome);
		} catch (ReservedKeyException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Falls back to true, so deep linking goes ahead until false is written.
	 */
	public static boolean isGoAheadDeepLinking() {
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, goAheadDeepLinkingKey, true);
	}

	public static boolean setGoAheadDeepLinking(boolean goAhead) {
    Dump.i("StorageManager","setGoAheadDeepLinking " +goAhead);
		try {
			return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, goAheadDeepLinkingKey, goAhead);
		} catch (ReservedKeyException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** SETTING mobile no. */
  public static boolean setMobileNumber(String number) {
	  // Shares the phone_number key with setUserData, so each overwrites the other.
	  return LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "phone_number", number);
  }

	/**
	 * Integer.MIN_VALUE is the fallback, letting callers tell a counter that was never stored from
	 * a stored zero.
	 */
	public static int getNumberOfRideCreated() {
		return LocalStorage.readInt(LocalStorage.STORAGE_TERM.LONG_TERM, numberOfRideCreatedApp, Integer.MIN_VALUE);
	}

	public static boolean setNumberOfRideCreated(int numberOfRideCreated) {
		try {
			return  LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, numberOfRideCreatedApp, numberOfRideCreated);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same fallback rule as the ride counter, applied to the success-order total.
	 */
	public static int getNumberOfSuccessOrders() {
		return LocalStorage.readInt(LocalStorage.STORAGE_TERM.LONG_TERM, numberOfSuccessOrderApp, Integer.MIN_VALUE);
	}

	public static boolean setNumberOfSuccessOrders(int numberOfSuccessOrder) {
		try {
			return  LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, numberOfSuccessOrderApp, numberOfSuccessOrder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** App Rating Dialog Management */
	public static boolean isAppRatingNotificationShown() {
		// Falls back to false, so the notification reads as not shown until the setter below
		// records it.
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, appRatingNotificationKey, false);
	}

	public static boolean setAppRatingNotificationShown(boolean isShown) {
		try {
			return  LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, appRatingNotificationKey, isShown);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  false;
	}

  /**
   * Writes every profile field of UserData to its own long-term key in one pass. A null UserData
   * writes null to userId only and leaves the other profile keys as they were. The first write
   * that throws stops the rest; the rating goes last and is unboxed with floatValue(), so a null
   * rating throws after all other fields are written, and the catch only logs it.
   */
  public static void setUserData(final UserData userData) {

	    try {
        if(userData != null) {
					// The result of the id write is logged through Dump; the results of the other
					// writes are not checked.
					Dump.i("StorageManager", "id stored "+LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "userId", userData.getId()));
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "email", userData.getEmail());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "name", userData.getName());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "first_name", userData.getFirstName());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "last_name",userData.getLastName());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "picture",
					userData.getImage());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "gender", userData.getGender());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "dob",userData.getDob());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "dob_format",userData.getDobFormat());
        LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "is_verified",userData.isVerified());
				LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "is_mobile_verified",
					userData.isMobileVerified());
				LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "is_email_verified",
					userData.isEmailVerified());
        LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "is_crm_verified",
					userData.isCrmVerified());
				LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "phone_number",
					userData.getPhoneNumber());
				LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "big_image_url",
					userData.getImageBig());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "created_at",userData
					.getCreatedAt());
        LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "isPushNotificationEnable",
					userData.isSendPush());
        LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "isSmsEnable",userData.isSendSms());
				// The is_chauffeur and has_bank_account keys end with a space, and getUserData
				// reads them with the same trailing space, so both sides have to change together.
				LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "is_chauffeur ",
					userData.isChauffeur());
				LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "has_bank_account ",
					userData.isHasBankAccount());
				LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "is_Referred",
						userData.isReferred());
				// has_wallet is also written by setHasWallet, so either call replaces the other's
				// value.
				LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "has_wallet",
					userData.getHasWallet());
				LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM,userAgeKey, userData
					.getAge());
				LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, userOccupationKey,
					userData.getOccupation());
				LocalStorage.writeFloat(LocalStorage.STORAGE_TERM.LONG_TERM, userRatingKey, userData.getRating().floatValue());
        }else{
          LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "userId", null);
        }
	    }catch (Exception e){
        e.printStackTrace();
	    }
  }

  /**
   * Builds a new UserData on every call from the keys written by setUserData, so changes to the
   * returned object are not stored back. Missing keys fall back to Constants.emptyValue for text,
   * false for most flags but true for SMS and push, Integer.MIN_VALUE for age, and Float.MIN_VALUE
   * for rating.
   */
  public static UserData getUserData()
  {
		UserData userData = new UserData();
		// Reads userId once for the log line and again for the object.
		Dump.i("StorageManager", "User id retrieved "+LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,
			"userId", Constants.emptyValue));

		userData.setId(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "userId",
            Constants.emptyValue));

    userData.setEmail(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "email",
        Constants.emptyValue));
    userData.setName(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "name",
        Constants.emptyValue));
    userData.setFirstName(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,
        "first_name", Constants.emptyValue));
    userData.setLastName(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "last_name",
        Constants.emptyValue));
    userData.setImage(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "picture",
        Constants.emptyValue));
    userData.setGender(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "gender",
        Constants.emptyValue));
    userData.setDob(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "dob",
        Constants.emptyValue));
		userData.setDobFormat(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "dob_format",
			Constants.emptyValue));
    userData.setVerified(LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM,
        "is_verified", false));
    userData.setMobileVerified(LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM,
        "is_mobile_verified", false));
		userData.setEmailVerified(LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM,
			"is_email_verified", false));
    userData.setCrmVerified(LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM,
        "is_crm_verified", false));
    userData.setPhoneNumber(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,
        "phone_number",
        Constants.emptyValue));
    userData.setImageBig(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,
        "big_image_url", Constants.emptyValue));
    userData.setCreatedAt(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,
        "created_at", Constants.emptyValue));
    // SMS and push fall back to true, so a user with no stored profile reads as opted in to both.
    userData.setIsSendSms(LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM,
        "isSmsEnable", true));
		userData.setIsSendPush(LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM,
			"isPushNotificationEnable", true));
		userData.setIsChauffeur(LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM,
            "is_chauffeur ", false));
		userData.setHasBankAccount(LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM,
			"has_bank_account ", false));
		userData.setReferred(LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM,
				"is_Referred", false));
		userData.setHasWallet(LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM,
			"has_wallet", false));
		// Integer.MIN_VALUE marks an age that was never stored.
		userData.setAge(LocalStorage.readInt(LocalStorage.STORAGE_TERM.LONG_TERM, userAgeKey, Integer.MIN_VALUE));
		userData.setOccupation(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, userOccupationKey, Constants.emptyValue));
		// Float.MIN_VALUE is the smallest positive float, not a negative number, so an unset
		// rating reads as a tiny positive value after widening to double.
		userData.setRating((double) LocalStorage.readFloat(LocalStorage.STORAGE_TERM.LONG_TERM, userRatingKey, Float.MIN_VALUE));

    return userData;
  }

	/** Configuration Data */
	public static void setConfigurationSetting(ConfigurationData configurationData) {
    // All writes share one try block. A null configurationData throws at the first line and
    // nothing is written; any later exception leaves the keys before it updated and the keys after
    // it holding their previous values.
    try {
			// getConfigurationSetting reads each key written here back through a matching setter.
			// Several key fields differ in name from the accessors they store, so keep the
			// getter-to-key and key-to-setter pairing in step on both sides.
			LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, "batchSyncSize",configurationData.getMax_sync_data_limit());
      LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, googleApiKey,configurationData.getGoogleApiKey());
      LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, googleMapApiKey,
				configurationData.getGoogleMapApiKey());
      LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, rydeClientId,configurationData.getRydeClientKey());
      LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, rydeSecretId,configurationData.getRydeSecretKey());
			LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, crittercismAppKey,configurationData.getCrittercismAppId());
			LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, crittercismAppSecret,
				configurationData.getCrittercismAppKey());
      LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, ralroLorAppKey,configurationData.getRalroLorAppId());
      LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, ralroLorAppSecret,configurationData.getRalroLorAppKey());
      LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, ralroLorDomain,
				configurationData.getRalroLorAppDomain());
			LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, otpSenderName,configurationData.getOtpSenderName());
			LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, mixPanelToken,configurationData.getMixPanelTokenKey());
      LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, gcmSenderId,configurationData.getGcmSenderId());
      LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, quickBloxAppId,configurationData.getQuickBloxAPPId());
      LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, quickBloxAuthKey,configurationData.getQuickBloxAppAuth());
      LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, quickBloxAuthSecret,configurationData.getQuickBloxAppSecret());
			LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, quickBloxAccountKey, configurationData.getQuickBloxAccountKey());
			LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, facebookAppId,configurationData.getFacbookAppId());
			LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, facebookPermissions, configurationData.getFacebookPermission());
			LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, appsflyerDevKey, configurationData.getAppsflyerDevKey());
			// Nested sections are written only when present; when a section is absent, its keys
			// keep values from an earlier configuration instead of being cleared.
			if(configurationData.getAppRating()!=null) {
				LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, numberOfRideCreation, configurationData.getAppRating().getNumberOfRideCreation());
				LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, numberOfSuccessOrders, configurationData.getAppRating().getNumberOfSuccessOrders());
				LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, sendPushAfterSeconds, configurationData.getAppRating().getSendPushAfterSeconds());
				LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, notificationTitle, configurationData.getAppRating().getNotificationTitle());
				LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, notificationMessage, configurationData.getAppRating().getNotificationMessage());
			}
			if(configurationData.getUpgradeConfig()!=null) {
				LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "current_version",configurationData.getUpgradeConfig().getCurrentLatestVersion());
				LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "upgradeTitle",configurationData.getUpgradeConfig().getUpgradeTitle());
				LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "isForcedUpdate", configurationData.getUpgradeConfig().isForcedUpgrade());
				// The message list goes through writeStringArrayList and is read back with
				// readStringArrayList and a Constants.emptyValue fallback.
				LocalStorage.writeStringArrayList(LocalStorage.STORAGE_TERM.LONG_TERM, "upgradeMessageList", configurationData.getUpgradeConfig().getUpgradeMessageList());
			}
			if(configurationData.getRideLogoUrl()!=null){
				LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "ryde_logo_url", configurationData.getRideLogoUrl());
			}
			if(configurationData.getSearchConfig()!=null){
				LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, "max_lookahead_search_days", configurationData.getSearchConfig().getMaxLookaheadSearchDays());
      }
			// Top-level flags and numbers such as this one are written unconditionally and replace
			// earlier values even when the server sent defaults.
			LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "add_deskTop_Icon",
				configurationData.isAddDeskTopIcon());
      LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, "max_repeat_ride_days",
				configurationData.getMaxRepeatRide());
			if(configurationData.getStaticUrls()!=null){

        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "about_us_url",
            configurationData.getStaticUrls().getAboutUs());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "cancellation_policy_url",
            configurationData.getStaticUrls().getCancellationPolicy());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "privacy_policy_url",
            configurationData.getStaticUrls().getPrivacyPolicy());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "terms_conditions_url",
            configurationData.getStaticUrls().getTermsConditions());
      }
			if(configurationData.getCustomMenuListItem()!=null){
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "customMenuItemTitle",
          configurationData.getCustomMenuListItem().getTitle());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "customMenuItem", configurationData.getCustomMenuListItem().getIcon());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, customMenuItemUrlKey, configurationData.getCustomMenuListItem().getUrl());
        LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, customMenuItemEnableKey,
          configurationData.getCustomMenuListItem().isEnable());
      }
			LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "isOfferRideRoundTripEnabled",
				configurationData.isOfferRoundTripEnable());
			LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "isReferEarnEnable",
				configurationData.isReferEarnEnable());
      LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "isHomeEnable",
        configurationData.isHomeEnable());

			if(configurationData.getReferAndEarnMenuItem()!=null){
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "referMenuItemTitle", configurationData.getReferAndEarnMenuItem().getTitle());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "referMenuItemIcon", configurationData.getReferAndEarnMenuItem().getIcon());
      }

			if(configurationData.getPromoCodeMenuItem()!=null){
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "freeRideMenuItemTitle", configurationData.getPromoCodeMenuItem().getTitle());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "freeRideMenuItemIcon", configurationData.getPromoCodeMenuItem().getIcon());
      }
      LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, bucketName,
				configurationData.getAmazoneBucketName());
      LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, bucketPath,
				configurationData.getAmazoneBucketPath());
      LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, awsBaseUrl,
        configurationData.getAmazoneBasePath());
      LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, poolId,
				configurationData.getAwsPoolId());
			LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, resendOtpWaitDuration,
				configurationData.getResendOtpWaitDuration());
			// Stored as a string array list; getConfigurationSetting reads it back with a null
			// fallback.
			LocalStorage.writeStringArrayList(LocalStorage.STORAGE_TERM.LONG_TERM, locationInputNoWarnKey, configurationData.getLocationInputNoWarn());
      if(configurationData.getHomeRefreshCard()!=null){
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "homeRefreshCardTitle", configurationData.getHomeRefreshCard().getTitle());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "homeRefreshCardMessage", configurationData.getHomeRefreshCard().getMessage());

      }
			LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "isEVENODDBADGE", configurationData.isEvenOddBadgeShown());
      LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "locationWarningMessageOffer",configurationData.getLocationWarningMessageOffer());
      LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "locationWarningMessageFind",configurationData.getLocationWarningMessageFind());
      LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, "createRideMaxFutureDate",
				configurationData.getMaxCreateRideFutureDate());
      LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, "FindRideMaxFutureDate", configurationData.getMaxSearchRideFutureDate());
      LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "startStopRideLocationMandatory",
				configurationData.isStartStopRideLocationMandatory());
      if(configurationData.getOfferLink()!=null){
        LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "offerEnabled", configurationData.getOfferLink().isEnabled());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "offer_link_text", configurationData.getOfferLink().getText());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "offer_link_data", configurationData.getOfferLink().getData());
      }
      if(configurationData.getCustomerCareCall()!=null){
        LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "customerCareEnabled", configurationData.getCustomerCareCall().isEnable());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "customerCareNumber", configurationData.getCustomerCareCall().getPhoneNumber());
        LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "customerCareDisabledText", configurationData.getCustomerCareCall().getDisableText());
        // The start and end times are dereferenced without a null check, so a customer-care
        // section lacking them throws here, and that skips the remaining writes of the method.
        LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, "customerCareStartTimeHour", configurationData.getCustomerCareCall().getStartTime().getHour());
        LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, "customerCareStartTimeMin", configurationData.getCustomerCareCall().getStartTime().getMin());
        LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, "customerCareEndTimeHour", configurationData.getCustomerCareCall().getEndTime().getHour());
        LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, "customerCareEndTimeMin", configurationData.getCustomerCareCall().getEndTime().getMin());
        LocalStorage.writeStringArrayList(LocalStorage.STORAGE_TERM.LONG_TERM, "customerCareEnabledDayList", configurationData.getCustomerCareCall().getWorkingDays());
      }
			if(configurationData.getSyncBatch()!=null){
        LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "batchSyncEnabled",
            configurationData.getSyncBatch().isSyncEnabled());
        // Sync frequency is the only value in this method stored with writeLong; the getter reads
        // it with readLong and a Long.MIN_VALUE fallback.
        LocalStorage.writeLong(LocalStorage.STORAGE_TERM.LONG_TERM, "batchSyncFrequency",
            configurationData.getSyncBatch().getSyncAfterTime());
      }
      LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "reverse_srp_boarding_screen_display",
				configurationData.isReverseSrpBoardingDisplay());
      LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "auto_seat_selection_enabled ",
				configurationData.isAutoSeatSelectionEnabled());
			LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, "userMinAge", configurationData
					.getUserMinAge());
			LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, "genericPopupLimit", configurationData
			.getGenericPopupLimit());
			// These three values are stored as the JSON strings ConfigurationData supplies, and
			// getConfigurationSetting parses each back into its object with Gson.
			LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "enable_enforce_location_input_only",
				configurationData.getEnforceLocationInputDataString());
			LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "locationConfigString",
				configurationData.getLocationConfigString());
			LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM,
				"add_bank_account_popup_details", configurationData.getAddAccountPopupDetailsString());
			LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM,
					"repeatRideMaxFutureDate", configurationData.getRepeatRideMaxFutureDate());
			LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM,
					"returnRideMaxFutureDate", configurationData.getReturnRideMaxFutureDate());
			// The OTP pattern is also stored as a JSON string and parsed back with Gson in
			// getConfigurationSetting; the two messages after it are plain text.
			LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM,"walletSetupOtpPattern", configurationData.getWalletSetUpOtpPatternString());
			LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM,"walletAddMoneyHighAmountMessage", configurationData.getWalletAddMoneyHighAmountMessage());
			LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM,"payoutPreferenceTitle", configurationData.getPayoutPreferenceTitle());
      } catch (Exception e) {
			e.printStackTrace();
    }
	}

	/**
	 * Max lookahead search date of offerRide of user in SRP
	 *
	 * @return Max Lookahead search date of offerRide of user in SRP.
	 */
	public static int getMaxLookAheadDayesForSRP(){
		// Reads the key filled from the search section of the configuration and returns 0 when
		// that section was never stored.
		return LocalStorage.readInt(LocalStorage.STORAGE_TERM.LONG_TERM, "max_lookahead_search_days", 0);
	}

  /**
   * Returns null when either client credential is missing or blank, after starting a configuration
   * request through JsonConfigurationParser, so callers must handle null. Otherwise it builds a
   * new ConfigurationData from stored keys and creates the nested sections such as AppRating,
   * StaticUrls, and CustomerCareCall even when none was stored; only the four JSON-backed objects
   * may end up null.
   */
  public static ConfigurationData getConfigurationSetting() {
  	ConfigurationData configurationData = null;
		try {
			String clientId = LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,
				rydeClientId, Constants.emptyValue);
			String secretId = LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,
				rydeSecretId, Constants.emptyValue);
			// A blank credential stands for a configuration that was never stored; this call
			// returns null regardless of what the started request does.
			if (Utils.isNullOrWhiteSpace(clientId) || Utils.isNullOrWhiteSpace(secretId)) {
				JsonConfigurationParser jsonUserClient = new JsonConfigurationParser();
				jsonUserClient.getConfiguration(null, QueryBuilder.getConfigurationUrl());
				Dump.i("StorageManager", "client id or Secret id is null");
			} else {
        configurationData = new ConfigurationData();
				// Fallbacks used when a key is absent include 20 for batchSyncSize, 30 for the
				// create and search future dates, 18 for userMinAge, and 10 for genericPopupLimit.
				configurationData.setMax_sync_data_limit(LocalStorage.readInt(LocalStorage.STORAGE_TERM.LONG_TERM, "batchSyncSize",
					20));
				configurationData.setGoogleApiKey(LocalStorage.readString(
					LocalStorage.STORAGE_TERM.LONG_TERM, googleApiKey,
					Constants.emptyValue));
				configurationData.setGoogleMapApiKey(LocalStorage.readString(
					LocalStorage.STORAGE_TERM.LONG_TERM,
					googleMapApiKey, Constants.emptyValue));
        // The credentials already read for the check above are reused rather than read a second
        // time.
        configurationData.setRydeClientKey(clientId);
        configurationData.setRydeSecretKey(secretId);
				configurationData.setCrittercismAppId(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, crittercismAppKey, Constants.emptyValue));
				configurationData.setCrittercismAppKey(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, crittercismAppSecret, Constants.emptyValue));
				configurationData.setRalroLorAppId(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, ralroLorAppKey, Constants.emptyValue));
				configurationData.setRalroLorAppKey(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, ralroLorAppSecret, Constants.emptyValue));
				configurationData.setRalroLorAppDomain(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, ralroLorDomain, Constants.emptyValue));
				configurationData.setOtpSenderName(LocalStorage.readString(
					LocalStorage.STORAGE_TERM.LONG_TERM, otpSenderName,
					Constants.emptyValue));
				configurationData.setMixPanelTokenKey(LocalStorage.readString(
					LocalStorage.STORAGE_TERM.LONG_TERM, mixPanelToken,
					Constants.emptyValue));
				configurationData.setGcmSenderId(LocalStorage.readString(
					LocalStorage.STORAGE_TERM.LONG_TERM, gcmSenderId,
					Constants.emptyValue));
				configurationData.setQuickBloxAPPId(LocalStorage.readString(
					LocalStorage.STORAGE_TERM.LONG_TERM, quickBloxAppId,
					Constants.emptyValue));
				configurationData.setQuickBloxAppAuth(LocalStorage.readString(
					LocalStorage.STORAGE_TERM.LONG_TERM, quickBloxAuthKey,
					Constants.emptyValue));
				configurationData.setQuickBloxAppSecret(LocalStorage.readString(
					LocalStorage.STORAGE_TERM.LONG_TERM, quickBloxAuthSecret,
					Constants.emptyValue));
        configurationData.setQuickBloxAccountKey(LocalStorage.readString(
            LocalStorage.STORAGE_TERM.LONG_TERM, quickBloxAccountKey,
            Constants.emptyValue));
				configurationData.setFacbookAppId(LocalStorage.readString(
					LocalStorage.STORAGE_TERM.LONG_TERM, facebookAppId,
					Constants.emptyValue));
				configurationData.setFacebookPermission(LocalStorage.readString(
					LocalStorage.STORAGE_TERM.LONG_TERM, facebookPermissions,
					Constants.emptyValue));
				configurationData.setAppsflyerDevKey(LocalStorage.readString(
					LocalStorage.STORAGE_TERM.LONG_TERM, appsflyerDevKey,
					Constants.emptyValue));
				configurationData.setAppRating(new ConfigurationData.AppRating());
				// The rating thresholds fall back to Integer.MIN_VALUE, which lets callers detect
				// a rating configuration that was never stored.
				configurationData.getAppRating().setNumberOfRideCreation(LocalStorage
					.readInt(LocalStorage.STORAGE_TERM.LONG_TERM, numberOfRideCreation, Integer
						.MIN_VALUE));
				configurationData.getAppRating().setNumberOfSuccessOrders(LocalStorage
					.readInt(LocalStorage.STORAGE_TERM.LONG_TERM, numberOfSuccessOrders, Integer
						.MIN_VALUE));
				configurationData.getAppRating().setSendPushAfterSeconds(LocalStorage
					.readInt(LocalStorage.STORAGE_TERM.LONG_TERM, sendPushAfterSeconds, Integer
						.MIN_VALUE));
				configurationData.getAppRating().setNotificationTitle(LocalStorage
					.readString(LocalStorage.STORAGE_TERM.LONG_TERM, notificationTitle, Constants
						.emptyValue));
				configurationData.getAppRating().setNotificationMessage(LocalStorage
					.readString(LocalStorage.STORAGE_TERM.LONG_TERM, notificationMessage, Constants
						.emptyValue));
				configurationData.setUpgradeConfig(new ConfigurationData.UpgradeConfig());
				configurationData.getUpgradeConfig().setCurrentLatestVersion(LocalStorage
					.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "current_version", Constants
						.emptyValue));
				configurationData.getUpgradeConfig().setUpgradeTitle(LocalStorage
					.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "upgradeTitle", Constants
						.emptyValue));
				configurationData.getUpgradeConfig().setForcedUpgrade(LocalStorage.readBoolean
					(LocalStorage.STORAGE_TERM.LONG_TERM, "isForcedUpdate", false));
				// readStringArrayList gets Constants.emptyValue as its fallback here, while the
				// location no-warn list below passes null.
				configurationData.getUpgradeConfig().setUpgradeMessageList(LocalStorage
					.readStringArrayList(LocalStorage.STORAGE_TERM.LONG_TERM, "upgradeMessageList",
						Constants.emptyValue));
				configurationData.setSearchConfig(new ConfigurationData.SearchConfig());
				configurationData.getSearchConfig().setMaxLookaheadSearchDays(LocalStorage
					.readInt(LocalStorage.STORAGE_TERM.LONG_TERM, "max_lookahead_search_days", 0));
				configurationData.setAddDeskTopIcon(LocalStorage.readBoolean(LocalStorage
          .STORAGE_TERM.LONG_TERM, "add_deskTop_Icon", false));
				configurationData.setRideLogoUrl(LocalStorage.readString(LocalStorage.STORAGE_TERM
          .LONG_TERM, "ryde_logo_url", Constants.emptyValue));
				configurationData.setMaxRepeatRide(LocalStorage.readInt(LocalStorage.STORAGE_TERM
          .LONG_TERM,"max_repeat_ride_days", 0));
				configurationData.setStaticUrls(new ConfigurationData.StaticUrls());
        configurationData.getStaticUrls().setAboutUs(LocalStorage.readString
          (LocalStorage.STORAGE_TERM.LONG_TERM, "about_us_url",
          Constants.emptyValue));
        configurationData.getStaticUrls().setTermsConditions(LocalStorage.readString
          (LocalStorage.STORAGE_TERM.LONG_TERM, "terms_conditions_url",
          Constants.emptyValue));
        configurationData.getStaticUrls().setPrivacyPolicy(LocalStorage.readString
          (LocalStorage.STORAGE_TERM.LONG_TERM, "privacy_policy_url",
          Constants.emptyValue));
        configurationData.getStaticUrls().setCancellationPolicy(LocalStorage.readString
          (LocalStorage.STORAGE_TERM.LONG_TERM, "cancellation_policy_url",
          Constants.emptyValue));
				configurationData.setIsOfferRoundTripEnable(LocalStorage.readBoolean(LocalStorage
					.STORAGE_TERM.LONG_TERM, "isOfferRideRoundTripEnabled", false));
        // The custom menu title and icon are read from customMenuItemTitle and customMenuItem, the
        // keys written by setConfigurationSetting.
        configurationData.setCustomMenuListItem(new MenuListItem());
        configurationData.getCustomMenuListItem().setTitle(LocalStorage.readString
          (LocalStorage.STORAGE_TERM.LONG_TERM, "customMenuItemTitle",
          Constants.emptyValue));
				configurationData.getCustomMenuListItem().setIcon(LocalStorage.readString
					(LocalStorage.STORAGE_TERM.LONG_TERM, "customMenuItem",
					Constants.emptyValue));
				configurationData.getCustomMenuListItem().setUrl(LocalStorage.readString(
          LocalStorage.STORAGE_TERM.LONG_TERM, customMenuItemUrlKey, Constants.emptyValue));
				configurationData.getCustomMenuListItem().setEnable(LocalStorage.readBoolean(
          LocalStorage.STORAGE_TERM.LONG_TERM, customMenuItemEnableKey, false));
				configurationData.setAmazoneBucketName(LocalStorage.readString(LocalStorage
					.STORAGE_TERM.LONG_TERM, bucketName, Constants
          .emptyValue));
				configurationData.setAmazoneBucketPath(LocalStorage.readString(LocalStorage
					.STORAGE_TERM.LONG_TERM, bucketPath, Constants
					.emptyValue));
        configurationData.setAmazoneBasePath(LocalStorage.readString(LocalStorage
          .STORAGE_TERM.LONG_TERM, awsBaseUrl, Constants
          .emptyValue));
				configurationData.setAwsPoolId(LocalStorage.readString(LocalStorage
					.STORAGE_TERM.LONG_TERM, poolId, Constants
					.emptyValue));

        configurationData.setReferAndEarnMenuItem(new MenuListItem());
        configurationData.getReferAndEarnMenuItem().setTitle(LocalStorage.readString
          (LocalStorage.STORAGE_TERM.LONG_TERM, "referMenuItemTitle",
          Constants.emptyValue));
				configurationData.getReferAndEarnMenuItem().setIcon(LocalStorage.readString
					(LocalStorage.STORAGE_TERM.LONG_TERM, "referMenuItemIcon",
					Constants.emptyValue));

				configurationData.setPromoCodeMenuItem(new MenuListItem());
				configurationData.getPromoCodeMenuItem().setTitle(LocalStorage.readString
					(LocalStorage.STORAGE_TERM.LONG_TERM, "freeRideMenuItemTitle",
					Constants.emptyValue));
				configurationData.getPromoCodeMenuItem().setIcon(LocalStorage.readString
					(LocalStorage.STORAGE_TERM.LONG_TERM, "freeRideMenuItemIcon",
					Constants.emptyValue));
        // Refer-and-earn and home fall back to enabled, unlike most flags here, which fall back to
        // false.
        configurationData.setIsReferEarnEnable(LocalStorage.readBoolean(LocalStorage
          .STORAGE_TERM.LONG_TERM, "isReferEarnEnable", true));
				configurationData.setIsHomeEnable(LocalStorage.readBoolean(LocalStorage
					.STORAGE_TERM.LONG_TERM, "isHomeEnable", true));
				configurationData.setResendOtpWaitDuration(LocalStorage
					.readInt(LocalStorage.STORAGE_TERM.LONG_TERM, resendOtpWaitDuration, Integer
					.MIN_VALUE));
				configurationData.setLocationInputNoWarn(LocalStorage
					.readStringArrayList(LocalStorage.STORAGE_TERM.LONG_TERM,
						locationInputNoWarnKey, null));
        configurationData.setHomeRefreshCard(new ConfigurationData.HomeRefreshCard());
        configurationData.getHomeRefreshCard().setTitle(LocalStorage.readString
          (LocalStorage.STORAGE_TERM.LONG_TERM, "homeRefreshCardTitle",
          Constants.emptyValue));
				configurationData.getHomeRefreshCard().setMessage(LocalStorage.readString
					(LocalStorage.STORAGE_TERM.LONG_TERM, "homeRefreshCardMessage",
					Constants.emptyValue));
        configurationData.setEvenOddBadgeShown(LocalStorage.readBoolean(LocalStorage
          .STORAGE_TERM.LONG_TERM, "isEVENODDBADGE", false));
        configurationData.setEvenOddBadgeShown(LocalStorage.readBoolean(LocalStorage
          .STORAGE_TERM.LONG_TERM, "isEVENODDBADGE", false));
        configurationData.setLocationWarningMessageOffer(LocalStorage.readString
          (LocalStorage.STORAGE_TERM.LONG_TERM, "locationWarningMessageOffer",
          Constants.emptyValue));
        configurationData.setLocationWarningMessageFind(LocalStorage.readString
          (LocalStorage.STORAGE_TERM.LONG_TERM, "locationWarningMessageFind",
          Constants.emptyValue));
        configurationData.setMaxCreateRideFutureDate(LocalStorage.readInt(LocalStorage
          .STORAGE_TERM.LONG_TERM, "createRideMaxFutureDate", 30));
				configurationData.setMaxSearchRideFutureDate(LocalStorage.readInt(LocalStorage
					.STORAGE_TERM.LONG_TERM, "FindRideMaxFutureDate", 30));
        configurationData.setStartStopRideLocationMandatory(LocalStorage.readBoolean(LocalStorage.STORAGE_TERM
          .LONG_TERM,"startStopRideLocationMandatory", false));
         // The OfferLink is filled here but attached to configurationData only further down, after
         // the customer care and sync sections.
         ConfigurationData.OfferLink offerLink = new ConfigurationData.OfferLink();
        offerLink.setEnabled(LocalStorage.readBoolean(LocalStorage
          .STORAGE_TERM.LONG_TERM, "offerEnabled", false));
        offerLink.setText(LocalStorage.readString
          (LocalStorage.STORAGE_TERM.LONG_TERM, "offer_link_text", Constants.emptyValue));
        offerLink.setData(LocalStorage.readString
          (LocalStorage.STORAGE_TERM.LONG_TERM, "offer_link_data", Constants.emptyValue));
        configurationData.setIsReverseSrpBoardingDisplay(LocalStorage
          .readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM,"reverse_srp_boarding_screen_display", false));
        configurationData.setIsAutoSeatSelectionEnabled(LocalStorage
          .readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM,"auto_seat_selection_enabled ", false));
        offerLink.setData(LocalStorage.readString
          (LocalStorage.STORAGE_TERM.LONG_TERM, "offer_link_data", Constants.emptyValue));
        // Start and end times are created fresh, and each hour and minute reads as
        // Integer.MIN_VALUE when nothing was stored.
        configurationData.setCustomerCareCall(new  ConfigurationData.CustomerCareCall());
        configurationData.getCustomerCareCall().setEnable(LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "customerCareEnabled", false));
        configurationData.getCustomerCareCall().setPhoneNumber(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,
          "customerCareNumber", Constants.emptyValue));
        configurationData.getCustomerCareCall().setDisableText(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,
          "customerCareDisabledText", Constants.emptyValue));
        configurationData.getCustomerCareCall().setStartTime(new ConfigurationData.SupportStartEndTime());
        configurationData.getCustomerCareCall().getStartTime().setHour(LocalStorage.readInt(LocalStorage.STORAGE_TERM.LONG_TERM,
          "customerCareStartTimeHour", Integer.MIN_VALUE));
        configurationData.getCustomerCareCall().getStartTime().setMin(LocalStorage.readInt(LocalStorage.STORAGE_TERM.LONG_TERM,
          "customerCareStartTimeMin", Integer.MIN_VALUE));
        configurationData.getCustomerCareCall().setEndTime(new ConfigurationData.SupportStartEndTime());
        configurationData.getCustomerCareCall().getEndTime().setHour(LocalStorage.readInt(LocalStorage.STORAGE_TERM.LONG_TERM,
          "customerCareEndTimeHour", Integer.MIN_VALUE));
        configurationData.getCustomerCareCall().getEndTime().setMin(LocalStorage.readInt(LocalStorage.STORAGE_TERM.LONG_TERM,
          "customerCareEndTimeMin", Integer.MIN_VALUE));
        configurationData.getCustomerCareCall().setWorkingDays(LocalStorage.readStringArrayList(LocalStorage.STORAGE_TERM.LONG_TERM,
          "customerCareEnabledDayList", Constants.emptyValue));
        configurationData.setSyncBatch(new ConfigurationData.SyncBatch());
        configurationData.getSyncBatch().setSyncEnabled(LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "batchSyncEnabled", false));
        // Long.MIN_VALUE marks a sync frequency that was never stored.
        configurationData.getSyncBatch().setSyncAfterTime(LocalStorage.readLong(LocalStorage.STORAGE_TERM.LONG_TERM, "batchSyncFrequency", Long.MIN_VALUE));
				configurationData.setOfferLink(offerLink);
				configurationData.setUserMinAge(LocalStorage.readInt(LocalStorage.STORAGE_TERM.LONG_TERM
					, "userMinAge", 18));
				configurationData.setGenericPopupLimit(LocalStorage.readInt(LocalStorage.STORAGE_TERM.LONG_TERM
					, "genericPopupLimit", 10));
				// Each JSON-backed field is parsed in its own try block, so a malformed value
				// leaves only that field unset, and the rest of the configuration still loads.
				try{
					Gson gson = new Gson();
					String json = LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,
							"enable_enforce_location_input_only", Constants.emptyValue);
					configurationData.setEnforceLocationInputData(gson.fromJson(json, ConfigurationData.EnforceLocationInputData.class));
				}catch (Exception e){
					e.printStackTrace();
				}

				try{
					Gson gson = new Gson();
					String json = LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,
							"locationConfigString", Constants.emptyValue);
					configurationData.setLocationConfig(gson.fromJson(json, ConfigurationData.LocationConfig.class));
				}catch (Exception e){
					e.printStackTrace();
				}

				try{
					Gson gson = new Gson();
					String json = LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,
							"add_bank_account_popup_details", Constants.emptyValue);
					configurationData.setAddAccountPopupDetails(gson.fromJson(json, ConfigurationData.AddAccountPopupDetails.class));
				}catch (Exception e){
					e.printStackTrace();
				}
				// Both date limits fall back to Integer.MIN_VALUE, unlike the create and search
				// limits, which fall back to 30.
				configurationData.setRepeatRideMaxFutureDate(LocalStorage.readInt(LocalStorage.STORAGE_TERM.LONG_TERM
						, "repeatRideMaxFutureDate", Integer.MIN_VALUE));
				configurationData.setReturnRideMaxFutureDate(LocalStorage.readInt(LocalStorage.STORAGE_TERM.LONG_TERM
						, "returnRideMaxFutureDate", Integer.MIN_VALUE));
				try{
					Gson gson = new Gson();
					String json = LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "walletSetupOtpPattern", Constants.emptyValue);
					configurationData.setWalletSetupOtpPattern(gson.fromJson(json, ConfigurationData.WalletSetupOtpPattern.class));
				}catch (Exception e){
					e.printStackTrace();
				}
				configurationData.setWalletAddMoneyHighAmountMessage(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,
						"walletAddMoneyHighAmountMessage", Constants.emptyValue));
				configurationData.setPayoutPreferenceTitle(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,
						"payoutPreferenceTitle", Constants.emptyValue));
			}
		} catch (Exception e) {
			// An exception after construction is logged, and the partly filled object is still
			// returned, because configurationData was assigned before the reads began.
			e.printStackTrace();
		}
    return configurationData;
  }

	/**
	 * The unauthenticated and authenticated send results are kept under separate keys, so one
	 * succeeding does not mark the other.
	 */
	public static boolean setUnAuthenticatedAccountDataSendSuccessful(boolean isSendSuccessful) {
		try {
			return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "unauthenticatedAccountDataSendSuccessful", isSendSuccessful);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean setAuthenticatedAccountDataSendSuccessful(boolean isSendSuccessful) {
		try {
			return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "authenticatedAccountDataSendSuccessful", isSendSuccessful);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Long.MIN_VALUE means no install time was stored.
	 */
	public static long getInstallAt() {
		return LocalStorage.readLong(LocalStorage.STORAGE_TERM.LONG_TERM, "install_at", Long.MIN_VALUE);
	}

	public static boolean setInstallAt(long installAt) {
		try {
			return LocalStorage.writeLong(LocalStorage.STORAGE_TERM.LONG_TERM, "install_at", installAt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Attribution data is kept as one opaque string; nothing here parses it.
	 */
	public static String getAppsflyerAttributionData() {
		return LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "appsflyer_attribution_data", Constants.emptyValue);
	}

	public static boolean setAppsflyerAttributionData(String appsflyerAttributionData) {
		try {
			return LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "appsflyer_attribution_data", appsflyerAttributionData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The AppsFlyer-style sync flags follow the same split as the account data flags: one key for
	 * the unauthenticated send and one for the authenticated send, each falling back to false.
	 */
	public static boolean isUnAuthenticatedSyncAppsFlyerDataSendSuccessful() {
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "unauthenticatedAppsFlyerDataSendSuccessful", false);
	}

	public static boolean setUnAuthenticatedSyncAppsFlyerDataSendSuccessful(boolean isSendSuccessful) {
		try {
			return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "unauthenticatedAppsFlyerDataSendSuccessful", isSendSuccessful);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isAuthenticatedSyncAppsFlyerDataSendSuccessful() {
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "authenticatedAppsFlyerDataSendSuccessful", false);
	}
	public static boolean setAuthenticatedSyncAppsFlyerDataSendSuccessful(boolean isSendSuccessful) {
		try {
			return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "authenticatedAppsFlyerDataSendSuccessful", isSendSuccessful);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Falls back to true; isAllowedToGoHOme reads this value, so writing false here also lets home
	 * open.
	 */
	public static boolean isFirstTimeHome() {
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "isFirstTimeHome", true);
	}

	public static boolean setFirstTimeHome(boolean isFirstTimeHome) {
		try {
			return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "isFirstTimeHome", isFirstTimeHome);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean setCustomerSupportUnreadCount(int unreadCount) {
		try {
			return LocalStorage.writeInt(LocalStorage.STORAGE_TERM.LONG_TERM, "key_customer_support_unread_count", unreadCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Falls back to 0, so an unset count reads as nothing unread.
	 */
	public static int getCustomerSupportUnreadCount() {
		return LocalStorage.readInt(LocalStorage.STORAGE_TERM.LONG_TERM, "key_customer_support_unread_count", 0);
	}

	/**
	 * Falls back to false, so registration reads as not sent until the setter records success.
	 */
	public static boolean isGcmRegistrationIdSend() {
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "isRegistrationIdSend", false);
	}

	public static boolean setGcmRegistrationIdSend(boolean isSendSuccessful) {
		try {
			return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "isRegistrationIdSend", isSendSuccessful);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * It will just tell whether paytm is enabled on backend or not. This will not tell anything about whether paytm is supported in user's device.
	 */
	public static boolean isPaytmEnabled(){
		// Falls back to true, so the feature reads as enabled until false is stored.
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "is_paytm_enabled", true);
	}

	/**
	 * Provide information about enable or disable paytm from backend
	 */
	public static boolean setPaytmEnabled(boolean isPaytmEnabled){
		try {
			return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "is_paytm_enabled", isPaytmEnabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

  /**
   * Falls back to true, so the swiper counts as first time until false is written.
   */
  public static boolean isSwiperFirstTime() {
	  return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "swiperFirstTime", true);
  }

  public static void setSwiperFirstTime(boolean firstTime) {
	  try {
		  LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "swiperFirstTime", firstTime);
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
  }

  public static void setDeviceRegId(String regId)
  {
    // Written without a try block; getDeviceRegId reads the same key.
    LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "device_registration_id",regId);
  }

  public static String getDeviceRegId()
  {
    // The fallback comes from the sdk's Constant class rather than from Constants, which the other
    // getters use.
    return LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,
            "device_registration_id", Constant.emptyValue);
  }

  /**
   * The text of the last location is stored apart from its coordinates and place id; updating one
   * leaves the others unchanged.
   */
  public static String getLastUpdatedLocationText() {
    return LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,
        lastUpdatedLocationTextKey, Constants.emptyValue);
  }

	public static void setLastUpdatedLocationText(String text) {
		LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, lastUpdatedLocationTextKey,
			text);
	}

	public static String getLastUpdatedLocationPlaceId() {
		return LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, lastUpdatedLocationIdKey, Constants.emptyValue);
	}

	public static void setLastUpdatedLocationPlaceId(String text) {
		LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, lastUpdatedLocationIdKey,
			text);
	}

	/**
	 * Serializes the LatLng twice, once for the log and once for storage; getLastUpdatedLocation
	 * parses the stored JSON.
	 */
	public static void setLastUpdateLocation(LatLng latLng){
		Dump.i("StorageManager","set location "+ new Gson().toJson(latLng));
		LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, lastUpdatedLocationKey,new Gson().toJson(latLng));
	}

	/**
	 * Returns the stored coordinates, or LatLng(-1.0, -1.0) when none were saved, so callers
	 * compare against that pair rather than null. A JsonSyntaxException from malformed text is not
	 * caught here and reaches the caller.
	 */
	public static LatLng getLastUpdatedLocation(){
		LatLng latLng;
		String latLngJsonString = LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,lastUpdatedLocationKey
		,null);
		Dump.i("StorageManager","get location "+ latLngJsonString);
		if(latLngJsonString!=null){
			latLng = new Gson().fromJson(latLngJsonString,LatLng.class);
		}else{
			latLng = new LatLng(-1.0,-1.0);
		}
		return latLng;
	}

  /**
   * Writes the has_wallet key that setUserData writes and getUserData reads, so it changes the
   * stored profile flag directly.
   */
  public static boolean setHasWallet(boolean hasWallet) {
	  try {
		  return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "has_wallet", hasWallet);
	  } catch (Exception e){
      e.printStackTrace();
	  }
    return false;
  }

	/**
	 * Saved card data is kept as one string under saved_cards and returned as stored.
	 */
	public static String getSavedCardData() {
		return LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "saved_cards", Constants.emptyValue);
	}

	public static boolean setSavedCardData(String savedCards) {
		try {
			return LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "saved_cards", savedCards);
		} catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	public static boolean setModerationPopupIsVisible(boolean isVisible){
		try {
			return LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "mpVisible", isVisible);
		} catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Falls back to false, so the popup reads as not visible until setModerationPopupIsVisible
	 * records it.
	 */
	public static boolean getModerationPopupTypeIsVisible(){
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "mpVisible", false);
	}

	/**
	 * The list is stored as a Gson JSON array under mpArray and logged in the same form.
	 */
	public static boolean setModerationPopupData(ArrayList<String> mp){
		Dump.i("StorageManager","set String "+ new Gson().toJson(mp));
		return LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "mpArray",new Gson().toJson(mp));
	}

	/**
	 * The anonymous TypeToken subclass keeps the ArrayList<String> type at runtime for Gson. With
	 * nothing stored, the "[]" fallback parses to an empty list.
	 */
	public static ArrayList<String> getModerationPopupData(){
		Type type = new TypeToken<ArrayList<String>>() {}.getType();
		Dump.i("StorageManager","get String "+ LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,
			"mpArray","[]"));
		return new Gson().fromJson(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,"mpArray",
			"[]"),type);
	}

	/**
	 * The caller chooses the key, and it goes straight into long-term storage, so a badge key that
	 * matches another key in this class overwrites that setting.
	 */
	public static boolean setMenuBadgeText(String badgeKey, String text) {
		boolean isSuccessful = false;
		try {
			isSuccessful = LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, badgeKey, text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccessful;
	}

	public static String getMenuBadgeText(String badgeKey) {
		return LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, badgeKey, Constants.emptyValue);
	}

	/**
	 * Hands the listener to LocalStorage.registerLongTermPrefChangeListener; the listener is tied
	 * to the long-term store.
	 */
	public static void setLongTermPrefChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		LocalStorage.registerLongTermPrefChangeListener(listener);
	}

	/**
	 * Falls back to false, so history reads as not cleared until setSearchHistoryClear(true) runs.
	 */
	public static boolean isSearchHistoryClear() {
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "isSearchHistoryClear", false);
	}

	public static void setSearchHistoryClear(boolean clear) {
		try {
			LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "isSearchHistoryClear", clear);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Stored as Gson JSON under cacheLocation; getCachedLocation returns null until this has run
	 * once.
	 */
	public static void setCachedLocation(MandatoryLocationCheck.CacheLocation cacheLocation){
		LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM,"cacheLocation", new Gson().toJson(cacheLocation));
	}

	public static MandatoryLocationCheck.CacheLocation getCachedLocation(){
		MandatoryLocationCheck.CacheLocation cacheLocation=null;
		// A null fallback makes an absent key skip parsing and return null; malformed text throws
		// from Gson and is not caught here.
		String json = LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM,"cacheLocation", null);
		if(json!=null){
			cacheLocation = new Gson().fromJson(json, MandatoryLocationCheck.CacheLocation.class);
		}
		return cacheLocation;
	}

	/**
	 * Falls back to false, so home reads as not needing a refresh until the setter below records
	 * it.
	 */
	public static boolean isHomeNeedToRefresh() {
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "homeNeedToRefresh", false);
	}

	public static void setHomeNeedToRefresh(boolean homeNeedToRefresh) {
		try {
			LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "homeNeedToRefresh", homeNeedToRefresh);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to false until setRydePublished writes a value.
	 */
	public static boolean isRydePublished() {
		return LocalStorage.readBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "rydePublished", false);
	}

	public static void setRydePublished(boolean isRydePublished) {
		try {
			LocalStorage.writeBoolean(LocalStorage.STORAGE_TERM.LONG_TERM, "rydePublished", isRydePublished);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Writes a JSON object with eight screen keys, all true, under keyOptionalLocationSession and
	 * replaces any earlier flags. updateOptionalLocationValueForScreen then turns single keys to
	 * false, and getOptionalLocationValue reads them.
	 */
	public static void setDefaultOptionalLocationCheckForScreen(){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("h", true);
			jsonObject.put("sh", true);
			jsonObject.put("rc", true);
			jsonObject.put("s", true);
			jsonObject.put("cd", true);
			jsonObject.put("ml", true);
			jsonObject.put("modc", true);
			jsonObject.put("mopc", true);
			LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "keyOptionalLocationSession", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when the stored text cannot be parsed, when the key is absent, or when it holds
	 * JSON null; otherwise it returns the stored boolean. For example, after the defaults are
	 * written and updateOptionalLocationValueForScreen("rc") runs, "rc" reads false and "h" still
	 * reads true.
	 */
	public static Boolean getOptionalLocationValue(String key){
		boolean defaultValue = true;
		try{
			JSONObject jsonObject = new JSONObject(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "keyOptionalLocationSession", Constants.emptyValue));
			if(!jsonObject.isNull(key)){
				// getBoolean also accepts the strings "true" and "false" and throws for other
				// types; the catch then leaves the default of true.
				defaultValue = jsonObject.getBoolean(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return defaultValue;
	}

	/**
	 * Reads the stored object, sets the given key to false, and writes the whole object back. If
	 * the stored text does not parse as a JSON object, the constructor throws, the catch logs it,
	 * and nothing is written. A key not among the defaults is simply added as false.
	 */
	public static void updateOptionalLocationValueForScreen(String key){
		try{
			JSONObject jsonObject = new JSONObject(LocalStorage.readString(LocalStorage.STORAGE_TERM.LONG_TERM, "keyOptionalLocationSession", Constants.emptyValue));
			if(jsonObject!=null){
				jsonObject.put(key, false);
				LocalStorage.writeString(LocalStorage.STORAGE_TERM.LONG_TERM, "keyOptionalLocationSession", jsonObject.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
