package com.vsp.framework.helper.utils;

import android.util.Log;

/** Stand-in for the VSP framework's logger (host program): writes to android.util.Log. */
public class VLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
