/*
 * Report mode and debug mode are only stored and never change what gets logged.
 */
package com.dataeye.bdplugin;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the DataEye analytics agent (an outside service): it keeps its settings and logs
 * the sessions and errors it is given.
 */
public class DCAgent {
    static int reportMode;
    static boolean debugMode;
    static String appKey;
    static String channel;

    public static void setReportMode(int mode) {
        reportMode = mode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void initConfig(Context context, String key, String ch) {
        appKey = key;
        channel = ch;
        Log.d("DataEye", "initConfig " + key + " " + ch);
    }

    public static void onResume(Context context) {
        Log.d("DataEye", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("DataEye", "onPause " + context.getClass().getSimpleName());
    }

    public static void reportError(String title, String error) {
        Log.d("DataEye", "error " + title + ": " + error);
    }

    public static void reportError(String title, Throwable error) {
        Log.d("DataEye", "error " + title + ": " + error);
    }
}
