// Stand-in for Fabric (io.fabric.sdk.android:fabric, not served by Maven Central), which starts
// kits such as Crashlytics. The kits' servers are not rebuilt: starting them only logs.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {
    /**
     * Takes any objects, ignores the context and returns nothing, where Fabric.with takes Kit
     * instances and returns the Fabric instance it sets up.
     */
    public static void with(Context context, Object... kits) {
        Log.d("Fabric", "with " + Arrays.toString(kits));
    }
}
