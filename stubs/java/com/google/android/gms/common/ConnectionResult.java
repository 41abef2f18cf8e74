// Stand-in for Google Play services' ConnectionResult (play-services-base): the Play services app
// is a host program these machines lack. Only the member the app reads.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
