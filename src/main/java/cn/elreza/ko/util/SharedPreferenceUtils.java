/*
 * Thin static wrappers that read and write strings and ints in the preferences file named after
 * the package plus "_preferences", opened private to the app.
 */
package cn.elreza.ko.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's default preferences file.
 */
public class SharedPreferenceUtils {
    private static SharedPreferences prefs(Context pContext) {
        return pContext.getSharedPreferences(pContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void setString(Context pContext, String pKey, String pValue) {
        // apply writes to disk in the background, but a following getString on the same file
        // already sees the new value.
        prefs(pContext).edit().putString(pKey, pValue).apply();
    }

    public static String getString(Context pContext, String pKey, String pDefault) {
        return prefs(pContext).getString(pKey, pDefault);
    }

    public static void setInt(Context pContext, String pKey, int pValue) {
        prefs(pContext).edit().putInt(pKey, pValue).apply();
    }

    public static int getInt(Context pContext, String pKey, int pDefault) {
        return prefs(pContext).getInt(pKey, pDefault);
    }
}
