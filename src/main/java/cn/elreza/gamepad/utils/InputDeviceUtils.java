package cn.elreza.gamepad.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Utility functions for interaction with the InputDevices framework.
 */
public class InputDeviceUtils {

    private static DeviceShellInfo[] devices;

    private static HashMap<String, List<DeviceShellInfo>> devicesByBus = new HashMap<String, List<DeviceShellInfo>>();

    public static void indexDevicesByBus() {
        loadDevices();
        if (devices != null) {
            for (DeviceShellInfo device : devices) {
                List<DeviceShellInfo> byBus;
                if (!devicesByBus.containsKey(device.bus)) {
                    byBus = new ArrayList<DeviceShellInfo>();
                    devicesByBus.put(device.bus, byBus);
                } else {
                    byBus = devicesByBus.get(device.bus);
                }
                byBus.add(device);
            }
        }
    }

    /**
     * Find the device record for a given device name.
     *
     * @param deviceName Android device name, for instance "Microsoft X-Box 360 pad".
     * @return The record with a matching deviceName field, or null if not found.
     */
    public static DeviceShellInfo findDeviceByName(String deviceName) {
        if (devices != null) {
            for (DeviceShellInfo device : devices) {
                if (deviceName.equals(device.name)) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Parse /proc/bus/input/devices into records.
     *
     * @return A full list of devices connected to the system.
     */
    private static DeviceShellInfo[] loadDevices() {
        try {
            ArrayList<DeviceShellInfo> deviceList = parseDevicesFromFile("/proc/bus/input/devices");
            if(deviceList == null) {
            	return devices;
            }
            int n = deviceList.size();
            devices = new DeviceShellInfo[n];
            for (int i = 0; i < n; i++) {
                devices[i] = deviceList.get(i);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return devices;
    }

    /**
     * Parse a devices file in the format of /proc/bus/input/devices into records.
     *
     * @return A full list of devices listed in the file.
     */
    public static ArrayList<DeviceShellInfo> parseDevicesFromFile (String filepath) throws IOException {
        ArrayList<DeviceShellInfo> deviceList = new ArrayList<DeviceShellInfo>();
        
        String rawDeviceList = FileUtils.readFileToString(new File(filepath));
        String[] rawDevices = rawDeviceList.split("\\n\\s+");                
		for (int i = 0; i < rawDevices.length; i++) {      		        	
		    DeviceShellInfo dev = parseDeviceBlock(rawDevices[i]);
		    if (dev != null) {
		        deviceList.add(dev);
		    }
		}

        return deviceList;
    }
    
    /**
     * Parse one device block of /proc/bus/input/devices into a record. _like options busybox cat /proc/bus/input/devices_
     *
     * @return The parsed record, or null if the block is empty.
     */
    public static DeviceShellInfo parseDeviceBlock (String device_block_raw) {
        if (TextUtils.isEmpty(device_block_raw)) return null;
        
        DeviceShellInfo deviceInfo = new DeviceShellInfo();
        // Read off the raw text entry by entry, filling in the properties we want from the
        // DeviceShellInfo item. Use the token-defined String value with a ": " following it as a
        // marker for lines that we want to extract information from.
        
        String[] device_steams = device_block_raw.split("\n");
        if( null == device_steams || device_steams.length <= 0) return null;
        
        for (int j = 0; j < device_steams.length; j++) {
            String rawEntry = device_steams[j];
            int substringStart, substringEnd;
            
            substringStart = rawEntry.indexOf(": ") + ": ".length();
            substringEnd = rawEntry.length();
            String line = rawEntry.substring(substringStart, substringEnd);
            int elemNum = countOccurrences(line, "=");
            if(elemNum > 1) {
            	String[] elems = line.trim().split("\\s");
            	for (String string : elems) {
            		String[] kv = string.split("=");
            		String k = kv[0].trim();
                	String v = kv[1].trim();
                	assignDeviceField (deviceInfo, k, v);
				}
            }
            else if(elemNum == 1)
            {
            	String[] kv = line.split("=");
            	String k = kv[0].trim();
            	String v = kv[1].trim();
            	assignDeviceField (deviceInfo, k, v);
            }
        }
        return deviceInfo;
    }

    /**
     * Count the number of times one string appears in another.
     */
    public static int countOccurrences(String haystack, String needle) {
    	String[] inStr = haystack.split(needle);
    	if(inStr == null)
    		return 0;
    	return inStr.length - 1;
    }

    /**
     * Assign the field specified by k with the value v.
     */
    private static void assignDeviceField (DeviceShellInfo deviceInfo, String k, String v) {
        if ("Bus".equals(k)) {
            deviceInfo.bus = v;
        } else if ("Vendor".equals(k)) {
            deviceInfo.vendorId = Integer.parseInt(v, 16);
        } else if ("Product".equals(k)) {
            deviceInfo.productId = Integer.parseInt(v, 16);
        } else if ("Version".equals(k)) {
            deviceInfo.version = Integer.parseInt(v, 16);
        } else if ("Name".equals(k)) {
            deviceInfo.name = v.replace("\"", "");
        } else if ("Phys".equals(k)) {
            deviceInfo.phys = v;
        } else if ("Sysfs".equals(k)) {
            deviceInfo.sysfs = v;
            if (!TextUtils.isEmpty(deviceInfo.sysfs)) {
                int length = deviceInfo.sysfs.length();
                if (length > 2) {
                    String suffix = deviceInfo.sysfs.substring(length - 2, length - 1);
                    if (TextUtils.isDigitsOnly(suffix)) {
                        deviceInfo.sysFsSuffixId = Integer.parseInt(suffix);
                    }
                }
            }
        } else if ("Handlers".equals(k)) {
            String[] elems = v.split("\\s");
            deviceInfo.handlers = elems;
        } else if ("KEY".equals(k)) {
            deviceInfo.key = v;
        }
    }

    public static boolean isSupportedGamepad(InputDevice device) {
        boolean isSupported = false;

        if (device != null) {

            // A device listed with an empty Phys entry is not treated as external
            boolean isExternal = false;
            DeviceShellInfo devShellInfo = findDeviceByName(device.getName());
            if (devShellInfo != null && (devShellInfo.phys == null || devShellInfo.phys.length() <= 0)) {
                isExternal = false;
            } else {
                isExternal = true;
            }

            // 通过判断特定的源和device类型来确定
            isSupported = (device.getSources() & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD
                    && device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC
                    && isExternal
                    && InputDeviceUtils.isExternalDevice(device);
            if (isSupported) {
                String sensor = SystemPropertyUtils.getSensorSdkVersion();
                if (!TextUtils.isEmpty(sensor)) {
                    // 系统带有传感器SDK版本时，名称以ALITV开头的设备不算
                    if (device.getName().startsWith("ALITV") || device.getName().startsWith("alitv")) {
                        isSupported = false;
                    }
                }
            }
        }
        return isSupported;
    }
    /**
     * Checks whether a given input device has the gamepad or joystick source set.
     *
     * @param device The input device to consider.
     * @return True if the input device exposes the gamepad or joystick source.
     */
    public static boolean hasGamepadSource(InputDevice device) {
        int s = device.getSources();
        boolean simpleGamePad = (s & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD;
        boolean JellyBeanGamePad = (s & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
        boolean gingerbreadGamePad = (s & InputDevice.SOURCE_CLASS_JOYSTICK) == InputDevice.SOURCE_CLASS_JOYSTICK;
        return simpleGamePad || gingerbreadGamePad || JellyBeanGamePad;
    }

    public static boolean isExternalDevice(InputDevice device) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Newer devices support this method; where the call fails, the phys check below decides.
            try {
                return ((Boolean) InputDevice.class.getMethod("isExternal").invoke(device)).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DeviceShellInfo devShellInfo = findDeviceByName(device.getName());
        if (devShellInfo != null) {
            return devShellInfo.phys != null && devShellInfo.phys.length() > 0;
        } else {
            return true;
        }
    }


    /**
     * Checks whether the given device is a physical gamepad.
     *
     * @param device The input device to consider.
     * @return True if the device is a physical gamepad, false if not.
     */
	public static boolean isPhysicalExternalGamepad(InputDevice device) {
        return hasGamepadSource(device) && isExternalDevice(device) && !isVirtualDevice(device);
    }

    /**
     * Checks whether the given device is a virtual input device.
     *
     * @param device The input device to consider.
     * @return True if the device is a virtual input device, false if not.
     */
    @TargetApi(16)
	public static boolean isVirtualDevice(InputDevice device) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return device.isVirtual();
        }
        else {
            return false;
        }
    }

    public static float getFlatFilteredAxis(MotionEvent event, InputDevice device, int i) {
        InputDevice.MotionRange axis = device.getMotionRange(i, event.getSource());
        if (axis == null) {
            return 0;
        }
        float v = event.getAxisValue(i);
        if (Math.abs(v) > axis.getFlat()) {
            return v;
        }
        return 0;
    }

    private boolean leftTriggerDown = false;

    private boolean rightTriggerDown = false;

    ArrayList<KeyEvent> pendingKeyEvents = new ArrayList<KeyEvent>();

    public ArrayList<KeyEvent> convertTriggersToKeyEvents(MotionEvent motionEvent) {
        // 仅包含了Key事件的列表
        pendingKeyEvents.clear();
        // 如果是默认的 motionEvent 则直接返回
        if( motionEvent.getDownTime() == 0 ){
        	return pendingKeyEvents;
        }
        
        // 直接模拟生成出相应的KeyDown事件序列
        if( motionEvent.getAxisValue( MotionEvent.AXIS_LTRIGGER ) >= 0.99f && leftTriggerDown == false ){
        	leftTriggerDown = true;
        	KeyEvent eventLTDown = new KeyEvent( motionEvent.getDownTime(), motionEvent.getEventTime(),
        								KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L2,
        								0, motionEvent.getMetaState(), 
        								motionEvent.getDeviceId(), 9530,
        								motionEvent.getFlags(), motionEvent.getSource() );
        	pendingKeyEvents.add(eventLTDown);
        }
        
        if( motionEvent.getAxisValue( MotionEvent.AXIS_RTRIGGER ) >= 0.99f && rightTriggerDown == false ){
        	rightTriggerDown = true;
        	KeyEvent eventRTDown = new KeyEvent( motionEvent.getDownTime(), motionEvent.getEventTime()+1,
        			KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R2,
        			0, motionEvent.getMetaState(), 
        			motionEvent.getDeviceId(), 9531,
        			motionEvent.getFlags(), motionEvent.getSource() );
        	pendingKeyEvents.add(eventRTDown);
        }
        
        // 然后再回归到发送KeyUp事件的处理
        if( motionEvent.getAxisValue( MotionEvent.AXIS_LTRIGGER ) <  0.1f && leftTriggerDown ){
        	leftTriggerDown = false;
        	KeyEvent eventLTUp = new KeyEvent( motionEvent.getDownTime(), motionEvent.getEventTime()+2,
        			KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_L2,
        			0, motionEvent.getMetaState(), 
        			motionEvent.getDeviceId(), 9530,
        			motionEvent.getFlags(), motionEvent.getSource() );
        	pendingKeyEvents.add(eventLTUp);
        }
        
        if( motionEvent.getAxisValue( MotionEvent.AXIS_RTRIGGER ) <  0.1f && rightTriggerDown ){
        	rightTriggerDown = false;
        	KeyEvent eventRTUp = new KeyEvent( motionEvent.getDownTime(), motionEvent.getEventTime()+3,
        			KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_R2,
        			0, motionEvent.getMetaState(),
					motionEvent.getDeviceId(), 9531,
					motionEvent.getFlags(), motionEvent.getSource() );
        	pendingKeyEvents.add(eventRTUp);
        }

        return pendingKeyEvents;

    }
    
    /**
     * 判断一个事件是否是有效的：eventTime为0的事件视为无效
     */
    public static boolean isValidMotionEvent( MotionEvent motionEvent ){
    	return motionEvent.getEventTime() != 0;
    }
    
    public static boolean isValidKeyEvent( KeyEvent keyEvent ){
    	return keyEvent.getKeyCode() != 0;
    }

    public static boolean hasAnalogInput(MotionEvent motionEvent) {
        int pointerCount = motionEvent.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            if (Math.abs(getFlatFilteredAxis(motionEvent, motionEvent.getDevice(), MotionEvent.AXIS_Z)) > 0 ||
                    Math.abs(getFlatFilteredAxis(motionEvent, motionEvent.getDevice(), MotionEvent.AXIS_RX)) > 0 ||
                    Math.abs(getFlatFilteredAxis(motionEvent, motionEvent.getDevice(), MotionEvent.AXIS_RZ)) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the AXIS_RX value, falling back to the flat-filtered AXIS_Z value
     * when AXIS_RX is within its flat range.
     */
    public static float getRightStickX(MotionEvent motionEvent) {
        float x = 0;
        if (Math.abs(getFlatFilteredAxis(motionEvent, motionEvent.getDevice(), MotionEvent.AXIS_RX)) > 0) {
            x = motionEvent.getAxisValue(MotionEvent.AXIS_RX);
        }
        if (x == 0) {
            x = InputDeviceUtils.getFlatFilteredAxis(motionEvent, motionEvent.getDevice(), MotionEvent.AXIS_Z);
        }
        return x;
    }

    public static float getRightStickY(MotionEvent motionEvent) {
        return InputDeviceUtils.getFlatFilteredAxis(motionEvent, motionEvent.getDevice(), MotionEvent.AXIS_RZ);
    }


    public static InputDevice createInputDevice(int devId, String name, String descriptor, int sources) {
        int kbType = InputDevice.KEYBOARD_TYPE_NONE;
        int generation = 0;
        int controllerNumber = 1;

        Class[] args = null;
        Object[] values = null;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            args = new Class[]{int.class, int.class, String.class, String.class, boolean.class, int.class, int.class, KeyCharacterMap.class, boolean.class};
            values = new Object[]{devId, generation, name, descriptor, true, sources, kbType, null, false};
        }
        else {
            args = new Class[]{int.class, int.class, int.class, String.class, int.class, int.class, String.class, boolean.class, int.class, int.class, KeyCharacterMap.class, boolean.class, boolean.class};
            values = new Object[]{devId, generation, controllerNumber, name, 0, 0, descriptor, true, sources, kbType, null, false, false};
        }
        InputDevice device = (InputDevice) ReflectUtils.newInstance("android.view.InputDevice", args , values);
        return device;
    }

    @TargetApi(16)
	public static String getDeviceDescriptor(InputDevice device) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return device.getDescriptor();
        }
        else {
            return DeviceCompat.getDescriptor(device);
        }
    }


}
