package org.android.util.common;

import android.util.Log;

/**
 * The common static log of the SDK classes, under one tag.
 */
public class LOG {
    private static final String TAG = "CalviLio";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
