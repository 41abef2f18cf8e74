// Stand-in for Google Play services' LocationRequest (play-services-location). The stand-in's fused
// provider listens to both GPS and network, as for PRIORITY_HIGH_ACCURACY, the one priority the
// app asks for.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
