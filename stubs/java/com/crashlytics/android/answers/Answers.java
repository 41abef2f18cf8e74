// Stand-in for Fabric Answers (com.crashlytics.sdk.android:answers, not served by Maven Central):
// an analytics service whose servers are not rebuilt. Events are only logged.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", "logCustom " + event);
    }
}
