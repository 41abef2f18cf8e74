package com.draveto.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.sdk.location.MyLocation;
import com.draveto.sdk.log.Dump;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flow of execution
 * 1. Check location mode and accordingly execute and proceed.
 * 2. Send call back to activity either with lat, lng value or -1, -1 or 0,0.
 */
public class MandatoryLocationCheck implements LocationDataListener, LocationPermissionCancelListener, LocationPermissionListener, Utils.LocationSettingOnOffResult, MyLocation.MyLocationDataListener {

    private static String logTag = MandatoryLocationCheck.class.getSimpleName();

    private String locationMode;
    private boolean couldNotLocate;
    private boolean locationOff;
    /**
     * Set once the activity has received a location; it blocks a second callback and the dialogs
     * and screens that would otherwise follow, until startLocationCheck clears it.
     */
    private boolean callbackSent = false;

    private CouldNotLocateLocationFragment couldNotLocateDialog;
    private TurnOnLocationDialogFragment turnOnLocationDialog;
    private MockLocationDialogFragment mockLocationDialog;

    private RydeBaseActivity activity;
    private MandatoryLocationCheck self;
    private String screenName;

    public MandatoryLocationCheck(RydeBaseActivity mActivity, String screenName) {
        activity = mActivity;
        this.screenName = screenName;
        self = MandatoryLocationCheck.this;
    }

    /**
     * This method checks the location mode.
     * Checks location mode (mandatory, optional, disabled).
     * if mandatory , calls corresponding method.
     * if disabled , calls corresponding method.
     */

    public void startLocationCheck() {
        // State is reset and dialogs from an earlier run are closed, because this method also
        // reruns after returning from developer settings (request code 117).
        couldNotLocate = false;
        locationOff = false;
        if (turnOnLocationDialog != null)
            turnOnLocationDialog.dismiss();
        if (couldNotLocateDialog != null)
            couldNotLocateDialog.dismiss();
        if (mockLocationDialog != null)
            mockLocationDialog.dismiss();

        // Cleared so this run can deliver its own callback.
        callbackSent = false;
        activity.dismissDialog();
        // To check location mode from config.
        if ((StorageManager.getConfigurationSetting() != null && StorageManager.getConfigurationSetting().getLocationConfig() != null)) {
            // A screen missing from the config map gives null and falls to DISABLED below. A value
            // other than the three names matches no case and sends no callback.
            locationMode = (String) StorageManager.getConfigurationSetting().getLocationConfig().getLocationConfigScreens().get(screenName);
        } else { // Default values if there is no location settings in configuration.
            checkWhenLocationIsDisabled();
            return;
        }

        if (!Utils.isNullOrWhiteSpace(locationMode)) {
            switch (locationMode) {

                case "MANDATORY":
                    checkWhenLocationIsMandatory();
                    break;

                case "OPTIONAL":
                    checkWhenLocationIsOptional();
                    break;

                case "DISABLED":
                    checkWhenLocationIsDisabled();
                    break;
            }
        } else {
            checkWhenLocationIsDisabled();
        }
    }

    /**
     * Call back from location permission cancel
     */

    @Override
    public void onLocationPermissionCancel() {
        handleLocationNotEnabled(true);
    }


    /**
     * Call back has been sent to MandatoryLocationCheck when location settings is enabled by user.
     */
    @Override
    public void onLocationAlreadyEnabled() {
        handleLocationIsEnabled();
    }

