/*
 * Static wrappers that pass a tag and message straight to android.util.Log at debug, warning or
 * error level.
 */
package com.cyrevo.android.vsp.scripter.collector.log;

import android.util.Log;

/**
 * 类描述：日志记录器
 */
public class Logger {
    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
