package com.tianci.media.api;

/**
 * Stand-in for the TV vendor's media log API (an outside library): it writes to Android's log.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
