package cn.elreza.ko.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version and its KO channel and stats key from the manifest.
 */
public class AppBasicUtils {
    /** True when this app runs as a plugin inside another app; this build runs on its own. */
    public static final boolean IS_APP_AS_PLUGIN = false;

    private static PackageInfo packageInfo(Context pContext) {
        try {
            return pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context pContext) {
        PackageInfo info = packageInfo(pContext);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context pContext) {
        PackageInfo info = packageInfo(pContext);
        return info == null ? "" : info.versionName;
    }

    /** The KO_CHANNEL meta-data, "" when absent. */
    public static String getKOChannel(Context pContext) {
        String channel = metaString(pContext, pContext.getPackageName(), "KO_CHANNEL");
        return channel == null ? "" : channel;
    }

    /** The stats app key of a package: its KO_STAT_KEY meta-data, else the package name. */
    public static String getKOStatKey(Context pContext, String pPackageName) {
        String key = metaString(pContext, pPackageName, "KO_STAT_KEY");
        return key == null ? pPackageName : key;
    }

    private static String metaString(Context pContext, String pPackageName, String pKey) {
        try {
            ApplicationInfo ai = pContext.getPackageManager().getApplicationInfo(pPackageName, PackageManager.GET_META_DATA);
            return ai.metaData == null || ai.metaData.get(pKey) == null ? null : String.valueOf(ai.metaData.get(pKey));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
