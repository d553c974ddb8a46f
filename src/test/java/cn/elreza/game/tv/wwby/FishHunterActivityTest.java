/*
 * Robolectric tests of FishHunterActivity against StubServer. They cover the player hosted as
 * content, the logo overlay removed by a key or by onLogoDismiss, pad and stick input remapped
 * before reaching the player, and the update flow from dialog to download, signature check and
 * install. StubServer starts once per class; the helpers build input events and set the installed
 * signatures.
 */
package cn.elreza.game.tv.wwby;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calvilio.user.sdk.CalviLioConfig;
import com.evritor.platform.CalviLioPlayer;
import com.unity3d.player.UnityPlayer;

import cn.elreza.gamepad.GamePadManagerTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.List;

import stubserver.Await;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FishHunterActivityTest {
    /**
     * The same application the activity runs in, so its package manager and window manager shadows
     * see the activity's changes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private List<View> overlays() {
        // Copies the views the shadow window manager holds and keeps only ImageViews, so other
        // windows stay out of the count.
        List<View> views = new java.util.ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews());
        views.removeIf(v -> !(v instanceof ImageView));
        return views;
    }

    /**
     * Bumped per key, so every KeyEvent gets a distinct, increasing down and event time.
     */
    private static long time = 1;

    private static KeyEvent key(int code) {
        time++;
        return new KeyEvent(time, time, KeyEvent.ACTION_DOWN, code, 0);
    }

    private void idle() {
        // Runs what is queued on the main looper; the logo removal after onLogoDismiss is seen
        // only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenHostsThePlayerAndTakesTheLogoDownByKeyOrDismiss() {
        FishHunterActivity activity = Robolectric.buildActivity(FishHunterActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("pid", 14)).setup().get();
        // The pid extra of the launch intent ends up in CalviLioConfig.argsFromKO during setup.
        assertEquals(14, CalviLioConfig.argsFromKO.pid);
        View content = activity.findViewById(android.R.id.content);
        assertTrue(((android.view.ViewGroup) content).getChildAt(0) instanceof CalviLioPlayer);
        assertEquals(1, overlays().size());
        // A D-pad key removes the logo at once, while onLogoDismiss below needs idle first.
        activity.dispatchKeyEvent(key(KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(overlays().isEmpty());

        // A second activity brings a new logo, this time removed by the static onLogoDismiss.
        Robolectric.buildActivity(FishHunterActivity.class).setup();
        assertEquals(1, overlays().size());
        FishHunterActivity.onLogoDismiss();
        idle();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void gameInputReachesThePlayerMappedAndByMode() {
        // Prepares the pad state that the key and trigger mapping below depends on.
        GamePadManagerTest.withPad();
        FishHunterActivity activity = Robolectric.buildActivity(FishHunterActivity.class).setup().get();
        List<android.view.InputEvent> injected = ((UnityPlayer) ((android.view.ViewGroup)
                activity.findViewById(android.R.id.content)).getChildAt(0)).injectedEvents;
        // DPAD_CENTER and ENTER both reach the player as BUTTON_A.
        activity.dispatchKeyEvent(key(KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(key(KeyEvent.KEYCODE_ENTER));
        assertEquals(KeyEvent.KEYCODE_BUTTON_A, ((KeyEvent) injected.get(0)).getKeyCode());
        assertEquals(KeyEvent.KEYCODE_BUTTON_A, ((KeyEvent) injected.get(1)).getKeyCode());

        injected.clear();
        // Up then right are sent in mode 1. After switching back to 0 exactly one event, a
        // DPAD_RIGHT, has been injected, so the up move produced nothing.
        FishHunterActivity.changeToGameMode(1);
        activity.dispatchGenericMotionEvent(stick(0f, -1f));
        activity.dispatchGenericMotionEvent(stick(1f, 0f));
        FishHunterActivity.changeToGameMode(0);
        assertEquals(1, injected.size());
        assertEquals(KeyEvent.KEYCODE_DPAD_RIGHT, ((KeyEvent) injected.get(0)).getKeyCode());
        // Moving the stick to down first releases the held right (ACTION_UP for DPAD_RIGHT) and
        // then presses DPAD_DOWN.
        activity.dispatchGenericMotionEvent(stick(0f, 1f));
        assertEquals(KeyEvent.KEYCODE_DPAD_RIGHT, ((KeyEvent) injected.get(1)).getKeyCode());
        assertEquals(KeyEvent.ACTION_UP, ((KeyEvent) injected.get(1)).getAction());
        assertEquals(KeyEvent.KEYCODE_DPAD_DOWN, ((KeyEvent) injected.get(2)).getKeyCode());

        injected.clear();
        // A left trigger going from 1 to 0 must yield one BUTTON_L2 down and one up; other key
        // codes are removed before counting.
        activity.dispatchGenericMotionEvent(GamePadManagerTest.padMotion(5, MotionEvent.AXIS_LTRIGGER, 1f));
        activity.dispatchGenericMotionEvent(GamePadManagerTest.padMotion(6, MotionEvent.AXIS_LTRIGGER, 0f));
        injected.removeIf(e -> ((KeyEvent) e).getKeyCode() != KeyEvent.KEYCODE_BUTTON_L2);
        assertEquals(2, injected.size());
        assertEquals(KeyEvent.ACTION_DOWN, ((KeyEvent) injected.get(0)).getAction());
        assertEquals(KeyEvent.ACTION_UP, ((KeyEvent) injected.get(1)).getAction());
    }

    /**
     * One-pointer ACTION_MOVE carrying only X and Y; positive y is down, as the DPAD_DOWN case
     * above shows.
     */
    private static MotionEvent stick(float x, float y) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, x);
        coords.setAxisValue(MotionEvent.AXIS_Y, y);
        MotionEvent.PointerProperties props = new MotionEvent.PointerProperties();
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[]{props},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, 0, 0, 0x01000010, 0);
    }

    /**
     * Gives the installed package one fixed signature and returns that array, so a downloaded
     * archive can be given matching signatures.
     */
    private Signature[] installedSignatures() {
        Signature[] signatures = {new Signature("0102")};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;
        return signatures;
    }

    @Test
    public void newerVersionIsOfferedDownloadedCheckedAndInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Signature[] signatures = installedSignatures();
        Robolectric.buildActivity(FishHunterActivity.class).setup();
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The title carries the version the server offers, 4.0.
        assertEquals("发现新版本 4.0", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DownloadManager dm = app.getSystemService(DownloadManager.class);
        // Accepting must both queue one DownloadManager request and register a receiver for
        // ACTION_DOWNLOAD_COMPLETE before completion is simulated.
        Await.until(() -> shadowOf(dm).getRequestCount() == 1 && !shadowOf(app).getRegisteredReceivers().isEmpty()
                && shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
        // The test creates the file itself and registers archive info carrying the installed
        // signatures, so the signature check passes.
        File apk = new File(Environment.getExternalStoragePublicDirectory("Download"), "wwby2_4.0.apk");
        assertTrue(apk.createNewFile());
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = signatures;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        long id = 0;
        // Finds the id of the queued request by probing upward from 0.
        while (shadowOf(dm).getRequest(id) == null) {
            id++;
        }
        // A completion for another id comes first, then the matching one; only one install intent
        // is expected afterwards.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Install is delayed: nothing has started at 1900 ms, and the intent is there by 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void noUpdateShowsNothingAndAnExistingApkSignedOtherwiseIsDeleted() throws Exception {
        // With versionCode 40 the activity logs "不用更新" and shows no dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 40;
        Robolectric.buildActivity(FishHunterActivity.class).setup();
        // Waits on the activity's log tag, since a no-update result leaves no other visible trace.
        Await.until(() -> ShadowLog.getLogsForTag("FishHunterActivity").stream().anyMatch(l -> l.msg.contains("不用更新")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installedSignatures();
        // With versionCode 34 an update is offered. The APK already in Download has no registered
        // archive info, so it can't match installedSignatures. Accepting therefore deletes it,
        // shows the download-failed toast and queues no request.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 34;
        File apk = new File(Environment.getExternalStoragePublicDirectory("Download"), "wwby2_4.0.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        Robolectric.buildActivity(FishHunterActivity.class).setup();
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until(() -> !apk.exists());
        assertEquals("最新版apk下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount() > 0);
    }
}
