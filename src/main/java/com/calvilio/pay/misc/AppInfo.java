package com.calvilio.pay.misc;

/**
 * The paying app as the pay screen was told of it (its intent extras, else the app's own).
 */
public class AppInfo {
    public static int pid;
    public static int versionCode;
    public static String versionName;
    public static String channel;
}
