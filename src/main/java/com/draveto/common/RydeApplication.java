/*
 * Application class that sets up crash reporting, the Facebook SDK, the app SDK and local storage
 * at start, and starts a saved-card refresh service when a valid login is stored. It also tracks
 * whether the app went to the background. startActivityTransitionTimer schedules a single check
 * after one second, and stopActivityTransitionTimer cancels it and clears the flag.
 * isAppIsInBackground performs the check through ActivityManager.
 */
package com.draveto.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.draveto.sdk.common.SDK;
import com.draveto.sdk.log.Dump;

import io.fabric.sdk.android.Fabric;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RydeApplication extends Application {

    private Timer transitionTimer;
    private TimerTask transitionTimerTask;
    /**
     * Set by the timer task when it fires, and reset to false by stopActivityTransitionTimer.
     */
    public boolean inBackground;
    /**
     * Delay in milliseconds before the single background check runs.
     */
    private final long transitionDelay = 1000;


    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        FacebookSdk.sdkInitialize(getApplicationContext());
        SDK.init(true);
        // LocalStorage is initialised before the StorageManager calls that follow.
        LocalStorage.init(getApplicationContext());
        StorageManager.setDefaultOptionalLocationCheckForScreen();
        if (Utils.isValidLogin(StorageManager.getUserData())) {
            Dump.i("RydeApplication", "Update Saved card service Call from RydeApplication");
            Intent updateSavedCardDetailServiceIntent = new Intent(RydeApplication.this, UpdateSavedCardDetailService.class);
            startService(updateSavedCardDetailServiceIntent);
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate runs, so classes in secondary dex files can
        // be loaded.
        MultiDex.install(this);
    }


    public void startActivityTransitionTimer() {
        // Each call creates a new Timer and task, because a cancelled Timer cannot be scheduled
        // again.
        this.transitionTimer = new Timer();
        this.transitionTimerTask = new RydeApplication$1(this);
        this.transitionTimer.schedule(transitionTimerTask,
                transitionDelay);
    }

    public void stopActivityTransitionTimer() {
        if (this.transitionTimerTask != null) {
            this.transitionTimerTask.cancel();
        }

        if (this.transitionTimer != null) {
            this.transitionTimer.cancel();
        }
        // Cancelling also marks the app as being in the foreground, even if the task had already
        // set the flag.
        inBackground = false;
    }

    public static boolean isAppIsInBackground(Context context) {
        // Starts as true, so a missing ActivityManager or an empty process list reports the app as
        // in the background.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // From Lollipop on, the app counts as foreground if any running process at foreground
            // importance lists this package. Older versions instead compare this package with the
            // package of the top activity in the most recent task.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
                if (runningProcesses != null && runningProcesses.size() > 0) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            for (String activeProcess : processInfo.pkgList) {
                                if (activeProcess.equals(context.getPackageName())) {
                                    isInBackground = false;
                                }
                            }
                        }
                    }
                }
            } else {
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                if (taskInfo != null && taskInfo.size() > 0) {
                    ComponentName componentInfo = taskInfo.get(0).topActivity;
                    if (componentInfo != null && componentInfo.getPackageName() != null && componentInfo.getPackageName().equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        Dump.d("RydeBaseApplication", ":::AppBackground" + isInBackground);
        return isInBackground;
    }
}
