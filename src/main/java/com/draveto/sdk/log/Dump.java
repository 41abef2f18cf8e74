/*
 * Gates Android logcat output behind one static switch that starts off, so d, e, i and logInfo
 * print nothing until setEnableLog(true) is called; every caller in the process shares this one
 * flag.
 */
package com.draveto.sdk.log;

import android.util.Log;

public class Dump {
    private static boolean enableLog = false;

    public static boolean isEnableLog() {
        return enableLog;
    }

    public static void setEnableLog(boolean enableLog) {
        Dump.enableLog = enableLog;
    }

    public static void d(String tag, String logMessage) {
        if (isEnableLog()) {
            Log.d(tag, logMessage);
        }
    }
    public static void e(String tag, String logMessage) {
        if (isEnableLog()) {
            Log.e(tag, logMessage);
        }
    }
    public static void i(String tag, String logMessage) {
        if (isEnableLog()) {
            Log.i(tag, logMessage);
        }
    }

    /**
     * Behaves exactly as i, including the enableLog check.
     */
    public static void logInfo(String tag, String logMessage) {
        i(tag, logMessage);
    }
}
