/*
 * Registers the device, and optionally a user, with the backend and records the result in
 * AppSettings. syncConfig runs first with the caller's credentials: it stores them when they
 * differ from the saved ones and wipes saved data when the app id or domain changed.
 * registerDevice and registerUser build a POST request carrying device details and pass it to
 * sendRegistration. sendRegistration retries a status 40 reply at most twice, resetting
 * registration before each retry. handleRegistrationResponse marks the device registered, stores
 * any API key and applies the reply's "config" object through AppConfigUpdater.
 */
package com.ralrolor.mobihelp.service.registration;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.util.ApiClient;
import com.ralrolor.mobihelp.util.ApiRequest;
import com.ralrolor.mobihelp.util.ApiResponse;
import com.ralrolor.mobihelp.util.AppSettings;
import com.ralrolor.mobihelp.util.HttpMethod;
import com.ralrolor.mobihelp.util.MobihelpUtils;
import com.ralrolor.mobihelp.service.request.InitializeRequest;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegistrar {
    private Context context;
    private AppSettings config;
    /**
     * Counts status-40 retries; only the constructor and registerDevice reset it, so registerUser
     * starts with whatever count earlier calls left.
     */
    private int retryCount=0;

    public DeviceRegistrar(Context context, AppSettings config) {
        this.context = context;
        this.config = config;
        retryCount=0;
    }
    
    private static String stripScheme(String url) {
        String lowerCaseDomain = url.toLowerCase(Locale.ENGLISH);
        String result;
        if (lowerCaseDomain.startsWith("https://")) {
            result = lowerCaseDomain.substring("https://".length());
        } else if (lowerCaseDomain.startsWith("http://")) {
            result = lowerCaseDomain.substring("http://".length());
        } else {
            result = lowerCaseDomain;
        }
        return result;
    }

    /**
     * Returns 0 on success, passes back 20, 30 and 50, and returns -1 otherwise; three 40 replies
     * in a row take retryCount from 0 to 1 to 2, and the third ends in -1 while resending the same
     * request object.
     */
    private int sendRegistration(ApiRequest request) {
        ApiResponse response = ApiClient.INSTANCE.sendRequest(request, HttpMethod.POST);
        
        int statusCode = handleRegistrationResponse(response);
        if (statusCode == 0) {
                return 0;
        } else if (statusCode==40 && retryCount < 2) {
                retryCount++;
                config.resetRegistration();
                return sendRegistration(request);
        } else if (statusCode==50 || statusCode==30 || statusCode==20) {
                return statusCode;
        } else {
                Log.e("MOBIHELP", "Failed to register");
                return -1;
        }
    }
    
    /**
     * Stores the three init values together with fixed sizes of 50 for breadcrumbs and 400 for the
     * debug log.
     */
    private static void storeInitConfig(AppSettings config, InitializeRequest initRequest) {
        config.putString("CONFIG_APP_ID", initRequest.getAppId())
              .putString("CONFIG_APP_SECRET", initRequest.getAppSecret())
              .putString("CONFIG_DOMAIN", initRequest.getDomain())
              .putInt("CONFIG_BREADCRUMB_SIZE", 50)
              .putInt("CONFIG_DEBUG_LOG_SIZE", 400);
    }
    
    private ApiRequest buildRegistrationRequest() {
    	        String url = "mobihelp/devices/register?format=json&pt=android&sv=1.5.4";
        ApiRequest request = new ApiRequest(url);
        request.addDefaultParams();
        // The same device id is also sent as the user's external_id in buildUserRequest.
        request.addParam("device_info[device_uuid]", config.getDeviceId());
        request.addParam("device_info[make]", Build.MANUFACTURER);
        request.addParam("device_info[model]",  Build.MODEL);
        request.addParam("device_info[platform]",  "ANDROID");
        request.addParam("device_info[os_ver]", Build.VERSION.RELEASE);
        request.addParam("device_info[app_ver]", MobihelpUtils.getAppVersion(context));
        request.addParam("device_info[gcm_id]", config.getString("CONFIG_GCM_ID"));
        return request;
    }
	
	private int handleRegistrationResponse(ApiResponse response) {
        response.parse();
        if (response.isValid() && ! response.hasError()) {
        	// Starts at -1, so a null body returns -1. A JSONException raised after status_code is
        	// read returns that status; for example, a status 0 reply with no "config" object
        	// returns 0 with the registered flag and time already stored.
        	int statusCode=-1;
            try {
            config.setRequestFailed(false);
            JSONObject json = response.getJson();
            if(json!=null){
	            statusCode = json.getInt("status_code");
	            if (statusCode == 0) {
	                config.putBoolean("CONFIG_REGISTERED", true);
	                config.putCurrentTime("CONFIG_LAST_UPDATE_TIME");
	                // A missing or empty api_key leaves both the stored key and the client's key
	                // unchanged.
	                String apiKey = json.has("api_key") ? json.getString("api_key") : "";
	                if(!apiKey.isEmpty()){
	                	config.putString("CONFIG_API_KEY", apiKey);
	                	ApiClient.INSTANCE.setApiKey(apiKey);
	                }
	                AppConfigUpdater.applyConfig(config, json.getJSONObject("config"));
	                Log.i("MOBIHELP","Registered Sucessfully");
	            }
	            else {
	                Log.e("MOBIHELP", "Failed to register - " + json.getString("status"));
	            }
            }
        } catch (JSONException e) {
        	 Log.e("MOBIHELP", "Exception occured", e);
        }
            return statusCode;
        }
        // Invalid or error replies return -1 without touching the request-failed flag.
        return -1;
	}
	
	private ApiRequest buildUserRequest(String name, String email) {
        // The user request is built on top of the device request and only its URL is changed, so
        // it carries every device_info parameter plus the user fields.
        ApiRequest request = buildRegistrationRequest();
        String deviceRegisterUrl = "mobihelp/devices/register_user?format=json&pt=android&sv=1.5.4";
        request.setUrl(deviceRegisterUrl);
        String defaultName = "MobihelpUser";
        if (context != null) {
        	defaultName = context.getResources().getString(
					R.string.mobihelp_default_anon_user_name);
        }
        // A null name falls back to the localized default string, or to "MobihelpUser" when there
        // is no context; a null email is sent as an empty string.
        request.addParam("user[name]", (name != null) ? name : defaultName);
        request.addParam("user[email]", (email != null) ? email : "");
        request.addParam("user[external_id]", config.getDeviceId());
        return request;
    }
    
	public boolean syncConfig(InitializeRequest initRequest) {
            // If configuration already exists, check whether the app id,
            // domain or app secret differ from the requested ones.
            // A changed app id or domain clears the stored data; any
            // change stores the requested config.
            Boolean clearData = false;
            Boolean configChanged = true;
            if (config.getBoolean("CONFIG_REGISTERED") ||
                config.isRestricted()) {
                String configuredAppSecret = config.getAppSecret();
                String configuredAppId = config.getAppId();
                String configuredDomain = config.getDomain();
                configChanged = ! configuredAppSecret
                                    .equals(initRequest.getAppSecret());
                Boolean changedAppId = ! configuredAppId.equals(initRequest.getAppId());
                Boolean changedDomain = ! stripScheme(configuredDomain).equals(
                                                stripScheme(initRequest.getDomain()));
                clearData = changedAppId || changedDomain;
                configChanged = configChanged || clearData;
            }
            if (configChanged) {
                // Data is cleared before storeInitConfig, so the new credentials are written after
                // the wipe rather than removed by it.
                if (clearData) {
                            MobihelpUtils.clearData(context, config);
                }
                storeInitConfig(config, initRequest);
                return false;
            }
            return true;
    }

    public void registerDevice() {
        // Each device registration starts with both status-40 retries available.
        retryCount=0;
        sendRegistration(buildRegistrationRequest());
    }
    
    public boolean hasApiKey(){
    	return !config.getApiKey().isEmpty();
    }

    public int registerUser(String name, String email) {
            return sendRegistration(buildUserRequest(name, email));
    }
}
