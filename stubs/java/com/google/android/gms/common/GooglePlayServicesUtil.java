// Stand-in for Google Play services' GooglePlayServicesUtil (play-services-base). The stand-in
// classes in com.google.android.gms play the part of the Play services app, so they are available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
