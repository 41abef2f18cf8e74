// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics, not served by Maven Central):
// a crash-reporting kit for Fabric.with. Crash reports go to Crashlytics' servers, which are not
// rebuilt: this kit reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
