/*
 * Reads system properties through Build's non-public static getString method by reflection,
 * returning null on any failure.
 */
package cn.elreza.gamepad.utils;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * 反射获取系统信息
 */
public class SystemPropertyUtils {

    public static final String getSystemProperty(String key) {
        String value = null;
        try {
            Method get = Build.class.getDeclaredMethod("getString", String.class);
            get.setAccessible(true);
            Object prop = get.invoke(null, key);
            if (prop != null) {
                value = prop.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getSensorSdkVersion() {
        String version = getSystemProperty("ro.aliyun.sensorsdkversion");
        // Maps "unknown" to an empty string, so callers using TextUtils.isEmpty treat it as
        // absent; a null lookup result stays null.
        return "unknown".equals(version) ? "" : version;
    }

}
