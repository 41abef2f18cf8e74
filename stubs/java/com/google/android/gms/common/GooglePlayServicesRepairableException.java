// Stand-in for Google Play services' GooglePlayServicesRepairableException (play-services-base),
// declared by AdvertisingIdClient.getAdvertisingIdInfo.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
