/*
 * Checks application startup in two setups. With the manifest's application class, the first test
 * verifies that startup has set up the global manager and its plugin, the VirtualCore request
 * listener and the gamepad manager. It then waits for the stub server to record a Launch report
 * carrying inner id 22. The second test swaps in YJApplication, clears its manifest metadata,
 * reruns onCreate and checks that a debug log line is then dropped.
 */
package cn.elreza.game.tv.wwby.app;

import com.cyrevo.android.vsp.delegate.VspAppRequestListener;
import com.evritor.app.GlobalManager;
import com.evritor.app.YJApplication;
import com.vsp.framework.client.core.VirtualCore;

import cn.elreza.gamepad.GamePadManager;
import cn.elreza.ko.log.Logger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubserver.Await;
import stubserver.StatsRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FishHunterApplicationTest {
    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, before the application under test sends its launch report.
        StubServer.start();
    }

    @Test
    public void startSetsUpTheLibrariesAndReportsLaunch() throws Exception {
        FishHunterApplication app = (FishHunterApplication) RuntimeEnvironment.getApplication();
        // onCreate has already run by the time the test body starts, so the global manager must
        // hand back this very instance.
        assertSame(app, GlobalManager.GetApplication());
        assertNotNull(GlobalManager.GetApplication().GetPlugin());
        assertTrue(VirtualCore.get().getAppRequestListener() instanceof VspAppRequestListener);
        assertNotNull(GamePadManager.getInstance());
        Await.until(() -> {
            // The report list is locked while it is scanned, because it keeps being filled as
            // reports arrive.
            synchronized (StatsRoutes.reports) {
                for (String[] r : StatsRoutes.reports) {
                    // A report matches only when its first field contains both the Launch event id
                    // and inner id 22 as JSON fragments.
                    if (r[0].contains("\"eventID\":\"Launch\"") && r[0].contains("\"innerID\":\"22\"")) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    @Test
    @Config(application = YJApplication.class)
    public void theTemplateStartsWithDebugOffWhenTheManifestHasNoMetaData() {
        YJApplication app = (YJApplication) RuntimeEnvironment.getApplication();
        // Clearing metaData and then calling onCreate again makes startup run with no manifest
        // values at all.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        app.onCreate();
        Logger.getLogger(FishHunterApplicationTest.class).d("debug");
        // No output under this class's tag means the logger came up with debug off.
        assertTrue(ShadowLog.getLogsForTag("FishHunterApplicationTest").isEmpty());
    }
}
