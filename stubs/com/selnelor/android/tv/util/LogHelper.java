/*
 * Stand-in for the TV device's vendor library (logging helper, com.selnelor.android.tv.util),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tv.util;

import android.util.Log;

/**
 * Static logging with a module prefix. Each call writes through {@link Log} with the tag
 * {@code module + tag}.
 */
public class LogHelper {

    private LogHelper() {
    }

    /** Logs at verbose level. */
    public static void verbose(String module, String tag, String msg) {
        Log.v(module + tag, msg);
    }

    /** Logs at debug level. */
    public static void debug(String module, String tag, String msg) {
        Log.d(module + tag, msg);
    }

    /** Logs at debug level with a throwable. */
    public static void debug(String module, String tag, String msg, Throwable tr) {
        Log.d(module + tag, msg, tr);
    }

    /** Logs at info level. */
    public static void info(String module, String tag, String msg) {
        Log.i(module + tag, msg);
    }

    /** Logs at warning level. */
    public static void warning(String module, String tag, String msg) {
        Log.w(module + tag, msg);
    }

    /** Logs at error level. */
    public static void error(String module, String tag, String msg) {
        Log.e(module + tag, msg);
    }

    /** Logs at error level with a throwable. */
    public static void error(String module, String tag, String msg, Throwable tr) {
        Log.e(module + tag, msg, tr);
    }
}
