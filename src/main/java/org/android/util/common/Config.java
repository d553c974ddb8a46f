package org.android.util.common;

/**
 * The SDK's build environment: debug flag 0 is production (the Api hosts of Host), 1 to 3 pick a
 * test host set; the build mode is "&lt;test or not&gt;-&lt;flag&gt;", "0-0" in production.
 */
public class Config {
    private static final int DEBUG_FLAG = 0;

    public static int getDebugFLag() {
        return DEBUG_FLAG;
    }

    public static String getBuildMode() {
        return (DEBUG_FLAG == 0 ? "0" : "1") + "-" + DEBUG_FLAG;
    }
}
