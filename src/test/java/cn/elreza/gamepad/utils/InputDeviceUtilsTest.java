/*
 * Checks that InputDeviceUtils turns a devices listing into DeviceShellInfo records, one per block
 * of prefixed lines, with blocks split by a blank line. A temp file with two blocks is written,
 * parsed by its path, and each record's fields are compared. The bus stays a hex string, while
 * vendor, product and version come back as ints. The test also checks that an empty block parses
 * to null and that the class holds a static "devices" field.
 */
package cn.elreza.gamepad.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.joor.Reflect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputDeviceUtilsTest {

    /** A devices file in the /proc/bus/input/devices format; the app loads the system's. */
    @Test
    public void parsesDevicesFile() throws Exception {
        File file = File.createTempFile("devices", "");
        // The temp file is removed when the JVM exits, so repeated runs leave nothing behind.
        file.deleteOnExit();
        // The second block has an empty Phys value, an extra S line, no B line and no trailing
        // blank line, so the parser must close the last block at the end of the input.
        Files.write(file.toPath(), ("I: Bus=0019 Vendor=0000 Product=0001 Version=0000\n"
                + "N: Name=\"Power Button\"\n"
                + "P: Phys=LNXPWRBN/button/input0\n"
                + "H: Handlers=kbd event0 \n"
                + "B: EV=3\n"
                + "\n"
                + "I: Bus=0003 Vendor=045e Product=028e Version=0114\n"
                + "N: Name=\"Microsoft X-Box 360 pad\"\n"
                + "P: Phys=\n"
                + "S: Sysfs=/devices/virtual/input/input5\n"
                + "H: Handlers=event5 js0 \n").getBytes(StandardCharsets.UTF_8));
        List<DeviceShellInfo> devices = InputDeviceUtils.parseDevicesFromFile(file.getPath());
        assertEquals(2, devices.size());
        assertEquals("Power Button", devices.get(0).name);
        assertEquals("0019", devices.get(0).bus);
        assertEquals("LNXPWRBN/button/input0", devices.get(0).phys);
        // The Handlers value ends with a space, yet only two entries are expected, so no empty
        // entry may come from that trailing space.
        assertArrayEquals(new String[]{"kbd", "event0"}, devices.get(0).handlers);
        DeviceShellInfo pad = devices.get(1);
        assertEquals("Microsoft X-Box 360 pad", pad.name);
        // The hex text "045e" must come back as the number 0x045e (1118), not as decimal 45.
        assertEquals(0x045e, pad.vendorId);
        assertEquals(0x028e, pad.productId);
        assertEquals(0x0114, pad.version);
        assertEquals("/devices/virtual/input/input5", pad.sysfs);
        assertArrayEquals(new String[]{"event5", "js0"}, pad.handlers);
        assertNull(InputDeviceUtils.parseDeviceBlock(""));
        // jOOR reads the static field by name, so renaming it breaks this line at run time, not at
        // compile time.
        assertNotNull(Reflect.onClass(InputDeviceUtils.class).get("devices"));
    }
}
