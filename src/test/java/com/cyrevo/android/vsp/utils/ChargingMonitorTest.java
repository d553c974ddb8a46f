/*
 * Feeds battery broadcasts and the ADB setting to the ChargingMonitor singleton under Robolectric:
 * the listener fires once when power gets plugged in with ADB on, and isAdbEnabled is false while
 * the launch script file exists or ADB is off.
 */
package com.cyrevo.android.vsp.utils;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;

import com.cyrevo.android.vsp.config.VSPSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChargingMonitorTest {
    private Application app;
    private int plugged;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with ADB on and no launch script file; the monitor is a shared
        // singleton, so init runs again in each test.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        new File(VSPSetting.LOCAL_LAUNCH_SCRIPTER_FILE_PATH).delete();
    }

    private void battery(int pluggedExtra) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, pluggedExtra));
        // Delivers the queued broadcast before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pluggedWithAdbFiresOnce() {
        ChargingMonitor.getInstance().init(app);
        ChargingMonitor.getInstance().setListener(() -> plugged++);
        battery(0);
        assertEquals(0, plugged);
        battery(BatteryManager.BATTERY_PLUGGED_USB);
        // USB and then AC are both plugged states; two plugged broadcasts in a row still count
        // once, so the count stays at 1.
        battery(BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(1, plugged);
    }

    @Test
    public void launchScriptFileOrAdbOffMeansNotEnabled() throws Exception {
        ChargingMonitor monitor = ChargingMonitor.getInstance();
        monitor.init(app);
        File script = new File(VSPSetting.LOCAL_LAUNCH_SCRIPTER_FILE_PATH);
        script.getParentFile().mkdirs();
        script.createNewFile();
        assertFalse(monitor.isAdbEnabled());
        script.delete();
        // With the file gone but ADB off the answer is still false, so both conditions are
        // checked.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        assertFalse(monitor.isAdbEnabled());
    }
}
