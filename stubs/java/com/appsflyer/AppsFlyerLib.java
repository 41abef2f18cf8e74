// Stand-in for the AppsFlyer SDK's AppsFlyerLib with its old static API (Maven Central serves only
// com.appsflyer:af-android-sdk 4.8.13 and later, whose API is on an instance). AppsFlyer's
// tracking and attribution servers are not rebuilt: calls are only logged, and a conversion
// listener is told that the attribution could not be had, as the SDK tells it when its server
// can't be reached.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";

    public static void setAppsFlyerKey(String key) {
        Log.d(TAG, "setAppsFlyerKey " + key);
    }

    public static void sendTracking(Context context) {
        Log.d(TAG, "sendTracking");
    }

    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        Log.d(TAG, "sendTrackingWithEvent " + eventName + " " + eventValue);
    }

    public static void setCurrencyCode(String currencyCode) {
        Log.d(TAG, "setCurrencyCode " + currencyCode);
    }

    public static void setCustomerUserId(String customerUserId) {
        Log.d(TAG, "setCustomerUserId " + customerUserId);
    }

    public static void registerConversionListener(Context context, final AppsFlyerConversionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallConversionFailure("attribution server not available");
            }
        });
    }
}