    /**
     * Call back has been sent to MandatoryLocationCheck from MyLocation class.
     * Here we get the location.
     */
    @Override
    public void gotLocation(Location location) {
        Dump.i(logTag, "gotLocation called");
        if (location != null) {
            // isFromMockProvider exists from API 18. A mocked fix, or one at exactly 0,0, opens
            // the mock dialog instead of being stored, but only while no callback has gone out in
            // this run.
            if ((((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && location.isFromMockProvider()) || (location.getLongitude() == 0.0 && location.getLatitude() == 0.0)) && !callbackSent) {  // Check if location is mocked or not.
                showAlertDialogForMockLocation(activity);
            } else {
                // Address text and place id are cleared so old ones never pair with the new
                // coordinates; dataReceived fills them in again.
                StorageManager.setLastUpdateLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                StorageManager.setLastUpdatedLocationText(null);
                StorageManager.setLastUpdatedLocationPlaceId(null);
                // With a network, the activity callback comes later from dataReceived after the
                // address lookup; offline it gets the fix without an address at once.
                if (Utils.isNetworkAvailable(activity)) {
                    new JsonLocationDataParser().getLocation(activity, activity, this, QueryBuilder.getLocationUrl(), QueryBuilder.getLocationPayload(location.getLatitude(), location.getLongitude()));
                    // To keep activity loader running.
                } else {
                    activity.dismissDialog();
                    sendCallBackToActivity(StorageManager.getLastUpdatedLocation());
                }

                // All modes fall through to the same cache update. The stored time is what
                // isCacheLocationFresh measures age from.
                switch (locationMode) {

                    case "MANDATORY":
                    case "OPTIONAL":
                    case "DISABLED":
                    default:
                        // Update cache with new location, location cache time for all time out.
                        CacheLocation loc = new CacheLocation();
                        loc.setLastLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                        loc.setLastUpdateTime(Calendar.getInstance().getTimeInMillis());
                        Dump.d(logTag, "::::+Cached Location" + loc.toString());
                        StorageManager.setCachedLocation(loc);
                }
            }
        } else {
            handleCouldNotLocateLocation();
        }
    }

    /**
     * Callback when location not found.
     */

    @Override
    public void locationNotAvailable() {
        Dump.i(logTag, "locationNotAvailable called");
        activity.dismissDialog();
        handleCouldNotLocateLocation();
    }

    /**
     * Call back from activity after location permission asked from user.
     */

    public void onLocationOnOffResult(int requestCode, int resultCode) {

        activity.getSharedPreferences(activity.logTag, Context.MODE_PRIVATE).edit().putBoolean("Running", true).commit();
        ((RydeApplication) activity.getApplication()).stopActivityTransitionTimer();
        // Request codes: 115 is the settings resolution started in showLocationDialog, 11 the
        // permission request from requestLocationPermission, 117 the developer settings screen
        // opened by MockLocationDialogFragment.
        if (requestCode == 115) {
            // Runs before the result is read, so both accepting and declining record the optional
            // flag for this screen.
            handleLocationSessionIsOptional();
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    handleLocationIsEnabled();
                    break;
                }
                case Activity.RESULT_CANCELED:
                    handleLocationNotEnabled(false);
                    break;
                default:
                    break;
            }
        } else if (requestCode == 11) {
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    // Permission granted; the device location setting still has to be checked.
                    showLocationDialog(activity, this);
                    break;
                }
                case Activity.RESULT_CANCELED:
                    handleLocationSessionIsOptional();
                    // A refused permission is handled as permanently denied, which in mandatory
                    // mode opens the permission-denied screen.
                    handleLocationNotEnabled(true);
                    break;
                default:
                    break;
            }
        } else if (requestCode == 117) {
            // Back from developer settings, the whole check, including the mock test, runs again.
            startLocationCheck();
        }
    }

    /**
     * Sends location call back to activity.
     *
     * @param locationToSend location passed to the activity
     */
    private void sendCallBackToActivity(LatLng locationToSend) {
        // Stored even when the activity is not called, including the -1,-1 and 0,0 markers.
        StorageManager.setLastUpdateLocation(locationToSend);
        // Only the first call in a run reaches the activity, and only if it implements
        // ContinueWorkAfterLocation; if it does not, callbackSent stays false.
        if (activity != null && !activity.isFinishing() && !callbackSent && activity instanceof ContinueWorkAfterLocation) {
            callbackSent = true;
            Dump.d(logTag, ":::Send to activity" + locationToSend.toString());
            if (!couldNotLocate && !locationOff) {
                // Sending location detected event.
                Analytics.sendEvent(activity, locationPopupEventObject("location_detected"), 0, "location_popup");
            }
            activity.afterFoundLocationContinueWork(locationToSend);
        }
    }

    /**
     * Handles the mandatory, optional and disabled case if location is on.
     */

    public void handleLocationIsEnabled() {
        // Needs locationMode set by startLocationCheck, since switching on a null String throws
        // NullPointerException. DISABLED has nothing to retry.
        switch (locationMode) {

            case "MANDATORY":
                checkWhenLocationIsMandatory();
                break;

            case "OPTIONAL":
                checkWhenLocationIsOptional();
                break;

            case "DISABLED":
                break;
        }
    }

    /**
     * Handles the mandatory, optional and disabled case if location is not on.
     */


    private void handleLocationNotEnabled(boolean permissionDeniedPermanently) {
        // Mandatory: a fresh cache still answers; otherwise LocationActivity opens with request
        // code 126 when the permission was refused and 125 when only the setting is off. Optional
        // answers with the cache or 0,0.
        switch (locationMode) {

            case "MANDATORY":
                if (isCacheLocationFresh()) {
                    sendCallBackToActivity(StorageManager.getCachedLocation().getLastLocation());
                } else if (!callbackSent) {
                    locationOff = true;
                    couldNotLocate = false;
                    Analytics.sendEvent(activity, locationPopupEventObject("location_off"), 0, "location_popup");
                    if (permissionDeniedPermanently) {
                        Intent intent = new Intent(activity, LocationActivity.class);
                        intent.setAction("locationPermissionDenied");
                        activity.startActivityForResult(intent, 126);
                    } else {
                        Intent intent = new Intent(activity, LocationActivity.class);
                        intent.setAction("locationNotEnabled");
                        activity.startActivityForResult(intent, 125);
                    }
                }
                break;

            case "OPTIONAL":
                if (isCacheLocationFresh()) {
                    sendCallBackToActivity(StorageManager.getCachedLocation().getLastLocation());
                } else {
                    sendCallBackToActivity(new LatLng(0.0, 0.0));
                }
                break;

            case "DISABLED":
                break;
        }
    }

    /**
     * Handles location case when could not locate location.
     */
    private void handleCouldNotLocateLocation() {
        // Mandatory opens the could-not-locate screen (request code 127) only when the cache is
        // stale. Optional falls back to -1,-1, which marks location as usable but no fix found,
        // unlike 0,0 for location off or no permission.
        switch (locationMode) {

            case "MANDATORY":
                if (!isCacheLocationFresh()) {
                    couldNotLocate = true;
                    locationOff = false;
                    Analytics.sendEvent(activity, locationPopupEventObject("could_not_locate"), 0, "location_popup");
                    Intent intent = new Intent(activity, LocationActivity.class);
                    intent.setAction("locationNotFound");
                    activity.startActivityForResult(intent, 127);
                }
                break;

            case "OPTIONAL":
                if (isCacheLocationFresh()) {
                    sendCallBackToActivity(StorageManager.getCachedLocation().getLastLocation());
                } else {
                    sendCallBackToActivity(new LatLng(-1.0, -1.0));
                }
                break;

            case "DISABLED":
                break;
        }
    }

    /**
     * Whenever location is set mandatory from config.
     * Check if there is valid cache location exists with in cache expires time and location permission then send call back.
     * In case of location is not valid; fetch the current location.
     */
    private void checkWhenLocationIsMandatory() {
        // A fresh cache answers at once. The optional background refresh then only updates the
        // cache, because callbackSent blocks a second callback.
        if (isCacheLocationFresh()) {
            sendCallBackToActivity(StorageManager.getCachedLocation().getLastLocation());
            // getLocationConfig is non-null here because isCacheLocationFresh returns true only
            // when a location config is present.
            if (StorageManager.getConfigurationSetting().getLocationConfig().isShouldRefreshCacheInBackground() && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && Utils.isLocationEnabled(activity)) {
                startLocation();
            }
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && Utils.isLocationEnabled(activity)) {
            startLocation();
        } else {
            // Permission or location setting missing. The outcome returns through
            // onLocationAlreadyEnabled, onLocationPermissionCancel or onLocationOnOffResult.
            requestLocationPermission(activity, this, this);
        }
    }

    /**
     * Whenever location is set optional from config.
     * Check if there is valid cache location exists with in cache expires time and location permission then send call back.
     * In case of location is not valid; fetch the current location.
     */

    private void checkWhenLocationIsOptional() {
        if (isCacheLocationFresh()) {
            sendCallBackToActivity(StorageManager.getCachedLocation().getLastLocation());
            if (StorageManager.getConfigurationSetting().getLocationConfig().isShouldRefreshCacheInBackground() && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && Utils.isLocationEnabled(activity)) {
                startLocation();
            }
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && Utils.isLocationEnabled(activity)) {
            startLocation();
        } else {

            // The per-screen flag, written by handleLocationSessionIsOptional, decides between
            // asking again and answering without a location.
            if (StorageManager.getOptionalLocationValue(screenName)) {
                requestLocationPermission(activity, this, this);

            } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && Utils.isLocationEnabled(activity)) {
                sendCallBackToActivity(new LatLng(-1, -1));
            } else {
                sendCallBackToActivity(new LatLng(0, 0));
            }
        }

    }

    /**
     * Whenever location is set disabled from config.
     * Check if there is valid cache location exists.
     * In case of location is not valid; give location callback as 0,0 to activity.
     */

    private void checkWhenLocationIsDisabled() {
        // Disabled mode never fetches. It answers with a fresh cache, with -1,-1 when location
        // could be used, or with 0,0 otherwise.
        if (isCacheLocationFresh()) {
            sendCallBackToActivity(StorageManager.getCachedLocation().getLastLocation());
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && Utils.isLocationEnabled(activity)) {
                sendCallBackToActivity(new LatLng(-1, -1));
            } else {
                sendCallBackToActivity(new LatLng(0, 0));
            }
        }
    }

    /**
     * Method to check if mock location is enabled by user then show msg to switch off else get current location.
     */

    private void startLocation() {
        // While mock locations are allowed in settings, no fix is requested and the mock dialog
        // asks the user to turn them off.
        if (!Utils.isMockSettingsON(activity)) {
            // No loader when a fresh cache has already answered, since the fetch then only
            // refreshes the cache.
            if (!isCacheLocationFresh())
                activity.showProgressDialog(StorageManager.getConfigurationSetting().getLocationConfig().getLocationLoaderComponent().getLoaderMessage());
            Dump.i(logTag, "Refresh location in cache");
            new MyLocation(activity).init(activity, this);
        } else {
            if (!callbackSent) {
                showAlertDialogForMockLocation(activity);
            }
        }
    }

    /**
     * Shows alert message if mock location is on.
     */

    private void showAlertDialogForMockLocation(RydeBaseActivity mActivity) {
        if (!activity.isFinishing()) {
            activity.dismissDialog();
            mockLocationDialog = MockLocationDialogFragment.getNewInstance(mActivity, self, self, self);
            mockLocationDialog.show(mActivity.getFragmentManager(), "MockLocationDialog");
        }
    }

    /**
     * Checks if location cache is valid.
     *
     * @return boolean
     */
    public static boolean isCacheLocationFresh() {
        // Without a cached fix or a location config, the cache is never fresh.
        if (StorageManager.getCachedLocation() != null && StorageManager.getConfigurationSetting() != null && StorageManager.getConfigurationSetting().getLocationConfig() != null) {
            long cashTime = StorageManager.getCachedLocation().getLastUpdateTime();
            long currentTime = Calendar.getInstance().getTimeInMillis();
            Dump.d(logTag, ":::cacheTime" + (currentTime - cashTime) / 1000);
            // Age is in whole seconds, rounded down, and the limit is inclusive. With an expiry of
            // 300, a fix 300,999 ms old counts as 300 s and is still fresh. A clock moved
            // backwards gives a negative age, which also counts as fresh.
            if ((currentTime - cashTime) / 1000 <= StorageManager.getConfigurationSetting().getLocationConfig().getCacheExpiresInTime()) {
                Dump.d(logTag, ":::cacheIsFresh");
                return true;
            }
        }
        Dump.d(logTag, ":::cacheNotFresh");
        return false;
    }

    /**
     * Stores the optional location value for this screen when the location mode is optional.
     */
    public void handleLocationSessionIsOptional() {
        // locationMode is null before the first config lookup; only OPTIONAL screens record a
        // value.
        if (locationMode != null) {
            switch (locationMode) {

                case "OPTIONAL":
                    StorageManager.updateOptionalLocationValueForScreen(screenName);
                    break;
            }
        }
    }

    /**
     * Shows phone location setting if location is off.
     *
     * @param activity           activity used for the settings request
     * @param permissionListener notified when location is already enabled
     */

    private void showLocationDialog(final RydeBaseActivity activity, final LocationPermissionListener permissionListener) {
        if (!this.activity.isFinishing()) {
            this.activity.dismissDialog();
            GoogleApiClient googleApiClient = new GoogleApiClient.Builder(activity).addApi(LocationServices.API).addConnectionCallbacks(activity).addOnConnectionFailedListener(activity).build();
            if (!googleApiClient.isConnected()) {
                googleApiClient.connect();
            }
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    result.getLocationSettingsStates();
                    // Only SUCCESS and RESOLUTION_REQUIRED are handled; any other status gives no
                    // callback and no dialog.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            permissionListener.onLocationAlreadyEnabled();
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                Dump.i(logTag, "Location Request call");
                                // The user's choice returns to onLocationOnOffResult with request
                                // code 115.
                                status.startResolutionForResult(activity, 115);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Requests location permission.
     *
     * @param activity               activity asking for the permission
     * @param permissionListener     notified when location is already enabled
     * @param cancelLocationListener notified when the user cancels the permission popup
     */
    public void requestLocationPermission(final RydeBaseActivity activity, final LocationPermissionListener permissionListener, final LocationPermissionCancelListener cancelLocationListener) {
        // Below Android M there are no runtime permissions, so only the location setting is
        // checked.
        if (Utils.isVersionBelowM()) {
            if (!Utils.isLocationEnabled(activity)) {
                showLocationDialog(activity, this);
            } else {
                permissionListener.onLocationAlreadyEnabled();
            }
        } else {
            int locationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                Dump.i(logTag, "location permission missing");
                // The rationale dialog comes first when the system asks for one. OK requests again
                // with code 11; Cancel ends as a permanent denial through
                // onLocationPermissionCancel.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Dump.i(logTag, "Show location popup");
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.message_location_permission)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (cancelLocationListener != null) {
                                cancelLocationListener.onLocationPermissionCancel();
                            }
                        }
                    });
                    // Not cancelable, so one of the two buttons always decides.
                    dialog.setCancelable(false).create().show();
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11);
                }
            } else {
                if (!Utils.isLocationEnabled(activity)) {
                    showLocationDialog(activity, this);
                } else {
                    permissionListener.onLocationAlreadyEnabled();
                }
            }
        }
    }

    /**
     * Updates location values(location is mandatory, location permission result) in mix panel event object.
     *
     * @param eventObject event object to update
     */
    public void updateMixPanelEventObject(JSONObject eventObject) {
        try {
            if (eventObject != null) {
                // couldNotLocate takes precedence over locationOff. With neither set, the event
                // records location_detected and location_popup "false".
                if (!Utils.isNullOrWhiteSpace(locationMode)) {
                    eventObject.put("location_mandatory", locationMode);
                }
                if (couldNotLocate) {
                    eventObject.put("location_popup_type", "could_not_locate");
                    eventObject.put("location_popup", "true");
                } else if (locationOff) {
                    eventObject.put("location_popup_type", "location_off");
                    eventObject.put("location_popup", "true");
                } else {
                    eventObject.put("location_popup_type", "location_detected");
                    eventObject.put("location_popup", "false");
                }
                Dump.i(logTag, "updateMixPanelEventObject :-" + eventObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates location values(location is mandatory, location permission result) in mix panel event object
     * and make this event object from scratch.
     *
     * @param popupType Type of location result (could not locate, location detected, location off)
     * @return Empty event object with updated location values.
     */
    private JSONObject locationPopupEventObject(String popupType) {
        // popupType is always set; mode and screen name only when not blank.
        JSONObject locationEventObject = new JSONObject();
        try {
            if (!Utils.isNullOrWhiteSpace(locationMode)) {
                locationEventObject.put("location_mandatory", locationMode);
            }
            locationEventObject.put("location_popup_type", popupType);
            if (!Utils.isNullOrWhiteSpace(screenName)) {
                locationEventObject.put("location_t_value", screenName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locationEventObject;
    }

    /**
     * Call back from location data parser to get the location in form of address.
     *
     * @param errorData    error returned by the parser, if any
     * @param locationData parsed location data
     */
    @Override
    public void dataReceived(ErrorData errorData, LocationData locationData) {
        // Every branch sends the same stored coordinates; only the address text and place id
        // differ. The address is kept only when there is no error message and a city is present.
        if (errorData == null || Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            if (locationData != null && locationData.getCity() != null) {
                StorageManager.setLastUpdatedLocationText(locationData.getCity().getDescription());
                StorageManager.setLastUpdatedLocationPlaceId(locationData.getCity().getPlaceId());
                sendCallBackToActivity(StorageManager.getLastUpdatedLocation());
            } else {
                StorageManager.setLastUpdatedLocationText(null);
                StorageManager.setLastUpdatedLocationPlaceId(null);
                sendCallBackToActivity(StorageManager.getLastUpdatedLocation());
            }
        } else {
            StorageManager.setLastUpdatedLocationText(null);
            StorageManager.setLastUpdatedLocationPlaceId(null);
            sendCallBackToActivity(StorageManager.getLastUpdatedLocation());
        }
    }

    /**
     * Marker with no methods; sendCallBackToActivity only calls activities that implement it.
     */
    public interface ContinueWorkAfterLocation {
    }

    /**
     * lastUpdateTime is epoch milliseconds from Calendar, read by isCacheLocationFresh.
     */
    public static class CacheLocation {
        private LatLng lastLocation;
        private long lastUpdateTime;

        public LatLng getLastLocation() {
            return lastLocation;
        }

        public void setLastLocation(LatLng lastLocation) {
            this.lastLocation = lastLocation;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setLastUpdateTime(long lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        @Override
        public String toString() {
            return "CacheLocation{" +
                    "lastLocation=" + lastLocation +
                    ", lastUpdateTime=" + lastUpdateTime +
                    '}';
        }
    }
}
