/*
 * Drives the boot receiver and BootService under a plain Application. boot() sends a boot
 * broadcast, drains the main looper and reads back the service the receiver started, if any. The
 * tests then create that service by hand and inspect the window manager's added views as its
 * overlay. One test clicks the overlay and expects the main activity to launch while the service
 * keeps running. The other stores 0 and then 1 for the shield preference, and lets four seconds
 * pass so the unclicked service stops itself.
 */
package cn.elreza.game.tv.wwby.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import cn.elreza.game.tv.wwby.service.BootService;
import cn.elreza.ko.util.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BootBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Delivery happens on the main looper, so it is idled before the started service is read; null
     * means the receiver started nothing.
     */
    private Intent boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    /**
     * The overlay shows up only as a view added to the window manager, so its shadow's view list
     * is read.
     */
    private List<View> overlays() {
        WindowManager wm = (WindowManager) app.getSystemService(WindowManager.class);
        return ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
    }

    @Test
    public void bootShowsTheOverlayWhoseClickLaunchesTheApp() {
        Intent service = boot();
        assertEquals(BootService.class.getName(), service.getComponent().getClassName());
        // Only create() runs, so the overlay checked next must be added during onCreate.
        ServiceController<BootService> controller = Robolectric.buildService(BootService.class, service).create();
        assertEquals(1, overlays().size());
        assertEquals(View.VISIBLE, overlays().get(0).getVisibility());
        overlays().get(0).performClick();
        // The click both removes the overlay and starts the main activity.
        assertTrue(overlays().isEmpty());
        assertEquals("cn.elreza.game.tv.wwby.FishHunterActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After a click, five seconds of idle time do not stop the service, unlike the four-second
        // timeout in the other test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(!shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void storedZeroStartsNothingAndTheOverlayTimesOut() {
        // A stored 0 makes the receiver start no service at all.
        SharedPreferenceUtils.setInt(app, "ShiledPlayForPhone", 0);
        assertNull(boot());
        SharedPreferenceUtils.setInt(app, "ShiledPlayForPhone", 1);
        // Storing 1 makes the same broadcast start the service again.
        ServiceController<BootService> controller = Robolectric.buildService(BootService.class, boot()).create();
        // Four seconds with no click are enough for the service to stop itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // Destroying the service also removes its overlay.
        controller.destroy();
        assertTrue(overlays().isEmpty());
    }
}
