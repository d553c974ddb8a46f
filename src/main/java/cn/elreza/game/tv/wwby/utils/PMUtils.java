package cn.elreza.game.tv.wwby.utils;

import android.content.Context;

import cn.elreza.ko.util.AppBasicUtils;

/**
 * This app's installed version, as the update check sends it.
 */
public class PMUtils {
    public static int getVersion(Context context) {
        return AppBasicUtils.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return AppBasicUtils.getVersionName(context);
    }
}
