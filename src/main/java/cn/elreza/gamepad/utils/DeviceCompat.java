package cn.elreza.gamepad.utils;

import android.view.InputDevice;

/**
 * For systems before Jelly Bean, where InputDevice has no descriptor.
 */
public class DeviceCompat {

    /**
     * The device name stands in for the descriptor.
     */
    public static String getDescriptor(InputDevice device) {
        return device.getName();
    }
}
