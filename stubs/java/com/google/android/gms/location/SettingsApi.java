// Stand-in for Google Play services' SettingsApi (play-services-location): the settings check
// answers SUCCESS when Android's GPS or network provider is on, else RESOLUTION_REQUIRED with a
// resolution that opens the system's location settings screen.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager manager = LocationServices.locationManager(client);
        boolean enabled = false;
        for (String provider : LocationServices.PROVIDERS) {
            enabled |= manager.isProviderEnabled(provider);
        }
        Status status = enabled
                ? new Status(LocationSettingsStatusCodes.SUCCESS, null)
                : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(status, new LocationSettingsStates()));
    }
}
