/*
 * Tests how the listener VspSDK registers with VirtualCore answers the host's requests: install,
 * uninstall, voice key, notifications, windows and shortcuts. Setup runs the same two init calls
 * as the application, then takes the registered listener and VspSystemService. The test changes
 * the service's notification, window, preinstall and blacklist state and checks that the
 * listener's answers follow it. Installs happen asynchronously, so installed state is polled.
 */
package com.cyrevo.android.vsp.delegate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cyrevo.android.vsp.VspSDK;
import com.cyrevo.android.vsp.server.VspSystemService;
import com.vsp.framework.client.core.VirtualCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VspAppRequestListenerTest {
    private Application app;
    private VirtualCore.AppRequestListener listener;
    private VspSystemService service;

    @Before
    public void startLikeTheApplication() {
        app = RuntimeEnvironment.getApplication();
        VspSDK.init(app.getBaseContext());
        VspSDK.initialize(app);
        listener = VirtualCore.get().getAppRequestListener();
        service = (VspSystemService) VspSDK.getVspSystemService();
    }

    private String apk(String packageName) throws Exception {
        // Creates an empty file named after the package in the cache directory and returns its
        // path for install requests.
        File file = new File(app.getCacheDir(), packageName + ".apk");
        file.createNewFile();
        return file.getPath();
    }

    private boolean installedWithin(String packageName) throws InterruptedException {
        // Polls up to 100 times at 20 ms, about two seconds, because installs finish
        // asynchronously.
        for (int i = 0; i < 100 && !VirtualCore.get().isAppInstalled(packageName); i++) {
            Thread.sleep(20);
        }
        return VirtualCore.get().isAppInstalled(packageName);
    }

    @Test
    public void hostRequestsAreAnsweredByPolicyAndService() throws Exception {
        // Shortcut creation is allowed for this package.
        assertTrue(listener.isCanCreateShortcut("cn.elreza.ko.mobile.arena"));

        listener.onRequestInstall("installer", apk("com.other.app"));
        assertTrue(installedWithin("com.other.app"));
        // An ordinary app can be uninstalled on request.
        listener.onRequestUninstall("installer", "com.other.app");
        assertFalse(VirtualCore.get().isAppInstalled("com.other.app"));

        listener.onRequestInstall("installer", apk("com.cyrevo.android.vsp.launcher"));
        assertTrue(installedWithin("com.cyrevo.android.vsp.launcher"));
        // The launcher package stays installed after an uninstall request.
        listener.onRequestUninstall("installer", "com.cyrevo.android.vsp.launcher");
        assertTrue(VirtualCore.get().isAppInstalled("com.cyrevo.android.vsp.launcher"));

        // The voice key starts an ACTION_VOICE_COMMAND activity.
        listener.onVoiceKeyDown();
        assertEquals(Intent.ACTION_VOICE_COMMAND,
                shadowOf(app).getNextStartedActivity().getAction());

        // This package may send notifications by default; another package may only after
        // allowNotification.
        assertTrue(listener.onSendNotification("com.gt.android.game.leshi"));
        assertFalse(listener.onSendNotification("com.other.app"));
        service.allowNotification("com.other.app");
        assertTrue(listener.onSendNotification("com.other.app"));

        // Windows are allowed until blockWindow is called; addPreinstalled makes
        // isDefaultInstallSystem return true.
        assertTrue(listener.isCanShowWindow("com.other.app"));
        service.blockWindow("com.other.app");
        assertFalse(listener.isCanShowWindow("com.other.app"));
        service.addPreinstalled("com.other.app");
        assertTrue(listener.isDefaultInstallSystem("com.other.app"));
    }

    @Test
    public void blacklistOneGoesToSystemInstallerOtherStatusIsRefused() throws Exception {
        // Blacklist status 1 hands the APK to the system installer as an ACTION_VIEW intent on its
        // file path.
        service.setBlacklistStatus("com.listed.app", 1);
        String listed = apk("com.listed.app");
        listener.onRequestInstall("installer", listed);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(listed, install.getData().getPath());

        // Status 2 refuses the install with a toast and starts no activity.
        service.setBlacklistStatus("com.banned.app", 2);
        listener.onRequestInstall("installer", apk("com.banned.app"));
        assertEquals("该应用已被限制安装", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Waits 200 ms so any asynchronous install would have finished; only then does the check
        // that neither app got installed mean something.
        Thread.sleep(200);
        assertFalse(VirtualCore.get().isAppInstalled("com.listed.app"));
        assertFalse(VirtualCore.get().isAppInstalled("com.banned.app"));
    }
}
