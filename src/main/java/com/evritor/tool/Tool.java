package com.evritor.tool;

import android.util.Log;

/**
 * The platform bridge's log.
 */
public class Tool {
    public static void Log(String msg) {
        Log.d("Unity", msg);
    }
}
