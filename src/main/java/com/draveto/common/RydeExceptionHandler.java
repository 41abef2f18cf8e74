/*
 * Uncaught-exception handler that logs the failing thread's class, its stack and the exception
 * message. It then schedules the given restart intent to fire 500 ms later through AlarmManager
 * and ends the process with exit code 2.
 */
package com.draveto.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.draveto.sdk.log.Dump;

public class RydeExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final PendingIntent restartIntent;
    private final String tag = "RydeExceptionHandler";
    Context context;

    public RydeExceptionHandler(PendingIntent restartIntent, Context baseContext) {
        this.restartIntent = restartIntent;
        this.context = baseContext;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Dump.i(tag, thread.getClass().getCanonicalName());
        Dump.i(tag, thread.getStackTrace().toString());
        if (ex != null && ex.getMessage() != null) {
            Dump.i(tag, ex.getMessage());
        }
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent); // Exit app and restart safely
        // The alarm has to be set before this call, because System.exit does not return.
        System.exit(2);


    }
}
