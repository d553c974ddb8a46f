/*
 * A plain mutable holder with public fields; it neither parses nor checks any value.
 */
package cn.elreza.gamepad.utils;

/**
 * One device record of /proc/bus/input/devices.
 */
public class DeviceShellInfo {
    public String bus;
    public int vendorId;
    public int productId;
    public int version;
    public String name;
    public String phys;
    public String sysfs;
    public int sysFsSuffixId;
    public String[] handlers;
    public String key;
}
