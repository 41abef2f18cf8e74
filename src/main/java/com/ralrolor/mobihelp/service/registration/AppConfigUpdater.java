/*
 * Keeps the stored app configuration fresh for a registered device. fetchConfig first checks
 * isConfigStale, which looks at the registration flag and the last update time in the shared
 * AppSettings. Only when more than a day has passed does it request the app config endpoint and
 * hand the response to handleConfigResponse. A status 0 reply applies the "config" object through
 * applyConfig, clears the refresh-needed flag and stamps a new update time, which restarts the
 * one-day window. applyConfig is static, so DeviceRegistrar applies registration replies the same
 * way.
 */
package com.ralrolor.mobihelp.service.registration;

import android.text.format.Time;
import android.util.Log;

import com.ralrolor.mobihelp.util.ApiClient;
import com.ralrolor.mobihelp.util.ApiRequest;
import com.ralrolor.mobihelp.util.ApiResponse;
import com.ralrolor.mobihelp.util.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigUpdater {
    private AppSettings config;

    public AppConfigUpdater(AppSettings config) {
        this.config = config;
    }
    
    public static void applyConfig(AppSettings config, JSONObject configJson) {
        try {
        	// The flag is the negation of "acc_status": true stores false and false stores true;
        	// if the key is missing or not a boolean, the JSONException is logged and nothing is
        	// written.
        	config.putBoolean("CONFIG_CUSTOMER_TYPE_FREE", ! configJson.getBoolean("acc_status"));
        } catch (JSONException e) {
            Log.e("MOBIHELP", "Exception occured", e);
        }
    }

    /**
     * A device that is not registered is never stale, so fetchConfig does nothing before
     * registration; a registered device with no recorded time always counts as stale.
     */
    private boolean isConfigStale() {
        if (config.getBoolean("CONFIG_REGISTERED")) {
            Time lastUpdateTime = config.getTime("CONFIG_LAST_UPDATE_TIME");
            if (lastUpdateTime == null) {
                return true;
            }
            Time currentTime = new Time();
            currentTime.setToNow();
            // The limit is 24 * 3600000 = 86,400,000 ms, one day; an update 25 hours ago differs
            // by 90,000,000 ms and is stale, one 23 hours ago is not.
            return (currentTime.toMillis(true) -
                    lastUpdateTime.toMillis(true)) > (24 * 3600000);
        } else {
            return false;
        }
    }

    private void handleConfigResponse(ApiResponse response) {
        // parse is called before the validity checks and before getJson reads the body.
        response.parse();
        if (response.isValid() && ! response.hasError()) {
            // The failed flag is cleared for any valid, error-free reply, even one whose
            // status_code is nonzero.
            config.setRequestFailed(false);
            JSONObject json = response.getJson();
            try {
            	
                int statusCode = json.getInt("status_code");
                if (statusCode == 0) {
                    applyConfig(config, json.getJSONObject("config"));
                    config.setConfigRefreshNeeded(false);
                    // The time is stamped only on status 0, so a rejected reply leaves the config
                    // stale and the next fetchConfig asks again.
                    config.putCurrentTime("CONFIG_LAST_UPDATE_TIME"); 
                }
                else {
                    Log.e("MOBIHELP", "Failed to register" +
                                    " (statusCode:" + statusCode + ") - " +
                                    json.getString("status"));
                }
            } catch (JSONException e) {
                Log.e("MOBIHELP", "Exception occured", e);
            }
        } else { // Invalid Response
            Log.d("MOBIHELP", "Invalid response received " + response.toString());
        }
    }

    public void fetchConfig(){
        if (isConfigStale()) {
        	String url = "mobihelp/devices/app_config?format=json&pt=android&sv=1.5.4";
            ApiRequest request = new ApiRequest(url);
            request.addDefaultParams();
            handleConfigResponse(ApiClient.INSTANCE.fetch(request));
        }
    }
}
