package cn.elreza.ko.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device identifiers sent with orders. A TV box has no telephony, so the IMEI is the Android id.
 */
public class DeviceBasicUtils {
    public static String getDeviceId(Context pContext) {
        String id = Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getIMEI(Context pContext) {
        return getDeviceId(pContext);
    }

    /** A device id built from the build fingerprint and the Android id. */
    public static String getUDID(Context pContext) {
        return Integer.toHexString((Build.FINGERPRINT + getDeviceId(pContext)).hashCode());
    }
}
