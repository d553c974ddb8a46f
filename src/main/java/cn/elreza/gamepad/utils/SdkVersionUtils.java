/*
 * Reports whether the running Android API level is Jelly Bean (16) or higher.
 */
package cn.elreza.gamepad.utils;

import android.os.Build;

/**
 * sdk 版本的工具方法
 */
public class SdkVersionUtils {

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
