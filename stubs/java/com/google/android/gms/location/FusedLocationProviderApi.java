// Stand-in for Google Play services' FusedLocationProviderApi (play-services-location): the last
// known location and location updates come from Android's LocationManager (GPS and network
// providers), which the device stand-in sets.
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> relays =
            new HashMap<LocationListener, android.location.LocationListener>();

    /** The newest last known fix of the enabled providers, or null when none has one. */
    public Location getLastLocation(GoogleApiClient client) {
        // Nothing checks the connection here, whereas the library throws IllegalStateException
        // when the client is not yet connected.
        LocationManager manager = LocationServices.locationManager(client);
        Location newest = null;
        for (String provider : LocationServices.PROVIDERS) {
            if (manager.isProviderEnabled(provider)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        }
        return newest;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener relay = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        relays.put(listener, relay);
        LocationManager manager = LocationServices.locationManager(client);
        for (String provider : LocationServices.PROVIDERS) {
            if (manager.isProviderEnabled(provider)) {
                // The request's interval and priority are ignored, so each provider sends updates
                // as often as it can (0 ms, 0 m), unlike the library, which follows the request.
                manager.requestLocationUpdates(provider, 0L, 0f, relay, Looper.getMainLooper());
            }
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener relay = relays.remove(listener);
        if (relay != null) {
            LocationServices.locationManager(client).removeUpdates(relay);
        }
    }
}
