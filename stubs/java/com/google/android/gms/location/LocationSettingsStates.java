// Stand-in for Google Play services' LocationSettingsStates (play-services-location): the app
// fetches it from the settings result but reads none of it.
package com.google.android.gms.location;

public final class LocationSettingsStates {
}
