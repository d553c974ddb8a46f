package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush push SDK (an outside service): it only logs that push was set up.
 */
public class JPushInterface {
    private static boolean sDebug;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        Log.d("JPush", "init " + context.getPackageName() + " debug=" + sDebug);
    }
}
